/*
 * Manages downloads of screen-record files, keyed by the file name at the end of each record URL.
 * A URL maps to a task id with the game_record_ prefix and to a save path under the app's
 * files/rep folder. startOrResumeRecordDownload uses both to decide, through GameDownloadManager,
 * whether to start, resume or skip. cleanRecordFiles cancels record tasks with status 16 that
 * started more than a day ago and deletes their saved files. The shared instance is created by a
 * holder class on first getInstance call.
 */
package com.uc108.mobile.gamelibrary.util;

import android.text.TextUtils;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;

import java.io.File;
import java.util.List;

/**
 * 录屏文件管理类
 */
public class GameRecordManager {
	public static final String DOWNLOAD_PRE = "game_record_";
	/**
	 * 24 hours in milliseconds, 86,400,000, which fits in an int and is widened to long when added
	 * to a start time.
	 */
	private static final int FILE_EXPIRE_TIME = 24 * 60 * 60 * 1000; // 录屏文件保存时间，一天

    private static class GameRecordHolder {
        public static GameRecordManager instance = new GameRecordManager();
    }
    
    public static GameRecordManager getInstance() {
        return GameRecordHolder.instance;
    }
    
    public DownloadTask getRecordDownloadTask(String recordUrl) {
        return CtDownloadManager.getInstance().findDownloadTaskById(getRecordDownloadTaskId(recordUrl));
    }
    
    public boolean isRecordDownloadTask(DownloadTask downloadTask) {
        if (downloadTask == null || downloadTask.getId() == null) {
            return false;
        }

        // Matches any record task by prefix, unlike isTheRecordDownloadTask, which compares with
        // the id built from one URL.
        return downloadTask.getId().startsWith(DOWNLOAD_PRE);
    }
    
    public boolean isTheRecordDownloadTask(String recordUrl, DownloadTask downloadTask) {
    	
    	if (TextUtils.isEmpty(recordUrl) || downloadTask == null || downloadTask.getId() == null) {
			return false;
		} else {
			// Compares ids only, so two URLs ending in the same file name count as the same task.
			return TextUtils.equals(downloadTask.getId(), getRecordDownloadTaskId(recordUrl));
		}
    	
    }
    
    /**
     * For example, a URL ending in a/b/clip.rep gives the id game_record_clip.rep.
     */
    public String getRecordDownloadTaskId(String recordUrl) {
        return DOWNLOAD_PRE + getRecordFileName(recordUrl);
    }
    
    public boolean isRecordDownload(String recordUrl) {
    	if (!TextUtils.isEmpty(recordUrl)) {
    		String savePath = getRecordSavePath(recordUrl);
    		if (!TextUtils.isEmpty(savePath)) {
    			File soFile = new File(savePath);
    			// A file on disk counts as downloaded whatever the state of its task.
    			return soFile.exists();
    		} 
    	}

    	return false;
    }
    
    public void startOrResumeRecordDownload(String recordUrl) {
        if (!TextUtils.isEmpty(recordUrl) && !isRecordDownload(recordUrl)) {
            DownloadTask downloadTask = getRecordDownloadTask(recordUrl);
            // No task yet starts a new download; a task with status 4 is resumed; any other task
            // that is not downloading is started again; a task already downloading is left alone.
            if (downloadTask == null) {
                GameDownloadManager.getInstance().startRecordDownload(getRecordDownloadTaskId(recordUrl), recordUrl);
            } else if (downloadTask.getStatus() == 4) {
                GameDownloadManager.getInstance().resumeRecordDownload(getRecordDownloadTaskId(recordUrl));
            } else if (!downloadTask.isDownloadingStatus()) {
                GameDownloadManager.getInstance().startRecordDownload(getRecordDownloadTaskId(recordUrl), recordUrl);
            }
        } else {
            LogUtil.e("url is empty or isDownloaded! url:" + recordUrl);
        }
    }
    
    // 包名/files/rep/文件名
    public String getRecordSavePath(String recordUrl) {
    	return CtGlobalDataCenter.applicationContext.getFilesDir().getAbsolutePath() + "/rep/" + getRecordFileName(recordUrl);
    }

    /**
     * Keeps the text after the last slash, then after the last backslash, e.g. a/b\c.rep gives
     * c.rep. A URL ending in a slash gives an empty name, and a null URL throws inside the try and
     * also gives an empty name.
     */
    public String getRecordFileName(String recordUrl) {
    	String fileName = "";

    	try {
    		fileName = recordUrl.substring(recordUrl.lastIndexOf("/") + 1, recordUrl.length());
    		fileName = fileName.substring(fileName.lastIndexOf("\\") + 1, fileName.length());
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    	return fileName;
    }
    
    // 清理下载完成超过24小时的录屏文件
    public void cleanRecordFiles() {
    	List<DownloadTask> tasks = CtDownloadManager.getInstance().getAllDownloadTask();
    	if (!CollectionUtils.isEmpty(tasks)) {
			for (DownloadTask task : tasks) {
				// Age is measured from the task's start time, so a task qualifies once it started
				// more than 24 hours before now.
				if (isRecordDownloadTask(task) && task.getStatus() == 16
						&& (task.getStartTime() + FILE_EXPIRE_TIME) < System.currentTimeMillis()) {
					// The task is cancelled before its file is deleted, with the path rebuilt from
					// the task's URL.
					GameDownloadManager.getInstance().cancelDownload(task.getId());
					FileUtils.deleteFile(getRecordSavePath(task.getUrl()));
				}
			}
		}
    }
    
}
