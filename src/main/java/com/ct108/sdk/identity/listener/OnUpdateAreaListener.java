/*
 * Callback after an area change request, with a success flag, a message and the returned data.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

/**
 * Result of an area change.
 */
public interface OnUpdateAreaListener {
    void onUpdateAreaCompleted(boolean isSuccess, String msg, HashMap<String, Object> data);
}
