/*
 * Keeps a static in-memory cache of saved accounts and a remembered last-login user, backed by
 * UserApi storage. getUserInfoList loads the list from UserApi when the cache is empty.
 * getLastUserInfo prefers the remembered user, then UserApi's last user, falling back to the
 * newest list entry when that user lacks a name or password. Saving replaces any entry with the
 * same user id, appends the new one and marks it as last. Deleting removes a match from the cache
 * by name or phone, then deletes the account in UserApi.
 */
package com.ct108.sdk.identity;

import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.ArrayList;

public class Ct108UserUtils {
    /**
     * An empty list doubles as "not loaded", so if the store holds no accounts, UserApi is queried
     * again on each call to getUserInfoList.
     */
    private static ArrayList<UserInfo> userInfos = new ArrayList<>();
    private static UserInfo lastLoginUser = null;

    public static void init() {

    }

    public static UserInfo getLastUserInfo() {
        if (lastLoginUser != null) {
            return lastLoginUser;
        }
        lastLoginUser = UserApi.getLastUserInfo();
        // A null user, or an empty or null name or password, triggers the fallback. If the list
        // stays empty, the incomplete UserApi result, possibly null, is cached and returned.
        if (lastLoginUser == null || lastLoginUser.getName() == null || lastLoginUser.getName().equals("") || lastLoginUser.getPassword() == null || lastLoginUser.getPassword().equals("")) {
            if (userInfos.isEmpty()) {
                userInfos = getUserInfoList();
            }
            if (!userInfos.isEmpty()) {
                // The last element counts as most recent because setUserNameAndPassword appends
                // saved users at the end.
                lastLoginUser = userInfos.get(userInfos.size() - 1);
            }
        }
        return lastLoginUser;
    }

    /**
     * Same lookup as getLastUserInfo, but it neither reads nor updates lastLoginUser and never
     * loads the list, so with an unloaded cache it returns UserApi's value as is.
     */
    public static UserInfo getUserUtilsLastUserInfo() {
        UserInfo userInfo = UserApi.getLastUserInfo();
        if (userInfo == null || userInfo.getName() == null || userInfo.getName().equals("") || userInfo.getPassword() == null || userInfo.getPassword().equals("")) {
            if (!userInfos.isEmpty()) {
                userInfo = userInfos.get(userInfos.size() - 1);
            }
        }
        return userInfo;
    }

    public static void deleteUser(String userName) {
        String name = userName;
        for (int i = 0; i < userInfos.size(); i++) {
            // Names match case-insensitively and phone numbers match exactly; only the first
            // matching entry is removed.
            if (userInfos.get(i).getName().equalsIgnoreCase(name)) {
                userInfos.remove(i);
                break;
            }
            if (userInfos.get(i).getPhoneNum().equals(userName)) {
                // On a phone match, the account name replaces the input, so UserApi.deleteUser
                // receives the name. With no match, the original string is passed through.
                name = userInfos.get(i).getName();
                userInfos.remove(i);
                break;
            }
        }
        UserApi.deleteUser(name);
    }

    public static void deleteUserClearLast(String userName) {
        deleteUser(userName);
        // Clears the remembered user so the next getLastUserInfo looks it up again instead of
        // returning the deleted account.
        if (lastLoginUser != null && (lastLoginUser.getName().equalsIgnoreCase(userName) || lastLoginUser.getPhoneNum().equals(userName))) {
            lastLoginUser = null;
        }
    }

    private static void setLastLoginUser(UserInfo user) {
        lastLoginUser = user;
    }

    public static void setUserNameAndPassword(UserInfo userInfo) {
        UserInfo user = userInfo;
        // Loads the list first so an existing entry with the same id is replaced rather than
        // duplicated.
        getUserInfoList();
        for (int i = 0; i < userInfos.size(); i++) {
            if (userInfos.get(i).getUserId() == user.getUserId()) {
                userInfos.remove(i);
                break;
            }
        }
        // Appending puts this user last, which makes it the fallback returned by both last-user
        // lookups.
        userInfos.add(user);
        setLastLoginUser(userInfo);
        UserApi.saveUserInfo(userInfo);
    }

    public static ArrayList<UserInfo> getUserInfoList() {
        if (userInfos.isEmpty()) {
            userInfos = UserApi.getUserInfos();
        }
        return userInfos;
    }

}
