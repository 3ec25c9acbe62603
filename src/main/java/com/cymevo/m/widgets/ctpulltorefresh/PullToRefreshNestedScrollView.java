/*
 * Puts a NestedScrollView under the pull header and moves children added later, such as those
 * inflated from a layout, into it.
 */
package com.cymevo.m.widgets.ctpulltorefresh;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A vertical scroll view that refreshes when pulled down from its top. The child written inside
 * it in a layout goes into the scroll view (a scroll view holds one child).
 */
public class PullToRefreshNestedScrollView extends PullToRefreshBase<NestedScrollView> {

    public PullToRefreshNestedScrollView(Context context) {
        super(context);
    }

    public PullToRefreshNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshNestedScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected NestedScrollView createRefreshableView(Context context, AttributeSet attrs) {
        NestedScrollView scrollView = new NestedScrollView(context);
        // Stretches short content to the viewport's full height.
        scrollView.setFillViewport(true);
        return scrollView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every addView variant ends here. During construction, refreshableView is still null when
        // the header is added, and the scroll view is itself the child, so both go to the
        // container. Any other child goes into the scroll view with its index ignored, and a
        // second such child fails, since a scroll view takes one child.
        NestedScrollView scrollView = getRefreshableView();
        if (scrollView != null && child != scrollView) {
            scrollView.addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }
}
