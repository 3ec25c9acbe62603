/*
 * The plugin's exit dialog ends in confirm, cancel, or another event that says whether the user
 * was logged out and carries a message and data.
 */
package com.ct108.plugin.callback;

import java.util.Hashtable;

/**
 * Answer of a plugin's exit dialog.
 */
public interface LogoutCallback {
    void onConfirm();

    void onCancel();

    void onOtherEvent(boolean isLogouted, String message, Hashtable<String, String> result);
}
