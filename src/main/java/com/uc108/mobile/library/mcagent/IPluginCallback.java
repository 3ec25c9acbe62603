/*
 * Callbacks the engine's agent makes to the game activity: plugin ready, running work on the GL
 * thread, showing and dropping the loading dialog, and ending the engine.
 */
package com.uc108.mobile.library.mcagent;

import org.cocos2dx.plugin.InterfaceAnalytics;

/**
 * What the engine's agent asks of the running game activity.
 */
public interface IPluginCallback {

    void onPluginReady(InterfaceAnalytics plugin);

    void runOnGLThread(Runnable r);

    void onShowLoadingDialog();

    void onDestroyLoadingDialog();

    void endCocos();
}
