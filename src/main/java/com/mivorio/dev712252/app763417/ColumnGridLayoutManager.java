/*
 * Chooses a grid span count from the attached RecyclerView's width, so that each column stays near
 * the width the default count would give on the full screen. Attaching stores a weak reference to
 * the view and recalculates at once. If the view has no width yet, a one-shot global layout
 * listener recalculates after layout. Each result goes through the overridden setSpanCount, so
 * currentSpanCount becomes the starting point of the next calculation.
 */
package com.mivorio.dev712252.app763417;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

	/**
	 * Set only while attached to a window; a cleared reference makes calculateSpanCount return its
	 * argument unchanged.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

	protected int currentSpanCount;

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	/**
	 * defaultSpanCount must be non-zero because it divides the screen width. Example: a screen of
	 * 1200 and a default of 3 give a target of 400. A width of 1600 then tries 3 (533, delta 133),
	 * 4 (400, delta 0) and 5 (320, delta 80); delta rises at 5, so the loop stops and returns 4.
	 */
	protected final int calculateSpanCount(int defaultSpanCount) {
		RecyclerView recyclerView = recyclerViewRef.get();
		if (recyclerView != null) {
			if (recyclerView.getWidth() == 0) {
				recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(recyclerView));
			} else {
				Context context = recyclerView.getContext();
				if (ContextColors.isLargeScreen(context)) {
					int width = recyclerView.getWidth();
					int target = ContextColors.getScreenWidth(context) / defaultSpanCount;
					int bestSpanCount = defaultSpanCount;
					int minDelta = Integer.MAX_VALUE;
					int lastDelta = Integer.MAX_VALUE;
					// Tries at most nine counts and stops as soon as the distance to the target
					// grows again.
					for (int trySpanCount = defaultSpanCount; trySpanCount < defaultSpanCount + 9; ++trySpanCount) {
						int delta = Math.abs((width / trySpanCount) - target);
						if (delta < minDelta) {
							minDelta = delta;
							bestSpanCount = trySpanCount;
						} else {
							if (delta > lastDelta) break;
						}
						lastDelta = delta;
					}
					defaultSpanCount = bestSpanCount;
				}
			}
		}
		return defaultSpanCount;
	}

	@Override
	public void onAttachedToWindow(RecyclerView recyclerView) {
		super.onAttachedToWindow(recyclerView);
		recyclerViewRef = new WeakReference<>(recyclerView);
		setSpanCount(calculateSpanCount(currentSpanCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(recyclerView, recycler);
		recyclerViewRef = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		currentSpanCount = spanCount;
	}

	/**
	 * Recalculate span count after layout takes place
	 */
	protected final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;

		public GlobalLayoutListener(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@Override
		public final void onGlobalLayout() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(calculateSpanCount(currentSpanCount));
		}
	}
}
