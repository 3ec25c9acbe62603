/*
 * Runs on its own thread to report a download host that cannot be reached. It first pings a
 * well-known public host, and only if that ping succeeds does it ping the host of the download
 * URL. Only when that second ping fails does it save a custom event named by EVENT_DOWNLOAD_ERROR,
 * carrying the resolved IP and the URL. A failure at any earlier check ends the thread without a
 * report.
 */
package com.ct108.download;

import android.text.TextUtils;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

import tcy.log.sdk.EventHandle;
import tcy.log.sdk.libs.AndrHelper;
import tcy.log.sdk.model.beans.PingInfo;
import tcy.log.sdk.model.events.CustomEvent;

public class DownloadReport extends Thread {
    public static final String EVENT_DOWNLOAD_ERROR = "hall_gamedownload_failed";
    public static final String GAME_CODE = "tcyapp";
    private static final String PING_URL_BAIDU = "www.baidu.com";
    /**
     * Both ping checks compare the delay against the literal -1L, which matches this value.
     */
    private static final long PING_ERROR = -1L;
    private String downloadUrl;

    public DownloadReport(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * A null or empty URL is dropped. Otherwise each call starts a new thread, so the caller does
     * not wait for the pings.
     */
    public static void tryReportDownloadError(String downloadUrl) {
        if(!TextUtils.isEmpty(downloadUrl)) {
            DownloadReport downloadReport = new DownloadReport(downloadUrl);
            downloadReport.start();
        }

    }

    public void run() {
        PingInfo pingInfo = AndrHelper.pingUrl("www.baidu.com", (PingInfo)null);
        if(pingInfo != null && pingInfo.getDelay() != -1L) {
            String host = null;

            try {
                // A malformed URL leaves host null, and the emptiness check below then skips the
                // report.
                host = (new URL(this.downloadUrl)).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            if(!TextUtils.isEmpty(host)) {
                PingInfo hostPingInfo = AndrHelper.pingUrl(host, (PingInfo)null);
                if(hostPingInfo != null && hostPingInfo.getDelay() == -1L) {
                    // If the name cannot be resolved, the event is still saved, with an empty host
                    // field.
                    String ip = "";

                    try {
                        InetAddress address = InetAddress.getByName(host);
                        ip = address.getHostAddress();
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }

                    HashMap map = new HashMap();
                    map.put("host", ip);
                    map.put("downloadUrl", this.downloadUrl);
                    CustomEvent ev = new CustomEvent();
                    int uid = ProfileManager.getInstance().getUserProfile().getUserId();
                    ev.setUid(uid);
                    ev.setAppcode("tcyapp");
                    ev.setAppvers(PackageUtilsInCommon.getVersionName());

                    // A channel string that does not parse as an integer leaves the promotion
                    // channel unset instead of stopping the report.
                    try {
                        ev.setPromchann(Integer.parseInt(CtChannelInfoSDK.getInstance().getTcyChannel()));
                    } catch (Exception e) {
                    }

                    ev.setEvent("hall_gamedownload_failed");
                    ev.setMap(map);
                    EventHandle.saveCustomLog(ev);
                }
            }
        }

    }
}
