/*
 * Builds a banner or event entry from a JSON object and checks whether it can be shown. Every
 * field is read with opt accessors, so a missing key gives an empty string or 0 instead of an
 * exception. isValid then rejects entries that lack an image or page URL or a proper time window.
 */
package com.cymevo.m.hallhomemodule.bean;

import android.text.TextUtils;

import com.uc108.gamecenter.commonutils.utils.DateFormatUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class NewYearHuoDong implements Serializable {
    private static final long serialVersionUID = -6615459803749757227L;

    public final static int BANNER_APP = 1;  //1应用内
    public final static int BANNER_EVENT = 2;  //2打开页面
    public final static int BANNER_NEWS = 6;
    public final static int BANNER_TOPIC = 7;
    public final static int BANNER_FUNCTION = 8;

    public String imageUrl;
    public String h5Url;
    public long beginTime;
    public long endTime;
    public int bannerType;
    public String bannerTitle;
    public String gamePackageName;
    public String businessCode;
    public String specialID;
    public int newsID;
    public String tag;
    public int width;
    public int height;
    public int id;

    public NewYearHuoDong(JSONObject jsonObject) {
        imageUrl = jsonObject.optString("ImgUrl");
        h5Url = jsonObject.optString("URL");
        // The converted timestamp is divided by 1000 with integer truncation, so 12345 becomes 12,
        // and beginTime and endTime are kept in that coarser unit.
        beginTime = DateFormatUtil.dateFormatToTimestamp(jsonObject.optString("StartTime")) / 1000;
        endTime = DateFormatUtil.dateFormatToTimestamp(jsonObject.optString("EndTime")) / 1000;
        bannerType = jsonObject.optInt("BannerType");
        bannerTitle = jsonObject.optString("Title");
        gamePackageName = jsonObject.optString("PackageName");
        businessCode = jsonObject.optString("BusinessCode");
        specialID = jsonObject.optString("SpecialID");
        newsID = jsonObject.optInt("NewsID");
        tag = jsonObject.optString("Tag");
        width = jsonObject.optInt("AdvertWidth");
        height = jsonObject.optInt("AdvertHeight");
        id = jsonObject.optInt("ID");
    }

    /**
     * Prints only the URLs and times, not the other fields.
     */
    @Override
    public String toString() {
        return "NewYearHuoDong{" +
                "imageUrl='" + imageUrl + '\'' +
                ", h5Url='" + h5Url + '\'' +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                '}';
    }

    /**
     * Needs both URLs non-empty and 0 < beginTime < endTime. Equal times fail, for example a begin
     * of 100 with an end of 100, and so does any time of 0 or below.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(imageUrl)
                && !TextUtils.isEmpty(h5Url)
                && beginTime > 0
                && endTime > 0
                && beginTime < endTime;
    }
}
