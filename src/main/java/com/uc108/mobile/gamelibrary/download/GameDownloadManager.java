/*
 * Wraps CtDownloadManager with the game library's rules for starting, resuming, pausing and
 * listing downloads of games, engine packages and record files. Start and resume requests first
 * check storage, then queue their work through ThreadManager's single-thread executor, which
 * updates statistics, the in-memory AppBean cache and the engine before handing a DownloadTask and
 * an extra task to CtDownloadManager. The singleton registers a broadcast listener once, on
 * construction. That listener installs finished APKs, logs events and chains the next silent
 * update through SilentUpdateManager. Shared state is the task store in CtDownloadManager, two
 * dialog flags and persisted GameLibraryConfigManager entries.
 */
package com.uc108.mobile.gamelibrary.download;

import android.text.TextUtils;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadBroadcastManager;
import com.ct108.download.DownloadTask;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hallhome.bean.AggregationType;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamelibrary.R;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.download.task.EngineDownloadExtraTask;
import com.uc108.mobile.gamelibrary.download.task.GameDownloadExtraTask;
import com.uc108.mobile.gamelibrary.download.task.GameRecordDownloadExtraTask;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.EngineUtils;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.SortGameUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameDownloadManager {
    /**
     * Read by isNeedMobileNetworkDialog, which also returns false whenever
     * needEngineDownloadDialog is false.
     */
    private boolean needMobileNetworkDialog = true;

    private boolean needEngineDownloadDialog = true;

    /**
     * Private so the holder below is the only creator; the listener is therefore registered
     * exactly once per process.
     */
    private GameDownloadManager() {
        registerDownloadListener();
    }

    /**
     * Holder idiom: the instance, and with it the listener registration, is created on the first
     * getInstance call.
     */
    private static class GameDownloadCacheHolder {
        public static GameDownloadManager instance = new GameDownloadManager();
    }

    public static GameDownloadManager getInstance() {
        return GameDownloadCacheHolder.instance;
    }

    /**
     * Posts to the main-thread handler with a 500 ms delay, so init returns at once and the engine
     * check runs later.
     */
    public void init() {
        ThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Engine downloads are started or resumed here only on Wi-Fi; on other networks
                // nothing happens until another path calls EngineUtils.
                if (NetUtils.hasWifiNetWork()) {
                    EngineUtils.startOrResumeDownloadIfNeed();
                }
            }
        }, 500);
    }

    /**
     * 获取当前所有下载数据
     */
    public List<AppBean> getAllDownloadGame() {
        // Builds the result by looking each task id up in GameCacheManager; a null task list
        // yields an empty list, and tasks without a cached AppBean are left out.
        List<DownloadTask> downloadTaskList = CtDownloadManager.getInstance().getAllDownloadTask();
        List<AppBean> resultList = new ArrayList<AppBean>();

        if (downloadTaskList != null) {
            for (DownloadTask downloadTask : downloadTaskList) {

                // Tasks with status 8 are skipped here, as in getDownloadTask and
                // isUnfinishedStatus.
                if (downloadTask != null && downloadTask.getStatus() != 8) {

                    AppBean appBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                    if (appBean != null) {
                        resultList.add(appBean);
                    }
                }
            }
        }
        return resultList;

    }

    /**
     * Returns null both when no task has this id and when the stored task has status 8.
     */
    public DownloadTask getDownloadTask(String packageName) {
        DownloadTask downloadTask = CtDownloadManager.getInstance().findDownloadTaskById(packageName);
        if (downloadTask != null && downloadTask.getStatus() != 8) {
            return downloadTask;
        }
        return null;

    }

    public void cancelDownload(String packageName) {
        CtDownloadManager.getInstance().cancelDownload(packageName);
    }

    /**
     * 开始下载
     *
     * @param appBean 游戏信息
     */
    public void startDownload(String packageName, AppBean appBean) {
        // Non-silent start with an empty from tag, which onDownloadSuccessed treats as no source
        // event.
        startDownload(packageName, appBean, false, "");
    }

    /**
     * Returns true when the game does NOT fit, despite the local name: gameSize with any "M"
     * removed is parsed as a float and compared directly with getSdCardFreeSize. For example
     * "120M" gives 120.0; with a free value of 80 the result is true and callers show the storage
     * toast. An empty size or a parse failure returns false, so the download goes ahead.
     */
    private boolean checkSdcardWithAppSize(AppBean appBean) {
        boolean isEnough = false;
        try {
            if (!TextUtils.isEmpty(appBean.gameSize)) {
                float appsizeFloat = Float.valueOf(appBean.gameSize.replace("M", ""));
                float sdCardFreeSize = FileUtils.getSdCardFreeSize();
                isEnough = appsizeFloat > sdCardFreeSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnough;
    }


    /**
     * Counts only visible downloads of non-social games that are not yet installed; silent updates
     * and reinstalls leave GameDBManager untouched.
     */
    private void countDownloadCount(String packagename, AppBean appBean, boolean isSilent, String from) {
        //普通游戏下载,才做统计
        if (appBean != null && !isSilent && !appBean.isSocialGame && !GameUtils.isGameInstalled(appBean)) {
            GameDBManager.replaceDownloadTimes(packagename);
        }
    }

    /**
     * Only fills a missing entry; an AppBean already in the cache is kept even if the one passed
     * in is newer.
     */
    private void checkAppCache(AppBean appBean) {
        // 如果内存在没有游戏信息，同步一下
        if (GameCacheManager.getInstance().getAppCache(appBean.gamePackageName) == null) {
            GameCacheManager.getInstance().replaceAppCache(appBean);
        }
    }

    /**
     * Plugin games need the engine, so its download is started or resumed before the plugin's own
     * task is queued.
     */
    private void checkEngine(AppBean appBean) {
        if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {
            EngineUtils.startOrResumeDownloadIfNeed();
        }
    }

    public void startDownload(final String packagename, final AppBean appBean, final boolean isSilent) {
        startDownload(packagename, appBean, isSilent, "");
    }

    /**
     * Does nothing for a null appBean. When storage is short it only posts a toast to the main
     * thread; otherwise the work runs on the executor and the APK bookkeeping below runs at once
     * on the caller's thread.
     */
    public void startDownload(final String packagename, final AppBean appBean, final boolean isSilent, final String from) {
        if (appBean != null) {
            final boolean isSdcardNotEnough = checkSdcardWithAppSize(appBean);
            if (!isSdcardNotEnough) {
                TaskBase taskBase = new TaskBase() {

                    @Override
                    public void run() {
                        countDownloadCount(packagename, appBean, isSilent, from);
                        checkAppCache(appBean);
                        checkEngine(appBean);
                        // The lookup uses appBean.gamePackageName, while the own-package check
                        // below uses the packagename argument.
                        DownloadTask task = CtDownloadManager.getInstance().findDownloadTaskById(appBean.gamePackageName);
                        // An existing silent task is taken over by this request rather than
                        // restarted: its silent flag is replaced with isSilent.
                        if (task != null && task.getIsSilent()) {
                            // Already running: save the new flag and announce it with
                            // onNewDownload so listeners see it, then let SilentUpdateManager pick
                            // the next silent job.
                            if (task.isDownloadingStatus()) {
                                task.setIsSilent(isSilent);
                                CtDownloadManager.getInstance().saveDownloadTask(task);
                                CtDownloadManager.getInstance().onNewDownload(task);
                                checkSilentDownload();
                                return;
                            } else if (task.getStatus() == 4) {
                                task.setIsSilent(isSilent);
                                CtDownloadManager.getInstance().onNewDownload(task);
                                getInstance().resumeDownload(packagename, appBean, isSilent);
                                checkSilentDownload();
                                return;
                            } else if (task.getStatus() == 16) {
                                if (appBean.gameVersion.equals(task.getVersionName())) {
                                    task.setIsSilent(isSilent);
                                    CtDownloadManager.getInstance().saveDownloadTask(task);
                                    return;
                                }
                            }
                        }

                        // Requests whose packagename equals GameUtils.getPackageName() are dropped
                        // here; startTcyAppDownload is the path that handles that package.
                        if (!packagename.equals(GameUtils.getPackageName())) {
                            EventUtil.onGameEvent("startdownload", packagename, appBean.appType);
                            // A non-silent existing task, or one that fell through above, is
                            // reused so its id keeps pointing at one record.
                            if (task == null) {
                                task = new DownloadTask();
                            }
                            task.setId(appBean.gamePackageName);
                            task.setVersionName(appBean.gameVersion);
                            task.setIsSilent(isSilent);
                            task.setFrom(from);
                            // For games not yet installed, launch data is written at download
                            // start so they sort as recently launched.
                            if (!GameUtils.isGameInstalled(appBean)) {
                                GameDBManager.replaceLaunch(appBean.gamePackageName);
                                SortGameUtils.setLaunchTimeMillis(appBean.gamePackageName);
                            }
                            CtDownloadManager.getInstance().startDownload(task, new GameDownloadExtraTask(appBean));
                        }
                    }
                };

                // Queued before the preference update below, but that update does not wait for it.
                ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
                // Outside channel aggregation, each APK game ever started is added once to the
                // persisted set "download_apk_game_List"; plugin games are never added.
                if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {//渠道版隔离这个功能
                    Set<String> gameDownloadList = GameLibraryConfigManager.getInstance().getSetStringValue("download_apk_game_List");
                    if (gameDownloadList == null) {
                        gameDownloadList = new HashSet<>();
                    }
                    if (!gameDownloadList.contains(appBean.gamePackageName)) {
                        if (appBean.appType == AppBean.APP_TYPE_APK) {
                            gameDownloadList.add(appBean.gamePackageName);
                            GameLibraryConfigManager.getInstance().setStringSetValue("download_apk_game_List", gameDownloadList);
                        }
                    }
                }
            } else {
                // Toast goes through the main-thread handler because this method may be called
                // from any thread.
                ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToastNoRepeat(R.string.storage_not_enough);
                    }
                });
            }
        }

    }

    /**
     * Creates a new SilentUpdateManager on each call and runs it on the executor, so checks queue
     * behind any pending start or resume work.
     */
    public void checkSilentDownload() {
        TaskBase taskBase = new TaskBase() {
            @Override
            public void run() {
                SilentUpdateManager manager = new SilentUpdateManager();
                manager.startSilentUpdate();
            }
        };
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);

    }

    /**
     * Returns true only when both this flag and needEngineDownloadDialog are true.
     */
    public boolean isNeedMobileNetworkDialog() {
        if (!isNeedEngineDownloadDialog()) {
            return false;
        }
        return needMobileNetworkDialog;
    }

    public void setNeedMobileNetworkDialog(boolean needMobileNetworkDialog) {
        this.needMobileNetworkDialog = needMobileNetworkDialog;
    }

    public boolean isNeedEngineDownloadDialog() {
        return needEngineDownloadDialog;
    }

    public void setNeedEngineDownloadDialog(boolean needEngineDownloadDialog) {
        this.needEngineDownloadDialog = needEngineDownloadDialog;
    }

    public void resumeDownload(String packageName, AppBean appBean) {
        resumeDownload(packageName, appBean, false);
    }

    /**
     * 继续下载
     *
     * @param appBean 游戏信息
     */
    public void resumeDownload(String packageName, final AppBean appBean, final boolean isSilent) {
        // Same storage check and toast as startDownload, but with no statistics, cache or
        // silent-flag handling: only the engine check and the resume are queued.
        if (appBean != null) {
            final boolean isSdcardNotEnough = checkSdcardWithAppSize(appBean);
            if (!isSdcardNotEnough) {
                TaskBase taskBase = new TaskBase() {

                    @Override
                    public void run() {

                        checkEngine(appBean);

                        // Resumes by appBean.gamePackageName; the packageName argument is not
                        // used.
                        CtDownloadManager.getInstance().resumeDownload(appBean.gamePackageName, new GameDownloadExtraTask(appBean));
                    }
                };

                ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
            } else {
                ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToastNoRepeat(R.string.storage_not_enough);
                    }
                });
            }
        }

    }

    /**
     * Runs on the caller's thread, not the executor. A missing task is created and started; a task
     * that is already downloading is left alone.
     */
    public void startOrResumeDownloadEngine(String downloadId, String url, String version) {
        DownloadTask task = CtDownloadManager.getInstance().findDownloadTaskById(downloadId);
        if (task == null) {
            task = new DownloadTask();
            task.setId(downloadId);
            task.setVersionName(version);
            task.setUrl(url);
            CtDownloadManager.getInstance().startDownload(task, new EngineDownloadExtraTask());
        } else if (!task.isDownloadingStatus()) {
            // TextUtils.equals also treats two null versions as equal, so such a task is resumed.
            if (TextUtils.equals(task.getVersionName(), version)) {
                CtDownloadManager.getInstance().resumeDownload(downloadId, new EngineDownloadExtraTask());
            } else {
                task = new DownloadTask();
                task.setId(downloadId);
                task.setVersionName(version);
                task.setUrl(url);
                CtDownloadManager.getInstance().startDownload(task, new EngineDownloadExtraTask());
            }
        }
    }

    /**
     * 暂停下载
     */
    public void pauseDownload(final String packagename) {
        // Queued like the start and resume paths so that a pause is handled in order with them
        // rather than on the caller's thread.
        TaskBase taskBase = new TaskBase() {

            @Override
            public void run() {
                CtDownloadManager.getInstance().pauseDownload(packagename);
            }
        };

        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
    }

    public void startRecordDownload(String taskId, String url) {

        final String fTaskId = taskId;
        final String fUrl = url;
        TaskBase taskBase = new TaskBase() {

            @Override
            public void run() {
                // Empty task id or URL makes the queued work a no-op with no error reported.
                if (!TextUtils.isEmpty(fTaskId) && !TextUtils.isEmpty(fUrl)) {
                    DownloadTask task = new DownloadTask();
                    task.setUrl(fUrl);
                    task.setId(fTaskId);
                    // The download is started through the id-and-URL overload with a
                    // GameRecordDownloadExtraTask.
                    CtDownloadManager.getInstance().startDownload(fTaskId, fUrl, new GameRecordDownloadExtraTask());
                }
            }
        };

        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
    }

    /**
     * Resumes the stored record task by id alone; no emptiness check is made here.
     */
    public void resumeRecordDownload(String taskId) {
        final String fTaskId = taskId;
        TaskBase taskBase = new TaskBase() {

            @Override
            public void run() {
                CtDownloadManager.getInstance().resumeDownload(fTaskId, new GameRecordDownloadExtraTask());
            }
        };

        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
    }

    public void startTcyAppDownload(AppBean tcyAppBean, int updateWay) {
        startTcyAppDownload(tcyAppBean, updateWay, false);
    }

    /**
     * Unlike startDownload there is no storage check, no statistics and no own-package filter; the
     * URL comes from tcyAppDownloadLink and updateWay is stored on the task.
     */
    public void startTcyAppDownload(final AppBean appBean, final int updateWay, final boolean isSilent) {
        if (appBean != null) {
            TaskBase taskBase = new TaskBase() {

                @Override
                public void run() {
                    checkAppCache(appBean);
                    DownloadTask task = CtDownloadManager.getInstance().findDownloadTaskById(appBean.gamePackageName);

                    if (task != null && task.getIsSilent()) {
                        if (task.isDownloadingStatus()) {
                            // A running silent task whose link has changed gets the new URL saved
                            // along with the new silent flag.
                            if (!TextUtils.equals(task.getUrl(), appBean.tcyAppDownloadLink)) {
                                task.setUrl(appBean.tcyAppDownloadLink);
                            }
                            task.setIsSilent(isSilent);
                            CtDownloadManager.getInstance().saveDownloadTask(task);
                            CtDownloadManager.getInstance().onNewDownload(task);
                            checkSilentDownload();
                            return;
                        } else if (task.getStatus() == 4) {
                            task.setIsSilent(isSilent);
                            CtDownloadManager.getInstance().onNewDownload(task);
                            getInstance().resumeDownload(appBean.gamePackageName, appBean, isSilent);
                            checkSilentDownload();
                            return;
                        } else if (task.getStatus() == 16) {
                            if (appBean.gameVersion.equals(task.getVersionName())) {
                                return;
                            }
                        }
                    }

                    // Reached for new tasks, non-silent existing tasks, new versions and other
                    // statuses; the task is rebuilt with the current link, version and update way.
                    EventUtil.onGameEvent("startdownload", appBean.gamePackageName, appBean.appType);
                    if (task == null) {
                        task = new DownloadTask();
                    }
                    task.setUrl(appBean.tcyAppDownloadLink);
                    task.setUpdateWay(updateWay);
                    task.setId(appBean.gamePackageName);
                    task.setIsSilent(isSilent);
                    task.setVersionName(appBean.gameVersion);
                    CtDownloadManager.getInstance().startDownload(task, new GameDownloadExtraTask(appBean));
                }
            };

            ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        }
    }

    /**
     * Listener callbacks only log, except success, failure and cancel, which drive installs,
     * events and the chain of silent updates.
     */
    private void registerDownloadListener() {
        DownloadBroadcastManager.CtDownloadListener downloadListener = new DownloadBroadcastManager.CtDownloadListener() {

            @Override
            public void onNewDownload(DownloadTask task) {
                LogUtil.i("onNewDownload:" + task.getId());
            }

            @Override
            public void onDownloadUpdated(DownloadTask task) {
                LogUtil.i("onDownloadUpdated:" + task.getId());
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                LogUtil.i("onDownloadSuccessed:" + task.getId());
                // All success handling needs a cached AppBean; a task with no cache entry is only
                // logged.
                AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
                if (appBean != null) {
                    // Only non-silent APK downloads are installed right away; silent ones are left
                    // at their save path.
                    if (appBean.appType == AppBean.APP_TYPE_APK && !task.getIsSilent()) {
                        ApiManager.getHallApi().installApk(task.getDownloadSavePath(), task.getId());
                    }
                    // The from tag is logged once as from plus "&download_successed", for example
                    // "home&download_successed", then cleared and saved so the event is not sent
                    // again.
                    if (!TextUtils.isEmpty(task.getFrom())) {
                        String step = "&download_successed";
                        String downloadEvent = task.getFrom() + step;
                        EventUtil.onEvent(downloadEvent);
                        task.setFrom("");
                        CtDownloadManager.getInstance().saveDownloadTask(task);
                    }
                    EventUtil.onEvent("downloadsuccess");
                    if (EngineUtils.isEngineDownloadTask(task)) {
                        EngineUtils.showDownloadFinishToastIfNeed();
                    }
                    // When a silent or engine download finishes, the next silent update is looked
                    // for, so silent jobs run one after another.
                    if (task.getIsSilent() || EngineUtils.isEngineDownloadTask(task)) {
                        //调用一下后台更新，看看是否有其他的更新游戏
                        getInstance().checkSilentDownload();
                    }
                }
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                LogUtil.i("onDownloadStart:" + task.getId());
            }

            @Override
            public void onDownloadResumed(DownloadTask task) {
                LogUtil.i("onDownloadResumed:" + task.getId());
            }

            @Override
            public void onDownloadPaused(DownloadTask task) {
                LogUtil.i("onDownloadPaused:" + task.getId());
            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
                LogUtil.i("onDownloadFailed:" + task.getId());
                // A failed silent update records id to version in "ignore_silent_update_list",
                // then moves on to the next silent job; with no stored map nothing is recorded but
                // the check still runs.
                if (task != null && task.getIsSilent()) {
                    Map<String, String> ignoreMap = GameLibraryConfigManager.getInstance().getStringMap("ignore_silent_update_list");
                    if (ignoreMap != null && !TextUtils.isEmpty(task.getId()) && !TextUtils.isEmpty(task.getVersionName())) {
                        ignoreMap.put(task.getId(), task.getVersionName());
                        GameLibraryConfigManager.getInstance().setStringMap("ignore_silent_update_list", ignoreMap);
                    }
                    getInstance().checkSilentDownload();
                }
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                LogUtil.i("onDownloadCanceled:" + task.getId());
                // A cancelled silent download also frees the chain so the next silent update can
                // start.
                if (task.getIsSilent()) {
                    getInstance().checkSilentDownload();
                }
            }
        };

        // Registered once, from the private constructor.
        CtDownloadManager.getInstance().registerDownloadBroadcastReceiver(new DownloadBroadcastManager.CtDownloadBroadcastReceiver(downloadListener));

    }

    /**
     * Engine tasks are excluded by getRunningTasks, so only silent game downloads are paused, each
     * through a queued pauseDownload.
     */
    public void pauseSilentDownload() {
        List<DownloadTask> runningTasks = getRunningTasks(true);
        for (DownloadTask runningTask : runningTasks) {
            if (runningTask.getIsSilent()) {
                pauseDownload(runningTask.getId());
            }
        }
    }

    /**
     * Keeps downloading tasks that are not engine tasks; silent ones are kept only when
     * withSilentDownload is true.
     */
    public List<DownloadTask> getRunningTasks(boolean withSilentDownload) {
        List<DownloadTask> tasks = CtDownloadManager.getInstance().getAllDownloadTask();
        List<DownloadTask> dTasks = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).isDownloadingStatus()) {
                if (!tasks.get(i).getIsSilent() || withSilentDownload) {
                    if (!EngineUtils.isEngineDownloadTask(tasks.get(i))) {
                        dTasks.add(tasks.get(i));
                    }
                }
            }
        }
        return dTasks;
    }

    public List<DownloadTask> getRunningTasks() {
        return getRunningTasks(false);
    }

    /**
     * @param withTcyapp 是否包括同城游游戏大厅
     */
    public List<DownloadTask> getUnfinishedTask(boolean withTcyapp) {
        // Keeps tasks with any status other than 16, 32 or 8, excluding engine tasks and silent
        // tasks; the package from GameUtils.getPackageName() is included only when withTcyapp is
        // true.
        List<DownloadTask> tasks = CtDownloadManager.getInstance().getAllDownloadTask();
        List<DownloadTask> unfinishedTask = new ArrayList<>();
        if (tasks != null) {
            for (int i = 0; i < tasks.size(); i++) {
                DownloadTask task = tasks.get(i);
                if (isUnfinishedStatus(task)) {
                    if (!task.getId().equals(GameUtils.getPackageName()) || withTcyapp) {
                        if (!EngineUtils.isEngineDownloadTask(tasks.get(i)) && !task.getIsSilent()) {
                            unfinishedTask.add(task);
                        }
                    }
                }
            }
        }
        return unfinishedTask;
    }

    /**
     * Accepts a null task and reports false, so callers need no separate null check.
     */
    public static boolean isUnfinishedStatus(DownloadTask task) {
        return null != task && task.getStatus() != 16 &&
                task.getStatus() != 32 &&
                task.getStatus() != 8;
    }

    public int getUnfinishedTaskCount() {
        return getUnfinishedTaskCount(false);
    }

    /**
     * The count is the size of getUnfinishedTask(withTcyapp); withTcyapp is also passed to
     * getRunningTasks as its silent-task flag.
     */
    public int getUnfinishedTaskCount(boolean withTcyapp) {
        List<DownloadTask> tasks = getRunningTasks(withTcyapp);
        if (tasks != null) {
            List<DownloadTask> unfinishedTasks = getUnfinishedTask(withTcyapp);
            return unfinishedTasks.size();

        }
        return 0;
    }

    public void pauseAll() {
        pauseAll(true);
    }

    /**
     * Pauses every downloading task; with isPauseEngine false, engine downloads keep running.
     */
    public void pauseAll(boolean isPauseEngine) {
        List<DownloadTask> tasks = CtDownloadManager.getInstance().getAllDownloadTask();
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).isDownloadingStatus()) {
                if (isPauseEngine || !EngineUtils.isEngineDownloadTask(tasks.get(i))) {
                    pauseDownload(tasks.get(i).getId());
                }
            }
        }
    }

    /**
     * Tasks without a cached AppBean are skipped, and each resume is non-silent because it goes
     * through the two-argument overload.
     */
    public void resumeDownload(List<DownloadTask> tasks, boolean ignoreTcyapp) {
        for (DownloadTask task : tasks) {
            AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
            if (appBean != null) {
                // With ignoreTcyapp true, the package from GameUtils.getPackageName() is not
                // resumed; with false, every cached task is.
                if (!ignoreTcyapp || !GameUtils.getPackageName().equals(appBean.gamePackageName)) {
                    getInstance().resumeDownload(task.getId(), appBean);
                }
            }
        }
    }

}
