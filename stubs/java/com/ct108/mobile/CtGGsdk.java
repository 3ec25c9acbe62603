// Stand-in for the maker's ad SDK (com.ct108.mobile.CtGGsdk). There is no ad service here: it
// supports no ad type and shows nothing; the life-cycle calls are taken and dropped.
package com.ct108.mobile;

import android.app.Activity;
import android.content.Context;

public final class CtGGsdk {
    private static Context application;

    private CtGGsdk() {
    }

    public static void initApplication(Context context) {
        application = context;
    }

    public static boolean isSupportAdtype(int adType) {
        return false;
    }

    public static void destoryCtGG(int adType, Object listener) {
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityResume(Activity activity) {
    }

    public static void onActivityPause(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    public static void onActivityDestory(Activity activity) {
    }

    public static void onExit() {
    }
}
