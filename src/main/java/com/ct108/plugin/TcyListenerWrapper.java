/*
 * Singleton registry holding one listener per context, in insertion order. onCallback copies the
 * listeners under the lock and then calls them on the main thread, so listeners added or removed
 * meanwhile cannot disturb the loop. A listener may also unregister itself from inside its own
 * callback.
 */
package com.ct108.plugin;

import android.content.Context;

import com.ct108.plugin.callback.TcySDKListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands every SDK result code to the listeners that the screens registered, one per context,
 * on the main thread.
 */
public class TcyListenerWrapper {
    private static TcyListenerWrapper instance = new TcyListenerWrapper();

    /**
     * Guarded by this object's lock: the add, remove and snapshot steps are the only places that
     * touch it.
     */
    private final Map<Context, TcySDKListener> listeners = new LinkedHashMap<Context, TcySDKListener>();

    public static TcyListenerWrapper getInstance() {
        return instance;
    }

    private TcyListenerWrapper() {
    }

    public synchronized void addListener(Context context, TcySDKListener listener) {
        if (context != null && listener != null) {
            // A second add for the same context replaces its listener but keeps that context's
            // original position in the order.
            listeners.put(context, listener);
        }
    }

    public synchronized void removeListener(Context context) {
        listeners.remove(context);
    }

    /**
     * Returns at once when called off the main thread; delivery then runs later, to the listeners
     * registered at the time of this call.
     */
    public void onCallback(final int code, final String msg, final Hashtable<String, String> data) {
        final List<TcySDKListener> current;
        synchronized (this) {
            current = new ArrayList<TcySDKListener>(listeners.values());
        }
        TcyPluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (TcySDKListener listener : current) {
                    listener.onCallback(code, msg, data);
                }
            }
        });
    }
}
