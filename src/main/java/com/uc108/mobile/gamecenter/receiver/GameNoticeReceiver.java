/*
 * Receives broadcasts from a running game and acts on two independent integer extras. "code" asks
 * the hall to do something for the game: flag a share exit, download or pause another game, or
 * launch another game through a loading screen. "mcruntime_code" reports the game process
 * lifecycle. Both extras are checked on every broadcast, so one intent can trigger one action from
 * each group. The receiver owns one DownLoadOrStartGamePresenter, which it unregisters and drops
 * when the game process is reported destroyed and recreates on the next broadcast; isDownLoading
 * and noticeGameWifiChange4G forward to it and do nothing while it is null.
 */
package com.uc108.mobile.gamecenter.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ct108.download.GameStateBradge;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctstatistics.services.AppTimeService;
import com.uc108.mobile.gamecenter.presenter.DownLoadOrStartGamePresenter;
import com.uc108.mobile.gamecenter.ui.DWCGameLoadingActivity;
import com.uc108.mobile.gamecenter.ui.DWCGameLoadingActivityH;
import com.uc108.mobile.gamecenter.ui.DWCGameLoadingActivityV;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import org.json.JSONObject;

/**
 * <p/>
 * 游戏跟大厅的通信的广播
 * <p/>
 */
public class GameNoticeReceiver extends BroadcastReceiver {

    /**
     * Values for the "code" extra and for the "mcruntime_code" extra form separate sets, which is
     * why 1 and 3 each appear twice; the branch in onReceive decides which extra a constant is
     * compared against.
     */
    private static final int STATUS_CODE_BY_SHARE = 1;
    private static final int STATUS_CODE_GAME_PROGRESS_DESTORYED = 1;
    private static final int STATUS_CODE_GAME_ONRESUME = 2;
    private static final int STATUS_CODE_GAME_ONPAUSE = 3;
    private static final int STATUS_CODE_DOWNLOAD_OTHERGAME = 3;
    public static final int STATUS_CODE_START_OTHERGAME = 5;
    private static final int STATUS_CODE_PAUSE_DOWNLOAD_GAME = 4;

    /**
     * Created eagerly, set to null once the game process ends, and rebuilt at the top of
     * onReceive, so every action branch can call it without its own null check.
     */
    private DownLoadOrStartGamePresenter downLoadOrStartGamePresenter = new DownLoadOrStartGamePresenter();


