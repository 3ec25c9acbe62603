package com.uc108.mobile.gamecenter.patch;

public class PatchUtil {

    static {
        // The native library loads once, when the class is first used; a missing library fails
        // here, before any patch call.
        System.loadLibrary("Patcher");
    }

    public static int applyPatch(String oldPath, String newPath,
            String patchPath) {
        // Returns the native result code, so the caller can tell whether the patch succeeded.
        return nativeApplyPatch(oldPath, newPath, patchPath);
    }

    // Builds newPath from oldPath and the patch file; returns the native result code.
    public static native int nativeApplyPatch(String oldPath, String newPath,
            String patchPath);

}
