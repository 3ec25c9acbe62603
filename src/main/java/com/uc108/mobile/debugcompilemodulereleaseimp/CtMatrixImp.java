/*
 * Sets up and starts Matrix monitoring. Trace, resource, IO and SQLite-lint plugins are registered
 * on one builder and all share one DynamicConfigImplDemo, and reported issues go to
 * TestPluginListener. Matrix.init runs after all four plugins are registered. The trace, resource
 * and IO plugins are started only after it, and the SQLite-lint plugin is registered but not
 * started here.
 */
package com.uc108.mobile.debugcompilemodulereleaseimp;

import android.app.Application;

import com.tencent.matrix.Matrix;
import com.tencent.matrix.iocanary.IOCanaryPlugin;
import com.tencent.matrix.iocanary.config.IOConfig;
import com.tencent.matrix.resource.ResourcePlugin;
import com.tencent.matrix.resource.config.ResourceConfig;
import com.tencent.matrix.trace.TracePlugin;
import com.tencent.matrix.trace.config.TraceConfig;
import com.tencent.sqlitelint.SQLiteLint;
import com.tencent.sqlitelint.SQLiteLintPlugin;
import com.tencent.sqlitelint.config.SQLiteLintConfig;
import com.uc108.mobile.debugcompilemodule.CtMatrixInterface;

public class CtMatrixImp implements CtMatrixInterface {
    public CtMatrixImp() {

    }
    @Override
    public void init(Application application) {
        DynamicConfigImplDemo dynamicConfig = new DynamicConfigImplDemo();
        dynamicConfig.isMatrixEnable();
        // With DynamicConfigImplDemo both flags are true, so FPS, method tracing and startup
        // tracing are all enabled.
        boolean fpsEnable = dynamicConfig.isFPSEnable();
        boolean traceEnable = dynamicConfig.isTraceEnable();
        Matrix.Builder builder = new Matrix.Builder(application);
        // Every issue the plugins report reaches TestPluginListener, which sends it on to
        // CtReleaseTools.
        builder.patchListener(new TestPluginListener(application));
        // trace
        TraceConfig traceConfig = new TraceConfig.Builder()
                .dynamicConfig(dynamicConfig)
                .enableFPS(fpsEnable)
                .enableMethodTrace(traceEnable)
                .enableStartUp(traceEnable)
                .splashActivity("com.cymevo.m.hallhomemodule.ui.SplashActivity")
                .build();

        TracePlugin tracePlugin = new TracePlugin(traceConfig);
        builder.plugin(tracePlugin);
        // Heap dumps and debugger detection are both turned off for resource monitoring.
        ResourcePlugin resourcePlugin = new ResourcePlugin(new ResourceConfig.Builder()
                .dynamicConfig(dynamicConfig)
                .setDumpHprof(false)
                .setDetectDebuger(false)
                .build());
        builder.plugin(resourcePlugin);
        // A static call applied to the application itself, not to the resourcePlugin instance,
        // made before Matrix.init.
        ResourcePlugin.activityLeakFixer(application);

        IOCanaryPlugin ioCanaryPlugin = new IOCanaryPlugin(new IOConfig.Builder()
                .dynamicConfig(dynamicConfig)
                .build());

        //sqlite plugin init
        SQLiteLintConfig sqLiteLintConfig = initSQLiteLintConfig();
        SQLiteLintPlugin sqLiteLintPlugin = new SQLiteLintPlugin(sqLiteLintConfig);
        builder.plugin(sqLiteLintPlugin);
        builder.plugin(ioCanaryPlugin);

        // Builds the Matrix instance from the four registered plugins. The start calls below come
        // after this step.
        Matrix.init(builder.build());


        ioCanaryPlugin.start();

        tracePlugin.start();
        resourcePlugin.start();
    }

    /**
     * Builds the SQLite-lint config in CUSTOM_NOTIFY callback mode.
     */
    private static SQLiteLintConfig initSQLiteLintConfig() {
        SQLiteLintConfig sqLiteLintConfig;
        try {
            sqLiteLintConfig = new SQLiteLintConfig(SQLiteLint.SqlExecutionCallbackMode.CUSTOM_NOTIFY);
        } catch (Throwable t) {
            sqLiteLintConfig = new SQLiteLintConfig(SQLiteLint.SqlExecutionCallbackMode.CUSTOM_NOTIFY);
        }
        return sqLiteLintConfig;
    }
}
