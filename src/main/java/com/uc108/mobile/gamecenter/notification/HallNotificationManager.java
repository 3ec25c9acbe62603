/*
 * Posts and cancels the app's local download notifications in three slots: one for the app's own
 * download, one shared by single-game progress and the multi-game summary, and one counting silent
 * automatic updates. Every notification is built through createBuilder, which on Android O and
 * later attaches the default channel made in the static block, and is given icons by
 * setNotificationIcon. updateDownloadNotification filters out cases that get no notification and
 * routes by task id, while cancelDownloadNotification either clears the game slot or re-renders
 * it. The silent-update counter and package set belong to the single eager instance, so they last
 * for the whole process.
 */
package com.uc108.mobile.gamecenter.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.ui.HomeActivity;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.constants.Constants;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.AllGameManagementActivity;
import com.uc108.mobile.gamecenter.ui.StrongUpdateActivity;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @desc 本地通知管理
 */

public class HallNotificationManager {
    /**
     * Posting again with the same id replaces the existing notification, so each id is one slot;
     * game progress and the multi-game summary share NOTIFICATION_ID_DOWNLOAD_NOR and replace each
     * other.
     */
    private static final int NOTIFICATION_ID_DOWNLOAD_TCYAPP = 1000;
    private static final int NOTIFICATION_ID_DOWNLOAD_NOR = 1234;
    private static final int NOTIFICATION_ID_DOWNLOAD_SILENT = 10000;

    /**
     * Created during class initialisation before mContext is assigned; this works because
     * construction touches only instance fields.
     */
    private static HallNotificationManager mHallNotificationManager = new HallNotificationManager();
    private static String CHANNELID_DEFAULT = "channelid_default";
    private static String CHANNELID_DOWNLOAD = "channelid_download";
    private static String CHANNELNAME_DEFAULT = "默认";
    private static String CHANNELNAME_DOWNLOAD = "下载通知";
    /**
     * Static initialisers run in textual order, so mNotificationManager is set before the static
     * block below creates the channels; that block must stay after these fields.
     */
    private static Context mContext = CtGlobalDataCenter.applicationContext;
    private static NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Number of distinct package names seen by updateSilentDownloadNotification; it grows together
     * with the set below and is not reset in this class.
     */
    private int silentDownloadCounnt = 0;
    private Set<String> slientDownloadGamePackage = new HashSet<>();

