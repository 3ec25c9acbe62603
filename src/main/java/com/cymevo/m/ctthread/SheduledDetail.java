/*
 * Plain mutable holder with package-private fields, visible only inside the ctthread package and
 * without locking of its own.
 */
package com.cymevo.m.ctthread;

import java.util.concurrent.ScheduledFuture;

/**
 * What ThreadManager keeps for a periodic task: its period in milliseconds and the future of the
 * current schedule, which resetScheduledTask and removeScheduledTask take out of the queue.
 */
class SheduledDetail {

    long period;

    ScheduledFuture<?> scheduledFuture;
}
