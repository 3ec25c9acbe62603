/*
 * Reads and edits the device's saved accounts through the user library's static UserApi. Every
 * call queries the store again, so results show its contents at call time.
 */
package com.ct108.sdk.identity.common;

import android.content.Context;

import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on this device (the user library's store): the current (last) one, the
 * list, removal, and lookup by user id.
 */
public class UserContext {
    private final Context context;

    public UserContext(Context context) {
        this.context = context;
    }

    /** The account that signed in last, or null. */
    public MemberInfo getCurrentuser() {
        UserInfo user = UserApi.getLastUserInfo();
        // An entry with a null or empty name counts as no current user, so callers get either a
        // named account or null.
        if (user == null || user.getName() == null || user.getName().length() == 0) {
            return null;
        }
        return new MemberInfo(user);
    }

    public List<MemberInfo> getMembers() {
        List<MemberInfo> members = new ArrayList<MemberInfo>();
        // Each stored UserInfo is wrapped in a new MemberInfo, and the returned list is a new
        // ArrayList, so adding to or removing from it leaves the store as it was.
        for (UserInfo user : UserApi.getUserInfos()) {
            members.add(new MemberInfo(user));
        }
        return members;
    }

    public void removeMember(String name) {
        UserApi.deleteUser(name);
    }

    /**
     * Scans the store in order and returns the first account with this id, or null when none
     * matches; it is static, so callers need no instance.
     */
    public static UserInfo getUserByUserID(int userId) {
        for (UserInfo user : UserApi.getUserInfos()) {
            if (user.getUserId() == userId) {
                return user;
            }
        }
        return null;
    }
}
