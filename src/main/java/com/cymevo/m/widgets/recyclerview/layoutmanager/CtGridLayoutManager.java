/*
 * Extends GridLayoutManager so vertical scrolling can be switched off and vertical scroll
 * distances are scaled by scrollRatio. It also picks a smooth scroller from the controller given
 * at construction: null or END keeps the platform behaviour, TOP uses the first-aligning scroller
 * and MIDDLE uses the centring scroller.
 */
package com.cymevo.m.widgets.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cymevo.m.widgets.recyclerview.controller.SmoothPositionController;
import com.cymevo.m.widgets.recyclerview.scroller.CtSmoothFirstLinearSmoothScroller;
import com.cymevo.m.widgets.recyclerview.scroller.CtSmoothMiddleLinearSmoothScroller;

/**
 * 自定义GridLayoutManager
 */

public class CtGridLayoutManager extends GridLayoutManager
{
    // 滚动系数
    private double scrollRatio = 1;
    // 可以滚动的标志
    private boolean isScrollEnabled = true;
    // 设置item置顶的方式
    private SmoothPositionController smoothPositionController;

    public CtGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CtGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * This constructor always uses the default vertical orientation; the other two constructors
     * leave the controller null, which means default smooth scrolling.
     */
    public CtGridLayoutManager(Context context, int spanCount, SmoothPositionController smoothPositionController) {
        super(context, spanCount);
        this.smoothPositionController = smoothPositionController;
    }

    public void setScrollEnabled(boolean flag){
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Only vertical scrolling checks the flag; canScrollHorizontally is not overridden, so a
        // horizontal grid ignores setScrollEnabled.
        return isScrollEnabled && super.canScrollVertically();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        if (smoothPositionController == null || smoothPositionController == SmoothPositionController.END) {
            // With the default path, the target ends up at whichever edge needs the least
            // movement, as in LinearLayoutManager.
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
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        // The scaled distance is passed down, but a full consumption is reported back as the
        // original dy so RecyclerView does not treat the difference as leftover. Example with
        // ratio 1.5 and dy 10: 15 is requested; if all 15 is used, 10 is returned, and if an edge
        // stops it at 6, then 6 is returned.
        int consume = super.scrollVerticallyBy((int)(scrollRatio * dy), recycler, state);
        return consume == (int)(scrollRatio * dy) ? dy : consume;
    }
}
