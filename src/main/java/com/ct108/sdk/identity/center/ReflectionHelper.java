/*
 * Routes a user-centre dialog mode. A few modes are handled here: login with the map's UserName
 * and Password, auto-login of the saved current user, one-key registration, and opening ActiveUrl
 * in a viewer. Any other mode is looked up in SCREENS, and that activity is started with the mode
 * under DialogString plus the map's entries as extras. Unknown modes are reported through
 * TcyListenerWrapper with code 2; a screen class that cannot be loaded is only logged.
 */
package com.ct108.sdk.identity.center;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.core.SDKLogger;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.ui.RegisterOnekeyDialog;
import com.ct108.sdk.util.LoadingUtil;
import com.uc108.mobile.basicexperience.EventType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The user centre's dispatcher: each dialog mode opens the screen of the app that does the job
 * (mostly in the account and profile modules, reached by class name), or runs the job itself
 * when it needs no screen (login with given credentials, auto-login, one-key registration).
 */
public class ReflectionHelper {
    private static final String ACCOUNT = "com.uc108.mobile.gamecenter.accountmodule.ui.";
    private static final String PROFILE = "com.uc108.mobile.gamecenter.profilemodule.ui.";

    /**
     * Filled once by the static block and not changed later. Several modes share one screen, which
     * receives the mode in its DialogString extra.
     */
    private static final Map<String, String> SCREENS = new HashMap<String, String>();

    static {
        SCREENS.put("DIALOG_USER_LOGIN_WITHOUT_LOADING", ACCOUNT + "LoginActivity");
        SCREENS.put("DIALOG_USER_SWITCHACCOUNT", ACCOUNT + "SwitchAccountActivity");
        SCREENS.put("DIALOG_USER_REGISTER_NORMAL", ACCOUNT + "UserNameRegisterActivity");
        SCREENS.put("DIALOG_MODIFY_USERNAME_AND_PASSWORD", ACCOUNT + "ModifyUsernameActivity");
        SCREENS.put("DIALOG_USER_MODIFYNAME", ACCOUNT + "ModifyUsernameActivity");
        SCREENS.put("DIALOG_USER_MODIFY_NICKNAME", ACCOUNT + "NewModifyNickNameActivity");
        SCREENS.put("DIALOG_USER_MODIFYPWDBYPHONE", ACCOUNT + "ModifyPwdByMobileActivity");
        SCREENS.put("DIALOG_WITHOUT_VERIFY", ACCOUNT + "ModifyPasswordActivity");
        SCREENS.put("DIALOG_CHECK_SECUREPWD", ACCOUNT + "VerifySecurePwdActivity");
        SCREENS.put("OPEN_MOBILE_LOGIN", ACCOUNT + "OpenMobileLoginActivity");
        SCREENS.put("MODIFY_MOBILE_LOGIN", ACCOUNT + "ModifyPhoneStep1Activity");
        SCREENS.put("VERIFY_HADBIND_MOBILE", ACCOUNT + "ModifyPhoneStep1Activity");
        SCREENS.put("DIALOG_USER_MOBILEBINDED", ACCOUNT + "MyBindPhoneActivity");
        SCREENS.put("DIALOG_USER_MOBILEUNBIND", ACCOUNT + "UnbindPhoneStepActivity");
        SCREENS.put("DIALOG_COMPLETE_ACCOUNT_INFO", ACCOUNT + "UpgradeAccountStep1Activity");
        SCREENS.put("DIALOG_USER_CENTER", PROFILE + "UserCenterActivity");
        SCREENS.put("DIALOG_USER_MODIFYSEX", PROFILE + "NewMyUserinfoActivity");
    }

    /** The screen class a mode opens, or null when the mode has none. */
    public static String getScreenClassName(String dialogMode) {
        return SCREENS.get(dialogMode);
    }

    public static void OnExecuteUserActivity(Activity activity, String dialogMode, HashMap<String, Object> map) {
        // Needs the map: with a null map the mode falls through to the screen lookup, has no entry
        // there and is reported as unsupported.
        if ("DIALOG_USER_LOGINBYUSERINFO".equals(dialogMode) && map != null) {
            Object eventType = map.get("event_type");
            // UserName and Password must be Strings or the casts throw; an event_type of any other
            // type is passed as null.
            new UserLoginHelper(activity).login((String) map.get("UserName"), (String) map.get("Password"),
                    eventType instanceof EventType ? (EventType) eventType : null);
            return;
        }
        // Without a saved current user, auto-login falls through and opens the login screen
        // instead, because the lookup below maps this mode to it.
        if ("DIALOG_USER_AUTOLOGIN".equals(dialogMode) && new UserContext(activity).getCurrentuser() != null) {
            // The loading indicator closes by itself after 10 seconds.
            LoadingUtil.showLoadingCloseDelayed(10000L);
            new UserLoginHelper(activity).loginLastUser();
            return;
        }
        if ("DIALOG_USER_REGISTER_ONEKEY".equals(dialogMode)) {
            new RegisterOnekeyDialog(activity).showOneKeyRegister();
            return;
        }
        // Without ActiveUrl the mode falls through and, having no screen, is reported as
        // unsupported.
        if ("DIALOG_USER_ACTIVITY".equals(dialogMode) && map != null && map.get("ActiveUrl") != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(map.get("ActiveUrl").toString())));
            return;
        }
        String className = "DIALOG_USER_AUTOLOGIN".equals(dialogMode) ? SCREENS.get("DIALOG_USER_LOGIN_WITHOUT_LOADING")
                : SCREENS.get(dialogMode);
        if (className == null) {
            SDKLogger.warn("no screen for user dialog " + dialogMode);
            // Listeners get code 2 with a message that names the mode.
            TcyListenerWrapper.getInstance().onCallback(2, "不支持的界面:" + dialogMode, null);
            return;
        }
        try {
            Intent intent = new Intent(activity, Class.forName(className));
            intent.putExtra("DialogString", dialogMode);
            // Only Boolean, Integer, String and other Serializable values become extras; any other
            // value is dropped. A DialogString key in the map overwrites the mode put above.
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    Object value = entry.getValue();
                    if (value instanceof Boolean) {
                        intent.putExtra(entry.getKey(), (Boolean) value);
                    } else if (value instanceof Integer) {
                        intent.putExtra(entry.getKey(), (Integer) value);
                    } else if (value instanceof String) {
                        intent.putExtra(entry.getKey(), (String) value);
                    } else if (value instanceof Serializable) {
                        intent.putExtra(entry.getKey(), (Serializable) value);
                    }
                }
            }
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            SDKLogger.error("user dialog screen missing: " + className);
        }
    }
}
