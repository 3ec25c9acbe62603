/*
 * Wraps a user-library UserInfo as an account entry for the login screens.
 */
package com.ct108.sdk.identity.common;

import com.uc108.mobile.tcy.userlibrary.UserInfo;

/**
 * One saved account as the login screens list it.
 */
public class MemberInfo extends UserInfo {

    public MemberInfo() {
    }

    /**
     * Copies the saved account's fields one by one; any field not listed here keeps the default of
     * a fresh object.
     */
    MemberInfo(UserInfo user) {
        setName(user.getName());
        setPassword(user.getPassword());
        setUserId(user.getUserId());
        setRemember(user.getRemember());
        setPhoneNum(user.getPhoneNum());
        setTcyAccount(user.isTcyAccount());
    }
}
