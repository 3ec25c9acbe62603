/*
 * Runs the phone-binding flows for mobile sign-in: opening it, changing the bound number,
 * verifying an existing binding to get an SMS token, unbinding, and two lookups on a number. Each
 * action hands IdentityManager a UserJsonResponse. On success the open, modify and unbind handlers
 * set the identity's phone-bound and phone-sign-in flags together and update the profile mobile.
 * The bind, modify, verify and unbind handlers then end a Countdown, cancel the optional dialog
 * and notify a listener, and the open, modify and unbind flows also raise a numbered
 * TcyListenerWrapper callback. Listeners and phoneNumber live in fields that handlers read when
 * the reply arrives, so the most recent call's values are the ones used.
 */
package com.ct108.sdk.identity.logic;

import android.app.Dialog;
import android.content.Context;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.R;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnBindPhoneListener;
import com.ct108.sdk.identity.listener.OnMobileLoginListener;
import com.ct108.sdk.identity.listener.OnUnBindPhoneListener;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 类描述：移动手机登录相关接口
 */
public class UserMobileHelper {
    /**
     * Resolved by resource name through PackageUtilsInCommon for each new instance, before either
     * constructor body runs.
     */
    private final String UNBIND_MODIFY_ILLEGAL = getStringByName("ct108_java_unbind_modify_illegal");
    /**
     * Null with the no-arg constructor. When set, the bind, modify, verify and unbind success
     * paths cancel it; their failure paths leave it open.
     */
    private Dialog dialog;

    private OnBindPhoneListener onBindListener;
    private OnMobileLoginListener onMobileLoginListener;
    private OnUnBindPhoneListener onUnbindListener;

    /**
     * Overwritten by each isOpenMobileLoginByMobile call and read when a reply arrives, so with
     * two lookups in flight both replies go to the listener passed last.
     */
    private MCallBack isOpenMobileLoginByMobileListener;
    /**
     * Same last-caller rule as above, for isCanPhoneOpenMobileLogin.
     */
    private MCallBack isCanPhoneOpenMobileLoginListener;

    public UserMobileHelper() {

    }

