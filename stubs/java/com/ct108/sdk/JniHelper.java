package com.ct108.sdk;

import android.os.Build;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.security.MessageDigest;

/**
 * Stand-in for the SDK's native library (libct108sdk: login sign and hardware id), which is not
 * part of the tree. The sign is a plain MD5 of the session, app id and group (no secret key); the
 * hardware id is the MD5 of the package name and device model.
 */
public class JniHelper {

    public static String GetLoginSign(String sessionId, String appId, int group) {
        return md5(sessionId + "|" + appId + "|" + group);
    }

    public static String GetHardId() {
        String pkg = CtGlobalDataCenter.applicationContext == null ? "" : CtGlobalDataCenter.applicationContext.getPackageName();
        return md5(pkg + "|" + Build.MODEL);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
