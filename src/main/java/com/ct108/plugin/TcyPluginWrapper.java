/*
 * Static entry points that activities call from their own life-cycle methods. init records the
 * context as the top context and registers its listener. It then asks the plugin to set up in that
 * context and, for an Activity seen for the first time, creates the configured IPluginActivity and
 * calls its onCreate. The later life-cycle calls look up the hook object by context and forward to
 * it. onResume also makes the context top again, onRestart and onActivityResult also reach
 * ThirdLoginHelper, and onDestroy drops both the hook object and the listener.
 */
package com.ct108.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ct108.plugin.callback.TcySDKListener;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.core.SDKLogger;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The activities' door to the channel plugin: registers their listeners, keeps the top context,
 * and forwards their life cycle to the plugin's activity hooks (the IPluginActivity class that
 * the configuration names) and to a third-party login in progress.
 */
public class TcyPluginWrapper {
    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the activity itself; an entry stays until onDestroy for that context removes it.
     */
    private static final Map<Context, IPluginActivity> pluginActivities = new HashMap<Context, IPluginActivity>();

    private TcyPluginWrapper() {
    }

    public static void init(Context context, TcySDKListener listener) {
        // A null context does nothing at all, not even registering the listener.
        if (context == null) {
            return;
        }
        // The top context is set before the plugin check, so it is updated even when no plugin is
        // configured.
        CT108SDKManager.getInstance().setTopContext(context);
        if (listener != null) {
            TcyListenerWrapper.getInstance().addListener(context, listener);
        }
        PluginProtocol plugin = getPlugin();
        if (plugin == null) {
            // Without a plugin no hook object is created, so the forwarding methods find nothing
            // for this context.
            return;
        }
        ConfigInfo configInfo = new ConfigInfo();
        configInfo.setGameActivity(CT108SDKManager.getInstance().getAppInfo().getGameActivity());
        // sdkUsing is left null when there is no configurator.
        if (CT108SDKManager.getInstance().getConfigurator() != null) {
            configInfo.setSdkUsing(CT108SDKManager.getInstance().getConfigurator().getSdkUsing());
        }
        plugin.InitInActivity(context, configInfo);
        // The containsKey check makes repeated init calls for one activity create the hook, and
        // call its onCreate, only once.
        if (context instanceof Activity && !pluginActivities.containsKey(context)) {
            IPluginActivity pluginActivity = createPluginActivity((Activity) context);
            if (pluginActivity != null) {
                pluginActivities.put(context, pluginActivity);
                pluginActivity.onCreate();
            }
        }
    }

    private static IPluginActivity createPluginActivity(Activity activity) {
        if (CT108SDKManager.getInstance().getConfigurator() == null) {
            return null;
        }
        String className = CT108SDKManager.getInstance().getConfigurator().getPluginActivityClassName();
        if (className == null || className.length() == 0) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            // Requires a public constructor that takes exactly an Activity. A missing class, a
            // missing constructor or a class that does not extend IPluginActivity is logged, and
            // null is returned.
            return (IPluginActivity) clazz.getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            SDKLogger.error("plugin activity not created - " + className + ": " + e);
            return null;
        }
    }

    public static PluginProtocol getPlugin() {
        return CT108SDKManager.getInstance().getPlugin();
    }

    public static Context getTopContext() {
        return CT108SDKManager.getInstance().getTopContext();
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously before this method returns; from any
        // other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Starts the game activity that the app info names and closes the start activity.
     */
    public static void SwitchToGameActivity(Activity activity) {
        String gameActivity = CT108SDKManager.getInstance().getAppInfo().getGameActivity();
        // Does nothing without an activity, or when the app info names no game activity.
        if (activity == null || gameActivity == null || gameActivity.length() == 0) {
            return;
        }
        Intent intent = new Intent();
        // Using the activity as the package context resolves the class name inside this app's own
        // package.
        intent.setClassName(activity, gameActivity);
        activity.startActivity(intent);
        // finish is called after start so that the start activity leaves the back stack.
        activity.finish();
    }

    public static void onStart(Context context) {
        IPluginActivity pluginActivity = pluginActivities.get(context);
        if (pluginActivity != null) {
            pluginActivity.onStart();
        }
    }

    public static void onRestart(Context context) {
        IPluginActivity pluginActivity = pluginActivities.get(context);
        if (pluginActivity != null) {
            pluginActivity.onRestart();
        }
        ThirdLoginHelper.onRestart();
    }

    public static void onResume(Context context) {
        // The resumed screen becomes the top context, so the most recently resumed activity is the
        // one used.
        CT108SDKManager.getInstance().setTopContext(context);
        IPluginActivity pluginActivity = pluginActivities.get(context);
        if (pluginActivity != null) {
            pluginActivity.onResume();
        }
    }

    public static void onPause(Context context) {
        IPluginActivity pluginActivity = pluginActivities.get(context);
        if (pluginActivity != null) {
            pluginActivity.onPause();
        }
    }

    public static void onStop(Context context) {
        IPluginActivity pluginActivity = pluginActivities.get(context);
        if (pluginActivity != null) {
            pluginActivity.onStop();
        }
    }

    public static void onDestroy(Context context) {
        // The hook is removed from the map before its onDestroy runs, so no later forwarding call
        // can reach it.
        IPluginActivity pluginActivity = pluginActivities.remove(context);
        if (pluginActivity != null) {
            pluginActivity.onDestroy();
        }
        // The listener is removed as well, so no SDK callback reaches a destroyed screen.
        TcyListenerWrapper.getInstance().removeListener(context);
    }

    public static void finish(Context context) {
        IPluginActivity pluginActivity = pluginActivities.get(context);
        if (pluginActivity != null) {
            pluginActivity.finish();
        }
    }

    public static void onNewIntent(Context context, Intent intent) {
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Results are passed on for every context; the context argument is not used.
        ThirdLoginHelper.onActivityResult(requestCode, resultCode, data);
    }
}
