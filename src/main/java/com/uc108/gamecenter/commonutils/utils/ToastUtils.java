/*
 * Routes every toast request to the main thread, keeps one current Toast that each new show
 * replaces, and records the last text, time and length so that the NoRepeat calls can skip a
 * repeat of text that is still on screen.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

/**
 * Toast工具。可在任何线程调用，总是在主线程显示。
 * NoRepeat：同一文字在上一次显示的时长内不再重复弹出。
 */
public class ToastUtils {
    private static final long SHORT_DURATION_MS = 2000;
    private static final long LONG_DURATION_MS = 3500;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast toast;
    private static String lastText;
    private static long lastShowTime;
    private static long lastDuration;

    public static void showToastNoRepeat(String text) {
        show(text, Toast.LENGTH_SHORT, true);
    }

    public static void showToastNoRepeat(int resId) {
        show(getString(resId), Toast.LENGTH_SHORT, true);
    }

    public static void showLongToastNoRepeat(String text) {
        show(text, Toast.LENGTH_LONG, true);
    }

    public static void showLongToastNoRepeat(int resId) {
        show(getString(resId), Toast.LENGTH_LONG, true);
    }

    public static void showToast(String text, int duration) {
        show(text, duration, false);
    }

    public static void showToast(int resId, int duration) {
        show(getString(resId), duration, false);
    }

    private static String getString(int resId) {
        return CtGlobalDataCenter.applicationContext.getString(resId);
    }

    private static void show(final String text, final int duration, final boolean noRepeat) {
        if (TextUtils.isEmpty(text) || CtGlobalDataCenter.applicationContext == null) {
            return;
        }
        // Calls made off the main thread re-enter show on it, so the static fields below are only
        // read and written on the main thread and need no locking.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(text, duration, noRepeat);
                }
            });
            return;
        }
        long now = System.currentTimeMillis();
        // Example: a short toast "A" is shown at 0 ms. The same text again at 1500 ms is dropped
        // because 1500 < 2000, and at 2100 ms it shows. Plain showToast calls also record
        // lastText, so they can suppress a NoRepeat call that follows.
        if (noRepeat && text.equals(lastText) && now - lastShowTime < lastDuration) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(CtGlobalDataCenter.applicationContext, text, duration);
        toast.show();
        lastText = text;
        lastShowTime = now;
        // Any duration other than LENGTH_LONG, including a custom value, counts as the 2000 ms
        // short length.
        lastDuration = duration == Toast.LENGTH_LONG ? LONG_DURATION_MS : SHORT_DURATION_MS;
    }
}
