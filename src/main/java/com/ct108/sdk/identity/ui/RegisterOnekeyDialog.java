/*
 * Runs a one-key account registration and then either shows a dialog with the generated user name
 * and password or logs straight in. register() gives this object to Register as its
 * RegisterCompleted callback, and onRegisterSucceed picks a path from channel config: build the
 * dialog through InitUI (at once or after a real-name config check), or report success and log in
 * immediately. The dialog's buttons and back key call onLogin with the last saved user info, then
 * close and start real-name registration or open the modify-credentials dialog. A static isShowing
 * flag, shared by every instance, stops a second dialog from being created while one is visible,
 * and isload records that the user chose to revise details so later closes skip another login.
 */
package com.ct108.sdk.identity.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.common.Utility;
import com.ct108.sdk.core.ChannelConfigHelper;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.tcysdk.listener.OnAndroidBackKeyClickedListener;
import com.ct108.sdk.identity.listener.OnGetRealNameConfigListener;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.RegisterCompleted;
import com.ct108.sdk.identity.logic.RealNameHelper;
import com.ct108.sdk.identity.logic.Register;
import com.ct108.sdk.identity.logic.UserInfoVerifyHelper;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.tools.ScreenShot;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.CommonResultMsg;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.HashMap;

public class RegisterOnekeyDialog extends BaseDialog implements
        View.OnClickListener, RegisterCompleted {

    /**
     * Root view inflated by InitUI; null until registration succeeds and the dialog is built.
     */
    private FrameLayout layout;
    /**
     * Set in InitUI only when no other instance's dialog is showing; close() sets it back to null,
     * so a second close() does nothing.
     */
    private Dialog dialog;
    private TextView reviseInfoTv;
    /**
     * Becomes true once the revise entry is tapped; after that the play, close and back-key paths
     * no longer start their own login.
     */
    private boolean isload = false;
    /**
     * Static, so it is shared by all instances: true from dialog.show() until the dismiss listener
     * runs, or until close() finds the Activity destroyed.
     */
    private static boolean isShowing = false;
    /**
     * Records which entry point started registration; it is read only when building the extraMsg
     * of failure events.
     */
    private boolean isShowLoding = false;
    private String healthyText = null;//防沉迷中心定义显示文案，需要show是才有

    public RegisterOnekeyDialog(final Context context) {
        this(context, false);
    }

    /**
     * healthyText is loaded only when the flag is true; otherwise it stays null and InitUI hides
     * the advice view.
     */
    public RegisterOnekeyDialog(final Context context, boolean isNeedToShowHealthyAdvice) {
        super(context, null);
        if (isNeedToShowHealthyAdvice) {
            healthyText = PackageUtilsInCommon.findStringByName("ct108_healthy_advice_portrait");
        }
    }

    /**
     * Inflates and fills the views before the isShowing check, so the layout is built even when no
     * dialog is created for it.
     */
    private void InitUI(final String userName, final String password) {
        layout = (FrameLayout) LayoutInflater
                .from(context)
                .inflate(
                        PackageUtilsInCommon.getIdByName(context, "layout",
                                "ct108_register_onekey"), null);
        reviseInfoTv = (TextView) layout.findViewById(PackageUtilsInCommon.getIdByName(
                context, "id", "alter_now"));
        reviseInfoTv.setOnClickListener(this);

        // The revise entry is hidden only when both hold: real-name registration is not forbidden
        // for the channel and real-name is shown after login. INVISIBLE keeps the space it takes
        // in the layout.
        if (!ChannelConfigHelper.getInstance().isForbidTcyRealnameRegister()
                && CT108SDKManager.getInstance().getCertificationInfo().isShowRealNameDialogAfterLogin()) {
            // 登录后需要实名时隐藏修改信息入口
            reviseInfoTv.setVisibility(View.INVISIBLE);
        }
        View playBtn = layout.findViewById(PackageUtilsInCommon.getIdByName(context,
                "id", "playgame_now"));
        playBtn.setOnClickListener(this);
        View closeBtn = layout.findViewById(PackageUtilsInCommon.getIdByName(context,
                "id", "shutdown_dialog"));
        closeBtn.setOnClickListener(this);

        TextView name = (TextView) layout.findViewById(PackageUtilsInCommon.getIdByName(
                context, "id", "one_key_name"));
        name.setText(userName);
        TextView passWord = (TextView) layout.findViewById(PackageUtilsInCommon
                .getIdByName(context, "id", "one_key_password"));
        passWord.setText(password);
        if (healthyText == null) {
            layout.findViewById(PackageUtilsInCommon.getIdByName(context, "id", "healthyAdviceTv")).setVisibility(View.GONE);
        } else {
            ((TextView) layout.findViewById(PackageUtilsInCommon.getIdByName(context, "id", "healthyAdviceTv"))).setText(healthyText);
        }
        // The advice layout is stretched to the display's full pixel size; for example, a 1080 by
        // 2340 display gives width 1080 and height 2340.
        View healthyAdviceLayout = findViewByName(layout, "healthyAdviceLayout");
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) healthyAdviceLayout.getLayoutParams();
        mParams.width = dm.widthPixels;
        mParams.height = dm.heightPixels;
        healthyAdviceLayout.setLayoutParams(mParams);

        if (!isShowing) {
            dialog = Utility.createAlertDialog(context, layout);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    // Runs once the dialog is visible, so the capture includes the shown user name
                    // and password; the toast raised below refers to this capture.
                    ScreenShot.doScreenShotAndSave(context, RegisterOnekeyDialog.this.dialog, userName);
                    Ct108Toast.makeText(context, "登录名密码已截图保存到相册",
                            Toast.LENGTH_LONG).show();
                }
            });
            // When the context is not a live Activity the dialog is not shown and isShowing stays
            // false.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                isShowing = true;
                dialog.show();
                // The dismiss listener clears the shared flag, which lets a later InitUI create a
                // new dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isShowing = false;
                    }
                });

                // On back, when the user has not chosen to revise, it logs in with the saved
                // credentials, closes, and starts real-name registration only if login returned
                // status 0.
                dialog.setOnKeyListener(new OnAndroidBackKeyClickedListener() {

                    @Override
                    public boolean onBackKeyClicked() {
                        if (!isload) {
                            onLogin(context, new MCallBack() {

                                @Override
                                public void onCompleted(int status, String msg,
                                                        HashMap<String, Object> data) {
                                    close();
                                    if (status == 0) {
                                        RealNameHelper.realNameRegister();
                                    }
                                }
                            });
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Differs from showOneKeyRegister only in showing no loading indicator and recording false in
     * isShowLoding for failure events.
     */
    public void registerWithoutLoading() {
        isShowLoding = false;
        register();
    }

    public void showOneKeyRegister() {
        isShowLoding = true;
        showLoading();
        register();
    }

    /**
     * A new Register is made on each call; the event point is recorded before the request, and the
     * result arrives in onRegisterSucceed or onRegisterFailed.
     */
    private void register() {
        Register register = new Register(context);
        register.setRegisterCompleted(this);
        BasicEventUtil.onPoint(EventType.TCY_ACCOUNT_DO_LOGIN_STEP1_REGISTER);
        register.chooseRegister(EventType.TCY_ACCOUNT_DO_LOGIN_STEP1_REGISTER);
    }

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name on every click and compared with the clicked view's
        // id.
        int id = v.getId();
        if (PackageUtilsInCommon.getIdByName(context, "id", "alter_now") == id) {
            // isload is set before the login starts, so any later tap on play or close only closes
            // the dialog.
            isload = true;
            showLoading();
            onLogin(context, new MCallBack() {

                @Override
                public void onCompleted(int status, String msg,
                                        HashMap<String, Object> data) {
                    hideLoading();
                    // On success the modify dialog is opened with DialogString naming this dialog
                    // as its source, and this one closes; on failure this dialog stays open.
                    if (status == 0) {
                        HashMap<String, Object> list = new HashMap<String, Object>();
                        list.put("DialogString", "DIALOG_USER_REGISTER_ONEKEY");
                        DialogHelper.showUserDialog(
                                "DIALOG_MODIFY_USERNAME_AND_PASSWORD", list);
                        RegisterOnekeyDialog.this.close();
                    } else {
                        Ct108Toast.makeText(context, "登录名已被修改，登录失败", 0);
                    }
                }
            });
        } else if (PackageUtilsInCommon.getIdByName(context, "id", "playgame_now") == id ||
                PackageUtilsInCommon.getIdByName(context, "id", "shutdown_dialog") == id) {
            // Play and close act the same way; unlike the back-key path, real-name registration
            // starts here whatever status the login returns.
            if (!isload) {
                showLoading();
                onLogin(context, new MCallBack() {

                    @Override
                    public void onCompleted(int status, String msg,
                                            HashMap<String, Object> data) {
                        hideLoading();
                        close();
                        RealNameHelper.realNameRegister();
                    }
                });
            } else {
                close();
            }
        }
    }

    @Override
    public void onRegisterSucceed(final String userName, final String password) {
        hideLoading();
        // Only channels that support the one-key dialog show credentials; when real-name
        // registration is forbidden the dialog is built at once, otherwise InitUI waits for the
        // config listener's onShow.
        if (ChannelConfigHelper.getInstance().isSupoort("showonekeyregisterdialog")) {
            if (ChannelConfigHelper.getInstance().isForbidTcyRealnameRegister()) {
                InitUI(userName, password);
            } else {
                RealNameHelper registerHelper = new RealNameHelper();
                // The dialog is shown only when the real-name config reports onShow; the toast is
                // raised when the dialog is shown.
                registerHelper.obtainRealNameConfigForOnekeyDialog(RealNameHelper.SCENE_AFTER_LOGIN, new OnGetRealNameConfigListener() {
                    @Override
                    public void onShow() {
                        InitUI(userName, password);
                    }
                });
            }
        } else {
            // Without the dialog, a success event with code 200 is recorded for the register step,
            // a toast is shown, and close() runs; it is a no-op when InitUI never created a
            // dialog.
            CommonData commonData = new CommonData();
            commonData.resultMsg = "一键注册成功";
            commonData.requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + "Register/Register";
            commonData.resultCode = 200;
            BasicEventUtil.onPoint(EventType.TCY_ACCOUNT_DO_LOGIN_STEP1_REGISTER, commonData);
            Ct108Toast.makeText(context,
                    "恭喜您，注册成功", Toast.LENGTH_LONG).show();

            close();

            BasicEventUtil.onPoint(EventType.TCY_ACCOUNT_DO_LOGIN_STEP2_LOGIN);
            // Logs in with the stored credentials and tags the login with the step-two event type.
            onLogin(context, new MCallBack() {
                @Override
                public void onCompleted(int status, String msg, HashMap<String, Object> data) {
                    hideLoading();
                    CommonData commonData = new CommonData();
                    commonData.requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + "login/authorizeandcurrentuser";
                    // Status 0 records code 200, marks this login as coming right after
                    // registration, and then fetches real-name config.
                    if (status == 0) {// 成功
                        commonData.resultCode = 200;
                        commonData.resultMsg = msg;
                        BasicEventUtil.onPoint(EventType.TCY_ACCOUNT_DO_LOGIN_STEP2_LOGIN, commonData);
                        UserInfoVerifyHelper.getInstance().setIsLoginAfterRegister(true);
                        RealNameHelper.obtainRealNameConfigAndRegister();// 拉取实名配置信息，并请求实名制
                    } else {
                        // Any other status records code 1000 with extraCode set to the status;
                        // because onLogin always passes an empty message, status 5 gives extraCode
                        // 5 and an extraMsg such as "&X&isShowLoading=true", where X is
                        // getSdkUsing().
                        commonData.resultCode = 1000;
                        commonData.commonResultMsg = new CommonResultMsg();
                        commonData.commonResultMsg.extraCode = status;
                        commonData.commonResultMsg.extraMsg = msg + "&" +
                                CT108SDKManager.getInstance().getConfigurator().getSdkUsing() + "&isShowLoading=" + isShowLoding;
                        BasicEventUtil.onPoint(EventType.TCY_ACCOUNT_DO_LOGIN_STEP2_LOGIN, commonData);
                    }
                    // Runs on both outcomes, after the event has been recorded.
                    close();
                }
            }, EventType.TCY_ACCOUNT_DO_LOGIN_STEP2_LOGIN);
        }
    }

    @Override
    public void onRegisterFailed(int status, String error) {
        CommonData commonData = new CommonData();
        commonData.requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + "Register/Register";
        commonData.resultCode = 1000;
        commonData.commonResultMsg = new CommonResultMsg();
        commonData.commonResultMsg.extraCode = status;
        commonData.commonResultMsg.extraMsg = "一键注册失败" + CT108SDKManager.getInstance().getConfigurator().getSdkUsing() + "&isShowLoading=" + isShowLoding;
        BasicEventUtil.onPoint(EventType.TCY_ACCOUNT_DO_LOGIN_STEP1_REGISTER, commonData);
        hideLoading();
        Ct108Toast.makeText(context,
                        "注册失败:" + error,
                        Toast.LENGTH_LONG)
                .show();
        DialogHelper.showUserDialog("DIALOG_USER_REGISTER_NORMAL");
    }

    @Override
    public void onDestroy() {
        close();
    }

    @Override
    public void close() {
        // Dismiss whenever a dialog exists; the dismiss listener then clears isShowing. A destroyed
        // Activity has taken the dialog's window with it, so only the flag is cleared then.
        if (dialog != null) {
            // For a destroyed Activity, dismiss() is skipped and the dismiss listener will not
            // run, so the shared flag is cleared here instead.
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                isShowing = false;
            } else {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Same login without an event type; null is passed on to UserLoginHelper.login.
     */
    private void onLogin(Context context, MCallBack mCallBack) {
        onLogin(context, mCallBack, null);
    }

    private void onLogin(Context context, MCallBack mCallBack, EventType etype) {
        // Missing user info or an empty name ends with status -1 and a message, and no login
        // request is made; the callback may be null.
        UserInfo info = Ct108UserUtils.getLastUserInfo();
        if (info == null) {
            if (mCallBack != null)
                mCallBack.onCompleted(-1, "未找到用户信息", null);
            return;
        }

        String username = info.getName();

        if (username == null || TextUtils.isEmpty(username)) {
            if (mCallBack != null)
                mCallBack.onCompleted(-1, "未找到用户信息", null);
            return;
        }

        // The stored password is passed as is, whatever its value.
        String pwd = info.getPassword();

        UserLoginHelper login = new UserLoginHelper(context);
        // Final copy so the anonymous listener can use the callback.
        final MCallBack callBack = mCallBack;
        login.setLoginCompleted(new OnLoginCompletedListener() {

            @Override
            public void onLoginCompleted(int status, String error,
                                         HashMap<String, Object> bundle) {
                if (callBack != null) {
                    // Only the status is forwarded; the message is always empty and the data
                    // always null, whatever the login returned.
                    callBack.onCompleted(status, "", null);
                }
            }
        });
        //动点-登录步骤
        login.login(username, pwd, etype);
    }

}
