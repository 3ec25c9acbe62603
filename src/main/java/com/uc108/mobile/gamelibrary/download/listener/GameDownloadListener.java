/*
 * Callback contract for the life of a game package: download creation, progress, pause, resume,
 * retry, success, failure and cancel all carry the DownloadTask, while install and uninstall carry
 * only the package name. An implementer must provide all twelve methods.
 */
package com.uc108.mobile.gamelibrary.download.listener;

import com.ct108.download.DownloadTask;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;

/**
 * 游戏下载、安装和卸载的回调, 由 GameBroadCastManager 的广播分发
 */
public interface GameDownloadListener {

    void onNewDownload(DownloadTask task);

    void onDownloadStart(DownloadTask task);

    void onDownloadUpdated(DownloadTask task);

    void onDownloadSuccessed(DownloadTask task);

    void onDownloadResumed(DownloadTask task);

    void onDownloadPaused(DownloadTask task);

    void onDownloadFailed(DownloadTask task);

    void onDownloadCanceled(DownloadTask task);

    void onDownloadRetry(DownloadTask task);

    /**
     * The only callback that takes an AppBean rather than a task, as it reports an update the user
     * chose to skip.
     */
    void onIngoreUpdate(AppBean appBean);

    void onApkInstall(String appPackage);

    void onApkUnInstall(String appPackage);
}
