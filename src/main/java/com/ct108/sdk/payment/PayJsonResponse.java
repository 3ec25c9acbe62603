/*
 * Turns the HTTP listener into a data-or-error pair, so callers see only the Data object or a code
 * with a message, never the raw answer or the exception.
 */
package com.ct108.sdk.payment;

import com.ct108.sdk.R;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

/**
 * Answer of the pay proxy's api/... services {"Code":0,"Message":"...","Data":{...}}: code 0
 * hands the Data object (null when absent) to onSucceed, any other code or a network error goes
 * to onFailure.
 */
public abstract class PayJsonResponse implements BaseListener.Listener<JSONObject> {

    @Override
    public void onSuccess(JSONObject response, BaseResponse baseResponse) {
        // Code wins over StatusCode, and with neither the code is -1, a failure. Example:
        // {"StatusCode":0,"Data":{...}} succeeds, while {"Code":3} fails with code 3 and the
        // REQUEST_FAILED text because Message is missing.
        int code = response.has("Code") ? response.optInt("Code", -1) : response.optInt("StatusCode", -1);
        if (code == 0) {
            onSucceed(response.optJSONObject("Data"));
        } else {
            onFailure(code, response.optString("Message", StringUtil.getString(R.string.REQUEST_FAILED)));
        }
    }

    @Override
    public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
        // The exception is dropped; only the library's error code and the generic text reach
        // onFailure.
        onFailure(errorCode, StringUtil.getString(R.string.REQUEST_FAILED));
    }

    public abstract void onSucceed(JSONObject data);

    public abstract void onFailure(int statusCode, String error);
}
