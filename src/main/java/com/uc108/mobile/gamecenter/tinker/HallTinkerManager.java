/*
 * Static holder that wires Tinker into the app. It stores the ApplicationLike, installs Tinker
 * once with the app's reporters, listener, result service and UpgradePatch, and forwards uncaught
 * exceptions to a lazily created handler. When Tinker is enabled, it asks the server for a newer
 * patch. It then starts, resumes or skips the patch download based on the existing download task
 * kept under TINKER_PACKAGE. getPatchVersion reads the loaded patch's version from Tinker's
 * package configs. setTinkerApplicationLike must run before setUpgradeRetryEnable and
 * getPatchVersion, since both read the stored field.
 */
package com.uc108.mobile.gamecenter.tinker;

import android.text.TextUtils;

import com.ct108.download.DownloadTask;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.gamecenter.bean.PatchUpgradeResponse;
import com.uc108.mobile.gamecenter.download.HallDownloadManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;

import java.util.Map;

/**
 * Desc 热更新初始化管理。
 */
public class HallTinkerManager {

    private static final String TAG = "Tinker.HallTinkerManager";

    /**
     * Guards installTinker so that a second call only logs a warning. It is set only after
     * TinkerInstaller.install returns, so if install throws, the flag stays false.
     */
    private static boolean isInstalled = false;

    /**
     * Read by setUpgradeRetryEnable and getPatchVersion. installTinker neither reads nor writes
     * it.
     */
    private static ApplicationLike applicationLike;

    private static HallTinkerUncaughtExceptionHandler uncaughtExceptionHandler;

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    public static ApplicationLike getTinkerApplicationLike() {
        return applicationLike;
    }

    /**
     * Creates the handler once, and later calls keep the first instance. Until this runs,
     * uncaughtException does nothing.
     */
    public static void initFastCrashProtect() {
        if (uncaughtExceptionHandler == null) {
            uncaughtExceptionHandler = new HallTinkerUncaughtExceptionHandler();
        }
    }

    /**
     * Forwards to the handler made by initFastCrashProtect, and drops the exception when that
     * handler has not been created yet.
     */
    public static void uncaughtException(Thread thread, Throwable ex) {
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, ex);
        }
    }

    public static void setUpgradeRetryEnable(boolean enable) {
        // Needs setTinkerApplicationLike to have stored the app like beforehand.
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
    }

    /**
     * The parameter shadows the static field; the method uses only its argument and does not store
     * it.
     */
    public static void installTinker(ApplicationLike applicationLike) {
        if (isInstalled) {
            TinkerLog.w(TAG, "install tinker, but has installed, ignore");
        } else {
            LoadReporter loadReporter = new HallLoadReporter(applicationLike.getApplication());
            PatchReporter patchReporter = new HallPatchReporter(applicationLike.getApplication());
            PatchListener patchListener = new HallPatchListener(applicationLike.getApplication());
            Class<HallResultService> resultServiceClass = HallResultService.class;
            AbstractPatch upgradePatchProcessor = new UpgradePatch();

            TinkerInstaller.install(applicationLike,
                    loadReporter, patchReporter, patchListener,
                    resultServiceClass, upgradePatchProcessor);
            isInstalled = true;
        }
    }

    /**
     * 请求是否有补丁更新
     */
    public static void requestTinkerPatch() {
        // 仅在tinker可用时请求补丁更新
        if (ShareTinkerInternals.isTinkerEnableWithSharedPreferences(CtGlobalDataCenter.applicationContext)) {
            // The listener runs when the request completes, and a download starts only if status
            // is true, the response is non-null and isVaild passes.
            HallRequestManager.getPatchUpgrade(new HallRequestManager.PatchUpgradeListener() {
                @Override
                public void onResult(boolean status, PatchUpgradeResponse patchUpgradeResponse) {
                    if (status && patchUpgradeResponse != null && patchUpgradeResponse.isVaild()) {
                        // 服务器有最新补丁版本，开始下载
                        startOrResumeDownloadPatch(patchUpgradeResponse);
                    }
                }
            }, TAG);
        }
    }

    private static void startOrResumeDownloadPatch(PatchUpgradeResponse patchUpgradeResponse) {
        if (patchUpgradeResponse != null) {
            // Looks up the single task kept under the fixed TINKER_PACKAGE key, which every patch
            // version shares.
            DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(TINKER_PACKAGE);
            // 如果已经有了该版本的补丁包下载task，以之前的task为准，以便继续下载
            if (downloadTask != null && TextUtils.equals(downloadTask.getVersionName(), patchUpgradeResponse.patchVersion)) {
                if (downloadTask.getStatus() == 4) {
                    // 状态为4时继续下载
                    HallDownloadManager.getInstance().resumeTinkerPatchDownload(TINKER_PACKAGE, patchUpgradeResponse);
                } else if (downloadTask.getStatus() != 16) {
                    // 状态为16时不做处理，其他状态重新下载
                    HallDownloadManager.getInstance().startTinkerPatchDownload(TINKER_PACKAGE, patchUpgradeResponse);
                }
            } else {
                // 没有该版本补丁包的下载task，下载新版本的补丁包
                HallDownloadManager.getInstance().startTinkerPatchDownload(TINKER_PACKAGE, patchUpgradeResponse);
            }
        }
    }

    /**
     * 获取补丁包下载task的版本
     */
    public static String getDownloadTaskVersion() {
        // Gives the version of the tracked download, which can differ from the loaded version that
        // getPatchVersion returns; it is null when no task exists.
        DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(TINKER_PACKAGE);
        return task != null ? task.getVersionName() : null;
    }

    private static final String KEY_PATCH_VERSION = "patchVersion";

    /**
     * 返回当前运行时加载的补丁包版本
     */
    public static String getPatchVersion() {
        // Returns "" rather than null when no app like is stored or the configs lack the key.
        if (applicationLike == null) {
            return "";
        }
        Map<String, String> configMap =  TinkerApplicationHelper.getPackageConfigs(applicationLike);
        if (configMap != null && configMap.containsKey(KEY_PATCH_VERSION)) {
            return configMap.get(KEY_PATCH_VERSION);
        }
        return "";
    }

    /**
     * The same key is used for looking up, starting and resuming the patch download.
     */
    public static final String TINKER_PACKAGE = "tinker_package_name";
}
