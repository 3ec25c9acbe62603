/*
 * Static logging helpers. setStartTime marks a moment, and reportData logs an event with the
 * milliseconds that have passed since then; getChannelId looks up the channel.
 */
package com.ct108.sdk.util;

import android.os.SystemClock;

import com.ct108.sdk.core.SDKLogger;
import com.uc108.gamecenter.commonutils.utils.ChannelUtils;

import java.util.Map;

/**
 * The SDK's timing and event log lines, and the channel id sent with its requests.
 */
public class LogSDkUtil {
    private static long startTime;

    public static void setStartTime() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static String getChannelId() {
        return ChannelUtils.getTcyChannel();
    }

    public static void reportData(String event, Map<String, Object> data) {
        // Until setStartTime is called, the elapsed time is reported as 0. elapsedRealtime keeps
        // counting while the device sleeps.
        long spent = startTime == 0 ? 0 : SystemClock.elapsedRealtime() - startTime;
        SDKLogger.info(event + " (" + spent + " ms) " + (data == null ? "" : data.toString()));
    }
}
