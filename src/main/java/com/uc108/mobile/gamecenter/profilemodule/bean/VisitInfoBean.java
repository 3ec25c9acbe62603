/*
 * Represents one visitor entry. Gson fills its fields from JSON through the SerializedName keys,
 * while layout flags and separate day and hour strings are set only through setters. decodeJson
 * and endCode convert whole lists from and to JSON. Two getters do more than return a field:
 * getUsername prefers a friend show name, and getPortraitUrl uses the locally cached avatar when
 * the visitor is the signed-in user.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import android.text.TextUtils;

import com.ct108.sdk.profile.ProfileManager;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.mobile.api.apimanager.ApiManager;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class VisitInfoBean implements Serializable {
    @SerializedName("Age")
    private String age;
    @SerializedName("Sex")
    private String sex;
    @SerializedName("VisitId")
    private String visitId;
    @SerializedName("VisitDate")
    private String date;
    @SerializedName("VisitName")
    private String username;   //昵称
    @SerializedName("PortraitUrl")
    private String portraitUrl;  //头像url
    @SerializedName("HeadFrameUrl")
    public String headFrameUrl;

    /**
     * These flags and the day and hour strings carry no SerializedName, yet Gson still writes and
     * reads them under their field names, so a list saved with endCode and read back by decodeJson
     * keeps them.
     */
    private boolean isTop = false;  //是否是置顶标签
    private boolean isFirst = false;  //是否是第一个的人的时间
    private boolean isLast = false;  //是否是第一个相同时间点的用户

    private boolean isLastDay = false;
    private boolean isEnd = false;  //最后一个

    private boolean isLastFirst = false;//隔天的第一个

    private String dayDate;//这天的日期,格式2016.03.21

    private String hourDate;//这天的时间,格式22:43


    public VisitInfoBean() {
    }

    /**
     * Constructors set only their listed fields; the flags default to false and the other fields
     * stay null, which the getters turn into "".
     */
    public VisitInfoBean(String visitId, String portraitUrl, String username) {
        this.visitId = visitId;
        this.portraitUrl = portraitUrl;
        this.username = username;
    }

    public VisitInfoBean(String visitId, String portraitUrl, String username, String date) {
        this.visitId = visitId;
        this.portraitUrl = portraitUrl;
        this.username = username;
        this.date = date;
    }

    public VisitInfoBean(String visitId, String portraitUrl, String username, String date, String sex, String age) {
        this.visitId = visitId;
        this.portraitUrl = portraitUrl;
        this.username = username;
        this.date = date;
        this.sex = sex;
        this.age = age;
    }


    /**
     * Parses a JSON array into a list, with a TypeToken telling Gson the element type; a null
     * input yields null, and malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static List<VisitInfoBean> decodeJson(String jsonObject) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<VisitInfoBean>>() {
        }.getType();
        return gson.fromJson(jsonObject, type);
    }

    /**
     * Serializes every non-transient field, including the layout flags and headFrameUrl, so the
     * output can be fed back to decodeJson.
     */
    public static String endCode(List<VisitInfoBean> profileLabels) {
        Gson gson = new Gson();
        return gson.toJson(profileLabels).toString();
    }

    public String getAge() {
        return age == null ? "" : age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex == null ? "" : sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHourDate() {
        return hourDate == null ? "" : hourDate;
    }

    public void setHourDate(String hourDate) {
        this.hourDate = hourDate;
    }


    public boolean isLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public String getDayDate() {
        return dayDate == null ? "" : dayDate;
    }

    public void setDayDate(String time) {
        this.dayDate = time;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public String getDate() {
        return date == null ? "" : date;

    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUsername() {
        // The friend API is consulted on every call, keyed by visitId; an empty result falls back
        // to the stored nickname, or "" if that is null.
        String showName = ApiManager.getFriendApi().getFriendShowNameIfIsFriend(visitId);
        if (TextUtils.isEmpty(showName)) {
            showName = username == null ? "" : username;
        }
        return showName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVisitId() {
        return visitId == null ? "" : visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public String getPortraitUrl() {
        // Compares the signed-in user's id, turned into a string, with visitId; e.g. id 123
        // matches visitId "123" but not "0123".
        if (String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()).equals(visitId)) {
            // For the signed-in user an avatar URL cached locally takes precedence over the URL
            // stored in the visit record; a missing or empty cached URL falls through to the
            // stored one.
            ImageData data = PortraitImageDataOperator.getUserAvatar("" + ProfileManager.getInstance().getUserProfile().getUserId());
            if (data != null && !TextUtils.isEmpty(data.url)) {
                return data.url;
            }
        }
        return portraitUrl == null ? "" : portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public boolean isLastFirst() {
        return isLastFirst;
    }

    public void setLastFirst(boolean lastFirst) {
        isLastFirst = lastFirst;
    }


    public boolean isLastDay() {
        return isLastDay;
    }

    public void setLastDay(boolean lastday) {
        isLastDay = lastday;
    }
}
