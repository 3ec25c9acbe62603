/*
 * Builds the JSON bodies for the SDK's account requests and sends them asynchronously through the
 * shared RequestManager. These cover sign-up, sign-in, third-party binding, SMS and email codes,
 * password changes and profile edits. Most public methods follow one pattern: fill a JSONObject
 * from arguments, AppInfo, the current user profile and encoded hardware identifiers, append an
 * endpoint to a base URL, and pass the body to a private sender. The senders differ in HTTP
 * method, priority, event-type header and host handling. Results reach the caller's listener only
 * through those requests. The caller must run initializeManager first; it stores the Context and
 * seeds ServeConfig from local storage before the server reply replaces it.
 */
package com.ct108.sdk.identity;

import android.content.Context;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.core.AppInfo;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.core.SDKLogger;
import com.ct108.sdk.core.UserJsonArrayRequest;
import com.ct108.sdk.core.UserJsonRequest;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginHelper;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginWay;
import com.ct108.sdk.identity.common.EmailVerifyCodeType;
import com.ct108.sdk.identity.logic.RealNameHelper;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.LogSDkUtil;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.gamecenter.commonutils.utils.HardwareUtil;
import com.uc108.gamecenter.commonutils.utils.JsonUtil;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.httpdnsmodule.AliHttpDNSUtils;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.ctdatacenter.constant.ServeConfig;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 通行证相关请求
 */
public class IdentityManager {

    /**
     * Created eagerly when the class loads; with the private constructor, every caller of
     * getInstance shares this object and its context field.
     */
    private static IdentityManager only = new IdentityManager();
    /**
     * Stays null until initializeManager runs, yet several builders pass it to
     * HardwareUtil.getIPAddress, so the manager must be initialized before those requests are
     * built.
     */
    private Context context;

    /**
     * Sent unchanged as Sex in every sign-up body built by signUp; callers cannot override it
     * through the sign-up methods.
     */
    private static final int DEFAULT_SEX = -1;
    /**
     * Sent unchanged as UserType in every sign-up body built by signUp.
     */
    private static final int DEFAULT_USER_TYPE = 0;

    /**
     * Relative endpoint paths. Most are appended to RequestHelper's SDK base URL to form the
     * request URL; obtainRealNameConfig and checkSecurePwd instead write their paths inline.
     * ENDPOINT_SIGNIN is shared by the password/SMS signIn, loginThirdUser and loginThirdMobile,
     * which post different bodies to the same path.
     */
    private static final String ADD_THIRD_ACCOUNT = "user/AddThirdAccount";
    private static final String QUERY_THIRD_ACCOUNT_BIND_INFO = "user/QueryThirdAccountBindInfo";
    private static final String ADD_IDCARD_TRUE_NAME = "Account/AddIDCardTrueName";
    private static final String NICKNAME__UPDATE = "NickName/Update";
    private static final String NICKNAME_CAN_UPDATE = "NickName/IsCanUpdate";
    /**
     * Public, unlike most of the paths here, so code outside this class can reach this endpoint;
     * the same holds for ENDPOINT_SIGNUP, ENDPOINT_SIGNIN and LOGIN_GET_ACCESSTOKEN.
     */
    public static final String THIRD_BIND_INFO = "ThirdAccount/AddNoLogin";
    private static final String OBTAIN_THIRD_BIND_INFO = "ThirdAccount/GetThirdBoundInfo";
    public static final String ENDPOINT_SIGNUP = "Register/Register";
    public static final String ENDPOINT_SIGNIN = "login/authorizeandcurrentuser";
    private static final String ENDPOINT_MODIFYUSERNAME = "User/UpdateUserName";
    private static final String GET_CONFIGURE = "Configure/Get";
    private static final String ENDPOINT_CHECK_MOBILE_EXIST = "Register/CheckMobileExist";
    private static final String ENDPOINT_CHECK_USERNAME_EXIST = "Register/CheckUserNameExist";
    private static final String GET_THIRD_USERINFO = "User/GetThirdUserInfo";
    private static final String CHECK_USER2 = "User/CheckUser2";
    private static final String GET_LOGIN_TOKEN_BY_QRCODE = "login/GetLoginTokenByQRCode";
    private static final String GET_THIRD_USER_ACCOUT = "ThirdAccount/GetThirdUserAccount";
    private static final String REG_SEND_SMSCODE = "Register/SendSmsCode";
    private static final String RESET_PASSWORD = "/User/UpdatePasswordByMobileClient";
    private static final String UNBIND_MOBILE = "/User/UnBindMobile";
    private static final String UPDATA_USERNAMEANDPASSWORD = "User/UpdateUserNameAndPassword";
    private static final String SEND_SMS_CODE = "User/SendSmsCode";
    private static final String SEND_SMS_CODE_NOLOGIN = "User/SendSmsCodeNoLogin";//未登录发送验证码
    private static final String SEND_LOGIN_OR_REGISTER_SMSCODE = "User/SendLoginOrRegisterSmsCode";
    private static final String USER_SENDEMAILCODE = "User/SendEmailCode";
    private static final String UPDATE_PASSWORD = "User/UpdatePassword";
    private static final String USER_GET_USERRANDOMKEY = "User/GetUserRandomKey";
    private static final String CHECK_ISBINDMOBILE = "User/IsBindMobile";
    private static final String UPDATE_AREA = "User/UpdateArea";
    private static final String UPDATE_SEX = "User/UpdateSex";
    private static final String UPDATE_BIRTHDAY = "User/UpdateBirthday";
    public static final String LOGIN_GET_ACCESSTOKEN = "login/GetThirdAccessToken";
    private static final String LOGIN_VERIFY_IMAGE = "user/VaildCode";
    private static final String LOGIN_RECHECK = "Login/ReCheck";
    private static final String LOGIN_PLUGIN = "Login/Plugin";
    private static final String UPDATE_MOBILE_LOGON = "User/UpdateMobileLogon";
    private static final String IS_OPEN_MOBILE_LOGIN_BY_MOBILE = "User/IsOpenMobileLoginByMobile";
    private static final String IS_CAN_OPEN_MOBILE_LOGON = "User/IsCanOpenMobileLogon";
    private static final String OPEN_MOBILE_LOGON = "User/OpenMobileLogon";
    private static final String VERIFY_HAD_BIND_MOBILE = "User/VerifyHadBindMobile";
    private static final String UPDATE_PASSWORDBYPHONE = "User/UpdatePasswordByBindMobile";
    private static final String GET_THIRD_USER_INFO_WITHOUT_LOGIN = "ThirdUser/GetNotLoggedIn";
    private static final String UPDATE_THIRD_ACCOUNT = "ThirdAccount/UpdateThirdUserInfo";

    public static IdentityManager getInstance()
    {
        return only;
    }

    /**
     * Holds no identity of its own; it returns whatever ProfileManager currently has, so the
     * result follows sign-in and sign-out done elsewhere.
     */
    public UserIdentity getUserIdentity()
    {
        return ProfileManager.getInstance().getUserIdentity();
    }

    private IdentityManager()
    {
        // not need implement logic now
    }

    /**
     * Must run before any request that reads the context. The local load comes first so
     * ServeConfig has values at once. The network fetch is asynchronous and, if it succeeds,
     * overwrites those values later.
     */
    public void initializeManager(Context context)
    {
        this.context = context;
        getLocalServeConfig();
        getServeConfig();
    }

    /**
     * Seeds the shared ServeConfig from the "ServeConfig" preferences file. Each missing key falls
     * back to a fixed default: TimeStamp 0, the three ID-card page flags false, OnlyModifyOnce
     * true, ThirdUserInfoExpiresIn 720, TimeOutDays 360 and OpenThirdAuth false. On a fresh
     * install every setter below receives these defaults.
     */
    private void getLocalServeConfig() {
        CtSharedPreferencesHelper share = new CtSharedPreferencesHelper("ServeConfig", Context.MODE_PRIVATE);
        long timeStamp = share.getLongValue("TimeStamp", (long)0);
        boolean showPageAfterLogon = share.getBooleanValue("ShowPageAfterLogon", false);
        boolean allowPageClose = share.getBooleanValue("AllowPageClose", false);
        boolean allowDefault = share.getBooleanValue("AllowDefault", false);
        boolean onlyModifyOnce = share.getBooleanValue("OnlyModifyOnce", true);
        boolean isOpenThirdAuth = false;
        int thirdUserInfoExpiresIn = share.getIntValue("ThirdUserInfoExpiresIn", 720);
        int timeOutDays = share.getIntValue("TimeOutDays", 360);//默认重新登陆时限为360天
        // Overwrites the false initializer above with the stored flag; the initializer only
        // matters as a placeholder, since the preference read has its own false default.
        isOpenThirdAuth = share.getBooleanValue("OpenThirdAuth", false);

        // 用本地保存的值设置ServeConfig
        ServeConfig serveConfig = CT108SDKManager.getInstance().getServeConfig();
        // Every field is written, even when it still holds a default, so a previous in-memory
        // ServeConfig is fully replaced rather than merged.
        serveConfig.setTimeStamp(timeStamp);
        serveConfig.setShowPageAfterLogon(showPageAfterLogon);
        serveConfig.setAllowPageClose(allowPageClose);
        serveConfig.setAllowDefault(allowDefault);
        serveConfig.setOnlyModifyOnce(onlyModifyOnce);
        serveConfig.setThirdUserInfoExpiresIn(thirdUserInfoExpiresIn);
        serveConfig.setTimeOutDays(timeOutDays);
        serveConfig.setOpenThirdAuth(isOpenThirdAuth);
    }