    /**
     * The Context argument is not kept; only the dialog is stored.
     */
    @Deprecated
    public UserMobileHelper(Context context, Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 功能描述：设置绑定手机号监听
     *
     * @param onBindPhoneListener - 回调事件监听器
     */
    public void setOnBindPhoneListener(OnBindPhoneListener onBindPhoneListener) {
        this.onBindListener = onBindPhoneListener;
    }

    /**
     * 功能描述：设置移动手机登录监听
     *
     * @param onMobileLoginListener - 回调事件监听器
     */
    public void setOnMobileLoginListener(OnMobileLoginListener onMobileLoginListener) {
        this.onMobileLoginListener = onMobileLoginListener;
    }

    /**
     * 功能描述：设置解除绑定手机号监听
     *
     * @param onUnBindPhoneListener - 回调事件监听器
     */
    public void setOnUnBindPhoneListener(OnUnBindPhoneListener onUnBindPhoneListener) {
        this.onUnbindListener = onUnBindPhoneListener;
    }

    /**
     * Set by the open and modify methods before their request and read by their success handlers,
     * so the number saved is the one from the latest call.
     */
    private String phoneNumber = "";

    /**
     * One response object is shared by openMobileLogin and openMobileLoginBySecurePwd, so both
     * paths update state and report in the same way; only the request differs.
     */
    private UserJsonResponse openMobileResponse = new UserJsonResponse() {

        @Override
        public void onSucceed(JSONObject data, BaseResponse raw) {
            // The profile mobile comes from the phoneNumber field, not from the server reply.
            IdentityManager.getInstance().getUserIdentity().setMobilePhoneBound(true);
            IdentityManager.getInstance().getUserIdentity().setMobilePhoneSignInEnabled(true);
            ProfileManager.getInstance().getUserProfile().setMobile(phoneNumber);
            // Ends countdown 4 before closing the dialog; modifyMobileLogin ends the same one,
            // verifyHadBindMobile ends 5 and unBindPhone ends 1.
            Countdown.destoryCountDown(4);
            if (dialog != null) {
                dialog.cancel();
            }
            if (onMobileLoginListener != null) {
                onMobileLoginListener.OnMobileCompleted(true, "绑定成功", null);
            }
            TcyListenerWrapper.getInstance()
                    .onCallback(27, "绑定成功", null);
        }

        @Override
        public void onFailed(int statusCode, String msg, JSONObject data, Exception e, BaseResponse raw) {
            // On failure no state changes and the dialog stays open; the listener gets the
            // server's message and callback 28 is raised.
            if (onMobileLoginListener != null) {
                onMobileLoginListener.OnMobileCompleted(false, msg, null);
            }
            TcyListenerWrapper.getInstance().onCallback(28, "绑定失败",
                    null);
        }
    };

    /**
     * 功能描述：开通移动登录
     *
     * @param phoneNum   - 手机号码
     * @param verifyCode - 验证码
     */
    public void openMobileLogin(String phoneNum, String verifyCode) {
        phoneNumber = phoneNum;
        IdentityManager.getInstance().openMobileLogin(phoneNum, verifyCode, openMobileResponse);
    }

    /**
     * Same flow as openMobileLogin with an extra secure password handed to IdentityManager;
     * replies go through openMobileResponse.
     */
    public void openMobileLoginBySecurePwd(String phoneNum, String verifyCode, String securePwd) {
        phoneNumber = phoneNum;
        IdentityManager.getInstance().openMobileLoginBySecure(phoneNum, verifyCode, securePwd, openMobileResponse);
    }

    /**
     * 功能描述：修改移动登录
     *
     * @param phoneNum   - 手机号
     * @param verifyCode - 验证码
     */
    public void modifyMobileLogin(final String phoneNum, String verifyCode) {
        // Stored before the request so the success handler can write it into the profile and the
        // saved account.
        phoneNumber = phoneNum;

        IdentityManager.getInstance().modifyMobileLogin(phoneNum, verifyCode, new UserJsonResponse() {

            @Override
            public void onSucceed(JSONObject data, BaseResponse raw) {
                IdentityManager.getInstance().getUserIdentity().setMobilePhoneBound(true);
                IdentityManager.getInstance().getUserIdentity().setMobilePhoneSignInEnabled(true);
                ProfileManager.getInstance().getUserProfile().setMobile(phoneNumber);

                // 更新Client数据
                UserInfo user = Ct108UserUtils.getLastUserInfo();
                // The last saved account's phone is replaced only when its current value passes
                // StringUtils.isPhoneNumber; otherwise the saved account is left as is while the
                // profile still takes the new number.
                if (user != null && StringUtils.isPhoneNumber(user.getPhoneNum())) {
                    user.setPhoneNum(phoneNumber);
                    Ct108UserUtils.setUserNameAndPassword(user);
                }

                Countdown.destoryCountDown(4);
                if (dialog != null) {
                    dialog.cancel();
                }
                if (onMobileLoginListener != null) {
                    onMobileLoginListener.OnMobileCompleted(true, "修改绑定成功", null);
                }
                // Reuses success code 27 and failure code 28 from the open flow, so callback
                // receivers can tell opening from modifying only by the message.
                TcyListenerWrapper.getInstance()
                        .onCallback(27, "修改绑定成功", null);

            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject data, Exception e, BaseResponse raw) {
                if (onMobileLoginListener != null) {
                    onMobileLoginListener.OnMobileCompleted(false, msg, null);
                }
                TcyListenerWrapper.getInstance()
                        .onCallback(28, "修改绑定失败", null);
            }

        });
    }

    /**
     * 功能描述：验证该用户是否已经绑定过手机号码
     *
     * @param verifyCode - 验证码
     */
    public void verifyHadBindMobile(String verifyCode) {

        // Success requires a Data object carrying SmsToken and a top-level integer StatusCode; the
        // token is saved to the profile.
        IdentityManager.getInstance().VerifyHadBindMobile(verifyCode, new UserJsonResponse() {

            @Override
            public void onSucceed(JSONObject data, BaseResponse raw) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                String smsToken;
                // A missing key or wrong type lands in the catch, which routes to this handler's
                // own onFailed with -3 and the parse-error text, so the listener sees a failure
                // and the profile keeps its old token.
                try {
                    JSONObject json = data.getJSONObject("Data");
                    mapData.put("StatusCode", data.getInt("StatusCode"));
                    smsToken = json.getString("SmsToken");
                    mapData.put("SmsToken", smsToken);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed(
                            -3,
                            StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION),
                            data, e, raw);
                    return;
                }
                ProfileManager.getInstance().getUserProfile().setSmsToken(smsToken);
                Countdown.destoryCountDown(5);
                if (dialog != null) {
                    dialog.cancel();
                }
                if (onMobileLoginListener != null) {
                    // Success passes a null message; the map holds exactly two keys, StatusCode
                    // and SmsToken.
                    onMobileLoginListener.OnMobileCompleted(true, null, mapData);
                }
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject data, Exception e, BaseResponse raw) {
                // This flow raises no TcyListenerWrapper callback on either path.
                if (onMobileLoginListener != null) {
                    onMobileLoginListener.OnMobileCompleted(false, msg, null);
                }
            }
        });
    }

    /**
     * 功能描述：取消开通移动登录
     *
     * @param verifyCode - 验证码
     */
    public void cancelMobileLogin(String verifyCode) {

    }

    /**
     * 功能描述：解绑手机号
     *
     * @param phoneNum   - 手机号
     * @param verifyCode - 验证码
     */
    @Deprecated
    public void unBindPhone(String phoneNum, String verifyCode) {
        // The phone number is not used; only the verification code is sent.
        unBindPhone(verifyCode);
    }

    /**
     * 功能描述：解绑手机号
     *
     * @param verifyCode - 验证码
     */
    public void unBindPhone(final String verifyCode) {
        IdentityManager.getInstance().unBindMobile(verifyCode, new UserJsonResponse() {

            @Override
            public void onSucceed(JSONObject data, BaseResponse raw) {
                // Both identity flags are cleared together, mirroring the open flow that sets them
                // together.
                IdentityManager.getInstance().getUserIdentity().setMobilePhoneBound(false);
                IdentityManager.getInstance().getUserIdentity().setMobilePhoneSignInEnabled(false);
                // The profile mobile and the cached account below are both cleared to "".
                ProfileManager.getInstance().getUserProfile().setMobile("");

                // The cached account is found by the profile's user id, unlike modifyMobileLogin,
                // which uses the last saved account; when none is cached only the profile changes.
                UserInfo user = UserContext.getUserByUserID(ProfileManager.getInstance().getUserProfile()
                        .getUserId());
                if (user != null) {
                    // 更新 Client 中的手机号
                    user.setPhoneNum("");
                    Ct108UserUtils.setUserNameAndPassword(user);
                }

                Countdown.destoryCountDown(1);
                if (dialog != null) {
                    dialog.cancel();
                }
                if (onUnbindListener != null) {
                    onUnbindListener.onUnBindPhoneCompleted(true, "解绑成功");
                }
                TcyListenerWrapper.getInstance()
                        .onCallback(29, "解绑成功", null);
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject data, Exception e, BaseResponse raw) {
                if (onUnbindListener != null) {
                    onUnbindListener.onUnBindPhoneCompleted(false, msg);
                }
                TcyListenerWrapper.getInstance()
                        .onCallback(30, "解绑失败", null);
            }
        });

    }

    /**
     * Looks up a string resource by its name at runtime; used to initialise UNBIND_MODIFY_ILLEGAL.
     */
    private String getStringByName(String name) {
        return PackageUtilsInCommon.findStringByName(name);
    }

    /**
     * 功能描述：查询该手机号码的移动登录开通情况
     *
     * @param phoneNum 手机号
     * @param listener - 回调监听 参数列表说明：statusCode: 状态码 msg: 返回信息
     *                 hashData: 返回数据
     */
    public void isOpenMobileLoginByMobile(String phoneNum, MCallBack listener) {
        // Delegates with a null EventType.
        isOpenMobileLoginByMobile(phoneNum, listener, null);
    }

    /**
     * 功能描述：查询该手机号码的移动登录开通情况
     *
     * @param phoneNum 手机号
     * @param listener - 回调监听 参数列表说明：statusCode: 状态码 msg: 返回信息
     *                 hashData: 返回数据
     * @param type     EventType
     */
    public void isOpenMobileLoginByMobile(String phoneNum, MCallBack listener, EventType type) {
        // Stored before the request; the handlers read the field, so they notify whoever called
        // last.
        isOpenMobileLoginByMobileListener = listener;
        IdentityManager.getInstance().IsOpenMobileLoginByMobile(phoneNum, new UserJsonResponse() {

            @Override
            public void onSucceed(JSONObject data, BaseResponse raw) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    // Success requires a Data object with UserName, UserID and Mobile; each is
                    // copied as its raw JSON value under the same key, with StatusCode set to 0.
                    JSONObject json = data.getJSONObject("Data");
                    mapData.put("StatusCode", 0);
                    mapData.put("UserName", json.get("UserName"));
                    mapData.put("UserID", json.get("UserID"));
                    mapData.put("Mobile", json.get("Mobile"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error reuses onFailed with -3 as the status; onFailed forwards no
                    // message text for this query.
                    onFailed(
                            -3,
                            StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION),
                            data, e, raw);
                    return;
                }
                if (isOpenMobileLoginByMobileListener != null) {
                    isOpenMobileLoginByMobileListener.onCompleted(0, "", mapData);
                }
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject data, Exception e, BaseResponse raw) {
                if (isOpenMobileLoginByMobileListener != null) {
                    isOpenMobileLoginByMobileListener.onCompleted(statusCode, "", null);
                }
            }
        }, type);
    }

    /**
     * 功能描述：判断该手机号码是否可以开通移动登录
     *
     * @param phoneNum 手机号
     * @param listener - 回调监听 参数列表说明：statusCode: 状态码 msg:
     *                 返回信息 hashData: 返回数据
     */
    public void isCanPhoneOpenMobileLogin(String phoneNum, MCallBack listener) {
        isCanPhoneOpenMobileLoginListener = listener;
        // The listener always gets 0 on success and sees the server's StatusCode only inside the
        // map, e.g. a reply with StatusCode 5 yields status 0 with map StatusCode=5.
        IdentityManager.getInstance().IsCanPhoneOpenMibleLogin(phoneNum, new UserJsonResponse() {

            @Override
            public void onSucceed(JSONObject data, BaseResponse raw) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    // Only the top-level StatusCode is read; a missing or non-integer value goes
                    // to onFailed with -3.
                    mapData.put("StatusCode", data.getInt("StatusCode"));
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed(
                            -3,
                            StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION),
                            data, e, raw);
                    return;
                }
                if (isCanPhoneOpenMobileLoginListener != null) {
                    isCanPhoneOpenMobileLoginListener.onCompleted(0, "", mapData);
                }
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject data, Exception e, BaseResponse raw) {
                // Failure forwards both the server code and its message, unlike
                // isOpenMobileLoginByMobile, which forwards the code only.
                if (isCanPhoneOpenMobileLoginListener != null) {
                    isCanPhoneOpenMobileLoginListener.onCompleted(statusCode, msg, null);
                }
            }
        });
    }
}
