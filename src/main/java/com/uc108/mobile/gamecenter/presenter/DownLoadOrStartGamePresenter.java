/*
 * Drives a game-loading screen and a headless download service for other games, sharing one set of
 * download callbacks. On the screen path, downLoadOrStartGame reads the intent, pauses other
 * downloads, and sizes the engine and game downloads. init then checks for hall and game updates,
 * downloads what is missing, and launches the game into a new or existing room, or a replay,
 * through GameUtils.openGame. On the other path, downLoadGame and pauseDownLoadGame report each
 * step back as JSON broadcasts from noticeGame. isNeedNoticeGamedownload and downLoadAppbeanMap
 * decide which path each callback serves, and unregiterBroadcastReceiver must end the presenter's
 * life.
 */
package com.uc108.mobile.gamecenter.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.ct108.download.DownloadTask;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.hallhomemodule.logic.PlaytogetherManager;
import com.cymevo.m.hallhomemodule.ui.HomeActivity;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.VersionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.constants.Constants;
import com.uc108.mobile.api.gamelibrary.bean.AllRoomInfo;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.gamelibrary.bean.RoomInfo;
import com.uc108.mobile.api.gamelibrary.bean.UpHall;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.application.HallApplicationLike;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.BaseGameLoadingActivity;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.util.EngineUtils;
import com.uc108.mobile.gamelibrary.util.GameRecordManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DownLoadOrStartGamePresenter {
    /**
     * Values from here to WIFI_CHANGE_4G, plus GAME_CAN_START, fill the "code" field of the JSON
     * that noticeGame broadcasts; GAME_CAN_START and START_GAME_SUCCESS share the value 1.
     */
    private static final int PAUSE_DOWNLOAD_GAME = 8;
    private static final int IS_DOWNLOAD_CURRENT_NOT_WIFI = 9;
    private static final int WIFI_CHANGE_4G = 10;
    private static final long MAX_DOWNLOAD_SIZE = 9223372036854775807L;
    private static final int START_GAME_SUCCESS = 1;
    private static final int USER_CANCEL_DOWNLOAD = 2;
    private static final int GET_GAMEINFO_ERROR = 3;
    private static final int GAME_DOWNLOAD_START = 4;
    private static final int GAME_DOWNLOAD_PROGRESS = 5;
    private static final int GAME_DOWNLOAD_ERROR = 6;
    private static final int GAME_DOWNLOAD_SUCCESS = 7;
    /**
     * Passed as the first argument of sendNoticeGameBroadcast, so it selects the broadcast kind
     * rather than a code inside the JSON; it equals USER_CANCEL_DOWNLOAD only by value.
     */
    private static final int DWC_NITICE = 2;
    private static final int GAME_CAN_START = 1;
    /**
     * Progress shown just before a launch, so the bar stops at 99 rather than 100 while the game
     * process starts.
     */
    public static final int PROGRESS_MAX_WHILE_DOWNLOAD = 99;
    protected GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
    private Intent intent;
    public AppBean appBean;
    private AllRoomInfo mAllRoomInfo;
    private String sourceId;
    private String sourceName;
    private String sourcever;
    private String childgamecode;
    private String childgameid;
    private boolean isRecord = false;
    private String recordUrl;
    private DeliverShareBean deliverShareBean;
    /**
     * Games requested through downLoadGame, keyed by gamePackageName; callbacks look entries up by
     * task.getId(), so a task id must equal the package name to be reported. Entries leave on
     * download success and are all cleared on unregister.
     */
    private ConcurrentHashMap<String, AppBean> downLoadAppbeanMap = new ConcurrentHashMap<>();
    /**
     * Snapshot of the tasks that were running when stopAllDownload paused everything;
     * resumePauseDownload walks it later.
     */
    private List<DownloadTask> downloadTaskList;
    private BaseGameLoadingActivity baseGameLoadingActivity;
    private boolean byInputRecordCode = false;
    /**
     * Stays -1 when the intent carries no "roomType"; written unchanged into the "roomtype" key of
     * getRoomTypeBundleContent.
     */
    private int createRoomType = -1;
    private int watchFlag = -1;
    /**
     * Counts failed room-status requests; it is never reset, so the three retries are shared by
     * every checkRoomStatus call on this presenter.
     */
    private int checkRoomTimes = 0;
    protected static final int DIALOG_STATUS_JOIN_CHAT_ROOM_FAIL = 1;
    private static final int DIALOG_STATUS_CHANGE_ROOM = 2;
    protected static final int DIALOG_STATUS_TCY_UPDATE = 3;
    private static final int DIALOG_STATUS_GAME_UPDATE = 4;
    private static final int DIALOG_STATUS_NONE = 0;
    private static final String ROOM_CANCLE_STR = "已关闭，再看看其他房间吧";
    private static final String ROOM_STARTED_STR = "游戏已开始，再看看其他房间吧";
    private static final String ROOM_FULL_STR = "人数已满，再看看其他房间吧";
    private static final String ENGINE_PARAMS_KEY_RKEY = "rkey";
    private static final String ENGINE_PARAMS_KEY_ABBR = "abbr";
    private static final String ENGINE_PARAMS_KEY_T = "t";
    private static final String ENGINE_PARAMS_KEY_ROOMTYPE = "roomtype";
    public static final String START_GAME_FAIL = "启动游戏失败";
    public static final String DOWNLOAD_RECORD_FAIL = "下载录像失败";
    /**
     * DIALOG_STATUS_CHANGE_ROOM makes checkTcyAndGameUpdate defer its work by setting
     * needCheckUpdate; DIALOG_STATUS_GAME_UPDATE marks gameUpdateDialog as showing so it can be
     * dismissed before a new one opens.
     */
    private int dialogStatus = DIALOG_STATUS_NONE;
    private boolean needCheckUpdate = false;
    /**
     * Set once a hall update dialog has been started; after that checkTcyAndGameUpdate does
     * nothing, so the game check is not reached again.
     */
    private boolean isUpdatingTcy = false;
    public Dialog gameUpdateDialog;
    private HallBroadcastManager.UpdateTcyAppCancleBroadCastReceiver updateTcyAppCancleBroadCastReceiver;
    /*应用更新相关begin*/
    public boolean gameNeedUpdate = false;
    public boolean engineNeedUpdate = false;
    /*应用更新相关end*/
    private boolean isNewDownload = false;
    /*进度条相关begin*/
    public double downloadSizeGame = 0;
    /**
     * Each checked flag is set only once; when the second of the two becomes true, that method
     * calls setLoadingProgress, so the bar is set up after both sizes are known.
     */
    private boolean gamesizeChecked = false;
    public double downloadSizeEngine = 0;
    private boolean enginesizeChecked = false;
    /*进度条相关end*/
    private boolean isNeedNoticeGamedownload = false;//是否是王朝通知的开启游戏
    private boolean enterFromQq = false; //是否是被qq分享邀请进入
    private boolean enterFromWechat = false;//是否是被微信分享邀请进入
    /**
     * Set by downLoadOrStartGame; until then init, getAdvertisePic and userReadyToLeave return
     * without touching the activity.
     */
    public boolean isIntentInit = false;//是否已经初始化Intent

    /**
     * Without an activity, only code that null-checks baseGameLoadingActivity can run, such as the
     * callbacks and openGameCreateRoom; initParams and init dereference it.
     */
    public DownLoadOrStartGamePresenter() {
        registerBroadcastReceiver();
    }

    /**
     * Both receivers are registered here, so each instance must later call
     * unregiterBroadcastReceiver.
     */
    public DownLoadOrStartGamePresenter(BaseGameLoadingActivity baseGameLoadingActivity) {
        this.baseGameLoadingActivity = baseGameLoadingActivity;
        registerBroadcastReceiver();
    }

    /**
     * 下载或者开始游戏
     */
    public void downLoadOrStartGame(Intent intent) {
        // The share bean is read before initParams because dealEvent there uses it. Other
        // downloads are paused and snapshotted first so they can be resumed later. The engine size
        // is taken before the game size, so the game's size check is the one that starts the
        // progress bar.
        isIntentInit = true;
        this.intent = intent;
        initShareBean();
        stopAllDownload();
        EngineUtils.startOrResumeDownloadIfNeed();
        DownloadTask engineTask = GameDownloadManager.getInstance().getDownloadTask(EngineUtils.ENGINE_PACKAGE_NAME);
        initEngineNeedDownloadSize(engineTask);
        initParams();
    }

    /**
     * Answers a download request from another game: a null bean gives GET_GAMEINFO_ERROR, an off
     * bean GAME_DOWNLOAD_ERROR, and an installed, current game GAME_CAN_START. Only a game that
     * needs installing or updating is tracked and downloaded.
     */
    public void downLoadGame(AppBean appBean, String gameId, String gameCode, boolean ignore4G) {
        if (appBean == null) {
            noticeGame(GET_GAMEINFO_ERROR, gameId, gameCode, "游戏库中没有该游戏");
            return;
        }
        this.appBean = appBean;
        if (appBean.isOff) {
            noticeGame(GAME_DOWNLOAD_ERROR, gameId, gameCode, "游戏已停止维护");
            return;
        }
        if (!isGameNeedUpdate()) {
            noticeGame(GAME_CAN_START, gameId, gameCode, "");
            return;
        }

        // From here on every download callback, including those for the loading screen's own game,
        // takes the broadcast branch until unregister clears the flag.
        isNeedNoticeGamedownload = true;

        // Keyed by package name because callbacks look it up by task id.
        downLoadAppbeanMap.put(appBean.gamePackageName, appBean);
        // With ignore4G false on mobile data, only IS_DOWNLOAD_CURRENT_NOT_WIFI is sent and
        // nothing downloads; calling again with ignore4G true starts or resumes it.
        if (ignore4G) {
            startOrResumeGameDownload();
        } else {
            showDownloadGameDialogWithOutWIFI();
        }
    }


    /**
     * Finds the game by abbreviation; PAUSE_DOWNLOAD_GAME is broadcast even when no cached game
     * matches, in which case nothing is paused.
     */
    public void pauseDownLoadGame(String destId, String destCode) {
        AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(destCode);
        if (appBean != null) {
            GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
            AppBean downLoadAppBean = downLoadAppbeanMap.get(appBean.gamePackageName);
            if (downLoadAppBean != null) {
                // The map entry stays, so isNewDownloading still reports true after a pause.
                isNewDownload = false;
            }

        }
        noticeGame(PAUSE_DOWNLOAD_GAME, destId, destCode, "");

    }

    /**
     * Launches at once with no install or update check; setting watchFlag to
     * LOADING_TYPE_GAME_OPEN_GAME makes getRoomTypeBundleContent write the source and child
     * fields.
     */
    public void startGame(AppBean appBean, String sourceId, String sourceCode, String childId,
                          String childCode, String sourceVer) {
        this.appBean = appBean;
        this.sourceId = sourceId;
        this.sourceName = sourceCode;
        this.childgameid = childId;
        this.childgamecode = childCode;
        this.sourcever = sourceVer;
        this.watchFlag = PlaytogetherManager.LOADING_TYPE_GAME_OPEN_GAME;
        openGameCreateRoom();
    }

    /**
     * Returns the first HomeActivity found in BaseActivity.mActivities, or null when none is open.
     */
    private BaseActivity getHallHomeActivity() {
        BaseActivity activity = null;
        for (Activity ac : BaseActivity.mActivities) {
            if (ac instanceof HomeActivity) {
                activity = (BaseActivity) ac;
                break;
            }
        }
        return activity;
    }

    /**
     * Resumes only snapshot tasks that still exist and are paused, and whose AppBean is cached;
     * tasks finished or removed meanwhile are skipped. Each keeps its own silent flag.
     */
    public void resumePauseDownload() {
        if (!CollectionUtils.isEmpty(downloadTaskList)) {
            for (DownloadTask task : downloadTaskList) {
                DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(task.getId());
                // status 4: paused
                if (downloadTask != null && downloadTask.getStatus() == 4) {
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
                    if (appBean != null) {
                        GameDownloadManager.getInstance().resumeDownload(task.getId(), appBean, task.getIsSilent());
                    }
                }
            }
        }

    }

    private void stopAllDownload() {
        // Taken before pauseAll so the list holds the tasks that were running, not the paused
        // ones.
        downloadTaskList = GameDownloadManager.getInstance().getRunningTasks(true);
        GameDownloadManager.getInstance().pauseAll(false);
    }


    /**
     * Left null when the intent has no "deliverShareBean"; getBundleExtra then returns an empty
     * string and getRoomTypeBundleContent uses its fallback values.
     */
    private void initShareBean() {
        if (intent != null)
            deliverShareBean = (DeliverShareBean) intent.getSerializableExtra("deliverShareBean");
    }

    /**
     * Record mode takes appBean straight from the intent; room mode derives it from "allroominfo"
     * and also reads the launch ids. A null appBean in either mode ends in the error dialog.
     */
    private void initParams() {
        if (intent != null) {
            isRecord = intent.getBooleanExtra("isRecord", false);
            if (isRecord) {
                recordUrl = intent.getStringExtra("recordUrl");
                appBean = (AppBean) intent.getSerializableExtra("appBean");
                byInputRecordCode = intent.getBooleanExtra("isFromCode", false);
            } else {
                mAllRoomInfo = (AllRoomInfo) intent.getSerializableExtra("allroominfo");
                appBean = AppBean.getAppBean(mAllRoomInfo);
                createRoomType = intent.getIntExtra("roomType", -1);
                watchFlag = intent.getIntExtra("watch_flag", -1);
                sourceId = intent.getStringExtra("sourceid");
                sourceName = intent.getStringExtra("sourcename");
                sourcever = intent.getStringExtra("sourcever");
                childgamecode = intent.getStringExtra("childgamecode");
                childgameid = intent.getStringExtra("childgameid");
                dealEvent(deliverShareBean);
            }
            if (appBean != null) {
                // Seeds the estimate first; a task with a matching version overwrites it at once.
                calGameSize(appBean.gameSize);
                DownloadTask gameTask = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                if (gameTask == null) {
                    // No task yet means the whole game must be fetched, so
                    // initGameNeedDownloadSize will later use the task total instead of total
                    // minus finished.
                    isNewDownload = true;
                } else {
                    initGameNeedDownloadSize(gameTask, "initParams");
                }
            }
            if (appBean == null) {
                baseGameLoadingActivity.showErrorDialog(START_GAME_FAIL);
                return;
            }
        }
    }

    /**
     * Runs once per presenter, and only for a task whose version equals appBean.gameVersion, since
     * a task of another version says nothing about this one. Example: a total of 50 MB with 20 MB
     * finished gives 30 MB to go, or 50 MB when isNewDownload is set.
     */
    private void initGameNeedDownloadSize(DownloadTask gameTask, String from) {
        if (gameTask == null || appBean == null) {
            return;
        }
        if (gameTask.getVersionName() != null && gameTask.getVersionName().equals(appBean.gameVersion) && !gamesizeChecked) {
            long gamesize = gameTask.getDownloadTotalSize();
            // Totals above 2^62−1 are ignored without setting gamesizeChecked, so a later callback
            // can try again.
            if (gamesize > 4611686018427387903L) {
                return;
            }
            if (isNewDownload) {
                downloadSizeGame = gamesize;
            } else {
                downloadSizeGame = (gamesize - gameTask.getDownloadFinishedSize());
            }
            // Only the second of the game and engine checks starts the bar, so it never starts
            // with one size missing.
            if (enginesizeChecked) {
                baseGameLoadingActivity.setLoadingProgress();
            }
            gamesizeChecked = true;
        } else {
            return;
        }
    }


    /**
     * Drops the last character and reads the rest as mebibytes: "12.5" plus one trailing character
     * gives 12.5 × 1024 × 1024 = 13107200 bytes. Strings shorter than two characters are ignored,
     * and unparsable ones leave the previous value.
     */
    private void calGameSize(String gameSize) {
        if (gameSize == null) return;
        if (gameSize.length() < 2) return;

        String size = gameSize.substring(0, gameSize.length() - 1);
        try {
            downloadSizeGame = Double.valueOf(size) * 1024 * 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the QQ or WeChat flag from getSt() (1 or 0) and logs the room event; dealEvent(int,
     * boolean) later uses the flags for the game-start event.
     */
    private void dealEvent(DeliverShareBean deliverShareBean) {
        if (deliverShareBean != null) {
            if (deliverShareBean.getSt() == 0) {
                enterFromWechat = true;
                EventUtil.onEvent("playtogether.invited.wechat.room.succeed");
            } else if (deliverShareBean.getSt() == 1) {
                enterFromQq = true;
                EventUtil.onEvent("playtogether.invited.qq.room.succeed");
            }
        }
    }

    /**
     * Logs only when GameUtils.openGame returned 1. The code-replay event needs both isRecord and
     * byInputRecordCode.
     */
    private void dealEvent(int res, boolean isRecord) {
        if (res == 1) {
            if (enterFromQq) {
                EventUtil.onEvent("playtogether.invited.qq.game.succeed");
            }
            if (enterFromWechat) {
                EventUtil.onEvent("playtogether.invited.wechat.game.succeed");
            }
            if (isRecord) {
                if (byInputRecordCode) {
                    EventUtil.onEvent("playtogether.myrecord.codereplay.succeed");
                }
            }
        }
    }


    /**
     * Unlike the game, the engine always uses total minus finished, since no fresh-download flag
     * exists for it; like the game, it runs once and ignores totals above 2^62−1.
     */
    private void initEngineNeedDownloadSize(DownloadTask engineTask) {
        if (engineTask == null) {
            return;
        }
        if (!enginesizeChecked) {
            long enginesize = engineTask.getDownloadTotalSize();
            if (enginesize > 4611686018427387903L) {
                return;
            }
            downloadSizeEngine = enginesize - engineTask.getDownloadFinishedSize();
            if (gamesizeChecked) {
                baseGameLoadingActivity.setLoadingProgress();
            }
            enginesizeChecked = true;
        } else {
            return;
        }
    }

    /*
    * 打开录像
    * */
    private void openRecord() {
        // Shows the bar at 99 first. When the hall app needs updating for this game, only the
        // update dialog appears and no replay starts.
        baseGameLoadingActivity.setLoadingProgress(PROGRESS_MAX_WHILE_DOWNLOAD);
        if (GameUtils.isTcyAppNeedUpdate(CtGlobalDataCenter.applicationContext, appBean)) {
            TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog(baseGameLoadingActivity, false);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putInt("subtype", 5);
            bundle.putInt("source", 1);
            bundle.putInt("destination", 2);
            // An empty content means getRecordBundleContent already showed the failure dialog, so
            // nothing launches and the activity is not finished.
            String content = getRecordBundleContent();
            if (!TextUtils.isEmpty(content)) {
                bundle.putString("content", content);
                bundle.putString("extra", getBundleExtra());
                bundle.putBoolean("vertical", GameUtils.getGameLoadingOritation(CtGlobalDataCenter.applicationContext));
                int res = GameUtils.openGame(CtGlobalDataCenter.applicationContext, appBean, UserDataCenter.getInstance().getUserID() + "", ProfileManager.getInstance().getUserProfile().getUsername(), null, bundle, true);
                dealEvent(res, true);
                baseGameLoadingActivity.postFinish();
            }
        }
    }

    /**
     * Builds {"code","destcode","destid","ext"}; destid is only added with a non-empty destCode.
     * Example: code 5, id "12", code "abc", ext "{\"total\":100,\"current\":40}" gives all four
     * keys with ext as a nested JSON string.
     */
    private void noticeGame(int code, String destId, String destCode, String ext) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            if (!TextUtils.isEmpty(destCode)) {
                jsonObject.put("destcode", destCode);
                jsonObject.put("destid", destId);
            }
            jsonObject.put("ext", ext);
            HallBroadcastManager.getInstance().sendNoticeGameBroadcast(DWC_NITICE, "", jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends only code and an empty ext, because the empty destCode leaves out destcode and destid.
     */
    public void noticeGameWifiChange4G() {
        noticeGame(WIFI_CHANGE_4G, "", "", "");
    }

    /**
     * True while any requested game has neither finished nor been cleared by unregister; paused or
     * failed games still count.
     */
    public boolean isNewDownloading() {
        return downLoadAppbeanMap.size() != 0;
    }

    /**
     * The game-download receiver serves both paths. The hall-update-cancel receiver closes the
     * loading screen when the user cancels a hall update.
     */
    private void registerBroadcastReceiver() {
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            @Override
            public void onIngoreUpdate(AppBean appBean) {

            }

            @Override
            public void onNewDownload(DownloadTask task) {
                // In notice mode size tracking is skipped, so the loading bar is not fed by
                // broadcasts meant for another game.
                if (!isNeedNoticeGamedownload) {
                    initDownloadSize(task, "onNewDownload");
                }
            }

            @Override
            public void onDownloadUpdated(DownloadTask task) {
                // Only games in downLoadAppbeanMap are reported; engine and other tasks are
                // dropped, and the screen branch below is not reached in this mode.
                if (isNeedNoticeGamedownload) {
                    AppBean appBean = downLoadAppbeanMap.get(task.getId());
                    if (appBean != null) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("total", task.getDownloadTotalSize());
                            jsonObject.put("current", task.getDownloadFinishedSize());
                            noticeGame(GAME_DOWNLOAD_PROGRESS, appBean.appId, appBean.gameAbbreviation, jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else if (baseGameLoadingActivity != null && appBean != null && appBean.gamePackageName != null && task != null) {
                    // Refreshes the remaining size first, then routes the task to the record or
                    // game progress views.
                    initDownloadSize(task, "onDownloadUpdated");
                    if (isRecord) {
                        onRecordDownloadUpdate(task);
                    } else {
                        onGameDownLoadUpdate(task);
                    }
                }
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                // In notice mode the entry is removed before the success broadcast so
                // isNewDownloading drops it.
                AppBean appBean = downLoadAppbeanMap.get(task.getId());
                if (isNeedNoticeGamedownload && appBean != null) {
                    downLoadAppbeanMap.remove(appBean.gamePackageName);
                    noticeGame(GAME_DOWNLOAD_SUCCESS, appBean.appId, appBean.gameAbbreviation, "");

                } else if (DownLoadOrStartGamePresenter.this.appBean != null && DownLoadOrStartGamePresenter.this.appBean.gamePackageName != null) {
                    // When the finished task is the hall app itself, all downloads are paused and
                    // every activity and the application are exited.
                    if (isTcyappTask(task)) {
                        GameDownloadManager.getInstance().pauseAll();
                        BaseActivity.exitAllActivity();
                        HallApplicationLike.exit();
                    } else {
                        if (isRecord) {
                            onRecordDownloadSuccess(task);
                        } else {
                            onGameDownloadSuccessed(task);
                        }
                    }

                }
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                // Only the total size is known at start, so ext carries just "total".
                AppBean appBean = downLoadAppbeanMap.get(task.getId());
                if (isNeedNoticeGamedownload && appBean != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("total", task.getDownloadTotalSize());
                        noticeGame(GAME_DOWNLOAD_START, appBean.appId, appBean.gameAbbreviation, jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (DownLoadOrStartGamePresenter.this.appBean != null && DownLoadOrStartGamePresenter.this.appBean.gamePackageName != null && task != null) {
                    // Gives an early chance to fill in the sizes before the first progress update.
                    initDownloadSize(task, "onDownloadStart");
                }
            }

            @Override
            public void onDownloadResumed(DownloadTask task) {
                // A resumed task may now report a usable total, so sizes are refreshed here too.
                if (!isNeedNoticeGamedownload) {
                    initDownloadSize(task, "onDownloadResumed");
                }
            }

            @Override
            public void onDownloadRetry(DownloadTask task) {

            }

            @Override
            public void onDownloadPaused(DownloadTask task) {

            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
                // Failures are broadcast only for tracked games in notice mode; the entry stays,
                // so isNewDownloading remains true.
                AppBean appBean = downLoadAppbeanMap.get(task.getId());
                if (appBean != null && appBean.gamePackageName != null) {
                    if (isNeedNoticeGamedownload) {
                        noticeGame(GAME_DOWNLOAD_ERROR, appBean.appId, appBean.gameAbbreviation, "");
                    }
                }
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
            }

            @Override
            public void onApkUnInstall(String packageName) {

            }

            @Override
            public void onApkInstall(String packagename) {

            }
        });
        //添加广播接收者
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(null, mDownloadReceiver);

        // Without an activity the cancel is ignored.
        updateTcyAppCancleBroadCastReceiver = new HallBroadcastManager.UpdateTcyAppCancleBroadCastReceiver(new HallBroadcastManager.UpdateTcyAppCancleListener() {
            @Override
            public void onCancle() {
                if (baseGameLoadingActivity != null) {
                    baseGameLoadingActivity.finish();
                }
            }
        });
        updateTcyAppCancleBroadCastReceiver.toString();
        // Registered through HallBroadcastManager but unregistered through BroadcastManager in
        // unregiterBroadcastReceiver.
        HallBroadcastManager.getInstance().registerUpdateTcyAppCancleBroadCastReceiver(updateTcyAppCancleBroadCastReceiver);
    }

    /**
     * Routes by task id to the engine or the current game; any other task is ignored. from is only
     * passed along.
     */
    private void initDownloadSize(DownloadTask task, String from) {
        if (task.getId().equals(EngineUtils.ENGINE_PACKAGE_NAME)) {
            initEngineNeedDownloadSize(task);
        } else if (appBean != null && task.getId().equals(appBean.gamePackageName)) {
            initGameNeedDownloadSize(task, "initDownloadSize" + from);
        }
    }

    /**
     * 应用更新相关start
     */
    private void checkTcyAndGameUpdate(boolean needDownloadDialog) {
        // Works only in room mode with room info. A change-room dialog defers the check, and an
        // update already under way stops it. Otherwise a valid hall update from UpHall opens the
        // update dialog, and any other case moves on to the game check.
        if (mAllRoomInfo != null) {
            if (dialogStatus == DIALOG_STATUS_CHANGE_ROOM) {
                needCheckUpdate = true;
            } else {
                needCheckUpdate = false;
                if (!isUpdatingTcy) {
                    // UpHall.getInfo() is parsed as JSON; a parse failure leaves response null and
                    // falls through to the game check.
                    UpHall mUpHall = mAllRoomInfo.getUpHall();
                    if (mUpHall != null && mUpHall.isNeedUpdate()) {
                        TcyUpdateUtil.CheckResponse response = null;
                        try {
                            response = TcyUpdateUtil.parseCheckResponse(new JSONObject(mUpHall.getInfo()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (response != null && response.isVaild()) {
                            if (response.state == Constants.UPDATE_STRONG || response.state == Constants.UPDATE_NOT_STRONG) {
                                // Outside replay, any offered hall update is made strong before
                                // the dialog opens.
                                if (!isRecord) {
                                    response.state = Constants.UPDATE_STRONG;
                                }
                                TcyUpdateUtil.CheckParams checkParams = new TcyUpdateUtil.CheckParams();
                                checkParams.showManagerAct = false;
                                checkParams.judgeIgnoreVersion = false;
                                checkParams.needDialog = true;
                                checkParams.needToast = false;
                                TcyUpdateUtil.dealUpdateTcyApp(baseGameLoadingActivity, checkParams, null, response, true);
                                isUpdatingTcy = true;
                            } else {
                                checkGameDownloadOrUpdate(needDownloadDialog);
                            }
                        } else {
                            checkGameDownloadOrUpdate(needDownloadDialog);
                        }
                    } else {
                        checkGameDownloadOrUpdate(needDownloadDialog);
                    }
                }

            }
        }
    }

    /**
     * A missing bean counts as needing work. For open-room games an available update counts only
     * when isGameUpdateOverLook also agrees; for others any update counts, and a game that isn't
     * installed always needs work.
     */
    private boolean isGameNeedUpdate() {
        boolean gameNeedUpdate = false;
        if (appBean == null) {
            gameNeedUpdate = true;
        } else if (appBean.supportGameMode(GameMode.MODE_OPEN_ROOM)) {
            if (!GameUtils.isPluginGameInstalled(appBean.gamePackageName)
                    || (GameUtils.isGameNeedUpdate(appBean)
                    && GameUtils.isGameUpdateOverLook(appBean))) {
                gameNeedUpdate = true;
            } else {
                gameNeedUpdate = false;
            }
        } else {
            if (!GameUtils.isPluginGameInstalled(appBean.gamePackageName)
                    || GameUtils.isGameNeedUpdate(appBean)) {
                gameNeedUpdate = true;
            } else {
                gameNeedUpdate = false;
            }
        }
        return gameNeedUpdate;
    }

    private void checkGameDownloadOrUpdate(boolean needDownloadDialog) {
        // Room mode re-reads appBean from mAllRoomInfo each time instead of using the one from
        // initParams.
        if (!isRecord) {
            appBean = AppBean.getAppBean(mAllRoomInfo);
        }
        if (appBean == null) {
            baseGameLoadingActivity.showErrorDialog(START_GAME_FAIL);
            return;
        }
        String gameVersion = GameUtils.getGameVersionName(appBean);
        gameNeedUpdate = false;
        if (isRecord) {
            gameNeedUpdate = GameUtils.isPluginGameInstalled(appBean.gamePackageName) ? false : true;
        } else {
            // Without a minimum-version entry the method returns silently and nothing is shown.
            if (mAllRoomInfo == null || mAllRoomInfo.getUpApp() == null) {
                return;
            }
            // Reads as (not installed || isNewVersion(installed, minimum)) ? true : false; the
            // version check uses the name from getGameVersionName.
            gameNeedUpdate = !GameUtils.isPluginGameInstalled(appBean.gamePackageName)
                    || VersionUtils.isNewVersion(gameVersion, mAllRoomInfo.getUpApp().getMinVersion()) ? true : false;
        }
        if (gameNeedUpdate) {
            DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
            // A download already in progress is left alone; its success callback continues the
            // launch.
            if (downloadTask == null || !downloadTask.isDownloadingStatus()) {
                showDownloadGameDialogIfNeed(needDownloadDialog);
            }
        } else {
            // With the game installed but the engine files missing, nothing happens here; the
            // engine's success callback launches instead.
            if (isGameAndEngineOk()) {
                if (isRecord) {
                    openRecord();
                } else {
                    preOpenGame(false, "checkGameDownloadOrUpdate_937");
                }
            }
        }
    }

    /**
     * On non-Wi-Fi, and only while the manager still wants the mobile-data prompt, any earlier
     * game dialog is dismissed before the prompt opens; otherwise the download starts directly.
     */
    private void showDownloadGameDialogIfNeed(boolean needDownloadDialog) {
        // network type 3: wifi
        if (NetUtils.getNetWorkType() != 3 && GameDownloadManager.getInstance().isNeedMobileNetworkDialog()) {
            if (dialogStatus == DIALOG_STATUS_GAME_UPDATE && gameUpdateDialog != null) {
                gameUpdateDialog.dismiss();
                gameUpdateDialog = null;
            }
            showDownloadGameDialog(baseGameLoadingActivity, needDownloadDialog);
        } else {
            startOrResumeGameDownload();
        }
    }

    private void showDownloadGameDialogWithOutWIFI() {
        // Unlike showDownloadGameDialogIfNeed, this ignores isNeedMobileNetworkDialog and asks the
        // requesting game instead of showing a dialog.
        if (NetUtils.getNetWorkType() != 3) {
            noticeGame(IS_DOWNLOAD_CURRENT_NOT_WIFI, "", "", "");
        } else {
            startOrResumeGameDownload();
        }
    }


    /**
     * 应用更新相关END
     */
    public void unregiterBroadcastReceiver() {
        // Leaves notice mode and clears the map first, so any callback still in flight takes
        // neither tracked branch.
        isNeedNoticeGamedownload = false;
        if (downLoadAppbeanMap != null) {
            downLoadAppbeanMap.clear();
        }
        BroadcastManager.getInstance().unRegisterReceiver(mDownloadReceiver);
        BroadcastManager.getInstance().unRegisterReceiver(updateTcyAppCancleBroadCastReceiver);
    }


    public void userReadyToLeave() {
        // Dereferences the activity, so this needs the activity constructor.
        if (isIntentInit) {
            baseGameLoadingActivity.showQuitDialog(appBean).show();
        }
    }

    /**
     * The dialog is built on the parameter, which hides the field; the field is still used for the
     * quit dialog and for finishing. With needDownloadDialog true there is no cancel button and
     * setCancelable(false) applies, so the only way out is to continue.
     */
    private void showDownloadGameDialog(final BaseActivity baseGameLoadingActivity, boolean needDownloadDialog) {
        if (this.baseGameLoadingActivity != null) {
            this.baseGameLoadingActivity.dismissQuitDialog();
        }
        HallAlertDialog.Builder builder = new HallAlertDialog.Builder(baseGameLoadingActivity).setTitle(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_title_tips_download)).setDialogAutoDismiss(false).setDescription("您当前在非wifi环境下，本次加载游戏将会消耗少量流量，是否继续？")
                .setPositiveButton(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Turns the mobile-data prompt off in the shared download manager, so
                        // later downloads skip it too.
                        GameDownloadManager.getInstance().setNeedMobileNetworkDialog(false);
                        startOrResumeGameDownload();
                        dialogStatus = DIALOG_STATUS_NONE;
                        dialog.dismiss();
                        gameUpdateDialog = null;
                    }
                });
        builder.setCancelable(false);
        // Cancel closes the dialog and finishes the loading activity; nothing downloads.
        if (!needDownloadDialog) {
            builder.setNegativeButton(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dialogStatus = DIALOG_STATUS_NONE;
                    gameUpdateDialog = null;
                    if (DownLoadOrStartGamePresenter.this.baseGameLoadingActivity != null) {
                        DownLoadOrStartGamePresenter.this.baseGameLoadingActivity.finish();
                    }

                }
            });
        }
        // Status is set before show so a later call can find and dismiss this dialog.
        dialogStatus = DIALOG_STATUS_GAME_UPDATE;
        gameUpdateDialog = builder.create();
        gameUpdateDialog.show();
    }

    /**
     * 下载或者继续下载游戏
     */
    private void startOrResumeGameDownload() {
        // Does nothing while a task is downloading. A version mismatch restarts the download,
        // status 4 resumes it, and status 16 for an APK whose saved file exists installs that
        // file; any other state starts over.
        if (appBean == null) {
            return;
        }
        DownloadTask gameTask = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
        if (gameTask == null) {
            GameDownloadManager.getInstance().startDownload(appBean.gamePackageName, appBean);
        } else if (!gameTask.isDownloadingStatus()) {
            if (!TextUtils.equals(gameTask.getVersionName(), appBean.gameVersion)) {
                GameDownloadManager.getInstance().startDownload(appBean.gamePackageName, appBean);
            } else if (gameTask.getStatus() == 4) {
                GameDownloadManager.getInstance().resumeDownload(appBean.gamePackageName, appBean);
            } else if (gameTask.getStatus() == 16
                    && appBean.appType == AppBean.APP_TYPE_APK
                    && gameTask.getDownloadSavePath() != null
                    && new File(gameTask.getDownloadSavePath()).exists()) {
                ApiManager.getHallApi().installApk(gameTask.getDownloadSavePath(), appBean.gamePackageName);
            } else {
                GameDownloadManager.getInstance().startDownload(appBean.gamePackageName, appBean);
            }
        }
    }


    /**
     * Only full-and-not-started rejects the room; every other case, started rooms included, adopts
     * the fresh room info and enters. A null room does nothing.
     */
    private void checkRoomInfoDefault(AllRoomInfo allRoomInfo) {
        if (allRoomInfo != null) {
            RoomInfo roomInfo = allRoomInfo.getRoomInfo();
            if (roomInfo != null) {
                if (roomInfo.getCurrNum() >= roomInfo.getMaxNum() && roomInfo.getStatus() == PlaytogetherManager.STATUS_ROOM_NOT_START) {
                    baseGameLoadingActivity.showRoomErrorDialog("房间" + roomInfo.getRoomNo() + ROOM_FULL_STR);
                } else {
                    mAllRoomInfo = allRoomInfo;
                    openGameEnterRoom();
                }
            }
        }
    }

    /**
     * getGameBundleContent reads mAllRoomInfo's room, so callers must have set it with a RoomInfo.
     */
    private void openGameEnterRoom() {
        baseGameLoadingActivity.setLoadingProgress(PROGRESS_MAX_WHILE_DOWNLOAD);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putInt("subtype", 4);
        bundle.putInt("source", 1);
        bundle.putString("extra", getBundleExtra());
        bundle.putInt("destination", 2);
        bundle.putString("content", getGameBundleContent());
        bundle.putBoolean("vertical", GameUtils.getGameLoadingOritation(CtGlobalDataCenter.applicationContext));
        int res = GameUtils.openGame(CtGlobalDataCenter.applicationContext, appBean, UserDataCenter.getInstance().getUserID() + "", ProfileManager.getInstance().getUserProfile().getUsername(), null, bundle, true);
        dealEvent(res, false);
        baseGameLoadingActivity.postFinish();
    }

    /**
     * 获取广告图片
     */
    public void getAdvertisePic() {
        // The advertisement is looked up with the current time in milliseconds; when there is
        // none, no image is shown.
        if (isIntentInit) {
            long khallActivceAdvertisement = System.currentTimeMillis();
            Advertisement advertisement = ApiManager.getHallHomeApi().getGameloadingAdvertisement(khallActivceAdvertisement);
            if (advertisement != null) {
                baseGameLoadingActivity.showAdvertisePic(advertisement.imgUrl);
            }
        }

    }

    /**
     * Needs a non-null appBean; both the game plugin and the engine files must be present.
     */
    private boolean isGameAndEngineOk() {
        return GameUtils.isPluginGameInstalled(appBean.gamePackageName) && EngineUtils.hasEngineSoFile();

    }

    /**
     * Sets the progress views before and after the mode branch so they reflect any download
     * started here. A replay whose file is already downloaded opens at once and returns before the
     * second call.
     */
    public void init() {
        if (isIntentInit && appBean != null) {
            baseGameLoadingActivity.initUI(appBean, true);
            baseGameLoadingActivity.setProgress(false, isRecord, GameRecordManager.getInstance().getRecordDownloadTask(recordUrl), gameNeedUpdate, appBean);
            if (isRecord) {
                if (GameRecordManager.getInstance().isRecordDownload(recordUrl)) {
                    if (isGameAndEngineOk()) {
                        openRecord();
                        return;
                    } else {
                        checkGameDownloadOrUpdate(false);
                    }
                } else {
                    GameRecordManager.getInstance().startOrResumeRecordDownload(recordUrl);
                    baseGameLoadingActivity.showRecordTimeOut();
                }
            } else {
                // A no-argument Handler posts to the calling thread's Looper, so this must run on
                // a Looper thread; the update check runs 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkTcyAndGameUpdate(false);
                    }
                }, 500);

            }
            // Called again after the branch because the steps above may have started downloads.
            baseGameLoadingActivity.setProgress(true, isRecord, GameRecordManager.getInstance().getRecordDownloadTask(recordUrl), gameNeedUpdate, appBean);
        }

    }

    /**
     * Ignores tasks that are neither the current game nor the engine.
     */
    private void onGameDownLoadUpdate(DownloadTask task) {
        if (task != null && appBean != null) {
            if (baseGameLoadingActivity != null && task.getId().equals(appBean.gamePackageName)) {
                baseGameLoadingActivity.updateGameProgress(task);
            } else if (baseGameLoadingActivity != null && task.getId().equals(EngineUtils.ENGINE_PACKAGE_NAME)) {
                baseGameLoadingActivity.updateEngineProgress(task);
            }
        }

    }


    /**
     * The record task is checked first, so a record download is never shown as game or engine
     * progress.
     */
    protected void onRecordDownloadUpdate(DownloadTask task) {
        if (task != null && baseGameLoadingActivity != null) {
            if (GameRecordManager.getInstance().isTheRecordDownloadTask(recordUrl, task)) {
                baseGameLoadingActivity.updateRecordProgress(task);
            } else if (task.getId().equals(EngineUtils.ENGINE_PACKAGE_NAME)) {
                baseGameLoadingActivity.updateEngineProgress(task);
            } else if (appBean != null && task.getId().equals(appBean.gamePackageName)) {
                baseGameLoadingActivity.updateGameProgress(task);
            }
        }

    }

    /*
    * 某个任务下载成功
    * */
    private void onGameDownloadSuccessed(DownloadTask task) {
        // Either download finishing can launch once both parts are present. A finished game
        // rechecks the room's status first, while a finished engine enters the room directly.
        if (baseGameLoadingActivity != null) {
            if (task != null && task.getId().equals(EngineUtils.ENGINE_PACKAGE_NAME)) {
                baseGameLoadingActivity.updateEngineProgress(task);
                if (isGameAndEngineOk()) {//判断引擎和游戏的so是否下载完整
                    preOpenGame(false, "onGameDownloadSuccessed_630");
                }
            } else if (task != null && appBean != null && task.getId().equals(appBean.gamePackageName)) {
                baseGameLoadingActivity.updateGameProgress(task);
                if (isGameAndEngineOk()) {
                    preOpenGame(true, "onGameDownloadSuccessed_648");
                }
            }
        }

    }

    /**
     * Without a room it creates one. In record mode with a room it does nothing, since replays
     * open through openRecord. from is not used.
     */
    protected void preOpenGame(boolean needCheckStatus, String from) {
        if (mAllRoomInfo == null || mAllRoomInfo.getRoomInfo() == null) {
            openGameCreateRoom();
        } else {
            if (!isRecord) {
                if (needCheckStatus) {
                    checkRoomStatus(watchFlag);
                } else {
                    openGameEnterRoom();
                }
            }
        }

    }

    /**
     * Subtype is 7 for an H5 launch, 4 when there is neither child code nor source name, and 6
     * otherwise. Destination is 4 with a child code, 1 with a source name, and 3 otherwise.
     */
    private void openGameCreateRoom() {
        if (baseGameLoadingActivity != null) {
            baseGameLoadingActivity.setLoadingProgress(PROGRESS_MAX_WHILE_DOWNLOAD);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        // The H5 flag is read twice before being reset below, so both the subtype and the extra
        // see it.
        if (PlaytogetherManager.getInstance().startGameFromH5) {
            bundle.putInt("subtype", 7);
        } else if (TextUtils.isEmpty(childgamecode) && TextUtils.isEmpty(sourceName)) {
            bundle.putInt("subtype", 4);
        } else {
            bundle.putInt("subtype", 6);
        }
        bundle.putInt("source", 1);
        if (PlaytogetherManager.getInstance().startGameFromH5) {
            bundle.putString("extra", PlaytogetherManager.getInstance().extJson);
        } else {
            bundle.putString("extra", getBundleExtra());
        }
        // Reset after use so the H5 state applies to one launch only.
        PlaytogetherManager.getInstance().startGameFromH5 = false;
        PlaytogetherManager.getInstance().extJson = "";
        if (!TextUtils.isEmpty(childgamecode)) {
            bundle.putInt("destination", 4);
        } else if (!TextUtils.isEmpty(sourceName)) {
            bundle.putInt("destination", 1);
        } else {
            bundle.putInt("destination", 3);
        }
        bundle.putString("content", getRoomTypeBundleContent());
        bundle.putBoolean("vertical", GameUtils.getGameLoadingOritation(CtGlobalDataCenter.applicationContext));
        // Launches from the activity when one exists, else from the application context.
        if (baseGameLoadingActivity != null) {
            int res = GameUtils.openGame(baseGameLoadingActivity, appBean, UserDataCenter.getInstance().getUserID() + "", ProfileManager.getInstance().getUserProfile().getUsername(), null, bundle, true);
            dealEvent(res, false);
        } else {
            int res = GameUtils.openGame(CtGlobalDataCenter.applicationContext, appBean, UserDataCenter.getInstance().getUserID() + "", ProfileManager.getInstance().getUserProfile().getUsername(), null, bundle, true);
            dealEvent(res, false);
        }
        if (baseGameLoadingActivity != null) {
            baseGameLoadingActivity.postFinish();
        }

    }

    /**
     * Asks the server for the room by number. A false result shows the error text, a missing room
     * shows the closed message, and a found room goes to dealRoomInfo with the same watchFlag.
     */
    protected void checkRoomStatus(final int watchFlag) {
        if (mAllRoomInfo != null && mAllRoomInfo.getRoomInfo() != null) {
            HallRequestManager.getInstance().getRoomInfoByNoForEnter(new HallApi.GetRoomByNoForEnterInfoListener() {
                @Override
                public void onResult(boolean result, String error, AllRoomInfo allRoomInfo, int status) {
                    if (result) {
                        if (allRoomInfo == null || allRoomInfo.getRoomInfo() == null) {
                            if (baseGameLoadingActivity != null) {
                                baseGameLoadingActivity.showRoomErrorDialog("房间" + mAllRoomInfo.getRoomInfo().getRoomNo() + ROOM_CANCLE_STR);
                            }
                        } else {
                            dealRoomInfo(allRoomInfo, watchFlag);
                        }
                    } else {
                        ToastUtils.showToastNoRepeat(error);
                    }
                }

                @Override
                public void onError(String msg) {
                    // Retries on error up to three times in total, then toasts and finishes the
                    // activity.
                    if (checkRoomTimes < 3) {
                        checkRoomTimes++;
                        checkRoomStatus(watchFlag);
                    } else {
                        ToastUtils.showToast("检测房间状态失败", Toast.LENGTH_SHORT);
                        if (baseGameLoadingActivity != null) {
                            baseGameLoadingActivity.finish();
                        }
                    }

                }
            }, baseGameLoadingActivity.getRequestTag(), mAllRoomInfo.getRoomInfo().getRoomNo() + "");
        }
    }

    /**
     * 根据进入方式进行不同跳转
     *
     * @param watchFlag
     */
    private void dealRoomInfo(AllRoomInfo allR, int watchFlag) {
        // Watch flags: 3 is default entry, 1 is watch, 2 is play, 5 a game started from another
        // game (DWC), which enters its room as it does when the game is already installed.
        if (watchFlag == PlaytogetherManager.LOADING_TYPE_DEFAULT) {
            // Any other flag value ends here with no action and no dialog.
            checkRoomInfoDefault(allR);
        } else if (watchFlag == PlaytogetherManager.LOADING_TYPE_WATCH) {
            checkRoomInfoWatch(allR);
        } else if (watchFlag == PlaytogetherManager.LOADING_TYPE_PLAY) {
            checkRoomInfoPlay(allR);
        } else if (watchFlag == PlaytogetherManager.LOADING_TYPE_GAME_OPEN_GAME) {
            openGameEnterRoom();
        }
    }


    /**
     * 默认观战模式
     *
     * @param allRoomInfo
     */
    private void checkRoomInfoWatch(AllRoomInfo allRoomInfo) {
        // Enters when there is a free seat before the start, or when the room allows watching;
        // otherwise it shows the watch-limit message.
        if (allRoomInfo != null) {
            RoomInfo roomInfo = allRoomInfo.getRoomInfo();
            if (roomInfo != null) {
                if (roomInfo.getCurrNum() < roomInfo.getMaxNum() && roomInfo.getStatus() == PlaytogetherManager.STATUS_ROOM_NOT_START) {
                    mAllRoomInfo = allRoomInfo;
                    openGameEnterRoom();
                } else if (roomInfo.isSupportWatch() && roomInfo.canWatch()) {
                    mAllRoomInfo = allRoomInfo;
                    openGameEnterRoom();
                } else {
                    baseGameLoadingActivity.showRoomErrorDialog("房间" + mAllRoomInfo.getRoomInfo().getRoomNo() + "观战人数已达上限");
                }

            }
        }

    }

    /**
     * 默认开赛模式
     *
     * @param allRoomInfo
     */
    private void checkRoomInfoPlay(AllRoomInfo allRoomInfo) {
        // A free seat before the start enters. A full room before the start shows the full
        // message. A started room shows the started message, enters to watch, or shows the watch
        // limit. Any other status does nothing.
        if (allRoomInfo != null) {
            RoomInfo roomInfo = allRoomInfo.getRoomInfo();
            if (roomInfo != null) {
                if (roomInfo.getCurrNum() < roomInfo.getMaxNum() && roomInfo.getStatus() == PlaytogetherManager.STATUS_ROOM_NOT_START) {
                    mAllRoomInfo = allRoomInfo;
                    openGameEnterRoom();
                } else if ((roomInfo.getCurrNum() >= roomInfo.getMaxNum()) == true && roomInfo.getStatus() == PlaytogetherManager.STATUS_ROOM_NOT_START) {
                    // The redundant == true just restates the full-room check.
                    baseGameLoadingActivity.showRoomErrorDialog("房间" + roomInfo.getRoomNo() + ROOM_FULL_STR);
                } else if (roomInfo.getStatus() == PlaytogetherManager.STATUS_ROOM_STARTED) {
                    if (!roomInfo.isSupportWatch()) {
                        baseGameLoadingActivity.showRoomErrorDialog("房间" + roomInfo.getRoomNo() + ROOM_STARTED_STR);
                    } else if (roomInfo.canWatch()) {
                        mAllRoomInfo = allRoomInfo;
                        openGameEnterRoom();
                    } else {
                        baseGameLoadingActivity.showRoomErrorDialog("房间" + mAllRoomInfo.getRoomInfo().getRoomNo() + "观战人数已达上限");
                    }
                }

            }
        }

    }

    /**
     * 游戏的bundle参数
     *
     * @return
     */
    protected String getRoomTypeBundleContent() {
        // roomtype is always set. Invite-award launches add t and abbr from the share bean, or
        // fall back to t=3 and the game's abbreviation. Other launches add the source and child
        // fields, and org.json's put drops any key whose value is null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ENGINE_PARAMS_KEY_ROOMTYPE, createRoomType);
            if (watchFlag == PlaytogetherManager.LOADING_TYPE_INVITE_AWARD) {
                if (deliverShareBean != null) {
                    jsonObject.put(ENGINE_PARAMS_KEY_T, deliverShareBean.getT());
                    jsonObject.put(ENGINE_PARAMS_KEY_ABBR, deliverShareBean.getAbbr());
                } else {
                    // The fallback dereferences appBean without a null check.
                    jsonObject.put(ENGINE_PARAMS_KEY_T, 3);
                    jsonObject.put(ENGINE_PARAMS_KEY_ABBR, appBean.gameAbbreviation);
                }


            } else if (watchFlag == PlaytogetherManager.LOADING_TYPE_GAME_OPEN_GAME) {
                jsonObject.put("sourcecode", sourceName);
                jsonObject.put("sourceid", sourceId);
                jsonObject.put("sourcever", sourcever);
                jsonObject.put("childcode", childgamecode);
                jsonObject.put("childid", childgameid);
            } else {
                if (appBean != null) {

                    jsonObject.put("sourcecode", sourceName);
                    jsonObject.put("sourceid", sourceId);
                    jsonObject.put("sourcever", sourcever);
                    jsonObject.put("childcode", childgamecode);
                    jsonObject.put("childid", childgameid);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    private String getBundleExtra() {
        // The share bean's ext string is passed to the game unchanged; without a bean the extra is
        // an empty string.
        if (deliverShareBean != null) {
            return deliverShareBean.getExt();
        } else {
            return "";
        }
    }

    private void onRecordDownloadSuccess(DownloadTask task) {
        // Each of the engine, the record file or the game finishing can open the replay once all
        // parts exist. The first two fall back to the download check when something is still
        // missing; the game branch does not.
        if (GameRecordManager.getInstance().isRecordDownload(recordUrl) && task.getId().equals(EngineUtils.ENGINE_PACKAGE_NAME)) {
            baseGameLoadingActivity.updateEngineProgress(task);
            if (isGameAndEngineOk()) {//判断引擎和游戏的so是否下载完整
                openRecord();
            } else {
                checkGameDownloadOrUpdate(false);
            }
        } else if (GameRecordManager.getInstance().isTheRecordDownloadTask(recordUrl, task)) {
            // The record has arrived, so the pending time-out message is cancelled.
            baseGameLoadingActivity.mRecordTimeOutHandler.removeCallbacksAndMessages(null);
            baseGameLoadingActivity.updateRecordProgress(task);
            if (isGameAndEngineOk()) {//判断引擎和游戏的so是否下载完整
                openRecord();
            } else {
                checkGameDownloadOrUpdate(false);
            }
        } else if (appBean != null && task.getId().equals(appBean.gamePackageName) && GameRecordManager.getInstance().isRecordDownload(recordUrl)) {
            // This branch applies only once the record file itself is downloaded.
            baseGameLoadingActivity.updateGameProgress(task);
            if (isGameAndEngineOk()) {
                openRecord();//判断引擎和游戏的so是否下载完整
            }
        }
    }

    private boolean isTcyappTask(DownloadTask task) {
        // Compares the task id with the hall app's own package name from
        // GameUtils.getPackageName().
        if (task == null || CtGlobalDataCenter.applicationContext == null) {
            return false;
        }
        return GameUtils.getPackageName().equals(task.getId());
    }


    /*
     * 录像的bundle参数
     * */
    private String getRecordBundleContent() {
        // The path comes from the record's download task; with no task it stays empty and the
        // failure dialog is shown.
        String replaylocalpath = "";
        DownloadTask recordTask = GameRecordManager.getInstance().getRecordDownloadTask(recordUrl);
        if (recordTask != null) {
            replaylocalpath = recordTask.getDownloadSavePath();
        }
        String content = "";
        // The JSON is put together by string concatenation, so the path and URL are inserted as
        // they are.
        if (!TextUtils.isEmpty(recordUrl) && !TextUtils.isEmpty(replaylocalpath)) {
            content = "{\"replaylocalpath\":\"" + replaylocalpath + "\",\"replayurl\":" + "\"" + recordUrl + "\"}";
        } else {
            baseGameLoadingActivity.showFailDialog(DOWNLOAD_RECORD_FAIL);
        }

        return content;
    }

    /**
     * 游戏的bundle参数
     *
     * @return
     */
    private String getGameBundleContent() {
        // The engine gets rkey as the room number, abbr, t=1 and the room's own type, not
        // createRoomType.
        JSONObject content = new JSONObject();
        RoomInfo roomInfo = mAllRoomInfo.getRoomInfo();
        try {
            content.put(ENGINE_PARAMS_KEY_RKEY, roomInfo.getRoomNo());
            content.put(ENGINE_PARAMS_KEY_ABBR, appBean.gameAbbreviation);
            content.put(ENGINE_PARAMS_KEY_T, 1);
            content.put(ENGINE_PARAMS_KEY_ROOMTYPE, roomInfo.getRoomType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content.toString();
    }

}
