/*
 * A scroll view that reports its vertical offset to a listener on each touch event and while a
 * fling settles, and signals when scrolling has stopped. On each finger lift it starts a Handler
 * chain that checks scrollY every 5 ms until two readings match. At that point it may call
 * onScrollStop with the result of checkScrollStop. The Handler, lastScrollY and the touch
 * timestamps are the state shared between onTouchEvent and that chain.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;

public class ListenerYScrollView extends MyScrollView {
    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        void onScrollStop(boolean scrollStop);

        /**
         * 当前的scrollY，可以判断列表当前是否已经滑动到了最顶部
         * @param scrollY  如果为0就说明到了顶部
         */
        void onScroll(int scrollY);
    }

    private OverScroller mScroller;
    private boolean mInTouch = false;
    private boolean mScrollStarted = false;

    public ListenerYScrollView(Context context) {
        super(context);
        mScroller = new OverScroller(context);
    }

    public ListenerYScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
    }

    public ListenerYScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new OverScroller(context);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }


    private long nowTouchTime = 0;
    private long lastTouchTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Records scrollY at every touch event, so polling after a lift starts from this position.
        lastScrollY = getScrollY();
        if (onScrollListener != null) {
            onScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Keeps the times of the last two finger lifts. The first lift always allows a
                // stop report, because lastTouchTime starts at 0.
                lastTouchTime = nowTouchTime;
                nowTouchTime = System.currentTimeMillis();//发消息
                // Polling starts 5 ms after the lift, so a fling that follows is tracked until it
                // settles.
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Set on any scroll change; checkScrollStop clears it once the scroller reports finished.
        mScrollStarted = true;
    }

    private int lastScrollY;

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the view.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each message compares the live scrollY with the last reading; while they differ it
            // schedules another message 5 ms later, and once they match the chain ends.
            int scrollY = ListenerYScrollView.this.getScrollY();

            //此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            } else {// 如果相等
                // Example: lifts at 1000 ms and 1300 ms are 300 ms apart, so no stop is reported;
                // lifts at 1000 ms and 1600 ms are 600 ms apart, so onScrollStop is called.
                if ((nowTouchTime - lastTouchTime) > 500 && onScrollListener != null) {//抬起时间和上一个时间大于500毫秒说明抬起手超过500毫秒后就不去动了
                    onScrollListener.onScrollStop(checkScrollStop());
                }
            }

            // onScroll is reported on every tick, whether the scroll moved or not.
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }
        }
    };

    private boolean checkScrollStop() {
        // The result is true only when the scroller is finished and mInTouch is false.
        final boolean isFinished = mScroller.isFinished() && !mInTouch;
        boolean stopped = isFinished;
        if (isFinished) {
            if (mScrollStarted) {
                mScrollStarted = false;
            }
        }
        return stopped;
    }

}
