/*
 * Drives the hall home screen: it builds a HallHomeLogic, runs a long chain of startup requests,
 * and keeps the listeners, receivers and event-bus subscribers that react to login, chat, network,
 * package and game events. doInitLogic must run first, because almost every callback here calls
 * into mHallhomeLogic. The view passed in is also cast to Activity, Context, HallActivity or
 * BaseActivity, so it must be all of these at once. Fetching goods leads on to a flower request
 * that retries on error. doOnDestoryLogic cancels requests by the view's tag and removes the
 * listeners and subscribers it holds fields for.
 */
package com.cymevo.m.hallhomemodule.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.beldaro.chat.model.ChatMessage;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.db.HallModuleDbManager;
import com.cymevo.m.hallhomemodule.logic.BottomBarLogic;
import com.cymevo.m.hallhomemodule.logic.HallHomeLogic;
import com.cymevo.m.hallhomemodule.logic.PlaytogetherManager;
import com.cymevo.m.hallhomemodule.request.HallModuleRequestManager;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.cymevo.m.hallhomemodule.ui.HallActivity;
import com.cymevo.m.hallhomemodule.ui.HomeActivity;
import com.cymevo.m.hallhomemodule.ui.ShareJumpActivity;
import com.cymevo.m.hallhomemodule.ui.aggregation.WealTaskLogic;
import com.cymevo.m.hallhomemodule.util.HomePageBgManager;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.DateFormatUtil;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.SubscribEvent;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListener;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.gamelibrary.broadcast.PackageBroadcastReceiver;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.gamelibrary.util.GameRecordManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.HallPowerdialogManager;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps each registered listener and subscriber in a field so doOnDestoryLogic can later remove
 * that same instance.
 */
public class HallHomePresenter implements HallHomeContract.Presenter {

    /**
     * Also used as the hosting Activity through casts throughout the class, so a view that is not
     * an Activity fails with ClassCastException.
     */
    private HallHomeContract.View activity;
    private Subscriber<String> eventHandler ;
    private NetworkBroadcastReceiver mNetworkBroadcastReceiver;
    private PackageBroadcastReceiver mPackageBroadcastReceiver;
    private TcysdkListener tcysdkListener;
    private HallHomeLogic mHallhomeLogic;
    private GameLoginUserBroadcast gameLoginUserBroadcast;
    private GameQuitBroadcast gameQuitBroadcast;
    private UserDataChangeListener userDataChangeListener ;
    private Subscriber enterRoomByKouling;
    private Subscriber locationModifySubscriber;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter, so
     * construction must happen on a thread with a Looper (the UI thread); destroy clears its
     * pending H5 runnable.
     */
    private Handler startWebHandler = new Handler();


    public HallHomePresenter(HallHomeContract.View view){
        activity = view ;
    }

    @Override
    public void start() {

    }

