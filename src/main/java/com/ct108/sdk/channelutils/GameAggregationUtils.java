/*
 * Answers static questions about whether the app runs as a game-aggregation hall. Some methods
 * compare an activity's runtime class name with fixed fully qualified names; the activity is
 * either passed in or taken from CT108SDKManager's top context. Others read boolean flags from the
 * application's manifest meta-data. No state is kept, and several lookups swallow exceptions and
 * answer false.
 */
package com.ct108.sdk.channelutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.CT108SDKManager;

/**
 * 判断游戏聚合相关工具类
 */

public class GameAggregationUtils {

    /**
     * Names are matched exactly, so a subclass of these activities does not count as a match.
     */
    private static final String HOME_ACTIVITY = "com.uc108.mobile.gameaggregation.ui.GameAggregationHomeActivity";//聚合大厅首页
    private static final String HOME_ACTIVITY_640 = "com.cymevo.m.hallhomemodule.ui.HallHomeActivity";//聚合大厅首页
    private static final String HOME_ACTIVITY_650 = "com.cymevo.m.hallhomemodule.ui.HomeActivity";//聚合大厅首页

    private static final String LOGIN_ACTIVITY = "com.uc108.mobile.gameaggregation.ui.GameAggregationLoginActivity";//聚合大厅登录页面
    private static final String LOGIN_ACTIVITY_640 = "com.cymevo.m.hallhomemodule.ui.GameAggregationLoginActivity";//聚合大厅登录页面

    private static final String H5_GAME_ACITIVTY = "com.ct108.h5game.H5GameActivity";//H5游戏通用界面

    private static final String SPLASH_ACTIVITY = "com.cymevo.m.hallhomemodule.ui.SplashActivity";//启动页

    /**
     * 是否是大厅主界面
     */
    public static boolean isHomeActivity(Activity acivity) {
        String activity = acivity.getClass().getName();
        // Any of the three home names matches.
        if (HOME_ACTIVITY.equals(activity) || HOME_ACTIVITY_640.equals(activity) || HOME_ACTIVITY_650.equals(activity)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是大厅主界面
     */
    public static boolean isMainActivity(Activity acivity) {
        String activity = acivity.getClass().getName();
        // Narrower than isHomeActivity, since only the _650 home name matches.
        if (HOME_ACTIVITY_650.equals(activity)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是大厅主页,或大厅登录页
     */
    public static boolean isAggregationActivity(Activity activity) {
        String acticityName = activity.getClass().getName();
        // Covers the base and _640 home and login names but not the _650 home name.
        return HOME_ACTIVITY.equals(acticityName) || LOGIN_ACTIVITY.equals(acticityName) || HOME_ACTIVITY_640.equals(acticityName) || LOGIN_ACTIVITY_640.equals(acticityName);
    }

    /**
     * 是否是大厅登录页
     */
    public static boolean isLoginActivity(Activity activity) {
        String acticityName = activity.getClass().getName();
        return LOGIN_ACTIVITY.equals(acticityName)|| LOGIN_ACTIVITY_640.equals(acticityName);
    }

    public static boolean isOldSplash() {
        try {
            // A missing key or lookup failure throws inside the try block and ends in false. For
            // example, "6.4.2" gives true and "6.5.0" gives false.
            String channelMeta = CommonUtils.getMetaInfoDataString("tcyapp_versionName");
            if (channelMeta.contains("6.4.")) {
                return true;
            }
        }catch (Exception e){}
        return false;
    }

    /**
     * 配置开关是否打开游戏大厅
     * true打开，false关闭
     */
    public static boolean isOpenGameAggregation() {
        // A null context makes the overload fetch ApplicationInfo through the plugin wrapper's top
        // context.
        return isOpenGameAggregation(null);
    }

    /**
     * 配置开关是否打开游戏大厅
     * true打开，false关闭
     */
    public static boolean isOpenGameAggregation(Context context) {
        ApplicationInfo appInfo = context == null ? getApplicationInfo() : context.getApplicationInfo();
        if (appInfo == null || appInfo.metaData == null) {
            return false;
        } else {
            // An app that declares no meta-data at all gives false above. A
            // missing key gives false.
            return appInfo.metaData.getBoolean("isOpenGameAggregation");
        }
    }

    /**
     * Any failure is printed and returns null, which isOpenGameAggregation treats as switched off.
     */
    private static ApplicationInfo getApplicationInfo() {
        PackageManager manager;
        ApplicationInfo info = null;
        try {
            manager = TcyPluginWrapper.getTopContext().getPackageManager();
            info = manager.getApplicationInfo(TcyPluginWrapper.getTopContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 是否是游戏界面
     */
    public static boolean isGameActivity(Activity activity) {
        boolean isGame = false;
        // A null activity counts as not a game; the three runtime platform activities count.
        if (activity != null) {
            String activityClassName = activity.getClass().getName();
            if ("com.uc108.mobile.runtime.PlatformActivity".equals(activityClassName)) {
                isGame = true;
            } else if ("com.uc108.mobile.runtime.PlatformActivityV".equals(activityClassName)) {
                isGame = true;
            } else if ("com.uc108.mobile.runtime.PlatformActivityH".equals(activityClassName)) {
                isGame = true;
            }
        }

        return isGame;
    }

    public static boolean isInAggregationGame() {
        // Requires the meta-data switch and a game app ID other than the literal "3003".
        return isOpenGameAggregation() && !"3003".equals(CT108SDKManager.getInstance().getAppInfo().getGameAppID());
    }

    /**
     * 是否是H5游戏
     */
    public static boolean isInH5Game() {
        // Assumes the SDK's top context is an Activity, since it is cast directly.
        String className = ((Activity) CT108SDKManager.getInstance().getTopContext()).getClass().getName();
        return H5_GAME_ACITIVTY.equals(className);
    }

    /**
     * 是否是闪屏页面
     */
    public static boolean isSplashActivity() {
        String className = ((Activity) CT108SDKManager.getInstance().getTopContext()).getClass().getName();
        return SPLASH_ACTIVITY.equals(className);
    }

    /**
     * 是否是闪屏页面
     */
    public static boolean isSplashActivity(Activity activity) {
        String className = activity.getClass().getName();
        return SPLASH_ACTIVITY.equals(className);
    }


    /**
     * 是否延迟Channel的登录操作
     */
    public static boolean needDelayLogin(Context context) {
        return getMetaData(context, "needDelayLogin");
    }

    public static boolean getMetaData(Context context, String key) {
        boolean result = false;
        try {
            // Unlike getApplicationInfo, this method uses the caller's context. Only
            // NameNotFoundException is caught, giving false, and an absent key also reads as
            // false.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            result = bundle.getBoolean(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
