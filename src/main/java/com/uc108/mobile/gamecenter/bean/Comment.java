/*
 * Gson-mapped comment carrying author details, text, time and a list of replies of the same type.
 * A thread is therefore a tree of Comment objects. Every field has a getter and a setter, so
 * comments can also be built or edited in code.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * A comment (or a reply to one) on a game or news item, as the comment server lists it.
 */
public class Comment implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every key is read from either its capitalized or its lower-camel spelling.
     */
    @SerializedName(value = "Id", alternate = {"id"})
    private String id;
    /**
     * Stays 0 when the JSON has no UserId or userId key.
     */
    @SerializedName(value = "UserId", alternate = {"userId"})
    private int userId;
    @SerializedName(value = "UserName", alternate = {"userName"})
    private String userName;
    @SerializedName(value = "HeadImg", alternate = {"headImg"})
    private String headImg;
    @SerializedName(value = "HeadFrameUrl", alternate = {"headFrameUrl"})
    private String headFrameUrl;
    @SerializedName(value = "Area", alternate = {"area"})
    private String area;
    @SerializedName(value = "Content", alternate = {"content"})
    private String content;
    /**
     * Stored as a long; stays 0 when the key is absent.
     */
    @SerializedName(value = "Time", alternate = {"time"})
    private long time;
    /**
     * Replies are Comment objects with their own listReply, so nesting can go deeper than one
     * level. Null when the key is absent.
     */
    @SerializedName(value = "ListReply", alternate = {"listReply"})
    private List<Comment> listReply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeadFrameUrl() {
        return headFrameUrl;
    }

    public void setHeadFrameUrl(String headFrameUrl) {
        this.headFrameUrl = headFrameUrl;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<Comment> getListReply() {
        return listReply;
    }

    public void setListReply(List<Comment> listReply) {
        this.listReply = listReply;
    }


}
