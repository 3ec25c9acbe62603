/*
 * Wraps android.util.Log behind one static isDebug switch and puts the calling class and method in
 * front of every message. isDebug starts true, so output appears until setIsDebug(false) is
 * called. txtd also appends timestamped lines to a text file in the app's files directory, which
 * needs CtGlobalDataCenter.applicationContext to be set.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.text.TextUtils;
import android.util.Log;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具，非正式环境下输出（见setIsDebug）
 */
public class LogUtil {
    /**
     * Default tag; i(tag, msg) falls back to it when the given tag is empty.
     */
    protected static final String TAG = "tcy";
    private static final String TXT_LOG_FILE = "tcy_log.txt";
    // 是否处于调试模式
    private static boolean isDebug = true;

    private LogUtil() {
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void v(String msg) {
        if (isDebug)
            Log.v(TAG, buildMessage(msg));
    }

    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, buildMessage(msg));
    }

    public static void d(String msg, Throwable throwable) {
        if (isDebug)
            Log.d(TAG, buildMessage(msg), throwable);
    }

    public static void i(String msg) {
        if (isDebug)
            Log.i(TAG, buildMessage(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(tag)) {
                Log.i(tag, buildMessage(msg));
            } else {
                Log.i(TAG, buildMessage(msg));
            }
        }
    }

    public static void w(String msg) {
        if (isDebug)
            Log.w(TAG, buildMessage(msg));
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

    /**
     * 输出调试日志，同时追加到应用外部文件目录下的日志文本（无外部存储时用内部文件目录）
     */
    public static void txtd(String msg) {
        if (!isDebug)
            return;
        String message = buildMessage(msg);
        Log.d(TAG, message);
        // Without an application context the message still goes to logcat, but no file is written.
        if (CtGlobalDataCenter.applicationContext == null)
            return;
        File dir = CtGlobalDataCenter.applicationContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = CtGlobalDataCenter.applicationContext.getFilesDir();
        }
        FileWriter writer = null;
        try {
            // The file is opened in append mode, so it grows across calls and app runs; each call
            // opens and closes it again.
            writer = new FileWriter(new File(dir, TXT_LOG_FILE), true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
            writer.write(time + " " + message + "\n");
        } catch (IOException e) {
            // Write failures are only logged here; the caller never sees them.
            Log.e(TAG, "txtd", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String buildMessage(String msg) {
        // Frame 0 is buildMessage, frame 1 the LogUtil method and frame 2 its caller. This holds
        // only while every public method calls buildMessage directly; a helper layer in between
        // would name the wrong caller.
        StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
        return caller.getClassName() + "." + caller.getMethodName() + "(): " + msg;
    }
}
