package com.mivorio.dev712252.app763417;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of photo pages whose images load through Volley.
 */
public class VolleyImageViewPager extends ViewPager {

    public VolleyImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
