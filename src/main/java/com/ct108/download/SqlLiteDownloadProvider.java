/*
 * Stores download tasks as rows of the "download" table through the shared CommonDaoSupportImpl,
 * matching rows by the "_id" column. Reads send each loaded task through dealTask. If a task is
 * stored as downloading but CtDownloadManager reports no operation on it, dealTask returns it with
 * status 4. Writes and the id and list reads catch and print exceptions instead of throwing, so a
 * failure shows only as a null or empty result. getUnfinishSilentDownloadTask does not catch
 * anything.
 */
package com.ct108.download;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;

import java.util.ArrayList;
import java.util.List;

public class SqlLiteDownloadProvider implements DownloadProvider {

    /**
     * One shared instance; once it exists, the manager passed to later getInstance calls is
     * ignored.
     */
    private static SqlLiteDownloadProvider instance;
    /**
     * Holds the manager from the first getInstance call; dealTask asks
     * CtDownloadManager.getInstance() instead of using this field.
     */
    private CtDownloadManager manager;
    private SqlLiteDownloadProvider(CtDownloadManager downloadManager) {
        manager = downloadManager;
    }

    /**
     * Creates the instance lazily on the first call.
     */
    public static SqlLiteDownloadProvider getInstance(CtDownloadManager downloadManager){
        if (null == instance) {
            instance = new SqlLiteDownloadProvider(downloadManager);
        }
        return instance;
    }

    @Override
    public void saveDownloadTask(DownloadTask downloadTask) {
        try {
            if (null != downloadTask) {
                CommonDaoSupportImpl.getInstance().replace("download", downloadTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateDownloadTask(DownloadTask downloadTask) {
        try {
            if (null != downloadTask) {
                // Overwrites the row whose _id matches the task id with the values from
                // getContentValues.
                CommonDaoSupportImpl.getInstance().update("download", downloadTask.getContentValues(), "_id=?",
                        new String[]{downloadTask.getId()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public DownloadTask findDownloadTaskById(String taskId) {
        DownloadTask downloadTask = null;
        try {
            // If the query throws, downloadTask keeps its null and null is returned.
            downloadTask = CommonDaoSupportImpl.getInstance().findSingle(
                    DownloadTask.class, "download", "_id=?", new String[]{taskId});
            // dealTask ignores null, so an id with no row simply yields null.
            dealTask(downloadTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadTask;
    }

    @Override
    public void deleteDownloadTask(DownloadTask downloadTask) {
        try {
            if (null != downloadTask){
                CommonDaoSupportImpl.getInstance().delete("download", "_id=?",
                        new String[]{downloadTask.getId()});
                // Called only after the delete; notifyDownloadStatusChanged has an empty body
                // here, so nothing is signalled.
                notifyDownloadStatusChanged(downloadTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DownloadTask> getAllDownloadTask() {
        // Starts as an empty list, so an exception before findAll returns leaves an empty result;
        // a null from findAll is returned as null.
        List<DownloadTask> downloadTaskList = new ArrayList<DownloadTask>();
        try {
            downloadTaskList = CommonDaoSupportImpl.getInstance().findAll(DownloadTask.class, "download");
            if (CollectionUtils.isNotEmpty(downloadTaskList)) {
                for (DownloadTask downloadTask : downloadTaskList) {
                    // Null entries in the list are skipped and left in place.
                    if (downloadTask != null) {
                        dealTask(downloadTask);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadTaskList;
    }

    @Override
    public void notifyDownloadStatusChanged(DownloadTask task) {
    }

    /**
     * 处理任务的状态.
     */
    private void dealTask(DownloadTask task) {
        // Only downloading tasks change. If the manager reports the task in operation, its status
        // stays; otherwise it is set to 4 in memory only and never written back to the table.
        if (task != null) {
            if (task.isDownloadingStatus()) {// 如果是正在下载
                if (!CtDownloadManager.getInstance().isDownloadTaskInOperate(task)) {
                    task.setStatus(4);
                }
            }
        }
    }

    @Override
    public DownloadTask getUnfinishSilentDownloadTask() {
        DownloadTask downloadTask = null;
        // Returns one task whose _status is not 16 and whose _issilent is 1; any exception from
        // this query reaches the caller.
        downloadTask = CommonDaoSupportImpl.getInstance().findSingle(DownloadTask.class,
                "download", "_status!=? AND _issilent=?",
                new String[]{String.valueOf(16), String.valueOf(1)});
        return downloadTask;
    }
}
