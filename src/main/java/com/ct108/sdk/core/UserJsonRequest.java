/*
 * Headers and cookies are fetched from RequestGlobalData when the request is built, not when it is
 * sent. A null body leaves the request data unset, and answers are read as a JSONObject.
 */
package com.ct108.sdk.core;

import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.request.JsonRequest;

import org.json.JSONObject;

/**
 * A JSON request to the SDK servers; it carries the SDK's common headers and the session's
 * cookies (RequestGlobalData).
 */
public class UserJsonRequest extends JsonRequest<JSONObject> {

    public UserJsonRequest(String requestUrl, JSONObject requestData, BaseListener<JSONObject> listener) {
        super(requestUrl, listener);
        if (requestData != null) {
            setRequestData(requestData);
        }
        setContentType("application/json");
        setRequestHeaders(RequestGlobalData.getInstance().getUserHeadersMap());
        setCookiesList(RequestGlobalData.getInstance().getUserCookiesList());
    }
}
