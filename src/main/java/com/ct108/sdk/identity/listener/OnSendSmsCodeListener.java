/*
 * Three-stage callback for an SMS code request: before sending, when the request starts, and the
 * final outcome.
 */
package com.ct108.sdk.identity.listener;


/**
 * Progress of sending an SMS code; sendSmsState is the failure code.
 */
public interface OnSendSmsCodeListener {
    void onBerforSendSms();

    void onRequestStartSendSms();

    void onSendSmsCodeCompleted(boolean isSuccess, String msg, int sendSmsState);
}
