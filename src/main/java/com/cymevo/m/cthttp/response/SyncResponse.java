/*
 * Thin wrapper so that sendSyncRequest always returns an object.
 */
package com.cymevo.m.cthttp.response;

/**
 * Result of RequestManager.sendSyncRequest; the BaseResponse is null when no HTTP answer came
 * (no connection, time-out, bad URL).
 */
public class SyncResponse {

    private BaseResponse baseResponse;

    public SyncResponse(BaseResponse baseResponse) {
        this.baseResponse = baseResponse;
    }

    /**
     * Check for null first; 4xx and 5xx answers still arrive as a non-null response.
     */
    public BaseResponse getBaseResponse() {
        return baseResponse;
    }
}
