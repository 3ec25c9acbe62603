/*
 * Merges several game sources into one list ordered by state. In classic mode, APKs whose download
 * finished but which are not installed come first. Then come games still downloading, installed
 * games needing an update, installed games with an update in progress, and installed games that
 * are up to date. Each init method fills its instance lists from the download managers and the
 * game cache, and getGameList joins them, keeping only the first occurrence of each package name.
 * initUnfishedGames must run before initInstalledGames, because it fills updatingKeys, which keeps
 * a game already updating out of the needs-update group.
 */
package com.uc108.mobile.gamecenter.util;

import android.text.TextUtils;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.SortGameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the ordered game list for the game management screen. The instance renews its lists
 * on each call.
 */
public class GameManagementLogicUtil {
    private List<AppBean> downloadNotInstalledGames = new ArrayList<AppBean>();
    private List<AppBean> isDownloadingGames = new ArrayList<AppBean>();
    private List<AppBean> isUpdatingGames = new ArrayList<AppBean>();
    private List<AppBean> needUpdateGames = new ArrayList<AppBean>();
    private List<AppBean> dontNeedUpdateGames = new ArrayList<AppBean>();
    /**
     * Package names of installed games that have an unfinished download task. initUnfishedGames
     * fills it and initInstalledGames reads it.
     */
    List<String> updatingKeys = new ArrayList<String>();

    public List<AppBean> getGameList(GameMode gameMode) {
        List<AppBean> rtnGames = new ArrayList<AppBean>();
        List<String> appKeys = new ArrayList<String>();
        // Every list is renewed per call, and appKeys removes the repeats from the result.
        updatingKeys = new ArrayList<String>();
        isDownloadingGames = new ArrayList<AppBean>();
        isUpdatingGames = new ArrayList<AppBean>();
        needUpdateGames = new ArrayList<AppBean>();
        dontNeedUpdateGames = new ArrayList<AppBean>();
        // The finished-but-not-installed group is only gathered in classic mode; other modes start
        // with the downloading group.
        if (gameMode == GameMode.MODE_CLASSIC) {
            intDownloadNotInstalledGames();
            if (CollectionUtils.isNotEmpty(downloadNotInstalledGames)) {
                rtnGames.addAll(downloadNotInstalledGames);
                for (AppBean appBean : downloadNotInstalledGames) {
                    if (appBean != null) {
                        appKeys.add(appBean.gamePackageName);
                    }
                }
            }
        }
        initUnfishedGames(gameMode);
        initInstalledGames(gameMode);
        // The order of these four loops sets the order on screen. A package already added by an
        // earlier group is skipped in later ones; for example, a game in both the
        // finished-download and downloading lists appears once, in the earlier position.
        if (CollectionUtils.isNotEmpty(isDownloadingGames)) {
            for (AppBean appBean : isDownloadingGames) {
                if (appBean != null && !appKeys.contains(appBean.gamePackageName)) {
                    rtnGames.add(appBean);
                    appKeys.add(appBean.gamePackageName);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(needUpdateGames)) {
            for (AppBean appBean : needUpdateGames) {
                if (appBean != null && !appKeys.contains(appBean.gamePackageName)) {
                    rtnGames.add(appBean);
                    appKeys.add(appBean.gamePackageName);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(isUpdatingGames)) {
            for (AppBean appBean : isUpdatingGames) {
                if (appBean != null && !appKeys.contains(appBean.gamePackageName)) {
                    rtnGames.add(appBean);
                    appKeys.add(appBean.gamePackageName);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(dontNeedUpdateGames)) {
            for (AppBean appBean : dontNeedUpdateGames) {
                if (appBean != null && !appKeys.contains(appBean.gamePackageName)) {
                    rtnGames.add(appBean);
                    appKeys.add(appBean.gamePackageName);
                }
            }
        }
        return rtnGames;
    }


    private void initInstalledGames(GameMode gameMode) {
        List<AppBean> installGames = GameCacheManager.getInstance().getInstallGamesByGameMode(gameMode, false);
        for (AppBean gameBean : installGames) {
            // Null entries, and games for which GameUtils.isDWC holds, are skipped.
            if (gameBean == null || GameUtils.isDWC(gameBean.gameAbbreviation)) {
                continue;
            }
            // A game that needs an update but already has a download in progress is left out here,
            // because initUnfishedGames has already put it in isUpdatingGames.
            if (GameUtils.isGameNeedUpdate(gameBean, false)) {
                if (!updatingKeys.contains(gameBean.gamePackageName)) {
                    needUpdateGames.add(gameBean);
                }
            } else {
                dontNeedUpdateGames.add(gameBean);
            }
        }
        // Each group is sorted separately, so sorting never mixes games across groups.
        SortGameUtils.sortInstalledGames(needUpdateGames);
        SortGameUtils.sortInstalledGames(dontNeedUpdateGames);
    }

    private void initUnfishedGames(GameMode gameMode) {
        // Each task id is resolved to its AppBean through the game cache, and tasks without a
        // cached bean are dropped.
        List<DownloadTask> unfinishedTaskList = GameDownloadManager.getInstance().getUnfinishedTask(false);

        SortGameUtils.sortDownloadTask(unfinishedTaskList);
        if (unfinishedTaskList != null) {
            for (DownloadTask task : unfinishedTaskList) {
                if (task != null) {
                    AppBean gameBean = GameCacheManager.getInstance().getAppCache(task.getId());
                    if (gameBean == null || GameUtils.isDWC(gameBean.gameAbbreviation)) {
                        continue;
                    }
                    // An unfinished task for an installed game counts as an update in progress;
                    // for a game that is not installed it counts as a first download.
                    if (gameBean != null && gameBean.supportGameMode(gameMode)) {
                        if (GameUtils.isGameInstalled(gameBean)) {
                            isUpdatingGames.add(gameBean);
                            updatingKeys.add(gameBean.gamePackageName);
                        } else {
                            isDownloadingGames.add(gameBean);
                        }
                    }
                }
            }
            SortGameUtils.sortInstalledGames(isUpdatingGames);
            SortGameUtils.sortInstalledGames(isDownloadingGames);
        }
    }

    private void intDownloadNotInstalledGames() {
        // Reset here, because getGameList only resets the other lists.
        downloadNotInstalledGames = new ArrayList<AppBean>();
        List<DownloadTask> downloadTasks = CtDownloadManager.getInstance().getAllDownloadTask();
        if (downloadTasks != null) {
            for (DownloadTask downloadTask : downloadTasks) {
                if (downloadTask != null) {
                    // 16: download finished
                    if (downloadTask.getStatus() == 16) {
                        AppBean gameBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                        if (gameBean == null || GameUtils.isDWC(gameBean.gameAbbreviation)) {
                            continue;
                        }
                        if (TextUtils.isEmpty(gameBean.gamePackageName)) {
                            continue;
                        }
                        // Only APK-type games that the package check reports as not installed are
                        // kept.
                        boolean isTaskInstalled = GameUtils.isApkGameInstalled(gameBean.gamePackageName);
                        if (gameBean != null && gameBean.appType == AppBean.APP_TYPE_APK) {
                            if (!isTaskInstalled) {
                                downloadNotInstalledGames.add(gameBean);
                            }
                        }
                    }
                }
            }
            SortGameUtils.sortInstalledGames(downloadNotInstalledGames);
        }
    }
}
