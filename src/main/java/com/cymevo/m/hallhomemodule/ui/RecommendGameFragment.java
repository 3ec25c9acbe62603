/*
 * Shows recommended-game rows in a pull-to-refresh list fed by the inherited findGamePageManager.
 * initData builds the adapter and then calls getRecommendData and requestRecommend on the manager.
 * Results arrive through onGetRecommends, which swaps the adapter data and toggles an error page;
 * the retry button asks the manager to refresh. GIF playback in the adapter stops on pause or hide
 * and restarts on resume or show.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.bean.HomePageRow;
import com.cymevo.m.hallhomemodule.ui.adapter.HomePageAdapter;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commonutils.utils.AndroidViewUtils;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.basecontent.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RecommendGameFragment extends SubFindGameFragment {

    View mView404;
    public HomePageAdapter homePageAdapter;

    /**
     * Holds the last non-empty row list received; the adapter is built over it, and together with
     * each incoming list it decides whether the error page shows.
     */
    private List<HomePageRow> homePageRows = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_game, container, false);
        initUI(view);
        initData();
        return view;
    }

    private void show404View(boolean needShow404) {
        if (needShow404) {
            mView404.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the list's layout space while the error page is up.
            mRvGames.setVisibility(View.INVISIBLE);
        } else {
            mView404.setVisibility(View.INVISIBLE);
            mRvGames.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // super.onHiddenChanged is reached only once the adapter exists, so before initData runs
        // the base class is not told of hide changes.
        if (homePageAdapter != null) {
            if (hidden) {
                homePageAdapter.stopGif();
            } else {
                homePageAdapter.startGif();
            }
            super.onHiddenChanged(hidden);
        }
    }

    private void initUI(View view) {
        mRvGames = (SwipeRefreshRecyclerView) view.findViewById(R.id.rv_recommend);
        mRvGames.setRefreshEnabled(true);
        mView404 = view.findViewById(R.id.ll_errorpage);
        View mBtnRetry = view.findViewById(R.id.btn_retry);
        mBtnRetry.setOnClickListener(onRetryClickListener);
    }

    View.OnClickListener onRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (findGamePageManager == null) {
                return;
            }
            // The progress dialog appears only if the host is a BaseActivity; a failed cast is
            // caught and the refresh still runs.
            try {
                ((BaseActivity) getActivity()).showProgressDialog();
            }catch (Exception e){
                e.printStackTrace();
            }
            findGamePageManager.refresh();
        }
    };

    private void initData() {
        homePageAdapter = new HomePageAdapter(homePageRows, mContext);
        homePageAdapter.setFromStr("gamecenter");
        mRvGames.setAdapter(homePageAdapter);
        // A zero change duration lets updated items redraw without the change animation.
        mRvGames.getItemAnimator().setChangeDuration(0);
        // Blank header and footer holders with nothing to bind.
        homePageAdapter.addHeaderViewHolder(new BaseViewHolder(AndroidViewUtils.getBaseView(mContext, 10)) {
            @Override
            public void onBindViewHolder(Object obj) {

            }
        });
        homePageAdapter.addFootViewHolder(new BaseViewHolder(AndroidViewUtils.getBaseView(mContext, 10)) {
            @Override
            public void onBindViewHolder(Object obj) {

            }
        });
        mRvGames.setOnRefreshListener(onRefreshListener);
        // Without a manager the views are set up, but no data is requested here.
        if (findGamePageManager == null) {
            return;
        }
        findGamePageManager.getRecommendData();
        findGamePageManager.requestRecommend();
    }

    @Override
    public void onGetRecommends(List<HomePageRow> datas) {
        if (mRvGames == null) {
            return;
        }
        // An empty or null result keeps the rows already shown and skips refreshComplete.
        if (CollectionUtils.isNotEmpty(datas)) {
            homePageRows = datas;
            if (homePageAdapter != null) {
                mRvGames.refreshComplete();
                homePageAdapter.setData(homePageRows);
            }
        }
        // The error page shows only if no rows were ever kept and this result is empty too. For
        // example, an empty first load shows it, but an empty refresh after a good load does not.
        boolean needShow404 = CollectionUtils.isEmpty(homePageRows) && CollectionUtils.isEmpty(datas);
        show404View(needShow404);
    }

    @Override
    public void updateItem(String packageName, boolean isChange) {
        if(homePageAdapter != null){
            // Passes a package's download-state change on to the adapter.
            homePageAdapter.updateDownloadStatus(packageName, isChange);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startGif();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopGif();
    }

    private void startGif(){
        if(homePageAdapter != null){
            homePageAdapter.startGif();
        }
    }

    private void stopGif(){
        if(homePageAdapter != null){
            homePageAdapter.stopGif();
        }
    }
}
