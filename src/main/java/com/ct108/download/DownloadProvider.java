/*
 * Persistence contract for download tasks: create, update, look up by id, delete and list them,
 * report a status change, and find the silent task left unfinished.
 */
package com.ct108.download;

import java.util.List;

/**
 * Where download tasks are stored between runs.
 */
public interface DownloadProvider {

    void saveDownloadTask(DownloadTask downloadTask);

    void updateDownloadTask(DownloadTask downloadTask);

    DownloadTask findDownloadTaskById(String taskId);

    void deleteDownloadTask(DownloadTask downloadTask);

    List<DownloadTask> getAllDownloadTask();

    void notifyDownloadStatusChanged(DownloadTask task);

    DownloadTask getUnfinishSilentDownloadTask();
}
