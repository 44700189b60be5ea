/*
 * Stand-in for the support library's NestedScrollingChildHelper: finds the ancestor that accepts
 * a nested scroll and forwards the view's scrolls and flings to it through the framework
 * ViewParent callbacks. Field a is the enabled flag. The view's own dispatchNested* methods are
 * never called (they call this helper).
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewParent;

/**
 * Only the forms of startNestedScroll, stopNestedScroll and hasNestedScrollingParent that take a
 * type exist here, unlike the library, which also has overloads without the type argument that act
 * on touch scrolls.
 */
public class NestedScrollingChildHelper {
    private final View view;
    /** Accepting parent per input type (0 touch, 1 non-touch). */
    private final ViewParent[] parents = new ViewParent[2];
    private final int[] tempConsumed = new int[2];
    /** Whether nested scrolling is enabled. */
    public boolean a;

    public NestedScrollingChildHelper(View view) {
        this.view = view;
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        if (a && !enabled) {
            stopNestedScroll(0);
            stopNestedScroll(1);
        }
        a = enabled;
    }

    public boolean hasNestedScrollingParent(int type) {
        return parents[type] != null;
    }

    public boolean startNestedScroll(int axes, int type) {
        if (hasNestedScrollingParent(type)) {
            return true;
        }
        if (a) {
            View child = view;
            for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
                // The type only chooses the slot in parents. The framework callbacks, which take
                // no type, are asked for touch and non-touch scrolls alike. The library instead
                // offers non-touch scrolls (type 1) only to parents that implement
                // NestedScrollingParent2.
                if (parent.onStartNestedScroll(child, view, axes)) {
                    parents[type] = parent;
                    parent.onNestedScrollAccepted(child, view, axes);
                    return true;
                }
                if (parent instanceof View) {
                    child = (View) parent;
                }
            }
        }
        return false;
    }

    public void stopNestedScroll(int type) {
        ViewParent parent = parents[type];
        if (parent != null) {
            parent.onStopNestedScroll(view);
            parents[type] = null;
        }
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        ViewParent parent = parents[0];
        if (!a || parent == null) {
            return false;
        }
        if (dxConsumed == 0 && dyConsumed == 0 && dxUnconsumed == 0 && dyUnconsumed == 0) {
            if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
            return false;
        }
        int[] start = windowLocation(offsetInWindow);
        parent.onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        moveSince(start, offsetInWindow);
        return true;
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        ViewParent parent = parents[0];
        if (!a || parent == null) {
            return false;
        }
        if (dx == 0 && dy == 0) {
            if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
            return false;
        }
        if (consumed == null) {
            consumed = tempConsumed;
        }
        consumed[0] = 0;
        consumed[1] = 0;
        int[] start = windowLocation(offsetInWindow);
        parent.onNestedPreScroll(view, dx, dy, consumed);
        moveSince(start, offsetInWindow);
        return consumed[0] != 0 || consumed[1] != 0;
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        ViewParent parent = parents[0];
        return a && parent != null && parent.onNestedFling(view, velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        ViewParent parent = parents[0];
        return a && parent != null && parent.onNestedPreFling(view, velocityX, velocityY);
    }

    /** The view's window location before a dispatch, when the caller wants the offset. */
    private int[] windowLocation(int[] offsetInWindow) {
        if (offsetInWindow == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    /** Writes how far the view moved in its window since start. */
    private void moveSince(int[] start, int[] offsetInWindow) {
        if (offsetInWindow != null) {
            view.getLocationInWindow(offsetInWindow);
            offsetInWindow[0] -= start[0];
            offsetInWindow[1] -= start[1];
        }
    }
}
