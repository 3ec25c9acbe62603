/*
 * Thin static wrappers that pass tasks to the ThreadManager singleton, either for a single
 * hand-off or for a fixed delay and period.
 */
package com.uc108.mobile.ctstatistics.tools;

import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;

/**
 * The statistics modules' entry to the app's thread pools (ThreadManager).
 */
public class ThreadUtils {

    /**
     * Hands the task straight to the ThreadManager singleton's addTask.
     */
    public static void addTask(TaskBase task) {
        ThreadManager.getInstance().addTask(task);
    }

    /**
     * Runs task every period ms after delay ms; a task already scheduled is rescheduled.
     */
    public static boolean resetScheduledTask(TaskBase task, long delay, long period) {
        // Returns ThreadManager's own result unchanged.
        return ThreadManager.getInstance().resetScheduledTask(task, delay, period);
    }
}