    static {
        // Channels exist only from API 26; on those versions createBuilder uses the default
        // channel id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel(CHANNELID_DEFAULT, CHANNELNAME_DEFAULT, NotificationManager.IMPORTANCE_HIGH);
            createNotificationChannel(CHANNELID_DOWNLOAD, CHANNELNAME_DOWNLOAD, NotificationManager.IMPORTANCE_HIGH);
        }
    }

    public static HallNotificationManager getInstance() {
        return mHallNotificationManager;
    }

    public void updateDownloadNotification(DownloadTask task) {
        // Nothing is posted when game aggregation is on, on two specific device models, when task
        // is null or its total size is still 0, or when the cached app supports open-room mode.
        if(ApiManager.getGameAggregationApi().isOpenGameAggregation()){
            return;
        }
        String vivo_x9 = "vivo X9";
        String vivo_x9i = "vivo X9i";
        if (vivo_x9.equals(Build.MODEL) || vivo_x9i.equals(Build.MODEL)){
            return;
        }
        if (task == null || task.getDownloadTotalSize() == 0) {
            return;
        }
        AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
        if (appBean != null && appBean.supportGameMode(GameMode.MODE_OPEN_ROOM)){
            return;
        }
        // A task whose id equals this app's package name is the app's own download; every other id
        // is treated as a game.
        if (GameUtils.getPackageName().equals(task.getId())) {
            updateTcyAppDownloadNotification(task);
        } else {
            updateGameDownloadNotification(task);
        }

    }

    private void updateTcyAppDownloadNotification(DownloadTask task) {

        AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A strong update opens StrongUpdateActivity and a non-strong one opens HomeActivity; for
        // any other state the intent gets no target class.
        int state = ApiManager.getHallApi().getTcyappUpdateState();
        if (state == Constants.UPDATE_STRONG) {
            intent.setClass(mContext, StrongUpdateActivity.class);
        } else if (state == Constants.UPDATE_NOT_STRONG) {
            intent.setClass(mContext, HomeActivity.class);
        }

        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = createBuilder();
        // Progress is shown out of 100 from CommonUtil.getProgress, and setWhen uses the task's
        // start time, so the timestamp stays fixed across repeated progress updates.
        notificationBuilder.setContentTitle(CommonUtil.getString(com.uc108.mobile.gamecenter.R.string.tcy))
                .setProgress(100, CommonUtil.getProgress(appBean, task), false)
                .setContentIntent(pendingIntent)
                .setWhen(task.getStartTime())
                .setAutoCancel(true);
        setNotificationIcon(notificationBuilder);

        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        mNotificationManager.notify(NOTIFICATION_ID_DOWNLOAD_TCYAPP, notificationBuilder.build());
    }

    private void updateGameDownloadNotification(DownloadTask task) {
        if (ApiManager.getGameAggregationApi().isOpenGameAggregation()){
            return;
        }
        // Example: with three unfinished downloads the shared slot shows the summary; with one it
        // shows that task's progress bar.
        if (GameDownloadManager.getInstance().getUnfinishedTaskCount() > 1) {
            updateManyGamesDownloadNotification();
        } else {
            updateProgressNotification(task);
        }
    }

    private void updateManyGamesDownloadNotification() {
        if (ApiManager.getGameAggregationApi().isOpenGameAggregation()){
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mContext, AllGameManagementActivity.class);
        intent.putExtra("showUpdate", false);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        List<DownloadTask> downloadTaskList = GameDownloadManager.getInstance().getUnfinishedTask(false);
        // The timestamp comes from the first unfinished task, or stays 0 when the list is empty or
        // its first entry is null.
        long startTime = 0;
        if (CollectionUtils.isNotEmpty(downloadTaskList)) {
            DownloadTask downloadTaskTemp = downloadTaskList.get(0);
            if (downloadTaskTemp != null) {
                startTime = downloadTaskTemp.getStartTime();
            }
        }
        NotificationCompat.Builder notificationBuilder = createBuilder();
        // The ticker and the title both begin with the current unfinished count, and the text
        // lists up to five game names from getContentText.
        notificationBuilder.setTicker(GameDownloadManager.getInstance().getUnfinishedTaskCount() + "个下载任务进行中")
                .setContentTitle(GameDownloadManager.getInstance().getUnfinishedTaskCount() + "个任务正在进行")
                .setContentText(getContentText())
                .setContentIntent(pendingIntent)
                .setWhen(startTime)
                .setAutoCancel(true);

        setNotificationIcon(notificationBuilder);

        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        mNotificationManager.notify(NOTIFICATION_ID_DOWNLOAD_NOR, notificationBuilder.build());
    }

    private void updateProgressNotification(DownloadTask task) {
        if (ApiManager.getGameAggregationApi().isOpenGameAggregation()){
            return;
        }
        AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
        // Without a cached AppBean there is no title, so nothing is posted and whatever is in the
        // shared slot stays as it was.
        if (appBean == null) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mContext, AllGameManagementActivity.class);
        intent.putExtra("showUpdate", false);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = createBuilder();
        notificationBuilder.setContentTitle(appBean.getGameAreaName(GameMode.MODE_CLASSIC, false))
                .setTicker("正在下载   " + appBean.getGameAreaName(GameMode.MODE_CLASSIC, false))
                .setProgress(100, CommonUtil.getProgress(appBean, task), false)
                .setContentIntent(pendingIntent)
                .setWhen(task.getStartTime())
                .setAutoCancel(true);
        setNotificationIcon(notificationBuilder);

        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        mNotificationManager.notify(NOTIFICATION_ID_DOWNLOAD_NOR, notificationBuilder.build());
    }


    public void updateSilentDownloadNotification(AppBean appBean) {
        if (ApiManager.getGameAggregationApi().isOpenGameAggregation()){
            return;
        }
        if (appBean == null) {
            return;
        }
        // Counts each package only once: updating A, then B, then A again gives a count of 2.
        if (!slientDownloadGamePackage.contains(appBean.gamePackageName)) {
            silentDownloadCounnt++;
            slientDownloadGamePackage.add(appBean.gamePackageName);
        }
        Intent intent = new Intent();
        intent.setClass(mContext, AllGameManagementActivity.class);
        intent.putExtra("showUpdate", false);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = createBuilder();
        // Each call reposts the same slot with the new count and the current time, so the
        // timestamp moves forward on every repost.
        notificationBuilder.setContentTitle("同城游已自动为您更新游戏")
                .setContentText("共自动更新了" + silentDownloadCounnt + "个游戏，点击查看")
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        setNotificationIcon(notificationBuilder);

        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        mNotificationManager.notify(NOTIFICATION_ID_DOWNLOAD_SILENT, notificationBuilder.build());
    }


    public void cancelDownloadNotification(DownloadTask task) {
        // When no download remains the shared game slot is cleared; otherwise the normal update
        // path runs again with the given task, so the slot can switch between summary and single
        // progress as the count changes.
        if (GameDownloadManager.getInstance().getUnfinishedTaskCount() == 0) {
            cancelGameNotification();
        } else {
            updateDownloadNotification(task);
        }
    }

    public void cancelAll() {
        // Clears every notification this app has posted, including the app-update and
        // silent-update slots.
        mNotificationManager.cancelAll();
    }

    public void cancelGameNotification() {
        // Clears only the shared game slot; the app-update and silent-update notifications stay.
        mNotificationManager.cancel(NOTIFICATION_ID_DOWNLOAD_NOR);
    }

    private void setNotificationIcon(NotificationCompat.Builder builder) {
        // API 21 and later gets a separate small icon resource; both branches decode the launcher
        // drawable as the large icon on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_launcher_notif)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
        } else {
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
        }
    }

    public String getContentText() {
        // Joins the names of up to five unfinished tasks, each prefixed with a space that is
        // stripped at the end. Example: seven tasks A to G give " A B C D E", then ".." because
        // more than five exist, so the result is "A B C D E.."; an empty list gives "". A task
        // with no cached AppBean adds an empty name, which leaves a double space.
        StringBuilder contentText = new StringBuilder();
        int i = 0;
        for (DownloadTask t : GameDownloadManager.getInstance().getUnfinishedTask(false)) {
            // i counts the names already appended, so the loop stops once five have been added.
            if (i > 4) {
                break;
            }
            String gameAreaName = "";
            AppBean appBean = GameCacheManager.getInstance().getAppCache(t.getId());
            if (appBean != null) {
                gameAreaName = appBean.getGameAreaName(GameMode.MODE_CLASSIC, false);
            }
            contentText.append(" " + gameAreaName);
            i++;
        }
        if (GameDownloadManager.getInstance().getUnfinishedTask(false).size() > 5 && i == 5) {
            contentText.append("..");
        }
        return contentText.toString().length() == 0 ? "" : contentText.toString().substring(1);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createNotificationChannel(String channelId, String channelName, int importance) {
        // With showBadge set to true, this channel's notifications can show a launcher badge where
        // the launcher supports it.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setShowBadge(true);
        mNotificationManager.createNotificationChannel(channel);
    }

    private NotificationCompat.Builder createBuilder() {
        // On API 26 and later a notification is shown only if it has a channel, so the builder is
        // tied to the default channel; older versions use the constructor without one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(mContext, CHANNELID_DEFAULT);
        } else {
            return new NotificationCompat.Builder(mContext);
        }
    }

}
