/*
 * Thirteen abstract hooks, one per event ModuleManager forwards. A module must implement all of
 * them, even as empty bodies, and each activity hook gets the activity's context, so one module
 * instance serves every activity.
 */
package com.uc108.mobile.basecontent.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * A module's share of the application and activity life cycle; ModuleManager calls each module
 * held in the program with the events BaseActivity and the application report.
 */
public abstract class AbstractModule {

    public abstract void onApplicationCreate();

    public abstract void onActivityCreate(Context context, Bundle onSavedInstanceState);

    public abstract void onActivityRestart(Context context);

    public abstract void onActivityStart(Context context);

    public abstract void onActivityResume(Context context);

    public abstract void onActivityPause(Context context);

    public abstract void onActivityStop(Context context);

    public abstract void onActivitySaveInstanceState(Context context, Bundle outState);

    public abstract void onActivityDestroy(Context context);

    /**
     * Receives the touch event only to observe it; the return type is void, so a module cannot
     * consume it.
     */
    public abstract void dispatchTouchEvent(Context context, MotionEvent event);

    public abstract void finish(Context context);

    public abstract void onNewIntent(Context context, Intent intent);

    public abstract void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
