// Stand-in for Tencent Matrix (APM): the resource (leak) plugin's settings.
package com.tencent.matrix.resource.config;

import com.tencent.mrs.plugin.IDynamicConfig;

public class ResourceConfig {
    public IDynamicConfig dynamicConfig;
    public boolean dumpHprof;
    public boolean detectDebugger;

    public static class Builder {
        private final ResourceConfig config = new ResourceConfig();

        public Builder dynamicConfig(IDynamicConfig dynamicConfig) {
            config.dynamicConfig = dynamicConfig;
            return this;
        }

        public Builder setDumpHprof(boolean dump) {
            config.dumpHprof = dump;
            return this;
        }

        public Builder setDetectDebuger(boolean detect) {
            config.detectDebugger = detect;
            return this;
        }

        public ResourceConfig build() {
            return config;
        }
    }
}
