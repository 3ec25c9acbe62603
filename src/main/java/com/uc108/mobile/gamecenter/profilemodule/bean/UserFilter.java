/*
 * Mutable pair of a user ID and a type, serialised as FilterUserId and Type. LocalStarActivity
 * builds one for each card that leaves, with the type set to the vanish type the card panel
 * reports.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import com.google.gson.annotations.SerializedName;

/** A user the local star cards should no longer show (api/Star/Filter). */
public class UserFilter {
    @SerializedName("FilterUserId")
    private int filterUserId;
    @SerializedName("Type")
    private int type;

    public int getFilterUserId() {
        return filterUserId;
    }

    public void setFilterUserId(int filterUserId) {
        this.filterUserId = filterUserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
