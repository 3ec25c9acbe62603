/*
 * Extends LinearSmoothScroller so the target view is placed at the middle of the visible box
 * instead of at an edge. The scroll direction comes from the attached LinearLayoutManager, which
 * also covers GridLayoutManager as a subclass.
 */
package com.cymevo.m.widgets.recyclerview.scroller;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 滚动到屏幕中间
 */

public class CtSmoothMiddleLinearSmoothScroller extends LinearSmoothScroller
{
    @Override
    protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics)
    {
        // Keeps the platform speed and only overrides the hook.
        return super.calculateSpeedPerPixel(displayMetrics);
    }

    public CtSmoothMiddleLinearSmoothScroller(Context context)
    {
        super(context);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference)
    {
        // Only SNAP_TO_END gets special handling; otherwise the view's centre goes to the box's
        // centre.
        if (snapPreference == SNAP_TO_END)
        {
            // dtStart is how far the view's start lies before the box start. Example: box 0..1000
            // and view -300..-100 give dtStart 300, which is more than the half-length of 100, so
            // the result 200 moves the view's centre onto the box start.
            int dtStart = (boxStart - viewStart);
            if (dtStart > (viewEnd - viewStart)/2)
            {
                return (boxStart - viewStart - (viewEnd - viewStart)/2);
            }
            // Otherwise the centres are aligned. Example: box 0..1000 and view 1200..1400 give 500
            // - 1300 = -800.
            return (boxStart + (boxEnd - boxStart)/2) - (viewStart + (viewEnd - viewStart)/2);
        }
        return (boxStart + (boxEnd - boxStart)/2) - (viewStart + (viewEnd - viewStart)/2);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition)
    {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager)
                    .computeScrollVectorForPosition(targetPosition);
        }
        // Without a LinearLayoutManager no direction is supplied.
        return null;
    }
}
