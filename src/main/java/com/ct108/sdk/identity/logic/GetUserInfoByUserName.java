/*
 * Turns IdentityManager's lookup by name into an OnGetUserInfoListener result. The request is sent
 * from the constructor, so creating the object is the call, and the instance has nothing more to
 * use.
 */
package com.ct108.sdk.identity.logic;

import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.OnGetUserInfoListener;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks at once whether an account of this name exists: 0 with its data when it does, the
 * server's code when it does not, a negative code when the request failed.
 */
public class GetUserInfoByUserName {

    public GetUserInfoByUserName(String userName, final OnGetUserInfoListener listener) {
        IdentityManager.getInstance().getUserinfoByUsername(userName, new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                JSONObject data = response.optJSONObject("Data");
                // Copies each top-level Data field into the map with its JSON value unchanged, so
                // nested objects stay JSONObject; a missing Data gives an empty map, not null.
                if (data != null) {
                    java.util.Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, data.opt(key));
                    }
                }
                // Success always reports 0, with the response's Message or an empty string when
                // there is none.
                listener.OnGetUserInfoCompleted(0, response.optString("Message"), map);
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                // Failure passes null data, so a listener must check the map before reading it.
                listener.OnGetUserInfoCompleted(statusCode, msg, null);
            }
        });
    }
}
