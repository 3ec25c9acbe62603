// Stand-in for Chuanglan one-key login (com.chuanglan.shanyan_sdk): screen unit helpers.
package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;

public final class AbScreenUtils {
    private AbScreenUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
