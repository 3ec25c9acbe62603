/*
 * Locates the game engine native library, either bundled in the app's lib folder or downloaded
 * into the app's files folder, and drives its download through GameDownloadManager under a task id
 * built from the engine version. Callers check hasEngineSoFile, then start, resume or pause the
 * download, which these methods skip once a library exists. showDownloadProgressDialog seeds a
 * progress bar from the current task, then registers an EngineDownloadListener that updates it
 * from download broadcasts and closes the dialog on success or failure. Closing or cancelling the
 * dialog unregisters the context's receivers, and the one static flag links the dialog's
 * background button to the later finish toast.
 */
package com.uc108.mobile.gamelibrary.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.gamelibrary.R;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.library.mcagent.BusinessUtils;

import java.io.File;

public class EngineUtils {

	/**
	 * Task id of the engine download; the version suffix gives each engine version its own task,
	 * while isEngineDownloadTask matches only the fixed prefix. These three values are built once,
	 * when the class loads.
	 */
	public static final String ENGINE_PACKAGE_NAME = "enginePackageName_" + BusinessUtils.getEngineVersion();
	public static final String ENGINE_DOWNLOAD_FILE_NAME = "engine_so_" + BusinessUtils.getEngineVersion();
	public static final String ENGINE_DOWNLOAD_URL = RequestUtils.getEngineUrl() + BusinessUtils.getEngineVersion() + ".zip";

	/**
	 * Set to true by the dialog's background-download button and read by
	 * showDownloadFinishToastIfNeed; nothing shown sets it back to false.
	 */
	private static boolean needDownloadFinishToast = false;

	// 包名/data/lib/  cocos2dlua.so
	public static boolean isApkEngineSoFileExists() {
		// The path is built from the data directory and the package name, so only that one fixed
		// location under /data/data/<package>/lib is checked.
		String apkSoPath = Environment.getDataDirectory().getAbsolutePath() + "/data/" + CtGlobalDataCenter.applicationContext.getPackageName() + "/lib/libcocos2dlua.so";
		File soFile = new File(apkSoPath);
		return soFile.exists();	
	}
	
	public static String getEngineSaveFilePath(){
		return CtGlobalDataCenter.applicationContext.getFilesDir().getAbsolutePath() + "/" + ENGINE_DOWNLOAD_FILE_NAME;
	}
	
	public static String getEngineSaveFileFolderPath(){
		return CtGlobalDataCenter.applicationContext.getFilesDir().getAbsolutePath() + "/";
	}
	
	// 包名/files/engine_so_0x (version)
	public static boolean isDownloadEngineSoFileExists() {
		DownloadTask task = CtDownloadManager.getInstance().findDownloadTaskById(ENGINE_PACKAGE_NAME);
		// The saved file counts only when the engine task exists with status 16; a file with no
		// such task, or a task with any other status, gives false.
		if (task != null && task.getStatus() == 16) {
			File soFile = new File(getEngineSaveFilePath());
			return soFile.exists();
		} else {
			return false;
		}
	}
	
	// APK内存外存，如果有，返回true
	public static boolean hasEngineSoFile() {
	    // The bundled library is checked first, and the download task is looked up only when it is
	    // absent.
	    return (isApkEngineSoFileExists() ? true : isDownloadEngineSoFileExists());
	}
	
	public static DownloadTask getEngineDownloadTask() {
		return CtDownloadManager.getInstance().findDownloadTaskById(ENGINE_PACKAGE_NAME);
	}
	
	public static boolean isEngineDownloading() {
		DownloadTask task = getEngineDownloadTask();
		if (task != null) {
			return task.isDownloadingStatus();
		}

		// With no task at all, the engine counts as not downloading.
		return false;
	}
	
	public static String getEngineVersion() {
		return BusinessUtils.getEngineVersion();
	}
	
	/**
	 * 如果用户选择了后台下载且应用在前台运行，则显示toast，否则静默处理
	 */
	public static void showDownloadFinishToastIfNeed() {
		if (needDownloadFinishToast && Utils.isRunningForeground()) {
			ToastUtils.showToastNoRepeat("游戏引擎下载完成，请启动游戏。");
		}
	}

    public static boolean isEngineDownloadTask(DownloadTask downloadTask) {
        if (downloadTask == null || downloadTask.getId() == null) {
            return false;
        }

        // Matches the literal prefix of ENGINE_PACKAGE_NAME, so a task for any engine version
        // counts, not only the current one.
        return downloadTask.getId().startsWith("enginePackageName_");
    }

    public static void startOrResumeDownloadIfNeed() {
        LogUtil.e("startOrResumeDownloadIfNeed");

        // Skipped when a bundled or downloaded library exists, so calls after completion do
        // nothing.
        if (!EngineUtils.hasEngineSoFile()) {
            GameDownloadManager.getInstance().startOrResumeDownloadEngine(ENGINE_PACKAGE_NAME, ENGINE_DOWNLOAD_URL, getEngineVersion());
        }
    }

