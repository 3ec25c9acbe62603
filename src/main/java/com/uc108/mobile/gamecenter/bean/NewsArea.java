/*
 * Gson-mapped pair of an int id and a name, with getters only.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A game's news area (the id its news list is read by).
 */
public class NewsArea implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 when the key is missing, which looks the same as a real id of 0.
     */
    @SerializedName(value = "Id", alternate = {"id"})
    private int id;
    @SerializedName(value = "Name", alternate = {"name"})
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }


}
