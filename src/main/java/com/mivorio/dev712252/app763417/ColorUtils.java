package com.mivorio.dev712252.app763417;

import android.content.res.ColorStateList;
import android.graphics.Color;

/** Colour arithmetic for the grid squares. */
public final class ColorUtils {
    /** How far adjustColor moves a colour towards the other end (black becomes #212121). */
    private static final float SOFTEN = 0.13f;

    private ColorUtils() {
    }

    /**
     * Softens a colour for drawing on a square: a dark colour is lightened and a light one
     * darkened by 13% (pure black becomes #212121, white #dedede), alpha unchanged.
     */
    public static int adjustColor(int color) {
        int target = isDark(color) ? 255 : 0;
        return Color.argb(Color.alpha(color),
                blend(Color.red(color), target), blend(Color.green(color), target), blend(Color.blue(color), target));
    }

    private static int blend(int channel, int target) {
        return Math.round(channel + (target - channel) * SOFTEN);
    }

    /** Whether the colour's perceived brightness is below half. */
    public static boolean isDark(int color) {
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return brightness < 128;
    }

    /** color when enabled, disabledColor when disabled. */
    public static ColorStateList createColorStateList(int color, int disabledColor) {
        return new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[0]},
                new int[]{disabledColor, color});
    }
}
