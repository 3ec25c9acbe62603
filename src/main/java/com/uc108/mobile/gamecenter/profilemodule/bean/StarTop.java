/*
 * Read-only ranking entry that Gson fills from UserID, UserName, Age, Sex, Rank, AddCharm and
 * PortraitUrl; it has no setters.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import com.google.gson.annotations.SerializedName;

/** One place of the local star ranking (api/Star/GetTop). */
public class StarTop {
    @SerializedName("UserID")
    private int userID;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("Age")
    private int age;
    @SerializedName("Sex")
    private int sex;
    /**
     * The rank is taken from the answer as given; nothing here sorts entries or checks that ranks
     * are unique.
     */
    @SerializedName("Rank")
    private int rank;
    /**
     * AddCharm is read into its own field, separate from any total charm.
     */
    @SerializedName("AddCharm")
    private int addCharm;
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

    public int getRank() {
        return rank;
    }

    public int getAddCharm() {
        return addCharm;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
