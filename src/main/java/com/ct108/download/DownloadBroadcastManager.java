/*
 * Turns download life-cycle events into app-local broadcasts and back into listener calls. Each
 * send method wraps the task as the parcelable "task" extra of an Intent whose action names the
 * event. registerDownloadBroadcastReceiver subscribes a receiver to all eight actions through
 * BroadcastManager's local channel. CtDownloadBroadcastReceiver reads the action and the extra and
 * forwards them to the matching CtDownloadListener method.
 */
package com.ct108.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.uc108.mobile.broadcast.BroadcastManager;

public class DownloadBroadcastManager {
    /**
     * Key shared by sendBroadcast and onReceive. Both use the literal "task" instead of this
     * constant, so a change must be made in both places.
     */
    private static final String KEY_TASK = "task";

    public DownloadBroadcastManager() {
    }

    /**
     * Returns the holder's instance; the public constructor still lets other instances be made.
     */
    public static DownloadBroadcastManager getInstance() {
        return DownloadBroadcastManager.DownloadBroadcastHolder.INSTANCE;
    }

    /**
     * These action strings must match those used by the send methods and by onReceive. An action
     * left out here is never delivered to the receiver.
     */
    public void registerDownloadBroadcastReceiver(CtDownloadBroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ON_NEW_DOWNLOAD");
        intentFilter.addAction("ON_DOWNLOAD_START");
        intentFilter.addAction("ON_DOWNLOAD_UPDATED");
        intentFilter.addAction("ON_DOWNLOAD_SUCCESS");
        intentFilter.addAction("ON_DOWNLOAD_RESUMED");
        intentFilter.addAction("ON_DOWNLOAD_PAUSED");
        intentFilter.addAction("ON_DOWNLOAD_FAILED");
        intentFilter.addAction("ON_DOWNLOAD_CANCELED");
        BroadcastManager.getInstance().registerLocalReceiver(receiver, intentFilter);
    }

    /**
     * Every send method funnels through here, so each event carries exactly one task under the
     * "task" extra.
     */
    private void sendBroadcast(String action, DownloadTask task) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("task", task);
        BroadcastManager.getInstance().sendLocalBroadcast(intent);
    }

    public void sendOnNewDownloadBroadcast(DownloadTask task) {
        this.sendBroadcast("ON_NEW_DOWNLOAD", task);
    }

    public void sendOnStartBroadcast(DownloadTask task) {
        this.sendBroadcast("ON_DOWNLOAD_START", task);
    }

    public void sendOnUpdateBroadcast(DownloadTask task) {
        this.sendBroadcast("ON_DOWNLOAD_UPDATED", task);
    }

    public void sendOnSuccessBroadcast(DownloadTask task) {
        this.sendBroadcast("ON_DOWNLOAD_SUCCESS", task);
    }

    public void sendOnResumedBroadcast(DownloadTask task) {
        this.sendBroadcast("ON_DOWNLOAD_RESUMED", task);
    }

    public void sendOnPausedBroadcast(DownloadTask task) {
        this.sendBroadcast("ON_DOWNLOAD_PAUSED", task);
    }

    public void sendOnFailedBroadcast(DownloadTask task) {
        this.sendBroadcast("ON_DOWNLOAD_FAILED", task);
    }

    public void sendOnCanceledBroadcast(DownloadTask task) {
        this.sendBroadcast("ON_DOWNLOAD_CANCELED", task);
    }

    /**
     * INSTANCE is assigned when this holder class first loads, which happens on the first
     * getInstance call.
     */
    private static class DownloadBroadcastHolder {
        public static DownloadBroadcastManager INSTANCE = new DownloadBroadcastManager();

        private DownloadBroadcastHolder() {
        }
    }

    /**
     * Callback set that CtDownloadBroadcastReceiver dispatches to, with one method per broadcast
     * action.
     */
    public interface CtDownloadListener {
        void onNewDownload(DownloadTask task);

        void onDownloadStart(DownloadTask task);

        void onDownloadUpdated(DownloadTask task);

        void onDownloadSuccessed(DownloadTask task);

        void onDownloadResumed(DownloadTask task);

        void onDownloadPaused(DownloadTask task);

        void onDownloadFailed(DownloadTask task);

        void onDownloadCanceled(DownloadTask task);
    }

    public static class CtDownloadBroadcastReceiver extends BroadcastReceiver {
        private CtDownloadListener ctDownloadListener;

        public CtDownloadBroadcastReceiver(CtDownloadListener hallDownloadListener) {
            this.ctDownloadListener = hallDownloadListener;
        }

        /**
         * An action matching none of the eight strings is ignored. The task read from the extra is
         * passed on as is, including null when the intent lacks it.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String tag = intent.getAction();
            DownloadTask task = (DownloadTask)intent.getParcelableExtra("task");
            if(tag.equals("ON_NEW_DOWNLOAD")) {
                this.ctDownloadListener.onNewDownload(task);
            } else if(tag.equals("ON_DOWNLOAD_START")) {
                this.ctDownloadListener.onDownloadStart(task);
            } else if(tag.equals("ON_DOWNLOAD_CANCELED")) {
                this.ctDownloadListener.onDownloadCanceled(task);
            } else if(tag.equals("ON_DOWNLOAD_UPDATED")) {
                this.ctDownloadListener.onDownloadUpdated(task);
            } else if(tag.equals("ON_DOWNLOAD_SUCCESS")) {
                this.ctDownloadListener.onDownloadSuccessed(task);
            } else if(tag.equals("ON_DOWNLOAD_RESUMED")) {
                this.ctDownloadListener.onDownloadResumed(task);
            } else if(tag.equals("ON_DOWNLOAD_PAUSED")) {
                this.ctDownloadListener.onDownloadPaused(task);
            } else if(tag.equals("ON_DOWNLOAD_FAILED")) {
                this.ctDownloadListener.onDownloadFailed(task);
            }

        }
    }
}
