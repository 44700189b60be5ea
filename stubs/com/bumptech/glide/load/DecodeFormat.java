// Stand-in for Glide's DecodeFormat (com.bumptech.glide.load.DecodeFormat): the bitmap formats
// Glide may decode to.
package com.bumptech.glide.load;

public enum DecodeFormat {
    /** 32-bit ARGB: full quality, with alpha. */
    PREFER_ARGB_8888,
    /** 16-bit RGB: half the memory, no alpha. */
    PREFER_RGB_565
}
