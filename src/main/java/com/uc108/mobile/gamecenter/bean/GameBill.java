/*
 * Gson-mapped record of one room's play: bill, game and room identifiers, the room owner, the
 * round count, three timestamps, and two lists with the per-player totals and the players. It has
 * only getters, so its values come from the JSON alone.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * A room's play (bill) of the current user: the game, the room, the rounds and the players' totals.
 */
public class GameBill implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each key matches either its capitalized or its lower-camel JSON spelling.
     */
    @SerializedName(value = "BillId", alternate = {"billId"})
    private String billId;
    @SerializedName(value = "AppCode", alternate = {"appCode"})
    private String appCode;
    @SerializedName(value = "GameName", alternate = {"gameName"})
    private String gameName;
    @SerializedName(value = "RoomNo", alternate = {"roomNo"})
    private String roomNo;
    /**
     * An int, the same type as ScoreListBean's userId, so the owner can be matched against the
     * score entries.
     */
    @SerializedName(value = "RoomOwnerId", alternate = {"roomOwnerId"})
    private int roomOwnerId;
    @SerializedName(value = "RoomType", alternate = {"roomType"})
    private int roomType;
    @SerializedName(value = "ColumnFlag", alternate = {"columnFlag"})
    private int columnFlag;
    /**
     * Counts and timestamps are primitives, so a missing key leaves them at 0.
     */
    @SerializedName(value = "GameRoundCount", alternate = {"gameRoundCount"})
    private int gameRoundCount;
    @SerializedName(value = "RoundStartTimestamp", alternate = {"roundStartTimestamp"})
    private long roundStartTimestamp;
    @SerializedName(value = "RoundEndTimestamp", alternate = {"roundEndTimestamp"})
    private long roundEndTimestamp;
    @SerializedName(value = "BillCreationTimestamp", alternate = {"billCreationTimestamp"})
    private long billCreationTimestamp;
    /**
     * Each player's total as a ScoreListBean, which sorts highest score first.
     */
    @SerializedName(value = "ScoreList", alternate = {"scoreList"})
    private List<ScoreListBean> scoreList;
    /**
     * Null when neither UserList nor userList is present.
     */
    @SerializedName(value = "UserList", alternate = {"userList"})
    private List<UserListBean> userList;

    public String getBillId() {
        return billId;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getGameName() {
        return gameName;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public int getRoomOwnerId() {
        return roomOwnerId;
    }

    public int getRoomType() {
        return roomType;
    }

    public int getColumnFlag() {
        return columnFlag;
    }

    public int getGameRoundCount() {
        return gameRoundCount;
    }

    public long getRoundStartTimestamp() {
        return roundStartTimestamp;
    }

    public long getRoundEndTimestamp() {
        return roundEndTimestamp;
    }

    public long getBillCreationTimestamp() {
        return billCreationTimestamp;
    }

    public List<ScoreListBean> getScoreList() {
        return scoreList;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }


}
