/*
 * Shows a ranking of downloaded games as a pull-to-refresh list whose first three entries also
 * fill a header view. On create it first shows a cached comma-separated list of game
 * abbreviations, then requests page 1 from the server. Pulling down reloads from page 1, and
 * pulling up fetches the next page of 20, up to page 5. Each response is turned into AppBeans
 * through GameCacheManager and merged into mGames, which feeds both the header and the adapter.
 * Download broadcasts and event-bus messages then refresh single rows, the update badge or the
 * whole list; mCurrentPage, mGames and mTotalCount are shared by all these callbacks.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshBase;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hall.bean.HotKeyword;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.GameTopAdapter;
import com.uc108.mobile.gamecenter.ui.fragment.GameDownloadTopFragment;
import com.uc108.mobile.gamecenter.util.AnimatorManager;
import com.uc108.mobile.gamecenter.widget.GameDownloadListHeader;
import com.uc108.mobile.gamecenter.widget.PullToRefreshScrollListenerListView;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class GameDownloadTopActivity extends BaseGameActivity {
    /**
     * Used only as a log prefix; it takes the simple name of GameDownloadTopFragment, not of this
     * activity.
     */
    private static final String MYTAG = GameDownloadTopFragment.class.getSimpleName();
    private static final String HOT_WORDS_CACHE_KEY = "mHotKeywordList"; // 热词缓存key
    private CacheHelper<List<HotKeyword>> mHotKeywordCacheHelper = new CacheHelper<>();//热词缓存
    private List<HotKeyword> mHotKeywordList = new ArrayList<>();

    private TextView searchTv;
    private LinearLayout searchLl;
    private TextView mGameCountTV;
    private RelativeLayout mGameManageRL;
    private ImageButton mBackImageButton;
    private EmptyView mEmptyView;

    private GameDownloadListHeader mHeaderView;
    private GameTopAdapter mGameTopAdapter;
    private PullToRefreshScrollListenerListView mPulltoRefreshView;
    private ListView mListView;
    /**
     * Holds the raw comma-separated abbreviation string of the last page-1 response, so the next
     * launch can show the list before the network answers.
     */
    private static final String CACHE_KEY = "DOWN_LOAD_TOP_LIST";
    private CacheHelper<String> mAppbeanCacheHelper = new CacheHelper<>();
    /**
     * Ordered list with no duplicates; entries 0 to 2 go to the header, and the whole list goes to
     * the adapter.
     */
    private List<AppBean> mGames = new ArrayList<>();

    /**
     * Page index sent to the server; reloadData sets it to 1, and page 1 is the only page that
     * clears mGames and rewrites the cache.
     */
    private int mCurrentPage = 0;
    private static final int PAGE_GAME_SIZE = 20;
    /**
     * Starts large so the pull-up limit cannot trip before the first response; it is then replaced
     * by the server's count. With a count of 45, page 3 gives (3-1)*20 = 40, which is not above
     * 45, so it is requested; page 4 gives 60 > 45, so loading stops.
     */
    private int mTotalCount = 10000;
    private static final String PULL_UP_TO_REFRESH = "上拉刷新";
    private static final String NO_NETWORK = "您没有连接网络";
    private static final String LOAD_FINISH = "已经加载完了";

    private RelativeLayout mAnimatorAddRL;//动画效果
    /**
     * onRefreshComplete delays hiding the refresh indicator until this many milliseconds have
     * passed since startRefreshTime.
     */
    private static final long MIN_FRESH_TIME = 800;// 整个刷新时间(包括加载数据和显示数据)不少于0.8s
    private long startRefreshTime;
    /**
     * Set to true once cached games are shown, so a later network failure leaves the cached list
     * visible instead of showing the failure view.
     */
    private boolean mNeedHideEmptyView = false;

    private Handler mHandler = new Handler();
    /**
     * Last page-1 data string, written to disk by saveCache.
     */
    private String mCacheAppbeans;


    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;

    private Subscriber locationModifySubscriber;    // 区域改变接收器
    private Subscriber gameCenterUpdateSubscriber;//排行榜列表刷新的消息。

    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // Setup runs only when isRecreate is false; onDestroy checks the same flag, so
        // unregistering mirrors registering.
        if (!isRecreate) {
            setContentView(R.layout.fragment_game_download_toplist);
            initUI();
            initListener();
            // The cache is shown before the network request. reloadData(false) then clears mGames
            // and asks for page 1 without checking the game-center status.
            showCacheData();
            reloadData(false);
            registerBroadcastReceiver();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounted on every resume because updates can be installed or ignored while another
        // screen is open.
        initGameManageCount();
    }

    /**
     * Counts updatable games on a ThreadManager task, then posts the visibility change to the main
     * thread. The badge gets blank text, so it only signals that updates exist and does not show
     * the number.
     */
    public void initGameManageCount() {
        if (mGameCountTV != null) {
            TaskBase taskBase = new TaskBase() {
                @Override
                public void run() {
                    final int updateCount = GameUtils.getUpdateGames(mContext).size();
                    ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (updateCount > 0) {
                                mGameCountTV.setText(" ");
                                mGameCountTV.setVisibility(View.VISIBLE);
                            } else {
                                mGameCountTV.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            };
            ThreadManager.getInstance().addTask(taskBase);
        }
    }

    /**
     * Needs initUI to have run first, since every view used here is looked up there.
     */
    private void initListener() {
        searchLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showGameSearchActivity(mContext, "game_downloadtop_search");
                EventUtil.onEvent("search_click_home");
            }
        });
        mBackImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGameManageRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showGameManagementActivity(mContext);
                EventUtil.onEvent("gamemanagementclick");
            }
        });
    }

    private void initUI() {

        mAnimatorAddRL = (RelativeLayout) findViewById(R.id.activity_game_download_top);

        mBackImageButton = (ImageButton) findViewById(R.id.ibtn_back);
        searchLl = (LinearLayout) findViewById(R.id.ll_search);
        searchTv = (TextView) findViewById(R.id.tv_search_key);
        searchTv.setText(ApiManager.getHallApi().getSearchKey());
        mGameCountTV = (TextView) findViewById(R.id.tv_count);

        mGameManageRL = (RelativeLayout) findViewById(R.id.game_manage_rl);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        // The empty view starts in its loading state; showData or the cache read hides it once
        // games are available.
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setLoading(R.string.loading);
        mPulltoRefreshView = (PullToRefreshScrollListenerListView) findViewById(R.id.ptrlv_game_download_top);
        mPulltoRefreshView.setCustomScrollListener();
        // BOTH enables pull-down (reload) and pull-up (next page) through the listener set below.
        mPulltoRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPulltoRefreshView.getRefreshableView();
        mGameTopAdapter = new GameTopAdapter(mContext, mListView);
        // The adapter and the header both start the same animation, from the tapped icon towards
        // the game management button.
        mGameTopAdapter.setOnDownloadClickListener(new GameDownloadTopFragment.GameCenterDownloadListener() {
            @Override
            public void onDownloadClick(CtSimpleDraweView simpleDraweeView) {
                AnimatorManager.animatorStart(mContext, mAnimatorAddRL, mGameManageRL, simpleDraweeView);
            }
        });
        mHeaderView = new GameDownloadListHeader(mContext);
        mHeaderView.setOnDownloadClickListener(new GameDownloadTopFragment.GameCenterDownloadListener() {
            @Override
            public void onDownloadClick(CtSimpleDraweView simpleDraweeView) {
                AnimatorManager.animatorStart(mContext, mAnimatorAddRL, mGameManageRL, simpleDraweeView);
            }
        });
        // The header is added before setAdapter, which older Android list views require.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mGameTopAdapter);
        mPulltoRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // noNetwork already shows the toast and ends the refresh indicator, so nothing
                // else is needed when it returns true.
                if (!noNetwork()) {
                    reloadData(true);
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!noNetwork()) {
                    // The page is advanced before the limit check. Starting from page 5, it
                    // becomes 6 and fails mCurrentPage > 5, so at most 100 games are requested.
                    mCurrentPage++;
                    // 超过接口能取的最大数也不请求
                    if (mCurrentPage > 5 || (mCurrentPage - 1) * PAGE_GAME_SIZE > mTotalCount) {
                        showPullUpMessage(LOAD_FINISH);
                    } else {
                        initGames();
                    }
                }
            }
        });

    }

    /**
     * After 500 ms, shows the message without repeating it and stops the refresh indicator, so a
     * pull that loads nothing still ends.
     */
    private void showPullUpMessage(final String msg) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastNoRepeat(msg);
                mPulltoRefreshView.onRefreshComplete();
            }
        }, 500);
    }

    /**
     * Has a side effect: when offline it also shows the no-network message and completes the
     * refresh.
     */
    private boolean noNetwork() {
        if (!NetUtils.isConnectInternet(mContext)) {
            showPullUpMessage(NO_NETWORK);
            return true;
        }
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isRecreate) {
            if (mHandler != null) {
                // Drops pending refresh-complete and toast runnables so they cannot touch the
                // views after the activity is destroyed.
                mHandler.removeCallbacksAndMessages(null);
            }
            EventBusManager.unregister("LOCATION_MODIFY", locationModifySubscriber);
            EventBusManager.unregister("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
        }
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new MyDownloadListener());
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(GameDownloadTopActivity.this, mDownloadReceiver);

        //注册切换区域的消息:
        locationModifySubscriber = new Subscriber() {
            @Override
            @Subscribe
            public void onChange(Object obj) {
                // A region change refetches page 1 and also asks whether the game list itself
                // needs updating.
                reloadData(true);
            }
        };
        EventBusManager.register("LOCATION_MODIFY", locationModifySubscriber);

        //排行榜列表更新接口。
        gameCenterUpdateSubscriber = new Subscriber<Boolean>() {
            @Override
            @Subscribe
            public void onChange(Boolean aBoolean) {
                // Only true triggers a refetch; the page-1 response clears mGames itself, so the
                // list is not cleared here.
                if (aBoolean) {
                    mCurrentPage = 1;
                    initGames();
                }
            }
        };
        EventBusManager.register("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
    }


    /**
     * 更新数据
     *
     * @param downloadTask
     */
    private void updateItem(DownloadTask downloadTask) {
        // The header and the list are both updated by task id, since a game can appear in both.
        if (mGameTopAdapter != null && mHeaderView != null && downloadTask != null) {
            mGameTopAdapter.updateItem(downloadTask.getId());
            mHeaderView.updateItem(downloadTask.getId());
        }
    }

    /**
     * showData passes the first three games as mid, left and right, in that order; left and right
     * may be null when fewer than three games exist.
     */
    private void initHeaderData(AppBean mid, AppBean left, AppBean right) {
        if (mHeaderView != null) {
            mHeaderView.setData(mid, left, right, mContext);
        }
    }

    //从服务器获取数据
    private void initGames() {
        // Recorded for onRefreshComplete to measure the minimum refresh time.
        startRefreshTime = System.currentTimeMillis();
        HallRequestManager.getInstance().getDownloadTop(mCurrentPage, PAGE_GAME_SIZE,
                new HallRequestManager.GetDownloadTopListener() {
                    @Override
                    public void onResult(boolean successed, String message, String data, int count) {
                        // Page 1 replaces the list and its raw string becomes the new cache; later
                        // pages only append.
                        if (mCurrentPage == 1) {
                            mGames.clear();
                            mCacheAppbeans = data;
                            saveCache();
                        }
                        // Each trimmed abbreviation is resolved through GameCacheManager. Unknown
                        // games and "jjdw" are dropped, and contains() skips repeats, so "a, b,a"
                        // yields [a, b] when both games are known.
                        String[] gameAbbs = data.split(",");
                        // The server's total count drives the pull-up limit in onPullUpToRefresh.
                        mTotalCount = count;
                        for (String suoxie : gameAbbs) {
                            AppBean bean = GameCacheManager.getInstance().getAppCacheByAbbr(suoxie.trim(), false, false, false);
                            if (bean != null && !bean.gameAbbreviation.equals("jjdw") && !mGames.contains(bean)) {
                                mGames.add(bean);
                            }
                        }
                        showData();
                        onRefreshComplete();
                    }

                    @Override
                    public void onError(String data) {
                        // Rolls the page back so the next pull-up asks for the same page again;
                        // page 1 is never decremented.
                        if (mCurrentPage > 1) {
                            mCurrentPage--;
                        }
                        showFailEmptyView();
                        onRefreshComplete();
                        LogUtil.e(data.toString());
                    }
                }, getRequestTag());
    }


    /**
     * Waits for the rest of MIN_FRESH_TIME. A request started at t=1000 and answered at t=1300
     * gets a 500 ms delay. A response slower than 800 ms gives a negative delay, which runs the
     * runnable as soon as possible.
     */
    private void onRefreshComplete() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPulltoRefreshView.onRefreshComplete();
            }
        }, startRefreshTime + MIN_FRESH_TIME - System.currentTimeMillis());
    }

    /**
     * Empty data shows the "no games" state instead of the header and list.
     */
    private void showData() {
        if (CollectionUtils.isNotEmpty(mGames)) {
            LogUtil.d(MYTAG + "mGames.size = " + mGames.size());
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
            // The adapter receives the full list, including the three games also shown in the
            // header.
            mGameTopAdapter.setAppBeans(mGames);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setNoContent("暂时没有游戏");
        }
    }

    /**
     * The cached string has the same format as the server data and is parsed the same way. When it
     * yields any games, they are shown and the failure view is suppressed for later errors.
     */
    private void showCacheData() {
        mAppbeanCacheHelper.openObject(CACHE_KEY, new CacheHelper.CacheListener<String>() {
            @Override
            public void onRead(String object) {
                if (object != null) {
                    String[] gameIds = object.split(",");
                    for (String suoxie : gameIds) {
                        AppBean bean = GameCacheManager.getInstance().getAppCacheByAbbr(suoxie.trim(), false, false, false);
                        if (bean != null && !bean.gameAbbreviation.equals("jjdw") && !mGames.contains(bean)) {
                            mGames.add(bean);
                        }
                    }
                    LogUtil.d(MYTAG + " mGames.size = " + mGames.size());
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
     * An empty page-1 response is not saved, so it cannot overwrite a useful cache.
     */
    private void saveCache() {
        if(!TextUtils.isEmpty(mCacheAppbeans)){
            mAppbeanCacheHelper.saveObject(CACHE_KEY,mCacheAppbeans);
        }
    }

    /**
     * The retry button checks the network first, then calls initGames with the current page, which
     * the error path has already rolled back.
     */
    private void showFailEmptyView() {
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
                        initGames();
                    }
                }
            });
        }
    }

    /**
     * Always restarts from page 1 with an empty list; the status check runs only for user or
     * region reloads.
     */
    private void reloadData(boolean needGetGameCenterStatus) {
        if(needGetGameCenterStatus){
            getGameCenterStatus();
        }
        mGames.clear();
        mCurrentPage = 1;
        initGames();
    }

    /**
     * When the server reports that the game center needs an update, the full game list is fetched
     * again through GameRequestManager.
     */
    private void getGameCenterStatus() {
        HallRequestManager.getInstance().getGameCenterStatus(new HallApi.GameCenterStatusListener() {
            @Override
            public void onResult(boolean needUpdate) {
                if(needUpdate){
                    GameRequestManager.getInstance().getListAllGame(false , true);
                }
            }
        }, getRequestTag());
    }
    /**
     * 启动下载热榜
     *
     * @param context
     */
    public static void startGameDownloadTopActivity(Context context) {
        Intent intent = new Intent(context, GameDownloadTopActivity.class);
        context.startActivity(intent);
    }

    /**
     * Each download event redraws the rows for that game. Events that can change the set of
     * pending updates (new, success, cancel, install, uninstall) also recount the badge. Install
     * and ignore-update events match rows by package name, and uninstall redraws the whole list.
     */
    class MyDownloadListener implements GameDownloadListener {
        @Override
        public void onNewDownload(DownloadTask downloadTask) {
            initGameManageCount();
            updateItem(downloadTask);
        }

        @Override
        public void onDownloadUpdated(DownloadTask downloadTask) {
            updateItem(downloadTask);
        }

        @Override
        public void onDownloadSuccessed(DownloadTask downloadTask) {
            initGameManageCount();
            updateItem(downloadTask);
        }

        @Override
        public void onDownloadStart(DownloadTask downloadTask) {
            updateItem(downloadTask);
        }

        @Override
        public void onDownloadRetry(DownloadTask downloadTask) {
            updateItem(downloadTask);
        }

        @Override
        public void onDownloadResumed(DownloadTask downloadTask) {
            updateItem(downloadTask);
        }

        @Override
        public void onDownloadPaused(DownloadTask downloadTask) {
            updateItem(downloadTask);
        }

        @Override
        public void onDownloadFailed(DownloadTask downloadTask) {
            updateItem(downloadTask);
        }

        @Override
        public void onDownloadCanceled(DownloadTask downloadTask) {
            initGameManageCount();
            updateItem(downloadTask);
        }

        @Override
        public void onApkInstall(String pkg) {
            initGameManageCount();
            // There is no DownloadTask here, so the rows are looked up by package name instead of
            // task id.
            if (mGameTopAdapter != null && mHeaderView != null) {
                mGameTopAdapter.updateItem(pkg);
                mHeaderView.updateItem(pkg);
            }
        }

        @Override
        public void onIngoreUpdate(AppBean appBean) {
            if (mGameTopAdapter != null && mHeaderView != null && appBean != null) {
                mGameTopAdapter.updateItem(appBean.gamePackageName);
                mHeaderView.updateItem(appBean.gamePackageName);
            }
        }

        @Override
        public void onApkUnInstall(String pkg) {
            initGameManageCount();
            if (mGameTopAdapter != null && mHeaderView != null) {
                // Only the adapter is redrawn; the header is not updated on uninstall.
                mGameTopAdapter.notifyDataSetChanged();
            }
        }
    }
}
