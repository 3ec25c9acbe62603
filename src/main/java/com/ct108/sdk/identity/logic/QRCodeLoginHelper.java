/*
 * Sends a QR-code login confirmation with the given user id and code through IdentityManager and
 * reports the outcome to an optional OnLoginCompletedListener. Set the listener before calling
 * login, because a listener set later may miss a fast reply.
 */
package com.ct108.sdk.identity.logic;

import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

/**
 * Confirms a login on another screen (a scanned QR code) for the signed-in user.
 */
public class QRCodeLoginHelper {
    /**
     * May be null: both callbacks check it, and the request is still sent without one.
     */
    private OnLoginCompletedListener listener;

    public void setLoginCompleted(OnLoginCompletedListener listener) {
        this.listener = listener;
    }

    public void login(int userId, String qrCode) {
        IdentityManager.getInstance().loginByQRCode(userId, qrCode, new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                if (listener != null) {
                    // Success reports code 0 with the server's Message and no data map.
                    listener.onLoginCompleted(0, response.optString("Message"), null);
                }
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                if (listener != null) {
                    listener.onLoginCompleted(statusCode, msg, null);
                }
            }
        });
    }
}
