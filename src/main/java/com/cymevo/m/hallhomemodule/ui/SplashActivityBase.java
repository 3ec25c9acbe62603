/*
 * Runs the app's launch screen. It shows a splash advert and approval text, starts SDK
 * initialisation and login, and then swaps either a home fragment or a login screen into this same
 * activity. Normally two gates must both open before routing happens: toNextPageByTimeScheule
 * marks that two seconds have passed, and toNextPage marks that the login, advert and game-centre
 * events allow moving on. Whichever gate opens second routes by loginSuccess. Event-bus
 * subscribers registered in onCreate set those flags and are unregistered in onDestroy. A weakly
 * referenced InnerHandler carries the delayed steps, including a 30-second timeout that forces
 * routing; toHome, toLogin and finish clear its queue so those steps stop once routing starts.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.mobile.CtGGsdk;
import com.ct108.plugin.AppProtocol;
import com.ct108.sdk.CT108SDKManager;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.bean.OpenAppFunction;
import com.cymevo.m.hallhomemodule.logic.AppSDKInit;
import com.cymevo.m.hallhomemodule.logic.PlaytogetherManager;
import com.cymevo.m.hallhomemodule.presenter.HomeFragmentPresentr;
import com.cymevo.m.hallhomemodule.request.HallModuleRequestManager;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.cymevo.m.hallhomemodule.ui.aggregation.WealTaskLogic;
import com.cymevo.m.hallhomemodule.util.HomePageBgManager;
import com.cymevo.m.hallhomemodule.util.PermissionLogic;
import com.tencent.bugly.crashreport.CrashReport;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.StatusbarColorUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hallhome.OnImageLoadResult;
import com.uc108.mobile.api.hallhome.bean.AggregationType;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.basecontent.module.ModuleManager;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.utils.ScreenAdapter;
import com.uc108.mobile.basecontent.widget.SystemBarTintManager;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctstatistics.services.AppTimeService;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.library.mcagent.BusinessUtils;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;

/**
 * 闪屏 activity
 */

