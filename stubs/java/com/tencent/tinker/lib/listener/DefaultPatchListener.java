// Stand-in for Tencent Tinker (hot-patch framework): the default patch check (Tinker enabled, file there).
package com.tencent.tinker.lib.listener;

import android.content.Context;

import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;

public class DefaultPatchListener implements PatchListener {
    protected final Context context;

    public DefaultPatchListener(Context context) {
        this.context = context;
    }

    @Override
    public int onPatchReceived(String path) {
        // Only checks, unlike Tinker's listener, which then starts the patch service when the
        // check passes.
        return patchCheck(path, null);
    }

    protected int patchCheck(String path, String patchMd5) {
        if (!ShareTinkerInternals.isTinkerEnableWithSharedPreferences(context)) {
            return ShareConstants.ERROR_PATCH_DISABLE;
        }
        if (path == null || !new File(path).isFile()) {
            return ShareConstants.ERROR_PATCH_NOTEXIST;
        }
        return ShareConstants.ERROR_PATCH_OK;
    }
}
