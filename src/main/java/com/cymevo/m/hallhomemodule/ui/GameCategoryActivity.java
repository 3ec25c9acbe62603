/*
 * Shows classic-mode games in a pull-to-refresh list, either all of them or only those under a tag
 * id passed as an intent extra. onCreate builds the views, the adapter and the click handlers at
 * once from the local game cache. About 300 ms later it registers the event-bus subscribers and
 * the network and download receivers, and requests the full game list. Each successful reload
 * re-reads the cache with the same tag rule into mGameCenterAppList and hands it to the shared
 * adapter, which download and install events refresh row by row. onDestroy drops pending delayed
 * work and unregisters the two event-bus subscribers.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.adapter.NewGameCenterAdapter;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * ====================================================================
 * <p>
 * 游戏分类页面
 * <p>
 * ====================================================================
 */
public class GameCategoryActivity extends BaseActivity implements SwipeRefreshRecyclerView.OnRefreshListener{
    /**
     * Intent extra key for the tag filter; a value of 0, which is also the default when the extra
     * is missing, means no filter.
     */
    public static final String INTENT_TAG="tag_id";
    private NetworkBroadcastReceiver mNetworkBroadcastReceiver;
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
    private SwipeRefreshRecyclerView swipeRefreshRecyclerView;
    /**
     * Replaced rather than edited on each reload, so every new list must be passed to the adapter
     * through setDataList.
     */
    private List<AppBean> mGameCenterAppList = new ArrayList<>();
    private ImageButton mBackImageButton;
    private LinearLayout searchLl;
    private TextView searchTv;
    private TextView mGameCountTV;
    private RelativeLayout mGameManageRL;
    private NewGameCenterAdapter mGameCenterAdapter;
    private CtSimpleDraweView ctSimpleDraweView;
    /**
     * Created when the activity is built, on the main thread, so the delayed setup runs there too;
     * its queue is cleared in onDestroy.
     */
    Handler handler = new Handler();
    private Subscriber locationModifySubscriber;
    private Subscriber gameCenterUpdateSubscriber;
    private int selectTagId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setIsTint(false);
        super.onCreate(savedInstanceState);
        // When isRecreate is set, all setup is skipped. onResume and onDestroy test the same flag,
        // so badge refreshes and unregistering only follow a real setup.
        if (!isRecreate) {
            setContentView(R.layout.activity_game_category);
            selectTagId = getIntent().getIntExtra(INTENT_TAG, 0);
            initUI();
            initListener();
            long firstTime = System.currentTimeMillis();
            // Receivers, subscribers and the first network request wait 300 ms. If the activity is
            // destroyed sooner, onDestroy removes this runnable, so none of them is ever
            // registered.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initListenerAndBroadcast();
                    getGames();
                }
            }, 300);
            // Measures only the synchronous setup above, not the delayed work.
            LogUtil.i("time", "firstInitData waste time:" + (System.currentTimeMillis() - firstTime));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isRecreate) {
            // Runs on every resume, so coming back from another screen re-queries the update
            // badge.
            initGameManageCount();
        }
    }


    private void initListenerAndBroadcast() {
        initListener();
        registerBroadcastReceiver();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isRecreate) {
            if (handler !=null)
                handler.removeCallbacksAndMessages(null);
            EventBusManager.unregister("LOCATION_MODIFY", locationModifySubscriber);
            EventBusManager.unregister("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
        }
    }

    /**
     * Refreshes the game list whenever the location changes.
     */
    private void registerLocationBroadcastReceiver() {
        // Only redraws the existing rows for a location change; the list itself is not reloaded.
        locationModifySubscriber = new Subscriber() {
            @Subscribe
            @Override
            public void onChange(Object data) {
                mGameCenterAdapter.notifyDataSetChanged();
            }
        };
        EventBusManager.register("LOCATION_MODIFY", locationModifySubscriber);
    }

    private void registerBroadcastReceiver() {
        registerLocationBroadcastReceiver();
        // On a true value the list is rebuilt from the cache with the same tag rule as initUI; a
        // false value is ignored. getGames posts this event itself, so a successful reload in this
        // activity reaches here as well.
        gameCenterUpdateSubscriber = new Subscriber<Boolean>() {
            @Subscribe
            @Override
            public void onChange(Boolean data) {
                if (data) {
                    if (selectTagId != 0)
                        mGameCenterAppList = GameCacheManager.getInstance().getAppBeansByTag(String.valueOf(selectTagId), GameMode.MODE_CLASSIC);
                    else
                        mGameCenterAppList = GameCacheManager.getInstance().getAppBeans(GameMode.MODE_CLASSIC);
                    mGameCenterAdapter.setDataList(mGameCenterAppList);
                }
            }
        };
        EventBusManager.register("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);

        mNetworkBroadcastReceiver = new NetworkBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for connectivity changes so the receiver below can reload once when the network
        // comes back.
        BroadcastManager.getInstance().registerGlobalReceiver(this, mNetworkBroadcastReceiver, intentFilter);
        // Download callbacks refresh the single row matching the task id, and install, uninstall
        // and ignore-update callbacks use the package name. Cancel also redraws every row.
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            @Override
            public void onNewDownload(DownloadTask item) {
                mGameCenterAdapter.updateItem(item.getId());
            }

            @Override
            public void onDownloadUpdated(DownloadTask item) {
                mGameCenterAdapter.updateItem(item.getId());
            }

            @Override
            public void onDownloadSuccessed(DownloadTask item) {
                mGameCenterAdapter.updateItem(item.getId());
            }

            @Override
            public void onDownloadStart(DownloadTask item) {
                mGameCenterAdapter.updateItem(item.getId());
            }

            @Override
            public void onDownloadRetry(DownloadTask item) {
                mGameCenterAdapter.updateItem(item.getId());
            }

            @Override
            public void onDownloadResumed(DownloadTask item) {
                mGameCenterAdapter.updateItem(item.getId());
            }

            @Override
            public void onDownloadPaused(DownloadTask item) {
                mGameCenterAdapter.updateItem(item.getId());
            }

            @Override
            public void onDownloadFailed(DownloadTask item) {
                mGameCenterAdapter.updateItem(item.getId());
            }

            @Override
            public void onDownloadCanceled(DownloadTask item) {
                mGameCenterAdapter.updateItem(item.getId());
                mGameCenterAdapter.notifyDataSetChanged();
            }

            @Override
            public void onApkInstall(String packageName) {
                mGameCenterAdapter.updateItem(packageName);
            }

            @Override
            public void onIngoreUpdate(AppBean appBean) {
                mGameCenterAdapter.updateItem(appBean.gamePackageName);
            }

            @Override
            public void onApkUnInstall(String packageName) {
                mGameCenterAdapter.updateItem(packageName);
            }
        });
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(this, mDownloadReceiver);
    }

    /**
     * mGameCountTV is null until initUI has run. The update count is read on a worker thread from
     * ThreadManager, and only the view change is posted to the main thread.
     */
    private void initGameManageCount() {
        if (mGameCountTV != null) {
            TaskBase task = new TaskBase() {
                @Override
                public void run() {
                    final int updateCount = ApiManager.getHallApi().getUpdateGames(mContext);
                    ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // For example, a count of 3 shows the badge holding a single space,
                            // while 0 hides it with GONE so it takes no layout room.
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
            ThreadManager.getInstance().addTask(task);
        }
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        // The placeholder view is sized to the status bar height only from KitKat on; older
        // versions keep the height from the layout.
        View statusBar = findViewById(R.id.view_status_bar);
        int bH = Utils.getStatusBarHeight();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bH);
            statusBar.setLayoutParams(params);
        }
        ImageView bgView = (ImageView) findViewById(R.id.igv_bg_blur);
        // Background fallback order: the blurred bitmap, then the default bitmap, then the bundled
        // default_bg drawable.
        if (ApiManager.getHallHomeApi().getBlurBgBitmap() != null)
            bgView.setImageBitmap(ApiManager.getHallHomeApi().getBlurBgBitmap());
        else if (ApiManager.getHallHomeApi().getDefalutBitmap() != null)
            bgView.setImageBitmap(ApiManager.getHallHomeApi().getDefalutBitmap());
        else bgView.setImageResource(R.drawable.default_bg);

        swipeRefreshRecyclerView = (SwipeRefreshRecyclerView) findViewById(R.id.swipeRefreshRecyclerView);
        mBackImageButton = (ImageButton) findViewById(R.id.ibtn_back);
        searchLl = (LinearLayout) findViewById(R.id.ll_search);
        searchTv = (TextView) findViewById(R.id.tv_search_key);
        searchTv.setText(ApiManager.getHallApi().getSearchKey());
        mGameCountTV = (TextView) findViewById(R.id.tv_count);
        mGameManageRL = (RelativeLayout) findViewById(R.id.game_manage_rl);
        // The cache is keyed by the tag id as text, so tag 12 is looked up as "12". Tag 0 takes
        // all classic-mode games.
        if (selectTagId != 0)
            mGameCenterAppList = GameCacheManager.getInstance().getAppBeansByTag(String.valueOf(selectTagId), GameMode.MODE_CLASSIC);
        else
            mGameCenterAppList = GameCacheManager.getInstance().getAppBeans(GameMode.MODE_CLASSIC);
        // Built from the cached list so the screen has content before any network reply.
        mGameCenterAdapter = new NewGameCenterAdapter(mGameCenterAppList, mContext);
        swipeRefreshRecyclerView.setRefreshEnabled(true);
        // A zero change duration keeps the per-row updateItem refreshes from cross-fading on every
        // download progress event.
        swipeRefreshRecyclerView.getItemAnimator().setChangeDuration(0);
        swipeRefreshRecyclerView.setAdapter(mGameCenterAdapter);
    }


    /**
     * 初始化事件监听
     */
    private void initListener() {
        searchLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiManager.getHallApi().showGameSearchActivity(mContext, "gamecategory_search");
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
                ApiManager.getHallApi().showGameManagementActivity(mContext);
                EventUtil.onEvent("gamemanagementclick");

            }
        });
        // A pull gesture calls onRefresh, which starts the same request as the delayed startup.
        swipeRefreshRecyclerView.setOnRefreshListener(this);
    }


    /**
     * Opens the page with tag 0, that is, with no tag filter.
     */
    public static void startGameCategoryActivtiy(Context context) {
        startGameCategoryActivtiy(context, 0);
    }

    public static void startGameCategoryActivtiy(Context context, int tagId) {
        Intent newIntent = new Intent(context, GameCategoryActivity.class);
        newIntent.putExtra(INTENT_TAG, tagId);
        context.startActivity(newIntent);
    }

    /**
     * Reloads at most once, and only when the first connectivity broadcast received reported no
     * network and a later one reports it back.
     */
    public class NetworkBroadcastReceiver extends BroadcastReceiver {
        /**
         * Set from the first broadcast and never changed afterwards. If that first report is
         * available, no later broadcast triggers a reload.
         */
        Boolean initialStatus;
        boolean needInit=true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean networkAvaliable = false;
                ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkinfo = conn.getActiveNetworkInfo();
                // Counts as available only when an active network exists and reports isAvailable.
                if (networkinfo != null && networkinfo.isAvailable()) {
                    networkAvaliable = true;
                } else {
                    networkAvaliable = false;
                }

                if (initialStatus == null)
                    initialStatus = networkAvaliable;
                else {
                    if (!initialStatus && networkAvaliable){
                        // For example, a first broadcast without network, then one with network,
                        // calls getGames and clears needInit, so later reconnects do nothing.
                        if (needInit) {
                            getGames();
                            needInit=false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Both callbacks switch to the UI thread, since they touch views, and both stop the refresh
     * spinner. On success the apps passed to onResult are not used; the list is read again from
     * GameCacheManager with the tag rule.
     */
    private void getGames(){
        GameRequestManager.getInstance().getListAllGame(new GameRequestManager.AbstractListGameCenterListener() {
            @Override
            public void onResult(List<AppBean> apps, String lastUpdateTime, List<TcyTag> tagList, List<TcyTag> openTagList) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshRecyclerView.refreshComplete();
                        if (selectTagId != 0)
                            mGameCenterAppList = GameCacheManager.getInstance().getAppBeansByTag(String.valueOf(selectTagId), GameMode.MODE_CLASSIC);
                        else
                            mGameCenterAppList = GameCacheManager.getInstance().getAppBeans(GameMode.MODE_CLASSIC);
                        mGameCenterAdapter.setDataList(mGameCenterAppList);
                        // Tells every GAME_CENTER_UPDATE subscriber, this activity's included,
                        // that fresh data is available.
                        EventBusManager.post("GAME_CENTER_UPDATE", true);

                    }
                });
            }

            @Override
            public void onError(int statusCode, String content) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On error only the spinner stops, and the current list stays on screen.
                        swipeRefreshRecyclerView.refreshComplete();
                    }
                });
            }

        }, "", false);
    }

    @Override
    public void onRefresh() {
        getGames();
    }
}
