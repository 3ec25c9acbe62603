/*
 * Parses a 2xx body as a JSONArray; text that is not an array throws JSONException, reported as
 * ERROR_PARSE.
 */
package com.cymevo.m.cthttp.listener;

import org.json.JSONArray;

/**
 * Reads the body as a JSON array.
 */
public class JsonArrayListener extends BaseListener<JSONArray> {

    public JsonArrayListener(Listener<JSONArray> listener) {
        super(listener);
    }

    @Override
    public JSONArray parseResponse(String responseContent) throws Exception {
        return new JSONArray(responseContent);
    }
}
