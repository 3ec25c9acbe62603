/*
 * Shared constant arrays of Android manifest permission names grouped by feature, plus numeric
 * request codes.
 */
package com.uc108.mobile.ctpermission;

import android.Manifest;

public class PermissionGroup {
    /**
     * Storage group: external-storage write and read, kept together in one array.
     */
    public static String[] PERMISSION_FILE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static String[] PERMISSION_CAMERA = {
            Manifest.permission.CAMERA
    };

    public static String[] PERMISSION_LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public static String[] PERMISSION_AUDIO = {
            Manifest.permission.RECORD_AUDIO
    };

    public static String[] PERMISSION_PHONE = {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * These fields have package access, so only classes in this package can read the codes.
     */
    public static class RequestCode {
        /**
         * 默认
         */
        static int CODE_DEFAULT = 0;
        /**
         * 语音
         */
        static int CODE_AUDIO = 1001;
        /**
         * 相机
         */
        static int CODE_CAMERA = 1002;
    }
}