    @Override
    public void onReceive(Context context, Intent intent) {
        if (downLoadOrStartGamePresenter == null) {
            downLoadOrStartGamePresenter = new DownLoadOrStartGamePresenter();
        }
        // -1 is the default for both codes, so an intent missing either extra matches no branch
        // for that extra.
        int code = intent.getIntExtra("code", -1);
        int mcruntimecode = intent.getIntExtra("mcruntime_code", -1);
        String ext = intent.getStringExtra("extra");
        // childGameId and childGameCode read from the intent are kept only for H5 starts, because
        // the JSON path below overwrites them.
        String childGameId = intent.getStringExtra("childGameId");

        String childGameCode = intent.getStringExtra("childGameCode");
        // 分享
        if (code == STATUS_CODE_BY_SHARE) {
            int userid = UserDataCenter.getInstance().getUserID();
            // The flag key ends with the user id, so for user 42 the key is "KEY_FLAG_EXIT_ROOM42"
            // and other accounts' flags are left untouched.
            HomeConfigManager.getInstance().setBooleanValue("KEY_FLAG_EXIT_ROOM" + userid, true);
        }
        // 下载其他游戏
        else if (code == STATUS_CODE_DOWNLOAD_OTHERGAME) {
            try {
                // A null or malformed ext throws here, so the download is skipped and the catch
                // only logs the error.
                JSONObject jsonObject = new JSONObject(ext);
                String gameCode = jsonObject.optString("destcode");
                String gameId = jsonObject.optString("destid");
                AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(gameCode);
                // A missing isIgnore4G defaults to false, and a missing destcode or destid becomes
                // an empty string through optString.
                boolean isIgnore4G = jsonObject.optBoolean("isIgnore4G", false);
                downLoadOrStartGamePresenter.downLoadGame(appBean, gameId, gameCode, isIgnore4G);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (code == STATUS_CODE_START_OTHERGAME) {
            Log.d("lwj_dwc", "start other game");
            boolean isH5Start = intent.getBooleanExtra("isH5Start", false);
            String sourceAppCode = "";
            String sourceAppId = "";
            String targetAppId = "";
            String targetAppCode = "";
            String sourceAppVer = "";
            try {
                // H5 starts carry no JSON, so fixed target and source values are used instead and
                // sourceAppVer stays empty.
                if (!isH5Start) {
                    JSONObject jsonObject = new JSONObject(ext);
                    sourceAppCode = jsonObject.optString("sourcecode");
                    sourceAppId = jsonObject.optString("sourceid");
                    targetAppCode = jsonObject.optString("destcode");
                    targetAppId = jsonObject.optString("destid");
                    sourceAppVer = jsonObject.optString("sourcever");
                    childGameId = jsonObject.optString("childid");
                    childGameCode = jsonObject.optString("childcode");
                } else {
                    targetAppCode = "jjdw";
                    targetAppId = "774";
                    sourceAppCode = "";
                    sourceAppId = "3001";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppBean app = GameCacheManager.getInstance().getAppCacheByAbbr(targetAppCode);
            // A target absent from the game cache cannot be launched, so the broadcast is dropped
            // without any notice.
            if (app == null) {
                return;
            } else {
                Intent intent1;
                // 开房模式
                if (app.supportGameMode(GameMode.MODE_OPEN_ROOM)) {
                    intent1 = new Intent(CtGlobalDataCenter.applicationContext, DWCGameLoadingActivityV.class);
                    intent1.putExtra("isTogetherGame", true);
                } else {
                    intent1 = new Intent(CtGlobalDataCenter.applicationContext, DWCGameLoadingActivityH.class);
                    intent1.putExtra("isTogetherGame", false);
                }
                intent1.putExtra("targetappcode", targetAppCode);
                intent1.putExtra("targetappid", targetAppId);

                intent1.putExtra("sourceappid", sourceAppId);
                intent1.putExtra("sourceappcode", sourceAppCode);
                intent1.putExtra("sourcever", sourceAppVer);
                intent1.putExtra("childgamecode", childGameCode);
                intent1.putExtra("childgameid", childGameId);
                intent1.putExtra("ish5start", isH5Start);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CtGlobalDataCenter.applicationContext.startActivity(intent1);
            }
        } else if (code == STATUS_CODE_PAUSE_DOWNLOAD_GAME) {
            try {
                JSONObject jsonObject = new JSONObject(ext);
                String pauseGameCode = jsonObject.optString("destcode");
                String pauseGameId = jsonObject.optString("destid");
                downLoadOrStartGamePresenter.pauseDownLoadGame(pauseGameId, pauseGameCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Clears the global in-game state so the hall no longer treats any game as running, and
        // releases the presenter's broadcast receiver before dropping the presenter.
        if (mcruntimecode == STATUS_CODE_GAME_PROGRESS_DESTORYED) {
            GameStateBradge.isIngame = false;
            GameStateBradge.gameAbbr = "";
            AppDataCenter.getInstance().setNativeAppId("");
            AppDataCenter.getInstance().setNativeAppCode("");
            downLoadOrStartGamePresenter.unregiterBroadcastReceiver();
            GameUtils.gameIsRunning = false;
            downLoadOrStartGamePresenter = null;
            // After a 1.8 second delay on the main thread, an open DWCGameLoadingActivity, if one
            // exists, is told to start, so a loading screen already shown can proceed once the
            // previous game process has ended.
            ThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DWCGameLoadingActivity dwcGameLoadingActivity = getDWCGameLoadingActivity();
                    if (dwcGameLoadingActivity != null) {
                        Log.d("lwj_dwc", "other game start");
                        dwcGameLoadingActivity.start();
                    }
                }
            }, 1800);
        } else if (mcruntimecode == STATUS_CODE_GAME_ONRESUME) {
            Log.d("lwj_appservices", "game onResume");
            // Forwards the game's foreground and background changes to AppTimeService, keyed by
            // the current game abbreviation, so resume and pause are recorded against the same
            // game.
            String abbr = ApiManager.getGameApi().getGameAbbr();
            AppTimeService.getInstance().onResume(abbr);
        } else if (mcruntimecode == STATUS_CODE_GAME_ONPAUSE) {
            Log.d("lwj_appservices", "game onPause");
            String abbr = ApiManager.getGameApi().getGameAbbr();
            AppTimeService.getInstance().onPause(abbr);
        }
    }

    /**
     * 判断是否由新游戏下载进度
     */
    public boolean isDownLoading() {
        // Returns false while the presenter is null, that is, between a process-destroyed
        // broadcast and the next broadcast.
        return downLoadOrStartGamePresenter != null && downLoadOrStartGamePresenter.isNewDownloading();
    }

    /**
     * 通知游戏进度wifi变成流量
     */
    public void noticeGameWifiChange4G() {
        if (downLoadOrStartGamePresenter != null) {
            downLoadOrStartGamePresenter.noticeGameWifiChange4G();
        }
    }

    /**
     * Scans BaseActivity.mActivities in order and returns the first DWCGameLoadingActivity found,
     * or null when none is open.
     */
    private DWCGameLoadingActivity getDWCGameLoadingActivity() {
        for (Activity activity : BaseActivity.mActivities) {
            if (activity instanceof DWCGameLoadingActivity) {
                return (DWCGameLoadingActivity) activity;
            }
        }
        return null;
    }
}
