/*
 * Fragment that lists classic-mode games for one tag, read from GameCacheManager's cache. The tag
 * and the source string come from the arguments. The view is built first, then the adapter is
 * filled with cached games, and an empty view is shown whenever the list is null or empty. Later
 * updates from setGameTag or onGetGames reload the cache and reset the adapter's list. A pull
 * refresh goes through the inherited listener to FindGameFragmentManager.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.adapter.NewGameCenterAdapter;
import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshBase;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.cymevo.m.widgets.recyclerview.layoutmanager.CtLinearLayoutManager;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commonutils.utils.AndroidViewUtils;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.util.List;

public class TagGameListFragment extends SubFindGameFragment {
    /**
     * Argument keys read in onCreate.
     */
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_FROM = "fromStr";

    private String tag;
    private String fromStr;
    private EmptyView mView404;
    private List<AppBean> games;
    private NewGameCenterAdapter mGameCenterAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            tag = arguments.getString(KEY_CATEGORY);
            fromStr = arguments.getString(KEY_FROM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tag_game, container, false);
        // initUI must run first because initData uses mRvGames and mView404.
        initUI(view);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initUI(View container) {
        mRvGames = (SwipeRefreshRecyclerView) container.findViewById(R.id.rv_games);
        mRvGames.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The spinner keeps showing until the inherited onRequestFinished calls onRefreshComplete.
        mRvGames.setRefreshing(true);
        mView404 = (EmptyView) container.findViewById(R.id.view_empty);
        mView404.setContent(getResources().getString(R.string.no_game_msg), false);
    }

    private void initData() {
        // tag may be null here if no arguments were given.
        games = GameCacheManager.getInstance().getAppBeansByTag(tag, GameMode.MODE_CLASSIC);
        show404View();
        mGameCenterAdapter = new NewGameCenterAdapter(games, mContext, fromStr);
        mRvGames.setAdapter(mGameCenterAdapter);
        // Header and footer are spacer views built by getBaseView with a size of 10, and they bind
        // nothing.
        mGameCenterAdapter.addHeaderViewHolder(new BaseViewHolder(AndroidViewUtils.getBaseView(mContext, 10)) {
            @Override
            public void onBindViewHolder(Object dto) {

            }
        });
        mGameCenterAdapter.addFootViewHolder(new BaseViewHolder(AndroidViewUtils.getBaseView(mContext, 10)) {
            @Override
            public void onBindViewHolder(Object dto) {

            }
        });

        CtLinearLayoutManager layoutManagerSettings = new CtLinearLayoutManager(getActivity());
        layoutManagerSettings.setOrientation(LinearLayoutManager.VERTICAL);
        mRvGames.setLayoutManager(layoutManagerSettings);
        // Uses the inherited listener, so a pull refresh reaches findGamePageManager.refresh.
        mRvGames.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Same reload as onGetGames but run on the calling thread, and it requires the adapter and
     * mView404 to exist.
     */
    private void renderData() {
        games = GameCacheManager.getInstance().getAppBeansByTag(tag, GameMode.MODE_CLASSIC);
        show404View();
        mGameCenterAdapter.setDataList(games);
    }

    @Override
    public void updateItem(String pkgName, boolean isInstall) {
        // Requires onCreateView to have run, since the adapter is created in initData.
        mGameCenterAdapter.updateItem(pkgName, true);
    }

    @Override
    public void onGetGames() {
        // A null check skips calls made before the view exists; the work is posted so that updates
        // from other threads touch the views only on the main thread.
        if (mGameCenterAdapter != null) {
            ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    games = GameCacheManager.getInstance().getAppBeansByTag(tag, GameMode.MODE_CLASSIC);
                    show404View();
                    mGameCenterAdapter.setDataList(games);
                }
            });
        }
    }

    /**
     * CollectionUtils.isEmpty covers both a null and an empty list.
     */
    private void show404View() {
        if (CollectionUtils.isEmpty(games)) {
            mView404.setVisibility(View.VISIBLE);
        } else {
            mView404.setVisibility(View.GONE);
        }
    }
    @Override
    public void setGameTag(String category) {
        // The new tag is stored first so that renderData loads games for it.
        this.tag = category;
        renderData();
    }
}
