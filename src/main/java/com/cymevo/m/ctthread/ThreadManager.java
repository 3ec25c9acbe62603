package com.cymevo.m.ctthread;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *
 * Thread pool service
 * Provide five types of thread pool :
 *
 * 1. FixedThreadPool(MAX_THREAD_COUNT)               --   >>>   running general tasks in the fixed thread pool
 * 2. FixedThreadPool(MAX_DOWNLOAD_THREAD_COUNT)      --   >>>   running download tasks in the fixed thread pool
 * 3. ThreadPool(MAX_URLCONNECT_THREAD_COUNT)         --   >>>   running HttpUrlConnection tasks
 * 4. SingleThreadExecutor                            --   >>>   To create a single thread pool ,
 *                                                              The thread pool can only run a thread ,
 *                                                              if more than one task is added ,
 *                                                              the other tasks will be in the queue ,
 *                                                              and all the tasks are finished in FIFO
 *
 * 5. ScheduledThreadPool                             -   >>>    runs delayed tasks and periodic tasks at a fixed rate
 *
 * Notice :
 * 1. The queue of these ThreadPoolExecutors is unbounded,
 *    which means that it can store a lot of waiting tasks and may run out of memory
 */
public class ThreadManager {

    // To create a MAX_THREAD_COUNT fixed thread pool
    private ThreadPoolExecutor fixedThreadPoolExecutor;

    // Thread pool for download tasks
    private ThreadPoolExecutor downloadThreadPoolExecutor;

    // Thread pool for HttpUrlConnection tasks
    private ThreadPoolExecutor urlconnectThreadPoolExecutor;
    // To create a single thread pool ,
    private ThreadPoolExecutor singleThreadPoolExecutor;

    /** Schedule thread pool */
    private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;

    /** Regular task map , thread will be put into this when adding periodic task */
    private ConcurrentHashMap<Runnable, SheduledDetail> sheduledRunnableMap = new ConcurrentHashMap<Runnable, SheduledDetail>();

    // Manager instance
    private static ThreadManager instance = new ThreadManager();

    /**
     * Bound to the main Looper, so every Runnable posted here runs on the UI thread.
     */
    private Handler handler;

    // The largest thread number
    private static final int MAX_THREAD_COUNT = 10;

    // the largest  thread number of download threadpool
    private static  final int MAX_DOWNLOAD_THREAD_COUNT  =  5;

    // the largest  thread number of Urlconnect Threadpool
    private static final int MAX_URLCONNECT_THREAD_COUNT = 16;

    // The largest schedule thread number
    private static final int MAX_SCHEDULED_THREAD_COUNT = 2;

    /**
     * The instance is built eagerly in a static field, so every pool, its worker threads once
     * tasks arrive, and the main-thread Handler all exist from the first use of the class.
     */
    private ThreadManager() {
        createFixedThreadPool();
        createSingleThreadPool();
        createScheduledThreadPool();
        createDownloadThreadPool();
        createUrlconnectThreadPool();
        handler = new Handler(Looper.getMainLooper());

    }

    public static ThreadManager getInstance() {

        return instance;
    }

    /**
     * The active number of threads currently performing tasks
     * @return
     */
    public int getThreadActiveCount() {

        // The null check only matters if the pool has not been built yet; the constructor always
        // creates it.
        return null == fixedThreadPoolExecutor ? 0 :fixedThreadPoolExecutor.getActiveCount();
    }

    /**
     * whether all threads of the fixed thread pool are active
     * @return
     */
    public boolean isFixedPoolThreadAllActivated() {
        // Uses the fixed pool only; the other pools are not counted.
        return MAX_THREAD_COUNT == getThreadActiveCount();
    }


