/*
 * Works like UserJsonRequest but sends a JSON array as the body. Headers and cookies are fetched
 * from RequestGlobalData when the request is built, a null array leaves the body unset, and the
 * answer is still read as a JSONObject.
 */
package com.ct108.sdk.core;

import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.request.JsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A request to the SDK servers whose body is a JSON array; headers and cookies as UserJsonRequest.
 */
public class UserJsonArrayRequest extends JsonRequest<JSONObject> {

    public UserJsonArrayRequest(String requestUrl, JSONArray requestData, BaseListener<JSONObject> listener) {
        super(requestUrl, listener);
        if (requestData != null) {
            setRequestData(requestData);
        }
        setContentType("application/json");
        setRequestHeaders(RequestGlobalData.getInstance().getUserHeadersMap());
        setCookiesList(RequestGlobalData.getInstance().getUserCookiesList());
    }
}
