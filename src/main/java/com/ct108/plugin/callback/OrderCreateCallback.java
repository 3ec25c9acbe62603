/*
 * One callback that receives the order creation code, a failure message and the order's properties
 * as string pairs.
 */
package com.ct108.plugin.callback;

import java.util.Hashtable;

/**
 * Result of creating a channel order: 0 created (properties hold the order), else failed.
 */
public interface OrderCreateCallback {
    void OnCreateResult(int result, String failedMsg, Hashtable<String, String> strProperties);
}
