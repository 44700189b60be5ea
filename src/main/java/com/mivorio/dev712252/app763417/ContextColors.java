package com.mivorio.dev712252.app763417;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

/** Screen and theme facts of a context. */
public final class ContextColors {

    private ContextColors() {
    }

    /** Whether the screen is large or extra large. */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The display's width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The colour as the context's theme draws disabled content: its alpha scaled by the theme's
     * android:disabledAlpha (half when the theme has none).
     */
    public static int resolveColor(Context context, int color) {
        float disabledAlpha = 0.5f;
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true)
                && value.type == TypedValue.TYPE_FLOAT) {
            disabledAlpha = value.getFloat();
        }
        int alpha = Math.round((color >>> 24) * disabledAlpha);
        return (alpha << 24) | (color & 0x00ffffff);
    }
}
