/*
 * Keeps six banner slots of timed activities: loads them from a cache and then from a server
 * request, estimates a server clock from a timed request, and ticks that clock once a second on a
 * Timer. Each tick posts to the main thread, where checkHuoDong picks, for each slot, the entry
 * whose begin-to-end window covers the server time. It passes that array to the
 * UpdateBannerListener once all shown images are on disk. dealNewYearHuodongs then applies the
 * array to two RecyclerViews, three slots each. Call initHuoDong first, since it sets the listener
 * and the screenWidth that sizing uses.
 */
package com.cymevo.m.hallhomemodule.logic;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.hallhomemodule.bean.NewYearHuoDong;
import com.cymevo.m.hallhomemodule.request.HallModuleRequestManager;
import com.cymevo.m.hallhomemodule.ui.adapter.HomeHuodongAdapter;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 过年活动管理类
 */
public class NewYearHuoDongManager {

    /**
     * One key serves both the read in initHuoDong and the save after every successful response.
     */
    private static final String CACHE_KEY = "newYearHuoDongCacheKey";
    private static final String GET_SERVER_TIME_REQUEST_TAG = "GET_SERVER_TIME_REQUEST_TAG";
    private static final int COUNT_TIME_DELAY = 1000;
    /**
     * Once the tick counter passes this, the next tick requests the server time again to correct
     * drift.
     */
    private static final int REGET_SERVER_TIME_COUNTS = 300; // 300 * 1000 ms = 5 min
    private static final int GET_SERVER_TIME_DELAY = 10000;
    /**
     * Compared in serverTime's seconds: any slot whose first entry begins less than this far ahead
     * keeps the countdown running.
     */
    private static final int NOT_DEED_COUNTDOWN_TIME = 1800; // 30 min * 60 s
    /**
     * Slots 0-2 come from advert type 10014 and slots 3-5 from type 10015.
     */
    public static final int HUODONG_POSTION_SIZE = 6;

    private static NewYearHuoDongManager manager;

    /**
     * Per-slot candidate entries, replaced as a whole by the cache read or by each response.
     */
    private List<NewYearHuoDong>[] mNewHuodongLists = new ArrayList[HUODONG_POSTION_SIZE];
    /**
     * Set once the server-time fetch has been started, and cleared by endHuoDong; it guards
     * restartTimter and keeps later responses from fetching server time again.
     */
    private boolean isStart = false;
    /**
     * True while a periodic re-fetch is in flight, so ticks don't send duplicates and success only
     * resets the counter instead of starting another timer.
     */
    private boolean isRegettingServerTime = false;
    /**
     * Cleared on every new data set; until checkIsAllImageDownload sets it, checkHuoDong does not
     * publish anything.
     */
    private boolean isAllImageDownload = false;
    private int countTimeCounts = 0;
    private int screenWidth;
    /**
     * Last array applied to the views, compared in dealNewYearHuodongs to skip unchanged updates.
     */
    private NewYearHuoDong[] lastNewYearHuoDongs = new NewYearHuoDong[HUODONG_POSTION_SIZE];
    /**
     * Entries active at the current server time, one per slot, rebuilt by checkHuoDong.
     */
    private NewYearHuoDong[] newHuodongShowLists;

    /**
     * Main-looper handler, so timer ticks, retries and listener callbacks run on the main thread.
     */
    private Handler handler = new Handler(CtGlobalDataCenter.applicationContext.getMainLooper());
    private Timer timer;
    private MyTimerTask task;

    private List<NewYearHuoDong> huodongList;

    /**
     * Estimated server time in seconds; increased by each tick and reset to 0 by endHuoDong.
     */
    private long serverTime;
    /**
     * Local seconds recorded by stopTimer, used by restartTimter to add the time spent paused.
     */
    private long pauseTime;

    private UpdateBannerListener listener;

    private NewYearHuoDongManager() {
    }

    /**
     * Lazily creates the shared instance on first call, checking again inside the lock.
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
     * The fresh request is made whether or not the cache held anything. Cached lists are used
     * meanwhile: their images are prefetched and the server-time fetch starts.
     */
    public void initHuoDong(UpdateBannerListener listener) {
        screenWidth = Utils.displayMetrics().widthPixels;
        this.listener = listener;
        new CacheHelper<List[]>().openObject(CACHE_KEY, new CacheHelper.CacheListener<List[]>() {

            @Override
            public void onRead(List[] object) {
                requestHuoDong();
                if (CollectionUtils.isNotEmpty(object)) {
                    mNewHuodongLists = object;
                    perfetchImage();
                    isStart = true;
                    getServerTime();
                }
            }
        });
    }


