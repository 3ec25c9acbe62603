/*
 * Backs a RecyclerView of weal tasks and shows one placeholder row when the task list is empty.
 * Binding fills each row's title, progress and first reward. A click on the state image is routed
 * by mission status: it opens a web page or function code, launches, downloads or upgrades a game,
 * or claims the reward, through a phone-number dialog for "HF-" prizes. Starting a download
 * records the package in wealtaskGame and sets showDownloadProgress. After that, onNewDownload,
 * updateDownloadStatus and onGameOpen drive a single shared progress dialog, which a delayed
 * handler message closes after a timeout.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.bean.WealTask;
import com.cymevo.m.hallhomemodule.ui.aggregation.WealTaskLogic;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.dialog.HallDialog;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WealTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter holds the caller's list, not a copy. setData sorts it in place, so the caller's
     * list is reordered as well.
     */
    private List<WealTask.WealTaskData> mDatas;
    private Context context;
    /**
     * Set only after the award dialog accepts a valid phone number, just before it is passed to
     * getAward.
     */
    private String phoneNum;
    /**
     * Overwritten each time createAwardDialog builds a dialog. The sure button reads this field
     * when it is clicked.
     */
    private EditText editPhone;
    /**
     * Null until the first progress dialog is built. Each showDownloadProgressDialog call replaces
     * it with a new instance.
     */
    private HallDialog downloadProgressDialog;
    /**
     * Created on first use. A delayed message on it dismisses the progress dialog, and the
     * dialog's dismiss listener clears its pending messages.
     */
    private InnerHandler mHandler;
    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes after each progress dialog is shown.
     */
    private long DOWNLOAD_TIMEOUT = 10 * 60 * 1000;
    /**
     * Package name of the game this adapter started or resumed. It is compared with
     * DownloadTask.getId(), matching how tasks are looked up by gamePackageName in
     * openOrDownloadGame.
     */
    private String wealtaskGame;
    /**
     * Gates updateDownloadStatus. It is set once a download or upgrade is started here and cleared
     * when the progress dialog's DialogBean reports a dismiss.
     */
    private boolean showDownloadProgress = false;
    /**
     * Position and task of the last download started from a row. onGameOpen uses them to log the
     * download-then-enter event once, then clears download.
     */
    private int downloadPosition;
    private WealTask.WealTaskData download;

    /**
     * One %d for the integer percent and a literal %% sign, so progress 42 renders a description
     * ending in "42%".
     */
    private String progressStr=" 正在加载..          %d%%";

    /**
     * Returned for every position while the list is empty. TYPE_ITEM is returned for every
     * position otherwise.
     */
    private int TYPE_EMPTY = 0;
    private int TYPE_ITEM = 1;

    /**
     * The constructor does not sort; only setData applies the status ordering.
     */
    public WealTaskAdapter(Context context, List<WealTask.WealTaskData> list) {
        mDatas = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than TYPE_ITEM gets the empty layout and an EmptyHolder.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_wealtask_item, parent, false);
            holder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.wealtask_empty_item, parent, false);
            holder = new EmptyHolder(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type check guards the cast below. The placeholder row binds nothing and gets no
        // click listener.
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            final WealTask.WealTaskData wealTask = mDatas.get(position);
            bindItemHolder((ViewHolder) holder, wealTask);
            ((ViewHolder) holder).state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doOnClick(wealTask, position);
                }
            });
        }
    }

    /**
     * Holds no views; it only wraps the placeholder layout.
     */
    static class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Fills a recycled row. Progress is an integer percent, so 3 of 4 gives 300 / 4 = 75 and 1 of
     * 3 truncates to 33.
     */
    private void bindItemHolder(ViewHolder holder, WealTask.WealTaskData wealTask) {
        holder.title.setText(wealTask.missionName);
        holder.tvProcess.setText(wealTask.completedNum + "/" + wealTask.requiredNum);
        int progressNum = (wealTask.completedNum * 100) / wealTask.requiredNum;
        holder.progressBar.setProgress(progressNum);
        int userMissionStatus = wealTask.userMissionStatus;
        // A status outside these three leaves the image view unchanged.
        if (userMissionStatus == WealTaskLogic.STATE_DOING) {
            holder.state.setImageResource(R.drawable.btn_weal_go);
        } else if (userMissionStatus == WealTaskLogic.STATE_SUCCESS) {
            holder.state.setImageResource(R.drawable.btn_weal_get);
        } else if (userMissionStatus == WealTaskLogic.STATE_FINISH) {
            holder.state.setImageResource(R.drawable.btn_weal_finish);
        }
        // Only the first prize is shown. With no prizes, the icon and award text are not updated.
        if (!CollectionUtils.isEmpty(wealTask.prizeItems)) {
            WealTask.RewardContent rewardContent = wealTask.prizeItems.get(0);
            HallFrescoImageLoader.loadImage(holder.icon, rewardContent.iconUrl);
            holder.award.setText("奖励：" + rewardContent.displayName);
        }
    }

    //1->去完成 2->领取奖励 3->已领取
    private void doOnClick(WealTask.WealTaskData wealTask, int position) {
        // A click that CommonUtils reports as a fast double click is dropped.
        if (CommonUtils.isFastDouleClick()) {
            return;
        }
        int missionStatus = wealTask.userMissionStatus;
        // Kind 5 treats missionOperate as a URL or a function code and then dismisses the
        // WealTaskLogic instance. Every other kind logs a click event and goes through the game
        // launch or download path.
        if (missionStatus == WealTaskLogic.STATE_DOING) {
            if (wealTask.missionKind == 5) {
                // This is a substring test, so any operate string containing "http" anywhere is
                // opened as a web page.
                if (wealTask.missionOperate.contains("http")) {
                    ApiManager.getHallApi().showEventWebActivity(context, wealTask.missionOperate, "");
                    WealTaskLogic.getInstance((Activity) context).dismiss();
                } else {
                    ApiManager.getHallApi().dealWithFunctionCode((Activity) context, wealTask.missionOperate);
                    WealTaskLogic.getInstance((Activity) context).dismiss();
                }
            } else {
                String resFinish = "gamecollection_welfare_finish_taskID_positionID_click";
                onEvent(resFinish, wealTask, position);
                openOrDownloadGame(wealTask, position);
            }
        } else if (missionStatus == WealTaskLogic.STATE_SUCCESS) {
            showAward(wealTask);
            String resReceive = "gamecollection_welfare_receive_taskID_positionID_click";
            onEvent(resReceive, wealTask, position);
        }
    }

    /**
     * "HF-" prizes need a phone number, so they open the award dialog. Other prizes are claimed at
     * once with an empty phone string. With no prizes, nothing happens.
     */
    private void showAward(WealTask.WealTaskData wealTask) {
        if (!CollectionUtils.isEmpty(wealTask.prizeItems)) {
            if (wealTask.prizeItems.get(0).prizeCode.startsWith("HF-")) {
                createDialog(wealTask);
            } else {
                WealTaskLogic.getInstance((Activity) context).getAward(wealTask, "");
            }
        }
    }

    /**
     * Fills the two placeholders. Position 2 and missionExId 7 turn
     * "..._finish_taskID_positionID_click" into "..._finish_task7_position2_click".
     */
    private void onEvent(String resFinish, WealTask.WealTaskData wealTask, int position) {
        resFinish = resFinish.replace("positionID", "position" + position);
        EventUtil.onEvent(resFinish.replace("taskID", "task" + wealTask.missionExId));
    }

    /**
     * The dialog is built lazily through the DialogBean's createDialog override. It is shown only
     * if DialogUtil.needShowDialog accepts this global WEAL_TASK_AWARD bean.
     */
    public void createDialog(final WealTask.WealTaskData wealTaskData) {
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.WEAL_TASK_AWARD, 5, context) {
            @Override
            public Dialog createDialog() {
                return createAwardDialog(wealTaskData);
            }
        };
        dialogBean.setGlobal(true);
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    /**
     * Returns null when prizeItems is empty. Otherwise it builds a non-cancelable dialog that does
     * not auto-dismiss, using the HF layout for "HF-" codes.
     */
    private Dialog createAwardDialog(final WealTask.WealTaskData data) {
        HallDialog alertDialog = null;
        if (!CollectionUtils.isEmpty(data.prizeItems)) {
            final WealTask.RewardContent rewardContent = data.prizeItems.get(0);
            final HallDialog dialog = new HallAlertDialog.Builder(context)
                    .setCancelable(false)
                    .setDescription(String.format(context.getResources().getString(R.string.award_content), rewardContent.displayName))
                    .setDialogAutoDismiss(false)
                    .create(true, rewardContent.prizeCode.startsWith("HF-") ? R.layout.dialog_wealtask_award_hf : R.layout.dialog_wealtask_award);
            alertDialog = dialog;
            // On back, it dismisses any OPEN_GAME_COMMAD_ERROR dialog through DialogUtil and then
            // this dialog. It returns false, so the key event is reported as not handled.
            dialog.setOnBackPressed(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        DialogUtil.dialogDismiss(DialogBean.DialogType.OPEN_GAME_COMMAD_ERROR);
                        dialog.dismiss();
                    }
                    return false;
                }
            });
            TextView tvTips = (TextView) dialog.findViewById(R.id.tv_award_send_tips);
            LinearLayout llPhone = (LinearLayout) dialog.findViewById(R.id.ll_award_phone);
            // "HF-" shows the phone row and hides the tips. Other codes show the tips, with text
            // set for "CF-DHQ" and "CF-YL" only; any other code keeps the layout's own text.
            if (rewardContent.prizeCode.startsWith("HF-")) {
                llPhone.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.GONE);
            } else {
                llPhone.setVisibility(View.GONE);
                tvTips.setVisibility(View.VISIBLE);
                if (TextUtils.equals(rewardContent.prizeCode, "CF-DHQ")) {
                    tvTips.setText(R.string.award_change_tips);
                } else if (TextUtils.equals(rewardContent.prizeCode, "CF-YL")) {
                    tvTips.setText(R.string.award_gold_tips);
                }
            }
            editPhone = (EditText) dialog.findViewById(R.id.edit_phone);
            CtSimpleDraweView icon = (CtSimpleDraweView) dialog.findViewById(R.id.icon_award);
            HallFrescoImageLoader.loadImage(icon, rewardContent.iconUrl);
            // A final alias so the click listeners below can dismiss this dialog.
            final HallDialog dialog1 = dialog;
            // For "HF-", an invalid number shows a toast and keeps the dialog open. A valid one is
            // claimed with that number. Non-"HF-" codes only dismiss here, since showAward claims
            // those directly.
            dialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rewardContent.prizeCode.startsWith("HF-")) {
                        if (!StringUtils.isPhoneNumber(editPhone.getText().toString())) {
                            ToastUtils.showToast(R.string.tips_is_not_phonenum, 1000);
                            return;
                        }
                        phoneNum = editPhone.getText().toString();
                        WealTaskLogic.getInstance((Activity) context).getAward(data, phoneNum);
                    }
                    dialog1.dismiss();
                }
            });
            dialog.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog1.dismiss();
                }
            });
        }
        return alertDialog;
    }

    /**
     * Nothing happens when the appId is not in the game cache. Installed games are opened, or
     * routed to the update check or dealUpgrade. Games that are not installed go to downloadGame,
     * and the row is remembered for onGameOpen.
     */
    private void openOrDownloadGame(WealTask.WealTaskData wealtask, int position) {
        String appid = wealtask.appId;
        AppBean appBean = GameCacheManager.getInstance().getAppCacheById(appid);
        if (appBean != null) {
            DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
            boolean isInstall = GameUtils.isGameInstalled(appBean);
            boolean isUpdate = GameUtils.isGameNeedUpdate(appBean);
            if (isInstall) {
                if (GameUtils.isTcyAppNeedUpdate(context, appBean)) {
                    // Clears the stored config key for the package, posts the "_OPEN_GAME" event,
                    // then shows the update-check dialog instead of launching.
                    GameLibraryConfigManager.getInstance().removeKey(appBean.gamePackageName);
                    EventBusManager.post("_OPEN_GAME", appBean.gamePackageName);
                    ApiManager.getHallApi().showNeedCheckTcyAppUpdateByEngineDialog((Activity) context);
                } else {
                    if (!isUpdate) {
                        int resultCode = GameUtils.openGame(context, appBean);
                        // The enter-game event is logged only when openGame returns 1.
                        if (resultCode == 1) {
                            String resEnterGame = "gamecollection_welfare_finish_taskID_positionID_entergame";
                            onEvent(resEnterGame, wealtask, position);
                        }
                    } else {
                        int TcyAppState = GameUtils.getOperateState(downloadTask, appBean);
                        // A game that needs an update still opens directly when the state is not
                        // OPERATE_UPGRADE and no download task exists. Otherwise the state decides
                        // in dealUpgrade.
                        if (TcyAppState != GameUtils.OPERATE_UPGRADE && downloadTask == null) {
                            int code = GameUtils.openGame(context, appBean);
                            if (code == 1) {
                                String resEnterGame = "gamecollection_welfare_finish_taskID_positionID_entergame";
                                onEvent(resEnterGame, wealtask, position);
                            }
                        } else {
                            dealUpgrade(appBean, TcyAppState, downloadTask, isUpdate);
                        }
                    }
                }
            } else {
                // The download event and the remembered row are recorded even when downloadGame
                // returns early for lack of network.
                downloadGame(downloadTask, appBean, getClass().getSimpleName());
                String resDownload = "gamecollection_welfare_finish_taskID_positionID_download";
                onEvent(resDownload, wealtask, position);
                downloadPosition = position;
                download = wealtask;
            }
        }
    }

    /**
     * An H5 entry cached under the same package with a different type wins and is opened. H5 apps
     * open directly. Native apps act on their operate state and then arm the progress tracking.
     */
    private void downloadGame(DownloadTask downloadTask, AppBean appBean, String from) {
        if (appBean != null) {
            AppBean cachedAppBean = GameCacheManager.getInstance().getAppCache(appBean.gamePackageName);
            if (cachedAppBean != null && cachedAppBean.appType != appBean.appType && cachedAppBean.appType == AppBean.APP_TYPE_H5) {
                GameUtils.openGame(context, cachedAppBean);
            } else if (appBean.appType == AppBean.APP_TYPE_H5) {
                GameUtils.openGame(context, appBean);
            } else {
                int state = GameUtils.getOperateState(downloadTask, appBean);
                // Installing a completed download happens before the network check, so it still
                // runs offline. The switch below has no case for OPERATE_COMPLETE.
                if (state == GameUtils.OPERATE_COMPLETE) {
                    ApiManager.getHallApi().installApk(downloadTask.getDownloadSavePath(), downloadTask.getId());
                }
                // Without network, it returns before wealtaskGame and showDownloadProgress are
                // set, so no progress dialog follows.
                if (!NetUtils.hasNetWork()) {
                    ToastUtils.showToastNoRepeat("当前无网络，请检查网络设置");
                    return;
                }
                switch (state) {
                    case GameUtils.OPERATE_DOWNLOAD:
                        GameUtils.downloadGame(context, appBean, null, from);
                        break;
                    case GameUtils.OPERATE_PAUSE:
                        break;
                    case GameUtils.OPERATE_RESUME:
                        GameUtils.resumeGame(context, appBean);
                        break;
                    default:
                        break;
                }
                // Set for every non-H5 state that gets past the network check, including complete
                // and pause.
                wealtaskGame = appBean.gamePackageName;
                showDownloadProgress = true;
            }
        }
    }

    /**
     * H5 apps open. Plugin apps act on the state but never arm progress tracking. Other apps
     * install or open when the state is complete, and otherwise arm progress tracking after acting
     * on the state.
     */
    private void dealUpgrade(AppBean appBean, int state, DownloadTask downloadTask, boolean isGameNeedUpdate) {
        if (appBean != null) {
            if (appBean.appType == AppBean.APP_TYPE_H5) {
                GameUtils.openGame(context, appBean);
            } else if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {
                if (state == GameUtils.OPERATE_COMPLETE) {
                    int resultCode = GameUtils.openGame(context, appBean);
                    if (resultCode == 1) {
                        // launchCount is incremented on the passed bean only when openGame returns
                        // 1.
                        appBean.launchCount = appBean.launchCount + 1;
                    }
                } else if (state == GameUtils.OPERATE_UPGRADE) {
                    GameUtils.updateGame(context, appBean);
                } else if (state == GameUtils.OPERATE_DOWNLOAD) {
                    GameUtils.downloadGame(context, appBean);
                } else if (state == GameUtils.OPERATE_PAUSE) {
                    // pending: nothing to do
                } else if (state == GameUtils.OPERATE_RESUME) {
                    GameUtils.resumeGame(context, appBean);
                }
            } else {
                if (state == GameUtils.OPERATE_COMPLETE) {
                    // A completed download of a game that needs an update installs the saved APK.
                    // Otherwise the game opens.
                    if (isGameNeedUpdate) {
                        ApiManager.getHallApi().installApk(downloadTask.getDownloadSavePath(), downloadTask.getId());
                    } else {
                        GameUtils.openGame(context, appBean);
                    }
                } else {
                    if (state == GameUtils.OPERATE_UPGRADE) {
                        GameUtils.updateGame(context, appBean);
                    } else if (state == GameUtils.OPERATE_DOWNLOAD) {
                        GameUtils.downloadGame(context, appBean);
                    } else if (state == GameUtils.OPERATE_PAUSE) {
                        // pending: nothing to do
                    } else if (state == GameUtils.OPERATE_RESUME) {
                        GameUtils.resumeGame(context, appBean);
                    }
                    wealtaskGame = appBean.gamePackageName;
                    showDownloadProgress = true;
                }
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, never on the position.
        return CollectionUtils.isEmpty(mDatas) ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item, the placeholder row.
        return CollectionUtils.isEmpty(mDatas) ? 1 : mDatas.size();
    }

    /**
     * Replaces the list reference, sorts it in place, then refreshes every row.
     */
    public void setData(List<WealTask.WealTaskData> data) {
        mDatas = data;
        filderData();
        notifyDataSetChanged();
    }

    public void filderData() {
        // Orders rows by ascending userMissionStatus. Collections.sort is stable, so tasks with
        // the same status keep their incoming order.
        Collections.sort(mDatas, new Comparator<WealTask.WealTaskData>() {
            @Override
            public int compare(WealTask.WealTaskData o1, WealTask.WealTaskData o2) {
                return o1.userMissionStatus - o2.userMissionStatus;
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CtSimpleDraweView icon;
        TextView title;
        TextView award;
        CtSimpleDraweView state;
        ProgressBar progressBar;
        TextView tvProcess;

        /**
         * Looks up the row views once, so bindItemHolder can reuse them on each recycle.
         */
        public ViewHolder(View view) {
            super(view);
            icon = (CtSimpleDraweView) view.findViewById(R.id.weal_icon);
            title = (TextView) view.findViewById(R.id.weal_title);
            award = (TextView) view.findViewById(R.id.weal_award);
            tvProcess = (TextView) view.findViewById(R.id.tv_weal_process);
            state = (CtSimpleDraweView) view.findViewById(R.id.weal_state);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
        }
    }

    /**
     * A new task whose id matches wealtaskGame opens a fresh progress dialog at 0%.
     * showDownloadProgress is not checked here.
     */
    public void onNewDownload(DownloadTask task) {
        if (TextUtils.equals(task.getId(), wealtaskGame)) {
            showDownloadProgressDialog(0);
        }
    }

    public void updateDownloadStatus(DownloadTask task) {
        Log.e("haoran", "updateDownloadStatus dismiss " + showDownloadProgress);
        // Progress is applied only while tracking is armed and the task id matches the tracked
        // package.
        if (showDownloadProgress && TextUtils.equals(task.getId(), wealtaskGame)) {
            setProgress(task);
        }
    }

    public void onGameOpen(String packageName) {
        // Closes the progress dialog on any game open and then logs the remembered download's
        // enter-game event, once per download.
        if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
            downloadProgressDialog.dismiss();
        }
        if (download!=null){
            String resDownload = "gamecollection_welfare_finish_taskID_positionID_download_entergame";
            onEvent(resDownload, download, downloadPosition);
            download=null;
        }
    }

    private void showDownloadProgressDialog(int progress) {
        // Each call builds a new dialog and replaces the field, so later updates and the timeout
        // act on the newest one.
        downloadProgressDialog = new HallAlertDialog.Builder(context)
                .setDescription(String.format(progressStr, progress))
                .create(true, R.layout.dialog_download_progress);
        downloadProgressDialog.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadProgressDialog.dismiss();
            }
        });
        // The dismiss listener disarms progress tracking and drops pending handler messages, so
        // the timeout cannot fire on a dialog that is already closed.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.WEAL_TASK_DOWNLOAD, 5, context, false, new DialogBean.DialogDismissListener() {
            @Override
            public void onDismiss(boolean needDelay) {
                showDownloadProgress = false;
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        }) {
            @Override
            public Dialog createDialog() {
                return downloadProgressDialog;
            }
        };
        dialogBean.setGlobal(true);
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
        // Each call queues another timeout message. Earlier ones are removed only when a dismiss
        // reaches the listener above.
        if (mHandler == null) {
            mHandler = new InnerHandler(this);
        }
        // close the progress dialog if the download takes too long
        mHandler.sendEmptyMessageDelayed(0, DOWNLOAD_TIMEOUT);

    }

    /**
     * Holds the adapter weakly, so a message queued for ten minutes does not keep the adapter
     * reachable.
     */
    static class InnerHandler extends Handler {
        private WeakReference<WealTaskAdapter> reference;

        public InnerHandler(WealTaskAdapter adapter) {
            reference = new WeakReference<WealTaskAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When the timeout fires, the dialog currently held by the adapter is dismissed.
            if (reference.get() != null) {
                reference.get().downloadProgressDialog.dismiss();
            }
        }
    }

    /**
     * Progress comes from the hall API. Any status other than 32 creates the dialog, or shows and
     * updates the existing one. Status 32 dismisses an existing dialog and returns before the open
     * check.
     */
    private void setProgress(DownloadTask task) {
        AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
        int progress = ApiManager.getHallApi().getProgress(appBean, task);
        if (downloadProgressDialog == null) {
            // With no dialog yet, the first update creates one at the current percent instead of
            // starting at 0.
            if (task.getStatus() != 32) {
                showDownloadProgressDialog(progress);
            }
        } else if (task.getStatus() != 32) {
            if (!downloadProgressDialog.isShowing()) {
                downloadProgressDialog.show();
            }
            TextView textView = (TextView) downloadProgressDialog.findViewById(R.id.tv_description);
            ProgressBar downloadBar = (ProgressBar) downloadProgressDialog.findViewById(R.id.progress);
            downloadBar.setProgress(progress);
            textView.setText(String.format(progressStr, progress));

        } else {
            downloadProgressDialog.dismiss();
            return;
        }
        // Reaching 100 opens the game with the cached bean. This runs on each update that reports
        // 100.
        if (progress == 100) {
            GameUtils.openGame(context, appBean);
        }
    }
}
