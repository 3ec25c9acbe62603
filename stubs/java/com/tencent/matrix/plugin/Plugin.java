// Stand-in for Tencent Matrix (APM): a monitoring plugin. The monitors themselves hook into the
// Android runtime and are not rebuilt; a plugin here keeps its state and tells its listener.
package com.tencent.matrix.plugin;

import android.app.Application;

public abstract class Plugin {
    private PluginListener listener;
    private Application application;
    private boolean started;

    public void init(Application application, PluginListener listener) {
        this.application = application;
        this.listener = listener;
        listener.onInit(this);
    }

    public abstract String getTag();

    public Application getApplication() {
        return application;
    }

    public boolean isPluginStarted() {
        return started;
    }

    public void start() {
        started = true;
        if (listener != null) {
            listener.onStart(this);
        }
    }

    public void stop() {
        started = false;
        if (listener != null) {
            listener.onStop(this);
        }
    }
}
