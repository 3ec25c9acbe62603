/*
 * Builds the home-page game card by turning server card items into AppBean entries through the
 * shared HomeShowLogic singleton and choosing either a direct game grid or a folder layout. Setup
 * always runs on the main thread, sends a local "data inited" broadcast, then attaches an
 * IGameView from GameViewFactory, reused per size bucket from the views cache. Download, open and
 * uninstall callbacks update the factory's cells and any FolderPopupWindow whose folder holds the
 * affected package. Popups live in folderPopupWindowMap keyed by folder name; they are created on
 * the first idle after a layout pass or on the first tap, and refreshed or re-keyed after each
 * rebuild.
 */
package com.cymevo.m.hallhomemodule.ui.aggregation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ct108.download.DownloadTask;
import com.ct108.download.util.StringUtil;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.sp.GameAggregationConfigManager;
import com.cymevo.m.hallhomemodule.ui.FolderPopupWindow;
import com.cymevo.m.hallhomemodule.util.HomePageBgManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description :首页游戏大卡片的View
 */
public class GameAggregationCard extends LinearLayout {

    /**
     * Current entries from HomeShowLogic. showFourGameView may append the user's own game to it,
     * and the popup and download handlers read it by position.
     */
    private List<AppBean> appBeans;
    //key遵循"cache_"+View的个数，避免下次进入重复渲染index界面
    private Map<String, IGameView> views = new HashMap<>();
    private static final int COUNT_1 = 1;
    private static final int COUNT_2 = 2;
    /**
     * Lists shorter than this are candidates for the direct grid in showFourGameView and get side
     * padding in the layout pass; getCachekey uses it as the lower bound of the last bucket.
     */
    private static final int COUNT_4 = 4;
    private static final int COUNT_9 = 12;
    /**
     * Built lazily on the first non-empty layout pass. Most update methods do nothing while it is
     * still null.
     */
    private GameViewFactory gameViewFactory;
    /**
     * One cached IGameView per size bucket, so a list whose size stays in the same bucket reuses
     * the same view.
     */
    private static final String CACHE_TYPE_1 = "cache_1";
    private static final String CACHE_TYPE_2 = "cache_2";
    private static final String CACHE_TYPE_9 = "cache_9";
    /**
     * Preference key read through GameAggregationConfigManager to decide whether the folder guide
     * is still needed.
     */
    private String KEY_SHOW_GUIDE = "key_show_guide";
    private boolean eventPosted = false;
    /**
     * Display name of the user's own-games folder, resolved once when the view is constructed;
     * folders are matched by this name.
     */
    String myGameStr = getResources().getString(R.string.my_game);

    /**
     * Handed to GameViewFactory only when the factory is created, and setNeedShowGuide may clear
     * it first. It must therefore be set before the first layout pass to have any effect.
     */
    IGameView.FolderBitmapCallback folderBitmapCallback;
    /**
     * Set once the screen's height/width ratio exceeds 2 and never reset in this class. It is
     * passed to each new FolderPopupWindow.
     */
    private boolean isLongScreen;
    /**
     * Folder name to its popup. Names can change after a rebuild, so updateAllFolderPopupWindow
     * re-keys or drops entries.
     */
    private Map<String, FolderPopupWindow> folderPopupWindowMap = new HashMap<>();
    HomeShowLogic aggregationLogic = HomeShowLogic.getInstance();

    public GameAggregationCard(Context context) {
        super(context);
    }

    public GameAggregationCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GameAggregationCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置游戏
     *
     * @param datas
     */
    public void initUiWithGameCount(final List<HomePageCardItem.App> datas, final List<HomePageCardItem.App> local, final String folderName
            , final List<HomePageCardItem.CollectionRecommend> folderList, final boolean hasMore) {
        // Public callers always request the normal path; only loadError forces the folder layout.
        initUiWithGameCount(datas, local, folderName, false, folderList, hasMore);
    }

