/*
 * Each instance keeps its own last-click time, so one listener shared by several views throttles
 * them all together.
 */
package com.uc108.mobile.basecontent.listener;

import android.view.View;

/**
 * A click listener that drops a click coming too soon after the previous one it passed on, so a
 * double tap does not open a screen twice.
 */
public abstract class CustomClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 500;

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click passes; clicks at 1000, 1300 and 1600 ms
        // pass, drop and pass in turn.
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onViewClick(v);
        }
    }

    protected abstract void onViewClick(View v);
}
