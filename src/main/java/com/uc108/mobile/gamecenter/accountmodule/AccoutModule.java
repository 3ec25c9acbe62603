/*
 * Hooks the account module into application and activity lifecycles: at application start it
 * initializes the CT108 SDK and sets the hall's game ids, recording an init event only in the main
 * process. Each activity callback then hands the activity context to TcyPluginWrapper, and
 * activity creation also makes that context the SDK's top context.
 */
package com.uc108.mobile.gamecenter.accountmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.module.AbstractModule;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;

public class AccoutModule extends AbstractModule {

    @Override
    public void onApplicationCreate() {
        // Computed once and reused by both checks below, so the process lookup happens a single
        // time per application start.
        boolean isMainProcess = ApiManager.getHallApi().isInMainProcess(CtGlobalDataCenter.applicationContext);
        if (isMainProcess) {
            //仅在主进程中打点
            BasicEventUtil.onPoint(EventType.INIT_CT108SDK);
        }
        // Initialization runs in every process, unlike the event recording around it.
        CT108SDKManager.getInstance().initializeSDK(CtGlobalDataCenter.applicationContext);
        //设置游戏厅的ID
        CT108SDKManager.getInstance().getAppInfo().setGameId(10000);
        // Both the game id and the app game id get the same fixed value, and both are set only
        // after initializeSDK.
        CT108SDKManager.getInstance().getAppInfo().setAppGameId(10000);
        if (isMainProcess) {
            //仅在主进程中打点
            BasicEventUtil.onPoint(EventType.INIT_CT108SDK);
        }
    }

    @Override
    public void onActivityCreate(Context context, Bundle onSavedInstanceState) {
        // The newest created activity becomes the SDK's top context before the plugin wrapper is
        // initialized with it.
        CT108SDKManager.getInstance().setTopContext(context);
        TcyPluginWrapper.init(context, null);
    }

    @Override
    public void onActivityStart(Context context) {
        TcyPluginWrapper.onStart(context);
    }

    @Override
    public void onActivityResume(Context context) {
        TcyPluginWrapper.onResume(context);
    }

    @Override
    public void onActivityPause(Context context) {
        TcyPluginWrapper.onPause(context);
    }

    @Override
    public void onActivityStop(Context context) {
        TcyPluginWrapper.onStop(context);
    }

    /**
     * Saved instance state is not forwarded to the plugin wrapper.
     */
    @Override
    public void onActivitySaveInstanceState(Context context, Bundle onSavedInstanceState) {

    }

    @Override
    public void onActivityDestroy(Context context) {
        TcyPluginWrapper.onDestroy(context);
    }

    /**
     * Touch events are not forwarded.
     */
    @Override
    public void dispatchTouchEvent(Context context, MotionEvent motionEvent) {

    }

    /**
     * Forwarded to the wrapper; the module itself does not finish the activity.
     */
    @Override
    public void finish(Context context) {
        TcyPluginWrapper.finish(context);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        TcyPluginWrapper.onNewIntent(context, intent);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        TcyPluginWrapper.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onActivityRestart(Context context) {
        TcyPluginWrapper.onRestart(context);
    }


}
