// Stand-in for Tencent Tinker (hot-patch framework): the default load reporter, which logs.
package com.tencent.tinker.lib.reporter;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class DefaultLoadReporter implements LoadReporter {
    private static final String TAG = "Tinker.DefaultLoadReporter";
    protected final Context context;

    public DefaultLoadReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        Log.i(TAG, "patch loadReporter onLoadResult: loadCode: " + loadCode + ", cost: " + cost);
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        // Only logs, unlike Tinker's reporter, which also disables Tinker or cleans the patch for
        // some error codes.
        Log.e(TAG, "patch loadReporter onLoadException: errorCode: " + errorCode, e);
    }

    @Override
    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        Log.i(TAG, "patch loadReporter onLoadFileNotFound: " + file + ", fileType: " + fileType);
    }

    @Override
    public void onLoadFileMd5Mismatch(File file, int fileType) {
        // Only logs; Tinker's reporter also removes a patch whose file fails the MD5 check.
        Log.i(TAG, "patch loadReporter onLoadFileMd5Mismatch: " + file + ", fileType: " + fileType);
    }

    @Override
    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchInfoFile) {
        Log.i(TAG, "patch loadReporter onLoadPatchInfoCorrupted: " + oldVersion + " -> " + newVersion);
    }

    @Override
    public void onLoadPackageCheckFail(File patchFile, int errorCode) {
        Log.i(TAG, "patch loadReporter onLoadPackageCheckFail: " + patchFile + ", errorCode: " + errorCode);
    }

    @Override
    public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode) {
        Log.i(TAG, "patch loadReporter onLoadPatchListenerReceiveFail: " + patchFile + ", errorCode: " + errorCode);
    }
}
