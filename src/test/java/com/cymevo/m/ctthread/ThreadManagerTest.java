/*
 * Runs ThreadManager's entry points under Robolectric and checks each one by what its tasks
 * record: the thread they ran on, the order they ran in, how many run at once and when they run.
 * Latches let the test thread wait for worker threads with a bound of a few seconds, so a task
 * that never runs fails the case instead of hanging it. Main-thread work runs only when the test
 * idles Robolectric's main looper. The scheduled case relies on addScheduledTask,
 * resetScheduledTask and removeScheduledTask all keying on the same TaskBase instance.
 */
package com.cymevo.m.ctthread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** TaskBase on ThreadManager's pools: background, in order, delayed, periodic, reset and removed. */
@RunWith(RobolectricTestRunner.class)
public class ThreadManagerTest {

    private final ThreadManager manager = ThreadManager.getInstance();

    @Test
    public void tasksRunOffTheMainThreadAndTheSingleExecutorKeepsOrder() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        // One-element array: the anonymous task can only capture effectively final locals, so it
        // writes the worker thread through this slot, and the latch's await makes that write
        // visible to the test thread.
        final Thread[] worker = new Thread[1];
        manager.addTask(new TaskBase() {
            @Override
            public void run() {
                worker[0] = Thread.currentThread();
                ran.countDown();
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), worker[0]);

        // Synchronized because the adds happen on the executor's thread and the reads happen
        // afterwards on the test thread.
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch all = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            final int n = i;
            manager.addTaskToSingleThreadExecutor(new TaskBase() {
                @Override
                public void run() {
                    order.add(n);
                    all.countDown();
                }
            });
        }
        // With one thread draining a queue, task n runs before task n+1, so the list must read 0,
        // 1, …, 19.
        assertTrue(all.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 20; i++) {
            assertEquals(i, (int) order.get(i));
        }

        final AtomicInteger onMain = new AtomicInteger();
        manager.getMainThreadHandler().post(new TaskBase() {
            @Override
            public void run() {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    onMain.incrementAndGet();
                }
            }
        });
        // Robolectric's main looper runs posted work only when idled; without this call onMain
        // would stay 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, onMain.get());
    }

    @Test
    public void moreThanFiveUrlConnectTasksRunAtOnce() throws Exception {
        // Six requests at once: the sixth gets a thread of its own instead of waiting for one of
        // the five before it to end.
        final CountDownLatch running = new CountDownLatch(6);
        final CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < 6; i++) {
            manager.addUrlConnectTask(new TaskBase() {
                @Override
                public void run() {
                    running.countDown();
                    try {
                        // Each task holds its thread until released, so running can reach zero
                        // only if all six are on threads at the same time.
                        release.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                }
            });
        }
        try {
            assertTrue(running.await(5, TimeUnit.SECONDS));
        } finally {
            // Released in finally so the six blocked threads end even when the assertion fails.
            release.countDown();
        }
    }

    @Test
    public void scheduledTasksRunDelayedRepeatAndStopWhenRemoved() throws Exception {
        final long start = System.currentTimeMillis();
        final long[] ranAt = new long[1];
        final CountDownLatch once = new CountDownLatch(1);
        manager.addScheduledTask(new TaskBase() {
            @Override
            public void run() {
                ranAt[0] = System.currentTimeMillis();
                once.countDown();
            }
        }, 150);
        assertTrue(once.await(5, TimeUnit.SECONDS));
        // At least the 150 ms delay must pass between scheduling and the run.
        assertTrue(ranAt[0] - start >= 150);

        final AtomicInteger runs = new AtomicInteger();
        final CountDownLatch three = new CountDownLatch(3);
        TaskBase periodic = new TaskBase() {
            @Override
            public void run() {
                runs.incrementAndGet();
                three.countDown();
            }
        };
        // Delay 0 and period 30 ms, so three runs arrive within roughly 60 ms.
        manager.addScheduledTask(periodic, 0, 30);
        assertTrue(three.await(5, TimeUnit.SECONDS));

        // Reset to a long period: the task runs once more at once, then not for a minute.
        // (It fails, and the old schedule stays, when it meets the task mid-run; then try again
        // a little later, as a busy machine may keep the task's thread from finishing for a while.)
        boolean reset = false;
        for (int i = 0; i < 500 && !reset; i++) {
            reset = manager.resetScheduledTask(periodic, 0, 60000);
            if (!reset) {
                Thread.sleep(10);
            }
        }
        assertTrue(reset);
        // The first 200 ms let the run started by the zero delay finish; the next 200 ms must add
        // no runs, because the following run is 60000 ms away.
        Thread.sleep(200);
        int afterReset = runs.get();
        Thread.sleep(200);
        assertEquals(afterReset, runs.get());

        assertTrue(manager.removeScheduledTask(periodic));
        // Once removed, the task is no longer scheduled, so a second removal reports false.
        assertFalse(manager.removeScheduledTask(periodic));
    }
}
