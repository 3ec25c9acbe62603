/*
 * Recharge choice that Gson fills from Money, TongbaoNumber and IconUrl, or that is built by hand
 * through one of two constructors.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One tongbao recharge choice (api/charge/getSettings); the no-argument one is the custom-amount
 * entry shown last.
 */
public class TongbaoPaySettingItem {
    @SerializedName("Money")
    private int money;
    @SerializedName("TongbaoNumber")
    private int tongbaoNumber;
    @SerializedName("IconUrl")
    private String iconUrl;

    /**
     * Leaves money and tongbaoNumber at 0 and iconUrl null.
     */
    public TongbaoPaySettingItem() {
    }

    /**
     * The two-value constructor sets no icon, so iconUrl stays null.
     */
    public TongbaoPaySettingItem(int money, int tongbaoNumber) {
        this.money = money;
        this.tongbaoNumber = tongbaoNumber;
    }

    public int getMoney() {
        return money;
    }

    public int getTongbaoNumber() {
        return tongbaoNumber;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
