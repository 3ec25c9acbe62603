/*
 * Application delegate loaded through Tinker that starts SDKs differently per process: main, the
 * package's ":game" process, the Tinker patch service, or any other. onBaseContextAttached
 * installs MultiDex, and onCreate then branches on the process name. The main process records the
 * launch and registers game notices, the game process brings up the full analytics and content
 * stack, and other processes only set up HTTP DNS. The class is also the default
 * uncaught-exception handler in the main, game and patch processes, where it logs and saves the
 * crash before killing the process. Its broadcast receivers act on the current PlatformActivity,
 * showing a dialog or terminating the runtime.
 */
package com.uc108.mobile.gamecenter.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.ct108.mobile.CtGGsdk;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.ct108sdk_login_phone_auth.CtAppInfoResultListener;
import com.ct108.sdk.ct108sdk_login_phone_auth.CtAuthHelper;
import com.ct108.sdk.profile.ProfileManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.ChannelUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.httpdnsmodule.AliHttpDNSUtils;
import com.uc108.httpdnsmodule.HostBean;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.module.ModuleManager;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;
import com.uc108.mobile.ctsharesdk.CtShareSDK;
import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;
import com.uc108.mobile.debugcompilemodule.CtBugtags;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.constants.PreResolveHosts;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.download.NetworkBroadcastReceiver;
import com.uc108.mobile.gamecenter.receiver.GameNoticeReceiver;
import com.uc108.mobile.gamecenter.tinker.HallTinkerManager;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamecenter.util.PackageUtils;
import com.uc108.mobile.libmc.CommSo;
import com.uc108.mobile.runtime.PlatformActivity;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;
import com.uc108.mobileccsdk.CCSDK;
import com.uc108.preciselogsdk.CtPreciseLogsdk;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

import tcy.log.sdk.EventHandle;
import tcy.log.sdk.model.enums.LogTypes;
import tcy.log.sdk.model.events.LogEvent;

public class HallApplicationBase extends DefaultApplicationLike implements Thread.UncaughtExceptionHandler {

