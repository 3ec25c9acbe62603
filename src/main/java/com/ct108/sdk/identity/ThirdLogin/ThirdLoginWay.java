/*
 * An immutable entry of the third-login configuration, built by
 * ThirdLoginHelper.getThirdLoginWayByID. The class name and app id are null when the configuration
 * entry lacks them.
 */
package com.ct108.sdk.identity.ThirdLogin;

/**
 * One third-party login way: its id (1 QQ, 11 WeChat), the ThirdLoginMethod class that does it
 * and the partner app id.
 */
public class ThirdLoginWay {
    private final int id;
    private final String methodClassName;
    private final String appID;

    public ThirdLoginWay(int id, String methodClassName, String appID) {
        this.id = id;
        this.methodClassName = methodClassName;
        this.appID = appID;
    }

    public int getId() {
        return id;
    }

    public String getMethodClassName() {
        return methodClassName;
    }

    public String getAppID() {
        return appID;
    }
}
