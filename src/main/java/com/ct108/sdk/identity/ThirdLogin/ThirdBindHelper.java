package com.ct108.sdk.identity.ThirdLogin;

import android.content.Context;

import com.ct108.sdk.callback.BindThirdAccountCallBack;
import com.ct108.sdk.callback.IsBindThirdAccountCallBack;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.MCallBack;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Binding a third-party account (QQ, WeChat) to the signed-in user, and the query whether one is
 * bound.
 */
public class ThirdBindHelper {
    private final Context context;

    public ThirdBindHelper(Context context) {
        this.context = context;
    }

    private static String appId(int loginWay) {
        ThirdLoginWay way = ThirdLoginHelper.getThirdLoginWayByID(loginWay);
        return way == null ? null : way.getAppID();
    }

    /** The bind state of the login way: the first entry of the answer's list. */
    private static JSONObject firstEntry(JSONObject response) {
        JSONArray list = response.optJSONArray("Data");
        if (list != null) {
            return list.optJSONObject(0);
        }
        return response.optJSONObject("Data");
    }

    public void isBindThirdAccount(int loginWay, final IsBindThirdAccountCallBack callBack) {
        IdentityManager.getInstance().queryThirdAccountBindInfo(appId(loginWay), loginWay, new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                JSONObject entry = firstEntry(response);
                callBack.onSuccess(entry != null && entry.optBoolean("IsBind"));
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                callBack.onFaile(statusCode, msg);
            }
        });
    }

    public void queryThirdAccountBindInfo(int loginWay, final MCallBack callBack) {
        IdentityManager.getInstance().queryThirdAccountBindInfo(appId(loginWay), loginWay, new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                JSONObject entry = firstEntry(response);
                if (entry != null) {
                    java.util.Iterator<String> keys = entry.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, entry.opt(key));
                    }
                }
                callBack.onCompleted(0, response.optString("Message"), map);
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                callBack.onCompleted(statusCode, msg, null);
            }
        });
    }

    /** Authorizes at the third party, then binds that account to the signed-in user. */
    public void bindThirdAccount(final int loginWay, final BindThirdAccountCallBack callBack) {
        new ThirdLoginHelper(context, loginWay).login(new ThirdLoginListener() {
            @Override
            public void onSucceed(final HashMap<String, Object> data) {
                IdentityManager.getInstance().bindThirdAccountInfo(data, new UserJsonResponse() {
                    @Override
                    public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                        JSONObject info = response.optJSONObject("Data");
                        if (info == null) {
                            info = new JSONObject();
                        }
                        if (!info.has("OpenID") && data.get("OpenID") != null) {
                            try {
                                info.put("OpenID", data.get("OpenID").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        callBack.onSuccess(ThirdUserInfoHelper.parse(loginWay, info));
                    }

                    @Override
                    public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                        callBack.onFaile(statusCode, msg);
                    }
                });
            }

            @Override
            public void onFailed(String errorInfo) {
                callBack.onFaile(-1, errorInfo);
            }

            @Override
            public void onCancel() {
                callBack.onFaile(-4, "授权取消");
            }
        });
    }
}
