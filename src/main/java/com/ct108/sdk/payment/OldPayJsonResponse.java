/*
 * Nothing in the body is checked here, so an error answer still arrives at onSucceed, and
 * subclasses must read its status themselves. For a transport error the exception is dropped; only
 * its code goes on, with the shared REQUEST_FAILED text.
 */
package com.ct108.sdk.payment;

import com.ct108.sdk.R;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

/**
 * Answer of the pay proxy's order pages (createtrade.aspx, ...): the whole JSON goes to
 * onSucceed, the pay method reads its "data" object; a network error goes to onFailed.
 */
public abstract class OldPayJsonResponse implements BaseListener.Listener<JSONObject> {

    @Override
    public void onSuccess(JSONObject response, BaseResponse baseResponse) {
        onSucceed(response, baseResponse);
    }

    @Override
    public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
        onFailed(errorCode, StringUtil.getString(R.string.REQUEST_FAILED));
    }

    public abstract void onSucceed(JSONObject response, BaseResponse baseResponse);

    public abstract void onFailed(int statusCode, String error);
}
