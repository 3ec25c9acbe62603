/*
 * Adds nothing to Runnable but making run abstract; equals and hashCode stay identity-based, which
 * keyed lookups rely on.
 */
package com.cymevo.m.ctthread;

/**
 * A unit of work for ThreadManager's pools, for Handler.post and for View.post.
 * The same instance is the key of a periodic task, so resetScheduledTask and
 * removeScheduledTask must be given the object that addScheduledTask got.
 */
public abstract class TaskBase implements Runnable {

    @Override
    public abstract void run();
}