    /**
     * @brief 未登录获取三方账号信息
     *
     * @param userType 三方登陆方式
     * @param openID
     * @param listener
     */
    public void getUserInfoWithoutLogin(int userType, String openID, UserJsonResponse listener) {
        // Maps the numeric login type to its configured third-party entry. An unknown type reports
        // -1001 with no exception and sends nothing. The PartnerAppID sent below comes from that
        // entry, not from the caller.
        ThirdLoginWay thirdLoginWay = ThirdLoginHelper.getThirdLoginWayByID(userType);
        if (thirdLoginWay == null) {
            listener.onError(-1001, null, null);
        } else {
            String partnerAppId = thirdLoginWay.getAppID();

            // 构造json参数
            JSONObject jsRequest = new JSONObject();
            try {
                jsRequest.put("PartnerAppID", partnerAppId);
                jsRequest.put("UserID", openID);
                jsRequest.put("UserType", userType);

            } catch (JSONException e) {
                e.printStackTrace();
                listener.onError(-1001, e, null);
                return;
            }

            String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + GET_THIRD_USER_INFO_WITHOUT_LOGIN;
            // Goes through the plain POST sender, so the request has no priority setting, no Host
            // header and no event-type header.
            sendPostJsonRequest(listener, jsRequest, requestUrl);
        }
    }

