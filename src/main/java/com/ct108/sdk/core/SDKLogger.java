/*
 * Every level goes to android.util.Log under the one tag, and String.valueOf turns a null message
 * into the text null instead of letting the log call fail.
 */
package com.ct108.sdk.core;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class SDKLogger {
    private static final String TAG = "CT108SDK";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
