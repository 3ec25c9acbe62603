// Stand-in for Tencent Tinker (hot-patch framework): native library loading. No patch is loaded, so
// there is never a patched library: libraries load from the library path as usual.
package com.tencent.tinker.lib.library;

import android.content.Context;

import com.tencent.tinker.lib.tinker.Tinker;

public final class TinkerLoadLibrary {
    private TinkerLoadLibrary() {
    }

    public static void loadArmLibrary(Context context, String libName) {
        if (libName == null || libName.isEmpty() || context == null) {
            throw new IllegalArgumentException("libName or context is null!");
        }
        if (loadLibraryFromTinker(context, "lib/armeabi", libName)) {
            return;
        }
        System.loadLibrary(libName);
    }

    /** True when the library was loaded from the applied patch; false when there is none to load. */
    public static boolean loadLibraryFromTinker(Context context, String relativePath, String libName) {
        // Loads nothing, unlike Tinker, which loads the patched library file; isTinkerLoaded is
        // always false here, so this is false.
        return Tinker.isTinkerInstalled() && Tinker.with(context).isTinkerLoaded();
    }
}
