/*
 * Holds a portrait URL with its review status, one of HEAD_REVIEWING, HEAD_REVIEW_SUSSES or
 * HEAD_REVIEW_FAIL. A new instance starts as HEAD_REVIEWING, and getPortraitUrl turns null into an
 * empty string.
 */
package com.uc108.mobile.api.profile.bean;

import android.net.Uri;

import java.io.Serializable;

public class PortraitInfo implements Serializable {
    public static final String DEFAULT_AVATAR_URL = new Uri.Builder().build().toString();
    /**
     * 头像审核中
     */
    public static final int HEAD_REVIEWING = 0;
    /**
     * 头像审核成功
     */
    public static final int HEAD_REVIEW_SUSSES = 1;
    /**
     * 头像审核失败
     */
    public static final int HEAD_REVIEW_FAIL = 2;
    private String portraitUrl;
    private int portraitStatus = HEAD_REVIEWING;

    public String headFrameUrl;

    public PortraitInfo() {
    }

    public PortraitInfo(String portraitUrl, int portraitStatus) {
        this.portraitUrl = portraitUrl;
        this.portraitStatus = portraitStatus;
    }

    public String getPortraitUrl() {
        return portraitUrl != null ? portraitUrl : "";
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public int getPortraitStatus() {
        return portraitStatus;
    }

    /**
     * Accepts any int, since nothing here limits it to the three status constants.
     */
    public void setPortraitStatus(int portraitStatus) {
        this.portraitStatus = portraitStatus;
    }
}
