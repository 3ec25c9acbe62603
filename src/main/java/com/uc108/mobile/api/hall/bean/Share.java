/*
 * Share settings filled by Gson from either key spelling, with public fields and matching getters,
 * so callers can read a field either way and can also overwrite it.
 */
package com.uc108.mobile.api.hall.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What the app shares (from the server's share config): shareType 1 text, 2 image, 3 both.
 */
public class Share implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "Id", alternate = {"ID", "id"})
    public String id;
    @SerializedName(value = "Url", alternate = {"url"})
    public String url;
    /**
     * The two image links are kept apart; nothing here picks between them.
     */
    @SerializedName(value = "ImgUrl", alternate = {"imgUrl"})
    public String imgUrl;
    @SerializedName(value = "BigImgUrl", alternate = {"bigImgUrl"})
    public String bigImgUrl;
    @SerializedName(value = "Title", alternate = {"title"})
    public String title;
    @SerializedName(value = "Content", alternate = {"content"})
    public String content;
    /**
     * A missing ShareType reads as 0, which is none of the three kinds, so a caller choosing
     * between text, image or both must handle it.
     */
    @SerializedName(value = "ShareType", alternate = {"shareType"})
    public int shareType;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getShareType() {
        return shareType;
    }
}
