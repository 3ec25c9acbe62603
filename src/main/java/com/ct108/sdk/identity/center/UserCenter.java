/*
 * Guards entry to the user-centre screens by asking the shared IdentityManager whether someone is
 * signed in.
 */
package com.ct108.sdk.identity.center;

import android.content.Context;
import android.widget.Toast;

import com.ct108.sdk.identity.IdentityManager;

/**
 * Gate of the user-centre screens: they need a signed-in user.
 */
public class UserCenter {

    public static boolean checkUserLogined(Context context) {
        if (IdentityManager.getInstance().getUserIdentity().isLogined()) {
            return true;
        }
        // A null context skips the toast but still returns false, so code without a screen can use
        // this as a plain check.
        if (context != null) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
