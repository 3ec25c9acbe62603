/*
 * Both outcomes deliver the service's raw result as a map of named values.
 */
package com.ct108.sdk.ct108sdk_login_phone_auth;

import java.util.Map;

/**
 * Result of setting up the one-key phone login service.
 */
public interface CtAppInfoResultListener {
    void onRequestSuccess(Map<String, Object> result);

    void onRequestFail(Map<String, Object> result);
}
