/*
 * Sends the string as it is, encoded in the request's content encoding, which RequestManager also
 * names in the Content-Type header.
 */
package com.cymevo.m.cthttp.request;

import com.cymevo.m.cthttp.listener.BaseListener;

import java.io.UnsupportedEncodingException;

/**
 * A request whose body is a ready-made string, such as a form-encoded one.
 */
public class StringRequest<T> extends BaseRequest<String, T> {

    public StringRequest(String requestUrl, BaseListener<T> baseListener) {
        super(requestUrl, baseListener);
    }

    @Override
    public byte[] getBytesFromRequestData() {
        // null sends no body.
        if (requestData == null) {
            return null;
        }
        try {
            return requestData.getBytes(getContentEncoding());
        } catch (UnsupportedEncodingException e) {
            // The platform default charset is used when the encoding name is unknown.
            return requestData.getBytes();
        }
    }
}
