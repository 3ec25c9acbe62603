/*
 * Helpers for blank spacer views, for screen size in pixels from Utils.displayMetrics, and for a
 * view's width or height before or after measuring.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视图与屏幕尺寸
 */
public class AndroidViewUtils {

    /**
     * 一个高heightDp、宽占满的空白视图，用作列表头尾的间隔
     */
    public static View getBaseView(Context context, int heightDp) {
        View view = new View(context);
        // Height is converted from dp by PxUtils.dip2px; width fills the parent.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PxUtils.dip2px(heightDp)));
        return view;
    }

    public static int getPhoneWidth() {
        return Utils.displayMetrics().widthPixels;
    }

    public static int getPhoneHeight() {
        return Utils.displayMetrics().heightPixels;
    }

    /**
     * 视图的宽度：已测量时取测量宽度，否则取布局参数中的固定宽度，都没有时返回0
     */
    public static int getViewWidth(View view) {
        if (view == null) {
            return 0;
        }
        if (view.getMeasuredWidth() > 0) {
            return view.getMeasuredWidth();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a positive fixed width counts: MATCH_PARENT (-1) and WRAP_CONTENT (-2) give 0, as
        // does an unmeasured view with no params.
        return params != null && params.width > 0 ? params.width : 0;
    }

    public static int getViewHeight(View view) {
        if (view == null) {
            return 0;
        }
        if (view.getMeasuredHeight() > 0) {
            return view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Same rule as getViewWidth, applied to height.
        return params != null && params.height > 0 ? params.height : 0;
    }
}
