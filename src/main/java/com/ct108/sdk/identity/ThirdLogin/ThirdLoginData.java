/*
 * Holds, in one process-wide instance, the last third-party authorization: the QQ access token and
 * open id, and the whole authorization map. It only keeps what callers set, and nothing here
 * clears it. The getter returns the same map object that was set, so changes made through either
 * reference are shared.
 */
package com.ct108.sdk.identity.ThirdLogin;

import java.util.HashMap;

/**
 * The data of the last third-party authorization.
 */
public class ThirdLoginData {
    private static ThirdLoginData instance = new ThirdLoginData();

    private String qqAccessToken;
    private String qqOpenID;
    private HashMap<String, Object> thirdLoginData;

    public static ThirdLoginData getInstance() {
        return instance;
    }

    private ThirdLoginData() {
    }

    public String getQqAccessToken() {
        return qqAccessToken;
    }

    public void setQqAccessToken(String qqAccessToken) {
        this.qqAccessToken = qqAccessToken;
    }

    public String getQqOpenID() {
        return qqOpenID;
    }

    public void setQqOpenID(String qqOpenID) {
        this.qqOpenID = qqOpenID;
    }

    public HashMap<String, Object> getThirdLoginData() {
        return thirdLoginData;
    }

    public void setThirdLoginData(HashMap<String, Object> thirdLoginData) {
        this.thirdLoginData = thirdLoginData;
    }
}