    public static void pauseEngineDownload() {
        LogUtil.e("pauseEngineDownload");

        // Pausing uses the same guard as starting and is skipped once a library exists.
        if (!EngineUtils.hasEngineSoFile()) {
            GameDownloadManager.getInstance().pauseDownload(ENGINE_PACKAGE_NAME);
        }
    }

    /**
     * Inflates views and shows the dialog at once, so it must be called on the main thread. The
     * bar starts from the current task's state and then follows broadcasts until the dialog
     * closes.
     */
    public static void showDownloadProgressDialog(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.layout_download_progress_dialog_content, null);
        final ProgressBar pb = (ProgressBar) contentView.findViewById(R.id.pb_download);
        final TextView tvProgress = (TextView) contentView.findViewById(R.id.tv_percent);
        
        final HallAlertDialog dialog = new HallAlertDialog.Builder(context)
                .setTitle(R.string.downloading_engine_title).setContentView(contentView)
                .setPositiveButton(R.string.download_background, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Only records the choice; the download keeps running, and the finish
                        // toast later depends on this flag.
                        EngineUtils.needDownloadFinishToast = true;
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Pauses the engine download rather than cancelling it.
                        EngineUtils.pauseEngineDownload();
                    }
                }).show();

        // 下载ProgressBar控制
        DownloadTask downloadTask = EngineUtils.getEngineDownloadTask();
        // No task yet means nothing has been fetched, so the bar starts at 0%.
        if (downloadTask == null) {
            pb.setProgress(0);
            tvProgress.setText("0%");
        } else {
        	// Finished size is a long, so multiplying it by 100 does not overflow int for large
        	// byte counts. For example, 52,428,800 of 104,857,600 bytes gives 50. A total
        	// size of 0 gives 0.
        	int percent = downloadTask.getDownloadTotalSize() > 0
        			? (int) (downloadTask.getDownloadFinishedSize() * 100 / downloadTask.getDownloadTotalSize()) : 0;
            pb.setProgress(percent);
            tvProgress.setText(percent + "%");
        }
        
        // Registered after the dialog is shown; the listener also holds the dialog so it can
        // dismiss it on success or failure.
        final GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new EngineDownloadListener(pb, tvProgress, dialog));
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(context, mDownloadReceiver);
        
        // Both cancel and dismiss unregister by context, so the receiver is released however the
        // dialog closes.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				BroadcastManager.getInstance().unRegisterReceiver(context);
			}
		});
        
        // Runs for the background button, for the listener's success and failure dismissals, and
        // after a cancel.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				BroadcastManager.getInstance().unRegisterReceiver(context);
			}
		});
        
    }
    
    /**
     * Forwards engine download broadcasts to the dialog's views. Each acting callback first checks
     * the task id, so other downloads sharing the broadcast leave the dialog alone; only update,
     * success and failure do anything.
     */
    static class EngineDownloadListener implements GameDownloadListener {
    	ProgressBar pb;
    	TextView tvPercent;
    	Dialog dialog;

    	public EngineDownloadListener(ProgressBar pb, TextView tvPercent, Dialog dialog) {
    		this.pb = pb;
    		this.tvPercent = tvPercent;
    		this.dialog = dialog;
		}
    	
		@Override
		public void onDownloadUpdated(DownloadTask downloadTask) {
			if (EngineUtils.isEngineDownloadTask(downloadTask)) {
            	// This uses the same long percent formula as the dialog's initial
            	// progress. A zero total size gives 0 here as well.
            	int percent = downloadTask.getDownloadTotalSize() > 0
            			? (int) (downloadTask.getDownloadFinishedSize() * 100 / downloadTask.getDownloadTotalSize()) : 0;
                pb.setProgress(percent);
                tvPercent.setText(percent + "%");
            }
		}
		
		@Override
		public void onNewDownload(DownloadTask downloadTask) {
		}
		@Override
		public void onDownloadSuccessed(DownloadTask downloadTask) {
			if (EngineUtils.isEngineDownloadTask(downloadTask)){
				ToastUtils.showToast(R.string.download_complete, Toast.LENGTH_SHORT);
				// Dismissing fires the dialog's dismiss listener, which unregisters the receiver
				// holding this listener.
				dialog.dismiss();
				return;
			}
		}
		@Override
		public void onIngoreUpdate(AppBean appBean) {
		}
		@Override
		public void onDownloadStart(DownloadTask downloadTask) {
			
		}
		@Override
		public void onDownloadRetry(DownloadTask downloadTask) {
		}
		@Override
		public void onDownloadResumed(DownloadTask downloadTask) {
		}
		@Override
		public void onDownloadPaused(DownloadTask downloadTask) {
		}
		@Override
		public void onDownloadFailed(DownloadTask downloadTask) {
			if (EngineUtils.isEngineDownloadTask(downloadTask)){
				// On failure the dialog closes the same way as on success, with a failure toast in
				// place of the completion one.
				ToastUtils.showToast("下载失败", Toast.LENGTH_SHORT);
				dialog.dismiss();
				return;
			}
		}
		@Override
		public void onApkUnInstall(String appPackage) {
		}
		@Override
		public void onApkInstall(String appPackage) {
		}
		@Override
		public void onDownloadCanceled(DownloadTask downloadTask) {
		}
		
	}
    
}
