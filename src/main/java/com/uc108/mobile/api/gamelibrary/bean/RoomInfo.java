/*
 * Models one game room table as Gson maps it from the keys named in @SerializedName, with plain
 * accessors for room, game and seat data. The watch part, the WatchFlag value and optional
 * WatchInfo counts, feeds canWatch, which decides whether a spectator may still join the table.
 */
package com.uc108.mobile.api.gamelibrary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 房间信息实体类
 */
public class RoomInfo implements Serializable {
    @SerializedName("Source")
    private int source;

    // 1 表示支持列表，否则都默认不支持列表,仅限同屏游戏
    @SerializedName("RoomType")
    private int roomType;

    // 房间id
    @SerializedName("RoomNo")
    private int roomNo;

    // 游戏id
    @SerializedName("GameId")
    private int gameId;

    // 游戏的缩写，例如 GamePao2Kuai
    @SerializedName("GameCode")
    private String gameCode;

    // 游戏名称
    @SerializedName("GameName")
    private String gameName;

    // 进入打牌界面的时候需要额外传给游戏中心
    @SerializedName("TableNo")
    private String tableNo;

    // 桌子最大座位数
    @SerializedName("MaxNum")
    private int maxNum;

    // 当前桌子人数
    @SerializedName("CurrNum")
    private int currNum;

    // 1 初始化 2 游戏中
    @SerializedName("Status")
    private int status;

    /*
        观战逻辑
     */

    // 该房间是否支持观战功能  1: 支持观战， 其他值都视为不支持观战
    @SerializedName("WatchFlag")
    public int supportWatch;

    /**
     * Optional; when absent, canWatch treats spectator capacity as unlimited.
     */
    @SerializedName("WatchInfo")
    public WatchInfo watchInfo;

    public void setSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    /**
     * Only the exact value 1 counts; 0, any other value, or a missing key, which leaves the int at
     * 0, means no watching.
     */
    public boolean isSupportWatch() {
        return supportWatch == 1;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getRoomType() {
        return roomType;
    }

    public int getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(int roomNo) {
        this.roomNo = roomNo;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public int getCurrNum() {
        return currNum;
    }

    public void setCurrNum(int currNum) {
        this.currNum = currNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 判断桌子是否还允许观战  该条件可作为是否进入观战房间的筛选条件。
     * 观战最大人数为0时视为不限制。
     * @return true 表示桌子还可进入观战，
     *          false 表示桌子已满员不可进入
     */
    public boolean canWatch() {
        // Stays false unless the room supports watching at all.
        boolean result = false;
        if (isSupportWatch()) {
            if (watchInfo != null) {
                // maxNum 0 means no limit, so currNum 5 with maxNum 0 is allowed, while currNum 3
                // with maxNum 3 is full and returns false.
                if (watchInfo.currNum < watchInfo.maxNum || watchInfo.maxNum == 0) {
                    result = true;
                }
            } else {
                result = true;
            }

        }
        return result;
    }

    /**
     * Spectator counts only, separate from the table's player currNum and maxNum above.
     */
    class WatchInfo implements Serializable {
        // 当前观战人数
        @SerializedName("CurrNum")
        public int currNum;
        // 允许观战的最大人数
        @SerializedName("MaxNum")
        public int maxNum;
    }
}
