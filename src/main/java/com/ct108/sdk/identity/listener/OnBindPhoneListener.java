/*
 * Callback reporting whether binding a phone succeeded, with a message.
 */
package com.ct108.sdk.identity.listener;


/**
 * Result of binding a phone.
 */
public interface OnBindPhoneListener {
    void onBindPhoneCompleted(boolean isSuccess, String msg);
}
