/*
 * Shows a paged card of local games: the list is cut into pages of six, and each page is a
 * three-column RecyclerView inside a ViewPager with a line indicator under it. setData is the main
 * entry point. It copies the list into mAppBeans, initDatas splits it into pages,
 * createViewPagerItem builds or reuses one RecyclerView and adapter per page, and then the pager
 * adapter, its real count and the indicator are refreshed. addDownloadtask puts a new game at the
 * front and updateDownload refreshes pages. The pages in dataGroup are subList views over
 * mAppBeans, so any add or remove on mAppBeans must be followed by rebuilding dataGroup before an
 * adapter reads it.
 */
package com.cymevo.m.hallhomemodule.ui.aggregation;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.adapter.LocalGameSearchAapter;
import com.cymevo.m.hallhomemodule.ui.adapter.MygameCardPageAdapter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.BannerLinePageIndicator;
import com.uc108.mobile.basecontent.widget.BannerViewPagerFixed;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Description: 游戏检索记录
 */
public class LocalGameSearchView extends RelativeLayout {

    public final int TIME_ITEM_ANIMATION = 3000;
    private Context context;
    private View myGameView;
    private BannerViewPagerFixed viewPager;
    private BannerLinePageIndicator indicator;
    /**
     * Holds every game shown, in display order; it is the list that all page sublists in dataGroup
     * are views into.
     */
    private List<AppBean> mAppBeans = new ArrayList<>();
    /**
     * Number of pages built by the last initDatas call; 0 when the list is empty.
     */
    private int page;
    /**
     * Keys run from 1 to page, not from 0, while itemAdapters and pager positions start at 0, so
     * page i uses adapter i - 1.
     */
    private SparseArray<List<AppBean>> dataGroup = new SparseArray<>();
    /**
     * One adapter per page, sized to page in initDatas and filled in createViewPagerItem, so the
     * two must run in that order.
     */
    private LocalGameSearchAapter[] itemAdapters;
    private List<View> pagerItem = new ArrayList<>();
    /**
     * RecyclerViews from the previous build, taken back one by one so rebuilding pages does not
     * create new views each time.
     */
    private Queue<View> mCacheViews = new LinkedList<>();
    private MygameCardPageAdapter mygameCardPageAdapter;
    private View convertView;
    private final int PAGESIZE = 6;

    public LocalGameSearchView(Context context) {
        super(context);
        this.context = context;
        // All three constructors build the child views at once, so the pager and indicator exist
        // before any setData call.
        createView();
    }

