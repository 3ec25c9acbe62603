/*
 * Callback after a request to change the user's sex, with a success flag and a message.
 */
package com.ct108.sdk.identity.listener;


/**
 * Result of a sex change.
 */
public interface OnModifySexListener {
    void onModifySexCompleted(boolean isSuccess, String msg);
}
