/*
 * Runs a background reachability check after a game download fails and records a custom event only
 * when the download host alone looks unreachable. It pings PING_URL_BAIDU first. If that answers,
 * it pings the host part of the download URL. When that second ping reports PING_ERROR, it
 * resolves the host's address and sends "hall_gamedownload_failed" with the address and the URL.
 */
package com.uc108.mobile.gamecenter.download;

import android.text.TextUtils;

import com.uc108.mobile.basecontent.utils.EventUtil;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

import tcy.log.sdk.libs.AndrHelper;
import tcy.log.sdk.model.beans.PingInfo;

public class HallDownloadReport extends Thread {
    public static final String PING_URL_BAIDU = "www.baidu.com";
    /**
     * Delay value returned in PingInfo to mark a failed ping.
     */
    public static final long PING_ERROR = -1;
    private String downloadUrl;

    public HallDownloadReport(String url) {
        downloadUrl = url;
    }

    /**
     * downloadUrl 游戏下载地址
     */
    public static void tryReportDownloadError(String downloadUrl) {
        // Null or empty URLs are skipped; each other call starts a new thread.
        if (!TextUtils.isEmpty(downloadUrl)){
            new HallDownloadReport(downloadUrl).start();
        }
    }

    @Override
    public void run() {
        PingInfo pingInfo = AndrHelper.pingUrl(PING_URL_BAIDU, (PingInfo) null);
        // If the reference ping fails, the device is taken as offline and nothing is reported.
        if (pingInfo != null && pingInfo.getDelay() != PING_ERROR) {
            String downloadHost = null;
            try {
                downloadHost = new URL(downloadUrl).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // A malformed URL leaves downloadHost null, so no second ping or report happens.
            if (!TextUtils.isEmpty(downloadHost)) {
                PingInfo downPingInfo = AndrHelper.pingUrl(downloadHost, (PingInfo) null);
                if (downPingInfo != null && downPingInfo.getDelay() == PING_ERROR) {
                    // Stays empty in the reported event if resolving the host throws.
                    String hostAddress = "";
                    try {
                        hostAddress = InetAddress.getByName(downloadHost).getHostAddress();
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }

                    HashMap<String, String> ext = new HashMap<String, String>();
                    ext.put("host", hostAddress);
                    ext.put("downloadUrl", downloadUrl);

                    EventUtil.onEventCustom("hall_gamedownload_failed", ext);

                }

            }
        }
    }
}
