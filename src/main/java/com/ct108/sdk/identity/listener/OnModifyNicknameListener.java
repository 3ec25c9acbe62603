/*
 * Callback after a nickname change request, with a result code, a message and the returned data.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

/**
 * Result of a nickname change: 0 ok.
 */
public interface OnModifyNicknameListener {
    void onModifyNicknameCompleted(int result, String msg, HashMap<String, Object> data);
}
