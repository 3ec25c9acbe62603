/*
 * Keeps an in-memory catalog of game beans keyed by package name, with indexes from app id and
 * from abbreviation back to that package name. It also keeps three maps of what is installed on
 * the device: APK packages, plugin folders and H5 games. initAppBeanCache and the bulk
 * replaceAppCache both fill the catalog first, then pass the stored or fresh config strings to
 * GameDataHandling, rebuild the install maps, link install records onto beans through
 * getInstallGames, and rebuild search keys. That order matters because install scanning and
 * linking look every package up in the catalog. Read methods filter catalog beans by off-shelf,
 * black-list, target-package and game-mode flags, and a sorted snapshot is rebuilt lazily after
 * the catalog changes.
 */
package com.uc108.mobile.gamelibrary.cache;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.api.hallhome.bean.AggregationType;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.request.GameDataHandling;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.SortGameUtils;
import com.uc108.mobile.library.mcagent.BusinessUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 游戏缓存类
 */
public class GameCacheManager {
    /**
     * Set to true once initAppBeanCache finds at least NOTEMPTY_SIZE catalog entries, and on every
     * bulk replaceAppCache with a non-null list; it is static and public, so other code reads it
     * directly.
     */
    public static boolean initialized = false;
    private Map<String, InstallGame> mInstallPluginGameMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the installed package name, which may be a channel package; packageNameInTcy inside
     * each record names the catalog entry it was matched to, or is empty when the package is its
     * own catalog key.
     */
    private Map<String, InstallGame> mInstallApkGameMap = new ConcurrentHashMap<>();
    private Map<String, InstallGame> mInstallH5GameMap = new ConcurrentHashMap<>();
    /**
     * Master catalog. Its AppBean objects are shared and changed in place by this class
     * (installedChannelPackage, installGame), so callers holding a bean see those updates.
     */
    private Map<String, AppBean> mGameCacheMap = new ConcurrentHashMap<>();

    /**
     * Dirty flag for mGameList: true at start and after either replaceAppCache, and cleared only
     * when getAppBeans rebuilds the snapshot.
     */
    private boolean needRegetGameList = true;

    /**
     * Snapshot of every non-null catalog bean sorted by SortGameUtils, with no filters applied;
     * filters are applied per call on top of it.
     */
    private List<AppBean> mGameList = new ArrayList<>();

    /**
     * Abbreviation and app id indexes map to package names, not beans. Entries are only added or
     * overwritten, so a later bean with the same id or abbreviation replaces the earlier mapping.
     */
    private Map<String, String> mGameAbbrMap = new ConcurrentHashMap<>();
    private Map<String, String> mGameIdMap = new ConcurrentHashMap<>();

    /**
     * Both tag lists are restored lazily from stored JSON when empty; tagMap (tag id as a decimal
     * string to tag name) is filled only by setGameCenterTagList.
     */
    private List<TcyTag> mPlayTogetherTagList = new ArrayList<>();
    private List<TcyTag> mGameCenterTagList = new ArrayList<>();
    private Map<String, String> tagMap = new ConcurrentHashMap<>();

    /**
     * Recommended apps whose install state is checked during APK scanning; it is replaced only by
     * a non-empty list, so the no-argument scan reuses the last one.
     */
    private List<HomePageCardItem.App> mRecomGameList = new ArrayList<>();

    /**
     * Minimum catalog size at startup before the cache counts as initialized and the update event
     * is posted.
     */
    private static final int NOTEMPTY_SIZE = 5;

    /**
     * Holder idiom: the JVM creates the single instance when getInstance first touches this class,
     * with no explicit locking.
     */
    private static class GameCacheManagerHolder {
        public static GameCacheManager instance = new GameCacheManager();
    }

    public static GameCacheManager getInstance() {
        return GameCacheManagerHolder.instance;
    }

    /**
     * Startup load from the database. Each bean's channel package and install link are reset
     * because both are rebuilt below from the device's current state.
     */
    public void initAppBeanCache() {
        long time = System.currentTimeMillis();

        List<AppBean> appBeanList = GameDBManager.getAppBeans();

        LogUtil.i("zht111", "waste time initAppBeanCache:" + (System.currentTimeMillis() - time));

        if (appBeanList != null) {
            for (AppBean appBeanTemp : appBeanList) {
                if (appBeanTemp != null && appBeanTemp.gamePackageName != null) {
                    //初始化游戏通道来源，防止重复存储
                    appBeanTemp.installedChannelPackage = "";
                    // The install link is reattached by getInstallGames through dealSwitchGame, so
                    // clearing it here stops an uninstalled game from keeping an old record.
                    appBeanTemp.installGame = null;
                    // Beans without a package name are skipped because the package name is the
                    // catalog key.
                    mGameCacheMap.put(appBeanTemp.gamePackageName, appBeanTemp);

                    if (!TextUtils.isEmpty(appBeanTemp.appId)) {
                        mGameIdMap.put(appBeanTemp.appId, appBeanTemp.gamePackageName);
                    }

                    if (!TextUtils.isEmpty(appBeanTemp.gameAbbreviation)) {
                        mGameAbbrMap.put(appBeanTemp.gameAbbreviation, appBeanTemp.gamePackageName);
                    }
                }
            }
        }

        // The four stored strings go to handData in the order play count, switch list, black list,
        // personal black list; the bulk replaceAppCache passes fresh strings in the same order.
        String blackAppStr = GameLibraryConfigManager.getInstance().getLongStringFromFile("black_app_list");
        String playNumStr = GameLibraryConfigManager.getInstance().getLongStringFromFile("game_play_num_list");
        String myBlackAppStr = GameLibraryConfigManager.getInstance().getLongStringFromFile("my_black_game_list");
        final String switchGameList = GameLibraryConfigManager.getInstance().getLongStringFromFile("switch_game_list");
        GameDataHandling.getInstance().handData(playNumStr, switchGameList, blackAppStr, myBlackAppStr);

        // Must follow the catalog load, since scanning matches installed packages against catalog
        // keys. The list getInstallGames returns is dropped; the call is made for its side effect
        // of setting installGame on each installed bean.
        initInstallGame();
        getInstallGames();

        SearchGameCacheManager.getInstance().initSearchkeyMap();

        // Example: 4 catalog entries leave initialized false and post no event; 5 or more set it
        // and post GAME_CENTER_UPDATE.
        if (CollectionUtils.isNotEmpty(mGameCacheMap) && mGameCacheMap.size() >= NOTEMPTY_SIZE) {
            initialized = true;
            EventBusManager.post("GAME_CENTER_UPDATE", true);
        }
    }

