package com.mivorio.dev712252.app763417;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/** The shared image memory cache and bitmap scaling. */
public final class ImageUtils {
    /** Downscaled bitmaps stay below 2048 px a side: RSSPhotoContentFragment downscales at 2048. */
    private static final int MAX_SIDE = 2047;

    private static ImageLoader.ImageCache imageCache;

    private ImageUtils() {
    }

    /** The one memory cache of decoded images, using an eighth of the heap. */
    public static synchronized ImageLoader.ImageCache getImageCache() {
        if (imageCache == null) {
            imageCache = new BitmapCache((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
        }
        return imageCache;
    }

    /**
     * Returns a new bitmap scaled down, keeping the aspect ratio, to fit BitmapLimits and to stay
     * below 2048 px on each side. The source is left as it is (the caller may recycle it).
     */
    public static Bitmap downscaleBitmap(Bitmap bitmap) {
        int maxWidth = Math.max(1, Math.min(BitmapLimits.maxWidth, MAX_SIDE));
        int maxHeight = Math.max(1, Math.min(BitmapLimits.maxHeight, MAX_SIDE));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        int newWidth = Math.max(1, Math.min(maxWidth, (int) (width * scale)));
        int newHeight = Math.max(1, Math.min(maxHeight, (int) (height * scale)));
        if (newWidth == width && newHeight == height) {
            // createScaledBitmap would hand back the source itself
            return bitmap.copy(bitmap.getConfig(), false);
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /** LRU cache of bitmaps by URL, sized in bytes. */
    private static final class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache(int maxBytes) {
            super(maxBytes);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            Bitmap bitmap = get(url);
            // The photo page recycles large originals after downscaling them; those are useless.
            if (bitmap != null && bitmap.isRecycled()) {
                remove(url);
                return null;
            }
            return bitmap;
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
