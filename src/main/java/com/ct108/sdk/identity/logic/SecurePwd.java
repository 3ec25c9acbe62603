/*
 * Sends the secure password to IdentityManager and turns its JSON-response callback into the two
 * methods of SecurePwdListener. The response body is never read, so success carries no data.
 */
package com.ct108.sdk.identity.logic;

import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

/**
 * Checks the account's secure (payment) password.
 */
public class SecurePwd {

    public interface SecurePwdListener {
        void onSuccess();

        void onFail(int resultcode, String msg);
    }

    public void checkSecurePwd(String securePwd, final SecurePwdListener listener) {
        IdentityManager.getInstance().checkSecurePwd(securePwd, new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                listener.onSuccess();
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                // The exception and JSON body are dropped here, so only the status code and
                // message reach the listener.
                listener.onFail(statusCode, msg);
            }
        });
    }
}
