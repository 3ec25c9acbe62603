/*
 * Carries one user's profile data: basic facts, friend status, remark, location, portrait data,
 * visitors and gifts. Several getters substitute defaults for null, either empty strings or a
 * fresh LocationBean or PortraitInfo. getUsername asks the friend API for a display name before
 * falling back to the stored username. The list fields start as empty lists, but their setters
 * store whatever is passed, including null.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import android.text.TextUtils;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.bean.GiftBean;
import com.uc108.mobile.api.profile.bean.PortraitInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息的实体数据
 */
public class UserInfoBean implements Serializable {
    /**
     * Marker constants; the one method here with a mode parameter, getUsername(int), ignores its
     * argument.
     */
    public static final int MYSELF = 100001;
    public static final int OTHER = 100002;
    private int visitCount;//最近访客
    private int charmValue;//魅力值
    private String location;//位置
    private int age;//年龄
    private int sex;//性别
    private String userID;//用户ID
    private String username;//用户名
    private String areaName;//区域名称
    /**
     * The friend flag is a string, so compare it with "1" rather than treating it as a boolean;
     * getIsFriend returns "" when it is unset.
     */
    private String isFriend;//0:不是 1：是

    private String remark;  // 备注

    private List<String> avatars = new ArrayList<>();//头像列表

    private List<VisitInfoBean> visitors = new ArrayList<>();//访客
    private List<GiftBean> gifts = new ArrayList<>();//礼物
    private List<PortraitInfo> portraitInfoList = new ArrayList<>();
    private PortraitInfo portraitInfo;
    private LocationBean locationBean;


    public UserInfoBean() {
    }

    /**
     * Sets only the listed fields; areaName, remark, portraitInfo and locationBean stay null and
     * the lists stay empty.
     */
    public UserInfoBean(int visitCount, String location, int age, String userID, String username, String isFriend, int sex, int charmValue) {
        this.visitCount = visitCount;
        this.location = location;
        this.age = age;
        this.userID = userID;
        this.username = username;
        this.isFriend = isFriend;
        this.sex = sex;
        this.charmValue = charmValue;
    }


    public int getVisitCount() {
        return visitCount;
    }

    public LocationBean getLocationBean() {
        // When unset this returns a new empty LocationBean without storing it, so changes made to
        // that returned object are lost; call setLocationBean to keep one.
        return locationBean == null ? new LocationBean() : locationBean;
    }

    public void setLocationBean(LocationBean locationBean) {
        this.locationBean = locationBean;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public String getUserID() {
        return userID == null ? "" : userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getIsFriend() {
        return isFriend == null ? "" : isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public String getLocation() {
        return location == null ? "" : location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUsername(int mode) {
        // The mode argument has no effect; this delegates straight to getUsername().
        return getUsername();
    }

    public String getUsername() {
        String showName;
        // A null username returns "" at once without asking the friend API, so even a friend's
        // show name is not used.
        if (username == null) {
            showName = "";
        } else {
            // Asks the friend API for a show name keyed by userID; e.g. if it returns "Ann", that
            // wins over username "user42", and an empty result falls back to "user42".
            showName = ApiManager.getFriendApi().getFriendShowNameIfIsFriend(userID);
            if (TextUtils.isEmpty(showName)) {
                // 不是好友或没有备注
                showName = username;
            }
        }
        return showName;
    }



    public void setUsername(String username) {
        this.username = username;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(int charmValue) {
        this.charmValue = charmValue;
    }

    public String getAreaName() {
        return areaName == null ? "" : areaName;
    }

    public String getRemark() {
        // Falls back to username when remark is null or empty, and to "" when both are missing;
        // unlike getUsername it never asks the friend API.
        return ((remark == null || "".equals(remark)) ? (username == null ? "" : username) : remark);
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<GiftBean> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftBean> gifts) {
        this.gifts = gifts;
    }

    public List<VisitInfoBean> getVisitors() {
        return visitors;
    }

    public void setVisitors(List<VisitInfoBean> visitors) {
        this.visitors = visitors;
    }

    public List<PortraitInfo> getPortraitInfoList() {
        return portraitInfoList;
    }

    public void setPortraitInfoList(List<PortraitInfo> portraitInfoList) {
        this.portraitInfoList = portraitInfoList;
    }

    public PortraitInfo getPortraitInfo() {
        // Same pattern as getLocationBean: an unset portrait yields a fresh PortraitInfo that is
        // not stored.
        return portraitInfo == null ? new PortraitInfo() : portraitInfo;
    }

    public void setPortraitInfo(PortraitInfo portraitInfo) {
        this.portraitInfo = portraitInfo;
    }

    @Override
    public String toString() {
        // visitors and gifts must be non-null when this runs, because size() is called on them
        // directly; passing null to their setters makes this throw.
        return "visitCount = " + visitCount
                + "age = " + age
                + "location = " + location
                + "userID = " + userID
                + "username = " + username
                + "areaname = " + areaName
                + "isFriend = " + isFriend
                + "sex = " + sex
                + "charmValue = " + charmValue
                + "visitorsize = " + visitors.size()
                + "giftsize = " + gifts.size();
    }

    public String basicInfo() {
        // Reports only age and sex, in the same label style as toString.
        return "age = " + age
                + "sex = " + sex;
    }
}
