/*
 * Small static helpers that all read the shared application context from CtGlobalDataCenter:
 * screen and status-bar sizes, resource ids by name, application meta-data, an MD5 hex digest,
 * proxy detection and whether the package's process is in the foreground. None of them keeps
 * state, and each call queries the system afresh.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 常用工具：屏幕、资源、meta-data、md5、前台判断
 */
public class Utils {

    public static DisplayMetrics displayMetrics() {
        return CtGlobalDataCenter.applicationContext.getResources().getDisplayMetrics();
    }

    /**
     * 按资源类型和名称取本应用的资源id，找不到返回0
     */
    public static int getIdByName(String type, String name) {
        Context context = CtGlobalDataCenter.applicationContext;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStatusBarHeight() {
        Context context = CtGlobalDataCenter.applicationContext;
        // Asks the framework's own "android" package for the status bar dimen; when that is
        // absent, 25 dp is converted to pixels instead.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return PxUtils.dip2px(25);
    }

    /**
     * 32位小写十六进制MD5（UTF-8编码）
     */
    public static String md5(String str) {
        if (str == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF turns the signed byte into 0..255, so -1 gives "ff" rather
                // than "ffffffff". A single digit such as "a" for 10 is padded to "0a", which
                // keeps the output at 32 characters.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    builder.append('0');
                }
                builder.append(hex);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(e);
        } catch (java.io.UnsupportedEncodingException e) {
            LogUtil.e(e);
        }
        return "";
    }

    /**
     * Returns null when the package lookup fails. info.metaData itself may also be null when the
     * manifest declares no meta-data, and both callers check for that.
     */
    private static Bundle getMetaData() {
        Context context = CtGlobalDataCenter.applicationContext;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
            return null;
        }
    }

    /**
     * 应用meta-data中的布尔值；没有时为false，字符串"true"也视为true
     */
    public static boolean getMetaInfoDataBoolean(String key) {
        Bundle metaData = getMetaData();
        if (metaData == null || !metaData.containsKey(key)) {
            return false;
        }
        Object value = metaData.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Values that are not Boolean are compared by their trimmed text, so " TRUE " gives true
        // while an integer 1 gives false.
        return value != null && "true".equalsIgnoreCase(value.toString().trim());
    }

    /**
     * 应用meta-data中的值（任何类型取toString），没有时为空串
     */
    public static String getMetaInfoDataString(String key) {
        Bundle metaData = getMetaData();
        if (metaData == null || metaData.get(key) == null) {
            return "";
        }
        // Any stored type is turned into text, so a numeric entry comes back as its digits.
        return metaData.get(key).toString();
    }

    /**
     * 是否设置了网络代理（系统属性http.proxyHost与http.proxyPort）
     */
    public static boolean isUseProxy() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // A port of "-1" counts as no proxy even when a host is set.
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !"-1".equals(port);
    }

    /**
     * 本应用进程是否在前台
     */
    public static boolean isRunningForeground() {
        Context context = CtGlobalDataCenter.applicationContext;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        // Matches the process whose name equals the package name, so only the app's default
        // process is checked; other named processes of the app are never found.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts, so a process that is visible but not
                // foreground returns false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 屏幕的实际高度（含导航栏），单位像素
     */
    public static int getRealHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return displayMetrics().heightPixels;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bars from API 17 on. Older devices fall back to
        // getMetrics, whose height may leave the bars out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return metrics.heightPixels;
    }
}
