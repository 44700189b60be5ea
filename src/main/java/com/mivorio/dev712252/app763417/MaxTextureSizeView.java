package com.mivorio.dev712252.app763417;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * View which retrieves the actual maximum bitmap size allowed by the
 * hardware-accelerated canvas on its first draw, then removes itself.
 */
public class MaxTextureSizeView extends View {

	public MaxTextureSizeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Drawing is enabled so that onDraw runs at least once.
		setWillNotDraw(false);
	}

	public MaxTextureSizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only hardware-accelerated canvases on API 14+ report limits. Afterwards the view removes
		// itself, so its parent must be a ViewGroup and it draws only once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (canvas.isHardwareAccelerated()) {
				BitmapLimits.maxWidth = canvas.getMaximumBitmapWidth();
				BitmapLimits.maxHeight = canvas.getMaximumBitmapHeight();
			}
		}
		((ViewGroup) getParent()).removeView(this);
		setWillNotDraw(true);
	}
}
