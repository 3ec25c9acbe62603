/*
 * Shows or hides the soft keyboard for a view, or for an activity's focused view; the context
 * overload finds a view and hands it to the view overload.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示与隐藏
 */
public class AndroidInputBoard {

    public static void showInputMethod(View view) {
        if (view == null) {
            return;
        }
        // The view is focused first because the keyboard serves the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void dismissInputMethod(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏Activity当前焦点所在控件的软键盘
     */
    public static void dismissInputMethod(Context context) {
        // Other contexts have no window to search, so nothing happens.
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view is used, since hiding needs only the window's
            // token.
            focus = ((Activity) context).getWindow().getDecorView();
        }
        dismissInputMethod(focus);
    }
}
