/*
 * Receives each countdown tick's remaining seconds and display text, then one finish call.
 */
package com.ct108.sdk.identity.listener;


/**
 * Ticks of an SMS code countdown, then its end.
 */
public interface OnCountdownListener {
    void onCount(int seconds, String text);

    void onCountDownFinished();
}
