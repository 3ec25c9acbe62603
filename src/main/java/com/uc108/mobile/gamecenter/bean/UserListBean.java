/*
 * Gson-mapped player of a game bill: numeric user id, nickname and portrait URL, each taken from a
 * capitalised or camel-case key and read only through getters.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A player of a game bill (a room's play).
 */
public class UserListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An absent user id key leaves this int at 0, not null.
     */
    @SerializedName(value = "UserId", alternate = {"userId"})
    private int userId;
    @SerializedName(value = "NickName", alternate = {"nickName"})
    private String nickName;
    @SerializedName(value = "PortraitUrl", alternate = {"portraitUrl"})
    private String portraitUrl;

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }


}
