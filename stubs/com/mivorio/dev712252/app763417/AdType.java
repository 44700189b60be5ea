// Stand-in for the ad network's interstitial types (com.mivorio.dev712252.app763417.AdType): the
// moment of the screen's life an interstitial belongs to.
package com.mivorio.dev712252.app763417;

public final class AdType {
    public static final int ON_CREATE = 0;
    public static final int ON_RESUME = 1;
    public static final int ON_PAUSE = 2;
    public static final int ON_STOP = 3;

    private AdType() {
    }
}
