/*
 * Orders lists of games and download tasks for display, mostly by how recent they are. One
 * launch-time map, keyed by package name and loaded from GameDBManager when the class is first
 * used, is shared by every game sorter here. setLaunchTimeMillis and removeLaunchTimeMillis change
 * that map in place, and the sorters read it at compare time, so changes show up in the next sort.
 * Each sort runs Collections.sort in place on the caller's list, and each comparator puts null
 * elements at the end.
 */
package com.uc108.mobile.gamelibrary.util;

import android.text.TextUtils;

import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamelibrary.db.GameDBManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 游戏排序工具类
 */
public class SortGameUtils {
    /**
     * Loaded once during class initialization and never reloaded here, so later changes reach it
     * only through the setters below.
     */
    private static final Map<String, Long> LAUNCH_TIMEMILLIS_MAP = GameDBManager.getLaunchTimeMillisMap();

    /**
     * 设置该游戏最新启动时间
     *
     * @param packageName
     */
    public static void setLaunchTimeMillis(String packageName) {
        if (packageName != null) {
            // Stamps the current wall-clock time, so the game just launched compares as the newest
            // in the launch-time sorts.
            LAUNCH_TIMEMILLIS_MAP.put(packageName, System.currentTimeMillis());
        }
    }

    /**
     * 删除指定启动时间
     *
     * @param packageName
     */
    public static void removeLaunchTimeMillis(String packageName) {
        if (packageName != null) {
            LAUNCH_TIMEMILLIS_MAP.remove(packageName);
        }
    }

    /**
     * 获取游戏启动时间Map
     */
    public static Map<String, Long> getLaunchTimemillisMap() {
        // Returns the shared map itself, so a caller's writes to it affect later sorts.
        return LAUNCH_TIMEMILLIS_MAP;
    }

    public static void sortDownloadTask(List<DownloadTask> downloadTaskList) {
        Collections.sort(downloadTaskList, new Comparator<DownloadTask>() {
            @Override
            public int compare(DownloadTask c1, DownloadTask c2) {
                // Non-null tasks are ordered with the later start time first, so start times 500
                // and 300 give the order 500, 300. Collections.sort is stable, so tasks with equal
                // times keep their relative order.
                if (c1 == null && c2 == null)
                    return 0;
                if (c1 == null)
                    return 1;
                if (c2 == null)
                    return -1;

                long st1 = c1.getStartTime();
                long st2 = c2.getStartTime();
                if (st1 == st2)
                    return 0;
                return st1 > st2 ? -1 : 1;
            }
        });
    }

    /**
     * 游戏排序
     *
     * @param installedGames
     */
    public static void sortGames(List<AppBean> installedGames) {
        Map<String, Long> launchTimeMillisMap = getLaunchTimemillisMap();
        // The comparator keeps a reference to the live map, not a snapshot.
        Collections.sort(installedGames, new SortGameComparator(launchTimeMillisMap));
    }

    /**
     * 按启动时间比较两个游戏，启动时间较新的排在前面
     *
     * @param launchTimeMillisMap
     * @param gamePackageName1
     * @param gamePackageName2
     * @return
     */
    private static int getResultNotInstall(Map<String, Long> launchTimeMillisMap, String gamePackageName1,
                                           String gamePackageName2) {
        // A package name missing from the map counts as launch time 0, so a game never launched
        // goes after every launched one. For example, times 0 and 1700 return 1, which places the
        // second package first.
        long s1 = 0;
        long s2 = 0;
        if (launchTimeMillisMap.containsKey(gamePackageName1)) {
            s1 = launchTimeMillisMap.get(gamePackageName1);
        }
        if (launchTimeMillisMap.containsKey(gamePackageName2)) {
            s2 = launchTimeMillisMap.get(gamePackageName2);
        }
        // Uses comparisons rather than subtracting the longs, so large timestamps cannot overflow
        // the int result.
        return s1 > s2 ? -1 : s1 < s2 ? 1 : 0;
    }

