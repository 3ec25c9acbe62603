/*
 * Template for password requests: a subclass supplies only send, and Save wraps it with the
 * listener calls and the local follow-up. On success the new password is written into the matching
 * saved account and the signed-in identity is flagged as modified. On failure only the listener is
 * told. The listener is optional and must be set before Save to hear the start.
 */
package com.ct108.sdk.identity.logic;

import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.OnSetPasswordListener;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import org.json.JSONObject;

/**
 * What the password changes share: the listener, and after a change the saved account gets the
 * new password.
 */
abstract class PasswordSaver {
    protected final String username;
    protected final String password;
    protected OnSetPasswordListener listener;

    PasswordSaver(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void setOnSetPasswordListener(OnSetPasswordListener listener) {
        this.listener = listener;
    }

    /**
     * onRequestStartSavePwd fires before send, so the listener sees the start even if the reply
     * arrives at once.
     */
    public void Save() {
        if (listener != null) {
            listener.onRequestStartSavePwd();
        }
        send(new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                // Matches saved accounts by exact name and updates only the first match. An
                // account not saved on this device, or a null username, skips this step but still
                // counts as success.
                for (UserInfo saved : UserApi.getUserInfos()) {
                    if (username != null && username.equals(saved.getName())) {
                        saved.setPassword(password);
                        Ct108UserUtils.setUserNameAndPassword(saved);
                        break;
                    }
                }
                // Set on every success, whichever subclass sent the request.
                IdentityManager.getInstance().getUserIdentity().setPasswordIsModified(true);
                if (listener != null) {
                    listener.onSavePwdCompleted(true, "密码修改成功");
                }
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                if (listener != null) {
                    listener.onSavePwdCompleted(false, msg);
                }
            }
        });
    }

    /**
     * Must start the request and pass it the given response; Save's callbacks, including the
     * saved-account update, run only if it does.
     */
    protected abstract void send(UserJsonResponse response);
}
