/*
 * Sends the toString text of requestData, encoded in the request's content encoding, the same
 * charset RequestManager names in the Content-Type header.
 */
package com.cymevo.m.cthttp.request;

import com.cymevo.m.cthttp.listener.BaseListener;

import java.io.UnsupportedEncodingException;

/**
 * A request whose body is a JSONObject or JSONArray (sent as its JSON text); T is what the
 * listener makes of the answer.
 */
public class JsonRequest<T> extends BaseRequest<Object, T> {

    public JsonRequest(String requestUrl, BaseListener<T> baseListener) {
        super(requestUrl, baseListener);
    }

    @Override
    public byte[] getBytesFromRequestData() {
        // No data means no body, even for a POST.
        if (requestData == null) {
            return null;
        }
        try {
            return requestData.toString().getBytes(getContentEncoding());
        } catch (UnsupportedEncodingException e) {
            // An unknown encoding name falls back to the platform default charset.
            return requestData.toString().getBytes();
        }
    }
}
