/*
 * Callback for a user lookup, with a result code, a message and a raw data map.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

/**
 * Result of a user information query.
 */
public interface OnGetUserInfoListener {
    void OnGetUserInfoCompleted(int result, String msg, HashMap data);
}
