/*
 * Starts the hall's SDKs once per process and then drives the first login. initAndLogin runs the
 * one-time setup guarded by the static flags, queues background work on ThreadManager, and
 * triggers schedule either directly or after built-in games finish loading. schedule, guarded by
 * isLogining, chooses the channel plugin login, the weixin login, the login screen or an automatic
 * password login. Each reported login outcome leaves as an Intent posted on the event bus under
 * TAG_LOGIN_AGGREGATION, carrying LOGIN_RESULT and LOGIN_TOAST_TEXT.
 */
package com.cymevo.m.hallhomemodule.logic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.ct108.plugin.callback.TcySDKListener;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.cymevo.m.hallhomemodule.ui.HomeActivity;
import com.cymevo.m.hallhomemodule.ui.UIHelper;
import com.cymevo.m.hallhomemodule.util.CommonUtils;
import com.cymevo.m.hallhomemodule.util.HomePageBgManager;
import com.tencent.smtt.sdk.QbSdk;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.ChannelUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.httpdnsmodule.AliHttpDNSUtils;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hallhome.bean.AggregationType;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.ctstatistics.services.AppTimeService;
import com.uc108.mobile.debugcompilemodule.CtBugtags;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.HallBuildinGameManager;
import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;
import com.uc108.mobileccsdk.CCSDK;
import com.uc108.preciselogsdk.CtPreciseLogsdk;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSDKInitBase {
    public static boolean isInitializingSdk = false;//防止sdk初始化过程因为重复调用而出问题
    private int deliverSt = -1;
    /**
     * Set by the first schedule call and never cleared in this class, so each instance starts at
     * most one login flow even though schedule can be reached from several callbacks.
     */
    private boolean isLogining = false;
    public static boolean isInitSdkFinish = false;//防止登录跳转时重复初始化
    /**
     * Intent extra key holding the result code: 1 success, 2 failure or logged out, 3 cancelled
     * plugin login.
     */
    public static final String LOGIN_RESULT="login_result";
    /**
     * Intent extra key holding the message to show the user; an empty string when there is nothing
     * to show.
     */
    public static final String LOGIN_TOAST_TEXT="login_toast_text";

    public void initAndLogin(final Activity activity) {
        LogUtil.d("cdhinitAndLogin start");
        // A null activity does nothing at all, not even the global flag resets below.
        if (activity == null) return;
        // Because both flags are static, this block runs once per process, however many times
        // initAndLogin is called.
        if (!isInitSdkFinish && !isInitializingSdk) {//不是正在初始化sdk，并且sdk未初始化，需要进行一次sdk初始化
            isInitializingSdk = true;
            // Builds the game cache on the single-thread executor, so it runs in order with other
            // tasks on that executor rather than in the general pool used by the later background
            // task.
            TaskBase taskBase = new TaskBase() {
                @Override
                public void run() {
                    BasicEventUtil.onPoint(EventType.INIT_GAME_LIBRARY);
                    //初始化游戏缓存
                    GameCacheManager.getInstance().initAppBeanCache();
                    BasicEventUtil.onPoint(EventType.INIT_GAME_LIBRARY);
                }
            };
            ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
            //CT渠道
            CtChannelInfoSDK.getInstance().init(!RequestUtils.IS_RELEASE);
            initCtStatistics(activity);//打点统计的初始化
            if (ApiManager.getHallApi().isInMainProcess(CtGlobalDataCenter.applicationContext)) {
                AppTimeService.getInstance().init();//启动使用时长的Service的初始化
            }
            ApiManager.getGameApi().initCommSo();//检查so库
            ApiManager.getHallApi().initHallDownloadManager();    //初始化下载管理器
            ApiManager.getHallApi().initNetWorkInfo(CtGlobalDataCenter.applicationContext);//返回一些网络操作的信息
            ApiManager.getHallApi().initShareSDk(CtGlobalDataCenter.applicationContext);//分享SDK的初始化
            CtBugtags.init(CtBugtags.BUGTAGS_VERSION,PackageUtilsInCommon.getVersionCode(),activity.getApplication());
            AliHttpDNSUtils.init(CtGlobalDataCenter.applicationContext);
            //后台执行的初始化任务
            TaskBase taskBaseWithoutDepend = new TaskBase(){
                @Override
                public void run() {
                    AliHttpDNSUtils.init(CtGlobalDataCenter.applicationContext);
                    initCtStatistics(activity);//打点统计的初始化
                    if (ApiManager.getHallApi().isInMainProcess(CtGlobalDataCenter.applicationContext)) {
                        AppTimeService.getInstance().init();//启动使用时长的Service的初始化
                    }
                    ApiManager.getHallApi().initHallDownloadManager();    //初始化下载管理器
                    ApiManager.getHallApi().initNetWorkInfo(CtGlobalDataCenter.applicationContext);//返回一些网络操作的信息
                    ApiManager.getHallApi().initShareSDk(CtGlobalDataCenter.applicationContext);//分享SDK的初始化
                    HashMap<String, Object> map = new HashMap<> ();
                    map.put("use_speedy_classloader", true);
                    // The TBS settings map is applied before initX5Environment so the environment
                    // starts with the speedy class loader option; the callbacks below only log.
                    QbSdk.initTbsSettings(map);
                    QbSdk.initX5Environment(activity.getApplicationContext(), new QbSdk.PreInitCallback() {
                        @Override
                        public void onViewInitFinished(boolean finished) {
                            LogUtil.d("cdh onViewInitFinished  " + finished);
                        }

                        @Override
                        public void onCoreInitFinished() {
                            LogUtil.d("cdh onCoreInitFinished");
                        }
                    });
                    initStartTimes(activity);//启动次数的统计
                    EventUtil.logSdkStartLog();//上传启动日志
                    uploadNetStaus();//上传网络状态的统计
                }
            };
            ThreadManager.getInstance().addTask(taskBaseWithoutDepend);

            // A stored last_version of 0 marks the first launch after install; the game-library
            // flag is cleared only the first time it is still true.
            if (HomeConfigManager.getInstance().getIntValue("last_version", 0) == 0 ) {//首次安装启动
                if(GameLibraryConfigManager.getInstance().getBooleanValue("is_first_start_app", true)) {
                    GameLibraryConfigManager.getInstance().setBooleanValue("is_first_start_app", false);//标记已不是第一次启动app
                }
            }
            // Both flags flip within the same synchronous call, after the background tasks have
            // been queued but not necessarily finished.
            isInitializingSdk = false;
            isInitSdkFinish = true;
            // Logs milliseconds elapsed since ApiManager.startTime as the cost of this setup
            // block.
            LogUtil.i("zht111", "start app appsdkInit:" + (System.currentTimeMillis() - ApiManager.startTime));
        }
        // These global resets run on every call, including repeat calls after the one-time block
        // has been skipped.
        GlobalApplication.isDoRestart = false;
        GlobalApplication.setIsDestroyed(false);
        uploadNetStaus();
        GameUtils.setPluginGameState(0);
        //初始化内置游戏
        HallBuildinGameManager.getInstance().initBuildinGame(CtGlobalDataCenter.applicationContext, new HallBuildinGameManager.OnCompletedListener() {
            @Override
            public void onCompleted(boolean newZipVersion) {
                HomePageBgManager.getInstance().init();
                ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        schedule(activity);
                        GameCacheManager.getInstance().initInstallPluginGame();
                        initGameCenterData();
                    }
                });
            }
        });
        // With channel aggregation or a saved user, login starts immediately if the download
        // directory is usable; otherwise it starts from the built-in game callback. If both paths
        // fire, isLogining lets only the first through.
        if (ApiManager.getGameAggregationApi().getAggregationType() == AggregationType.CHANNEL_AGGREGATION || hasUserInfo()) {
            if (checkStorageState(activity)) {
                schedule(activity);
            }
        }
        // The home type is written only while the stored value is 0. An empty meta value stores 0,
        // so the meta info is read again on the next call; the first non-zero value stays fixed.
        if(HomeConfigManager.getInstance().getIntValue("KEY_HOMETYPE",0) == 0){
            HomeConfigManager.getInstance().setIntValue("KEY_HOMETYPE",!TextUtils.isEmpty(CommonUtils.readHomeTypeFromApkMetaInfo(CtGlobalDataCenter.applicationContext))? Integer.parseInt(CommonUtils.readHomeTypeFromApkMetaInfo(CtGlobalDataCenter.applicationContext)):0);
        }
        LogUtil.d("cdhinitAndLogin end");
    }

    /**
     * Package description handed to CCSDK.init; any exception while building it makes the method
     * return null instead of a partial object.
     */
    private JSONObject getPackageObject() {
        JSONObject playerObj = null;
        try {
            playerObj = new JSONObject();
            playerObj.put(CCSDK.PACKAGE_TYPE, CCSDK.PACKAGE_TYPE_TCYAPP);
            playerObj.put(CCSDK.PACKAGE_CODE, "tcyapp");
            playerObj.put(CCSDK.PACKAGE_CHANNELID, ChannelUtils.getTcyChannel());
            playerObj.put(CCSDK.PACKAGE_ID, 3001);
            playerObj.put(CCSDK.PACKAGE_VERSION, PackageUtilsInCommon.getVersionName());
            playerObj.put("pkgPromoteCode", "");
        } catch (Exception e) {
            e.printStackTrace();
            playerObj = null;
        }
        return playerObj;
    }

    /**
     * Game description handed to CCSDK.start; like getPackageObject, it returns null on any
     * exception.
     */
    private JSONObject getGameInfo() {
        JSONObject playerObj = null;
        try {
            playerObj = new JSONObject();
            playerObj.put(CCSDK.GAMEINFO_GAMEID, 3001);
            playerObj.put(CCSDK.GAMEINFO_GAMECODE, "tcyapp");
            playerObj.put(CCSDK.GAMEINFO_GAMEVERSION, PackageUtilsInCommon.getVersionName());
            playerObj.put(CCSDK.GAMEINFO_recommendGameId, 0);
            playerObj.put(CCSDK.GAMEINFO_recommendGameCode, "");
            playerObj.put("gameChannelId", 0);
        } catch (Exception e) {
            e.printStackTrace();
            playerObj = null;
        }
        return playerObj;
    }

    /**
     * Runs in order: CtStatistics with the log SDK and Umeng maps, then the precise log SDK, then
     * CCSDK. CCSDK.start must follow CCSDK.init on the shared instance.
     */
    private void initCtStatistics(Activity activity) {
        LogUtil.d("cdh initCtStatistics before");
        HashMap<String, HashMap> secSdkMap = new HashMap<>();
        secSdkMap.put(CtStatistics.LOGSDK, getLogsdkHashMap(activity));
        secSdkMap.put(CtStatistics.UMENG, getUmengsdkHashMap());
        CtStatistics.init(CtGlobalDataCenter.applicationContext, secSdkMap);
        LogUtil.d("cdh initCtStatistics after");
        HashMap<String, Object> precisePackageMap = new HashMap<>();
        precisePackageMap.put("callerType", "5");
        precisePackageMap.put("channelId", ChannelUtils.getTcyChannel());//说明：渠道编号 用于区分渠道来源  不能为空
        precisePackageMap.put("pkgCode", ApiManager.getGameAggregationApi().getGameAggregationCode());
        precisePackageMap.put("pkgId", 3003);
        precisePackageMap.put("pkgVersion", PackageUtilsInCommon.getGameVersionName());
        precisePackageMap.put("platformVersion", PackageUtilsInCommon.getVersionName());
        CtPreciseLogsdk.init(precisePackageMap);
        CCSDK.getInstance().init(CtGlobalDataCenter.applicationContext,getPackageObject());
        CCSDK.getInstance().start("tcyapp",getGameInfo());

    }

    /**
     * Umeng settings for CtStatistics: the app key read through the application context and the
     * channel id.
     */
    private HashMap<String, String> getUmengsdkHashMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appkey", ChannelUtils.getUmengKey(CtGlobalDataCenter.applicationContext));
        map.put("channelId", ChannelUtils.getUmengChannel());
        return map;
    }

    /**
     * The activity argument is not used; the map comes entirely from the hall API.
     */
    private HashMap<String, Object> getLogsdkHashMap(Activity activity) {
        return ApiManager.getHallApi().getLogsdkHashMap();
    }

    /**
     * KEY_START_APP_TIMES moves 0 to 1 to -1. The first launch sends the first-start events, the
     * second sets -1, and later launches change nothing here. start_app and login_app are sent on
     * every call.
     */
    private void initStartTimes(Activity activity) {
        if (activity != null) {
            int startNum = GameLibraryConfigManager.getInstance().getIntValue("KEY_START_APP_TIMES");
            if (startNum == 0) {
                GameLibraryConfigManager.getInstance().setIntValue("KEY_START_APP_TIMES", 1);
                EventUtil.onEvent("start_app_first");
                HashMap<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("userId", String.valueOf(ApiManager.getAccountApi().getLastTcyUserId()));
                EventUtil.onEventCustom("login_app_first", stringStringHashMap);
            } else if (startNum == 1) {
                GameLibraryConfigManager.getInstance().setIntValue("KEY_START_APP_TIMES", -1);
            }
            EventUtil.onEvent("start_app");
            LogUtil.d("cdhgetlasttcy before");
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("userId", String.valueOf(ApiManager.getAccountApi().getLastTcyUserId()));
            LogUtil.d("cdhgetlasttcy after");
            EventUtil.onEventCustom("login_app", stringStringHashMap);
            // Whether a "package" extra is present in the launching intent decides if the start is
            // counted as coming from a game.
            if (activity.getIntent() != null) {
                String jumpGame = activity.getIntent().getStringExtra("package");
                if (TextUtils.isEmpty(jumpGame)) {
                    EventUtil.onEvent("start_app_not_from_game");
                } else {
                    EventUtil.onEvent("start_app_from_game");
                }
            }
        }
    }

    /**
     * Records a single event saying whether a network was available at the moment of the call.
     */
    private void uploadNetStaus() {
        if (NetUtils.hasNetWork()) {
            EventUtil.onEvent("event_login_have_net");
        } else {
            EventUtil.onEvent("event_login_nothave_net");
        }
    }

    /**
     * Requests the full game list from the server; both boolean flags are passed as false.
     */
    private void initGameCenterData() {
        GameRequestManager.getInstance().getListAllGame(false, false);
    }

    /**
     * 检查存储状态并自动创建下载目录
     */
    private boolean checkStorageState(final Activity activity) {
        // Uses the package's Download folder on external storage when it is mounted, otherwise a
        // path under the data directory. Returns true only if the folder exists or could be
        // created.
        String storagePath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + CtGlobalDataCenter.applicationContext.getPackageName() + File.separator
                    + "Download";
        } else {
            storagePath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + CtGlobalDataCenter.applicationContext.getPackageName()
                    + File.separator + CtGlobalDataCenter.applicationContext.getPackageName() + File.separator
                    + "Download";
        }
        File downloadPath = new File(storagePath);
        boolean isFileAvailable = (downloadPath.isDirectory() || downloadPath.mkdirs());
        // On failure with a non-null activity, shows a dialog: Resume calls schedule, which does
        // nothing if a login flow has already started; Exit closes the app through the hall API.
        if (!isFileAvailable && activity != null) {
            HallAlertDialog.Builder builder = new HallAlertDialog.Builder(activity);
            builder.setTitle(R.string.storeage_error);
            builder.setPositiveButton(R.string.resume, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    schedule(activity);
                }

            });
            builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApiManager.getHallApi().exit();//退出
                }
            });
            builder.show();
        }
        return isFileAvailable;
    }

    /**
     * The guard is set before the null-activity check, so a call with a null activity still uses
     * up this instance's single login flow.
     */
    private void schedule(Activity activity) {
        if (isLogining) {
            return;
        } else {
            isLogining = true;
        }
        BasicEventUtil.onPoint(EventType.START_LOGIN_REQUEST);

        if (activity == null) {
            return;
        }

        // Channel aggregation goes through the plugin login. Otherwise the saved user decides: no
        // user shows the login screen or weixin login, a logged-out user broadcasts result 2, and
        // anything else auto-logs in.
        if (ApiManager.getGameAggregationApi().getAggregationType() == AggregationType.CHANNEL_AGGREGATION) {//微端进入
            pluginLogin(activity);// 处理登陆逻辑
        } else {//游戏聚合进入
            HomeConfigManager.getInstance().setBooleanValue("isFirst_start_gameaggregation", false);
            UserInfo lastUserInfo = ApiManager.getAccountApi().getLastUserInfo();//上次登陆过的用户
            if (lastUserInfo == null) {
                // A pending openAppFunction with uritype 2 starts weixin login; any other or
                // missing value shows the login screen. These branches cast activity to
                // HomeActivity, so the caller must pass one.
                if (HomeActivity.openAppFunction != null){
                    if(HomeActivity.openAppFunction.uritype == 2){
                        weixinLogin(activity);
                    }else{
                        UIHelper.showLoginActivity(activity, false, false, -1);
                        ((HomeActivity)activity).removeMsg();
                        BasicEventUtil.onPoint(EventType.START_LOGIN_REQUEST, 2000, "totLogin");
                        BasicEventUtil.onPoint(EventType.ENTER_NEXT);
                    }
                }else {
                    UIHelper.showLoginActivity(activity, false, false, -1);
                    ((HomeActivity) activity).removeMsg();
                    BasicEventUtil.onPoint(EventType.START_LOGIN_REQUEST, 2000, "totLogin");
                    BasicEventUtil.onPoint(EventType.ENTER_NEXT);
                }
            } else if (ApiManager.getAccountApi().getLoginOutFlag()) {//已退出登录
                sendBroadCast(2, "");
                BasicEventUtil.onPoint(EventType.START_LOGIN_REQUEST, 2000, "LoginOut");
            } else {
                autoLogin(activity);
            }
        }
    }
    
    /**
     * True when the identity SDK still holds a last user; initAndLogin uses this to start login
     * without waiting for built-in games.
     */
    private boolean hasUserInfo() {
        UserInfo userInfo = Ct108UserUtils.getLastUserInfo();
        return userInfo != null;
    }

    private void weixinLogin(final  Activity activity) {
        // Third-party way 11 must be supported on the device; if not, a toast is shown, the login
        // screen opens and the current activity finishes.
        if (ApiManager.getAccountApi().isThirdLoginWaySupported(activity, 11)) {
            ApiManager.getAccountApi().weixinlogin(activity, new OnLoginCompletedListener() {
                @Override
                public void onLoginCompleted(int status, String msg, HashMap<String, Object> extList) {
                    // Status 0 stores today's date (yyyyMMdd) as the weixin authorisation time for
                    // the current user id, opens the hall home and closes all login activities. -4
                    // shows the cancel toast; any other status logs a failure event.
                    if(status == 0){
                        Date date = new Date();
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式
                        ApiManager.getAccountApi().setWeixinAuthorTime(UserDataCenter.getInstance().getUserID()+"",df.format(date));
                        if(ApiManager.getAccountApi().isNewUser()){
                            UIHelper.showHallHomeActivity(activity);
                        }else{
                            UIHelper.showHallHomeActivity(activity);
                        }
                        ApiManager.getAccountApi().finishAllLoginActivity();
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_success_weixin);
                    }
                    else if(status == -4){
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_cancel_weixin);
                    }else {
                        EventUtil.onEvent("event_fail_login_weixin");
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_fail_weixin);
                    }
                    // Every non-zero status falls back to the login screen, and the current
                    // activity finishes in all cases.
                    if (status != 0) {
                        switchLoginActivity(activity);
                    }
                        activity.finish();
                }
            });
        }else {
            ToastUtils.showLongToastNoRepeat(R.string.toast_tips_uninstasll_weixin);
            switchLoginActivity(activity);
            activity.finish();
        }
    }

    /**
     * Opens the login screen with the same arguments whether or not saved accounts exist.
     */
    private void switchLoginActivity(Activity activity) {
        List<UserInfo> userInfos = UserApi.getUserInfos();
        if (userInfos == null || userInfos.isEmpty()) {
            UIHelper.showLoginActivity(activity, false, false, -1);
        } else {
            UIHelper.showLoginActivity(activity, false, false, -1);
        }
    }

    /**
     * 微端登录
     */
    private void pluginLogin(final Activity activity) {
        // The listener is registered before login is requested so the plugin can report back. Code
        // 1 clears the logout flag and broadcasts success; codes 2 and 3 broadcast with a message;
        // other codes are ignored.
        ApiManager.getHallApi().initTcyPluginWrapper(activity,new TcySDKListener() {
            @Override
            public void onCallback(int code, String msg, Hashtable<String, String> data) {//code=1表示登录返回，2是登录失败 ，3是取消登录

                // While the activity marks the plugin wrapper for removal, every callback is
                // dropped and nothing is broadcast.
                if (activity != null && ((HomeActivity) activity).needToRemoveTcyPluginWrapper) {
                    //需要清除TcyPluginWrapper时不处理
                    return ;
                }
                if (code == 1) {
                    BasicEventUtil.onPoint(EventType.START_LOGIN_REQUEST, 200, "");
                    ApiManager.getAccountApi().setLoginOutFlag(false);//标记不是退出登录了。
                    sendBroadCast(code, "");
                }else if(code == 3){
                    BasicEventUtil.onPoint(EventType.START_LOGIN_REQUEST, 1000, "code:" + code + " msg:" + "登录取消");
                    sendBroadCast(code, "您需要登录才能进入游戏哦");
                }else if(code == 2){
                    BasicEventUtil.onPoint(EventType.START_LOGIN_REQUEST, 1000, "code:" + code + " msg:" + "登录失败");
                    sendBroadCast(code, "登录失败");
                }
            }
        });
        // If the extra login info is not valid JSON, the exception is only printed and no login
        // request is sent.
        try {
            ApiManager.getAccountApi().login(10000, new JSONObject(com.uc108.gamecenter.commonutils.utils.CommonUtils.getSdkLoginExtInfo()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the result as an Intent on the event bus under TAG_LOGIN_AGGREGATION; subscribers read
     * LOGIN_RESULT and LOGIN_TOAST_TEXT from it.
     */
    private void sendBroadCast(int loginResult,String toastText){
        Intent intent = new Intent();
        intent.putExtra(LOGIN_RESULT,loginResult);
        intent.putExtra(LOGIN_TOAST_TEXT,toastText);
        EventBusManager.post("TAG_LOGIN_AGGREGATION",intent);
    }


    /**
     * Opens the game-aggregation login screen through the aggregation API.
     */
    private void toLogin(Activity activity) {
        ApiManager.getGameAggregationApi().showGameAggregationLoginActivity(activity);
    }

    /**
     * 自动登陆 拉取上次登陆的帐号密码 调用Login登陆
     */
    private void autoLogin(Activity activity) {
        // Sets the plugin game id to 10000 before reading the saved account; if there is no saved
        // account, nothing is sent or broadcast.
        ApiManager.getAccountApi().tcyPluginWrapperSsetGameId(10000);
        UserInfo userinfo = ApiManager.getAccountApi().getLastUserinfo();
        if (userinfo != null) {
            login(userinfo.getName(), userinfo.getPassword(), activity);
        }
    }

    /**
     * Set by the first successful password login and never cleared here, so success is broadcast
     * at most once per instance.
     */
    boolean flag;

    /**
     * 账号密码方式登陆
     *
     * @param name     帐号
     * @param pwd      密码
     * @param activity 上下文
     */
    private void login(final String name, final String pwd, final Activity activity) {
        if (activity != null) {
            ApiManager.getAccountApi().loginAndCallback(activity, 10000, name, pwd,
                    com.uc108.gamecenter.commonutils.utils.CommonUtils.getSdkLoginExtInfo(), new AccountApi.LoginAndCallbackListener() {
                        @Override
                        public void onLoginCompleted(int status, String msg, HashMap<String, Object> map) {
                            // Success reports point 200 and broadcasts result 1 once. Failure
                            // reports point 1000 with the message and broadcasts result 2 with
                            // that message as the toast text.
                            if (status == 0) {
                                BasicEventUtil.onPoint(EventType.START_LOGIN_REQUEST, 200, "");
                                if (!flag) {
                                    flag = true;//只通知一次登录成功
                                    ApiManager.getAccountApi().setLoginOutFlag(false);
                                    sendBroadCast(1, "");
                                }
                            } else {
                            /*
                             * 帐号密码错误或登录状态失效时清除保存的密码
                             */
                                if (msg.equals(activity.getString(R.string.toast_splash_psw_fail))) {
                                    // A wrong-password or expired-login message clears the saved
                                    // password on the last user, so the stored account no longer
                                    // carries that password.
                                    ApiManager.getAccountApi().getLastUserinfo().setPassword("");
                                } else if (activity.getString(R.string.toast_splash_loginstatus_fail).equals(msg)) {
                                    ApiManager.getAccountApi().getLastUserinfo().setPassword("");
                                }
                                BasicEventUtil.onPoint(EventType.START_LOGIN_REQUEST, 1000, msg);
                                sendBroadCast(2, msg);//带回登录失败的原因 各种tip
                            }
                        }
                    },EventType.START_LOGIN_REQUEST);
        }
    }

}
