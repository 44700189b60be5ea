/*
 * WebView that acts as a nested-scrolling child: each NestedScrollingChild call is delegated to a
 * NestedScrollingChildHelper, and onTouchEvent shares each vertical drag with the nested parent. A
 * move is first offered to the parent, the rest scrolls the page, and what the page cannot use is
 * passed back to the parent. The view's own shift in the window is tracked so that touch
 * coordinates stay consistent.
 */
package com.mivorio.dev712252.app763417;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView component enhanced to support nested scrolling
 */
@SuppressWarnings({"ConstantConditions", "deprecation"})
public class NestedScrollWebView extends WebView implements NestedScrollingChild {

	public static final String TAG = NestedScrollWebView.class.getSimpleName();

	// Reused buffers filled by the helper; index 1 holds the vertical value.
	private final int[] scrollOffset = new int[2];
	private final int[] scrollConsumed = new int[2];
	private NestedScrollingChildHelper childHelper;
	private int lastTouchY;
	// Total distance the view has moved in the window since the last ACTION_DOWN, added to each
	// event so positions stay in one frame.
	private int nestedOffsetY;

	public NestedScrollWebView(Context context) {
		super(context);
		initChildHelper();
	}

	public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initChildHelper();
	}

	public NestedScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initChildHelper();
	}

	private void initChildHelper() {
		// Must be created before setNestedScrollingEnabled, which delegates to it.
		childHelper = new NestedScrollingChildHelper(this);
		setNestedScrollingEnabled(true);
	}

	@Override
	public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
		return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
	}

	@Override
	public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		return childHelper.dispatchNestedPreFling(velocityX, velocityY);
	}

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
		return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
	}

	@Override
	public boolean hasNestedScrollingParent() {
		return childHelper.hasNestedScrollingParent(0);
	}

	@Override
	public boolean isNestedScrollingEnabled() {
		return childHelper.a;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// Copy that is shifted by the parent's offsets and handed to WebView for moves; it is
		// recycled before returning.
		final MotionEvent vtev = MotionEvent.obtain(event);
		final int action = event.getActionMasked();

		if (action == MotionEvent.ACTION_DOWN) {
			nestedOffsetY = 0;
		}
		final int eventY = (int) event.getY();
		event.offsetLocation(0, nestedOffsetY);
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = eventY;
				startNestedScroll(SCROLL_AXIS_VERTICAL);
				handled = super.onTouchEvent(event);
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves up. Example: a last position of 500 and a current
				// one of 480 give 20; if the parent consumes 15, 5 remain for the page.
				int deltaY = lastTouchY - eventY;
				if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
					deltaY -= scrollConsumed[1];
					vtev.offsetLocation(0, scrollOffset[1]);
					nestedOffsetY += scrollOffset[1];
				}
				int oldY = getScrollY();
				lastTouchY = eventY - scrollOffset[1];
				// Clamped at the top only. Example: scrollY 3 and deltaY -10 give 0, so -3 is
				// consumed by the page and -7 goes to the parent.
				int newScrollY = Math.max(0, oldY + deltaY);
				int dyUnconsumed = deltaY - (newScrollY - oldY);
				if (dispatchNestedScroll(0, newScrollY - oldY, 0, dyUnconsumed, scrollOffset)) {
					lastTouchY -= scrollOffset[1];
					vtev.offsetLocation(0, scrollOffset[1]);
					nestedOffsetY += scrollOffset[1];
				}
				handled = super.onTouchEvent(vtev);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// A second pointer, a lift or a cancel ends the nested scroll.
				stopNestedScroll();
				handled = super.onTouchEvent(event);
				break;
		}
		vtev.recycle();

		return handled;

	}

	@Override
	public void setNestedScrollingEnabled(boolean enabled) {
		childHelper.setNestedScrollingEnabled(enabled);
	}

	@Override
	public boolean startNestedScroll(int axes) {
		return childHelper.startNestedScroll(axes, 0);
	}

	@Override
	public void stopNestedScroll() {
		childHelper.stopNestedScroll(0);
	}

}