    public HallApplicationBase(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Installed at context attach so classes from secondary dex files can load before onCreate
        // runs.
        MultiDex.install(base);

        if (!TinkerServiceInternals.isInTinkerPatchServiceProcess(getApplication())) {
            if (!TinkerServiceInternals.isInMainProcess(getApplication())) {

            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CtSharedPreferencesHelper.init(getApplication());
        // With package com.a.b, the game process name is com.a.b:game; it is compared with the
        // name Tinker reports for the current process.
        String GAME_PROCESS = getApplication().getPackageName() + ":game";
        String processName = TinkerServiceInternals.getProcessName(getApplication());
        // Set before any SDK init, because several later calls read
        // CtGlobalDataCenter.applicationContext.
        CtGlobalDataCenter.applicationContext = getApplication();
        if (TinkerServiceInternals.isInMainProcess(getApplication()) || (GAME_PROCESS.equals(processName))) {
            BasicEventUtil.isInTcyApp = true;
            if (TinkerServiceInternals.isInMainProcess(getApplication())) {
                // The first-start flag is copied into BasicEventUtil and then stored as false, so
                // only one main-process launch sees it. LAUNCH_APP itself is recorded on every
                // main-process launch.
                boolean isFirstStart = HallConfigManager.getInstance().getBooleanValue(
                        "is_first_start_app");
                if (isFirstStart) {
                    BasicEventUtil.isFirstStart = isFirstStart;
                    HallConfigManager.getInstance().setBooleanValue(
                            "is_first_start_app", false);
                }
                BasicEventUtil.onPoint(EventType.LAUNCH_APP);
            }
        }
        //只有在开关打开的时候才能打印log   开发和测试环境激活日志打印
        LogUtil.setIsDebug(!RequestUtils.IS_RELEASE);
        LogUtil.e("HallApplication onCreate");
        LogUtil.d("cdh HallApplication 1");
        CtGlobalDataCenter.isWhiteStyle = true;
        HallTinkerManager.setTinkerApplicationLike(this);
        HallImageLoader.getInstance().init();

        // Tinker setup and the crash handler run only in the main, patch-service and game
        // processes; other processes keep the platform's default handler.
        if (TinkerServiceInternals.isInMainProcess(getApplication())
                || TinkerServiceInternals.isInTinkerPatchServiceProcess(getApplication()) || GAME_PROCESS.equals(processName)) {
            HallTinkerManager.initFastCrashProtect();
            HallTinkerManager.setUpgradeRetryEnable(true);
            HallTinkerManager.installTinker(this);
            // From here on, uncaught exceptions in this process reach uncaughtException below.
            Thread.setDefaultUncaughtExceptionHandler(this);

        }

        if (TinkerServiceInternals.isInMainProcess(getApplication())) {
            initPushSdk();
        }

        LogUtil.d("cdh CtChannelInfoSDK start");
        CtChannelInfoSDK.getInstance().init(!RequestUtils.IS_RELEASE);
        CT108SDKManager.getInstance().initPlugin(getApplication());
        LogUtil.d("cdh CtChannelInfoSDK end");
        CtGGsdk.initApplication(CtGlobalDataCenter.applicationContext);
        // Only the game process gets this full set. Every other process, main included, gets HTTP
        // DNS with pre-resolved hosts and a delayed lookup instead.
        if (GAME_PROCESS.equals(processName)) {
            ModuleManager.getInstance().onApplicationCreate();
            CommSo.init();
            initCtStatistics();
            CommonDaoSupportImpl.getInstance().init();
            HallBroadcastManager.init(getApplication());
            HallImageLoader.getInstance().init();
            NetworkBroadcastReceiver.initNetWorkInfo(getApplication());
            CtShareSDK.init(getApplication());
            CtBugtags.init(CtBugtags.BUGTAGS_VERSION, PackageUtilsInCommon.getVersionCode(), getApplication());

            AliHttpDNSUtils.init(getApplication());

            HashMap<String, Object> map = new HashMap<>();
            map.put("use_speedy_classloader", true);

            QbSdk.initTbsSettings(map);

            QbSdk.initX5Environment(getApplication(), new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    LogUtil.d("cdh onCoreInitFinished");
                }

                @Override
                public void onViewInitFinished(boolean b) {
                    LogUtil.d("cdh onViewInitFinished  " + b);
                }
            });
        } else {
            AliHttpDNSUtils.init(getApplication());
            AliHttpDNSUtils.addPreResolveHosts(PreResolveHosts.PREHOSTS);

            Handler mHandler = new Handler();
            // The Handler is bound to the thread running onCreate, and the lookup runs there 10000
            // ms (10 s) after startup.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HostBean hostBean = AliHttpDNSUtils.getIpByHost("api.example");
                    Log.e("xiaoyi", "手动调用解析 : " + hostBean.host);
                }
            }, 10000);
        }

        // Registered in every process that reaches here; both receivers check for a current
        // PlatformActivity before acting.
        registerShareInGameBroadcast();
        registerShutGameBroadcast();


        // The game notice receiver is registered only in the main process, after
        // HallBroadcastManager has been given the context.
        if (TinkerServiceInternals.isInMainProcess(getApplication())) {
            HallBroadcastManager.init(CtGlobalDataCenter.applicationContext);
            registerGameBroadCast();
        }

        CtGGsdk.initApplication(CtGlobalDataCenter.applicationContext);


        CrashReport.UserStrategy mStrategy = new CrashReport.UserStrategy(CtGlobalDataCenter.applicationContext);
        // Only crashType 2 copies the platform crash info into the map and sends it as a custom
        // event. For other types, an empty map is returned.
        mStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                String key;
                String value;
                Hashtable<String, String> infos = PlatformActivity.getCrashInfo();
                Map<String, String> map = new HashMap<>();
                if (crashType == 2) {
                    if (null != infos) {
                        for (Map.Entry<String, String> entry : infos.entrySet()) {
                            key = entry.getKey();
                            value = entry.getValue();
                            if (key != null) {
                                map.put(key, value);
                            }
                        }
                    }
                    Log.i("zht111", "PlatformActivity.getCrashInfo() map:" + map + " crashType:" + crashType);
                    EventUtil.onEventCustom("tcy_platform_game_crash", map);
                }
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    return "Extra data.".getBytes("UTF-8");

                } catch (Exception e) {

                }
                return null;
            }
        });
        String packageName = getApplication().getPackageName();
        // Packages whose name contains "xzmk" report version name plus ".xzmk", so 1.2.3 becomes
        // 1.2.3.xzmk in crash reports.
        if (packageName != null && packageName.contains("xzmk")) {
            String versionName = PackageUtilsInCommon.getVersionName();
            mStrategy.setAppVersion(versionName + ".xzmk");
        }
        // The strategy, with its callback and version, is configured before this call because init
        // receives it here.
        CrashReport.initCrashReport(getApplication(), mStrategy);

        LogUtil.e("HallApplication onCreate end!");
        LogUtil.i("zht111", "start app appllication:" + (System.currentTimeMillis() - ApiManager.startTime));
        // App id and key are read from meta-data. Only success sets the global flag; a failure
        // leaves it at its prior value.
        new CtAuthHelper(getApplication()).initSDK(getApplication(), Utils.getMetaInfoDataString("shanyanAppId"), Utils.getMetaInfoDataString("shanyanAppKey"), new CtAppInfoResultListener() {
            @Override
            public void onRequestFail(Map<String, Object> info) {
            }

            @Override
            public void onRequestSuccess(Map<String, Object> info) {
                CtGlobalDataCenter.isShanYanInitSuccess = true;
            }
        });
    }


    private void registerShutGameBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.TAG_SHUT_GAME);
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (PlatformActivity.getActivity() != null) {
                    // Runs shutdownGame only while a PlatformActivity exists; otherwise the
                    // broadcast is ignored.
                    shutdownGame();
                }
            }
        };
        BroadcastManager.getInstance().registerGlobalReceiver(broadcastReceiver, intentFilter);
    }

    private void registerGameBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.TAG_GAME_ENTER_PLAYTOGETHERROOM);
        // One receiver instance is registered both globally and with HallBroadcastManager's
        // show-dialog channel.
        GameNoticeReceiver broadcastReceiver = new GameNoticeReceiver();
        BroadcastManager.getInstance().registerGlobalReceiver(broadcastReceiver, intentFilter);

        HallBroadcastManager.registerShowDialogReceiver(broadcastReceiver);
    }


    private void registerShareInGameBroadcast() {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(BroadcastActions.TAG_GET_SHARE_WHEN_IN_GAME);

        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Without a current PlatformActivity there is nothing to anchor the dialog, so the
                // broadcast is dropped.
                if (PlatformActivity.getActivity() == null)
                    return;

                String content = intent.getStringExtra("content");
                showGameDialog(content);
            }
        };

        BroadcastManager.getInstance().registerGlobalReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Empty hook, called only in the main process; a subclass supplies the real push setup.
     */
    protected void initPushSdk() {
    }

    /**
     * 创建 打包信息，用于集中控制
     */
    private JSONObject getPackageObject() {
        try {
            JSONObject obj = new JSONObject();
            obj.put(CCSDK.PACKAGE_TYPE, CCSDK.PACKAGE_TYPE_TCYAPP_ZIP);
            obj.put(CCSDK.PACKAGE_CODE, "tcyapp");
            obj.put(CCSDK.PACKAGE_CHANNELID, ChannelUtils.getTcyChannel());
            obj.put(CCSDK.PACKAGE_ID, 3001);
            obj.put(CCSDK.PACKAGE_VERSION, PackageUtils.getVersionName());
            obj.put("pkgPromoteCode", "");
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * ctStatistics计数器初始化
     */
    private void initCtStatistics() {
        // Statistics are configured from two maps keyed by CtStatistics constants. The precise log
        // SDK then starts with package id 3003 and caller type "5", and CCSDK last with the
        // package object.
        HashMap<String, HashMap> initMap = new HashMap<String, HashMap>();
        initMap.put(CtStatistics.LOGSDK, getLogsdkHashMap());
        initMap.put(CtStatistics.UMENG, getUmengsdkHashMap());
        CtStatistics.init(getApplication(), initMap);

        {
            int cpId = 3003;

            HashMap<String, Object> params = new HashMap<>();
            params.put("callerType", "5");
            params.put("channelId", ChannelUtils.getTcyChannel());
            params.put("pkgCode", ApiManager.getGameAggregationApi().getGameAggregationCode());
            params.put("pkgId", cpId);
            params.put("pkgVersion", com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon.getGameVersionName());
            params.put("platformVersion", com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon.getVersionName());

            CtPreciseLogsdk.init(params);

            CCSDK.getInstance().init(getApplication(), getPackageObject());
        }

    }

    private HashMap<String, String> getUmengsdkHashMap() {
        HashMap<String, String> umengHashMap = new HashMap<String, String>();
        umengHashMap.put("appkey", ChannelUtils.getUmengKey(getApplication()));
        umengHashMap.put("channelId", ChannelUtils.getUmengChannel());
        return umengHashMap;
    }

    private HashMap<String, Object> getLogsdkHashMap() {
        // The log SDK config comes from whatever HallApi implementation ApiManager returns.
        return ApiManager.getHallApi().getLogsdkHashMap();

    }

    /**
     * 当UncaughtException发生时会转入uncaughtException 方法 此处可获取错误信息
     * 并关闭程序
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.e(ex);
        MobclickAgent.reportError(getApplication(), ex);
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = info.toString();

        final LogEvent ev = new LogEvent();
        // Crash logs carry the current profile's user id and aggregation app code.
        ev.setUid(ProfileManager.getInstance().getUserProfile().getUserId());
        String gameCode = ApiManager.getGameAggregationApi().getGameAggregationCode();
        ev.setAppcode(gameCode);
        ev.setAppvers(PackageUtilsInCommon.getVersionName());
        ev.setLogid("tcyappCrash");
        ev.setContent(result);
        ev.setType(LogTypes.Error);
        EventHandle.saveLog(ev);
        CommonUtils.saveCrashInfo2File(result);
        // Forwarded before exit(), because nothing after killProcess runs.
        HallTinkerManager.uncaughtException(thread, ex);
        exit();
    }

    /**
     * Notifies the analytics library of the shutdown, then kills this process by its own pid;
     * static, so it can be called without an instance.
     */
    public static void exit() {
        MobclickAgent.onKillProcess(CtGlobalDataCenter.applicationContext);
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    private void showGameDialog(String content) {
        // The dialog is built on the current PlatformActivity, which the receiver checked just
        // before calling this.
        HallAlertDialog.Builder build = new HallAlertDialog.Builder(PlatformActivity.getActivity())
                .setTitle(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_title_tips))
                .setCancelable(true).setDescription(content).setPositiveButton(R.string.confirm, null);
        final HallAlertDialog dialog = build.create();
        dialog.show();
    }

    private void shutdownGame() {
        // Waits 1000 ms, then checks the activity again, since it may have gone in the meantime.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PlatformActivity.getActivity() != null) {
                    PlatformActivity.getActivity().terminateRuntime();
                }
            }
        }, 1000);
    }

}