    /**
     * add a task for download
     * @param task
     */
    public void addDownloadTask(TaskBase task) {
        try {
            // A pool that was shut down is replaced by a new one instead of rejecting the task.
            // Any failure here, including a null task, is caught and printed, so the caller never
            // sees it.
            if (downloadThreadPoolExecutor.isShutdown()) {
                createDownloadThreadPool();
            }
            downloadThreadPoolExecutor.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     *  Add a new task to the fixed size thread pool
     * @param task the TaskBase task
     */
    public void addTask(TaskBase task) {
        try {
            if (fixedThreadPoolExecutor.isShutdown()) {
                createFixedThreadPool();
            }
            fixedThreadPoolExecutor.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Add new tasks  for Urlconnect..
     *
     * @param task the TaskBase task
     */
    public void addUrlConnectTask(TaskBase task) {
        try {
            if (urlconnectThreadPoolExecutor.isShutdown()) {
                createUrlconnectThreadPool();
            }
            urlconnectThreadPoolExecutor.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * add new task for a SingleThreadExecutor
     * @param task the TaskBase task
     */
    public void addTaskToSingleThreadExecutor(TaskBase task) {
        try {
            if (singleThreadPoolExecutor.isShutdown() ) {
                createSingleThreadPool();
            }
            singleThreadPoolExecutor.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Add a periodic task that runs at a fixed rate
     * @param task the TaskBase task
     */
    public void addScheduledTask(TaskBase task, long initialDelay, long period) {
        try {
            if (scheduledThreadPoolExecutor.isShutdown() ) {
                createScheduledThreadPool();
            }

            // Keeps the period alongside the future so that resetScheduledTask can reuse the
            // record for this task.
            SheduledDetail detail = new SheduledDetail();
            detail.period = period;

            addScheduledTask(task, initialDelay, detail);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Add a timer task
     * @param task
     * @param initialDelay
     * @param detail
     */
    private void addScheduledTask(TaskBase task, long initialDelay, SheduledDetail detail) {
        // Any earlier entry for the same task in the map is replaced, and its future is no longer
        // tracked, although it keeps running.
        detail.scheduledFuture = scheduledThreadPoolExecutor.scheduleAtFixedRate(task, initialDelay, detail.period, TimeUnit.MILLISECONDS);
        sheduledRunnableMap.put(task, detail);
    }

    /**
     * Remove the timer task
     * @param task
     * @return true if removed successfully, false if not
     */
    public boolean removeScheduledTask(TaskBase task) {

        try {

            // After a shutdown no scheduled task runs any more, so the task counts as removed even
            // though its map entry is left in place.
            if (scheduledThreadPoolExecutor.isShutdown() ) {
                return true;
            }

            if (!sheduledRunnableMap.containsKey(task)) {
                return false;
            }

            // Cancels the future so no further runs start. A run that is already executing
            // finishes.
            if (sheduledRunnableMap.get(task).scheduledFuture.cancel(false)) {
                sheduledRunnableMap.remove(task);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }



    /**
     * 添加进线程池，需要等待delay时间才能执行
     *
     * @param task
     */
    public void addScheduledTask(TaskBase task, long delay) {
        try {

            if (scheduledThreadPoolExecutor.isShutdown() ) {
                createScheduledThreadPool();
            }

            // A one-shot delayed task that is not put in the map, so removeScheduledTask and
            // resetScheduledTask cannot find it.
            scheduledThreadPoolExecutor.schedule(task, delay, TimeUnit.MILLISECONDS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置定时器任务，如果不存在，会重新添加。如果重置成功返回true。如果失败返回false
     * @param task
     * @return
     */
    public boolean resetScheduledTask(TaskBase task, long initialDelay, long period) {

        boolean result = false;
        try {

            // A replacement pool does not carry over old futures, so the map entries for those
            // tasks go stale and the queue removal below returns false for them.
            if (scheduledThreadPoolExecutor.isShutdown() ) {
                createScheduledThreadPool();
            }

            if (sheduledRunnableMap.containsKey(task)) {
                SheduledDetail detail = sheduledRunnableMap.get(task);
                // The task is only rescheduled once its old future has really left the queue;
                // otherwise the result stays false and the old schedule keeps running.
                if (scheduledThreadPoolExecutor.getQueue().remove(detail.scheduledFuture)) {
                    detail.period = period;
                    addScheduledTask(task, initialDelay, detail);
                    result = true;
                }
            } else {
                // An unknown task is added as a new periodic task, and true is returned even if
                // scheduling then fails and the public method swallows the exception.
                addScheduledTask(task, initialDelay, period);
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取主线程的Handler
     *
     * @return
     */
    public Handler getMainThreadHandler() {
        return handler;
    }

    /**
     * 创建定长线程池
     */
    private void createFixedThreadPool() {
        // With an unbounded queue the pool never grows beyond its core size, and extra tasks wait
        // in memory.
        fixedThreadPoolExecutor = new ThreadPoolExecutor(MAX_THREAD_COUNT, MAX_THREAD_COUNT, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * download thread pool
     */
    private void createDownloadThreadPool(){
        downloadThreadPoolExecutor = new ThreadPoolExecutor(MAX_DOWNLOAD_THREAD_COUNT,MAX_DOWNLOAD_THREAD_COUNT,0,TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>());
    }

    /**
     * UrlconnectThreadPool
     */
    private void createUrlconnectThreadPool() {
        // The core size is MAX_URLCONNECT_THREAD_COUNT (16). Because the LinkedBlockingQueue is
        // unbounded, the pool never starts threads beyond the core size.
        urlconnectThreadPoolExecutor = new ThreadPoolExecutor(MAX_URLCONNECT_THREAD_COUNT, MAX_URLCONNECT_THREAD_COUNT, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * 创建单线程
     */
    private void createSingleThreadPool() {
        singleThreadPoolExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * 创建定时线程池
     */
    private void createScheduledThreadPool() {
        scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(MAX_SCHEDULED_THREAD_COUNT);

        // 取消的任务默认不会立即从队列中删除，而是等到时间到期才去掉，这里设置为取消时直接去掉，避免无意义的取消任务堆积在队列中

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            // setRemoveOnCancelPolicy needs API 21; on older versions a cancelled task stays
            // queued until its delay runs out.
            scheduledThreadPoolExecutor.setRemoveOnCancelPolicy(true);
        }
    }



    /**
     * number of tasks ever scheduled on the fixed thread pool
     * @return
     */
    public long getTaskCount(){
        return null == fixedThreadPoolExecutor  ? 0 : fixedThreadPoolExecutor.getTaskCount();
    }

    public long getUrlConnTaskCount(){
        return null == urlconnectThreadPoolExecutor ? 0 : urlconnectThreadPoolExecutor.getTaskCount();
    }

    /**
     * whether all threads of the Urlconnect thread pool are active
     */
    public boolean isUrlConnThreadPoolFull() {
        // Compares with 16, the number of threads the pool keeps.
        return urlconnectThreadPoolExecutor == null ? false : urlconnectThreadPoolExecutor.getActiveCount() == MAX_URLCONNECT_THREAD_COUNT;
    }

}
