// Stand-in for the maker's ad SDK (com.ct108.mobile.CtGGsdk). There is no ad service here: it
// supports no ad type unless a test names one (supportAdtype), and answers every ad request with
// "no ad"; the life-cycle calls are taken and dropped.
package com.ct108.mobile;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

public final class CtGGsdk {
    private static Context application;
    private static final Set<Integer> supported = new HashSet<Integer>();

    /** What the SDK tells the screen that asked for an ad. */
    public interface CtGGListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onAdError(String message);
    }

    private CtGGsdk() {
    }

    public static void initApplication(Context context) {
        application = context;
    }

    public static boolean isSupportAdtype(int adType) {
        return supported.contains(adType);
    }

    /** Test hook: the channel's configuration names this ad type. */
    public static void supportAdtype(int adType) {
        supported.add(adType);
    }

    /** Asks for an ad of the type in the container; there is none to give. */
    public static void showCtGG(Activity activity, int adType, ViewGroup container, CtGGListener listener) {
        if (listener != null) {
            listener.onAdError("no ad");
        }
    }

    public static void destoryCtGG(int adType, CtGGListener listener) {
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
