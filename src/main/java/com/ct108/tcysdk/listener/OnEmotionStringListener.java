/*
 * Receives the SpannableString built by EmotionPresenter, which calls it through
 * Tcysdk.runOnUiThread.
 */
package com.ct108.tcysdk.listener;

import android.text.SpannableString;

public interface OnEmotionStringListener {
    void onEmotionStringLoaded(SpannableString spString);
}
