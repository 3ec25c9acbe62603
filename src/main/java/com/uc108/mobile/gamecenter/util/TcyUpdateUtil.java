/*
 * Checks whether the hall app itself has an update, stores the answer in shared config, and then
 * shows an upgrade dialog, starts or resumes the APK download, installs a finished package, or
 * opens an external link. A check starts in checkUpdateTcyApp. CheckUpgradeListener gets the
 * parsed CheckResponse, persists url, update way and state, applies the ignored-version filter and
 * passes on to dealUpdateTcyApp, which branches on packageSource. INNER_PACKAGE_SOURCE responses
 * go through GameDownloadManager and updateApp, while CHANNEL_PACKAGE_SOURCE responses can only
 * open response.link. CheckParams flags decide on toasts, dialogs and the management page, and the
 * static hasShowTcyUpdateCompleteDialog flag is shared by every caller in the process.
 */
package com.uc108.mobile.gamecenter.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.ui.HomeActivity;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.VersionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.constants.Constants;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.ActivityUtils;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.application.HallApplicationLike;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.NewGameLoadingActivity;
import com.uc108.mobile.gamecenter.ui.StrongUpdateActivity;
import com.uc108.mobile.gamecenter.ui.TcyUpdateCompleteDialog;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class TcyUpdateUtil {
    public static final String ACTION_TCYAPP_CHECK_UPDATE = "com.uc108.mobile.action.tcyapp_check_update";
    /**
     * Set once the completion dialog is shown and never reset in this class, so for the life of
     * the process showTcyUpdateCompleteDialog shows it at most once.
     */
    private static boolean hasShowTcyUpdateCompleteDialog = false;
    public static void showTcyUpdateCompleteDialog() {
        if (hasShowTcyUpdateCompleteDialog) {
            return;
        }
        // When the app is in the background or the platform activity exists, the method returns
        // without setting the flag, so a later call can still show the dialog.
        if (com.uc108.gamecenter.commonutils.utils.Utils.isRunningForeground() && !GameUtils.isPlatformActExists()) {
            List<Activity> acts = BaseActivity.mActivities;
            // The last entry of BaseActivity.mActivities is treated as the top activity; an empty
            // list or any top other than HomeActivity skips the dialog and leaves the flag false.
            if (CollectionUtils.isNotEmpty(acts) && acts.get(acts.size() - 1) instanceof HomeActivity) {
                // The flag is set before show(), so a call that arrives while the dialog is being
                // created already returns early.
                hasShowTcyUpdateCompleteDialog = true;
                new TcyUpdateCompleteDialog(acts.get(acts.size() - 1)).show();
            }
        }
    }

    public static void showTcyUpdateCompleteDialogDelay(Handler handler) {
        // The foreground and top-activity checks run when the runnable fires, 4000 ms later, not
        // when it is posted; callers pass new Handler(), which binds to the calling thread's
        // Looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTcyUpdateCompleteDialog();
            }
        }, 4000);
    }

    /***
     * 播放层 Engine 更新需要手动更新大厅
     *
     */
    public static void showNeedCheckTcyAppUpdateByEngineDialog(final Activity context) {
        showNeedCheckTcyAppUpdateByEngineDialog(context, true);
    }

    /**
     * A null context returns at once. The dialog is not shown directly: it is wrapped as an
     * ENGINE_NOT_SUPPORT DialogBean and shown only when DialogUtil.needShowDialog allows it.
     */
    public static void showNeedCheckTcyAppUpdateByEngineDialog(final Activity context, final boolean cancleable) {
        if (context == null) {
            return;
        }
        // Read once when this method runs, so the text follows the aggregation setting at call
        // time even if the dialog is created later.
        final boolean isOpenGameAggregation = ApiManager.getGameAggregationApi().isOpenGameAggregation();
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.ENGINE_NOT_SUPPORT, 5, context,
                false) {
            @Override
            public Dialog createDialog() {
                HallAlertDialog.Builder builder = new HallAlertDialog.Builder(context);
                String contentStr;
                if (isOpenGameAggregation) {
                    contentStr = context.getResources().getString(R.string.make_sure_to_update_detail_gameaggregation);
                } else {
                    contentStr = context.getResources().getString(R.string.make_sure_to_update_detail);
                }

                builder.setTitle(R.string.make_sure_to_update)
                        .setCancelable(cancleable)
                        .setDescription(contentStr)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Confirming runs a full check that skips the ignored-version
                                // filter, toasts its outcome and shows the upgrade dialog; the
                                // listener is null, so no count callback fires.
                                CheckParams checkParams = new CheckParams();
                                checkParams.judgeIgnoreVersion = false;
                                checkParams.needToast = true;
                                checkParams.needDialog = true;
                                checkUpdateTcyApp(context, checkParams, null);
                            }
                        });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling here only broadcasts TAG_UPDATE_TCY_APP_CANCLE; unlike
                        // dealCancel, it adds nothing to the ignore table.
                        BroadcastManager.getInstance().sendLocalBroadcast("TAG_UPDATE_TCY_APP_CANCLE");
                    }
                });
                return builder.create();
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    /**
     * Called from dealPackageSource just before the dialog or download step, and only for
     * INNER_PACKAGE_SOURCE responses that are not redirected to the management page.
     */
    public interface OnUpdateGameManagerCountsListener {
        void onUpdate();
    }

    /**
     * Carries the activity, the optional listener and the flags through the whole request round
     * trip; checkParams is read without a null check, which checkUpdateTcyApp ensures.
     */
    static class CheckUpgradeListener extends HallRequestManager.CheckUpgradeListener {
        Activity context;
        OnUpdateGameManagerCountsListener listener;
        CheckParams checkParams;

        public CheckUpgradeListener(Activity context, OnUpdateGameManagerCountsListener listener, CheckParams checkParams) {
            this.context = context;
            this.listener = listener;
            this.checkParams = checkParams;
        }

        @Override
        public void onResult(CheckResponse response) {
            // The progress dialog is dismissed only when the profile API reports the context as
            // the settings screen; the cast assumes that screen is a BaseActivity.
            if (context != null && ApiManager.getProfileApi().isInstanceOfSetting(context)) {
                ((BaseActivity) context).dismissProgressDialog();
            }
            // A missing or invalid response resets the stored url to "", the way to -1 and the
            // hall state to -1, then ends silently, with no toast even when needToast is set.
            if (response == null || !response.isVaild()) {
                GameLibraryConfigManager.getInstance().setStringValue("TCYAPP_UPDATE_URL", "");
                GameLibraryConfigManager.getInstance().setIntValue("TCYAPP_UPDATE_WAY", -1);
                ApiManager.getHallApi().setTcyappUpdateState(-1);
            } else {
                // For an available update, an AppBean for the hall's own package is cached so
                // later download code can look up link and version, then url, way and state are
                // persisted.
                if (response.state == Constants.UPDATE_STRONG || response.state == Constants.UPDATE_NOT_STRONG) {
                    AppBean appBean = new AppBean();
                    appBean.appType = AppBean.APP_TYPE_APK;
                    appBean.tcyAppDownloadLink = response.url;
                    appBean.gameVersion = response.version;
                    appBean.gamePackageName = GameUtils.getPackageName();
                    GameCacheManager.getInstance().replaceAppCache(appBean);
                    GameLibraryConfigManager.getInstance().setStringValue("TCYAPP_UPDATE_URL", response.url);
                    GameLibraryConfigManager.getInstance().setIntValue("TCYAPP_UPDATE_WAY", response.updateWay);
                    ApiManager.getHallApi().setTcyappUpdateState(response.state);
                } else {
                    GameLibraryConfigManager.getInstance().setStringValue("TCYAPP_UPDATE_URL", "");
                    GameLibraryConfigManager.getInstance().setIntValue("TCYAPP_UPDATE_WAY", -1);
                    ApiManager.getHallApi().setTcyappUpdateState(-1);
                }

                // Example: a non-strong INNER_PACKAGE_SOURCE response whose version is in the
                // ignore table stops here; if that version is already fully downloaded, only the
                // completion dialog is scheduled after 4000 ms, otherwise nothing is shown.
                if (checkParams.judgeIgnoreVersion) {
                    // A null context returns after the state has been stored, so nothing is shown
                    // and no listener is called.
                    if (context == null) {
                        return;
                    }
                    AppBean appBean = new AppBean();
                    appBean.gamePackageName = GameUtils.getPackageName();
                    appBean.appType = AppBean.APP_TYPE_APK;
                    appBean.gameVersion = response.version;
                    if (response.state == Constants.UPDATE_NOT_STRONG && GameDBManager.isInIgnoreTable(appBean) && INNER_PACKAGE_SOURCE.equals(response.packageSource)) {
                        if (isHasDownloadTcyApp(context, response.version, response.state)) {
                            showTcyUpdateCompleteDialogDelay(new Handler());
                        }
                        return;
                    }
                }
                // Only available updates are dispatched; a no-update answer gives the "no upgrade"
                // toast and only when needToast is set.
                if (response.state == Constants.UPDATE_STRONG || response.state == Constants.UPDATE_NOT_STRONG) {
                    dealUpdateTcyApp(context, checkParams, listener, response);
                } else if (checkParams.needToast) {
                    ToastUtils.showToastNoRepeat(R.string.no_upgrade);
                }
            }
        }

        @Override
        public void onError(String error) {

            // On a request error the stored update state is left as it was, unlike the
            // invalid-response branch in onResult.
            if (context != null && ApiManager.getProfileApi().isInstanceOfSetting(context)) {
                ((BaseActivity) context).dismissProgressDialog();
            }
            if (checkParams.needToast) {
                ToastUtils.showToastNoRepeat(R.string.network_error);
            }
        }
    }

    /**
     * All flags default to false. judgeIgnoreVersion enables the ignore filter and the
     * already-downloaded shortcut, showManagerAct allows a jump to the management page, needDialog
     * picks a dialog over a direct updateApp, and needToast enables toasts.
     */
    public static class CheckParams {
        public boolean judgeIgnoreVersion;
        public boolean showManagerAct;
        public boolean needDialog;
        public boolean needToast;
    }

    /**
     * Null checkParams returns without a request; context and listener may be null and are only
     * checked later where used.
     */
    public static void checkUpdateTcyApp(Activity context, CheckParams checkParams, OnUpdateGameManagerCountsListener listener) {
        if (checkParams == null) {
            return;
        }
        HallRequestManager.getInstance().checkUpgrade(new CheckUpgradeListener(context, listener, checkParams));
    }

    /**
     * True only when the hall package's task has exactly this version, status 16, an existing file
     * and the state is non-strong. The context is unused, and version must not be null because
     * equals is called on it; parsed responses satisfy this because optString never yields null.
     */
    private static boolean isHasDownloadTcyApp(Context context, String version, int state) {
        DownloadTask tcyTask = GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName());
        return tcyTask != null && version.equals(tcyTask.getVersionName()) && tcyTask.getStatus() == 16
                && FileUtils.isFileExists(tcyTask.getDownloadSavePath()) &&
                state == Constants.UPDATE_NOT_STRONG;
    }

    public static void dealUpdateTcyApp(Activity context, CheckParams checkParams, OnUpdateGameManagerCountsListener listener, CheckResponse response) {
        dealUpdateTcyApp(context, checkParams, listener, response, false);
    }

    /**
     * A packageSource matching neither constant does nothing. isFromLoading is passed through to
     * decide how a strong-update dialog is shown and what the back key does.
     */
    public static void dealUpdateTcyApp(Activity context, CheckParams checkParams, OnUpdateGameManagerCountsListener listener, CheckResponse response, boolean isFromLoading) {
        if (INNER_PACKAGE_SOURCE.equals(response.packageSource)) {
            dealPackageSource(context, checkParams, listener, response, isFromLoading);
        } else if (CHANNEL_PACKAGE_SOURCE.equals(response.packageSource)) {
            dealChannelPckSource(context, checkParams, response, isFromLoading);
        }
    }

    private static void dealPackageSource(Activity context, CheckParams checkParams, OnUpdateGameManagerCountsListener listener, CheckResponse response, boolean isFromLoading) {
        // For non-strong updates with showManagerAct, an existing task of the same version sends
        // the user to the management page and ends here, so neither the listener nor a dialog
        // runs.
        if (checkParams.showManagerAct && response.state != Constants.UPDATE_STRONG) {
            DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName());
            if (task != null && response.version.equals(task.getVersionName())) {
                // 强制更新时不跳转到游戏管理
                UIHelper.showGameManagementActivity(context);
                return;
            }
        }
        if (listener != null) {
            listener.onUpdate();
        }
        // The shortcut needs all three: HomeActivity, a finished non-strong package of this
        // version, and judgeIgnoreVersion. Otherwise needDialog picks the dialog and, without it,
        // updateApp starts straight away.
        if (context instanceof HomeActivity
                && isHasDownloadTcyApp(context, response.version, response.state)
                && checkParams.judgeIgnoreVersion) {
            // 如果下载完了，就不弹升级窗，延迟弹出下载完成对话框
            showTcyUpdateCompleteDialogDelay(new Handler());
        } else if (checkParams.needDialog) {
            // 弹窗
            showUpgradeDialog(context, response, isFromLoading);
        } else {
            updateApp(context, response.version, response.url, response.updateWay, response.state);
        }
    }

    /**
     * Channel responses get a dialog only when updateTip and jump are both true and link is
     * non-empty; otherwise nothing happens, strong updates included.
     */
    private static void dealChannelPckSource(Activity context, CheckParams checkParams, CheckResponse response, boolean isFromLoading) {
        if (response.updateTip && response.jump && !TextUtils.isEmpty(response.link)) {
            showUpgradeDialog(context, response, isFromLoading);
        }
    }

    /**
     * Non-strong dialogs are queued as global WEEK_UPDATE beans. Strong dialogs from loading
     * bypass the queue and are shown directly, while other strong ones are queued as global
     * STRONG_UPDATE beans. Building is deferred to createDialog so it uses whatever activity is
     * showing at that moment.
     */
    private static void showUpgradeDialog(final Activity context, final CheckResponse response, final boolean isFromLoading) {
        if (response.state != Constants.UPDATE_STRONG) {
            DialogBean dialogBean = new DialogBean(DialogBean.DialogType.WEEK_UPDATE, 6, context, false) {
                @Override
                public Dialog createDialog() {
                    return showUpgradeDialog(response, isFromLoading);
                }
            };
            dialogBean.setGlobal(true);
            if (DialogUtil.needShowDialog(dialogBean)) {
                dialogBean.showDialog();
            }
        } else {
            if (isFromLoading) {
                // The builder returns null when no activity is showing, so show() is guarded.
                Dialog dialog = showUpgradeDialog(response, isFromLoading);
                if (dialog != null) {
                    dialog.show();
                }
            } else {
                DialogBean dialogBean = new DialogBean(DialogBean.DialogType.STRONG_UPDATE, 1, context) {
                    @Override
                    public Dialog createDialog() {
                        return showUpgradeDialog(response, isFromLoading);
                    }
                };
                dialogBean.setGlobal(true);
                if (DialogUtil.needShowDialog(dialogBean)) {
                    dialogBean.showDialog();
                }
            }
        }
    }

    /**
     * Builds against ActivityUtils.getShowingActivity() rather than the caller's context, and
     * returns null when none is showing; every caller must handle that null.
     */
    private static Dialog showUpgradeDialog(final CheckResponse response, final boolean isFromLoading) {
        Dialog updateDialog = null;
        final Activity activity = ActivityUtils.getShowingActivity();
        if (null != activity) {
            View content = activity.getLayoutInflater().inflate(R.layout.layout_tcyapp_upgrade_dialog_content, null);
            TextView verNameTv = (TextView) content.findViewById(R.id.tv_version_name);
            verNameTv.setText("新版本：" + response.version);
            TextView descTv = (TextView) content.findViewById(R.id.tv_version_desc);
            descTv.setText(response.description);
            descTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            // The description scrolls inside a height cap of 100 dp in landscape and 250 dp
            // otherwise, converted with PxUtils.dip2px.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                descTv.setMaxHeight(PxUtils.dip2px(100));
            } else {
                descTv.setMaxHeight(PxUtils.dip2px(250));
            }
            HallAlertDialog.Builder builder = new HallAlertDialog.Builder(activity);
            builder.setTitle("发现新版本");
            builder.setContentView(content).setPositiveButton("升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Upgrading an INNER_PACKAGE_SOURCE response downloads or installs through
                    // updateApp; any other source opens response.link in a browser-style intent.
                    if (INNER_PACKAGE_SOURCE.equals(response.packageSource)) {
                        updateApp(activity, response.version, response.url, response.updateWay, response.state);
                    } else {
                        openUpdateAppUrl(activity, response.link);
                    }
                }
            });

            // Only non-strong updates get a cancel button and auto-dismiss; a strong-update dialog
            // stays open after the upgrade button is pressed.
            boolean canDialogDismiss = false;
            if (response.state == Constants.UPDATE_NOT_STRONG) {
                canDialogDismiss = true;
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dealCancel(response);
                    }
                });
                builder.setOutsideListener(new HallAlertDialog.OnTouchOutsideListener() {
                    @Override
                    public void onTouchOutside() {
                    }
                });
            }

            if (CHANNEL_PACKAGE_SOURCE.equals(response.packageSource) && response.state == Constants.UPDATE_STRONG) {
                canDialogDismiss = false;// 渠道包更新且是强制更新时 不自动关闭
            }
            // setCancelable(false) stops the default back and outside dismissal, so the key
            // listener below is the only back-key path.
            updateDialog = builder.setCancelable(false).setDialogAutoDismiss(canDialogDismiss).create();
            updateDialog.findViewById(R.id.ll_descriptionContainer).setPadding(0, 0, 0, 0);// 去除间距
            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    boolean handled;
                    switch (keyCode) {
                        // Back on a non-strong dialog acts like cancel. On a strong one outside
                        // loading it pauses all downloads and exits the whole app, and from
                        // loading it only finishes the showing activity. Every other key is
                        // returned unhandled.
                        case KeyEvent.KEYCODE_BACK:
                            if (response.state != Constants.UPDATE_STRONG) {
                                dealCancel(response);
                                dialog.dismiss();
                            } else {
                                if (!isFromLoading) {
                                    // 强制更新要关闭应用
                                    GameDownloadManager.getInstance().pauseAll();
                                    BaseActivity.exitAllActivity();
                                    HallApplicationLike.exit();
                                } else {
                                    activity.finish();
                                }
                            }
                            handled = true;
                            break;
                        default:
                            handled = false;
                            break;
                    }
                    return handled;
                }
            });
        }
        return updateDialog;
    }

    /**
     * A null context returns. An empty link toasts on the UI thread and finishes
     * NewGameLoadingActivity, while any exception from parsing or starting the ACTION_VIEW intent
     * only toasts and leaves that activity open.
     */
    public static void openUpdateAppUrl(final Activity context, String link) {
        if (null == context) {
            return;
        }

        if (TextUtils.isEmpty(link)) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast("更新地址错误", 0);
                    if (context instanceof NewGameLoadingActivity) {
                        context.finish();
                    }
                }
            });
        } else {
            try {
                Uri uri = Uri.parse(link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("更新地址错误", 0);
                    }
                });
                e.printStackTrace();
            }
        }
    }

    /**
     * A null response is ignored. For INNER_PACKAGE_SOURCE the version goes into the ignore table,
     * so later checks with judgeIgnoreVersion skip it, and checkSilentDownload is triggered.
     */
    private static void dealCancel(CheckResponse response) {
        if (response != null) {
            EventUtil.onEvent("popup.hallupdate.cancel.click");
            BroadcastManager.getInstance().sendLocalBroadcast("TAG_UPDATE_TCY_APP_CANCLE");
            if (INNER_PACKAGE_SOURCE.equals(response.packageSource)) {
                AppBean appBean = new AppBean();
                appBean.gamePackageName = GameUtils.getPackageName();
                appBean.appType = AppBean.APP_TYPE_APK;
                appBean.gameVersion = response.version;
                GameDBManager.insertIntoIgnoreTable(appBean);
                //点击取消应该检测静默下载
                GameDownloadManager.getInstance().checkSilentDownload();
            }
        }
    }

    /**
     * 开始下载大厅安装包
     */
    private static void startTcyappDownload(final Context context, AppBean appBean, int updateWay, int state, boolean needToast) {
        // context and state are not used; the effect matches the fresh-start branch inside
        // updateApp.
        GameDownloadManager.getInstance().startTcyAppDownload(appBean, updateWay);
        if (needToast) {
            ToastUtils.showToastNoRepeat(R.string.download_in_background);
        }
    }

    /**
     * 安装或下载
     *
     * @return 是否安装
     */
    private static boolean installOrDownloadTcyapp(Context context, DownloadTask task, String version, int state, AppBean appBean, int updateWay, boolean needToast) {
        // Returns true only when the task's version equals version and its file exists: the APK is
        // installed through the hall API, and a strong update also pauses all downloads. Otherwise
        // the download is started again and false is returned.
        boolean pkgExists;
        if (!TextUtils.isEmpty(task.getVersionName()) && task.getVersionName().equals(version)
                && new File(task.getDownloadSavePath()).exists()) {
            ApiManager.getHallApi().installApk(task.getDownloadSavePath(), task.getId());
            if (state == Constants.UPDATE_STRONG) {
                GameDownloadManager.getInstance().pauseAll();
            }
            pkgExists = true;
        } else {
            GameDownloadManager.getInstance().startTcyAppDownload(appBean, updateWay);
            if (needToast) {
                ToastUtils.showToastNoRepeat(R.string.download_in_background);
            }
            pkgExists = false;
        }
        return pkgExists;
    }

    public static void updateApp(Context context, String version, String url, int updateWay, int state) {
        // Toasts are enabled only for non-strong updates; a strong update opens
        // StrongUpdateActivity instead.
        updateApp(context, version, url, updateWay, state, state == Constants.UPDATE_NOT_STRONG ? true : false);
    }


    /**
     * 更新大厅
     */
    private static void updateApp(Context context, String version, String url, int updateWay, int state, boolean needToast) {
        // 此时有可能正在下载
        DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName());
        // Describes the target version of the hall's own package; it is passed on to every
        // download start below.
        AppBean appBean = new AppBean();
        appBean.appType = AppBean.APP_TYPE_APK;
        appBean.tcyAppDownloadLink = url;
        appBean.gameVersion = version;
        appBean.gamePackageName = GameUtils.getPackageName();
        boolean needOpenStrongAct = true;
        // A missing task or a task of the same version is handled by its status; a task of another
        // version is replaced by a fresh download of the requested version.
        if (task == null || TextUtils.equals(task.getVersionName(), appBean.gameVersion)) {
            // 下载完了且没有安装时就进行安装
            if (task != null && task.getStatus() == 16) {
                // If the file is gone, installOrDownloadTcyapp restarts the download and returns
                // false, so a strong update still opens StrongUpdateActivity.
                boolean installed = installOrDownloadTcyapp(context, task, version, state, appBean, updateWay, needToast);
                if (installed) {
                    needOpenStrongAct = false;
                }
            } else if (task != null && (task.getStatus() == 4 || task.getStatus() == 32)) {
                // 继续下载
                resumeTcyAppDownloadIfNeed(task, context, appBean, updateWay);
            } else {
                GameDownloadManager.getInstance().startTcyAppDownload(appBean, updateWay);
                if (needToast) {
                    ToastUtils.showToastNoRepeat(R.string.download_in_background);
                }
            }
        } else {
            startTcyappDownload(context, appBean, updateWay, state, needToast);
        }
        // needOpenStrongAct is cleared only when an install was started, so every other
        // strong-update path ends in StrongUpdateActivity.
        if (state == Constants.UPDATE_STRONG && needOpenStrongAct) {
            context.startActivity(new Intent(context, StrongUpdateActivity.class));
        }
    }

    /**
     * Status 4 on a non-silent task resumes it; status 4 on a silent task, or status 32, restarts
     * it through startTcyAppDownload. Any other status does nothing.
     */
    private static void resumeTcyAppDownloadIfNeed(DownloadTask task, Context context, AppBean appBean, int updateWay) {
        if (task.getStatus() == 4 && !task.getIsSilent()) {
            GameDownloadManager.getInstance().resumeDownload(GameUtils.getPackageName(), appBean);
        } else if (task.getStatus() == 4 || task.getStatus() == 32) {
            // 重新下载; a paused background download is taken over and resumed as the user's own
            GameDownloadManager.getInstance().startTcyAppDownload(appBean, updateWay);
        }
    }

    /**
     * 续传大厅更新
     */
    public static void resumeTcyAppDownloadIfNeed() {
        DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName());
        // Acts only when VersionUtils reports the task's version as newer than the installed one,
        // and uses the AppBean cached under the task id.
        if (task != null && VersionUtils.isNewVersion(PackageUtilsInCommon.getVersionName(), task.getVersionName())) {
            if (task.getStatus() == 4) {
                // Status 4 resumes and status 32 starts again; other statuses and a missing task
                // leave the download untouched.
                GameDownloadManager.getInstance().resumeDownload(task.getId(), GameCacheManager.getInstance().getAppCache(task.getId()));
            } else if (task.getStatus() == 32) {
                GameDownloadManager.getInstance().startDownload(task.getId(), GameCacheManager.getInstance().getAppCache(task.getId()));
            }
        }
    }

    /**
     * 更新游戏大厅
     */
    public static void updateTcyapp(final Context context, final AppBean appBean) {
        // Uses the url and update way last persisted by CheckUpgradeListener, not values from
        // appBean, which only supplies the version.
        final int updateWay = GameLibraryConfigManager.getInstance().getIntValue("TCYAPP_UPDATE_WAY");
        final String updateUrl = GameLibraryConfigManager.getInstance().getStringValue("TCYAPP_UPDATE_URL");
        // Without any network only a toast appears. On Wi-Fi, or when the mobile-data prompt is
        // turned off, the update starts at once with no toast.
        if (!NetUtils.hasNetWork()) {
            Toast.makeText(context, "当前无网络，请检查网络设置", Toast.LENGTH_SHORT).show();
        } else {
            if (NetUtils.hasWifiNetWork()) {
                updateApp(context, appBean.gameVersion, updateUrl, updateWay, 3, false);
            } else if (!GameDownloadManager.getInstance().isNeedMobileNetworkDialog()) {
                updateApp(context, appBean.gameVersion, updateUrl, updateWay, 3, false);
            } else {
                // Confirming starts the update and turns the mobile-data prompt off for later
                // downloads; cancelling only broadcasts TAG_UPDATE_TCY_APP_CANCLE.
                Dialog dialog = new HallAlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.dialog_title_tips_download))
                        .setDescription("您当前在非无线网络环境下下载游戏，会消耗流量产生费用。是否继续下载？")
                        .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateApp(context, appBean.gameVersion, updateUrl, updateWay, 3, false);
                                GameDownloadManager.getInstance().setNeedMobileNetworkDialog(false);
                            }
                        })
                        .setNegativeButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BroadcastManager.getInstance().sendLocalBroadcast("TAG_UPDATE_TCY_APP_CANCLE");
                            }
                        }).create();
                dialog.show();
            }
        }
    }

    /**
     * A null object yields null. Missing keys take the optX defaults 0, "" or false, so the String
     * fields of a parsed response are never null.
     */
    public static CheckResponse parseCheckResponse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        CheckResponse response = new CheckResponse();
        response.state = jsonObject.optInt("State");
        response.version = jsonObject.optString("Version");
        response.url = jsonObject.optString("downloadUrl");
        response.description = jsonObject.optString("Description");
        response.updateWay = jsonObject.optInt("UpdateWay");
        response.updateTip = jsonObject.optBoolean("UpdateTip");
        response.jump = jsonObject.optBoolean("Jump");
        response.link = jsonObject.optString("Link");
        response.packageSource = jsonObject.optString("PackageSource");
        response.channelName = jsonObject.optString("ChannelName");
        return response;
    }

    /**
     * A plain holder for one check answer, filled by parseCheckResponse and read by the listener,
     * the dispatch methods and the dialogs.
     */
    public static class CheckResponse {
        public int state;
        public String version;
        public String url;
        public String description;
        public int updateWay;

        public String packageSource;
        public String channelName;
        public boolean updateTip;
        public boolean jump;
        public String link;

        /**
         * Invalid only for an update-type state with INNER_PACKAGE_SOURCE and an empty url.
         * Example: UPDATE_STRONG, source "2", url "" gives result true and returns false; the same
         * with source "1", or any other state, returns true.
         */
        public boolean isVaild() {
            boolean result = false;
            if (state == Constants.UPDATE_STRONG || state == Constants.UPDATE_NOT_STRONG) {
                if (INNER_PACKAGE_SOURCE.equals(packageSource)) {
                    // 包内更新需要下载地址
                    result = TextUtils.isEmpty(url) ? true : false;
                }
            }
            return !result;
        }
    }

    /**
     * Compared with response.packageSource with equals, so only these exact strings select the
     * channel or inner-package branch.
     */
    private static final String CHANNEL_PACKAGE_SOURCE = "1";
    private static final String INNER_PACKAGE_SOURCE = "2";
}
