/*
 * Success brings the bound account's profile; failure brings a code and a message.
 */
package com.ct108.sdk.callback;

import com.ct108.sdk.bean.ThirdUserInfo;

/**
 * Result of binding a third-party account to the signed-in user.
 */
public interface BindThirdAccountCallBack {
    void onSuccess(ThirdUserInfo thirdUserInfo);

    void onFaile(int code, String message);
}
