/*
 * Two-stage callback, request started and then a success flag with a message; PasswordSaver drives
 * both.
 */
package com.ct108.sdk.identity.listener;


/**
 * Progress of saving a password.
 */
public interface OnSetPasswordListener {
    void onRequestStartSavePwd();

    void onSavePwdCompleted(boolean isSuccess, String msg);
}
