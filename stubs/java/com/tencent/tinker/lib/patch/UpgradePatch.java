// Stand-in for Tencent Tinker (hot-patch framework): the upgrade patch processor. Patches hold
// Android dex and native code, which cannot be merged into this process, so none is applied.
package com.tencent.tinker.lib.patch;

import android.content.Context;
import android.util.Log;

public class UpgradePatch extends AbstractPatch {
    @Override
    public boolean tryPatch(Context context, String tempPatchPath) {
        Log.w("Tinker.UpgradePatch", "patch not applied here: " + tempPatchPath);
        return false;
    }
}
