// Stand-in for Tencent Tinker (hot-patch framework): the default patch reporter, which logs.
package com.tencent.tinker.lib.reporter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;

public class DefaultPatchReporter implements PatchReporter {
    private static final String TAG = "Tinker.DefaultPatchReporter";
    protected final Context context;

    public DefaultPatchReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onPatchServiceStart(Intent intent) {
        Log.i(TAG, "patchReporter onPatchServiceStart");
    }

    @Override
    public void onPatchPackageCheckFail(File patchFile, int errorCode) {
        Log.i(TAG, "patchReporter onPatchPackageCheckFail: " + patchFile + ", errorCode: " + errorCode);
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost) {
        Log.i(TAG, "patchReporter onPatchResult: " + patchFile + ", success: " + success + ", cost: " + cost);
    }

    @Override
    public void onPatchException(File patchFile, Throwable e) {
        // Only logs, unlike Tinker's reporter, which also disables Tinker and cleans the patch
        // directory.
        Log.e(TAG, "patchReporter onPatchException: " + patchFile, e);
    }

    @Override
    public void onPatchInfoCorrupted(File patchFile, String oldVersion, String newVersion) {
        // Only logs; Tinker's reporter also cleans the patch when its info is corrupted.
        Log.i(TAG, "patchReporter onPatchInfoCorrupted: " + oldVersion + " -> " + newVersion);
    }

    @Override
    public void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType) {
        Log.i(TAG, "patchReporter onPatchTypeExtractFail: " + filename + ", fileType: " + fileType);
    }
}
