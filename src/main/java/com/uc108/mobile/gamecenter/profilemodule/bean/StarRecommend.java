/*
 * Read-only card entry that Gson fills from UserID, UserName, Age, Sex, Charm and PortraitUrl.
 * LocalStarActivity keeps these in card order, CardItemView draws one per card, and the user ID is
 * what a vanished card sends to the filter.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import com.google.gson.annotations.SerializedName;

/** A recommended user on the local star cards (api/Star/GetRecommend). */
public class StarRecommend {
    @SerializedName("UserID")
    private int userID;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("Age")
    private int age;
    @SerializedName("Sex")
    private int sex;
    @SerializedName("Charm")
    private int charm;
    @SerializedName("PortraitUrl")
    private String portraitUrl;

    public int getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public int getCharm() {
        return charm;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
