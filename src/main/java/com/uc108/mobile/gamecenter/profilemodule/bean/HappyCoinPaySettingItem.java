/*
 * Recharge choice that Gson fills from Money, Number and IconUrl; the one-argument constructor is
 * the only other way to set a value.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import com.google.gson.annotations.SerializedName;

/** One happy-coin recharge choice (api/androidCharge/getSettings); a default one has only the money. */
public class HappyCoinPaySettingItem {
    @SerializedName("Money")
    private int money;
    @SerializedName("Number")
    private int number;
    @SerializedName("IconUrl")
    private String iconUrl;

    /**
     * Built by hand like this, number stays 0 and iconUrl null, so a view of a default item must
     * cope with both.
     */
    public HappyCoinPaySettingItem(int money) {
        this.money = money;
    }

    public int getMoney() {
        return money;
    }

    public int getNumber() {
        return number;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
