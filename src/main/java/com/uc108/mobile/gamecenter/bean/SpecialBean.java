/*
 * Gson-mapped topic: header text, image URL, creation date string and the list of SpecialAppInfo
 * games, each read from a capitalised or camel-case key. The class has getters only. A field whose
 * key is absent from the JSON stays null, so callers check the game list before iterating it.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * A topic: its header and its games.
 */
public class SpecialBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "Title", alternate = {"title"})
    private String title;
    @SerializedName(value = "SubTitle", alternate = {"subTitle"})
    private String subTitle;
    @SerializedName(value = "ImgUrl", alternate = {"imgUrl"})
    private String imgUrl;
    @SerializedName(value = "CreateDate", alternate = {"createDate"})
    private String createDate;
    /**
     * This is the list Gson builds from the JSON array. getSpecialAppInfoList hands out this same
     * instance, so a change made through it is seen by every holder of the bean.
     */
    @SerializedName(value = "SpecialAppInfoList", alternate = {"specialAppInfoList"})
    private List<SpecialAppInfo> specialAppInfoList;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public List<SpecialAppInfo> getSpecialAppInfoList() {
        return specialAppInfoList;
    }


}
