/*
 * Routes hall-wide broadcasts to UI reactions and lets screens register listener-backed receivers
 * for game updates, user-info changes, record fetches and update cancellation. The local receiver
 * set up by init forwards "TAG_OPEN_H5_BY_XIAOYAOYOU" to a WebBaseActivity found on the activity
 * stack. A global receiver handles the two network actions. The mobile-network action stores the
 * paused tasks in static state and shows a confirm dialog on the top activity. The wifi action
 * dismisses that dialog and resumes the stored tasks. The static dialog and task list are shared
 * between these paths and are cleared when the dialog is dismissed.
 */
package com.uc108.mobile.gamecenter.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.constants.Constants;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.application.HallApplicationLike;
import com.uc108.mobile.gamecenter.receiver.GameNoticeReceiver;
import com.uc108.mobile.gamecenter.ui.WebBaseActivity;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;

import java.util.List;

public class HallBroadcastManager {

    private final static String KEY_PACKAGENAME = "packagename";
    private final static String KEY_TASK = "task";

    /**
     * The confirm dialog built by dealMobileNetWorkAction while it is alive; dealWifiNetWorkAction
     * reads it to close the prompt, and the dismiss listener resets it to null.
     */
    private static HallAlertDialog mMobileNetworkDialog;
    /**
     * Tasks paused on the mobile-network switch, kept so the wifi path can resume them without the
     * dialog and so cancelling can check whether this app's own package was among them; null when
     * no prompt is pending.
     */
    private static List<DownloadTask> pausedTaskList;

    /**
     * The singleton is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class HallBroadcastHolder {
        public static HallBroadcastManager INSTANCE = new HallBroadcastManager();
    }

    public static HallBroadcastManager getInstance() {
        return HallBroadcastHolder.INSTANCE;
    }

    /**
     * Registers the H5-opening receiver, so that action is handled only after this has been called
     * with a context.
     */
    public static void init(Context context) {

        registerOpenXiaoyaoyouBindReceiver(context);
    }


