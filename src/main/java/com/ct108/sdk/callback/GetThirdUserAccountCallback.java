/*
 * Delivers either the bound account's user name, or a failure code with its message.
 */
package com.ct108.sdk.callback;


/**
 * The user name of the account a third-party login way is bound to.
 */
public interface GetThirdUserAccountCallback {
    void onSuccess(String userName);

    void onFaile(int code, String message);
}
