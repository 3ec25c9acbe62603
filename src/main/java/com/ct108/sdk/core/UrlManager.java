/*
 * Keeps the chosen environment in private shared preferences. getUrlTypeValue returns URL_TYPE
 * when nothing is stored or when the global application context is not yet set.
 */
package com.ct108.sdk.core;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The hall's server environment: 0 release, 1 dev (1505), 2 pre-release, 3 dev 1506, 4 dev 1507.
 * URL_TYPE is the build's choice; the debug settings screen may store another port, which is
 * read back by getUrlTypeValue (and takes effect at the next start).
 */
public class UrlManager {
    public static final int URL_TYPE = 0;

    private static final String PREFS = "ct108sdk_url_manager";
    private static final String KEY_URL_TYPE = "url_type";

    public static int getUrlTypeValue() {
        Context context = CtGlobalDataCenter.applicationContext;
        if (context == null) {
            return URL_TYPE;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_URL_TYPE, URL_TYPE);
    }

    public static void setUrlTypeValue(int urlType) {
        Context context = CtGlobalDataCenter.applicationContext;
        if (context == null) {
            // Without the application context the choice is dropped without notice.
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        // apply writes to disk in the background, so a read right after sees the new value, but
        // the value may be lost if the process dies first.
        editor.putInt(KEY_URL_TYPE, urlType).apply();
    }
}
