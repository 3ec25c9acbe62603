/*
 * Blocks the app on a forced update of the package named by GameUtils.getPackageName(), showing an
 * animated image and that package's download progress. onCreate registers for download and cancel
 * broadcasts, makes sure the download is running, and starts an install when the task already has
 * status 16 and its file exists. Progress events update the bar and text. A successful download of
 * that package, a cancel broadcast, or the back key each pause all downloads, close all activities
 * and exit the app.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.application.HallApplicationLike;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.io.File;

/**
 * 强制更新桌游平台页面
 */
public class StrongUpdateActivity extends BaseActivity implements GameDownloadListener,HallBroadcastManager.UpdateTcyAppCancleListener {
    private ProgressBar progressBar;
    private TextView tvPercent;
    private CtSimpleDraweView gifSimpleDraweeView;

    /**
     * mDownloadReceiver delivers the GameDownloadListener callbacks below;
     * mUpdateTcyAppCancleReceiver calls onCancle.
     */
    GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
    HallBroadcastManager.UpdateTcyAppCancleBroadCastReceiver mUpdateTcyAppCancleReceiver;


    @Override
    protected void onCreate(Bundle onSavedInstanceState) {

        super.onCreate(onSavedInstanceState);

        setContentView(R.layout.activity_strong_update);

        // Both receivers are registered before checkDownloadTcyapp starts or resumes the download,
        // so its first events reach this activity.
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(this);
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(this, mDownloadReceiver);

        mUpdateTcyAppCancleReceiver =new HallBroadcastManager.UpdateTcyAppCancleBroadCastReceiver(this);
        HallBroadcastManager.getInstance().registerUpdateTcyAppCancleBroadCastReceiver(mUpdateTcyAppCancleReceiver);

        gifSimpleDraweeView = (CtSimpleDraweView)findViewById(R.id.gifImageView);

        HallFrescoImageLoader.setGifRes(gifSimpleDraweeView,R.drawable.tcyapp_update);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        tvPercent = (TextView) findViewById(R.id.tv_percent);

        checkDownloadTcyapp();

        // Seeds the progress from any existing task; without a task the screen shows 0%.
        DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName());
        if (task == null) {
            progressBar.setProgress(0);
            tvPercent.setText("0%");
        } else {

            // Integer percentage, e.g. 5 MB finished of 20 MB gives 25. A total size of 0 gives 0.
            int progress = task.getDownloadTotalSize() > 0
                    ? (int) (task.getDownloadFinishedSize() * 100 / task.getDownloadTotalSize()) : 0;
            progressBar.setProgress(progress);
            tvPercent.setText(CommonUtil.generateSpeed(task));

            // Status 16 with the saved file present hands the file to the hall API installer and
            // pauses all downloads.
            if (task.getStatus() == 16
                    && task.getDownloadSavePath() != null
                    && new File(task.getDownloadSavePath()).exists()) {
                ApiManager.getHallApi().installApk(task.getDownloadSavePath(), task.getId());
                GameDownloadManager.getInstance().pauseAll();

            }
        }

    }

    /**
     * Skipped while GlobalApplication.isDoRestart is set, and when no AppBean is cached for the
     * package. Without a task it starts a new download using the stored TCYAPP_UPDATE_WAY; status
     * 4 resumes the task, status 32 starts it again, and any other status is left alone.
     */
    private void checkDownloadTcyapp() {
        if (!GlobalApplication.isDoRestart) {//确保大厅更新包在下载
            AppBean appBean = GameCacheManager.getInstance().getAppCache(GameUtils.getPackageName());
            if (appBean != null) {
                int updateWay = GameLibraryConfigManager.getInstance().getIntValue("TCYAPP_UPDATE_WAY");

                DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName());
                if (task == null) {
                    GameDownloadManager.getInstance().startTcyAppDownload(appBean, updateWay);
                } else {
                    switch (task.getStatus()) {
                        case 4:
                            GameDownloadManager.getInstance().resumeDownload(GameUtils.getPackageName(), appBean);
                            break;
                        case 32:
                            GameDownloadManager.getInstance().startTcyAppDownload(appBean, updateWay);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private void installOrDownloadTcyapp(DownloadTask task, AppBean appBean, int updateWay) {

        if (!TextUtils.isEmpty(task.getVersionName())
                && task.getVersionName().equals(appBean.gameVersion)
                && new File(task.getDownloadSavePath()).exists()) {
            ApiManager.getHallApi().installApk(task.getDownloadSavePath(), task.getId());
            HallApplicationLike.exit();
        } else {
            GameDownloadManager.getInstance().startTcyAppDownload(appBean, updateWay);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastManager.getInstance().unRegisterReceiver(mUpdateTcyAppCancleReceiver);
    }

    /**
     * Back, a cancel broadcast and a finished download all leave the same way: pause every
     * download, close all activities, exit.
     */
    @Override
    public void onBackPressed() {
        GameDownloadManager.getInstance().pauseAll();
        exitAllActivity();
        HallApplicationLike.exit();
    }

    /**
     * Only the task whose id equals the package name counts; null gives false, so other downloads'
     * broadcasts are ignored.
     */
    private boolean isTcyappTask(DownloadTask task) {
        if (task == null)
            return false;
        return GameUtils.getPackageName().equals(task.getId());
    }

    @Override
    public void onCancle() {
        GameDownloadManager.getInstance().pauseAll();
        exitAllActivity();
        HallApplicationLike.exit();
    }

    /**
     * Events other than an update or a success leave this screen unchanged.
     */
    @Override
    public void onNewDownload(DownloadTask task) { }

    @Override
    public void onDownloadUpdated(DownloadTask task) {
        if (isTcyappTask(task)) {
            // Same percentage as onCreate, e.g. 5 MB of 20 MB gives 25; a total of 0 shows 0
            // instead of dividing by zero.
            int progress = task.getDownloadTotalSize() > 0
                    ? (int) (task.getDownloadFinishedSize() * 100 / task.getDownloadTotalSize()) : 0;
            progressBar.setProgress(progress);
            tvPercent.setText(CommonUtil.generateSpeed(task));
        }
    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        // A finished download of any other package is ignored here.
        if (isTcyappTask(task)) {
            GameDownloadManager.getInstance().pauseAll();
            exitAllActivity();
            HallApplicationLike.exit();
        }
    }

    @Override
    public void onDownloadStart(DownloadTask task) { }

    @Override
    public void onDownloadRetry(DownloadTask task) { }

    @Override
    public void onDownloadResumed(DownloadTask task) { }

    @Override
    public void onDownloadPaused(DownloadTask task) { }

    @Override
    public void onDownloadFailed(DownloadTask task) { }

    @Override
    public void onDownloadCanceled(DownloadTask task) { }

    @Override
    public void onApkInstall(String packagename) { }

    @Override
    public void onIngoreUpdate(AppBean appBean) { }

    @Override
    public void onApkUnInstall(String packagename) { }

}
