/*
 * Logs each uncaught exception and then runs the fast-crash count. The count is kept in Tinker's
 * multi-process preferences, so it outlives the crashing process. It grows only for crashes within
 * QUICK_CRASH_ELAPSE of start while Tinker has package configs, and it resets to zero when the
 * limit trips.
 */
package com.uc108.mobile.gamecenter.tinker;

import android.os.SystemClock;

import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;

/**
 * Tinker's fast-crash protection: a crash within a few seconds of start while a patch is loaded
 * is reported, and after too many such crashes Tinker is switched off so that the app starts
 * without the patch.
 */
public class HallTinkerUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "Tinker.HallUncaughtExHandler";

    /**
     * Ten seconds in milliseconds, compared with the time since the application started on the
     * elapsedRealtime clock.
     */
    private static final long QUICK_CRASH_ELAPSE = 10 * 1000;
    public static final int MAX_CRASH_COUNT = 3;
    private static final String CRASH_COUNT_KEY = "tinker_crash_count";

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        TinkerLog.e(TAG, "uncaughtException:" + ex.getMessage());
        tinkerFastCrashProtect();
    }

    /**
     * Returns true only when the protection trips.
     */
    private boolean tinkerFastCrashProtect() {
        ApplicationLike applicationLike = HallTinkerManager.getTinkerApplicationLike();
        // Without an application the preferences cannot be opened, so the crash is not counted.
        if (applicationLike == null || applicationLike.getApplication() == null) {
            return false;
        }
        if (TinkerApplicationHelper.getPackageConfigs(applicationLike) == null) {
            return false;
        }
        long elapsedTime = SystemClock.elapsedRealtime() - applicationLike.getApplicationStartElapsedTime();
        if (elapsedTime < QUICK_CRASH_ELAPSE) {
            android.content.SharedPreferences sp = applicationLike.getApplication().getSharedPreferences(
                    ShareConstants.TINKER_SHARE_PREFERENCE_CONFIG, android.content.Context.MODE_MULTI_PROCESS);
            // The stored count plus this crash. With MAX_CRASH_COUNT at 3, the first two fast
            // crashes store 1 and 2, and the third reaches 3 and trips the protection.
            int fastCrashCount = sp.getInt(CRASH_COUNT_KEY, 0) + 1;
            if (fastCrashCount >= MAX_CRASH_COUNT) {
                HallTinkerReport.onFastCrashProtect();
                // Tinker is switched off for this version; the app starts without the patch.
                sp.edit().putBoolean(ShareConstants.TINKER_ENABLE_CONFIG_PREFIX + PackageUtilsInCommon.getVersionName(), false).commit();
                TinkerLog.e(TAG, "tinker has fast crash more than " + fastCrashCount + ", we just clean patch!");
                sp.edit().putInt(CRASH_COUNT_KEY, 0).commit();
                return true;
            }
            // commit writes synchronously, so the new count is saved before the process goes down.
            sp.edit().putInt(CRASH_COUNT_KEY, fastCrashCount).commit();
            TinkerLog.e(TAG, "tinker has fast crash " + fastCrashCount + " times");
        }
        // A crash later than QUICK_CRASH_ELAPSE leaves the stored count as it was.
        return false;
    }
}
