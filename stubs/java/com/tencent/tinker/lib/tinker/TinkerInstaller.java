// Stand-in for Tencent Tinker (hot-patch framework): installs Tinker and takes received patches: a
// patch that its listener accepts goes to the patch processor, and the outcome to the patch reporter
// and the result service.
package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.File;

public final class TinkerInstaller {
    private TinkerInstaller() {
    }

    public static Tinker install(ApplicationLike applicationLike, LoadReporter loadReporter, PatchReporter patchReporter,
                                 PatchListener listener, Class<? extends AbstractResultService> resultServiceClass,
                                 AbstractPatch upgradePatchProcessor) {
        Tinker tinker = new Tinker(applicationLike.getApplication(), loadReporter, patchReporter, listener,
                resultServiceClass, upgradePatchProcessor);
        // Unlike Tinker's install, nothing is loaded here, so the load reporter is never told a
        // load result.
        Tinker.create(tinker);
        return tinker;
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        Tinker tinker = Tinker.with(context);
        int code = tinker.getPatchListener().onPatchReceived(patchLocation);
        if (code != ShareConstants.ERROR_PATCH_OK) {
            tinker.getLoadReporter().onLoadPatchListenerReceiveFail(new File(patchLocation), code);
            return;
        }
        long start = SystemClock.elapsedRealtime();
        // Runs the patch at once on the caller's thread in this process, unlike Tinker, which
        // applies it in its patch service in a separate process.
        boolean success = tinker.upgradePatch.tryPatch(context, patchLocation);
        long cost = SystemClock.elapsedRealtime() - start;
        tinker.getPatchReporter().onPatchResult(new File(patchLocation), success, cost);
        // As Tinker's patch service does, the outcome goes on to the app's result service.
        PatchResult result = new PatchResult();
        result.isSuccess = success;
        result.rawPatchFilePath = patchLocation;
        result.costTime = cost;
        Intent intent = new Intent(context, tinker.resultServiceClass);
        intent.putExtra(AbstractResultService.RESULT_EXTRA, result);
        context.startService(intent);
    }
}
