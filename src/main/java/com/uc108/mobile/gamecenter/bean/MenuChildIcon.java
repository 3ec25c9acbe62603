/*
 * Gson-mapped menu entry with a display name, an icon URL and a function code, read only through
 * getters.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * An entry of a menu icon group.
 */
public class MenuChildIcon implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "Name", alternate = {"name"})
    private String name;
    @SerializedName(value = "IconUrl", alternate = {"iconUrl"})
    private String iconUrl;
    /**
     * A text code; null if neither FunctionCode nor functionCode is in the JSON.
     */
    @SerializedName(value = "FunctionCode", alternate = {"functionCode"})
    private String functionCode;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getFunctionCode() {
        return functionCode;
    }


}
