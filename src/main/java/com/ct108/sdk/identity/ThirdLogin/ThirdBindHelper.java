/*
 * Every bind or update first authorizes the user at the third party through a new
 * ThirdLoginHelper, then sends that authorization data to IdentityManager. The queries skip
 * authorization and go straight to IdentityManager with the login way's partner app id. Server
 * answers arrive as a UserJsonResponse and are turned into either the SDK's typed callbacks or
 * MCallBack's code, message and map. The only state is authInfo, the data of the last successful
 * authorization, which all bind and update calls on this instance share.
 */
package com.ct108.sdk.identity.ThirdLogin;

import android.content.Context;

import com.ct108.sdk.callback.BindThirdAccountCallBack;
import com.ct108.sdk.callback.IsBindThirdAccountCallBack;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.MCallBack;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binding a third-party account (QQ, WeChat) to the signed-in user, and the query whether one is
 * bound.
 */
public class ThirdBindHelper {
    /**
     * Passed to each ThirdLoginHelper so that the third-party authorization has a context to run
     * in.
     */
    private final Context context;
    /**
     * Set as soon as authorization succeeds, before the server answers, so it holds data even when
     * the bind or update itself fails.
     */
    private HashMap<String, Object> authInfo;

    public ThirdBindHelper(Context context) {
        this.context = context;
    }

    private static String appId(int loginWay) {
        // An unknown login way yields a null app id.
        ThirdLoginWay way = ThirdLoginHelper.getThirdLoginWayByID(loginWay);
        return way == null ? null : way.getAppID();
    }

    /** The bind state of the login way: the first entry of the answer's list. */
    private static JSONObject firstEntry(JSONObject response) {
        // Data may be a list, of which only the first entry counts, or a single object; an empty
        // list, or neither form, gives null.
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
                // No entry counts as not bound, so a missing Data never fails the call.
                callBack.onSuccess(entry != null && entry.optBoolean("IsBind"));
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                callBack.onFaile(statusCode, msg);
            }
        });
    }

    /**
     * Whether the login way is bound: code -1 with the entry when it is, 0 when it is not, the
     * failure code otherwise.
     */
    public void queryThirdAccountBindInfo(int loginWay, final MCallBack callBack) {
        IdentityManager.getInstance().queryThirdAccountBindInfo(appId(loginWay), loginWay, new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                JSONObject entry = firstEntry(response);
                // Every field of the entry is copied into the map, so callers can read IsBind and
                // any other field the server sends; with no entry the map is empty but not null.
                if (entry != null) {
                    java.util.Iterator<String> keys = entry.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, entry.opt(key));
                    }
                }
                boolean bound = entry != null && entry.optBoolean("IsBind");
                // The code carries the state: -1 bound and 0 not bound, each with its fixed text.
                // Failures pass on the server's or transport's code instead.
                callBack.onCompleted(bound ? -1 : 0, bound ? "已绑定" : "未绑定", map);
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                callBack.onCompleted(statusCode, msg, null);
            }
        });
    }

    /** The bind state of several login ways: the map holds "<way id>" -> bound (true/false). */
    public void queryThirdAccountBindInfos(int[] loginWays, final MCallBack callBack) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int loginWay : loginWays) {
            try {
                // Each way becomes an object with PartnerAppID and UserType. With a null app id,
                // org.json drops the PartnerAppID key, and a JSONException only skips that one
                // way.
                list.add(new JSONObject().put("PartnerAppID", appId(loginWay)).put("UserType", loginWay));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        IdentityManager.getInstance().queryThirdAccountBindInfos(list, new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                JSONArray data = response.optJSONArray("Data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject entry = data.optJSONObject(i);
                    if (entry != null) {
                        // Keys are the UserType as text, so a bound way 11 gives "11" mapped to
                        // true. A duplicate UserType keeps the last entry, and ways missing from
                        // the answer are simply absent.
                        map.put(String.valueOf(entry.optInt("UserType")), entry.optBoolean("IsBind"));
                    }
                }
                // Success always reports 0, even when Data is missing and the map is empty.
                callBack.onCompleted(0, response.optString("Message"), map);
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                callBack.onCompleted(statusCode, msg, null);
            }
        });
    }

    /** The third party's authorization data of the last bind or update, or null. */
    public Map<String, Object> getAuthInfo() {
        return authInfo;
    }

    /** Authorizes at the third party again and sends the fresh authorization to the SDK server. */
    public void updateAuthInfo(int loginWay, final MCallBack callBack) {
        authorizeThen(loginWay, callBack, false);
    }

    /** Authorizes at the third party, then binds that account; the callback gets 0 or the failure code. */
    public void bindThirdAccount(int loginWay, final MCallBack callBack) {
        authorizeThen(loginWay, callBack, true);
    }

    /**
     * Authorizes first and calls IdentityManager only on success, binding when bind is true and
     * updating otherwise. A failed authorization reports -1 with the error text, and a cancel
     * reports -4. A server success reports 0 with the server's message; a server failure reports
     * its own code.
     */
    private void authorizeThen(int loginWay, final MCallBack callBack, final boolean bind) {
        new ThirdLoginHelper(context, loginWay).login(new ThirdLoginListener() {
            @Override
            public void onSucceed(HashMap<String, Object> data) {
                authInfo = data;
                UserJsonResponse response = new UserJsonResponse() {
                    @Override
                    public void onSucceed(JSONObject json, BaseResponse baseResponse) {
                        callBack.onCompleted(0, json.optString("Message"), null);
                    }

                    @Override
                    public void onFailed(int statusCode, String msg, JSONObject json, Exception e, BaseResponse baseResponse) {
                        callBack.onCompleted(statusCode, msg, null);
                    }
                };
                if (bind) {
                    IdentityManager.getInstance().bindThirdAccountInfo(data, response);
                } else {
                    IdentityManager.getInstance().updateAccountInfo(data, response);
                }
            }

            @Override
            public void onFailed(String errorInfo) {
                callBack.onCompleted(-1, errorInfo, null);
            }

            @Override
            public void onCancel() {
                callBack.onCompleted(-4, "授权取消", null);
            }
        });
    }

    /** Authorizes at the third party, then binds that account to the signed-in user. */
    public void bindThirdAccount(final int loginWay, final BindThirdAccountCallBack callBack) {
        new ThirdLoginHelper(context, loginWay).login(new ThirdLoginListener() {
            @Override
            public void onSucceed(final HashMap<String, Object> data) {
                authInfo = data;
                IdentityManager.getInstance().bindThirdAccountInfo(data, new UserJsonResponse() {
                    @Override
                    public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                        // The server's Data object is the profile; without one an empty object is
                        // parsed, so the caller still gets a ThirdUserInfo.
                        JSONObject info = response.optJSONObject("Data");
                        if (info == null) {
                            info = new JSONObject();
                        }
                        // The OpenID from the authorization is filled in only when the server's
                        // profile has none.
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
                // These are the same -1 and -4 codes as in authorizeThen, so both bind variants
                // report authorization failures alike.
                callBack.onFaile(-1, errorInfo);
            }

            @Override
            public void onCancel() {
                callBack.onFaile(-4, "授权取消");
            }
        });
    }
}
