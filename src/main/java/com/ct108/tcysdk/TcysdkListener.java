/*
 * One-method listener for SDK events: a code, a message and an optional data map.
 */
package com.ct108.tcysdk;

import java.util.HashMap;

/**
 * Receives the SDK's events; codes as TcysdkListenerWrapper hands them on.
 */
public interface TcysdkListener {
    void onCallback(int code, String msg, HashMap<String, Object> data);
}
