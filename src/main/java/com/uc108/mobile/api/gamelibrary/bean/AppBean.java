/*
 * Models one entry on the app desktop as a Room entity and a Serializable bean. It extends
 * AppBeanData with @Ignore runtime state: folder children, dialog ids and a per-folder map of
 * download tasks. Static factories fill beans from server JSON. getAppBean builds a fresh bean and
 * parses the icon lists. getAppBeanByUpAppInfo instead starts from a clone of the cached bean for
 * the same package. isNeedfilter dispatches on appType and compares this bean with a map of
 * updated beans keyed by package name; on some paths it cancels the package's download through
 * ApiManager. Display names are delegated to ApiManager's game API, and clone deep-copies
 * ClassicInfo.
 */
package com.uc108.mobile.api.gamelibrary.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.text.TextUtils;
import android.util.Log;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hallhome.bean.AggregationType;
import com.uc108.mobile.basecontent.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名称: 应用数据实体
 * 文件描述: 应用桌面中某个应用的实体
 */
@Entity(tableName = "appbean_data")
public class AppBean extends AppBeanData implements Serializable, Cloneable {

    /**
     * 找游戏、文件夹、空图标的id
     */
    @Ignore
    public static final int APP_TYPE_FIND_GAMES = 100000;
    /**
     * These pseudo-types are far above APK, PLUGIN and H5 (1–3). As a result, isValidate returns
     * false for them and isNeedfilter leaves its default of true.
     */
    @Ignore
    public static final int APP_TYPE_EMPTY = 100001;
    @Ignore
    public static final int APP_TYPE_FOLDER = 100002;

    /**
     * 普通的Apk应用
     */
    @Ignore
    public static final int APP_TYPE_APK = 1;
    /**
     * 依赖插件运行的游戏
     */
    @Ignore
    public static final int APP_TYPE_PLUGIN = 2;
    /**
     * 依赖H5游戏
     */
    @Ignore
    public static final int APP_TYPE_H5 = 3;

    @Ignore
    private static final long serialVersionUID = -7613475937427802843L;

    /**
     * Holds the children when this entry is a folder. containsApp searches it by package name.
     */
    @Ignore
    public List<AppBean> folder;
    @Ignore
    public int gameSliverDialogId;
    @Ignore
    public int gameDialogId;
    /**
     * Only setFloderDownloadTaskStatus sets this to true. It stays false when the getter merely
     * creates an empty map.
     */
    @Ignore
    public boolean isDownloadListInited = false;

    /**
     * The getter recreates this map when it is null, so callers of getFloderDownloadTaskStatus
     * never receive null.
     */
    @Ignore
    private HashMap<String, DownloadTask> floderDownloadTaskStatus = new HashMap<>(4);
    public Map<String, String> extras;

    public AppBean() {
    }

    /**
     * Copies a fixed list of AppBeanData fields one by one, so bean must be non-null. Fields not
     * listed are left at their defaults, for example gamePlay, upDateTimeV2 and the ClassicInfo. A
     * field added to AppBeanData must also be added here to survive this copy.
     */
    public AppBean(AppBeanData bean) {

        tcyAppDownloadLink = bean.tcyAppDownloadLink;
        gamePackageName = bean.gamePackageName;
        gameVersion = bean.gameVersion;
        appId = bean.appId;
        gameAbbreviation = bean.gameAbbreviation;
        gameSize = bean.gameSize;
        gameName = bean.gameName;
        gameVersionCode = bean.gameVersionCode;
        appLastModifyDatetime = bean.appLastModifyDatetime;
        appDetail = bean.appDetail;
        screenShots = bean.screenShots;
        startNum = bean.startNum;
        appType = bean.appType;
        overlook = bean.overlook;
        launchCount = bean.launchCount;
        isSocialGame = bean.isSocialGame;
        isChangeTypeGame = bean.isChangeTypeGame;
        isOff = bean.isOff;

        installedChannelPackage = bean.installedChannelPackage;

        sort = bean.sort;
        appCategory = bean.appCategory;
        socialVersionList = bean.socialVersionList;
        keyword = bean.keyword;
        subAppName = bean.subAppName;
        titleLog = bean.titleLog;
        gameProperty = bean.gameProperty;
        socialImg = bean.socialImg;

        gameChannelId = bean.gameChannelId;
        gameCenterUpdateTime = bean.gameCenterUpdateTime;
        h5Detail = bean.h5Detail;
        md5 = bean.md5;
        h5GameUrl = bean.h5GameUrl;
        isSupportH5Game = bean.isSupportH5Game;
    }

