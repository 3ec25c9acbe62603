/*
 * Holds patch metadata for an incremental upgrade. isVaild reports whether enough of it is present
 * to act on.
 */
package com.uc108.mobile.gamecenter.bean;

import android.text.TextUtils;

/**
 * 大厅增量升级补丁信息
 */

public class PatchUpgradeResponse {

    //补丁执行的MD5
    public String patchFileMd5;
    //补丁类型
    public int patchType;
    //补丁版本
    public String patchVersion;
    //补丁下载地址
    public String patchUrl;


    public boolean isVaild() {

        // Only the version, URL and MD5 are required. patchType is not checked, so 0 still counts
        // as valid.
        if(    TextUtils.isEmpty(patchVersion)
                || TextUtils.isEmpty(patchUrl)
                || TextUtils.isEmpty(patchFileMd5)){

          return false;
        }
        return  true;
    }

    @Override
    public String toString() {
        return "PatchUpgradeResponse{" +
                "patchFileMd5='" + patchFileMd5 + '\'' +
                ", patchType=" + patchType +
                ", patchVersion='" + patchVersion + '\'' +
                ", patchUrl='" + patchUrl + '\'' +
                '}';
    }
}