    /**
     * Registered through BroadcastManager's local path, so only locally sent broadcasts of this
     * action reach it.
     */
    private static void registerOpenXiaoyaoyouBindReceiver(Context context) {
        IntentFilter mFilterBind = new IntentFilter();
        mFilterBind.addAction("TAG_OPEN_H5_BY_XIAOYAOYOU");
        BroadcastManager.getInstance().registerLocalReceiver(context,
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        LogUtil.d("thmUrlTest onReceive");
                        dealXiaoyaoyouIntentListener();
                    }
                }, mFilterBind);
    }

    /**
     * Searches the activity list from the newest entry downward, hands the first WebBaseActivity
     * it meets to checkNeedOpenNewH5, then stops.
     */
    private static void dealXiaoyaoyouIntentListener() {
        // With an empty activity list nothing is opened and only a log line is written.
        if (BaseActivity.mActivities.size() >= 1) {
            for (int i = BaseActivity.mActivities.size() - 1; i > 0; i--) {
                Activity activity = BaseActivity.mActivities.get(i);
                LogUtil.d("thmUrlTest dealXiaoyaoyouIntentListener activity = " + activity.getClass().getSimpleName());
                if (activity instanceof WebBaseActivity) {
                    ((WebBaseActivity) activity).checkNeedOpenNewH5();
                    return;
                }
            }
        } else {
            LogUtil.d("thmUrlTest dealXiaoyaoyouIntentListener 130");
        }
    }

    public interface HallGameUpdateListener {
        void onGameUpdate(Intent intent, BroadcastReceiver receiver);
    }

    /**
     * Passes itself to the listener, so the callback knows which receiver fired.
     */
    public static class HallGameUpdateBroadcastReceiver extends BroadcastReceiver {
        HallGameUpdateListener mListener = null;

        public HallGameUpdateBroadcastReceiver(HallGameUpdateListener listener) {
            mListener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions and a null listener are ignored.
            if ("ON_GAME_UPDATE".equals(intent.getAction()) && mListener != null) {
                mListener.onGameUpdate(intent, this);
            }
        }
    }

    /**
     * Filters on "ON_GAME_UPDATE" only and hands contextObject to BroadcastManager's local
     * registration, so only locally sent broadcasts reach the receiver.
     */
    public void registerGameUpdateBroadcastReceiver(Object contextObject, HallGameUpdateBroadcastReceiver receiver) {
        IntentFilter mFilterBind = new IntentFilter();
        mFilterBind.addAction("ON_GAME_UPDATE");
        BroadcastManager.getInstance().registerLocalReceiver(contextObject,
                receiver, mFilterBind);
    }

    /**
     * Registers one global receiver for both network actions; gameNoticeReceiver is captured as
     * given and may be null.
     */
    public static void registerShowDialogReceiver(final GameNoticeReceiver gameNoticeReceiver) {
        IntentFilter mFilterBind = new IntentFilter();
        mFilterBind.addAction("ON_MOBILE_NETWORK_PAUSE_DOWNLOAD");
        mFilterBind.addAction("ON_WIFI_NETWORK_CLOSE_PAUSE_DIALOG");
        BroadcastManager.getInstance().registerGlobalReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        onShowDialogListener(gameNoticeReceiver, intent);
                    }
                }, mFilterBind);
    }

    private static void onShowDialogListener(GameNoticeReceiver gameNoticeReceiver, Intent intent) {
        // With no activity on the stack both actions are dropped: no dialog is shown and a pending
        // dialog is not closed.
        if (BaseActivity.mActivities.size() >= 1) {
            // The dialog is attached to the last entry in the list, taken as the foreground
            // activity.
            Activity currentActivity = BaseActivity.mActivities.get(BaseActivity.mActivities.size() - 1);
            if ("ON_MOBILE_NETWORK_PAUSE_DOWNLOAD".equals(intent.getAction())) {
                // While gameNoticeReceiver reports a download in progress, its own notice is shown
                // instead of the dialog, and pausedTaskList is left untouched.
                if (gameNoticeReceiver != null && gameNoticeReceiver.isDownLoading()) {
                    gameNoticeReceiver.noticeGameWifiChange4G();
                } else {
                    dealMobileNetWorkAction(currentActivity, intent);
                }
            } else if ("ON_WIFI_NETWORK_CLOSE_PAUSE_DIALOG".equals(intent.getAction())) {
                dealWifiNetWorkAction();
            }
        }
    }


    private static void dealMobileNetWorkAction(final Activity activity, Intent intent) {
        // The "tasks" extra is the list NetworkBroadcastReceiver captured before pausing; it goes
        // into the static field so dealWifiNetWorkAction can resume the same tasks later.
        final List<DownloadTask> tasks = intent.getParcelableArrayListExtra("tasks");
        pausedTaskList = tasks;

        // Dialog creation is deferred to createDialog, and DialogUtil.needShowDialog decides
        // whether this NETWORK_CHANGE dialog is shown at all; when it is not, the tasks stay
        // paused but pausedTaskList is still set.
        DialogBean bean = new DialogBean(
                DialogBean.DialogType.NETWORK_CHANGE, 5, activity,
                false) {
            @Override
            public Dialog createDialog() {

                HallAlertDialog dialog = new HallAlertDialog.Builder(activity)
                        .setTitle(R.string.dialog_title_tips_download).setCancelable(false)
                        .setDescription("您目前在非无线网络环境下下载游戏，会消耗流量产生费用。是否继续下载？")
                        .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Resumes the list captured in this call rather than the static
                                // field, so a later prompt that overwrites pausedTaskList does not
                                // change what this button resumes.
                                GameDownloadManager.getInstance().resumeDownload(tasks, false);
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Clearing both fields on any dismissal means a later wifi
                                // broadcast finds no dialog and resumes nothing.
                                mMobileNetworkDialog = null;
                                pausedTaskList = null;
                            }
                        }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dealDownloadTask();
                            }
                        }).create();
                // Back is consumed by returning true and is treated like the cancel button before
                // the dialog is dismissed; other keys fall through.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dealDownloadTask();
                            dialog.dismiss();
                            return true;
                        }

                        return false;
                    }
                });

                // Stored so dealWifiNetWorkAction can dismiss the dialog if the wifi action
                // arrives while it is showing.
                mMobileNetworkDialog = dialog;
                return mMobileNetworkDialog;
            }
        };

        if (DialogUtil.needShowDialog(bean)) {
            bean.showDialog();
        }
    }

    /**
     * Shared by the cancel button and the back key.
     */
    private static void dealDownloadTask() {

        // Sent before the strong-update check, so receivers registered through
        // registerUpdateTcyAppCancleBroadCastReceiver hear of the cancel even when the app then
        // exits.
        BroadcastManager.getInstance().sendLocalBroadcast("TAG_UPDATE_TCY_APP_CANCLE");

        if (pausedTaskList != null) {
            for (DownloadTask task : pausedTaskList) {
                // Only a paused task whose id equals this application's package name matters. If
                // the hall update state is UPDATE_STRONG, declining it closes every activity and
                // exits the app. The loop breaks at the first such task whether or not the app
                // exits.
                if (CtGlobalDataCenter.applicationContext.getPackageName().equals(task.getId())) {
                    if (ApiManager.getHallApi().getTcyappUpdateState() == Constants.UPDATE_STRONG) {
                        BaseActivity.exitAllActivity();
                        HallApplicationLike.exit();
                    }
                    break;
                }
            }
        }
    }


    private static void dealWifiNetWorkAction() {
        // Does nothing when no prompt is showing. Here the resume passes true, where the dialog's
        // positive button passes false.
        if (mMobileNetworkDialog != null && mMobileNetworkDialog.isShowing()) {
            mMobileNetworkDialog.dismiss();
            if (pausedTaskList != null) {
                GameDownloadManager.getInstance().resumeDownload(pausedTaskList, true);
            }
            mMobileNetworkDialog = null;
        }
    }

    public interface UserInfoUpdateListener {
        void onUserInfoUpdate();
    }

    /**
     * Calls the listener only for BroadcastActions.TAG_USER_INFO_UPDATE; other actions are
     * ignored.
     */
    public static class UserInfoUpdateBroadCastReceiver extends BroadcastReceiver {

        private UserInfoUpdateListener userInfoUpdateListener;

        public UserInfoUpdateBroadCastReceiver(UserInfoUpdateListener userInfoUpdateListener) {
            this.userInfoUpdateListener = userInfoUpdateListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getAction();
            LogUtil.i("zht11", "onUserInfoUpdate onReceive");

            if (tag.equals(BroadcastActions.TAG_USER_INFO_UPDATE)) {
                userInfoUpdateListener.onUserInfoUpdate();
            }
        }
    }

    /**
     * Sends a global TAG_TCYNOTIFICATION broadcast carrying code, msg and ext under the keys
     * "code", "msg" and "extra".
     */
    public void sendNoticeGameBroadcast(int code, String msg, String ext){
        Intent intent = new Intent();
        intent.setAction(BroadcastActions.TAG_TCYNOTIFICATION);
        intent.putExtra("code", code);
        intent.putExtra("msg", msg);
        intent.putExtra("extra", ext);
        BroadcastManager.getInstance().sendGlobalBroadcast(intent);
    }

    /**
     * Forwards the intent to BroadcastManager's ordered send.
     */
    public void sendOrderedBroadcast(Context context, Intent intent) {
        BroadcastManager.getInstance().sendOrderedBroadcast(intent);
    }

    public interface GetRecordListener {
        void onGetRecordSuccessed();
    }

    /**
     * Calls the listener for every intent it receives, so the IntentFilter used when registering
     * it decides which actions trigger it.
     */
    public static class GetRecordBroadcastReceiver extends BroadcastReceiver {
        GetRecordListener mGetRecordReceiver;

        public GetRecordBroadcastReceiver(GetRecordListener getRecordListener) {
            mGetRecordReceiver = getRecordListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            mGetRecordReceiver.onGetRecordSuccessed();
        }
    }

    public interface UpdateTcyAppCancleListener {
        void onCancle();
    }

    /**
     * Reacts only to "TAG_UPDATE_TCY_APP_CANCLE", the action dealDownloadTask sends when the
     * mobile-network prompt is declined.
     */
    public static class UpdateTcyAppCancleBroadCastReceiver extends BroadcastReceiver {

        private UpdateTcyAppCancleListener cancleListener;

        public UpdateTcyAppCancleBroadCastReceiver(UpdateTcyAppCancleListener cancleListener) {
            this.cancleListener = cancleListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getAction();
            if (tag.equals("TAG_UPDATE_TCY_APP_CANCLE")) {
                cancleListener.onCancle();
            }
        }
    }



    /**
     * Registers through the local path without a context object, matching the local broadcast that
     * dealDownloadTask sends.
     */
    public void registerUpdateTcyAppCancleBroadCastReceiver(UpdateTcyAppCancleBroadCastReceiver updateTcyAppCancleBroadCastReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TAG_UPDATE_TCY_APP_CANCLE");
        BroadcastManager.getInstance().registerLocalReceiver(updateTcyAppCancleBroadCastReceiver, intentFilter);
    }
}
