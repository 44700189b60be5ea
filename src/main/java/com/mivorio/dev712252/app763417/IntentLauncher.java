package com.mivorio.dev712252.app763417;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class IntentLauncher {

    private IntentLauncher() {}

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /** The intent that launches this app from the home screen, or null when it has none. */
    public static Intent findLaunchTarget(Activity activity) {
        return activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
    }
}
