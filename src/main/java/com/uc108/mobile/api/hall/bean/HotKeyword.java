/*
 * Mutable keyword counter: the setters let local search counts be built up, and Gson writes them
 * as "Title" and "ClickNum" but also reads the lower-case keys.
 */
package com.uc108.mobile.api.hall.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A search keyword and how often it was searched: the server's hot words, or the local search
 * counts that are uploaded.
 */
public class HotKeyword implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "Title", alternate = {"title"})
    private String title;
    /**
     * A missing count reads as 0.
     */
    @SerializedName(value = "ClickNum", alternate = {"clickNum"})
    private int clickNum;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }
}
