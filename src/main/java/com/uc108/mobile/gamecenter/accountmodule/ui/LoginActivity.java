/*
 * Drives the account login screen, which supports five ways to sign in: username and password,
 * phone number and password, WeChat, QQ, and carrier one-click phone authentication. The fields
 * are pre-filled from intent extras or from the last stored user. Both password paths share one
 * UserLoginHelper: each installs its own completion listener and then calls login with the current
 * captcha ID. The captcha row is revealed whenever the helper reports that a code is needed. Every
 * successful path finishes the other screens except splash and login, opens the hall home and
 * closes all login screens. Saved accounts drop down in a popup list, and a banner tracks
 * connectivity through a network callback or a broadcast.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.TcySDKListener;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.ct108sdk_login_phone_auth.CtAppInfoResultListener;
import com.ct108.sdk.ct108sdk_login_phone_auth.CtAuthHelper;
import com.ct108.sdk.ct108sdk_login_phone_auth.CtResultCallBack;
import com.ct108.sdk.ct108sdk_login_phone_auth.CtResultListener;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginHelper;
import com.ct108.sdk.identity.common.MemberInfo;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.OnModifyNicknameListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.listener.OnSendSmsLoginListener;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserInfoHelper;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.logic.UserMobileHelper;
import com.ct108.sdk.identity.logic.VerifyImageHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.AndroidViewUtils;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.activity.NonetworkActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.utils.AccountConfigUtils;
import com.uc108.mobile.gamecenter.accountmodule.utils.ConfigUtils;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 *
 */
