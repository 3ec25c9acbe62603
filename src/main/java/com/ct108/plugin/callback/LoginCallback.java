/*
 * One callback that reports the sign-in outcome together with its message and extra key-value
 * data.
 */
package com.ct108.plugin.callback;

import java.util.Hashtable;

/**
 * Result of a channel sign-in: 0 ok, anything else failed.
 */
public interface LoginCallback {
    void OnActionResult(int loginResult, String msg, Hashtable<String, String> data);
}
