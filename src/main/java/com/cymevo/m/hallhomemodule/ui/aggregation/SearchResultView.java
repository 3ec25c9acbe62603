/*
 * Shows a list of games as swipeable pages of three, each page a three-column RecyclerView grid in
 * a ViewPager with a line indicator. setData splits the list into page groups numbered from 1,
 * rebuilds one RecyclerView and SearchResultAdapter per page while reusing the previous page
 * views, and returns the pager to the first page. updateDownload then refreshes only the adapter
 * of the page holding a given game, or every page when no id is given.
 */
package com.cymevo.m.hallhomemodule.ui.aggregation;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.adapter.MygameCardPageAdapter;
import com.cymevo.m.hallhomemodule.ui.adapter.SearchResultAdapter;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.widget.BannerLinePageIndicator;
import com.uc108.mobile.basecontent.widget.BannerViewPagerFixed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SearchResultView extends RelativeLayout {

    /**
     * Items per page and grid columns; PAGESIZE must stay equal, since pages are grouped with this
     * value but updateDownload maps an item index to its page with PAGESIZE.
     */
    private static final int CARD_COLUMN_SIZE = 3;
    private BannerViewPagerFixed viewPager;
    private MygameCardPageAdapter mygameCardPageAdapter;
    private BannerLinePageIndicator indicator;
    private Context context;
    private List<AppBean> mAppBeans = new ArrayList<>();
    /**
     * Page groups keyed from 1 to page; each value is a subList view over mAppBeans.
     */
    private SparseArray<List<AppBean>> dataGroup = new SparseArray<>();
    /**
     * One adapter per page at index page - 1, rebuilt by each setData.
     */
    private SearchResultAdapter[] itemAdapters;
    private List<View> pagerItem = new ArrayList<>();
    /**
     * Page views from the previous setData, reused in order for the new pages.
     */
    private Queue<View> mCacheViews = new LinkedList<View>();
    /**
     * Page count from the last grouping; 0 for an empty list.
     */
    private int page;
    private final int PAGESIZE = 3;
    private View myGameView;
    private View convertView;

    /**
     * Operate mode given to every page adapter when it is created.
     */
    private int deleteModeCurr = SearchResultAdapter.MODE_NORMAL;

    public SearchResultView(Context context) {
        super(context);
        this.context = context;
        createView();
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        createView();
    }

    public SearchResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        createView();
    }

    public void updateDownload(String gameId, boolean needUpdate) {
        int size = mAppBeans.size();
        if (size != 0) {
            if (gameId != null) {
                int index = 0;
                for (int i = 0; i < size; i++) {
                    AppBean item = mAppBeans.get(i);
                    if (item != null) {
                        if (TextUtils.equals(item.gamePackageName, gameId)) {
                            index = i;
                            break;
                        }
                    }
                }
                // E.g. an item at index 5 maps to 5 / 3 = 1, the adapter of page 2.
                SearchResultAdapter itemAdapter = itemAdapters[index / PAGESIZE];
                itemAdapter.notifyDataSetChanged();
            } else {
                for (SearchResultAdapter itemAdapter : itemAdapters) {
                    itemAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    private void createView() {
        // attachToRoot is true, so inflate returns this view itself and the background is set on
        // it.
        myGameView = LayoutInflater.from(context).inflate(R.layout.layout_gamesearch_result_view, this, true);
        viewPager = (BannerViewPagerFixed) findViewById(R.id.viewpager);
        indicator = (BannerLinePageIndicator) findViewById(R.id.indicator);
        indicator.setImgaeForGameCard();
        myGameView.setBackgroundResource(R.drawable.bg_searchview);
        // The pager's parent must be a LinearLayout for this cast; weight 1 lets the pager take
        // the height the indicator leaves.
        LinearLayout.LayoutParams inparams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        inparams.weight = 1;
        mygameCardPageAdapter = new MygameCardPageAdapter(pagerItem);
        viewPager.setAdapter(mygameCardPageAdapter);
        viewPager.setLayoutParams(inparams);
        indicator.setViewPager(viewPager);
        updateIndicator();
    }

    /**
     * Keeps the caller's list itself, since the page groups are views over it; pages are rebuilt
     * before the pager adapter, pager count and indicator are refreshed.
     */
    public void setData(List<AppBean> data) {
        mAppBeans = data;
        initDatas(mAppBeans);
        createViewPagerItem();
        mygameCardPageAdapter.notifyDataSetChanged();
        viewPager.setRealCount(pagerItem.size());
        indicator.notifyDataSetChanged();
        showAndHideIndicator();
        viewPager.setCurrentItemForSearch(0);
    }

    private void showAndHideIndicator() {
        // INVISIBLE keeps the indicator's space in the layout when there is only one page.
        if (page > 1) {
            //可以滚动时候
            //显示indicator
            indicator.setVisibility(View.VISIBLE);
        } else {
            //不显示indicator
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    private void initDatas(List<AppBean> mAppBeans) {
        dataGroup.clear();
        page = 0;
        // E.g. 7 games give page 1 = items 0-2, page 2 = items 3-5 and page 3 = item 6, so page
        // ends at 3; an empty list gives 0 pages and an empty adapter array.
        for (int i = 0; i < mAppBeans.size(); i = i + CARD_COLUMN_SIZE) {
            dataGroup.put(++page, mAppBeans.subList(i, Math.min((i + CARD_COLUMN_SIZE), mAppBeans.size())));
        }
        itemAdapters = new SearchResultAdapter[page];
    }

    private void createViewPagerItem() {
        // Previous pages move to the cache first so pagerItem holds only the new pages; cached
        // views not reused are dropped at the next clean.
        cleanAndCacheViews();
        for (int i = 1; i <= page; i++) {
            // Reuse an old page view when one is left, otherwise create one; layout manager,
            // params, padding and adapter are set again either way.
            RecyclerView recycleView = (RecyclerView) mCacheViews.poll();
            if (recycleView == null) {
                recycleView = new RecyclerView(context);
            }
            int pxScreenWidth = Utils.displayMetrics().widthPixels;
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            recycleView.setPadding(PxUtils.dip2px(13), PxUtils.dip2px(18), PxUtils.dip2px(13), PxUtils.dip2px(0));
            GridLayoutManager gridManager = new GridLayoutManager(context, CARD_COLUMN_SIZE);
            recycleView.setLayoutManager(gridManager);
            recycleView.setLayoutParams(params);
            recycleView.setItemAnimator(null);

            // The context must be an Activity; the mode is set before the data.
            SearchResultAdapter adapter = new SearchResultAdapter((Activity) context);
            recycleView.setAdapter(adapter);
            adapter.setOperateMode(deleteModeCurr);
            adapter.setDatas(dataGroup.get(i));
            pagerItem.add(recycleView);
            // Pages count from 1 and adapters from 0.
            itemAdapters[i - 1] = adapter;
        }
    }

    private void cleanAndCacheViews() {
        mCacheViews.clear();
        mCacheViews.addAll(pagerItem);
        pagerItem.clear();
    }

    private void updateIndicator() {
        indicator.requestLayout();
    }
}
