/*
 * Holds one game's start count as Gson reads it: the JSON keys ID and StartNum fill the two
 * fields, which have getters only.
 */
package com.uc108.mobile.gamelibrary.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏的开局数量, 游戏库接口的 AppStartNumList 的一项
 */
public class GamePlay {
    @SerializedName("ID")
    private int id;

    @SerializedName("StartNum")
    private int startNum;

    public int getId() {
        return id;
    }

    public int getStartNum() {
        return startNum;
    }
}
