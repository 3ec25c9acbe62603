/*
 * Registration callback: success gives the new user name and password, and failure gives a code
 * and a message.
 */
package com.ct108.sdk.identity.listener;


/**
 * Result of a registration; onDestroy when the registering screen goes away.
 */
public interface RegisterCompleted {
    void onRegisterSucceed(String userName, String password);

    void onRegisterFailed(int resultCode, String message);

    void onDestroy();
}
