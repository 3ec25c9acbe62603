/*
 * Holds one game's catalogue record. getAppBean builds it from a server JSON object.
 * getContentValues and parseContentValues round-trip it through a ContentValues row: a few lookup
 * columns sit beside a game_data column that holds the whole object as serialized by StringUtils.
 * The gamePlay string encodes the supported modes ("1" classic, "2" open room), and
 * supportGameMode and the two setSupport methods read and extend it. Classic-mode display data
 * sits in the nested ClassicInfo, which Room embeds and which getClassicInfo never hands out as
 * null.
 */
package com.uc108.mobile.api.gamelibrary.bean;

import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppBeanData extends BaseBean implements Serializable
{
    @Ignore
    private static final long serialVersionUID = 657699244257400948L;
    @Ignore
    public static final String GAME_PLAY_STRING_CLASSIC = "1";//配置接口返回表示支持经典模式字符串
    @Ignore
    public static final String GAME_PLAY_STRING_OPEN_ROOM = "2";//配置接口返回表示支持开放房模式字符串
    @Ignore
    public static final String GAME_PLAY_STRING_BOTH = "1,2";//配置接口返回表示两种模式都支持的字符串

    public String h5Detail;//H5游戏的H5Detail
    public String targetPackageName;
    public String sourcePackageName;
    /**
     * Null means no mode is supported; the setters below only ever write "1", "2" or "1,2", and
     * getAppBean leaves it unset.
     */
    public String gamePlay;//游戏支持的模式(1为经典模式，2为开房模式)
    public String gameAbbreviation;//游戏缩写
    public String appId;
    public String appCategory;
    public String appDetail = "";
    public int appType;
    public String tcyAppDownloadLink;
    public String gameChannelId;
    public String gameName;
    public int gameProperty;
    public String gameSize;
    public String gameVersion;
    public String gameVersionCode;
    public String installedChannelPackage;
    public boolean isChangeTypeGame = false;
    public boolean isOff = false;
    public boolean isSocialGame = false;
    public String socialVersionList;
    public String keyword;
    public String appLastModifyDatetime;
    public int launchCount;
    public int overlook;
    /**
     * Room primary key, so it must be non-null; getAppBean fills it with optString, which yields
     * "" rather than null when "PackageName" is absent.
     */
    @PrimaryKey
    @NonNull
    public String gamePackageName;
    public String socialImg;
    public int sort;
    public int startNum;
    public String subAppName;
    public String titleLog;
    public String gameCenterUpdateTime;// 游戏中心批量更新后,更新时间
    public String md5;
    public String h5GameUrl;//H5游戏链接
    public boolean isSupportH5Game;//是否支持h5游戏


    @Embedded
    protected ClassicInfo classicInfo;

    /**
     * Not persisted by Room and not filled by getAppBean; the parsed icon goes to
     * classicInfo.appIcon instead.
     */
    @Ignore
    public String iconUrl;

    public long upDateTimeV2;

    @Ignore
    public boolean isLocal;
    @Ignore
    public InstallGame installGame;
    /**
     * Besides being ignored by Room, transient keeps this list out of Java serialization.
     */
    @Ignore
    public transient List<String> screenShots = new ArrayList<>();

    public boolean isBlackGame;
    public boolean isMyBlackGame;

    /**
     * A fresh empty instance is returned without being stored, so writes to the result are lost
     * while the field is null; code that fills it must assign the field first, as getAppBean does.
     */
    public ClassicInfo getClassicInfo() {
        return classicInfo == null ? new ClassicInfo() : classicInfo;
    }

    public void setClassicInfo(ClassicInfo classicInfo) {
        this.classicInfo = classicInfo;
    }

    /**
     * 判断是否支持某模式
     *
     * @param mode
     * @return
     */
    public boolean supportGameMode(GameMode mode) {
        if (this.gamePlay == null) {
            return false;
        } else {
            // Any mode other than MODE_CLASSIC, null included, is checked against "2"; contains
            // matches substrings, so "1,2" passes for both modes.
            String targetStr = (mode == GameMode.MODE_CLASSIC) ? GAME_PLAY_STRING_CLASSIC : GAME_PLAY_STRING_OPEN_ROOM;
            return this.gamePlay.contains(targetStr);
        }

    }

    /**
     * 设置为支持经典模式，保留原有的开房模式
     */
    public void setSupportClassicMode() {
        //如果支持开放房模式,则在原有的基础上加上经典模式
        if (this.supportGameMode(GameMode.MODE_OPEN_ROOM)) {
            // For example "2" or "1,2" becomes "1,2", while null, "1" or any value without "2"
            // becomes "1".
            this.gamePlay = GAME_PLAY_STRING_BOTH;

        } else {
            this.gamePlay = GAME_PLAY_STRING_CLASSIC;
        }
    }


    /**
     * 设置为支持开放房模式，保留原有的经典模式
     */
    public void setSupportOpenRoomMode() {
        //如果支持经典模式,则在原有的基础上加上开放房模式
        if (this.supportGameMode(GameMode.MODE_CLASSIC)) {
            // For example "1" or "1,2" becomes "1,2", while null or any value without "1" becomes
            // "2".
            this.gamePlay = GAME_PLAY_STRING_BOTH;
        } else {
            this.gamePlay = GAME_PLAY_STRING_OPEN_ROOM;
        }
    }

    @Override
    public ContentValues getContentValues() {
        // Only these few fields get their own columns; the complete object follows in game_data,
        // which is the only column parseContentValues reads back.
        ContentValues contentValues = new ContentValues();
        contentValues.put("package_name", this.gamePackageName);
        contentValues.put("game_abbreviation", gameAbbreviation);
        contentValues.put("app_id", this.appId);
        contentValues.put("update_time", gameCenterUpdateTime);
        contentValues.put("is_off", this.isOff);
        String gameInfo = StringUtils.object2String(this);
        contentValues.put("game_data", gameInfo);

        return contentValues;
    }

    @Override
    public void parseContentValues(ContentValues contentValues) {
        // When the deserialized object is null this bean is left unchanged; fields not copied
        // below, such as socialVersionList, upDateTimeV2 and iconBg, keep their current values
        // either way.
        AppBeanData tempAppBeanData = (AppBeanData) StringUtils.string2Object(contentValues.getAsString("game_data"));
        if (tempAppBeanData != null) {
            this.h5Detail = tempAppBeanData.h5Detail;
            this.gamePlay = tempAppBeanData.gamePlay;
            this.gameAbbreviation = tempAppBeanData.gameAbbreviation;
            this.appId = tempAppBeanData.appId;
            this.appCategory = tempAppBeanData.appCategory;
            this.appDetail = tempAppBeanData.appDetail;
            this.appType = tempAppBeanData.appType;
            this.tcyAppDownloadLink = tempAppBeanData.tcyAppDownloadLink;
            this.gameChannelId = tempAppBeanData.gameChannelId;
            this.gameName = tempAppBeanData.gameName;
            this.gameProperty = tempAppBeanData.gameProperty;
            this.gameSize = tempAppBeanData.gameSize;
            this.gameVersion = tempAppBeanData.gameVersion;
            this.gameVersionCode = tempAppBeanData.gameVersionCode;
            this.installedChannelPackage = tempAppBeanData.installedChannelPackage;
            this.isChangeTypeGame = tempAppBeanData.isChangeTypeGame;
            this.isOff = tempAppBeanData.isOff;
            this.isSocialGame = tempAppBeanData.isSocialGame;
            this.keyword = tempAppBeanData.keyword;
            this.appLastModifyDatetime = tempAppBeanData.appLastModifyDatetime;
            this.launchCount = tempAppBeanData.launchCount;
            this.overlook = tempAppBeanData.overlook;
            this.gamePackageName = tempAppBeanData.gamePackageName;
            this.socialImg = tempAppBeanData.socialImg;
            this.sort = tempAppBeanData.sort;
            this.startNum = tempAppBeanData.startNum;
            this.subAppName = tempAppBeanData.subAppName;
            this.titleLog = tempAppBeanData.titleLog;
            this.gameCenterUpdateTime = tempAppBeanData.gameCenterUpdateTime;
            // Going through getClassicInfo guarantees the restored classicInfo is non-null even if
            // the stored one was.
            this.classicInfo = tempAppBeanData.getClassicInfo();
            this.md5 = tempAppBeanData.md5;
            this.h5GameUrl = tempAppBeanData.h5GameUrl;
            this.isSupportH5Game = tempAppBeanData.isSupportH5Game;
        }
    }

    /**
     * 将接口的data解析成AppBean类
     *
     * @param jsonObject
     * @return
     */
    public static AppBeanData getAppBean(JSONObject jsonObject) {
        // Uses "0" as the batch update time.
        return getAppBean(jsonObject, "0");
    }

    /**
     * Returns null for a null object; missing keys become "", 0 or false through the opt* defaults
     * rather than failing.
     */
    public static AppBeanData getAppBean(JSONObject jsonObject, String updateTime) {
        AppBeanData appBean = null;
        if (jsonObject != null) {
            appBean = new AppBeanData();
            // Assigned before the getClassicInfo calls below so that their writes land on the
            // stored instance instead of a throwaway one.
            appBean.classicInfo = new ClassicInfo();
            //应用识别信息
            appBean.gamePackageName = jsonObject.optString("PackageName");
            appBean.gameVersion = jsonObject.optString("VersionNo");
            appBean.appId = jsonObject.optString("ID");

            appBean.gameAbbreviation = jsonObject.optString("APPCode");

            appBean.gameSize = jsonObject.optString("APPSize");
            appBean.gameName = jsonObject.optString("APPName");
            appBean.gameVersionCode = jsonObject.optString("VersionCode");
            appBean.appLastModifyDatetime = jsonObject.optString("upDateTime");
            appBean.tcyAppDownloadLink = jsonObject.optString("Download");
            appBean.upDateTimeV2 = jsonObject.optLong("upDateTimeV2");
            // 应用类型
            appBean.appType = jsonObject.optInt("APPType");
            // 启动次数
            appBean.startNum = jsonObject.optInt("StartNum");
            // 开关信息
            appBean.overlook = jsonObject.optInt("Overlook");

            // 取图标列表中的最后一个
            String iconUrl = jsonObject.optString("IconList", "");
            // "a.png,b.png" gives "b.png", and "" splits to one empty part, giving "". Only a
            // string made solely of commas splits into zero parts, and then the raw string is
            // kept.
            String[] icons = iconUrl.split(",");
            if (icons.length > 0) {
                appBean.getClassicInfo().appIcon = icons[icons.length - 1];
            } else {
                appBean.getClassicInfo().appIcon = iconUrl;
            }

            appBean.sort = jsonObject.optInt("Sort");
            appBean.keyword = jsonObject.optString("Keyword", "");
            appBean.appCategory = jsonObject.optString("AppCategory");
            appBean.socialVersionList = jsonObject.optString("SocialVersionList");
            // Only the exact value 1 marks the game; a missing key reads as 0, giving false.
            appBean.isChangeTypeGame = jsonObject.optInt("IsOnlyApp") == 1;
            // 游戏新需求录制列表文字
            appBean.getClassicInfo().appNameArea = jsonObject.optString("AppNameArea", "");
            // 游戏副标题
            appBean.subAppName = jsonObject.optString("SubAppName", "");
            // 游戏录制标题
            appBean.titleLog = jsonObject.optString("TitleLog", "");
            // 游戏属性
            appBean.gameProperty = jsonObject.optInt("GameType", 0);
            // 社交图片
            appBean.socialImg = jsonObject.optString("SocialImg", "");
            appBean.getClassicInfo().tcyTagList = jsonObject.optString("TcyTagList", "");
            // 批量更新时间
            appBean.gameCenterUpdateTime = updateTime;
            appBean.md5 = jsonObject.optString("Md5");
            appBean.h5GameUrl = jsonObject.optString("H5GameUrl");
            appBean.isSupportH5Game = jsonObject.optBoolean("IsSupportH5Game");
        }

        return appBean;
    }

    @Entity
    public static class ClassicInfo implements Serializable, Cloneable {
        @Ignore
        private static final long serialVersionUID = 3412481049903624515L;
        //经典模式的属性

        //游戏列表icon
        public String appIcon = "";
        //游戏列表V2 icon
        public String appIconV2 = "";
        //游戏新需求录制列表文字
        public String appNameArea;
        //导航页对应的TagList
        public String tcyTagList;


        @Override
        public Object clone() {
            // Because the class implements Cloneable, super.clone returns a shallow field-by-field
            // copy; this empty instance is returned only if that call throws.
            ClassicInfo classicInfo = new ClassicInfo();
            try {
                classicInfo = (ClassicInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return classicInfo;
        }

    }

    /**
     * Neither set by getAppBean nor copied by parseContentValues.
     */
    public String iconBg = "";// 游戏列表的背景标识

}
