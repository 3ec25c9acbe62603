/*
 * Fetches the real-name rule for a scene from IdentityManager and parses the response's Data
 * object into a RealNameConfigInfo. The rule is copied into the SDK-wide CertificationInfo, so
 * later checks read it without asking the server again. The after-login flow fetches both scenes.
 * Only when the after-login rule arrives does realNameRegister decide whether to show the dialog,
 * from that rule, the channel setting and the profile.
 */
package com.ct108.sdk.identity.logic;

import android.content.Context;

import com.ct108.bean.CertificationInfo;
import com.ct108.bean.RealNameConfigInfo;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.callback.ObtainRealNameConfigCallBack;
import com.ct108.sdk.core.ChannelConfigHelper;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.OnGetRealNameConfigListener;
import com.ct108.sdk.identity.ui.RealNameAuthenticationDialog;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

/**
 * The real-name (ID card) rules: fetched per scene (1 after login, 2 before paying) from the
 * real-name configuration service into CertificationInfo, and the real-name dialog shown after
 * login when the rule asks for it and the user has not registered a real name yet.
 */
public class RealNameHelper {
    public static final int SCENE_AFTER_LOGIN = 1;
    public static final int SCENE_BEFORE_PAY = 2;

    /**
     * Static, so one value is shared by every caller in the process; the code here only stores and
     * returns it.
     */
    private static int userId;

    public static int getUserId() {
        return userId;
    }

    public static void setUserId(int id) {
        userId = id;
    }

    /**
     * A missing Data gives an info with only the scene set and every flag false, because
     * optBoolean reads absent keys as false.
     */
    static RealNameConfigInfo parse(int scene, JSONObject data) {
        RealNameConfigInfo info = new RealNameConfigInfo();
        info.setScene(scene);
        if (data != null) {
            info.setOpen(data.optBoolean("IsOpen"));
            info.setForce(data.optBoolean("IsForce"));
            info.setAllowClose(data.optBoolean("AllowClose"));
            info.setAllowDefault(data.optBoolean("AllowDefault"));
        }
        return info;
    }

    /** Keeps the scene's rule in CertificationInfo, which the dialogs and the pay gate read. */
    static void apply(RealNameConfigInfo info) {
        CertificationInfo certification = CT108SDKManager.getInstance().getCertificationInfo();
        // Scenes other than 1 and 2 leave CertificationInfo untouched, though obtainRealNameConfig
        // still passes the info to its callback.
        if (info.getScene() == SCENE_AFTER_LOGIN) {
            certification.setShowRealNameDialogAfterLogin(info.isOpen());
            certification.setAllowCloseAfterLogin(info.isAllowClose());
            certification.setAllowDefaultAfterLogin(info.isAllowDefault());
        } else if (info.getScene() == SCENE_BEFORE_PAY) {
            certification.setShowRealNameDialogBeforePay(info.isOpen());
            certification.setAllowCloseBeforePay(info.isAllowClose());
            certification.setAllowDefaultBeforePay(info.isAllowDefault());
        }
    }

    /**
     * The rule is parsed and applied before the callback runs, so callers already see
     * CertificationInfo updated; a null callback is allowed.
     */
    public void obtainRealNameConfig(final int scene, final ObtainRealNameConfigCallBack callBack) {
        IdentityManager.getInstance().obtainRealNameConfig(scene, new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                RealNameConfigInfo info = parse(scene, response.optJSONObject("Data"));
                apply(info);
                if (callBack != null) {
                    callBack.onSuccess(info);
                }
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                if (callBack != null) {
                    callBack.onFailed(statusCode, msg);
                }
            }
        });
    }

    /**
     * For the one-key registration dialog: fetches the rule of the scene, then lets the dialog
     * show (also when the rule cannot be fetched, the dialog then keeps its revise entry).
     */
    public void obtainRealNameConfigForOnekeyDialog(int scene, final OnGetRealNameConfigListener listener) {
        // Both outcomes call onShow without a null check, so the listener must not be null.
        obtainRealNameConfig(scene, new ObtainRealNameConfigCallBack() {
            @Override
            public void onSuccess(RealNameConfigInfo realNameConfigInfo) {
                listener.onShow();
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onShow();
            }
        });
    }

    /** After a login: fetches the pay rule and the after-login rule, then applies the latter. */
    public static void obtainRealNameConfigAndRegister() {
        RealNameHelper helper = new RealNameHelper();
        // The pay rule is fetched with no callback and only stored; its result does not hold up
        // the after-login step.
        helper.obtainRealNameConfig(SCENE_BEFORE_PAY, null);
        // The dialog step waits for the after-login rule; if that fetch fails, nothing is shown
        // and the stored after-login flags stay as they were.
        helper.obtainRealNameConfig(SCENE_AFTER_LOGIN, new ObtainRealNameConfigCallBack() {
            @Override
            public void onSuccess(RealNameConfigInfo realNameConfigInfo) {
                realNameRegister();
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
    }

    /** Shows the real-name dialog of scene 1 when the after-login rule asks for it. */
    public static void realNameRegister() {
        // Reset before any of the early returns, so it is cleared even when no dialog is shown.
        UserInfoVerifyHelper.getInstance().setIsLoginAfterRegister(false);
        // Three checks in order: the channel forbids the dialog, the rule does not ask for it, or
        // the user is already registered; any one of them stops it.
        if (ChannelConfigHelper.getInstance().isForbidTcyRealnameRegister()) {
            return;
        }
        if (!CT108SDKManager.getInstance().getCertificationInfo().isShowRealNameDialogAfterLogin()) {
            return;
        }
        if (ProfileManager.getInstance().getUserProfile().isRealNameAuthention()) {
            return;
        }
        // Needs a live top screen; with none, the dialog is skipped without notice.
        Context context = CT108SDKManager.getInstance().getTopContext();
        if (context != null) {
            // The dialog is marked with the after-login scene.
            new RealNameAuthenticationDialog(context, null).setSceneType(SCENE_AFTER_LOGIN).show();
        }
    }
}
