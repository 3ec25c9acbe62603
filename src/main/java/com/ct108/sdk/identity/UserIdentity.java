/*
 * Keeps the signed-in session's state in memory: tokens, flags about what the account has bound or
 * allows, and flags that the login screens set and read. Most members are plain getters and
 * setters with no checks. Two reach further. The last-login-succeeded flag lives in the SDK
 * preferences, tied to the id of the last saved user. The set of users who need a verification
 * code is guarded by the object's lock.
 */
package com.ct108.sdk.identity;

import com.ct108.sdk.usils.Ct108sdkSharedPreferencesHelper;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * The signed-in session: tokens, what the account has bound or enabled, and the login state
 * flags the SDK screens use. A session exists while an access token is held.
 */
public class UserIdentity {
    /**
     * Preference key whose int value is the user id of the last successful login, or 0.
     */
    private static final String KEY_LAST_LOGIN_SUCCEED = "lastLoginSucceedUserId";
    private String accessToken;
    private String signInToken;
    private boolean mobilePhoneBound;
    private boolean mobilePhoneSignInEnabled;
    private boolean emailBound;
    private boolean hasSecuredPassword;
    private boolean allowModifyUsername;
    private boolean nickNameCanModify;
    private boolean newUser;
    private boolean registeredByOneKey;
    private boolean showLoading;
    private boolean backgroundLoginFailed;
    /** Login failures reach the listeners unless a background re-check is running. */
    private boolean needCallBack = true;
    private boolean passwordIsModified;
    private boolean realNameApprove;
    private boolean tcyAccount;
    private int canUpdateState;
    private long lastLoginTimeMillis;
    /**
     * Names of users who need a code; it is touched only through the synchronized methods below,
     * so changes are seen across threads.
     */
    private final Set<String> needVerifyCodeUsers = new HashSet<String>();

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** The session's access token; one token serves every game of the account. */
    public String getAccessTokenByGameID(int gameId) {
        // gameId is ignored: every id gets the same token, which is null before login.
        return accessToken;
    }

    public boolean isLogined() {
        // An empty token counts as signed out, the same as null.
        return accessToken != null && accessToken.length() > 0;
    }

    public String getSignInToken() {
        return signInToken;
    }

    public void setSignInToken(String signInToken) {
        this.signInToken = signInToken;
    }

    public boolean isMobilePhoneBound() {
        return mobilePhoneBound;
    }

    public void setMobilePhoneBound(boolean mobilePhoneBound) {
        this.mobilePhoneBound = mobilePhoneBound;
    }

    public boolean isMobilePhoneSignInEnabled() {
        return mobilePhoneSignInEnabled;
    }

    public void setMobilePhoneSignInEnabled(boolean mobilePhoneSignInEnabled) {
        this.mobilePhoneSignInEnabled = mobilePhoneSignInEnabled;
    }

    public boolean isEmailBound() {
        return emailBound;
    }

    public void setEmailBound(boolean emailBound) {
        this.emailBound = emailBound;
    }

    public boolean isHasSecuredPassword() {
        return hasSecuredPassword;
    }

    public void setHasSecuredPassword(boolean hasSecuredPassword) {
        this.hasSecuredPassword = hasSecuredPassword;
    }

    public boolean isAllowModifyUsername() {
        return allowModifyUsername;
    }

    public void setAllowModifyUsername(boolean allowModifyUsername) {
        this.allowModifyUsername = allowModifyUsername;
    }

    public boolean isNickNameCanModify() {
        return nickNameCanModify;
    }

    public void setNickNameCanModify(boolean nickNameCanModify) {
        this.nickNameCanModify = nickNameCanModify;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isRegisteredByOneKey() {
        return registeredByOneKey;
    }

    public void setRegisteredByOneKey(boolean registeredByOneKey) {
        this.registeredByOneKey = registeredByOneKey;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * Whether the last login, of the account saved last, succeeded. It is kept with the saved
     * accounts (the SDK's preferences hold that account's id), so that a new process knows it.
     */
    public boolean isLastLoginSucceed() {
        UserInfo last = Ct108UserUtils.getLastUserInfo();
        // Id 0 never counts, so a cleared value and a last user with id 0 both read as false.
        // Example: stored 1234 with last user 1234 gives true; once the last saved user becomes
        // 5678, it gives false without any write.
        return last != null && last.getUserId() != 0
                && last.getUserId() == Ct108sdkSharedPreferencesHelper.getInstance().getIntValue(KEY_LAST_LOGIN_SUCCEED);
    }

    public void setLastLoginSucceed(boolean lastLoginSucceed) {
        UserInfo last = Ct108UserUtils.getLastUserInfo();
        // Stores the last user's id for true, and 0 for false or when no user is saved. Call it
        // after the new user is saved as last, or the flag is written for the previous user.
        Ct108sdkSharedPreferencesHelper.getInstance().setIntValue(KEY_LAST_LOGIN_SUCCEED,
                lastLoginSucceed && last != null ? last.getUserId() : 0);
    }

    public boolean isBackgroundLoginFailed() {
        return backgroundLoginFailed;
    }

    public void setBackgroundLoginFailed(boolean backgroundLoginFailed) {
        this.backgroundLoginFailed = backgroundLoginFailed;
    }

    public boolean isNeedCallBack() {
        return needCallBack;
    }

    public void setNeedCallBack(boolean needCallBack) {
        this.needCallBack = needCallBack;
    }

    public boolean isPasswordIsModified() {
        return passwordIsModified;
    }

    public void setPasswordIsModified(boolean passwordIsModified) {
        this.passwordIsModified = passwordIsModified;
    }

    public boolean isRealNameApprove() {
        return realNameApprove;
    }

    public void setRealNameApprove(boolean realNameApprove) {
        this.realNameApprove = realNameApprove;
    }

    public boolean isTcyAccount() {
        return tcyAccount;
    }

    public void setTcyAccount(boolean tcyAccount) {
        this.tcyAccount = tcyAccount;
    }

    public int getCanUpdateState() {
        return canUpdateState;
    }

    public void setCanUpdateState(int canUpdateState) {
        this.canUpdateState = canUpdateState;
    }

    public long getLastLoginTimeMillis() {
        return lastLoginTimeMillis;
    }

    public void setLastLoginTimeMillis(long lastLoginTimeMillis) {
        this.lastLoginTimeMillis = lastLoginTimeMillis;
    }

    /** A user whose password login failed must give a verification code next time. */
    public synchronized void addNeedVerifyCodeUser(String userName) {
        // Null names are ignored, and a name added twice is kept once.
        if (userName != null) {
            needVerifyCodeUsers.add(userName);
        }
    }

    public synchronized void removeNeedVerifyCodeUser(String userName) {
        // Removing a name that is absent, or null, changes nothing.
        needVerifyCodeUsers.remove(userName);
    }

    public synchronized boolean isNeedVerifyCode(String userName) {
        // Names must match exactly, case included.
        return userName != null && needVerifyCodeUsers.contains(userName);
    }
}
