/*
 * Runs after a game record download finishes: copies the downloaded file to the record save path
 * derived from the task URL and points the task at that copy, while nothing is done before the
 * download.
 */
package com.uc108.mobile.gamelibrary.download.task;

import com.ct108.download.DownloadExtraTask;
import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.mobile.gamelibrary.util.GameRecordManager;

/**
 * 公共录像下载
 *
 */
public class GameRecordDownloadExtraTask implements DownloadExtraTask {
    public boolean downloadBefore(DownloadTask task) {
        return false;
    }

    public boolean downloadAfter(DownloadTask task) {
        boolean isErro = false;
        if(FileUtils.copyFile(task.getDownloadSavePath(), GameRecordManager.getInstance().getRecordSavePath(task.getUrl()))) {
            // 更新下载路径
            task.setDownloadSavePath(GameRecordManager.getInstance().getRecordSavePath(task.getUrl()));
        } else {
            // 拷贝文件失败，算作下载失败
            isErro = true;
        }
        // True signals failure, so a failed copy counts as a failed download.
        return isErro;
    }
}
