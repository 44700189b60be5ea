package com.mivorio.dev712252.app763417;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Binding adapters for image views. */
public final class ImageBindingAdapter {

    private ImageBindingAdapter() {
    }

    /** Sets (or with null removes) the view's background. */
    public static void setBackground(ImageView view, Drawable background) {
        view.setBackground(background);
    }
}
