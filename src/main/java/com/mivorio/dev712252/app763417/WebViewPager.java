package com.mivorio.dev712252.app763417;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pager of item pages that show their text in a web view. A web view that can still scroll
 * sideways takes the drag before the pager turns the page.
 */
public class WebViewPager extends ViewPager {

    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ExtendedWebView) {
            return ((ExtendedWebView) v).canScrollHorizontallyBy(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
