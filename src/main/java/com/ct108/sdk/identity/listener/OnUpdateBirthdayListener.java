/*
 * Callback after a birthday change request, with a success flag, a message and the returned data.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

/**
 * Result of a birthday change.
 */
public interface OnUpdateBirthdayListener {
    void onUpdateBirthdayCompleted(boolean isSuccess, String msg, HashMap<String, Object> data);
}
