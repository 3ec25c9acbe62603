/*
 * Each outcome arrives as a status code and a result text: first for opening the page, then for
 * the login.
 */
package com.ct108.sdk.ct108sdk_login_phone_auth;

/**
 * The carrier's authorization page: its opening status, then the login outcome (the token).
 */
public interface CtResultCallBack {
    void getOpenLoginAuthStatus(int code, String result);

    void getOneKeyLoginStatus(int code, String result);
}
