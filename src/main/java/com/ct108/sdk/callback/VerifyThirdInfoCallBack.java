/*
 * Success carries the validity flag; failure carries a code and message instead.
 */
package com.ct108.sdk.callback;


/**
 * Whether the third-party authorization of the login way is still valid.
 */
public interface VerifyThirdInfoCallBack {
    void onSuccess(boolean isValid);

    void onFaile(int code, String message);
}
