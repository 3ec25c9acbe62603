/*
 * Wraps the OneKeyLoginManager singleton for one-key phone login: initialising it, pre-fetching
 * phone info, opening the auth page and applying a UI theme. Each method forwards to the singleton
 * and relays the SDK's status code and result string to the caller's callback. initSDK is the
 * exception: it reduces the outcome to success or failure. The only state is inside the singleton,
 * since the helper itself keeps no fields.
 */
package com.ct108.sdk.ct108sdk_login_phone_auth;

import android.app.Application;
import android.content.Context;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

public class CtAuthHelper {

    /**
     * The context is ignored and nothing is stored, so any instance behaves the same.
     */
    public CtAuthHelper(Context context) {

    }

    public void initSDK(Application context, String appId, String appKey, CtAppInfoResultListener listener) {
        OneKeyLoginManager.getInstance().init(context, appId, appKey, new InitListener() {
            @Override
            public void getInitStatus(int cade, String result) {
                //1022 初始化成功
                if (cade == 1022) {
                    // Both branches pass null, so the listener learns only which branch ran, not
                    // the code or the result text. Any code other than 1022 counts as failure.
                    listener.onRequestSuccess(null);
                } else {
                    listener.onRequestFail(null);
                }
            }
        });
    }

    /**
     * isFinish and timeOut go to openLoginAuth unchanged. The open-page status and the later login
     * status are both delivered to the same listener object.
     */
    public void getPhoneToken(boolean isFinish, int timeOut, CtResultCallBack listener) {
        OneKeyLoginManager.getInstance().openLoginAuth(isFinish, timeOut, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                listener.getOpenLoginAuthStatus(code, result);
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                listener.getOneKeyLoginStatus(code, result);
            }
        });
    }

    public void requestPreLogin(CtResultListener listener) {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                // The code and result are relayed unchanged through getPreInitiaStatus.
                listener.getPreInitiaStatus(code, result);
            }
        });
    }

    public void setMobileThemeConfigs(CtMobileThemeConfigs ctMobileThemeConfigs) {
        // Reads the theme object's package-private builder directly, so the config holds whatever
        // setters have run on that object up to this call.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ctMobileThemeConfigs.builder.build());
    }
}