    private void initUiWithGameCount(final List<HomePageCardItem.App> datas, final List<HomePageCardItem.App> local,
                                     final String folderName, final boolean errorView, final List<HomePageCardItem.CollectionRecommend> folderList, final boolean hasMore) {
        // The work creates and attaches views, so a call from another thread is posted to the main
        // looper. The lists are captured by reference and are read when the post runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initUiWithGameCountInUiThread(datas, local, folderName, errorView, folderList, hasMore);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initUiWithGameCountInUiThread(datas, local, folderName, errorView, folderList, hasMore);
                }
            });
        }
    }

    private void initUiWithGameCountInUiThread(List<HomePageCardItem.App> datas, List<HomePageCardItem.App> local,
                                               String folderName, boolean errorView, List<HomePageCardItem.CollectionRecommend> folderList, boolean hasMore) {
        // Resets the shared HomeShowLogic before this pass rebuilds its entries and folders from
        // the arguments.
        aggregationLogic.clear();
        appBeans = aggregationLogic.getAppBeans(datas);
        // A true value means folder layout. When it is not already forced, showFourGameView
        // decides whether the games can be shown directly.
        if (!errorView) {
            errorView = showFourGameView(appBeans, datas);
        }
        // In folder layout the order is fixed: the local folder first, then recommended folders in
        // list order, then the find-game item when hasMore is set, and finally addFolders.
        if (errorView) {
            if (CollectionUtils.isNotEmpty(local)) {//本地
                aggregationLogic.setupFolder(folderName, local, true);
            }
            if (CollectionUtils.isNotEmpty(folderList)) {
                for (HomePageCardItem.CollectionRecommend collectionRecommend : folderList) {
                    aggregationLogic.setupFolder(collectionRecommend.folderName, collectionRecommend.folderApps, false);
                }
            }
            if (hasMore) {//发现游戏
                aggregationLogic.addFindGameItem();
            }
            aggregationLogic.addFolders();
        }
        // Sent before any view is built, on every pass, including the forced pass from loadError.
        notifyDataInited();
        // Uses appBeans as possibly extended by showFourGameView, not the list freshly derived
        // from datas.
        initUiWithGameCount(appBeans, errorView);
    }

    private void notifyDataInited() {
        Intent intent = new Intent();
        intent.setAction("ACTION_AGGREGATION_DATA_INITED");
        BroadcastManager.getInstance().sendLocalBroadcast(intent);
    }

    /**
     * Returns false to show games directly and true to fall back to folders. A list of four or
     * more always takes the folder layout. Example: with an empty list and exactly one owned game
     * that has a bundled drawable, that game is added to appBeans and false is returned.
     */
    private boolean showFourGameView(List<AppBean> appBeans, List<HomePageCardItem.App> datas) {
        if (!CollectionUtils.isNotEmpty(appBeans) || appBeans.size() < COUNT_4) {
            List<AppBean> myAppBeans = aggregationLogic.getMyGames();
            if (CollectionUtils.isEmpty(appBeans)) {
                if (CollectionUtils.isEmpty(myAppBeans)) {
                    return true;
                }
                // The list is known to be non-empty here, so this is exactly one owned game.
                // Whether it is shown directly depends only on a bundled "gameaggregation_"
                // drawable existing.
                if (myAppBeans.size() <= 1) {
                    appBeans.addAll(myAppBeans);
                    int resID = getDrawableResId(myAppBeans.get(0).gameAbbreviation);
                    return resID > 0 ? false : true;
                }
                // Reached with two or more owned games and still no entries, which leads to the
                // folder layout.
                if (CollectionUtils.isEmpty(appBeans)) {
                    return true;
                }
            }
            // A single entry needs either an icon URL or a bundled drawable. It is shown directly
            // if the user owns no games, or owns only this same game with matching appId and
            // package name.
            if (appBeans.size() == 1) {
                int resID = getDrawableResId(appBeans.get(0).gameAbbreviation);
                if (TextUtils.isEmpty(appBeans.get(0).iconUrl) && resID <= 0) {
                    return true;
                }
                if (CollectionUtils.isEmpty(myAppBeans)) {
                    return false;
                }
                if (myAppBeans.size() == 1 && TextUtils.equals(myAppBeans.get(0).appId, appBeans.get(0).appId)
                        && TextUtils.equals(myAppBeans.get(0).gamePackageName, appBeans.get(0).gamePackageName)) {
                    return false;
                }
            }
            // If any owned game is missing from the list, the folder layout is chosen so that the
            // owned game is not hidden. The check relies on AppBean equality through contains.
            if (CollectionUtils.isNotEmpty(myAppBeans)) {
                for (AppBean appBein : myAppBeans) {
                    if (!appBeans.contains(appBein)) {
                        return true;
                    }
                }
            }
            // Every direct entry needs an icon URL. For example, three entries with one empty
            // iconUrl give true.
            for (AppBean appBean : appBeans) {
                if (TextUtils.isEmpty(appBean.iconUrl)) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Pairs each server app with every local bean whose gameAbbreviation equals its appCode. It
     * copies the server icon URL onto that local bean, so the inputs are changed in place. A bean
     * matched by two apps is added twice, and locals must be non-null whenever apps is non-empty.
     */
    private List<AppBean> appToAppBean(List<HomePageCardItem.App> apps, List<AppBean> locals) {
        List<AppBean> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(apps)) {
            for (HomePageCardItem.App app : apps) {
                for (AppBean bean : locals) {
                    if (bean.gameAbbreviation.equals(app.appCode)) {
                        bean.iconUrl = app.iconUrl;
                        result.add(bean);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Does nothing on a null or empty list, so the current child views stay attached. Example for
     * the ratio checks: 2340x1080 gives 2.17, which sets long-screen mode and a 30dp offset. A
     * ratio of exactly 2.0 gets the offset but not long-screen mode.
     */
    private void initUiWithGameCount(List<AppBean> appBeans, boolean errorView) {
        if (!CollectionUtils.isEmpty(appBeans)) {
            float realHeight = Utils.getRealHeight(getContext());
            float width = Utils.displayMetrics().widthPixels;
            if (realHeight / width > 2.0F) {
                isLongScreen = true;
            }
            int offsetY = 0;
            if (realHeight / width >= 2) {
                offsetY = PxUtils.dip2px(30);
            }
            // A direct grid of one to three games gets 12dp side padding and the full offset.
            // Folder or larger layouts get no side padding and half the offset.
            if (!errorView && appBeans.size() < COUNT_4) {
                setPadding(PxUtils.dip2px(12), offsetY, PxUtils.dip2px(12), 0);
            } else {
                setPadding(0, offsetY / 2, 0, 0);
            }
            // The old child is removed before a cached or new one is attached, so only one
            // IGameView is ever a child.
            removeAllViews();
            // Runs before the factory is created so that the callback the factory receives already
            // reflects whether the guide should show.
            setNeedShowGuide();
            if (gameViewFactory == null) {
                gameViewFactory = new GameViewFactory(this, folderBitmapCallback);
            }
            IGameView child = null;
            // The bucket depends only on list size, not on errorView. A view cached in one mode is
            // therefore reused for the other mode when the size bucket matches.
            String cacheKey = getCachekey(appBeans);
            if (views.containsKey(cacheKey)) {
                child = views.get(cacheKey);
                // Gravity is set only for reused views: MoreThan9GameView is anchored to the
                // bottom and other views are centered.
                if (child instanceof MoreThan9GameView) {
                    setGravity(Gravity.BOTTOM);
                } else {
                    setGravity(Gravity.CENTER);
                }
                // A reused view is handed back to the factory before the new data, so showGame
                // below draws into the attached view.
                gameViewFactory.setView(child);
                gameViewFactory.setDatas(appBeans);
            } else {
                child = gameViewFactory.getView(getContext(), appBeans, errorView);
                views.put(cacheKey, child);
            }
            addView(child.getView());
            gameViewFactory.showGame();
            // Existing popups are refreshed or re-keyed first; the idle handler then fills in
            // popups only when the map has been emptied.
            updateAllFolderPopupWindow();
            // Returning false removes the handler after one run, so popups are built once per pass
            // when the queue is idle and not during layout.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    createPopUpWindow();
                    return false;
                }
            });
        }
    }

    /**
     * Does nothing once the callback is null. If neither the saved preference nor the logic flag
     * asks for the guide, the callback is dropped. Otherwise the logic flag is cleared, so later
     * passes depend only on the preference.
     */
    private void setNeedShowGuide() {
        if (folderBitmapCallback != null) {
            boolean needShow = GameAggregationConfigManager.getInstance().getBooleanValue(KEY_SHOW_GUIDE);
            if (!needShow && !aggregationLogic.isNeedShowGuide()) {
                folderBitmapCallback = null;
            } else {
                aggregationLogic.setNeedShowGuide(false);
            }
        }
    }

    /**
     * Refreshes the popup stored under exactly this folder name, if one exists.
     */
    private void updatePopupWindow(String folderName) {
        if (!CollectionUtils.isEmpty(folderPopupWindowMap)) {
            FolderPopupWindow popupWindow = folderPopupWindowMap.get(folderName);
            if (popupWindow != null) {
                popupWindow.updateView(folderName);
            }
        }
    }

    /**
     * updateView returns the folder's current name. Entries whose name changed are removed through
     * the iterator, because the map cannot be modified otherwise during the loop. A renamed
     * local-game popup is re-inserted under its new name afterwards; other renamed popups are
     * dropped and recreated later on demand. Only the last local popup found is kept.
     */
    private void updateAllFolderPopupWindow() {
        if (!CollectionUtils.isEmpty(folderPopupWindowMap)) {
            Iterator<Map.Entry<String, FolderPopupWindow>> iterator = folderPopupWindowMap.entrySet().iterator();
            FolderPopupWindow localPopupWindow = null;
            String localFolderName = null;
            while (iterator.hasNext()) {
                Map.Entry<String, FolderPopupWindow> entry = iterator.next();
                String result = entry.getValue().updateView(entry.getKey());
                if (!TextUtils.equals(result, entry.getKey())) {
                    FolderPopupWindow popupWindow = entry.getValue();
                    if (popupWindow.isLocalGame()) {
                        localPopupWindow = popupWindow;
                        localFolderName = result;
                    }
                    iterator.remove();
                }
            }
            if (localPopupWindow != null) {
                folderPopupWindowMap.put(localFolderName, localPopupWindow);
            }
        }
    }


    /**
     * 更新下载任务的状态
     *
     * @param task
     */
    public void updateDownloadStatus(DownloadTask task, boolean update) {
        // Computed before any filtering. A task in status 32 or 16 also refreshes the own-games
        // folder at the end.
        boolean updateFolderItem = task != null && (task.getStatus() == 32 || task.getStatus() == 16);
        // Non-silent tasks always pass this check; silent tasks pass only in status 128. A silent
        // task in status 128 skips the folder loop below but still reaches the per-package update.
        if (task != null && !(task.getIsSilent() && task.getStatus() != 128)) {
            String packageName = task.getId();
            // Only packages known to the game cache in classic mode, and only while a layout list
            // exists, are processed.
            AppBean needAddAppbean = GameCacheManager.getInstance().getAppCache(packageName, GameMode.MODE_CLASSIC);
            if (null != needAddAppbean && !CollectionUtils.isEmpty(appBeans)) {
                if (!task.getIsSilent() || task.getStatus() != 128) {
                    for (int i = 0, size = appBeans.size(); i < size; i++) {
                        AppBean appBean = appBeans.get(i);
                        // The task is stored in the task map of a folder that contains the package
                        // or of the own-games folder. Every folder entry is then refreshed.
                        if (appBean.appType == AppBean.APP_TYPE_FOLDER) {
                            if (appBean.containsApp(task.getId())) {
                                appBean.getFloderDownloadTaskStatus().put(task.getId(), task);
                                updateDownloadStatus(appBean, false);

                            } else if (myGameStr.equals(appBean.gameName)) {
                                appBean.getFloderDownloadTaskStatus().put(task.getId(), task);
                                updateDownloadStatus(appBean, false);
                            }
                            updateDownloadStatus(appBean, false);
                        }
                    }
                }
                if (task.getStatus() == 16) {
                    aggregationLogic.onDownloadSuccess(task.getId());
                }
                // After the folder cells, the single-package cell and any popup listing the
                // package are refreshed.
                updateDownloadStatus(task, update, IGameView.DownloadStatus.NONE);
                if (updateFolderItem) {
                    updateFolderItem();
                }
            }
        }
    }

    /**
     * 监听新增的下载任务
     *
     * @param task
     */
    public void onNewDownload(final DownloadTask task) {
        // Silent or null tasks are only logged and never affect the card.
        if (task != null && !task.getIsSilent()) {
            final String packageName = task.getId();
            final AppBean downloadAppbean = GameCacheManager.getInstance().getAppCache(packageName, GameMode.MODE_CLASSIC);
            if (null != gameViewFactory && downloadAppbean != null) {
                updateDownloadStatus(packageName, true);
                AppBeanData.ClassicInfo classicInfo = downloadAppbean.getClassicInfo();
                if (classicInfo != null) {
                    // isPopupWindowShow also updates the double-click timer, so a call within 500
                    // ms of the previous check returns false and the animation plays.
                    if (!isPopupWindowShow(false)) {
                        // The icon is preloaded from appIconV2 if present, otherwise from appIcon.
                        // The background comes from the app's iconBg if non-empty, otherwise from
                        // the page-wide background URL. iconBg is assumed non-null here.
                        if (!StringUtil.isEmpty(classicInfo.appIconV2)) {
                            HomeShowLogic.getInstance().loadIconUrl(classicInfo.appIconV2);
                        } else if (!StringUtil.isEmpty(classicInfo.appIcon)) {
                            HomeShowLogic.getInstance().loadIconUrl(classicInfo.appIcon);
                        }
                        if (downloadAppbean.iconBg.length() != 0) {
                            HomeShowLogic.getInstance().loadBgUrl(downloadAppbean.iconBg);
                        } else if (HomePageBgManager.getInstance().getGameIconBgUrl() != null
                                && HomePageBgManager.getInstance().getGameIconBgUrl().length() > 0) {
                            HomeShowLogic.getInstance().loadBgUrl(HomePageBgManager.getInstance().getGameIconBgUrl());
                        }
                        gameViewFactory.showStartDownloadAnim(downloadAppbean);
                    }
                    // Appears to match the own-games folder against the name from the basecontent
                    // module's resources, not against myGameStr. Only that folder is marked for
                    // the delayed insertion.
                    for (AppBean appBean : appBeans) {
                        boolean needAddToFolder = false;
                        if (null != appBean && appBean.appType == AppBean.APP_TYPE_FOLDER) {
                            if (appBean.containsApp(task.getId())) {
                                appBean.getFloderDownloadTaskStatus().put(task.getId(), task);
                            } else if (TextUtils.equals(appBean.gameName, CtGlobalDataCenter.applicationContext.getResources().getString(com.uc108.mobile.basecontent.R.string.my_game))) {
                                needAddToFolder = true;
                                if (appBean.getFloderDownloadTaskStatus() != null) {
                                    appBean.getFloderDownloadTaskStatus().put(task.getId(), task);
                                }
                            }
                            // Keys are collected first and removed after the loop, so the map is
                            // never modified while it is iterated. A task is dropped if the
                            // download manager no longer has it. A finished task is dropped if its
                            // app is not an APK, or if it is an APK in status 64.
                            List<String> needRemovedTasks = new ArrayList<>();
                            for (Map.Entry<String, DownloadTask> entry : appBean.getFloderDownloadTaskStatus().entrySet()) {
                                DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(entry.getKey());
                                if (downloadTask == null) {
                                    needRemovedTasks.add(entry.getKey());
                                } else if (downloadTask.getDownloadFinishedSize() >= downloadTask.getDownloadTotalSize()) {
                                    String taskid = downloadTask.getId();
                                    AppBean tmpAppbean = GameCacheManager.getInstance().getAppCache(taskid);
                                    if (tmpAppbean == null) {
                                        // The whole method returns here, so later folders in
                                        // appBeans get no status refresh or insertion on this
                                        // call.
                                        return;
                                    } else if (tmpAppbean.appType != AppBean.APP_TYPE_APK) {
                                        needRemovedTasks.add(entry.getKey());
                                    } else if (downloadTask.getStatus() == 64) {
                                        needRemovedTasks.add(entry.getKey());
                                    }
                                }
                            }
                            if (needRemovedTasks.size() > 0) {
                                for (String key : needRemovedTasks) {
                                    appBean.getFloderDownloadTaskStatus().remove(key);
                                }
                            }
                            updateDownloadStatus(appBean, true);
                            // After 1000 ms the downloaded game is placed at the front of the
                            // folder and registered with HomeShowLogic. The cell and its popup are
                            // then refreshed.
                            if (needAddToFolder) {
                                ThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (appBean.folder == null) {
                                            appBean.folder = new ArrayList<>();
                                        }
                                        appBean.folder.add(0, downloadAppbean);
                                        aggregationLogic.addItem(downloadAppbean);
                                        updateFolderItem();
                                        updatePopupWindow(myGameStr);
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
            }
        } else {
            LogUtil.d("onNewDownload err");
        }

    }

    /**
     * Forwards a folder-level refresh, but only once the factory exists; null beans are ignored.
     */
    private void updateDownloadStatus(AppBean appBean, boolean isNewdownload) {
        if (null != gameViewFactory && null != appBean) {
            gameViewFactory.updateDownloadStatus(appBean, isNewdownload);
        }
    }

    /**
     * The factory is updated first. Then each popup whose folder lists the task's package is told
     * once per matching item, so a package listed twice is updated twice.
     */
    public void updateDownloadStatus(DownloadTask task, boolean update, IGameView.DownloadStatus status) {
        if (null != gameViewFactory && null != task) {
            gameViewFactory.updateDownloadStatus(task, update, status);
            if (CollectionUtils.isNotEmpty(folderPopupWindowMap)) {
                Iterator<Map.Entry<String, FolderPopupWindow>> iterator = folderPopupWindowMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, FolderPopupWindow> entry = iterator.next();
                    FolderPopupWindow popupWindow = entry.getValue();
                    AppBean folder = popupWindow.getData();
                    if (folder != null && CollectionUtils.isNotEmpty(folder.folder)) {
                        for (AppBean bean : folder.folder) {
                            if (TextUtils.equals(bean.gamePackageName, task.getId())) {
                                popupWindow.updateDownloadStatus(task.getId(), update, status);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Convenience form that uses the neutral NONE status.
     */
    public void updateDownloadStatus(String packageName, boolean update) {
        updateDownloadStatus(packageName, update, IGameView.DownloadStatus.NONE);
    }

    /**
     * Same flow as the task-based overload, but matching on the package name alone.
     */
    public void updateDownloadStatus(String packageName, boolean update, IGameView.DownloadStatus status) {
        if (null != gameViewFactory && null != packageName) {
            gameViewFactory.updateDownloadStatus(packageName, update, status);
            if (CollectionUtils.isNotEmpty(folderPopupWindowMap)) {
                Iterator<Map.Entry<String, FolderPopupWindow>> iterator = folderPopupWindowMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, FolderPopupWindow> entry = iterator.next();
                    FolderPopupWindow popupWindow = entry.getValue();
                    AppBean folder = popupWindow.getData();
                    if (folder != null && CollectionUtils.isNotEmpty(folder.folder)) {
                        for (AppBean bean : folder.folder) {
                            if (TextUtils.equals(bean.gamePackageName, packageName)) {
                                popupWindow.updateDownloadStatus(packageName, update, status);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps size to a cache bucket: 1 gives cache_1, 2 or 3 give cache_2, and 0 or 4 and above give
     * cache_9. Callers pass only non-empty lists.
     */
    private String getCachekey(List<AppBean> datas) {
        int count = datas.size();
        return count == COUNT_1 ? CACHE_TYPE_1 : count > COUNT_1 && count < COUNT_4 ? CACHE_TYPE_2 : CACHE_TYPE_9;
    }

    /**
     * Redraws only when a game view is already attached.
     */
    public void onGameCenterUpdate() {
        if (getChildCount() > 0 && null != gameViewFactory) {
            gameViewFactory.showGame();
        }
    }

    /**
     * Must be called before the first layout pass, because the factory copies the callback only
     * when it is created.
     */
    public void setFolderBitmapCallback(IGameView.FolderBitmapCallback callback) {
        this.folderBitmapCallback = callback;
    }


    /**
     * Reuses the popup for this folder name or creates one. The folder data comes from appBeans at
     * the tapped position; an out-of-range position leaves the popup without data. The popup is
     * anchored on the parent at the origin and placed through the tapped view's screen location
     * and size.
     */
    public void showPopUpWindow(String folderName, View view, int position) {
        FolderPopupWindow popupWindow = folderPopupWindowMap.get(folderName);
        if (popupWindow == null) {
            popupWindow = new FolderPopupWindow(getContext(), isLongScreen);
            if (appBeans != null && position < appBeans.size()) {
                popupWindow.setData(appBeans.get(position));
            }
            folderPopupWindowMap.put(folderName, popupWindow);
        }
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        popupWindow.setEndViewSize(view.getWidth(), view.getHeight());
        popupWindow.setLocation(loc);
        popupWindow.setPosition(position);
        popupWindow.showAtLocation((ViewGroup) getParent(), Gravity.LEFT, 0, 0);
    }

    /**
     * Fills the map only while it is empty, creating one popup per folder name except the
     * more-games entry. When two folders share a name, the first one wins.
     */
    private void createPopUpWindow() {
        List<AppBean> folders = aggregationLogic.getFolders();
        if (!CollectionUtils.isEmpty(folders)) {
            if (!CollectionUtils.isNotEmpty(folderPopupWindowMap)) {
                for (AppBean folder : folders) {
                    if (!TextUtils.equals(folder.gameName, getResources().getString(R.string.more_game))) {
                        FolderPopupWindow popupWindow = folderPopupWindowMap.get(folder.gameName);
                        if (popupWindow == null) {
                            FolderPopupWindow newPopupWindow = new FolderPopupWindow(getContext(), isLongScreen);
                            newPopupWindow.setData(folder);
                            folderPopupWindowMap.put(folder.gameName, newPopupWindow);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true at the first visible popup and dismisses it when asked. The double-click guard
     * runs first, so two calls 300 ms apart make the second one return false without checking any
     * popup.
     */
    public boolean isPopupWindowShow(boolean needDismiss) {
        boolean show = false;
        if (isFastDouleClick()) {
            return false;
        }
        if (!CollectionUtils.isEmpty(folderPopupWindowMap)) {
            Iterator<Map.Entry<String, FolderPopupWindow>> iterator = folderPopupWindowMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, FolderPopupWindow> next = iterator.next();
                FolderPopupWindow popupWindow = next.getValue();
                if (popupWindow.isShowing()) {
                    if (needDismiss) {
                        popupWindow.dismiss();
                    }
                    show = true;
                    break;
                }
            }
        }
        return show;
    }

    private long lastTime;

    /**
     * Records the time on every call, so each call restarts the 500 ms window. The absolute
     * difference also treats a clock moving backwards within 500 ms as a fast click.
     */
    private boolean isFastDouleClick() {
        long time = System.currentTimeMillis();
        boolean fast = false;
        if (Math.abs(time - lastTime) < 500) {
            lastTime = time;
            fast = true;
        } else {
            lastTime = time;
        }
        return fast;
    }

    /**
     * getIdentifier returns 0 when no drawable named "gameaggregation_" plus the name exists,
     * which is why callers test for a value above 0.
     */
    private int getDrawableResId(String name) {
        return getContext().getResources().getIdentifier("gameaggregation_" + name, "drawable"
                , getContext().getPackageName());
    }

    /**
     * Reloads the entries from HomeShowLogic when the current list is empty, then finds the
     * own-games folder by name. If the folder is found, only that cell and its popup are
     * refreshed, and only when the factory exists. Otherwise the whole card is rebuilt in folder
     * layout.
     */
    public void updateFolderItem() {
        if (CollectionUtils.isEmpty(appBeans)) {
            appBeans = aggregationLogic.getAppBeans();
        }
        int index = -1;
        for (int i = 0; i < appBeans.size(); i++) {
            AppBean appBean = appBeans.get(i);
            if (appBean.appType == AppBean.APP_TYPE_FOLDER
                    && TextUtils.equals(appBean.gameName, myGameStr)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            if (gameViewFactory != null) {
                gameViewFactory.updateFolderItem(index);
                updatePopupWindow(myGameStr);
            }
        } else {//一个都没有
            initUiWithGameCount(appBeans, true);
        }
    }

    /**
     * The broadcast is sent here and again by the forced pass below. If any popup is visible, the
     * hosting Activity's onBackPressed is called once; getContext must be an Activity for this
     * cast. The popup map is then emptied so the rebuild creates fresh popups.
     */
    public void loadError() {
        removeAllViews();
        notifyDataInited();
        if (CollectionUtils.isNotEmpty(folderPopupWindowMap)) {
            Iterator<Map.Entry<String, FolderPopupWindow>> iterator = folderPopupWindowMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, FolderPopupWindow> entry = iterator.next();
                if (entry.getValue().isShowing()) {
                    ((Activity) getContext()).onBackPressed();
                    break;
                }
            }
            folderPopupWindowMap.clear();
        }
        initUiWithGameCount(null, null, null, true, null, false);
    }

    /**
     * Removes the package from each folder's task map and refreshes those folders. It then tells
     * HomeShowLogic about the uninstall and refreshes the own-games folder or rebuilds the card.
     * Each folder's task map is assumed non-null.
     */
    public void onGameUnInstall(String gamePackageName) {
        if (appBeans != null && gamePackageName != null) {
            for (AppBean appBean : appBeans) {
                if (appBean.appType == AppBean.APP_TYPE_FOLDER) {
                    if (appBean.getFloderDownloadTaskStatus().containsKey(gamePackageName)) {
                        appBean.getFloderDownloadTaskStatus().remove(gamePackageName);
                        updateDownloadStatus(appBean, true);
                    }
                }
            }
            aggregationLogic.unInstallGame(gamePackageName);
            updateFolderItem();
        }
    }

    /**
     * After the package-level refresh, each popup that lists the package receives CANCEL with
     * update set to false.
     */
    public void onGameOpen(String packageName) {
        updateDownloadStatus(packageName, true);
        if (CollectionUtils.isNotEmpty(folderPopupWindowMap)) {
            Iterator<Map.Entry<String, FolderPopupWindow>> iterator = folderPopupWindowMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, FolderPopupWindow> entry = iterator.next();
                FolderPopupWindow popupWindow = entry.getValue();
                AppBean folder = popupWindow.getData();
                if (folder != null && CollectionUtils.isNotEmpty(folder.folder)) {
                    for (AppBean bean : folder.folder) {
                        if (TextUtils.equals(bean.gamePackageName, packageName)) {
                            popupWindow.updateDownloadStatus(packageName, false, IGameView.DownloadStatus.CANCEL);
                        }
                    }
                }
            }
        }
    }
}
