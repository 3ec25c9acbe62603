// Stand-in for the maker's channel library (com.uc108.mobile.channelsdk): the package's channel
// facts. They are read from the JSON in the package file's zip comment (keys tcychannel, promoter,
// umengchannel, paychannel), else from the manifest's meta-data (TCY_CHANNEL, RecommenderID,
// UMENG_CHANNEL, TCY_PAY_CHANNEL); a package with neither has channel "0" and no promoter.
package com.uc108.mobile.channelsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.zip.ZipFile;

public class CtChannelInfoSDK {
    private static final CtChannelInfoSDK instance = new CtChannelInfoSDK();

    private Context context;
    private boolean debug;
    private JSONObject comment;
    private Bundle metaData;

    private CtChannelInfoSDK() {
    }

    public static CtChannelInfoSDK getInstance() {
        return instance;
    }

    public void init(boolean isDebug) {
        debug = isDebug;
        load(currentApplication());
    }

    public void init(Activity activity, boolean isDebug) {
        debug = isDebug;
        load(activity);
    }

    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized void load(Context ctx) {
        if (ctx == null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        comment = null;
        metaData = null;
        String apk = context.getApplicationInfo().sourceDir;
        if (apk != null) {
            try (ZipFile zip = new ZipFile(apk)) {
                String text = zip.getComment();
                if (text != null && !text.trim().isEmpty()) {
                    comment = new JSONObject(text.trim());
                }
            } catch (Exception ignored) {
            }
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    private synchronized String value(String commentKey, String metaKey, String defaultValue) {
        if (context == null) {
            load(currentApplication());
        }
        if (comment != null && comment.has(commentKey)) {
            return comment.optString(commentKey);
        }
        if (metaData != null && metaData.get(metaKey) != null) {
            return String.valueOf(metaData.get(metaKey));
        }
        return defaultValue;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getTcyChannel() {
        return value("tcychannel", "TCY_CHANNEL", "0");
    }

    public String getTcyPromoter() {
        return value("promoter", "RecommenderID", "");
    }

    public String getTcyUmengChannel() {
        return value("umengchannel", "UMENG_CHANNEL", getTcyChannel());
    }

    public String getTcyPayChannel() {
        return value("paychannel", "TCY_PAY_CHANNEL", getTcyChannel());
    }
}
