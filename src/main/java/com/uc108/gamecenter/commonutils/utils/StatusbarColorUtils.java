/*
 * Sets or clears only the light-status-bar flag on the activity's decor view, so the status bar
 * icons turn dark or light.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏图标颜色
 */
public class StatusbarColorUtils {

    /**
     * dark为true时状态栏图标和文字为深色（浅色背景用），false时为浅色。Android 6.0以下不支持。
     */
    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Reading the current flags first and changing one bit keeps the other system UI flags as
        // they were.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
