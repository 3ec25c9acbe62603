/*
 * One instance per process reads and writes a single flag in Tinker's preference file. Each call
 * opens the preferences afresh, so this object never caches the value.
 */
package com.uc108.mobile.gamecenter.tinker;

import android.content.Context;

/**
 * Whether a patch whose apply was cut off (for example by the process being killed) is tried
 * again on the next start. The switch is kept in Tinker's preferences.
 */
public class UpgradePatchRetry {

    private static final String RETRY_ENABLE_KEY = "tinker_upgrade_retry_enable";

    private static UpgradePatchRetry sInstance;

    private final Context context;

    private UpgradePatchRetry(Context context) {
        this.context = context;
    }

    public static synchronized UpgradePatchRetry getInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context when there is one. The first caller's context is then
            // held for the life of the process.
            sInstance = new UpgradePatchRetry(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public void setRetryEnable(boolean enable) {
        // apply saves in the background, so the change can be lost if the process dies straight
        // away.
        context.getSharedPreferences(com.tencent.tinker.loader.shareutil.ShareConstants.TINKER_SHARE_PREFERENCE_CONFIG, Context.MODE_MULTI_PROCESS)
                .edit().putBoolean(RETRY_ENABLE_KEY, enable).apply();
    }

    public boolean isRetryEnable() {
        // On by default until false has been stored.
        return context.getSharedPreferences(com.tencent.tinker.loader.shareutil.ShareConstants.TINKER_SHARE_PREFERENCE_CONFIG, Context.MODE_MULTI_PROCESS)
                .getBoolean(RETRY_ENABLE_KEY, true);
    }
}
