/*
 * Password saver that sends only the new password, so the request names no account; the username
 * serves only the saved-account update after success.
 */
package com.ct108.sdk.identity.logic;

import android.content.Context;

import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;

/**
 * Sets the signed-in user's password when the account has none of its own yet.
 */
public class PasswordWithoutVerify extends PasswordSaver {

    public PasswordWithoutVerify(Context context, String username, String password) {
        super(username, password);
    }

    @Override
    protected void send(UserJsonResponse response) {
        IdentityManager.getInstance().updatePasswordWithoutVerify(password, response);
    }
}
