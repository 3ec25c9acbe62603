/*
 * Forwards app init and each activity's resume, pause and touch events to a BugtagsInterface
 * implementation that is loaded by reflection when this class is initialized. If that class is
 * absent or cannot be created, the field stays null and every method here does nothing. Callers
 * therefore need no checks for which build they run in.
 */
package com.uc108.mobile.debugcompilemodule;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;

public class CtBugtags {
    final static String BUILD_COUNT = ".test";
    /**
     * The app's version name with ".test" appended, so a version name of "2.1.0" becomes
     * "2.1.0.test".
     */
    public static final String BUGTAGS_VERSION = PackageUtilsInCommon.getVersionName() + BUILD_COUNT;
    private static BugtagsInterface bugtagsInterface = null;

    static {
        // Any failure in the lookup, the instantiation or the cast is swallowed silently, which
        // leaves bugtagsInterface null.
        try {
            Class<?> aClass = Class.forName("com.uc108.mobile.debugcompilemoduleimp.BugtagsInterfaceImpl");
            bugtagsInterface = (BugtagsInterface) aClass.newInstance();
        } catch (Exception e) {
        }
    }

    public static void init(String appKey, int selectType, Application app) {
        if (bugtagsInterface != null) {
            bugtagsInterface.init(appKey, selectType, app);
        }
    }

    public static void onResume(Activity activity) {
        if (bugtagsInterface != null) {
            bugtagsInterface.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (bugtagsInterface != null) {
            bugtagsInterface.onPause(activity);
        }
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
        if (bugtagsInterface != null) {
            bugtagsInterface.onDispatchTouchEvent(activity, event);
        }
    }
}
