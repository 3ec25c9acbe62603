/*
 * Looks the key up in the app's own manifest meta-data through the global application context,
 * which must be set before the first call.
 */
package com.ct108.sdk.channelutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

/**
 * Reads the app's manifest meta-data.
 */
public class CommonUtils {

    /** The meta-data value as text, or null when the key is absent. */
    public static String getMetaInfoDataString(String key) {
        Context context = CtGlobalDataCenter.applicationContext;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || !info.metaData.containsKey(key)) {
                return null;
            }
            Object value = info.metaData.get(key);
            // Meta-data of any type is turned into text, so an integer value 123 comes back as
            // "123".
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is reported as null, the same as a missing key.
            return null;
        }
    }
}