    public static AppBean getAppBean(JSONObject jsonObject) {
        // Uses "0" as the gameCenterUpdateTime.
        return getAppBean(jsonObject, "0");
    }

    /**
     * Returns null for null input. Missing keys fall back to optString's empty string, to 0 or
     * false for numbers and booleans, or to the default given. So the bean is filled without
     * throwing.
     */
    public static AppBean getAppBean(JSONObject jsonObject, String updateTime) {
        AppBean appBean = null;
        if (jsonObject == null) {
            return appBean;
        } else {
            appBean = new AppBean();
        }
        // A ClassicInfo is attached even when the JSON has no ClassicInfo object; its fields then
        // keep their defaults.
        ClassicInfo classicInfo = new ClassicInfo();
        appBean.gamePlay = jsonObject.optString("GamePlay");
        appBean.gamePackageName = jsonObject.optString("PackageName");
        appBean.gameVersion = jsonObject.optString("VersionNo");
        appBean.upDateTimeV2 = jsonObject.optLong("upDateTimeV2");
        appBean.appId = jsonObject.optString("ID");
        appBean.gameAbbreviation = jsonObject.optString("APPCode");
        if (appBean.gameAbbreviation.equals("snda")) {
            Log.d("AppBean", "123");
        }
        appBean.gameSize = jsonObject.optString("APPSize");
        appBean.gameVersionCode = jsonObject.optString("VersionCode");
        appBean.appLastModifyDatetime = jsonObject.optString("upDateTime");
        appBean.tcyAppDownloadLink = jsonObject.optString("Download");
        appBean.gameName = jsonObject.optString("APPName");
        appBean.appType = jsonObject.optInt("APPType");
        appBean.startNum = jsonObject.optInt("StartNum");
        appBean.overlook = jsonObject.optInt("Overlook");
        appBean.sort = jsonObject.optInt("Sort");
        appBean.keyword = jsonObject.optString("Keyword", "");
        appBean.appCategory = jsonObject.optString("AppCategory");
        appBean.socialVersionList = jsonObject.optString("SocialVersionList");
        appBean.isChangeTypeGame = jsonObject.optInt("IsOnlyApp") == 1;
        appBean.subAppName = jsonObject.optString("SubAppName", "");
        appBean.titleLog = jsonObject.optString("TitleLog", "");
        appBean.gameProperty = jsonObject.optInt("GameType", 0);
        appBean.socialImg = jsonObject.optString("SocialImg", "");
        appBean.h5Detail = jsonObject.optString("H5AppDetialPageUrl", "");
        appBean.md5 = jsonObject.optString("Md5");
        appBean.gameCenterUpdateTime = updateTime;
        appBean.h5GameUrl = jsonObject.optString("H5GameUrl");
        appBean.isSupportH5Game = jsonObject.optBoolean("IsSupportH5Game");
        JSONObject jsonObjectClassicInfo = jsonObject.optJSONObject("ClassicInfo");
        if (jsonObjectClassicInfo != null) {
            classicInfo.tcyTagList = jsonObjectClassicInfo.optString("TcyTagList");
            classicInfo.appNameArea = jsonObjectClassicInfo.optString("AppNameArea");
            String iconList = jsonObjectClassicInfo.optString("IconList", "");
            // Keeps only the last comma-separated entry, so "a.png,b.png" gives "b.png". "" splits
            // to one empty element and gives "". Only a string made of commas, such as ",", splits
            // to length 0, and the raw string is then stored.
            String[] iconLists = iconList.split(",");
            if (iconLists.length > 0) {
                classicInfo.appIcon = iconLists[iconLists.length - 1];
            } else {
                classicInfo.appIcon = iconList;
            }
            // Applies the same last-entry rule to IconListV2 to fill appIconV2.
            String IconListV2 = jsonObjectClassicInfo.optString("IconListV2", "");
            String[] iconListV2s = IconListV2.split(",");
            if (iconListV2s.length > 0) {
                classicInfo.appIconV2 = iconListV2s[iconListV2s.length - 1];
            } else {
                classicInfo.appIconV2 = IconListV2;
            }
        }
        appBean.setClassicInfo(classicInfo);

        return appBean;
    }

