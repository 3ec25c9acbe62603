/*
 * Shows a ranked list of downloadable games: the first three go into a list header and the whole
 * list goes to an adapter, with pull-down to reload and pull-up to page. firstInitData must be
 * called once the view exists; it builds the UI, shows the last cached ranking, requests page 1
 * and subscribes to download broadcasts and two event-bus topics. Each server reply is a
 * comma-separated string of game abbreviations, resolved to AppBean objects through
 * GameCacheManager and collected in mGames, which every load path appends to or clears. Download
 * and install events refresh only the affected row and header entry.
 */
package com.uc108.mobile.gamecenter.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshBase;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.GameTopAdapter;
import com.uc108.mobile.gamecenter.ui.listeners.OnGameUpdateListener;
import com.uc108.mobile.gamecenter.widget.GameDownloadListHeader;
import com.uc108.mobile.gamecenter.widget.PullToRefreshScrollListenerListView;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class GameDownloadTopFragment extends BaseFragment implements OnGameUpdateListener {

    /**
     * Games requested per page; together with the five-page cap in the pull-up handler it limits
     * the list to 100 entries.
     */
    private static final int PAGE_GAME_SIZE = 20;
    private PullToRefreshScrollListenerListView mPulltoRefreshView;
    private ListView mListView;
    private GameTopAdapter mGameTopAdapter;
    private GameDownloadListHeader mHeaderView;
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;

    private OnUpdateHomeData mUpdateHomeDataListener;

    private static final String NO_NETWORK = "您没有连接网络";
    private static final String PULL_UP_TO_REFRESH = "上拉刷新";
    private static final String LOAD_FINISH = "已经加载完了";
    /**
     * Minimum time in milliseconds the refresh indicator stays visible, measured from
     * startRefreshTime.
     */
    private static final long MIN_FRESH_TIME = 800;
    private long startRefreshTime;
    private static final String CACHE_KEY = "DOWN_LOAD_TOP_LIST";
    /**
     * Raw comma-separated abbreviation string from the latest page-1 reply, kept so saveCache can
     * store it under CACHE_KEY.
     */
    private String mCacheAppbeans;
    private Subscriber locationModifySubscriber;
    private Subscriber gameCenterUpdateSubscriber;
    private CacheHelper<String> mAppbeanCacheHelper = new CacheHelper<>();
    private List<AppBean> mGames = new ArrayList<>();
    private EmptyView mEmptyView;

    private int mCurrentPage = 0;
    /**
     * Starts high so pull-up paging is not blocked before the first reply sets the real count.
     */
    private int mTotalCount = 10000;
    /**
     * Set once cached games are on screen, so a later load failure leaves them visible instead of
     * covering them with the failure view.
     */
    private boolean mNeedHideEmptyView = false;
    private boolean mIsFirstInit = true;
    private boolean isInited = false;//所有ui是否已初始化完毕
    private View mView;
    private View mFooterView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_download_toplist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
    }

    public void setUpdateHomeDataListener(OnUpdateHomeData updateHomeDataListener) {
        this.mUpdateHomeDataListener = updateHomeDataListener;
    }

    /**
     * Returns false while the context or view is not ready, so the caller can try again later;
     * once it has run, later calls only return true. The cache is shown before the page-1 request
     * so earlier results can fill the list while the network load runs.
     */
    public boolean firstInitData() {
        if (mContext == null || mView == null) {
            return false;
        }
        if (mIsFirstInit) {
            mIsFirstInit = false;
            initUI(mView);
            // initUI sets isInited only when it reaches its end, so loading and registration
            // depend on the widgets existing.
            if (isInited) {
                showCacheData();
                reloadData(false);
                registerBroadcastReceiver();
            }
        }
        return true;
    }

    private void initUI(View view) {
        if (view == null) {
            return;
        }
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setLoading(R.string.loading);
        mPulltoRefreshView = (PullToRefreshScrollListenerListView) view.findViewById(R.id.ptrlv_game_download_top);
        mPulltoRefreshView.setCustomScrollListener();
        // Only the pull-up (end) loading layout gets the custom label.
        mPulltoRefreshView.getLoadingLayoutProxy(false, true).setPullLabel(PULL_UP_TO_REFRESH);
        mListView = mPulltoRefreshView.getRefreshableView();
        // Both the adapter and the header forward download clicks to the home listener, which
        // receives the tapped image view.
        mGameTopAdapter = new GameTopAdapter(getActivity(), mListView);

        mGameTopAdapter.setOnDownloadClickListener(new GameCenterDownloadListener() {
            @Override
            public void onDownloadClick(CtSimpleDraweView simpleDraweeView) {
                if (mUpdateHomeDataListener != null) {
                    mUpdateHomeDataListener.onStartAnimatorListener(simpleDraweeView);
                }
            }
        });
        mHeaderView = new GameDownloadListHeader(mContext);
        mHeaderView.setOnDownloadClickListener(new GameCenterDownloadListener() {
            @Override
            public void onDownloadClick(CtSimpleDraweView simpleDraweeView) {
                if (mUpdateHomeDataListener != null) {
                    mUpdateHomeDataListener.onStartAnimatorListener(simpleDraweeView);
                }
            }
        });
        mListView.addHeaderView(mHeaderView);
        mFooterView = View.inflate(mContext, R.layout.widget_footview_white, null);
        mListView.addFooterView(mFooterView);
        mListView.setAdapter(mGameTopAdapter);
        mPulltoRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down restarts at page 1 and also checks whether the full game list needs
                // refreshing.
                if (!noNetwork()) {
                    reloadData(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!noNetwork()) {
                    // Page advances before the check. With mTotalCount 45: page 2 gives 20 <= 45
                    // and loads, page 3 gives 40 <= 45 and loads, page 4 gives 60 > 45 and shows
                    // LOAD_FINISH; page 6 is refused regardless of the count.
                    mCurrentPage++;
                    if (mCurrentPage <= 5 && (mCurrentPage - 1) * PAGE_GAME_SIZE <= mTotalCount) {
                        initGames();
                    } else {
                        showPullUpMessage(LOAD_FINISH);
                    }

                }
            }


        });
        isInited = true;
    }

    /**
     * Waits 500 ms, then shows the toast and ends the refresh animation, so a pull that loads
     * nothing still releases its indicator.
     */
    private void showPullUpMessage(final String msg) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showToastNoRepeat(msg);
                mPulltoRefreshView.onRefreshComplete();
            }

        }, 500);
    }

    /**
     * Returns true when there is no connection, after already scheduling the no-network message
     * and the end of the refresh.
     */
    private boolean noNetwork() {
        boolean flag = false;
        if (!NetUtils.isConnectInternet(getActivity())) {
            flag = true;
            showPullUpMessage(NO_NETWORK);
        }
        return flag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister("LOCATION_MODIFY", locationModifySubscriber);
        EventBusManager.unregister("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
    }

    /**
     * Runs once, from firstInitData; onDestroy unregisters the two event-bus subscribers created
     * here.
     */
    private void registerBroadcastReceiver() {
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new MyDownloadListener());
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(this, mDownloadReceiver);
        locationModifySubscriber = new Subscriber() {
            @Subscribe
            @Override
            public void onChange(final Object obj) {
                // A location change reloads from page 1, including the game-center status check.
                reloadData(true);
            }
        };
        EventBusManager.register("LOCATION_MODIFY", locationModifySubscriber);

        gameCenterUpdateSubscriber = new Subscriber<Boolean>() {
            @Subscribe
            @Override
            public void onChange(Boolean result) {
                if (result) {//游戏列表变了 自动刷新
                    // Rebuilds from page 1 without clearing first; the page-1 reply clears mGames
                    // itself.
                    mCurrentPage = 1;
                    initGames();
                }
            }
        };
        EventBusManager.register("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
    }

    /**
     * Refreshes the matching row and header entry by task id; does nothing before initUI has run
     * or for a null task.
     */
    private void updateItem(DownloadTask task) {
        if (mGameTopAdapter == null || mHeaderView == null || task == null) {
            return;
        }
        mGameTopAdapter.updateItem(task.getId());
        mHeaderView.updateItem(task.getId());
    }

    class MyDownloadListener implements GameDownloadListener {

        @Override
        public void onNewDownload(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadUpdated(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadSuccessed(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadStart(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadRetry(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadResumed(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadPaused(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadFailed(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadCanceled(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onApkInstall(String packagename) {
            if (mGameTopAdapter == null || mHeaderView == null) {
                return;
            }
            mGameTopAdapter.updateItem(packagename);
            mHeaderView.updateItem(packagename);
        }

        @Override
        public void onIngoreUpdate(AppBean appBean) {
            if (mGameTopAdapter == null || mHeaderView == null || appBean == null) {
                return;
            }
            mGameTopAdapter.updateItem(appBean.gamePackageName);
            mHeaderView.updateItem(appBean.gamePackageName);
        }

        @Override
        public void onApkUnInstall(String packagename) {
            if (mGameTopAdapter == null || mHeaderView == null) {
                return;
            }
            // Uninstall redraws the whole adapter and leaves the header unchanged.
            mGameTopAdapter.notifyDataSetChanged();
        }
    }

    private void initHeaderData(AppBean mid, AppBean left, AppBean right) {
        if (mHeaderView != null) {
            mHeaderView.setData(mid, left, right, mContext);
        }

    }

    /**
     * Requests mCurrentPage and records the start time used by onRefreshComplete. Results are
     * appended to mGames, so later pages extend the list rather than replacing it.
     */
    private void initGames() {
        startRefreshTime = System.currentTimeMillis();
        HallRequestManager.getInstance().getDownloadTop(mCurrentPage, PAGE_GAME_SIZE, new HallRequestManager.GetDownloadTopListener() {
            @Override
            public void onResult(boolean successed, String message, String data, int count) {
                // A page-1 reply replaces the list and becomes the cached ranking; later pages are
                // only appended.
                if (mCurrentPage == 1) {
                    mGames.clear();
                    mCacheAppbeans = data;
                    saveCache();
                }
                String[] gameAbbs = data.split(",");
                mTotalCount = count;
                for (String suoxie : gameAbbs) {
                    AppBean bean = GameCacheManager.getInstance().getAppCacheByAbbr(suoxie.trim(), false, false, false);
                    // Abbreviations with no cached AppBean are skipped, and a game already in the
                    // list is not added again, so the list can hold fewer than PAGE_GAME_SIZE new
                    // entries per page.
                    if (bean != null && !mGames.contains(bean)) {
                        mGames.add(bean);
                    }
                }
                showData();
                onRefreshComplete();
            }

            @Override
            public void onError(String error) {
                // Steps the page back so the next pull-up or retry asks for the same page again;
                // page 1 stays 1.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                }
                showFailEmptyView();
                onRefreshComplete();
            }
        }, getRequestTag());
    }

    /**
     * Delay is whatever remains of MIN_FRESH_TIME: a reply after 300 ms waits 500 ms more, while
     * one after 800 ms or more gives a delay of zero or less, so the indicator is released
     * straight away.
     */
    private void onRefreshComplete() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPulltoRefreshView.onRefreshComplete();
            }
        }, startRefreshTime + MIN_FRESH_TIME - System.currentTimeMillis());
    }

    /**
     * Header slots for the second and third games are null when the list has fewer than three
     * entries; an empty list shows the no-content view instead.
     */
    private void showData() {
        if (CollectionUtils.isNotEmpty(mGames)) {
            AppBean top1 = mGames.get(0);
            AppBean top2 = null;
            if (mGames.size() >= 2) {
                top2 = mGames.get(1);
            }
            AppBean top3 = null;
            if (mGames.size() >= 3) {
                top3 = mGames.get(2);
            }
            initHeaderData(top1, top2, top3);
            mGameTopAdapter.setAppBeans(mGames);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setNoContent("暂时没有游戏");
        }
    }

    @Override
    public void onUpdate(AppBean appBean) {
        if (mGameTopAdapter == null || mHeaderView == null) {
            return;
        }
        mGameTopAdapter.updateItem(appBean.gamePackageName);
        mHeaderView.updateItem(appBean.gamePackageName);
    }

    /**
     * Builds mGames from the cached abbreviation string using the same lookup and duplicate rules
     * as a network reply, and hides the loading view only if at least one game resolved.
     */
    private void showCacheData() {
        mAppbeanCacheHelper.openObject(CACHE_KEY, new CacheHelper.CacheListener<String>() {
            @Override
            public void onRead(String object) {
                if (object != null) {
                    String[] gameIds = object.split(",");
                    for (String suoxie : gameIds) {
                        AppBean bean = GameCacheManager.getInstance().getAppCacheByAbbr(suoxie.trim(), false, false, false);
                        if (bean != null && !mGames.contains(bean)) {
                            mGames.add(bean);
                        }
                    }
                    if (!CollectionUtils.isEmpty(mGames)) {
                        showData();
                        mNeedHideEmptyView = true;
                        mEmptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * An empty or null reply string is not written, so the previous cache is kept.
     */
    private void saveCache() {
        if (!TextUtils.isEmpty(mCacheAppbeans)) {
            mAppbeanCacheHelper.saveObject(CACHE_KEY, mCacheAppbeans);
        }
    }

    private void showFailEmptyView() {
        // The failure view with its reload button appears only when no cached games were shown.
        if (!mNeedHideEmptyView) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setLoadFailReason(R.string.load_fail_reason);
            mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetUtils.hasNetWork()) {
                        ToastUtils.showToastNoRepeat(R.string.net_disconnect);
                    } else {
                        mEmptyView.setLoading(R.string.loading);
                        // The retry uses the current page number, which is stepped back to the
                        // last loaded page after a failed pull-up.
                        initGames();
                    }
                }
            });
        }
    }

    /**
     * Clears the list and restarts at page 1; the status check runs only for user or location
     * triggered reloads.
     */
    private void reloadData(boolean needGetGameCenterStatus) {
        if (needGetGameCenterStatus) {
            getGameCenterStatus();
        }
        mGames.clear();
        mCurrentPage = 1;
        initGames();
    }

    private void getGameCenterStatus() {
        HallRequestManager.getInstance().getGameCenterStatus(new HallApi.GameCenterStatusListener() {
            @Override
            public void onResult(boolean needUpdate) {
                // Only when the server reports a change is the full game list requested again.
                if (needUpdate) {
                    GameRequestManager.getInstance().getListAllGame(false, true);
                }
            }
        }, getRequestTag());
    }

    /**
     * Callback from the adapter and header when a download button is tapped, carrying the image
     * view that was tapped.
     */
    public interface GameCenterDownloadListener {
        void onDownloadClick(CtSimpleDraweView simpleDraweeView);
    }
}
