/*
 * Callback for the outcome of one SDK request, carrying a status, a message and a key-value data
 * map.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

/**
 * Result of an SDK request: status 0 ok, else the failure code.
 */
public interface MCallBack {
    void onCompleted(int status, String msg, HashMap<String, Object> data);
}
