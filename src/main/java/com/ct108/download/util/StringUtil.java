package com.ct108.download.util;

/**
 * String checks of the download module.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
