/*
 * Gson-mapped game result for one user: id, score, win flag, message and a free extra string, with
 * plain accessors.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;

public class UserScore {

    @SerializedName("UserId")
    private int userId;

    @SerializedName("ResultMessage")
    private String resultMessage;

    private String extra;

    @SerializedName("WinFlag")
    private int winFlag;

    @SerializedName("Score")
    private long score;

    public int getUserId() {
        return userId;
    }

    public long getScore() {
        return score;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setWinFlag(int winFlag) {
        this.winFlag = winFlag;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getResultMessage() {
        // A null message is returned as an empty string, so callers can use it without a null
        // check.
        return resultMessage == null ? "" : resultMessage;
    }

    public int getWinFlag() {
        return winFlag;
    }

    public String getExtra() {
        return extra;
    }

}
