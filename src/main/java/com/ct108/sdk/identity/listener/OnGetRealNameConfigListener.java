/*
 * Single callback telling a waiting screen that it may now show itself.
 */
package com.ct108.sdk.identity.listener;


/**
 * Called when the real-name configuration lets the screen go on.
 */
public interface OnGetRealNameConfigListener {
    void onShow();
}
