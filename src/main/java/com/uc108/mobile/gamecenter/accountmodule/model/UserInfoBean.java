/*
 * Plain holder: the login fields are private behind accessors, while the display fields are public
 * and are read and written directly.
 */
package com.uc108.mobile.gamecenter.accountmodule.model;

/**
 * A saved account as the switch-account list shows it: the stored login data plus the nickname,
 * gender, avatar and edit state of its row. A bean with user id 0 is a blank row.
 */
public class UserInfoBean {
    private String name;
    private String password;
    private String phoneNum;
    /**
     * Left at 0 until setUserId is called. 0 is the value that marks a blank row.
     */
    private int userId;

    /**
     * These display fields have no accessors and no checks; the list code sets them directly.
     */
    public String nickName;
    public int sex;
    public String userPortrait;
    /**
     * Defaults to false. It tells whether this row is shown in its editing state.
     */
    public boolean isEdit;

    public UserInfoBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
