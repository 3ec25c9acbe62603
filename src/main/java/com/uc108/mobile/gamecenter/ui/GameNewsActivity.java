/*
 * Shows a paged, pull-to-refresh list of news items for one game news area, with a download button
 * and a share action. onCreate reads the area id, app bean, share data and origin string from the
 * intent, then builds the views, starts the first page request, wires listeners and subscribes to
 * game update broadcasts. Each network result either replaces the list (page 1) or appends
 * de-duplicated items, and pageIndex advances only when a page came back non-empty. Pull-down
 * resets to page 1 and pull-up requests the current pageIndex. Requests tagged with
 * getRequestTag() are removed in onDestroy.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.processbutton.iml.SubmitProcessButton;
import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshBase;
import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshListView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.NewsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情-新闻
 */
public class GameNewsActivity extends BaseGameActivity implements
        PullToRefreshBase.OnRefreshListener2 {
    private EmptyView mEmptyView;
    private ImageView mMoreIV;
    private ImageButton mBackIBtn;
    private PullToRefreshListView mPullToRefreshListView;
    private NewsAdapter newsAdapter;
    private List<News> newsLists = new ArrayList<News>();
    private ListView mListView;
    private TextView noDataTV;
    private String newsAreaId;
    /**
     * 1-based page the next request asks for; while it is 1, the response replaces the list
     * instead of being appended. After pages 1 and 2 both return items it is 3.
     */
    private int pageIndex = 1;
    /**
     * Also the threshold setNews uses to decide whether the first page was the last one.
     */
    private int pageSize = 10;
    private Share mShare;
    private ImageView gameShareIV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail_news);
        newsAreaId = getIntent().getStringExtra("news_area_id");
        mAppBean = (AppBean) getIntent().getSerializableExtra("app_bean");
        mShare = (Share) getIntent().getSerializableExtra("share");
        mFromStr = getIntent().getStringExtra("from_str");

        // initView must run first, because initData uses the list view and empty view it looks up,
        // and initData is what issues the first request.
        initView();
        initData();
        initListener();
        registerDownloadListener();
    }

    public void initView() {
        mMoreIV = (ImageView) findViewById(R.id.iv_detail);
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        noDataTV = (TextView) findViewById(R.id.nodata);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        mPullToRefreshListView.setOnRefreshListener(this);
        // BOTH enables pull-down refresh and pull-up loading; setNews may narrow this to
        // PULL_FROM_START.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPullToRefreshListView.getRefreshableView();
        mSPBtnDownload = (SubmitProcessButton) findViewById(R.id.spbtn_download);
        gameShareIV = (ImageView) findViewById(R.id.game_share_iv);
        gameShareIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.showShareApp2WXActivity(mContext,mShare);
            }
        });
    }


    private void initData(){
        // The adapter starts on the empty newsLists; setNews later hands it each first-page
        // result.
        if (newsAdapter == null) {
            newsAdapter = new NewsAdapter(mContext,newsLists);
        }
        mPullToRefreshListView.setAdapter(newsAdapter);
        mPullToRefreshListView.setOnItemClickListener(newsAdapter);
        mEmptyView.setLoading(getString(R.string.loading));
        initNetData();
        initDownloadState();
    }

    private void initListener(){
        mMoreIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDouleClick()) {
                    showPopupWindow(v);
                }
            }
        });
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });
    }

    private void initNetData(){
        // With a missing or empty area id no request is sent, so the empty view stays in the
        // loading state set by initData.
        if (!TextUtils.isEmpty(newsAreaId)) {
            HallRequestManager.getInstance().getGameDetailAraeNewsData(new HallRequestManager.NewsListener() {
                @Override
                public void onResult(List<News> result) {
                    mEmptyView.setVisibility(View.GONE);
                    // Pull-down sets pageIndex to 1 before calling here, so a refresh replaces the
                    // list rather than appending to it.
                    if(pageIndex == 1){
                        setNews(result);
                    }else {
                        addNews(result);
                    }
                    // An empty page leaves pageIndex unchanged, so the next pull-up asks for the
                    // same page again.
                    if(CollectionUtils.isNotEmpty(result)){
                        pageIndex++;
                    }
                    // Ends the pull indicator whichever direction started the request.
                    mPullToRefreshListView.onRefreshComplete();
                }

                @Override
                public void onError(String error) {
                    dealError(error);
                }
            },newsAreaId,pageIndex,pageSize,getRequestTag());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HallRequestManager.getInstance().removeRequest(getRequestTag());
    }

    /**
     * 去掉新闻列表重复数据
     */
    private static List<News> getDeDuplicateNewsList(List<News> originNewsList,List<News> newNewsList) {
        // List.removeAll drops from the new page every element equal to one in the original list,
        // then returns that same list. The list passed in is modified, not copied.
        newNewsList.removeAll(originNewsList);
        return newNewsList;
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes onResult call setNews and start paging over from the first page.
        pageIndex = 1;
        initNetData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        initNetData();
    }

    /**
     * 注册游戏下载状态改变的监听
     */
    @Override
    protected void registerDownloadListener() {
        super.registerDownloadListener();
        //注册游戏更新广播
        mGameUpdateReceiver = new HallBroadcastManager.HallGameUpdateBroadcastReceiver(new HallBroadcastManager.HallGameUpdateListener() {
            @Override
            public void onGameUpdate(Intent intent, BroadcastReceiver receiver) {
                AppBean appBean = (AppBean) intent.getSerializableExtra("appBean");
                // Ignores updates when either bean is missing or the broadcast is about a
                // different package.
                if (appBean == null || mAppBean == null || !TextUtils.equals(appBean.gamePackageName, mAppBean.gamePackageName)) {
                    return;
                }
                // The broadcast bean replaces the current one so that initDownloadState reflects
                // the new download state.
                mAppBean = appBean;
                initDownloadState();
            }

        });
        HallBroadcastManager.getInstance().registerGameUpdateBroadcastReceiver(this, mGameUpdateReceiver);
    }
    //网络状态错误控制
    private void dealError(String error) {
        // Stops the pull indicator and shows a reload prompt. Clicking it shows loading again and
        // retries with the unchanged pageIndex.
        mPullToRefreshListView.onRefreshComplete();
        mEmptyView.setReload(getResources().getString(R.string.load_fail) + error, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyView.setLoading(getString(R.string.loading));
                initNetData();
            }
        });
    }


    /**
     * 加载更多新闻
     * @param result
     */
    private void addNews(List<News> result) {
        List<News> newNewsList = new ArrayList<News>();
        // De-duplication compares against newsLists, which this class assigns only in setNews.
        newNewsList = getDeDuplicateNewsList(newsLists,result);
        newsAdapter.addNews(newNewsList);
    }

    /**
     * 加载更新新闻
     * @param result
     */
    private void setNews(List<News> result){
        // newsLists now refers to the result list itself.
        newsLists = result;
        newsAdapter.setNews(newsLists);
        if(!CollectionUtils.isNotEmpty(result)){
            noDataTV.setVisibility(View.VISIBLE);
        }else{
            noDataTV.setVisibility(View.GONE);
        }
        // A non-empty first page shorter than pageSize is treated as the whole list, so pull-up is
        // turned off. For example, 7 items with pageSize 10 leaves only pull-down, while 10 items
        // or an empty result keeps both.
        if(CollectionUtils.isNotEmpty(result)&&result.size()<pageSize){
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }else {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

    }

}
