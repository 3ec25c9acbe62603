/*
 * Extends the pull-to-refresh base with a stored pull-way setting, an optional top padding and a
 * listener for pull-state changes. Every constructor forwards to the matching base constructor.
 * onPullStateChanged is the base hook that the listener is attached to.
 */
package com.cymevo.m.widgets.ctpulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * PullToRefreshBase with the pull way (which directions still pull when refreshing is off), an
 * optional space above the content and a listener for the pull state.
 */
public abstract class CtPullToRefreshBase<T extends View> extends PullToRefreshBase<T> {

    public enum PullWay {
        WBOTH_PULL_ALLOW, WUP_PULL_ONLY
    }

    public interface StateChangeListener {
        void onStateChange(int state);
    }

    /**
     * Defaults to WBOTH_PULL_ALLOW until setPullWay changes it.
     */
    private PullWay pullWay = PullWay.WBOTH_PULL_ALLOW;
    private StateChangeListener stateChangeListener;

    public CtPullToRefreshBase(Context context) {
        super(context);
    }

    public CtPullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtPullToRefreshBase(Context context, Mode mode) {
        super(context, mode);
    }

    public CtPullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    public PullWay getPullWay() {
        return pullWay;
    }

    public void setPullWay(PullWay pullWay) {
        this.pullWay = pullWay;
    }

    /** Leaves a gap of 8dp above the content. */
    public void addSpace() {
        // 8dp in pixels: on a density of 3 the top padding becomes 24 px, and the other paddings
        // are kept.
        int space = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(getPaddingLeft(), space, getPaddingRight(), getPaddingBottom());
    }

    public void setOnStateChangeListener(StateChangeListener listener) {
        stateChangeListener = listener;
    }

    @Override
    protected void onPullStateChanged(int state) {
        // With no listener set, state changes are dropped.
        if (stateChangeListener != null) {
            stateChangeListener.onStateChange(state);
        }
    }
}
