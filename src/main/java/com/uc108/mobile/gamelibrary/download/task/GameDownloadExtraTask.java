/*
 * Hooks game and app downloads before and after the transfer. Before a download it picks the URL,
 * and sometimes the MD5 and update way, from stored config or an update query. If the URL changed,
 * it resets progress and deletes the partial file. After a download it checks the file's MD5 and
 * reports the result. For plugin games it unzips into a sibling temp directory and swaps that in
 * for the game directory by renaming, then refreshes the installed cache, broadcasts and may open
 * the game. The AppBean passed to the constructor drives every decision, so one instance belongs
 * to one game's task.
 */
package com.uc108.mobile.gamelibrary.download.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadBroadcastManager;
import com.ct108.download.DownloadExtraTask;
import com.ct108.download.DownloadTask;
import com.ct108.download.GameStateBradge;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.VersionUtils;
import com.uc108.gamecenter.commonutils.utils.ZipUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.profile.ProfileApi;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.ActivityUtils;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamelibrary.R;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.library.mcagent.BusinessUtils;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class GameDownloadExtraTask implements DownloadExtraTask {

    /**
     * Suffix appended to the game abbreviation to name the unzip staging directory, which sits
     * beside the real game directory.
     */
    private static final String TEMP_DIR = "_temp";                                //解压临时目录后缀
    /**
     * Suffix for the directory the old game folder is renamed to during a swap; it is deleted once
     * the new folder is in place.
     */
    private static final String TO_DELETE_DIR = "_toDelete";                                //替换时旧游戏目录的暂存后缀

    /**
     * Game whose download this instance handles; read by both hooks and by the dialog and
     * auto-open helpers.
     */
    AppBean appBean;
    private String filterJJDW = "jjdw";
    /**
     * Fully qualified name loaded reflectively in the constructor; the resulting class decides
     * dialog and back-key behaviour.
     */
    private String loadingActivity;
    /**
     * Stays null if Class.forName throws ClassNotFoundException in the constructor.
     */
    private Class loadingActivityClass;
    private final String homeActivityStr;

    @Override
    public boolean downloadBefore(DownloadTask downloadTask) {
        // A task for this app's own package takes the stored-URL path; every other package goes
        // through the game update lookup.
        if (GameUtils.getPackageName().equals(appBean.gamePackageName)) {
            return checkTcyappDownloadUrl(downloadTask);
        } else {
            return checkGameDownloadUrl(downloadTask);
        }
    }

    @Override
    public boolean downloadAfter(DownloadTask task) {
        //不需要更新时才完成下载游戏任务
        if(!GameUtils.isGameNeedUpdate(appBean, false)){
            if(ApiManager.getHallApi().getIsInUserTaskTime()){
                //下载游戏并成功
                ApiManager.getProfileApi().completeTask(new ProfileApi.CompleteTaskInImplListener() {
                    @Override
                    public void onResult(int resultCode, boolean isaddSuccess, String toastWord) {

                    }

                    @Override
                    public void onError() {

                    }
                }, 1, ApiManager.getProfileApi().getUserTaskStatusCodexiazaiyouxi());
            }
        }

        // A mismatch ends the hook here with true: the user is told, both hashes are reported, the
        // file is deleted and a failure broadcast goes out, so nothing is unzipped.
        String taskMd = task.getMd5();
        if (!checkFileMd5(taskMd, task.getDownloadSavePath())) {
            showDownloadFieldDialog(task, appBean);
            // Computed only for the report message; getFileMd5 may return explanatory text instead
            // of a hash.
            String fileMd = getFileMd5(task.getDownloadSavePath());
            CommonData commonData = new CommonData();
            commonData.resultCode = BasicEventUtil.INNER_ERROR;
            commonData.resultMsg = "MD5校验失败 : " + "task md5 is " + taskMd + " &&& " + "file md5 is " + fileMd;
            commonData.packageName = task.getId();
            if (isTcy(task)) {
                BasicEventUtil.onPoint(EventType.TCY_DOWNLOAD_RESULT, commonData);
            } else {
                BasicEventUtil.onPoint(EventType.GAME_DOWNLOAD_RESULT, commonData);
            }
            // The silent flag is cleared before the failure broadcast is sent for this task.
            task.setIsSilent(false);
            FileUtils.deleteFile(task.getDownloadSavePath());
            DownloadBroadcastManager.getInstance().sendOnFailedBroadcast(task);
            EventUtil.onEvent("download.checkmd5.failed");
            return true;
        } else {
            CommonData commonData = new CommonData();
            commonData.resultCode = BasicEventUtil.SUCCESSED;
            commonData.resultMsg = "download successed";
            commonData.packageName = task.getId();
            if (isTcy(task)) {
                BasicEventUtil.onPoint(EventType.TCY_DOWNLOAD_RESULT, commonData);
            } else {
                BasicEventUtil.onPoint(EventType.GAME_DOWNLOAD_RESULT, commonData);
            }
        }

        // If the user is inside this same game, nothing is unzipped or deleted. The zip stays at
        // its save path and the hook returns true.
        if (GameStateBradge.isIngame && TextUtils.equals(GameStateBradge.gameAbbr, task.getId())) {   //下载成功且正处于该游戏中
            return true;
        } else if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {     //插件游戏
            CommonData commonData2 = new CommonData();

            commonData2.packageName = task.getId();
            commonData2.requestUrl = task.getUrl();
            BasicEventUtil.onPoint(EventType.UPZIP_DOWNLOAD_GAME, commonData2);

            // Read before any unzip or rename, so it tells whether the plugin existed before this
            // run. It later chooses "upgradesuccess" over "installsuccess".
            boolean isUpdateOperator = GameUtils.isPluginGameInstalled(appBean.gamePackageName);                            //标识，更新的点
            // All three paths are siblings under the update directory. For abbreviation "abc" they
            // are abc/, abc_temp/ and abc_toDelete/, so each swap step is a rename within one
            // parent.
            File folder = new File(BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext) + appBean.gameAbbreviation + File.separator);   //游戏目录
            File tempDir = new File(BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext) + appBean.gameAbbreviation + TEMP_DIR + File.separator);   //游戏解压暂存目录
            File toDeleteDir = new File(BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext) + appBean.gameAbbreviation + TO_DELETE_DIR + File.separator);   //旧游戏目录暂存目录

            // Taken before any change to the game directory; it selects one of the three install
            // branches below.
            boolean exists = FileUtils.isFileExists(folder);                   //目录是否存在

            // 删除前次执行过程中可能存在的缓存文件
            FileUtils.deleteDir(tempDir);
            // Clears leftovers from an interrupted earlier run, so old files cannot mix into this
            // unzip and the renames find their targets free.
            FileUtils.deleteDir(toDeleteDir);

            // With update way 5 and an existing game, the current files are copied into temp first
            // and the zip is unpacked over them, so files the zip lacks survive. Any other update
            // way replaces the whole directory.
            if (exists && task.getUpdateWay() == 5) {
                //覆盖当前已有的插件
                BasicEventUtil.onPoint(EventType.UPZIP_DOWNLOAD_GAME_DETAIL_COPY);
                // The live game directory is only read here; if the copy fails, temp is removed
                // and the game stays untouched.
                boolean copyResult = FileUtils.copyFolder(folder.getAbsolutePath(), tempDir.getAbsolutePath());     //将源文件复制到临时目录中
                if (!copyResult) {
                    FileUtils.deleteDir(tempDir);
                    commonData2.resultCode = BasicEventUtil.INNER_ERROR;
                    commonData2.resultMsg = "unzip fail copyFolder";
                    BasicEventUtil.onPoint(EventType.UPZIP_DOWNLOAD_GAME, commonData2);
                    return true;
                } else {
                    // 直接计算缓存是否存在缺失文件
                    long folderSize = getFolderSize(folder);
                    long size = getFolderSize(tempDir);
                    if (folderSize != size) {
                        BasicEventUtil.onPoint(EventType.UPZIP_DOWNLOAD_GAME_COPY_MISSING_FILE);
                    }

                    BasicEventUtil.onPoint(EventType.UPZIP_DOWNLOAD_GAME_DETAIL_COPY);
                    try {
                        // Status 128 is saved and broadcast before the unzip starts, so listeners
                        // see the new state while extraction runs.
                        task.setStatus(128);
                        CtDownloadManager.getInstance().saveDownloadTask(task);
                        DownloadBroadcastManager.getInstance().sendOnUpdateBroadcast(task);
                        // On API 19 (KitKat) and above the V2 unzip routine is used; older devices
                        // use the original one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            ZipUtil.unZipFilesV2(task.getDownloadSavePath(),
                                    tempDir.getAbsolutePath());        //把压缩包中的所有文件覆盖解压到目标目录中
                        } else {
                            ZipUtil.unZipFiles(task.getDownloadSavePath(),
                                    tempDir.getAbsolutePath());        //把压缩包中的所有文件覆盖解压到目标目录中
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FileUtils.deleteDir(tempDir);
                        commonData2.resultCode = BasicEventUtil.INNER_ERROR;
                        commonData2.resultMsg = e.toString();
                        BasicEventUtil.onPoint(EventType.UPZIP_DOWNLOAD_GAME, commonData2);
                        return true;
                    }

                    // 将原游戏目录移到暂存目录
                    boolean renameResult = folder.renameTo(toDeleteDir);
                    // If the first rename fails, the game directory was never moved, so only temp
                    // is removed.
                    if (!renameResult) {
                        FileUtils.deleteDir(tempDir);
                        commonData2.resultCode = BasicEventUtil.INNER_ERROR;
                        commonData2.resultMsg = "unzip fail gameDir.renameTo(gameToDeleteDir)";
                        BasicEventUtil.onPoint(EventType.UPZIP_DOWNLOAD_GAME, commonData2);
                        return true;
                    }

                    // 将解压后的目录改为游戏目录
                    renameResult = tempDir.renameTo(folder);
                    if (!renameResult) {
                        FileUtils.deleteDir(tempDir);
                        // Rollback: the old contents are renamed back into place so the game is
                        // not left without its directory.
                        toDeleteDir.renameTo(folder);
                        commonData2.resultCode = BasicEventUtil.INNER_ERROR;
                        commonData2.resultMsg = "unzip fail tempDir.renameTo(gameDir)";
                        BasicEventUtil.onPoint(EventType.UPZIP_DOWNLOAD_GAME, commonData2);
                        return true;
                    }

                    // 删除缓存文件
                    FileUtils.deleteDir(toDeleteDir);
                    FileUtils.deleteDir(tempDir);

                    commonData2.resultCode = BasicEventUtil.SUCCESSED;
                    commonData2.resultMsg = "unzip successed";
                    BasicEventUtil.onPoint(EventType.UPZIP_DOWNLOAD_GAME, commonData2);
                }

            } else if (exists) {
                //游戏目录已存在且非增量更新时，整包替换
                try {
                    task.setStatus(128);
                    CtDownloadManager.getInstance().saveDownloadTask(task);
                    DownloadBroadcastManager.getInstance().sendOnUpdateBroadcast(task);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ZipUtil.unZipFilesV2(task.getDownloadSavePath(),
                                tempDir.getAbsolutePath());        //把压缩包中的所有文件覆盖解压到目标目录中
                    } else {
                        ZipUtil.unZipFiles(task.getDownloadSavePath(),
                                tempDir.getAbsolutePath());        //把压缩包中的所有文件覆盖解压到目标目录中
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FileUtils.deleteDir(tempDir);
                    commonData2.resultCode = BasicEventUtil.INNER_ERROR;
                    commonData2.resultMsg = e.toString();
                    BasicEventUtil.onPoint(EventType.UPZIP_DOWNLOAD_GAME, commonData2);
                    return true;
                }

                // 将原游戏目录移到暂存目录
                boolean renameResult = folder.renameTo(toDeleteDir);
                if (!renameResult) {
                    FileUtils.deleteDir(tempDir);
                    commonData2.resultCode = BasicEventUtil.INNER_ERROR;
                    commonData2.resultMsg = "unzip fail gameDir.renameTo(gameToDeleteDir)";
                    BasicEventUtil.onPoint(EventType.UPZIP_DOWNLOAD_GAME, commonData2);
                    return true;
                }

                // 将解压后的目录改为游戏目录
                renameResult = tempDir.renameTo(folder);
                if (!renameResult) {
                    FileUtils.deleteDir(tempDir);
                    // Rollback as in the copy branch: the old directory returns under the game
                    // name after the new one failed to take its place.
                    toDeleteDir.renameTo(folder);
                    commonData2.resultMsg = "unzip fail tempDir.renameTo(gameDir)";
                    commonData2.resultCode = BasicEventUtil.INNER_ERROR;
                    BasicEventUtil.onPoint(EventType.UPZIP_DOWNLOAD_GAME, commonData2);
                    return true;
                }

                // 删除缓存文件
                FileUtils.deleteDir(toDeleteDir);
                FileUtils.deleteDir(tempDir);
                commonData2.resultCode = BasicEventUtil.SUCCESSED;
                commonData2.resultMsg = "unzip successed";
                BasicEventUtil.onPoint(EventType.UPZIP_DOWNLOAD_GAME, commonData2);
            } else {
                //若游戏目录不存在
                try {
                    task.setStatus(128);
                    CtDownloadManager.getInstance().saveDownloadTask(task);
                    DownloadBroadcastManager.getInstance().sendOnUpdateBroadcast(task);
                    //插件首次安装时先解压到临时目录
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ZipUtil.unZipFilesV2(task.getDownloadSavePath(),
                                tempDir.getAbsolutePath());        //把压缩包中的所有文件覆盖解压到目标目录中
                    } else {
                        ZipUtil.unZipFiles(task.getDownloadSavePath(),
                                tempDir.getAbsolutePath());        //把压缩包中的所有文件覆盖解压到目标目录中
                    }
                } catch (Exception e) {
                    e.printStackTrace();


                    FileUtils.deleteDir(tempDir);
                    commonData2.resultCode = BasicEventUtil.INNER_ERROR;
                    commonData2.resultMsg = e.toString();
                    BasicEventUtil.onPoint(EventType.UPZIP_DOWNLOAD_GAME, commonData2);
                    return true;
                }

                // Renaming only after a full unzip means the game directory never appears half
                // extracted.
                boolean renameResult = tempDir.renameTo(folder);                         //把解压完成的临时文件夹变为正式的文件夹名字
                // No rollback is needed on failure because no previous directory existed.
                if (!renameResult) {
                    FileUtils.deleteDir(tempDir);
                    commonData2.resultCode = BasicEventUtil.INNER_ERROR;
                    commonData2.resultMsg = "unzip fail tempDir.renameTo(gameDir)";
                    BasicEventUtil.onPoint(EventType.UPZIP_DOWNLOAD_GAME, commonData2);
                    return true;
                }

                commonData2.resultCode = BasicEventUtil.SUCCESSED;
                commonData2.resultMsg = "unzip successed";
                BasicEventUtil.onPoint(EventType.UPZIP_DOWNLOAD_GAME, commonData2);

            }

            // The install/upgrade event is posted to the main thread's handler rather than sent
            // from the calling thread.
            ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    EventUtil.onGameEvent(isUpdateOperator ? "upgradesuccess" : "installsuccess", appBean.gamePackageName, 2);
                }
            });

            // 完成后删除 zip 文件
            new File(task.getDownloadSavePath()).delete();

            // Rebuilds the installed plugin cache so lookups see the new directory before the
            // broadcast and the auto-open that follow.
            GameCacheManager.getInstance().initInstallPluginGame();                              //已安装游戏缓存
            GameBroadCastManager.getInstance().sendBroadcast(Intent.ACTION_PACKAGE_ADDED, appBean.gamePackageName);
            // Stores 1 under the game's package name in the library config.
            GameLibraryConfigManager.getInstance().setIntValue(appBean.gamePackageName, 1);
            autoOpenGame(task, appBean);
        }
        // false is returned after a successful plugin install and for non-plugin tasks whose MD5
        // passed. true marks the early exits above.
        return false;
    }

    /**
     * 计算文件夹内所有文件的总大小
     *
     * @param dir 文件夹
     * @return 字节数
     */
    private long getFolderSize(File dir) {
        // Sums file lengths depth first through subdirectories. For example, a.bin (10 bytes) plus
        // sub/b.bin (5 bytes) gives 15.
        long size = 0;
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                size += file.length();
            } else {
                size += getFolderSize(file);
            }
        }
        return size;
    }

    public GameDownloadExtraTask(AppBean appBean) {
        // Only the loading activity class is resolved here; appBean must be set before either hook
        // runs.
        this.homeActivityStr = "GameAggregationHomeActivity";
        this.appBean = appBean;
        loadingActivity = "com.uc108.mobile.gamecenter.ui.BaseGameLoadingActivity";
        if (loadingActivityClass == null) {
            try {
                loadingActivityClass = Class.forName(loadingActivity);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 安装完成后是否跳转到游戏
     */
    private void autoOpenGame(DownloadTask downloadTask, final AppBean appBean) {
        // Auto-open is skipped when game aggregation is off or when the "is_home_pause" flag is
        // set in the library config.
        if (!ApiManager.getGameAggregationApi().isOpenGameAggregation()
                || GameLibraryConfigManager.getInstance().getBooleanValue("is_home_pause")) {
            return;
        }
        // Silent updates never open the game; only downloads the user can see do.
        if (downloadTask != null && !downloadTask.getIsSilent()) {       //如果不是静默更新
            List<DownloadTask> downloadTaskList = GameDownloadManager.getInstance()
                    .getRunningTasks();
            // Opens only when nothing else is still downloading. With more than one running task
            // it stops. With exactly one, that task's id must equal this game's package name. An
            // empty list lets it proceed.
            if (CollectionUtils.isNotEmpty(downloadTaskList) && downloadTaskList.size() > 1) {
                return;//此时还有其他游戏正在下载
            } else if (CollectionUtils.isNotEmpty(downloadTaskList)
                    && downloadTaskList.size() == 1) {
                DownloadTask downloadTask1 = downloadTaskList.get(0);
                if (!TextUtils.equals(downloadTask1.getId(), appBean.gamePackageName)) {
                    return;
                }
            }
            // Runs on the main thread against the activity on screen when the runnable executes.
            // If the Tcy app must update first, its update dialog is shown instead of launching
            // the game.
            ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (GameUtils.isTcyAppNeedUpdate(ActivityUtils.getShowingActivity(), appBean)) {
                        ApiManager.getHallApi().showNeedCheckTcyAppUpdateByEngineDialog(
                                ActivityUtils.getShowingActivity());
                    } else {
                        GameUtils.openGame(ActivityUtils.getShowingActivity(), appBean);
                    }
                }
            });

        }
    }

    private boolean checkTcyappDownloadUrl(DownloadTask task) {
        String oldUrl = task.getUrl();
        // The URL stored under "TCYAPP_UPDATE_URL" replaces the task's URL when it is non-empty.
        String newUrl = GameLibraryConfigManager.getInstance().getStringValue("TCYAPP_UPDATE_URL");
        // Called before setUrl so the comparison still sees the task's current URL. A changed URL
        // resets progress and deletes the partial file.
        checkNewUrl(task, oldUrl, newUrl);
        if (!TextUtils.isEmpty(newUrl)) {
            task.setUrl(newUrl);
        }
        // This path always returns false, unlike checkGameDownloadUrl, which can return true.
        return false;
    }

    /**
     * 下载前检测下载链接是否有改变
     */
    private boolean checkGameDownloadUrl(DownloadTask task) {
        String oldUrl = task.getUrl();
        String newUrl = "";
        // Three sources for the URL: the AppBean's own link and MD5 for an up-to-date game or a
        // first plugin install, otherwise the update query's answer.
        if (GameUtils.isGameNeedUpdate(appBean, false)) {
            if (appBean.appType == AppBean.APP_TYPE_PLUGIN && !GameUtils.isPluginGameInstalled(appBean.gamePackageName)) {
                //安装游戏，使用游戏自身链接
                newUrl = appBean.tcyAppDownloadLink;
                task.setUrl(appBean.tcyAppDownloadLink);
                task.setMd5(appBean.md5);
            } else {
                //更新游戏接口获取游戏链接
                JSONObject jsonObject = GameRequestManager.getGameUpdateUrl(appBean);
                // A null reply from the update query makes the hook return true without touching
                // the URL or progress.
                if (jsonObject == null) {
                    return true;
                }
                String Download = jsonObject.optString("Download");
                int UpdateWay = jsonObject.optInt("UpdateWay");
                String VersionNo = jsonObject.optString("VersionNo");
                // The MD5 is taken from the reply only when it has an "Md5" key; otherwise the
                // task keeps its current MD5.
                if (jsonObject.has("Md5"))
                    task.setMd5(jsonObject.optString("Md5"));
                // Download, VersionNo and a non-zero UpdateWay are all required; any missing one
                // returns true.
                if (!TextUtils.isEmpty(Download) && UpdateWay != 0 && !TextUtils.isEmpty(VersionNo)) {
                    // When the versions differ and isNewVersion(local, server) is false, for
                    // example local "2.0" and server "1.0", the game's own link is used. The
                    // update way is forced to 3 for plugins and 2 for APKs, and the reply's
                    // UpdateWay is ignored.
                    if (!VersionNo.equals(appBean.gameVersion) && !VersionUtils.isNewVersion(appBean.gameVersion, VersionNo)) {//客户端游戏版本高于更新游戏版本，使用游戏自身链接
                        if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {
                            task.setUpdateWay(3);
                        } else if (appBean.appType == AppBean.APP_TYPE_APK) {
                            task.setUpdateWay(2);
                        }
                        newUrl = appBean.tcyAppDownloadLink;
                        task.setUrl(appBean.tcyAppDownloadLink);
                    } else {//正常情况
                        newUrl = Download;
                        task.setUrl(Download);
                        task.setUpdateWay(UpdateWay);
                    }
                } else {
                    return true;
                }
            }
        } else {
            newUrl = appBean.tcyAppDownloadLink;
            task.setUrl(appBean.tcyAppDownloadLink);
            task.setMd5(appBean.md5);
        }
        // Compares against the URL the task had on entry, so any of the branches above can trigger
        // a reset.
        checkNewUrl(task, oldUrl, newUrl);

        return false;
    }

    private void checkNewUrl(DownloadTask task, String oldUrl, String newUrl) {
        // A partial file from another URL must not be resumed. If either URL is empty, or both are
        // equal, progress and the file are kept.
        if (!TextUtils.isEmpty(oldUrl) && !TextUtils.isEmpty(newUrl) && !oldUrl.equals(newUrl)) {//链接有改变则重新下载
            task.setDownloadFinishedSize(0);
            task.setDownloadSpeed(0);
            task.setDownloadTotalSize(0);
            // Only the save-path check guards the delete; sizes and speed are reset either way.
            if (task.getDownloadSavePath() != null)
                FileUtils.deleteFile(task.getDownloadSavePath());
        }
    }

    private boolean checkFileMd5(String taskMd, String path) {
        // Defaults to passing. It returns false only when an expected MD5, a path and an existing
        // file are all present and the padded computed hash differs. The comparison is case
        // sensitive.
        boolean flag = true;
        if (!TextUtils.isEmpty(taskMd) && !TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                String fileMd = FileUtils.getFileMD5(file);
                // Padded the same way as in getFileMd5, so the hash compared here matches the one
                // reported on failure.
                fileMd = inflateMD5(fileMd);
                if (!TextUtils.equals(taskMd, fileMd)) {
                    flag = false;
                }
            }
        }
        return flag;
    }

    private String getFileMd5(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            // Returns explanatory text instead of a hash so the failure report always has
            // something to show.
            return "filepath is null";
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                String fileMd = FileUtils.getFileMD5(file);
                fileMd = inflateMD5(fileMd);
                return fileMd;
            } else {
                return "file not exits";
            }
        }
    }

    /**
     * 补全md5值
     */
    private String inflateMD5(String md5) {
        if(TextUtils.isEmpty(md5)){
            return md5;
        }
        // Lengths 32 and 16 return unchanged. Shorter strings get a "0" prepended, and the
        // recursion repeats while the result is between 17 and 31. For example, 30 characters
        // become 31 and then 32. A 15-character input stops at 16, and 14 stops at 15.
        if (md5.length() == 32 || md5.length() == 16) {
            return md5;
        } else {
            String target = "0" + md5;
            if (target.length() < 32 && target.length() > 16) {
                target = inflateMD5(target);
            }
            return target;
        }
    }

    /**
     * 下载校验失败提示
     *
     * @param task
     */
    private void showDownloadFieldDialog(final DownloadTask task, final AppBean appBean) {
        // Silent downloads only log the failure; no dialog or broadcast is produced.
        if (task.getIsSilent()) {
            LogUtil.e(appBean.gameAbbreviation + " 静默更新下载校验失败");
        } else {
            final Activity activity = ActivityUtils.getShowingActivity();
            // When the platform activity exists, the message is sent as a global broadcast with a
            // "content" extra instead of showing a dialog here.
            if (GameUtils.isPlatformActExists()) {
                String content = String.format("游戏%s下载出错，请重试\n（若重试仍然出错，请切换网络后再试）", appBean.gameName);
                Intent intent = new Intent();
                intent.putExtra("content", content);
                intent.setAction(BroadcastActions.TAG_GET_SHARE_WHEN_IN_GAME);
                BroadcastManager.getInstance().sendGlobalBroadcast(intent);
            } else if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A global dialog of type GAME_DOWNLOAD_FIELD with value 6. createDialog
                        // builds it only when DialogUtil decides to show it.
                        final DialogBean dialogBean = new DialogBean(DialogBean.DialogType.GAME_DOWNLOAD_FIELD, 6, activity) {
                            @Override
                            public Dialog createDialog() {
                                return createDownloadFieldDialog(appBean);
                            }
                        };
                        dialogBean.setGlobal(true);
                        // On a subclass of the loading activity the dialog is shown at once,
                        // bypassing DialogUtil. Elsewhere it is shown now or queued, as
                        // needShowDialog decides.
                        if (isSubClass(activity.getClass(), loadingActivityClass)) {
                            dialogBean.showDialog();
                        } else {
                            if (DialogUtil.needShowDialog(dialogBean)) {
                                dialogBean.showDialog();
                            } else {
                                DialogUtil.addDialogList(dialogBean);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 下载校验失败dialog
     */
    private Dialog createDownloadFieldDialog(final AppBean appBean) {
        // Re-reads the showing activity, which may differ from the one captured when the dialog
        // bean was made. It returns null if none is showing.
        final Activity activity = ActivityUtils.getShowingActivity();
        if (activity == null) {
            return null;
        }

        final HallAlertDialog dialog = new HallAlertDialog.Builder(activity)
                .setTitle("提示")
                .setDescription(String.format("游戏%s下载出错，请重试\n（若重试仍然出错，请切换网络后再试）", appBean.gameName))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Tells DialogUtil this dialog type is gone. On a loading activity the
                        // activity is also finished, because the dialog ends that screen.
                        DialogUtil.dialogDismiss(DialogBean.DialogType.GAME_DOWNLOAD_FIELD);
                        if (isSubClass(activity.getClass(), loadingActivityClass)) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    }
                })
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).create();
        dialog.setOnBackPressed(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back dismisses the dialog everywhere except on a loading-activity subclass.
                    // Returning false leaves the key event unconsumed.
                    if (!isSubClass(activity.getClass(), loadingActivityClass)) {
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });
        return dialog;
    }

    private boolean isSubClass(Class clazz, Class args) {
        // Walks clazz up its superclass chain until Object. It is true as soon as args is
        // assignable from a class on that chain.
        if (clazz.equals(Object.class)) {
            return false;
        } else if (args.isAssignableFrom(clazz)) {
            return true;
        } else {
            return isSubClass(clazz.getSuperclass(), args);
        }
    }

    /**
     * A task counts as the Tcy app's own download when its id equals this app's package name; this
     * picks which download-result event is reported.
     */
    private boolean isTcy(DownloadTask task) {
        String packegeName = GameUtils.getPackageName();
        return TextUtils.equals(packegeName, task.getId());
    }


}
