/*
 * Tracks how long a game stays in the foreground and reports that duration as a custom statistics
 * event tagged with the game's abbreviation. onResume and onPause store timestamps in shared
 * preferences. scheduleTask runs periodically: it either saves the running duration or, once the
 * game has been paused long enough, uploads the time up to the pause. init uploads a duration
 * saved by an earlier run. The fields mAbbr and startTime are shared by all of these, and
 * uploadData and reset clear both the fields and the stored keys, so an empty mAbbr means no
 * session is open.
 */
package com.uc108.mobile.ctstatistics.services;

import android.text.TextUtils;
import android.util.Log;

import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.util.HashMap;

import tcy.log.sdk.libs.TcySharedPreferencesHelper;

public class GameTimeService {
    private String mAbbr;//存储玩过游戏的游戏简称
    private String TAG = "GameTimeService";
    private boolean runBackground;//应用是否处于后台
    private long startTime;

    private String EVENT_GAMEONLINE = "tcygame_online_time";
    private CtSharedPreferencesHelper sharedPreferencesHelper = TcySharedPreferencesHelper.getInstance();
    /**
     * The same map is reused for every upload; only "gameCode" is ever put, so each upload
     * overwrites the previous value.
     */
    HashMap<String, String> extra = new HashMap<String, String>(1);


    public void onResume(String abbr, long currentTime) {
        runBackground = false;//重新启动计时
        if (TextUtils.isEmpty(mAbbr)) {//如果mAbbr为空，说明是一次新的在线时长统计，直接赋值，不需要上报数据
            startTime = currentTime;
            mAbbr = abbr;
            sharedPreferencesHelper.setStringValue("game_abbr", mAbbr);
            sharedPreferencesHelper.setLongValue("game_onResume", currentTime);
            return;
        } else {
            //abbr不同，说明进入了新的游戏，先上报上一个游戏的在线时长数据
            if (TextUtils.equals(mAbbr, abbr)) {//游戏和原先一样，继续计时
                sharedPreferencesHelper.setLongValue("game_onResume", currentTime);
                return;
            } else {
                //重新启动了其他游戏，那么把上一个游戏的在线时长上报，开始新的统计之前，先把上次的状态旧值。
                long onLineTime = currentTime - startTime;
                // uploadData clears mAbbr and startTime, which is why both are reassigned right
                // after it.
                uploadData(onLineTime);
                startTime = currentTime;
                sharedPreferencesHelper.setLongValue("game_onResume", currentTime);
                sharedPreferencesHelper.setLongValue("game_onPause", 0L);
                sharedPreferencesHelper.setStringValue("game_abbr", abbr);
                mAbbr = abbr;
            }

        }
    }

    public void onPause(long currentTime) {

        sharedPreferencesHelper.setLongValue("game_onPause", currentTime);
    }

    /**
     * 初始化时，判断是否需要上报在线时长
     */
    public void init() {
        mAbbr = TcySharedPreferencesHelper.getInstance().getStringValue("game_abbr", "");
        // This key is written by the else branch of scheduleTask and cleared by reset, so a
        // positive value is the duration saved before the upload was done.
        long onLineTime = sharedPreferencesHelper.getLongValue("logsdk_game_online_time");
        // 这里的时长一定要是大于0的值
        if (onLineTime > 0 && !TextUtils.isEmpty(mAbbr)) {
            uploadData(onLineTime);
        } else {
            reset();
            mAbbr = null;
            startTime = 0;
        }
    }

    /**
     * 上报数据
     *
     * @param onLineTime
     */
    private void uploadData(long onLineTime) {
        Log.e(TAG, "----uploadData--------上报数据- 游戏id为 ： " + mAbbr + "   ----- 在线时长为  ： " + onLineTime);
        extra.put("gameCode", mAbbr);
        CtStatistics.customEvent(EVENT_GAMEONLINE, onLineTime, extra);
        //上报完之后，一定进行状态值复位
        reset();
        mAbbr = null;
        startTime = 0;

    }

    /**
     * 定时检测逻辑，如果检测到在后台了，上报在线时长
     *
     * @param currentTime
     */
    public void scheduleTask(long currentTime) {

        if (TextUtils.isEmpty(mAbbr)) {
            Log.e(TAG, "abbr为null ， return");
            return;
        }

        //关闭  或者被顶掉，分为两种情况，有onPause回调和没有onPause回调
        // onPause回调还是要走下一个判断，进行数据的上报，没有onPause回调，需要进行数据上报操作
        if (runBackground) {
            Log.e(TAG, "应用在后台运行,不统计时间");
            return;
        }

        long gameOnResumeTime = sharedPreferencesHelper
                .getLongValue("game_onResume");
        long gameOnPauseTime = sharedPreferencesHelper
                .getLongValue("game_onPause");

        //runBackground 状态是为了数据上传一次之后，就不会重复上传数据了，进行标志。
        if ((currentTime - gameOnPauseTime) > 30
                && gameOnResumeTime < gameOnPauseTime) {
            //离开超过30
            runBackground = true;//在onResume时重置为false
            // runBackground is set first so later ticks return early until onResume clears it.
            uploadData(gameOnPauseTime - startTime);
        } else {
            sharedPreferencesHelper.setLongValue("logsdk_game_online_time", currentTime - startTime);
        }

    }

    /**
     * 重置,注意包括mAbbr也需要重置
     */
    private void reset() {

        sharedPreferencesHelper.setLongValue("logsdk_game_online_time", 0L);
        sharedPreferencesHelper.setStringValue("game_abbr", "");

        sharedPreferencesHelper.setLongValue("game_onResume", 0L);
        sharedPreferencesHelper.setLongValue("game_onPause", 0L);

    }
}
