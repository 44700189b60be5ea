package com.mivorio.dev712252.app763417;

/**
 * The largest bitmap the screen's canvas can draw. MaxTextureSizeView and
 * MaxTextureSizeLinearLayout replace the defaults with the hardware canvas's limits on their first
 * draw; 2048 px is the smallest limit hardware-accelerated devices have.
 */
public final class BitmapLimits {
    public static int maxWidth = 2048;
    public static int maxHeight = 2048;

    private BitmapLimits() {
    }
}
