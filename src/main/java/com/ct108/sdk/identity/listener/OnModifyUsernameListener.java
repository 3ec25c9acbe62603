/*
 * Callback after a user name change request, with a success flag and a message.
 */
package com.ct108.sdk.identity.listener;


/**
 * Result of a user name change.
 */
public interface OnModifyUsernameListener {
    void onModifyUsernameCompleted(boolean isSuccess, String msg);
}
