/*
 * Three nested parts of one server reply, each read from its own capitalised key.
 */
package com.uc108.mobile.api.gamelibrary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户所在房间的信息, 由接口的 Data 解析而来: 房间, 进入房间需要的游戏, 大厅更新
 */
public class AllRoomInfo implements Serializable {
    /**
     * Each part stays null when the reply lacks its key, so check it before use.
     */
    @SerializedName("RoomInfo")
    private RoomInfo roomInfo;

    @SerializedName("UpApp")
    private UpApp upApp;

    @SerializedName("UpHall")
    private UpHall upHall;

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public UpApp getUpApp() {
        return upApp;
    }

    public UpHall getUpHall() {
        return upHall;
    }
}
