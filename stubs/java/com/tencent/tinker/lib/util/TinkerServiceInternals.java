// Stand-in for Tencent Tinker (hot-patch framework): which process this is (main, or the patch
// service's ":patch" process).
package com.tencent.tinker.lib.util;

import android.content.Context;

import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

public final class TinkerServiceInternals {
    private TinkerServiceInternals() {
    }

    public static String getProcessName(Context context) {
        return ShareTinkerInternals.getProcessName(context);
    }

    public static boolean isInMainProcess(Context context) {
        return ShareTinkerInternals.isInMainProcess(context);
    }

    public static boolean isInTinkerPatchServiceProcess(Context context) {
        String process = getProcessName(context);
        // Assumes a fixed ":patch" suffix, unlike Tinker, which reads the patch service's process
        // name from the manifest.
        return process != null && process.equals(context.getPackageName() + ":patch");
    }
}
