/*
 * Runs one download task on a worker thread and reports its outcome to CtDownloadManager. run()
 * announces the start, lets an optional DownloadExtraTask veto the download before and after, and
 * calls Downloader.download(), which reports back through the DownloadListener methods here.
 * downloadSuccess is set by those callbacks during download() and read right after it returns.
 * pauseFlag and stopFlag are volatile, so a pause or cancel from another thread makes a run that
 * has not begun do nothing.
 */
package com.ct108.download;

import com.ct108.download.util.CtDownloadLogUtil;
import com.cymevo.m.ctthread.TaskBase;

public class DownloadOperator extends TaskBase implements Downloader.DownloadListener {
    private static final long REFRESH_INTEVAL_SIZE = 131072L;
    protected CtDownloadManager manager;
    protected DownloadTask task;
    protected Downloader downloader;
    protected volatile boolean pauseFlag;
    protected volatile boolean stopFlag;
    protected boolean downloadSuccess = false;
    private DownloadExtraTask downloadExtraTask;

    public DownloadOperator(CtDownloadManager manager, DownloadTask task, DownloadExtraTask downloadExtraTask) {
        this.manager = manager;
        this.task = task;
        this.downloadExtraTask = downloadExtraTask;
        this.downloader = new Downloader(task, this, manager.getConfig());
    }

    public boolean isPauseFlag() {
        return this.pauseFlag;
    }

    /**
     * The downloader is told to pause before the flag is set. Once the flag is true, a later run()
     * returns at once.
     */
    void pauseDownload() {
        this.downloader.pauseDownload();
        if(!this.pauseFlag) {
            this.pauseFlag = true;
        }

    }

    void resumeDownload() {
        this.downloader.resumeDownload();
        if(this.pauseFlag) {
            this.pauseFlag = false;
        }

    }

    void cancelDownload() {
        this.downloader.cancelDownload();
        this.stopFlag = true;
    }

    /**
     * A true result from downloadBefore counts as failure, and the download is skipped. A true
     * downloadAfter turns a completed download into a failure and deletes the stored record. If
     * download() returns without onDownloadSuccessed having fired, nothing more is reported here;
     * failure or pause were already reported by the callbacks.
     */
    public void run() {
        if(!this.pauseFlag && !this.stopFlag) {
            this.manager.onDownloadStarted(this.task);
            if(this.downloadExtraTask != null && this.downloadExtraTask.downloadBefore(this.task)) {
                this.manager.onDownloadFailed(this.task);
            } else {
                CtDownloadLogUtil.i("download url: " + this.task.getUrl());
                this.downloader.download();
                if(this.downloadSuccess) {
                    if(this.downloadExtraTask != null && this.downloadExtraTask.downloadAfter(this.task)) {
                        this.manager.onDownloadFailed(this.task);
                        this.manager.deleteDownloadTask(this.task);
                    } else {
                        this.manager.onDownloadSuccessed(this.task);
                    }
                }
            }

        }
    }

    public void onDownloadProgress(long totalFinishSize, long realSpeed) {
        this.manager.onUpdateDownloadTask(this.task, totalFinishSize, realSpeed);
    }

    public void onDownloadStarted() {
    }

    public void onDownloadFailed() {
        this.downloadSuccess = false;
        this.manager.onDownloadFailed(this.task);
    }

    /**
     * Marks this operator paused, then reports to the manager, which sets status 4 and broadcasts
     * the pause.
     */
    public void onDownloadPaused() {
        this.pauseDownload();
        this.manager.onDownloadPaused(this.task);
    }

    public void onDownloadSuccessed() {
        this.downloadSuccess = true;
    }
}
