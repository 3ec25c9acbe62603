/*
 * Thin wrappers that pass straight to Toast.makeText, one for text and one for a string resource.
 * The caller still has to call show.
 */
package com.ct108.sdk.identity.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * The SDK's toasts.
 */
public class Ct108Toast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
