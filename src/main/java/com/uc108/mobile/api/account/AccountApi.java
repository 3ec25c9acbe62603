/*
 * Declares the account operations other modules may call without depending on the account module:
 * opening account screens, logging in several ways, sending SMS codes, real-name checks, binding
 * third-party accounts and editing profile fields. Operations that finish later report through the
 * nested listener interfaces rather than by return value, while the boolean, int and String
 * getters answer at once. The nested interfaces are implicitly public and static, so callers
 * implement them as AccountApi.SendSmsCodeListener and the like.
 */
package com.uc108.mobile.api.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.ct108.sdk.callback.ObtainThirdUserInfoCallBack;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The account module's contract: account screens, login, SMS, real-name, third-party binding and
 * profile edits. Other modules reach it through ApiManager.getAccountApi().
 */
public interface AccountApi {

    void openUpgradeAccountStep1(Context context);
    /**
     * The openLoginActivity overloads range from a bare Context up to a form with back, kick-out
     * and login-method arguments, and an implementation must provide all five.
     */
    void openLoginActivity(Context context, boolean isFromSetting);
    void openLoginActivity(Context context, boolean isFromSetting, boolean isClearOtherActivity);
    void openLoginActivity(Context context);
    void openLoginActivity(Context context, String userName, String password);
    void openLoginActivity(Context activity, boolean haveback, boolean isKickOut, int loginMethon);
    void openFindPwd(Context context);
    void openFirstLoginActivity(Context context, int from);
    void openModifyNicknameActivity(Activity context, int reqeustCode);
    void openModifyUsernameActivity(Context context);
    /**
     * setLoginOutFlag and getLoginOutFlag form a set and read pair whose value is held by the
     * implementation.
     */
    void setLoginOutFlag(boolean tag);
    boolean getLoginOutFlag();
    void setDoBindMobileTask(boolean doBindMobileTask);
    void openModifyPhoneStep1(Context context);
    boolean getIsFirstRegister();
    /**
     * The QQ and Weixin bind markers are set and read per user id string through the matching get
     * methods further down.
     */
    void setKeyAccountBindQQ(String userid, boolean isBind);
    void showNewAccountSafeActivity(Context context);
    void setQQLoginEnable(int code);
    void setWechatLoginEnable(int code);
    /**
     * The answer comes back through RealNameConfigListener, either as onresult with two flags or
     * as onerror.
     */
    void obtainRealNameConfig(int type, RealNameConfigListener realNameConfigListener);
    void cardIDTrueName(String trueName, String cardId, CardIDTrueNameListener listener);
    boolean isRegisteredByOneKey();
    boolean isLogined();
    int getGameId();
    void obtainThirdBindInfoForApp(List<JSONObject> jsonObject, ObtainThirdBindInfoForAppListener listener);
    boolean isThirdLoginWaySupported(Context context, int thirdLoginId);
    /**
     * There are two bindThirdAccount overloads. This one reports through separate onSuccess and
     * onFaile calls, while the Context form below reports through one onCompleted call with a code
     * and an auth-info map.
     */
    void bindThirdAccount(int code, BindThirdAccountListener listener);
    void tcyPluginWrapperInit(Context context, TcyPluginWrapperInitListener listener);
    int getLastTcyUserId();
    void updateArea(String currentDistrictId);
    void loginAndCallback(Context context, int LSGameH5Id, String username, String password, String uniqId, LoginAndCallbackListener listener);
    /**
     * Same as the overload above, with an EventType argument added.
     */
    void loginAndCallback(Context context, int LSGameH5Id, String username, String password, String uniqId, LoginAndCallbackListener listener, EventType eventType);
    void tcyPluginWrapperSsetGameId(int LSGameH5Id);
    void updateNickName(String newNickname, UpdateNickNameListener listener);
    void canUpdateNickName(CanUpdateNickNameListener listener);
    boolean isOnlyModifyOnce();
    void updateUsername(String newUsername, UpdateUsernameListener updateUsernameListener);
    void isOpenMobileLoginByMobile(String mobile, IsOpenMobileLoginByMobileListener listener);
    void openMobileLogin(Context context, String mobile, String smscode, OpenMobileLoginListener listener);
    void queryThirdAccountBindInfos(Context contexts, int[] thirdLoginIDs, QueryThirdAccountBindInfosListener listener);
    /**
     * The plural query above takes its own listener, but this single query reports through
     * MCallBack.
     */
    void queryThirdAccountBindInfo(Context context, int thirdLoginID, MCallBack mCallBack);
    void getThirdUserInfo(int code, GetThirdUserInfoListener listener);
    /**
     * modifySex, modifyBirthday and modifyLocation share ModifyUserinfoListenr, which returns a
     * success flag, a message and a map.
     */
    void modifySex(int sex, ModifyUserinfoListenr listenr);
    void modifyBirthday(String birthday, ModifyUserinfoListenr listenr);
    void modifyLocation(String location, ModifyUserinfoListenr listenr);
    void updateAuthInfo(Context context, int loginWay, UpdateAuthInfoListener listener);
    void bindThirdAccount(Context context, int loginWay, BindThirdAccountListener2 listener2);
    void sendSmsCode(String mobile, int smsType, SendSmsCodeListener listener);
    /**
     * qrCodeLogin, loginByAuthInfo and weixinlogin report through OnLoginCompletedListener instead
     * of a listener declared here.
     */
    void qrCodeLogin(int userId, String qrCode, OnLoginCompletedListener onLoginCompletedListener);
    boolean isTokenExpired(int loginWay);
    void getThirdUserInfoFromThirdParty(int loginWay, ObtainThirdUserInfoCallBack obtainThirdUserInfoCallBack);
    void loginByAuthInfo(Activity activity, Map<String, Object> info, OnLoginCompletedListener listener);
    void obtainThirdUserInfo(int userType, ObtainThirdUserInfoCallBack obtainThirdUserInfoCallBack);
    boolean getKeyAccountBindWeixin(String userid);
    void setKeyAccountBindWeixin(String userid, boolean isBind);
    boolean getKeyAccountBindQQ(String userid);
    void openSwitchAccountActivity(Context context, String backTag);
    int getRealNameUserid();
    String getPassword();
    String getProtocalKeyUserid();
    String getProtocalKeyBirthday();
    Dialog showIdcardAuthorDialog(Activity activity, boolean isForceAutor, boolean canCancle);
    /**
     * getLastUserinfo and getLastUserInfo differ only in letter case and are both declared, so
     * each must be implemented.
     */
    UserInfo getLastUserinfo();
    boolean isFirstLoginActivity(Activity act);
    void setWeixinAuthorTime(String district, String time);
    void finishAllLoginActivity();
    UserInfo getLastUserInfo();
    boolean isNewUser();
    void weixinlogin(Activity activity, OnLoginCompletedListener onLoginCompletedListener);
    void login(int gameId, JSONObject extInfo);

