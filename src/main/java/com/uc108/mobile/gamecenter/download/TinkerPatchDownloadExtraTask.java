/*
 * Checks a downloaded Tinker patch and passes it to Tinker for installation. downloadBefore does
 * no work and returns false. downloadAfter compares the saved file's MD5 with patchFileMd5 from
 * the response given to the constructor. On a match it reports the download, saves the patch
 * version under "last_download_tinker_patch_version", and passes the file path to
 * TinkerInstaller.onReceiveUpgradePatch.
 */
package com.uc108.mobile.gamecenter.download;

import com.ct108.download.DownloadExtraTask;
import com.ct108.download.DownloadTask;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.gamecenter.bean.PatchUpgradeResponse;
import com.uc108.mobile.gamecenter.tinker.HallTinkerReportTemp;
import com.uc108.mobile.gamecenter.util.HallConfigManager;

import java.io.File;

public class TinkerPatchDownloadExtraTask implements DownloadExtraTask{
    private PatchUpgradeResponse patchUpgradeResponse;
    public TinkerPatchDownloadExtraTask(PatchUpgradeResponse patchUpgradeResponse) {
        this.patchUpgradeResponse = patchUpgradeResponse;
    }

    @Override
    public boolean downloadBefore(DownloadTask downloadTask) {
        return false;
    }

    @Override
    public boolean downloadAfter(DownloadTask downloadTask) {
        boolean result = false;
        String md5 = SharePatchFileUtil.getMD5(new File(downloadTask.getDownloadSavePath()));
        // A null MD5 or a mismatch, compared case-insensitively, returns true and skips reporting,
        // saving and installing; patchUpgradeResponse must be non-null once a digest is computed.
        if (md5 == null || !md5.equalsIgnoreCase(patchUpgradeResponse.patchFileMd5)) {
            result = true;
        } else {
            HallTinkerReportTemp.reportPatchDownload(patchUpgradeResponse.patchVersion, false);
            HallConfigManager.getInstance().setStringValue("last_download_tinker_patch_version", patchUpgradeResponse.patchVersion);
            TinkerInstaller.onReceiveUpgradePatch(CtGlobalDataCenter.applicationContext, downloadTask.getDownloadSavePath());
        }
        return result;
    }
}
