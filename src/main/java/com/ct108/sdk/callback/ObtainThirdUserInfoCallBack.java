/*
 * Delivers either the parsed third-party profile, or a failure code with its message text.
 */
package com.ct108.sdk.callback;

import com.ct108.sdk.bean.ThirdUserInfo;

/**
 * The third-party user information (nickname, portrait, ...) of a login way.
 */
public interface ObtainThirdUserInfoCallBack {
    void onSuccess(ThirdUserInfo thirdUserInfo);

    void onFaile(int code, String msg);
}
