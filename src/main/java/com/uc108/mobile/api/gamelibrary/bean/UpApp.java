/*
 * Both values are kept as raw strings: info still has to be parsed as JSON, and minVersion is not
 * turned into a number here.
 */
package com.uc108.mobile.api.gamelibrary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 进入房间需要的游戏信息: Info 是游戏的JSON, MinVersion 是房间要求的最低游戏版本
 */
public class UpApp implements Serializable {
    @SerializedName("Info")
    private String info;

    @SerializedName("MinVersion")
    private String minVersion;

    public String getInfo() {
        return info;
    }

    public String getMinVersion() {
        return minVersion;
    }
}
