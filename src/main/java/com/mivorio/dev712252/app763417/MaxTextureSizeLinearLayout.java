/*
 * Layout that records the hardware canvas's maximum bitmap width and height into BitmapLimits on
 * its first draw, then stops drawing itself.
 */
package com.mivorio.dev712252.app763417;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout which retrieves the actual maximum bitmap size allowed by the
 * hardware-accelerated canvas on its first draw.
 */
public class MaxTextureSizeLinearLayout extends LinearLayout {

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// LinearLayout skips onDraw by default; clearing the flag lets the first draw reach the
		// override.
		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (canvas.isHardwareAccelerated()) {
				BitmapLimits.maxWidth = canvas.getMaximumBitmapWidth();
				BitmapLimits.maxHeight = canvas.getMaximumBitmapHeight();
			}
		}
		// After one pass, drawing is turned off, so the limits are read only once.
		setWillNotDraw(true);
	}
}
