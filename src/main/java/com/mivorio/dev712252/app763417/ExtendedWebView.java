package com.mivorio.dev712252.app763417;

import android.content.Context;
import android.util.AttributeSet;

public class ExtendedWebView extends NestedScrollWebView {

	public ExtendedWebView(Context context) {
		super(context);
	}

	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True when content can still scroll in the direction of delta. Always false when the content
	 * fits, because range minus extent is 0. A positive delta needs an offset below maxOffset - 1.
	 */
	public final boolean canScrollHorizontallyBy(int delta) {
		boolean result = false;
		int offset = computeHorizontalScrollOffset();
		int maxOffset = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
		if (maxOffset != 0) {
			if (delta < 0) {
				if (offset > 0) result = true;
			} else {
				if (offset < maxOffset - 1) result = true;
			}
		}
		return result;
	}

}
