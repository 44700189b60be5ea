/*
 * Stand-in for the support library's GridLayoutManager: holds the span count (columns) that
 * RecyclerView lays its items out in.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    private int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        setSpanCount(spanCount);
    }

    /** Lays the attached RecyclerView out again with the new count. */
    public void setSpanCount(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        this.spanCount = spanCount;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    public int getSpanCount() {
        return spanCount;
    }
}
