/*
 * Read-only hall entry that Gson fills from the capitalised keys UserID, UserName, Age, Sex,
 * Charm, Date and PortraitUrl. Any key missing from the answer leaves an int at 0 and a string
 * null.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import com.google.gson.annotations.SerializedName;

/** A local celebrity of the hall list (api/Star/GetHall). */
public class LocalCelebrity {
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
    /**
     * Date is kept as the raw string from the answer; nothing here parses it.
     */
    @SerializedName("Date")
    private String date;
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

    public String getDate() {
        return date;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
