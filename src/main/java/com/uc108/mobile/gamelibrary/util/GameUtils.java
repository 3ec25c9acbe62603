/*
 * Works out whether APK, plugin and H5 games are installed, need an update or are part-way through
 * a download, by looking them up in GameCacheManager and CtDownloadManager. It also launches,
 * downloads, updates, resumes and uninstalls them. When a bean is not found under its own package,
 * many lookups retry on the cached bean named by sourcePackageName. The openGame overloads all
 * lead to the seven-argument openGame, sometimes after a power dialog picked by
 * getPowerDialogBeanFromGame; that method records launch data and then calls openApkGame,
 * openPluginGame or openH5Game. Download, update and resume paths branch on network type, and
 * mobile-data prompts are gated by flags held in GameDownloadManager. Plugin running state is
 * stored in a multi-process preferences file and copied into the static gameIsRunning flag.
 */
package com.uc108.mobile.gamelibrary.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.ct108.download.GameStateBradge;
import com.ct108.h5game.H5GameSdk;
import com.ct108.plugin.AppProtocol;
import com.soundcloud.android.crop.util.Log;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.VersionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.api.hallhome.bean.AggregationType;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamelibrary.R;
import com.uc108.mobile.gamelibrary.bean.PowerDialogBean;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.library.mcagent.BusinessUtils;
import com.uc108.mobile.runtime.GameService;
import com.uc108.mobile.runtime.PlatformActivity;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;
import com.uc108.preciselogsdk.CtPreciseLogsdk;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class GameUtils {
	/**
	 * Distinct powers of two; getOperateState yields one of the download, upgrade, complete, pause
	 * or resume values, and getBtnStatus maps them to DownloadBtnStatus.
	 */
	public static final int OPERATE_EMPTY = 2;
	public static final int OPERATE_UPGRADE = 8;
	public static final int OPERATE_DOWNLOAD = 4;
	public static final int OPERATE_COMPLETE = 64;
	public static final int OPERATE_PAUSE = 16;
	public static final int OPERATE_RESUME = 32;

	// 游戏状态 插件游戏状态

	public static final String SP_NAME_PLGUNIN_GAME_STATE = "plugin_game_state";
	public static final String SP_KEY_GAME_STATE = "game_state";

	/**
	 * Values written under SP_KEY_GAME_STATE. getPluginGameState returns 0 when nothing was ever
	 * written, which matches neither value, so isPlatformActExists is false in that case.
	 */
	public static final int GAME_IS_RUNNING = 1;
	public static final int GAME_IS_EXIT = 2;
	/**
	 * In-memory copy of the state, set only inside setPluginGameState. getPluginGameState does not
	 * refresh it, so each process sees only the states it wrote itself.
	 */
	public static boolean gameIsRunning = false;
	
	/**
	 * Loading-dialog orientation and image URL are kept in the same preferences file as the game
	 * state.
	 */
	public static final String SP_KEY_GAME_LOADING_DIALOG_ORITATION = "gameloading_dialog_is_vertical";
	public static final String SP_KEY_GAME_LOADING_DIALOG_IMGURL = "game_loading_dialog_imgurl";

	/**
	 * 打开游戏的缓存
	 * */
	public static final String CACHE_HELPER_OPEN_GAME = "cache_helper_open_game";

	/**
	 * Download, update and resume paths call onDownloadClick right after a download is started or
	 * resumed, including from the accept buttons of the confirmation dialogs.
	 */
	public interface DownloadBtnListenr {
		void onDownloadClick();

		void onDownloadCancel();
	}

	/**
	 * Skips null beans and beans rejected by AppBean.isValidate, then lets each bean check itself
	 * against the map built so far. The map is a LinkedHashMap keyed by gamePackageName, so a
	 * later bean with the same package replaces the earlier value but keeps its position. Example:
	 * [A(x), B(y), C(x)] with none filtered gives [C, B].
	 */
	public static List<AppBean> doFilter(List<AppBean> list) {
		Map<String, AppBean> beansMap = new LinkedHashMap<String, AppBean>();
		List<AppBean> resultList = new ArrayList<AppBean>();
		for (int i = 0; i < list.size(); i++) {
			AppBean appBean = list.get(i);
			if (appBean != null && AppBean.isValidate(appBean)) {
				if (!appBean.isNeedfilter(beansMap)) {
					beansMap.put(appBean.gamePackageName, appBean);
				}
			}
		}
		resultList.addAll(beansMap.values());
		return resultList;
	}

	/**
	 * Checks the channel package first, then the source bean, then the bean's own package
	 * according to its appType. A null bean or an unknown appType gives false.
	 */
	public static boolean isGameInstalled(AppBean appBean) {

		boolean isInstalled = false;
		if (appBean != null) {
			// If the installed channel package is present in the APK install cache, that alone
			// decides the answer.
			if (!TextUtils.isEmpty(appBean.installedChannelPackage)
					&& isApkGameInstalled(appBean.installedChannelPackage))
				isInstalled = true;
			else {
				// getAppCache can return nothing for an uncached source; the recursive call then
				// gets null and returns false, and the bean's own type checks run next.
				if (!TextUtils.isEmpty(appBean.sourcePackageName)) {
					AppBean appBeanTemp = GameCacheManager.getInstance()
							.getAppCache(appBean.sourcePackageName);
					if (isGameInstalled(appBeanTemp)) {
						isInstalled = true;
						return isInstalled;
					}
				}
				if (appBean.appType == AppBean.APP_TYPE_APK) {
					isInstalled = isApkGameInstalled(appBean.gamePackageName);
				} else if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {
					// A plugin-typed game also counts as installed when its package is present
					// only as a standalone APK.
					if (isPluginGameInstalled(appBean.gamePackageName)) {
						isInstalled = true;
					} else if (isApkGameInstalled(appBean.gamePackageName)) {
						isInstalled = true;
					}
				} else if (appBean.appType == AppBean.APP_TYPE_H5) {
					// For H5 games, installed means present in the cache's H5 set; the
					// seven-argument openGame adds a game there on its first launch.
					isInstalled = isH5GameInstalled(appBean.gamePackageName);
				}
			}

		}

		return isInstalled;
	}

	/**
	 * Exact match against one fixed abbreviation. Calling equals on the literal makes a null
	 * argument return false.
	 */
	public static boolean isDWC(String gameAbbr) {
		return "jjdw".equals(gameAbbr);
	}

	/**
	 * These three checks look only at presence in GameCacheManager's install records; versions are
	 * not compared.
	 */
	public static boolean isPluginGameInstalled(String packageName) {
		InstallGame installGame = GameCacheManager.getInstance()
				.getInstallPluginGame(packageName);
		return installGame != null;
	}

	public static boolean isApkGameInstalled(String packageName) {
		InstallGame installGame = GameCacheManager.getInstance()
				.getInstallApkGame(packageName);
		return installGame != null;
	}

	public static boolean isH5GameInstalled(String packageName) {
		InstallGame installGame = GameCacheManager.getInstance()
				.getInstallH5Game(packageName);
		return installGame != null;
	}

	/**
	 * Returns -1 unless a download task exists under the package name; then it returns the appType
	 * of the cached bean. If no bean is cached, dereferencing it throws, and the catch leaves -1.
	 */
	public static int getDownloadApptype(AppBean appBean) {
		int appType = -1;
		if (appBean != null) {
			DownloadTask task = CtDownloadManager.getInstance()
					.findDownloadTaskById(appBean.gamePackageName);
			if (task != null) {
				try {
					if (TextUtils.isEmpty(appBean.gamePackageName) == false) {
						appType = GameCacheManager.getInstance()
								.getAppCache(appBean.gamePackageName).appType;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return appType;
	}

	/**
	 * Plugins always give false. For other types the bean must be non-null, because its fields are
	 * read without a check.
	 */
	public static boolean isDownloadNotInstallGame(AppBean appBean) {
		boolean isDownloadFinish = false;
			// 如果是独立版本，如果已安装的，不应该区分是否已下载完成

		if (appBean.appType != AppBean.APP_TYPE_PLUGIN) {
			boolean isInstalled = GameUtils.isGameInstalled(appBean);
			boolean isNeedUpdate = GameUtils.isGameNeedUpdate(appBean);
			DownloadTask task = CtDownloadManager.getInstance()
					.findDownloadTaskById(appBean.gamePackageName);
			// True only for a task in status 16 when the game is either not installed or needs an
			// update; an installed, current game gives false even with such a task.
			if (task != null && task.getStatus() == 16) {
				if (!isInstalled || isNeedUpdate) {
					isDownloadFinish = true;
				}
			}
		}
		return isDownloadFinish;
	}

	/**
	 * Passes judgeIgnoreVersion as true, so a version the user chose to ignore does not count as
	 * an update.
	 */
	public static boolean isGameNeedUpdate(AppBean appBean) {
		return isGameNeedUpdate(appBean, true);
	}

	/**
	 * Has three branches: the early APK exit, plugin migration, and a version comparison. A null
	 * bean gives false.
	 */
	public static boolean isGameNeedUpdate(AppBean appBean,
			boolean judgeIgnoreVersion) {
		boolean isNeedUpdate = false;
		if (appBean != null) {
			// isNoLaunchApp returns true when an activity answers its custom action. So an APK
			// game, other than the host package, that has no such activity never reports an
			// update.
			if (appBean.appType == AppBean.APP_TYPE_APK
					&& !isNoLaunchApp(appBean.gamePackageName)
					&& !getPackageName().equals(
							appBean.gamePackageName)) {
				return false;
			} else if (appBean.appType == AppBean.APP_TYPE_PLUGIN
					&& !isPluginGameInstalled(appBean.gamePackageName)
					&& isGameInstalled(appBean)) {
				if (appBean.isOff&&TextUtils.isEmpty(appBean.sourcePackageName))
					isNeedUpdate = false;
				else
					isNeedUpdate = true;
			} else {
				// Compares the installed version name with the server gameVersion. An ignore-table
				// entry suppresses the result unless judgeIgnoreVersion is false, the bean is the
				// host package, or overlook is 1. Example: installed 1.0, server 1.1, ignored,
				// overlook 0: judged gives false, unjudged gives true.
				String versionName = getGameVersionName(appBean);
				boolean isNewVersion = VersionUtils.isNewVersion(versionName,
						appBean.gameVersion);
				if (isNewVersion) {
					if (!judgeIgnoreVersion || !GameDBManager.isInIgnoreTable(appBean)
							|| getPackageName().equals(
									appBean.gamePackageName)
							|| appBean.overlook==1) {
						 isNeedUpdate = true;
					} else {
						isNeedUpdate = false;
					}
				}
			}
		}
		return isNeedUpdate;
	}

	/**
	 * 判断安装游戏是否有启动界面
	 * 
	 * @return
	 */
	public static boolean isNoLaunchApp(String gamePackageName) {

		// setPackage limits resolution to the given package, so activities in other apps cannot
		// make the result true.
		Intent i = new Intent("com.uc108.mobile.MAIN", null);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.setPackage(gamePackageName);
		List<ResolveInfo> raInfos = CtGlobalDataCenter.applicationContext
				.getPackageManager().queryIntentActivities(i, 0);
		if (raInfos == null || raInfos.isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * Plugin records are tried before the APK record. An installed H5 game reports the fixed value
	 * 1 because it has no version code. If the bean's own type finds nothing, the source bean is
	 * tried, and -1 means no record anywhere.
	 */
	public static int getGameVersionCode(AppBean appBean) {
		int version = -1;
		if (appBean != null) {
			if (appBean.appType == AppBean.APP_TYPE_APK) {
				InstallGame installGame = GameCacheManager.getInstance()
						.getInstallApkGame(appBean.gamePackageName);
				if (installGame != null) {
					return installGame.versionCode;
				}

			} else if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {
				InstallGame installGame = GameCacheManager.getInstance()
						.getInstallPluginGame(appBean.gamePackageName);
				if (installGame != null) {
					return installGame.versionCode;
				}
				installGame = GameCacheManager.getInstance().getInstallApkGame(
						appBean.gamePackageName);
				if (installGame != null) {
					return installGame.versionCode;
				}
			} else if (appBean.appType == AppBean.APP_TYPE_H5) {
				InstallGame installGame = GameCacheManager.getInstance()
						.getInstallH5Game(appBean.gamePackageName);
				if (installGame != null) {
					return 1;
				}
			}
			// This fallback also covers unknown appTypes. A null cached source bean makes the
			// recursive call return -1.
			if (!TextUtils.isEmpty(appBean.sourcePackageName)) {
				AppBean appTemp = GameCacheManager.getInstance().getAppCache(
						appBean.sourcePackageName);
				return getGameVersionCode(appTemp);
			}
		}
		return version;
	}

	/**
	 * Uses the same lookup order as getGameVersionCode but returns version names. An installed H5
	 * game and a missing game both return an empty string, so callers cannot tell them apart by
	 * this value.
	 */
	public static String getGameVersionName(AppBean appBean) {
		String version = "";
		if (appBean == null)
			return version;
		if (appBean.appType == AppBean.APP_TYPE_APK) {
			InstallGame installGame = GameCacheManager.getInstance()
					.getInstallApkGame(appBean.gamePackageName);
			if (installGame != null) {
				return installGame.versionName;
			}

		} else if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {
			InstallGame installGame = GameCacheManager.getInstance()
					.getInstallPluginGame(appBean.gamePackageName);
			if (installGame != null) {
				return installGame.versionName;
			}
			installGame = GameCacheManager.getInstance().getInstallApkGame(
					appBean.gamePackageName);
			if (installGame != null) {
				return installGame.versionName;
			}
		} else if (appBean.appType == AppBean.APP_TYPE_H5) {
			InstallGame installGame = GameCacheManager.getInstance()
					.getInstallH5Game(appBean.gamePackageName);
			if (installGame != null) {
				return "";
			}
		}
		if (!TextUtils.isEmpty(appBean.sourcePackageName)) {
			AppBean appTemp = GameCacheManager.getInstance().getAppCache(
					appBean.sourcePackageName);
			return getGameVersionName(appTemp);
		}
		return version;
	}

	/**
	 * Reads <update directory>/<gameAbbr>/AppConfig.json. Returns null when the file is missing or
	 * its text fails to parse, because the exception is only printed.
	 */
	public static JSONObject readAppJson(Context context, String gameAbbr) {
		JSONObject json = null;
		File updateInfoFile = new File(
				BusinessUtils.getUpdateDirectory(context) + "/" + gameAbbr
						+ "/" + "AppConfig.json");
		if (!updateInfoFile.exists()) {
			return json;
		}
		try {
			json = new JSONObject(FileUtils.readStrFromFile(updateInfoFile));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Re-reads and re-parses the same AppConfig.json on every call and returns opt(key) unchanged.
	 * The result is null when the file, the key or a valid parse is missing.
	 */
	private static Object readAppConfig(Context context, String gameAbbr,
			String key) {
		Object result = null;
		File updateInfoFile = new File(
				BusinessUtils.getUpdateDirectory(context) + "/" + gameAbbr
						+ "/" + "AppConfig.json");
		if (!updateInfoFile.exists())
			return result;
		try {
			JSONObject json = new JSONObject(
					FileUtils.readStrFromFile(updateInfoFile));
			result = json.opt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断引擎是否需要更新
	 * 
	 * @param context
	 * @param appBean
	 * @return
	 */
	public static boolean isTcyAppNeedUpdate(Context context, AppBean appBean) {
		boolean isNeedUpdate = false;
		if (context != null && appBean != null) {
			// 统一为引擎更新
			if (!isPluginGameInstalled(appBean.gamePackageName)
					&& !TextUtils.isEmpty(appBean.sourcePackageName)) {
				// If the source bean is not cached, the recursive call receives null and returns
				// false.
				AppBean appTemp = GameCacheManager.getInstance().getAppCache(
						appBean.sourcePackageName);
				isNeedUpdate = isTcyAppNeedUpdate(context, appTemp);
				return isNeedUpdate;
			}
			if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {
				// 通过gameAbbreviation读取本地游戏的Json文件配置，然后对比其中的engineVersionMin是否比当前引擎版本新
				// 若是，则需要更新引擎
				Object engineVersionMinObj = readAppConfig(context,
						appBean.gameAbbreviation, "engineVersionMin");
				if (engineVersionMinObj != null) {
					String engineVersionMin = engineVersionMinObj.toString();
					// 当引擎最小版本为"*"时，不需要更新引擎
					if (!"*".equals(engineVersionMin)) {
						// Arguments follow the order used in isGameNeedUpdate, older then newer.
						// Example: engine 2.3 with engineVersionMin 2.5 gives true;
						// engineVersionMin "*" skips the comparison entirely.
						isNeedUpdate = VersionUtils.isNewVersion(
								BusinessUtils.getEngineVersion(),
								engineVersionMin);
					}
				}
			}
		}
		return isNeedUpdate;
	}

	/**
	 *
	 * 保存游戏的打开数据
	 *
	 */
	private static void saveOpenGameData(final AppBean appBean) {
		final CacheHelper<List<AppBean>> mCacheHelper = new CacheHelper<List<AppBean>>();
		mCacheHelper.openObject(CACHE_HELPER_OPEN_GAME, new CacheHelper.CacheListener<List<AppBean>>() {
			@Override
			public void onRead(List<AppBean> data) {
				if (CollectionUtils.isEmpty(data) == false) {
					int pos = -1;
					for (AppBean a : data) {
						// Matches by appId and stops at the first hit, so at most one earlier copy
						// is removed before the bean is put at the front.
						if (a.appId.equals(appBean.appId)) {
							pos = data.indexOf(a);
							break;
						}
					}
					if (pos != -1) {
						data.remove(pos);
					}
					data.add(0, appBean);
					if (data.size() > 5) {
						data.remove(data.size() - 1);
					}
					mCacheHelper.saveObject(CACHE_HELPER_OPEN_GAME, data);
				} else {
					List<AppBean> dataTemp = new ArrayList<AppBean>();
					dataTemp.add(0, appBean);
					mCacheHelper.saveObject(CACHE_HELPER_OPEN_GAME, dataTemp);
				}
			}
		});
	}
	/**
	 *
	 * 记录开启游戏的次数
	 *
	 */
	private static void countStartGameEvent(AppBean appBean) {
		HashMap<String, String> recordmap = new HashMap<>();
		recordmap.put("userId", String.valueOf(AppProtocol.getInstance().getLastTcyUserId()));
		recordmap.put("package", appBean.gamePackageName);
		if (GameLibraryConfigManager.getInstance().getIntValue("KEY_START_APP_TIMES")==GameLibraryConfigManager.START_APP_TIMES_FIRST){
			if (HallBuildinGameManager.getInstance().isBuildinGame(appBean.gamePackageName)){
				EventUtil.onEventCustom("login_app_first_start_change_game", recordmap); // 内置游戏
			}else{
				EventUtil.onEventCustom("login_app_first_start_other_game", recordmap); // 其他游戏
			}
		}else{
			if (HallBuildinGameManager.getInstance().isBuildinGame(appBean.gamePackageName)){
				EventUtil.onEventCustom("login_app_start_change_game", recordmap);
			}else{
				EventUtil.onEventCustom("login_app_start_other_game", recordmap);
			}
		}
	}

	/**
	 * Passes showPowerDialog as true, so a matching power dialog can stand in for the launch.
	 */
	public static int openGame(Context context, AppBean appBean,
			String userId, String username, String invitedUserId) {
		return openGame(context, appBean, userId, username, invitedUserId, true);
	}

	/**
	 * Builds an action bundle with fixed type, subtype, source and destination values and puts
	 * coisId under "extra". It then opens the game as the current user and skips the power dialog.
	 */
	public static int openGameFromH5(Context context, AppBean appBean, String coisId){
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putInt("subtype", 7);
		bundle.putInt("source", 1);
		bundle.putInt("destination", 1);
		bundle.putString("content", null);
		bundle.putString("extra",coisId);
		return openGame(context, appBean, UserDataCenter.getInstance().getUserID() + "", UserDataCenter.getInstance().getUserName(), null, bundle, true);
	}

	/**
	 * Returns -1 whenever a power dialog bean is found. showGamePowerDialog may still open the
	 * game directly or later, but the caller only sees -1. Without a bean, the result comes from
	 * the seven-argument openGame.
	 */
	public static int openGame(Context context, AppBean appBean,
			String userId, String username, String invitedUserId,
			boolean showPowerDialog) {
		if (showPowerDialog) {
			PowerDialogBean powerDialogBean = getPowerDialogBeanFromGame(appBean);
			if (powerDialogBean == null) {
				LogUtil.d("cdh powerdialog is null");
				return openGame(context, appBean, userId, username,
						invitedUserId, null, true);
			} else {
				showGamePowerDialog(context, appBean, userId, username,
						invitedUserId, powerDialogBean);
			}
			return -1;
		} else {
			return openGame(context, appBean, userId, username, invitedUserId,
					null, true);
		}
	}

	/**
	 * Returns 0 for null arguments, when an engine prompt replaces the launch, and for H5 games,
	 * since openH5Game always returns 0. APK or plugin launches return 1.
	 */
	public static int openGame(Context context, AppBean appBean,
			String userId, String username, String invitedUserId,
			Bundle actionBundle, boolean needOpenNewActivity) {
		int result = 0;
		if (appBean == null || context == null) {
			return result;
		}
		// Posted before the engine check, so subscribers hear of the start even when the launch
		// turns into an engine download prompt.
		EventBusManager.post("START_GAME",appBean.gameAbbreviation);
		LogUtil.e("gameAbbreviation"+appBean.gameAbbreviation);
		LogUtil.e(""+ EngineUtils.hasEngineSoFile());
		countStartGameEvent(appBean);
		// A plugin installed without the engine library only gets the engine prompt: no launch
		// count, no launch records and no recent-list update, and the result stays 0.
		if (appBean.appType == AppBean.APP_TYPE_PLUGIN
				&& isPluginGameInstalled(appBean.gamePackageName) && !EngineUtils.hasEngineSoFile()) {
			checkEngineBeforeOpen(context);
		} else {
			appBean.launchCount++;
			// 统计游戏启动
			EventUtil.onGameEvent("launch", appBean.gamePackageName, appBean.appType);

			// Clears whatever is stored under the package name key; unInstallGame clears the same
			// key.
			GameLibraryConfigManager.getInstance().removeKey(appBean.gamePackageName);
			// The first launch of an H5 game registers it: launch record, launch time, the
			// persisted "h5_game_start_list", the H5 install cache, and an ACTION_PACKAGE_ADDED
			// broadcast. If the set already lists the package, none of this runs again.
			if (appBean.appType == AppBean.APP_TYPE_H5 && !isH5GameInstalled(appBean.gamePackageName)){
				Set<String> startH5GameList = GameLibraryConfigManager.getInstance().getSetStringValue("h5_game_start_list");
				if (startH5GameList != null){
					if (!startH5GameList.contains(appBean.gamePackageName)){
						GameDBManager.replaceLaunch(appBean.gamePackageName);
						SortGameUtils.setLaunchTimeMillis(appBean.gamePackageName);
						startH5GameList.add(appBean.gamePackageName);
						GameLibraryConfigManager.getInstance().setStringSetValue("h5_game_start_list",startH5GameList);
						GameCacheManager.getInstance().addInstallH5Game(appBean);
						GameBroadCastManager.getInstance().sendBroadcast(Intent.ACTION_PACKAGE_ADDED,appBean.gamePackageName);
					}
				}else {
					Set<String> startH5GameListTemp = new HashSet<>();
					GameDBManager.replaceLaunch(appBean.gamePackageName);
					SortGameUtils.setLaunchTimeMillis(appBean.gamePackageName);
					startH5GameListTemp.add(appBean.gamePackageName);
					GameLibraryConfigManager.getInstance().setStringSetValue("h5_game_start_list",startH5GameListTemp);
					GameCacheManager.getInstance().addInstallH5Game(appBean);
					GameBroadCastManager.getInstance().sendBroadcast(Intent.ACTION_PACKAGE_ADDED,appBean.gamePackageName);
				}
			}else {
				GameDBManager.replaceLaunch(appBean.gamePackageName,false);
			}

			saveOpenGameData(appBean);
			result = 0;
			EventBusManager.post("_OPEN_GAME",appBean.gamePackageName);
			// APK falls through to the source fallback below. Plugin and H5 return here, so only
			// APK and unknown types reach it.
			if (appBean.appType == AppBean.APP_TYPE_APK) {
				BasicEventUtil.onPoint(EventType.LAUNCH_GAME);
				result = openApkGame(context, appBean, userId, username,
						invitedUserId, actionBundle);
			} else if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {
				result = openPluginGame(context, appBean, userId, username,
						invitedUserId, actionBundle);
				return result;
			}else if (appBean.appType == AppBean.APP_TYPE_H5){
				BasicEventUtil.onPoint(EventType.LAUNCH_GAME);
				result = openH5Game(appBean, needOpenNewActivity);
				return result;
			}
			// Example: an APK bean that is not installed (result 0) but names a source package
			// opens the cached source bean recursively, which repeats the bookkeeping for that
			// bean.
			if (result == 0 && !TextUtils.isEmpty(appBean.sourcePackageName)) {
				AppBean appTemp = GameCacheManager.getInstance().getAppCache(
						appBean.sourcePackageName);
				result = openGame(context, appTemp, userId, username,
						invitedUserId, actionBundle, needOpenNewActivity);
			}
		}
		return result;
	}



	/**
	 * 引擎so文件不存在时引导用户下载引擎资源包
	 * 
	 * @param context
	 */
	private static void checkEngineBeforeOpen(Context context) {
		DownloadTask task = EngineUtils.getEngineDownloadTask();
		if (task != null && task.isDownloadingStatus()) {
			EngineUtils.startOrResumeDownloadIfNeed();
			EngineUtils.showDownloadProgressDialog(context);
		} else {
			new HallAlertDialog.Builder(context)
					.setTitle("下载确认")
					.setDescription("请下载最新游戏资源（4M），确保游戏能正常运行。")
					.setPositiveButton("后台下载",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									EngineUtils
											.startOrResumeDownloadIfNeed();
								}
							})
					.setNegativeButton(context.getString(R.string.dialog_cancel), null)
					.create().show();
		}
	}

	/**
	 * 打开apk游戏
	 * 
	 * @param context
	 * @param appBean
	 * @param userId
	 * @param username
	 * @param invitedUserId
	 * @return
	 */
	private static int openApkGame(Context context, AppBean appBean,
			String userId, String username, String invitedUserId, Bundle actionBundle) {
		int result = 0;
		if (appBean == null) {
			return result;
		}
		if (isApkGameInstalled(appBean.gamePackageName)) {
			GamePackageUtils.startActivityFromPackageName(context,
					appBean.gamePackageName, actionBundle);
			result = 1;
		}
		return result;
	}

	/**
	 * 打开插件游戏
	 * 
	 * @param context
	 * @param appBean
	 * @param userId
	 * @param username
	 * @param invitedUserId
	 * @return
	 */
	private static int openPluginGame(Context context, AppBean appBean,
			String userId, String username, String invitedUserId,
			Bundle actionBundle) {
		int result = 0;
		if (appBean == null)
			return result;
		if (isPluginGameInstalled(appBean.gamePackageName)) {
			PlatformActivity.ErrorCode errorCode = null;
			// The bundled engine is preferred, with a null engine path; the downloaded engine path
			// is used only when no bundled library exists. With neither, errorCode stays null and
			// the result is 0.
			if (EngineUtils.isApkEngineSoFileExists()) {
				errorCode = PlatformActivity.startGame(context, BusinessUtils
						.getUpdateDirectory(context)
						+ appBean.gameAbbreviation + "/", null, userId,
						username, invitedUserId, actionBundle);
			} else if (EngineUtils.isDownloadEngineSoFileExists()) {
				errorCode = PlatformActivity.startGame(context, BusinessUtils
						.getUpdateDirectory(context)
						+ appBean.gameAbbreviation + "/", EngineUtils
						.getEngineSaveFilePath(), userId, username,
						invitedUserId, actionBundle);
			}
			// Only a SUCCESS start marks the game as running in preferences and sets the bridge
			// fields; gameAbbr there receives the package name, not the abbreviation.
			if (errorCode == PlatformActivity.ErrorCode.SUCCESS) {
				PlatformActivity.setGameAbbr(appBean.gameAbbreviation);
				setPluginGameState(GAME_IS_RUNNING);
				result = 1;
				GameStateBradge.gameAbbr = appBean.gamePackageName;
                GameStateBradge.isIngame = true;
			}
		} else if (PackageUtilsInCommon.isApkInstalled(appBean.gamePackageName)) {
			GamePackageUtils.startActivityFromPackageName(context,
					appBean.gamePackageName, actionBundle);
			result = 1;
		} else if (PackageUtilsInCommon
				.isApkInstalled(appBean.installedChannelPackage)) {
			GamePackageUtils.startActivityFromPackageName(context,
					appBean.installedChannelPackage);
			result = 1;
		}
		return result;
	}


	/**
	 * 预加载h5游戏
	 *
	 */
	public static void preOpenH5Game(String appid){
		AppBean appBean = GameCacheManager.getInstance().getAppCacheById(appid);
		openGame(CtGlobalDataCenter.applicationContext,appBean);
	}

	/**
	 * 打开h5游戏，并添加到“我的游戏”列表
	 */
	public static void openNewGameInH5(String appid){
		AppBean appBean = GameCacheManager.getInstance().getAppCacheById(appid);
		if (appBean != null && appBean.appType == AppBean.APP_TYPE_H5){
			openGame(CtGlobalDataCenter.applicationContext,appBean,false);
			if(ApiManager.getGameAggregationApi().addItemToMygame(appBean)){
				Intent intent = new Intent();
				intent.setAction("ACTION_ADD_NEW_GAME");
				BroadcastManager.getInstance().sendLocalBroadcast(intent);// 添加新游戏时，发送消息
			}
			Intent intent1 = new Intent();
			intent1.setAction("ACTION_ADD_H5_GAME");
			BroadcastManager.getInstance().sendLocalBroadcast(intent1);// 添加新游戏时，发送消息
		}

	}

	/**
	 * 打开h5游戏
	 *
	 * */
	private static int openH5Game(AppBean appBean, boolean needOpenNewActivity){
		if (needOpenNewActivity) {
			String url = getH5GameUrl(appBean);
			int appid = 0;
			try {
				// A non-numeric appId is logged and sent as appid 0.
				appid = Integer.valueOf(appBean.appId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			HashMap<String, Object> params = new HashMap<String, Object>(2);
			params.put("appid", appid);
			params.put("url", url);
			params.put("appcode", appBean.gameAbbreviation);
			params.put("appvers", appBean.gameVersion);
			params.put("RecomGameVers",PackageUtilsInCommon.getVersionName());
			params.put("RecomGameCode","tcyapp");
			params.put("RecomGameId",3001);// 推荐打点参数
			params.put("open_now", true);
			setPluginGameState(GAME_IS_RUNNING);
			H5GameSdk.getInstance().startH5Game(params);
		}
		return 0;
	}

	/**
	 * 获取连接链接
	 */
	private static String getH5GameUrl(AppBean appBean){
		// Example: abbreviation abc and appId 12 append "?gamecode=abc&gameid=12&ext=" to
		// h5GameUrl, with ext left empty.
		String ext = "?";
		ext += "gamecode=" + appBean.gameAbbreviation;
		ext += "&gameid=" + appBean.appId;
		ext += "&ext=" ;
		return appBean.h5GameUrl + ext;
	}

	/**
	 * 设置插件游戏状态
	 * 
	 * @param state
	 */
	public static void setPluginGameState(int state) {
		CtSharedPreferencesHelper ctSharedPreferencesHelper = new CtSharedPreferencesHelper(
				SP_NAME_PLGUNIN_GAME_STATE,
				Context.MODE_MULTI_PROCESS);
		gameIsRunning = (state == GAME_IS_RUNNING);
		if (gameIsRunning) {
			CtPreciseLogsdk
					.setCallerType(1);
		} else {
			CtPreciseLogsdk
					.setCallerType(5);
		}
		ctSharedPreferencesHelper.setIntValue(SP_KEY_GAME_STATE, state);
	}


	/**
	 * 获取插件游戏中loading框方向
	 * @param context
	 *
	 * @return true 竖屏  false 横屏
	 */
	public static boolean getGameLoadingOritation(Context context) {
		if(context == null){
			return true;
		}
		CtSharedPreferencesHelper ctSharedPreferencesHelper = new CtSharedPreferencesHelper(
				SP_NAME_PLGUNIN_GAME_STATE,
				Context.MODE_MULTI_PROCESS);

		return ctSharedPreferencesHelper.getBooleanValue(SP_KEY_GAME_LOADING_DIALOG_ORITATION,true);
	}

	/**
	 * 设置插件游戏中loading框方向
	 * @param context
	 * @param isVertical true 竖屏  false 横屏
	 */
	public static void setGameLoadingOritation(Context context , boolean isVertical) {
		// A null context leaves the stored value unchanged.
		if(context == null){
			return;
		}
		CtSharedPreferencesHelper ctSharedPreferencesHelper = new CtSharedPreferencesHelper(
				SP_NAME_PLGUNIN_GAME_STATE,
				Context.MODE_MULTI_PROCESS);

		ctSharedPreferencesHelper.setBooleanValue(SP_KEY_GAME_LOADING_DIALOG_ORITATION,isVertical);
	}

	/**
	 * 获取插件游戏中loading框显示的图片链接
	 * @param context
	 *
	 * @return 图片链接
	 */
	public static String getGameLoadingImgurl(Context context) {
		// Returns an empty string for a null context or an unset key.
		if(context == null){
			return "";
		}
		CtSharedPreferencesHelper ctSharedPreferencesHelper = new CtSharedPreferencesHelper(
				SP_NAME_PLGUNIN_GAME_STATE,
				Context.MODE_MULTI_PROCESS);

		return ctSharedPreferencesHelper.getStringValue(SP_KEY_GAME_LOADING_DIALOG_IMGURL,"");
	}

	/**
	 * 设置插件游戏中loading框显示的图片链接
	 * @param context
	 *
	 * @param imgurl 链接
	 */
	public static void setGameLoadingImgurl(Context context , String imgurl) {
		if(context == null){
			return;
		}
		CtSharedPreferencesHelper ctSharedPreferencesHelper = new CtSharedPreferencesHelper(
				SP_NAME_PLGUNIN_GAME_STATE,
				Context.MODE_MULTI_PROCESS);

		ctSharedPreferencesHelper.setStringValue(SP_KEY_GAME_LOADING_DIALOG_IMGURL,imgurl);
	}

	/**
	 * 打开游戏
	 * 
	 * @param context
	 * @param appBean
	 * @return 0: 失败 1: 成功 -1: 先弹出提示框
	 * 
	 */
	public static int openGame(Context context, AppBean appBean) {
		return openGame(context, appBean, null, null, null);
	}
	/**
	 * 打开游戏
	 *
	 * @param context
	 * @param appBean
	 * @return 0: 失败 1: 成功
	 *
	 */
	public static int openGame(Context context, AppBean appBean,boolean needOpenNewActivity) {
		return openGame(context, appBean, null, null, null,null, needOpenNewActivity);
	}

	/**
	 * 跟随好友进入游戏
	 * 
	 * @param context
	 * @param appBean
	 * @param userId
	 * @param username
	 * @return
	 */
	public static int openGameFollowUser(Context context, AppBean appBean,
			String userId, String username) {
		return openGame(context, appBean, userId, username, null, null, true);
	}

	/**
	 * 根据邀请json打开游戏
	 * 
	 * @param context
	 * @param invitedUserId
	 *            邀请json
	 * @return
	 */
	public static int openGameByInvited(Context context, AppBean appBean,
			String invitedUserId) {
		return openGame(context, appBean, null, null, invitedUserId, null, true);
	}

	/**
	 * Reads the persisted state rather than gameIsRunning, so it reflects writes made by other
	 * processes.
	 */
	public static boolean isPlatformActExists() {
		return getPluginGameState() == GAME_IS_RUNNING;
	}

	public static int getPluginGameState() {
		CtSharedPreferencesHelper ctSharedPreferencesHelper = new CtSharedPreferencesHelper(
				SP_NAME_PLGUNIN_GAME_STATE,
				Context.MODE_MULTI_PROCESS);
		return ctSharedPreferencesHelper.getIntValue(SP_KEY_GAME_STATE,
				0);
	}

	/**
	 * 延迟启动游戏下载服务
	 * 
	 * @param context
	 */
	public static void startGameService(final Context context) {
		if (context != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						Intent startService = new Intent(context,
								GameService.class);
						context.startService(startService);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 1000);// 延迟 1 s 启动service
		}
	}

	/**
	 * Plugin-typed beans go through plugin files, then the APK, then the channel package, then the
	 * source bean. APK beans skip the plugin step. H5 beans only have their records cleared. A
	 * null bean or an unknown appType does nothing.
	 */
	public static void unInstallGame(AppBean appBean) {
		if (appBean != null) {
			if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {
				if (isPluginGameInstalled(appBean.gamePackageName)) {
					EventUtil.onGameEvent("uninstall", appBean.gamePackageName, 2);
					// The download is cancelled before the directory is deleted and again after.
					// Cleanup runs only when deleteDir reports success, so a failed delete leaves
					// launch, ignore, cache and config entries in place.
					GameDownloadManager.getInstance()
							.cancelDownload(appBean.gamePackageName);
					boolean isUnInstall = FileUtils
							.deleteDir(new File(BusinessUtils
									.getUpdateDirectory(CtGlobalDataCenter.applicationContext)
									+ appBean.gameAbbreviation + "/"));
					if (isUnInstall) {
						EventUtil.onGameEvent("uninstallsuccess", appBean.gamePackageName, 2);
						GameDBManager.removeLaunch(appBean.gamePackageName);
						SortGameUtils.removeLaunchTimeMillis(appBean.gamePackageName);
						GameDBManager.removeIgnoreInfo(appBean.gamePackageName);
						GameDownloadManager.getInstance().cancelDownload(
								appBean.gamePackageName);
						GameBroadCastManager.getInstance().sendBroadcast(
								Intent.ACTION_PACKAGE_REMOVED,
								appBean.gamePackageName);
						GameCacheManager.getInstance().removeInstallPluginGame(
								appBean.gamePackageName);
						GameLibraryConfigManager.getInstance().removeKey(appBean.gamePackageName);
					}
				} else if (isApkGameInstalled(appBean.gamePackageName)) {
					InstallGame installGame = GameCacheManager.getInstance()
							.getInstallApkGame(appBean.gamePackageName);
					if (installGame != null) {
						EventUtil.onGameEvent("uninstall", installGame.packageName, 1);
						PackageUtilsInCommon
								.uninstallApk(installGame.packageName);
					}
				} else if (isApkGameInstalled(appBean.installedChannelPackage)) {
					EventUtil.onGameEvent("uninstall", appBean.gamePackageName, 1);
					PackageUtilsInCommon
							.uninstallApk(appBean.installedChannelPackage);
				} else if (!TextUtils.isEmpty(appBean.sourcePackageName)) {
					GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
					AppBean appBeanTemp = GameCacheManager.getInstance()
							.getAppCache(appBean.sourcePackageName);
					unInstallGame(appBeanTemp);
				}
			} else if (appBean.appType == AppBean.APP_TYPE_APK) {
				if (isApkGameInstalled(appBean.gamePackageName)) {
					EventUtil.onGameEvent("uninstall", appBean.gamePackageName, 1);
					PackageUtilsInCommon.uninstallApk(appBean.gamePackageName);
				} else if (PackageUtilsInCommon
						.isApkInstalled(appBean.installedChannelPackage)) {
					EventUtil.onGameEvent("uninstall", appBean.gamePackageName, 1);
					PackageUtilsInCommon
							.uninstallApk(appBean.installedChannelPackage);
				}
				else if (!TextUtils.isEmpty(appBean.sourcePackageName)) {
					GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
					AppBean appBeanTemp = GameCacheManager.getInstance()
							.getAppCache(appBean.sourcePackageName);
					unInstallGame(appBeanTemp);
				}
			} else if (appBean.appType == AppBean.APP_TYPE_H5){
				// H5 games have no files, so removal means clearing launch records, the install
				// cache and the start list, plus a removal broadcast.
				GameDBManager.removeLaunch(appBean.gamePackageName);
				SortGameUtils.removeLaunchTimeMillis(appBean.gamePackageName);
				GameBroadCastManager.getInstance().sendBroadcast(
						Intent.ACTION_PACKAGE_REMOVED, appBean.gamePackageName);
				GameCacheManager.getInstance().removeInstallH5Game(appBean.gamePackageName);
				Set<String> startH5GameList = GameLibraryConfigManager.getInstance().getSetStringValue("h5_game_start_list");
				if (startH5GameList != null){
					startH5GameList.remove(appBean.gamePackageName);
				}
				GameLibraryConfigManager.getInstance().setStringSetValue("h5_game_start_list",startH5GameList);
			}

		}
	}

	/**
	 * 异步卸载游戏
	 * @param context
	 * @param appBean
	 *
	 */
	public static void uninstallPluginGameAsync(final Context context, final AppBean appBean,final UninstallPluginGameListener listener){
		EventUtil.onGameEvent("uninstall", appBean.gamePackageName, 2);
		FileUtils.deleteDirAsync(new File(BusinessUtils
								.getUpdateDirectory(context)
								+ appBean.gameAbbreviation + "/"), new FileUtils.DeleteDirListener() {
			@Override
			public void onCompleted(boolean success) {
				if (success) {
					GameDBManager.removeLaunch(appBean.gamePackageName);
					SortGameUtils.removeLaunchTimeMillis(appBean.gamePackageName);
					GameDBManager.removeIgnoreInfo(appBean.gamePackageName);
					GameCacheManager.getInstance().removeInstallPluginGame(appBean.gamePackageName);
					GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
					EventUtil.onGameEvent("uninstallsuccess", appBean.gamePackageName, 2);
					GameBroadCastManager.getInstance().sendBroadcast(Intent.ACTION_PACKAGE_REMOVED,appBean.gamePackageName);
					GameLibraryConfigManager.getInstance().removeKey(appBean.gamePackageName);
				}
				new Handler().postDelayed(new Runnable() {// 1秒后回调
					@Override
					public void run() {
						if (listener != null) {
							listener.onCompleted(success);
						}
					}
				},1000);
			}
		});
	}

	public interface UninstallPluginGameListener{
		void onCompleted(boolean success);
	}

	/**
	 * Ignored versions still count here because false is passed to getNeedUpdateGame. Only classic
	 * and open-room modes are handled; any other mode returns an empty list.
	 */
	public static List<AppBean> getNeedUpdateGames(GameMode gamemode,
			boolean isContainTcyapp) {
		List<AppBean> needUpdateGames = getNeedUpdateGame(isContainTcyapp,
				false);
		List<AppBean> gamesTemp = new ArrayList<AppBean>();
		if (needUpdateGames == null)
			return gamesTemp;
		if (gamemode == GameMode.MODE_CLASSIC) {
			for (AppBean appBeanTemp : needUpdateGames) {
				if (appBeanTemp != null
						&& appBeanTemp.supportGameMode(GameMode.MODE_CLASSIC)) {
					gamesTemp.add(appBeanTemp);
				}
			}
		} else if (gamemode == GameMode.MODE_OPEN_ROOM) {
			for (AppBean appBeanTemp : needUpdateGames) {
				if (appBeanTemp != null
						&& appBeanTemp.supportGameMode(GameMode.MODE_OPEN_ROOM)) {
					gamesTemp.add(appBeanTemp);
				}
			}
		}
		return gamesTemp;
	}

	/**
	 * 获取需要更新的游戏
	 * 
	 * @param isContainTcyapp
	 *            是否包含引擎
	 * @return
	 */
	public static List<AppBean> getNeedUpdateGame(boolean isContainTcyapp,
			boolean isFilterIgnoreVersion) {
		List<AppBean> needUpdateGames = new ArrayList<>();
		List<AppBean> gameList = GameCacheManager.getInstance().getInstallGames(
				isContainTcyapp);
		if (isContainTcyapp) {
			AppBean tcyappBean = GameCacheManager.getInstance().getAppCache(getPackageName());
			boolean isTcyappNeedupdate = isGameNeedUpdate(tcyappBean);
			if (isTcyappNeedupdate) {
				needUpdateGames.add(0, tcyappBean);
			}
		}
		if (gameList != null) {
			for (AppBean appBeanTemp : gameList) {
				if (appBeanTemp != null
						&& isGameNeedUpdate(appBeanTemp, isFilterIgnoreVersion)) {
					needUpdateGames.add(appBeanTemp);
				}
			}
			SortGameUtils.sortInstalledGames(needUpdateGames);
		}
		return needUpdateGames;
	}

	/**
	 * Passes no listener, so no button callback runs after the download starts.
	 */
	public static void updateGame(final Context context,
			final AppBean appBean) {
		updateGame(context, appBean, null);
	}

	/**
	 * With no network it shows a toast. On Wi-Fi a forced update downloads at once and others ask
	 * first. On mobile data both forced and optional updates ask, and the forced dialog offers
	 * only upgrade or cancel.
	 */
	public static void updateGame(final Context context,
			final AppBean appBean, final DownloadBtnListenr downloadBtnListenr) {
		if (context != null && appBean != null) {
			if (!NetUtils.hasNetWork()) {
				Toast.makeText(context, "当前无网络，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			} else if (NetUtils.hasWifiNetWork()) {
				if (isGameUpdateOverLook(appBean)) {
					GameDownloadManager.getInstance().startDownload(appBean.gamePackageName, appBean);
					if (downloadBtnListenr != null) {
						downloadBtnListenr.onDownloadClick();
					}
				} else {
					showUpdateGameDialog(context, appBean, downloadBtnListenr);
				}
			} else {
				if (isGameUpdateOverLook(appBean)) {
					// Priority 5 and the dialog type go to DialogUtil.needShowDialog, which
					// decides whether the dialog appears at all.
					DialogBean dialogBean = new DialogBean(
							DialogBean.DialogType.STRONG_UPDATE_GAME_WITH_4G,
							5, context,
							false) {

						@Override
						public Dialog createDialog() {
							Dialog dialog = new HallAlertDialog.Builder(context).setTitle("升级提示")
									.setDescription("该游戏只有升级后才能继续玩，升级可能消耗流量产生费用，是否继续升级？")
									.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											GameDownloadManager.getInstance().startDownload(appBean.gamePackageName, appBean);
											// Accepting on mobile data clears the shared
											// mobile-network flag, so later
											// showNotWifiDownloadDialog and
											// showNotWifiResumeGameDialog calls start without
											// asking.
											GameDownloadManager.getInstance().setNeedMobileNetworkDialog(false);
											if (downloadBtnListenr != null) {
												downloadBtnListenr.onDownloadClick();
											}
										}
									})
									.setNegativeButton(
											context.getString(R.string.dialog_cancel), null)
									.create();
							return dialog;
						}
					};
					if (DialogUtil.needShowDialog(dialogBean)) {
						dialogBean.showDialog();
					}

				} else {
					DialogBean dialogBean = new DialogBean(
							DialogBean.DialogType.WEEK_UPDATE_GAME_WITH_4G,
							5, context,
							false) {

						@Override
						public Dialog createDialog() {
							Dialog dialog = new HallAlertDialog.Builder(context).setTitle("升级提示")
									.setDescription("该游戏有升级，升级可能消耗流量产生费用，是否继续升级？")
									.setNegativeButton("立即升级", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											GameDownloadManager.getInstance().startDownload(appBean.gamePackageName, appBean);
											GameDownloadManager.getInstance().setNeedMobileNetworkDialog(false);
											if (downloadBtnListenr != null) {
												downloadBtnListenr.onDownloadClick();
											}
										}
									})
									.setPositiveButton("进入游戏", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											DownloadTask task = CtDownloadManager.getInstance().findDownloadTaskById(
													appBean.gamePackageName);
											// Status 128 blocks entry with a toast; neither the
											// ignore table nor the download is touched.
											if (task != null
													&& task.getStatus() == 128) {// 取消更新时,检测下载任务状态
												ToastUtils.showToast("游戏正在安装中，请稍后再试", Toast.LENGTH_SHORT);
											} else {
												// The version is ignored unless a silent task in
												// status 16 holds a different version from the
												// installed one. Example: silent finished task 2.0
												// with installed 1.0 is not ignored; with 2.0
												// installed it is ignored.
												if (task == null || !task.getIsSilent()
														|| task.getStatus() != 16
														|| GameUtils.getGameVersionName(appBean).equals(
														task.getVersionName())) {
													GameDBManager.insertIntoIgnoreTable(appBean);
													Intent intent = new Intent("ON_IGNORE_UPDATE");
													intent.putExtra("appBean", appBean);
													BroadcastManager.getInstance().sendLocalBroadcast(intent);
												}
												// Only silent tasks that are downloading or in
												// status 4 are cancelled on this mobile-data path.
												if (task != null && task.getIsSilent()
														&& (task.isDownloadingStatus()|| task.getStatus()==4)) {// 后台下载时进入游戏则取消后台下载
													GameDownloadManager.getInstance().cancelDownload(
															appBean.gamePackageName);
												}
												// Posted to the calling thread's Looper, so the
												// launch happens after the click handler returns.
												new Handler().post(new Runnable() {
													@Override
													public void run() {
														GameUtils.openGame(context, appBean);
													}
												});
											}
										}
									}).create();
							return dialog;
						}
					};
					if (DialogUtil.needShowDialog(dialogBean)) {
						dialogBean.showDialog();
					}
				}
			}
		}
	}

	/**
	 * Counts as a forced update when overlook is 1, when a change-type game is installed but not
	 * as a plugin, or when a plugin-typed game is installed only as an APK, channel or source. &&
	 * binds tighter than ||, which groups each clause.
	 */
	public static boolean isGameUpdateOverLook(AppBean appBean){
		return appBean != null
				&& (appBean.overlook == 1
				|| appBean.isChangeTypeGame && GameUtils.isGameInstalled(appBean)
				&& !isPluginGameInstalled(appBean.gamePackageName)
				|| appBean.appType == AppBean.APP_TYPE_PLUGIN
				&& GameUtils.isGameInstalled(appBean)
				&& !isPluginGameInstalled(appBean.gamePackageName));
	}

	/**
	 * Wi-Fi optional-update dialog. Entering the game sends a cancel event, for example
	 * "popup.gameupdate_abc_cancle.click" for abbreviation abc, then applies the same status and
	 * ignore rules as the mobile-data dialog.
	 */
	private static void showUpdateGameDialog(final Context context, final AppBean appBean,
			final DownloadBtnListenr downloadBtnListenr) {
		DialogBean dialogBean = new DialogBean(
				DialogBean.DialogType.WEEK_UPDATE_GAME_WITH_WIFI,
				5, context, false) {

			@Override
			public Dialog createDialog() {
				Dialog dialog = new HallAlertDialog.Builder(context).setTitle("升级提示")
						.setDescription("该游戏有新版本啦，速度升级吧！")
						.setNegativeButton("立即升级", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								GameDownloadManager.getInstance().startDownload(appBean.gamePackageName, appBean);
								if (downloadBtnListenr != null) {
									downloadBtnListenr.onDownloadClick();
								}
							}
						})
						.setPositiveButton("进入游戏", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String cancelEventStr = "popup.gameupdate_" + appBean.gameAbbreviation
										+ "_cancle.click";
								EventUtil.onEvent(cancelEventStr);
								DownloadTask task = CtDownloadManager.getInstance()
										.findDownloadTaskById(appBean.gamePackageName);
								if (task != null
										&& task.getStatus() == 128) {// 取消更新时,检测下载任务状态
									ToastUtils.showToast("游戏正在安装中，请稍后再试", Toast.LENGTH_SHORT);
								} else {
									if (task == null || !task.getIsSilent() || task.getStatus() != 16
											|| GameUtils.getGameVersionName(appBean).equals(task.getVersionName())) {
										GameDBManager.insertIntoIgnoreTable(appBean);
										Intent intent = new Intent("ON_IGNORE_UPDATE");
										intent.putExtra("appBean", appBean);
										BroadcastManager.getInstance().sendLocalBroadcast(intent);
									}

									// Unlike the mobile-data dialog, any task that is downloading
									// or in status 4 is cancelled here, silent or not.
									if (task != null && (task.isDownloadingStatus()|| task.getStatus()==4)) {// 后台下载时进入游戏则取消后台下载
                                        Log.e("open game cancelDownload");
										GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
									}
									new Handler().post(new Runnable() {
										@Override
										public void run() {
											GameUtils.openGame(context, appBean);
										}
									});
								}
							}
						}).create();
				return dialog;
			}
		};
		if (DialogUtil.needShowDialog(dialogBean)) {
			dialogBean.showDialog();
		}
	}

	/**
	 * Reads appId before any null check, so appBean must be non-null here.
	 */
	public static void downloadGame(Context context, AppBean appBean) {
		LogUtil.d("testDownLoad GameUtils.downloadGame 848 appid = " + appBean.appId);
		downloadGame(context, appBean, null);
	}

	public static void downloadGame(Context context, final AppBean appBean,
			final DownloadBtnListenr downloadBtnListenr) {
		downloadGame(context,appBean,downloadBtnListenr,"");
	}
	/**
	 * The plugin flag is sent to the hall API before the network check, so it is set even when no
	 * download starts. H5 beans on mobile data do nothing.
	 */
	public static void downloadGame(Context context, final AppBean appBean,
									final DownloadBtnListenr downloadBtnListenr,String from) {
		if (context != null && appBean != null) {
			if(appBean.appType==AppBean.APP_TYPE_PLUGIN){
				ApiManager.getHallApi().setGameBuildOrInitOrDownload(true);
			}
			if (!NetUtils.hasNetWork()) {
				Toast.makeText(context, "当前无网络，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			} else if (NetUtils.hasWifiNetWork()) {
				GameDownloadManager.getInstance().startDownload(appBean.gamePackageName, appBean, false,from);
				if (downloadBtnListenr != null) {
					downloadBtnListenr.onDownloadClick();
				}
			} else {
				if (appBean.appType == AppBean.APP_TYPE_APK) {
					showNotWifiDownloadDialog(context, appBean, downloadBtnListenr, from);
				} else if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {
					// A plugin without the engine library gets the engine-resource prompt instead
					// of the mobile-data prompt.
					if (EngineUtils.hasEngineSoFile()) {
						showNotWifiDownloadDialog(context, appBean, downloadBtnListenr, from);
					} else {
						showDownloadGameEngineDialog(context, appBean, downloadBtnListenr, from);
					}
				}
			}
		}
	}

	private static void showNotWifiDownloadDialog(final Context context,
			final AppBean appBean, final DownloadBtnListenr downloadBtnListenr, final String from) {
		// Once the flag is cleared by an earlier accept, downloads on mobile data start without a
		// dialog.
		if (!GameDownloadManager.getInstance().isNeedMobileNetworkDialog()) {
			GameDownloadManager.getInstance().startDownload(appBean.gamePackageName, appBean, false, from);
			if (downloadBtnListenr != null) {
				downloadBtnListenr.onDownloadClick();
			}
		} else {
			DialogBean dialogBean = new DialogBean(
					DialogBean.DialogType.NOT_WIFI_DOWNLOAD,
					5, context, false) {

				@Override
				public Dialog createDialog() {
					HallAlertDialog dialog = new HallAlertDialog.Builder(context)
							.setTitle(
									context.getString(R.string.dialog_title_tips_download))
							.setDescription(
									"您当前在非无线网络环境下下载游戏，会消耗流量产生费用。是否继续下载？")
							.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									GameDownloadManager.getInstance().startDownload(appBean.gamePackageName, appBean, false,from);
									GameDownloadManager.getInstance().setNeedMobileNetworkDialog(false);
									if (downloadBtnListenr != null) {
										downloadBtnListenr.onDownloadClick();
									}
								}
							})
							.setNegativeButton(context.getString(R.string.dialog_cancel),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									BroadcastManager.getInstance().sendLocalBroadcast(
											"TAG_UPDATE_TCY_APP_CANCLE");
								}
							})
							.setCancelable(true)
							.setOutsideListener(
									new HallAlertDialog.OnTouchOutsideListener() {
										@Override
										public void onTouchOutside() {
										}
									}).create();
					// Returning true for the back key consumes it, so back does not close this
					// dialog; other keys pass through.
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
											 int keyCode, KeyEvent event) {
							return keyCode == KeyEvent.KEYCODE_BACK;
						}
					});
					return dialog;
				}
			};
			if (DialogUtil.needShowDialog(dialogBean)) {
				dialogBean.showDialog();
			}
		}
	}

	/**
	 * Shown directly, not through DialogUtil. Accepting clears only the engine-dialog flag; the
	 * mobile-network flag is left as it was.
	 */
	private static void showDownloadGameEngineDialog(Context context,
			final AppBean appBean, final DownloadBtnListenr downloadBtnListenr, final String from) {
		if (!GameDownloadManager.getInstance().isNeedEngineDownloadDialog()) {
			GameDownloadManager.getInstance().startDownload(appBean.gamePackageName, appBean, false, from);
			if (downloadBtnListenr != null) {
				downloadBtnListenr.onDownloadClick();
			}
		} else {
			new HallAlertDialog.Builder(context)
					.setTitle(
							context.getString(R.string.dialog_title_tips_download))
					.setDescription("为了确保游戏能正常运行，您需要额外下载游戏资源（4M），是否继续下载？")
					.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							GameDownloadManager.getInstance().startDownload(
									appBean.gamePackageName, appBean, false, from);
							GameDownloadManager.getInstance()
									.setNeedEngineDownloadDialog(false);
							if (downloadBtnListenr != null) {
								downloadBtnListenr.onDownloadClick();
							}
						}
					})
					.setNegativeButton(context.getString(R.string.dialog_cancel),
							null).create().show();
		}
	}

	public static void resumeGame(Context context, AppBean appBean) {
		GameUtils.resumeGame(context, appBean, null);
	}

	/**
	 * Follows downloadGame's branches but resumes instead of starting. The no-network toast does
	 * not repeat, and H5 beans on mobile data do nothing.
	 */
	public static void resumeGame(Context context, final AppBean appBean,
			final DownloadBtnListenr downloadBtnListenr) {
		if (context != null && appBean != null) {
			if (!NetUtils.hasNetWork()) {
				ToastUtils.showToastNoRepeat("当前无网络，请检查网络设置");
			} else if (NetUtils.hasWifiNetWork()) {
				GameDownloadManager.getInstance().resumeDownload(appBean.gamePackageName, appBean);
				if (downloadBtnListenr != null) {
					downloadBtnListenr.onDownloadClick();
				}
			} else {
				if (appBean.appType == AppBean.APP_TYPE_APK) {
					showNotWifiResumeGameDialog(context, appBean,
							downloadBtnListenr);
				} else if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {
					if (EngineUtils.hasEngineSoFile()) {
						showNotWifiResumeGameDialog(context, appBean,
								downloadBtnListenr);
					} else {
						showResumeGameEngineDialog(context, appBean,
								downloadBtnListenr);
					}
				}
			}
		}
		
	}

	/**
	 * Same flag rule as showNotWifiDownloadDialog, but shown directly without DialogUtil and
	 * without the back-key handling.
	 */
	private static void showNotWifiResumeGameDialog(Context context,
			final AppBean appBean, final DownloadBtnListenr downloadBtnListenr) {
		if (!GameDownloadManager.getInstance().isNeedMobileNetworkDialog()) {
			GameDownloadManager.getInstance().resumeDownload(appBean.gamePackageName, appBean);
			if (downloadBtnListenr != null) {
				downloadBtnListenr.onDownloadClick();
			}
		} else {
			new HallAlertDialog.Builder(context)
					.setTitle(
							context.getString(R.string.dialog_title_tips_download))
					.setDescription("您当前在非无线网络环境下下载游戏，会消耗流量产生费用。是否继续下载？")
					.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							GameDownloadManager.getInstance().resumeDownload(
									appBean.gamePackageName, appBean);
							GameDownloadManager.getInstance()
									.setNeedMobileNetworkDialog(false);
							if (downloadBtnListenr != null) {
								downloadBtnListenr.onDownloadClick();
							}
						}
					})
					.setNegativeButton(context.getString(R.string.dialog_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									BroadcastManager.getInstance().sendLocalBroadcast(
											"TAG_UPDATE_TCY_APP_CANCLE");
								}
							})
					.create().show();
		}
	}

	/**
	 * Accepting resumes the download and clears only the engine-dialog flag.
	 */
	private static void showResumeGameEngineDialog(Context context,
			final AppBean appBean, final DownloadBtnListenr downloadBtnListenr) {
		if (!GameDownloadManager.getInstance().isNeedEngineDownloadDialog()) {
			GameDownloadManager.getInstance().resumeDownload(appBean.gamePackageName, appBean);
			if (downloadBtnListenr != null) {
				downloadBtnListenr.onDownloadClick();
			}
		} else {
			new HallAlertDialog.Builder(context)
					.setTitle(
							context.getString(R.string.dialog_title_tips_download))
					.setDescription("为了确保游戏能正常运行，您需要额外下载游戏资源（4M），是否继续下载？")
					.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							GameDownloadManager.getInstance().resumeDownload(
									appBean.gamePackageName, appBean);
							GameDownloadManager.getInstance()
									.setNeedEngineDownloadDialog(false);
							if (downloadBtnListenr != null) {
								downloadBtnListenr.onDownloadClick();
							}
						}
					})
					.setNegativeButton(context.getString(R.string.dialog_cancel),
							null).create().show();
		}
	}

	public static int getOperateState(DownloadTask task, AppBean appBean) {
		return getOperateState(task, appBean, true);
	}

	/**
	 * appBean must be non-null. Starts at download, lets task status set pause, resume or
	 * complete, then applies upgrade overrides. A null task leaves download and then upgrade when
	 * an update is needed.
	 */
	public static int getOperateState(DownloadTask task,
			AppBean appBean, boolean isFilterIgnoreVersion) {
		int operateState = OPERATE_DOWNLOAD;
		boolean isNeedUpdate = GameUtils.isGameNeedUpdate(appBean, isFilterIgnoreVersion);
		if (task != null) {
			// The checks are separate ifs on one status, so at most one of them changes the state.
			if (task.getStatus() == 32
					|| task.getStatus() == 8) {
				operateState = OPERATE_DOWNLOAD;
			}
			if (task.getStatus() == 4) {
				operateState = OPERATE_RESUME;
			}
			if (task.getStatus() == 1
					|| task.getStatus() == 2) {
				operateState = OPERATE_PAUSE;
			}
			if (task.getStatus() == 16) {
				operateState = OPERATE_DOWNLOAD;
				if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {
					if (!TextUtils.isEmpty(task.getDownloadSavePath())) {
						File file = new File(task.getDownloadSavePath());
						// A finished plugin download counts as complete only while the saved file
						// exists and the game is not installed in any way.
						if (file.exists() && !isGameInstalled(appBean)) {
							operateState = OPERATE_COMPLETE;
						}
					}
				} else {
					if (!TextUtils.isEmpty(task.getDownloadSavePath())) {
						File file = new File(task.getDownloadSavePath());
						if (file.exists()) {
							boolean isInstalled = isGameInstalled(appBean);
							if (!isInstalled) {
								operateState = OPERATE_COMPLETE;
							} else {
								// For an installed non-plugin game, a finished file is complete
								// only when the task's version is newer. Example: installed 1.0
								// with task 1.1 is complete; with task 1.0 it stays download.
								boolean tempIsNeedUpdate  = VersionUtils.isNewVersion(
										getGameVersionName(appBean),
										task.getVersionName());
								if (tempIsNeedUpdate) {
									operateState = OPERATE_COMPLETE;
								}
							}
						}
					}
				}

			}
		}
		// APK upgrades replace only download, so a finished, newer APK file stays complete. Plugin
		// upgrades replace complete as well.
		if (appBean.appType == AppBean.APP_TYPE_APK) {
			if (isNeedUpdate) {
				if (operateState == OPERATE_DOWNLOAD) {
					operateState = OPERATE_UPGRADE;
				}
			}
		} else if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {
			if (isNeedUpdate) {
				if (operateState == OPERATE_COMPLETE
						|| operateState == OPERATE_DOWNLOAD) {
					operateState = OPERATE_UPGRADE;
				}
			}
		}
		// 静默下载更新时,其他部分应显示为更新(按钮失效)
		if (task != null && task.getIsSilent() && isNeedUpdate
				&& task.getStatus() != 16) {
			operateState = OPERATE_UPGRADE;
		}

		return operateState;
	}

	public static DownloadBtnStatus getBtnStatus(AppBean appBean,
			DownloadTask downloadTask) {
		return getBtnStatus(appBean, downloadTask, true);
	}

	/**
	 * An installed, current game is always OPEN whatever the task says. A null bean gives
	 * DOWNLOAD.
	 */
	public static DownloadBtnStatus getBtnStatus(AppBean appBean,
	                                             DownloadTask downloadTask, boolean isFilterIugnoreVersion) {
		DownloadBtnStatus btnStatus = DownloadBtnStatus.DOWNLOAD;

		if (appBean != null) {
			final boolean isInstalled = GameUtils.isGameInstalled(appBean);
			final boolean isNeedUpdate = GameUtils.isGameNeedUpdate(appBean, isFilterIugnoreVersion);
			int operateState = GameUtils.getOperateState(downloadTask, appBean, isFilterIugnoreVersion);
			if (isInstalled && !isNeedUpdate) {
				btnStatus = DownloadBtnStatus.OPEN;
			} else {
				switch (operateState) {
				case GameUtils.OPERATE_COMPLETE:
					btnStatus = DownloadBtnStatus.COMPLETE;
					if (isInstalled && !isNeedUpdate) {
						btnStatus = DownloadBtnStatus.OPEN;
					}
					break;
				case GameUtils.OPERATE_DOWNLOAD:
					btnStatus = DownloadBtnStatus.DOWNLOAD;
					// Installed games reach here only when they need an update but received no
					// upgrade state, for example H5; they still show OPEN.
					if (isInstalled) {// 只创建了下载项
						btnStatus = DownloadBtnStatus.OPEN;
					}
					break;
				case GameUtils.OPERATE_PAUSE:
					btnStatus = DownloadBtnStatus.PAUSE;
					break;
				case GameUtils.OPERATE_RESUME:
					btnStatus = DownloadBtnStatus.RESUME;
					break;
				case GameUtils.OPERATE_UPGRADE:
					btnStatus = DownloadBtnStatus.UPDATE;
					break;
				default:
					btnStatus = DownloadBtnStatus.DOWNLOAD;
					break;
				}
			}
		}

		return btnStatus;
	}

	/**
	 * Returns the cached name of the first tag id in the comma list that has a non-empty name.
	 * Example: "7,3" with no name for 7 and "Cards" for 3 gives "Cards"; no tag list gives an
	 * empty string.
	 */
	public static String getFirstTag(AppBean bean) {
		String firstTag = "";
		if (bean != null && bean.getClassicInfo() != null
				&& !TextUtils.isEmpty(bean.getClassicInfo().tcyTagList)) {
			String[] categorys = bean.getClassicInfo().tcyTagList.split(",");
			if (categorys.length < 1) {
				return "";
			}
			for (int i = 0; i < categorys.length; i++) {
				firstTag = GameCacheManager.getInstance().getTag(categorys[i]);
				if (!TextUtils.isEmpty(firstTag)) {
					break;
				}
			}
		}
		return firstTag;
	}

	/**
	 * 根据appBean获取相对应的PowerDialogBean
	 *
	 * @param appbean
	 * @return
	 */
	public static PowerDialogBean getPowerDialogBeanFromGame(AppBean appbean) {
		if (appbean != null) {
			LogUtil.d("cdh singleGameSliverDialogList: "
					+ HallPowerdialogManager.typeGameSliverDialogList);
			for (PowerDialogBean powerDialogBean : HallPowerdialogManager.typeGameSliverDialogList) {
				if (powerDialogBean != null) {
					String tcyTagListStr = appbean.getClassicInfo().tcyTagList;
					if (tcyTagListStr != null) {
						String[] tagIds = tcyTagListStr.split(",");
						for (String tagId : tagIds) {
							if (tagId != null
									&& powerDialogBean.getGameTagList()
											.contains(tagId)) {
								return powerDialogBean;
							}
						}
					}
				}
			}

			LogUtil.d("cdh singleGameSliverDialogList: "
					+ HallPowerdialogManager.singleGameSliverDialogList);
			if (HallPowerdialogManager.gameSliverAppBeanMap
					.containsKey(appbean.gamePackageName)
					&& HallPowerdialogManager.gameSliverAppBeanMap.get(
							appbean.gamePackageName).getGameSliverDialogId() != 0) {

				for (PowerDialogBean powerDialogBean : HallPowerdialogManager.singleGameSliverDialogList) {
					if (powerDialogBean != null
							&& powerDialogBean.getConfigId() == HallPowerdialogManager.gameSliverAppBeanMap
									.get(appbean.gamePackageName)
									.getGameSliverDialogId()) {
						return powerDialogBean;
					}
				}
			}

			// Tags must match exactly as split from tcyTagList, so spaces after commas prevent a
			// match.
			for (PowerDialogBean powerDialogBean : HallPowerdialogManager.typeGameClickDialogList) {
				if (powerDialogBean != null) {
					String tcyTagListStr = appbean.getClassicInfo().tcyTagList;
					if (tcyTagListStr != null) {
						String[] tagIds = tcyTagListStr.split(",");
						for (String tagId : tagIds) {
							if (powerDialogBean.getGameTagList()
									.contains(tagId)) {
								return powerDialogBean;
							}
						}
					}

				}
			}

			// A per-game entry whose dialog id is 0 is skipped; a non-zero id must equal a bean's
			// config id in the click list.
			if (HallPowerdialogManager.gameAppBeanMap.containsKey(appbean.gamePackageName)
					&& HallPowerdialogManager.gameAppBeanMap.get(
							appbean.gamePackageName).getGameDialogId() != 0) {
				for (PowerDialogBean powerDialogBean : HallPowerdialogManager.singleGameClickDialogList) {
					if (powerDialogBean != null
							&& powerDialogBean.getConfigId() == HallPowerdialogManager.gameAppBeanMap
									.get(appbean.gamePackageName)
									.getGameDialogId()) {
						return powerDialogBean;
					}
				}

			}

		}
		return null;
	}

	/**
	 * 展示游戏前的powerdialog
	 *
	 * @param context
	 * @param appBean
	 *
	 */
	private static void showGamePowerDialog(final Context context, final AppBean appBean,
			final String userId, final String username, final String invitedUserId,
			final PowerDialogBean powerDialogBean) {

		if (powerDialogBean == null) {
			LogUtil.d("cdh null");
			openGame(context, appBean, userId, username, invitedUserId, null,
					true);
			return;
		}
		LogUtil.d("cdh " + powerDialogBean.toString());
		if (powerDialogBean.getEndTime() < System.currentTimeMillis()) {
			LogUtil.d("cdh overtime");
			openGame(context, appBean, userId, username, invitedUserId, null,
					true);
			return;// 已经过了该dialog的结束时间
		}
		// Days are whole days since the epoch from integer division by 86,400,000 ms. Example: now
		// at 1.5 days and data time at 0.9 days fall on days 1 and 0, so a type 4 dialog is
		// skipped.
		if (powerDialogBean.getDialogType() == 4
				&& System.currentTimeMillis() / (60 * 60 * 24 * 1000) != powerDialogBean
						.getGetDataTime() / (60 * 60 * 24 * 1000)) {
			LogUtil.d("cdh anotherday");
			openGame(context, appBean, userId, username, invitedUserId, null,
					true);
			return;// 每日启动类型但在另一天打开
		}
		// For show-times type 1, any earlier show less than 86,400,000 ms ago, per user and config
		// id, skips the dialog.
		if (powerDialogBean.getShowTimesType() == 1
				&& System.currentTimeMillis()
						- ApiManager.getHallApi().getPowerDialogShowTime(
								"" + UserDataCenter.getInstance().getUserID(),
								powerDialogBean.getConfigId()) < 1000 * 60 * 60 * 24) {
			LogUtil.d("cdh  123");
			openGame(context, appBean, userId, username, invitedUserId, null,
					true);
			return;// 如果一天只显示一次且一天内已经显示了
		}
		HallAlertDialog.Builder dialog = new HallAlertDialog.Builder(context);
		dialog.setTitle(powerDialogBean.getDialogTitle());
		dialog.setDescription(powerDialogBean.getDialogContent());
		dialog.setCancelable(false);
		// Confirm types 2 to 5 add a button and type 1 adds none; any other value opens the game
		// directly. None of the confirm actions opens the requested game.
		if (powerDialogBean.getConfirmBtnType() >= 2
				&& powerDialogBean.getConfirmBtnType() <= 5) {
			dialog.setPositiveButton(powerDialogBean.getConfirmBtnText(),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (powerDialogBean.getConfirmBtnType() == 2) {
								// 不做处理
							} else if (powerDialogBean.getConfirmBtnType() == 3) {
								ApiManager.getHallApi().showEventWebActivity(
										context,
										powerDialogBean.getConfirmBtnContent(),"");
							} else if (powerDialogBean.getConfirmBtnType() == 4) {
								// Types 4 and 5 cast the context to Activity, so they require an
								// Activity context.
								ApiManager.getHallApi().dealWithFunctionCode(
										(Activity) context,
										powerDialogBean.getConfirmBtnContent());
							} else {
								AppBean appBean = GameCacheManager.getInstance()
										.getAppCacheByAbbr(
												powerDialogBean.getConfirmBtnContent());
								if (appBean != null) {
									ApiManager
											.getHallApi()
											.showGameDetailActivity(
													(Activity) context,
													appBean, false,"");
								}
							}
						}
					});
		} else if(powerDialogBean.getConfirmBtnType() != 1){ // 未设置按钮则直接打开游戏
			openGame(context, appBean, userId, username, invitedUserId, null,
					true);
			return;
		}
		// Close type 3 opens the game when pressed and type 2 only closes; type 1 adds no button,
		// and other values open the game directly.
		if (powerDialogBean.getCloseBtnType() == 2
				|| powerDialogBean.getCloseBtnType() == 3) {
			dialog.setNegativeButton(powerDialogBean.getCloseBtnText(),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (powerDialogBean.getCloseBtnType() != 2) {
								openGame(context, appBean, userId, username,
										invitedUserId, null, true);
							}
						}
					});
		} else if(powerDialogBean.getCloseBtnType() != 1){ // 未设置按钮则直接打开游戏
			openGame(context, appBean, userId, username, invitedUserId, null,
					true);
			return;
		}
		final Dialog cdialog = dialog.create();
		cdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back dismisses only non-forced dialogs. Returning false leaves the key to
				// default handling, and since setCancelable(false) was used, a forced dialog stays
				// open.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (!powerDialogBean.isIsForce()) {
						dialog.dismiss();
					}
				}
				return false;
			}

		});
		DialogBean dialogBean;
		// Forced dialogs use the strong type with priority 2 and others the weak type with
		// priority 6, both passed to DialogUtil.
		if (powerDialogBean.isIsForce()) {
			dialogBean = new DialogBean(DialogBean.DialogType.STRONG_POWERDIALOG,
					2, context, true) {

				@Override
				public Dialog createDialog() {
					return cdialog;
				}
			};
		} else {
			dialogBean = new DialogBean(DialogBean.DialogType.WEEK_POWERDIALOG,
					6, context, true) {

				@Override
				public Dialog createDialog() {
					return cdialog;
				}
			};
		}
		if (DialogUtil.needShowDialog(dialogBean)) {
			dialogBean.showDialog();
		}
		// The show time is recorded even when DialogUtil declines to show the dialog, which resets
		// the 24-hour window.
		ApiManager.getHallApi().setPowerDialogShowTime(
				"" + UserDataCenter.getInstance().getUserID(),
				powerDialogBean.getConfigId(), System.currentTimeMillis());
	}
	/**
	 * Joins the classic list, which includes the host bean, with the open-room list, which
	 * excludes it. A bean supporting both modes appears once from each list.
	 */
	public static List<AppBean> getUpdateGames(Context context) {
		if (context==null){
			return new ArrayList<>();
		}
		List<AppBean> needUpdateAppBeans = new ArrayList<>();
		List<AppBean> needUpdateGames = GameUtils.getNeedUpdateGames(GameMode.MODE_CLASSIC, true);
		List<AppBean> needUpdateGameRooms = GameUtils.getNeedUpdateGames(GameMode.MODE_OPEN_ROOM, false);
		AppBean tcyapp = GameCacheManager.getInstance().getAppCache(getPackageName());
		if (tcyapp != null && needUpdateGames != null && needUpdateGames.contains(tcyapp)) {
			int engineUpdateWay = GameLibraryConfigManager.getInstance().getIntValue("TCYAPP_UPDATE_WAY");
			String engineUpdateUrl = GameLibraryConfigManager.getInstance().getStringValue("TCYAPP_UPDATE_URL");
			// An empty TCYAPP_UPDATE_URL or a TCYAPP_UPDATE_WAY of -1 removes the host bean, so no
			// update UI is offered for it.
			if (TextUtils.isEmpty(engineUpdateUrl) || engineUpdateWay == -1) {// 强制不弹出更新UI
				needUpdateGames.remove(tcyapp);
			}
		}
		needUpdateAppBeans.addAll(needUpdateGames);
		needUpdateAppBeans.addAll(needUpdateGameRooms);
		return needUpdateAppBeans;
	}

	/**
	 * In game-aggregation mode ".game" is appended. The result identifies the host bean in the
	 * cache and exempts it from the ignore table and the APK launch check in isGameNeedUpdate.
	 */
	public static String getPackageName() {
		if (ApiManager.getGameAggregationApi().getAggregationType() == AggregationType.GAME_AGGREGATION) {
			return CtGlobalDataCenter.applicationContext.getPackageName() + ".game";
		}
		return CtGlobalDataCenter.applicationContext.getPackageName();
	}
}
