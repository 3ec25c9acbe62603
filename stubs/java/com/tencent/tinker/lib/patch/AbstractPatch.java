// Stand-in for Tencent Tinker (hot-patch framework): a patch processor.
package com.tencent.tinker.lib.patch;

import android.content.Context;

public abstract class AbstractPatch {
    /** Applies the patch; true on success. */
    public abstract boolean tryPatch(Context context, String tempPatchPath);
}
