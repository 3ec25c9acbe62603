/*
 * Callback for phone-based requests, with a success flag, a message and the server's key-value
 * data.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

/**
 * Result of a phone binding or mobile-login request.
 */
public interface OnMobileLoginListener {
    void OnMobileCompleted(boolean isSuccess, String msg, HashMap<String, Object> data);
}
