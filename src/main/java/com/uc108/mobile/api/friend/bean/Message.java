/*
 * Holds one notice both as Gson reads it from the server and as a database row. getContentValues
 * turns the string fields into the column types, and parseContentValues reads a row back as
 * strings, so show_time and is_read change type on the way in and out.
 */
package com.uc108.mobile.api.friend.bean;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.io.Serializable;

/**
 * A notice of the message centre: parsed from the server's notice list and kept in the table
 * tcyapp_message (id, title, content, show_time, create_time, is_read, is_commend).
 */
public class Message extends BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Gson fills id from "Id", "ID" or "id" and writes it back as "Id"; the same pattern holds for
     * each field below.
     */
    @SerializedName(value = "Id", alternate = {"ID", "id"})
    private String id;
    @SerializedName(value = "Title", alternate = {"title"})
    private String title;
    @SerializedName(value = "Content", alternate = {"content"})
    private String content;
    @SerializedName(value = "ShowTime", alternate = {"showTime"})
    private String showTime;
    @SerializedName(value = "CreateTime", alternate = {"createTime"})
    private String createTime;
    @SerializedName(value = "IsRead", alternate = {"isRead"})
    private String isRead;
    /**
     * Stays false when the JSON lacks the key.
     */
    @SerializedName(value = "IsCommend", alternate = {"isCommend"})
    private boolean isCommend;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Milliseconds, as a string. */
    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    /** "1" read, "0" not. */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public boolean isCommend() {
        return isCommend;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("content", content);
        // Stored as a number: null or "" becomes 0, "1500" becomes 1500, and text that is not a
        // whole number throws NumberFormatException.
        values.put("show_time", showTime == null || showTime.isEmpty() ? 0L : Long.parseLong(showTime));
        values.put("create_time", createTime);
        // Same rule as show_time: null or "" gives 0, and "1" gives 1.
        values.put("is_read", isRead == null || isRead.isEmpty() ? 0 : Integer.parseInt(isRead));
        values.put("is_commend", isCommend ? 1 : 0);
        return values;
    }

    @Override
    public void parseContentValues(ContentValues values) {
        id = values.getAsString("id");
        title = values.getAsString("title");
        content = values.getAsString("content");
        showTime = values.getAsString("show_time");
        createTime = values.getAsString("create_time");
        // The integer column comes back as text, so 1 becomes "1" and getContentValues can parse
        // it again.
        isRead = values.getAsString("is_read");
        Integer commend = values.getAsInteger("is_commend");
        // Only a stored 1 counts; a missing column or any other number gives false.
        isCommend = commend != null && commend == 1;
    }
}
