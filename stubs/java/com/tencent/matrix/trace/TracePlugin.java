// Stand-in for Tencent Matrix (APM): the trace (frame rate, slow method, start-up) plugin.
package com.tencent.matrix.trace;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.trace.config.TraceConfig;

public class TracePlugin extends Plugin {
    private final TraceConfig config;

    public TracePlugin(TraceConfig config) {
        this.config = config;
    }

    public TraceConfig getTraceConfig() {
        return config;
    }

    @Override
    public String getTag() {
        return "Trace";
    }
}