    /**
     * Only the cheap steps run synchronously. The bulk of startup is posted to the decor view so
     * it runs on the UI thread after the current message, once the window can be drawn.
     */
    @Override
    public void doInitLogic() {
        ApiManager.getAccountApi().setLoginOutFlag(false);
        CtStatistics.customEvent("tcyapp_homeactivity_start", 0L, null);
        // Must be created before the posted runnable and before any listener below fires, since
        // they all dereference mHallhomeLogic without a null check.
        mHallhomeLogic = new HallHomeLogic((Activity) activity, activity.getRequestTag());

        initActivityBg();
        HallPowerdialogManager.initPowerDialogList();

        ((Activity) activity).getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // 稍后检测更新
                mHallhomeLogic.checkTcyAppUpdate();

                // 初始化登录插件
                initLoginSdk();

                // 注册接收好友消息的监听
                registerFriendMsgListener();

                // 用户登录后的一些操作
                initLoginInfo();

                mHallhomeLogic.getPowerDialogBeanData();

                // 获取认证信息
                mHallhomeLogic.idCardAuthor();

                ApiManager.getGameApi().resetIsRunning();

                // Registers the package, network, game-login and H5-opening listeners in one
                // place; they are tied to this presenter as owner through BroadcastManager.
                registerBroadcasts();

                ApiManager.getHallApi().requestTinkerPatch();

                ApiManager.getHallApi().checkReport();

                HallModuleRequestManager.getShareInfo(activity.getRequestTag());

                mHallhomeLogic.initNoticeData();//请求消息整合后的notice通知数据

                mHallhomeLogic.initNewNewsLetterData();

                //请求广告数据
                ApiManager.getHallHomeApi().requestCommonAdvertisement();

                //显示大厅首页弹窗
                ApiManager.getHallHomeApi().showHallHomeDialog((Context) activity);

                //查询签到状态
                mHallhomeLogic.getQiandaoStatus(1);

                activity.showUpdateDialog();

                registerEngineEventSubscriber();
                registerLocationSubscriber();
                GameRecordManager.getInstance().cleanRecordFiles();
                registerSwitchRoomFromGameBroadCast();
                GameRequestManager.getInstance().uploadInstallAllAppsAndGames();
                GameUtils.startGameService((Context)activity);
            }
        });
        // Runs immediately, before every step in the posted runnable above.
        ApiManager.getProfileApi().getUserBasicInfo();
    }





    private void registerBroadcasts(){
        registerPackageReceiver();
        registerGameLoginBroadCast();
        registerOpenXiaoyaoyouBroadcast();
    }

    /**
     * onChange acts only when the posted payload equals the same key it was registered under; any
     * other string is logged as an error and ignored.
     */
    private void registerOpenXiaoyaoyouBroadcast(){
        eventHandler = new Subscriber<String>() {
            @Override
            @Subscribe
            public void onChange(String obj) {
                if ("OPEN_H5_BY_HALLHOME".equals(obj)){
                    mHallhomeLogic.showH5();
                }else{
                    LogUtil.e("eventhandler key is wrong");
                }
            }
        };
        EventBusManager.register("OPEN_H5_BY_HALLHOME", eventHandler);
    }

    /**
     * @Description 游戏登录的广播注册
     */
    private void registerGameLoginBroadCast() {
        // A global receiver keyed by this action string; GameLoginUserBroadcast reacts to it by
        // comparing stored and current user ids.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.uc108.mobile.gamecenter.TcyOpenSDK");
        gameLoginUserBroadcast = new GameLoginUserBroadcast();
        BroadcastManager.getInstance().registerGlobalReceiver(this, gameLoginUserBroadcast, intentFilter);
    }

    /**
     * Despite the name, this registers two receivers: one for connectivity changes and one for
     * package install, replace and remove events.
     */
    private void registerPackageReceiver() {
        //网络监听
        mNetworkBroadcastReceiver = new NetworkBroadcastReceiver();
        IntentFilter netIntentFilter = new IntentFilter();
        netIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册监听网络变化
        BroadcastManager.getInstance().registerGlobalReceiver(this, mNetworkBroadcastReceiver, netIntentFilter);

        mPackageBroadcastReceiver = new PackageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of the three actions.
        intentFilter.addDataScheme("package");
        BroadcastManager.getInstance().registerGlobalReceiver(this, mPackageBroadcastReceiver, intentFilter);
    }

    /**
     * 注册朋友消息监听
     */
    private void registerFriendMsgListener() {
        // Only callback result 6 carrying a ChatMessage under "NewMessage" is handled. typeId 1007
        // refreshes tongbao and 1009 refreshes the happy coin balance; other types are ignored.
        tcysdkListener = new TcysdkListener() {
            @Override
            public void onCallback(int result, String msg, final HashMap<String, Object> map) {
                // The instanceof test also rejects a missing or null entry, so the later null
                // check never fails after it.
                if (result == 6 && map != null && map.get("NewMessage") instanceof ChatMessage) {
                    ChatMessage chatMessage = (ChatMessage) map.get("NewMessage");
                    if (chatMessage != null) {

                        // msg must be non-null for either refresh to happen, even though its text
                        // is not read.
                        if (msg != null && chatMessage.typeId == 1007) {
                            //收到道具消息推送的时候 请求同豆数
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ProfileManager.getInstance().getUserProfile().getUserId() > 0) {
                                        HallModuleRequestManager.getTongbao(activity.getRequestTag());
                                    }
                                }
                            });
                        }

                        if (msg != null && chatMessage.typeId == 1009) {
                            //当收到同乐币变动消息的时候 主动请求一次同乐币
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ProfileManager.getInstance().getUserProfile().getUserId() > 0) {
                                        mHallhomeLogic.requestHappyCoin();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        };
        // Paired with removeFriendMsgListener, which removes this exact instance.
        TcysdkListenerWrapper.addListener(tcysdkListener);
    }

    private void initActivityBg() {
        HomePageBgManager.getInstance().initHomePageBgData();
    }

    /**
     * Callbacks are dropped once the activity is finishing. All handling runs only when the app id
     * is "3003" and GameUtils.isPlatformActExists() is false. Code 7 sends the user to the
     * launcher, code 5 exits, and the switch then handles codes 1, 2 and 24.
     */
    protected void initLoginSdk() {
        ApiManager.getAccountApi().tcyPluginWrapperInit((Context)activity, new AccountApi.TcyPluginWrapperInitListener() {
            public void onCallback(int code, String message, Hashtable<String, String> moreObj) {
                if (((Activity) activity).isFinishing()){
                    return;
                }

                if ("3003".equals(CT108SDKManager.getInstance().getAppInfo().getGameAppID()) && !GameUtils.isPlatformActExists()) {
                    if (code == 7) {
                        try {
                            // ACTION_MAIN with CATEGORY_HOME opens the launcher and leaves this
                            // task in the background. If starting it throws, the hall exits
                            // instead.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            ((HallActivity) activity).startActivity(intent);
                        } catch (Exception e) {
                            ((HallActivity) activity).exit();
                        }
                    } else if (code == 5) {
                        ((HallActivity) activity).exit();
                    }

                    LogUtil.d("thmthm code = " + code + " &msg = " + message);
                    switch (code) {
                        // After login it clears cached profile and user info data, then reruns
                        // initLoginInfo 500 ms later through ThreadManager, while the sign-in
                        // status request goes out at once.
                        case 1:
                            // 登录成功的回调
                            ApiManager.getProfileApi().cleanData();
                            ApiManager.getProfileApi().cleanUserinfoData();
                            ThreadManager.getInstance().addScheduledTask(new TaskBase() {
                                @Override
                                public void run() {
                                    initLoginInfo();

                                    mHallhomeLogic.getGameSliverDialogData();

                                }
                            }, 500);
                            //请求签到信息
                            mHallhomeLogic.getQiandaoStatus(1);
                            break;
                        // Code 2 only re-uploads the installed-game list and download counts, not
                        // the full initLoginInfo set.
                        case 2:
                            mHallhomeLogic.uploadMyInstallGame();
                            mHallhomeLogic.uploadDownloadTimes();
                            break;
                        // Sets a process-wide flag other code can read; nothing here resets it.
                        case 24:
                            CtGlobalDataCenter.isNewregister = true;
                            break;
                        default:
                            break;
                    }
                    // Runs for every code that reaches the "3003" branch, including 5 and 7 after
                    // their exit or home handling.
                    mHallhomeLogic.checkRedPointWhenLoginCallback(code);
                }
            }
        });
    }

    /**
     * Called from the startup batch and again 500 ms after a login-success callback, so every
     * request here must tolerate running twice. The block inside the isPlatformActExists() test is
     * skipped when that check returns true, but the uploads, third-party login check, guest key
     * check and account-union check always run.
     */
    private void initLoginInfo() {
        HallModuleRequestManager.getAgentInfo(new HallModuleRequestManager.GetAgentInfoListener(), activity.getRequestTag());
        mHallhomeLogic.requestHappyCoin();
        if (!GameUtils.isPlatformActExists()) {
            // Triggers an area update only when an area object exists and its province is empty or
            // "00"; a null area skips the update.
            if (UserDataCenter.getInstance().getUserArea() != null
                    && (TextUtils.isEmpty(UserDataCenter.getInstance().getUserArea().getProvince())
                    || "00".equals(UserDataCenter.getInstance().getUserArea().getProvince()))) {
                mHallhomeLogic.upadteUserArea();
            }
            // 更新最后登录时间
            ApiManager.getHallApi().setLastLoginTime(System.currentTimeMillis());
            getGoods();
            checkLoginNoUpgradeTimes();
            ApiManager.getFriendApi().friendLogin();
        }
        mHallhomeLogic.uploadMyInstallGame();
        mHallhomeLogic.uploadDownloadTimes();
        // 校验第三方登录功能是否可用
        HallModuleRequestManager.checkThirdPartyLoginEnable(activity.getRequestTag());
        ApiManager.getFriendApi().checkGuestKey();

        // 检测帐号合并
        mHallhomeLogic.checkAccountUnionDialog();
    }

    /**
     * Its listener stores the goods counts and then always schedules addFlower two seconds later,
     * on success or error alike.
     */
    private void getGoods() {
        //获取用户道具数量
        HallModuleRequestManager.getGoods(new MyGiveGoodsListener(), activity.getRequestTag());
    }

    /**
     * The current user id is sent as a decimal string; AddFlowerListener handles the result and
     * the limited retries.
     */
    private void addFlower() {
        //赠送用户鲜花
        HallModuleRequestManager.addFlowerNumber(new AddFlowerListener(), ProfileManager.getInstance().getUserProfile().getUserId() + "",activity.getRequestTag());
    }

    /**
     * Counts logins, at most one per calendar day, while no mobile phone is bound. Example: stored
     * times 1 with a timestamp from yesterday becomes 2, is saved with now, and shows the upgrade
     * dialog. Another login the same day changes nothing. The dialog appears only when the count
     * reaches 2, 7 or 30.
     */
    private void checkLoginNoUpgradeTimes(){
        Map<String, Object> map = HallModuleDbManager.getUserLoginNoUpgradeTimes(ProfileManager.getInstance().getUserProfile().getUserId() + "");
        // The casts unbox, so the map must hold a non-null Integer under "times" and a Long under
        // "timeMills", or this throws.
        int times = (int) map.get("times");
        long timeMills = (long) map.get("timeMills");
        if(!ProfileManager.getInstance().getUserIdentity().isMobilePhoneBound() && !DateFormatUtil.isInOneDay(timeMills, System.currentTimeMillis())){
            ++times;
            HallModuleDbManager.replaceUserLoginNoUpgradeTimes(ProfileManager.getInstance().getUserProfile().getUserId() + "", times, System.currentTimeMillis());
            if(times == 2 || times == 7 || times == 30){
                activity.showUpgradePhoneDialog(false);
            }
        }
    }

    private void registerEngineEventSubscriber(){
        // The share bean is handled only if no dialog is showing or the one showing has priority 4
        // or more; otherwise the event is dropped, not queued. Accepted events are passed on to
        // PlaytogetherManager after 200 ms.
        enterRoomByKouling = new Subscriber<Intent>() {
            @Override
            @Subscribe
            public void onChange(final Intent intent) {
                final DeliverShareBean deliverShareBean = (DeliverShareBean) intent.getSerializableExtra("deliverShareBean");
                if(DialogUtil.getShowingDialogBean() == null || DialogUtil.getShowingDialogBean().getPriority() >= 4){
                    ThreadManager.getInstance().addScheduledTask(new TaskBase() {
                        @Override
                        public void run() {
                            PlaytogetherManager.getInstance().doFromBroadcast((BaseActivity) activity, deliverShareBean);
                        }
                    }, 200);

                }
            }
        };
        EventBusManager.register(SubscribEvent.Keys.ENTER_ROOM_BY_KOULING, enterRoomByKouling);

    }


    private void registerLocationSubscriber(){
        // On any location change it fires a find-game menus request; the listener here ignores
        // both the result and errors.
        locationModifySubscriber = new Subscriber() {
            @Override
            @Subscribe
            public void onChange(Object obj) {
                ApiManager.getHallApi().requestFindGameMenus(new HallApi.RequestFindGameListener() {
                    @Override
                    public void onGetMenus(List<FoundModule> menus) {

                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        };
        EventBusManager.register("LOCATION_MODIFY", locationModifySubscriber);
    }

    /**
     * 非好友场-记录切换房间
     */
    private void registerSwitchRoomFromGameBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.TAG_SETGAME_QUIT);
        gameQuitBroadcast = new GameQuitBroadcast();
        BroadcastManager.getInstance().registerGlobalReceiver(this, gameQuitBroadcast, intentFilter);
    }

    /**
     * On a game-quit broadcast it writes false under the exit-room key for the current user id, so
     * the key is per user.
     */
    public class GameQuitBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            HomeConfigManager.getInstance().setBooleanValue("KEY_FLAG_EXIT_ROOM" + UserDataCenter.getInstance().getUserID(), false);
        }
    }


    //检查是否需要显示Web加载
    public void checkNeedShowH5() {
        if(!DialogUtil.isSeniorDialogShowing()){
            if(ShareJumpActivity.needShowDialogNotSupported){
                //游戏版本太低  需要提示更新
                PlaytogetherManager.getInstance().showUpdateForShareDialog((BaseActivity)activity);
                ShareJumpActivity.needShowDialogNotSupported = false;
            }else if(ShareJumpActivity.needShowH5AfterLogin){
                //展示H5界面
                DialogUtil.stopShow();
                startWebHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHallhomeLogic.showH5();
                    }
                }, 1500);
                ShareJumpActivity.needShowH5AfterLogin = false;
            }
        }
    }

    @Override
    public Bitmap takeScreenShot(Dialog pDialog) {
        // Both screenshot and save delegate to mHallhomeLogic, so they require doInitLogic to have
        // run.
        return mHallhomeLogic.takeScreenShot(pDialog);
    }

    @Override
    public boolean savePic(Bitmap pBitmap, File strName) {
        return mHallhomeLogic.savePic(pBitmap, strName);
    }

    @Override
    public void removeFriendMsgListener() {
        TcysdkListenerWrapper.removeListener(tcysdkListener);
    }

    /**
     * Clears the delayed H5 runnable first, so it cannot reach mHallhomeLogic after teardown. An
     * exception from cancelling requests or removing the chat listener is printed, and the
     * remaining teardown still runs.
     */
    @Override
    public void doOnDestoryLogic() {
        startWebHandler.removeCallbacksAndMessages(null);
        try {
            RequestManager.getInstance().cancelAll(activity.getRequestTag());
            removeFriendMsgListener();
        }catch (Exception e){
            e.printStackTrace();
        }
        BottomBarLogic.getInstance().removeBottomBar();
        WealTaskLogic.getInstance((Activity)activity).onDestory();
        UserDataChangeListenerWrapper.removeUserDataChangeListener(userDataChangeListener);
        // The H5 handler is removed from all keys, while the other two subscribers are removed
        // only from the key each was registered under.
        EventBusManager.unregisterAll(eventHandler);
        EventBusManager.unregister(SubscribEvent.Keys.ENTER_ROOM_BY_KOULING, enterRoomByKouling);
        EventBusManager.unregister("LOCATION_MODIFY", locationModifySubscriber);
    }

    @Override
    public void updateBottomPortrait() {
        // Each call replaces the field with a new listener, and doOnDestoryLogic removes only the
        // one from the latest call. Result codes 11 and 3 refresh the portrait; other codes are
        // ignored.
        userDataChangeListener = new UserDataChangeListener() {
            @Override
            public void onUserDataChangeListener(int result, String s, HashMap<String, Object> hashMap) {
                if(result == 11 || result == 3) {
                    activity.showPortrait();
                }
            }
        };
        UserDataChangeListenerWrapper.addUserDataChangeListener(userDataChangeListener);
    }

    @Override
    public void doOpenAppFunction() {
        // Acts only on a pending HomeActivity.openAppFunction with uritype 1 or 2 whose game is
        // cached and installed. Games with an ignored pending update are not opened. The pending
        // value is cleared only after a launch, so an uncached or uninstalled game leaves it for a
        // later call, and any exception is printed and swallowed.
        try {
            //判断是否执行open function
            if (HomeActivity.openAppFunction != null && (HomeActivity.openAppFunction.uritype == 2 || HomeActivity.openAppFunction.uritype == 1)) {
                AppBean bean = GameCacheManager.getInstance().getAppCacheByAbbr(HomeActivity.openAppFunction.gameCode);
                if (bean != null && GameUtils.isGameInstalled(bean)) {
                    if (GameUtils.isGameNeedUpdate(bean) && GameUtils.isGameUpdateOverLook(bean)) {
                        //游戏需要更新且已忽略更新时不打开
                    } else {
                        // Games that support open-room mode go through room creation with mode
                        // argument 3; all others are opened directly with the extra string.
                        if (bean.supportGameMode(GameMode.MODE_OPEN_ROOM)){
                            PlaytogetherManager.getInstance().createRoomFromH5((BaseActivity)activity,bean.appId,bean.gameAbbreviation,3,HomeActivity.openAppFunction.extString);
                        }else {
                            GameUtils.openGameFromH5((BaseActivity)activity, bean, HomeActivity.openAppFunction.extString);
                        }
                        HomeActivity.openAppFunction = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearCookie() {
        // The sync manager instance is created before getInstance is called on it, then all
        // cookies are removed and the change is synced.
        CookieSyncManager.createInstance(((Activity)activity).getApplication());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    // 游戏登录的广播类
    public class GameLoginUserBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs in again with the stored name and password only when the last stored user
            // differs from the current profile's user; a matching id leaves the session alone.
            UserInfo info = ApiManager.getAccountApi().getLastUserInfo();
            if (info.getUserId() != ProfileManager.getInstance().getUserProfile().getUserId()){
                mHallhomeLogic.login(info.getName(), info.getPassword(), false);
            }
        }
    }

    /**
     * Remembers the connectivity state from the first broadcast it receives. A later broadcast
     * showing the network available, when that first state was unavailable, clears needInit once.
     * initialStatus is never updated after the first value.
     */
    public class NetworkBroadcastReceiver extends BroadcastReceiver {
        /**
         * Boxed so null can mean that no broadcast has been seen yet.
         */
        Boolean initialStatus;
        boolean needInit = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // A missing active network counts as unavailable, the same as one that reports not
                // available.
                boolean status = activeNetInfo != null && activeNetInfo.isAvailable();
                if (initialStatus == null) {
                    initialStatus = status;
                } else {
                    if (!initialStatus && status) {
                        if (needInit){
                            needInit = false;
                        }

                    }
                }

            }
        }
    }

    /**
     * Success adds the returned number to the stored flower count (5 plus 1 gives 6), records
     * today's yyyyMMdd date under the per-user sign key, and triggers the flower animation. A
     * failure whose message equals the already-signed resource string also records the date.
     */
    class AddFlowerListener extends HallModuleRequestManager.AddFlowerListListener {
        @Override
        public void onResult(boolean result, int number,String message) {

            LogUtil.txtd("HMT addFlower onResult result = " + result + " number = " + number+"message = "+message);
            Date currDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            String nowTime = dateFormat.format(currDate);
            int id = ProfileManager.getInstance().getUserProfile().getUserId();
            if (result){
                int flowerNumber = ApiManager.getProfileApi().getFlowerNumber(id);
                ApiManager.getProfileApi().setFlowerNumber(id, flowerNumber + number);
                HomeConfigManager.getInstance().setStringValue("KEY_SIGN_TIME" + String.valueOf(id), nowTime);
                /*唤醒侧边栏的通知,显示签到得鲜花动画*/
                mHallhomeLogic.sendShowFlowerBroadcast();
                activity.setTag(true);
            }else if (message.equals(((Context)activity).getString(R.string.message_have_sign_in))){
                HomeConfigManager.getInstance().setStringValue("KEY_SIGN_TIME" + String.valueOf(id), nowTime);
            }
        }

        @Override
        public void onError(String message) {
            // Retries two seconds after an error while requestNumber is below 3. The counter is
            // never reset, so across the presenter's lifetime at most three retries happen in
            // total, for example errors at counts 0, 1 and 2 retry, and later ones stop.
            ThreadManager.getInstance().addScheduledTask(new TaskBase() {
                @Override
                public void run() {
                    if (requestNumber < 3){
                        addFlower();
                        requestNumber++;
                    }
                }
            }, 2000);
        }
    }

    /**
     * Shared by every addFlower chain on this presenter and incremented only by the error path.
     */
    private int requestNumber = 0; //重新请求加鲜花的次数

    /**
     * Goods types 1 to 4 update flower, tongbao, exchange-coupon and happy-coin values; other
     * types are skipped. The int casts truncate any fractional part.
     */
    class MyGiveGoodsListener extends HallModuleRequestManager.GetGoodsListener {

        @Override
        public void onResult(List<UserGoods> userGoodses) {
            for (UserGoods good : userGoodses){
                if (good.getGoodsType() == 1){
                    ApiManager.getProfileApi().setFlowerNumber(ProfileManager.getInstance().getUserProfile().getUserId(),(int)good.getNumber());
                }else if (good.getGoodsType() == 2){
                    ApiManager.getProfileApi().setTongbaoNumber(ProfileManager.getInstance().getUserProfile().getUserId(),(int)good.getNumber());
                }else if (good.getGoodsType() == 3){
                    ApiManager.getProfileApi().setDuihuanquanNumber(ProfileManager.getInstance().getUserProfile().getUserId(),(int)good.getNumber());
                }else if (good.getGoodsType() == 4){
                    // Grouping is turned off so a value such as 12345 is stored as "12345",
                    // without locale separators.
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setGroupingUsed(false);
                    String hlbTotal = nf.format(good.getNumber());
                    String hlbCanGive = nf.format(good.getDonateNumber());
                    ApiManager.getProfileApi().setHappyCoinNumberTotal(ProfileManager.getInstance().getUserProfile().getUserId(),hlbTotal);
                    ApiManager.getProfileApi().setHappyCoinNumberCanGive(ProfileManager.getInstance().getUserProfile().getUserId(),hlbCanGive);
                }
            }
            ThreadManager.getInstance().addScheduledTask(new TaskBase() {
                @Override
                public void run() {
                    addFlower();
                }
            }, 2000);
        }

        @Override
        public void onError(String message) {
            ThreadManager.getInstance().addScheduledTask(new TaskBase() {
                @Override
                public void run() {
                    addFlower();
                }
            }, 2000);
        }
    }
}
