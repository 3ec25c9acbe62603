/*
 * Wraps the HTTP library's StringRequest with the content type fixed as form-encoded. URL and
 * listener handling stay with the superclass.
 */
package com.ct108.sdk.payment;

import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.request.StringRequest;

import org.json.JSONObject;

/**
 * A form-encoded (name=value&...) request to the pay servers, answered with JSON.
 */
public class UrlEncodingRequest extends StringRequest<JSONObject> {

    public UrlEncodingRequest(String requestUrl, BaseListener<JSONObject> listener) {
        super(requestUrl, listener);
        setContentType("application/x-www-form-urlencoded");
    }
}
