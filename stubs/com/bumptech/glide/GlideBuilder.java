// Stand-in for Glide's builder (com.bumptech.glide.GlideBuilder): only the decode-format setting
// that the app's Glide configuration writes (field g).
package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

/** Settings collected before Glide is built. */
public class GlideBuilder {
    /** The bitmap format images are decoded to. */
    public DecodeFormat g = DecodeFormat.PREFER_RGB_565;
}
