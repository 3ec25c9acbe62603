/*
 * Smooth scroller that always brings the target's start to the list's start, ignoring the snap
 * preference.
 */
package com.cymevo.m.widgets.recyclerview.scroller;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * 滚动到屏幕顶部: the target item ends with its start at the list's start.
 */
public class CtSmoothFirstLinearSmoothScroller extends LinearSmoothScroller {

    public CtSmoothFirstLinearSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Distance to move the view: a target starting at 300 with the box starting at 0 gives
        // -300, which brings it to the top.
        return boxStart - viewStart;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // Only a LinearLayoutManager supplies a direction; other managers give null.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).computeScrollVectorForPosition(targetPosition);
        }
        return null;
    }
}
