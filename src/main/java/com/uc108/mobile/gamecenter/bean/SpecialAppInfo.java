/*
 * Gson-mapped record of one game in a topic list, holding its package name and app type. Each
 * field reads from either the capitalised or the camel-case JSON key, and the class exposes only
 * getters.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A game in a topic.
 */
public class SpecialAppInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "GamePackageName", alternate = {"gamePackageName"})
    private String gamePackageName;
    @SerializedName(value = "AppType", alternate = {"appType"})
    private int appType;

    public String getGamePackageName() {
        return gamePackageName;
    }

    public int getAppType() {
        return appType;
    }


}
