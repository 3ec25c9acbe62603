/*
 * Reports patch downloads and patch apply results to the server through HallRequestManager. Each
 * pending report is kept in a persisted list through CacheHelper until its request's callback
 * runs. Each kind has one in-flight flag: a new report is cached first, but is sent only when no
 * request of that kind is running. When the callback fires, the flag clears, the sent entry leaves
 * the list, and if entries remain the head is sent next. This drains the list one entry at a time.
 * checkReport starts both drains for entries left in the cache.
 */
package com.uc108.mobile.gamecenter.tinker;

import android.text.TextUtils;

import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.gamecenter.request.HallRequestManager;

import java.util.ArrayList;
import java.util.List;

public class HallTinkerReportTemp {

    private static final String TAG = "HallTinkerReport";

    /**
     * Keys for the two persisted lists: apply results are stored as ReportResultInfo, and
     * downloads as version strings.
     */
    public static final String CACHE_KEY_TINKER_REPORT_PATCH_RESULT = "CACHE_KEY_TINKER_REPORT_PATCH_RESULT";
    public static final String CACHE_KEY_TINKER_REPORT_DOWNLOAD = "CACHE_KEY_TINKER_REPORT_DOWNLOAD";

    /**
     * Set before a request and cleared only in its callback, so no other report of that kind is
     * sent until the callback runs.
     */
    private static boolean isDownloadReporting = false;
    private static boolean isResultReporting = false;

    /**
     * 上报补丁包下载成功的版本信息，上报前先缓存
     */
    public static void reportPatchDownload(final String patchVersion, boolean isFromCache) {
        // A cached call already comes from the list head, so saving it again would add a second
        // copy.
        if (!isFromCache) {
            savePatchDownloadReportInfo(patchVersion);
        }
        // While a request is running, the new report waits in the cache and is sent later by the
        // drain.
        if (!isDownloadReporting) {
            isDownloadReporting = true;
            HallRequestManager.reportPatchDownload(patchVersion, new HallRequestManager.ReportPatchDownloadListener() {
                @Override
                public void onResult() {
                    isDownloadReporting = false;
                    CacheHelper<ArrayList<String>> cacheHelper = new CacheHelper<>();
                    ArrayList<String> downloadCache = cacheHelper.openObjectSync(CACHE_KEY_TINKER_REPORT_DOWNLOAD);
                    if (downloadCache != null) {
                        // 上报完成，从缓存列表中移除
                        downloadCache.remove(patchVersion);
                        cacheHelper.saveObjectSync(CACHE_KEY_TINKER_REPORT_DOWNLOAD, downloadCache);
                        // Resends the new head, which re-enters reportPatchDownload with
                        // isFromCache true.
                        if (CollectionUtils.isNotEmpty(downloadCache)) {
                            // 如果还有未统计的，则继续
                            checkReportDownload();
                        }
                    }
                }
            }, TAG);
        }
    }

    /**
     * Appends without checking for an existing entry, so duplicates are kept.
     */
    private static void savePatchDownloadReportInfo(String versionName) {
        CacheHelper<ArrayList<String>> cacheHelper = new CacheHelper<>();
        ArrayList<String> downloadCache = cacheHelper.openObjectSync(CACHE_KEY_TINKER_REPORT_DOWNLOAD);
        if (downloadCache == null) {
            downloadCache = new ArrayList<>();
        }
        downloadCache.add(versionName);
        cacheHelper.saveObjectSync(CACHE_KEY_TINKER_REPORT_DOWNLOAD, downloadCache);
    }

    public static final int PATCH_CODE_SUCCESS = 1;
    public static final int PATCH_CODE_FAILED = 0;

    /**
     * 上报补丁包应用结果，上报前先缓存
     *
     * @param patchVersion patch版本，为空时不上报
     */
    public static void reportPatchResult(int code, final String msg, final String patchVersion, boolean isFromCache) {
        // A null or empty version is neither cached nor sent.
        if (TextUtils.isEmpty(patchVersion)) {
            return;
        }
        final ReportResultInfo reportResultInfo = new ReportResultInfo(code, msg, patchVersion);
        if (!isFromCache) {
            savePatchResultReportInfo(reportResultInfo);
        }

        if (!isResultReporting) {
            isResultReporting = true;
            HallRequestManager.reportPatchResult(code, msg, patchVersion, new HallRequestManager.ReportPatchResultListener() {
                @Override
                public void onResult() {
                    isResultReporting = false;
                    CacheHelper<ArrayList<ReportResultInfo>> cacheHelper = new CacheHelper<>();
                    ArrayList<ReportResultInfo> resultCache = cacheHelper.openObjectSync(CACHE_KEY_TINKER_REPORT_PATCH_RESULT);
                    if (resultCache != null) {
                        // 上报完成，从缓存列表中移除
                        resultCache.remove(reportResultInfo);
                        cacheHelper.saveObjectSync(CACHE_KEY_TINKER_REPORT_PATCH_RESULT, resultCache);
                        if (CollectionUtils.isNotEmpty(resultCache)) {
                            // 如果还有未统计的，则继续
                            checkReportResult();
                        }
                    }
                }
            }, TAG);
        }
    }

    /**
     * Appends without checking for duplicates, the same as savePatchDownloadReportInfo.
     */
    private static void savePatchResultReportInfo(ReportResultInfo reportResultInfo) {
        CacheHelper<ArrayList<ReportResultInfo>> cacheHelper = new CacheHelper<>();
        ArrayList<ReportResultInfo> resultCache = cacheHelper.openObjectSync(CACHE_KEY_TINKER_REPORT_PATCH_RESULT);
        if (resultCache == null) {
            resultCache = new ArrayList<>();
        }
        resultCache.add(reportResultInfo);
        cacheHelper.saveObjectSync(CACHE_KEY_TINKER_REPORT_PATCH_RESULT, resultCache);
    }

    /**
     * 统计之前缓存数据
     */
    public static void checkReport() {
        // The two drains are independent and each sends at most one request here.
        checkReportDownload();
        checkReportResult();
    }

    /**
     * 检测缓存下载数据进行统计
     */
    private static void checkReportDownload() {
        if (!isDownloadReporting) {
            CacheHelper<ArrayList<String>> cacheHelper = new CacheHelper<>();
            List<String> list = cacheHelper.openObjectSync(CACHE_KEY_TINKER_REPORT_DOWNLOAD);
            if (CollectionUtils.isNotEmpty(list)) {
                // Only the head is sent now; the remaining entries follow one by one from the
                // callback.
                reportPatchDownload(list.get(0), true);
            }
        }
    }

    /**
     * 检测缓存应用数据进行统计
     */
    private static void checkReportResult() {
        if (!isResultReporting) {
            CacheHelper<ArrayList<ReportResultInfo>> cacheHelper = new CacheHelper<>();
            List<ReportResultInfo> list = cacheHelper.openObjectSync(CACHE_KEY_TINKER_REPORT_PATCH_RESULT);
            if (CollectionUtils.isNotEmpty(list)) {
                // Rebuilds the call from the cached fields, so the callback removes an equal entry
                // from the list.
                ReportResultInfo resultInfo = list.get(0);
                reportPatchResult(resultInfo.code, resultInfo.msg, resultInfo.patchVersion, true);
            }
        }
    }

}
