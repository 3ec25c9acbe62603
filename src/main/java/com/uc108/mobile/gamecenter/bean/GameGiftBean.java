/*
 * Gson-mapped gift pack with a name, content text and a details URL. Each value is read from
 * either key spelling and exposed only through getters.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A game's gift pack as the game detail lists it.
 */
public class GameGiftBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "PackageName", alternate = {"packageName"})
    private String packageName;
    @SerializedName(value = "PackageContent", alternate = {"packageContent"})
    private String packageContent;
    /**
     * Null when neither DetailsUrl nor detailsUrl is present.
     */
    @SerializedName(value = "DetailsUrl", alternate = {"detailsUrl"})
    private String detailsUrl;

    public String getPackageName() {
        return packageName;
    }

    public String getPackageContent() {
        return packageContent;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }


}
