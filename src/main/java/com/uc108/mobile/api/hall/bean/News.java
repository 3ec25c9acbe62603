/*
 * One news entry as Gson reads it, accepting each key in capitalised or camel-case form (and "ID"
 * or "ClassID" where given). Only id, title and className can be changed afterwards.
 */
package com.uc108.mobile.api.hall.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A game news item: its class (1 news, 2 play test, 3 strategy, 4 video, 6 data), its page or,
 * without one, the id the native detail screen loads.
 */
public class News implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id and classId are ints, so a key holding non-numeric text makes Gson fail the whole parse.
     */
    @SerializedName(value = "Id", alternate = {"ID", "id"})
    private int id;
    @SerializedName(value = "Title", alternate = {"title"})
    private String title;
    @SerializedName(value = "ClassName", alternate = {"className"})
    private String className;
    /**
     * Holds the class number listed above; it is 0 when absent.
     */
    @SerializedName(value = "ClassId", alternate = {"ClassID", "classId"})
    private int classId;
    @SerializedName(value = "Url", alternate = {"url"})
    private String url;
    @SerializedName(value = "PictureUrl", alternate = {"pictureUrl"})
    private String pictureUrl;
    /**
     * A missing count reads as 0.
     */
    @SerializedName(value = "ReadTimes", alternate = {"readTimes"})
    private int readTimes;
    /**
     * Kept as the server's text; no date parsing happens here.
     */
    @SerializedName(value = "CreateTime", alternate = {"createTime"})
    private String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getClassId() {
        return classId;
    }

    public String getUrl() {
        return url;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public String getCreateTime() {
        return createTime;
    }
}
