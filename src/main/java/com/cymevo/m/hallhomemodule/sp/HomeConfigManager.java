/*
 * Wraps one CtSharedPreferencesHelper bound to the "home_config" file and passes every typed read
 * and write straight to it, so all callers of getInstance share one store. The single instance is
 * built on first use through a nested holder class. The string-set methods copy the set in both
 * directions, so the stored value and a caller's set never share one object.
 */
package com.cymevo.m.hallhomemodule.sp;

import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Singleton over one preferences file that keeps the settings of the home screen, the splash and play-together flags.
 */
public class HomeConfigManager {

    private static String SP_NAME = "home_config";

    /**
     * Made once with the instance, so every getter and setter below reads and writes this one file
     * and no other.
     */
    private CtSharedPreferencesHelper ctSharedPreferencesHelper = new CtSharedPreferencesHelper(SP_NAME);

    /**
     * The holder class is loaded, and the instance built, only on the first call; Java's class
     * initialisation runs this once even when several threads call at the same time.
     */
    public static HomeConfigManager getInstance() {
        return HomeConfigManagerHolder.instance;
    }

    private HomeConfigManager() {
    }

    public String getStringValue(String key) {
        return ctSharedPreferencesHelper.getStringValue(key);
    }

    /**
     * The default is returned when the key was never stored; the one-argument form leaves that
     * fallback to the helper.
     */
    public String getStringValue(String key, String defaultValue) {
        return ctSharedPreferencesHelper.getStringValue(key, defaultValue);
    }

    public void setStringValue(String key, String value) {
        ctSharedPreferencesHelper.setStringValue(key, value);
    }

    public int getIntValue(String key) {
        return ctSharedPreferencesHelper.getIntValue(key);
    }

    public int getIntValue(String key, int defaultValue) {
        return ctSharedPreferencesHelper.getIntValue(key, defaultValue);
    }

    public void setIntValue(String key, int value) {
        ctSharedPreferencesHelper.setIntValue(key, value);
    }

    public boolean getBooleanValue(String key) {
        return ctSharedPreferencesHelper.getBooleanValue(key);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return ctSharedPreferencesHelper.getBooleanValue(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value) {
        ctSharedPreferencesHelper.setBooleanValue(key, value);
    }

    public long getLongValue(String key) {
        return ctSharedPreferencesHelper.getLongValue(key);
    }

    public long getLongValue(String key, long defaultValue) {
        return ctSharedPreferencesHelper.getLongValue(key, defaultValue);
    }

    public void setLongValue(String key, long value) {
        ctSharedPreferencesHelper.setLongValue(key, value);
    }

    /**
     * A new mutable set, never null: callers may edit it without touching the stored one.
     */
    public Set<String> getSetStringValue(String key) {
        Set<String> set = ctSharedPreferencesHelper.getStringSetValue(key);
        Set<String> stringSet = new HashSet<>();
        if (set != null) {
            stringSet.addAll(set);
        }
        return stringSet;
    }

    /**
     * Stores a copy, so later edits to the caller's set leave the stored value alone; a null set
     * is stored as an empty set, never as null.
     */
    public void setStringSetValue(String key, Set<String> stringSet) {
        Set<String> copy = new HashSet<>();
        if (stringSet != null) {
            copy.addAll(stringSet);
        }
        ctSharedPreferencesHelper.setStringSetValue(key, copy);
    }

    private static class HomeConfigManagerHolder {
        public static HomeConfigManager instance = new HomeConfigManager();
    }
}
