/*
 * Static helpers: app-group detection through the SDK's app info, UTF-8 Base64 encoding,
 * installed-package checks through PackageManager, and collection of device identifiers into a
 * JSON object.
 */
package com.ct108.h5game.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.ct108.sdk.CT108SDKManager;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class Utils {

    public static final String GAME_UTILS_CLASS = "com.uc108.mobile.gamelibrary.util.GameUtils";
    public static final String APPBEAN_CLASS = "com.uc108.mobile.api.gamelibrary.bean.AppBean";


    public static boolean isTcyApp() {
        return !isNotTcyApp();
    }

    /**
     * True only when the group id from the SDK's app info equals 6; isTcyApp is its exact
     * negation.
     */
    public static boolean isNotTcyApp() {
        return 6 == CT108SDKManager.getInstance().getAppInfo().getGroupId();
    }

    /**
     * 对字符串进行Base64编码
     */
    public static String base64(String str) {

        // NO_WRAP keeps the output on one line; str must not be null, and the empty-string
        // fallback is reached only if UTF-8 is unsupported.
        try {
            return Base64.encodeToString(str.getBytes("utf-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * 判断微信是否已安装
     */
    public static boolean isWXAppInstalledAndSupported(Context context) {
        // Only tests whether the fixed package name is installed, through checkApkExist.
        return checkApkExist(context, "com.tencent.mm");
    }

    /**
     * 检查APK是否存在
     * 
     * @param context
     * @param packageName
     * @return
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // Null or empty names give false without a lookup, and NameNotFoundException also yields
        // false. GET_UNINSTALLED_PACKAGES lets a package removed with its data kept still count as
        // present.
        boolean isExist = false;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                isExist = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return isExist;
    }

    public static JSONObject getMobileHardinfo() {
        JSONObject jsonObject = new JSONObject();

        // Each identifier sits in its own try block, so a failing getter only drops that key;
        // empty or null values are left out, so the result may be an empty object.
        try {
            if (!TextUtils.isEmpty(UserUtils.getWifi())) {
                jsonObject.put("WifiId", UserUtils.getWifi());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(UserUtils.getSystemId())) {
                jsonObject.put("SystemId", UserUtils.getSystemId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(UserUtils.getImei())) {
                jsonObject.put("ImeiId", UserUtils.getImei());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(UserUtils.getImsi())) {
                jsonObject.put("ImsiId", UserUtils.getImsi());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(UserUtils.getSimSerialNumber())) {
                jsonObject.put("SimSerialNo", UserUtils.getSimSerialNumber());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject;
    }
}
