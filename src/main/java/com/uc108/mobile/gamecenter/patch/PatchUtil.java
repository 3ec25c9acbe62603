package com.uc108.mobile.gamecenter.patch;

public class PatchUtil {

    static {
        // The native library loads once, when the class is first used; a missing library fails
        // here, before any patch call.
        System.loadLibrary("Patcher");
    }

    public static void applyPatch(String oldPath, String newPath,
            String patchPath) {
        // The native result code is dropped, so callers cannot tell whether the patch succeeded.
        nativeApplyPatch(oldPath, newPath, patchPath);
    }

    // Builds newPath from oldPath and the patch file; returns the native result code.
    public static native int nativeApplyPatch(String oldPath, String newPath,
            String patchPath);

}
