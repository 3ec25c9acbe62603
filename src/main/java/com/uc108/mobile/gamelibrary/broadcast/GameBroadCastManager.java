/*
 * Sends and receives the game library's local broadcasts. sendBroadcast puts an action, optionally
 * with a package name, on the local channel, and registerDownloadBroadcastReceiver subscribes a
 * GameDownloadBroadcastReceiver to the download actions and the package install, replace and
 * remove actions. The receiver reads the task, package name and replacing flag from each intent
 * and turns the action into one GameDownloadListener callback. On download success it first
 * reports the task's source event and clears it, so the report is made once.
 */
package com.uc108.mobile.gamelibrary.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;

public class GameBroadCastManager {
    /**
     * Extra key under which download intents carry the parcelable DownloadTask read in onReceive.
     */
    private static final String KEY_TASK = "task";
    public static final String KEY_PACKAGENAME = "packagename";

    /**
     * Holder idiom: the instance is created when the holder class first loads, that is, on the
     * first getInstance call, and JVM class initialisation makes creation happen once.
     */
    private static class GameBroadCastManagerHolder {
        public static GameBroadCastManager instance = new GameBroadCastManager();
    }

    public static GameBroadCastManager getInstance() {
        return GameBroadCastManagerHolder.instance;
    }

    /**
     * The package name goes under KEY_PACKAGENAME, the same key onReceive reads for install and
     * uninstall actions.
     */
    public void sendBroadcast(String action, String packagename) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(KEY_PACKAGENAME, packagename);
        BroadcastManager.getInstance().sendLocalBroadcast(intent);
    }

    public void sendBroadcast(Intent intent) {
        if (intent != null) {
            BroadcastManager.getInstance().sendLocalBroadcast(intent);
        }
    }

    /**
     * 注册下载操作相关的广播，方便刷新UI
     */
    public void registerDownloadBroadcastReceiver(Object object, GameDownloadBroadcastReceiver gameDownloadBroadcastReceiver) {
        // The system package actions are matched on the local channel too;
        // PackageBroadcastReceiver re-sends them there with the stripped package name under
        // KEY_PACKAGENAME.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ON_NEW_DOWNLOAD");
        intentFilter.addAction("ON_DOWNLOAD_START");
        intentFilter.addAction("ON_DOWNLOAD_UPDATED");
        intentFilter.addAction("ON_DOWNLOAD_SUCCESS");
        intentFilter.addAction("ON_DOWNLOAD_RESUMED");
        intentFilter.addAction("ON_DOWNLOAD_PAUSED");
        intentFilter.addAction("ON_DOWNLOAD_FAILED");
        intentFilter.addAction("ON_DOWNLOAD_CANCELED");
        intentFilter.addAction("ON_IGNORE_UPDATE");

        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        BroadcastManager.getInstance().registerLocalReceiver(object, gameDownloadBroadcastReceiver, intentFilter);
    }


    /**
     * Each receiver wraps one listener and maps every matched action to exactly one listener
     * callback.
     */
    public static class GameDownloadBroadcastReceiver extends BroadcastReceiver{
        private GameDownloadListener mGameDownloadListener;

        public GameDownloadBroadcastReceiver(GameDownloadListener listener){
            mGameDownloadListener = listener;
        }

        @Override
        public void onReceive(Context context, Intent data) {
            // All extras are read up front for every action; for package actions the task is null,
            // and for download actions the package name usually is.
            String action = data.getAction();
            boolean isReplace = data.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            String packagename = data.getStringExtra(KEY_PACKAGENAME);
            DownloadTask task = data.getParcelableExtra(KEY_TASK);
            if (action.equals("ON_NEW_DOWNLOAD")) {
                mGameDownloadListener.onNewDownload(task);
            } else if (action.equals("ON_DOWNLOAD_START")) {
                mGameDownloadListener.onDownloadStart(task);
            } else if (action.equals("ON_DOWNLOAD_CANCELED")) {
                mGameDownloadListener.onDownloadCanceled(task);
            } else if (action.equals("ON_DOWNLOAD_UPDATED")) {
                mGameDownloadListener.onDownloadUpdated(task);
            } else if (action.equals("ON_DOWNLOAD_SUCCESS")) {
                // The success bookkeeping runs before the listener, so listeners see the task with
                // its from tag already cleared.
                dealDownloadSuccessTask(task);
                mGameDownloadListener.onDownloadSuccessed(task);
            } else if (action.equals("ON_DOWNLOAD_RESUMED")) {
                mGameDownloadListener.onDownloadResumed(task);
            } else if (action.equals("ON_DOWNLOAD_PAUSED")) {
                mGameDownloadListener.onDownloadPaused(task);
            } else if (action.equals("ON_DOWNLOAD_FAILED")) {
                mGameDownloadListener.onDownloadFailed(task);
            } else if (action.equals("android.intent.action.PACKAGE_ADDED") || action.equals("android.intent.action.PACKAGE_REPLACED")) {
                // Strips a leading "package:" if present, e.g. "package:com.x" becomes "com.x"; a
                // name already stripped passes through unchanged.
                mGameDownloadListener.onApkInstall(packagename.replace("package:", ""));
            } else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
                // A removal that is part of an update is skipped; the reinstall that follows
                // reports the package instead.
                if (!isReplace) {
                    mGameDownloadListener.onApkUnInstall(packagename.replace("package:", ""));
                }
            } else if (action.equals("ON_IGNORE_UPDATE")) {
                // The ignored app arrives as a Serializable extra under "appBean", not under
                // KEY_TASK.
                AppBean appBean = (AppBean) data.getSerializableExtra("appBean");
                mGameDownloadListener.onIngoreUpdate(appBean);
            }
        }

        /**
         * Reports a success event only when the task has a non-empty from tag, e.g. from "home"
         * gives "home&download_successed". The tag is then cleared and the task saved again, so a
         * later success broadcast for the same stored task reports nothing.
         */
        private void dealDownloadSuccessTask(DownloadTask task){
            String downloadEvent;
            if (!TextUtils.isEmpty(task.getFrom())){
                downloadEvent = task.getFrom() + "&download_successed";
                //上报下载完成的事件
                EventUtil.onEvent(downloadEvent);
                task.setFrom("");
                //修改了from之后，需要重新保存进数据库
                CtDownloadManager.getInstance().saveDownloadTask(task);
            }
        }

    }

}
