/*
 * Completion callback carrying only a success flag and a message, no data.
 */
package com.ct108.tcysdk.listener;

public interface OnActionListener {
    void onActionCompleted(boolean isSucc, String msg);
}
