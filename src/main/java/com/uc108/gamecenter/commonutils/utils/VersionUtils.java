/*
 * Decides whether one dotted version string is newer by walking both strings segment by segment
 * and stopping at the first difference.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.text.TextUtils;

/**
 * 版本号比较
 */
public class VersionUtils {

    /**
     * newVersion是否比curVersion新。按"."分段逐段比较，数字段按数值、其他按字符串比较，
     * 段数不同时缺少的段视为0，例如 1.2 与 1.2.0 相同、1.10 比 1.9 新。
     * curVersion为空（未安装）时没有可比的版本，不算新版本。
     */
    public static boolean isNewVersion(String curVersion, String newVersion) {
        if (TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(curVersion)) {
            return false;
        }
        String[] cur = curVersion.trim().split("\\.");
        String[] nev = newVersion.trim().split("\\.");
        int length = Math.max(cur.length, nev.length);
        for (int i = 0; i < length; i++) {
            String c = i < cur.length ? cur[i] : "0";
            String n = i < nev.length ? nev[i] : "0";
            int result = compareSegment(c, n);
            if (result != 0) {
                // A negative result means the current segment is smaller. For 1.9 against 1.10, 9
                // < 10 gives -1, so the new version counts as newer.
                return result < 0;
            }
        }
        return false;
    }

    private static int compareSegment(String a, String b) {
        try {
            long la = Long.parseLong(a.trim());
            long lb = Long.parseLong(b.trim());
            return la < lb ? -1 : (la == lb ? 0 : 1);
        } catch (NumberFormatException e) {
            // If either side is not a plain number, the untrimmed texts are compared as strings,
            // so "2" against "2a" counts as older.
            return a.compareTo(b);
        }
    }
}
