/*
 * Callback pair for one request: one method gets the parsed JSON answer, the other gets an int
 * result code and a message when the request fails.
 */
package com.uc108.mobile.gamecenter.profilemodule.listener;

import org.json.JSONObject;

/** Hears a profile request that answers with a JSON object. */
public interface DataGetListener {
    void onDataGetSuccess(JSONObject response);

    void onDataGetError(int result, String message);
}
