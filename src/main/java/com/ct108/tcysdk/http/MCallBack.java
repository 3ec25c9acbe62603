/*
 * Callback that receives a numeric result, a message and named result values.
 */
package com.ct108.tcysdk.http;

import java.util.HashMap;

public interface MCallBack {
    void onCompleted(int result, String msg, HashMap<String, Object> data);
}
