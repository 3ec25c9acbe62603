/*
 * Extends LinearLayoutManager so scrolling on both axes can be switched off and horizontal scroll
 * distances are scaled by scrollRatio. smoothScrollToPosition picks a scroller from the controller
 * given at construction: null or END keeps the default, TOP uses the first-aligning scroller and
 * MIDDLE uses the centring scroller.
 */
package com.cymevo.m.widgets.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cymevo.m.widgets.recyclerview.controller.SmoothPositionController;
import com.cymevo.m.widgets.recyclerview.scroller.CtSmoothFirstLinearSmoothScroller;
import com.cymevo.m.widgets.recyclerview.scroller.CtSmoothMiddleLinearSmoothScroller;

/**
 * 自定义LinearLayoutManager
 */

public class CtLinearLayoutManager extends LinearLayoutManager
{
    // 设置item置顶的方式
    private SmoothPositionController smoothPositionController;
    // item是否可以滚动,默认true：可以滚动
    private boolean isScrollEnabled = true;
    // 滚动系数,默认：正常
    private double scrollRatio = 1;


    public CtLinearLayoutManager(Context context) {
        super(context);
    }

    public CtLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CtLinearLayoutManager(Context context, SmoothPositionController smoothPositionController) {
        // This constructor chains to the single-argument one, so the orientation is vertical and
        // layout is not reversed.
        this(context);
        this.smoothPositionController = smoothPositionController;
    }

    public void setScrollEnabled(boolean flag){
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Unlike the grid version, the flag blocks both vertical and horizontal scrolling here.
        return isScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position)
    {
        // The two-argument and three-argument constructors leave the controller null, so they
        // always take this default branch.
        if (smoothPositionController == null || smoothPositionController == SmoothPositionController.END) {
            super.smoothScrollToPosition(recyclerView, state, position);
        } else if (smoothPositionController == SmoothPositionController.TOP) {
            CtSmoothFirstLinearSmoothScroller linearSmoothScroller =
                    new CtSmoothFirstLinearSmoothScroller(recyclerView.getContext());
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        } else if (smoothPositionController == SmoothPositionController.MIDDLE) {
            CtSmoothMiddleLinearSmoothScroller linearSmoothScroller =
                    new CtSmoothMiddleLinearSmoothScroller(recyclerView.getContext());
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        // Only the horizontal distance is scaled; vertical scrolling passes through unchanged.
        // Example with ratio 2 and dx 8: 16 is requested, and if all 16 is consumed, 8 is returned
        // so RecyclerView sees the whole request as used. A partial result such as 5 at an edge is
        // returned as is.
        int consume = super.scrollHorizontallyBy((int) (scrollRatio * dx), recycler, state);
        return consume == (int)(scrollRatio * dx) ? dx : consume;
    }
}
