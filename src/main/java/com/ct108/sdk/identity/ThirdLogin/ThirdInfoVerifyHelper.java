/*
 * Keeps, in private shared preferences, the time each third-party login way was last authorized,
 * and tells whether that authorization has run out. setThirdUserType must come before
 * saveCurrentTimeMillis, which stores the current time under a key built from that way.
 * getCurrentToken reads the same key back as whole hours, and isTokenExpired and verifyThirdInfo
 * compare that age with the limit from the server configuration.
 */
package com.ct108.sdk.identity.ThirdLogin;

import android.content.Context;
import android.content.SharedPreferences;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.callback.VerifyThirdInfoCallBack;

/**
 * How old a third-party authorization is: the time of the last successful third-party login is
 * saved per login way, and it counts as expired after the server's ThirdUserInfoExpiresIn hours
 * (ServeConfig).
 */
public class ThirdInfoVerifyHelper {
    private static final String PREFS = "ct108sdk_third_auth";
    /**
     * Milliseconds in an hour; ages are whole hours, rounded down by integer division.
     */
    private static final long HOUR = 3600 * 1000L;

    private static ThirdInfoVerifyHelper instance = new ThirdInfoVerifyHelper();

    /**
     * The login way saveCurrentTimeMillis writes for; it stays 0 until it is set.
     */
    private int thirdUserType;

    public static ThirdInfoVerifyHelper getInstance() {
        return instance;
    }

    private ThirdInfoVerifyHelper() {
    }

    public void setThirdUserType(int thirdUserType) {
        this.thirdUserType = thirdUserType;
    }

    private SharedPreferences prefs() {
        return CT108SDKManager.getInstance().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Records now as the authorization time of the login way in progress. */
    public void saveCurrentTimeMillis() {
        prefs().edit().putLong("time_" + thirdUserType, System.currentTimeMillis()).apply();
    }

    /** Hours since the login way was last authorized; -1 when it never was. */
    public long getCurrentToken(int loginWay) {
        long saved = prefs().getLong("time_" + loginWay, 0);
        // A stored 0 means nothing was saved, because getLong returns the default. Example: a time
        // saved 150 minutes ago gives 9,000,000 / 3,600,000 = 2 hours.
        return saved == 0 ? -1 : (System.currentTimeMillis() - saved) / HOUR;
    }

    /** Hours an authorization stays valid. */
    public long getMaxToken() {
        return CT108SDKManager.getInstance().getServeConfig().getThirdUserInfoExpiresIn();
    }

    public boolean isTokenExpired(int loginWay) {
        long current = getCurrentToken(loginWay);
        // A way never authorized (-1) counts as expired. With a limit of 24, an age of exactly 24
        // hours is already expired.
        return current < 0 || current >= getMaxToken();
    }

    public void verifyThirdInfo(int loginWay, VerifyThirdInfoCallBack callBack) {
        if (callBack != null) {
            // The callback gets true while the authorization is still valid; a null callback makes
            // the call do nothing.
            callBack.onSuccess(!isTokenExpired(loginWay));
        }
    }
}
