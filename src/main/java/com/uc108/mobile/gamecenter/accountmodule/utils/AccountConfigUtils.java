/*
 * Stores per-user account settings (QQ and WeChat binding state, nicknames, authorization times)
 * and global login switches in one shared preferences file named after the app package. The stored
 * values go through a single static preferences helper, so they survive process restarts and are
 * the same no matter which instance reads them. Callers reach the shared instance through
 * getInstance, which a holder class creates lazily. The bind-mobile-task flag is the exception: it
 * is an ordinary instance field held only in memory.
 */
package com.uc108.mobile.gamecenter.accountmodule.utils;

import android.content.Context;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

public class AccountConfigUtils {
    private final static String KEY_ACCOUNT_BIND_QQ = "key_account_bind_qq";
    private final static String KEY_ACCOUNT_BIND_WEIXIN = "key_account_bind_weixin";
    private final static String KEY_WEIXIN_NICKNAME = "key_weixin_nickname";
    private final static String KEY_QQ_NICKNAME = "key_qq_nickname";
    private final static String KEY_WEIXIN_AUTHOR_TIME = "key_weixin_author_time";
    private final static String KEY_QQ_AUTHOR_TIME = "key_qq_author_time";
    private final static String KEY_THIRD_PARTY_LOGIN_QQ_ENABLE = "key_third_party_login_qq_enable";
    private final static String KEY_THIRD_PARTY_LOGIN_WECHAT_ENABLE = "key_third_party_login_wechat_enable";
    private final static String KEY_IS_FIRST_REGISTER = "is_first_register";
    /**
     * Built when the class is first loaded, so CtGlobalDataCenter.applicationContext must already
     * be set by then; if it is not, class initialization fails.
     */
    private static CtSharedPreferencesHelper mPreferences = new CtSharedPreferencesHelper(CtGlobalDataCenter.applicationContext.getPackageName(), Context.MODE_PRIVATE);
    /**
     * Returns the holder's single instance, which the JVM creates on the first call and reuses
     * afterwards.
     */
    public static AccountConfigUtils getInstance() {
        return AccountConfigManagerHolder.instace;
    }

    //    是否绑定QQ
    public boolean getKeyAccountBindQQ(String userid) {
        // Per-user keys put the user id in front of the suffix, so user "123" reads
        // "123key_account_bind_qq". An unbound or unknown user reads false.
        return mPreferences.getBooleanValue(userid + KEY_ACCOUNT_BIND_QQ, false);
    }
    //    保存qq绑定状态
    public void setKeyAccountBindQQ(String userid, boolean isBind) {
        mPreferences.setBooleanValue(userid + KEY_ACCOUNT_BIND_QQ, isBind);
    }
    // 获取是否绑定weixin
    public boolean getKeyAccountBindWeixin(String userid) {
        return mPreferences.getBooleanValue(userid + KEY_ACCOUNT_BIND_WEIXIN, false);
    }
    // 保存weixin 绑定状态
    public void setKeyAccountBindWeixin(String userid, boolean isBind) {
        mPreferences.setBooleanValue(userid + KEY_ACCOUNT_BIND_WEIXIN, isBind);
    }

