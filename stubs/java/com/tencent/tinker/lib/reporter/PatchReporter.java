// Stand-in for Tencent Tinker (hot-patch framework): told how applying a patch went.
package com.tencent.tinker.lib.reporter;

import android.content.Intent;

import java.io.File;

public interface PatchReporter {
    void onPatchServiceStart(Intent intent);

    void onPatchPackageCheckFail(File patchFile, int errorCode);

    void onPatchResult(File patchFile, boolean success, long cost);

    void onPatchException(File patchFile, Throwable e);

    void onPatchInfoCorrupted(File patchFile, String oldVersion, String newVersion);

    void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType);
}
