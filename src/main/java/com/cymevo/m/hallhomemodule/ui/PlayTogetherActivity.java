/*
 * Drives the play-together screen: a pull-to-refresh list of recommended room games, a city title,
 * a game-management count, and shortcuts to search, play history and entering a room by number.
 * The startup order matters. initViews creates the tab adapter, then initData creates the
 * OpenRoomLogic and reads the cached recommendations, and the cache callback starts the first
 * network load. getData asks OpenRoomLogic whether recommendations can be fetched yet; if not, it
 * loads the full game center list, whose success posts GAME_CENTER_UPDATE and retries. Event-bus
 * subscribers and a download receiver reload the data or the game count when the game list,
 * location or installed games change.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.logic.OpenRoomLogic;
import com.cymevo.m.hallhomemodule.request.HallModuleRequestManager;
import com.cymevo.m.hallhomemodule.ui.adapter.OpenRoomTabAdapter;
import com.cymevo.m.hallhomemodule.ui.widget.KeyboardPopWindow;
import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshBase;
import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshNestedScrollView;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Package : com.cymevo.m.hallhomemodule.ui
 *
 * 一起玩页面
 **/
public class PlayTogetherActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Cache key under which the recommended game list is read at startup.
     */
    public static final String YIQIWAN_RECOM_GAME_KEY_NEW = "yiqiwanRecomGameListNew";

    private TextView mCityTV;
    private TextView mGameCountTV;
    private KeyboardPopWindow mKeyboardPopWindow;

    private PullToRefreshNestedScrollView pullToRefreshScrollView;
    private EmptyView mEmptyView;
    private View contentView;
    private LinearLayout request404Layout;

    /**
     * Holds the recommended list and renders the tabs into the scroll view. It is created in
     * initViews so it exists before the cache callback uses it.
     */
    OpenRoomTabAdapter openRoomPtrLogic; //开心一起玩逻辑类
    OpenRoomLogic openRoomLogic;
    private CacheHelper<List<AppBean>> mCacheHelper = new CacheHelper<>();
    /**
     * Play-together tags read from GameCacheManager; when this is empty, a game center error shows
     * the 404 page instead of leaving the screen blank.
     */
    private List<TcyTag> mTcyTagList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_playtogether, null);
        setContentView(contentView);
        // Views must exist first, because initData and the cache callback write into mCityTV,
        // mGameCountTV and the tab adapter.
        initViews();
        initData();
        registerBroadcastReceivers();
    }

    private void initData() {
        openRoomLogic = new OpenRoomLogic();
        openRoomLogic.showTitleCity(mCityTV, this);
        mTcyTagList = GameCacheManager.getInstance().getPlayTogetherTagList();
        loadCache();
    }

    private void loadCache() {
        // All first-load work hangs off onRead. The cached list is shown and the tabs are built,
        // then getData(true) fetches fresh data and requests game center status, and finally the
        // game count is filled in.
        mCacheHelper.openObject(YIQIWAN_RECOM_GAME_KEY_NEW, new CacheHelper.CacheListener<List<AppBean>>() {
            @Override
            public void onRead(List<AppBean> object) {
                openRoomPtrLogic.setmRecomGameList(object);
                openRoomPtrLogic.initPlayTogetherTab();
                openRoomPtrLogic.initTabData();
                getData(true);
                openRoomLogic.initGameManageCount(mGameCountTV);
            }
        });
    }

    private void initViews() {
        mCityTV = (TextView) findViewById(R.id.tv_vice_title);
        pullToRefreshScrollView = (PullToRefreshNestedScrollView) findViewById(R.id.lv_game);
        // A manual pull reloads and asks for game center status again, just like the first load.
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase pullToRefreshBase) {
                getData(true);
            }
        });
        request404Layout = (LinearLayout) findViewById(R.id.ll_errorpage);
        openRoomPtrLogic = new OpenRoomTabAdapter(this, pullToRefreshScrollView);
        mGameCountTV = (TextView) findViewById(R.id.tv_count);
        mEmptyView = (EmptyView) findViewById(R.id.emptyview);
        mEmptyView.setLoading(getString(R.string.loading));
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.game_manage_rl).setOnClickListener(this);
        findViewById(R.id.city_ll).setOnClickListener(this);
        findViewById(R.id.ll_search_game).setOnClickListener(this);
        findViewById(R.id.ll_my_play_history).setOnClickListener(this);
        findViewById(R.id.ll_enter_room).setOnClickListener(this);
        if (request404Layout != null) {
            // On each layout pass, pulling is disabled while the error page is visible and turned
            // back on from the top once it is hidden.
            request404Layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (request404Layout.getVisibility() == View.VISIBLE) {
                        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.game_manage_rl) {
            ApiManager.getHallApi().showRoomGameManagementActivity(mContext);
            EventUtil.onEvent("gamemanagementclick");
        } else if (id == R.id.city_ll) {
            ApiManager.getProfileApi().showChooseLocationActivity(mContext, "");
        } else if (id == R.id.ll_search_game) {
            EventUtil.onEvent("playtogether_search_click");
            ApiManager.getHallApi().showPlayTogetherGameSearchActivity(mContext);
        } else if (id == R.id.ll_my_play_history) {
            // Ignores rapid repeat taps, so the history screen and its event are not triggered
            // twice.
            if (!CommonUtils.isFastDouleClick()) {
                EventUtil.onEvent("playtogether.myrecord.click");
                ApiManager.getHallApi().showMyGameBillActivity(mContext, 1, "");
            }
        } else if (id == R.id.ll_enter_room) {
            EventUtil.onEvent("playtogether.joinroom.click");
            // The keyboard popup is created on the first tap, anchored to the root content view,
            // and reused on later taps.
            if (mKeyboardPopWindow == null) {
                mKeyboardPopWindow = new KeyboardPopWindow(mContext, contentView);
            }
            openRoomLogic.showKeyboard(mKeyboardPopWindow, mContext);
        } else {
            LogUtil.d("PlayTogetherActivity nomatch");
        }
    }

    /**
     * needGetGameCenterStatus is true only for the first load and pull-to-refresh; event-driven
     * reloads pass false. When recommendations cannot be fetched yet, the game center list is
     * loaded instead, and its success can call back here.
     */
    private void getData(boolean needGetGameCenterStatus) {
        if (openRoomLogic.canGetRecomGameData()) {
            getRecomgameData(needGetGameCenterStatus);
        } else {
            getGameCenterData();
        }
    }

    private void getRecomgameData(boolean needGetGameCenterStatus) {
        if (needGetGameCenterStatus) {
            openRoomLogic.getGameCenterStatus(getRequestTag());
        }
        // Hides the error page before requesting, so the layout listener turns pulling back on.
        request404Layout.setVisibility(View.GONE);
        HallModuleRequestManager.getPlayTogetherRecomGame(new HallModuleRequestManager.PlayTogetherRecomGameListener() {
            @Override
            public void onResult(List<AppBean> recomPlayGameList) {
                // Both callbacks stop the refresh spinner and hide the loading view; on error the
                // content already shown stays in place.
                pullToRefreshScrollView.onRefreshComplete();
                // The tabs are rebuilt before the new list is rendered into them.
                openRoomPtrLogic.initPlayTogetherTab();
                openRoomPtrLogic.renderData(recomPlayGameList);
                mEmptyView.setVisibility(View.GONE);

            }

            @Override
            public void onError(String error) {
                pullToRefreshScrollView.onRefreshComplete();
                mEmptyView.setVisibility(View.GONE);
            }
        }, getRequestTag(), openRoomLogic.returnPutObject());
    }

    /**
     * Runs only when loading the game center fails. The 404 page appears only if no play-together
     * tags are cached, for example on a first run while offline; otherwise the refresh simply
     * stops.
     */
    private void dealError() {
        if (pullToRefreshScrollView != null) {
            pullToRefreshScrollView.onRefreshComplete();
            mEmptyView.setVisibility(View.GONE);
            if (CollectionUtils.isEmpty(mTcyTagList)) {
                request404Layout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getGameCenterData() {
        // Both callbacks switch to the UI thread with runOnUiThread before touching views or
        // calling getData.
        GameRequestManager.getInstance().getListAllGame(new GameRequestManager.AbstractListGameCenterListener() {
            @Override
            public void onResult(List<AppBean> result, String gameCenterUpdateTime, List<TcyTag> gameCategoryList, List<TcyTag> openRoomGameCategoryList) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Retries recommendations only while none are shown. The
                        // GAME_CENTER_UPDATE post also reaches this activity's own subscriber,
                        // which refreshes the game count.
                        if (openRoomPtrLogic.isRecommendGameEmpty()) {
                            getData(false);
                        }
                        EventBusManager.post("GAME_CENTER_UPDATE", true);
                    }
                });
            }

            @Override
            public void onError(int statusCode, String error) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dealError();
                    }
                });
            }
        }, getRequestTag(), false);
    }


    /**
     * Kept as fields so onDestroy can unregister the exact instances that were registered.
     */
    private Subscriber gameCenterUpdateSubscriber, locationModifySubscriber;

    private void registerBroadcastReceivers() {
        gameCenterUpdateSubscriber = new Subscriber<Boolean>() {
            @Override
            @Subscribe
            public void onChange(Boolean result) {
                // Only a true payload triggers the reload check and the count refresh.
                if (result) {
                    if (openRoomPtrLogic.isRecommendGameEmpty()) {
                        getData(false);
                    }
                    openRoomLogic.initGameManageCount(mGameCountTV);
                }
            }
        };
        EventBusManager.register("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
        locationModifySubscriber = new Subscriber() {
            @Override
            @Subscribe
            public void onChange(Object o) {
                // Reloads on any location change, without requesting game center status.
                getData(false);
            }
        };
        EventBusManager.register("LOCATION_MODIFY", locationModifySubscriber);
        // Most download and install events only refresh the game count. A successful download of a
        // game that GameCacheManager knows about also reloads the list.
        GameBroadCastManager.GameDownloadBroadcastReceiver mHallDownloadBroadcastReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            @Override
            public void onDownloadStart(DownloadTask task) {
            }

            @Override
            public void onDownloadRetry(DownloadTask task) {
            }

            @Override
            public void onDownloadResumed(DownloadTask task) {
            }

            @Override
            public void onDownloadPaused(DownloadTask task) {
            }

            @Override
            public void onNewDownload(DownloadTask task) {
                openRoomLogic.initGameManageCount(mGameCountTV);
            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                openRoomLogic.initGameManageCount(mGameCountTV);
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                openRoomLogic.initGameManageCount(mGameCountTV);
                // A task without an id, or an id that is not in the app cache, refreshes only the
                // count.
                if (task != null && task.getId() != null) {
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
                    if (appBean != null) {
                        getData(false);
                    }
                }
            }

            @Override
            public void onIngoreUpdate(AppBean appBean) {
            }

            @Override
            public void onApkInstall(String packagename) {
                openRoomLogic.initGameManageCount(mGameCountTV);
            }

            @Override
            public void onApkUnInstall(String packagename) {
                openRoomLogic.initGameManageCount(mGameCountTV);
            }

            @Override
            public void onDownloadUpdated(DownloadTask task) {
            }
        });
        // The download receiver is registered with this activity as the context.
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(this, mHallDownloadBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same subscriber instances that registerBroadcastReceivers registered.
        EventBusManager.unregister("LOCATION_MODIFY", locationModifySubscriber);
        EventBusManager.unregister("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
    }
}
