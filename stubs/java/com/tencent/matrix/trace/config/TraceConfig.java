// Stand-in for Tencent Matrix (APM): the trace plugin's settings.
package com.tencent.matrix.trace.config;

import com.tencent.mrs.plugin.IDynamicConfig;

public class TraceConfig {
    public IDynamicConfig dynamicConfig;
    public boolean fpsEnable;
    public boolean methodTraceEnable;
    public boolean startUpEnable;
    public String splashActivity;

    public static class Builder {
        private final TraceConfig config = new TraceConfig();

        public Builder dynamicConfig(IDynamicConfig dynamicConfig) {
            config.dynamicConfig = dynamicConfig;
            return this;
        }

        public Builder enableFPS(boolean enable) {
            config.fpsEnable = enable;
            return this;
        }

        public Builder enableMethodTrace(boolean enable) {
            config.methodTraceEnable = enable;
            return this;
        }

        public Builder enableStartUp(boolean enable) {
            config.startUpEnable = enable;
            return this;
        }

        public Builder splashActivity(String activity) {
            config.splashActivity = activity;
            return this;
        }

        public TraceConfig build() {
            return config;
        }
    }
}
