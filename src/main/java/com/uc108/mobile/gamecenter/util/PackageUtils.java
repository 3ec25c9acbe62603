/*
 * Returns the app version name, optionally preferring the patch version, and installs an APK after
 * logging an event that tells a fresh install from an upgrade.
 */
package com.uc108.mobile.gamecenter.util;

import android.text.TextUtils;

import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.tinker.HallTinkerManager;

public class PackageUtils {
    public static String getVersionName() {
        return getVersionName(false);

    }

    /**
     * With patchFirst, the patch version wins unless it is null or empty, in which case the
     * installed version name is used.
     */
    public static String getVersionName(boolean patchFirst) {
        if (patchFirst) {
            String patchVersion = HallTinkerManager.getPatchVersion();
            if (TextUtils.isEmpty(patchVersion)) {
                patchVersion = PackageUtilsInCommon.getVersionName();
            }
            return patchVersion;
        } else {
            return PackageUtilsInCommon.getVersionName();
        }
    }

    /**
     * The check runs before installing, so the event reflects whether packageName was present
     * beforehand.
     */
    public static void installApk(String path, String packageName) {
        if (!PackageUtilsInCommon.isApkInstalled(packageName)) {
            EventUtil.onGameEvent("startinstall", packageName, 1);
        } else {
            EventUtil.onGameEvent("upgrade", packageName, 1);
        }
        PackageUtilsInCommon.installApk(path);
    }
}
