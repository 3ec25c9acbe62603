/*
 * Inherits every helper of CommonUtilBase and adds one that starts a fixed package through its
 * launch intent.
 */
package com.uc108.mobile.gamecenter.util;

import android.content.Context;
import android.content.Intent;

import com.uc108.gamecenter.commonutils.utils.ToastUtils;

/**
 * The hall's common helpers: all of CommonUtilBase, plus opening WeChat.
 */
public class CommonUtil extends CommonUtilBase {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Opens WeChat on its launcher screen; tells the user when WeChat is not installed.
     */
    public static void openWechat(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        // The intent is null when the package is absent or has no launcher activity, and a toast
        // is shown instead of starting it.
        if (intent == null) {
            ToastUtils.showToastNoRepeat("未安装微信");
            return;
        }
        // Needed when context is not an activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
