/*
 * Turns Tinker load and patch events into custom analytics events through EventUtil, with one
 * static method per event. Methods that take arguments put them, as strings, into a fresh map
 * under keys such as errorCode, fileType, throwableMsg, success or costTime. The others send only
 * the event name. Load and apply timings are reduced to coarse range labels before sending.
 * onLoadException also writes extra detail to TinkerLog for codes -2 and -3.
 */
package com.uc108.mobile.gamecenter.tinker;

import com.tencent.tinker.lib.util.TinkerLog;
import com.uc108.mobile.basecontent.utils.EventUtil;

import java.util.HashMap;
import java.util.Map;

public class HallTinkerReport {

    private static final String TAG = "Tinker.SampleTinkerReport";

    /**
     * TINKER相关事件
     */
    private static final String TINKER_ON_TRY_APPLY = "tinker_onTryApply";
    /**
     * Each string is the event id passed to EventUtil, so renaming one changes the id under which
     * that event is recorded.
     */
    private static final String TINKER_ON_TRY_APPLY_FAIL = "tinker_onTryApplyFail";
    private static final String TINKER_ON_LOAD_PACKAGE_CHECK_FAIL = "tinker_onLoadPackageCheckFail";
    private static final String TINKER_ON_LOADED = "tinker_onLoaded";
    private static final String TINKER_ON_LOAD_INFO_CORRUPTED = "tinker_onLoadInfoCorrupted";
    private static final String TINKER_ON_LOAD_FILE_NOT_FOUND = "tinker_onLoadFileNotFound";
    private static final String TINKER_ON_LOAD_FILE_MIS_MATCH = "tinker_onLoadFileMisMatch";
    private static final String TINKER_ON_LOAD_EXCEPTION = "tinker_onLoadException";
    private static final String TINKER_ON_APPLY_PATCH_SERVICE_START = "tinker_onApplyPatchServiceStart";
    private static final String TINEKR_ON_APPLY_DEX_OPT_FAIL = "tinker_onApplyDexOptFail";
    private static final String TINKER_ON_APPLY_INFO_CORRUPTED = "tinker_onApplyInfoCorrupted";
    private static final String TINKER_ON_APPLY_VERSION_CHECK_FAIL = "tinker_onApplyVersionCheckFail";
    private static final String TINKER_ON_APPLY_EXTRACT_FAIL = "tinker_onApplyExtractFail";
    private static final String TINKER_ON_APPLIED = "tinker_onApplied";
    private static final String TINKER_ON_APPLY_PACKAGE_CHECK_FAIL = "tinker_onApplyPackageCheckFail";
    private static final String TINKER_ON_APPLY_CRASH = "tinker_onApplyCrash";
    private static final String TINKER_ON_FAST_CRASH_PROTECT = "tinker_onFastCrashProtect";
    private static final String TINKER_ON_XPOSED_CRASH = "tinker_onXposedCrash";
    private static final String TINKER_ON_REPORT_RETRY_PATCH = "tinker_onReportRetryPatch";

    /**
     * The flag is sent as the text "true" or "false".
     */
    public static void onTryApply(boolean success) {
        Map<String, String> params = new HashMap<>();
        params.put("success", String.valueOf(success));
        EventUtil.onEventCustom(TINKER_ON_TRY_APPLY, params);
    }

    /**
     * The code is sent as a decimal string, so -1 becomes "-1".
     */
    public static void onTryApplyFail(int errCode) {
        Map<String, String> params = new HashMap<>();
        params.put("errorCode", String.valueOf(errCode));
        EventUtil.onEventCustom(TINKER_ON_TRY_APPLY_FAIL, params);
    }

    public static void onLoadPackageCheckFail(int errCode) {
        Map<String, String> params = new HashMap<>();
        params.put("errorCode", String.valueOf(errCode));
        EventUtil.onEventCustom(TINKER_ON_LOAD_PACKAGE_CHECK_FAIL, params);
    }

    /**
     * Each bound is inclusive. For example, 100 gives "under 100ms", 250 gives "under 300ms", and
     * 5001 gives "more than 5000ms". Zero and negative costs fall into the first bucket.
     */
    public static void onLoaded(long cost) {
        String costTimeLabel = "";
        if (cost <= 100) {
            costTimeLabel = "under 100ms";
        } else if (cost <= 300) {
            costTimeLabel = "under 300ms";
        } else if (cost <= 500) {
            costTimeLabel = "under 500ms";
        } else if (cost <= 1000) {
            costTimeLabel = "under 1000ms";
        } else if (cost <= 3000) {
            costTimeLabel = "under 3000ms";
        } else if (cost <= 5000) {
            costTimeLabel = "under 5000ms";
        } else {
            costTimeLabel = "more than 5000ms";
        }
        final Map<String, String> tags = new HashMap<>();
        tags.put("costTime", costTimeLabel);
        EventUtil.onEventCustom(TINKER_ON_LOADED, tags);
    }

    /**
     * Carries no parameters, only the event name.
     */
    public static void onLoadInfoCorrupted() {
        EventUtil.onEvent(TINKER_ON_LOAD_INFO_CORRUPTED);
    }

