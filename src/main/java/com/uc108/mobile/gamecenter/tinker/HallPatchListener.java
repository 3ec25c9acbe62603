/*
 * Keeps Tinker's default patch check and returns its code unchanged, adding only a report of
 * whether the check passed.
 */
package com.uc108.mobile.gamecenter.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * Checks a received patch (Tinker's default checks) and reports whether it will be tried.
 */
public class HallPatchListener extends DefaultPatchListener {

    public HallPatchListener(Context context) {
        super(context);
    }

    @Override
    public int patchCheck(String path, String patchMd5) {
        int returnCode = super.patchCheck(path, patchMd5);
        // Every code other than ERROR_PATCH_OK reports false, and the specific code is not sent.
        HallTinkerReport.onTryApply(returnCode == ShareConstants.ERROR_PATCH_OK);
        return returnCode;
    }
}
