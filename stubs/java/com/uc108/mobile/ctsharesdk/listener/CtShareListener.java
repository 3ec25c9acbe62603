// Stand-in for the maker's share library (com.uc108.mobile.ctsharesdk): told how a share ended.
package com.uc108.mobile.ctsharesdk.listener;

import java.util.HashMap;

public interface CtShareListener {
    void onError(int errorCode, String msg);

    void onComplete(int errorCode, HashMap<String, Object> data);

    void onCancel();
}
