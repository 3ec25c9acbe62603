/*
 * Each callback runs Tinker's default handling first and then sends one HallTinkerReport event.
 * Only costs, codes and file types are passed on; files, directories and version strings stay
 * here.
 */
package com.uc108.mobile.gamecenter.tinker;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;

import java.io.File;

/**
 * Tinker's load callbacks, reported as HallTinkerReport events.
 */
public class HallLoadReporter extends DefaultLoadReporter {

    public HallLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        super.onLoadResult(patchDirectory, loadCode, cost);
        // Only load code 0 sends an event, with its time cost. Any other code sends nothing from
        // this method.
        if (loadCode == 0) {
            HallTinkerReport.onLoaded(cost);
        }
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        super.onLoadException(e, errorCode);
        // The throwable and its error code are passed on unchanged.
        HallTinkerReport.onLoadException(e, errorCode);
    }

    @Override
    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        super.onLoadFileNotFound(file, fileType, isDirectory);
        // The isDirectory flag is dropped along with the file.
        HallTinkerReport.onLoadFileNotFound(fileType);
    }

    @Override
    public void onLoadFileMd5Mismatch(File file, int fileType) {
        super.onLoadFileMd5Mismatch(file, fileType);
        HallTinkerReport.onLoadFileMisMatch(fileType);
    }

    @Override
    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchInfoFile) {
        super.onLoadPatchInfoCorrupted(oldVersion, newVersion, patchInfoFile);
        // No detail is passed on; the event on its own records the corruption.
        HallTinkerReport.onLoadInfoCorrupted();
    }

    @Override
    public void onLoadPackageCheckFail(File patchFile, int errorCode) {
        super.onLoadPackageCheckFail(patchFile, errorCode);
        HallTinkerReport.onLoadPackageCheckFail(errorCode);
    }

    @Override
    public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode) {
        super.onLoadPatchListenerReceiveFail(patchFile, errorCode);
        // Reported through onTryApplyFail with the error code, not as a load event.
        HallTinkerReport.onTryApplyFail(errorCode);
    }
}
