package com.mivorio.dev712252.app763417;

import android.os.Build;

/** Device checks for the wallpaper fallbacks of PhotoWallpaperReceiver. */
final class DeviceInfo {

    private DeviceInfo() {
    }

    /** Barnes & Noble's Nook readers, which set wallpapers through their own action. */
    static boolean isNook() {
        return "BarnesAndNoble".equalsIgnoreCase(Build.MANUFACTURER)
                || "nook".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Amazon's Fire devices, which lack Google's apps that take images for "set as" but whose
     * launcher opens the wallpaper picker for Intent.ACTION_SET_WALLPAPER.
     */
    static boolean usesSetWallpaperAction() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
