/*
 * Starts at most one background download over Wi-Fi and decides what to fetch. startSilentUpdate
 * checks a config flag (on by default), Wi-Fi, the engine so file, and that no silent task is
 * already downloading. startSilentDownload then either continues an unfinished silent task or asks
 * findNeedUpdateApp for a candidate, which startNewestUpdateApp starts or resumes. The candidate
 * comes from findNeedSlientDownloadTcyapp if it returns one, otherwise it is the game needing
 * update with the newest appLastModifyDatetime. Every download call here passes true as its last
 * argument.
 */
package com.uc108.mobile.gamelibrary.download;

import android.text.TextUtils;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.EngineUtils;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.List;
import java.util.Map;

public class SilentUpdateManager {
    public void startSilentUpdate() {
        if (GameLibraryConfigManager.getInstance().getBooleanValue("OPEN_SILENT_DOWNLOAD", true)&&
                NetUtils.hasWifiNetWork() &&
                EngineUtils.hasEngineSoFile() &&
                !hasRunningSilentTask()) {//没有后台用wifi进行静默下载任务
            startSilentDownload();
        }
    }

    /**
     * 是否正在后台用wifi下载
     */
    private boolean hasRunningSilentTask() {
        List<DownloadTask> tasks = CtDownloadManager.getInstance().getAllRuningDownloadTask();
        boolean result = false;
        // Returns on the first task that is both downloading and silent, so one match is enough to
        // block a new start.
        for (int i=0;i<tasks.size();i++) {
            if (tasks.get(i).isDownloadingStatus() && tasks.get(i).getIsSilent()) {
                result = true;
                return result;
            }
        }
        return result;
    }

    private void startSilentDownload() {
        DownloadTask task = CtDownloadManager.getInstance().getUnfinishSilentDownloadTask();
        // An unfinished silent task always takes priority over choosing a new app.
        if (task == null) {//没有未下载完成的静默下载任务
            AppBean appBean = findNeedUpdateApp();
            startNewestUpdateApp(appBean);
        } else {//有未下载完成的静默下载任务
            AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
            // If the app is no longer in the cache, nothing is started this round.
            if (appBean != null) {
                // A task with status 32 is started again through startDownload, and any other
                // unfinished status is resumed.
                if (task.getStatus() == 32) {
                    GameDownloadManager.getInstance().startDownload(appBean.gamePackageName,appBean,true);
                } else {//继续下载
                    GameDownloadManager.getInstance().resumeDownload(appBean.gamePackageName,appBean,true);
                }
            }
        }
    }

    private AppBean findNeedUpdateApp() {
        AppBean tcyapp = findNeedSlientDownloadTcyapp();
        if (tcyapp == null) {
            // The starting value parses to 0/0/0, so any app whose date parses with a positive
            // year beats it.
            String newestDate = "0-0-0";
            AppBean result = null;
            List<AppBean> needUpdateList = GameUtils.getNeedUpdateGame(false,true);
            for (AppBean appBean : needUpdateList) {
                if (appBean != null) {
                    DownloadTask task = CtDownloadManager.getInstance().findDownloadTaskById(appBean.gamePackageName);
                    // An app qualifies if it has no task, its task is silent, or its task has
                    // status 16. A status 16 APK task also needs a version name equal to the app's
                    // current version name.
                    if ((task == null || task.getIsSilent() || task.getStatus() == 16)
                            && (task == null
                            || task.getStatus() != 16
                            || appBean.appType != AppBean.APP_TYPE_APK
                            || GameUtils.getGameVersionName(appBean).equals(task.getVersionName()))) {
                        Map<String,String> map = GameLibraryConfigManager.getInstance().getStringMap("ignore_silent_update_list");
                        String gameVersion = map == null ? null : map.get(appBean.gamePackageName);
                        // Skips an app only when the ignore map stores exactly its current
                        // gameVersion, so a newer version becomes eligible again.
                        if (TextUtils.isEmpty(gameVersion) || !gameVersion.equals(appBean.gameVersion)) {//不在忽略静默下载列表中的，或者有最新版本的
                            // Ties keep the earlier app, because equal dates make isNewerDate
                            // return false.
                            if (isNewerDate(newestDate,appBean.appLastModifyDatetime)) {//依据更新日期取最新的那个进行静默更新
                                newestDate = appBean.appLastModifyDatetime;
                                result = appBean;
                            }
                        }
                    }
                }
            }
            return result;
        }
        // When findNeedSlientDownloadTcyapp returns an app, the game list is never consulted.
        return tcyapp;
    }