    /**
     * Binds third-party OAuth data to the last signed-in account without a login session. Proof of
     * ownership is the last user's ID and encoded password in verifyData, plus the encoded device
     * identifiers. The request goes out at high priority.
     */
    public void bindThirdInfoWithoutLogin(Map<String, Object> oAuthInfo,UserJsonResponse listener) {
        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("OSName", 6);
            jsRequest.put("AppID", CT108SDKManager.getInstance().getAppInfo().getAppId());

            // This first OAuthInfo value is the raw map. The put further down under the same key
            // replaces it with the JSON produced by JsonUtil.mapToJson, so only that form is sent.
            jsRequest.put("OAuthInfo",oAuthInfo);

            JSONObject verifyDataObject = new JSONObject();
            // Takes the UserID from Ct108UserUtils' last saved user rather than from
            // ProfileManager, so the bind works while no profile is loaded.
            verifyDataObject.put("UserID", Ct108UserUtils.getLastUserInfo().getUserId());
            verifyDataObject.put("UserIP", HardwareUtil.getIPAddress(context));

            String password = Ct108UserUtils.getLastUserInfo().getPassword();
            String encodePwd = StringUtil.encodeString(password);

            verifyDataObject.put("Password", encodePwd);

            JSONObject mobileHardInfoObject = new JSONObject();

            String wifiId = HardwareUtil.getWifiId();
            String systemId = HardwareUtil.getSystemId();
            String imeiID = HardwareUtil.getImei();
            String imsiID = HardwareUtil.getImsi();
            String simSerialNumber = HardwareUtil.getSimSerialNumber();

            // Each identifier passes through StringUtil.encodeString before it is placed in the
            // body. The same five keys appear in the other hardware blocks in this class.
            mobileHardInfoObject.put("WifiID", StringUtil.encodeString(wifiId));
            mobileHardInfoObject.put("SystemID", StringUtil.encodeString(systemId));
            mobileHardInfoObject.put("ImeiID", StringUtil.encodeString(imeiID));
            mobileHardInfoObject.put("ImsiID", StringUtil.encodeString(imsiID));
            mobileHardInfoObject.put("SimSerialNO", StringUtil.encodeString(simSerialNumber));

            jsRequest.put("verifyData", verifyDataObject);
            jsRequest.put("MobileHardInfo", mobileHardInfoObject);
            jsRequest.put("OAuthInfo",JsonUtil.mapToJson(oAuthInfo));

        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + THIRD_BIND_INFO;

        // Only the TCY app tags the request with the bind-after-third-login event header; other
        // apps send the same body without it.
        if (ProfileManager.getInstance().isTcyApp())
        {
            sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl, EventType.SENDREQUEST_FOR_BINDACCOUNT_AFTER_THIRDLOGIN);
        }
        else
        {
            sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl);
        }
    }

    /**
     * 获取实名制验证场景列表
     * @param Scene 调用场景
     * @param listener
     */
    public void obtainRealNameConfig(int Scene,UserJsonResponse listener) {
        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        // The body carries the user ID from RealNameHelper, the caller's scene, the app's group ID
        // and the channel ID from LogSDkUtil.
        try {
            jsRequest.put("UserId", RealNameHelper.getUserId());
            jsRequest.put("Scene", Scene);
            jsRequest.put("GroupId", CT108SDKManager.getInstance().getAppInfo().getGroupId());
            jsRequest.put("Channel", LogSDkUtil.getChannelId());
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // Uses the real-name configuration host instead of the SDK base URL, with its path written
        // inline, so changing the SDK base URL does not affect this request.
        String requestUrl = RequestHelper.getInstance().getRealNameConfigUrl() + "api/Config/GetConfig";
        sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * 支付密码验证
     * @param SecurePwd 支付密码
     * @param listener
     */
    public void checkSecurePwd(String SecurePwd,UserJsonResponse listener) {
        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        // The secure password goes in exactly as given. Unlike login passwords, it is not passed
        // through StringUtil.encodeString.
        try {
            jsRequest.put("SecurePwd", SecurePwd);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + "account/ValidateSecurePwd";
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    public void signUpByUserName(String username, String password, String nickname, UserJsonResponse listener, EventType eventType) {
        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        // Only the username, the optional nickname and the encoded password are set here; signUp
        // adds the shared registration fields.
        try {
            jsRequest.put("UserName", username);
            // A null nickname leaves the key out entirely rather than sending an empty value.
            if (nickname != null) {
                jsRequest.put("NickName", nickname);
            }
            String encodePwd = StringUtil.encodeString(password);
            jsRequest.put("Password", encodePwd);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        signUp(jsRequest, listener, eventType);
    }

    public void signUpByPhone(String phoneNum, String pwd, String nickname, String smsCode, UserJsonResponse listener, EventType eventType) {
        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        // A phone registration sends Mobile and SmsCode in place of UserName. The SMS code must
        // come from an earlier registerSendSmsCode or sendLoginOrRegisterSmsCode call.
        try {
            jsRequest.put("Mobile", phoneNum);
            if (nickname != null) {
                jsRequest.put("NickName", nickname);
            }
            String encodePwd = StringUtil.encodeString(pwd);
            jsRequest.put("Password", encodePwd);
            jsRequest.put("SmsCode", smsCode);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        signUp(jsRequest, listener, eventType);
    }

    public void signUpByOneKey(String nickname, UserJsonResponse listener, EventType eventType) {
        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        // The body may be empty here; signUp then fills in every other field, so a one-key sign-up
        // sends only app, device and default values, plus a nickname when one is given.
        try {
            if (nickname != null) {
                jsRequest.put("NickName", nickname);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        signUp(jsRequest, listener, eventType);
    }

    /**
     * Completes any partly built sign-up body and posts it at high priority. The fields added are
     * the registering game app, the client IP, the default user type and sex, OSName, the download
     * group, the app's extra statistics map and the encoded device identifiers. Any JSON failure
     * reports -1001 and stops before anything is sent.
     */
    private void signUp(JSONObject jsRequest, UserJsonResponse listener, EventType eventType) {
        SDKLogger.info("start signUp request");

        try {
            jsRequest.put("RegFrom", CT108SDKManager.getInstance().getAppInfo().getGameAppID());
            jsRequest.put("RegIP", HardwareUtil.getIPAddress(context));
            jsRequest.put("UserType", DEFAULT_USER_TYPE);
            jsRequest.put("Sex", DEFAULT_SEX);
            jsRequest.put("OSName", 6);
            jsRequest.put("DownloadGroup", CT108SDKManager.getInstance().getAppInfo().getGroupId());

            Map<String, Object> extInfoMap = CT108SDKManager.getInstance().getAppInfo().getExtInfoWithoutClientFields();
            // DcUniqueCode is removed from the extra-info map before it is sent, so sign-up
            // requests carry no DcUniqueCode. The sign-in builders, by contrast, add one.
            if(extInfoMap.containsKey("DcUniqueCode")){
                extInfoMap.remove("DcUniqueCode");
            }
            if (extInfoMap != null) {
                jsRequest.put("StatExtInfo", JsonUtil.mapToJson(extInfoMap));
            }

            String wifiId = HardwareUtil.getWifiId();
            String systemId = HardwareUtil.getSystemId();
            String imeiID = HardwareUtil.getImei();
            String imsiID = HardwareUtil.getImsi();
            String simSerialNumber = HardwareUtil.getSimSerialNumber();

            JSONObject mobileHardInfo = new JSONObject();
            mobileHardInfo.put("WifiID", StringUtil.encodeString(wifiId));
            mobileHardInfo.put("SystemID", StringUtil.encodeString(systemId));
            mobileHardInfo.put("ImeiID", StringUtil.encodeString(imeiID));
            mobileHardInfo.put("ImsiID", StringUtil.encodeString(imsiID));
            mobileHardInfo.put("SimSerialNO", StringUtil.encodeString(simSerialNumber));
            jsRequest.put("MobileHardInfo", mobileHardInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送注册请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + ENDPOINT_SIGNUP;
        // eventType may be null, for example when a caller passes none; the sender then adds no
        // event header.
        sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl, eventType);
    }

    /**
     * Treats any non-null access token as signed in; it checks neither expiry nor emptiness, and
     * it makes no network call.
     */
    public boolean hasSignedIn()
    {
        UserIdentity identity = ProfileManager.getInstance().getUserIdentity();
        return identity.getAccessToken() != null;
    }

    /**
     * GET against the OAuth host, not the SDK base URL. The DO_OAUTH_LOGIN point is recorded
     * before the request is queued, and the same event type is sent as a header, so the two can be
     * matched.
     */
    public void signIn(String signInRequestUrl, BaseListener.Listener<JSONObject> listener)
    {
        SDKLogger.info("start signIn request");
        String requestUrl = RequestHelper.getInstance().getOauthHostUrl() + signInRequestUrl;
        BasicEventUtil.onPoint(EventType.DO_OAUTH_LOGIN);
        sendHighPriorityGetJsonRequest(listener, requestUrl, EventType.DO_OAUTH_LOGIN);
    }

    /**
     * Re-verifies the current user's credentials. It sends the current profile's UserID with the
     * name or mobile and the encoded password, along with device and statistics data. A profile
     * must already be loaded, or the UserID lookup has nothing to read.
     */
    public void signInRecheck(String username, String password, UserJsonResponse listener) {
        SDKLogger.info("start signInRecheck request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            // The same input field can hold a username or a phone number. A value that
            // StringUtils.isPhoneNumber accepts is sent as Mobile, and any other value is sent as
            // UserName.
            if (StringUtils.isPhoneNumber(username)) {
                jsRequest.put("Mobile", username);
            } else {
                jsRequest.put("UserName", username);
            }
            String encodePwd = StringUtil.encodeString(password);
            jsRequest.put("Password", encodePwd);
            jsRequest.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());

            jsRequest.put("AppId", CT108SDKManager.getInstance().getAppInfo().getGameAppID());
            jsRequest.put("DownloadGroup", CT108SDKManager.getInstance().getAppInfo().getGroupId());

            JSONObject hard = new JSONObject();
            hard.put("WifiID", StringUtil.encodeString(HardwareUtil.getWifiId()));
            hard.put("SystemID", StringUtil.encodeString(HardwareUtil.getSystemId()));
            hard.put("ImeiID", StringUtil.encodeString(HardwareUtil.getImei()));
            hard.put("ImsiID", StringUtil.encodeString(HardwareUtil.getImsi()));
            hard.put("SimSerialNO", StringUtil.encodeString(HardwareUtil.getSimSerialNumber()));
            jsRequest.put("MobileHardInfo", hard);

            jsRequest.put("Version", "20160303");

            //附加DcUniqueCode项
            Map<String, Object> extInfoMap = CT108SDKManager.getInstance().getAppInfo().getExtInfoWithoutClientFields();
            // Falls back to an empty map so the DcUniqueCode below can still be attached when
            // AppInfo has no extra info.
            if (extInfoMap == null) {
                extInfoMap = new HashMap<String, Object>();
            }
            extInfoMap.put("DcUniqueCode", ProfileManager.getInstance().getUserProfile().getDcUniqueCode(username));
            jsRequest.put("StatExtInfo", JsonUtil.mapToJson(extInfoMap));
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送重新登录请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + LOGIN_RECHECK;
        sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl);
        // Recorded after sendAsyncRequest returns, so the timing starts once the request is
        // queued, not once it is built.
        LogSDkUtil.setStartTime();
    }

    public void signIn(String username, String password, String smsCode, String fastLogin, UserJsonResponse listener) {
        // Delegates with a null event type, so requests made through this overload carry no event
        // header.
        signIn(username, password, smsCode, fastLogin, listener, null);
    }

    /**
     * Builds the main sign-in body and posts it at high priority to ENDPOINT_SIGNIN. A null
     * password turns it into an SMS login; otherwise the encoded password is sent. App, group,
     * device, version and statistics fields are added to both.
     */
    public void signIn(String username, String password, String smsCode, String fastLogin, UserJsonResponse listener, EventType eventType) {
        SDKLogger.info("start signIn request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            if (StringUtils.isPhoneNumber(username)) {
                jsRequest.put("Mobile", username);
            } else {
                jsRequest.put("UserName", username);
            }
            // Worked case: password null with smsCode "1234" gives SmsCode "1234" and no Password.
            // The check below then also adds VerifyCode "1234". With a password and smsCode both
            // given, the body has Password and VerifyCode but no SmsCode.
            if (password == null) {
                jsRequest.put("SmsCode", smsCode);
            } else {
                String encodePwd = StringUtil.encodeString(password);
                jsRequest.put("Password", encodePwd);
            }
            jsRequest.put("AppId", CT108SDKManager.getInstance().getAppInfo().getGameAppID());
            jsRequest.put("DownloadGroup", CT108SDKManager.getInstance().getAppInfo().getGroupId());

            // 硬件信息
            JSONObject hard = new JSONObject();
            // Hardware errors are logged and swallowed here, so a failure leaves a partly filled
            // MobileHardInfo that is still sent, instead of aborting the whole sign-in.
            try {
                hard.put("WifiID", StringUtil.encodeString(HardwareUtil.getWifiId()));
                hard.put("SystemID", StringUtil.encodeString(HardwareUtil.getSystemId()));
                hard.put("ImeiID", StringUtil.encodeString(HardwareUtil.getImei()));
                hard.put("ImsiID", StringUtil.encodeString(HardwareUtil.getImsi()));
                hard.put("SimSerialNO", StringUtil.encodeString(HardwareUtil.getSimSerialNumber()));
            } catch (JSONException ex) {
                SDKLogger.error("Failed to create hardware info on signIn, exception - " + ex.toString());
            }
            jsRequest.put("MobileHardInfo", hard);

            if (smsCode != null) {
                jsRequest.put("VerifyCode", smsCode);
            }
            // fastLogin is sent as CodeID only when non-null; it is independent of the
            // password/SMS branch above.
            if (fastLogin != null) {
                jsRequest.put("CodeID", fastLogin);
            }
            jsRequest.put("Version", "20160303");

            //附加DcUniqueCode项
            Map<String, Object> extInfoMap = CT108SDKManager.getInstance().getAppInfo().getExtInfoWithoutClientFields();

            if (extInfoMap == null) {
                extInfoMap = new HashMap<String, Object>();
            }
            // The DcUniqueCode comes from the user profile for the typed username, so the same
            // device code is looked up per account name.
            extInfoMap.put("DcUniqueCode", ProfileManager.getInstance().getUserProfile().getDcUniqueCode(username));
            jsRequest.put("StatExtInfo", JsonUtil.mapToJson(extInfoMap));
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送登录请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + ENDPOINT_SIGNIN;
        sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl, eventType);
        LogSDkUtil.setStartTime();
    }

    /**
     * Fetches server configuration by plain GET and copies it into the shared ServeConfig, then
     * saves it. It runs during initializeManager, after the local values are applied, so a later
     * success replaces them.
     */
    public void getServeConfig()
    {
        SDKLogger.info("start get serviceConfig request");
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + GET_CONFIGURE;
        sendGetJsonRequest(new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response,BaseResponse baseResponse) {
                SDKLogger.info("get serviceConfig complete");
                // optJSONObject returns null when Data is absent or not an object; the lookups
                // below work on that result.
                JSONObject dataObj = response.optJSONObject("Data");
                int thirdUserInfoExpiresIn = 0;
                int timeOutDays = 0;
                boolean isOpenThirdAuth = false;
                try {
                    // The three optional sections fall back to 0 or false when missing, not to the
                    // locally stored values. A reply without LicenseTimeOutDays therefore sets
                    // TimeOutDays to 0, not 360.
                    if (JsonUtil.reallyHas(dataObj, "YiQiWan")&&JsonUtil.reallyHas(dataObj.getJSONObject("YiQiWan"),"ThirdUserInfoExpiresIn")) {

                        thirdUserInfoExpiresIn = dataObj.getJSONObject("YiQiWan").optInt("ThirdUserInfoExpiresIn");
                    }
                    if (JsonUtil.reallyHas(dataObj, "LicenseTimeOutDays")&&JsonUtil.reallyHas(dataObj.getJSONObject("LicenseTimeOutDays"),"TimeOutDays")) {
                        timeOutDays = dataObj.getJSONObject("LicenseTimeOutDays").optInt("TimeOutDays");
                    }
                    if (JsonUtil.reallyHas(dataObj, "OpenThirdAuth")&&JsonUtil.reallyHas(dataObj.getJSONObject("OpenThirdAuth"),"Open")) {
                        isOpenThirdAuth = dataObj.getJSONObject("OpenThirdAuth").getBoolean("Open");
                    }

                    // These lookups are required. A missing Timestamp, IDCardTrueName or NickName
                    // section throws JSONException before any setter runs, so the shared
                    // ServeConfig is left exactly as the local load set it.
                    int timestamp = dataObj.getInt("Timestamp");
                    JSONObject idCardObj = dataObj.getJSONObject("IDCardTrueName");
                    boolean showPageAfterLogon = idCardObj.getBoolean("ShowPageAfterLogon");
                    boolean allowPageClose = idCardObj.getBoolean("AllowPageClose");
                    boolean allowDefault = idCardObj.getBoolean("AllowDefault");
                    boolean onlyModifyOnce = dataObj.getJSONObject("NickName").getBoolean("OnlyModifyOnce");

                    //更新ServeConfig并保存
                    ServeConfig serveConfig = CT108SDKManager.getInstance().getServeConfig();
                    serveConfig.setTimeStamp(timestamp);
                    serveConfig.setShowPageAfterLogon(showPageAfterLogon);
                    serveConfig.setAllowPageClose(allowPageClose);
                    serveConfig.setAllowDefault(allowDefault);
                    serveConfig.setOnlyModifyOnce(onlyModifyOnce);
                    serveConfig.setThirdUserInfoExpiresIn(thirdUserInfoExpiresIn);
                    serveConfig.setTimeOutDays(timeOutDays);
                    serveConfig.setOpenThirdAuth(isOpenThirdAuth);
                    CT108SDKManager.getInstance().getServeConfig().save();
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }

            // Failures are ignored; the locally loaded ServeConfig stays in effect until a later
            // call succeeds.
            @Override
            public void onFailed(int retCode, String retErrMsg, JSONObject error,Exception e,BaseResponse baseResponse) {

            }
        }, requestUrl);
    }

    /**
     * Posts a JSON array, not an object, with one entry per third-party login option. An empty
     * list sends an empty array.
     */
    public void obtainThirdBindInfo(List<JSONObject> jsonList, UserJsonResponse listener)
    {
        // 构造json参数
        JSONArray jsRequest = new JSONArray();
        try {
            for (int i = 0; i < jsonList.size(); i++) {
                JSONObject jsObj = new JSONObject();
                // Reads the lowercase keys "appid" and "id" from each input and renames them.
                // optString turns a missing key into an empty string, and a numeric id into its
                // text.
                jsObj.put("PartnerAppID", jsonList.get(i).optString("appid"));
                jsObj.put("UserType", jsonList.get(i).optString("id"));
                jsRequest.put(jsObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        String reqUrl = RequestHelper.getInstance().getSdkBaseUrl() + OBTAIN_THIRD_BIND_INFO;

        sendPostJsonArrayRequest(listener, jsRequest, reqUrl);
    }

    /**
     * The old username and the UserID come from the current profile, so a profile must be loaded.
     * Only the new name comes from the caller.
     */
    public void modifyUserName(String newUserName, UserJsonResponse listener) {
        SDKLogger.info("start modifyUserName request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
            jsRequest.put("OldUserName", ProfileManager.getInstance().getUserProfile().getUsername());
            jsRequest.put("NewUserName", newUserName);

        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送修改用户名请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + ENDPOINT_MODIFYUSERNAME;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * The value is sent as given; the range of valid sex codes is not checked here.
     */
    public void modifySex(int Sex, UserJsonResponse listener) {
        SDKLogger.info("start modifySex request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
            jsRequest.put("Sex", Sex);

        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送修改性别请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + UPDATE_SEX;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * The birthday string is passed through unformatted; the server decides whether the format is
     * valid.
     */
    public void updateBirthday(String birthday, UserJsonResponse listener) {
        SDKLogger.info("start updateBirthday request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
            jsRequest.put("Birthday", birthday);

        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送修改生日请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + UPDATE_BIRTHDAY;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * As with the other profile edits, the current profile supplies the UserID and the area text
     * is sent unchanged.
     */
    public void updateArea(String area, UserJsonResponse listener) {
        SDKLogger.info("start updateArea request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
            jsRequest.put("Area", area);

        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送修改地区请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + UPDATE_AREA;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * Looks up a user by name at CHECK_USER2 and attaches the encoded device identifiers to the
     * query.
     */
    public void checkUserinfoByUsername(String username, UserJsonResponse listener) {
        SDKLogger.info("start checkUserinfoByUsername request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            // 硬件信息
            JSONObject hard = new JSONObject();
            hard.put("WifiID", StringUtil.encodeString(HardwareUtil.getWifiId()));
            hard.put("SystemID", StringUtil.encodeString(HardwareUtil.getSystemId()));
            hard.put("ImeiID", StringUtil.encodeString(HardwareUtil.getImei()));
            hard.put("ImsiID", StringUtil.encodeString(HardwareUtil.getImsi()));
            hard.put("SimSerialNO", StringUtil.encodeString(HardwareUtil.getSimSerialNumber()));
            jsRequest.put("MobileHardInfo", hard);

            jsRequest.put("UserName", username);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送校验用户请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + CHECK_USER2;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * Despite the method name, the body goes to CHECK_ISBINDMOBILE, with only UserName in it.
     */
    public void getUserinfoByUsername(String username, UserJsonResponse listener) {
        SDKLogger.info("start getUserinfoByUsername request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("UserName", username);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送查询是否绑定手机请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + CHECK_ISBINDMOBILE;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * Sends the scanned QR code with the caller's numeric UserID and the device identifiers, at
     * high priority; the caller supplies the UserID, not the profile.
     */
    public void loginByQRCode(int UserID, String QRCode, UserJsonResponse listener) {
        SDKLogger.info("start loginByQRCode request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("UserID", UserID);
            jsRequest.put("QRCode", QRCode);

            // 硬件信息
            JSONObject hard = new JSONObject();
            hard.put("WifiID", StringUtil.encodeString(HardwareUtil.getWifiId()));
            hard.put("SystemID", StringUtil.encodeString(HardwareUtil.getSystemId()));
            hard.put("ImeiID", StringUtil.encodeString(HardwareUtil.getImei()));
            hard.put("ImsiID", StringUtil.encodeString(HardwareUtil.getImsi()));
            hard.put("SimSerialNO", StringUtil.encodeString(HardwareUtil.getSimSerialNumber()));
            jsRequest.put("MobileHardInfo", hard);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送二维码请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + GET_LOGIN_TOKEN_BY_QRCODE;
        sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl);
    }

    public void registerSendSmsCode(String Mobile, UserJsonResponse listener, EventType eventType)
    {
        SDKLogger.info("start registerSendSmsCode request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            // RegFrom here is the game app ID, whereas sendLoginOrRegisterSmsCode uses getAppId
            // for the same field.
            jsRequest.put("RegFrom", CT108SDKManager.getInstance().getAppInfo().getGameAppID());
            jsRequest.put("Mobile", Mobile);

        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送注册验证码请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + REG_SEND_SMSCODE;
        sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl, eventType);
    }

    /**
     * Same body and endpoint as the overload below, but with no event header.
     */
    public void sendLoginOrRegisterSmsCode(String Mobile, UserJsonResponse listener)
    {
        SDKLogger.info("start sendLoginOrRegisterSmsCode request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("RegFrom", CT108SDKManager.getInstance().getAppInfo().getAppId());
            jsRequest.put("Mobile", Mobile);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送验证码请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + SEND_LOGIN_OR_REGISTER_SMSCODE;
        sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl);
    }
    /**
     * Identical to the overload above except that the event type is forwarded as a request header.
     */
    public void sendLoginOrRegisterSmsCode(String Mobile, UserJsonResponse listener, EventType eventType)
    {
        SDKLogger.info("start sendLoginOrRegisterSmsCode request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("RegFrom", CT108SDKManager.getInstance().getAppInfo().getAppId());
            jsRequest.put("Mobile", Mobile);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送验证码请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + SEND_LOGIN_OR_REGISTER_SMSCODE;
        sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl, eventType);
    }

    public void sendSmsCode(String UserID, int VerifyCodeType, String PhoneNum, boolean isLogin, UserJsonResponse listener)
    {
        SDKLogger.info("start sendSmsCode request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        // Defaults to the not-logged-in endpoint; only isLogin true switches to SEND_SMS_CODE. The
        // body is the same either way.
        String url = SEND_SMS_CODE_NOLOGIN;
        try {
            jsRequest.put("UserID", UserID);
            jsRequest.put("AppId", CT108SDKManager.getInstance().getAppInfo().getGameAppID());
            jsRequest.put("Mobile", PhoneNum);
            jsRequest.put("VerifyCodeType", VerifyCodeType);
            if(isLogin)
                url = SEND_SMS_CODE;
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送验证码请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + url;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * Requests an email code typed for resetting the login password. It must precede
     * updatePasswordByEmail, which sends the code back with the same type.
     */
    public void sendEmailVerifyCode(UserJsonResponse listener)
    {
        SDKLogger.info("start sendEmailVerifyCode request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
            jsRequest.put("AppId", CT108SDKManager.getInstance().getAppInfo().getGameAppID());
            jsRequest.put("VerifyCodeType", EmailVerifyCodeType.RESET_LOGON_PWD);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送邮箱验证码请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + USER_SENDEMAILCODE;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * One of four password changes that post to UPDATE_PASSWORD. The four differ only in what
     * proves identity in verifyData: here the profile's email plus the emailed code.
     */
    public void updatePasswordByEmail(String newPassword, String verifyCode, UserJsonResponse listener)
    {
        SDKLogger.info("start updatePasswordByEmail request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            String newEncodePwd = StringUtil.encodeString(newPassword);
            jsRequest.put("newPassword", newEncodePwd);
            jsRequest.put("AppId", CT108SDKManager.getInstance().getAppInfo().getGameAppID());

            JSONObject verifyDataObject = new JSONObject();

            verifyDataObject.put("Email", ProfileManager.getInstance().getUserProfile().getEmail());
            verifyDataObject.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
            verifyDataObject.put("UserIP", HardwareUtil.getIPAddress(context));
            verifyDataObject.put("VerifyCode", verifyCode);
            verifyDataObject.put("VerifyCodeType", EmailVerifyCodeType.RESET_LOGON_PWD);
            jsRequest.put("verifyData", verifyDataObject);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送修改密码请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + UPDATE_PASSWORD;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * Proves identity with the secure password. As in checkSecurePwd, that password is sent
     * unencoded, while the new login password is encoded.
     */
    public void updatePasswordBySecurePwd(String newPassword, String securePassword, UserJsonResponse listener)
    {
        SDKLogger.info("start updatePasswordBySecurePwd request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            String newEncodePwd = StringUtil.encodeString(newPassword);
            jsRequest.put("newPassword", newEncodePwd);
            jsRequest.put("AppId", CT108SDKManager.getInstance().getAppInfo().getGameAppID());

            JSONObject verifyDataObject = new JSONObject();

            verifyDataObject.put("SecurePwd", securePassword);
            verifyDataObject.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
            verifyDataObject.put("UserIP", HardwareUtil.getIPAddress(context));

            jsRequest.put("verifyData", verifyDataObject);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送修改密码请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + UPDATE_PASSWORD;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * verifyData holds only the UserID and client IP; no old password, code or secure password is
     * sent.
     */
    public void updatePasswordWithoutVerify(String newPassword, UserJsonResponse listener)
    {
        SDKLogger.info("start updatePasswordWithoutVerify request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            String newEncodePwd = StringUtil.encodeString(newPassword);
            jsRequest.put("newPassword", newEncodePwd);
            jsRequest.put("AppId", CT108SDKManager.getInstance().getAppInfo().getGameAppID());

            JSONObject verifyDataObject = new JSONObject();

            verifyDataObject.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
            verifyDataObject.put("UserIP", HardwareUtil.getIPAddress(context));

            jsRequest.put("verifyData", verifyDataObject);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送修改密码请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + UPDATE_PASSWORD;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * Plain GET with no body; any user context has to come from the request layer.
     */
    public void getUserRandomKey(UserJsonResponse listener)
    {
        SDKLogger.info("start getUserRandomKey request");

        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + USER_GET_USERRANDOMKEY;
        sendGetJsonRequest(listener, requestUrl);
    }

    public void checkMobileExists(String PhoneNum, UserJsonResponse listener)
    {
        SDKLogger.info("start checkMobileExists request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("Mobile", PhoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送查询手机号请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + ENDPOINT_CHECK_MOBILE_EXIST;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * Sent at high priority with the Host handling, whereas checkMobileExists above uses the plain
     * sender.
     */
    public void checkUserNameExists(String userName, UserJsonResponse listener)
    {
        SDKLogger.info("start checkUserNameExists request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("UserName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送查询用户名请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + ENDPOINT_CHECK_USERNAME_EXIST;
        sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * Resets a password by username and device identity, with no code. The encoded hardware block
     * is sent both at top level and inside verifyData.
     */
    public void updatePasswordByHardInfo(String username, String newPassword, String userId, UserJsonResponse listener)
    {
        SDKLogger.info("start updatePasswordByHardInfo request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            String newEncodePwd = StringUtil.encodeString(newPassword);
            jsRequest.put("newPassword", newEncodePwd);
            jsRequest.put("AppId", CT108SDKManager.getInstance().getAppInfo().getGameAppID());

            JSONObject hardInfo = new JSONObject();
            hardInfo.put("WifiID", StringUtil.encodeString(HardwareUtil.getWifiId()));
            hardInfo.put("SystemID", StringUtil.encodeString(HardwareUtil.getSystemId()));
            hardInfo.put("ImeiID", StringUtil.encodeString(HardwareUtil.getImei()));
            hardInfo.put("ImsiID", StringUtil.encodeString(HardwareUtil.getImsi()));
            hardInfo.put("SimSerialNO", StringUtil.encodeString(HardwareUtil.getSimSerialNumber()));
            jsRequest.put("MobileHardInfo", hardInfo);

            JSONObject verifyData = new JSONObject();
            verifyData.put("UserName", username);
            // An empty or null userId leaves UserID out, so the server identifies the account by
            // UserName alone.
            if (userId!=null&&!"".equals(userId))
                verifyData.put("UserID", userId);
            verifyData.put("UserIP", HardwareUtil.getIPAddress(context));
            // Puts the same hardInfo object a second time, so both places carry identical values.
            verifyData.put("HardInfo", hardInfo);
            jsRequest.put("verifyData", verifyData);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送修改密码请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + RESET_PASSWORD;
        sendPostJsonRequest(listener, jsRequest, requestUrl);

    }

    public void updatePasswordByUserInfo(String new_password, String old_password, UserJsonResponse listener)
    {
        SDKLogger.info("start updatePasswordByUserInfo request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            String newEncodePwd = StringUtil.encodeString(new_password);
            jsRequest.put("newPassword", newEncodePwd);
            jsRequest.put("AppId", CT108SDKManager.getInstance().getAppInfo().getGameAppID());

            JSONObject verifyDataObject = new JSONObject();

            verifyDataObject.put("Password", StringUtil.encodeString(old_password));
            verifyDataObject.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
            verifyDataObject.put("UserIP", HardwareUtil.getIPAddress(context));

            jsRequest.put("verifyData", verifyDataObject);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送修改密码请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + UPDATE_PASSWORD;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * Resets by bound mobile and SMS code. The UserID is taken from the caller rather than the
     * profile, so this works before a profile is loaded. VerifyCodeType is fixed at 13.
     */
    public void updatePasswordByMobile(String Password, String Mobile, String UserID, String VerifyCode,
                                       UserJsonResponse listener)
    {
        SDKLogger.info("start updatePasswordByMobile request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            String newEncodePwd = StringUtil.encodeString(Password);
            jsRequest.put("newPassword", newEncodePwd);
            jsRequest.put("AppId", CT108SDKManager.getInstance().getAppInfo().getGameAppID());

            JSONObject verifyDataObject = new JSONObject();
            verifyDataObject.put("Mobile", Mobile);
            verifyDataObject.put("UserID", UserID);
            verifyDataObject.put("UserIP", HardwareUtil.getIPAddress(context));
            verifyDataObject.put("VerifyCode", VerifyCode);
            verifyDataObject.put("VerifyCodeType", 13);
            jsRequest.put("verifyData", verifyDataObject);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送修改密码请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + UPDATE_PASSWORDBYPHONE;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * Changes username and password together. The old username serves both as OldUserName and as
     * the verifyData identity, so a profile must be loaded.
     */
    public void updateUsernameAndPassword(String new_username, String new_password, UserJsonResponse listener)
    {
        SDKLogger.info("start updateUsernameAndPassword request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
            jsRequest.put("OldUserName", ProfileManager.getInstance().getUserProfile().getUsername());
            jsRequest.put("NewUserName", new_username);
            String newEncodePwd = StringUtil.encodeString(new_password);
            jsRequest.put("newPassword", newEncodePwd);

            JSONObject verifyDataObject = new JSONObject();
            verifyDataObject.put("UserName", ProfileManager.getInstance().getUserProfile().getUsername());
            verifyDataObject.put("UserIP", HardwareUtil.getIPAddress(context));

            // This hardware block carries only WifiID, SystemID and ImeiID, and is nested in
            // verifyData as HardInfo rather than sent as MobileHardInfo.
            JSONObject mobileHardInfo = new JSONObject();
            mobileHardInfo.put("WifiID", StringUtil.encodeString(HardwareUtil.getWifiId()));
            mobileHardInfo.put("SystemID", StringUtil.encodeString(HardwareUtil.getSystemId()));
            mobileHardInfo.put("ImeiID", StringUtil.encodeString(HardwareUtil.getImei()));
            verifyDataObject.put("HardInfo", mobileHardInfo);
            jsRequest.put("verifyData", verifyDataObject);
            jsRequest.put("AppId", CT108SDKManager.getInstance().getAppInfo().getGameAppID());


        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送修改用户名和密码请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + UPDATA_USERNAMEANDPASSWORD;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * Fetches the verification image with a GET that repeats the host and DNS handling of the
     * high-priority senders. It sets no priority and no event header.
     */
    public void getVerifyImage(UserJsonResponse listener)
    {
        SDKLogger.info("start getVerifyImage request");

        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + LOGIN_VERIFY_IMAGE;
        // Stays null when the URL cannot be parsed; the Host header is then skipped.
        String host = null;
        //域名解析
        try {
            URL inetUrl = new URL(requestUrl);
            host = inetUrl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            // If getIpUrl throws, the request uses the original URL unchanged.
            requestUrl = RequestHelper.getInstance().getIpUrl(requestUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalHost = host;
        // On any error the listener is notified first, through super, and then the HTTP DNS cache
        // entry for the original host is dropped.
        UserJsonRequest userJsonRequest = new UserJsonRequest(requestUrl, null, new JsonListener(listener)) {
            @Override
            public void onError(int statusCode, Exception exception, BaseResponse baseResponse) {
                super.onError(statusCode, exception, baseResponse);
                //域名删除
                AliHttpDNSUtils.deleteCache(finalHost);
            }
        };

        userJsonRequest.setRequestMethod("GET");
        if (host != null) {
            userJsonRequest.addRequestHeader("Host", host);
        }
        RequestManager.getInstance().sendAsyncRequest(userJsonRequest);
    }

    /**
     * Only this mobile-login query forwards an event type, and it does so through the plain
     * sender, which adds just the event header.
     */
    public void IsOpenMobileLoginByMobile(String Mobile, UserJsonResponse listener, EventType eventType)
    {
        SDKLogger.info("start IsOpenMobileLoginByMobile request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("Mobile", Mobile);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送查询本手机是否开通一键登录
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + IS_OPEN_MOBILE_LOGIN_BY_MOBILE;
        sendPostJsonRequest(listener, jsRequest, requestUrl, eventType);
    }

    public void IsCanPhoneOpenMibleLogin(String Mobile, UserJsonResponse listener)
    {
        SDKLogger.info("start IsCanPhoneOpenMibleLogin request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("Mobile", Mobile);
            // The UserID comes from UserDataCenter, not ProfileManager as in most other builders
            // here.
            jsRequest.put("UserID", UserDataCenter.getInstance().getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送查询本手机能否开通一键登录
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + IS_CAN_OPEN_MOBILE_LOGON;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    public void openMobileLogin(String Mobile, String VerifyCode, UserJsonResponse listener)
    {
        SDKLogger.info("start openMobileLogin request");

        // Verifies the mobile with an SMS code; VerifyCodeType is fixed at 16, the same value
        // modifyMobileLogin uses.
        JSONObject jsRequest = new JSONObject();
        try {
            JSONObject verifyDataObject = new JSONObject();

            verifyDataObject.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
            verifyDataObject.put("UserIP", HardwareUtil.getIPAddress(context));
            verifyDataObject.put("Mobile", Mobile);
            verifyDataObject.put("VerifyCodeType", 16);
            verifyDataObject.put("VerifyCode", VerifyCode);
            jsRequest.put("verifyData", verifyDataObject);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }
        // 手机开通一键登录
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + OPEN_MOBILE_LOGON;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * 通过口令密码开通一键登录
     *
     * @param mobile
     * @param mobileCode
     * @param securePwd
     * @param listener
     */
    public void openMobileLoginBySecure(String mobile, String mobileCode, String securePwd, UserJsonResponse listener) {
        // Posts to the same OPEN_MOBILE_LOGON endpoint as openMobileLogin. Mobile and the code go
        // at top level, while verifyData carries the unencoded secure password in place of an SMS
        // code.
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("Mobile", mobile);
            jsRequest.put("Code", mobileCode);
            JSONObject verifyDataObject = new JSONObject();
            verifyDataObject.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
            verifyDataObject.put("UserIP", HardwareUtil.getIPAddress(context));
            verifyDataObject.put("SecurePwd", securePwd);
            jsRequest.put("verifyData", verifyDataObject);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }
        // 通过口令密码开通一键登录
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + OPEN_MOBILE_LOGON;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    public void VerifyHadBindMobile(String VerifyCode, UserJsonResponse listener)
    {
        SDKLogger.info("start VerifyHadBindMobile request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            // Sends the current profile's UserID with the code; no mobile number is included, so
            // it is taken as the one already bound.
            jsRequest.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
            jsRequest.put("VerifyCode", VerifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送验证已绑定手机请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + VERIFY_HAD_BIND_MOBILE;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    public void addIDCardTrueName(String TrueName, String IDCard, UserJsonResponse listener)
    {
        SDKLogger.info("start addIDCardTrueName request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        // The name and ID number go nested under IDCardTrueName, with no user ID in the body. The
        // request is sent at high priority.
        try {
            JSONObject verifyDataObject = new JSONObject();
            verifyDataObject.put("TrueName", TrueName);
            verifyDataObject.put("IDCard", IDCard);
            jsRequest.put("IDCardTrueName", verifyDataObject);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }
        // 发送实名认证请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + ADD_IDCARD_TRUE_NAME;
        sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl);
    }

    public void modifyMobileLogin(String Mobile, String VerifyCode, UserJsonResponse listener)
    {
        SDKLogger.info("start modifyMobileLogin request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            // The SmsToken comes from the profile, so an earlier step must have stored it there.
            // It is combined with a new SMS code of type 16.
            jsRequest.put("SmsToken", ProfileManager.getInstance().getUserProfile().getSmsToken());
            JSONObject verifyDataObject = new JSONObject();
            verifyDataObject.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
            verifyDataObject.put("UserIP", HardwareUtil.getIPAddress(context));
            verifyDataObject.put("Mobile", Mobile);
            verifyDataObject.put("VerifyCodeType", 16);
            verifyDataObject.put("VerifyCode", VerifyCode);
            jsRequest.put("verifyData", verifyDataObject);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }
        // 发送变更手机号请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + UPDATE_MOBILE_LOGON;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    public void unBindMobile(String verifyCode, UserJsonResponse listener) {
        SDKLogger.info("start unBindMobile request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            JSONObject verifyDataObject = new JSONObject();
            verifyDataObject.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
            verifyDataObject.put("UserIP", HardwareUtil.getIPAddress(context));
            // The mobile to unbind is read from the profile rather than passed in; VerifyCodeType
            // is fixed at 4.
            verifyDataObject.put("Mobile", ProfileManager.getInstance().getUserProfile().getMobile());
            verifyDataObject.put("VerifyCodeType", 4);
            verifyDataObject.put("VerifyCode", verifyCode);
            jsRequest.put("verifyData", verifyDataObject);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }
        // 发送解绑定手机请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + UNBIND_MOBILE;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * Wraps a single app/type pair in a one-item list, so both query paths build the same request.
     */
    public void queryThirdAccountBindInfo(String thirdLoginAppID, int thirdLoginID, UserJsonResponse listener)
    {
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("PartnerAppID", thirdLoginAppID);
            jsRequest.put("UserType", thirdLoginID);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        ArrayList<JSONObject> list = new ArrayList<>();
        list.add(jsRequest);
        queryThirdAccountBindInfos(list, listener);
    }

    public void queryThirdAccountBindInfos(List<JSONObject> requestList, UserJsonResponse listener)
    {
        SDKLogger.info("start queryThirdAccountBindInfos request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        JSONArray accountListArray = new JSONArray();
        try {
            // Copies only PartnerAppID and UserType from each item. optString makes UserType a
            // string, so an int 5 from the single-item path is sent as "5".
            for (int i = 0; i < requestList.size(); ++i) {
                JSONObject thirdAccountObject = new JSONObject();
                String appID = requestList.get(i).optString("PartnerAppID");
                thirdAccountObject.put("PartnerAppID", appID);
                thirdAccountObject.put("UserType", requestList.get(i).optString("UserType"));
                accountListArray.put(thirdAccountObject);
            }
            jsRequest.put("ThirdList", accountListArray);

        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送查询三方平台是否绑定通行证请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + QUERY_THIRD_ACCOUNT_BIND_INFO;
        sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * Binds OAuth data to the logged-in account, with OSName read from AppInfo rather than the
     * fixed 6 used in the not-logged-in bind.
     */
    public void bindThirdAccountInfo(Map<String, Object> accountInfo, UserJsonResponse listener)
    {
        SDKLogger.info("start bindThirdAccountInfo request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("AppId", CT108SDKManager.getInstance().getAppInfo().getAppId());
            jsRequest.put("OAuthInfo", JsonUtil.mapToJson(accountInfo));
            jsRequest.put("OSName", CT108SDKManager.getInstance().getAppInfo().getOsName());
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送绑定三方平台通行证请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + ADD_THIRD_ACCOUNT;
        sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * Signs in with third-party OAuth data at ENDPOINT_SIGNIN. The SENDREQUEST_FOR_LOGINBYTHIRD
     * point is recorded with the target URL before the body is built, so it fires even if building
     * fails with -1001.
     */
    public void loginThirdUser(Map<String, Object> accountInfo, UserJsonResponse listener)
    {

        CommonData commonData = new CommonData();
        commonData.requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + ENDPOINT_SIGNIN;
        BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_LOGINBYTHIRD, commonData);


        SDKLogger.info("start loginThirdUser request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("AppId", CT108SDKManager.getInstance().getAppInfo().getAppId());
            jsRequest.put("OAuthInfo", JsonUtil.mapToJson(accountInfo));
            jsRequest.put("OSName", CT108SDKManager.getInstance().getAppInfo().getOsName());
            int dg = CT108SDKManager.getInstance().getAppInfo().getGroupId();
            // A group ID of 0 is replaced by AppInfo.TYPE_SINGLE_APK before sending.
            if (dg == 0) {
                dg = AppInfo.TYPE_SINGLE_APK;
            }
            jsRequest.put("DownloadGroup", dg);


            JSONObject hard = new JSONObject();
            hard.put("WifiID", StringUtil.encodeString(HardwareUtil.getWifiId()));
            hard.put("SystemID", StringUtil.encodeString(HardwareUtil.getSystemId()));
            hard.put("ImeiID", StringUtil.encodeString(HardwareUtil.getImei()));
            hard.put("ImsiID", StringUtil.encodeString(HardwareUtil.getImsi()));
            hard.put("SimSerialNO", StringUtil.encodeString(HardwareUtil.getSimSerialNumber()));
            jsRequest.put("MobileHardInfo", hard);

            Map<String, Object> extInfoMap = CT108SDKManager.getInstance().getAppInfo().getExtInfoWithoutClientFields();
            // The DcUniqueCode is looked up by the OpenID in the OAuth map, cast to String, in the
            // same way as the username in signIn.
            extInfoMap.put("DcUniqueCode", ProfileManager.getInstance().getUserProfile().getDcUniqueCode((String) accountInfo.get("OpenID")));

            if (extInfoMap != null) {
                jsRequest.put("StatExtInfo", JsonUtil.mapToJson(extInfoMap));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送登录三方平台通行证请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + ENDPOINT_SIGNIN;

        // As in the other third-party flows, only the TCY app attaches the event header.
        if (ProfileManager.getInstance().isTcyApp())
        {
            sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl, EventType.SENDREQUEST_FOR_LOGINBYTHIRD);
        }
        else
        {
            sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl);
        }


        LogSDkUtil.setStartTime();
    }

    /**
     * Like loginThirdUser but with a ThirdMobileInfo map. It records no event point, sends no
     * header and adds no DcUniqueCode.
     */
    public void loginThirdMobile(Map<String, Object> ThirdMobileInfo, UserJsonResponse listener)
    {
        SDKLogger.info("start loginThirdUser request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("AppId", CT108SDKManager.getInstance().getAppInfo().getAppId());
            jsRequest.put("ThirdMobileInfo", JsonUtil.mapToJson(ThirdMobileInfo));
            jsRequest.put("OSName", CT108SDKManager.getInstance().getAppInfo().getOsName());
            int dg = CT108SDKManager.getInstance().getAppInfo().getGroupId();
            if (dg == 0) {
                dg = AppInfo.TYPE_SINGLE_APK;
            }
            jsRequest.put("DownloadGroup", dg);


            JSONObject hard = new JSONObject();
            hard.put("WifiID", StringUtil.encodeString(HardwareUtil.getWifiId()));
            hard.put("SystemID", StringUtil.encodeString(HardwareUtil.getSystemId()));
            hard.put("ImeiID", StringUtil.encodeString(HardwareUtil.getImei()));
            hard.put("ImsiID", StringUtil.encodeString(HardwareUtil.getImsi()));
            hard.put("SimSerialNO", StringUtil.encodeString(HardwareUtil.getSimSerialNumber()));
            jsRequest.put("MobileHardInfo", hard);

            Map<String, Object> extInfoMap = CT108SDKManager.getInstance().getAppInfo().getExtInfoWithoutClientFields();
            if (extInfoMap != null) {
                jsRequest.put("StatExtInfo", JsonUtil.mapToJson(extInfoMap));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送三方手机号登录请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + ENDPOINT_SIGNIN;
        sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl);
        LogSDkUtil.setStartTime();
    }

    /**
     * Exchanges a third-party authorization code for a token. The event point is recorded before
     * sending, and its URL matches the request URL built below.
     */
    public void doGetAccessToken(int UserType, String Code, String partnerAppId, UserJsonResponse listener)
    {
        SDKLogger.info("start doGetAccessToken request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("AppId", CT108SDKManager.getInstance().getAppInfo().getAppId());
            jsRequest.put("OSName", CT108SDKManager.getInstance().getAppInfo().getOsName());
            jsRequest.put("UserType", UserType);
            jsRequest.put("Code", Code);
            jsRequest.put("PartnerAppID", partnerAppId);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送通过code获取access token请求
        CommonData commonData = new CommonData();
        commonData.requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + LOGIN_GET_ACCESSTOKEN;
        BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_GETTOKENBYCODE, commonData);


        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + LOGIN_GET_ACCESSTOKEN;
        if (ProfileManager.getInstance().isTcyApp())
        {
            sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl, EventType.SENDREQUEST_FOR_GETTOKENBYCODE);
        }
        else
        {
            sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl);
        }

    }

    public void getThirdUserInfo(String thirdLoginAppID, int thirdLoginID, UserJsonResponse listener)
    {
        SDKLogger.info("start getThirdUserInfo request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            // The pair asks which third-party profile to fetch; it is sent at high priority.
            jsRequest.put("PartnerAppID", thirdLoginAppID);
            jsRequest.put("UserType", thirdLoginID);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 获取三方平台昵称、性别等信息
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + GET_THIRD_USERINFO;
        sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl);
    }

    public void nickNameCanUpdate(UserJsonResponse listener)
    {
        SDKLogger.info("start nickNameCanUpdate request");

        // Posts an empty JSON object; the endpoint receives no fields from this class.
        JSONObject jsRequest = new JSONObject();

        // 发送昵称是否可改请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + NICKNAME_CAN_UPDATE;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    public void nickNameUpdate(String nickname, UserJsonResponse listener)
    {
        SDKLogger.info("start nickNameUpdate request");

        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            // The key is lowercase newNickName, unlike most keys in this class.
            jsRequest.put("newNickName", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送修改昵称请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + NICKNAME__UPDATE;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    /**
     * Same body shape as bindThirdAccountInfo, sent to UPDATE_THIRD_ACCOUNT to refresh data
     * already bound.
     */
    public void updateAccountInfo(Map<String, Object> accountInfo, UserJsonResponse listener){
        // 构造json参数
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("AppId", CT108SDKManager.getInstance().getAppInfo().getAppId());
            jsRequest.put("OAuthInfo", JsonUtil.mapToJson(accountInfo));
            jsRequest.put("OSName", CT108SDKManager.getInstance().getAppInfo().getOsName());

        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }

        // 发送修改三方账号信息请求
        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + UPDATE_THIRD_ACCOUNT;
        sendHighPriorityPostJsonRequest(listener, jsRequest, requestUrl);
    }

    public void getThirdUserAccount(int UserType, String partnerAppID, UserJsonResponse listener){
        JSONObject jsRequest = new JSONObject();
        try {
            // The body sends the type as a number, not text; it goes through the plain sender.
            jsRequest.put("UserType", UserType);
            jsRequest.put("PartnerAppID", partnerAppID);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1001, e, null);
            return;
        }


        String requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + GET_THIRD_USER_ACCOUT;
        sendPostJsonRequest(listener, jsRequest, requestUrl);
    }

    private void sendHighPriorityPostJsonRequest(final BaseListener.Listener<JSONObject> listener, JSONObject jsonObject, final String url)
    {
        // Forwards with a null event type, so no event header is added.
        sendHighPriorityPostJsonRequest(listener, jsonObject, url, null);
    }

    /**
     * Sends the request at high priority with host handling. The original host is kept for a Host
     * header and for cache clearing, and the URL is rewritten through getIpUrl. Body, listener and
     * optional event header are then attached before queuing.
     */
    private void sendHighPriorityPostJsonRequest(final BaseListener.Listener<JSONObject> listener, JSONObject jsonObject, final String url, EventType eventType)
    {
        String requestUrl = url;
        String host = null;
        // Parsing fails only for malformed URLs; host then stays null, no Host header is set, and
        // the request still goes out.
        try {
            URL inetUrl = new URL(requestUrl);
            host = inetUrl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            // Any exception keeps the original URL, so a failed rewrite still lets the request go
            // out.
            requestUrl = RequestHelper.getInstance().getIpUrl(requestUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalHost = host;
        // On error the listener is called first through super, then the DNS cache entry for the
        // parsed host is removed so a later request resolves it again.
        UserJsonRequest userJsonRequest = new UserJsonRequest(requestUrl, jsonObject, new JsonListener(listener)) {
            @Override
            public void onError(int statusCode, Exception exception, BaseResponse baseResponse) {
                super.onError(statusCode, exception, baseResponse);
                //域名删除
                AliHttpDNSUtils.deleteCache(finalHost);
            }
        };
        userJsonRequest.setRequestMethod("POST");
        // Priority 3 is set only by this sender; the plain senders leave the request's default
        // priority.
        userJsonRequest.setPriority(3);
        // The header carries the name parsed before the rewrite, so it names the original host
        // whatever getIpUrl returned.
        if (host != null) {
            userJsonRequest.addRequestHeader("Host", host);
        }

        // The header name and value both come from BasicEventUtil, with the value converted by
        // toString.
        if (eventType != null) {
            userJsonRequest.addRequestHeader(BasicEventUtil.getHeaderKey(), BasicEventUtil.getHeaderValue(eventType).toString());
        }

        RequestManager.getInstance().sendAsyncRequest(userJsonRequest);
    }

    private void sendPostJsonRequest(final BaseListener.Listener<JSONObject> listener, JSONObject jsonObject, final String url)
    {
        sendPostJsonRequest(listener, jsonObject, url, null);
    }

    /**
     * Posts the body to the given URL as is. There is no host rewrite, no priority and no DNS
     * cache clearing on error; only the optional event header is added.
     */
    private void sendPostJsonRequest(final BaseListener.Listener<JSONObject> listener, JSONObject jsonObject, final String url, EventType eventType)
    {
        UserJsonRequest userJsonRequest = new UserJsonRequest(url, jsonObject, new JsonListener(listener));
        userJsonRequest.setRequestMethod("POST");
        if (eventType != null) {
            userJsonRequest.addRequestHeader(BasicEventUtil.getHeaderKey(), BasicEventUtil.getHeaderValue(eventType).toString());
        }
        RequestManager.getInstance().sendAsyncRequest(userJsonRequest);
    }

    /**
     * Used only for the array body of obtainThirdBindInfo; it adds no priority, headers or host
     * handling.
     */
    private void sendPostJsonArrayRequest(final BaseListener.Listener<JSONObject> listener, JSONArray jsonArray, final String url)
    {
        UserJsonArrayRequest userJsonArrayRequest = new UserJsonArrayRequest(url, jsonArray, new JsonListener(listener));
        userJsonArrayRequest.setRequestMethod("POST");
        RequestManager.getInstance().sendAsyncRequest(userJsonArrayRequest);
    }

    /**
     * Sends a GET with a null body and no extra headers; it serves getServeConfig and
     * getUserRandomKey.
     */
    private void sendGetJsonRequest(final BaseListener.Listener<JSONObject> listener, final String url)
    {
        UserJsonRequest userJsonRequest = new UserJsonRequest(url, null, new JsonListener(listener));
        userJsonRequest.setRequestMethod("GET");
        RequestManager.getInstance().sendAsyncRequest(userJsonRequest);
    }

    /**
     * The GET counterpart of the high-priority POST sender. It uses the same host parse, URL
     * rewrite, Host header and cache clearing on error, but sets no priority.
     */
    private void sendHighPriorityGetJsonRequest(final BaseListener.Listener<JSONObject> listener, final String url, EventType eventType) {
        String requestUrl = url;
        String host = null;
        try {
            URL inetUrl = new URL(requestUrl);
            host = inetUrl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            requestUrl = RequestHelper.getInstance().getIpUrl(requestUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalHost = host;
        UserJsonRequest userJsonRequest = new UserJsonRequest(requestUrl, null, new JsonListener(listener)) {
            @Override
            public void onError(int statusCode, Exception exception, BaseResponse baseResponse) {
                super.onError(statusCode, exception, baseResponse);
                //域名删除
                AliHttpDNSUtils.deleteCache(finalHost);
            }
        };
        // Unlike the POST version, the event header is added before the method is set; the order
        // has no effect, since both are settings on the same request object.
        if (eventType != null) {
            userJsonRequest.addRequestHeader(BasicEventUtil.getHeaderKey(), BasicEventUtil.getHeaderValue(eventType).toString());
        }
        userJsonRequest.setRequestMethod("GET");
        if (host != null) {
            userJsonRequest.addRequestHeader("Host", host);
        }
        RequestManager.getInstance().sendAsyncRequest(userJsonRequest);
    }
}
