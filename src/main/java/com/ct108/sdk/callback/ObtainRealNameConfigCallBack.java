/*
 * Delivers either the scene's configuration object, or a failure code with its message.
 */
package com.ct108.sdk.callback;

import com.ct108.bean.RealNameConfigInfo;

/**
 * The real-name configuration of a scene.
 */
public interface ObtainRealNameConfigCallBack {
    void onSuccess(RealNameConfigInfo realNameConfigInfo);

    void onFailed(int code, String message);
}
