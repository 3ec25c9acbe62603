/*
 * Converts between dp and pixels using the display density of
 * CtGlobalDataCenter.applicationContext, which must be set.
 */
package com.uc108.gamecenter.commonutils.utils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

/**
 * dp与px换算
 */
public class PxUtils {

    public static int dip2px(float dpValue) {
        final float scale = CtGlobalDataCenter.applicationContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value for positive inputs, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(float pxValue) {
        final float scale = CtGlobalDataCenter.applicationContext.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
