/*
 * Gift-pack web page with a download bar for one game, held in mAppBean. That bean comes from the
 * "app_bean" extra or later from the page itself, through UpdateWebViewUI.updateUI, which looks it
 * up in the game cache by package name. initDownloadState shows or hides the bar and hands drawing
 * to setSubmitProcessButton, which picks the label, progress, colors and click action from the
 * install state and the current DownloadTask. Two receivers keep the button current: download
 * events for the shown package, and game-update broadcasts that carry a newer bean for the same
 * package.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ct108.download.DownloadTask;
import com.dd.processbutton.iml.SubmitProcessButton;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.listener.UpdateWebViewUI;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.util.GameUtils;

/**
 * Description:礼包界面
 */
public class GiftWebActivity extends WebBaseActivity{
    private SubmitProcessButton mSPBtnDownload;
    private RelativeLayout downloadRL;
    private GameBroadCastManager.GameDownloadBroadcastReceiver mHallDownloadBroadcastReceiver;
    private HallBroadcastManager.HallGameUpdateBroadcastReceiver mGameUpdateReceiver;
    private AppBean mAppBean;
    /**
     * Private and never reassigned here, so the download event name built from it is always
     * "_gamedetail&download".
     */
    private String mFromStr = "";

    private boolean isAlwaysShowButton = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isRecreate is true, no views, listeners or receivers are set up.
        if (!isRecreate){
            setContentView(R.layout.activity_gift_web);
            // Without this extra, mAppBean stays null and the bar stays hidden until the page
            // supplies a package through updateUI.
            mAppBean = (AppBean) getIntent().getSerializableExtra("app_bean");
            if (mAppBean != null){
                isAlwaysShowButton = true;
            }
            // initView must run before initData, because initDownloadState does nothing while
            // downloadRL is still null.
            initUrl();
            initView();
            initListener();
            initData();
            registerBroadcastReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRecreate){

        }
    }

    @Override
    protected void initView() {
        super.initView();
        mSPBtnDownload = (SubmitProcessButton) findViewById(R.id.spbtn_download);
        downloadRL = (RelativeLayout) findViewById(R.id.rl_download);
    }

    @Override
    protected void initListener() {
        super.initListener();
        setUpdateUIListener(new UpdateWebViewUI() {
            @Override
            public void updateUI(String gamePackName) {
                //通过游戏包名刷新下载按钮
                AppBean appBean = GameCacheManager.getInstance().getAppCache(gamePackName,false );
                // A package missing from the cache leaves the current bean and button as they
                // were.
                if (appBean != null){
                    mAppBean = appBean;
                    initDownloadState();
                }
            }

            @Override
            public void setDownloadButtonGone() {
                // Hides the bar even when a bean is present. A later updateUI or matching update
                // broadcast calls initDownloadState() and shows it again.
                initDownloadState(false);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        initDownloadState();
    }

    @Override
    protected void registerBroadcastReceiver() {
        super.registerBroadcastReceiver();
        registerDownloadListener();
        // Update broadcasts carry the refreshed bean that GameUpdateUrlReqService puts into the
        // cache, so the button can turn from update to open without a reload.
        mGameUpdateReceiver = new HallBroadcastManager.HallGameUpdateBroadcastReceiver(new HallBroadcastManager.HallGameUpdateListener() {
            @Override
            public void onGameUpdate(Intent intent, BroadcastReceiver receiver) {
                // Only an update for the game shown here replaces its bean.
                AppBean appBean = (AppBean) intent.getSerializableExtra("appBean");
                if (appBean == null || mAppBean == null || !appBean.gamePackageName.equals(mAppBean.gamePackageName)) {
                    return;
                }
                mAppBean = appBean;
                initDownloadState();
            }
        });
        HallBroadcastManager.getInstance().registerGameUpdateBroadcastReceiver(this, mGameUpdateReceiver);
    }
    /**
     * Download events arrive for every task. The task id is compared with the package name, so
     * only the shown game's task redraws the button.
     */
    private void refreshDownloadView(DownloadTask task) {
        if (mAppBean != null && task.getId().equals(mAppBean.gamePackageName)) {
            setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean, task,mFromStr);
        }
    }
    private void registerDownloadListener() {
        // Every download lifecycle callback goes through refreshDownloadView, so each state change
        // of the shown game's task redraws the button with that task.
        mHallDownloadBroadcastReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            @Override
            public void onNewDownload(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadUpdated(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadRetry(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadResumed(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadPaused(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onApkInstall(String packagename) {
                if (mAppBean != null) {
                    try {
                        if (packagename.equals(mAppBean.gamePackageName)) {
                            // Redraws with no task, so the state comes from the bean alone.
                            // initDownloadState then runs for any installed package, not only the
                            // shown one. Exceptions are logged and swallowed so a broadcast cannot
                            // crash the page.
                            setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean, null,mFromStr);
                        }
                        initDownloadState();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e(e);
                    }
                }
            }

            @Override
            public void onIngoreUpdate(AppBean appBean) {
                // Redraws only when the download manager still holds a task for this package.
                // Without one, the button keeps its previous look.
                if (mAppBean != null && appBean.gamePackageName.equals(mAppBean.gamePackageName)) {
                    DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                    if (task != null) {
                        setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean, task,mFromStr);
                    }
                }
            }

            @Override
            public void onApkUnInstall(String packagename) {
                if (mAppBean != null) {
                    try {
                        if (packagename.equals(mAppBean.gamePackageName)) {
                            // A null task lets the install check in setSubmitProcessButton decide
                            // the new state after removal.
                            setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean, null,mFromStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e(e);
                    }
                }
            }
        });
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(this, mHallDownloadBroadcastReceiver);
    }
    /**
     * The bar is shown only when a bean exists and showDownloadBtn is true. The task passed on is
     * whatever GameDownloadManager holds for the package, and it may be null.
     */
    private void initDownloadState(boolean showDownloadBtn) {
        if (downloadRL != null) {
            if (mAppBean != null && showDownloadBtn) {
                downloadRL.setVisibility(View.VISIBLE);
                setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean, GameDownloadManager.getInstance()
                        .getDownloadTask(mAppBean.gamePackageName), mFromStr);
            } else {
                downloadRL.setVisibility(View.GONE);
            }
        }
    }
    private void initDownloadState() {
        initDownloadState(true);
    }
    private void setSubmitProcessButton(final Context context, SubmitProcessButton btn, final AppBean appBean, final DownloadTask task
            , final String fromStr) {
        // An installed, up-to-date game wins over operateState: the button reads open at full
        // progress. Otherwise each of the five OPERATE_* values sets its own look and action, and
        // any other state leaves the button as it was last drawn.
        boolean isInstalled = GameUtils.isGameInstalled(appBean);
        boolean isNeedUpdate = GameUtils.isGameNeedUpdate(appBean);

        int operateState = GameUtils.getOperateState(task, appBean);

        if (isInstalled && !isNeedUpdate) {
            btn.setProgress(100);
            btn.setText(R.string.open_app);
            btn.setTextColor(getResources().getColor(R.color.color_white));
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                        // Checks first whether the hall app needs an update. If it does, a dialog
                        // is shown instead of launching the game.
                        if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
                            TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog(mContext);
                        } else {
                            GameUtils.openGame(mContext, appBean);
                        }
                }
            });
        } else {
            if (operateState == GameUtils.OPERATE_DOWNLOAD) {
                btn.setProgress(0);
                btn.setText(R.string.download_now);
                btn.setBackgroundResource(R.drawable.ic_submit_btn_bg_green);
                btn.setTextColor(getResources().getColor(R.color.color_white));
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // With fromStr "" this yields "_gamedetail&download". The same string is
                        // reported when the user confirms the download and is passed on to
                        // downloadGame.
                        final String gameDetailDownlaodEvent = fromStr + "_gamedetail" + "&download";
                        GameUtils.downloadGame(mContext, appBean,
                                new GameUtils.DownloadBtnListenr() {

                                    @Override
                                    public void onDownloadClick() {
                                        EventUtil.onEvent(gameDetailDownlaodEvent);
                                        LogUtil.i("zht", "gameDetailDownlaodEvent 游戏详情下载开始:" + gameDetailDownlaodEvent);
                                    }

                                    @Override
                                    public void onDownloadCancel() {

                                    }
                                }, gameDetailDownlaodEvent);
                    }
                });
            }
            if (operateState == GameUtils.OPERATE_UPGRADE) {
                btn.setProgress(0);
                btn.setText(R.string.update);
                btn.setBackgroundResource(R.drawable.ic_submit_btn_bg_green);
                btn.setTextColor(getResources().getColor(R.color.color_white));
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GameUtils.updateGame(mContext, appBean);
                    }
                });
            }
            if (operateState == GameUtils.OPERATE_PAUSE) {
                // This branch dereferences task, so getOperateState must report PAUSE only with a
                // task. Example: 30 of 120 bytes finished gives 25.0, the bar shows 25 and the
                // label ends in "(25.0%)".
                final double progress = 100.0 * task.getDownloadFinishedSize() / task.getDownloadTotalSize();
                btn.setProgress((int) progress);

                btn.setTextColor(getResources().getColor(R.color.text_black));
                btn.setBackgroundResource(R.drawable.ic_submit_btn_bg_nor);
                btn.setText(context.getString(R.string.pause) + String.format("(%.1f%%)", progress));
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                    }
                });
            }
            if (operateState == GameUtils.OPERATE_RESUME) {
                // The bar truncates while the label rounds. For 99.96 the bar shows 99 but "%.1f"
                // prints "(100.0%)".
                final double progress = 100.0 * task.getDownloadFinishedSize() / task.getDownloadTotalSize();
                btn.setProgress((int) progress);

                btn.setTextColor(getResources().getColor(R.color.text_black));
                btn.setBackgroundResource(R.drawable.ic_submit_btn_bg_nor);
                btn.setText(context.getString(R.string.resume) + String.format("(%.1f%%)", progress));
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GameUtils.resumeGame(mContext, appBean);
                    }
                });
            }
            if (operateState == GameUtils.OPERATE_COMPLETE) {
                // Installs from the task's save path and passes the task id, which
                // refreshDownloadView treats as the package name. This also needs a non-null task.
                btn.setText(R.string.install);
                btn.setTextColor(getResources().getColor(R.color.color_white));
                btn.setProgress(100);

                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            ApiManager.getHallApi().installApk(task.getDownloadSavePath(), task.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(e);
                        }
                    }
                });
            }
        }
    }

}