    public LocalGameSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        createView();

    }

    public LocalGameSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        createView();

    }

    /**
     * 添加下載游戲
     *
     * @param packagename 添加游戏的包名
     */
    public void addDownloadtask(String packagename) {
        // A hidden card has no current pages to shift, so it reloads the whole local list instead
        // of inserting one game; if the view is GONE and has no first page or adapters, nothing
        // happens.
        if (getVisibility() == View.INVISIBLE) {
            setVisibility(View.VISIBLE);
            setData(HomeShowLogic.getInstance().getLocalAppBeans());
        } else if (!CollectionUtils.isEmpty(dataGroup.get(1)) && !CollectionUtils.isEmpty(itemAdapters)) {
            // 将添加的游戏放置在最前面
            mAppBeans.add(0, GameCacheManager.getInstance().getAppCache(packagename));
            // A game pushed past the last full page needs a new page, so all pages are built again.
            if (mAppBeans.size() > page * PAGESIZE) {
                // A copy is passed because setData clears mAppBeans before adding from its
                // argument, which would otherwise empty the list it is reading.
                setData(new ArrayList<>(mAppBeans));
                return;
            }
            // The pages are rebuilt as subList views of the shifted mAppBeans list, so each keeps
            // PAGESIZE items and later games move on to the next page, which is why every page is
            // refreshed below.
            for (int i = 1; i <= page; i++) {
                dataGroup.put(i, mAppBeans.subList((i - 1) * PAGESIZE, Math.min(i * PAGESIZE, mAppBeans.size())));
            }
            for (int i = 0; i < itemAdapters.length; i++) {
                itemAdapters[i].setDatas(dataGroup.get(i + 1));
                itemAdapters[i].notifyDataSetChanged();
            }
        }
    }

    /**
     * 更新游戏状态
     *
     * @param packagename 需要更新游戏状态的游戏包名
     * @param isUpdate 为true时只刷新该游戏所在的页,为false时刷新所有页并重新加载数据
     */
    public void updateDownload(String packagename, boolean isUpdate) {
        //真更新
        if (isUpdate) {
            // Finds the page that holds the game; if no bean matches, index stays 0 and only the
            // first page is refreshed.
            int size = mAppBeans.size();
            if (size == 0) {
                return;
            }
            int index = 0;
            for (int i = 0; i < size; i++) {
                AppBean bean = mAppBeans.get(i);
                if (bean != null && TextUtils.equals(bean.gamePackageName, packagename)) {
                    index = i;
                    break;
                }
            }
            // Example: a game at index 7 gives 7 / 6 = 1, so the adapter of the second page is
            // notified.
            int groupIndex = index / PAGESIZE;//哪个组
            int position = index % PAGESIZE;//哪个adapter下面的位置
            itemAdapters[groupIndex].notifyDataSetChanged();
        }
        //通知数据更新,刷新item刷新
        else {
            for (int i = 0; i < itemAdapters.length; i++) {
                itemAdapters[i].notifyDataSetChanged();
            }
            // setData builds new adapters and views, so the notify calls above only touch the old
            // adapters.
            setData(HomeShowLogic.getInstance().getLocalAppBeans());
        }
    }

    private void createView() {
        // With attachToRoot true, inflate returns this layout itself, so the listener and
        // background below apply to the whole LocalGameSearchView.
        myGameView = LayoutInflater.from(context).inflate(R.layout.layout_gamesearch_result_view, this, true);
        // Field initializers run before the constructor body, so customClickListener is already
        // set when createView runs.
        myGameView.setOnClickListener(customClickListener);
        viewPager = (BannerViewPagerFixed) findViewById(R.id.viewpager);
        indicator = (BannerLinePageIndicator) findViewById(R.id.indicator);
        indicator.setImgaeForGameCard();
        myGameView.setBackgroundResource(R.drawable.bg_searchview);

        // The cast requires the pager's parent in the layout to be a LinearLayout; weight 1 lets
        // the pager take the space left by the indicator.
        LinearLayout.LayoutParams inparams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        inparams.weight = 1;
        mygameCardPageAdapter = new MygameCardPageAdapter(pagerItem);
        viewPager.setAdapter(mygameCardPageAdapter);
        viewPager.setLayoutParams(inparams);
        indicator.setViewPager(viewPager);
        updateIndicator();
    }

    public void setData(List<AppBean> appBeans) {
        mAppBeans.clear();
        mAppBeans.addAll(appBeans);
        // Pages and adapters must be rebuilt before the views, and the views before the pager
        // adapter and indicator are told to refresh.
        initDatas(mAppBeans);
        createViewPagerItem(true);
        mygameCardPageAdapter.notifyDataSetChanged();
        // The pager is told the real page count, which is the number of RecyclerViews just built.
        viewPager.setRealCount(pagerItem.size());
        indicator.notifyDataSetChanged();
        showAndHideIndicator();
    }

    public int getAppBeanSize() {
        return CollectionUtils.isEmpty(mAppBeans) ? 0 : mAppBeans.size();
    }

    private void showAndHideIndicator() {
        // A single page needs no indicator; INVISIBLE keeps its space so the card height does not
        // change.
        if (page > 1) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    //初始化数据,按PAGESIZE分页
    private void initDatas(List<AppBean> datas) {
        dataGroup.clear();
        page = 0;
        // Example: 14 games give page 1 = items 0 to 5, page 2 = 6 to 11, page 3 = 12 and 13, and
        // page ends at 3; an empty list leaves page 0 and an empty adapter array.
        for (int i = 0; i < datas.size(); i += PAGESIZE) {
            dataGroup.put(++page, datas.subList(i, Math.min(i + PAGESIZE, datas.size())));
        }
        itemAdapters = new LocalGameSearchAapter[page];
    }

    /**
     * 创建ViewPager里面的item
     */
    private void createViewPagerItem(boolean isAll) {
        // Must run first so each page can take a view back from the cache; on an empty list the
        // loop does not run and the old views are dropped.
        cleanAndCacheViews();//重新加载数据的时候不能清空,应该复用
        for (int i = 1; i <= page; i++) {
            //取一个缓存的RecyclerView,没有则新建
            RecyclerView show_vp_recyclerview = (RecyclerView) mCacheViews.poll();
            if(show_vp_recyclerview == null){
                show_vp_recyclerview = new RecyclerView(context);
            }
            int mWidth = Utils.displayMetrics().widthPixels;
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            show_vp_recyclerview.setPadding(PxUtils.dip2px(13), PxUtils.dip2px(15), PxUtils.dip2px(13), PxUtils.dip2px(0));
            // Three columns, so a full page of six games shows as two rows of three.
            WrapContentLinearLayoutManager gridLayoutManager = new WrapContentLinearLayoutManager(context, 3);
            show_vp_recyclerview.setLayoutManager(gridLayoutManager);
            show_vp_recyclerview.setLayoutParams(params);
            //去掉item动画
            show_vp_recyclerview.setItemAnimator(null);
            // The context must be an Activity, or this cast throws.
            LocalGameSearchAapter adapter = new LocalGameSearchAapter((Activity) context);
            show_vp_recyclerview.setAdapter(adapter);
            adapter.setOperateMode(LocalGameSearchAapter.MODE_NORMAL);
            adapter.setDatas(dataGroup.get(i));
            pagerItem.add(show_vp_recyclerview);
            itemAdapters[i - 1] = adapter;
            // Pages fill in order, so a first page with one game means there is only one page; it
            // is hidden and shown again after 500 ms on the main thread.
            if (dataGroup.get(1).size() == 1) {
                show_vp_recyclerview.setVisibility(View.INVISIBLE);
                final RecyclerView finalShow_vp_recyclerview = show_vp_recyclerview;
                ThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalShow_vp_recyclerview.setVisibility(VISIBLE);
                    }
                }, 500);
            }
        }
    }

    public void showFirstPage() {
        if (viewPager != null && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItemForSearch(0);
        }
    }

    /**
     * 清空原有的item并缓存以便复用
     */
    private void cleanAndCacheViews() {
        // Only views from the last build are kept; leftovers from earlier builds that were not
        // taken back are dropped here.
        mCacheViews.clear();
        mCacheViews.addAll(pagerItem);
        pagerItem.clear();
    }

    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }

    /**
     * 点击管理，打开我的游戏页面
     */
    private CustomClickListener customClickListener = new CustomClickListener() {
        @Override
        protected void onViewClick(View v) {
            // Clicks on any other view id are ignored; only the management text opens the game
            // manager and logs the click event.
            if (v.getId() == R.id.management_tv) {
                ApiManager.getHallApi().showMyGameActivity((Activity) context);
                EventUtil.onEvent("homepage_mygame_manage_click");
            }
        }
    };

    private void updateIndicator() {
        indicator.requestLayout();
        // Each callback is empty, so page changes cause no extra work in this view.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 布局时忽略RecyclerView抛出的IndexOutOfBoundsException
     */
    private class WrapContentLinearLayoutManager extends GridLayoutManager {
        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public WrapContentLinearLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public WrapContentLinearLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // The IndexOutOfBoundsException is logged and swallowed, so that layout pass ends
            // early instead of crashing the app; other exceptions still propagate.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }
    }
}