    /**
     * Listener results come in three shapes: a boolean success flag, an int result or code, or
     * split success and failure calls. Most also carry a message and a HashMap.
     */
    interface ModifyUserinfoListenr {
        void onCompleted(boolean isSuccess, String msg, HashMap<String, Object> hash);
    }

    interface UpdateAuthInfoListener {
        void onCompleted(int code, String message, HashMap<String, Object> hash, Map<String, Object> authInfo);
    }

    interface BindThirdAccountListener2 {
        void onCompleted(int code, String message, HashMap<String, Object> hash, Map<String, Object> authInfo);
    }

    interface TcyPluginWrapperInitListener {
        void onCallback(int resultCode, String resultInfo, Hashtable<String, String> params);
    }

    interface CanUpdateNickNameListener {
        void onModifyNickinameCompleted(int result, String msg, HashMap<String, Object> hash);
    }

    interface UpdateNickNameListener {
        void onModifyNicknameCompleted(int result, String msg, HashMap<String, Object> hash);
    }

    interface UpdateUsernameListener {
        void onModifyUsernameCompleted(boolean result, String msg);
    }

    interface BindThirdAccountListener {
        void onSuccess();

        void onFaile(int code, String message);
    }

    interface GetThirdUserInfoListener {
        void onCompleted(int result, String msg, HashMap<String, Object> hash);
    }

    interface QueryThirdAccountBindInfosListener {
        void onCompleted(int result, String msg, HashMap<String, Object> hash);
    }

    interface IsOpenMobileLoginByMobileListener {
        void onCompleted(int result, String msg, HashMap<String, Object> hash);
    }

    interface OpenMobileLoginListener {
        void onMobileCompleted(boolean isSuccess, String msg, HashMap<String, Object> hash);
    }

    interface CardIDTrueNameListener {
        void onRealNameCompleted(int result, String msg, HashMap<String, Object> hash);
    }

    /**
     * Only onerror carries no data; onresult passes isOpen and then isForce.
     */
    interface RealNameConfigListener {
        void onresult(boolean isOpen, boolean isForce);

        void onerror();
    }

    interface LoginAndCallbackListener {
        void onLoginCompleted(int result, String info, HashMap<String, Object> hash);
    }

    interface SendSmsCodeListener {
        void onSendSmsCodeCompleted(boolean result, String msg, int code);
    }

    /**
     * Four flags, two for Weixin and then two for QQ, in the order of the parameter names.
     */
    interface ObtainThirdBindInfoForAppListener {
        void onRsult(boolean isWeixinBindThirdAccount, boolean isWeixinBindThisAppGroupThirdAccount,
                     boolean isQQBindThirdAccount, boolean isQQBindThisAppGroupThirdAccount);
    }
}
