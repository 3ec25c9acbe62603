/*
 * A nested scroll container that scrolls itself ahead of a nested child and then snaps when nested
 * scrolling stops. Downward drags scroll this view first, up to maxScrollY. Upward drags scroll it
 * back while it is away from the top. When nested scrolling stops, it settles either at
 * toolbarHeight or at the top. Scroll changes are forwarded to an optional listener. Both
 * maxScrollY and toolbarHeight default to zero until set, which turns off downward pre-scrolling
 * and most snapping.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页内折叠效果的自定义ScrollView
 */
public class FindGameScrollView extends NestedScrollView {

    /**
     * The snap threshold is half of this value, and snapping targets either this value or 0.
     */
    private int toolbarHeight;

    public interface ThmScrollViewListener {
        void onScrollChanged(FindGameScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ThmScrollViewListener scrollViewListener = null;
    /**
     * Upper limit for the downward pre-scroll in onNestedPreScroll.
     */
    private int maxScrollY;

    public FindGameScrollView(Context context) {
        super(context);
    }

    public FindGameScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindGameScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setToolbarHeight(int toolbarHeight) {
        this.toolbarHeight = toolbarHeight;
    }

    /**
     * 获得ThmScrollViewListener监听类实例， 类实例要继承自ThmScrollViewListener接口
     *
     * @param scrollViewListener
     */
    public void setScrollViewListener(ThmScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setMaxScrollY(int maxScrollY) {
        this.maxScrollY = maxScrollY;
    }

    @Override
    /**
     * 重载ScrollView的onScrollChanged方法
     */
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            // Called after the parent class has updated its own scroll state.
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 stops the view from scrolling by itself to bring a focused child on screen.
        return 0;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // Reports a nested scroll as started for any axes without calling the parent class.
        return true;
    }

    // Nested Scroll implements
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Downward drags (dy > 0) are taken here until scrollY reaches maxScrollY; upward drags
        // are taken while scrollY is above 0.
        boolean hiddenTop = dy > 0 && getScrollY() < maxScrollY;
        boolean canScrollUp = dy < 0 && getScrollY() > 0;

        if (hiddenTop || canScrollUp) {
            scrollBy(0, dy);
            // The whole dy is reported as consumed, so the child does not move for this step.
            consumed[1] = dy;
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        // Example with toolbarHeight 200: scrollY 130 scrolls by 70 to 200, scrollY 100 goes to
        // 200 because this branch is checked first, scrollY 80 goes back to 0, and scrollY 250 is
        // left alone.
        if (getScrollY() >= toolbarHeight / 2 && getScrollY() < toolbarHeight) {
            //如果露出的距离大于等于中界线，就让它自动滑到全露出效果
            smoothScrollBy(0, toolbarHeight - getScrollY());
        } else if (getScrollY() <= toolbarHeight / 2) {
            smoothScrollBy(0, -getScrollY());
        }
    }

    @Override
    public void stopNestedScroll() {
        super.stopNestedScroll();
        // Same snapping as onStopNestedScroll, for nested scrolls that this view ends itself.
        if (getScrollY() >= toolbarHeight / 2 && getScrollY() < toolbarHeight) {
            //如果露出的距离大于等于中界线，就让它自动滑到全露出效果
            smoothScrollBy(0, toolbarHeight - getScrollY());
        } else if (getScrollY() <= toolbarHeight / 2) {
            smoothScrollBy(0, -getScrollY());
        }
    }

}
