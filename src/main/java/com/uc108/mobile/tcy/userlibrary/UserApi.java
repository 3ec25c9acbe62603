/*
 * Gives the app one static entry to the saved accounts, with each method passing through to
 * UserUtils. getUserInfos turns a null list into an empty one, so callers can iterate without a
 * check.
 */
package com.uc108.mobile.tcy.userlibrary;

import android.content.Context;

import java.util.ArrayList;

/**
 * The saved-accounts store as the rest of the app uses it: a front to UserUtils, whose *Ex
 * methods first bring the account files (shared, backup and the app's own copy) in line and then
 * call the native library.
 */
public class UserApi {

    public static void init(Context context) {
        UserUtils.init(context);
    }

    /**
     * The account saved last, or null when none is saved.
     */
    public static UserInfo getLastUserInfo() {
        return UserUtils.getLastUserInfoEx();
    }

    /**
     * Every saved account; empty when none is saved.
     */
    public static ArrayList<UserInfo> getUserInfos() {
        ArrayList<UserInfo> userInfos = UserUtils.getUserInfoListEx();
        // UserUtils may return null; callers always get a list they can modify.
        return userInfos == null ? new ArrayList<UserInfo>() : userInfos;
    }

    /**
     * Saves the account (replacing one of the same name) and makes it the last one.
     */
    public static void saveUserInfo(UserInfo userInfo) {
        UserUtils.saveUserInfoEx(userInfo);
    }

    public static void deleteUser(String userName) {
        // Accounts are identified by user name here, not by userId.
        UserUtils.deleteUserEx(userName);
    }

    /**
     * Both encrypt helpers pass the string on unchanged to UserUtils.
     */
    public static String getEncryptedUserName(String userName) {
        return UserUtils.getEncryptedUserName(userName);
    }

    public static String getEncryptedPassword(String password) {
        return UserUtils.getEncryptedPassword(password);
    }
}
