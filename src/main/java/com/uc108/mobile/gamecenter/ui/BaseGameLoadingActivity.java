/*
 * Drives a full-screen loading screen that shows the combined download progress of a game, its
 * engine and a replay record, and offers failure, room-error and quit dialogs plus an advertising
 * image. The DownLoadOrStartGamePresenter created in onCreate is shared by almost every method:
 * its download sizes and need-update flags shape the progress text, and it supplies the back-key
 * handling, the ad fetch and the teardown. Progress is kept as three weighted shares (game 69,
 * engine 20, record 10) that are summed, clamped to 5..100 for display, and capped at 99 when a
 * single download reports in. onDestroy removes pending delayed callbacks, lets the presenter
 * resume downloads and unregister its receiver, and clears the SDK's top context when it points at
 * a loading activity.
 */
package com.uc108.mobile.gamecenter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.ct108.tcysdk.Tcysdk;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.presenter.DownLoadOrStartGamePresenter;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.EngineUtils;

import java.lang.reflect.Field;

public class BaseGameLoadingActivity extends BaseActivity {
    protected static final String TAG = "NewGameLoadingActivity_THM";
    /**
     * Replaced in onCreate by the "fromStr" intent extra, so it becomes null when the launching
     * intent carries no such extra.
     */
    public String fromStr = "dwc";
    //录像下载超时的延时操作
    public Handler mRecordTimeOutHandler = new Handler();
    /**
     * Posted by showRecordTimeOut; if no cancellation arrives within RECORD_TIME_OUT it opens the
     * fail dialog, which then finishes the activity on dismissal.
     */
    protected Runnable mRecordTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            showFailDialog("下载录像失败");
        }
    };
    /*设计图宽固定为750*/
    private static final float DEFAULT_BASE_WIDTH = 750;
    /*设计图高固定为1334*/
    private static final float DEFAULT_BASE_HEIGHT = 1334;
    /*录像下载超时60秒*/
    protected static final int RECORD_TIME_OUT = 60 * 1000;
    protected static final int GAME_TIME_OUT = 5 * 60 * 1000;
    /**
     * Bounds used by setLoadingProgress to clamp the displayed percentage.
     */
    protected static final int PROGRESS_MIN = 5;
    protected static final int PROGRESS_MAX = 100;
    /**
     * Created in onCreate; methods that dereference it must not run before onCreate.
     */
    protected DownLoadOrStartGamePresenter downLoadOrStartGamePresenter;//下载或启动游戏帮助类
    protected ProgressBar mProgressbar;
    protected TextView mTvProgress;
    protected Button mDialogButton;
    protected Dialog mFailDialog;
    /**
     * 背景图
     */
    protected CtSimpleDraweView mImgBg;
    /*下载游戏所占百分比*/
    protected double progressGame = 69;
    /*下载引擎所占百分比*/
    protected double progressEngine = 20;
    /*下载录像所占百分比*/
    protected double progressRecord = 10;
    /*总百分比*/
    private static final float PROGRESS_TOTAL_MAX = 100;
    /**
     * Ceiling of each share; together they total 99, so a fully finished set of downloads reads
     * 99, e.g. 69 + 20 + 10.
     */
    private static final float PROGRESS_GAME_PERCENT_MAX = 69;
    private static final float PROGRESS_ENGINE_PERCENT_MAX = 20;
    private static final float PROGRESS_RECORED_PERCENT_MAX = 10;
    /**
     * Built by showQuitDialog and released by dismissQuitDialog.
     */
    private HallAlertDialog quitDialog;//退出Dialog

    /**
     * Every call posts another runnable, so calling it twice schedules two timeouts; both are
     * dropped only when the handler's callbacks are removed, as onDestroy does.
     */
    public void showRecordTimeOut() {
        mRecordTimeOutHandler.postDelayed(mRecordTimeOutRunnable, RECORD_TIME_OUT);
    }

    public void showFailDialog(String failReason) {
        // Closes the quit dialog and the presenter's update dialog first so only the failure
        // dialog remains on screen.
        dismissQuitDialog();

        if (downLoadOrStartGamePresenter.gameUpdateDialog != null) {
            downLoadOrStartGamePresenter.gameUpdateDialog.dismiss();
            // Nulled so the presenter does not dismiss the same dialog again later.
            downLoadOrStartGamePresenter.gameUpdateDialog = null;
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View progressDialogView = inflater.inflate(R.layout.layout_dialog_gameloading_error, null);
        // The extra hint view is shown only when the reason is exactly the start-failure text; any
        // other reason hides it.
        if ("启动游戏失败".equals(failReason)) {
            progressDialogView.findViewById(R.id.text_shzs).setVisibility(View.VISIBLE);
        } else {
            progressDialogView.findViewById(R.id.text_shzs).setVisibility(View.GONE);
        }
        // A new dialog is built on each call and replaces the previous mFailDialog reference.
        mFailDialog = new Dialog(mContext, R.style.progress_dialog_theme);
        mFailDialog.setContentView(progressDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDialogButton = (Button) mFailDialog.findViewById(R.id.button);
        TextView textView = (TextView) mFailDialog.findViewById(R.id.textView);
        textView.setText(failReason);
        if (mDialogButton != null) {
            mDialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing also fires the dismiss listener below, so a button press reaches
                    // finish() twice.
                    mFailDialog.dismiss();
                    finish();

                }
            });
        }
        // Any way the dialog closes, including a back-key cancel, ends the activity.
        mFailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        mFailDialog.setCanceledOnTouchOutside(false);
        // Any StrongUpdateActivity on top is finished before the dialog is shown.
        dismissUpdateDialog();//消除强制更新界面才显示
        mFailDialog.show();
    }

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        setIsTint(false);
        super.onCreate(onSavedInstanceState);
        // requestWindowFeature throws once content is already set; the exception is swallowed so
        // the screen simply keeps its current window features.
        try {
            //标题是属于当前Activity的,status_bar当然要层级小于Activity
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception ex) {
        }
        fromStr = getIntent().getStringExtra("fromStr");
        downLoadOrStartGamePresenter = new DownLoadOrStartGamePresenter(this);
    }

    /**
     * Must run after the subclass sets its layout, because it looks up views by id; mIvAd must be
     * bound before showAdvertisePic can load into it.
     */
    public void initUI(AppBean appBean, boolean isShowProgressbar) {
        mImgBg = (CtSimpleDraweView) findViewById(R.id.img_bg);
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_download);
        mTvProgress = (TextView) findViewById(R.id.tv_progress);
        mIvAd = (CtSimpleDraweView) findViewById(R.id.iv_ad);
        downLoadOrStartGamePresenter.getAdvertisePic();
        // With the bar hidden, progress updates still set values on these views, but nothing is
        // visible.
        if (!isShowProgressbar) {
            mProgressbar.setVisibility(View.GONE);
            mTvProgress.setVisibility(View.GONE);
        }
    }

    /**
     * 显示失败对话框，各Activity中可重写这个方法
     *
     * @param failReson
     */
    public void showErrorDialog(String failReson) {
        showFailDialog(failReson);

    }

    /**
     * Refreshes the display from the stored shares with no game speed.
     */
    public void setLoadingProgress() {
        setLoadingProgress(progressEngine + progressGame + progressRecord, 0);
    }

    public void setLoadingProgress(double pProgress) {
        setLoadingProgress(pProgress, 0);
    }

    /**
     * 设置加载进度
     *
     * @param pProgress
     * @param vGame
     */
    public void setLoadingProgress(double pProgress, double vGame) {
        // Clamps the percentage, e.g. 2.3 shows as 5 and 120 as 100.
        if (pProgress < PROGRESS_MIN) {
            pProgress = PROGRESS_MIN;
        } else if (pProgress > PROGRESS_MAX) {
            pProgress = PROGRESS_MAX;
        }
        double vEngine = 0;
        // The engine speed is read from whatever engine task EngineUtils holds; without one it
        // counts as zero.
        if (EngineUtils.getEngineDownloadTask() != null) {
            vEngine = EngineUtils.getEngineDownloadTask().getDownloadSpeed();
        }

        // Total engine plus game size shown in megabytes, e.g. 3,145,728 + 1,048,576 bytes gives
        // "4.0".
        String size = String.format("%.1f", (downLoadOrStartGamePresenter.downloadSizeEngine + downLoadOrStartGamePresenter.downloadSizeGame) / 1024.0 / 1024.0);
        // Speeds summed and shown per KB, e.g. 40,960 + 10,240 gives "50.0".
        String spped = String.format("%.1f", (vGame + vEngine) / 1024.0);
        String text = ("正在下载游戏，共" + size + "M，速度" + spped + "KB/S(" + (int) pProgress + "%)");
        // When neither the game nor the engine needs an update, the size and speed text is
        // replaced by the initializing message.
        if (!downLoadOrStartGamePresenter.gameNeedUpdate && !downLoadOrStartGamePresenter.engineNeedUpdate) {
            text = "正在初始化游戏，初始化不消耗流量(" + (int) pProgress + "%)";
        }
        // Null checks let this run before initUI has bound the views.
        if (mProgressbar != null) {
            mProgressbar.setProgress((int) pProgress);
        }
        if (mTvProgress != null) {
            mTvProgress.setText(text);
        }
    }


    protected void dismissUpdateDialog() {

        // Looks only at the last activity in mActivities and finishes it if it is the
        // strong-update screen.
        Activity activity = mActivities.get(mActivities.size() - 1);
        if (activity instanceof StrongUpdateActivity) {
            activity.finish();
        }
    }


    /**
     * Recomputes all three shares from their tasks and then redraws via setLoadingProgress(); e.g.
     * a record task at 50% gives 50 * 10 / 100 = 5.
     */
    public void setProgress(boolean inited, boolean isRecord, DownloadTask task, boolean gameNeedUpdate, AppBean appBean) {
        if (isRecord) {
            progressRecord = (getProgress(task) * PROGRESS_RECORED_PERCENT_MAX / PROGRESS_TOTAL_MAX);
        } else {
            // Without a record to fetch, the record share counts as complete.
            progressRecord = PROGRESS_RECORED_PERCENT_MAX;
        }

        // The game share is zero until initialization is done and while an update is pending or
        // the bean is missing.
        if (!inited || gameNeedUpdate || appBean == null) {
            progressGame = 0;
        } else {
            DownloadTask gameTask = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
            progressGame = getProgress(gameTask) * PROGRESS_GAME_PERCENT_MAX / PROGRESS_TOTAL_MAX;
        }
        // An engine library already on disk counts as the full engine share.
        if (EngineUtils.hasEngineSoFile()) {
            progressEngine = PROGRESS_ENGINE_PERCENT_MAX;
        } else {
            DownloadTask engineTask = GameDownloadManager.getInstance().getDownloadTask(EngineUtils.ENGINE_PACKAGE_NAME);
            progressEngine = getProgress(engineTask) * PROGRESS_ENGINE_PERCENT_MAX / PROGRESS_TOTAL_MAX;
        }
        setLoadingProgress();
    }

    protected double getProgress(DownloadTask task) {
        // Percentage 0..100 of finished over total size, e.g. 30 of 120 gives 25.0; a null task
        // counts as 0.
        return task == null ? 0 : task.getDownloadFinishedSize() * 100.0 / task.getDownloadTotalSize();
    }

    /**
     * Each update method replaces one share, keeps the other two and caps the sum at 99, e.g.
     * engine at 50% gives 10, plus record 10 and game 0, showing 20.
     */
    public void updateEngineProgress(DownloadTask task) {
        if (task != null) {
            progressEngine = (getProgress(task) * PROGRESS_ENGINE_PERCENT_MAX / PROGRESS_TOTAL_MAX);
            double progress = progressEngine + progressRecord + progressGame;
            setLoadingProgress(Math.min(99, progress));
        }
    }

    public void updateGameProgress(DownloadTask task) {
        if (task != null) {
            progressGame = (getProgress(task) * PROGRESS_GAME_PERCENT_MAX / PROGRESS_TOTAL_MAX);//当前下载进度
            double progress = progressEngine + progressRecord + progressGame;
            // Only game updates pass a download speed; the engine speed is added inside
            // setLoadingProgress.
            setLoadingProgress(Math.min(99, progress), task.getDownloadSpeed());
        }
    }

    public void updateRecordProgress(DownloadTask task) {
        if (task != null) {
            progressRecord = (getProgress(task) * PROGRESS_RECORED_PERCENT_MAX / PROGRESS_TOTAL_MAX);//当前下载进度
            double progress = progressEngine + progressRecord + progressGame;
            setLoadingProgress(Math.min(99, progress));
        }
    }

    /**
     * Shows a tip with the given text over this screen; once dismissed, the activity finishes.
     */
    public void showRoomErrorDialog(String content) {
        //如果显示了离场Dialog，先消除
        dismissQuitDialog();
        HallAlertDialog dialog = new HallAlertDialog.Builder(mContext)
                .setTitle(getString(R.string.dialog_title_tips))
                .setDescription(content)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
        // Returning false leaves every key to the dialog's default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
    }

    /**
     * Runs postFinish's delayed finish; its callbacks are cleared in onDestroy.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onDestroy() {
        // The SDK reference is cleared first, then pending callbacks are removed, before the
        // presenter is told to resume downloads and drop its receiver.
        clearGcLeak();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        downLoadOrStartGamePresenter.resumePauseDownload();
        mRecordTimeOutHandler.removeCallbacksAndMessages(null);
        downLoadOrStartGamePresenter.unregiterBroadcastReceiver();
        super.onDestroy();
    }

    /**
     * 修复SDK内存泄漏问题
     */
    private void clearGcLeak() {
        // Nulls the SDK singleton's private topContext field by reflection when it holds any
        // BaseGameLoadingActivity, so the singleton stops referencing the activity; reflection
        // errors are only printed.
        Context topContext = Tcysdk.getInstance().getTopContext();
        if(topContext instanceof BaseGameLoadingActivity){
            try {
                Field topContextfield = Tcysdk.class.getDeclaredField("topContext");
                topContextfield.setAccessible(true);
                topContextfield.set(Tcysdk.getInstance(),null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void postFinish() {
        Log.d("lwj_dwc", "close gameloadingactivity");
        // Finishes after one second unless onDestroy removes the callback first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);

    }

    /**
     * super is not called, so back never closes the screen directly; the presenter decides what
     * happens.
     */
    @Override
    public void onBackPressed() {
        downLoadOrStartGamePresenter.userReadyToLeave();
    }

    /**
     * Only builds the dialog; the caller must show it. Confirming pauses the game download when a
     * bean is given, resets DWCGameLoadingActivity.isActivityExit and finishes.
     */
    public Dialog showQuitDialog(final AppBean appBean) {
        HallAlertDialog.Builder resumeCustomDialog = new HallAlertDialog.Builder(this)
                .setDialogAutoDismiss(true)
                .setTitle(R.string.game_loading_quit_title)
                .setDescription(R.string.game_loading_quit)
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (appBean != null) {
                            GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                        }
                        DWCGameLoadingActivity.isActivityExit = false;
                        finish();
                    }
                });
        resumeCustomDialog.setCancelable(true);
        quitDialog = resumeCustomDialog.create();
        return quitDialog;
    }

    /**
     * 退出游戏隐藏Dialog
     */
    public void dismissQuitDialog() {
        // Acts only on a dialog that is showing, then reports the GAME_LOADING_QUIT dismissal to
        // DialogUtil.
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
            quitDialog = null;
            DialogUtil.dialogDismiss(DialogBean.DialogType.GAME_LOADING_QUIT);
        }
    }

    //广告
    private CtSimpleDraweView mIvAd;

    public void showAdvertisePic(String imgUrl) {
        HallFrescoImageLoader.loadAvatar(mIvAd, imgUrl, new CtControllerListener() {
            @Override
            public void onSubmit(String s, Object o) {

            }

            @Override
            public void onIntermediateImageSet(String s, CtImageSize imageInfo) {

            }

            @Override
            public void onIntermediateImageFailed(String s, Throwable throwable) {

            }

            @Override
            public void onFailure(String s, Throwable throwable) {

            }

            @Override
            public void onRelease(String s) {

            }

            @Override
            public void onFinalImageSet(String s, final CtImageSize imageInfo, Animatable animatable) {
                // Resizing is deferred with a zero-delay post on the view so it runs after the
                // current callback.
                if (imageInfo != null) {
                    mIvAd.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams lp = mIvAd.getLayoutParams();
                            // Width scales by the shorter screen side over 750 and height by the
                            // longer side over 1334, e.g. a 375x200 image on 1080x1920 becomes 540
                            // by 287.
                            lp.width = (int) (imageInfo.width * Math.min(Utils.displayMetrics().widthPixels, Utils.displayMetrics().heightPixels) / DEFAULT_BASE_WIDTH);
                            lp.height = (int) (imageInfo.height * Math.max(Utils.displayMetrics().widthPixels, Utils.displayMetrics().heightPixels) / DEFAULT_BASE_HEIGHT);
                            mIvAd.setLayoutParams(lp);
                        }
                    }, 0);

                }
            }
        });
    }

    /**
     * 退出时获取需要下载的游戏或引擎的信息
     *
     * @return
     */
    public AppBean getDownloadAppBean() {
        // Returns null while no presenter exists.
        return downLoadOrStartGamePresenter == null ? null : downLoadOrStartGamePresenter.appBean;
    }

}
