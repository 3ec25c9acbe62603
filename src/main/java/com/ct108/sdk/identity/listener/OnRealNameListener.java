/*
 * Callback after real-name details are submitted, with a result code, a message and the data the
 * server returned.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

/**
 * Result of the real-name (ID card) registration: 0 ok.
 */
public interface OnRealNameListener {
    void onRealNameCompleted(int result, String msg, HashMap<String, Object> data);
}
