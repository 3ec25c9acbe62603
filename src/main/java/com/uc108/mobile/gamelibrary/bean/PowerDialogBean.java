/*
 * Holds one dialog configuration that Gson fills from the SerializedName keys; none of those
 * fields has a setter, so they keep what was parsed. getDataTime has no annotation and is the only
 * field with a setter, so the caller stamps it after reading. Being Serializable lets the object
 * travel in an Intent or Bundle.
 */
package com.uc108.mobile.gamelibrary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 强弹窗配置: 按游戏标签或游戏包名匹配, 在登录或启动游戏前弹出. 按钮类型见 GameUtils.showGamePowerDialog.
 */
public class PowerDialogBean implements Serializable {
    /**
     * A key missing from the JSON leaves its field at the Java default: 0, false or null.
     */
    @SerializedName("ConfigId")
    private int configId;
    @SerializedName("DialogType")
    private int dialogType;
    @SerializedName("DialogTitle")
    private String dialogTitle;
    @SerializedName("DialogContent")
    private String dialogContent;
    @SerializedName("ConfirmBtnType")
    private int confirmBtnType;
    @SerializedName("ConfirmBtnText")
    private String confirmBtnText;
    @SerializedName("ConfirmBtnContent")
    private String confirmBtnContent;
    @SerializedName("CloseBtnType")
    private int closeBtnType;
    @SerializedName("CloseBtnText")
    private String closeBtnText;
    /**
     * Both match lists can be null when their key is absent, so check for null before iterating.
     */
    @SerializedName("GameTagList")
    private List<String> gameTagList;
    /**
     * The field name and key keep the spelling Packege, and renaming the key would stop Gson from
     * filling the list.
     */
    @SerializedName("GamePackegeNameList")
    private List<String> gamePackegeNameList;
    @SerializedName("IsForce")
    private boolean isForce;
    @SerializedName("ShowTimesType")
    private int showTimesType;
    /**
     * Stored as a long exactly as received; nothing in this class compares it with the current
     * time.
     */
    @SerializedName("EndTime")
    private long endTime;
    private long getDataTime;

    public int getConfigId() {
        return configId;
    }

    public int getDialogType() {
        return dialogType;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogContent() {
        return dialogContent;
    }

    public int getConfirmBtnType() {
        return confirmBtnType;
    }

    public String getConfirmBtnText() {
        return confirmBtnText;
    }

    public String getConfirmBtnContent() {
        return confirmBtnContent;
    }

    public int getCloseBtnType() {
        return closeBtnType;
    }

    public String getCloseBtnText() {
        return closeBtnText;
    }

    public List<String> getGameTagList() {
        return gameTagList;
    }

    public List<String> getGamePackegeNameList() {
        return gamePackegeNameList;
    }

    /**
     * The accessor is named isIsForce because the boolean field itself is called isForce.
     */
    public boolean isIsForce() {
        return isForce;
    }

    public int getShowTimesType() {
        return showTimesType;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getGetDataTime() {
        return getDataTime;
    }

    public void setGetDataTime(long getDataTime) {
        this.getDataTime = getDataTime;
    }

    @Override
    public String toString() {
        // Prints only the id, type, title and end time, leaving out the texts, lists and button
        // settings.
        return "PowerDialogBean{configId=" + configId + ", dialogType=" + dialogType + ", dialogTitle='"
                + dialogTitle + "', endTime=" + endTime + "}";
    }
}
