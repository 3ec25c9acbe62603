/*
 * A pull-to-refresh list that, once the no-argument `setCustomScrollListener` is installed, tracks
 * scroll direction during scrolls that start away from the list's end. It posts codes through
 * `ScrollMessageUtil`: 1 when the first visible index rises, 2 when it falls, and 3 when such a
 * scroll settles to idle. The state-change callback sets or clears `mScrollFlag`, which gates the
 * per-frame direction checks in `onScroll`. The overload taking a listener installs that listener
 * instead, and none of this tracking happens.
 */
package com.uc108.mobile.gamecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshBase;
import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshListView;
import com.uc108.mobile.gamecenter.util.ScrollMessageUtil;

/**
 * 响应滑动列表
 */
public class PullToRefreshScrollListenerListView extends PullToRefreshListView {

    private boolean mIsItemToBottom = false;
    private boolean mScrollDownFlag = true;
    private boolean mScrollFlag = false;
    private int mLastVisibleItemPosition;

    public PullToRefreshScrollListenerListView(Context context) {
        super(context);
    }

    public PullToRefreshScrollListenerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollListenerListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public PullToRefreshScrollListenerListView(Context context, PullToRefreshBase.Mode mode,
                                               PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
    }

    public void setCustomScrollListener(AbsListView.OnScrollListener onScrollListener) {
        setOnScrollListener(onScrollListener);
    }

    public void setCustomScrollListener() {
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                dealScollState(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // True while the final item is visible. `dealScollState` reads this to ignore
                // scrolls that begin at the end.
                mIsItemToBottom =
                        (view.getLastVisiblePosition() == view.getCount() - 1) ? true : false;

                // When the third row is the last visible one, the baseline is reset to 0, so the
                // next move is compared against the list top.
                if (view.getLastVisiblePosition() == 2) {
                    mLastVisibleItemPosition = 0;
                }

                // Direction is compared only while a touch or fling scroll that began away from
                // the end is in progress. Equal indices send nothing.
                if (mScrollFlag) {
                    if (firstVisibleItem > mLastVisibleItemPosition) {
                        mScrollDownFlag = true;
                        ScrollMessageUtil.getInstance().sendMsg(1);
                    }
                    if (firstVisibleItem < mLastVisibleItemPosition) {
                        mScrollDownFlag = false;
                        ScrollMessageUtil.getInstance().sendMsg(2);
                    }

                    mLastVisibleItemPosition = firstVisibleItem;
                }
            }
        });
    }

    private void dealScollState(int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (mScrollFlag) {
                // Code 3 is sent only if a tracked scroll was active. Clearing the flag stops
                // further direction messages.
                ScrollMessageUtil.sendMsg(3);
            }
            mScrollFlag = false;
            mScrollDownFlag = true;
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // Flinging or dragging while the last item is visible leaves the flag false, so no
            // messages are sent.
            if (!mIsItemToBottom) {
                mScrollFlag = true;
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (!mIsItemToBottom) {
                mScrollFlag = true;
            }
        }
    }

}
