/*
 * Models one dated promotion entry (image, link, display window, target and ad-slot size) built
 * from a JSONObject. isValid filters out unusable entries, and Comparable sorts entries by start
 * time.
 */
package com.uc108.mobile.gamecenter.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 新年的各种广告，活动之类的
 */
public class NewYearHuoDong implements Serializable ,Comparable<NewYearHuoDong>{

    public static final int BANNER_APP = 1;//1-应用
    public static final int BANNER_EVENT = 2;//2-活动
    public static final int BANNER_NEWS = 6;//6-资讯
    public static final int BANNER_TOPIC = 7;//7-专题
    public static final int BANNER_FUNCTION = 8;//8-功能，主要应用于游戏内广告

    public String imageUrl;     //"ImgUrl"
    public String h5Url;        //"URL"
    public long beginTime;      //"StartTime":1480744800000,
    public long endTime;        //"EndTime":1480837200000,
    public int bannerType;      //"BannerType//BannerType 功能预留，为以后banner可能会有不同数据展示做准备",
    public String bannerTitle;      //"Title":"前台Banner",
    public String gamePackageName;      //"PackageName":"gps",
    public String businessCode;         //"BusinessCode"
    public String specialID;        //"SpecialID":"999999999999111111111111"
    public int newsID;              //"NewsID": 111111
    public String tag;              //页面标签，子标签从1开始，比如（2_1_0...)
    public int width;               //广告位宽
    public int height;              //广告位高

    /**
     * Missing keys do not throw. optString yields an empty string and optInt or optLong yield 0,
     * which isValid later rejects for the image, URL and times.
     */
    public NewYearHuoDong(JSONObject object) {
        imageUrl = object.optString("ImgUrl");
        h5Url = object.optString("URL");
        // Milliseconds are divided down to seconds, so 1480744800000 becomes 1480744800. Both
        // times share this unit, so beginTime < endTime compares like with like.
        beginTime = object.optLong("StartTime")/1000;
        endTime = object.optLong("EndTime")/1000;
        bannerType = object.optInt("BannerType");
        bannerTitle = object.optString("Title");
        gamePackageName = object.optString("PackageName");
        businessCode = object.optString("BusinessCode");
        specialID = object.optString("SpecialID");
        newsID = object.optInt("NewsID");
        tag = object.optString("Tag");
        width = object.optInt("AdvertWidth");
        height = object.optInt("AdvertHeight");
    }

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
     * 是否是一条有效的数据
     */
    public boolean isValid() {
        // 如果图片地址为空 或者 URL 为空 则达不到点击蛋压的要求，所以作为无效数据
        return !TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(h5Url)
                && beginTime > 0 && endTime > 0 && beginTime < endTime;
    }

    /**
     * Orders by beginTime ascending. The difference is in seconds because of the constructor's
     * division, then narrowed to int for the sign.
     */
    @Override
    public int compareTo(@NonNull NewYearHuoDong another) {
        return (int) (beginTime - another.beginTime);
    }
}
