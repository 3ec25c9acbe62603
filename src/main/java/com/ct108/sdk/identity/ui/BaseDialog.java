/*
 * Gives subclasses shared plumbing. dialogString from the opener decides whether a back button
 * shows, and views are found by resource name through PackageUtilsInCommon. A non-cancelable
 * loading dialog is built lazily by showLoading and discarded by hideLoading, so each show after a
 * hide inflates a new one. Subclasses must implement close.
 */
package com.ct108.sdk.identity.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;

/**
 * Base of the SDK's user-centre dialogs: the context, the mode of the dialog that opened this one
 * (dialogString, for the back button), a loading indicator and lookup of views by name.
 */
public abstract class BaseDialog {
    protected Context context;
    protected String dialogString;
    /**
     * Null before the first showLoading and after every hideLoading.
     */
    private Dialog loadingDialog;

    public BaseDialog(Context context, String dialogString) {
        this.context = context;
        this.dialogString = dialogString;
    }

    /** A back button leads to the dialog this one was opened from, so it shows only then. */
    protected boolean needBackButton() {
        return dialogString != null && dialogString.length() > 0;
    }

    protected View findViewByName(View layout, String name) {
        // The id is resolved from the resource name at run time, using the context given to the
        // constructor.
        return layout.findViewById(PackageUtilsInCommon.getIdByName(context, "id", name));
    }

    protected void showLoading() {
        if (loadingDialog == null) {
            int styleId = PackageUtilsInCommon.getIdByName(context, "style", "Ct108DialogTheme");
            View view = LayoutInflater.from(context).inflate(
                    PackageUtilsInCommon.getIdByName(context, "layout", "ct108_common_progressbar"), null);
            loadingDialog = new Dialog(context, styleId);
            loadingDialog.setContentView(view);
            // Not cancelable, so the back key cannot dismiss it; since the field is private, only
            // hideLoading does.
            loadingDialog.setCancelable(false);
        }
        try {
            // show can throw when the context's window is gone, for example a finished activity;
            // the exception is printed and the call returns normally.
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog = null;
        }
    }

    public abstract void close();
}
