/*
 * A lazy singleton. The account getters and setters forward to ProfileManager's current profile or
 * identity on each call, so nothing is cached here, and portrait and position are the only state
 * this object holds. setPortraitData and the two notice methods build a change map and pass it to
 * UserDataChangeListenerWrapper.onEvent, which calls each listener synchronously on the caller's
 * thread.
 */
package com.uc108.mobile.ctdatacenter.data;

import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.UserArea;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.uc108.mobile.ctdatacenter.constant.RegisterType;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.lbs.PositionData;

import java.util.HashMap;

/**
 * 当前登录用户的数据。账号信息读自ProfileManager的用户档案和身份，
 * 头像和位置保存在这里，变化时通知UserDataChangeListenerWrapper的监听。
 */
public class UserDataCenter {
    /** 注册事件 */
    public static final int ACTION_REGISTER = 0;
    /** 登录事件 */
    public static final int ACTION_LOGIN = 1;
    /** 头像变化 */
    public static final int ACTION_PORTRAIT_CHANGED = 11;

    /**
     * Created on the first getInstance call. The method is synchronized, so two threads cannot
     * each create an instance.
     */
    private static UserDataCenter mInstance;

    /**
     * Held only in memory on this object. It is lost when the process ends and is never written to
     * ProfileManager.
     */
    private PortraitData portraitData;
    private PositionData positionData;

    private UserDataCenter() {
    }

    public static synchronized UserDataCenter getInstance() {
        if (mInstance == null) {
            mInstance = new UserDataCenter();
        }
        return mInstance;
    }

    public int getUserID() {
        // Reads through on each call, so the value follows whatever profile ProfileManager holds
        // at that moment.
        return ProfileManager.getInstance().getUserProfile().getUserId();
    }

    public String getUserName() {
        return ProfileManager.getInstance().getUserProfile().getUsername();
    }

    public String getNickName() {
        return ProfileManager.getInstance().getUserProfile().getNickName();
    }

    public String getAccessToken() {
        return ProfileManager.getInstance().getUserIdentity().getAccessToken();
    }

    public String getBirthday() {
        return ProfileManager.getInstance().getUserProfile().getBirthday();
    }

    public void setBirthday(String birthday) {
        // Changes the profile object that ProfileManager returns. No listener event is raised for
        // this change.
        ProfileManager.getInstance().getUserProfile().setBirthday(birthday);
    }

    /**
     * 性别：0 男，1 女
     */
    public int getSex() {
        return ProfileManager.getInstance().getUserProfile().getGender();
    }

    public void setSex(int sex) {
        ProfileManager.getInstance().getUserProfile().setGender(sex);
    }

    public UserArea getUserArea() {
        return ProfileManager.getInstance().getUserProfile().getUserArea();
    }

    public PortraitData getPortraitData() {
        return portraitData;
    }

    /**
     * 保存头像数据，并通知头像变化（11）
     */
    public void setPortraitData(PortraitData portraitData) {
        this.portraitData = portraitData;
        // The map key "PortraitData" is the same as the source tag. Listeners read the new value
        // from the map, and it holds null when null is set.
        HashMap<String, Object> changeList = new HashMap<>();
        changeList.put("PortraitData", portraitData);
        // Every registered listener runs before this method returns.
        UserDataChangeListenerWrapper.onEvent(ACTION_PORTRAIT_CHANGED, "PortraitData", changeList);
    }

    public PositionData getPositionData() {
        return positionData;
    }

    public void setPositionData(PositionData positionData) {
        // Unlike setPortraitData, this raises no event.
        this.positionData = positionData;
    }

    /**
     * 登录成功后调用，通知登录事件（1）
     */
    public void noticeLoginEvent() {
        HashMap<String, Object> changeList = new HashMap<>();
        // The user ID is read at call time, so call this only once the profile holds the logged-in
        // user.
        changeList.put("UserID", getUserID());
        UserDataChangeListenerWrapper.onEvent(ACTION_LOGIN, "Login", changeList);
    }

    /**
     * 注册成功后调用，通知注册事件（0），带注册方式和用户ID
     */
    public void noticeRegisterEvent(RegisterType registerType, int userId) {
        HashMap<String, Object> changeList = new HashMap<>();
        changeList.put("RegisterType", registerType);
        // The ID is taken from the argument, not from ProfileManager.
        changeList.put("UserID", userId);
        UserDataChangeListenerWrapper.onEvent(ACTION_REGISTER, "Register", changeList);
    }
}
