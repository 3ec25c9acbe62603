/*
 * Keeps one process-wide registry of download tasks and drives each task through its life cycle.
 * Starting or resuming a task creates a DownloadOperator, records it in taskOperators keyed by the
 * task, saves or updates the task through the provider, and hands the operator to ThreadManager's
 * download queue. Operators report back through the package-private on... callbacks. Each callback
 * sets a numeric status on the calling thread, then queues persistence, map updates and a local
 * broadcast on ThreadManager's single-thread executor, so those side effects run one at a time.
 * downloadTaskMap caches known tasks by id, while taskOperators holds only tasks that have a live
 * operator.
 */
package com.ct108.download;

import android.text.TextUtils;
import android.util.Log;

import com.ct108.download.util.CtDownloadLogUtil;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CtDownloadManager {
    private static final String TAG = "CtDownloadManager";
    /**
     * The instance is built eagerly, so the private constructor's init() runs when the class
     * loads, and config and provider are set before getInstance can return.
     */
    private static CtDownloadManager instance = new CtDownloadManager();
    /**
     * Id cache of known tasks. It is filled by initDownloadMap, addDownloadTask and the state
     * callbacks, and emptied per task by removeTask.
     */
    private final Map<String, DownloadTask> downloadTaskMap = new ConcurrentHashMap();
    private DownloadConfig config;
    private DownloadProvider provider;
    /**
     * Tasks that currently own an operator. A key here is what isDownloadTaskInOperate reports,
     * and addDownloadTask refuses to attach a second operator to a task already present.
     */
    private final Map<DownloadTask, DownloadOperator> taskOperators = new ConcurrentHashMap();

    private CtDownloadManager() {
        this.init();
    }

    public static CtDownloadManager getInstance() {
        return instance;
    }

    public void init() {
        // The provider is always taken from the config just set, so the two stay paired.
        this.config = DownloadConfig.getDefaultDownloadConfig(this);
        this.provider = this.config.getProvider(this);
    }

    /**
     * A null argument falls back to the default configuration instead of clearing the current one.
     */
    public void init(DownloadConfig config) {
        if(config == null) {
            this.init();
        } else {
            this.config = config;
            this.provider = config.getProvider(this);
        }

    }

    public DownloadConfig getConfig() {
        return this.config;
    }

    @Deprecated
    public void setConfig(DownloadConfig config) {
    }

    /**
     * Loads every persisted task from the provider into the id cache. Null entries are skipped,
     * and a later task with the same id replaces an earlier one. The constructor does not call
     * this, so callers must.
     */
    public void initDownloadMap() {
        List<DownloadTask> downloadTaskList = this.provider.getAllDownloadTask();
        if(downloadTaskList != null) {
            Iterator iterator = downloadTaskList.iterator();

            while(iterator.hasNext()) {
                DownloadTask downloadTask = (DownloadTask)iterator.next();
                if(downloadTask != null) {
                    this.downloadTaskMap.put(downloadTask.getId(), downloadTask);
                }
            }
        }

    }

    /**
     * The url doubles as the task id, so two starts with the same url share one id.
     */
    public void startDownload(String url) {
        this.startDownload(url, url);
    }

    public void startDownload(String id, String url) {
        this.startDownload(id, url, (DownloadExtraTask)null);
    }

    /**
     * A null id makes the call a no-op; the url is not checked.
     */
    public void startDownload(String id, String url, DownloadExtraTask extraTask) {
        if(id != null) {
            DownloadTask task = new DownloadTask();
            task.setUrl(url);
            task.setId(id);
            this.startDownload(task, extraTask);
        }

    }

    /**
     * Resets finished size, speed and total size to zero and stamps the start time, so a fresh
     * start drops progress figures held on the task. The task then goes to addDownloadTask with
     * newDownload true, which also queues the new-download broadcast.
     */
    public void startDownload(DownloadTask task, DownloadExtraTask extraTask) {
        if(task != null && task.getId() != null) {
            task.setDownloadFinishedSize(0L);
            task.setDownloadSpeed(0L);
            task.setDownloadTotalSize(0L);
            task.setStartTime(System.currentTimeMillis());
            this.addDownloadTask(task, extraTask);
        }

    }

    public void resumeDownload(String id) {
        this.resumeDownload(id, (DownloadExtraTask)null);
    }

    /**
     * An unknown id gives null from findDownloadTaskById, and the next overload ignores null.
     */
    public void resumeDownload(String id, DownloadExtraTask extraTask) {
        DownloadTask task = this.findDownloadTaskById(id);
        this.resumeDownload(task, extraTask);
    }

    /**
     * Status 16 is what onDownloadSuccessed sets, so finished tasks are not resumed. Any existing
     * operator is removed and paused first; otherwise addDownloadTask would see the task still in
     * taskOperators and only log. newDownload is false, so the resumed broadcast is sent instead
     * of the new-download one.
     */
    public void resumeDownload(DownloadTask task, DownloadExtraTask extraTask) {
        if(task != null && task.getStatus() != 16) {
            Log.v("CtDownloadManager", "resumeDownload: " + task.getName());
            task.setStartTime(System.currentTimeMillis());
            DownloadOperator oldOperator = this.taskOperators.remove(task);
            if(oldOperator != null) {
                oldOperator.pauseDownload();
            }
            this.addDownloadTask(task, extraTask, false);
            this.onDownloadResumed(task);
        }

    }

    public void pauseDownload(String id) {
        DownloadTask task = this.findDownloadTaskById(id);
        this.pauseDownload(task);
    }

    /**
     * A finished task (status 16) is only logged. Otherwise any operator is paused and dropped
     * from taskOperators, so a later resume builds a new one. The paused status and broadcast go
     * out even when no operator was running.
     */
    public void pauseDownload(DownloadTask task) {
        if(task != null) {
            Log.v("CtDownloadManager", "pauseDownload: " + task.getName());
            if(task.getStatus() == 16) {
                Log.e("CtDownloadManager", "pauseDownload: " + task.getName() + ", but it is finished!");
            } else {
                DownloadOperator operator = this.taskOperators.get(task);
                if(operator != null) {
                    operator.pauseDownload();
                }

                this.taskOperators.remove(task);
                this.onDownloadPaused(task);
            }
        }

    }

    /**
     * A non-empty id with no known task still yields a canceled broadcast, carrying a bare task
     * with only that id set. A null or empty id goes to the task overload, which ignores null.
     */
    public void cancelDownload(String taskId) {
        DownloadTask task = this.findDownloadTaskById(taskId);
        if(!TextUtils.isEmpty(taskId) && task == null) {
            task = new DownloadTask();
            task.setId(taskId);
            DownloadBroadcastManager.getInstance().sendOnCanceledBroadcast(task);
        } else {
            this.cancelDownload(task);
        }

    }

    /**
     * Unlike pause, the operator entry stays here. The queued removeTask in onDownloadCanceled
     * drops it, together with the cached task, the saved file and the stored record.
     */
    public void cancelDownload(DownloadTask task) {
        if(task != null) {
            Log.v("CtDownloadManager", "cancelDownload: " + task.getName());
            DownloadOperator operator = this.taskOperators.get(task);
            if(operator != null) {
                operator.cancelDownload();
            }

            this.onDownloadCanceled(task);
        }

    }

    /**
     * Writes to both the id cache and the provider, whereas deleteDownloadTask touches only the
     * provider.
     */
    public void saveDownloadTask(DownloadTask task) {
        this.downloadTaskMap.put(task.getId(), task);
        this.provider.saveDownloadTask(task);
    }

    public void deleteDownloadTask(DownloadTask task) {
        this.provider.deleteDownloadTask(task);
    }

    /**
     * Searches tasks with a live operator first, matching ids with TextUtils.equals, and only then
     * falls back to the id cache. This returns the exact object an operator is working on. A null
     * id returns null without searching.
     */
    public DownloadTask findDownloadTaskById(String id) {
        if(id != null) {
            Iterator iterator = this.taskOperators.keySet().iterator();

            DownloadTask task;
            do {
                if(!iterator.hasNext()) {
                    return this.downloadTaskMap.get(id) != null?this.downloadTaskMap.get(id):null;
                }

                task = (DownloadTask)iterator.next();
            } while(task == null || !TextUtils.equals(task.getId(), id));

            return task;
        } else {
            return null;
        }
    }

    /**
     * Returns a snapshot copy of the cache when it holds anything. An empty cache falls through to
     * the provider's list, which is returned as given and not added to the cache.
     */
    public List<DownloadTask> getAllDownloadTask() {
        return !CollectionUtils.isEmpty(this.downloadTaskMap)?new ArrayList(this.downloadTaskMap.values()):this.provider.getAllDownloadTask();
    }

    /**
     * Copies the tasks that still own an operator, that is, tasks started or resumed and not yet
     * removed by pause or by removeTask.
     */
    public List<DownloadTask> getAllRuningDownloadTask() {
        ArrayList downloadTaskList = new ArrayList();
        Iterator iterator = this.taskOperators.keySet().iterator();

        while(iterator.hasNext()) {
            DownloadTask task = (DownloadTask)iterator.next();
            if(task != null) {
                downloadTaskList.add(task);
            }
        }

        return downloadTaskList;
    }

    public void registerDownloadBroadcastReceiver(DownloadBroadcastManager.CtDownloadBroadcastReceiver receiver) {
        DownloadBroadcastManager.getInstance().registerDownloadBroadcastReceiver(receiver);
    }

    public void unregisterDownloadBroadcastReceiver(DownloadBroadcastManager.CtDownloadBroadcastReceiver receiver) {
    }

    private void addDownloadTask(DownloadTask task, DownloadExtraTask extraTask) {
        this.addDownloadTask(task, extraTask, true);
    }

    /**
     * A task that already owns an operator is only logged, so repeated start calls do not run it
     * twice. Otherwise both maps are updated, status is set to 1, and the task is saved if the
     * provider has no record for its id, or updated if it has one. The operator is queued for
     * download only after all of this bookkeeping.
     */
    private void addDownloadTask(DownloadTask task, DownloadExtraTask extraTask, boolean newDownload) {
        if(this.taskOperators.containsKey(task)) {
            CtDownloadLogUtil.e("testDownLoad taskOperators.containsKey(task):" + task.getId());
        } else {
            this.downloadTaskMap.put(task.getId(), task);
            DownloadOperator operator = new DownloadOperator(this, task, extraTask);
            this.taskOperators.put(task, operator);
            task.setStatus(1);
            DownloadTask findTask = this.provider.findDownloadTaskById(task.getId());
            if(findTask == null) {
                this.provider.saveDownloadTask(task);
            } else {
                this.provider.updateDownloadTask(task);
            }

            if(newDownload) {
                this.onNewDownload(task);
            }

            ThreadManager.getInstance().addDownloadTask(operator);
        }

    }

    /**
     * Sets status 2 on the caller's thread. Re-caching, the provider update and the update
     * broadcast are then queued on the single-thread executor.
     */
    void onUpdateDownloadTask(final DownloadTask task, long totalFinishSize, long realSpeed) {
        task.setStatus(2);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {
            public void run() {
                CtDownloadManager.this.downloadTaskMap.put(task.getId(), task);
                CtDownloadManager.this.provider.updateDownloadTask(task);
                DownloadBroadcastManager.getInstance().sendOnUpdateBroadcast(task);
            }


        });
    }

    /**
     * Unlike the other callbacks, the provider update runs at once on the caller's thread; only
     * the broadcast is queued.
     */
    public void onNewDownload(final DownloadTask task) {
        task.setStatus(1);
        this.provider.updateDownloadTask(task);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {
            public void run() {
                DownloadBroadcastManager.getInstance().sendOnNewDownloadBroadcast(task);
            }
        });
    }

    void onDownloadStarted(final DownloadTask task) {
        task.setStatus(2);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {

            public void run() {
                CtDownloadManager.this.downloadTaskMap.put(task.getId(), task);
                CtDownloadManager.this.provider.updateDownloadTask(task);
                DownloadBroadcastManager.getInstance().sendOnStartBroadcast(task);
            }
        });
    }

    void onDownloadPaused(final DownloadTask task) {
        task.setStatus(4);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {


            public void run() {
                CtDownloadManager.this.downloadTaskMap.put(task.getId(), task);
                CtDownloadManager.this.provider.updateDownloadTask(task);
                DownloadBroadcastManager.getInstance().sendOnPausedBroadcast(task);
            }
        });
    }

    void onDownloadResumed(final DownloadTask task) {
        task.setStatus(1);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {


            public void run() {
                CtDownloadManager.this.downloadTaskMap.put(task.getId(), task);
                CtDownloadManager.this.provider.updateDownloadTask(task);
                DownloadBroadcastManager.getInstance().sendOnResumedBroadcast(task);
            }
        });
    }

    /**
     * The task leaves both maps, and its file at the save path and its stored record are deleted
     * before the broadcast. Listeners that query the manager after the broadcast therefore no
     * longer find it.
     */
    void onDownloadCanceled(final DownloadTask task) {
        task.getIsSilent();
        task.setStatus(8);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {

            public void run() {
                CtDownloadManager.this.removeTask(task);
                FileUtils.deleteFile(task.getDownloadSavePath());
                CtDownloadManager.this.provider.deleteDownloadTask(task);
                DownloadBroadcastManager.getInstance().sendOnCanceledBroadcast(task);
            }
        });
    }

    /**
     * removeTask drops the operator and the cached entry, then the status-16 task is stored and
     * put back in the cache. A finished task therefore stays findable by id and listed by
     * getAllDownloadTask, while resume and pause refuse it.
     */
    void onDownloadSuccessed(final DownloadTask task) {
        task.getIsSilent();
        task.setStatus(16);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {

            public void run() {
                CtDownloadManager.this.removeTask(task);
                CtDownloadManager.this.provider.updateDownloadTask(task);
                CtDownloadManager.this.downloadTaskMap.put(task.getId(), task);
                DownloadBroadcastManager.getInstance().sendOnSuccessBroadcast(task);
            }
        });
    }

    /**
     * The task leaves both maps, so findDownloadTaskById stops returning it once this queued work
     * has run.
     */
    void onDownloadFailed(final DownloadTask task) {
        CtDownloadLogUtil.e("onDownloadFailed");
        task.getIsSilent();
        task.setStatus(32);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {

            public void run() {
                CtDownloadManager.this.removeTask(task);
                CtDownloadManager.this.provider.deleteDownloadTask(task);
                CtDownloadManager.this.provider.updateDownloadTask(task);
                DownloadBroadcastManager.getInstance().sendOnFailedBroadcast(task);
            }
        });
    }

    /**
     * Clears both indexes only; the operator object itself is not told to stop here.
     */
    private void removeTask(DownloadTask task) {
        this.downloadTaskMap.remove(task.getId());
        this.taskOperators.remove(task);
    }

    /**
     * True from addDownloadTask until the task is removed by pause, resume or removeTask.
     */
    public boolean isDownloadTaskInOperate(DownloadTask task) {
        return this.taskOperators.containsKey(task);
    }

    /**
     * Delegates straight to the provider; the in-memory cache is not consulted.
     */
    public DownloadTask getUnfinishSilentDownloadTask() {
        return this.provider.getUnfinishSilentDownloadTask();
    }
}
