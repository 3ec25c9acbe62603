/*
 * Parses date strings in several common layouts into epoch milliseconds and tests whether two
 * instants fall on the same calendar day, both in the device's default time zone.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateFormatUtil {
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd"};

    /**
     * 日期字符串转为毫秒时间戳（按本地时区），无法解析时返回0
     */
    public static long dateFormatToTimestamp(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        // Longer patterns come first because parse accepts a matching prefix and ignores the rest,
        // so if yyyy-MM-dd ran first, a full date-time string would parse as midnight. A new
        // formatter per attempt shares no SimpleDateFormat state, and non-lenient parsing rejects
        // month 13.
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            try {
                return format.parse(date.trim()).getTime();
            } catch (ParseException e) {
                // 尝试下一个格式
            }
        }
        return 0;
    }

    /**
     * 两个毫秒时间是否在同一天（本地时区）
     */
    public static boolean isInOneDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
