/*
 * Password saver for the SMS path: setUserID, setMobile and setCode fill the fields that send
 * passes along with the new password, so all three belong before Save.
 */
package com.ct108.sdk.identity.logic;

import android.content.Context;

import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;

/**
 * Resets or changes a password with an SMS code sent to the bound phone.
 */
public class PasswordByMobile extends PasswordSaver {
    private String userId;
    private String name;
    private String mobile;
    private String code;

    public PasswordByMobile(Context context, String username, String password) {
        super(username, password);
        // Starts equal to the constructor's username; setUsername can replace it.
        this.name = username;
    }

    public void setUserID(String userId) {
        this.userId = userId;
    }

    public void setUsername(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected void send(UserJsonResponse response) {
        // The username is not part of this request, but PasswordSaver still uses it after success
        // to update the saved account.
        IdentityManager.getInstance().updatePasswordByMobile(password, mobile, userId, code, response);
    }
}
