/*
 * Wraps android.util.Log so each message is prefixed with the calling class and method, which it
 * reads from the current stack. Every method is static and checks the isDebug flag first. The
 * overloads differ only in log level and in whether they take a message, a Throwable or both. All
 * of them log under the fixed TAG except i(tag, msg).
 */
package com.ct108.download.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具
 *
 */

public class CtDownloadLogUtil {
    protected static final String TAG = "tcy";
    // 是否处于调试模式
    private static boolean isDebug = true;

    private CtDownloadLogUtil() {
    }

    public static void v(String msg) {
        if (isDebug)
            Log.v(TAG, buildMessage(msg));
    }

    public static void v(String msg, Throwable throwable) {
        if (isDebug)
            Log.v(TAG, buildMessage(msg), throwable);
    }

    public static void v(Throwable throwable) {
        // Uses an empty message, so the logged text is only the caller prefix followed by the
        // throwable.
        if (isDebug)
            Log.v(TAG, buildMessage(""), throwable);
    }

    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, buildMessage(msg));
    }

    public static void d(String msg, Throwable throwable) {
        if (isDebug)
            Log.d(TAG, buildMessage(msg), throwable);
    }

    public static void d(Throwable throwable) {
        if (isDebug)
            Log.d(TAG, buildMessage(""), throwable);
    }

    public static void i(String msg) {
        if (isDebug)
            Log.i(TAG, buildMessage(msg));
    }

    public static void i(String msg, Throwable throwable) {
        if (isDebug)
            Log.i(TAG, buildMessage(msg), throwable);
    }

    public static void i(Throwable throwable) {
        if (isDebug)
            Log.i(TAG, buildMessage(""), throwable);
    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, buildMessage(msg));
    }

    public static void e(String msg, Throwable throwable) {
        if (isDebug)
            Log.e(TAG, buildMessage(msg), throwable);
    }

    public static void e(Throwable throwable) {
        if (isDebug)
            Log.e(TAG, buildMessage(""), throwable);
    }

    public static void w(String msg) {
        if (isDebug)
            Log.w(TAG, buildMessage(msg));
    }

    public static void w(String msg, Throwable throwable) {
        if (isDebug)
            Log.w(TAG, buildMessage(msg), throwable);
    }

    public static void w(Throwable throwable) {
        if (isDebug)
            Log.w(TAG, buildMessage(""), throwable);
    }

    private static String buildMessage(String msg) {
        // Index 0 is buildMessage and index 1 is the public log method, so index 2 is the code
        // that called the logger. Calling buildMessage through one more helper would name the
        // wrong method. Example: Foo.bar calling d("x") logs "com.pkg.Foo.bar(): x".
        StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace() [2];
        return caller.getClassName() + "." + caller.getMethodName() + "(): " + msg;
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            // A null or empty tag falls back to the default TAG.
            if (!TextUtils.isEmpty(tag)) {
                Log.i(tag, buildMessage(msg));
            } else {
                Log.i(TAG, buildMessage(msg));
            }
        }
    }
}
