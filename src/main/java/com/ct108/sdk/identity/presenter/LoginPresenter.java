/*
 * Drives the SDK login flow for a login dialog: each login overload starts a UserLoginHelper
 * request and registers this presenter as its completion listener. Account-password overloads
 * store the user name and password and may show the dialog's loading view; the third-party
 * overload uses LoadingUtil instead. onLoginCompleted closes loading, reports a statistics event,
 * and then closes the dialog on success or picks error text and a follow-up hint on failure. The
 * event type and per-name failure counters are instance fields, so they persist across calls on
 * the same presenter.
 */
package com.ct108.sdk.identity.presenter;

import android.content.Context;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.core.ChannelConfigHelper;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.view.ILoginDialog;
import com.ct108.sdk.util.LoadingUtil;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.CommonResultMsg;
import com.uc108.mobile.basicexperience.EventType;

import java.util.HashMap;
import java.util.HashSet;

public class LoginPresenter implements OnLoginCompletedListener {

    private String passWord;
    private String userName;
    /**
     * Account names that have already reached the repeated-failure threshold; once a name is in
     * this set, its later failures are not counted and the find-password hint is not shown again
     * by this presenter.
     */
    private HashSet<String> failoverthreeuserset = new HashSet<String>();
    private String lastErrorName = "";
    /**
     * Counts consecutive failures for lastErrorName; the first failure of a new name sets it to 0,
     * so the threshold of 3 is reached on the fourth consecutive failure for the same name.
     */
    private int failNum = 0;
    /**
     * Reported with every login result; only the overloads taking an EventType overwrite it, and
     * the new value stays in use for later calls of the other overloads.
     */
    private EventType eventType = EventType.DO_TCY_LOGIN;
    private Context context;
    private ILoginDialog iLoginDialog;

    public LoginPresenter(Context context, ILoginDialog iLoginDialog) {
        this.context = context;
        this.iLoginDialog = iLoginDialog;
    }

    public void login(int thirdLoginID) {
        login(0, null, thirdLoginID);
    }

    public void login(int gameID, String extInfo, int thirdLoginID) {
        // Third-party login never sets userName, so failure handling afterwards still sees the
        // last account name entered, or null if none was.
        LoadingUtil.showLoadingCloseDelayed(10000L);
        UserLoginHelper userLoginHelper = new UserLoginHelper(context);
        userLoginHelper.setLoginCompleted(this);
        userLoginHelper.login(gameID, extInfo, thirdLoginID);
    }

    /**
     * 账号密码登录
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void login(String userName, String password) {
        login(0, userName, password, null, null, null);
    }

    public void login(String userName, String password, EventType eventType) {
        login(0, userName, password, null, null, null, eventType);
    }

    public void login(int gameId, String userName, String password, String extInfo) {
        login(gameId, userName, password, null, null, extInfo);
    }

    /**
     * 带验证码的登录
     */
    public void login(String userName, String password, String verifyCode, String codeid) {
        login(0, userName, password, verifyCode, codeid, null);
    }

    /**
     * 带验证码的登录
     */
    public void login(String userName, String password, String verifyCode, String codeid, EventType eventType) {
        login(0, userName, password, verifyCode, codeid, null, eventType);
    }

    /**
     * 登录，扩展信息取自应用配置
     */
    public void login(int gameId, String userName, String passWord, String verifyCode, String codeId, String extInfo) {
        //显示登录进度对话框
        if (IdentityManager.getInstance().getUserIdentity().isShowLoading()) {
            iLoginDialog.showLoginLoading();
        }
        // Kept so onLoginCompleted can count failures and check verify-code needs per account
        // name.
        this.userName = userName;
        this.passWord = passWord;

        UserLoginHelper userLoginHelper = new UserLoginHelper(context);
        userLoginHelper.setLoginCompleted(this);
        // The ext info sent is read from the app configuration, as the method comment says; the
        // extInfo argument is not passed on.
        userLoginHelper.login(gameId, userName, passWord, verifyCode, codeId,
                CT108SDKManager.getInstance().getAppInfo().getExtInfo()
                        .toString());
    }

