/*
 * Callback contract with one method, which receives a result code, a message and an optional data
 * map.
 */
package com.ct108.sdk.usercenter;

import java.util.HashMap;

/**
 * Receives the user centre's actions (Ct108UserSdk.init); the SDK reports its results through
 * TcyListenerWrapper instead.
 */
public interface ActionCallback {
    void onAction(int code, String msg, HashMap<String, Object> data);
}
