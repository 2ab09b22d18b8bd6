package com.selveno.bdviews.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The refresh layout of a chat list whose newest line is at the bottom: pulling down at the top
 * loads earlier lines (the refresh), and there is no loading more at the bottom.
 */
public class ReverseSmartRefreshLayout extends CustomSmartRefreshLayout {

    public ReverseSmartRefreshLayout(Context context) {
        super(context);
        setEnableLoadMore(false);
    }

    public ReverseSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnableLoadMore(false);
    }
}
