/*
 * The base builds the inner view through createRefreshableView and takes the pull direction from
 * getPullToRefreshScrollDirection. addView then sends the children of the layout into that inner
 * view.
 */
package com.uc108.mobile.gamecenter.profilemodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshBase;
import com.uc108.mobile.basecontent.widget.ListenerYScrollView;

/**
 * A ListenerYScrollView that refreshes when pulled down from its top. The child written inside it
 * in a layout goes into the scroll view.
 */
public class PullToRefreshListenerYScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshListenerYScrollView(Context context) {
        super(context);
    }

    public PullToRefreshListenerYScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ListenerYScrollView scrollView = new ListenerYScrollView(context);
        // A short child is stretched to the scroll view's height, so the pull area fills the whole
        // view.
        scrollView.setFillViewport(true);
        return scrollView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ScrollView scrollView = getRefreshableView();
        // The base's own addView runs before the inner view exists and for the inner view itself.
        // Other children go into the scroll view without their index, so they keep the order in
        // which they were declared.
        if (scrollView != null && child != scrollView) {
            scrollView.addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }

    /** Keeps a focusable child that fills later (a list) from scrolling the view down to it. */
    public void forbidAutoScrollToBottom() {
        // Children can no longer take focus at all, which also stops scrolling driven by focus.
        getRefreshableView().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }
}
