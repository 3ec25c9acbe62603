/*
 * A lazily created singleton that mostly fronts the SDK ProfileManager's app info. Most getters
 * and setters read and write that shared object on every call instead of holding values here, so
 * changes made elsewhere through ProfileManager are seen at once. The only state kept in this
 * class is the debug flag, a cached HardInfo, and the native app id and code strings. The instance
 * is created on the first getInstance call with no locking.
 */
package com.uc108.mobile.ctdatacenter.data;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.HardwareUtil;
import com.uc108.gamecenter.commonutils.utils.JsonUtil;
import com.uc108.mobile.ctdatacenter.constant.HardInfo;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import java.util.Map;

import org.json.JSONObject;

public class AppDataCenter {
    private static AppDataCenter mInstance;
    /**
     * 是否是开发版调试
     */
    private boolean isDev;

    /**
     * 是否开启调试信息，默认值为否
     */
    public boolean isDebug() {
        return isDev;
    }

    public void setDebug(boolean dev) {
        this.isDev = dev;
    }

    public int getGameID() {
        // Nothing is cached here; each call fetches the current app info from ProfileManager.
        return ProfileManager.getInstance().getAppInfo().getGameId();
    }

    public void setGameID(int gameID) {
        ProfileManager.getInstance().getAppInfo().setGameId(gameID);
    }

    public String getAppID() {
        return ProfileManager.getInstance().getAppInfo().getAppId();
    }

    public void setAppID(String appID) {
        ProfileManager.getInstance().getAppInfo().setAppId(appID);
    }

    public String getRecommenderID() {
        return ProfileManager.getInstance().getAppInfo().getRecommenderId();
    }

    public void setRecommenderID(String recommenderID) {
        ProfileManager.getInstance().getAppInfo().setRecommenderId(recommenderID);
    }

    public String getUserIP() {
        // Computed on every call from the profile's application context, so it follows network
        // changes.
        return HardwareUtil.getIPAddress(ProfileManager.getInstance().getApplicationContext());
    }

    public int getGroupID() {
        return ProfileManager.getInstance().getAppInfo().getGroupId();
    }

    public void setGroupID(int groupID) {
        ProfileManager.getInstance().getAppInfo().setGroupId(groupID);
    }

    public Map getExtInfo() {
        return ProfileManager.getInstance().getAppInfo().getExtInfo();
    }

    public void setExtInfo(JSONObject extInfo) {
        // The JSON object is converted to a map before storing, so getExtInfo returns a Map rather
        // than the JSONObject passed in.
        ProfileManager.getInstance().getAppInfo().setExtInfo(JsonUtil.converToMap(extInfo));
    }

    public String getGameAppID() {
        return ProfileManager.getInstance().getAppInfo().getGameAppID();
    }

    public String getFromAppID () {
        // Returns null when there is no ext info map or no "FromAppId" key; any other stored value
        // is turned into text with toString, so the number 123 becomes "123".
        Map map = ProfileManager.getInstance().getAppInfo().getExtInfo();
        if (map == null) {
            return null;
        }
        if (map.containsKey("FromAppId")) {
            return map.get("FromAppId").toString();
        }
        return null;
    }


    private HardInfo hardInfo;

    public HardInfo getHardInfo() {
        // Built once on the first call and cached; later calls return the same object until
        // setHardInfo replaces it, and setting null makes the next call rebuild it.
        if(hardInfo == null) {
            // UserUtils is initialized with the application context before any hardware values are
            // read.
            UserUtils.init(CtGlobalDataCenter.applicationContext);

            hardInfo = new HardInfo();
            hardInfo.setImei(HardwareUtil.getImei());
            hardInfo.setImsi(HardwareUtil.getImsi());
            hardInfo.setWifiID(HardwareUtil.getWifiId());
            hardInfo.setSystemId(HardwareUtil.getSystemId());
            hardInfo.setSimSerialNumber(HardwareUtil.getSimSerialNumber());
            hardInfo.setHardID(HardwareUtil.getHardID());
        }
        return hardInfo;
    }

    public void setHardInfo(HardInfo hardInfo) {
        this.hardInfo = hardInfo;
    }

    private AppDataCenter() {

    }

    public String getNativeAppId() {
        return nativeAppId;
    }

    public void setNativeAppId(String nativeAppId) {
        this.nativeAppId = nativeAppId;
    }


    public String getNativeAppCode() {
        return nativeAppCode;
    }

    public void setNativeAppCode(String nativeAppCode) {
        this.nativeAppCode = nativeAppCode;
    }


    /**
     * Starts as an empty string, not null, so callers get "" until a setter runs.
     */
    private String nativeAppId = "";

    private String nativeAppCode = "";

    /**
     * The check and the assignment are not synchronized.
     */
    public static AppDataCenter getInstance() {
        if (mInstance == null) {
            mInstance = new AppDataCenter();
        }
        return mInstance;
    }


}