    /**
     * 通过包名获取游戏信息
     *
     * @param packageName 游戏包名
     */
    public AppBean getAppCache(String packageName) {
        // Default lookup keeps off-shelf, black-listed and source (redirecting) games.
        return getAppCache(packageName, true);
    }

    public AppBean getAppCache(String packagename, boolean withOffApp) {
        return getAppCache(packagename, withOffApp, true, true);
    }

    /**
     * Each false flag excludes one kind of bean, checked as black list, then off-shelf, then a
     * non-empty targetPackageName. Example: a bean with isBlackGame true and withBlackApp false
     * gives null even when every other flag is true. A null package name or a missing entry also
     * gives null.
     */
    public AppBean getAppCache(String packagename, boolean withOffApp, boolean withBlackApp, boolean withSourceApp) {
        AppBean appBean;
        if (packagename == null) {
            appBean = null;
        } else {
            appBean = mGameCacheMap.get(packagename);
            if (appBean == null) {
                appBean = null;
            } else if (!withBlackApp && appBean.isBlackGame) {
                appBean = null;
            } else if (!withOffApp && appBean.isOff) {
                appBean = null;
            } else if (!withSourceApp && !TextUtils.isEmpty(appBean.targetPackageName)) {
                appBean = null;
            }
        }
        return appBean;
    }

    /**
     * Looks up with all kinds included, then drops the bean if it does not support the given mode.
     */
    public AppBean getAppCache(String packageName, GameMode gameMode) {
        AppBean appBean = getAppCache(packageName);

        if (appBean != null && !appBean.supportGameMode(gameMode)) {
            appBean = null;
        }
        return appBean;
    }

    /**
     * 根据游戏ID去缓存中取游戏信息
     *
     * @param id 游戏ID
     */
    public AppBean getAppCacheById(String id) {
        return getAppCacheById(id, true, true, true);
    }

    /**
     * Resolves the id to a package name through mGameIdMap, fetches with the default all-inclusive
     * lookup, then applies the three exclusion flags; an empty id or an unknown id gives null.
     */
    public AppBean getAppCacheById(String id, boolean withOffGame, boolean withBlackApp, boolean withSourceApp) {
        AppBean appBean;
        if (TextUtils.isEmpty(id)) {
            appBean = null;
        } else {
            String packageName = mGameIdMap.get(id);
            if (TextUtils.isEmpty(packageName)) {
                appBean = null;
            } else {
                appBean = getAppCache(packageName);

                if (!withOffGame && appBean.isOff) {
                    appBean = null;
                } else if (!withBlackApp && appBean.isBlackGame) {
                    appBean = null;
                } else if (!withSourceApp && !TextUtils.isEmpty(appBean.targetPackageName)) {
                    appBean = null;
                }
            }
        }

        return appBean;
    }

    /**
     * 根据游戏简写查询游戏信息
     *
     * @param abbr 游戏缩写
     */
    public AppBean getAppCacheByAbbr(String abbr) {
        return getAppCacheByAbbr(abbr, true, true, true);
    }

    /**
     * Same path as the id lookup but through mGameAbbrMap; an unknown abbreviation or a package no
     * longer in the catalog gives null.
     */
    public AppBean getAppCacheByAbbr(String abbr, boolean withOffApp, boolean withBlackApp, boolean withSourceApp) {
        AppBean appBean;
        if (TextUtils.isEmpty(abbr)) {
            appBean = null;
        } else {
            String packageName = mGameAbbrMap.get(abbr);
            if (TextUtils.isEmpty(packageName)) {
                appBean = null;
            } else {
                appBean = getAppCache(packageName);
                if (appBean == null) {
                    appBean = null;
                } else if (!withOffApp && appBean.isOff) {
                    appBean = null;
                } else if (!withBlackApp && appBean.isBlackGame) {
                    appBean = null;
                } else if (!withSourceApp && !TextUtils.isEmpty(appBean.targetPackageName)) {
                    appBean = null;
                }
            }
        }
        return appBean;
    }

    /**
     * 获取所有游戏信息
     */
    public List<AppBean> getAppBeans(GameMode gameMode) {
        // Defaults: only games supporting the mode, with off-shelf, black-listed, the host package
        // and redirecting entries all left out.
        return getAppBeans(false, gameMode, false, false, false, false);
    }

