/*
 * Reads built-in game descriptors from numbered JSON assets when the singleton is created.
 * initBuildinGame then decides for each descriptor whether to install its bundled package, and
 * queues a BuildinGameThread for each one that needs it. Plugin packages are unzipped from a
 * numbered zip asset into a temp directory and swapped into the update directory. APK packages are
 * registered as finished download tasks that point at the copied asset file. Each handled
 * descriptor increments dealBuildinGameCounts under lock; when the count reaches the list size,
 * the listener is posted to the main thread once and cleared.
 */
package com.uc108.mobile.gamelibrary.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hallhome.bean.AggregationType;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.gamelibrary.bean.BuildinAppBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.library.mcagent.BusinessUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 大厅集成包相关操作管理
 */
public class HallBuildinGameManager {

	/**
	 * Asset names are this prefix, a 1-based index and a suffix, matching the info files: the
	 * second descriptor reads buildinAppInfo2.json and installs buildin2.zip or buildin2.apk.
	 */
	public static final String BUILDIN_APP_FILE_PREFIX = "buildin";
	public static final String BUILDIN_APP_FILE_ZIP_SUFFIX = ".zip";
	public static final String BUILDIN_APP_FILE_APK_SUFFIX = ".apk";
	private static final String BUILDIN_APP_INFO_FILE_PREFIX = "buildinAppInfo";
	private static final String BUILDIN_APP_INFO_FILE_SUFFIX = ".json";
	/**
	 * Appended to the game abbreviation to name sibling directories: abbreviation "xy" extracts
	 * into "xy_temp" and moves the old "xy" aside to "xy_toDelete" during the swap.
	 */
	public static final String TEMP_DIR = "_temp";
	public static final String TO_DELETE_DIR = "_toDelete";
	
	/**
	 * isNewVersion is true when the recorded last hall version differs from the current game
	 * version code.
	 */
	public interface OnCompletedListener {
		public void onCompleted(boolean isNewVersion);
	}
	
	private static HallBuildinGameManager instance = null;
	private OnCompletedListener onCompletedListener;
	/**
	 * Descriptors handled in the current run, whether built or skipped; reset by initBuildinGame
	 * and compared with buildinAppBeans.size() under lock to detect completion.
	 */
	private int dealBuildinGameCounts = 0;
	private final Object lock = new Object();
	/**
	 * Filled once by init(); emptied entirely if any descriptor is invalid or storage is
	 * insufficient, after which every query method finds nothing.
	 */
	private List<BuildinAppBean> buildinAppBeans = new ArrayList<BuildinAppBean>();
	private boolean isNewVersion = false;

	private HallBuildinGameManager() {
		init();
	}
	
