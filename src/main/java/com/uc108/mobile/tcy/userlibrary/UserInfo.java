/*
 * Holds one saved account in private fields with plain getters and setters and no checks. A field
 * never set reads as null, 0 or false.
 */
package com.uc108.mobile.tcy.userlibrary;

/**
 * A saved account. The native user library creates these with the no-argument constructor and
 * fills the fields by name, so the field names and types must stay as they are.
 */
public class UserInfo {
    private String name;
    private String password;
    private int userId;
    private boolean remember;
    private String phoneNum;
    private boolean tcyAccount;

    public UserInfo() {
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * The getter for remember is named getRemember, not isRemember.
     */
    public boolean getRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public boolean isTcyAccount() {
        return tcyAccount;
    }

    public void setTcyAccount(boolean tcyAccount) {
        this.tcyAccount = tcyAccount;
    }
}
