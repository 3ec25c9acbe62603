/*
 * Callback given an int result and a message once agreeing to an invite finishes.
 */
package com.ct108.tcysdk.listener;

public interface IAgreeToBeInvitedCallback {
    void onAgreeToBeInvited(int result, String message);
}
