/*
 * Generic callback whose type argument decides, through EventBusManager's lookup of onChange,
 * which events it is given.
 */
package com.uc108.mobile.basecontent.eventbus;

/**
 * Receives the events posted under the key it is registered with (EventBusManager). A subclass
 * marks its onChange with @org.greenrobot.eventbus.Subscribe; the parameter type picks which
 * posted objects reach it.
 */
public abstract class Subscriber<T> {

    public abstract void onChange(T obj);
}
