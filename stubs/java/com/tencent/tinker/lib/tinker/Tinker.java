// Stand-in for Tencent Tinker (hot-patch framework): the installed Tinker with its reporters and
// patch processor. No patch is ever loaded in this process.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;

public class Tinker {
    private static Tinker instance;

    final Context context;
    final LoadReporter loadReporter;
    final PatchReporter patchReporter;
    final PatchListener patchListener;
    final Class<? extends AbstractResultService> resultServiceClass;
    final AbstractPatch upgradePatch;

    Tinker(Context context, LoadReporter loadReporter, PatchReporter patchReporter, PatchListener patchListener,
           Class<? extends AbstractResultService> resultServiceClass, AbstractPatch upgradePatch) {
        this.context = context;
        this.loadReporter = loadReporter;
        this.patchReporter = patchReporter;
        this.patchListener = patchListener;
        this.resultServiceClass = resultServiceClass;
        this.upgradePatch = upgradePatch;
    }

    static synchronized void create(Tinker tinker) {
        if (instance != null) {
            throw new TinkerRuntimeException("Tinker instance is already set.");
        }
        instance = tinker;
    }

    public static synchronized Tinker with(Context context) {
        if (instance == null) {
            throw new TinkerRuntimeException("you must install tinker before get tinker sInstance");
        }
        return instance;
    }

    public static synchronized boolean isTinkerInstalled() {
        return instance != null;
    }

    /**
     * Always false in this stub, while real Tinker returns true once a patch has been loaded at
     * startup.
     */
    public boolean isTinkerLoaded() {
        return false;
    }

    public LoadReporter getLoadReporter() {
        return loadReporter;
    }

    public PatchReporter getPatchReporter() {
        return patchReporter;
    }

    public PatchListener getPatchListener() {
        return patchListener;
    }

    public static class TinkerRuntimeException extends RuntimeException {
        public TinkerRuntimeException(String message) {
            super(message);
        }
    }
}
