/*
 * One page of bills read by Gson: a total count and this page's GameBill rows.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * A page of the current user's game bills.
 */
public class GameBillList implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "Total", alternate = {"total"})
    private int total;
    /**
     * Null when the JSON has no Rows or rows key.
     */
    @SerializedName(value = "Rows", alternate = {"rows"})
    private List<GameBill> rows;

    public int getTotal() {
        return total;
    }

    public List<GameBill> getRows() {
        return rows;
    }


}
