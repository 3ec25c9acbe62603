/*
 * Handles system package install, replace and remove broadcasts. The package name is stripped from
 * the intent data and looked up in the app cache. For a known app the intent is re-sent on the
 * local channel, and the cache, config values, download tasks and database rows for that package
 * are updated. Other packages are handled only if their names start with "com.uc108", by updating
 * the installed-game list and any channel-package binding. On an update, the removal part is
 * skipped and the replace action does the install bookkeeping.
 */
package com.uc108.mobile.gamelibrary.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamelibrary.R;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.SortGameUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PackageBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.e(intent.getDataString());
        // Data strings have the form "package:com.foo", so the prefix is removed to get the bare
        // name used as the cache and config key.
        String packagename = intent.getDataString().replace("package:", "");
        boolean isReplace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        AppBean appBean = GameCacheManager.getInstance().getAppCache(packagename);
        //是否是天天系app或者游戏
        if(appBean!=null){
            // Copies the action and every original extra, including EXTRA_REPLACING, and adds the
            // bare name, so GameDownloadBroadcastReceiver can both skip update removals and read
            // the package name.
            GameBroadCastManager.getInstance().sendBroadcast(new Intent(intent.getAction()).putExtras(intent).putExtra(GameBroadCastManager.KEY_PACKAGENAME, packagename));
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                // Stores 1 under the package name as a key; the uninstall path removes that key
                // again.
                GameLibraryConfigManager.getInstance().setIntValue(packagename, 1);
                dealPackageAddAction(isReplace,packagename,context);
            } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                dealPackageRemoveAction(isReplace,packagename,context);
            } else if(intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
                GameLibraryConfigManager.getInstance().setIntValue(packagename, 1);
                dealPackageReplaceAction(packagename,context);
            }
        }else {
            // For unknown packages, the removal half of an update is ignored, and so is an ADDED
            // that comes with the replacing flag.
            if(!isReplace){
                dealNotTcyAppAction(intent,packagename);
            }
        }
    }

    private void dealPackageAddAction(boolean isReplace,String packagename,Context context){
        // During an update ADDED also arrives with the replacing flag, and
        // dealPackageReplaceAction does this work instead, so it is not done twice.
        if (!isReplace) {
            EventUtil.onGameEvent("installsuccess", packagename, 1);
            // A task still queued for this package is cancelled now that the package is installed.
            GameDownloadManager.getInstance().cancelDownload(packagename);
            PackageInfo packageInfo = PackageUtilsInCommon.getPackageInfo(packagename);
            // The displayed name is the installed app's label from PackageManager, not the cached
            // gameName.
            CharSequence installgameName = packageInfo.applicationInfo.loadLabel(context.getPackageManager());
            String text = String.format(context.getString(R.string.delete_after_install), installgameName);
            ToastUtils.showLongToastNoRepeat(text);
            // Rebuilds the installed-game list so it includes the new package.
            GameCacheManager.getInstance().initInsallApkGame();
        }
    }

    private void dealPackageRemoveAction(boolean isReplace,String packagename,Context context){
        if (!isReplace) {
            // 移除了插件游戏的更新时间
            AppBean appBeanTemp = GameCacheManager.getInstance().getAppCache(packagename);
            // The stored game-center update time is cleared unless the removed app is a plugin
            // game, which presumably makes the next check refresh the data.
            if (appBeanTemp == null || appBeanTemp.appType != AppBean.APP_TYPE_PLUGIN) {
                GameLibraryConfigManager.getInstance().setStringValue("game_center_update_time", "");
            }
            // 取消对应游戏的下载
            if (appBeanTemp != null) {
                GameDownloadManager.getInstance().cancelDownload(appBeanTemp.gamePackageName);
            }
            EventUtil.onGameEvent("uninstallsuccess", packagename, 1);
            //移除已卸载游戏的安装信息
            GameCacheManager.getInstance().removeInstallApkGame(packagename);
            GameLibraryConfigManager.getInstance().removeKey(packagename);
            // Removes the package from the stored set through the iterator, which avoids a
            // ConcurrentModificationException. When no set is stored, an empty set is written so
            // the key exists afterwards.
            Set<String> gameDownloadSet = GameLibraryConfigManager.getInstance().getSetStringValue("download_apk_game_List");
            if (gameDownloadSet != null) {
                Iterator<String> iterator = gameDownloadSet.iterator();
                while (iterator.hasNext()) {
                    String gamePackage = iterator.next();
                    if (gamePackage != null && gamePackage.equals(packagename)) {
                        iterator.remove();
                    }
                }
            } else {
                gameDownloadSet = new HashSet<>();
            }
            GameLibraryConfigManager.getInstance().setStringSetValue("download_apk_game_List", gameDownloadSet);
            // 卸载游戏同时移除数据库启动信息
            GameDBManager.removeLaunch(packagename);
            // 卸载游戏时，移除忽略升级
            GameDBManager.removeIgnoreInfo(packagename);
            // 移除排序缓存
            SortGameUtils.removeLaunchTimeMillis(packagename);
            GameLibraryConfigManager.getInstance().removeKey(packagename);
        }
    }

    /**
     * Runs on every PACKAGE_REPLACED, with no replacing check. Unlike the install path, a missing
     * PackageInfo only skips the toast.
     */
    private void dealPackageReplaceAction(String packagename,Context context){
        EventUtil.onGameEvent("upgradesuccess", packagename, 1);
        GameDownloadManager.getInstance().cancelDownload(packagename);
        PackageInfo packageInfo = PackageUtilsInCommon.getPackageInfo(packagename);
        if (packageInfo != null) {
            CharSequence installgameName = packageInfo.applicationInfo.loadLabel(context.getPackageManager());
            String text = String.format(context.getString(R.string.delete_after_install), installgameName);
            ToastUtils.showLongToastNoRepeat(text);
        }
        GameCacheManager.getInstance().initInsallApkGame();
    }

    private void dealNotTcyAppAction(Intent intent,String packagename){
        // Only packages with this prefix are tracked here; any other unknown package is ignored.
        if (packagename.startsWith("com.uc108")) {
            InstallGame game = GameCacheManager.getInstance().getInstallApkGame(packagename);
            if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                if (game != null) {
                    // 如果是已安装的是分包，还需要清除绑定信息
                    if (!TextUtils.isEmpty(game.packageNameInTcy)) {
                        AppBean appBeanTemp = GameCacheManager.getInstance().getAppCache(game.packageNameInTcy);
                        if (appBeanTemp == null) {
                            return;
                        }
                        game.packageNameInTcy = "";
                        //清除绑定信息
                        appBeanTemp.installedChannelPackage = "";
                        // When the bound app bean names a target package, the task downloading
                        // that package is cancelled as well.
                        if (!TextUtils.isEmpty(appBeanTemp.targetPackageName)) {
                            //又卸载的母包就清除任务
                            GameDownloadManager.getInstance().cancelDownload(appBeanTemp.targetPackageName);
                        }
                    }
                    // The uninstalled package is dropped from the installed list and only then
                    // announced locally, so receivers see the updated list.
                    GameCacheManager.getInstance().removeInstallApkGame(packagename);
                    GameBroadCastManager.getInstance().sendBroadcast(intent.getAction(), packagename);
                }
            } else if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED") && game == null) {
                //新安装的包不在已安装列表中时，刷新已安装列表
                GameCacheManager.getInstance().initInsallApkGame();
                GameBroadCastManager.getInstance().sendBroadcast(intent.getAction(), packagename);
            }
        }
    }

}