    // 保存信息中心的微信呢称
    public void setWeixinNickname(String userid, String nickname) {
        mPreferences.setStringValue(userid + KEY_WEIXIN_NICKNAME, nickname);
    }
    // 获取微信呢称
    public String getWeixinNickname(String userid) {
        return mPreferences.getStringValue(userid+KEY_WEIXIN_NICKNAME, "");
    }
    // 保存信息中心的QQ呢称
    public void setQqNickname(String userid, String nickname) {
        mPreferences.setStringValue(userid+KEY_QQ_NICKNAME, nickname);
    }
    // 获取信息中心的QQ昵称
    public String getQqNickname(String userid) {
        return mPreferences.getStringValue(userid+KEY_QQ_NICKNAME, "");
    }
    // 保存信息中心的微信绑定时间
    public void setWeixinAuthorTime(String userid, String time) {
        // Authorization-time keys put the user id after the prefix ("key_weixin_author_time123"),
        // unlike the bind and nickname keys. Changing either order would orphan values that are
        // already saved.
        mPreferences.setStringValue(KEY_WEIXIN_AUTHOR_TIME+userid, time);
    }
    // 获取信息中心的微信绑定时间
    public String getWeixinAuthorTime(String userid) {
        return mPreferences.getStringValue(KEY_WEIXIN_AUTHOR_TIME+userid, "");
    }
    // 保存信息中心的QQ绑定时间
    public void setQqAuthorTime(String userid, String time) {
        mPreferences.setStringValue(KEY_QQ_AUTHOR_TIME+userid, time);
    }
    // 获取信息中心的QQ绑定时间
    public String getQqAuthorTime(String userid) {
        return mPreferences.getStringValue(KEY_QQ_AUTHOR_TIME+userid, "");
    }
    /**
     * Both third-party login switches default to enabled until a setter has stored a value.
     */
    public boolean getQQLoginEnable() {
        return mPreferences.getBooleanValue(KEY_THIRD_PARTY_LOGIN_QQ_ENABLE, true);
    }
    public boolean getWechatLoginEnable() {
       return mPreferences.getBooleanValue(KEY_THIRD_PARTY_LOGIN_WECHAT_ENABLE, true);
    }

    /**
     * Only code 1 enables QQ login. Every other code, including 0 and negative values, stores
     * false.
     */
    public void setQQLoginEnable(int code) {
        if (code == 1) {
            mPreferences.setBooleanValue(KEY_THIRD_PARTY_LOGIN_QQ_ENABLE, true);
        } else {
            mPreferences.setBooleanValue(KEY_THIRD_PARTY_LOGIN_QQ_ENABLE, false);
        }
    }

    public void setWechatLoginEnable(int code) {
        if (code == 1) {
            mPreferences.setBooleanValue(KEY_THIRD_PARTY_LOGIN_WECHAT_ENABLE, true);
        } else {
            mPreferences.setBooleanValue(KEY_THIRD_PARTY_LOGIN_WECHAT_ENABLE, false);
        }
    }
    /**
     * 设置是否是首次注册标志
     */
    public void setIsFirstRegister(boolean isFirstRegister) {
        mPreferences.setBooleanValue(KEY_IS_FIRST_REGISTER, isFirstRegister);
    }

    /**
     * 获取是否是首次注册标志
     */
    public boolean getIsFirstRegister() {
        // Defaults to true, so a device that never saved the flag is treated as a first
        // registration.
        return mPreferences.getBooleanValue(KEY_IS_FIRST_REGISTER, true);
    }

    private final static String KEY_LOGIN_OUT_FLAG = "key_login_out_flag";
    /**
     * A global key, not tied to any user id; it defaults to false.
     */
    public boolean getLoginOutFlag(){
        return mPreferences.getBooleanValue(KEY_LOGIN_OUT_FLAG, false);
    }

    public void setLoginOutFlag(boolean flag){
        mPreferences.setBooleanValue(KEY_LOGIN_OUT_FLAG, flag);
    }

    public boolean isDoBindMobileTask() {
        return isDoBindMobileTask;
    }

    public void setDoBindMobileTask(boolean doBindMobileTask) {
        isDoBindMobileTask = doBindMobileTask;
    }

    /**
     * Not persisted: it resets to false whenever the process restarts, and it is held on the
     * instance rather than in the preferences file.
     */
    private    boolean isDoBindMobileTask = false;

    /**
     * Holder idiom: instace is created only when getInstance first touches this class, and class
     * initialization makes that creation thread-safe.
     */
    private static class AccountConfigManagerHolder {
        public static AccountConfigUtils instace = new AccountConfigUtils();
    }

}
