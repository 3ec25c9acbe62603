/*
 * Account settings from the server, held in fields with defaults and written to the "ServeConfig"
 * preferences file by save(). Nothing here reads the values back, so a new instance always starts
 * from the defaults below, not from stored values.
 */
package com.uc108.mobile.ctdatacenter.constant;

import android.content.Context;

import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

/**
 * 服务端下发的账号配置（实名认证页面、昵称修改、三方授权等），保存在"ServeConfig"中
 */
public class ServeConfig {
    private long timeStamp;
    private boolean showPageAfterLogon;
    private boolean allowPageClose;
    private boolean allowDefault;
    /**
     * The defaults hold until a setter runs: onlyModifyOnce is true, thirdUserInfoExpiresIn is 720
     * and timeOutDays is 360, while the other fields start as false or 0.
     */
    private boolean onlyModifyOnce = true;
    private int thirdUserInfoExpiresIn = 720;
    private int timeOutDays = 360;
    private boolean openThirdAuth;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isShowPageAfterLogon() {
        return showPageAfterLogon;
    }

    public void setShowPageAfterLogon(boolean showPageAfterLogon) {
        this.showPageAfterLogon = showPageAfterLogon;
    }

    public boolean isAllowPageClose() {
        return allowPageClose;
    }

    public void setAllowPageClose(boolean allowPageClose) {
        this.allowPageClose = allowPageClose;
    }

    public boolean isAllowDefault() {
        return allowDefault;
    }

    public void setAllowDefault(boolean allowDefault) {
        this.allowDefault = allowDefault;
    }

    public boolean isOnlyModifyOnce() {
        return onlyModifyOnce;
    }

    public void setOnlyModifyOnce(boolean onlyModifyOnce) {
        this.onlyModifyOnce = onlyModifyOnce;
    }

    public int getThirdUserInfoExpiresIn() {
        return thirdUserInfoExpiresIn;
    }

    public void setThirdUserInfoExpiresIn(int thirdUserInfoExpiresIn) {
        this.thirdUserInfoExpiresIn = thirdUserInfoExpiresIn;
    }

    public int getTimeOutDays() {
        return timeOutDays;
    }

    public void setTimeOutDays(int timeOutDays) {
        this.timeOutDays = timeOutDays;
    }

    public boolean isOpenThirdAuth() {
        return openThirdAuth;
    }

    public void setOpenThirdAuth(boolean openThirdAuth) {
        this.openThirdAuth = openThirdAuth;
    }

    /**
     * 保存到本地，键名与IdentityManager读取时一致
     */
    public void save() {
        // A new helper is created in private mode on each call. Each setter call writes one key,
        // so save() overwrites all eight keys every time, including fields that were never set and
        // still hold their defaults.
        CtSharedPreferencesHelper share = new CtSharedPreferencesHelper("ServeConfig", Context.MODE_PRIVATE);
        share.setLongValue("TimeStamp", timeStamp);
        share.setBooleanValue("ShowPageAfterLogon", showPageAfterLogon);
        share.setBooleanValue("AllowPageClose", allowPageClose);
        share.setBooleanValue("AllowDefault", allowDefault);
        share.setBooleanValue("OnlyModifyOnce", onlyModifyOnce);
        share.setIntValue("ThirdUserInfoExpiresIn", thirdUserInfoExpiresIn);
        share.setIntValue("TimeOutDays", timeOutDays);
        share.setBooleanValue("OpenThirdAuth", openThirdAuth);
    }
}
