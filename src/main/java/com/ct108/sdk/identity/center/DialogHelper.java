/*
 * Opens user-center screens on the top activity reported by CT108SDKManager, identified by a mode
 * string and an optional parameter map. The work is posted to the UI thread and handed to
 * ReflectionHelper.OnExecuteUserActivity. The LoginByUserinfo overloads pack the account name, the
 * password and optionally an event type under fixed keys for the login-by-userinfo mode.
 */
package com.ct108.sdk.identity.center;

import android.app.Activity;
import android.util.Log;

import com.ct108.sdk.CT108SDKManager;
import com.uc108.mobile.basicexperience.EventType;

import java.util.HashMap;

public class DialogHelper {
    public static void showUserDialog(final String dialogMode) {
        // Passes a null map when the mode needs no parameters.
        showUserDialog(dialogMode, null);
    }

    public static void showUserDialog(final String dialogMode, final HashMap<String, Object> map) {
        // The cast means the top context must be an Activity. A null top context only logs and
        // returns, so nothing is shown.
        final Activity context = (Activity) CT108SDKManager.getInstance().getTopContext();
        if (context == null) {
            Log.d("Ct108UserSDK", "未初始化SDK");
            return;
        }

        // runOnUiThread runs the task at once when already on the UI thread and otherwise posts
        // it, so callers may use any thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReflectionHelper.OnExecuteUserActivity(context, dialogMode, map);
            }
        });
    }

    public static void LoginByUserinfo(String accountName, String password) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("UserName", accountName);
        map.put("Password", password);
        showUserDialog("DIALOG_USER_LOGINBYUSERINFO", map);
    }

    public static void LoginByUserinfo(String accountName, String password, EventType eventType) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("UserName", accountName);
        map.put("Password", password);
        // The only difference from the two-argument overload is this extra event_type entry.
        map.put("event_type", eventType);
        showUserDialog("DIALOG_USER_LOGINBYUSERINFO", map);
    }
}