    /**
     * fileType is sent as a decimal string, the same way onLoadFileMisMatch and onApplyExtractFail
     * send theirs.
     */
    public static void onLoadFileNotFound(int fileType) {
        Map<String, String> params = new HashMap<>();
        params.put("fileType", String.valueOf(fileType));
        EventUtil.onEventCustom(TINKER_ON_LOAD_FILE_NOT_FOUND, params);
    }

    public static void onLoadFileMisMatch(int fileType) {
        Map<String, String> params = new HashMap<>();
        params.put("fileType", String.valueOf(fileType));
        EventUtil.onEventCustom(TINKER_ON_LOAD_FILE_MIS_MATCH, params);
    }

    /**
     * The switch only adds log lines. The event at the end is sent for every error code, including
     * codes the switch does not list.
     */
    public static void onLoadException(Throwable e, int errorCode) {

        switch (errorCode) {
            // dex加载异常
            case -2:
                // The message text decides whether a failure is logged as a check failure or a
                // reflection failure.
                if (e.getMessage().contains("checkDexInstall failed")) {
                    TinkerLog.e(TAG, "tinker dex check fail:" + e.getMessage());
                } else {
                    TinkerLog.e(TAG, "tinker dex reflect fail:" + e.getMessage());
                }
                break;
            // 资源加载异常
            case -3:
                if (e.getMessage().contains("checkResInstall failed")) {
                    TinkerLog.e(TAG, "tinker res check fail:" + e.getMessage());
                } else {
                    TinkerLog.e(TAG, "tinker res reflect fail:" + e.getMessage());
                }
                break;
        }

        // Sends the raw exception message next to the code, so events with the same code can still
        // be told apart by message.
        Map<String, String> params = new HashMap<>();
        params.put("errorCode", String.valueOf(errorCode));
        params.put("throwableMsg", e.getMessage());
        EventUtil.onEventCustom(TINKER_ON_LOAD_EXCEPTION, params);
    }

    public static void onApplyPatchServiceStart() {
        EventUtil.onEvent(TINKER_ON_APPLY_PATCH_SERVICE_START);
    }

    /**
     * Only the exception message is sent, not its type or stack.
     */
    public static void onApplyDexOptFail(Throwable e) {
        Map<String, String> params = new HashMap<>();
        params.put("throwableMsg", e.getMessage());
        EventUtil.onEventCustom(TINEKR_ON_APPLY_DEX_OPT_FAIL, params);
    }

    public static void onApplyInfoCorrupted() {
        EventUtil.onEvent(TINKER_ON_APPLY_INFO_CORRUPTED);
    }

    public static void onApplyVersionCheckFail() {
        EventUtil.onEvent(TINKER_ON_APPLY_VERSION_CHECK_FAIL);
    }

    public static void onApplyExtractFail(int fileType) {
        Map<String, String> params = new HashMap<>();
        params.put("fileType", String.valueOf(fileType));
        EventUtil.onEventCustom(TINKER_ON_APPLY_EXTRACT_FAIL, params);
    }

    /**
     * Unlike onLoaded, the bounds here are in seconds, and negative costs get their own label.
     */
    public static void onApplied(long cost, boolean success) {
        String costTimeLabel = "";
        if (cost < 0) {
            costTimeLabel = "count failed";
        } else if (cost <= 3000) {
            costTimeLabel = "under 3s";
        } else if (cost <= 5000) {
            costTimeLabel = "under 5s";
        } else if (cost <= 10000) {
            costTimeLabel = "under 10s";
        } else if (cost <= 20000) {
            costTimeLabel = "under 20s";
        } else if (cost <= 30000) {
            costTimeLabel = "under 30s";
        } else if (cost <= 50000) {
            costTimeLabel = "under 50s";
        } else {
            costTimeLabel = "more than 50s";
        }
        // A negative cost is only logged and no event is sent, so the "count failed" label is
        // never reported.
        if (cost < 0) {
            TinkerLog.e(TAG, "hp_report report apply cost failed, invalid cost");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("costTime", String.valueOf(costTimeLabel));
            params.put("success", String.valueOf(success));
            EventUtil.onEventCustom(TINKER_ON_APPLIED, params);
        }
    }

    /**
     * Packs the code the same way as onTryApplyFail, but under a different event id.
     */
    public static void onApplyPackageCheckFail(int errorCode) {
        Map<String, String> params = new HashMap<>();
        params.put("errorCode", String.valueOf(errorCode));
        EventUtil.onEventCustom(TINKER_ON_APPLY_PACKAGE_CHECK_FAIL, params);
    }

    public static void onApplyCrash(Throwable e) {
        Map<String, String> params = new HashMap<>();
        params.put("throwableMsg", e.getMessage());
        EventUtil.onEventCustom(TINKER_ON_APPLY_CRASH, params);
    }

    /**
     * onFastCrashProtect, onXposedCrash and onReportRetryPatch each send only their event name.
     */
    public static void onFastCrashProtect() {
        EventUtil.onEvent(TINKER_ON_FAST_CRASH_PROTECT);
    }

    public static void onXposedCrash() {
        EventUtil.onEvent(TINKER_ON_XPOSED_CRASH);
    }

    public static void onReportRetryPatch() {
        EventUtil.onEvent(TINKER_ON_REPORT_RETRY_PATCH);
    }
}
