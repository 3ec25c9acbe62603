/*
 * Holds one game tag as Gson reads it: the keys Id and TagName fill an int and a string, exposed
 * through getters only. Serializable lets tags go into Intent extras.
 */
package com.uc108.mobile.gamelibrary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 游戏标签(分类), 游戏库接口的 ClassicTcyTagList / OpenRoomTcyTagList 的一项
 */
public class TcyTag implements Serializable {
    @SerializedName("Id")
    private int id;

    @SerializedName("TagName")
    private String tagName;

    public int getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }
}
