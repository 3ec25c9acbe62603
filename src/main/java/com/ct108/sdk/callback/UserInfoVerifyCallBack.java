/*
 * Success carries one bind-state bean per login way; failure carries a code and a message.
 */
package com.ct108.sdk.callback;

import com.ct108.sdk.bean.ThirdBindInfoBean;

import java.util.List;

/**
 * Which third-party accounts the signed-in user has bound.
 */
public interface UserInfoVerifyCallBack {
    void onSuccess(List<ThirdBindInfoBean> list);

    void onFailed(int code, String message);
}
