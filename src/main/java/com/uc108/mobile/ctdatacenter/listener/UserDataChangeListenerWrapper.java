/*
 * A static, process-wide listener registry. add and remove lock the list, and onEvent copies the
 * list under the lock, then calls each listener outside the lock in registration order.
 */
package com.uc108.mobile.ctdatacenter.listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户数据变化监听的集合，事件分发给所有已注册的监听
 */
public class UserDataChangeListenerWrapper {
    /**
     * Every access locks on this list itself.
     */
    private static final List<UserDataChangeListener> listeners = new ArrayList<>();

    public static void addUserDataChangeListener(UserDataChangeListener listener) {
        // Null is ignored and duplicates are skipped, so a listener added twice is still called
        // only once per event.
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeUserDataChangeListener(UserDataChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static void onEvent(int actionType, String sourceTag, HashMap<String, Object> changeList) {
        List<UserDataChangeListener> copy;
        synchronized (listeners) {
            // Copying lets a listener add or remove listeners during dispatch without a
            // ConcurrentModificationException. A listener removed mid-dispatch still receives the
            // current event.
            copy = new ArrayList<>(listeners);
        }
        for (UserDataChangeListener listener : copy) {
            // An exception from one listener propagates out of onEvent, and the listeners after it
            // are not called.
            listener.onUserDataChangeListener(actionType, sourceTag, changeList);
        }
    }
}
