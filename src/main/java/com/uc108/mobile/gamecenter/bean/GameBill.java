package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * A room's play (bill) of the current user: the game, the room, the rounds and the players' totals.
 */
public class GameBill implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "BillId", alternate = {"billId"})
    private String billId;
    @SerializedName(value = "AppCode", alternate = {"appCode"})
    private String appCode;
    @SerializedName(value = "GameName", alternate = {"gameName"})
    private String gameName;
    @SerializedName(value = "RoomNo", alternate = {"roomNo"})
    private String roomNo;
    @SerializedName(value = "RoomOwnerId", alternate = {"roomOwnerId"})
    private int roomOwnerId;
    @SerializedName(value = "RoomType", alternate = {"roomType"})
    private int roomType;
    @SerializedName(value = "ColumnFlag", alternate = {"columnFlag"})
    private int columnFlag;
    @SerializedName(value = "GameRoundCount", alternate = {"gameRoundCount"})
    private int gameRoundCount;
    @SerializedName(value = "RoundStartTimestamp", alternate = {"roundStartTimestamp"})
    private long roundStartTimestamp;
    @SerializedName(value = "RoundEndTimestamp", alternate = {"roundEndTimestamp"})
    private long roundEndTimestamp;
    @SerializedName(value = "ScoreList", alternate = {"scoreList"})
    private List<ScoreListBean> scoreList;
    @SerializedName(value = "UserList", alternate = {"userList"})
    private List<UserListBean> userList;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public int getRoomOwnerId() {
        return roomOwnerId;
    }

    public void setRoomOwnerId(int roomOwnerId) {
        this.roomOwnerId = roomOwnerId;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getColumnFlag() {
        return columnFlag;
    }

    public void setColumnFlag(int columnFlag) {
        this.columnFlag = columnFlag;
    }

    public int getGameRoundCount() {
        return gameRoundCount;
    }

    public void setGameRoundCount(int gameRoundCount) {
        this.gameRoundCount = gameRoundCount;
    }

    public long getRoundStartTimestamp() {
        return roundStartTimestamp;
    }

    public void setRoundStartTimestamp(long roundStartTimestamp) {
        this.roundStartTimestamp = roundStartTimestamp;
    }

    public long getRoundEndTimestamp() {
        return roundEndTimestamp;
    }

    public void setRoundEndTimestamp(long roundEndTimestamp) {
        this.roundEndTimestamp = roundEndTimestamp;
    }

    public List<ScoreListBean> getScoreList() {
        return scoreList;
    }

    public void setScoreList(List<ScoreListBean> scoreList) {
        this.scoreList = scoreList;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }

    public void setUserList(List<UserListBean> userList) {
        this.userList = userList;
    }


}
