// Stand-in for Tencent Tinker (hot-patch framework): checks a received patch file before it is applied.
package com.tencent.tinker.lib.listener;

public interface PatchListener {
    /** Returns ShareConstants.ERROR_PATCH_OK when the patch may be applied, else an error code. */
    int onPatchReceived(String path);
}
