/*
 * Static key-value access for long, int and string settings, all kept in one
 * CtSharedPreferencesHelper store named TcySharedPreferences that is created when the class loads.
 */
package com.ct108.tcysdk.tools;

import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

public class TcySharedPreferences {
    private static final String TCYSHAREDPREFERENCES = "TcySharedPreferences";
    /**
     * Every getter and setter goes through this single helper, so all keys share one namespace.
     */
    private static CtSharedPreferencesHelper ctSharedPreferencesHelper = new CtSharedPreferencesHelper(TCYSHAREDPREFERENCES);

    public static void setLongValue(String key, long value) {
        ctSharedPreferencesHelper.setLongValue(key, value);

    }

    public static long getLongValue(String key) {
        return ctSharedPreferencesHelper.getLongValue(key);
    }

    public static void setIntValue(String key, int value) {
        ctSharedPreferencesHelper.setIntValue(key, value);

    }

    public static int getIntValue(String key) {
        return ctSharedPreferencesHelper.getIntValue(key);
    }

    public static void setStringValue(String key, String value) {
        ctSharedPreferencesHelper.setStringValue(key, value);

    }

    public static String getStringValue(String key) {
        return ctSharedPreferencesHelper.getStringValue(key);
    }

}
