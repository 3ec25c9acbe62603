/*
 * Keeps a process-wide singleton holding common request header values and a cookie list. The
 * instance is created eagerly when the class loads, and the constructor reads the OS name, the
 * application context and the package name through CT108SDKManager, so the SDK manager must
 * already provide them by then. Header values are captured once, at construction.
 */
package com.ct108.sdk.core;

import android.os.Build;

import com.ct108.sdk.CT108SDKManager;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestGlobalData {

    private static RequestGlobalData instance = new RequestGlobalData();

    /**
     * Store common user header data.
     */
    private Map<String, String> userHeadersMap;

    private List<String> userCookiesList;

    private RequestGlobalData() {
        userHeadersMap = new HashMap<>();
        userHeadersMap.put("ServerVersion", "2.7.0");
        userHeadersMap.put("ClientCode", "ct108sdk");
        userHeadersMap.put("ClientVersion", "4.6.6");
        userHeadersMap.put("SystemType", CT108SDKManager.getInstance().getAppInfo().getOsName() + "");
        userHeadersMap.put("SystemVersion", android.os.Build.VERSION.RELEASE);
        userHeadersMap.put("DeviceModel", StringUtils.UrlEncode(android.os.Build.MODEL));
        userHeadersMap.put("PackageName", CT108SDKManager.getInstance().getApplicationContext().getPackageName());
    }

    public static RequestGlobalData getInstance() {
        return instance;
    }

    /**
     * @return User header data.
     */
    public Map<String, String> getUserHeadersMap() {
        // Returns the live map, so a caller's changes are seen by every later reader.
        return userHeadersMap;
    }

    /**
     * @param cookiesList
     *            the userCookiesList to set
     */
    public synchronized void setUserCookiesList(List<String> cookiesList) {
        // A null list is ignored, and the previous cookies are kept.
        if (cookiesList != null) {
            userCookiesList = cookiesList;
        }
    }

    public List<String> getUserCookiesList() {
        return userCookiesList;
    }
}
