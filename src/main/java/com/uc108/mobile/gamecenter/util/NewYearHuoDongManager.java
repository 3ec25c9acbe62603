/*
 * Keeps a per-position schedule of NewYearHuoDong entries, with up to eight positions each holding
 * a list timed by beginTime and endTime. It runs a local clock synced to server time that picks
 * which entry to show at each position and passes that array to the listener. initHuoDong reads
 * the cached lists and requests fresh ones, and the first non-empty list triggers getServerTime.
 * The first successful sync starts a one-second Timer whose ticks post checkHuoDong to the main
 * thread. When nothing starts within 30 minutes, or every entry has ended, endHuoDong stops the
 * clock and the listener receives null.
 */
package com.uc108.mobile.gamecenter.util;

import android.os.Handler;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.gamecenter.bean.NewYearHuoDong;
import com.uc108.mobile.gamecenter.request.HallRequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewYearHuoDongManager {
    /**
     * checkHuoDong and needTimeCountDown index positions 0 to 7 of newHuodongLists, so any list
     * array stored there must have at least this many slots.
     */
    public static final int HUODONG_POSTION_SIZE = 8;
    private static final String CACHE_KEY = "newYearHuoDongCacheKey";
    /**
     * In seconds; it is compared with beginTime minus serverTime, so entry times are in seconds
     * too.
     */
    private static final int NOT_DEED_COUNTDOWN_TIME = 30 * 60;//30分钟
    private static final String GET_SERVER_TIME_REQUEST_TAG = "GET_SERVER_TIME_REQUEST_TAG";
    private static final int COUNT_TIME_DELAY = 1 * 1000;
    private static final int GET_SERVER_TIME_DELAY = 10 * 1000;
    /**
     * Counted in one-second timer ticks, so a fresh sync happens after roughly five minutes.
     */
    private static final int REGET_SERVER_TIME_COUNTS = 300;//300s重新获取serverTime
    private static NewYearHuoDongManager manager;
    private MyTimerTask task;
    private Timer timer;
    private List<NewYearHuoDong> huodongList;
    /**
     * Index is the position and each element is that position's list of entries; checkHuoDong
     * takes element 0's beginTime as the start of the whole position.
     */
    private List[] newHuodongLists = new ArrayList[HUODONG_POSTION_SIZE];
    /**
     * Rebuilt on each check: slot i holds the entry active now at position i, or null.
     */
    private NewYearHuoDong[] newHuodongShowLists;
    /**
     * Estimated server clock in seconds, advanced once per tick and reset to 0 by endHuoDong.
     */
    private long serverTime;
    private UpdateBannerListener listener;
    /**
     * Set before the first sync is requested, so a later network result goes to
     * checkHuoDong(false) instead of starting a second clock.
     */
    private boolean isStart = false;
    /**
     * While a periodic re-sync is in flight, its result only corrects the clock and resets the
     * tick counter; it does not start another timer.
     */
    private boolean isRegettingServerTime = false;
    private int countTimeCounts = 0;
    private boolean isAllImageDownload = false;
    /**
     * Bound to the main looper, so timer ticks and sync retries run their checks on the main
     * thread.
     */
    private Handler handler = new Handler(CtGlobalDataCenter.applicationContext.getMainLooper());
    /**
     * Second at which stopTimer ran; restartTimter adds the gap since then to the clock.
     */
    private long pauseTime;

    private NewYearHuoDongManager() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static NewYearHuoDongManager getInstance() {
        if (manager == null) {
            synchronized (NewYearHuoDongManager.class) {
                if (manager == null) {
                    manager = new NewYearHuoDongManager();
                }
            }
        }
        return manager;
    }


    /**
     * A fresh request is always issued from the cache callback, and a non-empty cached list is
     * also used at once so entries can show before the network answers.
     */
    public void initHuoDong(UpdateBannerListener listener) {
        this.listener = listener;
        new CacheHelper<List[]>().openObject(CACHE_KEY, new CacheHelper.CacheListener<List[]>() {
            @Override
            public void onRead(List[] object) {
                requestHuoDong();
                if (CollectionUtils.isNotEmpty(object)) {
                    newHuodongLists = object;
                    perfetchImage();
                    isStart = true;
                    getServerTime();
                }
            }
        });
    }

    public void requestHuoDong() {
        HallRequestManager.getNewYearHuoDong(new HallRequestManager.NewYearHuoDongListener() {

            @Override
            public void onResult(List[] list) {
                // Saved even when empty, so the next cache read finds nothing to start from and
                // waits for the network.
                new CacheHelper<List[]>().saveObject(CACHE_KEY, list);
                newHuodongLists = list;
                // A new list may bring new images, so banner updates wait for the disk check
                // again.
                isAllImageDownload = false;
                if (CollectionUtils.isEmpty(list)) {
                    endHuoDong();
                    updateHuoDongBanner(null);
                } else {
                    if (!isStart) {
                        isStart = true;
                        getServerTime();
                    } else {
                        // The clock is already running, so the new list is re-evaluated with
                        // needEnd false, which cannot end the cycle on this check.
                        checkHuoDong(false);
                    }

                }
                perfetchImage();
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void perfetchImage() {
        if (CollectionUtils.isNotEmpty(newHuodongLists)) {
            for (int i = 0; i < newHuodongLists.length; i++) {
                if (CollectionUtils.isEmpty(newHuodongLists[i])) {
                    continue;
                }
                List<NewYearHuoDong> newYearHuoDongList = newHuodongLists[i];
                for (NewYearHuoDong newYearHuoDong : newYearHuoDongList) {
                    if (newYearHuoDong != null) {
                        HallFrescoImageLoader.prefetchImage(newYearHuoDong.imageUrl);
                    }
                }
            }
        }
    }

    /**
     * Looks only at the currently selected entries and skips null slots; the first image not yet
     * on disk returns with the flag still false.
     */
    private void checkIsAllImageDownload() {
        if (CollectionUtils.isNotEmpty(newHuodongShowLists)) {
            for (int i = 0; i < newHuodongShowLists.length; i++) {
                if (newHuodongShowLists[i] == null) {
                    continue;
                }
                if (!HallFrescoImageLoader.isCacheInDisk(newHuodongShowLists[i].imageUrl)) {
                    return;
                }
            }
            isAllImageDownload = true;
        }
    }

    private void checkResetBanner() {
    }

    private void getServerTime() {
        final long requestTime = System.currentTimeMillis() / 1000;
        HallRequestManager.getServerTime(new HallRequestManager.ServerTimeListener() {
            @Override
            public void onResult(long time) {
                long localNowTime = System.currentTimeMillis() / 1000;
                // Half the round trip is added to the reported time. Example: request at 1000,
                // reply at 1004, server says 5000, so serverTime becomes 5002.
                serverTime = (localNowTime - requestTime) / 2 + time;
                LogUtil.i("zht111", "serverTime:" + serverTime + "  time:" + time);
                // Re-sync only: the timer is already ticking.
                if (isRegettingServerTime) {
                    isRegettingServerTime = false;
                    countTimeCounts = 0;
                } else {
                    startCountTime();
                    checkHuoDong();
                }
            }

            @Override
            public void onError(String msg) {
                // Retries every 10 seconds until it succeeds; endHuoDong removes a pending retry
                // through removeCallbacksAndMessages.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getServerTime();
                    }
                }, GET_SERVER_TIME_DELAY);
            }
        }, GET_SERVER_TIME_REQUEST_TAG);
    }


    private void checkHuoDong() {
        checkHuoDong(true);
    }

    /**
     * needEnd is true from timer ticks and the first sync, and false when a new list has just
     * arrived.
     */
    private void checkHuoDong(boolean needEnd) {
        long time = System.currentTimeMillis();

        if (!needTimeCountDown() && needEnd) {
            endHuoDong();
            updateHuoDongBanner(null);
            return;
        }

        newHuodongShowLists = new NewYearHuoDong[HUODONG_POSTION_SIZE];
        long serverTimeTemp = serverTime;
        boolean isAllHuodongEnd = true;
        positionLoop:
        for (int i = 0; i < HUODONG_POSTION_SIZE; i++) {
            if (CollectionUtils.isEmpty(newHuodongLists[i])) {
                continue;
            }
            if (newHuodongLists[i].get(0) != null) {
                // A position whose first entry has not begun shows nothing but still counts as not
                // ended.
                if (serverTimeTemp < ((NewYearHuoDong) newHuodongLists[i].get(0)).beginTime) {
                    //有一个活动还没开始
                    isAllHuodongEnd = false;
                    continue;
                }
            }
            List<NewYearHuoDong> listTemp = newHuodongLists[i];

            if (CollectionUtils.isEmpty(listTemp)) {
                continue;
            }
            // Any non-null entry with endTime at or after now keeps the cycle alive.
            for (NewYearHuoDong newYearHuoDongTemp : listTemp) {

                if (newYearHuoDongTemp == null) {
                    continue;
                }

                if (newYearHuoDongTemp != null) {
                    if (serverTimeTemp <= newYearHuoDongTemp.endTime) {
                        //有一个活动未结束
                        isAllHuodongEnd = false;
                    }
                }
            }
            for (NewYearHuoDong newYearHuoDong : listTemp) {
                if (newYearHuoDong == null) {
                    continue;
                }
                // The first entry covering now is shown. At serverTime equal to endTime the entry
                // is no longer shown, yet the loop above still counts it as not ended.
                if (serverTimeTemp >= newYearHuoDong.beginTime && serverTimeTemp < newYearHuoDong.endTime) {
                    newHuodongShowLists[i] = newYearHuoDong;
                    continue positionLoop;
                }
            }
        }
        // Ends only when every non-empty, started position has all entries past endTime.
        if (needEnd && isAllHuodongEnd) {
            endHuoDong();
            updateHuoDongBanner(null);
        } else {
            LogUtil.i("zht111", "   serverTime:" + serverTime + " waste time:" + (System.currentTimeMillis() - time));
            // On the first pass after a new list this only checks images; a later tick pushes the
            // array once they are on disk.
            if (isAllImageDownload) {
                updateHuoDongBanner(newHuodongShowLists);
            } else {
                checkIsAllImageDownload();
            }
        }

    }

    /**
     * True when any position's first entry begins less than 1800 seconds from serverTime,
     * including ones already begun. Example: beginTime 10000 and serverTime 8500 give 1500, so
     * true.
     */
    public boolean needTimeCountDown() {
        long serverTimeTemp = serverTime;
        boolean needCountDown = false;
        for (int i = 0; i < HUODONG_POSTION_SIZE; i++) {
            if (CollectionUtils.isEmpty(newHuodongLists[i])) {
                continue;
            }
            if (newHuodongLists[i].get(0) != null) {
                if (((NewYearHuoDong) newHuodongLists[i].get(0)).beginTime - serverTimeTemp < NOT_DEED_COUNTDOWN_TIME) {
                    needCountDown = true;
                    break;
                }
            }
        }

        return needCountDown;
    }

    /**
     * Replaces any running timer; the first tick comes after one second.
     */
    private void startCountTime() {
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        timer = new Timer();
        task = new MyTimerTask();
        timer.schedule(task, COUNT_TIME_DELAY, COUNT_TIME_DELAY);
    }

    /**
     * The fetched lists are kept; only the clock, the retries and the pending sync request are
     * stopped and reset.
     */
    private void endHuoDong() {
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        HallRequestManager.getInstance().cancelRequestByTag(GET_SERVER_TIME_REQUEST_TAG);
        isStart = false;
        countTimeCounts = 0;
        serverTime = 0;
    }

    /**
     * Increments the clock on the Timer thread, then posts the checks to the main thread.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            serverTime += 1;
            countTimeCounts += 1;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // After more than 300 ticks, a single re-sync is requested; the flag blocks
                    // repeats until its result resets the counter.
                    if (countTimeCounts > REGET_SERVER_TIME_COUNTS && !isRegettingServerTime) {
                        getServerTime();
                        isRegettingServerTime = true;
                    }
                    checkHuoDong();
                }
            });
        }
    }

    /**
     * Receives null when the cycle ends or the list is empty.
     */
    private void updateHuoDongBanner(NewYearHuoDong[] newYearHuoDong) {
        if (listener != null) {
            listener.onUpdate(newYearHuoDong);
        }
    }

    public interface UpdateBannerListener {
        void onUpdate(NewYearHuoDong[] newYearHuoDongList);
    }

    public void stopTimer() {
        LogUtil.i("zht111", "stop timer:" + timer);
        if (timer != null) {
            pauseTime = System.currentTimeMillis()/1000;
            timer.cancel();
        }
    }

    /**
     * Only restarts once a sync has begun. Example: paused at 5000 and resumed at 5120, the clock
     * and counter both gain 120, which can trigger a re-sync on the first tick, run at once with
     * delay 0.
     */
    public void restartTimter() {
        LogUtil.i("zht111", "restartTimter timer:" + timer);
        if (isStart) {
            if (timer != null) {
                timer.cancel();
            }
            if (task != null) {
                task.cancel();
            }
            if (pauseTime != 0){
                serverTime += System.currentTimeMillis()/1000 - pauseTime;
                countTimeCounts += System.currentTimeMillis()/1000 - pauseTime;
            }
            timer = new Timer();
            task = new MyTimerTask();
            timer.schedule(task, 0, COUNT_TIME_DELAY);
        }
    }
}
