/*
 * Turns the transport's two callbacks into the two abstract ones that subclasses implement, so
 * every SDK request reports through onSucceed or onFailed with a status code and a message that
 * can be shown.
 */
package com.ct108.sdk.core;

import com.ct108.sdk.R;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

/**
 * Reads the SDK server's answer {"StatusCode":0,"Message":"...","Data":{...}}: StatusCode 0 goes
 * to onSucceed, any other code to onFailed with the server's message; a network or parse error
 * goes to onFailed with the error code and the "request failed" text.
 */
public abstract class UserJsonResponse implements BaseListener.Listener<JSONObject> {

    @Override
    public void onSuccess(JSONObject response, BaseResponse baseResponse) {
        // A missing body is reported as -3 with the parse-exception text.
        if (response == null) {
            onFailed(-3, StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), null, null, baseResponse);
            return;
        }
        // An answer without StatusCode also reads as -3 and so fails. For example,
        // {"StatusCode":7} goes to onFailed with 7 and the request-failed text, because its
        // Message is empty.
        int statusCode = response.optInt("StatusCode", -3);
        if (statusCode == 0) {
            onSucceed(response, baseResponse);
        } else {
            String message = response.optString("Message", "");
            if (message.length() == 0) {
                message = StringUtil.getString(R.string.REQUEST_FAILED);
            }
            onFailed(statusCode, message, response, null, baseResponse);
        }
    }

    @Override
    public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
        // Transport errors carry the exception but no parsed body.
        onFailed(errorCode, StringUtil.getString(R.string.REQUEST_FAILED), null, e, baseResponse);
    }

    public abstract void onSucceed(JSONObject response, BaseResponse baseResponse);

    public abstract void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse);
}
