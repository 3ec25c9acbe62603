/*
 * Gathers channel settings from two places: the channel SDK singleton, which supplies the channel
 * number, promoter and Umeng channel, and the installed package itself. The package's manifest
 * meta-data gives the Umeng key, and its zip comment holds a JSON object of extra settings. Every
 * lookup that reads the package ends in an empty string instead of throwing, so callers get text
 * back in every case.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.uc108.mobile.channelsdk.CtChannelInfoSDK;

import org.json.JSONObject;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * 渠道信息：同城游渠道号、推广员、友盟渠道与key、安装包注释中的渠道配置
 */
public class ChannelUtils {

    /**
     * 同城游渠道号（数字串）
     */
    public static String getTcyChannel() {
        return CtChannelInfoSDK.getInstance().getTcyChannel();
    }

    /**
     * 推广员（推荐人）ID
     */
    public static String getTcyRecommender() {
        return CtChannelInfoSDK.getInstance().getTcyPromoter();
    }

    public static String getUmengChannel() {
        return CtChannelInfoSDK.getInstance().getTcyUmengChannel();
    }

    /**
     * 清单meta-data中的友盟AppKey（UMENG_APPKEY），没有时返回空串
     */
    public static String getUmengKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // get is used rather than getString so that a value the manifest parser stored as a
            // number still comes back as text through toString.
            if (info.metaData != null && info.metaData.get("UMENG_APPKEY") != null) {
                return info.metaData.get("UMENG_APPKEY").toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
        }
        return "";
    }

    /**
     * 安装包（zip）注释中写入的渠道配置（JSON对象）里key的值，没有时返回空串
     */
    public static String getConfigFromComment(Context context, String key) {
        String comment = readApkComment(context);
        if (TextUtils.isEmpty(comment)) {
            return "";
        }
        try {
            // The comment is trimmed so surrounding whitespace does not break parsing. A missing
            // key gives the empty default, and a comment that is not a JSON object is logged and
            // gives an empty string.
            return new JSONObject(comment.trim()).optString(key, "");
        } catch (Exception e) {
            LogUtil.e(e);
            return "";
        }
    }

    private static String readApkComment(Context context) {
        String apkPath = context.getApplicationInfo().sourceDir;
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        ZipFile zipFile = null;
        try {
            // Reads the comment block at the end of the installed package's zip. The archive is
            // closed in finally whether or not this succeeds.
            zipFile = new ZipFile(apkPath);
            return zipFile.getComment();
        } catch (IOException e) {
            LogUtil.e(e);
            return null;
        } finally {
            FileUtils.closeQuietly(zipFile);
        }
    }
}
