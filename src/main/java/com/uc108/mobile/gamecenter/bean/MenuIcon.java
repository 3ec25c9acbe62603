/*
 * Gson-mapped menu position holding its code, numeric position, display name and the child icons
 * shown there. It is Serializable so an instance can be written with Java serialization.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MenuIcon implements Serializable {

    @SerializedName("PositionCode")
    private String positionCode;

    @SerializedName("Position")
    private int position;

    @SerializedName("PositionName")
    private String postionName;

    @SerializedName("IconList")
    private List<MenuChildIcon> iconList;



    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }

    public String getPositionCode() {
        return positionCode;
    }

    public int getPostion() {
        return position;
    }

    public void setPostion(int postion) {
        this.position = postion;
    }

    public String getPostionName() {
        return postionName;
    }

    public void setPostionName(String postionName) {
        // A null name is stored as an empty string. The getter can still return null if this
        // setter was never called, or if Gson filled the field by reflection.
        this.postionName = postionName == null ? "" : postionName;
    }

    public List<MenuChildIcon> getIconList() {
        return iconList;
    }

    public void setIconList(List<MenuChildIcon> iconList) {
        this.iconList = iconList;
    }

}
