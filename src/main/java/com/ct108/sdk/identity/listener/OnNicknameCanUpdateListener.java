/*
 * Callback answering whether the nickname may be changed, with a result code, a message and the
 * returned data.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

/**
 * Whether the nickname may be changed.
 */
public interface OnNicknameCanUpdateListener {
    void onModifyNickinameCompleted(int result, String msg, HashMap<String, Object> data);
}
