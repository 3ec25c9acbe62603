/*
 * Wraps one scrollable child, made by the subclass, with a hidden text header in a LinearLayout.
 * onInterceptTouchEvent turns a drag at the child's start or end into a pull, and onTouchEvent
 * updates the header and pull state as the pull grows. Letting go past the threshold calls
 * startRefresh, which notifies whichever listener was set last, and new pulls are ignored until
 * onRefreshComplete. The constructor calls the subclass's direction and child methods before the
 * subclass's own fields are initialised.
 */
package com.cymevo.m.widgets.ctpulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A container holding one scrollable view (made by createRefreshableView): pulling it past its
 * start (or end) by more than a threshold and letting go starts a refresh, reported to the
 * listener; onRefreshComplete ends it. A small header tells the pull's state.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which ends may start a pull; DISABLED makes onInterceptTouchEvent always return false, and
     * BOTH allows either end.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Pull states, as reported to onPullStateChanged. */
    protected static final int STATE_DONE = 1;
    protected static final int STATE_PULL_TO_REFRESH = 2;
    protected static final int STATE_RELEASE_TO_REFRESH = 3;
    protected static final int STATE_REFRESHING = 4;

    private T refreshableView;
    private TextView header;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    /**
     * True from startRefresh until onRefreshComplete; while true, pulls are not intercepted and
     * setRefreshing does nothing.
     */
    private boolean refreshing;
    /**
     * Set once a move passes the slop at an allowed end, and cleared on the next down, up or
     * cancel; it decides whether onTouchEvent handles the event itself.
     */
    private boolean beingDragged;
    private boolean fromStart;
    /**
     * Touch position along the scroll axis at the last down, which is X for a horizontal view; all
     * pull distances are measured from it.
     */
    private float initialY;
    private int touchSlop;
    private int state = STATE_DONE;
    private CharSequence startPullLabel = "下拉刷新";
    private CharSequence endPullLabel = "上拉加载";

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, mode);
    }

    /**
     * The header is added before the child, so it sits above or to the left of it, and the
     * layout's orientation follows the subclass's scroll direction.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(getPullToRefreshScrollDirection() == Orientation.VERTICAL ? VERTICAL : HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    /** The pull texts of the start and/or end of the view. */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        // The proxy writes into this view's label fields, so a new label shows from the next move
        // event, not on a header that is already showing.
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) {
                    startPullLabel = pullLabel;
                }
                if (includeEnd) {
                    endPullLabel = pullLabel;
                }
            }
        };
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Setting either kind of listener drops the other, so only one of them is ever called.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** Starts a refresh as if pulled from the start: the header shows and the listener is told. */
    public void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Does nothing while a refresh runs; otherwise it starts one as if pulled from the start, even
     * in DISABLED mode, so an OnRefreshListener2 gets onPullDownToRefresh.
     */
    public void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            header.setVisibility(VISIBLE);
            startRefresh(true);
        }
    }

    /**
     * Also ends a pull that was released too early or cancelled; the state callback fires only if
     * the state was not already STATE_DONE.
     */
    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        setPullState(STATE_DONE);
    }

    /** Called when the pull state changes. */
    protected void onPullStateChanged(int state) {
    }

    /**
     * Move events repeat the same state many times, so onPullStateChanged is called only when the
     * state really changes.
     */
    private void setPullState(int newState) {
        if (state != newState) {
            state = newState;
            onPullStateChanged(newState);
        }
    }

    private boolean atStart() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL
                ? !refreshableView.canScrollVertically(-1) : !refreshableView.canScrollHorizontally(-1);
    }

    private boolean atEnd() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL
                ? !refreshableView.canScrollVertically(1) : !refreshableView.canScrollHorizontally(1);
    }

    private float position(MotionEvent event) {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? event.getY() : event.getX();
    }

    /**
     * A pull must pass six touch slops to refresh: with a slop of 8 pixels, that means more than
     * 48 pixels.
     */
    private int threshold() {
        return touchSlop * 6;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Nothing is intercepted while disabled or refreshing, so the child gets every touch.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down is never intercepted, so the child still receives it and can scroll or
                // click normally.
                initialY = position(event);
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moved down or right. The pull is taken only if the
                // child cannot scroll further that way: with a slop of 8, a 10-pixel move down at
                // the top starts a pull from the start.
                float diff = position(event) - initialY;
                if (diff > touchSlop && mode.permitsPullFromStart() && atStart()) {
                    beingDragged = true;
                    fromStart = true;
                } else if (diff < -touchSlop && mode.permitsPullFromEnd() && atEnd()) {
                    beingDragged = true;
                    fromStart = false;
                }
                break;
            default:
                break;
        }
        // Once this returns true, the child is sent a cancel and the rest of the gesture goes to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!beingDragged) {
            return super.onTouchEvent(event);
        }
        float pulled = Math.abs(position(event) - initialY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                header.setVisibility(VISIBLE);
                boolean release = pulled > threshold();
                // Past the threshold the header shows the release text; below it, it shows the
                // label of the end being pulled.
                header.setText(release ? "松开刷新" : (fromStart ? startPullLabel : endPullLabel));
                setPullState(release ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                // Only an up past the threshold refreshes; a cancel or a short pull hides the
                // header and resets the state.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled > threshold()) {
                    startRefresh(fromStart);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh(boolean fromStart) {
        // refreshing is set before the listener runs, so a listener that calls onRefreshComplete
        // straight away leaves the view idle.
        refreshing = true;
        header.setText("正在刷新…");
        setPullState(STATE_REFRESHING);
        // With no listener set, the view still stays refreshing until onRefreshComplete is called.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
