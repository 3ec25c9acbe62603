/*
 * Collects the visible download tasks for a list of games, keyed by task id.
 */
package com.cymevo.m.hallhomemodule.util;

import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;

import java.util.HashMap;
import java.util.List;

public class FolderUtils {


    public static HashMap<String, DownloadTask> initDownloadTasks(List<AppBean> downloadGames) {
        // Stays null when CollectionUtils reports the list empty, so callers get null rather than
        // an empty map.
        HashMap<String, DownloadTask> downloadTasks = null;
        if (!CollectionUtils.isEmpty(downloadGames)) {
            downloadTasks = new HashMap<>(4);
            DownloadTask downloadTask = null;
            for (AppBean appBean : downloadGames) {
                if (appBean == null) {
                    continue;
                }
                downloadTask = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                // A task is kept only if it exists, is not silent and has a total size other than
                // Long.MAX_VALUE. It must also be unfinished or belong to an APK-type app, so a
                // non-APK game at 100 of 100 bytes is left out.
                if (downloadTask != null && !downloadTask.getIsSilent() && downloadTask.getDownloadTotalSize() != Long.MAX_VALUE
                        && (downloadTask.getDownloadFinishedSize() < downloadTask.getDownloadTotalSize() || appBean.appType == AppBean.APP_TYPE_APK)) {
                    downloadTasks.put(downloadTask.getId(), downloadTask);
                }
            }
        }
        return downloadTasks;
    }
}
