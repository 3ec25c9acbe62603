/*
 * Keeps at most one countdown per SMS code type in a static SparseArray. createCountDown replaces
 * any running countdown, reports the full 60 seconds at once, then posts a tick to a main-thread
 * Handler every second. Each tick lowers count and reports it as mm:ss. At zero it sets overTime,
 * fires onCountDownFinished and stops reposting. A finished countdown stays in the map until
 * destoryCountDown removes it, so get(type) can return one that is already overTime.
 */
package com.ct108.sdk.identity.tools;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ct108.sdk.identity.listener.OnCountdownListener;

import java.util.Locale;

/**
 * The wait before an SMS code of one type may be asked for again: one countdown per type, tied to
 * the phone number or user id it was sent for, ticking each second on the main thread.
 */
public class Countdown {
    public static final int COUNT_SECONDS = 60;

    /**
     * Static and keyed by type, so a countdown outlives the screen that started it and a new
     * screen can pick it up with get and setOnCountDownListener.
     */
    private static final SparseArray<Countdown> countdowns = new SparseArray<Countdown>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final int type;
    private final String operator;
    private OnCountdownListener listener;
    private int count = COUNT_SECONDS;
    private boolean overTime;

    /**
     * Always runs on the main looper, because the shared Handler is bound to it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            count--;
            // Example: a countdown created at 60 reports 59 as "00:59" one second later. The
            // sixtieth tick reaches 0 and finishes without reporting "00:00".
            if (count <= 0) {
                count = 0;
                overTime = true;
                if (listener != null) {
                    listener.onCountDownFinished();
                }
            } else {
                if (listener != null) {
                    listener.onCount(count, format(count));
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    private Countdown(OnCountdownListener listener, int type, String operator) {
        this.listener = listener;
        this.type = type;
        this.operator = operator;
    }

    public static synchronized Countdown get(int type) {
        return countdowns.get(type);
    }

    /** Starts a new countdown of the type, replacing a running one. */
    public static synchronized Countdown createCountDown(OnCountdownListener listener, int type, String operator) {
        destoryCountDown(type);
        Countdown countdown = new Countdown(listener, type, operator);
        countdowns.put(type, countdown);
        if (listener != null) {
            listener.onCount(countdown.count, format(countdown.count));
        }
        handler.postDelayed(countdown.tick, 1000);
        return countdown;
    }

    public static synchronized void destoryCountDown(int type) {
        Countdown countdown = countdowns.get(type);
        if (countdown != null) {
            handler.removeCallbacks(countdown.tick);
            // Clearing the listener drops this countdown's reference to the old screen, and the
            // removed tick cannot fire again.
            countdown.listener = null;
            countdowns.remove(type);
        }
    }

    private static String format(int seconds) {
        // Example: 75 gives "01:15". Locale.US keeps the digits ASCII whatever the device language
        // is.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public int getType() {
        return type;
    }

    /** Seconds left. */
    public int getCount() {
        return count;
    }

    public boolean isOverTime() {
        return overTime;
    }

    /** True when the new request is for another phone number or user than the running one. */
    public boolean isChangeOperator(String newOperator) {
        // Handles null: two nulls count as the same operator, and a null on only one side counts
        // as a change.
        return operator == null ? newOperator != null : !operator.equals(newOperator);
    }

    public void setOnCountDownListener(OnCountdownListener listener) {
        this.listener = listener;
    }
}
