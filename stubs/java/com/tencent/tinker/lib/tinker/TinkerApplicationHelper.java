// Stand-in for Tencent Tinker (hot-patch framework): facts about the loaded patch. No patch is loaded
// here, so there are no package configs.
package com.tencent.tinker.lib.tinker;

import com.tencent.tinker.loader.app.ApplicationLike;

import java.util.HashMap;

public final class TinkerApplicationHelper {
    private TinkerApplicationHelper() {
    }

    /** The loaded patch's package meta (e.g. patchVersion), or null when no patch is loaded. */
    @SuppressWarnings("unchecked")
    public static HashMap<String, String> getPackageConfigs(ApplicationLike applicationLike) {
        if (applicationLike == null || applicationLike.getTinkerResultIntent() == null) {
            return null;
        }
        return (HashMap<String, String>) applicationLike.getTinkerResultIntent().getSerializableExtra("intent_patch_package_config");
    }
}
