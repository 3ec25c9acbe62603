/*
 * Static helpers over the game database: app records go through GameDatabase, while launch
 * records, ignored-upgrade records and download counts live in the "launch", "ignore_update" and
 * "download_times" tables reached through the CommonDaoSupportImpl singleton. Counters are updated
 * by reading the current row and then replacing the whole row with a rebuilt object, so each write
 * method first calls its matching getter. Most data-access failures are caught and printed, and
 * the caller gets a default such as 0, null, false or an empty collection. The class keeps no
 * state of its own.
 */
package com.uc108.mobile.gamelibrary.db;

import android.util.Log;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.db.GameDatabase;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;
import com.uc108.mobile.gamelibrary.bean.AppLaunch;
import com.uc108.mobile.gamelibrary.bean.DownloadTimes;
import com.uc108.mobile.gamelibrary.bean.IgnoreUpdate;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GameDBManager 游戏相关数据库存储类
 *
 */
public class GameDBManager {

    /**
     * 根据包名获取游戏信息
     */
    public static AppBean getAppBean(String packagename) {
        // Whatever the package-name lookup returns is passed straight back, so the caller gets
        // null when no record exists.
        AppBean appBean = GameDatabase.findAppBeanWithPackageName(packagename);
        if (appBean == null) {
            appBean = null;
        }
        return appBean;
    }

    /**
     * 获取所有游戏信息
     */
    public static List<AppBean> getAppBeans() {
        long start = System.currentTimeMillis();
        List<AppBean> appBeanList = GameDatabase.findAllAppBeans();
        long end = System.currentTimeMillis();
        // The elapsed milliseconds are divided by 1000 and logged as seconds, so for example 1500
        // ms is logged as "1.50s".
        Log.e("xiaoyi",
                String.format("database : 查询 耗时 %.2fs", (float) (end - start)
                        / 1000f));
        return appBeanList;
    }

    /**
     * 将游戏信息添加(覆盖)到数据库
     *
     * @param appBean
     */
    public static void replaceAppBean(AppBean appBean) {
        GameDatabase.replaceAppBean(appBean);
    }

