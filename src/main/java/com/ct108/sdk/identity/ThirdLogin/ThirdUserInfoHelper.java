/*
 * Asks the SDK server, through IdentityManager, for the third-party profile of a login way and
 * passes the answer to one of several callback types. Each request first looks up the way's
 * partner app id in the configuration. The JSON Data object of a success becomes a ThirdUserInfo,
 * a plain map or just the user name. getThirdUserInfoFromThirdParty chains three steps: a fresh
 * third-party login, an account update with its result, and then obtainThirdUserInfo.
 */
package com.ct108.sdk.identity.ThirdLogin;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.bean.ThirdUserInfo;
import com.ct108.sdk.callback.GetThirdUserAccountCallback;
import com.ct108.sdk.callback.ObtainThirdUserInfoCallBack;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.MCallBack;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Third-party user information (nickname, sex, portrait) and the account a login way is bound
 * to, from the SDK server.
 */
public class ThirdUserInfoHelper {
    private static ThirdUserInfoHelper instance = new ThirdUserInfoHelper();

    public static ThirdUserInfoHelper getInstance() {
        return instance;
    }

    private ThirdUserInfoHelper() {
    }

    private static String appId(int loginWay) {
        ThirdLoginWay way = ThirdLoginHelper.getThirdLoginWayByID(loginWay);
        // Null when the way is not configured; the request is still made, with a null app id.
        return way == null ? null : way.getAppID();
    }

    static ThirdUserInfo parse(int loginWay, JSONObject data) {
        ThirdUserInfo info = new ThirdUserInfo();
        // The user type is set even when data is null, so a response without Data gives an info
        // that holds only the login way. Missing keys give empty strings, and Sex gives 0.
        info.setUserType(loginWay);
        if (data != null) {
            info.setOpenID(data.optString("OpenID"));
            info.setNickName(data.optString("NickName"));
            info.setSex(data.optInt("Sex"));
            info.setPortraitUrl(data.optString("Portrait"));
            info.setUserName(data.optString("UserName"));
        }
        return info;
    }

    /**
     * Shared by the two info reads: successes are parsed, failures pass the status and message on,
     * and a null callback drops the result.
     */
    private UserJsonResponse infoResponse(final int loginWay, final ObtainThirdUserInfoCallBack callBack) {
        return new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                if (callBack != null) {
                    callBack.onSuccess(parse(loginWay, response.optJSONObject("Data")));
                }
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                if (callBack != null) {
                    callBack.onFaile(statusCode, msg);
                }
            }
        };
    }

    /** The signed-in user's information at the login way. */
    public void obtainThirdUserInfo(int loginWay, ObtainThirdUserInfoCallBack callBack) {
        IdentityManager.getInstance().getThirdUserInfo(appId(loginWay), loginWay, infoResponse(loginWay, callBack));
    }

    /** Another user's information at the login way, without signing in. */
    public void getUserInfoByUserId(int loginWay, String userId, ObtainThirdUserInfoCallBack callBack) {
        IdentityManager.getInstance().getUserInfoWithoutLogin(loginWay, userId, infoResponse(loginWay, callBack));
    }

    public void getThirdUserInfo(int loginWay, final MCallBack callBack) {
        IdentityManager.getInstance().getThirdUserInfo(appId(loginWay), loginWay, new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                // Copies every field of Data as it is, so nested objects stay JSONObject values.
                // An absent Data gives an empty map, not null.
                HashMap<String, Object> map = new HashMap<String, Object>();
                JSONObject data = response.optJSONObject("Data");
                if (data != null) {
                    java.util.Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, data.opt(key));
                    }
                }
                // Status 0 marks success, while the failure path passes the server status with a
                // null map. Unlike the ThirdUserInfo variants, this callBack must not be null.
                callBack.onCompleted(0, response.optString("Message"), map);
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                callBack.onCompleted(statusCode, msg, null);
            }
        });
    }

    public void getThirdUserAccount(int loginWay, final GetThirdUserAccountCallback callBack) {
        IdentityManager.getInstance().getThirdUserAccount(loginWay, appId(loginWay), new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                JSONObject data = response.optJSONObject("Data");
                // A missing Data gives an empty user name rather than a failure.
                callBack.onSuccess(data == null ? "" : data.optString("UserName"));
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                callBack.onFaile(statusCode, msg);
            }
        });
    }

    /**
     * Authorizes again at the third party, sends the fresh authorization to the SDK server and
     * then reads the updated information.
     */
    public void getThirdUserInfoFromThirdParty(final int loginWay, final ObtainThirdUserInfoCallBack callBack) {
        // The login runs with the top-most context the SDK manager holds. If the way cannot be
        // created, onFailed fires at once.
        new ThirdLoginHelper(CT108SDKManager.getInstance().getTopContext(), loginWay).login(new ThirdLoginListener() {
            @Override
            public void onSucceed(HashMap<String, Object> data) {
                IdentityManager.getInstance().updateAccountInfo(data, new UserJsonResponse() {
                    @Override
                    public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                        obtainThirdUserInfo(loginWay, callBack);
                    }

                    @Override
                    public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                        // A failed update ends the chain, and the info read is not attempted.
                        callBack.onFaile(statusCode, msg);
                    }
                });
            }

            @Override
            public void onFailed(String errorInfo) {
                // Local codes: -1 for a failed third-party authorization, -4 for a cancel.
                callBack.onFaile(-1, errorInfo);
            }

            @Override
            public void onCancel() {
                callBack.onFaile(-4, "授权取消");
            }
        });
    }
}
