/*
 * Manages the welfare-task list for the home activity. It holds the latest WealTask, trims it and
 * counts its entries, decides when to show the WealTaskPopupWindow, and passes download,
 * game-launch and back-press events on to that popup. One instance lives in InnerHolder, and
 * getInstance(Activity) must run before the no-argument getInstance. Its constructor registers
 * three EventBus subscribers, which onDestory unregisters. Fetched data enters through setData,
 * which may call startWealTask; that either calls HomeActivity.startWealTask while STATE_NEW tasks
 * remain or shows the popup. The "START_WEALTASK_RESULT" event then filters the list again and
 * shows the popup.
 */
package com.cymevo.m.hallhomemodule.ui.aggregation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.bean.WealTask;
import com.cymevo.m.hallhomemodule.request.GameAggregationRequestManager;
import com.cymevo.m.hallhomemodule.ui.HomeActivity;
import com.cymevo.m.hallhomemodule.util.HallhomeConfigManager;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class WealTaskLogic {
    /**
     * Every use dereferences this with get() and casts it to HomeActivity or BaseActivity without
     * a null check, so calls must come while the activity is alive.
     */
    private WeakReference<Activity> mActivity;
    private WealTaskPopupWindow popupWindow;
    private WealTask wealTask;
    /**
     * Number of kept tasks still in STATE_NEW, counted only by filterData(false). It is compared
     * with the list size to detect that no task was started.
     */
    private int taskUotStartCount = 0;
    /**
     * When true, createOrShowPopupWindow does nothing, so no path in this class opens the popup.
     */
    private boolean notShowWealTask = false;
    /**
     * When true, shouldShowRedPoint ignores hasNewTaskweal and shows the dot only for
     * STATE_SUCCESS tasks.
     */
    private boolean redTipsShowed = false;
    /**
     * Cached by setHasNewTaskweal: true when any listed task is STATE_NEW.
     */
    private boolean hasNewTaskweal = false;
    /**
     * Read by the popup to pick its show and close analytics ids; onDestory resets it to
     * OPENTYPE_AUTO.
     */
    private int openType = OPENTYPE_AUTO;
    /**
     * One-shot request for setData to open tasks; setData clears it once it has acted on it.
     */
    private boolean needShow;
    /**
     * While true, setData skips the success and needShow paths; each non-null setData clears it.
     */
    private boolean changelocation;
    /**
     * Game code received from "START_GAME", compared with each task's appCode after the user
     * leaves a game.
     */
    private String lastOpenGame;
    private Subscriber<Integer> startWealTaskSubscriber;
    private Subscriber<String> startGameSubscriber;
    private Subscriber<WealTask.WealTaskData> awardResultSubscriber;

    /**
     * Values of userMissionStatus. The popup deletes STATE_NEW entries, so it only lists the other
     * three states.
     */
    public final static int STATE_NEW = 0;
    public final static int STATE_DOING = 1;
    public final static int STATE_SUCCESS = 2;
    public final static int STATE_FINISH = 3;
    public final static int OPENTYPE_AUTO = 0;// 自动弹出
    public final static int OPENTYPE_USER = 1;// 用户点击打开
    public final static int OPENTYPE_GAME = 2;// 退出游戏后自动弹出


    /**
     * Only InnerHolder calls this, so subscribers are registered once per instance until onDestory
     * unregisters them.
     */
    private WealTaskLogic(Activity activity) {
        mActivity = new WeakReference<>(activity);
        subscribeStartWealTaskEvent();
        subscribeStartGameEvent();
        registerAwardResultSubscriber();
    }

    private void subscribeStartGameEvent() {
        startGameSubscriber = new Subscriber<String>() {
            @Subscribe
            @Override
            public void onChange(String data) {
                lastOpenGame = data;
            }
        };
        EventBusManager.register("START_GAME", startGameSubscriber);
    }

    /**
     * A payload of 0 promotes every kept STATE_NEW task to STATE_DOING and shows the popup. Any
     * other payload only counts the new tasks. If all remaining tasks are still new (e.g. 3 of 3),
     * a failure toast appears; otherwise the popup opens.
     */
    private void subscribeStartWealTaskEvent() {
        startWealTaskSubscriber = new Subscriber<Integer>() {
            @Subscribe
            @Override
            public void onChange(Integer data) {
                if (data == 0) {
                    filterData(true);
                    createOrShowPopupWindow();
                } else {
                    filterData(false);
                    if (wealTask.list.size() == taskUotStartCount) {
                        ToastUtils.showToast(R.string.startwealtask_faild, 1000);
                    } else {
                        createOrShowPopupWindow();
                    }
                }
            }
        };
        EventBusManager.register("START_WEALTASK_RESULT", startWealTaskSubscriber);
    }

    /**
     * The popup's filter removes STATE_NEW entries from this same WealTask list in place, so after
     * this call the logic's list also holds none. Recording today's day marks the daily auto-show
     * as used, whatever the open type.
     */
    private void createOrShowPopupWindow() {
        if (!notShowWealTask) {
            setHasNewTaskweal();
            // 第一次弹起时创建弹框，之后再次打开只需更新数据
            if (popupWindow == null) {
                popupWindow = new WealTaskPopupWindow(mActivity.get(), wealTask);
            } else {
                popupWindow.setData(wealTask);
            }
            popupWindow.showAtLocation(mActivity.get().getWindow().getDecorView(), Gravity.LEFT, 0, 0);
            saveAutoShowedDate();
        }
    }

    /**
     * Drops tasks whose game cannot be shown, then either promotes STATE_NEW to STATE_DOING or
     * counts STATE_NEW tasks. A null or empty list returns early and leaves taskUotStartCount at
     * its previous value.
     */
    private void filterData(boolean changeStatus) {
        if (wealTask == null || CollectionUtils.isEmpty(wealTask.list)) {
            return;
        }
        Iterator<WealTask.WealTaskData> iterator = wealTask.list.iterator();
        taskUotStartCount = 0;
        while (iterator.hasNext()) {
            WealTask.WealTaskData next = iterator.next();
            AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(next.appCode);
            // A task is kept if missionKind is 5, or if its game is cached and either not off and
            // not blacklisted, or installed. For example, an off game that is installed is kept;
            // an uncached game is removed.
            if (next.missionKind == 5 || (appBean != null && ((!appBean.isOff && !appBean.isBlackGame) || isInstall(appBean)))) {
                if (changeStatus) {
                    if (next.userMissionStatus == STATE_NEW) {
                        next.userMissionStatus = STATE_DOING;
                    }
                } else {
                    if (next.userMissionStatus == STATE_NEW) {
                        taskUotStartCount++;
                    }
                }
            } else {
                iterator.remove();
            }
        }
        // Runs after removals and promotions so hasNewTaskweal matches the trimmed list.
        setHasNewTaskweal();
    }

    /**
     * Matches by appId or by gameAbbreviation against the cached installed games. Returns false
     * when that cache is empty.
     */
    private boolean isInstall(AppBean app) {
        List<AppBean> cacheInstall = GameCacheManager.getInstance().getInstallGames();
        boolean installed = false;
        if (!CollectionUtils.isEmpty(cacheInstall)) {
            for (AppBean cacheApp : cacheInstall) {
                if (TextUtils.equals(cacheApp.appId, app.appId)
                        || TextUtils.equals(cacheApp.gameAbbreviation, app.gameAbbreviation)) {
                    installed = true;
                    break;
                }
            }
        }

        return installed;
    }

    /**
     * The first call binds the activity. Later calls return the same instance and ignore their
     * argument until onDestory clears the holder.
     */
    public static WealTaskLogic getInstance(Activity activity) {
        return InnerHolder.getLogic(activity);
    }

    /**
     * Throws until getInstance(Activity) has built the instance, and again after onDestory.
     */
    public static WealTaskLogic getInstance() {
        if (InnerHolder.instance == null) {
            throw new RuntimeException("未初始化，请调用带参数的getInstance方法");
        }

        return InnerHolder.instance;
    }

    /**
     * A user request or missing data triggers a fresh fetch through HomeActivity. Otherwise any
     * STATE_NEW task starts tasks through HomeActivity, and with none the popup opens on the
     * cached data.
     */
    public void getWealTaskList(boolean byUser) {
        if (byUser) {
            ((HomeActivity) mActivity.get()).getWealTaskList();
            return;
        }

        if (wealTask == null) {
            ((HomeActivity) mActivity.get()).getWealTaskList();
            return;
        }

        List<WealTask.WealTaskData> list = wealTask.list;
        if (CollectionUtils.isNotEmpty(list)) {
            Iterator<WealTask.WealTaskData> iterator = list.iterator();
            while (iterator.hasNext()) {
                WealTask.WealTaskData next = iterator.next();
                if (next.userMissionStatus == STATE_NEW) {
                    ((HomeActivity) mActivity.get()).startWealTask();
                    return;
                }
            }
        }

        createOrShowPopupWindow();
    }

    /**
     * Besides reporting, this consumes the back press: a showing popup either leaves its rule page
     * or dismisses itself.
     */
    public boolean isShowing() {
        boolean isShowing = popupWindow != null && popupWindow.isShowing();
        if (isShowing) {
            popupWindow.onBackpressed();
        }
        return isShowing;
    }

    public void onNewdownload(DownloadTask task) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.onNewDownload(task);
        }
    }

    public void updateDownloadStatus(DownloadTask task) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.updateDownloadStatus(task);
        }
    }

    /**
     * 启动游戏，游戏弹起关闭任务弹框
     */
    public void onGameOpen(String packageName) {
        // onBackpressed first returns the popup from the rule page if needed; dismiss then closes
        // it in either case.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.onGameOpen(packageName);
            popupWindow.onBackpressed();
            popupWindow.dismiss();
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Counts distinct days the app was opened, advancing when the stored last-open time falls on
     * another day of year. For example, stored day 40 with index 1 and now day 41 gives 2, and
     * both values are saved. Same-day calls change nothing, and a negative stored index counts as
     * 0.
     */
    public int getOpenDayIndex() {
        int dayIndex = HallhomeConfigManager.getinstance().getIntValue("key_open_tcy_dayindex");
        if (dayIndex <= 0) {
            dayIndex = 0;
        }

        long lastOpenTcy = HallhomeConfigManager.getinstance().getLongValue("key_last_open_tcy");
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastOpenTcy) > 0) {
            Calendar lastOpenDate = Calendar.getInstance();
            lastOpenDate.setTime(new Date(lastOpenTcy));
            Calendar currentOpenDate = Calendar.getInstance();
            currentOpenDate.setTime(new Date(currentTime));
            int result = currentOpenDate.get(Calendar.DAY_OF_YEAR) - lastOpenDate.get(Calendar.DAY_OF_YEAR);
            if (result != 0) {
                dayIndex++;
                HallhomeConfigManager.getinstance().setLongValue("key_last_open_tcy", currentTime);
                HallhomeConfigManager.getinstance().setIntValue("key_open_tcy_dayindex", dayIndex);
            }
        }

        return dayIndex;
    }

    /**
     * Calendar.DAY_OF_YEAR starts at 1, so the default 0 never matches before the first save.
     */
    public boolean todayAutoShowed() {
        int lastAutoShowed = HallhomeConfigManager.getinstance().getIntValue("key_last_auto_show_wealtask_date", 0);
        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        return currentDay == lastAutoShowed;
    }

    public void saveAutoShowedDate() {
        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        HallhomeConfigManager.getinstance().setIntValue("key_last_auto_show_wealtask_date", currentDay);
    }

    /**
     * Writes the current time only while the stored value is 0, so the first recorded start is
     * kept.
     */
    public void saveFirstStartTime() {
        long firstStartTime = HallhomeConfigManager.getinstance().getLongValue("key_first_start_time", 0L);
        if (firstStartTime == 0) {
            HallhomeConfigManager.getinstance().setLongValue("key_first_start_time", System.currentTimeMillis());
        }
    }

    /**
     * Null data dismisses the progress dialog; on a user open it also shows a toast and hides the
     * red point. Non-null data is filtered, and the task flow starts in one of three cases: first
     * on the day when the server sets needShowUserMissionList, when a STATE_SUCCESS task awaits
     * claiming, or when needShow is pending. The last two cases are skipped while changelocation
     * is set.
     */
    public void setData(WealTask wealTaskDatas) {
        wealTask = wealTaskDatas;
        if (wealTaskDatas == null) {
            if (openType == WealTaskLogic.OPENTYPE_USER) {
                ToastUtils.showToast("福利任务获取失败，请稍后重试...", 1000);
                EventBusManager.post("SHOW_FLRW_REDPOINT", false);
            }

            ((BaseActivity) mActivity.get()).dismissProgressDialog();
            return;
        }

        filterData(false);
        // filterData returns before setHasNewTaskweal for an empty list, so this call resets the
        // flag in that case.
        setHasNewTaskweal();
        EventBusManager.post("SHOW_FLRW_REDPOINT", true);
        if (!todayAutoShowed() && wealTask.needShowUserMissionList) {
            startWealTask();
        } else {
            if (hasWealTaskSuccess() && !changelocation) {
                startWealTask();
            } else if (needShow && !changelocation) {
                startWealTask();
                needShow = false;
            }
        }

        if (changelocation) {
            changelocation = false;
        }
    }

    /**
     * Same decision as the cached branch of getWealTaskList: an empty list opens the popup
     * directly, any STATE_NEW task goes to HomeActivity.startWealTask, and otherwise the popup
     * opens.
     */
    private void startWealTask() {
        List<WealTask.WealTaskData> list = wealTask.list;
        if (CollectionUtils.isEmpty(list)) {
            createOrShowPopupWindow();
            return;
        }

        Iterator<WealTask.WealTaskData> iterator = list.iterator();
        while (iterator.hasNext()) {
            WealTask.WealTaskData next = iterator.next();
            if (next.userMissionStatus == STATE_NEW) {
                ((HomeActivity) mActivity.get()).startWealTask();
                return;
            }
        }

        createOrShowPopupWindow();
    }

    /**
     * Clears the holder so the next getInstance(Activity) builds a new instance bound to the new
     * activity, and unregisters all three subscribers.
     */
    public void onDestory() {
        mActivity.clear();
        mActivity = null;
        popupWindow = null;
        wealTask = null;
        openType = OPENTYPE_AUTO;
        InnerHolder.instance = null;
        setRedTipsShowed(false);
        EventBusManager.unregister("START_WEALTASK_RESULT", startWealTaskSubscriber);
        EventBusManager.unregister("START_GAME", startGameSubscriber);
        EventBusManager.unregister("GET_AWARD_RESULT", awardResultSubscriber);
    }

    /**
     * Runs only when a game was launched and data exists. A launched game matching a task's
     * appCode sets OPENTYPE_GAME and refetches, and clearing lastOpenGame limits this to once per
     * launch.
     */
    public void getWealTaskAfterExitGame() {
        if (TextUtils.isEmpty(lastOpenGame) || wealTask == null || CollectionUtils.isEmpty(wealTask.list)) {
            return;
        }

        Iterator<WealTask.WealTaskData> iterator = wealTask.list.iterator();
        while (iterator.hasNext()) {
            WealTask.WealTaskData next = iterator.next();
            if (TextUtils.equals(next.appCode, lastOpenGame)) {
                setOpenType(OPENTYPE_GAME);
                ((HomeActivity) mActivity.get()).getWealTaskList();
                lastOpenGame = null;
                break;
            }
        }
    }

    /**
     * The progress dialog shown here is dismissed by the "GET_AWARD_RESULT" subscriber.
     */
    public void getAward(WealTask.WealTaskData itemData, String phoneNum) {
        ((BaseActivity) mActivity.get()).showProgressDialog();
        GameAggregationRequestManager.getAward(itemData, phoneNum, mActivity.getClass().getName());
    }

    /**
     * Dismisses the progress dialog even when no popup exists. Otherwise it forwards the result
     * and asks for the red point again.
     */
    private void registerAwardResultSubscriber() {
        awardResultSubscriber = new Subscriber<WealTask.WealTaskData>() {
            @Subscribe
            @Override
            public void onChange(WealTask.WealTaskData data) {
                ((BaseActivity) mActivity.get()).dismissProgressDialog();
                if (popupWindow == null) {
                    return;
                }

                popupWindow.getAwardResult(data);
                EventBusManager.post("SHOW_FLRW_REDPOINT", true);
            }
        };
        EventBusManager.register("GET_AWARD_RESULT", awardResultSubscriber);
    }

    /**
     * False for null or empty data; true as soon as one task is STATE_SUCCESS.
     */
    public boolean hasWealTaskSuccess() {
        boolean hasSuccess = false;
        if (wealTask != null) {
            List<WealTask.WealTaskData> datas = wealTask.list;
            if (!CollectionUtils.isEmpty(datas)) {
                Iterator<WealTask.WealTaskData> iterator = datas.iterator();
                while (iterator.hasNext()) {
                    WealTask.WealTaskData next = iterator.next();
                    if (next.userMissionStatus == STATE_SUCCESS) {
                        hasSuccess = true;
                        break;
                    }
                }
            }
        }

        return hasSuccess;
    }

    /**
     * Computes the same test as hasNewTaskweal on demand, without touching the cached flag.
     */
    public boolean hasNewWealTask() {
        boolean hasNewTask = false;
        if (wealTask != null) {
            List<WealTask.WealTaskData> datas = wealTask.list;
            if (!CollectionUtils.isEmpty(datas)) {
                Iterator<WealTask.WealTaskData> iterator = datas.iterator();
                while (iterator.hasNext()) {
                    WealTask.WealTaskData next = iterator.next();
                    if (next.userMissionStatus == STATE_NEW) {
                        hasNewTask = true;
                        break;
                    }
                }
            }
        }

        return hasNewTask;
    }

    public void setNotShowWealTask(boolean notShowWealTask) {
        this.notShowWealTask = notShowWealTask;
    }

    /**
     * A STATE_SUCCESS task always shows the dot. Otherwise the dot shows only when new tasks exist
     * and redTipsShowed is false; for example new tasks with redTipsShowed true give false.
     */
    public boolean shouldShowRedPoint() {
        boolean showRedPoint = false;
        if (wealTask == null || CollectionUtils.isEmpty(wealTask.list)) {
            return false;
        }
        Iterator<WealTask.WealTaskData> iterator = wealTask.list.iterator();
        while (iterator.hasNext()) {
            WealTask.WealTaskData next = iterator.next();
            if (next.userMissionStatus == STATE_SUCCESS) {
                showRedPoint = true;
                break;
            }
        }

        if (!showRedPoint) {
            showRedPoint = redTipsShowed ? false : hasNewTaskweal;
        }

        return showRedPoint;
    }

    /**
     * Requires wealTask to be non-null, because it reads wealTask.list directly.
     */
    public void setHasNewTaskweal() {
        if (CollectionUtils.isEmpty(wealTask.list)) {
            hasNewTaskweal = false;
            return;
        }
        hasNewTaskweal = false;
        Iterator<WealTask.WealTaskData> iterator = wealTask.list.iterator();
        while (iterator.hasNext()) {
            WealTask.WealTaskData next = iterator.next();
            if (next.userMissionStatus == STATE_NEW) {
                hasNewTaskweal = true;
                break;
            }
        }
    }

    public void setRedTipsShowed(boolean redTipsShowed) {
        this.redTipsShowed = redTipsShowed;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public int getOpenType() {
        return openType;
    }

    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
    }

    public void setChangelocation(boolean changelocation) {
        this.changelocation = changelocation;
    }

    /**
     * Holds the single shared instance, which onDestory resets to null.
     */
    private static class InnerHolder {
        private static WealTaskLogic instance;

        static WealTaskLogic getLogic(Activity activity) {
            if (instance == null) {
                instance = new WealTaskLogic(activity);
            }

            return instance;
        }
    }
}
