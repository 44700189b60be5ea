// Stand-in for Volley's image loader under the short names the app calls
// (com.android.volley.toolbox.h, h.c, h.d): hands every request to the real
// com.android.volley.toolbox.ImageLoader of the Volley 1.0.19 jar.
package com.android.volley.toolbox;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.m;
import com.android.volley.s;

/**
 * Loads images through a request queue and a memory cache. Requests must be made on the main
 * thread; listeners are called there too (Volley batches responses for 100 ms).
 */
public class h {

    /** One loaded (or pending) image. */
    public static class c {
        /** The image; null while the request is pending. */
        public final Bitmap a;

        c(Bitmap bitmap) {
            this.a = bitmap;
        }
    }

    /** Receives the outcome of a request. */
    public interface d {
        void a(s error);

        /** isImmediate is true for the call made inside the request, before any network work. */
        void a(c response, boolean isImmediate);
    }

    private final ImageLoader loader;

    public h(m queue, ImageLoader.ImageCache cache) {
        loader = new ImageLoader(queue, cache);
    }

    /** Loads url at full size. */
    public c a(String url, d listener) {
        return a(url, listener, 0, 0);
    }

    /** Loads url, decoded to fit maxWidth x maxHeight (0 means no limit). */
    public c a(String url, final d listener, int maxWidth, int maxHeight) {
        ImageLoader.ImageContainer container = loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                listener.a(new c(response.getBitmap()), isImmediate);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.a(new s(error));
            }
        }, maxWidth, maxHeight);
        return new c(container.getBitmap());
    }
}