    /**
     * 比较两个日期，判断option是不是比validator更新
     */
    private boolean isNewerDate(String validator,String option) {
        int size = 3;//年月日
        int[] vIntArr = new int[size];
        int[] oIntArr = new int[size];
        try {
            // A part that fails to parse leaves its slot and every later slot at 0. For example,
            // "2020-5" sets 2020 and 5, then the missing third part throws and the day stays 0.
            String[] vStr = validator.split("-");
            vIntArr[0] = Integer.parseInt(vStr[0]);
            vIntArr[1] = Integer.parseInt(vStr[1]);
            vIntArr[2] = Integer.parseInt(vStr[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String[] oStr = option.split("-");
            oIntArr[0] = Integer.parseInt(oStr[0]);
            oIntArr[1] = Integer.parseInt(oStr[1]);
            oIntArr[2] = Integer.parseInt(oStr[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean result = true;
        // Compares year, then month, then day. For example, "2020-5-1" against "2020-6-0": the
        // years are equal and 6 > 5, so the result is true. Identical dates give false.
        if (oIntArr[0] > vIntArr[0]) {//年更新
            result = true;
        } else if (oIntArr[0] == vIntArr[0] && oIntArr[1] > vIntArr[1]) {//月更新
            result = true;
        } else if (oIntArr[0] == vIntArr[0] && oIntArr[1] == vIntArr[1] && oIntArr[2] > vIntArr[2]) {//日更新
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private AppBean findNeedSlientDownloadTcyapp() {
        AppBean tcyAppBean = GameCacheManager.getInstance().getAppCache(GameUtils.getPackageName());
        int updateWay = GameLibraryConfigManager.getInstance().getIntValue("TCYAPP_UPDATE_WAY",-1);
        String updateUrl = GameLibraryConfigManager.getInstance().getStringValue("TCYAPP_UPDATE_URL");
        // Requires a cached entry for the package from GameUtils.getPackageName(), a non-empty
        // update URL, an update way other than -1, and isGameNeedUpdate.
        if (tcyAppBean != null && !TextUtils.isEmpty(updateUrl) &&
                updateWay != -1 &&
                GameUtils.isGameNeedUpdate(tcyAppBean)) {//牛逼平台当前版本 小于 最新版本的情况，才能手动更新和静默下载
            DownloadTask task = CtDownloadManager.getInstance().findDownloadTaskById(tcyAppBean.gamePackageName);
            if ((task == null || task.getIsSilent() || task.getStatus() == 16)
                     && (task == null
                             || task.getStatus() != 16
                             || tcyAppBean.appType != AppBean.APP_TYPE_APK
                             || GameUtils.getGameVersionName(tcyAppBean).equals(task.getVersionName()))) {
                // The app is returned only when isInIgnoreTable reports true. Otherwise the method
                // returns null and the caller falls back to the game list.
                if (GameDBManager.isInIgnoreTable(tcyAppBean)) {
                    return tcyAppBean;
                }
            }
        }
        return null;
    }

    private void startNewestUpdateApp(AppBean appBean) {
        if (appBean != null) {
            DownloadTask newestTask = CtDownloadManager.getInstance().findDownloadTaskById(appBean.gamePackageName);//找到该任务
            // No task, status 32 and status 16 all lead to a fresh start. The package from
            // GameUtils.getPackageName() goes through startTcyAppDownload with the stored update
            // way.
            if (newestTask == null || newestTask.getStatus() == 32 ||
                    newestTask.getStatus() == 16) {
                if (GameUtils.getPackageName().equals(appBean.gamePackageName)) {//代表是牛逼平台版本更新
                    GameDownloadManager.getInstance().startTcyAppDownload(appBean,GameLibraryConfigManager.getInstance().getIntValue("TCYAPP_UPDATE_WAY",-1),true);
                } else {
                    GameDownloadManager.getInstance().startDownload(appBean.gamePackageName,appBean,true);
                }
            } else {
                // Only status 4 is resumed. Any other status leaves the task untouched.
                if (newestTask.getStatus() == 4) {
                    GameDownloadManager.getInstance().resumeDownload(appBean.gamePackageName,appBean,true);
                }
            }

        }
    }
}
