/*
 * Hook run around an engine download. Before the download it always returns false. After it, the
 * archive is unpacked into the engine folder and libcocos2dlua.so is renamed to the engine save
 * path. The method returns false only when that rename succeeds.
 */
package com.uc108.mobile.gamelibrary.download.task;

import com.ct108.download.DownloadExtraTask;
import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.ZipUtil;
import com.uc108.mobile.gamelibrary.util.EngineUtils;

import java.io.File;
import java.io.IOException;

/**
 * 引擎下载成功后执行的任务
 */
public class EngineDownloadExtraTask implements DownloadExtraTask{
    @Override
    public boolean downloadBefore(DownloadTask task) {
        return false;
    }

    @Override
    public boolean downloadAfter(DownloadTask task) {
        boolean needCacheAgain = true;
        try {
            ZipUtil.unZipFilesV2(task.getDownloadSavePath(),
                    EngineUtils.getEngineSaveFileFolderPath());
        } catch (IOException e) {
            // On an unzip failure the downloaded archive is deleted and true is returned.
            FileUtils.deleteFile(task.getDownloadSavePath());
            e.printStackTrace();
            return needCacheAgain;
        }
        File failingFile = new File(EngineUtils.getEngineSaveFileFolderPath() + "libcocos2dlua.so");//重命名so文件名
        // A missing extracted file, or a failed rename, leaves the result true.
        if (failingFile.exists()) {
            boolean renameSucc = failingFile.renameTo(new File(EngineUtils.getEngineSaveFilePath()));
            if(renameSucc) {
                needCacheAgain = false;
            }
        }
        return needCacheAgain;
    }
}