    /**
     * 将多个游戏信息添加(覆盖)到数据库
     *
     * @param appBeans
     * @return 是否至少写入一条
     */
    public static boolean replaceAppBean(List<AppBean> appBeans) {
        // Starting at 0 means a thrown exception leaves the result below 1, and the method then
        // reports false.
        long result = 0;
        try {
            long start = System.currentTimeMillis();
            result = GameDatabase.replaceAppBeans(appBeans);
            long end = System.currentTimeMillis();
            Log.e("xiaoyi",
                    String.format("database : 插入 耗时 %.2fs",
                            (float) (end - start) / 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result >= 1;
    }

    // launch time

    /**
     * 获得游戏的上次启动时间
     *
     * @return 包名, 上次启动时间的映射
     */
    public static Map<String, Long> getLaunchTimeMillisMap() {
        HashMap<String, Long> map = new HashMap<>();
        List<AppLaunch> appLaunchList = new ArrayList<>();
        try {
            // If findAll throws, the list stays the empty one created above, and the method
            // returns an empty map.
            appLaunchList = CommonDaoSupportImpl.getInstance().findAll(AppLaunch.class, "launch");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (CollectionUtils.isNotEmpty(appLaunchList)) {
            for (AppLaunch appLaunch : appLaunchList) {
                if (appLaunch != null) {
                    // If two rows share a package name, the later row overwrites the earlier entry
                    // in the map.
                    map.put(appLaunch.packageName, appLaunch.launchTimemillis);
                }
            }
        }
        return map;
    }

    /**
     * 当前版本到新版本的升级是否已被忽略
     */
    public static boolean isInIgnoreTable(AppBean appBean) {
        if (appBean == null) {
            return false;
        } else {
            IgnoreUpdate ignoreUpdate = null;
            try {
                // A match needs all four columns to agree, and they hold the same values that
                // insertIntoIgnoreTable writes. An ignore record therefore covers only one
                // installed-to-new version pair, and once gameVersion moves on the lookup no
                // longer matches.
                ignoreUpdate = CommonDaoSupportImpl.getInstance().findSingle(IgnoreUpdate.class, "ignore_update",
                        "packagename=? AND app_type=? AND old_version=? AND new_version=?",
                        new String[]{appBean.gamePackageName,
                                String.valueOf(appBean.appType),
                                GameUtils.getGameVersionName(appBean),
                                appBean.gameVersion
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A lookup that throws leaves ignoreUpdate null, so it reads as not ignored.
            return ignoreUpdate != null;
        }
    }

    public static boolean hasLaunched(String packageName) {
        // A row that cleanLaunchTimes has reset to 0 counts as not launched, even though the row
        // still exists.
        return getLaunchTimes(packageName) > 0;
    }

    /**
     * 获取游戏启动次数
     */
    public static int getLaunchTimes(String packagename) {
        AppLaunch appLaunch = null;
        try {
            appLaunch = CommonDaoSupportImpl.getInstance().findSingle(AppLaunch.class, "launch",
                    "packagename=?",
                    new String[]{packagename});
        } catch (Exception e) {
            // On failure the method falls through and returns 0, the same result as a package with
            // no row.
            e.printStackTrace();
        }
        if (appLaunch != null) {
            return appLaunch.launchTimes;
        }
        return 0;
    }

    /**
     * @param packagename
     * @return 启动记录, 没有则为 null
     */
    public static AppLaunch getLaunch(String packagename) {
        AppLaunch appLaunch = null;
        try {
            appLaunch = CommonDaoSupportImpl.getInstance().findSingle(AppLaunch.class, "launch",
                    "packagename=?",
                    new String[]{packagename});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appLaunch == null) {
            appLaunch = null;
        }
        return appLaunch;
    }

    public static void setLaunchTimeMillis(String packagename, long time) {
        AppLaunch appLaunch = new AppLaunch();
        appLaunch.packageName = packagename;
        appLaunch.launchTimemillis = time;
        // The replace call overwrites the whole row, so the current count is read back here;
        // leaving it out would store a launchTimes of 0.
        appLaunch.launchTimes = getLaunchTimes(packagename);
        try {
            CommonDaoSupportImpl.getInstance().replace("launch", appLaunch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新游戏启动记录
     */
    public static void replaceLaunch(String packageName) {
        replaceLaunch(packageName, true);
    }

    /**
     * 启动次数加一, 首次启动时记录启动时间
     */
    public static void replaceLaunch(String packageName,
                                     boolean needChanageLaunchTime) {
        AppLaunch appLaunch = new AppLaunch();
        appLaunch.packageName = packageName;
        // For an existing row the first recorded time is kept and the count goes up by one, so 3
        // becomes 4. With no row, the current time is stored with a count of 1.
        AppLaunch appLastLaunch = getLaunch(packageName);
        if (appLastLaunch != null) {
            appLaunch.launchTimemillis = appLastLaunch.launchTimemillis;
            appLaunch.launchTimes = appLastLaunch.launchTimes + 1;
        } else {
            appLaunch.launchTimemillis = System.currentTimeMillis();
            appLaunch.launchTimes = 1;
        }
        try {
            CommonDaoSupportImpl.getInstance().replace("launch", appLaunch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cleanLaunchTimes(String packageName) {
        // The existing row is reused so its launch time survives the reset. Only a missing row, or
        // one whose time is 0, gets the current time.
        AppLaunch appLaunch = getLaunch(packageName);
        if (appLaunch == null) {
            appLaunch = new AppLaunch();
        }
        if (appLaunch.launchTimemillis == 0) {
            appLaunch.launchTimemillis = System.currentTimeMillis();
        }
        appLaunch.packageName = packageName;
        // Zeroing the count instead of deleting the row makes hasLaunched return false while
        // keeping the recorded time.
        appLaunch.launchTimes = 0;
        try {
            CommonDaoSupportImpl.getInstance().replace("launch", appLaunch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除游戏启动记录
     */
    public static boolean removeLaunch(String packageName) {
        // This delete is not wrapped in a try block, so an exception reaches the caller. Any count
        // of zero or more returns true, including when no row matched.
        int i = CommonDaoSupportImpl.getInstance().delete("launch",
                "packagename=?", new String[]{packageName});
        return i >= 0;
    }

    /**
     * 忽略升级 表中,删除对应信息
     *
     * @param gamePackageName
     */
    public static void removeIgnoreInfo(String gamePackageName) {
        // Matching on package name alone removes every ignore record for that game, whatever its
        // versions. An exception here also reaches the caller.
        CommonDaoSupportImpl.getInstance().delete("ignore_update",
                "packagename=?", new String[]{gamePackageName});
    }

    /**
     * 忽略升级 表中,添加对应信息
     *
     * @param appBean
     */
    public static void insertIntoIgnoreTable(AppBean appBean) {
        if (appBean != null) {
            IgnoreUpdate bean = new IgnoreUpdate();
            bean.packageName = appBean.gamePackageName;
            bean.appType = appBean.appType;
            bean.oldVersion = GameUtils.getGameVersionName(appBean);
            bean.newVersion = appBean.gameVersion;
            try {
                // Because the bean is written with replace, recording the same upgrade pair twice
                // leaves one matching record for isInIgnoreTable to find.
                CommonDaoSupportImpl.getInstance().replace("ignore_update", bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // download times

    /**
     * 包名的下载次数加一
     *
     * @param packagename
     */
    public static void replaceDownloadTimes(String packagename) {
        DownloadTimes downloadTimes = new DownloadTimes();
        downloadTimes.packageName = packagename;
        // The stored count is read and one is added, so 2 becomes 3. A package with no row, or a
        // failed read, starts at 1.
        downloadTimes.times = getDownloadTimes(packagename)+1;
        try {
            CommonDaoSupportImpl.getInstance().replace("download_times", downloadTimes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param packagename
     * @return 该包名的下载次数
     */
    public static int getDownloadTimes(String packagename) {
        DownloadTimes downloadTimes = null;
        try {
            downloadTimes = CommonDaoSupportImpl.getInstance().findSingle(DownloadTimes.class, "download_times",
                    "packagename=?",
                    new String[]{packagename});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (downloadTimes != null) {
            return downloadTimes.times;
        }
        return 0;
    }

    /**
     * @return 所有包名的下载次数记录
     */
    public static List<DownloadTimes> getDownloadTimesMap() {
        List<DownloadTimes> downloadTimesList = new ArrayList<DownloadTimes>();
        try {
            // If findAll throws, the empty list created above is returned, so callers still get a
            // list on failure.
            downloadTimesList = CommonDaoSupportImpl.getInstance().findAll(DownloadTimes.class, "download_times");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
        return downloadTimesList;
    }

    public static void delAllDownloadInfo() {
        try {
            // Clearing the table resets every package's download count, so getDownloadTimes
            // returns 0 for all of them afterwards.
            CommonDaoSupportImpl.getInstance().clearTable("download_times");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    public static long getRecentlyUpdateTime() {
        // The value comes straight from GameDatabase, with no exception handling at this level.
        return GameDatabase.getRecentlyUpdateTime();
    }

}
