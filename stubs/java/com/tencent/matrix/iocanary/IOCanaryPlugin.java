// Stand-in for Tencent Matrix (APM): the IO canary (main-thread IO, leaked streams) plugin.
package com.tencent.matrix.iocanary;

import com.tencent.matrix.iocanary.config.IOConfig;
import com.tencent.matrix.plugin.Plugin;

public class IOCanaryPlugin extends Plugin {
    private final IOConfig config;

    public IOCanaryPlugin(IOConfig config) {
        // The config is kept but never read, and no IO checks run in this stub.
        this.config = config;
    }

    @Override
    public String getTag() {
        return "io";
    }
}
