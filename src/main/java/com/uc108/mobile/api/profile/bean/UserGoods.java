/*
 * Wealth counts are kept as doubles so decimals survive. Gson reads each field from either key
 * spelling, and only number can change after parsing.
 */
package com.uc108.mobile.api.profile.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * How many of one kind of goods the user holds (goodsType 1 flowers, 2 tongbao, 3 happy coins,
 * 4 other wealth), and how many of them may be given away.
 */
public class UserGoods implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "Code", alternate = {"code"})
    private String code;
    /**
     * A missing GoodsType reads as 0, which is none of the kinds listed.
     */
    @SerializedName(value = "GoodsType", alternate = {"goodsType"})
    private int goodsType;
    @SerializedName(value = "Number", alternate = {"number"})
    private double number;
    @SerializedName(value = "DonateNumber", alternate = {"donateNumber"})
    private double donateNumber;

    public String getCode() {
        return code;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public double getNumber() {
        return number;
    }

    /** The count as the server sends it in an update, a decimal string. */
    public void setNumber(String number) {
        // Parses the text: "12.5" gives 12.5, null throws NullPointerException, and non-numeric
        // text throws NumberFormatException. donateNumber is left as it was.
        this.number = Double.parseDouble(number);
    }

    public double getDonateNumber() {
        return donateNumber;
    }
}
