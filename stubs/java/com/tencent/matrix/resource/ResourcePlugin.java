// Stand-in for Tencent Matrix (APM): the resource (activity leak) plugin.
package com.tencent.matrix.resource;

import android.app.Application;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.resource.config.ResourceConfig;

public class ResourcePlugin extends Plugin {
    private final ResourceConfig config;

    public ResourcePlugin(ResourceConfig config) {
        this.config = config;
    }

    /** Matrix's fix for leaks through the input method manager; nothing to fix off a device. */
    public static void activityLeakFixer(Application application) {
    }

    @Override
    public String getTag() {
        return "ResourcePlugin";
    }
}
