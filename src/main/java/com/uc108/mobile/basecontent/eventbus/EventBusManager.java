/*
 * Keeps one EventBus per key, created on first use, and one Receiver per subscriber per key.
 * register, unregister and post all go through getBus, so naming a key is enough to create its
 * bus, and the two maps always gain entries together.
 */
package com.uc108.mobile.basecontent.eventbus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Events by key: each key has its own greenrobot EventBus, so a subscriber only hears what is
 * posted under the key it registered with, and only the events of the type its onChange takes.
 * The bus delivers to a public Receiver per subscriber, which calls onChange; the subscribers
 * themselves are mostly anonymous classes, whose methods the bus could not call by reflection.
 */
public class EventBusManager {

    /**
     * Both maps are guarded by the class lock; a key in buses always has a map in receivers.
     */
    private static final Map<String, EventBus> buses = new HashMap<>();
    private static final Map<String, Map<Subscriber, Receiver>> receivers = new HashMap<>();

    private static synchronized EventBus getBus(String key) {
        EventBus bus = buses.get(key);
        if (bus == null) {
            // Logging and the no-subscriber event are off, so posting to a key nobody listens on
            // does nothing.
            bus = EventBus.builder()
                    .logNoSubscriberMessages(false)
                    .sendNoSubscriberEvent(false)
                    .build();
            buses.put(key, bus);
            receivers.put(key, new HashMap<Subscriber, Receiver>());
        }
        return bus;
    }

    public static synchronized void register(String key, Subscriber subscriber) {
        EventBus bus = getBus(key);
        Map<Subscriber, Receiver> registered = receivers.get(key);
        // A subscriber already in this key's map is skipped, so registering it twice still
        // delivers each event once.
        if (!registered.containsKey(subscriber)) {
            Receiver receiver = new Receiver(subscriber);
            registered.put(subscriber, receiver);
            bus.register(receiver);
        }
    }

    public static synchronized void unregister(String key, Subscriber subscriber) {
        EventBus bus = getBus(key);
        // Unregistering from an unknown key creates that key's empty bus and then finds nothing to
        // remove.
        Receiver receiver = receivers.get(key).remove(subscriber);
        if (receiver != null) {
            bus.unregister(receiver);
        }
    }

    /** Removes the subscriber from every key it is registered with. */
    public static synchronized void unregisterAll(Subscriber subscriber) {
        // Walks a copy of the keys; each step takes the same lock again, which Java allows.
        for (String key : new ArrayList<>(buses.keySet())) {
            unregister(key, subscriber);
        }
    }

    /**
     * Not synchronized beyond getBus; the bus delivers on the posting thread, to every Receiver of
     * the key in turn.
     */
    public static void post(String key, Object event) {
        getBus(key).post(event);
    }

    /**
     * What the bus calls for one subscriber.
     */
    public static final class Receiver {

        private final Subscriber subscriber;
        private final Class<?> eventType;

        Receiver(Subscriber subscriber) {
            this.subscriber = subscriber;
            this.eventType = eventTypeOf(subscriber.getClass());
        }

        @SuppressWarnings("unchecked")
        @Subscribe
        public void onEvent(Object event) {
            // Filters by type: a Subscriber<String> gets only Strings, and an Integer posted under
            // the same key is dropped silently.
            if (eventType.isInstance(event)) {
                subscriber.onChange(event);
            }
        }

        /** The parameter type of the subscriber's own onChange (not the generic bridge). */
        private static Class<?> eventTypeOf(Class<?> type) {
            // Stops at Subscriber itself, whose onChange is abstract; if no subclass declares one,
            // Object is returned and every event passes.
            for (Class<?> c = type; c != null && c != Subscriber.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.getName().equals("onChange") && method.getParameterTypes().length == 1
                            && !method.isBridge()) {
                        return method.getParameterTypes()[0];
                    }
                }
            }
            return Object.class;
        }
    }
}
