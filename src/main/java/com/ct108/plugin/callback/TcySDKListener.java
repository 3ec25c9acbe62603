/*
 * A single channel for every SDK outcome: the code tells the events apart, and data holds any
 * extra values.
 */
package com.ct108.plugin.callback;

import java.util.Hashtable;

/**
 * Receives the SDK's result codes (1 login ok, 2 login failed, 3 login cancelled, 5/6/7 exit,
 * 8/9 pay, 44/45 silent login, ...) through TcyListenerWrapper.
 */
public interface TcySDKListener {
    void onCallback(int code, String msg, Hashtable<String, String> data);
}
