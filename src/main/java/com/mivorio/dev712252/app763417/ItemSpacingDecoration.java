/*
 * Gives every RecyclerView item the same bottom offset, so stacked cells are separated by a gap
 * scaled to screen density.
 */
package com.mivorio.dev712252.app763417;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a 3dp gap below each grid cell.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public ItemSpacingDecoration(Context context) {
        // 3dp converted to pixels and rounded to the nearest whole pixel: at density 2.625 that is
        // 7.875 + 0.5, truncated to 8.
        spacing = (int) (3.0f * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, spacing);
    }
}
