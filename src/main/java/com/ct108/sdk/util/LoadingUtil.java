/*
 * Shows a single loading dialog, which cannot be cancelled, over the SDK's top context and
 * schedules its own closing. Showing and closing share one static dialog and one main-thread
 * Handler. Because closeLoading removes the pending closer, a new show restarts the delay instead
 * of adding a second timer.
 */
package com.ct108.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.ct108.sdk.CT108SDKManager;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;

/**
 * One loading indicator over the top screen, closed by closeLoading or after a delay.
 */
public class LoadingUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Dialog loading;

    private static final Runnable closer = new Runnable() {
        @Override
        public void run() {
            closeLoading();
        }
    };

    public static void showLoadingCloseDelayed(long delayMillis) {
        Context context = CT108SDKManager.getInstance().getTopContext();
        if (context == null) {
            return;
        }
        // Closing first keeps one dialog and one pending timer at a time.
        closeLoading();
        try {
            int styleId = PackageUtilsInCommon.getIdByName(context, "style", "Ct108DialogTheme");
            View view = LayoutInflater.from(context).inflate(
                    PackageUtilsInCommon.getIdByName(context, "layout", "ct108_common_progressbar"), null);
            loading = new Dialog(context, styleId);
            loading.setContentView(view);
            loading.setCancelable(false);
            loading.show();
        } catch (Exception e) {
            e.printStackTrace();
            loading = null;
        }
        handler.postDelayed(closer, delayMillis);
    }

    public static void closeLoading() {
        handler.removeCallbacks(closer);
        if (loading != null) {
            try {
                loading.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loading = null;
        }
    }
}
