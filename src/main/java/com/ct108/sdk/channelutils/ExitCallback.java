/*
 * Posts callback.onConfirm to the main thread after delayMillis, so it runs on the UI thread
 * whichever thread calls exit; the callback must not be null.
 */
package com.ct108.sdk.channelutils;

import android.os.Handler;
import android.os.Looper;

import com.ct108.plugin.callback.LogoutCallback;

/**
 * Confirms an exit after the channel's exit screen has had time to close.
 */
public class ExitCallback {

    public static void exit(final LogoutCallback callback, int delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onConfirm();
            }
        }, delayMillis);
    }
}
