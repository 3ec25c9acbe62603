/*
 * Carries one user's entry with a give count, portrait, rank, name and ID. Gson reads and writes
 * it using the capitalized key on each field, and endCode and decodeJson convert whole lists.
 * Getters turn a null field into an empty string, except getMarkedName. headFrameUrl has no getter
 * and is read as a public field.
 */
package com.uc108.mobile.api.profile.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class GiftBean implements Serializable {
    @SerializedName("GiveNumber")
    private String giveNumber;
    @SerializedName("PortraitUrl")
    private String portraitUrl;
    @SerializedName("Rank")
    private String rank;
    @SerializedName("UserName")
    private String username;
    @SerializedName("MarkedName")
    private String markedName;
    @SerializedName("UserID")
    private String userID;
    @SerializedName("HeadFrameUrl")
    public String headFrameUrl;

    public GiftBean() {
    }
    /**
     * Parameter order is rank, username, portraitUrl, userID, giveNumber, unlike the shorter
     * constructors, which start with giveNumber. markedName and headFrameUrl stay null.
     */
    public GiftBean(String rank, String username,  String portraitUrl,String userID, String giveNumber) {
        this.rank = rank;
        this.username = username;
        this.portraitUrl = portraitUrl;
        this.userID = userID;
        this.giveNumber = giveNumber;
    }

    /**
     * 开心币自己
     * @param giveNumber
     * @param portraitUrl
     */
    public GiftBean(String giveNumber, String portraitUrl) {
        this.giveNumber = giveNumber;
        this.portraitUrl = portraitUrl;
    }

    public GiftBean(String giveNumber, String portraitUrl,String userId) {
        this.giveNumber = giveNumber;
        this.portraitUrl = portraitUrl;
        this.userID = userId;
    }

    public static String endCode(List<GiftBean> modelList) {
        return new Gson().toJson(modelList).toString();
    }
    /**
     * The TypeToken carries the List<GiftBean> element type, which a plain class literal can't
     * express. Gson returns null for null or empty input and throws JsonSyntaxException on
     * malformed text.
     */
    public static List<GiftBean> decodeJson(String jsonObject) {
        List<GiftBean> model = new Gson().fromJson(jsonObject,
                new TypeToken<List<GiftBean>>() {
                }.getType());
        return model;
    }

    public String getPortraitUrl() {
        return portraitUrl==null?"":portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getUserID() {
        return userID==null?"":userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getGiveNumber() {
        return giveNumber==null?"":giveNumber;
    }

    public void setGiveNumber(String giveNumber) {
        this.giveNumber = giveNumber;
    }

    public String getUsername() {
        return username==null?"":username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRank() {
        return rank==null?"":rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getMarkedName() {
        // Returns null when unset, unlike the other getters.
        return markedName;
    }

    public void setMarkedName(String markedName) {
        this.markedName = markedName;
    }
}
