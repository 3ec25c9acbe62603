/*
 * Callback reporting whether unbinding the phone succeeded, with a message.
 */
package com.ct108.sdk.identity.listener;


/**
 * Result of unbinding the phone.
 */
public interface OnUnBindPhoneListener {
    void onUnBindPhoneCompleted(boolean isSuccess, String msg);
}
