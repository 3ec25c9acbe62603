/*
 * Callback for one LBS server request, carrying the error number, a message and the reply fields
 * as a map.
 */
package com.uc108.mobile.lbs.http;

import java.util.HashMap;

/**
 * Result of an LBS server call: errno 0 on success, -1002 request failed, -1003 unreadable reply.
 */
public interface MCallBack {

    void onCompleted(int errno, String message, HashMap<String, Object> data);
}
