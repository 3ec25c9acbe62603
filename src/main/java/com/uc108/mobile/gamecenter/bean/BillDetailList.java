/*
 * Gson-mapped bill detail: the total rounds text and a list of rounds. Each round holds its index
 * text, a replay URL and the players' scores.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The rounds of one game bill, each with its scores and, when recorded, its replay.
 */
public class BillDetailList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each field accepts the capitalized JSON key or its lower-camel alternate.
     */
    @SerializedName(value = "GameRoundTotalText", alternate = {"gameRoundTotalText"})
    public String gameRoundTotalText;

    @SerializedName(value = "Rows", alternate = {"rows"})
    private List<RowsBean> rows;

    /**
     * Null when the JSON has neither Rows nor rows, since Gson leaves absent fields unset.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName(value = "IndexText", alternate = {"indexText"})
        public String indexText;

        /**
         * Null for a round without a recorded replay.
         */
        @SerializedName(value = "ReplayUrl", alternate = {"replayUrl"})
        private String replayUrl;

        @SerializedName(value = "ScoreList", alternate = {"scoreList"})
        private List<ScoreListBean> scoreList;

        public String getReplayUrl() {
            return replayUrl;
        }

        /**
         * Uses the same ScoreListBean type as the bill totals, so a round's scores sort highest
         * first in the same way.
         */
        public List<ScoreListBean> getScoreList() {
            return scoreList;
        }
    }
}
