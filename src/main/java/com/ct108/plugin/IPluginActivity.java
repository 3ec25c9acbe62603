/*
 * Base class for per-activity plugin hooks. Every hook is empty, so a subclass overrides only what
 * it needs. A subclass must keep a public constructor taking an Activity, because TcyPluginWrapper
 * creates it by reflection with exactly that signature.
 */
package com.ct108.plugin;

import android.app.Activity;

/**
 * A channel plugin's hooks into one activity's life cycle; TcyPluginWrapper creates one per
 * activity from the configured class name and forwards the activity's calls.
 */
public abstract class IPluginActivity {
    private Activity activity;

    public IPluginActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getContext() {
        return activity;
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void finish() {
    }
}
