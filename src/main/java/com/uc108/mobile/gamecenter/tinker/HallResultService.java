/*
 * After the default handling, turns a PatchResult into a success or failure code plus a message.
 * It sends these with the stored patch version through reportPatchResult.
 */
package com.uc108.mobile.gamecenter.tinker;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.uc108.mobile.gamecenter.util.HallConfigManager;

/**
 * Gets the outcome of applying a patch and reports it to the patch server (cached first, so that
 * HallTinkerReportTemp.checkReport retries it).
 */
public class HallResultService extends DefaultTinkerResultService {

    private static final String TAG = "Tinker.HallResultService";

    @Override
    public void onPatchResult(PatchResult result) {
        super.onPatchResult(result);
        // A null result is only logged, and nothing is reported.
        if (result == null) {
            TinkerLog.e(TAG, "HallResultService received null result!!!!");
            return;
        }
        // The version comes from stored config, not from the result.
        String patchVersion = HallConfigManager.getInstance().getStringValue(HallConfigManager.KEY_LAST_DOWNLOAD_TINKER_PATCH_VERSION);
        int code = result.isSuccess ? HallTinkerReportTemp.PATCH_CODE_SUCCESS : HallTinkerReportTemp.PATCH_CODE_FAILED;
        // A result without an exception sends an empty message.
        String msg = result.e == null ? "" : result.e.toString();
        HallTinkerReportTemp.reportPatchResult(code, msg, patchVersion, false);
    }
}
