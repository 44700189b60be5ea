/*
 * Glide module that assigns DecodeFormat.PREFER_ARGB_8888 on the GlideBuilder it receives, so
 * decoded images favour 32-bit ARGB bitmaps.
 */
package com.mivorio.dev712252.app763417;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

/**
 * Manages bitmap format used by Glide
 */
public class GlideConfiguration implements GlideModule {
	@Override
	public final void a(GlideBuilder builder) {
		builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}
}