	/**
	 * The first call does asset reads, because the constructor parses every info file.
	 */
	public static HallBuildinGameManager getInstance() {
		if (instance == null) {
			synchronized (HallBuildinGameManager.class) {
				if (instance == null) {
					instance = new HallBuildinGameManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Reads buildinAppInfo1.json, buildinAppInfo2.json and so on until an asset string comes back
	 * empty, so numbering must have no gaps: if file 2 is missing, file 3 is never read.
	 */
	private void init() {
		int i = 1;
		String infoString = PackageUtilsInCommon.getAssetsString(BUILDIN_APP_INFO_FILE_PREFIX + i + BUILDIN_APP_INFO_FILE_SUFFIX);
		while (!TextUtils.isEmpty(infoString)) {
			BuildinAppBean bean = parseBuildinApp(infoString);
			if (bean == null) {
				// 有一个集成包信息无效时，整个列表作废
				buildinAppBeans.clear();
				return;
			}
			buildinAppBeans.add(bean);
			i++;
			infoString = PackageUtilsInCommon.getAssetsString(BUILDIN_APP_INFO_FILE_PREFIX + i
					+ BUILDIN_APP_INFO_FILE_SUFFIX);
		}
	}
	
	public void initBuildinGame(Context context, OnCompletedListener listener) {
		BasicEventUtil.onPoint(EventType.UNZIP_GAME);
		dealBuildinGameCounts = 0;
		onCompletedListener = listener;
		// False only when at least one descriptor needs building and the size check fails; that
		// case takes the else branch below.
		boolean isBuild = checkStorageState(context);
		if (isBuild) {
			// 版本号与上次记录不同，视为升级后首次进入
			if(!(PackageUtilsInCommon.getGameVersionCode() == ApiManager.getHallApi().getLastVersion())){
				isNewVersion = true;
			}
			// Captured before setKeyLastVersion runs below; comparing afterwards would always find
			// the versions equal, and rebuildAll would never be true.
			final boolean rebuildAll = ApiManager.getGameAggregationApi().isOpenGameAggregation() && !(PackageUtilsInCommon.getGameVersionCode() == ApiManager.getHallApi().getLastVersion());
			TaskBase initTask = new TaskBase() {
				
				@Override
				public void run() {
					boolean needBuildin = false;
					// A null set, as on the first run, makes every descriptor count as new.
					Set<String> lastBuildinPackages = GameLibraryConfigManager.getInstance().getSetStringValue("KEY_LAST_BUILDIN_GAMES");
					long nowTime = System.currentTimeMillis();
					for (int i = 0; i < buildinAppBeans.size(); i++) {
						BuildinAppBean buildinAppBean = buildinAppBeans.get(i);
						AppBean gameBean = buildinAppBean.toAppBean();
						// 开启渠道聚合且版本变化时，重新集成所有集成包
						if (rebuildAll) {
							needBuildin = true;
							// Index i+1 matches the 1-based asset numbering. nowTime-i gives each
							// game a distinct, descending start time, such as nowTime, nowTime-1,
							// nowTime-2, so earlier descriptors get later times.
							ThreadManager.getInstance().addTaskToSingleThreadExecutor(new BuildinGameThread(i+1,buildinAppBean,nowTime-i));
							ApiManager.getHallApi().setGameBuildOrInitOrDownload(true);
							ApiManager.getHallApi().setKeyLastVersion(PackageUtilsInCommon.getGameVersionCode());
						} else if (lastBuildinPackages == null || !lastBuildinPackages.contains(gameBean.gamePackageName)) {
							// By Java precedence, a descriptor is skipped when it is an installed
							// APK with no launch entry whose type is plugin, or an installed
							// plugin, or it already has a download task.
							if (GameUtils.isApkGameInstalled(gameBean.gamePackageName) && GameUtils.isNoLaunchApp(gameBean.gamePackageName) && gameBean.appType == AppBean.APP_TYPE_PLUGIN || GameUtils.isPluginGameInstalled(gameBean.gamePackageName)
								|| CtDownloadManager.getInstance().findDownloadTaskById(gameBean.gamePackageName) != null) {
								// Passes the current needBuildin, so a skip can only trigger
								// completion after some earlier descriptor has queued a build.
								addDealBuildinGameCounts(needBuildin);
							} else {
								BasicEventUtil.onPoint(EventType.UNZIP_GAME);
								needBuildin = true;
								ThreadManager.getInstance().addTaskToSingleThreadExecutor(new BuildinGameThread(i+1,buildinAppBean,nowTime-i));
								ApiManager.getHallApi().setGameBuildOrInitOrDownload(true);
							}
						} else {
							addDealBuildinGameCounts(needBuildin);
						}
					}
					
					// 记录本次集成包列表
					Set<String> values = new HashSet<>();
					for (BuildinAppBean buildinAppBean : buildinAppBeans) {
						values.add(buildinAppBean.gamePackageName);
					}
					GameLibraryConfigManager.getInstance().setStringSetValue("KEY_LAST_BUILDIN_GAMES", values);
					
					// When at least one build task was queued, completion is reported once the
					// count reaches the total.
					if (!needBuildin && onCompletedListener != null) {
						// Runs on the thread executing initTask, unlike onBuildinCompleted, which
						// posts to the main looper.
						onCompletedListener.onCompleted(isNewVersion);
						BasicEventUtil.onPoint(EventType.UNZIP_GAME, 200, "");
						onCompletedListener = null;
					}
				}
			};
			
			// 升级后第一次进大厅时放入单线程队列执行
			if (isNewVersion) {
				// On a new version initTask shares the single-thread executor with the build tasks
				// it queues, so those tasks start only after it returns.
				ThreadManager.getInstance().addTaskToSingleThreadExecutor(initTask);
			} else {
				ThreadManager.getInstance().addTask(initTask);
			}
			ApiManager.getHallApi().setKeyLastVersion(PackageUtilsInCommon.getGameVersionCode());
		} else {
			// The same failure message is reported with code 2000 and shown as a toast. The
			// listener is then called synchronously on the caller's thread.
			BasicEventUtil.onPoint(EventType.UNZIP_GAME, 2000,
					"\u5185\u5b58\u5361\u7a7a\u95f4\u4e0d\u8db3\uff0c\u96c6\u6210\u5305\u89e3\u538b\u5931\u8d25");
			ToastUtils.showToastNoRepeat("\u5185\u5b58\u5361\u7a7a\u95f4\u4e0d\u8db3\uff0c\u96c6\u6210\u5305\u89e3\u538b\u5931\u8d25");
			buildinAppBeans.clear();
			if (listener != null) {
				listener.onCompleted(isNewVersion);
			}
		}
		
	}
	
	/**
	 * 检查内置包是否有还未安装的游戏，如果有，则判断内存空间大小是否足够。
	 * @return true内存空间足够，false内存空间不足。
	 */
	private boolean checkStorageState(Context context) {
		boolean isEnability = true;
		Set<String> lastBuildinPackages = GameLibraryConfigManager.getInstance().getSetStringValue("KEY_LAST_BUILDIN_GAMES");
		int needBuildinCounts = 0;
		for (int i = 0; i < buildinAppBeans.size(); i++) {
			BuildinAppBean buildinAppBean = buildinAppBeans.get(i);
			AppBean gameBean = buildinAppBean.toAppBean();
			if ((lastBuildinPackages == null || !lastBuildinPackages.contains(gameBean.gamePackageName))
					&& !GameUtils.isApkGameInstalled(gameBean.gamePackageName)
					&& !GameUtils.isPluginGameInstalled(gameBean.gamePackageName)
					&& CtDownloadManager.getInstance().findDownloadTaskById(gameBean.gamePackageName) == null) {
				needBuildinCounts++;
			}
		}
		if (needBuildinCounts != 0
				&& !((float)needBuildinCounts * 25 < FileUtils.getSdCardFreeSize())) {
			isEnability = false;
		}
		return isEnability;
	}
	
	/**
	 * The listener is checked again inside the posted Runnable because an earlier post may already
	 * have fired and cleared it. The event code is 200 when no unzip failed, otherwise 2000 with
	 * the failure count.
	 */
	private void onBuildinCompleted() {
		if (onCompletedListener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					if (onCompletedListener != null) {
						if(unzipaFailCount == 0){
							BasicEventUtil.onPoint(EventType.UNZIP_GAME, 200, "");
						}else{
							BasicEventUtil.onPoint(EventType.UNZIP_GAME, 2000, "fail unzip size is "
									+ unzipaFailCount);
						}
						onCompletedListener.onCompleted(isNewVersion);
						onCompletedListener = null;
					}
				}
			});
		}
	}
	
	/**
	 * 返回所有的集成包
	 * @return
	 */
	public List<BuildinAppBean> getAllBuildinAppBeans() {
		// Returns the internal list itself, so callers see later clears.
		return buildinAppBeans;
	}
	
	/**
	 * 返回集成包中支持经典模式的游戏
	 * @return
	 */
	public List<AppBean> getBuildinAppBeans() {
		// Builds a new list on each call, with one toAppBean conversion per classic-mode
		// descriptor.
		List<AppBean> games = new ArrayList<>();
		for (BuildinAppBean buildinAppBean : buildinAppBeans) {
			if (buildinAppBean.supportGameMode(GameMode.MODE_CLASSIC)) {
				AppBean app = buildinAppBean.toAppBean();
				games.add(app);
			}
		}
		return games;
	}
	
	/**
	 * 返回集成包列表中第一个支持经典模式的游戏
	 * @return
	 */
	public AppBean getFirstBuildinAppBean() {
		AppBean first = null;
		for (BuildinAppBean buildinAppBean : buildinAppBeans) {
			if (buildinAppBean.supportGameMode(GameMode.MODE_CLASSIC)) {
				first = buildinAppBean.toAppBean();
				break;
			}
		}
		return first;
	}
	
	public boolean isBuildinGame(String packageName) {
		boolean isBuildinGame = false;
		if (packageName != null && buildinAppBeans != null) {
			for (BuildinAppBean buildinAppBean : buildinAppBeans) {
				if (buildinAppBean != null && packageName.equals(buildinAppBean.gamePackageName)) {
					isBuildinGame = true;
					break;
				}
			}
		}
		return isBuildinGame;
	}
	
	/**
	 * 返回集成包列表中第一个支持经典模式、未启动过、已缓存且未下架的游戏，用于推荐栏位的推荐游戏
	 */
	public AppBean getFirstRecomAppBean() {
		// A descriptor qualifies only if it supports classic mode, has never been launched, is in
		// the game cache and is not marked off; the first match in asset order wins.
		AppBean recomFirst = null;
		for (BuildinAppBean buildinAppBean : buildinAppBeans) {
			AppBean appCache = GameCacheManager.getInstance().getAppCache(buildinAppBean.gamePackageName);
			if (buildinAppBean.supportGameMode(GameMode.MODE_CLASSIC) && !GameDBManager.hasLaunched(buildinAppBean.gamePackageName) && appCache != null && !appCache.isOff) {
				recomFirst = buildinAppBean.toAppBean();
				break;
			}
		}
		return recomFirst;
	}
	
	/**
	 * optInt yields 0 for a missing gameMode, which falls to the default "1"; mode 3 maps to
	 * "1,2". Returns null on malformed JSON or when isValidate rejects the bean.
	 */
	private static BuildinAppBean parseBuildinApp(String info) {
		BuildinAppBean bean = null;
		try {
			JSONObject jsonObject = new JSONObject(info);
			bean = new BuildinAppBean();
			bean.appType = jsonObject.optInt("appType");
			bean.gameVersion = jsonObject.optString("version");
			bean.gameAbbreviation = jsonObject.optString("abbr");
		    bean.gamePackageName = jsonObject.optString("packageName");
			
		    
			int gameMode = jsonObject.optInt("gameMode");
			switch (gameMode) {
			case 1:
				bean.gamePlay = "1";
				break;
			case 2:
				bean.gamePlay = "2";
				break;
			case 3:
				bean.gamePlay = "1,2";
				break;
			default:
				bean.gamePlay = "1";
				break;
			}
		} catch (Exception e) {
			// 避免集成包JSON写错
			e.printStackTrace();
		}
		if (bean == null) {
			return null;
		}
		if (!bean.isValidate()) {
			return null;
		}
		return bean;
	}
	/**
	 * A skip that brings the count to the total after the queued build tasks have finished
	 * reports completion itself; without queued builds the init task reports it.
	 */
	private void addDealBuildinGameCounts(boolean needBuildin) {
		// lock is shared with BuildinGameThread, so skip counts and build counts add up to one
		// consistent total.
		synchronized (lock) {
			dealBuildinGameCounts++;
			if (needBuildin && dealBuildinGameCounts == buildinAppBeans.size()) {
				onBuildinCompleted();
			}
		}
	}
	/**
	 * Incremented for each failed plugin unzip; initBuildinGame does not reset it.
	 */
	private int unzipaFailCount = 0;
	/**
	 * index is the 1-based asset number of the descriptor; launchTime becomes the download start
	 * time and the launch time.
	 */
	private class BuildinGameThread extends TaskBase {
		private int index;
		private BuildinAppBean appBean;
		private long launchTime;
		
		public BuildinGameThread(int index, BuildinAppBean appBean, long launchTime) {
			this.index = index;
			this.appBean = appBean;
			this.launchTime = launchTime;
		}
		
		@Override
		public void run() {
			// Other app types install nothing but still count toward completion.
			if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {
				initLuaBuildinGame();
			} else if (appBean.appType == AppBean.APP_TYPE_APK) {
				initApkBuildinGame();
			}
			
			// Counted whether or not the install succeeded, so the listener fires even after
			// failures.
			synchronized (lock) {
				dealBuildinGameCounts++;
				if (dealBuildinGameCounts == buildinAppBeans.size()) {
					onBuildinCompleted();
				}
			}
		}
		
		/**
		 * Inserts the descriptor into the cache when absent. If the cached type differs, it clears
		 * "game_center_update_time" and replaces the entry; a same-type entry is left as is.
		 */
		private void replaceAppBeanCache() {
			AppBean appCache = GameCacheManager.getInstance().getAppCache(appBean.gamePackageName);
			if (appCache == null) {
				GameCacheManager.getInstance().replaceAppCache(appBean.toAppBean());
			} else {
				if (appCache.appType != appBean.appType) {
					GameLibraryConfigManager.getInstance().setStringValue("game_center_update_time", "");
					GameCacheManager.getInstance().replaceAppCache(appBean.toAppBean());
				}
			}
		}
		
		private void initApkBuildinGame() {
			AppBean appCache = GameCacheManager.getInstance().getAppCache(appBean.gamePackageName);
			// Games marked isChangeTypeGame get no cache update, download task or launch time.
			if (appCache != null && appCache.isChangeTypeGame) {
				return;
			}
			replaceAppBeanCache();
			
			// When the asset copy returns null, the cache has already been replaced but no task is
			// saved.
			File resApkFile = PackageUtilsInCommon.getAssetFile(BUILDIN_APP_FILE_PREFIX + index + BUILDIN_APP_FILE_APK_SUFFIX, true);
			if (resApkFile != null) {
				DownloadTask task = new DownloadTask();
				task.setId(appBean.gamePackageName);
				task.setStartTime(launchTime);
				task.setDownloadSavePath(resApkFile.getPath());
				task.setVersionName(appBean.gameVersion);
				// Status 16 matches the value used on the plugin path.
				task.setStatus(16);
				CtDownloadManager.getInstance().saveDownloadTask(task);
				GameDBManager.setLaunchTimeMillis(appBean.gamePackageName, launchTime);
				SortGameUtils.setLaunchTimeMillis(appBean.gamePackageName);
				// Under channel aggregation the package is not added to "download_apk_game_List".
				if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
					Set<String> downLoadApkList = GameLibraryConfigManager.getInstance().getSetStringValue(
							"download_apk_game_List");
					if (downLoadApkList == null) {
						downLoadApkList = new HashSet<String>();
					}
					if (!downLoadApkList.contains(appBean.gamePackageName) && appBean.appType == AppBean.APP_TYPE_APK) {
						downLoadApkList.add(appBean.gamePackageName);
						GameLibraryConfigManager.getInstance().setStringSetValue(
								"download_apk_game_List", downLoadApkList);
					}
				}
				
			}
		}
		
		private void initLuaBuildinGame() {
			// A failed unzip is counted, yet the cache entry is still replaced.
			boolean isUnZipSucceed = installZipBuildinGame();
			if (!isUnZipSucceed) {
				unzipaFailCount++;
			}
			replaceAppBeanCache();
		}
		
		/**
		 * Extracts into the temp directory, moves any existing directory to _toDelete, then
		 * renames temp into place. If that rename fails, the old directory is renamed back, so a
		 * failed swap keeps the previous files.
		 */
		private boolean installZipBuildinGame() {
			long startTime = System.currentTimeMillis();
			boolean isCanWarting = false;
			File resPackageDir = new File(BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext)
					+ appBean.gameAbbreviation + File.separator);
			File tempPackageDir = new File(BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext)
					+ appBean.gameAbbreviation + TEMP_DIR + File.separator);
			try {
				// Devices at API 19 or above use getAssetFileV2; older ones use getAssetFileV4.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					PackageUtilsInCommon.getAssetFileV2(BUILDIN_APP_FILE_PREFIX + index + BUILDIN_APP_FILE_ZIP_SUFFIX,
							tempPackageDir.getAbsolutePath(), true);
				} else {
					PackageUtilsInCommon.getAssetFileV4(BUILDIN_APP_FILE_PREFIX + index + BUILDIN_APP_FILE_ZIP_SUFFIX,
							tempPackageDir.getAbsolutePath(), true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed extraction removes the partial temp directory before returning false.
				FileUtils.deleteDir(tempPackageDir);
				return false;
			}
			File tempToDeleteDir = new File(BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext)
					+ appBean.gameAbbreviation + TO_DELETE_DIR + File.separator);
			try {
				// 压缩包解压出对应的文件夹，如果原文件夹存在，则先移走再删除
				if (resPackageDir.exists()) {
					if (resPackageDir.renameTo(tempToDeleteDir)) {
						if (!tempPackageDir.renameTo(resPackageDir)) {
							FileUtils.deleteDir(tempPackageDir);
							tempToDeleteDir.renameTo(resPackageDir);
							return false;
						}
					} else {
						FileUtils.deleteDir(tempPackageDir);
						return false;
					}
					// The old copy is deleted only after the new directory is in place.
					FileUtils.deleteDir(tempToDeleteDir);
				} else {
					if (!tempPackageDir.renameTo(resPackageDir)) {
						FileUtils.deleteDir(tempPackageDir);
						return false;
					}
				}

				// 读取游戏目录中的AppConfig.json文件，获取游戏名，更新该游戏的gameName信息
				String abbr = appBean.gameAbbreviation;
				String absDir = BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext) + abbr;
				File configFile = new File(absDir + "/AppConfig.json");
				// A missing or unparsable AppConfig.json throws here and the method returns false,
				// even though the new directory has already been swapped in.
				JSONObject config = new JSONObject(FileUtils.readStrFromFile(configFile));
				// The icon is referenced as a file URI into the extracted directory.
				appBean.appIcon = "file:///" + absDir  + "/AppIcon.png";
				appBean.gameName = config.optString("name");
				
				DownloadTask task = new DownloadTask();
				// Unlike the APK path, the task gets an empty URL and no save path.
				task.setUrl("");
				task.setId(appBean.gamePackageName);
				task.setStartTime(launchTime);
				task.setVersionName(appBean.gameVersion);
				task.setStatus(16);
				CtDownloadManager.getInstance().saveDownloadTask(task);
				GameDBManager.setLaunchTimeMillis(appBean.gamePackageName, launchTime);
				SortGameUtils.setLaunchTimeMillis(appBean.gamePackageName);
				isCanWarting = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			return isCanWarting;
		}
		
	}
}
