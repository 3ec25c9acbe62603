// Stand-in for Tencent Tinker (hot-patch framework): the default result service, which logs.
package com.tencent.tinker.lib.service;

import android.util.Log;

public class DefaultTinkerResultService extends AbstractResultService {
    @Override
    public void onPatchResult(PatchResult result) {
        // Only logs; Tinker's service also stops the patch process and deletes the patch file on
        // success.
        Log.i("Tinker.DefaultTinkerResultService", "patch result: " + (result == null ? null : result.isSuccess));
    }
}
