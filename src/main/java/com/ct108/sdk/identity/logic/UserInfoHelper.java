/*
 * Sends profile edits (login name, gender, birthday, real-name record, nickname, area) through
 * IdentityManager and answers a local nickname-permission check. Each update method hands
 * IdentityManager an anonymous UserJsonResponse. On success the new value is written into
 * ProfileManager's user profile, and for some edits also into IdentityManager's identity flags or
 * the cached UserInfo, before the caller's listener and a numbered TcyListenerWrapper callback are
 * told. Username, gender, real-name and nickname listeners are captured as parameters. Birthday
 * and area listeners live in fields read when the reply arrives. A failure leaves the profile as
 * it was and forwards the server's message to the listener.
 */
package com.ct108.sdk.identity.logic;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.identity.listener.OnModifyNicknameListener;
import com.ct108.sdk.identity.listener.OnModifySexListener;
import com.ct108.sdk.identity.listener.OnModifyUsernameListener;
import com.ct108.sdk.identity.listener.OnNicknameCanUpdateListener;
import com.ct108.sdk.identity.listener.OnRealNameListener;
import com.ct108.sdk.identity.listener.OnUpdateAreaListener;
import com.ct108.sdk.identity.listener.OnUpdateBirthdayListener;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.UserArea;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @ingroup UserInfoInterface
 * @{
 */

/**
 * 类描述：用户信息相关接口
 *
 */
public class UserInfoHelper {

    /**
     * Gender codes that updateUserGender passes on and stores as given; this class does not reject
     * other int values.
     */
    public static final int SEX_MALE = 0; // 男
    public static final int SEX_FEMALE = 1; // 女

    /**
     * updateArea refuses any area whose length differs from this, before any request is made.
     */
    private static final int AREA_STRING_LENGTH = 6;
    /**
     * Read inside updateArea's handlers when the reply arrives, so the listener set at that moment
     * is the one notified; when it is null only the TcyListenerWrapper callback fires.
     */
    private OnUpdateAreaListener updateAreaListener;
    /**
     * Same rule as updateAreaListener, for updateBirthday's replies.
     */
    private OnUpdateBirthdayListener updateBirthdayListener;

    public UserInfoHelper() {

    }


    /**
     * 功能描述：用户修改登录名。
     *
     * @param username     -新的登录名
     * @param nameListener -修改登录名回调监听 参数说明： isSuccess:
     *                     表示是否修改成功 msg: 返回信息
     */
    public void updateUsername(final String username, final OnModifyUsernameListener nameListener) {
        // The new name is applied locally only in onSucceed; on failure nothing local changes.
        IdentityManager.getInstance().modifyUserName(username, new UserJsonResponse() {

            @Override
            public void onSucceed(JSONObject data, BaseResponse raw) {
                // Finds the cached account for the signed-in user id; when none is cached, only
                // the profile name changes and no saved account is rewritten.
                int userId = ProfileManager.getInstance().getUserProfile().getUserId();
                UserInfo user = UserContext.getUserByUserID(userId);
                if (user != null) {
                    // Rewrites the saved account record so its stored login name matches the
                    // accepted change.
                    user.setName(username);
                    Ct108UserUtils.setUserNameAndPassword(user);
                }
                ProfileManager.getInstance().getUserProfile().setUsername(username);
                // The listener runs before the data-change event and before allowModifyUsername is
                // cleared, so a listener reading that flag synchronously still sees the old value.
                if (nameListener != null) {
                    nameListener.onModifyUsernameCompleted(true, "修改登录名成功");
                }
                // 触发数据更新事件
                UserDataChangeListenerWrapper.onEvent(2, null, null);

                // 禁用修改登陆名
                IdentityManager.getInstance().getUserIdentity().setAllowModifyUsername(false);
                // 回调
                TcyListenerWrapper.getInstance()
                        .onCallback(18, "修改登录名成功", null);
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject data, Exception e, BaseResponse raw) {
                // Failure keeps the local name, forwards the server's message, and raises callback
                // 19 where success raises 18.
                if (nameListener != null) {
                    nameListener.onModifyUsernameCompleted(false, msg);
                }
                // 回调
                TcyListenerWrapper.getInstance()
                        .onCallback(19, "修改登录名失败", null);
            }
        });
    }

    /**
     * 功能描述：用户修改性别
     *
     * @param sex         -性别，0：男 1：女
     * @param sexListener -修改性别回调监听 参数说明： isSuccess: 表示是否修改成功 msg:
     *                    返回信息
     */
    public void updateUserGender(final int sex, final OnModifySexListener sexListener) {
        // The int is passed on unchecked, and the profile gender is changed only after the server
        // accepts it.
        IdentityManager.getInstance().modifySex(sex, new UserJsonResponse() {

            @Override
            public void onSucceed(JSONObject data, BaseResponse raw) {
                // Data-change event 3 fires before the listener here, the reverse of
                // updateUsername's order.
                ProfileManager.getInstance().getUserProfile().setGender(sex);
                // 触发数据更新事件
                UserDataChangeListenerWrapper.onEvent(3, null, null);
                if (sexListener != null) {
                    sexListener.onModifySexCompleted(true, "修改性别成功");
                }
                // 回调
                TcyListenerWrapper.getInstance()
                        .onCallback(20, "修改性别成功", null);

            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject data, Exception e, BaseResponse raw) {
                // Failure leaves the profile gender unchanged and raises callback 21.
                if (sexListener != null) {
                    sexListener.onModifySexCompleted(false, msg);
                }
                // 回调
                TcyListenerWrapper.getInstance()
                        .onCallback(21, "修改性别失败", null);

            }
        });
    }

    /**
     * 功能描述：设置更新生日监听器
     *
     * @param listener 回调事件监听器
     */
    public void setOnUpdateBirthdayListener(OnUpdateBirthdayListener listener) {
        // Replaces any earlier listener; null stops listener notification but not callbacks 37 and
        // 38.
        this.updateBirthdayListener = listener;
    }

    /**
     * 功能描述：更新生日
     *
     * @param birthday 生日
     */
    public void updateBirthday(final String birthday) {
        // The birthday string is sent and stored with no format check here.
        IdentityManager.getInstance().updateBirthday(birthday, new UserJsonResponse() {

            @Override
            public void onSucceed(JSONObject data, BaseResponse raw) {
                // Only the profile birthday is updated; no data-change event is raised for this
                // edit.
                ProfileManager.getInstance().getUserProfile().setBirthday(birthday);
                if (updateBirthdayListener != null) {
                    updateBirthdayListener.onUpdateBirthdayCompleted(true, "修改生日成功", null);
                }
                // 回调
                TcyListenerWrapper.getInstance()
                        .onCallback(37, "修改生日成功", null);
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject data, Exception e, BaseResponse raw) {
                if (updateBirthdayListener != null) {
                    updateBirthdayListener.onUpdateBirthdayCompleted(false, msg, null);
                }
                // 回调
                TcyListenerWrapper.getInstance()
                        .onCallback(38, "修改生日失败", null);
            }
        });
    }

    /**
     * 功能描述：用户填写实名验证
     *
     * @param realName           - 真实姓名
     * @param cardID             - 身份证号
     * @param onRealNameListener -实名登记回调监听 参数说明： statusCode: 状态码 msg: 返回信息
     *                           hashData: 返回数据
     */
    public void cardIDTrueName(final String realName, final String cardID, final OnRealNameListener onRealNameListener) {
        IdentityManager.getInstance().addIDCardTrueName(realName, cardID, new UserJsonResponse() {

            @Override
            public void onSucceed(JSONObject data, BaseResponse raw) {
                // Success marks the identity as real-name approved and keeps both name and card
                // number in the profile; the listener gets status 0.
                IdentityManager.getInstance().getUserIdentity().setRealNameApprove(true);
                ProfileManager.getInstance().getUserProfile().setRealName(realName);
                ProfileManager.getInstance().getUserProfile().setCardID(cardID);

                if (onRealNameListener != null) {
                    onRealNameListener.onRealNameCompleted(0, "实名登记完成", null);
                }

                // 回调
                TcyListenerWrapper.getInstance()
                        .onCallback(17, "实名登记完成", null);
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject data, Exception e, BaseResponse raw) {
                // The server's status code and message are passed through; this path raises no
                // TcyListenerWrapper callback, while success raises 17.
                if (onRealNameListener != null) {
                    onRealNameListener.onRealNameCompleted(statusCode, msg, null);
                }
            }
        });

    }

    /**
     * 功能描述：更新昵称
     *
     * @param nickName          -昵称
     * @param nicknameListener, -
     *                          修改昵称回调监听 参数说明： statusCode: 状态码 msg: 返回信息
     *                          hashData: 返回数据
     */
    public void updateNickName(final String nickName, final OnModifyNicknameListener nicknameListener) {
        IdentityManager.getInstance().nickNameUpdate(nickName, new UserJsonResponse() {

            @Override
            public void onSucceed(JSONObject data, BaseResponse raw) {
                // The profile takes the new nickname before the once-only check, so both are
                // settled by the time the listener runs.
                ProfileManager.getInstance().getUserProfile().setNickName(nickName);
                // With a server config that allows one change only, success clears the identity's
                // can-modify flag, which canUpdateNickName then reports as -1.
                if (CT108SDKManager.getInstance().getServeConfig().isOnlyModifyOnce()) {
                    IdentityManager.getInstance().getUserIdentity().setNickNameCanModify(false);
                }

                if (nicknameListener != null) {
                    nicknameListener.onModifyNicknameCompleted(0, "昵称修改成功", null);
                }
                // 触发数据更新事件
                UserDataChangeListenerWrapper.onEvent(2, null, null);
                // Callback 46 follows data-change event 2, the same event updateUsername raises.
                TcyListenerWrapper.getInstance()
                        .onCallback(46, "昵称修改成功", null);
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject data, Exception e, BaseResponse raw) {
                if (nicknameListener != null) {
                    // The server status code goes to the listener unchanged, and callback 47 is
                    // raised.
                    nicknameListener.onModifyNicknameCompleted(statusCode, msg, null);
                }
                TcyListenerWrapper.getInstance()
                        .onCallback(47, "昵称修改失败", null);
            }
        });
    }

    /**
     * 功能描述：判断用户是否可修改昵称
     *
     * @param nicknameCanUpdateListener - 判断用户是否可修改昵称回调监听 参数说明： statusCode: 0 表示可修改
     *                                  msg: 返回信息 hashData: 返回数据
     */
    public void canUpdateNickName(final OnNicknameCanUpdateListener nicknameCanUpdateListener) {
        // Answers from cached identity state with no request, so the listener is called
        // synchronously on the caller's thread.
        if (!IdentityManager.getInstance().getUserIdentity().isLogined()) {
            if (nicknameCanUpdateListener != null) {
                // Not logged in and not modifiable both give -1; only this branch adds a message
                // text, the can't-modify branch sends none.
                nicknameCanUpdateListener.onModifyNickinameCompleted(-1, "用户未登录", null);
            }
        } else if (nicknameCanUpdateListener != null) {
            if (IdentityManager.getInstance().getUserIdentity().isNickNameCanModify()) {
                nicknameCanUpdateListener.onModifyNickinameCompleted(0, "", null);
            } else {
                nicknameCanUpdateListener.onModifyNickinameCompleted(-1, "", null);
            }
        }

    }

    /**
     * 功能描述：设置更新地区监听器
     *
     * @param listener 回调事件监听器
     */
    public void setOnUpdateAreaListener(OnUpdateAreaListener listener) {
        this.updateAreaListener = listener;
    }

    /**
     * 功能描述：更新地区
     *
     * @param area 地区
     */
    public void updateArea(final String area) {
        // Validation is by length only: a 6-character area goes to IdentityManager, while a 5- or
        // 7-character one is refused locally with StatusCode -3 in the result map and callback 40.
        if (area.length() != AREA_STRING_LENGTH) {
            if (updateAreaListener != null) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("StatusCode", -3);
                updateAreaListener.onUpdateAreaCompleted(false, "请求数据不合法", hashMap);
            }
            // 回调
            TcyListenerWrapper.getInstance()
                    .onCallback(40, "请求数据不合法", null);
        } else {
            // The area is sent unchanged; no digit or content check is made beyond its length.
            IdentityManager.getInstance().updateArea(area, new UserJsonResponse() {

                @Override
                public void onSucceed(JSONObject data, BaseResponse raw) {
                    // The 6-character string is wrapped in a new UserArea, which replaces the
                    // profile's previous area object.
                    UserArea userArea = new UserArea();
                    userArea.setUserArea(area);
                    ProfileManager.getInstance().getUserProfile().setUserArea(userArea);

                    if (updateAreaListener != null) {
                        updateAreaListener.onUpdateAreaCompleted(true, "修改地区成功", null);
                    }

                    // 回调
                    TcyListenerWrapper.getInstance()
                            .onCallback(39, "修改地区成功", null);
                }

                @Override
                public void onFailed(int statusCode, String msg, JSONObject data, Exception e, BaseResponse raw) {
                    // Server failure raises the same callback 40 as the local length check, with a
                    // different message text.
                    if (updateAreaListener != null) {
                        updateAreaListener.onUpdateAreaCompleted(false, msg, null);
                    }

                    // 回调
                    TcyListenerWrapper.getInstance()
                            .onCallback(40, "修改地区失败", null);
                }
            });
        }
    }

    private static ArrayList<OnNicknameCanUpdateListener> list = new ArrayList<OnNicknameCanUpdateListener>();


}

/**
 * @ingroup UserInfoInterface
 * @}
 */
