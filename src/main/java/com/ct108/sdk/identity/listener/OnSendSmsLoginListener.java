/*
 * Has the same three stages as the plain SMS code listener, but the final call returns the
 * server's data map instead of a state code.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

/**
 * Progress of sending a login SMS code; the result carries the server's data.
 */
public interface OnSendSmsLoginListener {
    void onBerforSendSms();

    void onRequestStartSendSms();

    void onSendSmsCodeCompleted(boolean isSuccess, String msg, HashMap<String, Object> data);
}
