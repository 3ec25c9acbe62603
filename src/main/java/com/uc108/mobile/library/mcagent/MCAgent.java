/*
 * Holds the shared static state for the game's Java side: the current Activity and the Cocos2d-x
 * callback appProtocol, which BusinessUtils reads. The Activity lifecycle drives init, resume,
 * pause and destroy in order. readyCocos installs the callback, and every later call that goes
 * through it does nothing or only logs while it is null. The last section wraps HTTP DNS
 * resolution for native callers.
 */
package com.uc108.mobile.library.mcagent;

import android.app.Activity;
import android.util.Log;

import com.uc108.httpdnsmodule.AliHttpDNSUtils;
import com.uc108.httpdnsmodule.HostBean;
import com.uc108.mobile.libmc.CommSo;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.cocos2dx.plugin.PluginWrapper;

public class MCAgent {

    private static final String TAG = "MCAgent";

    // -----------------------------------------------------------
    // - 生命周期相关
    // -----------------------------------------------------------
    public static Activity activity = null;

    /**
     * 引擎初始化，请在Cocos2dxActivity#onCreate中调用
     *
     * @param currActivity
     */
    public static void init(Activity currActivity) {
        Log.i(TAG, "BuildConfig @1.5.20190725.0");
        // Set before the other inits, because BusinessUtils.init reads MCAgent.activity.
        MCAgent.activity = currActivity;

        CommSo.init(MCAgent.activity);
        DeviceUtils.init();
        BusinessUtils.init();
    }

    /**
     * Cocos2dxActivity#onResume中调用
     */
    public static void onResume(Activity currActivity) {
        DeviceUtils.onResume(currActivity);
    }

    /**
     * Cocos2dxActivity#onPause中调用
     */
    public static void onPause(Activity currActivity) {
        DeviceUtils.onPause(currActivity);
    }

    /**
     * Cocos2dxActivity#onDestroy中调用
     */
    public static void onDestroy(Activity currActivity) {
        // Ignores destroy calls from any Activity other than the registered one; shared state is
        // cleared last because BusinessUtils.onDestroy still needs the activity to unregister its
        // receivers.
        if (MCAgent.activity == currActivity) {
            DeviceUtils.onDestroy();
            BusinessUtils.onDestroy();
            appProtocol = null;
            MCAgent.activity = null;
        }
    }

    // -----------------------------------------------------------
    // - Cocos2dx调用支持
    // -----------------------------------------------------------
    public static IPluginCallback appProtocol = null;
    /**
     * True from nativeReady until endCocos.
     */
    public static boolean nativeInited = false;

    /**
     * 在GL线程中执行
     */
    public static void runOnGLThread(Runnable runnable) {
        if (appProtocol != null) {
            appProtocol.runOnGLThread(runnable);
        }
        else {
            Log.d(TAG, "runOnGLThread()#appProtocol is null");
        }
    }

    /**
     * 显示等待框
     */
    public static void showLoadingDialog() {
        if (appProtocol != null) {
            appProtocol.onShowLoadingDialog();
        }
    }

    /**
     * 隐藏等待框
     */
    public static void destroyLoadingDialog() {
        if (appProtocol != null) {
            appProtocol.onDestroyLoadingDialog();
        }
    }

    /**
     * Cocos2dx一切完成时调用
     */
    public static void readyCocos(IPluginCallback ipc) {
        // Assigned before showLoadingDialog, because the dialog is shown through this callback.
        appProtocol = ipc;
        Log.d(TAG, "readyCocos()#appProtocol set.");

        BusinessUtils.showLoadingDialog();
    }

    /**
     * Cocos2dx正在结束时调用
     */
    public static void endCocos() {
        nativeInited = false;
        // Native state is marked down and plugins are ended before the app callback is told.
        PluginWrapper.end();

        if (appProtocol != null) {
            appProtocol.endCocos();
        }
    }

    /**
     * native层初始化完成时调用
     */
    public static void nativeReady() {
        nativeInited = true;
    }

    // -----------------------------------------------------------
    // - Cocos2dx HTTP DNS
    // -----------------------------------------------------------
    /*
     * 提前准备域名解析
     */
    public static void preResolveHosts(String hosts){
        if(!hosts.isEmpty()) {
            // 分割字符串
            StringTokenizer tokens = new StringTokenizer(hosts, " ,;");
            ArrayList<String> list = new ArrayList<String>(tokens.countTokens());
            while (tokens.hasMoreTokens()) {
                list.add(tokens.nextToken());
            }
            // 开始解析
            AliHttpDNSUtils.addPreResolveHosts(list);
        }
    }

    public static String getHostIp(String host) {
        return AliHttpDNSUtils.getIpByHost(host).host;
    }

    public static int getIpList(String host, long nativeCallbackObject) {
        HostBean bean = AliHttpDNSUtils.getIpsByHost(host);

        if(null==bean.hostArray || bean.hostArray.length==0) {
            Log.d(TAG, "AliHttpDNSUtils.getIpsByHost(" + host + "): no result");
        } else {
            // Each IP is handed to the native callback separately; resultType is returned whether
            // or not any IPs came back.
            for (String result : bean.hostArray) {
                PluginWrapper.valueCallback(result, nativeCallbackObject);
            }
        }
        return bean.resultType;
    }

    public static void reportConnectionResult(String host, int result) {
        // A result of 0 is reported as a successful connection, and any other value as a failure.
        AliHttpDNSUtils.connectionResult(host, result == 0);
    }
}
