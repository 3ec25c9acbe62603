/*
 * Password saver whose request also carries the account's user id, which setUserID supplies before
 * Save.
 */
package com.ct108.sdk.identity.logic;

import android.content.Context;

import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;

/**
 * Resets a forgotten password from the device the account was registered on.
 */
public class PasswordByHardInfo extends PasswordSaver {
    private String userId;

    public PasswordByHardInfo(Context context, String username, String password) {
        super(username, password);
    }

    /**
     * Call this before Save, because send passes userId unchanged, which is null if it was never
     * set.
     */
    public void setUserID(String userId) {
        this.userId = userId;
    }

    @Override
    protected void send(UserJsonResponse response) {
        IdentityManager.getInstance().updatePasswordByHardInfo(username, password, userId, response);
    }
}