public class SplashActivityBase extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    PermissionLogic permissionLogic;

    /**
     * Static flag set outside this class; while true, routing also waits until the channel advert
     * has either failed or loaded and then closed.
     */
    public static boolean isDoChannelAd = false;
    /**
     * When true, and no guide, popup or weal dialog is showing, a back press calls exit() instead
     * of the other back-press branches.
     */
    public static boolean killByTinkerPatch = false;
    /**
     * Set by doAppsdkInitLogic when it starts SDK init. The 4-second fallback in init starts SDK
     * init only while this is false, so between the two paths init starts at most once.
     */
    private boolean isImageLoadFinish = false;
    /**
     * Set by the 4-second fallback when it starts SDK init, so a later doAppsdkInitLogic call does
     * nothing.
     */
    private boolean isAlreadyWaitEnoughTime = false;
    /**
     * True until the first game-centre update event. While true, ad and login events can route
     * only once GameCacheManager.initialized is true.
     */
    private boolean needWait = true;
    CtSimpleDraweView bgView;
    private View frameLayout;
    private final String TAG = "HomeActivity";

    private RelativeLayout advertisementRl;
    /**
     * Lets the game-centre subscriber act on its first event only.
     */
    private boolean isGameCenterUpdate;
    /**
     * Set when the advert reports it was closed; together with loadAdResult == RESULT_SUCCESS it
     * releases the channel-ad wait.
     */
    private boolean isAdClosed;

    /**
     * Static; doOpenAppFunctionforSplash fills it from the "openAppFunction" intent extra.
     */
    public static OpenAppFunction openAppFunction;

    /**
     * Set true by toLogin and reset to false on each onResume.
     */
    public boolean needToRemoveTcyPluginWrapper;

    /**
     * When non-null, toLogin and toHome unregister this activity's broadcast receivers and then
     * null this field.
     */
    BroadcastReceiver receiver;

    private Subscriber adSubscriber;

    private Subscriber loginSubscriber;

    private Subscriber gameCenterUpdateSubscriber;

    private AppSDKInit appSDKInit;

    private Subscriber channelAdSubscriber;

    /**
     * Assigned in the instance initialiser further down, which runs before onCreate, so
     * initApproveInfo can use it.
     */
    CacheHelper<String> cacheHelper;
    private boolean isTint = true;

    /**
     * 判断闪屏也是否所在栈顶
     */
    private boolean isTop;

    /**
     * 1:未知结果 2:广告加载成功 3:广告加载失败
     */
    private int loadAdResult = 1;

    private int closeAdResult = 1;

    /**
     * Values for loadAdResult: RESULT__UNKNOW before any ad event, RESULT_SUCCESS after
     * SPLASH_AD_SUCCESS, RESULT_ERROR after TAG_SPLASH_AD_ERROR.
     */
    private final int RESULT__UNKNOW = 1;
    public final int RESULT_SUCCESS = 2;
    private final int RESULT_ERROR = 3;

    /**
     * Screens narrower than SIZE_WIDTH_MIN pixels get a smaller approval text, sized from
     * SIZE_TEXT_APPROVEINFO through dip2px.
     */
    private final int SIZE_WIDTH_MIN = 720;
    private final int SIZE_TEXT_APPROVEINFO = 7;

    private CtSimpleDraweView imageView;

    /**
     * The first-run progress animation runs from 0 to PROGRESS_TOTAL over DELAY_TIME milliseconds,
     * so it stops at 95 rather than 100 if routing has not happened yet.
     */
    private final int DELAY_TIME = 20000;
    private final int PROGRESS_TOTAL = 95;

    /**
     * After TIMEOUT milliseconds the MSG_TIMEOUT message forces routing, even if the ad or
     * game-centre gates never opened.
     */
    private final static int TIMEOUT = 30000;
    private final int MSG_TIMEOUT = 0x11001;


    private FrameLayout emptyFrameLayout;
    ObjectAnimator animator;
    private ProgressBar progressBar;
    private TextView tvProgress;

    /**
     * Home fragment shown by toHome; initFragment replaces it and its presenter with new
     * instances.
     */
    private GameAggregationHomeFragment fragment;

    private HomeFragmentPresentr homeFragmentPresent;

    private static final int STATUS_LOGIN_SUCCESS = 1;
    private static final int STATUS_LOGIN_ERROR = 2;

    /**
     * Stays 0 until the login event arrives, then becomes STATUS_LOGIN_SUCCESS or
     * STATUS_LOGIN_ERROR. Both gate methods do nothing while it is 0, but the timeout handler
     * treats 0 like a failure.
     */
    private int loginSuccess = 0;

    /**
     * Set by the first splash-ad callback so that later callbacks return at once.
     */
    private boolean isShowAdvertisement;
    /**
     * isReady is set by toNextPage and isShowTwoSeconds by the two-second task; each gate routes
     * only if the other flag is already set.
     */
    private boolean isReady;
    /**
     * InnerHandler on the main thread; finish, removeMsg, toHome and toLogin drop all of its
     * queued work.
     */
    private Handler mHandler;
    private boolean isShowTwoSeconds;
    /**
     * Read from meta-data in startTiming; true keeps the 30-second timeout from being queued.
     */
    private boolean blockJump = false;
    /**
     * Filled from a failed login event and shown as a toast on the next toLogin.
     */
    private String loginFailToastText = "";



    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        // Density adaptation is switched off here and switched back on in the splash-ad callback
        // just before SDK init. Window flags are set before super.onCreate and setContentView, so
        // the layout draws under a transparent status bar.
        ScreenAdapter.setNeedModify(false);
        setIsTint(false);
        setTransparentStatusBar();
        super.onCreate(onSavedInstanceState);
        // The handler must exist before the subscribers and init run, because their callbacks post
        // to it.
        mHandler = new InnerHandler(this);
        // Subscribers are in place before init triggers the advert and login work whose results
        // they receive.
        registerLoginResultSubscriber();
        setContentView(R.layout.activity_splash);
        HomePageBgManager.getInstance().initHomePageBgData();
        initFragment();
        initView();
        //预加载背景图
        HallFrescoImageLoader.prefetchImage(HomePageBgManager.getInstance().getHomePageUri().toString());
        HallFrescoImageLoader.prefetchImage(HomePageBgManager.getInstance().getBottombarBgUrl());
        // A launch with isFirstShowSplash false goes straight to the home fragment. The "login"
        // extra then chooses between toLogin and the full init path, and init still runs after
        // this early toHome.
        if(!getIntent().getBooleanExtra("isFirstShowSplash", true)){
            toHome();
        }

        if(this.getIntent().getBooleanExtra("login", false)==true){
            toLogin();
        }else{
            init();
        }
    }

    /**
     * Looks up the containers, creates a fresh home fragment with its presenter, and loads the
     * home background; onNewIntent calls it again, so each re-entry gets new instances.
     */
    private void initFragment(){
        Log.e("xiaoyi", "initFragment before");
        advertisementRl = findViewById(R.id.rl_advertisement);
        frameLayout = findViewById(R.id.fragment_content);
        fragment = new GameAggregationHomeFragment();
        homeFragmentPresent = new HomeFragmentPresentr(fragment, mContext);
        Log.e("xiaoyi", "initFragment after");
        bgView = findViewById(R.id.igv_background);
        HallImageLoader.getInstance().loadImage(bgView, ApiManager.getHallHomeApi().getHomePageBg(), true, null);
    }

    /**
     * With tinting on, KitKat or later and a non-floating window, the status bar is made
     * translucent and tinted; otherwise dark status-bar icons are only switched off.
     */
    private void initSystemBar(){
        if(isTint&& Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT&&!getWindow().isFloating()){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager =new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(0);
        }else{
            StatusbarColorUtils.setStatusBarDarkIcon(this,false);
        }
    }

    @Override
    protected void setTransparentStatusBar() {
        // From Lollipop on, content is laid out behind a transparent status bar, and LAYOUT_STABLE
        // keeps the insets steady. Older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //5.0
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Runs the full splash start-up. It does global SDK and module set-up, the first-run progress
     * bar, the 30-second timeout and background clean-up. Then, unless another SDK start is under
     * way or the activity was only brought to the front, it sets up the database, the splash
     * advert, a 4-second SDK-init fallback, the approval text and the two-second gate.
     */
    private void init() {
        ApiManager.getProfileApi().locate();

        initApproveInfo();

        ApiManager.getGameApi().initCommSo();
        ModuleManager.getInstance().onApplicationCreate();

        CrashReport.putUserData(this, "imei", UserUtils.getImei());
        showProgress();
        startTiming();
        ApiManager.getHallApi().initTcyPluginWrapper(this, null);

        // Runs on the single-thread executor. When the stored last_version differs from the
        // installed version code, the stored game-centre update time is cleared. On the first
        // launch of a non-NORMAL aggregation, the old update directory is deleted and the
        // first-open mark is set.
        TaskBase taskBase = new TaskBase() {
            @Override
            public void run() {
                if (PackageUtilsInCommon.getGameVersionCode() != HomeConfigManager.getInstance().getIntValue("last_version")) {
                    GameLibraryConfigManager.getInstance().setStringValue("game_center_update_time", "");
                }
                //如果为游戏聚合，且第一次启动，删除旧游戏文件夹
                if(ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.NORMAL
                        && ApiManager.getGameAggregationApi().isFirstOpenGameAggregation()){
                    File gameDir = new File(BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext));
                    if(gameDir.exists()){
                        FileUtils.deleteDir(gameDir);
                    }
                    ApiManager.getGameAggregationApi().setHasOpenGameAggregation();
                }
            }
        };
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);

        // Either early branch ends this instance; finish also drops the timeout message that
        // startTiming has just queued.
        if (AppSDKInit.isInitializingSdk) {
            finish();//防止重复启动
        } else if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();//防止重复启动
        } else {

            // The same event point is recorded before and after the database init.
            BasicEventUtil.onPoint(EventType.INIT_TCYDB);
            CommonDaoSupportImpl.getInstance().init();

            BasicEventUtil.onPoint(EventType.INIT_TCYDB);

            ApiManager.getGameApi().resetIsRunning();

            // Only the first callback is acted on. When the advert has data, the bottom logo strip
            // is shown with the default logo and approval text colour. When it has none, this is
            // not the first app start and ad type 7 is supported, AdvertisementActivity is started
            // instead. In every other case, density adaptation is enabled and SDK init begins
            // through doAppsdkInitLogic.
            ApiManager.getHallHomeApi().showSplashAdvertisement(imageView, new OnImageLoadResult() {
                @Override
                public void onFinish(boolean isNullData) {
                    if (isShowAdvertisement) {
                        return;
                    }

                    if (!isNullData) {
                        emptyFrameLayout.setVisibility(View.VISIBLE);

                        ((ImageView) findViewById(R.id.igv_alert)).setImageResource(R.drawable.bg_app_splash_activity_logo_default);
                        ((TextView)findViewById(R.id.tv_appaprove)).setTextColor(mContext.getResources().getColor(R.color.config_approve_textcolor_default));
                    }
                    isShowAdvertisement = true;

                    if(isNullData && !GameLibraryConfigManager.getInstance().getBooleanValue("is_first_start_app",true) && CtGGsdk.isSupportAdtype(7)){
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("cdh tcyonresult");
                                startActivity(new Intent(mContext,AdvertisementActivity.class));
                            }
                        });
                    }else {
                        // 需要适应的尺寸
                        ScreenAdapter.setNeedModify(true);
                        ScreenAdapter.setCustomDensity(mContext, SplashActivityBase.this.getApplication());
                        doAppsdkInitLogic();
                    }

                }
            });
            // Fallback for an advert that has not started SDK init within 4 seconds: SDK init and
            // login start here unless doAppsdkInitLogic already started them. Setting
            // isAlreadyWaitEnoughTime makes any later doAppsdkInitLogic call do nothing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isImageLoadFinish) {
                        isAlreadyWaitEnoughTime = true;
                        ApiManager.getHallApi().setTopContext(SplashActivityBase.this);
                        appSDKInit= new AppSDKInit();
                        appSDKInit.initAndLogin(SplashActivityBase.this);
                    }
                }
            }, 4 * 1000);

            HallImageLoader.getInstance().prefetchImage("res:///" + R.drawable.default_bg);

            LogUtil.i("zht111", "start app splash:" + (System.currentTimeMillis() - ApiManager.startTime));
            getApproveInfo();
            showTimeTask();
        }
    }
    /**
     * Opens the two-second gate. It uses a new Handler rather than mHandler, so finish and
     * removeMsg do not cancel it.
     */
    private void showTimeTask(){
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                toNextPageByTimeScheule();
            }
        }, 2000);
    }
    /**
     * 获取配置信息
     */
    private void initApproveInfo(){
        // The text shrinks on screens under 720 pixels wide. Then the cached approval text is
        // shown; when the cache is empty, the "approveText" meta-data is shown instead, with each
        // '|' turned into a line break.
        if (Utils.displayMetrics().widthPixels < SIZE_WIDTH_MIN) {
            ((TextView)findViewById(R.id.tv_appaprove)).setTextSize(PxUtils.dip2px(SIZE_TEXT_APPROVEINFO));
        }

        cacheHelper.openObject("tv_appaprove", new CacheHelper.CacheListener<String>() {
            @Override
            public void onRead(String t) {
                if (t == null || t.length() == 0) {
                    if(!TextUtils.isEmpty(Utils.getMetaInfoDataString("approveText"))){
                        ((TextView)findViewById(R.id.tv_appaprove)).setText(Utils.getMetaInfoDataString("approveText").replace("|","\n"));
                    }
                } else {
                    ((TextView)findViewById(R.id.tv_appaprove)).setText(t);
                }
            }
        });

    }

    private void getApproveInfo(){
        // Fetches fresh approval text for the aggregation code. On result 0 with non-empty text,
        // it replaces the shown text and overwrites the cache that initApproveInfo reads, turning
        // '|' into line breaks in both. Errors leave the cached or meta-data text in place.
        HallModuleRequestManager.getApproveInfo(new HallModuleRequestManager.GetApproveInfoListener() {
            @Override
            public void onResult(String msg, String approveText, int result) {
                if (result == 0 && !TextUtils.isEmpty(approveText)) {
                    if(((TextView)findViewById(R.id.tv_appaprove)) != null){
                        ((TextView)findViewById(R.id.tv_appaprove)).setText(approveText.replace("|","\n"));
                    }
                    if (cacheHelper != null){
                        cacheHelper.saveObject("tv_appaprove", approveText.replace("|", "\n"));
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        }, "",CT108SDKManager.getInstance().getAppInfo().getGameAggregationCode());

        // onDestroy clears mSplashActivity again.
        mSplashActivity = this;
    }

    /** 开始应用初始化逻辑 */
    private void doAppsdkInitLogic() {
        // Reached from the ad callback and from the ad success and error events, so it may be
        // called several times. The flags let only the first call that beats the 4-second fallback
        // start SDK init. Posting with zero delay runs the work on the main thread after the
        // current message, and lets finish cancel it while it is still queued.
        LogUtil.i("zht111","onFinish1111111111111111111111111");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAlreadyWaitEnoughTime && !isImageLoadFinish) {
                    isImageLoadFinish = true;
                    ApiManager.getHallApi().setTopContext(SplashActivityBase.this);
                    appSDKInit= new AppSDKInit();
                    appSDKInit.initAndLogin(SplashActivityBase.this);
                }
            }
        }, 0);
    }

    private void initView(){
        imageView = findViewById(R.id.image_view);

        emptyFrameLayout = (FrameLayout) findViewById(R.id.fl_base);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // 图片宽度填满屏幕
        lp.width = Utils.displayMetrics().widthPixels;

        RelativeLayout.LayoutParams flLP = (RelativeLayout.LayoutParams) emptyFrameLayout.getLayoutParams();
        // ratio is an integer division, so only screens at least twice as tall as wide take the
        // first branch; a 1080×2100 screen gives 1. Example at density 3 for 1080×2340: ratio 2,
        // image height 1080*1334/750 = 1920, strip max(2340*145/812 = 417, 363) = 417. For
        // 1080×1920: ratio 1, strip max(1920*115/667 = 331, 363) = 363.
        int ratio = Utils.displayMetrics().heightPixels/Utils.displayMetrics().widthPixels;
        // 高宽比不小于2的长屏，底部框按不同比例计算高度
        if(ratio >=2){
            lp.height = lp.width * 1334/750;
            flLP.height = Math.max(Utils.displayMetrics().heightPixels * 145 / 812, PxUtils.dip2px(121f));
        }else {
            lp.height = lp.width * 1334/750;
            flLP.height = Math.max(Utils.displayMetrics().heightPixels * 115 / 667, PxUtils.dip2px(121f));
        }

        emptyFrameLayout.setLayoutParams(flLP);
        imageView.setLayoutParams(lp);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
    }

    /**
     * Marks the introduction as seen and stores the current version code as last_version, the
     * value the background task in init compares against.
     */
    private void notShowIntroduce() {
        HomeConfigManager.getInstance().setBooleanValue("SHOW_INTRODUCTION", false);
        int versionCode = PackageUtilsInCommon.getGameVersionCode();
        HomeConfigManager.getInstance().setIntValue("last_version", versionCode);
    }

    /**
     * Returns true as soon as any activity in mActivities is the new game-loading activity;
     * returns false when the list is null or has no such activity.
     */
    public boolean containGameLoadingHallAct() {
        if (mActivities != null) {
            for (Activity activity : mActivities) {
                if (ApiManager.getHallApi().isNewGameLoadingActivity(activity)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does the same scan of mActivities, looking for the first-login activity.
     */
    public boolean containFirstLoginHallAct() {
        if (mActivities != null) {
            for (Activity activity : mActivities) {
                if (ApiManager.getAccountApi().isFirstLoginActivity(activity)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume; only toLogin sets it back to true.
        needToRemoveTcyPluginWrapper = false;
        ApiManager.getHallApi().setTopContext(this);
        AppTimeService.getInstance().onResume();

        CtGGsdk.onActivityResume(this);
        // isTop is true between onResume and onPause.
        isTop = true;
        LogUtil.d("cdh onResume");
    }
    @Override
    protected void onPause() {
        super.onPause();
        AppTimeService.getInstance().onPause();
        CtGGsdk.onActivityPause(this);
        isTop = false;
        LogUtil.d("cdh onPause");
    }

    @Override
    protected void onDestroy() {
        // Clears the shared mSplashActivity reference set in getApproveInfo, stops a running
        // progress animation, and shuts down the ad SDK. It also unregisters the three subscribers
        // from registerLoginResultSubscriber so their events no longer reach this activity.
        mSplashActivity = null;
        BroadcastManager.getInstance().unRegisterReceiver(this);
        super.onDestroy();
        if(animator != null && animator.isRunning()){
            animator.cancel();
        }
        CtGGsdk.onActivityDestory(this);
        CtGGsdk.destoryCtGG(7,null);
        CtGGsdk.onExit();
        EventBusManager.unregister("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
        EventBusManager.unregister("KEY_SPLASH_AD", adSubscriber);
        EventBusManager.unregister("TAG_LOGIN_AGGREGATION", loginSubscriber);
    }
    @Override
    protected void onStart() {
        super.onStart();
        CtGGsdk.onActivityStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        CtGGsdk.onActivityStop(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Dropping mHandler's queue stops a pending SDK-init fallback, a queued doAppsdkInitLogic
        // run and the timeout from acting on a finishing activity.
        if(mHandler != null){
            // 移除回调
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The isFirstShowSplash and login extras are read through getIntent(), not the intent
        // argument. Each branch builds a new fragment and presenter before showing home or the
        // aggregation login fragment.
        super.onNewIntent(intent);
        // 处理唤端
        doOpenAppFunctionforSplash();
        if(fragment != null){
            fragment.fromOnNewIntent = true;
        }

        if(!getIntent().getBooleanExtra("isFirstShowSplash", true)){
            initFragment();
            toHome();
            homeFragmentPresent.checkNeedShowH5();
        }
        if(this.getIntent().getBooleanExtra("login", false)==true){
            initFragment();
            toAggreLogin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }




    /**
     * 打开uri 方式打开应用
     */
    public void doOpenAppFunctionforSplash() {
        try {
            // The extra is stored in this class's static field; the uritype, gameCode and
            // extString read afterwards, and the field cleared, belong to
            // HomeActivity.openAppFunction.
            openAppFunction = (OpenAppFunction) this.getIntent().getSerializableExtra("openAppFunction");
            if (openAppFunction != null && (HomeActivity.openAppFunction.uritype == 2 || HomeActivity.openAppFunction.uritype == 1)) {
                AppBean ab = GameCacheManager.getInstance().getAppCacheByAbbr(HomeActivity.openAppFunction.gameCode);
                if (ab != null && GameUtils.isGameInstalled(ab)) {
                    // The installed game opens unless it both needs an update and
                    // isGameUpdateOverLook returns true. Open-room games go through
                    // createRoomFromH5 and the rest through openGameFromH5. Any exception is
                    // printed and swallowed.
                    if (!GameUtils.isGameNeedUpdate(ab) || !GameUtils.isGameUpdateOverLook(ab)){
                        if (ab.supportGameMode(GameMode.MODE_OPEN_ROOM)) {
                            // 进入代开
                            PlaytogetherManager.getInstance().createRoomFromH5(mContext, ab.appId, ab.gameAbbreviation, 3, HomeActivity.openAppFunction.extString);
                        } else {
                            GameUtils.openGameFromH5(mContext, ab, HomeActivity.openAppFunction.extString);
                        }
                        HomeActivity.openAppFunction = null;
                    }



                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // Shown only on the first start of a game-aggregation build, until toHome or toLogin
        // clears isFirst_start_gameaggregation. The bar eases from 0 to 95 over 20 seconds.
        if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {

                boolean isFirst = HomeConfigManager.getInstance().getBooleanValue("isFirst_start_gameaggregation", true);

                if (isFirst) {

                    progressBar.setVisibility(View.VISIBLE);
                    tvProgress.setVisibility(View.VISIBLE);

                    animator = ObjectAnimator.ofInt(progressBar, "progress", 0, PROGRESS_TOTAL);
                    animator.setDuration(DELAY_TIME);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int val = (int) animation.getAnimatedValue();
                            progressBar.setProgress(val);
                            tvProgress.setText(getProgressText(val));
                        }
                    });
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());//让动画先加速后减速
                    animator.start();
                }

        }

    }

    private void startTiming() {
        // The timeout is queued only when the blockJump meta-data is false and game aggregation is
        // open.
        blockJump = Utils.getMetaInfoDataBoolean("blockJump");

        if (!blockJump) {
            if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);
                }
            }
        }

    }


    /**
     * For 42 the label reads 资源加载中（不消耗流量）42%; the %% in the format produces the percent sign.
     */
    private String getProgressText(int progress) {

        return String.format("资源加载中（不消耗流量）%d%%", progress);

    }

    {
        // Instance initialiser; it runs before the constructor body, so cacheHelper exists by the
        // time onCreate runs.
        cacheHelper = new CacheHelper<>();
    }


    /**
     * Non-Tcy channels get the in-activity aggregation login fragment, while the Tcy channel opens
     * the account login activity. Afterwards queued handler work, including the timeout, is
     * dropped, and the first-start flag is cleared so the progress bar is not shown again.
     */
    private void toLogin(){
        if(!TextUtils.isEmpty(loginFailToastText)){
            ToastUtils.showToast(loginFailToastText,0);
        }
        if(!ApiManager.getGameAggregationApi().isTcyChannel()){
            toAggreLogin();
        }else {
            ApiManager.getAccountApi().openLoginActivity(this);
        }

        if(receiver!=null){
            BroadcastManager.getInstance().unRegisterReceiver(this);
            receiver = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        needToRemoveTcyPluginWrapper = true;
        HomeConfigManager.getInstance().setBooleanValue("isFirst_start_gameaggregation", false);
        BasicEventUtil.onPoint(EventType.ENTER_NEXT);

    }

    private void toAggreLogin(){
        // runOnUiThread runs the swap at once on the main thread and posts it otherwise, so
        // callers on any thread end up changing fragments on the main thread.
        // commitAllowingStateLoss lets the replace go through even after state has been saved.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bgView.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new GameAggregationLoginFragment()).commitAllowingStateLoss();
            }
        });
    }

    /**
     * Reuses the fragment from initFragment. When called from onCreate on the main thread, the
     * swap runs synchronously, so frameLayout is already visible when onPostCreate checks it.
     */
    private void toHome(){

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bgView.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment).commitAllowingStateLoss();
            }
        });

        if(receiver!=null){
            BroadcastManager.getInstance().unRegisterReceiver(this);
            receiver = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        HomeConfigManager.getInstance().setBooleanValue("isFirst_start_gameaggregation", false);
        BasicEventUtil.onPoint(EventType.ENTER_NEXT);
    }

    public void hideBgview(){
        bgView.setVisibility(View.GONE);
    }

    /**
     * Registers three subscribers that feed the routing gate: splash-ad results, the aggregation
     * login result and the game-centre update. Ad events call toNextPage only when game data is
     * ready, meaning GameCacheManager.initialized is true or needWait is false.
     */
    private void registerLoginResultSubscriber(){
        adSubscriber  = new Subscriber<String>() {
            @Override
            @Subscribe
            public void onChange(final String t) {
                // An ad failure still starts SDK init and records RESULT_ERROR, which releases the
                // channel-ad wait for later events.
                if ("TAG_SPLASH_AD_ERROR".equals(t)) {
                    doAppsdkInitLogic();
                    loadAdResult = RESULT_ERROR;
                    if (GameCacheManager.initialized || !needWait) {
                        toNextPage();
                        LogUtil.d("cdh TAG_SPLASH_AD_ERROR");
                    }
                } else if ("TAG_SPLASH_AD_CLICK_BACK".equals(t)) {
                    // Returning from an ad click moves on only for a channel advert that loaded.
                    if (loadAdResult == RESULT_SUCCESS && isDoChannelAd && (GameCacheManager.initialized || !needWait)) {
                        toNextPage();
                        LogUtil.d("cdh TAG_SPLASH_AD_CLICK_BACK");
                    }
                } else if ("TAG_SPLASH_AD_CLOSE".equals(t)) {
                    isAdClosed = true;
                    if (GameCacheManager.initialized || !needWait) {
                        toNextPage();
                        LogUtil.d("cdh TAG_SPLASH_AD_CLOSE");
                    }
                } else if ("SPLASH_AD_SUCCESS".equals(t)) {
                    // Success only starts SDK init; routing then waits for the close event.
                    loadAdResult = RESULT_SUCCESS;
                    LogUtil.d("cdh  doADShowSuccess");
                    doAppsdkInitLogic();
                }
            }
        };
        EventBusManager.register("KEY_SPLASH_AD",adSubscriber);

        loginSubscriber = new Subscriber<Intent>() {
            @Override
            @Subscribe
            public void onChange(Intent t) {
                // && binds tighter than ||, so the login is held back if (the cache is not
                // initialised and needWait) or (there is a channel ad, it has not failed, and it
                // has not both loaded and closed). Example: isDoChannelAd true, loadAdResult 2,
                // isAdClosed false still waits. The login status is stored anyway for a later gate
                // or the timeout.
                boolean isReadyToNextPageButLogin = false;
                if(!(!GameCacheManager.initialized && needWait || isDoChannelAd && loadAdResult!=RESULT_ERROR && !(loadAdResult == RESULT_SUCCESS && isAdClosed))){
                    isReadyToNextPageButLogin = true;
                }

                int code = t.getIntExtra("login_result",-1);

                // Any other code, including -1 when the extra is missing, counts as a failure and
                // keeps the toast text for toLogin.
                if(code== 1){
                    loginSuccess = STATUS_LOGIN_SUCCESS;
                    if(isReadyToNextPageButLogin){
                        toNextPage();
                    }
                }else {
                    loginFailToastText = t.getStringExtra("login_toast_text");
                    loginSuccess = STATUS_LOGIN_ERROR;
                    if(isReadyToNextPageButLogin){
                        EventUtil.onEvent("gamecollection_loginfail");
                        toNextPage();
                    }
                }
            }
        };

        EventBusManager.register("TAG_LOGIN_AGGREGATION",loginSubscriber);

        gameCenterUpdateSubscriber = new Subscriber<Boolean>() {
            @Subscribe
            @Override
            public void onChange(Boolean t) {
                LogUtil.i("onchange event " + t);
                if (!isGameCenterUpdate) {//防止游戏中心已经更新结束了，并且加载了首页fragment以后再次收到EventTag.GAME_CENTER_UPDATE事件重新加载首页
                    // The first event, true or false, clears needWait; the boolean only chooses
                    // the log line.
                    needWait = false;
                    isGameCenterUpdate = true;
                    boolean isReadyToNextPageButGameCenter = false;
                    // Ready when there is no channel ad, or it failed, or it loaded and was
                    // closed.
                    if (!(isDoChannelAd && loadAdResult != RESULT_ERROR)) {
                        isReadyToNextPageButGameCenter = true;
                    } else {
                        if (((loadAdResult == RESULT_SUCCESS && isAdClosed) || loadAdResult == RESULT_ERROR)) {
                            isReadyToNextPageButGameCenter = true;
                        }
                    }
                    if (isReadyToNextPageButGameCenter) {
                        toNextPage();
                    }

                    if (t) {
                        LogUtil.d("cdh TAG_GAMECENTER_UPDATE");
                    } else {
                        LogUtil.d("cdh TAG_GAMECENTER_UPDATE_ERROR");
                    }
                }
            }
        };

        EventBusManager.register("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);

    }

    /**
     * Opens the event gate. Routing happens now only if two seconds have passed; otherwise
     * toNextPageByTimeScheule routes later. With loginSuccess still 0 nothing is routed, yet once
     * the time gate is open the game-centre subscriber is unregistered.
     */
    private void toNextPage(){
        isReady = true;
        if(isShowTwoSeconds){

            if(loginSuccess == STATUS_LOGIN_SUCCESS){
                toHome();
            }else if(loginSuccess == STATUS_LOGIN_ERROR){
                EventUtil.onEvent("gamecollection_loginfail");
                toLogin();
            }

            EventBusManager.unregister("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
        }
    }

    /**
     * Opens the time gate two seconds after init, and routes at once if toNextPage has already
     * run.
     */
    private void toNextPageByTimeScheule(){
        isShowTwoSeconds = true;
        if(isReady){
            if(loginSuccess == STATUS_LOGIN_SUCCESS){
                toHome();
            }else if(loginSuccess == STATUS_LOGIN_ERROR){
                EventUtil.onEvent("gamecollection_loginfail");
                toLogin();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the home fragment's guide view, its popup or the weal-task
        // dialog is showing. Otherwise a tinker-patch kill exits the app. A NORMAL aggregation
        // sends the user to the launcher like the Home key and falls back to exit if that start
        // throws; any other type exits through AppProtocol.
        if(fragment != null && frameLayout.getVisibility() == View.VISIBLE && fragment.isRlguideViewVisable()){
            return;
        }else if(fragment.isPopupWindowShow()){
            return;
        }else if(WealTaskLogic.getInstance(this).isShowing()){
            return;
        }else if(killByTinkerPatch){
            exit();
        }else if(ApiManager.getGameAggregationApi().getAggregationType() == AggregationType.NORMAL){
            try{
                // 模拟实现Home 功能
                Intent i= new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            }catch (Exception e){
                exit();
            }

        }else {
            AppProtocol.getInstance().exit();
        }
    }

    /**
     * 退出应用
     */
    public void exit() {
        // Pauses downloads through pauseAll before closing all activities and the hall.
        GameDownloadManager.getInstance().pauseAll();
        exitAllActivity();

        ApiManager.getHallApi().exit();

    }





    /**
     * Each of these forwarders calls the home fragment and does nothing when it is null.
     */
    public void updateNoticeRedPoint() {
        if(fragment != null){
            fragment.updateNoticeRedPoint();
        }
    }

    public void getWealTaskList() {
        if(fragment != null){
            fragment.getWealTaskList();
        }
    }

    public void startWealTask() {
        if(fragment != null){
            fragment.startWealTask();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only when the container is already visible, because toHome ran in onCreate, does the
        // presenter check whether an H5 page should be shown.
        if(frameLayout.getVisibility() == View.VISIBLE){
            homeFragmentPresent.checkNeedShowH5();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Rect localRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Does not call super, so no view or fragment state is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Public way to drop queued handler work, including the timeout and the SDK-init fallback.
     */
    public void removeMsg() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 解决handler内存泄漏问题
     */
    static class InnerHandler extends Handler {

        /**
         * Holds the activity weakly so that a queued message, as late as the 30-second timeout,
         * does not keep a destroyed activity in memory; once the activity is collected, messages
         * are ignored.
         */
        private WeakReference<SplashActivityBase> reference;

        public InnerHandler(SplashActivityBase activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SplashActivityBase activity = reference.get();
            if (activity == null)return;

            // On timeout, any state other than a successful login, including no login result yet,
            // goes to login; the queue is then cleared.
            if (msg.what == activity.MSG_TIMEOUT) {
                if (activity.loginSuccess == STATUS_LOGIN_SUCCESS) {
                    activity.toHome();
                } else {
                    activity.toLogin();
                }

                EventUtil.onEvent("splashactivity_timeout");
                removeCallbacksAndMessages(null);
            }
        }
    }


}