public class LoginActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    /** 标识是否是登录页面（影响逻辑） **/
    private boolean isLogin = false;
    /**
     * Milliseconds after the account popup is dismissed during which taps on the pull-down arrow
     * are ignored; curTime starts at object creation, so the first 150 ms after that are covered
     * too.
     */
    private static final int MIN_DISSMISS_TIME = 150;
    /**
     * Window in milliseconds for the second back press: onBackPressed exits only if the previous
     * toast-showing press came less than 3000 ms earlier.
     */
    private static final int EXIT_INTERVAL = 3000;
    /**
     * Values of the integer "deliverShareBean" extra, read by checkOpenByShare, shareSubscriber
     * and ShareFromSplashReceiver: 0 starts WeChat login, 1 starts QQ login, and the default -1
     * starts neither.
     */
    private static final int CODE_ST_WEIXIN = 0;
    private static final int CODE_ST_QQ = 1;
    /**
     * Intent extra keys read in onCreate with defaults true, false, false and true. A bare intent
     * therefore gives a login screen that clears other activities, runs initLoginSdk2 and exits on
     * a double back press. KEY_ISLOGIN also serves as the key in analytics maps.
     */
    public static final String KEY_ISLOGIN = "isLogin";
    public static final String KEY_HAVEBACK = "haveBack";
    public static final String KEY_FROM_SETTING = "fromSetting";
    public static final String KEY_IS_CLEAR_OTHER_ACTIVITY = "isclearotheractivity";

    /**
     * Extra keys for pre-filled credentials: a non-empty username extra wins over the last stored
     * user in initData. KEY_ERROR_MESSAGE is the map key for the failure text in logEvent.
     */
    public static final String KEY_ET_USERNAME = "usernameEt";
    public static final String KEY_ET_PASSWORD = "passwordEt";
    public static final String KEY_ERROR_MESSAGE = "errorMsg";
    /**
     * loginByPhone answers this status with the quick-registration dialog rather than an error
     * toast.
     */
    public static final int STATUS_CODE = 20109;//该手机号没进行过手机号码登录
    /** 是否正在获取图形验证码(防止重复点击) **/
    private boolean isDoGetVerifyImage = false;
    /**
     * Shared by both password logins: login and loginByPhone each set their completion listener on
     * it right before calling login. Its isNeedVerifyCode decides whether the captcha row is shown
     * and required.
     */
    private UserLoginHelper loginHelper;
    private EditText usernameEt;
    private EditText passwordEt;
    private ImageView verifyImageIv;
    /**
     * Banner shown while NetUtils reports no network; tapping it while it is visible opens
     * NonetworkActivity.
     */
    private View rlnonetwork;
    /**
     * Static, so every LoginActivity instance shares it. It is set after a WeChat or QQ request is
     * sent and cleared in the completion callback. broadcastReceiver uses it to show the progress
     * dialog only while a third-party login is pending.
     */
    public static boolean isThirdLoginClick = false;
    private LinearLayout qqLoginLL;
    private LinearLayout weixinLoginLL;
    /**
     * Read from KEY_HAVEBACK with default false. When false, onCreate runs initLoginSdk2 and back
     * needs a double press to exit; when true, back sends the user to the launcher.
     */
    private boolean isHaveback = true;
    private ImageView usernameClearIv;
    private ImageView passwordClearIv;
    private ImageView ibtnBack;
    private EditText verifyImageCodeEt;
    /**
     * Captcha ID from the last successful VerifyImageHelper response. It is sent with every
     * password login and stays null until an image has been fetched.
     */
    private String verifyCodeID;
    /**
     * Per-username count of password-error messages during phone-number logins. Nothing in this
     * class resets it, so counts last for the life of the activity.
     */
    private HashMap<String,Integer> phoneErrorNumber = new HashMap<>();
    private UserInfoHelper userInfoHelper = new UserInfoHelper();
    /**
     * Retry state for onModifyNicknameListener2: errorNum counts retries already made, and once it
     * reaches maxErrorNum the flow proceeds to the hall home anyway.
     */
    private int errorNum;
    private int maxErrorNum = 2;
    /**
     * Nickname sent on each retry; replaced by the profile's current nickname when the server
     * answers CODE_NICKNAMEERROR.
     */
    private String nickName;
    /**
     * 存储分享消息
     */
    private CacheHelper<DeliverShareBean> mDeliverShareBean = new CacheHelper<>();

    private ShowLoginUsernameReceiver showLoginUsernameReceiver;
    private boolean fromSetting = false;
    /**
     * Runs the delayed first network check and the WeChat button re-enable. onDestroy removes all
     * its pending callbacks, so neither runs after the activity is destroyed.
     */
    private Handler mHandler = new Handler();
    private Subscriber shareSubscriber;
    /**
     * Read from KEY_IS_CLEAR_OTHER_ACTIVITY with default true. When false, the back row is shown,
     * the last user is not pre-filled and back simply finishes.
     */
    private boolean isClearOtherActivity = true;
    private LinearLayout backLinearLayout;
    /**
     * False until the first onResume, which delays the first network check by 3000 ms; later
     * resumes check at once.
     */
    private boolean showed;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * can never exit.
     */
    long mLastClickMillis;

    /**
     * Created lazily by showUserList around listView and then reused, so its width is measured
     * only on the first opening; the adapter's delete button later resizes its height.
     */
    private PopupWindow userListWindow;
    private ListView listView;
    /**
     * True when the arrow points down and a tap should open the list; only the popup's dismiss
     * listener sets it back to true.
     */
    private boolean isPulldownState =true;
    /**
     * Popup height cap and per-row height in pixels, converted from 110 dp and 44 dp; showUserList
     * and the adapter's delete button use both.
     */
    private int maxPopHeight = PxUtils.dip2px(110);
    private int singleSectionHeight = PxUtils.dip2px(44);
    /**
     * Saved accounts for the popup. dealUserListData fills it on a background task, and the
     * adapter's delete button shrinks it in place.
     */
    private List<MemberInfo> userList;
    private UserAdapter userAdapter ;
    /**
     * Carrier one-click authentication helper, created in onCreate before phoneAuthLogin uses it
     * and reused by the ll_login_duanxin button.
     */
    public CtAuthHelper authHelper;
    private static final String PREFIX_PASSWORD = "login@";//过时Password前缀

    /**
     * Timeout argument for getPhoneToken. SUCCESS_PHONE_LOGIN is the code both authentication
     * callbacks compare against to recognise success.
     */
    private final int TIME_REQUEST_PHONE_OVER_TIME = 10;
    private final int SUCCESS_PHONE_LOGIN = 1000;

    /**
     * Server messages matched literally. The password-error text feeds phoneErrorNumber, and the
     * not-with-phone text is replaced by a localized resource string before display.
     */
    private static final String MSG_ACCOUNT_PSWERROR = "密码错误";
    private static final String MSG_ACCOUNT_NOT_WITH_PHONE = "该账号未开通手机号登录功能。";

    // 获取昵称状态码
    private static final int CODE_NICKNAMEERROR = 31706;

    /**
     * Reads the four mode flags first, because initUi uses isClearOtherActivity to decide on the
     * back row. initListener and initData then need the views that initUi looked up. A "mobile"
     * extra overwrites whatever initData put in the username field. dealUserListData runs on a
     * ThreadManager task and posts its view change back with runOnUiThread. One-click phone login
     * starts only after authHelper exists.
     */
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        /** 被回收后重建时不再初始化 **/
        if(isRecreate){
            return;
        }
        setContentView(R.layout.activity_login);
        isLogin = getIntent().getBooleanExtra(KEY_ISLOGIN, true);
        isHaveback = getIntent().getBooleanExtra(KEY_HAVEBACK, false);
        fromSetting = getIntent().getBooleanExtra(KEY_FROM_SETTING, false);
        isClearOtherActivity = getIntent().getBooleanExtra(KEY_IS_CLEAR_OTHER_ACTIVITY, true);
        initUi();
        initListener();
        initData(getIntent());
        registerShowFlowerNumberBroadcatReceiver();
        loginHelper = new UserLoginHelper(mContext);
        if(getIntent().getStringExtra("mobile") != null){
            mobile = getIntent().getStringExtra("mobile");
            usernameEt.setText(mobile);
        }
        initBroadcastReceiver();
        if(!isHaveback){
            // The plugin is initialised only for screens without back-to-home behaviour.
            initLoginSdk2();
        }
        checkOpenByShare();
        ApiManager.getProfileApi().cleanUserData();
        ThreadManager.getInstance().addDownloadTask(new TaskBase() {
            @Override
            public void run() {
                dealUserListData();
            }
        });

        authHelper = new CtAuthHelper(mContext);
        phoneAuthLogin();
        registerNetworkReceiver();
    }

    /**
     * Starts one-click phone login automatically only when no user has logged in before. Passing
     * false means a failure stays on this screen instead of opening the SMS login page.
     */
    private void phoneAuthLogin() {
        if(ApiManager.getAccountApi().getLastUserInfo() == null){
            authHelper.setMobileThemeConfigs(ConfigUtils.getUiConfig(mContext,false));
            onRegPhoneTvClick(false);
        }
    }

    /**
     * Loads saved accounts and drops any whose name equals the text now in the username field, so
     * the pre-filled account is not offered again. The pull-down arrow is hidden on the UI thread
     * when nothing remains.
     */
    private void dealUserListData(){
        userList =filterUser();
        if(userList != null){
        // Removal goes through the iterator, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        for (Iterator<MemberInfo> itr = userList.iterator(); itr.hasNext();){
                MemberInfo userInfo = itr.next();
                if (userInfo.getName().equals(usernameEt.getText().toString()))
                    itr.remove();
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(CollectionUtils.isEmpty(userList))
                {
                    findViewById(R.id.pullDownIv).setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * 结束除登录页和启动页以外的所有activity
     */
    private void finishOtherActivities()
    {
        // mActivities is inherited from BaseActivity. Every tracked activity is finished unless it
        // is a LoginActivity or the hall API identifies it as the splash screen, so only those
        // remain when the hall home opens.
        Iterator<Activity> iterator=  mActivities.iterator();
        while (iterator.hasNext())
        {
            Activity next = iterator.next();
            if (!(next instanceof LoginActivity)&&!ApiManager.getHallHomeApi().isSplashActivity(next))
            {
                next.finish();
            }
        }
    }
    /**
     * Lets a share flow open this screen and start a third-party login at once, using the same 0/1
     * codes as shareSubscriber.
     */
    private void checkOpenByShare() {
        if (getIntent().getIntExtra("deliverShareBean",-1)==CODE_ST_WEIXIN)
        {
            weixinLogin();
        }else if (getIntent().getIntExtra("deliverShareBean",-1)==CODE_ST_QQ)
        {
            qqLogin();
        }
    }

    /**
     * Both the back row and the back icon just finish the activity, and the row is visible only
     * when other activities are kept. The QQ and WeChat entries are hidden together with their
     * spacer views when AccountConfigUtils disables them.
     */
    private void initUi() {
        usernameClearIv = (ImageView) findViewById(R.id.usernameClearIv);
        passwordClearIv = (ImageView) findViewById(R.id.passwordClearIv);
        usernameEt = (EditText) findViewById(R.id.usernameEt);
        passwordEt = (EditText) findViewById(R.id.passwordEt);
        verifyImageIv = (ImageView) findViewById(R.id.verifyImageIv);
        verifyImageCodeEt = (EditText) findViewById(R.id.verifyImageCodeEt);
        qqLoginLL = (LinearLayout) findViewById(R.id.ll_login_qq);
        weixinLoginLL = (LinearLayout) findViewById(R.id.ll_login_weixin);
        ibtnBack=(ImageView) findViewById(R.id.ibtnBack);
        backLinearLayout=(LinearLayout) findViewById(R.id.backLinearLayout);
        backLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backLinearLayout.setVisibility(View.GONE);
        if(!isClearOtherActivity){
            backLinearLayout.setVisibility(View.VISIBLE);
        }
        rlnonetwork = findViewById(R.id.rl_nonet);
        rlnonetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getVisibility()==View.VISIBLE)
                {
                    Intent i=new Intent(LoginActivity.this, NonetworkActivity.class);
                    startActivity(i);
                }
            }
        });

        boolean isQqEnable = AccountConfigUtils.getInstance().getQQLoginEnable();
        boolean isWechatEnable = AccountConfigUtils.getInstance().getWechatLoginEnable();
        if(!isQqEnable) {
            findViewById(R.id.ll_login_qq).setVisibility(View.GONE);
            findViewById(R.id.blank_view).setVisibility(View.GONE);
        }
        if(!isWechatEnable) {
            findViewById(R.id.ll_login_weixin).setVisibility(View.GONE);
            findViewById(R.id.blank_view2).setVisibility(View.GONE);
        }
    }

    /**
     * Each clear icon follows its field: it is shown when the field has text and is updated on
     * every text change and on focus change. QQ clicks are debounced with
     * CommonUtils.isFastDouleClick. WeChat clicks instead disable the button and re-enable it
     * after 2000 ms through mHandler.
     */
    private void initListener() {
        usernameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                usernameClearIv.setVisibility(usernameEt.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                usernameClearIv.setVisibility(charSequence.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                passwordClearIv.setVisibility(passwordEt.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                passwordClearIv.setVisibility(charSequence.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        qqLoginLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isFastDouleClick()){
                    return;
                }
                qqLogin();
            }
        });
        weixinLoginLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling before the call makes further taps in the next 2 s do nothing.
                // weixinLogin, when WeChat is unsupported, and onResume re-enable it earlier.
                weixinLoginLL.setClickable(false);
                weixinLogin();
                //防止快速重复点击，2秒后恢复可点击
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        weixinLoginLL.setClickable(true);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Sends a WeChat login through a fresh UserLoginHelper, but only when ThirdLoginHelper reports
     * the way as supported; the same code 11 goes to login. The callback broadcasts
     * TAG_SHOW_PROGRESS, dismisses the dialog and clears isThirdLoginClick. Result 0 finishes
     * other screens and opens the hall home. -4 gets the cancel toast and any other result the
     * failure toast, and both drop the cached share bean. When WeChat is unsupported, the button
     * is re-enabled immediately.
     */
    private void weixinLogin() {
        BasicEventUtil.onPoint(EventType.ONCLICK_THIRD_LOGIN);
        EventUtil.onEvent("event_click_login_weixin");
        UserLoginHelper weixinloginhelp = new UserLoginHelper(LoginActivity.this);
        if (ThirdLoginHelper.isThirdLoginWaySupported(LoginActivity.this, 11))
        {
            weixinloginhelp.setLoginCompleted(new OnLoginCompletedListener() {
                @Override
                public void onLoginCompleted(int resultCode, String msg,HashMap<String, Object> data) {
                    // Reports 200 for result 0 and 1000 for anything else, together with the SDK
                    // login URL.
                    BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_LOGINBYTHIRD,  resultCode==0?200:1000, msg, RequestHelper.getInstance().getSdkBaseUrl() + "login/authorizeandcurrentuser");
                    Intent showProgressintent = new Intent();
                    showProgressintent.setAction(BroadcastActions.TAG_SHOW_PROGRESS);
                    BroadcastManager.getInstance().sendLocalBroadcast(showProgressintent);
                    dismissProgressDialog();
                    isThirdLoginClick = false;
                    if (resultCode == 0)
                    {
                        finishOtherActivities();
                        EventUtil.onEvent("event_success_login_weixin");
                        // Both branches open the hall home; new users only add the first-login
                        // event.
                        if(IdentityManager.getInstance().getUserIdentity().isNewUser()){
                            EventUtil.onEvent("event_success_login_weixin_first");
                            UIHelper.showHallHomeActivity(LoginActivity.this);
                        }else {
                            UIHelper.showHallHomeActivity(LoginActivity.this);
                        }
                        UIHelper.finishAllLoginActivity();
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_success_weixin);
                    }else if (resultCode==-4)
                    {
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_cancel_weixin);
                        removeSharebean();
                    }
                    else
                    {
                        EventUtil.onEvent("event_fail_login_weixin");
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_fail_weixin);
                        removeSharebean();
                    }
                }
            });
            weixinloginhelp.login(10000, CommonUtils.getSdkLoginExtInfo(),11);
            // broadcastReceiver reads this flag when the WeChat or QQ entry broadcast arrives.
            isThirdLoginClick = true;
            LogUtil.e("cdh weixinlogin");
        }else {
            ToastUtils.showLongToastNoRepeat(R.string.toast_tips_uninstasll_weixin);
            weixinLoginLL.setClickable(true);
            removeSharebean();
        }
    }

    /**
     * Mirrors weixinLogin with code 1 and the QQ events and strings. When QQ is unsupported, no
     * button is re-enabled, because QQ taps are debounced rather than disabled.
     */
    private void qqLogin() {
        BasicEventUtil.onPoint(EventType.ONCLICK_THIRD_LOGIN);
        EventUtil.onEvent("event_click_login_qq");
        UserLoginHelper qqlogin = new UserLoginHelper(LoginActivity.this);
        if (ThirdLoginHelper.isThirdLoginWaySupported(LoginActivity.this, 1))
        {
            qqlogin.setLoginCompleted(new OnLoginCompletedListener() {
                @Override
                public void onLoginCompleted(int resultCode, String msg,HashMap<String, Object> data) {
                    BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_LOGINBYTHIRD,  resultCode==0?200:1000, msg, RequestHelper.getInstance().getSdkBaseUrl() + "login/authorizeandcurrentuser");
                    Intent showProgressintent = new Intent();
                    showProgressintent.setAction(BroadcastActions.TAG_SHOW_PROGRESS);
                    BroadcastManager.getInstance().sendLocalBroadcast(showProgressintent);
                    dismissProgressDialog();
                    isThirdLoginClick = false;
                    if (resultCode == 0)
                    {
                        finishOtherActivities();
                        EventUtil.onEvent("event_success_login_qq");
                        if(IdentityManager.getInstance().getUserIdentity().isNewUser()){
                            EventUtil.onEvent("event_success_login_qq_first");
                            UIHelper.showHallHomeActivity(LoginActivity.this);
                        }else {
                            UIHelper.showHallHomeActivity(LoginActivity.this);
                        }
                        UIHelper.finishAllLoginActivity();
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_success_qq);
                    }
                    else if (resultCode==-4)
                    {
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_cancel_qq);
                        removeSharebean();
                    }
                    else
                    {
                        EventUtil.onEvent("event_fail_login_qq");
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_fail_qq);
                        removeSharebean();
                    }
                }
            });
            qqlogin.login(10000, CommonUtils.getSdkLoginExtInfo(),1);
            isThirdLoginClick = true;
        }else {
            ToastUtils.showLongToastNoRepeat(R.string.toast_tips_uninstasll_qq);
            removeSharebean();
        }
    }

    /**
     * Fills the fields in priority order. A non-empty KEY_ET_USERNAME extra comes first, with its
     * password extra. Otherwise the last stored user is used, but only on a login screen that
     * clears other activities: its phone if that is a valid number, else its name. The stored
     * password is filled only if it lacks PREFIX_PASSWORD and either the logout flag is off or the
     * screen came from settings. Finally the popup's ListView is built, with this activity as its
     * item listener.
     */
    private void initData(Intent intent) {
        UserInfo user = Ct108UserUtils.getLastUserInfo();
        String userName = intent.getStringExtra(KEY_ET_USERNAME);
        String pwd = intent.getStringExtra(KEY_ET_PASSWORD);
        if (!TextUtils.isEmpty(userName))
        {
            usernameEt.setText(userName);
            passwordEt.setText(pwd);
        } else if (user != null && isLogin && isClearOtherActivity) {
            if (StringUtils.isPhoneNumber(user.getPhoneNum()))
            {
                usernameEt.setText(user.getPhoneNum());
            } else{
                usernameEt.setText(user.getName());
            }
            if (!user.getPassword().startsWith(PREFIX_PASSWORD)) {
                //加入登出关闭之后是否使用密码的开关
                if (!AccountConfigUtils.getInstance().getLoginOutFlag() || fromSetting) {
                    passwordEt.setText(user.getPassword());
                } else {
                    passwordEt.setText("");
                }
            } else {
                passwordEt.setText("");
            }
        }
        // Places the cursor after the pre-filled text; for example, an 11-character name puts it
        // at index 11.
        usernameEt.setSelection(usernameEt.getText().length());
        listView = new ListView(mContext);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setDividerHeight(0);
        userAdapter = new UserAdapter() ;
        listView.setAdapter(userAdapter);
        listView.setOnItemClickListener(this);
    }
    /**
     * Time of the last popup dismissal, compared against MIN_DISSMISS_TIME before the arrow may
     * toggle.
     */
    private long curTime = System.currentTimeMillis();
    /**
     * Dispatches clicks by view ID. The clear icons empty their field and the arrow toggles the
     * account popup. The other IDs start password login, phone registration, password recovery, a
     * captcha refresh, one-click phone login or web feedback.
     */
    public void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.usernameClearIv)
        {
            usernameEt.setText("");
        } else if (viewId == R.id.passwordClearIv)
        {
            passwordEt.setText("");
        } else if (viewId == R.id.pullDownIv)
        {
            // For example, after a dismissal at t=1000 ms, a tap at t=1100 ms is ignored because
            // 100 < 150, while a tap at t=1200 ms goes through.
            if (System.currentTimeMillis() - curTime >= MIN_DISSMISS_TIME)
            {
            // Opening needs a non-empty list. Closing only dismisses, and the dismiss listener
            // then restores the down arrow and isPulldownState.
            if (isPulldownState) {
                    if(!CollectionUtils.isEmpty(userList))
                    {
                        int resid = R.drawable.icon_expand_parent_up;
                        // Hides the keyboard before the popup drops down below the username row.
                        AndroidInputBoard.dismissInputMethod(mContext);
                        showUserList();
                        // Always flips true to false here; only the popup's dismiss listener turns
                        // it back.
                        isPulldownState = isPulldownState ? false : true;
                    ((ImageView) findViewById(R.id.pullDownIv)).setImageResource(resid);
                    }
            } else {
                if (null != userListWindow) {
                    userListWindow.dismiss();
                }
                }
            }
        } else if (viewId == R.id.loginBtn)
        {
            onLoginBtnClick();
        }
        else if(viewId == R.id.regPhoneTv)
        {
            EventUtil.onEvent("phone_register_onclick");
            UIHelper.showPhoneRegisterStep1Activity(mContext);
        }
        else if (viewId == R.id.forgetPasswordTv)
        {
            EventUtil.onEvent("find_pwd_onclick");
            // Passes the current username text on to the recovery screen.
            UIHelper.showFindPwdActivity(LoginActivity.this,usernameEt.getText().toString());
        }
        else if (viewId == R.id.verifyImageIv)
        {
            doGetVerifyImage();
        } else if (viewId == R.id.ll_login_duanxin)
        {
            //闪验
            authHelper.setMobileThemeConfigs(ConfigUtils.getUiConfig(mContext,true));
            // true marks a user tap, so any SDK failure falls back to the SMS login page.
            onRegPhoneTvClick(true);
        } else if(viewId == R.id.tv_firstlogin_feedback)
        {
            if (CommonUtils.isFastDouleClick()){
                return;
            }
            UIHelper.showFeedbackByWebActivity(LoginActivity.this);
            BasicEventUtil.onPoint(EventType.LOGIN_FEEDBACK);
        }
    }

    /**
     * 手机号授权一键登录
     */
    private void onRegPhoneTvClick(boolean isBtnClick) {
        // The SDK is initialised at most once per process: the static
        // CtGlobalDataCenter.isShanYanInitSuccess is set on the first successful init, and later
        // calls go straight to pre-login. Init reads its app ID and key from manifest meta-data.
        // On failure the dialog is closed, and the SMS login page opens only for a button tap.
        if (CtGlobalDataCenter.isShanYanInitSuccess)
        {
            phoneAutoInitSuccess(isBtnClick);
        }else {
            showProgressDialog();
            authHelper.initSDK(getApplication(), Utils.getMetaInfoDataString("shanyanAppId"), Utils.getMetaInfoDataString("shanyanAppKey"), new CtAppInfoResultListener() {
                @Override
                public void onRequestFail(Map<String, Object> map) {
                    dismissProgressDialog();
                    EventUtil.onEvent("gamecollection_oneclicklogin_fail_click");
                    if (isBtnClick)
                    {
                        EventUtil.onEvent("verify_code_login_onclick");
                        UIHelper.showPhoneLoginStep1Activity(mContext);
                    }
                }
                @Override
                public void onRequestSuccess(Map<String, Object> map) {
                    CtGlobalDataCenter.isShanYanInitSuccess = true;
                    phoneAutoInitSuccess(isBtnClick);
                }
            });
        }

    }

    /**
     * The pre-login code is only logged. doPhoneAuthLogic runs whatever the outcome, and the token
     * request alone decides success.
     */
    private void phoneAutoInitSuccess(boolean isBtnClick) {
        showProgressDialog();
        authHelper.requestPreLogin(new CtResultListener() {
            @Override
            public void getPreInitiaStatus(int code, String data) {
                LogUtil.d("cdh phone " +data);
                doPhoneAuthLogic(isBtnClick);
            }
        });
    }

    /**
     * Requests the phone token with TIME_REQUEST_PHONE_OVER_TIME as the timeout.
     * getOpenLoginAuthStatus always closes the dialog, and for a button tap any code other than
     * 1000 falls back to the SMS login page. getOneKeyLoginStatus carries a JSON payload that is
     * turned into a login request when its code is 1000.
     */
    private void doPhoneAuthLogic(boolean isBtnClick) {
        authHelper.getPhoneToken(false,TIME_REQUEST_PHONE_OVER_TIME, new CtResultCallBack() {
            @Override
            public void getOpenLoginAuthStatus(int code, String data) {
                LogUtil.d("cdh phone " +data);
                if (code!=SUCCESS_PHONE_LOGIN&&isBtnClick)
                {
                    EventUtil.onEvent("verify_code_login_onclick");
                    UIHelper.showPhoneLoginStep1Activity(mContext);
                }
                dismissProgressDialog();
            }

            @Override
            public void getOneKeyLoginStatus(int code, final String data) {
                LogUtil.d("cdh phone "+data);
                // Logs a different event for a tapped attempt than for the automatic one started
                // from onCreate.
                if (isBtnClick)
                {
                    EventUtil.onEvent("gamecollection_oneclicklogin_tellogin_click");
                }else {
                    EventUtil.onEvent("gamecollection_oneclicklogin_nonumber_click");
                }
                // On success, the payload fields are copied into the request map under capitalized
                // server keys, together with the package name and UserType, and sent through
                // thirdPhoneLogin. optString yields an empty string for any field the payload
                // lacks.
                if (code == SUCCESS_PHONE_LOGIN) {
                    showProgressDialog();
                    UserLoginHelper userLoginHelper = new UserLoginHelper(mContext);
                    userLoginHelper.setLoginCompleted(new OnLoginCompletedListener() {
                        @Override
                        public void onLoginCompleted(int resultCode, String msg,HashMap<String, Object> resultData) {
                            dismissProgressDialog();
                            if (resultCode == 0)
                            {
                                EventUtil.onEvent("gamecollection_oneclicklogin_success_click");
                                finishOtherActivities();
                                UIHelper.showHallHomeActivity(LoginActivity.this);
                                UIHelper.finishAllLoginActivity();
                                ToastUtils.showToastNoRepeat(R.string.login_success);
                            } else {
                                EventUtil.onEvent("gamecollection_oneclicklogin_fail_click");
                                if (loginHelper.isNeedVerifyCode())
                                {
                                    findViewById(R.id.rl_verify_image).setVisibility(View.VISIBLE);
                                    doGetVerifyImage();
                                }
                                // Replaces the literal not-with-phone message with the resource
                                // string; any other message is shown as received.
                                ToastUtils.showToastNoRepeat(MSG_ACCOUNT_NOT_WITH_PHONE.equals(msg)?getString(R.string.toast_tips_account_not_with_phone):msg);
                            }
                        }
                    });
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        HashMap<String, Object> paramsMap = new HashMap<String,Object>();
                        paramsMap.put("AccessToken", jsonObject.optString("accessToken"));
                        paramsMap.put("Telecom", jsonObject.optString("telecom"));
                        paramsMap.put("Timestamp", jsonObject.optString("timestamp"));
                        paramsMap.put("AppId", jsonObject.optString("appId"));
                        paramsMap.put("Randoms", jsonObject.optString("randoms"));
                        paramsMap.put("Device", jsonObject.optString("device"));
                        paramsMap.put("Version", jsonObject.optString("version"));
                        paramsMap.put("Sign", jsonObject.optString("sign"));
                        paramsMap.put("Packagename", mContext.getPackageName());
                        paramsMap.put("UserType", 201);
                        userLoginHelper.thirdPhoneLogin(10000,CommonUtils.getSdkLoginExtInfo(), paramsMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if(code!=1011){
                    ToastUtils.showLongToastNoRepeat("本机号码一键登录失败，为您跳转普通登录页面");
                            EventUtil.onEvent("gamecollection_oneclicklogin_fail_click");
                }
            }
        });
    }

    /**
     * 显示账号列表
     */
    private void showUserList() {
        // Height rule: with more than two accounts the popup is min(count × 44 dp, 110 dp),
        // otherwise 110 dp. For example, 3 accounts give min(132, 110) = 110 dp. The width copies
        // rl_user at first creation. Later calls only refresh the adapter and show the popup below
        // ll_username if any accounts remain.
        if (userListWindow==null)
        {
            int height=maxPopHeight;
        if(this.userList!=null&&userList.size()>2)
        {
            height=Math.min(userList.size() * singleSectionHeight, maxPopHeight);
        }
            int width = findViewById(R.id.rl_user).getWidth();
        userListWindow=new PopupWindow(listView, width, height, true);
        userListWindow.setOutsideTouchable(true);
        // Before Android 6.0, a PopupWindow dismisses on outside touches only when it has a
        // background, so a transparent ColorDrawable is set.
        userListWindow.setBackgroundDrawable(new ColorDrawable(0));
        userListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Records the dismissal time for the MIN_DISSMISS_TIME guard and puts back the
                // closed-state arrow.
                curTime = System.currentTimeMillis();
                ((ImageView) findViewById(R.id.pullDownIv)).setImageResource(R.drawable.icon_expand_parent_down);
                isPulldownState = true;
            }
        });
    }
        userAdapter.notifyDataSetChanged();
        if (!CollectionUtils.isEmpty(userList)) {
            userListWindow.setFocusable(false);
            userListWindow.showAsDropDown(findViewById(R.id.ll_username));
        }
    }
    /**
     * Shows the blocking progress dialog and rereads all three fields, so callers such as
     * onItemClick must set the text first. loginByPhone dismisses the dialog on every outcome.
     */
    private void onPhoneLogin() {
        mContext.showProgressDialog(getString(R.string.dilaog_tips_logining), false);
        String userName = usernameEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        String verifyCode = verifyImageCodeEt.getText().toString().trim();
        loginByPhone(userName, password, verifyCode);
    }

    /**
     * Builds the message from the phone label, the trimmed number and the no-account notice, then
     * colours the fixed index range 3 (inclusive) to 14 (exclusive). The positive button either
     * requests a fresh register SMS through getRegisterVerifyCode or opens the register step
     * directly. Cancel only closes the dialog.
     */
    private void showPhoneRegisterDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_phoneregister_showlogin, null);
        TextView textView = (TextView) contentView.findViewById(R.id.tv_text);
        textView.setText(getString(R.string.phone) + usernameEt.getText().toString().trim() + getString(R.string.dialog_tips_login_becausenoaccount));
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.dialog_hopeloginbyphone_textcolor));
        builder.setSpan(yellowSpan, 3, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        new HallAlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(getString(R.string.dialog_title_tips))
                .setContentView(contentView)
                .setPositiveButton(getString(R.string.dialog_button_quickregister), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String mobileStr = usernameEt.getText().toString().trim();
                        Countdown countdown = Countdown.get(3);
                        // A new code is requested when Countdown.get(3) returns null, reports
                        // isOverTime, or reports isChangeOperator for this number; otherwise the
                        // register step opens with the number and no new request.
                        if (countdown == null || countdown.isOverTime() || countdown.isChangeOperator(mobileStr)) {
                            getRegisterVerifyCode(mobileStr);
                        } else {
                            Intent intent = new Intent(mContext, PhoneRegisterStep1Activity.class);
                            intent.putExtra("mobile", mobileStr);
                            startActivity(intent);
                            mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();


    }

    /**
     * Updates the no-network banner but carries on regardless. Checks run in order and stop at the
     * first failure: empty username, empty password, password bytes rejected by ByteUtil.isUTF8,
     * and a missing captcha when the helper requires one. A username that StringUtils accepts as a
     * phone number, once spaces are removed, goes through onPhoneLogin; anything else goes to
     * login with the trimmed text.
     */
    private void onLoginBtnClick() {
        BasicEventUtil.onPoint(EventType.CLICK_ACCOUNT_LOGIN);
        if (NetUtils.hasNetWork())
        {
            rlnonetwork.setVisibility(View.INVISIBLE);
        }else
        {
            rlnonetwork.setVisibility(View.VISIBLE);
        }
        // Analytics payload for the click, recording whether this is the login screen.
        HashMap<String, String> loginMap = new HashMap<>(2);
        loginMap.put(KEY_ISLOGIN, String.valueOf(isLogin));
        EventUtil.onEventCustom("login_button_onclick", loginMap);
        String userName = usernameEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        String verifyCode = verifyImageCodeEt.getText().toString().trim();
        if(TextUtils.isEmpty(userName)) {
            ToastUtils.showToastNoRepeat(R.string.username_can_not_be_empty);
            } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToastNoRepeat(R.string.pwd_can_not_be_empty);
            } else if (!ByteUtil.isUTF8(password.getBytes())) {
            ToastUtils.showToastNoRepeat(R.string.toast_tips_pwd_not_regulation);
            } else if (loginHelper.isNeedVerifyCode() && TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToastNoRepeat(R.string.verifycode_can_not_be_empty);
            } else if (StringUtils.isPhoneNumber(usernameEt.getText().toString().trim().replace(" ", ""))) {
            onPhoneLogin();
            } else {
            login(userName, password, verifyCode);
        }


    }

    /**
     * Username-and-password login. It logs the request URL, shows the dialog, installs its
     * listener on the shared helper, then calls login with the current verifyCodeID. Success
     * leaves for the hall home. Failure reveals and refreshes the captcha if the helper now wants
     * one, localizes the not-with-phone message and toasts it. logEvent records either outcome.
     */
    private void login(final String userName, String password, String verifyCode) {
        CommonData commonData = new CommonData();
        commonData.requestUrl =RequestHelper.getInstance().getSdkBaseUrl() + "login/authorizeandcurrentuser";
        BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_ACCOUNTLOGIN,commonData);
        mContext.showProgressDialog(getString(R.string.dilaog_tips_logining), false);
        loginHelper.setLoginCompleted(new OnLoginCompletedListener() {
            @Override
            public void onLoginCompleted(int resultCode, String msg,HashMap<String, Object> data) {
                BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_ACCOUNTLOGIN,  resultCode==0?200:1000, msg, RequestHelper.getInstance().getSdkBaseUrl() + "login/authorizeandcurrentuser");
                dismissProgressDialog();
                if (resultCode == 0)
                {
                    finishOtherActivities();
                    UIHelper.showHallHomeActivity(LoginActivity.this);
                    UIHelper.finishAllLoginActivity();
                    ToastUtils.showToastNoRepeat(R.string.login_success);
                } else {
                    if (loginHelper.isNeedVerifyCode())
                    {
                        findViewById(R.id.rl_verify_image).setVisibility(View.VISIBLE);
                        doGetVerifyImage();
                    }
                    if (MSG_ACCOUNT_NOT_WITH_PHONE.equals(msg))
                    msg = getString(R.string.toast_tips_account_not_with_phone);
                    ToastUtils.showToastNoRepeat(msg);
                }
                logEvent(userName, resultCode, msg);
            }
        });
        loginHelper.login(10000,  userName, password, verifyCode, verifyCodeID, CommonUtils.getSdkLoginExtInfo(), EventType.SENDREQUEST_FOR_ACCOUNTLOGIN);
    }

    /**
     * Same request as login, with extra handling for phone numbers. STATUS_CODE opens the
     * quick-registration dialog. Password errors are counted per number, and the 4th and 5th error
     * for the same number also offer SMS login through showPhoneLoginDialog.
     */
    private void loginByPhone(final String userName, final String password, final String verifyCode) {
        CommonData commonData = new CommonData();
        commonData.requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + "login/authorizeandcurrentuser";
        BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_ACCOUNTLOGIN,commonData);
        loginHelper.setLoginCompleted(new OnLoginCompletedListener() {
            @Override
            public void onLoginCompleted(int statusCode, String message, HashMap<String, Object> hashMap) {
                BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_ACCOUNTLOGIN,  statusCode==0?200:1000, message, RequestHelper.getInstance().getSdkBaseUrl() + "login/authorizeandcurrentuser");
                if (statusCode == 0) {
                    finishOtherActivities();
                    dismissProgressDialog();
                    ToastUtils.showToastNoRepeat(R.string.login_success);
                    UIHelper.showHallHomeActivity(LoginActivity.this);
                    UIHelper.finishAllLoginActivity();
                } else if (statusCode == STATUS_CODE) {
                    dismissProgressDialog();
                    showPhoneRegisterDialog();
                } else {
                    if (loginHelper.isNeedVerifyCode())
                    {
                        findViewById(R.id.rl_verify_image).setVisibility(View.VISIBLE);
                        doGetVerifyImage();
                    }
                    if (MSG_ACCOUNT_NOT_WITH_PHONE.equals(message))
                    message = getString(R.string.toast_tips_account_not_with_phone);
                    if (MSG_ACCOUNT_PSWERROR.equals(message))//密码错误...
                    {
                        // For example, the first password error stores 1 and each later one adds
                        // 1.
                        if (phoneErrorNumber.containsKey(userName))
                        {
                            phoneErrorNumber.put(userName, phoneErrorNumber.get(userName) + 1);
                        } else
                            phoneErrorNumber.put(userName, 1);
                    }
                    ToastUtils.showToastNoRepeat(message);
                    // Counts 1 to 3, and 6 onward, get only the toast; 4 and 5 also show the
                    // SMS-login dialog.
                    if (phoneErrorNumber.containsKey(userName)&& phoneErrorNumber.get(userName) >= 4 && phoneErrorNumber.get(userName) <= 5&&MSG_ACCOUNT_PSWERROR.equals(message)) {
                        showPhoneLoginDialog();
                    }
                    dismissProgressDialog();
                }
                logEvent(userName, statusCode, message);
            }
        });

        loginHelper.login(10000,  userName, password, verifyCode,verifyCodeID, CommonUtils.getSdkLoginExtInfo(), EventType.SENDREQUEST_FOR_ACCOUNTLOGIN);
    }

    /**
     * Shows the number grouped 3-4-rest, so "12345678901" appears as "123 4567 8901". substring
     * throws unless the field holds at least seven characters. Indices 18 to 30 are coloured. The
     * positive button either checks mobile-login availability before an SMS is sent, or, when
     * Countdown.get(7) allows, opens the code-entry step with the number and finishes this screen.
     */
    private void showPhoneLoginDialog() {
        String mobileEtStr = usernameEt.getText().toString().trim();
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_phoneregister_showlogin, null);
        TextView textView = (TextView) contentView.findViewById(R.id.tv_text);
        textView.setText(getString(R.string.login_tips_hopeloginbyphone1) + mobileEtStr.substring(0, 3) + " " + mobileEtStr.substring(3, 7) + " " + mobileEtStr.substring(7) + getString(R.string.login_tips_hopeloginbyphone2));
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.dialog_hopeloginbyphone_textcolor));
        builder.setSpan(yellowSpan, 18, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        new HallAlertDialog.Builder(this)
                .setCancelable(true)
                .setContentView(contentView)
                .setPositiveButton(getString(R.string.dialog_button_loginbyphone), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String mobileNum = usernameEt.getText().toString().trim();
                        Countdown countdown = Countdown.get(7);
                        if (countdown == null || countdown.isOverTime() || countdown.isChangeOperator(mobileNum)) {
                            mContext.showProgressDialog(getString(R.string.loading), false);
                            hasOpenMobileLogin(mobileNum);
                        } else {
                            Intent intent = new Intent(mContext, PhoneLoginStep2Activity.class);
                            intent.putExtra("mobile", mobileNum);
                            startActivity(intent);
                            mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                            finish();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    /**
     * Chooses one of four events from the outcome and from whether the username is a phone number:
     * login_success_phone, login_success_username, login_fail_phone or login_fail_username.
     * Failures also carry the message.
     */
    private void logEvent(String userName, int resultCode, String msg) {
        if (resultCode == 0) {
            HashMap<String, String> map = new HashMap<>(2);
            map.put(KEY_ISLOGIN, String.valueOf(isLogin));
            if (StringUtils.isPhoneNumber(userName)) {
            EventUtil.onEventCustom("login_success_phone", map);
            } else {
            EventUtil.onEventCustom("login_success_username", map);
            }

        } else {
            HashMap<String, String> map = new HashMap<>(3);
            map.put(KEY_ERROR_MESSAGE, msg);
            map.put(KEY_ISLOGIN, String.valueOf(isLogin));
            if (StringUtils.isPhoneNumber(userName)) {
                EventUtil.onEventCustom("login_fail_phone", map);
            } else {
                EventUtil.onEventCustom("login_fail_username", map);
            }
        }
    }

    /**
     * 获取验证码.
     **/
    private void doGetVerifyImage() {
        // isDoGetVerifyImage blocks overlapping requests and is cleared in the callback on every
        // outcome, so a tap during a request is dropped rather than queued. On success, CodeID
        // replaces verifyCodeID for the next login and the bitmap is shown. A missing or wrongly
        // typed entry lands in the catch and gets the failure toast.
        if(!isDoGetVerifyImage){
            isDoGetVerifyImage = true;
            new VerifyImageHelper().getLoginVerifyImage(new MCallBack() {
                @Override
                public void onCompleted(int result, String msg, HashMap<String, Object> data) {
                    if (result == 0) {
                        try {
                            verifyCodeID = (String) data.get("CodeID");
                            Bitmap bmp = (Bitmap) data.get("VerifyImage");
                            verifyImageIv.setImageBitmap(bmp);
                        } catch (Exception e) {
                            ToastUtils.showLongToastNoRepeat(R.string.get_verify_code_fail);
                        }
                    } else {
                        ToastUtils.showLongToastNoRepeat(R.string.get_verify_code_fail);
                    }
                    isDoGetVerifyImage = false;
                }
            });
        }
    }

    /**
     * Set from the "mobile" extra in onCreate.
     */
    private String mobile;

    /**
     * Copies the chosen account into the fields, blanking a PREFIX_PASSWORD password, and logs in
     * straight away. If a captcha is required but empty, it only toasts and closes the popup.
     * Login starts only when both name and password are non-empty, so an account with a blanked
     * password just fills in the name. Phone-number names go through onPhoneLogin, which rereads
     * the fields set here.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        MemberInfo userInfo = userList.get(i);
        usernameEt.setText(userInfo.getName());
        if (!userInfo.getPassword().startsWith(PREFIX_PASSWORD))
        {
            passwordEt.setText(userInfo.getPassword());
        } else
            passwordEt.setText("");
        String verifyCode = verifyImageCodeEt.getText().toString().trim();
        if (loginHelper.isNeedVerifyCode() && TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToastNoRepeat(R.string.verifycode_can_not_be_empty);
            userListWindow.dismiss();
        }else
        {
        if (!TextUtils.isEmpty(userInfo.getName())&&!TextUtils.isEmpty(passwordEt.getText().toString())) {
                final String userName = usernameEt.getText().toString().trim();
            String password = passwordEt.getText().toString().trim();
            if (StringUtils.isPhoneNumber(usernameEt.getText().toString().trim().replace(" ", ""))) {
                    onPhoneLogin();
            } else {
                login(userName, password, verifyCode);
            }
        }
            userListWindow.dismiss();
        }

    }

    /**
     * Sends a registration SMS behind a progress dialog. Success opens register step 1 with the
     * number; failure toasts the message. The other listener methods are left empty.
     */
    private void getRegisterVerifyCode(final String mobile) {
        mContext.showProgressDialog(getString(R.string.loading), false);
        SmsCodeSender csm = new SmsCodeSender(null);
        csm.setOnSendSmsCodeListener(new OnSendSmsCodeListener() {
            @Override
            public void onSendSmsCodeCompleted(boolean success, String msg, int index) {
                dismissProgressDialog();
                if (success) {
                    Intent intent = new Intent(mContext, PhoneRegisterStep1Activity.class);
                    intent.putExtra("mobile", mobile);
                    startActivity(intent);
                    mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                } else {
                    ToastUtils.showToastNoRepeat(msg);
                }
            }

            @Override
            public void onRequestStartSendSms() {

            }

            @Override
            public void onBerforSendSms() {

            }
        });
        csm.SendRegisterSmsCode(mobile);
    }

    /**
     * Sends a login SMS. Success opens the code-entry step only when the response's
     * IsOpenMobileLogin is true; otherwise the message is toasted. The progress dialog shown by
     * showPhoneLoginDialog is closed here.
     */
    private void getPhoneLoginVerifyCode(final String mobile) {
        SmsCodeSender csm = new SmsCodeSender(null);
        csm.setOnSendSmsLoginCodeListener(new OnSendSmsLoginListener() {
            @Override
            public void onSendSmsCodeCompleted(boolean success, String msg, HashMap<String, Object> dataHash) {
                dismissProgressDialog();
                if (success) {
                    boolean isOpenMobileLogin = (Boolean) dataHash.get("IsOpenMobileLogin");
                    if (isOpenMobileLogin) {
                        Intent intent = new Intent(mContext, PhoneLoginStep2Activity.class);
                        intent.putExtra("mobile", mobile);
                        startActivity(intent);
                        mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                    } else {
                        ToastUtils.showToastNoRepeat(msg);
                    }
            } else  {
                    ToastUtils.showToastNoRepeat(msg);
            }
            }

            @Override
            public void onRequestStartSendSms() {

            }

            @Override
            public void onBerforSendSms() {

            }
        });
        csm.SendMobileSmsCode(mobile);
    }

    /**
     * First step of the SMS-login chain. Result 0 moves on to getPhoneLoginVerifyCode, which keeps
     * the dialog open until its own callback; any other result closes the dialog and toasts the
     * message.
     */
    private void hasOpenMobileLogin(final String mobile) {
        UserMobileHelper queryHelper = new UserMobileHelper();
        queryHelper.isOpenMobileLoginByMobile(mobile, new MCallBack() {
            @Override
            public void onCompleted(int i, String s, HashMap<String, Object> hashMap) {
                LogUtil.e("onCompleted:" + i + " s:" + s + " hashmap:" + hashMap);
                if (i == 0) {
                    getPhoneLoginVerifyCode(mobile);
                } else {
                    dismissProgressDialog();
                    ToastUtils.showToastNoRepeat(s);
        }
        }
        });
    }

    /**
     * Three cases. If other activities are kept, back just finishes. With isHaveback, back starts
     * the launcher and this screen stays alive. Otherwise a second press is needed: presses at 0 s
     * and 2.5 s exit, while a press 4 s after the first only shows the toast again and restarts
     * the window.
     */
    @Override
    public void onBackPressed() {
        //不清除其他页面时直接关闭；否则回到桌面，或再按一次退出
        if (!isClearOtherActivity)
        {
            finish();
        }else
        {
        if (isHaveback) {
            try {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                // If no home activity can be started, the catch falls back to the default back
                // behaviour.
                startActivity(i);
            } catch (Exception e) {
                super.onBackPressed();
            }
        } else {
            if ((System.currentTimeMillis() - mLastClickMillis) > EXIT_INTERVAL) {
                mLastClickMillis = System.currentTimeMillis();
                ToastUtils.showToastNoRepeat(R.string.click_again_exit);
            } else {
                exit();
            }

        }
    }
    }

    /**
     * Stops game and service, finishes every activity, then exits the hall application, in that
     * order.
     */
    public void exit() {
        ApiManager.getHallApi().stopGameAndStopService(mContext);
        exitAllActivity();
        ApiManager.getHallApi().exitHallapplication();
    }

    /**
     * Registers the local receiver that refills the username. It also registers an EventBus
     * subscriber under TAG_SHARE_TO_LOGIN that finishes other screens and starts WeChat or QQ
     * login from the deliverShareBean code. onDestroy unregisters the subscriber.
     */
    private void registerShowFlowerNumberBroadcatReceiver() {
    IntentFilter intentfilter = new IntentFilter();
    intentfilter.addAction(BroadcastActions.TAG_SHOW_LOGIN_USERNAME);
    showLoginUsernameReceiver = new ShowLoginUsernameReceiver();
    BroadcastManager.getInstance().registerLocalReceiver(this, showLoginUsernameReceiver, intentfilter);
        shareSubscriber = new Subscriber<Intent>() {
            @Override
            @Subscribe
            public void onChange(Intent intent) {
                Iterator<Activity> iterator = mActivities.iterator();
                while (iterator.hasNext()) {
                    Activity next = iterator.next();
                    String simpleName = next.getClass().getSimpleName();
                    // Matches simple class names, so a class with either name is kept whatever its
                    // package.
                    if (!"LoginActivity".equals(simpleName) && !"SplashActivity".equals(simpleName)) {
                        next.finish();
                    }
                }
                if (intent.getIntExtra("deliverShareBean", -1) == CODE_ST_WEIXIN) {
                    weixinLogin();
                } else if (intent.getIntExtra("deliverShareBean", -1) == CODE_ST_QQ) {
                    qqLogin();
                }
            }
        };
        EventBusManager.register("TAG_SHARE_TO_LOGIN", shareSubscriber);
    }

    /**
     * Drops pending handler tasks so the delayed network check and the button re-enable cannot
     * reach a destroyed activity. It then unregisters the share subscriber and, on API 24 and
     * later, the network callback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBusManager.unregister("TAG_SHARE_TO_LOGIN", shareSubscriber);
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    /**
     * Handles TAG_SHOW_LOGIN_USERNAME: puts the broadcast's "mobile" extra in the username field
     * and clears the password, so an old password is not submitted with the new name.
     */
    class ShowLoginUsernameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            usernameEt.setText(intent.getStringExtra("mobile"));
            passwordEt.setText("");
        }
    }

    /**
     * Adapter over userList for the account popup. getItem returns null, so onItemClick reads
     * userList by position instead.
     */
    class UserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return userList == null ? 0 : userList.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Usual ViewHolder reuse: a row view is inflated and its children looked up once, then
            // a recycled view supplies them from its tag.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.login_userinfo_item, viewGroup, false);
                holder = new ViewHolder();
                holder.clearIv = (ImageView) view.findViewById(R.id.clearIv);
                holder.userTv = (TextView) view.findViewById(R.id.userTv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.userTv.setText(userList.get(i).getName());
            // The delete button removes the account from UserContext storage and from userList,
            // and closes the popup when the list empties. It then recomputes the height with the
            // showUserList rule; for example, going from 3 to 2 accounts gives the default 110 dp.
            // Position i is captured at bind time and refreshed by notifyDataSetChanged.
            holder.clearIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new UserContext(mContext).removeMember(userList.get(i).getName());
                    userList.remove(i);
                    if(userList.isEmpty() && userListWindow!=null){
                        userListWindow.dismiss();
                    }
                    int height=maxPopHeight;
                    if(userList!=null&&userList.size()>2)
                    {
                        height=Math.min(userList.size() * singleSectionHeight, maxPopHeight);
                    }
                    userListWindow.setHeight(height);
                    userAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView clearIv;
            TextView userTv;
        }
    }

    /**
     * Listens globally for the package-prefixed actions, for example "<package>.QQEntry", so
     * broadcastReceiver can react when one arrives during a third-party login.
     */
    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ".WechatEntry_Login");
        filter.addAction(getPackageName() + ".QQEntry");
        BroadcastManager.getInstance().registerGlobalReceiver(this, broadcastReceiver, filter);
    }

    /**
     * Shows the blocking progress dialog only while isThirdLoginClick is set; the third-party
     * completion callback dismisses it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(isThirdLoginClick){
            mContext.showProgressDialog(getString(R.string.dilaog_tips_logining), false);
        }
        }
    };

    /**
     * Nickname update with bounded retries. Success goes to the hall home. On failure,
     * CODE_NICKNAMEERROR first swaps in the profile's nickname, then the update is retried until
     * errorNum reaches maxErrorNum. Trace with maxErrorNum 2: the first failure retries (errorNum
     * 1), the second retries (errorNum 2), and the third sees 2 ≥ 2 and goes home with the success
     * toast anyway.
     */
    OnModifyNicknameListener onModifyNicknameListener2 = new OnModifyNicknameListener() {
        @Override
        public void onModifyNicknameCompleted(int resultCode, String msg, HashMap<String, Object> data) {
            if (resultCode == 0) {
                finishOtherActivities();
                UIHelper.showHallHomeActivity(LoginActivity.this);
                UIHelper.finishAllLoginActivity();
                ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_success);
            } else {
                if (resultCode == CODE_NICKNAMEERROR) {
                    nickName = ProfileManager.getInstance().getUserProfile().getNickName();
                }
                if (errorNum >= maxErrorNum) {
                    finishOtherActivities();
                    UIHelper.showHallHomeActivity(LoginActivity.this);
                    UIHelper.finishAllLoginActivity();
                    ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_success);
                } else {
                    errorNum++;
                    userInfoHelper.updateNickName(nickName, LoginActivity.this.onModifyNicknameListener2);
                }
            }
        }
    };

    /**
     * 70% of the phone height, truncated to int; for example, 2000 px gives 1400.
     */
    private int screen = (int) (AndroidViewUtils.getPhoneHeight() * 0.7);

    /**
     * Re-enables the WeChat button in case the user came back within its 2 s lockout. The first
     * resume checks the network after 3000 ms through mHandler; later resumes check at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        weixinLoginLL.setClickable(true);
        if (!showed) {
            //首次显示时延迟检查网络
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkNetwork();
                }
            }, 3000);
            showed=true;
        } else {
            checkNetwork();
        }
    }


    /**
     * Set only on API 24 and later; a non-null value tells onDestroy to unregister it.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * SDK_INT > 23 means API 24 and later, where requestNetwork with a default NetworkRequest
     * registers a callback for availability changes. Older versions use the CONNECTIVITY_ACTION
     * broadcast instead. Every event simply reruns checkNetwork.
     */
    private void registerNetworkReceiver() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > 23) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onUnavailable() {
                    checkNetwork();
                }

                @Override
                public void onLost(Network network) {
                    checkNetwork();
                }

                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    checkNetwork();
                }
            };
            connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), networkCallback);
        } else {
            NetworkChangeReceiver receiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            BroadcastManager.getInstance().registerGlobalReceiver(this, receiver, filter);
        }
    }

    /**
     * Posts to the UI thread because NetworkCallback methods run off it. The banner switches
     * between VISIBLE and INVISIBLE, so it keeps its space in the layout.
     */
    private void checkNetwork() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (NetUtils.hasNetWork()) {
                    rlnonetwork.setVisibility(View.INVISIBLE);
                } else {
                    rlnonetwork.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Path for versions before API 24: any connectivity broadcast reruns checkNetwork.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetwork();
        }
    }




    /**
     * Initialises TcyPluginWrapper with this activity. The callback returns for every result code,
     * so outcomes are ignored.
     */
    protected void initLoginSdk2() {
        TcyPluginWrapper.init(this, new TcySDKListener() {
            @Override
            public void onCallback(int resultCode, String msg, Hashtable<String, String> data) {
                switch (resultCode) {
                    default:
                        return;
                }

            }
        });
    }
    /**
     * Returns the saved accounts, minus the current profile's account when the logout flag is off.
     * The current account is the last one whose name equals the profile's user ID or mobile as
     * text. If none matches, remove is called with a fresh MemberInfo instead.
     */
    private List<MemberInfo> filterUser(){
        List<MemberInfo> result = new UserContext(mContext).getMembers();
        MemberInfo userInfo = new MemberInfo();
        for (MemberInfo u :result) {
            // String concatenation turns the user ID and mobile into text so that equals can
            // compare them with account names.
            if(u.getName().equals(""+ ProfileManager.getInstance().getUserProfile().getUserId())||u.getName().equals(""+ProfileManager.getInstance().getUserProfile().getMobile())){
                userInfo = u;
            }
        }
    if (!AccountConfigUtils.getInstance().getLoginOutFlag()) {
            //登出标志未开启时，列表中隐藏当前账号
            result.remove(userInfo);
        }
        return result;
    }

    /**
     * Drops the cached share bean stored under "deliverShareBean" after a cancelled, failed or
     * unsupported third-party login.
     */
    private void removeSharebean(){
        mDeliverShareBean.removeObject("deliverShareBean");
    }
    /**
     * Does as a BroadcastReceiver what shareSubscriber does: finishes every activity not named
     * LoginActivity or SplashActivity, then starts WeChat or QQ login from the deliverShareBean
     * code.
     */
    class ShareFromSplashReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Iterator<Activity> iterator=  mActivities.iterator();
            while (iterator.hasNext())
            {
                Activity next = iterator.next();
                String simpleName = next.getClass().getSimpleName();
                if (!"LoginActivity".equals(simpleName)&&!"SplashActivity".equals(simpleName))
                {
                    next.finish();
                }
            }
            if (intent.getIntExtra("deliverShareBean",-1)==CODE_ST_WEIXIN)
            {
                weixinLogin();
            } else if (intent.getIntExtra("deliverShareBean",-1)==CODE_ST_QQ)
            {
                qqLogin();
            }
        }
    }
}
