// Stand-in for cocos2d-x plugin-x (org.cocos2dx.plugin.PluginWrapper): keeps the game activity and
// its GL view, runs work on the main or GL thread, hands the activity's life cycle to the plugins'
// listeners, and passes values back to the engine's callbacks. The engine here is a stand-in
// without a native callback table, so values go to the Java ValueReceiver the engine side sets.
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class PluginWrapper {
    /** Receives the values a plugin passes back to a native callback. */
    public interface ValueReceiver {
        void onValue(Object value, long callback);
    }

    private static Context sContext;
    private static GLSurfaceView sGLSurfaceView;
    private static Handler sMainThreadHandler;
    private static final List<PluginListener> sListeners = new ArrayList<>();
    private static ValueReceiver sValueReceiver;

    private PluginWrapper() {
    }

    public static void init(Context context) {
        sContext = context;
        sMainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setGLSurfaceView(GLSurfaceView view) {
        sGLSurfaceView = view;
    }

    public static void runOnGLThread(Runnable r) {
        if (sGLSurfaceView != null) {
            sGLSurfaceView.queueEvent(r);
        } else {
            r.run();
        }
    }

    public static void runOnMainThread(Runnable r) {
        if (sMainThreadHandler == null) {
            sMainThreadHandler = new Handler(Looper.getMainLooper());
        }
        sMainThreadHandler.post(r);
    }

    public static synchronized void addListener(PluginListener listener) {
        sListeners.add(listener);
    }

    public static synchronized void removeListener(PluginListener listener) {
        sListeners.remove(listener);
    }

    private static synchronized List<PluginListener> listeners() {
        return new ArrayList<>(sListeners);
    }

    public static void onResume(Activity activity) {
        for (PluginListener l : listeners()) {
            l.onResume();
        }
    }

    public static void onPause(Activity activity) {
        for (PluginListener l : listeners()) {
            l.onPause();
        }
    }

    public static void onDestroy(Activity activity) {
        for (PluginListener l : listeners()) {
            l.onDestroy();
        }
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (PluginListener l : listeners()) {
            handled |= l.onActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }

    /** The engine is ending: the plugins are let go. */
    public static synchronized void end() {
        sListeners.clear();
        sGLSurfaceView = null;
    }

    public static synchronized void setValueReceiver(ValueReceiver receiver) {
        sValueReceiver = receiver;
    }

    public static void valueCallback(Object value, long callback) {
        ValueReceiver receiver;
        synchronized (PluginWrapper.class) {
            receiver = sValueReceiver;
        }
        if (receiver != null) {
            receiver.onValue(value, callback);
        }
    }
}
