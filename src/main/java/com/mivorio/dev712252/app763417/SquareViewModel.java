package com.mivorio.dev712252.app763417;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.databinding.BaseObservable;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

/**
 * What a grid square (GridSquareBinding) shows: an image on the square's colour, a background
 * colour, and the handlers for taps and long presses. A change made through image.set reaches
 * a bound square on its next rebind.
 */
public class SquareViewModel extends BaseObservable {
    /** Field id of the properties the image drawable is built from (image, color). */
    public static final int DRAWABLE_FIELD = 39;

    public interface ItemClickHandler {
        void onItemClick(SquareItem item);
    }

    public interface ItemLongClickHandler {
        /** Returns whether the long press was handled. */
        boolean onItemLongClick(SquareItem item);
    }

    /** The square's colours by index; index 1 is the background. */
    public static final class ColorSpecs {
        private final ColorSpec[] specs;

        public ColorSpecs(ColorSpec... specs) {
            this.specs = specs;
        }

        /** The spec at index, or null when there is none. */
        public ColorSpec getSpec(int index) {
            return index >= 0 && index < specs.length ? specs[index] : null;
        }
    }

    /** The square's image, a Drawable or a Bitmap; null for none. */
    public final class Image {
        private Object value;

        public Object get() {
            return value;
        }

        public void set(Object value) {
            this.value = value;
            notifyPropertyChanged(DRAWABLE_FIELD);
        }
    }

    /** How a square's image is drawn. */
    public static final class DrawableSpec {

        private DrawableSpec() {
        }

        public static final class Builder {
            /** The source as it is. */
            public static final int MODE_PLAIN = 0;
            /** The source over a fill of color. */
            public static final int MODE_ON_COLOR = 1;

            private final Object source;
            public int mode = MODE_PLAIN;
            public int color;
            private ColorStateList tint;

            Builder(Object source) {
                this.source = source;
            }

            /**
             * Tints a drawn (non-bitmap) source such as an icon, so it stands out from the
             * square's colour; photos keep their colours.
             */
            public Builder tint(ColorStateList tint) {
                this.tint = tint;
                return this;
            }

            Drawable build(Resources resources) {
                Drawable drawable;
                if (source instanceof Bitmap) {
                    drawable = new BitmapDrawable(resources, (Bitmap) source);
                } else {
                    drawable = (Drawable) source;
                    Drawable.ConstantState state = drawable.getConstantState();
                    if (state != null) {
                        // a copy, so the tint does not reach other users of the drawable
                        drawable = state.newDrawable(resources).mutate();
                    }
                    if (tint != null && !(drawable instanceof BitmapDrawable)) {
                        drawable.setTintList(tint);
                    }
                }
                if (mode == MODE_ON_COLOR) {
                    drawable = new LayerDrawable(new Drawable[]{new ColorDrawable(color), drawable});
                }
                return drawable;
            }
        }
    }

    public ItemClickHandler itemClickHandler;
    public ItemLongClickHandler itemLongClickHandler;
    public ColorSpecs colorSpecs;
    /** The square's colour, drawn behind the image. */
    public int color;
    public final Image image = new Image();

    /** A builder for drawing source (a Drawable or a Bitmap), or null when there is no source. */
    public DrawableSpec.Builder createDrawableBuilder(Object source) {
        return source != null ? new DrawableSpec.Builder(source) : null;
    }

    /** Shows the builder's drawable in view; a null builder clears the image. */
    public static void applyDrawable(ImageView view, DrawableSpec.Builder builder) {
        view.setImageDrawable(builder != null ? builder.build(view.getResources()) : null);
    }
}
