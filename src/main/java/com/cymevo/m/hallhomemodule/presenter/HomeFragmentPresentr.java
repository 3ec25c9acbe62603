/*
 * Presenter for the hall home fragment: it connects the fragment's view to network requests, a
 * menu cache, event-bus subscribers, broadcast receivers and the `HallHomeLogic` helper. Home page
 * data goes from `getHomePageData` through `refreshData` into `initUiWithGameCount`, which builds
 * the game cards once and then sets `initCard` so later refreshes are ignored until a location
 * change resets it. Menu data, cached or fetched, goes through `dealMenuData` and
 * `dealFoundModuleSize` before reaching the view. `doInitLogic` creates `mHallhomeLogic` and must
 * run before any method that uses it, and `doDestoryLogic` undoes the event-bus, listener and
 * handler registrations. The context passed in is cast to `Activity`, `HomeActivity` and
 * `BaseActivity` in different places, so it must be a `HomeActivity`.
 */
package com.cymevo.m.hallhomemodule.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ct108.download.DownloadTask;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.beldaro.chat.model.ChatMessage;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.bean.HomePageBg;
import com.cymevo.m.hallhomemodule.bean.HomePageRow;
import com.cymevo.m.hallhomemodule.bean.WealTask;
import com.cymevo.m.hallhomemodule.db.HallModuleDbManager;
import com.cymevo.m.hallhomemodule.logic.BottomBarLogic;
import com.cymevo.m.hallhomemodule.logic.HallHomeLogic;
import com.cymevo.m.hallhomemodule.logic.PlaytogetherManager;
import com.cymevo.m.hallhomemodule.request.GameAggregationRequestManager;
import com.cymevo.m.hallhomemodule.request.HallModuleRequestManager;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.cymevo.m.hallhomemodule.ui.HomeActivity;
import com.cymevo.m.hallhomemodule.ui.ShareJumpActivity;
import com.cymevo.m.hallhomemodule.ui.aggregation.HomeShowLogic;
import com.cymevo.m.hallhomemodule.ui.aggregation.IGameView;
import com.cymevo.m.hallhomemodule.ui.aggregation.WealTaskLogic;
import com.cymevo.m.hallhomemodule.util.HomePageBgManager;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.DateFormatUtil;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.api.hallhome.HallHomeApi;
import com.uc108.mobile.api.hallhome.bean.AggregationType;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.SubscribEvent;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListener;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.broadcast.PackageBroadcastReceiver;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.gamelibrary.util.GameRecordManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.HallBuildinGameManager;
import com.uc108.mobile.gamelibrary.util.HallPowerdialogManager;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * Implements the home fragment contract; much of its state (`mDatas`, `mRecommondApps`,
 * `folderName`, `needWait`, `initCard`) is shared between the network callbacks and `refreshData`,
 * so the order of callbacks decides what the view gets.
 */
public class HomeFragmentPresentr implements HomeFragmentContract.Presenter {

    /**
     * The view this presenter drives; it is fixed for the presenter's lifetime and supplies the
     * request tag used to cancel every request made here.
     */
    private final HomeFragmentContract.View homepageFragment;
    private Context mContext;
    /**
     * Null until `doInitLogic` runs, so `takeScreenShot`, `savePic`, `uploadInstallGameInfo`,
     * `checkNeedShowH5` and the subscribers that call into it depend on that call having happened
     * first.
     */
    private HallHomeLogic mHallhomeLogic;

    /**
     * Games shown in the home card; set by `refreshData` from the aggregation row, from a plain
     * app list, or from built-in games as a fallback.
     */
    private List<HomePageCardItem.App> mDatas;
    /**
     * Folder list from the first aggregation card item; passed unchanged to the view.
     */
    private List<HomePageCardItem.CollectionRecommend> folderList;
    /**
     * Apps of the first recommended folder; left untouched when `refreshData` takes a path that
     * does not read it, so an older value can survive into a later UI build.
     */
    private List<HomePageCardItem.App> mRecommondApps;
    /**
     * True when the first aggregation card's `showMoreGames` is greater than zero.
     */
    private boolean hasMore;
    /**
     * Title of the first recommended folder, or null when there is none or the home request
     * failed.
     */
    private String folderName;

    //Game aggregation部分的变量
    private boolean needWait = true;//是否需要获取游戏列表
    /**
     * One-shot guard: once the card UI is built, further `initUiWithGameCount` calls return early
     * until the location subscriber resets it.
     */
    private boolean initCard = false;//是否加载完数据
    /**
     * Subscriber for the H5-open event; kept so `doDestoryLogic` can unregister it.
     */
    private Subscriber<String> eventHandler;
    private UserDataChangeListener userDataChangeListener;
    //菜单缓存
    private CacheHelper<List<FoundModule>> menuFoundModuleCache = new CacheHelper<>();
    /**
     * Cache key under which the raw, unfiltered menu list is stored and read back.
     */
    private final String CACHE_MENU_DATA_HALL_HOME = "CACHE_MENU_DATA_HALL_HOME";
    /**
     * Rebuilt by `dealMenuData` and then replaced by the result of `dealFoundModuleSize`, which
     * may be a `subList` view over the list rather than a separate list.
     */
    private List<FoundModule> secondMenuFoundModuleList = new ArrayList<>();
    private final int TOPMENU_MAX_SIZE = 6;
    /**
     * Upper bound on second-menu entries shown; with 8 qualifying modules only the first 5 reach
     * the view.
     */
    private final int SECONDMENU_MAX_SIZE = 5;
    /**
     * Retry counter for failed flower requests; it lives on the presenter, so it counts across all
     * `AddFlowerListener` instances and is never reset here.
     */
    private int requestNumber = 0;
    /**
     * Holds the delayed H5 launch from `checkNeedShowH5`; `doDestoryLogic` clears its queue so the
     * launch cannot fire after teardown.
     */
    private Handler startWebHandler = new Handler();
    private BroadcastReceiver gameCenterErrorReceiver;
    private NetworkBroadcastReceiver mNetworkBroadcastReceiver;
    private PackageBroadcastReceiver mPackageBroadcastReceiver;
    private GameLoginUserBroadcast gameLoginUserBroadcast;
    private FoundModule noticeFoundModule;//公告后台配置了大于2的公告顺序,不显示在顶部菜单中
    private Subscriber enterRoomByKouling;
    private Subscriber localChangeSubscriber;
    private Subscriber openGameSubscriber;
    private Subscriber gameCenterUpdateSubscriber;
    private GameQuitBroadcast gameQuitBroadcast;
    /**
     * Timestamp of the last download-cancel or uninstall event, shared by both handlers for
     * debouncing in `isFastDoubleReceiver`.
     */
    private long lastTime;
    private TcysdkListener tcysdkListener;

