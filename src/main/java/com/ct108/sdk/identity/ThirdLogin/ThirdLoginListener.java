/*
 * Callbacks a ThirdLoginMethod reports to; ThirdLoginHelper also calls onFailed itself when a way
 * cannot be created.
 */
package com.ct108.sdk.identity.ThirdLogin;

import java.util.HashMap;

/**
 * Outcome of a third-party authorization (QQ, WeChat): the OAuth data, a failure text, or a cancel.
 */
public interface ThirdLoginListener {
    void onSucceed(HashMap<String, Object> data);

    void onFailed(String errorInfo);

    void onCancel();
}