    /**
     * Returns null when mAllRoomInfo is null, when it has no UpApp, or when the UpApp info is not
     * valid JSON. In that last case the JSONException is printed and swallowed.
     */
    public static AppBean getAppBean(AllRoomInfo mAllRoomInfo) {

        AppBean appBean = null;
        if (mAllRoomInfo == null) {
            return appBean;
        }
        UpApp app = mAllRoomInfo.getUpApp();
        if (app != null) {
            try {
                JSONObject jsonObject = new JSONObject(app.getInfo());
                appBean = getAppBeanByUpAppInfo(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        return appBean;
    }

    /**
     * Unlike getAppBean, this starts from the cached bean for the package when one exists. Fields
     * the JSON does not carry, such as ClassicInfo, gamePlay, h5GameUrl and isOff, keep their
     * cached values. The listed fields are then overwritten, and become empty or 0 when their keys
     * are absent. setSupportOpenRoomMode is called only after every field is assigned.
     */
    public static AppBean getAppBeanByUpAppInfo(JSONObject jsonObject) {
        AppBean appBean = null;
        if (jsonObject == null) {
            return appBean;
        } else {
            String packageName = jsonObject.optString("PackageName");
            AppBean cacheAppBean = ApiManager.getGameApi().getAppCache(packageName);
            if (cacheAppBean == null) {
                appBean = new AppBean();
            } else {
                // Working on a clone leaves the cached instance untouched by the assignments
                // below. ClassicInfo is cloned too.
                appBean = (AppBean) cacheAppBean.clone();
            }
        }
        appBean.gamePackageName = jsonObject.optString("PackageName");
        appBean.gameVersion = jsonObject.optString("VersionNo");
        appBean.appId = jsonObject.optString("ID");
        appBean.gameAbbreviation = jsonObject.optString("APPCode");
        appBean.gameSize = jsonObject.optString("APPSize");
        appBean.gameVersionCode = jsonObject.optString("VersionCode");
        appBean.appLastModifyDatetime = jsonObject.optString("upDateTime");
        appBean.tcyAppDownloadLink = jsonObject.optString("Download");
        appBean.gameName = jsonObject.optString("APPName");
        appBean.appType = jsonObject.optInt("APPType");
        appBean.startNum = jsonObject.optInt("StartNum");
        appBean.overlook = jsonObject.optInt("Overlook");
        appBean.sort = jsonObject.optInt("Sort");
        appBean.keyword = jsonObject.optString("Keyword", "");
        appBean.appCategory = jsonObject.optString("AppCategory");
        appBean.socialVersionList = jsonObject.optString("SocialVersionList");
        appBean.isChangeTypeGame = jsonObject.optInt("IsOnlyApp") == 1;
        appBean.subAppName = jsonObject.optString("SubAppName", "");
        appBean.titleLog = jsonObject.optString("TitleLog", "");
        appBean.gameProperty = jsonObject.optInt("GameType", 0);
        appBean.socialImg = jsonObject.optString("SocialImg", "");
        appBean.h5Detail = jsonObject.optString("H5AppDetialPageUrl", "");
        appBean.md5 = jsonObject.optString("Md5");
        appBean.setSupportOpenRoomMode();
        return appBean;
    }

    /**
     * True only when appType is APK, PLUGIN or H5 and the package name is non-empty. A null bean
     * and the folder, empty and find-games types give false.
     */
    public static boolean isValidate(AppBean appBean) {
        boolean isValidate = false;
        if (appBean == null) {
            return isValidate;
        }
        if (appBean.appType == APP_TYPE_APK || appBean.appType == APP_TYPE_PLUGIN || appBean.appType == APP_TYPE_H5) {
            isValidate = !TextUtils.isEmpty(appBean.gamePackageName);
        } else {
            isValidate = false;
        }
        return isValidate;
    }


    /**
     * 对自定义的游戏和集合属性的过滤
     */
    public boolean isNeedfilter(Map<String, ? extends AppBean> updateAppBeans) {
        boolean result = true;
        // For APK beans, CHANNEL_AGGREGATION always gives true; other aggregation types go to the
        // APK check. Any appType other than 1–3 keeps true.
        if (appType == APP_TYPE_APK) {
            if (ApiManager.getGameAggregationApi().getAggregationType() == AggregationType.CHANNEL_AGGREGATION) {
                result = true;
            } else {
                result = isApkAppBeanNeedfilter(updateAppBeans);
            }
        } else if (appType == APP_TYPE_PLUGIN) {
            result = isZipAppBeanNeedfilter(updateAppBeans);
        } else if (appType == APP_TYPE_H5) {
            result = isH5AppBeanNeedfilter(updateAppBeans);
        }
        return result;
    }

    private boolean isApkAppBeanNeedfilter(Map<String, ? extends AppBean> updateAppBeans) {
        boolean result = true;
        // The result stays true when the plugin game for this package is installed or the download
        // type is 2. Otherwise a package missing from updateAppBeans gives false. A present
        // package gives true unless the updated bean is off while this one is on: update
        // isOff=true with this isOff=false gives false || false, which is false.
        if (!ApiManager.getGameApi().isPluginGameInstalled(gamePackageName) && ApiManager.getGameApi().getDownloadAppType(AppBean.this) != 2) {
            if (updateAppBeans.containsKey(gamePackageName)) {
                result = updateAppBeans.get(gamePackageName).isOff == false || isOff == true;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * 插件游戏的过滤判断，不再显示时取消其下载
     */
    private boolean isZipAppBeanNeedfilter(Map<String, ? extends AppBean> updateAppBeans) {
        // Returns true in only two cases. The first is an APK update that is on while this bean is
        // off. The second is an H5 update, except when that update is off and this bean is on. An
        // update whose appType is PLUGIN, or a package that is absent, falls through to the final
        // download check.
        int downloadType = -1;
        if (updateAppBeans.containsKey(gamePackageName)) {
            if (updateAppBeans.get(gamePackageName).appType == AppBean.APP_TYPE_APK) {
                if (updateAppBeans.get(gamePackageName).isOff == false && isOff == true) {
                    return true;
                }
                // On the APK path only download type 1 is cancelled, and the path then returns
                // false.
                downloadType = ApiManager.getGameApi().getDownloadAppType(AppBean.this);
                if (downloadType == 1) {
                    ApiManager.getGameApi().cancelDownload(gamePackageName);
                }
                return false;
            } else if (updateAppBeans.get(gamePackageName).appType == AppBean.APP_TYPE_H5) {
                if (updateAppBeans.get(gamePackageName).isOff == true && isOff == false) {
                    // On the H5 path any download type other than -1 is cancelled before returning
                    // false.
                    downloadType = ApiManager.getGameApi().getDownloadAppType(AppBean.this);
                    if (downloadType == -1) {
                    } else {
                        ApiManager.getGameApi().cancelDownload(gamePackageName);
                    }
                    return false;
                }
                return true;
            }
        }
        // In the fall-through case, download type 1 is cancelled and the method returns false.
        downloadType = ApiManager.getGameApi().getDownloadAppType(AppBean.this);
        if (downloadType == 1) {
            ApiManager.getGameApi().cancelDownload(gamePackageName);
        }
        return false;
    }

    /**
     * Returns true only when the package is in updateAppBeans and the updated bean is on while
     * this bean is off. In every other case it returns false and cancels any download whose type
     * is not -1.
     */
    private boolean isH5AppBeanNeedfilter(Map<String, ? extends AppBean> updateAppBeans) {
        boolean result = true;
        int downloadType = -1;
        if (updateAppBeans.containsKey(gamePackageName)) {
            if (updateAppBeans.get(gamePackageName).isOff == false && isOff == true) {

            } else {
                result = false;
                downloadType = ApiManager.getGameApi().getDownloadAppType(AppBean.this);
                if (downloadType == -1) {
                } else {
                    ApiManager.getGameApi().cancelDownload(gamePackageName);
                }
            }

        } else {
            downloadType = ApiManager.getGameApi().getDownloadAppType(AppBean.this);
            if (downloadType == -1) {
            } else {
                ApiManager.getGameApi().cancelDownload(gamePackageName);
            }
            result = false;
        }
        return result;
    }

    @Override
    public String toString() {
        return "AppBean{" +
                "appType=" + appType +
                ", gamePackageName='" + gamePackageName + '\'' +
                ", gameVersion='" + gameVersion + '\'' +
                ", gameAbbreviation='" + gameAbbreviation + '\'' +
                '}';
    }

    public String toLogString() {
        return "AppBean{" +
                "gamePackageName='" + gamePackageName + '\'' +
                ", gameVersion='" + gameVersion + '\'' +
                ", gameAbbreviation='" + gameAbbreviation + '\'' +
                ", appType=" + appType +
                ", overlook=" + overlook +
                ", isChangeTypeGame=" + isChangeTypeGame +
                ", isOff=" + isOff +
                ", isSocialGame=" + isSocialGame +

                '}';
    }

    /**
     * @return 根据游戏app类型获取的游戏区域名
     */
    public String getGameAreaName(GameMode gameMode) {
        // Defaults containQuote to true.
        return getGameAreaName(gameMode, true);
    }

    /**
     * @return 根据游戏app类型获取的游戏区域名
     */
    public String getGameAreaName(GameMode gameMode, boolean containQuote) {
        return ApiManager.getGameApi().getGameAreaName(this, gameMode, containQuote);
    }

    /**
     * @return 所有分区游戏名称，以逗号分隔
     */
    public String getAllGameAreaName(GameMode gameMode) {
        // Only MODE_CLASSIC reads appNameArea. Other modes leave it null and return "". The value
        // must be a JSON array of objects carrying AppName: [{"AppName":"A"},{"AppName":"B"}]
        // gives "A,B". Malformed JSON, or an element that is not an object, is printed and
        // discards any partial result, so the method returns "".
        String allGameAreaName = "";
        String appAreaName = null;
        if (gameMode == GameMode.MODE_CLASSIC) {
            appAreaName = getClassicInfo().appNameArea;
        }
        if (!TextUtils.isEmpty(appAreaName)) {
            try {
                JSONArray appAreaNameArr = new JSONArray(
                        appAreaName);
                StringBuilder allGameSbr = new StringBuilder();
                for (int i = 0; i < appAreaNameArr.length(); i++) {
                    String areaGameName = appAreaNameArr.getJSONObject(i)
                            .optString("AppName");
                    allGameSbr.append(areaGameName);
                    if (i != appAreaNameArr.length() - 1) {
                        allGameSbr.append(",");
                    }
                }
                allGameAreaName = allGameSbr.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return allGameAreaName;
    }

    public String getShowGameName(GameMode gameMode) {
        // Defaults containQuote to true.
        return getShowGameName(gameMode, true);
    }

    public String getShowGameName(GameMode gameMode, boolean containQuote) {
        return ApiManager.getGameApi().getShowGameName(this, gameMode, containQuote);
    }

    public long getDownloadStartTime() {
        // The download task is looked up by package name. The method returns 0 when no task
        // exists.
        long time = 0;

        DownloadTask downloadTaskList = CtDownloadManager.getInstance().findDownloadTaskById(gamePackageName);
        if (downloadTaskList != null) {
            time = downloadTaskList.getStartTime();
        }
        return time;
    }

    @Override
    public Object clone() {
        // super.clone gives a shallow copy, so folder, extras and the download-task map are shared
        // with the original. ClassicInfo is replaced with its own clone, so edits to it do not
        // reach the source. If super.clone throws, the empty bean created here is returned with
        // only ClassicInfo copied.
        AppBean appBean = new AppBean();
        try {
            appBean = (AppBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        appBean.setClassicInfo((ClassicInfo) getClassicInfo().clone());
        return appBean;
    }

    public boolean containsApp(String pckName) {
        // Returns false for an empty folder or an empty name. Only direct children are matched;
        // beans nested inside a child's own folder are not searched.
        boolean hasThisApp = false;
        if (!CollectionUtils.isEmpty(folder) && !TextUtils.isEmpty(pckName)) {
            for (AppBean tcyAppBean : folder) {
                if (pckName.equals(tcyAppBean.gamePackageName)) {
                    hasThisApp = true;
                    break;
                }
            }
        }
        return hasThisApp;
    }

    public boolean isMyGameApp() {
        // Compares gameName with the my_game string resource resolved for the current locale.
        // CtGlobalDataCenter.applicationContext must be set before this is called.
        return CtGlobalDataCenter.applicationContext.getResources().getString(R.string.my_game).equals(gameName);
    }

    public HashMap<String, DownloadTask> getFloderDownloadTaskStatus() {
        if (floderDownloadTaskStatus == null) {
            floderDownloadTaskStatus = new HashMap<>(4);
        }
        return floderDownloadTaskStatus;
    }

    public void setFloderDownloadTaskStatus(HashMap<String, DownloadTask> floderDownloadTaskStatus) {
        // The map may be replaced with null, and the getter will then substitute an empty map.
        // isDownloadListInited is set to true in either case.
        this.floderDownloadTaskStatus = floderDownloadTaskStatus;
        isDownloadListInited = true;
    }
}
