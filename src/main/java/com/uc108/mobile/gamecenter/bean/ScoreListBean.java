/*
 * Gson-mapped score entry with a user id, a score and a win flag. It is comparable, so sorting a
 * list of them puts higher scores first.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One player's score in a game bill or one round of it; sorted by score, highest first.
 */
public class ScoreListBean implements Serializable, Comparable<ScoreListBean> {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "UserId", alternate = {"userId"})
    private int userId;
    @SerializedName(value = "Score", alternate = {"score"})
    private int score;
    /**
     * Stays 0 when neither WinFlag nor winFlag is present.
     */
    @SerializedName(value = "WinFlag", alternate = {"winFlag"})
    private int winFlag;

    public int getUserId() {
        return userId;
    }

    public int getScore() {
        return score;
    }

    public int getWinFlag() {
        return winFlag;
    }

    /**
     * Reverse order: a score of 50 against 30 gives -1, so 50 sorts first, and equal scores give
     * 0, so Collections.sort, being stable, keeps their input order. It compares with < and ==
     * rather than subtracting, which avoids int overflow for extreme scores.
     */
    @Override
    public int compareTo(ScoreListBean another) {
        return another.score < score ? -1 : (another.score == score ? 0 : 1);
    }
}