    /**
     * Scans the whole catalog ignoring the off-shelf and black-list flags, and stops at the first
     * bean that supports the mode.
     */
    public boolean isGameListNotEmpty(GameMode gameMode) {
        boolean result = false;
        for (Map.Entry<String, AppBean> entry : mGameCacheMap.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                AppBean appBean = entry.getValue();
                if (appBean.supportGameMode(gameMode)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }
    /**
     * @param withOffApp 是否包含已下架的游戏
     * @param withTcyApp 是否包含应用本身
     */
    public List<AppBean> getAppBeans(boolean isGetAllMode, GameMode gameMode, boolean withOffApp, boolean withBlackApp, boolean withTcyApp, boolean withSourceApp) {
        List<AppBean> resultList = new ArrayList<>();

        if (needRegetGameList || CollectionUtils.isEmpty(mGameList)) {
            List<AppBean> appBeanListTemp = new ArrayList<>();
            // The snapshot is emptied first and refilled only after sorting, so it never holds a
            // half-built unsorted list once this method returns.
            mGameList.clear();
            for (Map.Entry<String, AppBean> entry : mGameCacheMap.entrySet()) {
                if (entry != null && entry.getValue() != null) {
                    AppBean appBean = entry.getValue();

                    if (GameUtils.getPackageName().equals(appBean.gamePackageName)) {
                        if (withTcyApp) {
                            resultList.add(appBean);
                        }
                    } else {
                        if (needToReturnGame(isGetAllMode, appBean, gameMode, withOffApp, withBlackApp, withSourceApp)) {
                            resultList.add(appBean);
                        }
                    }

                    // Every non-null bean goes into the snapshot whatever the filters, so later
                    // calls with different flags can reuse it.
                    appBeanListTemp.add(appBean);
                }
            }

            SortGameUtils.sortAppBeansBySort(resultList);
            SortGameUtils.sortAppBeansBySort(appBeanListTemp);
            mGameList.addAll(appBeanListTemp);

            needRegetGameList = false;
        } else {
            List<AppBean> appBeanListTemp = new ArrayList<>();
            // Iterates over a copy of the snapshot rather than the field itself.
            appBeanListTemp.addAll(mGameList);
            for (AppBean appBean : appBeanListTemp) {
                if (GameUtils.getPackageName().equals(appBean.gamePackageName)) {
                    if (withTcyApp) {
                        resultList.add(appBean);
                    }
                } else {
                    if (needToReturnGame(isGetAllMode, appBean, gameMode, withOffApp, withBlackApp, withSourceApp)) {
                        resultList.add(appBean);
                    }
                }
            }
        }
        return resultList;
    }

    //符合以下条件的返回游戏bean
    // 1，获取全部模式或者支持对应模式的游戏
    // 2，包括下架游戏或者不包括
    // 3，包括黑名单游戏或者不包括
    // 4，包括原始包名的游戏或者不包括原始包名的游戏
    private boolean needToReturnGame(boolean isGetAllMode, AppBean appBean, GameMode gameMode, boolean withOffApp, boolean withBlackApp, boolean withSourceApp) {
        // Each flag widens the match. Example: isGetAllMode false, the bean supports the mode,
        // isOff true, withOffApp false: the second term is false and the bean is excluded.
        return (isGetAllMode || appBean.supportGameMode(gameMode))
                && (withOffApp || !appBean.isOff)
                && (withBlackApp || !appBean.isBlackGame)
                && (withSourceApp || TextUtils.isEmpty(appBean.targetPackageName));
    }

    //获取所有游戏信息，包括应用本身
    public List<AppBean> getAllAppBeans() {
        // Returns every catalog bean, including off-shelf, black-listed and host entries, in map
        // order and unsorted.
        List<AppBean> resultList = new ArrayList<>();
        resultList.addAll(mGameCacheMap.values());
        return resultList;
    }

    /**
     * 初始化已安装的apk类型的游戏
     */
    public void initInsallApkGame() {
        // Passing an empty list leaves mRecomGameList unchanged, so the last recommended list is
        // scanned again.
        initInsallApkGame(new ArrayList<HomePageCardItem.App>());
    }

    /**
     * Gathers PackageInfo candidates, then registers them in the APK map. Under channel
     * aggregation only the host package is checked; otherwise it checks the stored set of
     * downloaded APK games, the recommended apps, and the host package.
     */
    public void initInsallApkGame(List<HomePageCardItem.App> recomAppList) {
        List<PackageInfo> packageInfos = new ArrayList<>();
        PackageInfo packageInfo;
        if (ApiManager.getGameAggregationApi().getAggregationType() == AggregationType.CHANNEL_AGGREGATION) {
            packageInfo = PackageUtilsInCommon.getPackageInfo(CtGlobalDataCenter.applicationContext.getPackageName());
            if (packageInfo != null) {
                packageInfos.add(packageInfo);
            }
        } else {
            if (CollectionUtils.isNotEmpty(recomAppList)) {
                mRecomGameList = recomAppList;
            }

            // The stored set is pruned while iterating and written back afterwards, so the pruning
            // persists.
            Set<String> downloadApkGameSet = GameLibraryConfigManager.getInstance().getSetStringValue("download_apk_game_List");

            if (downloadApkGameSet != null) {
                Iterator<String> iterator = downloadApkGameSet.iterator();
                while (iterator.hasNext()) {
                    String packageName = iterator.next();

                    if (!TextUtils.isEmpty(packageName)) {
                        PackageInfo packageInfo1 = PackageUtilsInCommon.getPackageInfo(packageName);

                        if (packageInfo1 != null) {
                            packageInfos.add(packageInfo1);
                        } else {
                            if (GameDownloadManager.getInstance().getDownloadTask(packageName) == null) {//集合中的游戏没有安装并且下载库中没有任务，直接从集合中删除
                                // Removed through the iterator, which is the only way to drop an
                                // element during this loop without breaking the iteration.
                                iterator.remove();
                            }

                            // For a catalog APK game that is not installed, the config value
                            // stored under its package name is removed.
                            AppBean appBean = getAppCache(packageName);
                            if (getAppCache(packageName) != null && AppBean.APP_TYPE_APK == appBean.appType) {
                                GameLibraryConfigManager.getInstance().removeKey(packageName);
                            }
                        }
                    }
                }
            } else {
                downloadApkGameSet = new HashSet<>();
            }

            // Stores the pruned set, or an empty set when none was stored.
            GameLibraryConfigManager.getInstance().setStringSetValue("download_apk_game_List", downloadApkGameSet);

            if (CollectionUtils.isNotEmpty(mRecomGameList)) {
                for (HomePageCardItem.App app : mRecomGameList) {
                    if (app != null && app.appCode != null) {
                        AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(app.appCode);

                        if (appBean != null) {
                            packageInfo = PackageUtilsInCommon.getPackageInfo(appBean.gamePackageName);
                            if (packageInfo != null) {
                                // Packages already taken from the download set are skipped here so
                                // they are not collected twice.
                                if (downloadApkGameSet == null || !downloadApkGameSet.contains(appBean.gamePackageName)) {
                                    packageInfos.add(packageInfo);
                                }
                            }
                        }
                    }
                }
            }

            packageInfo = PackageUtilsInCommon.getPackageInfo(CtGlobalDataCenter.applicationContext.getPackageName());
            if (packageInfo != null) {
                packageInfos.add(packageInfo);
            }
        }

        for (PackageInfo packageInfoTemp : packageInfos) {
            if (packageInfoTemp == null || packageInfoTemp.packageName == null) {
                continue;
            }

            // The host package is registered with an empty catalog name. Under game aggregation
            // its PackageInfo is renamed to GameUtils.getPackageName() first, so the APK map key
            // becomes that name.
            if (CtGlobalDataCenter.applicationContext.getPackageName().equals(packageInfoTemp.packageName)) {
                if (ApiManager.getGameAggregationApi().getAggregationType() == AggregationType.GAME_AGGREGATION) {
                    packageInfoTemp.packageName = GameUtils.getPackageName();
                }
                putApkToInstallMap(packageInfoTemp, "");
                continue;
            }

            // A package that is itself a catalog key is registered under its own name; if it also
            // contains ".tcy" no channel mapping is tried.
            if (getAppCache(packageInfoTemp.packageName) != null) {
                putApkToInstallMap(packageInfoTemp, "");
                if (packageInfoTemp.packageName.contains(".tcy")) {
                    continue;
                }
            }

            // Channel mapping for packages with the prefix checked here: the name is split on dots
            // and names with fewer than three segments are skipped.
            if (packageInfoTemp.packageName.startsWith("com.uc108")) {
                String packageName = packageInfoTemp.packageName;

                String[] packageSplit = packageName.split("\\.");
                if (packageSplit.length < 3) {
                    continue;
                }

                // Example: "a.b.c" has three segments, so only catalog key "a.b.c.tcy" is tried
                // and, if found, gets "a.b.c" as its installed channel package.
                if (packageSplit.length == 3) {
                    String packageTemp = packageInfoTemp.packageName + ".tcy";
                    AppBean appBean = getAppCache(packageTemp);
                    if (appBean != null) {
                        appBean.installedChannelPackage = packageInfoTemp.packageName;

                        putApkToInstallMap(packageInfoTemp, packageTemp);
                    }
                } else {
                    // For four or more segments, e.g. "p.q.r.s.t", it tries "p.q.r", "p.q.r.tcy",
                    // "p.q.r.s" and "p.q.r.s.tcy". Every hit records the channel package on its
                    // bean, but all puts share one map key, so the last hit sets packageNameInTcy.
                    String packageTempThree = arrayToString(packageSplit, 3, false);
                    String packageTempThreeWithTcy = arrayToString(packageSplit, 3, true);
                    String packageTempFour = arrayToString(packageSplit, 4, false);
                    String packageTempFourWithTcy = arrayToString(packageSplit, 4, true);

                    // The equality check skips a prefix equal to the package itself, e.g.
                    // "p.q.r.s" against its own first four segments, which the direct lookup above
                    // already handled.
                    if (getAppCache(packageTempThree) != null && !packageInfoTemp.packageName.equals(packageTempThree)) {
                        getAppCache(packageTempThree).installedChannelPackage = packageInfoTemp.packageName;
                        putApkToInstallMap(packageInfoTemp, packageTempThree);
                    }

                    if (getAppCache(packageTempThreeWithTcy) != null) {
                        getAppCache(packageTempThreeWithTcy).installedChannelPackage = packageInfoTemp.packageName;
                        putApkToInstallMap(packageInfoTemp, packageTempThreeWithTcy);
                    }

                    if (getAppCache(packageTempFour) != null && !packageInfoTemp.packageName.equals(packageTempFour)) {
                        getAppCache(packageTempFour).installedChannelPackage = packageInfoTemp.packageName;
                        putApkToInstallMap(packageInfoTemp, packageTempFour);
                    }

                    if (getAppCache(packageTempFourWithTcy) != null) {
                        getAppCache(packageTempFourWithTcy).installedChannelPackage = packageInfoTemp.packageName;
                        putApkToInstallMap(packageInfoTemp, packageTempFourWithTcy);
                    }

                    // A package with no catalog match is still registered, with an empty catalog
                    // name, unless a variant above already registered it.
                    if (mInstallApkGameMap.get(packageInfoTemp.packageName) == null) {
                        putApkToInstallMap(packageInfoTemp, "");
                    }
                }
            }
        }
    }

    /**
     * 初始化插件类游戏
     */
    public void initInstallPluginGame() {
        // Treats each child of the update directory as an abbreviation, skipping names containing
        // "_temp" or "_toDelete", and reads its app JSON. The map key is the JSON packageName, not
        // the folder name.
        String parentPath = BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext);
        File file = new File(parentPath);

        // File.list returns null when the path is missing or not a directory, and then nothing is
        // scanned.
        String[] filePaths = file.list();
        if (filePaths != null) {
            for (String abbr : filePaths) {
                if (TextUtils.isEmpty(abbr) || abbr.contains("_temp") || abbr.contains("_toDelete")) {
                    continue;
                }

                JSONObject jsonObject = GameUtils.readAppJson(CtGlobalDataCenter.applicationContext, abbr);
                if (jsonObject != null) {
                    try {
                        InstallGame installGame = new InstallGame();
                        String versionCode = jsonObject.optString("versionCode");
                        // Integer.valueOf throws on an empty or non-numeric versionCode; the catch
                        // then skips that folder without adding it.
                        installGame.versionCode = Integer.valueOf(versionCode);
                        installGame.packageName = jsonObject.optString("packageName");
                        installGame.versionName = jsonObject.optString("version");
                        installGame.gameType = AppBean.APP_TYPE_PLUGIN;
                        mInstallPluginGameMap.put(installGame.packageName, installGame);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 初始化H5游戏
     */
    public void initInstallH5Game() {
        // Restores stored H5 games that are still in the catalog, then adds any APK or plugin
        // entry whose catalog type is H5 and saves the grown set. Stored names missing from the
        // catalog stay in the set but get no record.
        Set<String> h5GameStartList = GameLibraryConfigManager.getInstance().getSetStringValue("h5_game_start_list");
        if (h5GameStartList != null) {
            for (String packageName : h5GameStartList) {
                AppBean appbean = getAppCache(packageName);
                if (appbean != null) {
                    addInstallH5Game(appbean);
                }
            }
        } else {
            h5GameStartList = new HashSet<>();
        }

        if (mInstallApkGameMap != null) {
            // Entries already in the H5 map are skipped so each package is added once; new ones
            // are also added to the set that is saved below.
            for (Map.Entry<String, InstallGame> installGame : mInstallApkGameMap.entrySet()) {
                String packageName = installGame.getKey();
                if (!mInstallH5GameMap.containsKey(packageName)) {
                    AppBean appBean = getAppCache(packageName);
                    if (appBean != null && appBean.appType == AppBean.APP_TYPE_H5) {
                        addInstallH5Game(appBean);
                        h5GameStartList.add(packageName);
                    }
                }
            }
        }

        if (mInstallPluginGameMap != null) {
            for (Map.Entry<String, InstallGame> installGame : mInstallPluginGameMap.entrySet()) {
                String packageName = installGame.getKey();
                if (!mInstallH5GameMap.containsKey(packageName)) {
                    AppBean appBean = getAppCache(packageName);
                    if (appBean != null && appBean.appType == AppBean.APP_TYPE_H5) {
                        addInstallH5Game(appBean);
                        h5GameStartList.add(packageName);
                    }
                }
            }
        }

        // Persists the set so these games are restored as installed H5 games on the next scan.
        GameLibraryConfigManager.getInstance().setStringSetValue("h5_game_start_list", h5GameStartList);
    }

    /**
     * Only H5 beans are recorded; any other type is ignored. The record carries only package name
     * and type, no version.
     */
    public void addInstallH5Game(AppBean appBean) {
        if (appBean != null && appBean.appType == AppBean.APP_TYPE_H5) {
            InstallGame installGame = new InstallGame();
            installGame.packageName = appBean.gamePackageName;
            installGame.gameType = AppBean.APP_TYPE_H5;
            mInstallH5GameMap.put(appBean.gamePackageName, installGame);
        }
    }

    /**
     * The map key is always the PackageInfo name, while the record's packageName becomes
     * GameUtils.getPackageName() for the host package. Every non-host registration also calls
     * setGameBuildOrInitOrDownload(true).
     */
    private void putApkToInstallMap(PackageInfo packageInfo, String packageNameInTcy) {
        if (packageInfo == null || packageInfo.packageName == null) {
            return;
        }
        InstallGame installGame = new InstallGame();
        if (!packageInfo.packageName.equals(CtGlobalDataCenter.applicationContext.getPackageName())) {
            ApiManager.getHallApi().setGameBuildOrInitOrDownload(true);
            installGame.packageName = packageInfo.packageName;
        } else {
            installGame.packageName = GameUtils.getPackageName();
        }

        installGame.versionName = packageInfo.versionName;
        installGame.versionCode = packageInfo.versionCode;
        installGame.gameType = AppBean.APP_TYPE_APK;
        installGame.packageNameInTcy = packageNameInTcy;
        mInstallApkGameMap.put(packageInfo.packageName, installGame);
    }

    /**
     * Joins the first dealLength segments with dots and optionally appends ".tcy". Example:
     * ["a","b","c","d"], 3, true gives "a.b.c.tcy"; an array shorter than dealLength gives "".
     */
    private String arrayToString(String[] arrays, int dealLength, boolean withTcy) {
        if (arrays == null) {
            return "";
        }

        if (arrays.length < dealLength) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < dealLength; i++) {
            stringBuilder.append(arrays[i]);
            if (i < dealLength - 1) {
                stringBuilder.append(".");
            }
        }

        if (withTcy) {
            stringBuilder.append(".tcy");
        }
        return stringBuilder.toString();
    }

    /**
     * Clears all three install maps and rebuilds APK, then plugin, then H5; H5 must be last
     * because it reads the other two maps.
     */
    private void initInstallGame() {
        mInstallPluginGameMap.clear();
        mInstallApkGameMap.clear();
        mInstallH5GameMap.clear();

        long time = System.currentTimeMillis();

        initInsallApkGame();

        LogUtil.i("zht111", "initInstallGame waste time1:" + (System.currentTimeMillis() - time));

        initInstallPluginGame();

        LogUtil.i("zht111", "initInstallGame waste time2:" + (System.currentTimeMillis() - time));

        initInstallH5Game();
    }

    /**
     * The incremental add and remove methods below key by the record's own packageName and do not
     * touch the catalog or any bean's installGame link.
     */
    public void addInstallApkGame(InstallGame installGame) {
        if (installGame != null && installGame.packageName != null) {
            mInstallApkGameMap.put(installGame.packageName, installGame);
        }
    }

    public void addInstallPluginGame(InstallGame installGame) {
        if (installGame != null && installGame.packageName != null) {
            mInstallPluginGameMap.put(installGame.packageName, installGame);
        }
    }

    public void removeInstallApkGame(String packageName) {
        if (packageName != null) {
            mInstallApkGameMap.remove(packageName);
        }
    }

    public void removeInstallPluginGame(String packageName) {
        if (packageName != null) {
            mInstallPluginGameMap.remove(packageName);
        }
    }

    public void removeInstallH5Game(String packageName) {
        if (packageName != null) {
            mInstallH5GameMap.remove(packageName);
        }
    }

    /**
     * Keeps the locally derived fields of the existing bean (play count, channel package,
     * black-list flags, source/target names, install link) on the new bean, then saves it to the
     * cache and database. The id and abbreviation indexes are not updated here.
     */
    public void replaceAppCache(AppBean appBean) {
        if (appBean == null || TextUtils.isEmpty(appBean.gamePackageName)) {
            return;
        }
        AppBean appBeanTemp = getAppCache(appBean.gamePackageName);
        if (appBeanTemp != null) {
            appBean.startNum = appBeanTemp.startNum;
            appBean.installedChannelPackage = appBeanTemp.installedChannelPackage;
            appBean.isBlackGame = appBeanTemp.isBlackGame;
            appBean.isMyBlackGame = appBeanTemp.isMyBlackGame;
            appBean.sourcePackageName = appBeanTemp.sourcePackageName;
            appBean.targetPackageName = appBeanTemp.targetPackageName;

            appBean.installGame = appBeanTemp.installGame;
        }

        mGameCacheMap.put(appBean.gamePackageName, appBean);
        GameDBManager.replaceAppBean(appBean);
        needRegetGameList = true;
    }

    /**
     * Unlike the single-bean replace, new beans are stored as given without copying old local
     * fields, then the indexes, flags, install maps and search keys are rebuilt, the update event
     * is posted and the list is saved. A null list does nothing at all.
     */
    public void replaceAppCache(List<AppBean> appBeans, String playNumString, final String switchGameString,
                                String blackAppIdlList, String myBlackGameList) {
        long time = System.currentTimeMillis();

        if (appBeans != null) {
            for (AppBean appBean : appBeans) {
                if (appBean != null && !TextUtils.isEmpty(appBean.gamePackageName)) {
                    // Catalog entries absent from the new list are kept, since this only puts and
                    // never removes.
                    mGameCacheMap.put(appBean.gamePackageName, appBean);
                    if (!TextUtils.isEmpty(appBean.appId)) {
                        mGameIdMap.put(appBean.appId, appBean.gamePackageName);
                    }

                    if (!TextUtils.isEmpty(appBean.gameAbbreviation)) {
                        mGameAbbrMap.put(appBean.gameAbbreviation, appBean.gamePackageName);
                    }
                }
            }

            GameDataHandling.getInstance().handData(playNumString, switchGameString, blackAppIdlList, myBlackGameList);

            initInstallGame();
            getInstallGames();

            SearchGameCacheManager.getInstance().initSearchkeyMap();
            initialized = true;
            EventBusManager.post("GAME_CENTER_UPDATE", true);

            needRegetGameList = true;
            //游戏列表更新到数据库中
            GameDBManager.replaceAppBean(appBeans);
        }
    }

    /**
     * Narrows getInstallGames to beans supporting the mode.
     */
    public List<AppBean> getInstallGamesByGameMode(GameMode gameMode, boolean withTcyapp) {
        List<AppBean> resultList = new ArrayList<>();
        for (AppBean appBean : getInstallGames(withTcyapp)) {
            if (appBean != null && appBean.supportGameMode(gameMode)) {
                resultList.add(appBean);
            }
        }
        return resultList;
    }

    /**
     * Raw install records from the APK and plugin maps, skipping the APK entry keyed by
     * GameUtils.getPackageName(); a plugin record replaces an APK record with the same key. H5
     * records are not included and no catalog lookup is made.
     */
    public List<InstallGame> getInstallGamesSimple() {
        Map<String, InstallGame> installGameMap = new HashMap<>();

        for (Map.Entry<String, InstallGame> entry : mInstallApkGameMap.entrySet()) {
            if (entry != null && entry.getKey() != null && !entry.getKey().equals(GameUtils.getPackageName())) {
                installGameMap.put(entry.getKey(), entry.getValue());
            }
        }

        for (Map.Entry<String, InstallGame> entry : mInstallPluginGameMap.entrySet()) {
            if (entry != null && entry.getKey() != null) {
                installGameMap.put(entry.getKey(), entry.getValue());
            }
        }

        return new ArrayList<>(installGameMap.values());
    }

    /**
     * 获取已安装的游戏列表
     */
    public List<AppBean> getInstallGames() {
        return getInstallGames(false);
    }

    /**
     * Joins install records with catalog beans. Each APK entry is tried under its installed name
     * and under packageNameInTcy; plugin and H5 entries follow. dealSwitchGame keys results by the
     * bean's package name, so a game found several ways appears once, with the record processed
     * last.
     */
    public List<AppBean> getInstallGames(boolean withTcyapp) {
        Map<String, AppBean> installGameMap = new HashMap<>();

        for (Map.Entry<String, InstallGame> entry : mInstallApkGameMap.entrySet()) {
            // The host package is skipped unless withTcyapp is true.
            if (entry == null || (!withTcyapp && GameUtils.getPackageName().equals(entry.getKey()))) {
                continue;
            }
            InstallGame installGame = entry.getValue();
            AppBean appBeantemp = getAppCache(entry.getKey());
            AppBean appBeanIntcy = null;
            if (installGame != null && !TextUtils.isEmpty(installGame.packageNameInTcy)) {
                appBeanIntcy = getAppCache(installGame.packageNameInTcy);
            }
            // An installed package matching no catalog bean under either name is left out.
            if (appBeantemp == null && appBeanIntcy == null) {
                continue;
            }

            dealSwitchGame(appBeantemp, installGameMap, installGame);
            dealSwitchGame(appBeanIntcy, installGameMap, installGame);
        }

        //把作为插件安装的游戏添加到已安装列表里
        for (Map.Entry<String, InstallGame> entry : mInstallPluginGameMap.entrySet()) {
            AppBean appBeanTemp = getAppCache(entry.getKey());
            if (appBeanTemp != null) {
                dealSwitchGame(appBeanTemp, installGameMap, entry.getValue());
            }
        }

        //把作为H5安装的游戏添加到已安装列表里
        for (Map.Entry<String, InstallGame> entry : mInstallH5GameMap.entrySet()) {
            AppBean appBeanTemp = getAppCache(entry.getKey());
            if (appBeanTemp != null) {
                dealSwitchGame(appBeanTemp, installGameMap, entry.getValue());
            }
        }

        return new ArrayList<>(installGameMap.values());
    }

    /**
     * Installed games for the mode, minus those GameUtils.isDWC flags and personal black-list
     * games, plus downloaded games not yet installed that support the mode, sorted together by
     * SortGameUtils.
     */
    public List<AppBean> getMyGame(GameMode gameMode) {
        List<AppBean> myGameListTemp = getInstallGamesByGameMode(gameMode, false);
        List<AppBean> downloadGameList = GameDownloadManager.getInstance().getAllDownloadGame();
        List<AppBean> myGameResult = new ArrayList<>();

        for (AppBean appBean : myGameListTemp) {
            if (appBean == null || GameUtils.isDWC(appBean.gameAbbreviation) || appBean.isMyBlackGame) {
                continue;
            }

            if (appBean.supportGameMode(gameMode)) {
                myGameResult.add(appBean);
            }
        }

        for (AppBean appBeanTemp : downloadGameList) {
            if (appBeanTemp != null && !GameUtils.isGameInstalled(appBeanTemp)) {
                if (appBeanTemp.supportGameMode(gameMode)) {
                    myGameResult.add(appBeanTemp);
                }
            }
        }

        SortGameUtils.sortInstalledGames(myGameResult);
        return myGameResult;
    }

    /**
     * A bean with no target package, or any H5 bean, gets the install record and is listed under
     * its own name. Otherwise the target is followed: a missing or APK-type target drops the
     * entry, anything else is processed in turn. Example: A targets B, B is a plugin with no
     * target, so B gets A's record and is listed.
     */
    private void dealSwitchGame(AppBean appBean, Map<String, AppBean> myGameMap, InstallGame installGame) {
        if (appBean == null || myGameMap == null) {
            return;
        }

        if (TextUtils.isEmpty(appBean.targetPackageName) || appBean.appType == AppBean.APP_TYPE_H5) {
            appBean.installGame = installGame;
            myGameMap.put(appBean.gamePackageName, appBean);
        } else {
            AppBean appBeanTarget = getAppCache(appBean.targetPackageName);
            if (appBeanTarget == null || appBeanTarget.appType == AppBean.APP_TYPE_APK) {
                return;
            }

            dealSwitchGame(appBeanTarget, myGameMap, installGame);
        }
    }

    public InstallGame getInstallH5Game(String packageName) {
        return packageName == null ? null : mInstallH5GameMap.get(packageName);
    }

    public InstallGame getInstallPluginGame(String packageName) {
        return packageName == null ? null : mInstallPluginGameMap.get(packageName);
    }

    /**
     * Null and empty names give null. Otherwise the direct key is tried, then the first record
     * whose packageNameInTcy equals the name, so a catalog name also finds the channel package
     * installed for it.
     */
    public InstallGame getInstallApkGame(String packageName) {
        if (packageName == null) {
            return null;
        }

        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        InstallGame installGame = mInstallApkGameMap.get(packageName);
        if (installGame == null) {

            for (Map.Entry<String, InstallGame> entry : mInstallApkGameMap.entrySet()) {
                InstallGame installGameTemp = entry.getValue();
                if (installGameTemp != null && packageName.equals(installGameTemp.packageNameInTcy)) {
                    return installGameTemp;
                }
            }

            return null;
        }

        return installGame;
    }

    /**
     * Only the classic mode can match, because only classic tag lists are read; other modes always
     * give an empty list.
     */
    public List<AppBean> getAppBeansByTag(String tag, GameMode gameMode) {
        List<AppBean> resultList = new ArrayList<>();
        for (AppBean appBean : getAppBeans(gameMode)) {
            if (appBean != null && gameMode == GameMode.MODE_CLASSIC && isGameMatchTag(appBean.getClassicInfo().tcyTagList, tag)) {
                resultList.add(appBean);
            }
        }
        return resultList;
    }

    /**
     * Same test as getAppBeansByTag, stopping at the first match.
     */
    public boolean isAppbeansByTagNotEmpty(String tag, GameMode gameMode) {
        boolean result = false;
        for (AppBean appBean : getAppBeans(gameMode)) {
            if (appBean != null && gameMode == GameMode.MODE_CLASSIC && isGameMatchTag(appBean.getClassicInfo().tcyTagList, tag)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Exact match against comma-separated ids with no trimming. Example: "3,7,12" matches "7" but
     * not "1", and "3, 7" does not match "7".
     */
    private boolean isGameMatchTag(String tagStr, String selectTag) {
        boolean found = false;
        if (tagStr == null || selectTag == null) {
            return found;
        }

        String[] tags = tagStr.split(",");
        if (tags == null) {
            return found;
        }
        for (String tagTemp : tags) {
            if (selectTag.equals(tagTemp)) {
                return true;
            }
        }
        return found;
    }

    /**
     * Builds one bucket per tag, in tag-list order, and puts each game into every bucket whose tag
     * id it lists. Example: tags with ids 3 and 7 and a game listing "7,3" put that game in bucket
     * 1 and bucket 0. Non-classic modes leave every bucket empty because matchTagIndex reads
     * classic tags only.
     */
    public List<List<AppBean>> getAppBeansForType(GameMode gameMode) {
        List<List<AppBean>> resultList = new ArrayList<>();

        List<TcyTag> tagList = null;
        if (gameMode == GameMode.MODE_CLASSIC) {
            tagList = getGameCenterTagList();
        } else {
            tagList = getPlayTogetherTagList();
        }

        if (!CollectionUtils.isEmpty(tagList)) {
            //初始化一遍
            for (int i = 0; i < tagList.size(); i++) {
                resultList.add(new ArrayList<AppBean>());
            }

            List<Integer> matchIndexList;
            for (AppBean appBean : getAppBeans(gameMode)) {
                matchIndexList = matchTagIndex(appBean,tagList,gameMode);

                if (CollectionUtils.isNotEmpty(matchIndexList)) {
                    for (Integer index : matchIndexList) {
                        resultList.get(index).add(appBean);
                    }
                }
            }
        }

        return resultList;
    }

    /**
     * The list is kept in memory and the raw JSON string is stored for later restore.
     */
    public void setPlayTogetherTagList(List<TcyTag> playTogetherTagList, String openRoomCategoryArrayStr) {
        mPlayTogetherTagList = playTogetherTagList;
        GameLibraryConfigManager.getInstance().setLongStringToFile("play_together_tcytag", openRoomCategoryArrayStr);
    }

    /**
     * Re-parses the stored JSON only when the in-memory list is empty; a parse exception leaves
     * the field as it was.
     */
    public List<TcyTag> getPlayTogetherTagList() {
        String openRoomCategoryArrayStr;
        if (CollectionUtils.isEmpty(mPlayTogetherTagList)) {
            openRoomCategoryArrayStr = GameLibraryConfigManager.getInstance().getLongStringFromFile("play_together_tcytag");
            try {
                mPlayTogetherTagList = new Gson().fromJson(openRoomCategoryArrayStr, new TypeToken<List<TcyTag>>() {
                }.getType());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return mPlayTogetherTagList;
    }

    /**
     * A null list is ignored, so neither the stored string nor tagMap changes. Otherwise tagMap is
     * rebuilt from scratch with ids as decimal strings.
     */
    public void setGameCenterTagList(List<TcyTag> gameCenterTagList, String classicCategoryArrayStr) {
        if (gameCenterTagList != null){
            mGameCenterTagList = gameCenterTagList;
            GameLibraryConfigManager.getInstance().setLongStringToFile("game_center_tcytag", classicCategoryArrayStr);
            tagMap.clear();
            for (TcyTag tcyTag : gameCenterTagList){
                if (tcyTag != null){
                    tagMap.put(""+tcyTag.getId(), tcyTag.getTagName());
                }
            }
        }
    }

    /**
     * Restoring from the stored string does not fill tagMap, so getTag only knows tags passed to
     * setGameCenterTagList.
     */
    public List<TcyTag> getGameCenterTagList() {
        String classicCategoryArrayStr;
        if (CollectionUtils.isEmpty(mGameCenterTagList)) {
            classicCategoryArrayStr = GameLibraryConfigManager.getInstance().getLongStringFromFile("game_center_tcytag");
            try {
                mGameCenterTagList = new Gson().fromJson(classicCategoryArrayStr, new TypeToken<List<TcyTag>>() {
                }.getType());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return mGameCenterTagList;
    }

    /**
     * Returns the tag-list positions of every id the bean lists, in the order of the bean's tag
     * string; ids absent from the tag list are ignored.
     */
    private List<Integer> matchTagIndex(AppBean appBean, List<TcyTag> tagList, GameMode gameMode) {
        List<Integer> tagIndexList = new ArrayList<>();
        String tcyTagListStr = null;

        if (gameMode == GameMode.MODE_CLASSIC) {
            tcyTagListStr = appBean.getClassicInfo().tcyTagList;
        }

        if (tcyTagListStr == null) {
            return tagIndexList;
        }
        String tagIds[] = tcyTagListStr.split(",");
        for (int i = 0; i < tagIds.length; i++) {
            for (int tagIndex = 0; tagIndex < tagList.size(); tagIndex++) {
                if (tagIds[i].equals(String.valueOf(tagList.get(tagIndex).getId()))) {
                    tagIndexList.add(tagIndex);
                }
            }
        }
        return tagIndexList;
    }

    /**
     * An empty id or an unknown id gives an empty string, never null.
     */
    public String getTag(String tagId) {
        if (TextUtils.isEmpty(tagId)) {
            return "";
        }

        String tag = tagMap.get(tagId);
        if (tag == null) {
            tag = "";
        }

        return tag;
    }
}
