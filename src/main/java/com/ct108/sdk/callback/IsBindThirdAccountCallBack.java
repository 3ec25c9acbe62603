/*
 * Success carries the bind flag; failure carries a code and message instead.
 */
package com.ct108.sdk.callback;


/**
 * Whether the signed-in user has a third-party account of the login way bound.
 */
public interface IsBindThirdAccountCallBack {
    void onSuccess(boolean isBind);

    void onFaile(int code, String message);
}
