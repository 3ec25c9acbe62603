/*
 * Asks IdentityManager for a picture code and turns the answer into a map for the MCallBack.
 * Status 0 with the map is success, -3 with a null map means Data or its Base64 text could not be
 * used, and any other failure passes the server status and message through.
 */
package com.ct108.sdk.identity.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.MCallBack;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Fetches the picture code a login must give after failed attempts: CodeID and the picture
 * (Base64 in Data.VerifyImage) as a Bitmap.
 */
public class VerifyImageHelper {

    public void getLoginVerifyImage(final MCallBack callBack) {
        IdentityManager.getInstance().getVerifyImage(new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                JSONObject data = response.optJSONObject("Data");
                // Without Data there is neither a code id nor a picture, so this counts as a parse
                // failure.
                if (data == null) {
                    callBack.onCompleted(-3, "数据解析失败", null);
                    return;
                }
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("CodeID", data.optString("CodeID"));
                try {
                    // Base64.decode throws IllegalArgumentException on malformed text, which is
                    // caught below. decodeByteArray returns null for bytes that are not an image,
                    // so VerifyImage can be null even on status 0.
                    byte[] bytes = Base64.decode(data.optString("VerifyImage"), Base64.DEFAULT);
                    map.put("VerifyImage", BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                } catch (IllegalArgumentException e) {
                    callBack.onCompleted(-3, "数据解析失败", null);
                    return;
                }
                callBack.onCompleted(0, "", map);
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                callBack.onCompleted(statusCode, msg, null);
            }
        });
    }
}
