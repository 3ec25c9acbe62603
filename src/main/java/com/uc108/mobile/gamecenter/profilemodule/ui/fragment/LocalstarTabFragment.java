/*
 * Base tab fragment for the local star screen that links a grid's scrolling to the host
 * LocalStarActivity. initGvScrollStatus hooks a touch listener that hides or shows the activity's
 * tab bar from vertical swipes, and a scroll listener that keeps alignTop, whether the grid sits
 * at its very top. It also registers this fragment as the Intercepter of an
 * ObservableRelativeLayout, whose interceptUp and interceptDown answers combine alignTop with the
 * activity's isAlignBottom().
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshListView;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.gamecenter.profilemodule.ui.LocalStarActivity;
import com.uc108.mobile.gamecenter.profilemodule.widget.scrollvp.Intercepter;
import com.uc108.mobile.gamecenter.profilemodule.widget.scrollvp.ObservableRelativeLayout;

public class LocalstarTabFragment extends BaseTabFragment implements Intercepter {

    protected boolean alignTop;
    protected LocalStarActivity activity;
    protected ObservableRelativeLayout obRelativeLayout;
    protected GridView gridview;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the host is not a LocalStarActivity the cast error is ignored and activity stays
            // null.
            activity = (LocalStarActivity) getActivity();
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void initGvScrollStatus(ObservableRelativeLayout obRelativeLayout, GridView listview) {
        gridview = listview;
        gridview.setOnScrollListener(scrollListener);
        // Returning false leaves the event to the grid, so scrolling and item clicks still work;
        // the listener only records the down position and judges the swipe on release.
        gridview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 点击
                        mPosX = event.getX();
                        mPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:// 弹起
                        showOrHideTab(event);
                        LogUtil.e("cdh mcurposx: " + mCurPosX + " mcurposy: " + mCurPosY);
                        break;
                }
                return false;
            }
        });
        // No pull-to-refresh list here, so only the layout's intercepter is set and alignTop is
        // estimated.
        initRLVScrollStatus(obRelativeLayout, null);
    }

    private void showOrHideTab(MotionEvent event) {
        mCurPosX = event.getX();
        mCurPosY = event.getY();
        // Only a vertical move of more than 50 pixels counts. Example: down at y = 300 and up at y
        // = 380 gives +80, a downward swipe that shows the tab; up at y = 270 gives -30 and
        // changes nothing. Horizontal movement is ignored.
        if (mCurPosY - mPosY > 0 && (Math.abs(mCurPosY - mPosY) > 50)) {
            // 向下滑动
            activity.showTab();
        } else if (mCurPosY - mPosY < 0 && (Math.abs(mCurPosY - mPosY) > 50)) {
            activity.hideTab();
        }
    }

    //手指坐标
    float mPosX, mPosY, mCurPosX, mCurPosY;

    /**
     * 滑动监听
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollSetate) {
            switch (scrollSetate) {
                // When scrolling settles or flings, alignTop becomes true only if position 0 is
                // first and its view's top is exactly 0; the return skips the reset below. Every
                // other case, touch scrolling included, sets it false.
                case SCROLL_STATE_IDLE:
                case SCROLL_STATE_FLING:
                    try {
                        if (view.getFirstVisiblePosition() == 0) {
                            View localView = null;
                            localView = view.getChildAt(0);
                            if (localView != null && localView.getTop() == 0) {
                                alignTop = true;
                                Log.d("ListView", "<----滚动到顶部----->");
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
            alignTop = false;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    protected void initRLVScrollStatus(ObservableRelativeLayout obRelativeLayout, PullToRefreshListView pullToRefreshView) {
        this.obRelativeLayout = obRelativeLayout;
        if (pullToRefreshView != null) {
            pullToRefreshView.setOnScrollListener(scrollListener);
        }

        if (obRelativeLayout != null) {
            obRelativeLayout.setIntercepter(this);
        }

        estimateAlignTop();
    }


    /**
     * A coarser check used at setup: it only looks at the first visible position, not the child's
     * offset. With no grid set, alignTop is left as it was.
     */
    public void estimateAlignTop() {
        if (gridview != null) {
            if (gridview.getFirstVisiblePosition() == 0) {
                alignTop = true;
            } else {
                alignTop = false;
            }
        }
    }

    /**
     * Depends only on the activity's state, not on the grid.
     */
    @Override
    public boolean onIntercept() {
        return activity.isAlignBottom();
    }

    /**
     * interceptUp is true when the activity reports bottom alignment or the grid is not at its
     * top; interceptDown needs both. Example: bottom aligned with the grid at its top gives up
     * true and down false. Both return false while no layout is registered.
     */
    @Override
    public boolean interceptUp() {
        if (obRelativeLayout == null) {
            return false;
        } else {
            return activity.isAlignBottom() || !alignTop;
        }
    }

    @Override
    public boolean interceptDown() {
        if (obRelativeLayout == null) {
            return false;
        } else {
            return activity.isAlignBottom() && !alignTop;
        }
    }
}
