/*
 * Formats a message time relative to the current clock by comparing the year and day-of-year
 * fields in the default time zone.
 */
package com.beldaro.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Time of a chat message as shown above it: "HH:mm" today, "昨天 HH:mm" yesterday, "M月d日 HH:mm"
     * earlier this year, "yyyy年M月d日 HH:mm" before that.
     */
    public static String getTimestampString(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        // The year is checked first. On 1 January, a message from 31 December therefore gets the
        // full-year pattern rather than 昨天, because day differences only count within the same
        // year.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy年M月d日 HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "M月d日 HH:mm";
        }
        // SimpleDateFormat is not thread-safe, so creating one per call keeps concurrent callers
        // apart; Locale.CHINA fixes the digits and layout.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