    /**
     * 请求活动数据列表
     */
    public void requestHuoDong() {
        // Reset to six nulls so the next dealNewYearHuodongs call sees any non-null slot as
        // changed.
        lastNewYearHuoDongs = new NewYearHuoDong[HUODONG_POSTION_SIZE];
        HallModuleRequestManager.getNewYearHuoDong(new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {

                if (jsonObject != null) {
                    JSONArray reslutData = jsonObject.optJSONArray("Data");
                    if (reslutData != null) {
                        LogUtil.e("response: " + jsonObject);
                        // Every slot gets an empty list first, so dealHuodongData can add at any
                        // index 0-5.
                        List[] newHuodongLists = new ArrayList[HUODONG_POSTION_SIZE];
                        for (int i = 0; i < HUODONG_POSTION_SIZE; i++) {
                            newHuodongLists[i] = new ArrayList<NewYearHuoDong>();
                        }
                        JSONObject jsonObjectTemp;
                        for (int i = 0; i < reslutData.length(); i++) {
                            jsonObjectTemp = reslutData.optJSONObject(i);
                            if (jsonObjectTemp != null) {
                                String advertType = jsonObjectTemp.optString("AdvertPositionType");
                                dealHuodongData(jsonObjectTemp, advertType, newHuodongLists);
                            }
                        }
                        // Saved before it is applied, so the next initHuoDong starts from this
                        // data.
                        new CacheHelper<List[]>().saveObject(CACHE_KEY, newHuodongLists);

                        mNewHuodongLists = newHuodongLists;
                        // New data may bring new images, so publishing waits until they are
                        // confirmed on disk again.
                        isAllImageDownload = false;
                        // When CollectionUtils reports the lists empty, counting stops and the
                        // listener gets null, which hides both rows.
                        if (CollectionUtils.isEmpty(newHuodongLists)) {
                            endHuoDong();
                            updateHuoDongBanner(null);
                        } else if (!isStart) {
                            isStart = true;
                            getServerTime();
                        } else {
                            checkHuoDong(false);
                        }
                        perfetchImage();
                    }
                }
            }

            @Override
            public void onError(int i, Exception e, BaseResponse baseResponse) {

            }
        });
    }

    /**
     * Each group i in the outer AdvertList sends its inner AdvertList entries to slot i for type
     * 10014, or to slot i+3 for type 10015. Other types add nothing. Only groups 0-2 are used:
     * with four non-empty 10015 groups, groups 0-2 fill slots 3-5 and group 3 stops the parse.
     */
    private static void dealHuodongData(JSONObject jsonObject, String type, List[] huodongLists) {
        JSONArray jsonArrayTemp = jsonObject.optJSONArray("AdvertList");
        if (jsonArrayTemp != null) {
            JSONObject jsonMinObject;
            JSONArray jsonMinArray;
            for (int i = 0; i < jsonArrayTemp.length(); i++) {
                jsonMinObject = jsonArrayTemp.optJSONObject(i);
                if (jsonMinObject != null) {
                    jsonMinArray = jsonMinObject.optJSONArray("AdvertList");
                    if (jsonMinArray != null) {
                        for (int j = 0; j < jsonMinArray.length(); j++) {
                            if (HallModuleRequestManager.HUODONG_10014.equals(type)) {
                                if (i > 2)
                                    return;
                                huodongLists[i].add(new NewYearHuoDong(jsonMinArray.optJSONObject(j)));
                            } else if (HallModuleRequestManager.HUODONG_10015.equals(type)) {
                                if (i > 2)
                                    return;
                                huodongLists[i + 3].add(new NewYearHuoDong(jsonMinArray.optJSONObject(j)));
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 预取图片
     */
    private void perfetchImage() {
        // Queues the image of every entry in every slot; checkIsAllImageDownload later checks only
        // the ones being shown.
        if (CollectionUtils.isNotEmpty(mNewHuodongLists)) {
            for (int i = 0; i < mNewHuodongLists.length; i++) {
                if (!CollectionUtils.isEmpty(mNewHuodongLists[i])) {
                    List<NewYearHuoDong> newYearHuoDongList = mNewHuodongLists[i];
                    for (NewYearHuoDong newYearHuoDong : newYearHuoDongList) {
                        if (newYearHuoDong != null) {
                            HallFrescoImageLoader.prefetchImage(newYearHuoDong.imageUrl);
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断是否所有图片都下载了
     */
    private void checkIsAllImageDownload() {
        // Stops at the first shown entry whose image isn't on disk and queues it again, leaving
        // the flag false. The next tick calls this again, so the flag is set only when every
        // non-null shown image is cached.
        if (CollectionUtils.isNotEmpty(newHuodongShowLists)) {
            boolean isCacheed;
            for (int i = 0; i < newHuodongShowLists.length; i++) {
                if (newHuodongShowLists[i] != null) {
                    isCacheed = HallFrescoImageLoader.isCacheInDisk(newHuodongShowLists[i].imageUrl);
                    if (!isCacheed) {
                        HallFrescoImageLoader.prefetchImage(newHuodongShowLists[i].imageUrl);
                        return;
                    }
                }
            }

            isAllImageDownload = true;
        }
    }

    private void checkResetBanner() {

    }

    /**
     * 获取服务器时间，失败时延迟重试
     */
    private void getServerTime() {
        // Local send time in seconds, used to estimate the round trip.
        final long requestTime = System.currentTimeMillis() / 1000;
        HallModuleRequestManager.getServerTime(new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    // Each failure path (null body, false Status, zero Data, error) retries after
                    // GET_SERVER_TIME_DELAY.
                    getGetServerTimeDelay();
                    return;
                }

                if (!jsonObject.optBoolean("Status")) {
                    getGetServerTimeDelay();
                    return;
                }

                long time = jsonObject.optLong("Data");
                if (time == 0) {
                    getGetServerTimeDelay();
                    return;
                }
                long localNowTime = System.currentTimeMillis() / 1000;

                // 时间差除以2做矫正，本地到服务器也要时间
                serverTime = (localNowTime - requestTime) / 2 + time;
                LogUtil.i("zht111", "serverTime:" + serverTime + "  time:" + time);
                // A periodic re-fetch only corrects the clock and counter, because the timer is
                // already running.
                if (isRegettingServerTime) {
                    isRegettingServerTime = false;
                    countTimeCounts = 0;
                } else {
                    // The first successful fetch starts the one-second ticks and checks right
                    // away.
                    startCountTime();
                    checkHuoDong();
                }
            }

            @Override
            public void onError(int i, Exception e, BaseResponse baseResponse) {
                getGetServerTimeDelay();
            }
        });
    }

    /**
     * Retries go through the main handler, so endHuoDong's removeCallbacksAndMessages also drops
     * pending retries.
     */
    private void getGetServerTimeDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getServerTime();
            }
        }, GET_SERVER_TIME_DELAY);
    }

    private void checkHuoDong() {
        // Ticks and the first fetch may end the activity; new data checks with needEnd false
        // instead.
        checkHuoDong(true);
    }

    /**
     * 根据服务器时间检查哪个活动需要显示
     *
     * @param needEnd 是否允许结束活动
     */
    private void checkHuoDong(boolean needEnd) {
        // Used only for the elapsed-time log.
        long time = System.currentTimeMillis();

        // Example: serverTime 1000 and the earliest first-entry beginTime 3000 gives 2000, which
        // is not under 1800, so everything ends and the banners are hidden.
        if (!needTimeCountDown() && needEnd) {
            endHuoDong();
            updateHuoDongBanner(null);
        } else {
            newHuodongShowLists = new NewYearHuoDong[HUODONG_POSTION_SIZE];
            long serverTimeTemp = serverTime;
            boolean isAllHuodongEnd = true;
            l1:
            for (int i = 0; i < HUODONG_POSTION_SIZE; i++) {
                if (!CollectionUtils.isEmpty(mNewHuodongLists[i])) {
                    if (mNewHuodongLists[i].get(0) != null) {
                        // A slot whose first entry hasn't begun stays empty but still counts as
                        // not ended.
                        if (serverTimeTemp < mNewHuodongLists[i].get(0).beginTime) {
                            isAllHuodongEnd = false;
                            continue;
                        }
                    }

                    List<NewYearHuoDong> listTemp = mNewHuodongLists[i];
                    if (!CollectionUtils.isEmpty(listTemp)) {
                        // Any entry with serverTime at or before its endTime keeps the activity
                        // alive. At serverTime equal to endTime the entry is not shown yet still
                        // counts, so ending comes on a later tick.
                        for (NewYearHuoDong newYearHuoDongTemp : listTemp) {
                            if (newYearHuoDongTemp != null) {
                                if (newYearHuoDongTemp != null && serverTimeTemp <= newYearHuoDongTemp.endTime)
                                    isAllHuodongEnd = false;
                            }
                        }
                        // The first entry in list order whose window [beginTime, endTime) covers
                        // serverTime fills the slot; continue l1 moves on to the next slot.
                        for (NewYearHuoDong newYearHuoDong : mNewHuodongLists[i]) {
                            if (newYearHuoDong != null) {
                                if (serverTimeTemp >= newYearHuoDong.beginTime && serverTimeTemp < newYearHuoDong.endTime) {
                                    newHuodongShowLists[i] = newYearHuoDong;
                                    continue l1;
                                }
                            }
                        }
                    }
                }
            }

            if (needEnd && isAllHuodongEnd) {
                endHuoDong();
                updateHuoDongBanner(null);
            } else {
                LogUtil.i("zht111", "   serverTime:" + serverTime + " waste time:" + (System.currentTimeMillis() - time));

                // Before all images are cached, a tick only checks and prefetches, so the banner
                // first appears on a later tick.
                if (isAllImageDownload) {
                    updateHuoDongBanner(newHuodongShowLists);
                } else {
                    checkIsAllImageDownload();
                }
            }
        }
    }

    /**
     * 判断是否需要开启活动倒计时，规则是距离活动开始时间小于30分钟
     */
    public boolean needTimeCountDown() {
        // A slot that already began also counts: beginTime 1000 with serverTime 1500 gives -500,
        // which is under 1800, so the result is true. Only each slot's first entry is checked.
        long serverTimeTemp = serverTime;
        for (int i = 0; i < HUODONG_POSTION_SIZE; i++) {
            if (!CollectionUtils.isEmpty(mNewHuodongLists[i])) {
                if (mNewHuodongLists[i].get(0) != null) {
                    if (mNewHuodongLists[i].get(0).beginTime - serverTimeTemp < NOT_DEED_COUNTDOWN_TIME) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 开始倒计时
     */
    private void startCountTime() {
        // Cancelling first means two timers never both add to serverTime.
        if (timer != null)
            timer.cancel();
        if (task != null)
            task.cancel();
        timer = new Timer();
        task = new MyTimerTask();
        // First tick after one second, then every second, each adding 1 to serverTime and the
        // counter.
        timer.schedule(task, COUNT_TIME_DELAY, COUNT_TIME_DELAY);
    }

    /**
     * Stops ticking, drops posted ticks and retries, and clears the clock and isStart, so the next
     * data set fetches server time afresh.
     */
    private void endHuoDong() {
        if (timer != null)
            timer.cancel();
        if (task != null)
            task.cancel();
        handler.removeCallbacksAndMessages(null);
        isStart = false;
        countTimeCounts = 0;
        serverTime = 0;
    }

    private void updateHuoDongBanner(NewYearHuoDong[] newYearHuoDong) {
        if (listener != null) {
            listener.onUpdate(newYearHuoDong);
        }
    }

    public interface UpdateBannerListener {
        void onUpdate(NewYearHuoDong[] newYearHuoDong);
    }

    /**
     * Counts on the Timer thread and posts the check to the main thread. After 300 ticks (about
     * five minutes) it triggers a re-fetch.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            serverTime++;
            countTimeCounts++;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is set right after the request, so the next ticks don't repeat it.
                    // It stays set through failed retries until a success clears it.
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
     * Pauses without clearing isStart, so restartTimter can resume. pauseTime is recorded only if
     * a timer exists.
     */
    public void stopTimer() {
        LogUtil.i("zht111", "stop timer:" + timer);
        if (timer != null) {
            pauseTime = System.currentTimeMillis() / 1000;
            timer.cancel();
        }
        if (task != null)
            task.cancel();
    }

    /**
     * Only after a start: adds the seconds since pauseTime to the clock and counter (a 40 s pause
     * adds 40 to both), then ticks at once with delay 0.
     */
    public void restartTimter() {
        LogUtil.i("zht111", "restartTimter timer:" + timer);
        if (isStart) {
            if (timer != null)
                timer.cancel();
            if (task != null)
                task.cancel();
            if (pauseTime != 0) {
                serverTime += (System.currentTimeMillis() / 1000 - pauseTime);
                countTimeCounts += (System.currentTimeMillis() / 1000 - pauseTime);
            }
            timer = new Timer();
            task = new MyTimerTask();
            timer.schedule(task, 0,
                    COUNT_TIME_DELAY);
        }
    }

    /**
     * Returns if any view or adapter is null, and hides both rows if the array is null or not six
     * long. It skips the update if every slot matches the last applied array by imageUrl, with
     * null matching null. Otherwise it fills row one from slots 0-2 and row two from slots 3-5.
     */
    public void dealNewYearHuodongs(NewYearHuoDong[] newYearHuoDongs,
                                    RecyclerView huodongOneRecyclerView,
                                    RecyclerView huodongTwoRecyclerView,
                                    HomeHuodongAdapter huodongOneAdapter,
                                    HomeHuodongAdapter huodongTwoAdapter) {
        if (huodongOneRecyclerView == null || huodongTwoRecyclerView == null || huodongOneAdapter == null
                || huodongTwoAdapter == null) {
            return;
        }

        if (newYearHuoDongs == null || newYearHuoDongs.length != HUODONG_POSTION_SIZE) {
            huodongOneRecyclerView.setVisibility(View.GONE);
            huodongTwoRecyclerView.setVisibility(View.GONE);
            return;
        }

        boolean needStop = true;
        for (int i = 0; i < HUODONG_POSTION_SIZE; i++) {
            if (lastNewYearHuoDongs == null || lastNewYearHuoDongs.length != HUODONG_POSTION_SIZE) {
                needStop = false;
                continue;
            } else if (lastNewYearHuoDongs[i] != null && newYearHuoDongs[i] != null) {
                if (!lastNewYearHuoDongs[i].imageUrl.equals(newYearHuoDongs[i].imageUrl)) {
                    needStop = false;
                    continue;
                }
            } else if (lastNewYearHuoDongs[i] != null || newYearHuoDongs[i] != null) {
                needStop = false;
                continue;
            }

        }

        if (needStop)
            return;

        List<NewYearHuoDong> listPostionOne, listPostionThree;
        if (newYearHuoDongs[0] == null && newYearHuoDongs[1] == null && newYearHuoDongs[2] == null) {
            huodongOneRecyclerView.setVisibility(View.GONE);
        } else {
            huodongOneRecyclerView.setVisibility(View.VISIBLE);
            if (newYearHuoDongs[0] != null) {
                int width = newYearHuoDongs[0].width;
                int height = newYearHuoDongs[0].height;
                RelativeLayout.LayoutParams huodongOneparams;
                if (width == 0 || height == 0) {
                    // Without a size, the height is 3/10 of the width: 1080 gives 324.
                    huodongOneparams = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 3 / 10);
                } else {
                    // Height uses the first entry's aspect ratio divided by three: width 1080 with
                    // a 600x300 image gives 1080*300/600/3 = 180.
                    huodongOneparams = new RelativeLayout.LayoutParams(screenWidth, screenWidth * height / width / 3);
                }
                huodongOneRecyclerView.setLayoutParams(huodongOneparams);
            }
            listPostionOne = new ArrayList<>();
            // Null slots are added too, so the adapter always gets three items.
            listPostionOne.add(newYearHuoDongs[0]);
            listPostionOne.add(newYearHuoDongs[1]);
            listPostionOne.add(newYearHuoDongs[2]);
            huodongOneAdapter.setDatas(listPostionOne);
        }


        if (newYearHuoDongs[3] == null && newYearHuoDongs[4] == null && newYearHuoDongs[5] == null) {
            huodongTwoRecyclerView.setVisibility(View.GONE);
        } else {
            if (newYearHuoDongs[3] != null) {
                int width = newYearHuoDongs[3].width;
                int height = newYearHuoDongs[3].height;
                RelativeLayout.LayoutParams huodongTwoparams;
                if (width == 0 || height == 0) {
                    // Fallback height: 1080 * 23 / 120 = 207.
                    huodongTwoparams = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 23 / 120);
                } else {
                    huodongTwoparams = new RelativeLayout.LayoutParams(screenWidth, screenWidth * height / width / 3);
                }
                huodongTwoRecyclerView.setLayoutParams(huodongTwoparams);
            }
            huodongTwoRecyclerView.setVisibility(View.VISIBLE);
            listPostionThree = new ArrayList<>();
            listPostionThree.add(newYearHuoDongs[3]);
            listPostionThree.add(newYearHuoDongs[4]);
            listPostionThree.add(newYearHuoDongs[5]);
            huodongTwoAdapter.setDatas(listPostionThree);
        }
        // Remembered so an identical next array is skipped.
        lastNewYearHuoDongs = newYearHuoDongs;
    }
}
