/*
 * Public-field holder with no logic. The server values and the display flags sit side by side;
 * isShow starts true, while every other flag starts false until someone sets it.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

/**
 * One head frame (avatar frame): filled from the frame list by HeadFramePresenter; the display
 * flags are set by HeadFrameActivity.
 */
public class HeadFrameBean {
    public int headFrameId;
    public long userHeadFrameID;
    public String headFrameName;
    public String headFrameUrl;
    public String headFrameContent;
    public String headFrameTypeName;
    public String headFrameTime;
    public long createTime;
    public long expireTime;
    public int status;
    public String source;
    public String extJsonStr;
    public boolean isWearing;
    public boolean isSelected;
    public boolean isShow = true;
    public boolean isOnlyShowTitle;
}
