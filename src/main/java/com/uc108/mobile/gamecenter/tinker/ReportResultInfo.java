/*
 * Serializable value for one pending patch-result report. equals compares code, msg and
 * patchVersion with null-safe TextUtils.equals, which lets the cached result list find and remove
 * a matching entry.
 */
package com.uc108.mobile.gamecenter.tinker;

import android.text.TextUtils;

import java.io.Serializable;

public class ReportResultInfo implements Serializable {
    public int code;
    public String msg;
    public String patchVersion;

    public ReportResultInfo(int code, String msg, String patchVersion) {
        this.code = code;
        this.msg = msg;
        this.patchVersion = patchVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ReportResultInfo)) {
            return false;
        }
        ReportResultInfo reportResultInfo = (ReportResultInfo) o;
        return code == reportResultInfo.code
                && TextUtils.equals(msg, reportResultInfo.msg)
                && TextUtils.equals(patchVersion, reportResultInfo.patchVersion);
    }
}
