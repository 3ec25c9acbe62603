/*
 * Parses a 2xx body as a JSONObject; text that is not an object throws JSONException, reported as
 * ERROR_PARSE.
 */
package com.cymevo.m.cthttp.listener;

import org.json.JSONObject;

/**
 * Reads the body as one JSON object.
 */
public class JsonListener extends BaseListener<JSONObject> {

    /**
     * No Listener here: results are seen only by overriding onSuccess and onError.
     */
    public JsonListener() {
        super();
    }

    public JsonListener(Listener<JSONObject> listener) {
        super(listener);
    }

    @Override
    public JSONObject parseResponse(String responseContent) throws Exception {
        return new JSONObject(responseContent);
    }
}
