/*
 * Sets up the shared download engine and connects its events to hall notifications. The
 * singleton's constructor first builds the DownloadConfig (save directory, database directory,
 * thread and retry limits) and initialises CtDownloadManager. Only then does it register one
 * listener on it, so both steps are done before any caller of getInstance can start a download.
 * Tinker patch downloads are started or resumed with a TinkerPatchDownloadExtraTask, which checks
 * and installs the file once it is finished. The listener mostly logs, and it refreshes or cancels
 * notifications on update, success and cancel events.
 */
package com.uc108.mobile.gamecenter.download;

import android.os.Environment;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadBroadcastManager;
import com.ct108.download.DownloadConfig;
import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.bean.PatchUpgradeResponse;
import com.uc108.mobile.gamecenter.notification.HallNotificationManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.io.File;

public class HallDownloadManager {

    private static final int MAX_DOWNLOAD_THREAD = 5;
    /**
     * 3*60 gives 180 retries.
     */
    private static final int MAX_RETRY_TIMES = 3*60;//下载异常断线重试最大次数

    /**
     * Private, so the only instance is the one the holder creates; the config is built and
     * CtDownloadManager initialised before the listener is registered on it.
     */
    private HallDownloadManager() {
        initDownloadConfig();
        registerDownloadListener();
    }

    /**
     * Delegates to GameDownloadManager; reaching it through getInstance also runs the
     * constructor's setup the first time.
     */
    public void init() {
        GameDownloadManager.getInstance().init();
    }

    private static class HallDownloadHolder {
        public static HallDownloadManager instance = new HallDownloadManager();
    }

    public static HallDownloadManager getInstance() {
        return HallDownloadManager.HallDownloadHolder.instance;
    }

    private void initDownloadConfig() {
        DownloadConfig.Builder builder = new DownloadConfig.Builder(CtGlobalDataCenter.applicationContext);
        String savePath = null;
        // When external storage is mounted, files go to <external root>/<package>/Download, e.g.
        // .../com.example/Download for package com.example. Otherwise the path is built under the
        // data directory as data/<package>/<package>/Download.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //sd卡可以访问
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CtGlobalDataCenter.applicationContext.getPackageName() + File.separator + "Download";
        } else {
            savePath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + CtGlobalDataCenter.applicationContext.getPackageName() + File.separator + CtGlobalDataCenter.applicationContext.getPackageName() + File.separator + "Download";
        }

        File saveFile = new File(savePath);
        // Creates the directory and any missing parents when the path is not already a directory.
        if (!saveFile.isDirectory()) {
            saveFile.mkdirs();
        }
        builder.setDownloadSavePath(savePath);
        // The task database lives in the app's internal files directory, whichever save path was
        // chosen above.
        builder.setDownloadDbPath(CtGlobalDataCenter.applicationContext.getFilesDir().getPath());

        builder.setMaxDownloadThread(MAX_DOWNLOAD_THREAD);
        builder.setRetryTime(MAX_RETRY_TIMES);

        // init receives the built config before initDownloadMap is called.
        CtDownloadManager.getInstance().init(builder.build());
        CtDownloadManager.getInstance().initDownloadMap();
    }


    /**
     * Does nothing, not even the start event, when patchUpgradeResponse is null. The task id is
     * the package name, which is also the key resumeTinkerPatchDownload passes to find it again.
     */
    public void startTinkerPatchDownload(String packageName,PatchUpgradeResponse patchUpgradeResponse) {
        if (patchUpgradeResponse != null) {
            EventUtil.onGameEvent("startdownload", packageName, 1);
            DownloadTask task = new DownloadTask();
            task.setUrl(patchUpgradeResponse.patchUrl);
            task.setId(packageName);
            task.setVersionName(patchUpgradeResponse.patchVersion);

            CtDownloadManager.getInstance().startDownload(task,new TinkerPatchDownloadExtraTask(patchUpgradeResponse));
        }
    }

    public void resumeTinkerPatchDownload(String packageName,PatchUpgradeResponse patchUpgradeResponse) {
        // Resumes by id only. patchUpgradeResponse has to be non-null here, because the new extra
        // task reads its MD5 and version once the download ends.
        CtDownloadManager.getInstance().resumeDownload(packageName,new TinkerPatchDownloadExtraTask(patchUpgradeResponse));
    }

    private void registerDownloadListener() {
        DownloadBroadcastManager.CtDownloadBroadcastReceiver receiver = new DownloadBroadcastManager
                .CtDownloadBroadcastReceiver(new DownloadBroadcastManager.CtDownloadListener() {
            @Override
            public void onNewDownload(DownloadTask task) {
                LogUtil.i("onNewDownload:" + task.getId());
            }

            @Override
            public void onDownloadUpdated(DownloadTask task) {
                LogUtil.i("onDownloadUpdated:" + task.getId());

                // Silent tasks get no progress notification.
                if (task != null && !task.getIsSilent()) {
                    HallNotificationManager.getInstance().updateDownloadNotification(task);
                }
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                LogUtil.i("onDownloadSuccessed:" + task.getId());
                // Success notifications need the game's cached AppBean; without a cache entry
                // nothing is shown.
                AppBean bean = GameCacheManager.getInstance().getAppCache(task.getId());
                if (bean != null) {
                    // A silent download of any package other than GameUtils.getPackageName() gets
                    // the silent-download notification, and a silent one for that package shows
                    // nothing. A non-silent download updates its normal notification.
                    if (task.getIsSilent()) {
                        if (!task.getId().equals(GameUtils.getPackageName())) {
                            HallNotificationManager.getInstance().updateSilentDownloadNotification(bean);
                        }
                    } else {
                        HallNotificationManager.getInstance().updateDownloadNotification(task);
                    }
                }
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                LogUtil.i("onDownloadStart:" + task.getId());
            }

            @Override
            public void onDownloadResumed(DownloadTask task) {
                LogUtil.i("onDownloadResumed:" + task.getId());
            }

            @Override
            public void onDownloadPaused(DownloadTask task) {
                LogUtil.i("onDownloadPaused:" + task.getId());
            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
                LogUtil.i("onDownloadFailed:" + task.getId());
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                LogUtil.i("onDownloadCanceled:" + task.getId());
                // For ids other than GameUtils.getPackageName(), the game notification is
                // cancelled as a whole; for that package, only the task's own download
                // notification is cancelled.
                if (!task.getId().equals(GameUtils.getPackageName())) {
                    HallNotificationManager.getInstance().cancelGameNotification();
                } else {
                    HallNotificationManager.getInstance().cancelDownloadNotification(task);
                }
            }
        });

        CtDownloadManager.getInstance().registerDownloadBroadcastReceiver(receiver);
    }
}
