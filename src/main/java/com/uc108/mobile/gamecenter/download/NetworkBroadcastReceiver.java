/*
 * Watches connectivity changes and pauses or resumes downloads when the numeric type from
 * NetUtils.getNetWorkType changes. Two static fields hold the previous type: lastNetworkType
 * follows every change, while lastNetworkTypeNotWithNoneNet skips type 4. Entering type 3 resumes
 * paused downloads and broadcasts the action that closes HallBroadcastManager's mobile-network
 * prompt. Entering type 1 or 2 from any other type pauses all downloads and, if any were running,
 * broadcasts them so HallBroadcastManager can ask the user. initNetWorkInfo seeds both fields with
 * the current type.
 */
package com.uc108.mobile.gamecenter.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.EngineUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 网络广播接收
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    private static int lastNetworkType;
    private static int lastNetworkTypeNotWithNoneNet;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Until the SDK reports its initialisation finished, broadcasts are ignored and the stored
        // types are not updated.
        if (ApiManager.getHallHomeApi().getIsInitSdkFinish()) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                int nowType = NetUtils.getNetWorkType();
                LogUtil.e("nowType:" + nowType + " lastNetworkType:" + lastNetworkType + " lastNetworkTypeNotWithNoneNet:" + lastNetworkTypeNotWithNoneNet);
                // Resume fires only on the transition into type 3, not on repeated broadcasts
                // while already in it.
                if (lastNetworkType != 3 && nowType == 3) {
                    //恢复本地已暂停游戏下载
                    EngineUtils.startOrResumeDownloadIfNeed();
                    GameDownloadManager.getInstance().checkSilentDownload();
                    Intent intent2 = new Intent("ON_WIFI_NETWORK_CLOSE_PAUSE_DIALOG");
                    HallBroadcastManager.getInstance().sendOrderedBroadcast(context,intent2);
                } else if (lastNetworkTypeNotWithNoneNet != 2 &&
                        lastNetworkTypeNotWithNoneNet != 1 &&
                        (nowType == 2 || nowType == 1)) {
                    // Captured before pauseAll, so the broadcast lists the tasks that were
                    // running; the cast expects getRunningTasks to return an ArrayList.
                    List<DownloadTask> runningtasks = GameDownloadManager.getInstance().getRunningTasks();
                    EngineUtils.pauseEngineDownload();
                    //停止本地游戏任务
                    GameDownloadManager.getInstance().pauseAll();
                    LogUtil.e("runningtasks: " + runningtasks.size());
                    // With nothing running, the downloads are still paused but no prompt broadcast
                    // is sent.
                    if (!runningtasks.isEmpty()) {
                        Intent intent2 = new Intent("ON_MOBILE_NETWORK_PAUSE_DOWNLOAD");
                        intent2.putParcelableArrayListExtra("tasks", (ArrayList)runningtasks);
                        HallBroadcastManager.getInstance().sendOrderedBroadcast(context,intent2);
                    }
                }

                lastNetworkType = nowType;
                // Example: types 1, then 4, then 1 leave lastNetworkTypeNotWithNoneNet at 1, so
                // coming back from type 4 does not pause again. By contrast, 3, then 4, then 3
                // resumes twice, because lastNetworkType becomes 4 in between.
                if (nowType != 4) {
                    lastNetworkTypeNotWithNoneNet = nowType;
                }
            }
        }
    }

    public static void initNetWorkInfo(Context context) {
        lastNetworkType = NetUtils.getNetWorkType();
        lastNetworkTypeNotWithNoneNet = NetUtils.getNetWorkType();
        LogUtil.e("lastNetworkType:" + lastNetworkType + " lastNetworkTypeNotWithNoneNet:" + lastNetworkTypeNotWithNoneNet);
    }

}
