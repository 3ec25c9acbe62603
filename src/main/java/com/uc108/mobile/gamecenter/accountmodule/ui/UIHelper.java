/*
 * Static navigation helpers for the account module. Some start the module's own screens with
 * intents, and others delegate to the hall, account or profile APIs reached through ApiManager.
 * The finishAll methods close groups of open screens by walking the shared BaseActivity activity
 * list and finishing those of matching types. The shorter overloads fill in default values and
 * forward to the fullest form.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;

public class UIHelper {
    public final static int REQUEST_CODE_NORMAL = 100;
    public final static int REQUEST_CODE_CHOOSE_AREA = 101;
    public final static int REQUEST_CODE_LOCATION_CITY = 111;
    public final static int REQUEST_CODE_LOCATION_DISTRICT = 112;
    public final static int REQUEST_CODE_TO_ADD_FRIEND = 121;
    public final static String FLAG_STR = "IS_FROM_FRIENDS_LIST";

    public static void showPhoneRegisterStep1Activity(Activity activity) {
        Intent intent = new Intent(activity, PhoneRegisterStep1Activity.class);
        activity.startActivity(intent);
    }

    /**
     * Passes the username under the FindPwdActivity.USERNAME extra, then records a forgot-password
     * event point after starting the screen.
     */
    public static void showFindPwdActivity(Context context, String username) {
        Intent intent = new Intent(context, FindPwdActivity.class);
        intent.putExtra(FindPwdActivity.USERNAME, username);
        context.startActivity(intent);
        BasicEventUtil.onPoint(EventType.FORGET_PASSWORD);
    }

    public static void showPhoneLoginStep1Activity(Activity activity) {
        Intent intent = new Intent(activity, PhoneLoginStep1Activity.class);
        activity.startActivity(intent);
    }

    /**
     * Fills in defaults of page index 0, no upgrade prompt and false for isFirstt. Every form ends
     * in the single hall API call below.
     */
    public static void showHallHomeActivity(Activity activity) {
        showHallHomeActivity(activity, 0);
    }

    public static void showHallHomeActivity(Activity activity, int pageIndex) {
        showHallHomeActivity(activity, pageIndex, false);
    }

    public static void showHallHomeActivity(Activity activity, int pageIndex, boolean showUpgrade) {
        showHallHomeActivity(activity, pageIndex, showUpgrade, false);
    }

    public static void showHallHomeActivity(Activity activity, int pageIndex, boolean showUpgrade, boolean isFirstt) {
        ApiManager.getHallApi().showHallhomeActivity(activity,pageIndex,showUpgrade,isFirstt);

    }

    /**
     * Forwards an empty toast string.
     */
    public static void showIntroductionActivity(Activity activity) {
        showIntroductionActivity(activity, "");
    }

    public static void showIntroductionActivity(Activity activity, String toastString) {
        ApiManager.getHallApi().openIntroduceActivity(activity, toastString);
    }
    /**
     * Defaults to showing the account option, no loading and a login type of -1.
     */
    public static void showLoginActivity(Activity activity) {
        showLoginActivity(activity, true, false, -1);
    }

    /**
     * Each parameter is stored under a differently named extra key: isShowAccount as "haveBack",
     * showLoading as "isKickOut" and loginType as "deliverShareBean"; "isLogin" is always true.
     * LoginActivity must read these same keys.
     */
    public static void showLoginActivity(Activity activity, boolean isShowAccount, boolean showLoading, int loginType) {
        Intent intent = new Intent(activity, LoginActivity.class);

        intent.putExtra("isLogin", true);
        intent.putExtra("haveBack", isShowAccount);
        intent.putExtra("isKickOut", showLoading);
        intent.putExtra("deliverShareBean", loginType);
        activity.startActivity(intent);
    }

    public static void showFeedbackByWebActivity(Activity activity) {
        ApiManager.getProfileApi().openFeedbackWebActivity(activity);
    }

    /**
     * 结束所有登录注册相关的页面
     */
    public static void finishAllLoginActivity(){
        // Checks each tracked activity against eleven login, registration, phone-login and
        // password-recovery screen types and finishes the matches; screens of other types stay
        // open.
        for (Activity act:BaseActivity.mActivities) {
            if(act instanceof LoginActivity || act instanceof PhoneRegisterStep2Activity ||
                    act instanceof PhoneRegisterStep1Activity || act instanceof UserNameRegisterActivity
                    || act instanceof FindPwdActivity || act instanceof FindPwdByMobileActivity
                    ||act instanceof FindPwdByHardInfoActivity
                    || act instanceof FindPwdByServiceActivity
                    || act instanceof  PhoneLoginStep1Activity
                    || act instanceof  PhoneLoginStep2Activity
                    ||act instanceof FirstLoginActivity) {
                act.finish();
            }
        }
    }

    /**
     * Same pattern, applied to the three upgrade-account step screens.
     */
    public static void finishAllUpgradeAccountActs() {
        for (Activity act : BaseActivity.mActivities) {
            if (act instanceof UpgradeAccountStep1Activity
                    || act instanceof UpgradeAccountStep2Activity
                    || act instanceof UpgradeAccountStep3Activity
                    ) {
                act.finish();
            }
        }
    }

    /**
     * Same pattern, applied to both modify-phone step screens.
     */
    public static void finishAllModifyPhoneActs() {
        for (Activity act : BaseActivity.mActivities) {
            if (act instanceof ModifyPhoneStep2Activity
                    || act instanceof ModifyPhoneStep1Activity
                    ) {
                act.finish();
            }
        }
    }

    /**
     * Same pattern, applied to the bind-phone screen and the unbind step screen.
     */
    public static void finishAllUnbindPhoneActs() {
        for (Activity act : BaseActivity.mActivities) {
            if (act instanceof MyBindPhoneActivity
                    || act instanceof UnbindPhoneStepActivity) {
                act.finish();
            }
        }
    }
}