    /**
     * Registers itself with the view right away so the view can call back; no request or
     * registration happens here.
     */
    public HomeFragmentPresentr(HomeFragmentContract.View view, Context pContext) {
        homepageFragment = view;
        homepageFragment.setPresenter(this);
        mContext = pContext;
    }

    @Override
    public void start() {

    }

    @Override
    public void initGameLibrary() {
        // Requests the full game list only if the game cache has not been initialized yet, so
        // repeated calls after initialization cost nothing.
        if (!GameCacheManager.initialized) {
            GameRequestManager.getInstance().getListAllGame(false, true);
        }
    }

    @Override
    public void loadMenuCache() {
        // Reads the last saved menu list and shows it without waiting for the network; the `false`
        // flag to `setTopMenuData` marks it as cached, while `getMenuData` passes `true`.
        menuFoundModuleCache.openObject(CACHE_MENU_DATA_HALL_HOME, new CacheHelper.CacheListener<List<FoundModule>>() {
            @Override
            public void onRead(List<FoundModule> foundModules) {
                // An empty or missing cache leaves the menus and notice untouched.
                if (!CollectionUtils.isEmpty(foundModules)) {
                    dealMenuData(foundModules);
                    secondMenuFoundModuleList = dealFoundModuleSize(secondMenuFoundModuleList, SECONDMENU_MAX_SIZE);
                    homepageFragment.setTopMenuData(secondMenuFoundModuleList, false);
                    homepageFragment.doNoticeData(noticeFoundModule);
                }
            }
        });
    }

    @Override
    public void getMenuData() {
        // The notice module is cleared before the request, so it stays null if the request fails,
        // since the error callback does nothing.
        noticeFoundModule = null;
        HallModuleRequestManager.getMenuData(new HallHomeApi.MenuDataListener() {
            @Override
            public void onGetMenus(List<FoundModule> result, JSONArray resultJson, boolean success) {
                // On failure nothing is shown or cached, so the view keeps whatever
                // `loadMenuCache` put there.
                if (success) {
                    dealMenuData(result);
                    secondMenuFoundModuleList = dealFoundModuleSize(secondMenuFoundModuleList, SECONDMENU_MAX_SIZE);
                    homepageFragment.setTopMenuData(secondMenuFoundModuleList, true);
                    homepageFragment.doNoticeData(noticeFoundModule);
                    // The unfiltered server list is cached, so the next cache load re-applies the
                    // same filtering and size limit.
                    menuFoundModuleCache.saveObject(CACHE_MENU_DATA_HALL_HOME, result);
                }
            }


            @Override
            public void onError() {

            }
        }, 9);
    }

    @Override
    public void getHomePageData() {//获取homepagegame类别的数据
        LogUtil.e("getHomePageData start  " + System.currentTimeMillis());
        // A progress dialog is shown for the request; both the result and the error callback
        // dismiss it.
        homepageFragment.showProgressDialog();
        GameAggregationRequestManager.getNewHomePageData(new GameAggregationRequestManager.HomePageDataListener() {
            @Override
            public void onResult(List<HomePageBg> homePageBgs, List<HomePageRow> homePageRows, List<HomePageCardItem.HomePageAdvertisement> advertisements) {
                BasicEventUtil.onPoint(EventType.HOMEPAGE_DEAL_DATA);
                homepageFragment.dismissProgressDialog();
                // Rows from the server take priority; an empty row list falls back to the built-in
                // games.
                if (CollectionUtils.isNotEmpty(homePageRows)) {
                    refreshData(homePageRows);
                } else {
                    showGameCache();
                }
                // The activity background is reset after either branch, once the home data has
                // been processed.
                homepageFragment.resetActivityBg();
            }

            @Override
            public void onError(int errorCode) {
                BasicEventUtil.onPoint(EventType.HOMEPAGE_DEAL_DATA);
                homepageFragment.dismissProgressDialog();
                // On error the UI must not keep waiting for the game cache, and the folder title
                // is cleared so the fallback cards are built without one.
                needWait = false;
                folderName = null;
                showGameCache();
            }
        }, homepageFragment.getRequestTag(), false);
    }