    public static void sortInstalledGames(List<AppBean> installedGames) {
        // Start time for the elapsed-milliseconds log written after sorting.
        long time = System.currentTimeMillis();
        final Map<String, Long> launchTimeMillisMap = getLaunchTimemillisMap();
        Collections.sort(installedGames, new Comparator<AppBean>() {
            @Override
            public int compare(AppBean c1, AppBean c2) {
                if (c1 == null && c2 == null)
                    return 0;
                if (c1 == null)
                    return 1;
                if (c2 == null)
                    return -1;
                int result = 0;
                // Puts the running app's own package first, but this result stands only when the
                // two launch times compared below are equal.
                if (GameUtils.getPackageName().equals(c1.gamePackageName)) {
                    result = -1;
                }
                if (GameUtils.getPackageName().equals(c2.gamePackageName)) {
                    result = 1;
                }

                long s1 = 0;
                long s2 = 0;
                if (launchTimeMillisMap.containsKey(c1.gamePackageName)) {
                    s1 = launchTimeMillisMap.get(c1.gamePackageName);
                }
                if (launchTimeMillisMap.containsKey(c2.gamePackageName)) {
                    s2 = launchTimeMillisMap.get(c2.gamePackageName);
                }
                // 没有自身启动时间时使用来源包的启动时间
                if (s1 == 0 && !TextUtils.isEmpty(c1.sourcePackageName)) {
                    if (launchTimeMillisMap.containsKey(c1.sourcePackageName)) {
                        s1 = launchTimeMillisMap.get(c1.sourcePackageName);
                    }
                }
                if (s2 == 0 && !TextUtils.isEmpty(c2.sourcePackageName)) {
                    if (launchTimeMillisMap.containsKey(c2.sourcePackageName)) {
                        s2 = launchTimeMillisMap.get(c2.sourcePackageName);
                    }
                }
                // The newer launch goes first, and any strict difference here overrides the
                // own-package result set above.
                if (s1 > s2) {
                    result = -1;
                } else if (s1 < s2) {
                    result = 1;
                }
                return result;
            }
        });

        // Logs how long the sort took, in milliseconds.
        LogUtil.i("zht111", "getInstallGames:" + (System.currentTimeMillis() - time));
    }

    /**
     * Used by sortGames. Games that GameUtils.isDownloadNotInstallGame reports as downloaded but
     * not installed come before all others, newest download start first. The rest are ordered by
     * launch time through getResultNotInstall, with no source-package fallback.
     */
    private static class SortGameComparator implements Comparator<AppBean> {
        Map<String, Long> launchTimeMillisMap;

        public SortGameComparator(Map<String, Long> launchTimeMillisMap) {
            this.launchTimeMillisMap = launchTimeMillisMap;
        }

        @Override
        public int compare(AppBean c1, AppBean c2) {
            if (c1 == null && c2 == null)
                return 0;
            if (c1 == null)
                return 1;
            if (c2 == null)
                return -1;
            int result = 0;
            if (GameUtils.getPackageName().equals(c1.gamePackageName)) {
                result = -1;
            }
            if (GameUtils.getPackageName().equals(c2.gamePackageName)) {
                result = 1;
            }
            // The four branches below cover every combination of the two flags, so the returned
            // result always comes from one of them.
            boolean isDownloadC1 = GameUtils.isDownloadNotInstallGame(c1);
            boolean isDownloadC2 = GameUtils.isDownloadNotInstallGame(c2);
            if (isDownloadC1 && !isDownloadC2) {
                result = -1;
            } else if (!isDownloadC1 && isDownloadC2) {
                result = 1;
            } else if (isDownloadC1 && isDownloadC2) {
                // For example, download start times 900 and 400 give -1, so the game with 900
                // comes first.
                long st1 = c1.getDownloadStartTime();
                long st2 = c2.getDownloadStartTime();
                if (st1 == st2) {
                    result = 0;
                } else {
                    result = st1 > st2 ? -1 : 1;
                }
            } else if (!isDownloadC1 && !isDownloadC2) {
                result = getResultNotInstall(launchTimeMillisMap, c1.gamePackageName, c2.gamePackageName);
            }

            return result;
        }
    }

    /**
     * Sorts by the sort field, larger first. Ties break on appId parsed as an int, larger first,
     * and an item with an appId comes before one without.
     */
    public static void sortAppBeansBySort(List<AppBean> installedGames) {
        try {
            Comparator<AppBean> sortComparator = new Comparator<AppBean>() {
                @Override
                public int compare(AppBean lhs, AppBean rhs) {
                    if (lhs == null && rhs == null)
                        return 0;
                    if (lhs == null)
                        return 1;
                    if (rhs == null)
                        return -1;
                    int result = 0;
                    if (lhs.sort > rhs.sort)
                        result = -1;
                    else if (lhs.sort < rhs.sort)
                        result = 1;
                    else {
                        if (!TextUtils.isEmpty(lhs.appId) && !TextUtils.isEmpty(rhs.appId)) {
                            // Integer.valueOf throws NumberFormatException for a non-numeric
                            // appId. The catch below prints the exception, so the method returns
                            // normally without rethrowing it.
                            if (Integer.valueOf(lhs.appId) > Integer.valueOf(rhs.appId))
                                result = -1;
                            else if (Integer.valueOf(lhs.appId) < Integer.valueOf(rhs.appId))
                                result = 1;
                            else
                                result = 0;
                        } else if (!TextUtils.isEmpty(lhs.appId)) {
                            result = -1;
                        } else if (!TextUtils.isEmpty(rhs.appId)) {
                            result = 1;
                        } else {
                            result = 0;
                        }
                    }
                    return result;
                }
            };
            Collections.sort(installedGames, sortComparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