    /**
     * 登录，扩展信息取自应用配置
     */
    public void login(int gameId, String userName, String passWord, String verifyCode, String codeId, String extInfo, EventType eventType) {
        //显示登录进度对话框
        if (IdentityManager.getInstance().getUserIdentity().isShowLoading()) {
            iLoginDialog.showLoginLoading();
        }
        this.userName = userName;
        this.passWord = passWord;

        UserLoginHelper userLoginHelper = new UserLoginHelper(context);
        // Stored before the request so the statistics in onLoginCompleted use the same event type
        // as the helper call.
        this.eventType = eventType;
        userLoginHelper.setLoginCompleted(this);
        userLoginHelper.login(gameId, userName, passWord, verifyCode, codeId,
                CT108SDKManager.getInstance().getAppInfo().getExtInfo()
                        .toString(), eventType);
    }

    /**
     * 处理登录结果
     */
    @Override
    public void onLoginCompleted(int result, String msg, HashMap<String, Object> hashMap) {

        //取消加载界面
        LoadingUtil.closeLoading();
        // Both loading indicators are closed, since either login path may have opened one.
        iLoginDialog.hideLoginLoading();

        ///统计：登录接口错误码统计
        CommonData loginCommonData = new CommonData();
        // Result 0 is recorded as code 200 and any other result as 1000; the raw result goes in
        // extraCode, and extraMsg joins the message and the SDK in use with "&".
        loginCommonData.requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + "login"
                + "/" + "authorizeandcurrentuser";
        loginCommonData.commonResultMsg = new CommonResultMsg();
        loginCommonData.commonResultMsg.extraCode = result;
        loginCommonData.commonResultMsg.extraMsg = msg + "&"
                + CT108SDKManager.getInstance().getConfigurator().getSdkUsing();
        if (result == 0) {
            loginCommonData.resultCode = 200;
            BasicEventUtil.onPoint(eventType, loginCommonData);
        } else {
            loginCommonData.resultCode = 1000;
            BasicEventUtil.onPoint(eventType, loginCommonData);
        }

        if (result == 0) {
            // On success the real-name approval step is triggered before the login dialog closes.
            iLoginDialog.showRealNameApprove();
            iLoginDialog.close();
        } else if (ChannelConfigHelper.getInstance().getLoginFailedCloseDialog()) { //渠道配置为登录失败即关闭对话框
            iLoginDialog.toast(msg);
            iLoginDialog.close();
        } else {
            iLoginDialog.showLoginAlertDialog();
            // Error text and follow-up hints are only handled while the login dialog is showing.
            if (iLoginDialog.isShowDialog()) {
                switch (result) {
                    case 20124:
                        msg = "您的身份信息已失效，请重登";
                        iLoginDialog.clearPassword();
                        break;
                    default:
                        break;
                }
                iLoginDialog.showErrorText(msg);

                // For name "a" failing with 20104 four times in a row: lastErrorName "" differs,
                // so failNum is 0, then 1, 2 and 3; at 3 the name is added to the set, the
                // find-password hint opens and the method returns before the other hints.
                if (result == 20104 && !failoverthreeuserset.contains(userName)) {
                    if (lastErrorName.equals(userName)) {
                        failNum += 1;
                    } else {
                        failNum = 0;
                    }
                    lastErrorName = userName;
                    if (failNum == 3) {
                        failoverthreeuserset.add(userName);
                        iLoginDialog.goFindPassWordHintDialog();
                        return;
                    }
                }
                // At most one follow-up is shown: a verify-code requirement wins, then result
                // 20109 outside the Tcy app gives the mobile-register hint, then result 20104 for
                // a phone-number name gives the mobile-login hint.
                if (IdentityManager.getInstance().getUserIdentity().isNeedVerifyCode(userName)) {
                    iLoginDialog.showVerifyCodeLayout();
                } else if (result == 20109 && !ChannelConfigHelper.getInstance().isFromTcyApp()) {
                    iLoginDialog.goMobileRegisterHintDialog();
                } else if (result == 20104 && StringUtils.isPhoneNumber(userName)) {
                    iLoginDialog.goMobileLoginHintDialog();
                }
            }
        }
    }
}
