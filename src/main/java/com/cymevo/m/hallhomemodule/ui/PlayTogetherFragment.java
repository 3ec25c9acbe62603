/*
 * Drives the play-together home tab: it builds the header and a collapsing top bar, shows cached
 * recommended games, then requests fresh ones, and reacts to location, game-center and download
 * events. Startup runs onViewCreated, then initUi, then loadCache, whose read callback sets up the
 * scroll fade, the tabs and the first network request. getData chooses between the recommendation
 * request and a full game-list fetch, depending on whether the open-room game cache has entries.
 * openRoomPtrLogic is created in initUi and used by every later callback, and mHeaderViewHeight,
 * set in estimateViews, is the scroll distance over which the top bar fades in.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.bean.OpenRoomPtrBean;
import com.cymevo.m.hallhomemodule.logic.HomePageFragmentManager;
import com.cymevo.m.hallhomemodule.logic.PlaytogetherManager;
import com.cymevo.m.hallhomemodule.request.HallModuleRequestManager;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.cymevo.m.hallhomemodule.ui.adapter.OpenRoomPtrLogic;
import com.cymevo.m.hallhomemodule.ui.widget.KeyboardPopWindow;
import com.cymevo.m.hallhomemodule.view.IHomePageFragment;
import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshBase;
import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshNestedScrollView;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.basecontent.widget.FindGameScrollView;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.SortGameUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayTogetherFragment extends BaseFragment implements View.OnClickListener, IHomePageFragment {
    /**
     * Key under which mCacheHelper holds the recommended game list that loadCache reads back on
     * startup.
     */
    public static final String YIQIWAN_RECOM_GAME_KEY_NEW = "yiqiwanRecomGameListNew";

    private View mView;
    private EmptyView mEmptyView;
    private LinearLayout request404Layout;
    private TextView mCityTV;
    private LinearLayout mTopbarLl;
    private RelativeLayout mMyPlayHistoryLL;
    private LinearLayout mSearchGameLL;
    private LinearLayout mMyPlayHistoryTopLL;
    private LinearLayout mSearchGameTopLL;
    private LinearLayout mEnterRoomTopLL;
    private RelativeLayout mEnterRoomLL;
    private FindGameScrollView mObScrollView;
    /**
     * Latest vertical offset reported by the scroll listener; isTop and isAlignBottom compare it
     * against mHeaderViewHeight.
     */
    private int mScrolledY;
    /**
     * Scroll distance over which the top bar goes from transparent to opaque; it stays 0 until the
     * delayed task in estimateViews has measured the header.
     */
    private int mHeaderViewHeight;
    private View mHeaderView;
    private CtSimpleDraweView bgIgv;
    private TextView searchTv;
    private Button retryBtn;
    private List<TcyTag> mTcyTagList = new ArrayList<>();
    /**
     * Created in initUi and used by the cache, request and event callbacks, so none of them may
     * run before initUi.
     */
    OpenRoomPtrLogic openRoomPtrLogic;
    private HomePageFragmentManager homePageFragmentManager;
    private KeyboardPopWindow mKeyboardPopWindow;
    /**
     * Last string reported by the room-code keyboard; it stops the same six-character code from
     * opening the room twice.
     */
    private String mLastRoomIdStr;
    private View redDotIv;
    private CacheHelper<List<AppBean>> mCacheHelper = new CacheHelper<>();
    private Subscriber locationModifySubscriber;
    private Subscriber gameCenterUpdateSubscriber;
    private GameBroadCastManager.GameDownloadBroadcastReceiver mHallDownloadBroadcastReceiver;
    private TextView mGameCountTV;
    private View statusBar;
    private View mViewLine;
    private View bgColorView;
    private PullToRefreshNestedScrollView pullToRefreshScrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_playtogether, container, false);
        List<OpenRoomPtrBean> list = new ArrayList<>();
        list.add(new OpenRoomPtrBean());
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loaded before the UI is built because estimateViews and dealError test whether this list
        // is empty to decide whether the loading and error views show.
        mTcyTagList = GameCacheManager.getInstance().getPlayTogetherTagList();
        homePageFragmentManager = new HomePageFragmentManager(this);
        initDataView();
        // Subscribers are registered only after initDataView, so openRoomPtrLogic and the views
        // exist before any event can call getData or initGameManageCount.
        registerLocationChangedBroadcast();
        homePageFragmentManager.initSearchKey(mContext);
    }

    @Override
    public void onStart() {
        super.onStart();
        showTitleCity();
    }

    private void registerLocationChangedBroadcast() {
        registerUpdateGameCenterBroadcastReceiver();
        // A location change reloads the data without asking for the game-center status first.
        locationModifySubscriber = new Subscriber() {
            @Subscribe
            @Override
            public void onChange(Object t) {
                getData(false);
            }
        };
        EventBusManager.register("LOCATION_MODIFY", locationModifySubscriber);

        mHallDownloadBroadcastReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            @Override
            public void onDownloadStart(DownloadTask task) {

            }

            @Override
            public void onDownloadPaused(DownloadTask task) {

            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                initGameManageCount();
            }

            @Override
            public void onDownloadUpdated(DownloadTask task) {

            }

            @Override
            public void onDownloadFailed(DownloadTask task) {

            }

            // Every finished download refreshes the update badge, but the list is reloaded only
            // when the task id maps to an app found in the game cache.
            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                initGameManageCount();
                if (task == null || task.getId() == null) {
                    return;
                }

                AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());

                if (appBean != null) {
                    getData(false);
                }

            }

            @Override
            public void onDownloadRetry(DownloadTask task) {

            }

            @Override
            public void onNewDownload(DownloadTask task) {
                initGameManageCount();
            }

            @Override
            public void onApkInstall(String gamePag) {
                initGameManageCount();
            }

            @Override
            public void onApkUnInstall(String gamePag) {
                initGameManageCount();
            }

            @Override
            public void onIngoreUpdate(AppBean ingoreUpdateAppBean) {

            }

            @Override
            public void onDownloadResumed(DownloadTask task) {

            }
        });
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(this, mHallDownloadBroadcastReceiver);
    }

    /**
     * Counts open-room games that need an update on a worker task, then posts the result to the
     * main thread to show or hide the badge; a null result counts as 0.
     */
    public void initGameManageCount() {
        // The badge view is looked up in initUi, so calls made before it has run return here and
        // do nothing.
        if (mGameCountTV == null) {
            return;
        }

        TaskBase task = new TaskBase() {
            @Override
            public void run() {
                List<AppBean> result = GameUtils.getNeedUpdateGames(GameMode.MODE_OPEN_ROOM,false);
                final int count = result !=null ? result.size() : 0;
                ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (count > 0) {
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

    private void loadCache() {
        // The read callback renders the cached list first, then calls getData(true) so fresh data
        // replaces it and the game-center status is also checked.
        mCacheHelper.openObject(YIQIWAN_RECOM_GAME_KEY_NEW, new CacheHelper.CacheListener<List<AppBean>>() {
            @Override
            public void onRead(final List<AppBean> object) {
                openRoomPtrLogic.setmRecomGameList(object);
                // The scroll listener and the header measuring are set up only once the cache has
                // been read, because the header content depends on the tabs built next.
                initIndicator();
                openRoomPtrLogic.initPlayTogetherTab();
                openRoomPtrLogic.initTabData();
                getData(true);
                initGameManageCount();
            }

        });
    }

    private void initDataView() {
        initUi(mView);
        loadCache();
    }

    /**
     * 获取数据
     */
    private void getData(boolean needGetGameCenterStatus) {
        // Example: if the open-room game cache has entries, recommendations are requested at once;
        // if it is empty, the full game list is fetched first, and its success handler calls back
        // here when the recommended list is still empty.
        if (canGetRecomGameData()) {
            getRecomgameData(needGetGameCenterStatus);
        } else {
            getGameCenterData();
        }
    }

    private void getRecomgameData(boolean needGetGameCenterStatus) {
        if (needGetGameCenterStatus) {
            getGameCenterStatus();
        }
        request404Layout.setVisibility(View.GONE);
        // The request body comes from returnPutObject. Both outcomes end the pull-to-refresh and
        // hide the loading view, but only a successful result rebuilds the tab and renders the
        // list.
        HallModuleRequestManager.getPlayTogetherRecomGame(new HallModuleRequestManager.PlayTogetherRecomGameListener() {
            @Override
            public void onResult(List<AppBean> recomPlayGameList) {
                pullToRefreshScrollView.onRefreshComplete();
                openRoomPtrLogic.initPlayTogetherTab();
                openRoomPtrLogic.renderData(recomPlayGameList);
                mEmptyView.setVisibility(View.GONE);
            }

            @Override
            public void onError(String error) {
                pullToRefreshScrollView.onRefreshComplete();
                mEmptyView.setVisibility(View.GONE);

            }
        }, getRequestTag(), returnPutObject());
    }

    private void getGameCenterData() {
        GameRequestManager.getInstance().getListAllGame(new GameRequestManager.AbstractListGameCenterListener() {
            @Override
            public void onResult(List<AppBean> result, String ctGameCluster, List<TcyTag> tcyTags, List<TcyTag> tcyTagList) {
                // The callback may arrive off the main thread, so the view work is posted with
                // runOnUiThread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (openRoomPtrLogic.isRecommendGameEmpty()) {
                            getData(false);
                        }
                        // This fragment also subscribes to this key in
                        // registerUpdateGameCenterBroadcastReceiver, so posting it reaches the
                        // same recommendation check and the badge refresh.
                        EventBusManager.post("GAME_CENTER_UPDATE", true);
                    }
                });
            }

            @Override
            public void onError(int errorCode, final String msg) {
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
     * Stops the refresh and hides the loading view. The error page is shown only when no tags are
     * cached, so cached content stays visible after a failed fetch.
     */
    private void dealError() {
        // The view fields are set in initUi; this return covers callbacks that arrive before it
        // has run.
        if (pullToRefreshScrollView == null) {
            return;
        }
        pullToRefreshScrollView.onRefreshComplete();
        mEmptyView.setVisibility(View.GONE);
        if (CollectionUtils.isEmpty(mTcyTagList)) {
            request404Layout.setVisibility(View.VISIBLE);
        }
        if (!isAdded()) {
            return;
        }
    }

    private void initUi(View view) {
        statusBar = view.findViewById(R.id.view_status_bar);
        mViewLine = view.findViewById(R.id.view_line);
        View statusBarTemp = view.findViewById(R.id.view_status_bar_temp);
        int statusHeight = Utils.getStatusBarHeight();
        // On KitKat and later both status-bar spacers are resized to the real status-bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
            statusBar.setLayoutParams(params);
            statusBarTemp.setLayoutParams(params);
        }
        if (CtGlobalDataCenter.isWhiteStyle) {
            statusBar.setBackgroundColor(getResources().getColor(R.color.color_tabbar));
        } else {
            // In the non-white style the status bar starts fully transparent, and the scroll
            // listener raises its alpha together with the top bar.
            statusBar.getBackground().mutate().setAlpha(0);
        }
        bgIgv = (CtSimpleDraweView) mView.findViewById(R.id.igv_bg);
        if (CtGlobalDataCenter.isWhiteStyle) {
            bgIgv.setVisibility(View.VISIBLE);
            // Builds a resource URI from the drawable id so the image loader can display the
            // bundled default background.
            HallImageLoader.getInstance().loadImage(bgIgv, Uri.parse("res:///" + R.drawable.default_bg), true, null);
        } else {
            bgIgv.setVisibility(View.GONE);
        }
        redDotIv = view.findViewById(R.id.friend_iv);
        bgColorView = view.findViewById(R.id.bg_color_view);
        // Starts at alpha 1 of 255, which is nearly transparent, until the scroll listener sets
        // the real value.
        bgColorView.getBackground().mutate().setAlpha(1);
        mCityTV = (TextView) view.findViewById(R.id.tv_vice_title);
        searchTv = (TextView) mView.findViewById(R.id.tv_search_key);
        mObScrollView = (FindGameScrollView) view.findViewById(R.id.observable_scroll);
        mHeaderView = view.findViewById(R.id.rl_top);
        mTopbarLl = (LinearLayout) view.findViewById(R.id.ll_top_bar);
        pullToRefreshScrollView = (PullToRefreshNestedScrollView) view.findViewById(R.id.lv_game);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // A pull-to-refresh also checks the game-center status, like a first load.
                getData(true);
            }
        });
        // Needs pullToRefreshScrollView found above, and must exist before loadCache or any
        // subscriber uses it.
        openRoomPtrLogic = new OpenRoomPtrLogic(this, pullToRefreshScrollView);
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyview);
        mEmptyView.setLoading(getString(R.string.loading));

        request404Layout = (LinearLayout) view.findViewById(R.id.ll_errorpage);
        retryBtn = (Button) mView.findViewById(R.id.btn_retry);
        retryBtn.setOnClickListener(this);
        mMyPlayHistoryLL = (RelativeLayout) view.findViewById(R.id.ll_my_play_history);
        mMyPlayHistoryLL.setOnClickListener(this);

        mEnterRoomLL = (RelativeLayout) view.findViewById(R.id.ll_enter_room);
        mEnterRoomLL.setOnClickListener(this);
        mSearchGameLL = (LinearLayout) view.findViewById(R.id.ll_search_game);
        mMyPlayHistoryTopLL = (LinearLayout) view.findViewById(R.id.ll_my_play_history_top);
        mMyPlayHistoryTopLL.setOnClickListener(this);
        mEnterRoomTopLL = (LinearLayout) view.findViewById(R.id.ll_enter_room_top);
        mEnterRoomTopLL.setOnClickListener(this);
        mSearchGameTopLL = (LinearLayout) view.findViewById(R.id.ll_search_top);
        // customClickListener is a field initializer, so it already exists when the fragment's
        // views are created.
        mSearchGameTopLL.setOnClickListener(customClickListener);
        // The top-bar copies of the buttons start unclickable because the top bar is invisible
        // until the user scrolls; the scroll listener turns them on once alpha is above 0.
        mMyPlayHistoryTopLL.setClickable(false);
        mSearchGameTopLL.setClickable(false);
        mEnterRoomTopLL.setClickable(false);
        mGameCountTV = (TextView) view.findViewById(R.id.tv_count);
        view.findViewById(R.id.game_manage_rl).setOnClickListener(this);
        view.findViewById(R.id.city_ll).setOnClickListener(customClickListener);
        view.findViewById(R.id.friend_rl).setOnClickListener(customClickListener);
        mSearchGameLL.setOnClickListener(customClickListener);

        if(request404Layout!=null){
            // Rechecked on every layout pass: pull-to-refresh is disabled while the error page is
            // visible and turned back on as soon as the page is hidden.
            request404Layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(mObScrollView != null){
                        if(request404Layout.getVisibility() == View.VISIBLE) {
                            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                }
            });
        }
    }


    private void initIndicator() {
        mObScrollView.setScrollViewListener(new FindGameScrollView.ThmScrollViewListener() {
            @Override
            public void onScrollChanged(FindGameScrollView scrollView, int x, int y, int oldx, int oldy) {
                mScrolledY = y;
                // Example: with mHeaderViewHeight 300 and y 150, alpha is 0.5 and b is 127; at y
                // 450 alpha is 1.5, clamped to 1, so b is 255. Before the height is measured the
                // divisor is 0, so a positive y gives infinity, which is clamped to 255.
                float alpha = (float) mScrolledY / mHeaderViewHeight;
                if (alpha <= 0) {
                    mMyPlayHistoryTopLL.setClickable(false);
                    mSearchGameTopLL.setClickable(false);
                    mEnterRoomTopLL.setClickable(false);
                } else {
                    mMyPlayHistoryTopLL.setClickable(true);
                    mSearchGameTopLL.setClickable(true);
                    mEnterRoomTopLL.setClickable(true);
                }
                // The views get the unclamped ratio; only the drawable alpha in b uses the value
                // clamped to 0..1.
                mTopbarLl.setAlpha(alpha);
                mViewLine.setAlpha(alpha);
                alpha = (alpha > 1.0F ? 1.0F : alpha);
                alpha = (alpha < 0.0F ? 0.0F : alpha);
                int b = (int) (alpha * 255.0F);
                mTopbarLl.getBackground().mutate().setAlpha(b);
                bgColorView.getBackground().mutate().setAlpha(b);

                // In the white style the status bar keeps its solid tab-bar colour, so only the
                // transparent style fades it.
                if (!CtGlobalDataCenter.isWhiteStyle) {
                    statusBar.getBackground().mutate().setAlpha(b);
                }
                LogUtil.d("thmAlpha a = " + alpha + " &b = " + b);
            }
        });
        // The header is measured only after the listener is set, so the first scroll already uses
        // the fade distance computed there.
        estimateViews();
    }

    private void showTitleCity() {
        if (mCityTV != null) {
            List<String> showCityList = ApiManager.getProfileApi().getShowCity();
            if (CollectionUtils.isNotEmpty(showCityList)) {
                // With two or more entries the displayed city is resolved from the first two. A
                // single entry is used directly, and an empty list shows the country label. The
                // tag keeps the unedited name, while the text is passed through editCityName.
                if (showCityList.size() > 1) {
                    String currentCity = ApiManager.getProfileApi().getDisplayCurrentCity(showCityList.get(0), showCityList.get(1));
                    mCityTV.setText(StringUtils.editCityName(currentCity));
                    mCityTV.setTag(currentCity);
                } else {
                    mCityTV.setText(StringUtils.editCityName(showCityList.get(0)));
                    mCityTV.setTag(showCityList.get(0));
                }
            } else {
                mCityTV.setText(getString(R.string.country));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_my_play_history || id == R.id.ll_my_play_history_top) {
            // Only the play-history action ignores fast repeat taps, which keeps the bill screen
            // from opening twice.
            if (CommonUtils.isFastDouleClick()) {
                return;
            }
            EventUtil.onEvent("playtogether.myrecord.click");
            ApiManager.getHallApi().showMyGameBillActivity(mContext, 1, "");

        } else if (id == R.id.ll_enter_room || id == R.id.ll_enter_room_top) {

            EventUtil.onEvent("playtogether.joinroom.click");

            showKeyboard();
        } else if (id == R.id.game_manage_rl) {
            ApiManager.getHallApi().showRoomGameManagementActivity(mContext);

            EventUtil.onEvent("gamemanagementclick");

        }else if(id == R.id.btn_retry) {
            // Retry goes ahead only with a network: it hides the error page, shows the loading
            // view and reloads with a status check; otherwise it only shows a toast.
            if (NetUtils.hasNetWork()) {
                request404Layout.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setLoading(getString(R.string.loading));
                getData(true);
            } else {
                ToastUtils.showToastNoRepeat(R.string.net_disconnect);
            }
        }

    }

    /**
     * Handles the city, friend and search entries through CustomClickListener, while the other
     * buttons go to onClick.
     */
    private CustomClickListener customClickListener = new CustomClickListener() {
        @Override
        protected void onViewClick(View view) {
            int id = view.getId();
            if (id == R.id.city_ll) {
                ApiManager.getProfileApi().showChooseLocationActivity(getActivity(), "");
            } else if (id == R.id.friend_rl) {
                homePageFragmentManager.onFriendButtonClicked(getActivity());
                EventUtil.onEvent("gamecenter_news_click");
            } else if (id == R.id.ll_search_game || id == R.id.ll_search_top) {
                EventUtil.onEvent("playtogether_search_click");
                ApiManager.getHallApi().showPlayTogetherGameSearchActivity(mContext);

            }
        }
    };


    private void showKeyboard() {
        // The popup is built lazily and dropped in onPause, so a new one with a new listener is
        // created after each pause.
        if (mKeyboardPopWindow == null) {
            mKeyboardPopWindow = new KeyboardPopWindow(mContext, mView);
            mKeyboardPopWindow.setInputNumChangeListener(new InputNumChange() {
                @Override
                public void onChange(String numStr) {
                    LogUtil.i("zht111", "onChange numStr:" + numStr);
                    // Example: typing "12345" stores it without entering a room. "123456" is
                    // stored and calls enterRoomByCode. A second report of "123456" matches the
                    // stored value and is skipped. The stored value is not cleared in onPause.
                    if (TextUtils.isEmpty(mLastRoomIdStr) || !mLastRoomIdStr.equals(numStr)) {
                        mLastRoomIdStr = numStr;
                        if (!TextUtils.isEmpty(numStr) && numStr.length() == 6) {
                            PlaytogetherManager.getInstance().enterRoomByCode(mContext,numStr);
                        }
                    }

                }
            });
        }

        mKeyboardPopWindow.showKeyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
        homePageFragmentManager.onPause();
        // Dismissing and dropping the popup means the next tap on enter-room rebuilds it from
        // scratch.
        if (mKeyboardPopWindow != null) {
            mKeyboardPopWindow.dismissKeyboard();
            mKeyboardPopWindow = null;
        }

    }

    public void renderBg() {
        if (bgIgv != null && bgIgv.getVisibility() != View.GONE) {
            if (bgIgv.getVisibility() == View.INVISIBLE) {

            }
        }
    }


    /**
     * Callback through which KeyboardPopWindow reports the current input string after each change.
     */
    public interface InputNumChange {
        public void onChange(String numStr);
    }

    /**
     * Builds the body of the recommendation request from the installed games, the per-user update
     * time and the stored recommendation time.
     */
    public  JSONObject returnPutObject() {
        JSONObject request = new JSONObject();
        List<AppBean> list = new ArrayList<>();
        list.addAll(GameCacheManager.getInstance().getInstallGames());


        // Installed games are deduplicated by gamePackageName; a later bean with the same key
        // replaces the value but keeps the first insertion position.
        Map<String, AppBean> map = new LinkedHashMap<>();
        for (AppBean appBean : list) {
            if (appBean == null)
                continue;
            // A game with a target package is replaced by the cached bean for that target, keyed
            // by that bean's own gamePackageName, and it is dropped if no cached bean exists.
            if (!TextUtils.isEmpty(appBean.targetPackageName)) {
                AppBean temp =  GameCacheManager.getInstance().getAppCache(appBean.targetPackageName);
                if (temp != null) {
                    map.put(temp.gamePackageName, temp);
                }
            }else{
                map.put(appBean.gamePackageName, appBean);
            }

        }


        List<AppBean> resultList = new ArrayList<>(map.values());
        SortGameUtils.sortInstalledGames(resultList);
        try {
            JSONArray applist = new JSONArray();
            if (CollectionUtils.isNotEmpty(resultList)) {
                for (AppBean appBean : resultList) {
                    JSONObject app = new JSONObject();
                    app.put("appId", appBean.appId);
                    app.put("gameName", appBean.gameName);
                    app.put("gamePackageName", appBean.gamePackageName);
                    app.put("gameAbbreviation", appBean.gameAbbreviation);
                    app.put("appType", appBean.appType);
                    applist.put(app);
                }
            }
            // The key joins the user id with a fixed suffix, so each user has a separate update
            // time, which defaults to an empty string.
            request.put("UpDate",  HomeConfigManager.getInstance().getStringValue(UserDataCenter.getInstance().getUserID()+"KEY_ROOMGAMERECOMMEND_TIME", ""));
            request.put("RecommendTime", GameLibraryConfigManager.getInstance().getStringValue("recom_game_time"));
            request.put("AppList", applist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    @Override
    public void onResume() {
        super.onResume();
        ApiManager.getProfileApi().getShowCity();
        homePageFragmentManager.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.i("zht111", "onHiddenChanged():  mHeaderViewHeight:" + mHeaderViewHeight);
        // If the header was never measured, for example because the fragment was hidden during the
        // first pass, it is measured again when the fragment is shown.
        if (!hidden && mHeaderViewHeight <= 0) {
            estimateViews();
        }
    }

    /**
     * The 200 ms delay lets the header and top bar be laid out before their heights are read,
     * since views report 0 height before layout.
     */
    private void estimateViews() {
        if (mHeaderView != null && mObScrollView != null) {
            mHeaderView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int actHeight = mContext.getWindow().findViewById(android.R.id.content).getMeasuredHeight();
                    // Uses 30dp as the status-bar height below KitKat and the real height on
                    // KitKat and later.
                    int statusHeight = PxUtils.dip2px(30);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        statusHeight = Utils.getStatusBarHeight();
                    }
                    int hideHeaderHeight = mTopbarLl.getHeight();
                    // Example: a header 400px tall, 10dp equal to 30px and a top bar of 150px give
                    // a fade distance of 280px, which is also set as the maximum scroll.
                    mHeaderViewHeight = mHeaderView.getHeight() + PxUtils.dip2px(10) - hideHeaderHeight;
                    mObScrollView.setMaxScrollY(mHeaderViewHeight);
                    mObScrollView.setToolbarHeight(mHeaderViewHeight);

                    // The list area fills the content height minus the top bar and status bar, for
                    // example 2000 - 150 - 75 = 1775px.
                    int listview_minHeight = actHeight - hideHeaderHeight - statusHeight;
                    openRoomPtrLogic.estimateViews(listview_minHeight);
                    pullToRefreshScrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listview_minHeight));
                    // When cached tags exist, the loading view is hidden 200 ms later without
                    // waiting for the network.
                    if (CollectionUtils.isNotEmpty(mTcyTagList)) {
                        mEmptyView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mEmptyView.setVisibility(View.GONE);
                            }
                        }, 200);
                    }
                }
            }, 200);
        }
    }

    /**
     * True once the scroll offset reaches the fade distance. Before measuring, both values are 0,
     * so this and isTop are both true.
     */
    public boolean isAlignBottom() {
        LogUtil.i("zht111", "mScrolledY:" + mScrolledY + "  mHeaderViewHeight：" + mHeaderViewHeight);
        return mScrolledY >= mHeaderViewHeight;
    }

    public boolean isTop() {
        return mScrolledY <= 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears Fragment's private child fragment manager field by reflection after
            // detaching; if the field is missing or cannot be written, a RuntimeException is
            // thrown.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both subscribers registered in onViewCreated are removed here, under the same keys they
        // were registered with.
        EventBusManager.unregister("LOCATION_MODIFY", locationModifySubscriber);
        EventBusManager.unregister("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
    }

    /**
     * When the hall reports that an update is needed, the full game list is requested again one
     * second later.
     */
    public void getGameCenterStatus() {
        ApiManager.getHallApi().getGameCenterStatus(new HallApi.GameCenterStatusListener() {
            @Override
            public void onResult(boolean needUpdate) {
                if (needUpdate) {
                    // new Handler() binds to the Looper of the thread that runs this callback.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GameRequestManager.getInstance().getListAllGame(false, true);
                        }
                    }, 1 * 1000);
                }
            }
        }, getRequestTag());
    }
    /**
     * Chooses the getData branch: the recommendation request runs only when the open-room game
     * list is already cached.
     */
    private boolean canGetRecomGameData() {
        return GameCacheManager.getInstance().isGameListNotEmpty(GameMode.MODE_OPEN_ROOM);
    }

    private void registerUpdateGameCenterBroadcastReceiver() {
        gameCenterUpdateSubscriber = new Subscriber<Boolean>() {
            @Subscribe
            @Override
            public void onChange(Boolean result) {
                // Only a true payload acts: the list is reloaded if no recommended games are
                // shown, and the update badge is refreshed either way.
                if (result) {
                    if (openRoomPtrLogic.isRecommendGameEmpty()) {
                        getData(false);
                    }
                    initGameManageCount();
                }
            }
        };
        EventBusManager.register("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
    }

    @Override
    public void showFriendRedDot() {
        if (redDotIv != null) {
            redDotIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideFriendRedDot() {
        if (redDotIv != null) {
            // INVISIBLE rather than GONE keeps the space of the dot, so the friend button layout
            // does not shift.
            redDotIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showNickNameDialog() {

    }

    @Override
    public void setSearchTvText(String hint) {
        if (searchTv != null) {
            searchTv.setText(hint);
        }
    }
}
