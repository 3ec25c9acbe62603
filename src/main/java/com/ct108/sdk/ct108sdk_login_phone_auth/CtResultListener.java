/*
 * Reports the pre-fetch outcome as a code and a result text.
 */
package com.ct108.sdk.ct108sdk_login_phone_auth;

/**
 * Result of fetching the phone number ahead of the one-key login.
 */
public interface CtResultListener {
    void getPreInitiaStatus(int code, String result);
}
