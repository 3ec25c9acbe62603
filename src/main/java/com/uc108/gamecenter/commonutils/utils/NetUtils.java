/*
 * Classifies the active network connection using ConnectivityManager's active NetworkInfo. The
 * shared getActiveNetworkInfo lookup feeds three views: simple connected and Wi-Fi checks,
 * getNetWorkType's NETWORK_* codes, and the separate numbering of getNetWorkTypeForH5. Both type
 * methods use getMobileGeneration to rank mobile subtypes. Most methods read
 * CtGlobalDataCenter.applicationContext, and a null context or manager is reported as no network.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

/**
 * 网络状态
 */
public class NetUtils {
    /** 未知网络类型 */
    public static final int NETWORK_UNKNOWN = 0;
    /** 慢速移动网络（2G）或使用了代理 */
    public static final int NETWORK_MOBILE_SLOW = 1;
    /** 快速移动网络（3G/4G） */
    public static final int NETWORK_MOBILE_FAST = 2;
    /** wifi */
    public static final int NETWORK_WIFI = 3;
    /** 无网络 */
    public static final int NETWORK_NONE = 4;

    /**
     * Returns null for a null context or a missing service, and every caller treats that as not
     * connected.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean hasNetWork() {
        return isConnectInternet(CtGlobalDataCenter.applicationContext);
    }

    public static boolean isConnectInternet(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前是否连着wifi
     */
    public static boolean hasWifiNetWork() {
        NetworkInfo info = getActiveNetworkInfo(CtGlobalDataCenter.applicationContext);
        // The active network itself must be Wi-Fi; a Wi-Fi radio that is on but not the active
        // connection gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络类型：0 未知，1 慢速移动网络或使用了代理，2 快速移动网络，3 wifi，4 无网络
     */
    public static int getNetWorkType() {
        Context context = CtGlobalDataCenter.applicationContext;
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // A configured default proxy host makes the mobile connection count as slow, whatever
            // its subtype.
            if (!TextUtils.isEmpty(Proxy.getDefaultHost())) {
                return NETWORK_MOBILE_SLOW;
            }
            // Unknown subtypes give generation 0, so they are reported as slow; e.g. LTE gives 4
            // and FAST, EDGE gives 2 and SLOW.
            return getMobileGeneration(info.getSubtype()) >= 3 ? NETWORK_MOBILE_FAST : NETWORK_MOBILE_SLOW;
        }
        // Connected networks that are neither Wi-Fi nor mobile, such as ethernet, land here.
        return NETWORK_UNKNOWN;
    }

    /**
     * 给H5的网络类型：0 无网络，1 未知，2 2G，3 3G，4 4G，5 wifi
     */
    public static int getNetWorkTypeForH5(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 5;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int generation = getMobileGeneration(info.getSubtype());
            // Generations 2, 3 and 4 are returned as the H5 codes directly; an unknown subtype (0)
            // becomes 1.
            return generation == 0 ? 1 : generation;
        }
        return 1;
    }

    /**
     * 移动网络子类型对应的代数：2、3、4（5G也算4），未知为0
     */
    private static int getMobileGeneration(int subtype) {
        // Subtypes not listed, including newer ones, fall to default and count as unknown.
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            default:
                return 0;
        }
    }
}
