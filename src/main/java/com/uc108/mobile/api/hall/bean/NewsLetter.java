/*
 * Holds the card's data in public fields that Gson fills and callers may change freely; nothing
 * here validates the links.
 */
package com.uc108.mobile.api.hall.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The home page's newsletter card: an icon, a title, the lines that roll through the card, and the
 * page a tap opens.
 */
public class NewsLetter implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "NewsIconUrl", alternate = {"newsIconUrl"})
    public String newsIconUrl;
    @SerializedName(value = "NewsUrl", alternate = {"newsUrl"})
    public String newsUrl;
    @SerializedName(value = "NewsTitle", alternate = {"newsTitle"})
    public String newsTitle;
    /**
     * The list stays null, not empty, when neither key is present, so callers must check it before
     * iterating.
     */
    @SerializedName(value = "NewsContent", alternate = {"newsContetnList"})
    public List<String> newsContetnList;
}
