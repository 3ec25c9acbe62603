/*
 * Plain mutable holder with one getter and setter per field and no logic. Unlike the beans beside
 * it, its fields carry no SerializedName, so if Gson fills it with default naming, the keys must
 * match the field names exactly, such as userID rather than UserID.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

/** The current user as the local-star module sees him (api/Star "User"). */
public class AuthUserModuleUser {
    private int userID;
    private String userName;
    private int charm;
    /**
     * prevPortrait and portrait are two separate strings; nothing here keeps them in step.
     */
    private String prevPortrait;
    private String portrait;
    /**
     * Status values are plain ints with no named constants here; they hold whatever the filler
     * sets.
     */
    private int portraitStatus;
    private int sex;
    private int updateStatus;
    /**
     * A count kept apart from the portrait strings; the setters do no range check, so any int,
     * negative included, is stored as given.
     */
    private int portraitCount;
    private int age;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getCharm() {
        return charm;
    }

    public void setCharm(int charm) {
        this.charm = charm;
    }

    public String getPrevPortrait() {
        return prevPortrait;
    }

    public void setPrevPortrait(String prevPortrait) {
        this.prevPortrait = prevPortrait;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getPortraitStatus() {
        return portraitStatus;
    }

    public void setPortraitStatus(int portraitStatus) {
        this.portraitStatus = portraitStatus;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getPortraitCount() {
        return portraitCount;
    }

    public void setPortraitCount(int portraitCount) {
        this.portraitCount = portraitCount;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
