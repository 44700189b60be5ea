// Stand-in for the ad network's loader (com.mivorio.dev712252.app763417.AdLoader): there is no ad
// network here, so it shows no ad; every call returns at once and the screens run as without ads.
package com.mivorio.dev712252.app763417;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    private AdLoader() {
    }

    /** Would fill container with the screen's ads; the container stays as the layout has it. */
    public static void loadAds(Activity activity, LinearLayout container) {
    }

    /** Would fill container with an ad for placement (suppressAdmob skips one network). */
    public static void loadAdsWithPlacement(Activity activity, LinearLayout container,
                                            AdConfig.AdPlacement placement, boolean suppressAdmob) {
    }

    /** Would fill container with a banner. */
    public static void loadBanner(Activity activity, LinearLayout container) {
    }

    /** Told that a screen finished setting up. */
    public static void onScreenReady() {
    }

    /** Told that an interstitial ad was closed or skipped. */
    public static void onAdFinished() {
    }
}
