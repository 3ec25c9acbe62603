/*
 * Reads device identifiers by passing each getter straight to UserUtils, and works out the
 * device's IPv4 address. getIPAddress tries the Wi-Fi connection first. If that gives nothing, it
 * scans every network interface, so it can also find an address on mobile data.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.uc108.mobile.tcy.userlibrary.UserUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 设备硬件标识，读自用户库（UserUtils，须先UserUtils.init）
 */
public class HardwareUtil {

    public static String getImei() {
        return UserUtils.getImei();
    }

    public static String getImsi() {
        return UserUtils.getImsi();
    }

    public static String getSimSerialNumber() {
        return UserUtils.getSimSerialNumber();
    }

    public static String getSystemId() {
        return UserUtils.getSystemId();
    }

    public static String getWifiId() {
        return UserUtils.getWifi();
    }

    public static String getHardID() {
        return UserUtils.getHardID();
    }

    /**
     * 本机IPv4地址：连着wifi时取wifi地址，否则取第一个非回环网卡的地址，都没有时返回空串
     */
    public static String getIPAddress(Context context) {
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                WifiInfo info = wifiManager.getConnectionInfo();
                // A missing connection info is treated like an unassigned address (0), so control
                // drops through to the interface scan.
                int ip = info == null ? 0 : info.getIpAddress();
                if (ip != 0) {
                    // The Wi-Fi address int holds the first octet in its lowest byte, so bytes are
                    // read from low to high; e.g. 0x0100A8C0 gives 192.168.0.1.
                    return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
                }
            }
        }
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // A 4-byte raw address means IPv4, so IPv6 and loopback addresses are skipped,
                    // and the first match in enumeration order wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces is logged, and the method returns the empty
            // string instead of throwing.
            LogUtil.e(e);
        }
        return "";
    }
}