    @Override
    public void registerGameCenterErrorBroadcastReceiver() {
        // Both outcomes reload the home page; a `false` result also clears `needWait` first so the
        // reload can build the UI even without an initialized game cache.
        gameCenterUpdateSubscriber = new Subscriber<Boolean>(){
            @Subscribe
            @Override
            public void onChange(Boolean result) {
                if (!result) {
                    needWait = false;
                    getHomePageData();
                    return;
                }
                LogUtil.i("gamecenterupdate " + result);
                getHomePageData();
            }
        };
        EventBusManager.register("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
    }

    @Override
    public void registerDownloadBrodacastReceiver() {
        // Maps each download event onto a view update for the matching game card; most events pass
        // the `false` flag with no explicit status, while resume, pause and cancel pass their
        // status.
        GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadBroadcastReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            @Override
            public void onNewDownload(final DownloadTask task) {
                homepageFragment.gameConnectiononNewDownload(task);
            }

            @Override
            public void onDownloadUpdated(final DownloadTask task) {
                homepageFragment.gameConnectionupdateDownloadStatus(task, false);
            }

            @Override
            public void onDownloadSuccessed(final DownloadTask task) {
                homepageFragment.gameConnectionupdateDownloadStatus(task, false);
            }

            @Override
            public void onDownloadStart(final DownloadTask task) {
                homepageFragment.gameConnectionupdateDownloadStatus(task, false);
            }

            @Override
            public void onDownloadRetry(final DownloadTask task) {
                homepageFragment.gameConnectionupdateDownloadStatus(task, false);
            }

            @Override
            public void onDownloadResumed(final DownloadTask task) {
                homepageFragment.gameConnectionupdateDownloadStatus(task, false, IGameView.DownloadStatus.RESUME);
            }

            @Override
            public void onDownloadPaused(final DownloadTask task) {
                homepageFragment.gameConnectionupdateDownloadStatus(task, false, IGameView.DownloadStatus.PAUSE);
            }

            @Override
            public void onDownloadFailed(final DownloadTask task) {
                homepageFragment.gameConnectionupdateDownloadStatus(task, false);
            }

            @Override
            public void onDownloadCanceled(final DownloadTask task) {
                // Cancel events that come within 300 ms of a previous cancel or uninstall event
                // are dropped as duplicates.
                if (!isFastDoubleReceiver()) {
                    homepageFragment.gameConnectionupdateDownloadStatus(task, false, IGameView.DownloadStatus.CANCEL);

                    // 未安装的游戏取消下载后按卸载状态刷新
                    AppBean bean = GameCacheManager.getInstance().getAppCache(task.getId());
                    // If the cancelled game is known but not installed, the card is refreshed as
                    // uninstalled so it shows its download state again.
                    if (bean != null && !GameUtils.isGameInstalled(bean)) {
                        homepageFragment.gameConnectiononGameUnInstall(bean.gamePackageName);
                    }
                }
            }

            @Override
            public void onApkInstall(String appId) {
                homepageFragment.gameConnectionupdateDownloadStatus(appId, false);
                AppBean appBean = GameCacheManager.getInstance().getAppCache(appId);
                // Only H5-type apps are added to the home show list on install, after which the
                // folder view is refreshed.
                if (appBean != null && appBean.appType == AppBean.APP_TYPE_H5) {
                    HomeShowLogic.getInstance().addItem(appBean);
                    homepageFragment.gameConnectionupdateFolderItem();
                }
            }

            @Override
            public void onIngoreUpdate(AppBean appBean) {
                if (appBean != null) {
                    // Ignoring an update looks up the task by package name and redraws the card in
                    // the cancelled state.
                    DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                    homepageFragment.gameConnectionupdateDownloadStatus(task, false, IGameView.DownloadStatus.CANCEL);
                }
            }

            @Override
            public void onApkUnInstall(String appId) {
                // Shares the 300 ms debounce and `lastTime` with the cancel handler, so a cancel
                // followed quickly by an uninstall drops the uninstall.
                if (!isFastDoubleReceiver()) {
                    homepageFragment.gameConnectionupdateDownloadStatus(appId, false);
                    homepageFragment.gameConnectiononGameUnInstall(appId);
                }
            }
        });
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(homepageFragment, mDownloadBroadcastReceiver);
    }

    @Override
    public void registerOpenGameBroadcast() {
        openGameSubscriber = new Subscriber<String>() {
            @Subscribe
            @Override
            public void onChange(String packageName) {
                // Null or empty package names are ignored.
                if (!TextUtils.isEmpty(packageName)) {
                    homepageFragment.gameConnectiononGameOpen(packageName);
                }
            }
        };
        EventBusManager.register("_OPEN_GAME", openGameSubscriber);
    }

    @Override
    public void registerLocationBroadcastReceiver() {
        localChangeSubscriber = new Subscriber() {
            @Subscribe
            @Override
            public void onChange(Object o) {
                // A location change marks the weal task for reload, clears the shown games and
                // re-requests the game list and menus; with `initCard` now false, the card UI is
                // rebuilt the next time `refreshData` reaches `initUiWithGameCount`.
                WealTaskLogic.getInstance().setChangelocation(true);
                initCard = false;
                HomeShowLogic.getInstance().clear();
                GameRequestManager.getInstance().getListAllGame(false, false);
                getMenuData();
            }
        };
        EventBusManager.register("LOCATION_MODIFY", localChangeSubscriber);
    }

    /**
     * Only `errorCode` 0 leads to the nickname dialog; any other code does nothing.
     */
    AccountApi.CanUpdateNickNameListener mOnNicknameCanUpdateListener = new AccountApi.CanUpdateNickNameListener() {
        @Override
        public void onModifyNickinameCompleted(int errorCode, String errorMsg, HashMap<String, Object> message) {
            if (errorCode == 0) {
                //延迟200ms后显示修改昵称弹窗
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homepageFragment.showNickNameDialog();
                    }
                }, 200);
            }
        }
    };

    @Override
    public void showModifyNicknameDialog() {
        // Delegates to `isOldUserLogin`, which decides whether the nickname check is needed at
        // all.
        isOldUserLogin();
    }

    @Override
    public void doDestoryLogic() {
        // Clears pending runnables first so a delayed H5 launch cannot run against a destroyed
        // screen.
        startWebHandler.removeCallbacksAndMessages(null);
        // Wrapped so an exception while cancelling requests or removing the chat listener does not
        // skip the unregistrations that follow.
        try {
            RequestManager.getInstance().cancelAll(homepageFragment.getRequestTag());
            removeFriendMsgListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
        BottomBarLogic.getInstance().removeBottomBar();
        // Casts the context to `Activity`, so this presenter must have been built with an
        // activity.
        WealTaskLogic.getInstance(((Activity) mContext)).onDestory();
        UserDataChangeListenerWrapper.removeUserDataChangeListener(userDataChangeListener);
        // Unregisters the H5-open subscriber by instance; the ones below are removed by their
        // event key.
        EventBusManager.unregisterAll(eventHandler);
        EventBusManager.unregister(SubscribEvent.Keys.ENTER_ROOM_BY_KOULING, enterRoomByKouling);
        EventBusManager.unregister("LOCATION_MODIFY", localChangeSubscriber);
        EventBusManager.unregister("_OPEN_GAME", openGameSubscriber);
        EventBusManager.unregister("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
    }

    private void isOldUserLogin() {
        // The version-transition flag is looked up by the current user id as a string.
        boolean isFirstToOld = ApiManager.getHallApi().getFirstToVersion(ProfileManager.getInstance().getUserProfile().getUserId() + "");
        // The nickname check runs only for that version transition and only for users who are not
        // new.
        if (isFirstToOld && !ProfileManager.getInstance().getUserIdentity().isNewUser()) {
            ApiManager.getAccountApi().canUpdateNickName(mOnNicknameCanUpdateListener);
        }
    }

    private void showGameCache() {
        // Fallback used when the server gives no rows or fails: builds app entries from the
        // built-in games and feeds them through the same refresh path.
        List<HomePageCardItem.App> defaults = getDefaultGames();
        refreshData(defaults);
    }

    private List<HomePageCardItem.App> getDefaultGames() {
        // Each built-in game becomes an app entry marked installed, with its abbreviation as
        // `appCode` and its package name; other fields keep their defaults.
        List<HomePageCardItem.App> result = new ArrayList<>();
        List<AppBean> appbeans = HallBuildinGameManager.getInstance().getBuildinAppBeans();
        for (AppBean bean : appbeans) {
            HomePageCardItem.App app = new HomePageCardItem.App();
            app.appCode = bean.gameAbbreviation;
            app.isInstalled = true;
            app.packageName = bean.gamePackageName;
            result.add(app);
        }
        return result;
    }

    private <T> void refreshData(List<T> result) {
        // Three cases, with an example: an empty result and no recommended apps show the load
        // error; an empty result with recommended apps builds the UI with null games; otherwise
        // the list is parsed.
        if ((CollectionUtils.isEmpty(result) && CollectionUtils.isEmpty(mRecommondApps))) {
            homepageFragment.gameConnectionLoadError();
        } else if (CollectionUtils.isEmpty(result)) {
            initUiWithGameCount(null);
        } else {
            // The element type is chosen from the first entry alone, so the list is expected to
            // hold only one type.
            if (result.get(0) instanceof HomePageRow) {
                HomePageRow gameAggregation = null;
                for (T row : result) {
                    // The first non-null row whose show type is game aggregation is used; later
                    // aggregation rows are ignored.
                    if (row != null && ((HomePageRow) row).showType == HomePageRow.SHOW_TYPE_TYPE_GAMEAGGREGATION) { // HomePageGame
                        gameAggregation = (HomePageRow) row;
                        break;
                    }
                }
                if (gameAggregation != null) {
                    List<HomePageCardItem> cardItems = gameAggregation.cardContentList;
                    // Only the first card item of that row is read; an empty card list leaves
                    // `mDatas` and the folder fields as they were.
                    if (CollectionUtils.isNotEmpty(cardItems)) {
                        mDatas = cardItems.get(0).extraContent.collectApps;
                        folderList = cardItems.get(0).extraContent.collectionFolderList;
                        // For example, `showMoreGames` of 1 gives `hasMore` true and 0 gives
                        // false.
                        hasMore = cardItems.get(0).extraContent.showMoreGames > 0;
                        List<HomePageCardItem.CollectionRecommend> folders = cardItems.get(0).extraContent.collectionRecommend;
                        // Only the first recommended folder supplies the recommended apps and
                        // title; without one, both are cleared.
                        if (CollectionUtils.isNotEmpty(folders)) {
                            mRecommondApps = folders.get(0).folderApps;
                            folderName = folders.get(0).folderName;
                        } else {
                            mRecommondApps = null;
                            folderName = null;
                        }
                        // On the matching channel the collected apps are also handed to the game
                        // cache's installed-game setup.
                        if (ApiManager.getGameAggregationApi().isTcyChannel()) {
                            GameCacheManager.getInstance().initInsallApkGame(cardItems.get(0).extraContent.collectApps);
                        }
                    }
                    // When the aggregation row yields no games and no recommendations, for example
                    // empty `collectApps` and no `collectionRecommend`, the built-in games are
                    // shown instead.
                    if (CollectionUtils.isEmpty(mDatas) && CollectionUtils.isEmpty(mRecommondApps)) {
                        mDatas = getDefaultGames();
                    }
                } else {
                    // Rows without an aggregation row also fall back to built-in games;
                    // `mRecommondApps` and `folderName` keep their earlier values in this case.
                    mDatas = getDefaultGames();
                }
            } else if (result.get(0) instanceof HomePageCardItem.App) {
                // Unchecked cast; this is the path `showGameCache` uses with built-in games.
                mDatas = (List<HomePageCardItem.App>) result;
            }

            // Icon backgrounds are copied before the UI build so the cards can use them.
            setAppbeanIconBg(mDatas);
            initUiWithGameCount(mDatas);
        }
    }

    private void setAppbeanIconBg(List<HomePageCardItem.App> mDatas) {
        if (mDatas == null) {
            return;
        }
        for (HomePageCardItem.App app : mDatas) {
            // Only non-empty background URLs are copied, and only onto apps found in the game
            // cache by abbreviation; this changes the cached `AppBean` that other code also reads.
            if (app != null && app.gameIconBgUrl != null && app.gameIconBgUrl.length() != 0) {
                AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(app.appCode);
                if (appBean != null) {
                    appBean.iconBg = app.gameIconBgUrl;
                }
            }
        }
    }

    private void initUiWithGameCount(List<HomePageCardItem.App> homeDatas) {
        // Returns early if the UI is already built, if there is nothing at all to show, or if the
        // game cache is not ready while waiting is still required.
        if (initCard ||
                (CollectionUtils.isEmpty(homeDatas) && CollectionUtils.isEmpty(mRecommondApps)) ||
                ((!GameCacheManager.initialized) && needWait)) {
            return;
        }
        homepageFragment.initUiWithGameCount(homeDatas, mRecommondApps, folderName, folderList, hasMore);
        // Set only after the view call, so any later call is a no-op until the guard is reset.
        initCard = true;
    }

    private void dealMenuData(List<FoundModule> result) {
        // Both outputs are reset first, so a new list fully replaces the old menus and the notice.
        noticeFoundModule = null;
        secondMenuFoundModuleList.clear();
        if (!CollectionUtils.isEmpty(result)) {
            for (FoundModule f : result) {
                // Only `topposition` 2 entries are used: those with menu code `Fggxx` become the
                // notice, with the last one winning if there are several, and the rest go to the
                // second menu; any other position is ignored.
                if (f.topposition == 1) {
                    //底部菜单不在此处理
                } else if (f.topposition == 2 && !f.menuCode.equals("Fggxx")) {
                    secondMenuFoundModuleList.add(f);
                } else if (f.topposition == 2 && f.menuCode.equals("Fggxx")) {
                    noticeFoundModule = f;
                }
            }
        }
    }

    /**
     * Null gives a new empty list and an oversized list gives a `subList` view of its first
     * `maxSize` entries, so 7 entries with a max of 5 return entries 0 to 4; otherwise the same
     * list is returned.
     */
    private List<FoundModule> dealFoundModuleSize(List<FoundModule> topMenuFoundModuleList, int maxSize) {
        if (topMenuFoundModuleList == null) {
            return new ArrayList<FoundModule>();
        } else if (topMenuFoundModuleList.size() > maxSize) {
            return topMenuFoundModuleList.subList(0, maxSize);
        } else {
            return topMenuFoundModuleList;
        }
    }

    /**
     * 判断是不是在短时间内重复接收广播
     *
     * @return true 广播被丢弃 false 广播可以正常处理
     */
    private boolean isFastDoubleReceiver() {
        // The absolute difference also treats a clock that moved backwards as a short gap.
        long currentTime = System.currentTimeMillis();
        long dValue = Math.abs(currentTime - lastTime);
        // `lastTime` is updated in both branches, so a chain of events each under 300 ms apart
        // keeps being dropped: events at 0, 200 and 400 ms process the first one only, because 200
        // and 400 are each 200 ms after the previous event.
        if (dValue < 300) {
            lastTime = currentTime;
            return true;
        } else {
            lastTime = currentTime;
            return false;
        }
    }

    @Override
    public void getWealTaskList(int showLevel) {
        // A successful result dismisses the progress dialog and passes the task on; an error
        // passes null to the view.
        GameAggregationRequestManager.getWealTaskList(showLevel, homepageFragment.getRequestTag(), new GameAggregationRequestManager.WealTaskListener() {
            @Override
            public void onResult(WealTask wealTask) {
                homepageFragment.dismissProgressDialog();
                homepageFragment.onGetWealTaskData(wealTask);
            }

            @Override
            public void onError(int errorCode) {
                homepageFragment.onGetWealTaskData(null);
            }
        });
    }

    @Override
    public void startWealTask() {
        // Fire-and-forget request tied to the view's tag, so `doDestoryLogic` cancels it along
        // with the rest.
        GameAggregationRequestManager.startWealTask(homepageFragment.getRequestTag());
    }

    /*******************HallhomeLogic部分******************************/

    @Override
    public void doInitLogic() {
        // Done synchronously: resets the logout flag, logs the start event, creates
        // `mHallhomeLogic` and sets up the background and power dialogs before anything posted
        // below uses them.
        ApiManager.getAccountApi().setLoginOutFlag(false);
        CtStatistics.customEvent("tcyapp_homeactivity_start", 0, null);
        mHallhomeLogic = new HallHomeLogic((Activity) mContext, homepageFragment.getRequestTag());
        initActivityBg();
        HallPowerdialogManager.initPowerDialogList();
        ((Activity) mContext).getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHallhomeLogic.checkTcyAppUpdate();
                // The login SDK is set up before `initLoginInfo` and the request calls that
                // follow.
                initLoginSdk();
                registerFriendMsgListener();
                initLoginInfo();
                mHallhomeLogic.getPowerDialogBeanData();
                mHallhomeLogic.idCardAuthor();
                ApiManager.getGameApi().resetIsRunning();
                // Package, network, game-login and H5-open receivers are registered here, after
                // the login setup above.
                registerBroadcasts();
                HallModuleRequestManager.getShareInfo(homepageFragment.getRequestTag());//存储分享数据
                /** 请求公告接口 */
                mHallhomeLogic.initNoticeData();
                mHallhomeLogic.initNewNewsLetterData();
                /** 通用广告请求 */
                ApiManager.getHallHomeApi().requestCommonAdvertisement();
                //大厅弹窗管理
                ApiManager.getHallHomeApi().showHallHomeDialog(mContext);

                mHallhomeLogic.getQiandaoStatus(1);
                homepageFragment.showUpdateDialog();
                //注册引擎端广播事件
                registerEngineEventSubscriber();
                // Casts the context to `HomeActivity`.
                PlaytogetherManager.getInstance().checkOpenByShare(((HomeActivity) mContext));
                GameRecordManager.getInstance().cleanRecordFiles();//清理旧的游戏记录文件
                registerSwitchRoomFromGameBroadCast();
                GameRequestManager.getInstance().uploadInstallAllAppsAndGames();
                GameUtils.startGameService(mContext);
            }
        });
        // Runs at once, before the posted block.
        ApiManager.getProfileApi().getUserBasicInfo();
    }


    private void registerSwitchRoomFromGameBroadCast() {
        // Registers a global receiver owned by this presenter for the game-quit action.
        IntentFilter gameQuitIntentFilter = new IntentFilter();
        gameQuitIntentFilter.addAction(BroadcastActions.TAG_SETGAME_QUIT);
        gameQuitBroadcast = new GameQuitBroadcast();
        BroadcastManager.getInstance().registerGlobalReceiver(this, gameQuitBroadcast, gameQuitIntentFilter);
    }

    private void registerEngineEventSubscriber() {
        enterRoomByKouling = new Subscriber<Intent>() {
            @Subscribe
            @Override
            public void onChange(final Intent intent) {
                // The share bean is read when the event arrives and captured for the delayed task.
                final DeliverShareBean deliverShareBean = (DeliverShareBean) intent.getSerializableExtra("deliverShareBean");
                //这里可能发生,进入引擎匹配时,收到点击其他房间kouling进入房间的广播.通过message,延迟200去做.
                if (DialogUtil.getShowingDialogBean() == null || DialogUtil.getShowingDialogBean().getPriority() >= 4) {
                    ThreadManager.getInstance().addScheduledTask(new TaskBase() {
                        @Override
                        public void run() {
                            // The work runs 200 ms later through the thread manager and needs the
                            // context to be a `BaseActivity`.
                            PlaytogetherManager.getInstance().doFromBroadcast((BaseActivity) mContext, deliverShareBean);
                        }
                    }, 200);
                }
            }
        };
        EventBusManager.register(SubscribEvent.Keys.ENTER_ROOM_BY_KOULING, enterRoomByKouling);
    }

    private void registerFriendMsgListener() {
        tcysdkListener = new TcysdkListener() {
            @Override
            public void onCallback(int type, String msg, HashMap<String, Object> data) {
                // Only type 6 callbacks carrying a `ChatMessage` under `NewMessage` are handled;
                // all others are ignored.
                if (type == 6 && data != null && data.get("NewMessage") instanceof ChatMessage) {
                    ChatMessage chatMessage = (ChatMessage) data.get("NewMessage");
                    if (chatMessage != null) {
                        if (msg != null && chatMessage.typeId == 1007) {//同宝
                            // The refresh is posted to the main looper, so it runs on the UI
                            // thread whatever thread delivered the callback.
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The user id is checked when the runnable runs, so nothing is
                                    // requested if no user with a positive id is logged in by
                                    // then.
                                    if (ProfileManager.getInstance().getUserProfile().getUserId() > 0) {
                                        HallModuleRequestManager.getTongbao(homepageFragment.getRequestTag());
                                    }
                                }
                            });
                        }
                        if (msg != null && chatMessage.typeId == 1009) {//喜币
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ProfileManager.getInstance().getUserProfile().getUserId() > 0) {
                                        // Like the branch above, guarded by a positive user id at
                                        // run time.
                                        mHallhomeLogic.requestHappyCoin();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        };
        // The same instance is removed in `removeFriendMsgListener`.
        TcysdkListenerWrapper.addListener(tcysdkListener);
    }


    private void registerBroadcasts() {
        // Network and package receivers, the game-login receiver and the H5-open subscriber, in
        // that order.
        registerPackageReceiver();
        registerGameLoginBroadCast();
        registerOpenXiaoyaoyouBroadcast();
    }

    private void registerOpenXiaoyaoyouBroadcast() {
        this.eventHandler = new Subscriber<String>() {
            @Subscribe
            @Override
            public void onChange(String obj) {
                // Only the exact key opens the H5 hall; any other payload is just logged.
                if ("OPEN_H5_BY_HALLHOME".equals(obj)) {
                    mHallhomeLogic.showH5();
                } else {
                    LogUtil.e("eventhandler key is wrong");
                }
            }
        };
        EventBusManager.register("OPEN_H5_BY_HALLHOME", eventHandler);
    }

    private void registerGameLoginBroadCast() {
        IntentFilter gameIntentFilter = new IntentFilter();
        gameIntentFilter.addAction("com.uc108.mobile.gamecenter.TcyOpenSDK");
        gameLoginUserBroadcast = new GameLoginUserBroadcast();
        // Global receiver owned by this presenter; when it fires, `GameLoginUserBroadcast`
        // compares users.
        BroadcastManager.getInstance().registerGlobalReceiver(this, gameLoginUserBroadcast, gameIntentFilter);
    }

    /**
     * 注册网络状态change广播及应用安装卸载广播
     */
    private void registerPackageReceiver() {
        mNetworkBroadcastReceiver = new NetworkBroadcastReceiver();
        IntentFilter netIntentFilter = new IntentFilter();
        // Network changes feed `NetworkBroadcastReceiver`.
        netIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastManager.getInstance().registerGlobalReceiver(this, mNetworkBroadcastReceiver, netIntentFilter);

        mPackageBroadcastReceiver = new PackageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package add, replace and remove broadcasts carry a `package:` data URI, so the filter
        // needs this scheme to match them.
        intentFilter.addDataScheme("package");
        BroadcastManager.getInstance().registerGlobalReceiver(this, mPackageBroadcastReceiver, intentFilter);
    }

    protected void initLoginSdk() {
        ApiManager.getAccountApi().tcyPluginWrapperInit(mContext, new AccountApi.TcyPluginWrapperInitListener() {

            @Override
            public void onCallback(int type, String msg, Hashtable<String, String> data) {
                // Callbacks are ignored once the activity is finishing.
                if (!((Activity) mContext).isFinishing()) {
                    // The handling below runs only for game app id "3003" and only when no
                    // platform activity exists.
                    if ("3003".equals(CT108SDKManager.getInstance().getAppInfo().getGameAppID()) && !GameUtils.isPlatformActExists()) {
                        // Type 7 sends the user to the home screen and exits the activity if that
                        // launch throws; type 5 exits directly.
                        if (type == 7) {
                            try {
                                Intent i = new Intent(Intent.ACTION_MAIN);
                                i.addCategory(Intent.CATEGORY_HOME);
                                mContext.startActivity(i);
                            } catch (Exception e) {
                                ((HomeActivity) mContext).exit();
                            }
                        } else if (type == 5) {
                            ((HomeActivity) mContext).exit();
                        }
                        LogUtil.d("thmthm code = " + type + " &msg = " + msg);
                        // Type 1 clears cached profile data, requests sign-in status at once and
                        // reloads login info 500 ms later; type 24 only sets the new-register
                        // flag.
                        switch (type) {
                            case 1: {
                                ApiManager.getProfileApi().cleanData();
                                ApiManager.getProfileApi().cleanUserinfoData();
                                ThreadManager.getInstance().addScheduledTask(new TaskBase() {
                                    @Override
                                    public void run() {
                                        initLoginInfo();
                                        mHallhomeLogic.getGameSliverDialogData();
                                    }
                                }, 500);
                                mHallhomeLogic.getQiandaoStatus(1);
                            }
                            break;
                            //可获取刚注册用户
                            case 24:
                                CtGlobalDataCenter.isNewregister = true;
                                break;
                        }
                        // Runs for every callback type that passes the checks above.
                        mHallhomeLogic.checkRedPointWhenLoginCallback(type);
                    }

                }
            }

        });
    }

    /**
     * 登录成功后做的操作，包括更新用户地区、手机绑定升级提示等
     */
    private void initLoginInfo() {
        // Refreshes agent info and the coin balance on every call, whether or not a platform
        // activity exists.
        HallModuleRequestManager.getAgentInfo(new HallModuleRequestManager.GetAgentInfoListener(), homepageFragment.getRequestTag());//更新Agent信息
        mHallhomeLogic.requestHappyCoin();
        // Area repair, last-login time, phone-upgrade counting and friend login happen only when
        // no platform activity exists.
        if (!GameUtils.isPlatformActExists()) {
            //省份为空时更新玩家地区信息
            if (UserDataCenter.getInstance().getUserArea() != null && (TextUtils.isEmpty(UserDataCenter.getInstance().getUserArea().getProvince()) || "00".equals(UserDataCenter.getInstance().getUserArea().getProvince()))) {
                mHallhomeLogic.upadteUserArea();
            }
            //记录最近登录时间
            ApiManager.getHallApi().setLastLoginTime(System.currentTimeMillis());
            checkLoginNoUpgradeTimes();
            ApiManager.getFriendApi().friendLogin();
        }

        //登陆时设置是否支持微信、支付宝等第三方登陆，聚合模式在初始化时自动设置
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {//渠道聚合直接在引擎端判断对应渠道是否支持第三方登陆
            // All other aggregation types ask the server whether third-party login is enabled.
            HallModuleRequestManager.checkThirdPartyLoginEnable(homepageFragment.getRequestTag());
        }
        ApiManager.getFriendApi().checkGuestKey();
        mHallhomeLogic.checkAccountUnionDialog();
    }

    class AddFlowerListener extends HallModuleRequestManager.AddFlowerListListener {

        @Override
        public void onResult(boolean result, int number, String message) {
            // Each result stamps today's date as `yyyyMMdd` under a key made of `KEY_SIGN_TIME`
            // and the user id.
            LogUtil.txtd("HMT addFlower onResult result = " + result + " number = " + number + "message = " + message);

            Date currDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            String nowTime = dateFormat.format(currDate);
            int id = ProfileManager.getInstance().getUserProfile().getUserId();
            // On success the award is added to the stored count, for example 3 stored plus 2
            // awarded gives 5, and then the reward broadcast is sent.
            if (result) {
                int flowerNumber = ApiManager.getProfileApi().getFlowerNumber(id);
                ApiManager.getProfileApi().setFlowerNumber(id, flowerNumber + number);
                HomeConfigManager.getInstance().setStringValue("KEY_SIGN_TIME" + String.valueOf(id), nowTime);
                // 显示奖励toast框
                mHallhomeLogic.sendShowFlowerBroadcast();
                homepageFragment.setTag(true);
            } else if (message.equals(mContext.getString(R.string.message_have_sign_in))) { // 表示今天已经签过
                HomeConfigManager.getInstance().setStringValue("KEY_SIGN_TIME" + String.valueOf(id), nowTime);
            }

        }

        @Override
        public void onError(String error) {
            // Each error schedules a retry after 2000 ms, but only while `requestNumber` is below
            // 3, so at most three retries happen over the presenter's lifetime.
            ThreadManager.getInstance().addScheduledTask(new TaskBase() {
                @Override
                public void run() {
                    if (requestNumber < 3) {
                        addFlower();
                        requestNumber++;
                    }
                }
            }, 2000);
        }

    }

    private void addFlower() {
        // The user id is sent as a string, with the view's request tag so the call can be
        // cancelled.
        HallModuleRequestManager.addFlowerNumber(new AddFlowerListener(), ProfileManager.getInstance().getUserProfile().getUserId() + "", homepageFragment.getRequestTag());
    }

    //检查登陆时未升级的次数。如果符合条件，就弹出升级手机登陆的界面
    private void checkLoginNoUpgradeTimes() {
        // The stored map is expected to hold `times` as an Integer and `timeMills` as a Long.
        Map<String, Object> infoMap = HallModuleDbManager.getUserLoginNoUpgradeTimes(ProfileManager.getInstance().getUserProfile().getUserId() + "");
        int closeTimes = (Integer) infoMap.get("times");
        long lastCloseTime = (Long) infoMap.get("timeMills");
        // Counting applies only to users without a bound mobile phone.
        if (!ProfileManager.getInstance().getUserIdentity().isMobilePhoneBound()) {
            if (!DateFormatUtil.isInOneDay(lastCloseTime, System.currentTimeMillis())) {//同一天内只计一次
                // Example: last counted yesterday with `times` at 1 gives 2, which is stored with
                // the current time and opens the upgrade dialog; the dialog appears only on counts
                // 2, 7 and 30.
                closeTimes += 1;
                HallModuleDbManager.replaceUserLoginNoUpgradeTimes(ProfileManager.getInstance().getUserProfile().getUserId() + "", closeTimes, System.currentTimeMillis());
                if (closeTimes == 2 || closeTimes == 7 || closeTimes == 30) {
                    homepageFragment.showUpgradePhoneDialog(false);
                }
            }
        }
    }

    private void initActivityBg() {
        // Starts loading the home page background data.
        HomePageBgManager.getInstance().initHomePageBgData();
    }

    @Override
    public void removeFriendMsgListener() {
        TcysdkListenerWrapper.removeListener(tcysdkListener);
    }

    @Override
    public void checkNeedShowH5() {
        // Nothing is shown while a senior dialog is showing, and the flags stay set for a later
        // call.
        if (!DialogUtil.isSeniorDialogShowing()) {
            //判断是否存在四阶段需要展示的弹窗.在显示游戏大厅.
            if (ShareJumpActivity.needShowDialogNotSupported) {//主页面弹出非最新版本，提示
                PlaytogetherManager.getInstance().showUpdateForShareDialog((BaseActivity) mContext);
                ShareJumpActivity.needShowDialogNotSupported = false;
            } else if (ShareJumpActivity.needShowH5AfterLogin) {//App启动后自动拉起H5大厅的场合需要,
                //为了在游戏主窗口显示以后in再被弹出
                DialogUtil.stopShow();
                startWebHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHallhomeLogic.showH5();
                    }
                }, 1500);
                // The flag is cleared right away rather than when the runnable runs, so a launch
                // cancelled by teardown is not retried.
                ShareJumpActivity.needShowH5AfterLogin = false;//标识一下这次登陆的时候已经拉起过H5了,处理掉这个数据,等下次再进入大厅
            }
        }
    }

    //截取窗口图片
    @Override
    public Bitmap takeScreenShot(Dialog pDialog) {
        // Delegates to `mHallhomeLogic`, so `doInitLogic` must have run.
        return mHallhomeLogic.takeScreenShot(pDialog);
    }

    //保存图片到文件
    @Override
    public boolean savePic(Bitmap pBitmap, File strName) {
        return mHallhomeLogic.savePic(pBitmap, strName);
    }

    @Override
    public void updateBottomPortrait() {
        // Result codes 11 and 3 refresh the bottom-bar portrait; `doDestoryLogic` removes the
        // listener stored here.
        userDataChangeListener = new UserDataChangeListener() {
            @Override
            public void onUserDataChangeListener(int result, String msg, HashMap<String, Object> data) {
                if (result == 11 || result == 3) {
                    //跟新bottombar头像
                    homepageFragment.showPortrait();
                }
            }
        };
        UserDataChangeListenerWrapper.addUserDataChangeListener(userDataChangeListener);
    }

    @Override
    public void doOpenAppFunction() {
        try {//防止h5传入游戏ID,本地没得
            // Only uri types 1 and 2 are handled here.
            if (HomeActivity.openAppFunction != null && (HomeActivity.openAppFunction.uritype == 2 || HomeActivity.openAppFunction.uritype == 1) ) {
                AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(HomeActivity.openAppFunction.gameCode);
                // The condition is: the game is cached and installed, and either it needs no
                // update or its update-overlooked check is false.
                if(appBean != null && GameUtils.isGameInstalled(appBean)&&(!GameUtils.isGameNeedUpdate(appBean) || !GameUtils.isGameUpdateOverLook(appBean))){//安装且不需要更新的游戏
                    //H5页面，跳转到游戏，防止不带房间信息而用户手动进的问题
                    if(appBean.supportGameMode(GameMode.MODE_OPEN_ROOM)){
                        PlaytogetherManager.getInstance().createRoomFromH5((BaseActivity) mContext, appBean.appId, appBean.gameAbbreviation, 3, HomeActivity.openAppFunction.extString);
                    }else {
                        GameUtils.openGameFromH5(((BaseActivity) mContext), appBean, HomeActivity.openAppFunction.extString);
                    }
                    // The pending function is cleared only once it has been handled, so a missing
                    // or ineligible game leaves it for a later call.
                    HomeActivity.openAppFunction = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //清理WebView Cookie
    @Override
    public void clearCookie() {
        // The sync manager instance is created first so `getInstance` below has one to return.
        CookieSyncManager.createInstance(((Activity) mContext).getApplication());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void uploadInstallGameInfo() {
        mHallhomeLogic.uploadMyInstallGame();
        mHallhomeLogic.uploadDownloadTimes();
    }

    public class GameQuitBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //收到游戏退出广播时重置退出房间标记
            HomeConfigManager.getInstance().setBooleanValue("KEY_FLAG_EXIT_ROOM" + UserDataCenter.getInstance().getUserID(), false);
        }
    }


    public class NetworkBroadcastReceiver extends BroadcastReceiver {
        /**
         * Null until the first broadcast, which records the connection state at that moment.
         */
        Boolean initialStatus;
        boolean needInit = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // Connected means an active network exists and reports itself available.
                boolean nowConnectStatus = info != null && info.isAvailable();
                if (initialStatus == null) {
                    initialStatus = nowConnectStatus;
                } else {
                    // Flips `needInit` to false once, on the first change from disconnected at the
                    // start to connected.
                    if (!initialStatus && nowConnectStatus && needInit) {
                        //从无网络直接进入连接状态
                        needInit = false;
                    }
                }
            }
        }
    }

    public class GameLoginUserBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserInfo info = ApiManager.getAccountApi().getLastUserInfo();
            // When the last SDK user differs from the current profile, logs in again with the
            // stored name and password so the hall matches the game's account.
            if (info.getUserId() != ProfileManager.getInstance().getUserProfile().getUserId()) {
                mHallhomeLogic.login(info.getName(), info.getPassword(), false);//登录当前账号上去
            }
        }
    }
}
