/*
 * A plain holder of a third-party account's profile, tagged by userType, the login way id. It has
 * no validation, so unset ints read 0 and unset strings read null.
 */
package com.ct108.sdk.bean;

/**
 * A third-party account's user information.
 */
public class ThirdUserInfo {
    private int userType;
    private String openID;
    private String nickName;
    /**
     * Kept as the raw int it is given; no meaning of its values is fixed here.
     */
    private int sex;
    private String portraitUrl;
    private String userName;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
