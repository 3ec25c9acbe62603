/*
 * Callback for a login attempt; the QR-code confirmation in this package always passes a null data
 * map.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

/**
 * Result of a login: code 0 ok, else the failure code; data holds the user.
 */
public interface OnLoginCompletedListener {
    void onLoginCompleted(int code, String msg, HashMap<String, Object> data);
}
