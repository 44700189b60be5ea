// Stand-in for the ad network's configuration (com.mivorio.dev712252.app763417.AdConfig): only
// the ad placements the app names.
package com.mivorio.dev712252.app763417;

public final class AdConfig {

    private AdConfig() {
    }

    /** Where on a screen an ad goes. */
    public enum AdPlacement {
        BANNER
    }
}
