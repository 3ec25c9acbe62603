/*
 * Each apply callback runs Tinker's default handling first and then records one HallTinkerReport
 * event. Only codes, file types, cost, the success flag and the throwable are passed on.
 */
package com.uc108.mobile.gamecenter.tinker;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

import java.io.File;

/**
 * Tinker's patch (apply) callbacks, reported as HallTinkerReport events.
 */
public class HallPatchReporter extends DefaultPatchReporter {

    public HallPatchReporter(Context context) {
        super(context);
    }

    @Override
    public void onPatchServiceStart(Intent intent) {
        super.onPatchServiceStart(intent);
        // Sent each time the patch service starts, before any result is known.
        HallTinkerReport.onApplyPatchServiceStart();
    }

    @Override
    public void onPatchPackageCheckFail(File patchFile, int errorCode) {
        super.onPatchPackageCheckFail(patchFile, errorCode);
        HallTinkerReport.onApplyPackageCheckFail(errorCode);
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost) {
        super.onPatchResult(patchFile, success, cost);
        // Success and failure share one event. The flag tells them apart, and the cost is sent
        // either way.
        HallTinkerReport.onApplied(cost, success);
    }

    @Override
    public void onPatchException(File patchFile, Throwable e) {
        super.onPatchException(patchFile, e);
        // An exception thrown while applying is reported as a crash, together with the throwable
        // itself.
        HallTinkerReport.onApplyCrash(e);
    }

    @Override
    public void onPatchInfoCorrupted(File patchFile, String oldVersion, String newVersion) {
        super.onPatchInfoCorrupted(patchFile, oldVersion, newVersion);
        HallTinkerReport.onApplyInfoCorrupted();
    }

    @Override
    public void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType) {
        super.onPatchTypeExtractFail(patchFile, extractTo, filename, fileType);
        HallTinkerReport.onApplyExtractFail(fileType);
    }
}
