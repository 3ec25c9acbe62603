/*
 * Shows an introduction pager and offers several ways in: account login, phone registration,
 * WeChat or QQ third-party login, and one-tap guest registration. onCreate reads the hall register
 * config to fix the page count and to decide whether guest registration starts at once. It then
 * wires views, receivers and a share event subscriber, and finally starts a third-party login if
 * the launching intent asks for one. Guest registration retries with fresh nicknames on nickname
 * errors, then logs in with the returned account and opens the hall home. A flag shared by the
 * third-party flows decides whether an incoming WeChat/QQ entry broadcast shows the progress
 * dialog.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.TcySDKListener;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.ct108sdk_login_phone_auth.CtAuthHelper;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginHelper;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.RegisterCompleted;
import com.ct108.sdk.identity.logic.Register;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.api.hall.bean.RegisterConfig;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.basecontent.nineoldandroids.view.ViewHelper;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.ui.fragment.IntroductionFragment;
import com.uc108.mobile.gamecenter.accountmodule.utils.AccountConfigUtils;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class FirstLoginActivity extends BaseActivity implements View.OnClickListener {

    private IconPageIndicator mIndicator;
    private ViewPager mPager;

    /**
     * Values of the "deliverShareBean" int extra that choose which third-party login to start from
     * a share; a missing extra reads as -1 and matches neither.
     */
    private static final int CODE_ST_WEIXIN = 0;
    private static final int CODE_ST_QQ = 1;
    /**
     * Window in milliseconds for the second back press. mLastClickMillis starts at 0, so the first
     * press always shows the toast instead of exiting.
     */
    private static final int EXIT_INTERVAL = 3 * 1000;
    long mLastClickMillis;

    /**
     * Failure message from login that is replaced by a localized password-error toast.
     */
    private static final String MSG_ACCOUNT_PSWERROR = "密码错误";

    private LinearLayout weixinLoginLL;//微信登录
    private LinearLayout qqLoginLL;//QQ登录
    private Button loginBtn;//普通登录
    private Button registerBtn;//普通注册
    private TextView autologinTv;//游客注册

    private MyFragmentAdapter mAdapter;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Login-way codes passed to ThirdLoginHelper and UserLoginHelper.login; these differ from the
     * CODE_ST_* extra values.
     */
    private static final int WEIXIN_CODE = 11;
    private static final int QQ_CODE = 1;
    public CtAuthHelper authHelper;
    private BroadcastReceiver showProgressReceiver;

    /**
     * Registration failure codes that make dealRegisterFailed retry with another nickname instead
     * of giving up.
     */
    public static final int NICKNAME_ERROR = 20229;
    public static final int NICKNAME_REP = 20230;
    /**
     * errorNum counts retries that reused a fetched nickname; once it reaches maxErrorNum, retries
     * register without a nickname.
     */
    private int maxErrorNum = 3;
    private int errorNum;
    Register register;
    private Subscriber shareSubscriber;
    /**
     * Cache whose "deliverShareBean" entry is dropped whenever a third-party login is cancelled,
     * fails or is unavailable.
     */
    private CacheHelper<DeliverShareBean> mDeliverShareBean = new CacheHelper<DeliverShareBean>();

    public static final String DOUDIZHU_ABBR = "zgda";

    public static final String DADAA_ABBR = "mgdd";

    public static final String SHUANGKOU_ABBR = "qzsl";

    public static final String GUANDAN_ABBR = "hagd";

    /**
     * getNicknameNum is pre-incremented before each getMyNickname call, so the first request in a
     * registration round asks for number 1.
     */
    private String nickName;

    /**
     * Number of introduction pages. The adapter reads it in its constructor and initUi hides the
     * indicator when it is 1, so it must be final before initUi runs.
     */
    private int mPageSize = 3;

    private int getNicknameNum = 0;

    /**
     * True from the moment a WeChat/QQ login request is started here until its callback runs; only
     * then does the entry broadcast show a progress dialog.
     */
    private boolean isThirdLoginClickThis = false;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        setIsTint(false);
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_firstlogin);
        // The config is read once and drives both the page count and the immediate auto
        // registration below.
        RegisterConfig registerConfig = ApiManager.getHallApi().getRegisterConfig();
        if (registerConfig != null && !TextUtils.isEmpty(registerConfig.getGameAbbreviation())) {
            // A configured game abbreviation reduces the pager to a single page.
            mPageSize = 1;
        }
        initUi();
        initListener();

        // Marks the introduction as shown and stores the current game version code as the last
        // version.
        ApiManager.getHallApi().setShowIntroduction(false);
        int keyLastVersion = PackageUtilsInCommon.getGameVersionCode();
        ApiManager.getHallApi().setKeyLastVersion(keyLastVersion);
        initBroadcastReceiver();
        // Registers the plugin callback before auto registration and the share check start any
        // login work.
        initLoginSdk2();
        if (registerConfig != null && registerConfig.getRegisterType() == 1) {
            // Register type 1 starts guest registration without waiting for a tap.
            autoRegister();
        }
        checkOpenByShare();
    }
    
    /**
     * Reads the launch intent's "deliverShareBean" extra: 0 starts WeChat login, 1 starts QQ
     * login, and anything else, including the -1 default, does nothing.
     */
    private void checkOpenByShare(){
        if(getIntent().getIntExtra("deliverShareBean", -1) == CODE_ST_WEIXIN){
            weixinLogin();
        } else if(getIntent().getIntExtra("deliverShareBean",-1) == CODE_ST_QQ){
            qqLogin();
        }
    }

    /**
     * Only plugin result code 24 is handled; it reports the first-start registration, but only
     * when isPlatformActExists returns false.
     */
    protected void initLoginSdk2() {
        TcyPluginWrapper.init(this, new TcySDKListener() {
            @Override
            public void onCallback(int resultCode, String msg, Hashtable<String, String> prams) {
                LogUtil.d("thmthm code = " + resultCode + " &msg = " + msg);
                switch (resultCode) {
                    case 24:
                        // 上报首次启动注册人数
                        if (!ApiManager.getHallApi().isPlatformActExists(mContext)) {
                            sendUmengEvent();
                        }
                        break;
                }
            }
        });
    }

    /**
     * The first-register flag is cleared after sending, so the event is sent at most once while
     * the flag stays false.
     */
    private void sendUmengEvent() {
        if (AccountConfigUtils.getInstance().getIsFirstRegister()) {
            Map<String, String> map = new HashMap<>();
            map.put("step2", "register");
            EventUtil.onEventCustom("first_start_app&register", map);
            AccountConfigUtils.getInstance().setIsFirstRegister(false);
        }
    }

    /**
     * The guest-registration text view gets its listener in initUi, not here; the page-change
     * callbacks are left empty.
     */
    private void initListener(){
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        weixinLoginLL.setOnClickListener(this);
        qqLoginLL.setOnClickListener(this);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the share subscriber added in initBroadcastReceiver, so share events no longer
        // reach this activity once it is destroyed.
        EventBusManager.unregister("TAG_SHARE_TO_FIRSTLOGIN", shareSubscriber);
    }

    private void initUi(){
        weixinLoginLL = (LinearLayout) findViewById(R.id.ll_login_weixin);
        qqLoginLL = (LinearLayout) findViewById(R.id.ll_login_qq);
        loginBtn = (Button) findViewById(R.id.btn_login);
        registerBtn = (Button) findViewById(R.id.btn_register);
        autologinTv = (TextView) findViewById(R.id.tv_firstlogin_autoregister);
        autologinTv.setOnClickListener(this);
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // The rotating page transformer is only installed on API 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mPager.setPageTransformer(true, new MyTransformer());
        }
        // Bind the indicator to the pager
        mIndicator = (IconPageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);

        boolean isQqEnable = AccountConfigUtils.getInstance().getQQLoginEnable();
        boolean isWechatEnable = AccountConfigUtils.getInstance().getWechatLoginEnable();
        // Hiding either third-party button also hides blank_view, so blank_view stays visible only
        // when both QQ and WeChat are enabled.
        if (!isQqEnable) {
            findViewById(R.id.ll_login_qq).setVisibility(View.GONE);
            findViewById(R.id.blank_view).setVisibility(View.GONE);
        }
        if (!isWechatEnable) {
            findViewById(R.id.ll_login_weixin).setVisibility(View.GONE);
            findViewById(R.id.blank_view).setVisibility(View.GONE);
        }

        //若为单个页面，则隐藏页面指示器
        if (mPageSize == 1) {
            // INVISIBLE rather than GONE keeps the indicator's space in the layout.
            mIndicator.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Third-party and guest actions are ignored on a fast double click. The WeChat button is
        // disabled before login starts and is re-enabled in onResume or when WeChat is not
        // supported.
        int id = v.getId();
        if (id == R.id.ll_login_weixin) {//微信登录
            if(!CommonUtils.isFastDouleClick()){
                weixinLoginLL.setClickable(false);
                weixinLogin();
            }
        } else if (id == R.id.ll_login_qq) {//QQ登录
            if(!CommonUtils.isFastDouleClick()){
                qqLogin();
            }
        } else if (id == R.id.btn_login) {//普通登录
            UIHelper.showLoginActivity(FirstLoginActivity.this);
        } else if (id == R.id.btn_register) {//普通注册
            UIHelper.showPhoneRegisterStep1Activity(FirstLoginActivity.this);
        } else if (id == R.id.tv_firstlogin_autoregister) {
            if (!CommonUtils.isFastDouleClick()) {
                autoRegister();
                EventUtil.onEvent("event_click_autoregister");
            }
        }
    }

    /**
     * Resets both counters for a new round, so each tap gets the full nickname retry budget. If
     * the first nickname is empty, it registers without one. The progress dialog opened here is
     * dismissed by registerCompleted.onDestroy, by the login callback, or by a non-nickname
     * failure.
     */
    private void autoRegister() {
        errorNum = 0;
        getNicknameNum = 0;
        mContext.showProgressDialog(this.getString(R.string.dilaog_tips_logining), false);
        nickName = ApiManager.getHallApi().getMyNickname(++getNicknameNum);
        if(TextUtils.isEmpty(nickName))
            register = new Register(mContext,10000,CommonUtils.getSdkLoginExtInfo());
        else
            register = new Register(mContext,10000,nickName,CommonUtils.getSdkLoginExtInfo());
        register.setRegisterCompleted(registerCompleted);
        register.register();
    }

    /**
     * One listener is shared by the first Register and every retry Register, so each attempt
     * reports back here.
     */
    RegisterCompleted registerCompleted = new RegisterCompleted() {
        @Override
        public void onRegisterSucceed(String account, String pwd) {
            EventUtil.onEvent("auto_register_success");
            LogUtil.d("cdh  register successed");
            // Logs straight in with the credentials the server just issued; true makes a
            // successful login open the hall home and finish this screen.
            login(account, pwd, true);
        }

        @Override
        public void onRegisterFailed(int code, String msg) {
            dealRegisterFailed(code,msg);
        }

        @Override
        public void onDestroy() {
            dismissProgressDialog();
        }
    };

    /**
     * Result code 0 means success. With oneKeyReg true, success opens the hall home at tab 0 and
     * finishes this activity. Every outcome dismisses the progress dialog, and a failure shows a
     * toast.
     */
    private void login(String account, String pwd, final boolean oneKeyReg) {
        UserLoginHelper loginHelper = new UserLoginHelper(mContext);
        loginHelper.setLoginCompleted(new OnLoginCompletedListener() {
            @Override
            public void onLoginCompleted(int code, String msg, HashMap<String, Object> data) {
                if(code == 0){
                    if (oneKeyReg) {
                        UIHelper.showHallHomeActivity(FirstLoginActivity.this, 0, true);
                        finish();
                    }
                    dismissProgressDialog();
                }
                else{
                    // Swaps the password-error message for a localized string; any other message
                    // is shown as received.
                    if (FirstLoginActivity.MSG_ACCOUNT_PSWERROR.equals(msg)) {
                        ToastUtils.showLongToastNoRepeat(R.string.toast_firstlogin_pswerror);
                    } else {
                        ToastUtils.showLongToastNoRepeat(msg);
                        LogUtil.d("cdh login fail info");
                    }
                    dismissProgressDialog();
                }
            }
        });
        loginHelper.login(10000, account, pwd , CommonUtils.getSdkLoginExtInfo());
    }

    /**
     * 微信登陆
     */
    private void weixinLogin(){
        BasicEventUtil.onPoint(EventType.ONCLICK_THIRD_LOGIN);
        EventUtil.onEvent("event_click_login_weixin");
        final UserLoginHelper weixinloginhelp = new UserLoginHelper(this);
        if(ThirdLoginHelper.isThirdLoginWaySupported(this, WEIXIN_CODE)){
            weixinloginhelp.setLoginCompleted(new OnLoginCompletedListener() {
                @Override
                public void onLoginCompleted(int code, String msg, HashMap<String, Object> data) {
                    // Reports the third-party request result as 200 for success and 1000 for any
                    // failure, along with the SDK authorize endpoint URL.
                    BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_LOGINBYTHIRD, code == 0 ? 200 : 1000, msg, RequestHelper.getInstance().getSdkBaseUrl() + "login/authorizeandcurrentuser");
                    dismissProgressDialog();
                    // Clears the flag before the result is handled, so later entry broadcasts no
                    // longer show the progress dialog.
                    isThirdLoginClickThis = false;
                    if(code == 0){
                        Date date = new Date();
                        // Stores the authorization day as yyyyMMdd keyed by the current user ID
                        // string, so a login on 5 March 2024 stores "20240305".
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                        AccountConfigUtils.getInstance().setWeixinAuthorTime("" + UserDataCenter.getInstance().getUserID(), dateFormat.format(date));
                        EventUtil.onEvent("event_success_login_weixin");
                        // New and returning users both open the hall home; only new users also
                        // send the first-login event.
                        if (IdentityManager.getInstance().getUserIdentity().isNewUser()) {
                            UIHelper.showHallHomeActivity(FirstLoginActivity.this);
                            EventUtil.onEvent("event_success_login_weixin_first");
                        } else {
                            UIHelper.showHallHomeActivity(FirstLoginActivity.this);
                        }
                        // Closes the remaining login screens after the hall home has been started.
                        UIHelper.finishAllLoginActivity();
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_success_weixin);
                    }else if(code == -4){
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_cancel_weixin);
                        removeSharebean();
                    }else{
                        EventUtil.onEvent("event_fail_login_weixin");
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_fail_weixin);
                        removeSharebean();
                    }
                }
            });
            weixinloginhelp.login(10000,CommonUtils.getSdkLoginExtInfo(),WEIXIN_CODE);
            // The flag is set after the request is started and stays true until the callback
            // clears it.
            isThirdLoginClickThis = true;
        }else{
            ToastUtils.showLongToastNoRepeat(R.string.toast_tips_uninstasll_weixin);
            weixinLoginLL.setClickable(true);
            removeSharebean();
        }
    }

    /**
     * QQ登陆
     */
    private void qqLogin(){
        BasicEventUtil.onPoint(EventType.ONCLICK_THIRD_LOGIN);
        EventUtil.onEvent("event_click_login_qq");
        final UserLoginHelper qqlogin = new UserLoginHelper(this);
        if(ThirdLoginHelper.isThirdLoginWaySupported(this, QQ_CODE)){
            qqlogin.setLoginCompleted(new OnLoginCompletedListener() {
                @Override
                public void onLoginCompleted(int code, String msg, HashMap<String, Object> data) {
                    BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_LOGINBYTHIRD, code == 0 ? 200 : 1000, msg, RequestHelper.getInstance().getSdkBaseUrl() + "login/authorizeandcurrentuser");
                    dismissProgressDialog();
                    isThirdLoginClickThis = false;
                    if(code == 0){
                        Date date = new Date();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                        AccountConfigUtils.getInstance().setQqAuthorTime("" + UserDataCenter.getInstance().getUserID(), dateFormat.format(date));
                        EventUtil.onEvent("event_success_login_qq");
                        if (IdentityManager.getInstance().getUserIdentity().isNewUser()) {
                            UIHelper.showHallHomeActivity(FirstLoginActivity.this);
                            EventUtil.onEvent("event_success_login_qq_first");
                        } else {
                            UIHelper.showHallHomeActivity(FirstLoginActivity.this);
                        }
                        UIHelper.finishAllLoginActivity();
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_success_qq);
                    }else if(code == -4){
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_cancel_qq);
                        removeSharebean();
                    }
                    else{
                        EventUtil.onEvent("event_fail_login_qq");
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_fail_qq);
                        removeSharebean();
                    }
                }
            });
            qqlogin.login(10000,CommonUtils.getSdkLoginExtInfo(),QQ_CODE);
            isThirdLoginClickThis = true;
        }else{
            ToastUtils.showLongToastNoRepeat(R.string.toast_tips_uninstasll_qq);
            removeSharebean();
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 3000 ms exit. A press at t=10000 stores 10000 and toasts; a press at
        // 12000 differs by 2000 and exits; a press at 14000 instead differs by 4000 and only
        // toasts again.
        if (System.currentTimeMillis() - mLastClickMillis > EXIT_INTERVAL) {
            mLastClickMillis = System.currentTimeMillis();
            ToastUtils.showToastNoRepeat(R.string.click_again_exit);
        } else {
            exit();
        }
    }

    /**
     * Stops the running game and service first, then finishes all activities, then exits the hall
     * application.
     */
    public void exit() {
        ApiManager.getHallApi().stopGameAndStopService(mContext);
        exitAllActivity();
        ApiManager.getHallApi().exitHallapplication();

    }

    private void initBroadcastReceiver(){
        //broadcast filter
        IntentFilter filter = new IntentFilter();
        // Actions are prefixed with this package name, so only entry broadcasts built for this app
        // match.
        filter.addAction(getPackageName() + ".WechatEntry_Login");
        filter.addAction(getPackageName() + ".QQEntry");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Entry broadcasts only show the dialog while a login started here is pending, and
                // this dialog is the cancelable one.
                if (isThirdLoginClickThis) {
                    mContext.showProgressDialog(getString(R.string.dilaog_tips_logining), true);
                }
            }
        };
        BroadcastManager.getInstance().registerGlobalReceiver(this, broadcastReceiver, filter);

        shareSubscriber = new Subscriber<Intent>() {
            @Override
            @Subscribe
            public void onChange(Intent intent) {
                // Finishes every tracked activity except those whose simple class name is
                // FirstLoginActivity or SplashActivity, then starts the login named by the event
                // intent's extra, using the same 0/1 values as checkOpenByShare.
                for (Activity activity : mActivities) {
                    String activityName = activity.getClass().getSimpleName();
                    if (!"FirstLoginActivity".equals(activityName) && !"SplashActivity".equals(activityName)) {
                        activity.finish();
                    }
                }
                if(intent.getIntExtra("deliverShareBean", -1) == CODE_ST_WEIXIN){
                    weixinLogin();
                } else if(intent.getIntExtra("deliverShareBean",-1) == CODE_ST_QQ){
                    qqLogin();
                }
            }
        };
        EventBusManager.register("TAG_SHARE_TO_FIRSTLOGIN", shareSubscriber);

        // Any TAG_SHOW_PROGRESS local broadcast dismisses the progress dialog.
        showProgressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dismissProgressDialog();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.TAG_SHOW_PROGRESS);
        BroadcastManager.getInstance().registerLocalReceiver(this,showProgressReceiver,intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the WeChat button that onClick disabled, so it works again after returning
        // from WeChat.
        weixinLoginLL.setClickable(true);
    }


    /**
     * Builds all introduction fragments up front, one per page; each page uses the same indicator
     * icon.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
            // Page indices are 1-based, so mPageSize 3 creates fragments with indices 1, 2 and 3,
            // all tagged "guide_new".
            for (int i = 1; i <= mPageSize; i++) {
                IntroductionFragment mFragment = new IntroductionFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                bundle.putString("guide_type", "guide_new");
                mFragment.setArguments(bundle);
                fragments.add(mFragment);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getIconResId(int index) {
            return R.drawable.select_view_pager_indicator;
        }

    }

    /**
     * Rotates and fades pages around their bottom-centre point as they move. mRot holds the last
     * computed angle, which is ROT_MAX times the position in degrees.
     */
    public class MyTransformer implements ViewPager.PageTransformer {
        private static final float ROT_MAX = 20.0f;
        private float mRot;

        @Override
        public void transformPage(View page, float position) {
            // Pages fully off-screen have their rotation reset to 0, so a page returning to view
            // starts upright.
            if (position < -1) {     // [-Infinity,-1)
                // This page is way off-screen to the left.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ViewHelper.setRotation(page, 0);
                }
            } else if (position <= 0) {    // [-1,0]
                // For the page moving out to the left, the pivot goes to the bottom centre and
                // alpha becomes position+1, so position -0.25 gives alpha 0.75; no rotation is
                // applied in this branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mRot = (ROT_MAX * position);
                    ViewHelper.setPivotX(page, page.getMeasuredWidth() * 0.5f);
                    ViewHelper.setPivotY(page, page.getMeasuredHeight());
                    ViewHelper.setAlpha(page, position + 1);
                }
            } else if (position <= 1) {    // (0,1]
                // The page coming in from the right rotates by 20 times position and fades by
                // 1-position, so position 0.5 gives 10 degrees and alpha 0.5.
                mRot = (ROT_MAX * position);
                ViewHelper.setPivotX(page, page.getMeasuredWidth() * 0.5f);
                ViewHelper.setPivotY(page, page.getMeasuredHeight());
                ViewHelper.setRotation(page, mRot);
                ViewHelper.setAlpha(page, 1 - position);
            } else {
                // This page is way off-screen to the right.
                ViewHelper.setRotation(page, 0);
            }
        }
    }


    /**
     * Nickname errors fetch the next nickname. Trace: autoRegister uses number 1; failures two,
     * three and four fetch numbers 2, 3 and 4 and retry with them, raising errorNum to 3. The
     * fifth nickname failure fetches number 5 but registers without a nickname.
     */
    private void dealRegisterFailed(int code,String _msg){
        if(code == NICKNAME_REP||code == NICKNAME_ERROR){
            nickName = ApiManager.getHallApi().getMyNickname(++getNicknameNum);
            // An empty nickname from the hall falls back to registration without a nickname and
            // reports the tourist event.
            if("".equals(nickName)){
                EventUtil.onEvent("event_num_nickname_touristaddnum");
                register = new Register(mContext,10000,CommonUtils.getSdkLoginExtInfo());
                register.setRegisterCompleted(registerCompleted);
                register.register();
            }else{
                if(errorNum>=maxErrorNum) {
                    EventUtil.onEvent("event_num_nickname_touristaddnum");
                    register = new Register(mContext,10000,CommonUtils.getSdkLoginExtInfo());
                    register.setRegisterCompleted(registerCompleted);
                    register.register();
                }
                else{
                    errorNum++;
                    register = new Register(mContext,10000,nickName,CommonUtils.getSdkLoginExtInfo());
                    register.setRegisterCompleted(registerCompleted);
                    register.register();
                }
            }

        }else{
            // Any other failure code ends the round: it reports the message, shows it, and
            // dismisses the progress dialog.
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("errorMsg", _msg);
            EventUtil.onEventCustom("auto_register_fail",map);
            ToastUtils.showToastNoRepeat(_msg);
            LogUtil.d("cdh  register fail");
            dismissProgressDialog();
        }
    }

    /**
     * Called on every third-party failure, cancel and unsupported path, so a stale share request
     * is not replayed.
     */
    private void removeSharebean(){
        mDeliverShareBean.removeObject("deliverShareBean");
    }
}
