/*
 * Keeps shared state for the signed-in user in one instance created at class load: a flag that
 * callers set and read, and the last known third-party bind list. obtainThirdBindInfo builds a
 * request entry for login ways 1 and 11 from ThirdLoginHelper and passes the entries to
 * obtainThirdBindInfoForApp. That method asks IdentityManager, parses Data into ThirdBindInfoBean
 * items and hands them to a callback. A success replaces the stored list and a failure only logs,
 * so getThirdBindInfos returns the previous result, which is empty before any success.
 */
package com.ct108.sdk.identity.logic;

import com.ct108.sdk.bean.ThirdBindInfoBean;
import com.ct108.sdk.callback.UserInfoVerifyCallBack;
import com.ct108.sdk.core.SDKLogger;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Which third-party accounts (QQ 1, WeChat 11) the signed-in user has bound, and whether the
 * current login came right after a registration.
 */
public class UserInfoVerifyHelper {
    /**
     * Created eagerly, so getInstance never returns null and every caller shares the same flag and
     * list.
     */
    private static UserInfoVerifyHelper instance = new UserInfoVerifyHelper();

    private boolean isLoginAfterRegister;
    /**
     * Starts empty rather than null, and each successful query swaps in a new list instead of
     * merging into this one.
     */
    private List<ThirdBindInfoBean> thirdBindInfos = new ArrayList<ThirdBindInfoBean>();

    public static UserInfoVerifyHelper getInstance() {
        return instance;
    }

    private UserInfoVerifyHelper() {
    }

    public void setIsLoginAfterRegister(boolean isLoginAfterRegister) {
        this.isLoginAfterRegister = isLoginAfterRegister;
    }

    public boolean isLoginAfterRegister() {
        return isLoginAfterRegister;
    }

    /** The bind state of the last query. */
    public List<ThirdBindInfoBean> getThirdBindInfos() {
        return thirdBindInfos;
    }

    /** Queries the bind state of the configured login ways (QQ and WeChat) and keeps it. */
    public void obtainThirdBindInfo() {
        List<JSONObject> ways = new ArrayList<JSONObject>();
        // A way that ThirdLoginHelper returns as null is skipped, so the request can hold two, one
        // or no entries; it is sent even when empty.
        for (int id : new int[]{1, 11}) {
            com.ct108.sdk.identity.ThirdLogin.ThirdLoginWay way =
                    com.ct108.sdk.identity.ThirdLogin.ThirdLoginHelper.getThirdLoginWayByID(id);
            if (way != null) {
                try {
                    // JSONObject.put declares JSONException, so a failing entry is only printed
                    // and that way is left out.
                    ways.add(new JSONObject().put("appid", way.getAppID()).put("id", id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        obtainThirdBindInfoForApp(ways, new UserInfoVerifyCallBack() {
            @Override
            public void onSuccess(List<ThirdBindInfoBean> list) {
                // The reference is replaced, so a list that a caller already got from
                // getThirdBindInfos keeps its old contents.
                thirdBindInfos = list;
            }

            @Override
            public void onFailed(int code, String message) {
                SDKLogger.warn("third bind info: " + code + " " + message);
            }
        });
    }

    /** ways: {"appid": partner app id, "id": login way id} each. */
    public void obtainThirdBindInfoForApp(List<JSONObject> ways, final UserInfoVerifyCallBack callBack) {
        IdentityManager.getInstance().obtainThirdBindInfo(ways, new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                List<ThirdBindInfoBean> list = new ArrayList<ThirdBindInfoBean>();
                JSONArray data = response.optJSONArray("Data");
                // A missing or non-array Data still gives an empty list reported as success, not a
                // failure.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than Data.
                    if (item == null) {
                        continue;
                    }
                    ThirdBindInfoBean bean = new ThirdBindInfoBean();
                    // optInt and optBoolean fall back to 0 and false when a key is missing, so a
                    // partial item still becomes a bean.
                    bean.setUserType(item.optInt("UserType"));
                    bean.setBindThirdAccount(item.optBoolean("IsBindThirdAccount"));
                    bean.setBindThisAppGroupThirdAccount(item.optBoolean("IsBindThisAppGroupThirdAccount"));
                    list.add(bean);
                }
                callBack.onSuccess(list);
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                callBack.onFailed(statusCode, msg);
            }
        });
    }
}
