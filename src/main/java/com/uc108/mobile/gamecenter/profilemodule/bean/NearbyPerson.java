/*
 * Plain serializable record of one nearby user, with identity, display, distance and presence data
 * held exactly as set; getters return stored values unchanged, so any string never set comes back
 * null rather than empty.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import java.io.Serializable;

public class NearbyPerson implements Serializable {
    private String userid;//*	string	附近的人的用户id

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Remark is stored apart from username and nothing here falls back from one to the other,
     * unlike UserInfoBean.getRemark.
     */
    private String remark;
    private boolean isFriend;
    private String username;//**	string	用户名
    private String sex;//*	string	性别
    /**
     * Distance and age are held as strings, so a caller that compares or sorts them numerically
     * must parse them first.
     */
    private String distance;//*	string	距离
    private String userage;//*	string	年龄
    private String gameName;//*	string	游戏
    private String avatarUrl;//*	string	头像
    /**
     * Public with no accessors, so it is read and written directly.
     */
    public String headFrameUrl;
    /**
     * Stored as a raw long with no unit handling in this class.
     */
    private long updateTimestamp;
    /**
     * Values other than 0 and 1 are not rejected; setState stores whatever int it is given.
     */
    private int state;//0:不在线  1:在线

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public int getState() {
        return state;
    }

    public String getGameName() {
        return gameName;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getSex() {
        return sex;
    }

    public String getDistance() {
        return distance;
    }

    public String getUserage() {
        return userage;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setUserage(String userage) {
        this.userage = userage;
    }
}
