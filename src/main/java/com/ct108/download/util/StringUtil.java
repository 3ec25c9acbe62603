/*
 * Null-tolerant string helpers; isEmpty counts only null and the zero-length string as empty, so a
 * blank string is not empty.
 */
package com.ct108.download.util;

/**
 * String checks of the download module.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * The string cut to at most length characters, with "..." after a cut one (null stays null).
     */
    public static String getStringWithLength(String str, int length) {
        if (str == null || str.length() <= length) {
            return str;
        }
        // Example: ("abcdef", 3) gives "abc...", so a cut result is three characters longer than
        // length.
        return str.substring(0, length) + "...";
    }
}
