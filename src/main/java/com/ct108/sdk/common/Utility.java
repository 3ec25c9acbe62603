/*
 * Builds a dialog in a theme that is looked up by name at run time, so a style called
 * Ct108DialogTheme must exist in the app's resources.
 */
package com.ct108.sdk.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;

/**
 * UI helpers of the SDK's dialogs.
 */
public class Utility {

    /** A full-window dialog of the SDK's theme (Ct108DialogTheme) showing the view. */
    public static Dialog createAlertDialog(Context context, View view) {
        int styleId = PackageUtilsInCommon.getIdByName(context, "style", "Ct108DialogTheme");
        Dialog dialog = new Dialog(context, styleId);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // Zero decor padding and a MATCH_PARENT width and height let the content fill the
            // whole window instead of the theme's dialog size.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        // Touches outside the content do not dismiss it; whether the back key cancels it is left
        // unchanged here.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
