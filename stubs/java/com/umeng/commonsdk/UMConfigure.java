// Stand-in for Umeng analytics (com.umeng.commonsdk), a service not served by Maven Central and not
// part of this project: set-up keeps the app key and channel it is given.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static String appKey;
    private static String channel;
    private static boolean inited;

    private UMConfigure() {
    }

    public static synchronized void init(Context context, String appkey, String channelId, int deviceType, String pushSecret) {
        appKey = appkey;
        channel = channelId;
        inited = true;
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        // Reuses the key and channel last given, null if none; Umeng's own reads them from
        // manifest meta-data.
        init(context, appKey, channel, deviceType, pushSecret);
    }

    public static synchronized boolean isInit() {
        return inited;
    }

    public static synchronized String getAppkey() {
        return appKey;
    }

    public static synchronized String getChannel() {
        return channel;
    }
}
