/*
 * Banner record whose field names equal the JSON keys "ImgUrl", "URL" and "Title". It is
 * read-only, and Serializable so it can be cached inside FeedbackData.
 */
package com.uc108.mobile.gamecenter.friendmodule.bean;

import java.io.Serializable;

/**
 * The banner on top of the customer-service screen ("CustomerBanner"): image, link and title.
 */
public class FeedBackBanner implements Serializable {
    private String ImgUrl;
    private String URL;
    private String Title;

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getURL() {
        return URL;
    }

    public String getTitle() {
        return Title;
    }
}
