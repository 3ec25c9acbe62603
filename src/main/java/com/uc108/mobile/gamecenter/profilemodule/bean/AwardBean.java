/*
 * Read-only award entry that Gson fills from the keys Name and AwardType; with no setters, its
 * values come only from deserialisation.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import com.google.gson.annotations.SerializedName;

/** An award of a newcomer task (api/Task). */
public class AwardBean {
    @SerializedName("Name")
    private String name;
    @SerializedName("AwardType")
    private int awardType;

    public String getName() {
        return name;
    }

    public int getAwardType() {
        return awardType;
    }
}
