/*
 * Splits a list of AppBean entries into pages of 12, or 9 when shown on a background. Each page is
 * a RecyclerView grid inside a BannerViewPagerFixed with a line indicator. showGame rebuilds
 * everything: initDatas slices the list and sets the page count, then createViewPagerItem reuses
 * cached page views or builds new ones, each with its own MyGameAdapter. Download and folder
 * updates find an item's list index and turn it into a page (index / pageSize) and a slot (index %
 * pageSize). Operate-mode changes from any page are copied to all page adapters and passed to the
 * inherited mode listener.
 */
package com.cymevo.m.hallhomemodule.ui.aggregation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.adapter.MoreThan9PageAdapter;
import com.cymevo.m.hallhomemodule.ui.adapter.MyGameAdapter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.utils.ScreenAdapter;
import com.uc108.mobile.basecontent.widget.BannerLinePageIndicator;
import com.uc108.mobile.basecontent.widget.BannerViewPagerFixed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Acts as both the folder-bitmap callback and the mode listener of its page adapters. It forwards
 * bitmaps up to the outer callback and keeps the mode the same on every page.
 */
public class MoreThan9GameView extends IGameView implements MyGameAdapter.FolderBitmapCallback, MyGameAdapter.OnModeChangedListener {
    private List<AppBean> mAppBeans = new ArrayList<>();
    /**
     * Holds one adapter per page, indexed by page number. initDatas reallocates it with all slots
     * null, and createViewPagerItem fills each slot.
     */
    private MyGameAdapter[] itemAdapters;
    private View view;
    private BannerViewPagerFixed viewPager;
    private BannerLinePageIndicator indicator;
    private MoreThan9PageAdapter moreThan9PageAdapter;
    /**
     * This same list instance is handed to MoreThan9PageAdapter, so filling or clearing it changes
     * what the pager adapter sees.
     */
    private List<View> pagerItem = new ArrayList<>();
    /**
     * Maps a page index to a subList view of mAppBeans, so a set() on a group also writes into
     * mAppBeans.
     */
    private SparseArray<List<AppBean>> dataGroup = new SparseArray<>();
    /**
     * Holds page views from the previous build, reused in order before any new RecyclerView is
     * created.
     */
    private Queue<View> mCacheViews = new LinkedList<>();
    /**
     * Holds the page count computed by initDatas, which sets how many page views
     * createViewPagerItem builds.
     */
    private int page;
    private final int PAGESIZE_12 = 12;
    private final int PAGESIZE_9 = 9;
    /**
     * Changed to 9 in createView before any data arrives, because every page/slot split divides by
     * this value.
     */
    private int pageSize = PAGESIZE_12;
    private int adapterMode;
    /**
     * Compared with height/width: a ratio of 2.0 or more makes the view taller.
     */
    final float SCREEN_NORMAL = 2.0f;//屏幕拉长的界限比例
    /**
     * Holds the current page, kept up to date by the page listener so showGame can return to it
     * after a rebuild.
     */
    public int selected = -1;
    ViewGroup parent;
    private boolean hasBackground;
    /**
     * Gives the base height in dp used in the tall-screen height formula.
     */
    private final int HEIGHT_LONG = 390;

    /**
     * Sets hasBackground before createView, because createView reads it to choose pageSize and the
     * background drawable.
     */
    public MoreThan9GameView(Context context, ViewGroup parent, boolean hasBackground, FolderBitmapCallback callback) {
        this.context = context;
        this.hasBackground = hasBackground;
        mFolderBitmapCallback = callback;
        getScreenSize();
        createView(parent);
    }

    /**
     * Does the same, and also restores a page to reopen and the folderId that is handed to every
     * newly built page adapter.
     */
    public MoreThan9GameView(Context context, ViewGroup parent, boolean hasBackground, FolderBitmapCallback callback, int selected, int folderId) {
        this.context = context;
        this.hasBackground = hasBackground;
        mFolderBitmapCallback = callback;
        this.selected = selected;
        this.folderId = folderId;
        getScreenSize();
        createView(parent);
    }

    /**
     * 获取屏幕的宽高
     */
    private void getScreenSize() {
        // Index 0 holds the width and index 1 the height; createViewPagerItem uses both for the
        // aspect-ratio check.
        int[] size = ScreenAdapter.getRealScreenSize();
        realWidth = size[0];
        realHeight = size[1];
    }

    //展示游戏
    @Override
    public <T> void showGame(List<T> datas) {
        //清空之前的数据
        mAppBeans.clear();
        //加载新的最新的数据
        mAppBeans.addAll((List<AppBean>) datas);

        // The order matters: initDatas sets page and allocates itemAdapters before
        // createViewPagerItem fills them. Setting the adapter again after setRealCount makes the
        // pager pick up the rebuilt page list. The elements of datas are assumed to be AppBean.
        initDatas(mAppBeans);
        viewPager.removeAllViews();
        createViewPagerItem();
        viewPager.setRealCount(pagerItem.size());
        viewPager.setAdapter(moreThan9PageAdapter);
        indicator.notifyDataSetChanged();
        // 刷新指示器
        if (pagerItem.size() > 1) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
        // Page 0 is the pager's default, so only a later page is restored; for example, selected =
        // 2 reopens the third page.
        if (selected > 0)
            viewPager.setCurrentItem(selected);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void updateDownloadStatus(DownloadTask task, boolean isUpdate, DownloadStatus status) {
        // The task id is matched against gamePackageName entries.
        updateItem(task.getId());
    }

    @Override
    public void updateDownloadStatus(String packageName, boolean isUpdate, DownloadStatus status) {
        updateItem(packageName);
    }

    @Override
    public void updateDownloadStatus(AppBean appBean, boolean isNewDownload) {
        // Entries that are not folders are ignored here.
        if (appBean.appType == AppBean.APP_TYPE_FOLDER) {
            int index = getFolderIndex(appBean);
            //计算 index 在第几页
            int pageIndex = index / pageSize;
            // This returns early when there are fewer pages than pageIndex needs, including when
            // there are no pages.
            if (pageIndex >= itemAdapters.length)
                return;
            // 获取当前页的adapter
            MyGameAdapter adapter = itemAdapters[pageIndex];
            if (adapter != null)
                itemAdapters[pageIndex].updateItem(appBean, isNewDownload);
        }
    }

    @Override
    public void showStartDownloadAnim(AppBean appBean) {
        // The animation runs only when the app sits on the first page and is found (index is not
        // -1).
        int index = getAppIndex(appBean);
        if (index >= 0 && index < pageSize && pagerItem.size() >= 1) {
            // Slot 8 on the first page is the animation's folder target. It is below both page
            // sizes (9 and 12), so the check below always passes.
            int to = 8; // 文件夹
            if (to < pageSize) {
                View view = pagerItem.get(0);
                if (view instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) view;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    View fromView = layoutManager.findViewByPosition(index);
                    View toView = layoutManager.findViewByPosition(to);
                    // findViewByPosition returns null for positions that are not laid out, so both
                    // views are checked before the animation starts.
                    if (fromView != null && toView != null) {
                        View imageView = fromView.findViewById(R.id.iv_icon);
                        // 找到文件夹 view
                        View folderView = toView.findViewById(R.id.recycler_folder);
                        HomeShowLogic.getInstance().showAddGameAnimation(imageView, folderView);
                    }
                }
            }
        }
    }

    /**
     * 查询"我的游戏"在 list 当中的 index
     */
    private int getMyGameIndex() {
        // Matches a folder by the localized my_game string. It returns 0 when nothing matches,
        // which looks the same as a match at index 0.
        int index = 0;
        int dataSize = mAppBeans.size();
        for (int i = 0; i < dataSize; i++) {
            AppBean temp = mAppBeans.get(i);
            if (temp != null && temp.appType == AppBean.APP_TYPE_FOLDER && context.getResources().getString(R.string.my_game).equals(temp.gameName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Matches folders by gameName alone. It returns 0 when nothing matches.
     */
    private int getFolderIndex(AppBean folder) {
        int index = 0;
        int dataSize = mAppBeans.size();
        for (int i = 0; i < dataSize; i++) {
            AppBean temp = mAppBeans.get(i);
            if (temp != null && temp.appType == AppBean.APP_TYPE_FOLDER && folder.gameName.equals(temp.gameName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Skips folders and returns -1 when no app matches. equals is called on app.gamePackageName,
     * so that value must not be null.
     */
    private int getAppIndex(AppBean app) {
        int index = -1;
        int dataSize = mAppBeans.size();
        for (int i = 0; i < dataSize; i++) {
            AppBean temp = mAppBeans.get(i);
            if (temp != null && temp.appType != AppBean.APP_TYPE_FOLDER && app.gamePackageName.equals(temp.gamePackageName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * The loop does not break, so index ends at the last top-level match; with no match it stays
     * 0, and slot 0 of page 0 is refreshed. Any folder that contains the package is refreshed too.
     * For example, a folder at i = 14 with pageSize 12 refreshes page 1, slot 2.
     */
    private void updateItem(String packageName) {
        int size = mAppBeans.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            AppBean temp = mAppBeans.get(i);
            if (temp != null && TextUtils.equals(temp.gamePackageName, packageName)) {
                index = i;
            }
            if (temp != null && temp.appType == AppBean.APP_TYPE_FOLDER) {
                List<AppBean> appBeans = temp.folder;
                if (CollectionUtils.isNotEmpty(appBeans)) {
                    for (AppBean appBean : appBeans) {
                        if (TextUtils.equals(packageName, appBean.gamePackageName)) {
                            // Passing a non-empty payload list sends this change to the adapter's
                            // payload-aware bind.
                            int newPageIndex = i / pageSize;
                            int newItemIndex = i % pageSize;
                            MyGameAdapter adapter = itemAdapters[newPageIndex];
                            if (adapter != null)
                                adapter.notifyItemChanged(newItemIndex, Arrays.asList(new Object()));
                        }
                    }
                }
            }
        }
        int newPageIndex = index / pageSize;
        int newItemIndex = index % pageSize;
        // With no pages there is no adapter to notify, so the listener is told to go back to
        // normal mode.
        if (itemAdapters.length <= 0) {
            //没有页面时恢复普通模式
            if (mOnModeChangeListener != null)
                mOnModeChangeListener.onModeChange(MyGameAdapter.MODE_NORMAL);
        } else {
            //更新指定游戏状态
            MyGameAdapter adapter = itemAdapters[newPageIndex];
            if (adapter != null)
                adapter.notifyItemChanged(newItemIndex);
        }
    }

    /**
     * 初始化view
     */
    private void createView(ViewGroup parent) {
        // parent is passed to inflate only for layout parameters; the inflated view is not
        // attached to it.
        this.parent = parent;
        if (hasBackground)
            pageSize = PAGESIZE_9;
        view = LayoutInflater.from(context).inflate(R.layout.layout_homepage_morethan9gameview, parent, false);
        viewPager = view.findViewById(R.id.viewpager);
        indicator = view.findViewById(R.id.indicator);
        indicator.setImgaeForGameCard();
        // Gets pagerItem itself, which createViewPagerItem later fills.
        moreThan9PageAdapter = new MoreThan9PageAdapter(pagerItem);
        if (hasBackground) {
            view.setBackgroundResource(R.drawable.bg_folder_gamelist);
        }
        viewPager.setAdapter(moreThan9PageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records the page so showGame can reopen it after a rebuild.
                selected = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Binds the indicator after the adapter is set, so it reads the pager's pages.
        indicator.setViewPager(viewPager);
        indicator.requestLayout();
    }

    /**
     * For example, 25 items with pageSize 12 give the groups [0,12), [12,24) and [24,25), so page
     * = 3. An empty list gives page = 0 and an empty adapter array.
     */
    private void initDatas(List<AppBean> appBeanList) {
        int size = appBeanList.size();
        dataGroup.clear();
        page = 0;
        for (int i = 0; i < size; i += pageSize) {
            // Math.min cuts the last group short when the list size is not a multiple of pageSize.
            List<AppBean> item = appBeanList.subList(i, Math.min(i + pageSize, appBeanList.size()));
            dataGroup.put(page, item);
            page++;
        }
        itemAdapters = new MyGameAdapter[dataGroup.size()];
    }

    /**
     * Reuses cached views in their old page order and builds new RecyclerViews only when the cache
     * runs out. Cached views beyond the new page count stay in the queue until the next clean.
     */
    private void createViewPagerItem() {
        LogUtil.d("cdh createViewPagerItem before");
        cleanAndCacheViews();
        for (int i = 0; i < page; i++) {
            View view = mCacheViews.poll();
            if (view == null) {
                final RecyclerView recycler = new RecyclerView(context);
                //解决动画被剪裁问题
                recycler.setClipToPadding(false);
                recycler.setClipChildren(false);
                // ACTION_UP anywhere on a grid puts every page back into normal mode. Returning
                // false lets the grid and its items still handle the touch.
                recycler.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            resetMode();
                            if (mOnModeChangeListener != null)
                                mOnModeChangeListener.onModeChange(MyGameAdapter.MODE_NORMAL);
                        }
                        return false;
                    }
                });
                // context must be an Activity. The page index i is fixed at build time even if the
                // view is reused later at another position.
                final MyGameAdapter itemAdapter = new MyGameAdapter((Activity) context, i);
                itemAdapter.setFolderId(folderId);
                if (hasBackground)
                    itemAdapter.setInFolder(true);
                itemAdapter.setCanDelete(canDelete);
                itemAdapter.setOnModeChangedListener(this);
                //只有第一页才设置文件夹图像回调
                if (i == 0 && mFolderBitmapCallback != null) {
                    itemAdapter.setFolderBitmapCallback(this);
                }
                //当屏幕高宽比不小于2时，拉长view的高度
                if (realHeight * 1.0f / realWidth >= SCREEN_NORMAL) {
                    if (!hasBackground) {
                        ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
                        layoutParams.height = PxUtils.dip2px(realHeight * 1.0f / realWidth * HEIGHT_LONG / 2);
                        this.view.setLayoutParams(layoutParams);
                        int paddingLeft = indicator.getPaddingLeft();
                        int paddingRight = indicator.getPaddingRight();
                        int paddingTop = indicator.getPaddingTop();
                        // Only the bottom padding of the indicator changes, to 16 dp; the other
                        // sides keep their values.
                        int paddingBottom = PxUtils.dip2px(16);
                        indicator.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    }
                }
                itemAdapter.setHasBackGround(hasBackground);
                itemAdapter.setRealScreenSize(realWidth, realHeight);
                itemAdapter.setDatas(dataGroup.get(i));//设置数据

                // Reports the pager's layout-param width and height to sizeCallback, if one is
                // set.
                ViewGroup.LayoutParams recyclerLayout = viewPager.getLayoutParams();
                if (sizeCallback != null) {
                    sizeCallback.getSize(new int[]{recyclerLayout.width, recyclerLayout.height});
                }
                // Three columns for 9 items and four for 12 give a 3x3 or 4x3 grid.
                int spanCount = hasBackground ? 3 : 4;
                // Turning off vertical scrolling leaves swipes to the pager. Exceptions thrown
                // during layout are caught and printed instead of crashing.
                GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }

                    @Override
                    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                        try {
                            LogUtil.d("cdh + onLayoutChildren before");
                            super.onLayoutChildren(recycler, state);
                            LogUtil.d("cdh + onLayoutChildren after");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                recycler.setLayoutManager(layoutManager);
                ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);
                recycler.setAdapter(itemAdapter);
                recycler.setHasFixedSize(true);
                int padding = PxUtils.dip2px(10);
                recycler.setPadding(padding, 0, padding, 0);
                itemAdapters[i] = itemAdapter;
                view = recycler;
            } else {
                // A reused page keeps the settings it was built with; only its data is replaced.
                RecyclerView recyclerView = (RecyclerView) view;
                MyGameAdapter itemAdapter = (MyGameAdapter) recyclerView.getAdapter();
                itemAdapter.setDatas(dataGroup.get(i));
                itemAdapters[i] = itemAdapter;
            }
            pagerItem.add(view);
        }
        LogUtil.d("cdh createViewPagerItem after");
    }

    /**
     * Writes through the subList into mAppBeans as well. For example, index 10 with pageSize 9
     * updates page 1, slot 1.
     */
    private void notifyItemChanged(AppBean data, int index) {
        int newIndex = index / pageSize;
        int newItemIndex = index % pageSize;
        dataGroup.get(newIndex).set(newItemIndex, data);
        MyGameAdapter adapter = itemAdapters[newIndex];
        adapter.notifyItemChanged(newItemIndex);
    }

    /**
     * 清空当前视图,并缓存
     */
    private void cleanAndCacheViews() {
        // Clears the queue first, so only views from the latest build are kept for reuse.
        mCacheViews.clear();
        mCacheViews.addAll(pagerItem);
        pagerItem.clear();
    }

    //更新我的游戏中的icon
    @Override
    public void updateFolderItem(int index) {
        // index must fall within the first page's group. The slot is replaced with the current
        // my-games folder bean.
        dataGroup.get(0).set(index, HomeShowLogic.getInstance().getMyGamesFolder());
        itemAdapters[0].notifyItemChanged(index);
    }

    //回调图像获取
    @Override
    public void onGetBitmapCallback(Bitmap bitmap, int position, int[] selfLocation) {
        // Passes the bitmap on only if an outer callback was supplied.
        if (mFolderBitmapCallback != null)
            mFolderBitmapCallback.onGetBitmapCallback(bitmap, position, selfLocation);
    }

    //重置模式
    @Override
    public void resetMode() {
        // Sets every page to normal mode without telling the listener; the touch handler tells it
        // separately.
        adapterMode = MyGameAdapter.MODE_NORMAL;
        if (!CollectionUtils.isEmpty(itemAdapters)) {
            for (MyGameAdapter adapter : itemAdapters) {
                adapter.setOperateMode(MyGameAdapter.MODE_NORMAL, false);
            }
        }
    }

    @Override
    public void onModeChanged(int mode) {
        // Copies a mode change from one page to all pages. The listener is told only when pages
        // exist.
        adapterMode = mode;
        if (!CollectionUtils.isEmpty(itemAdapters)) {
            for (MyGameAdapter adapter : itemAdapters) {
                adapter.setOperateMode(mode, false);
            }
            if (mOnModeChangeListener != null)
                mOnModeChangeListener.onModeChange(mode);
        }
    }

    @Override
    public void hideGametips() {
    }

    @Override
    public void changeMode() {
        // With no pages there is nothing to toggle, so normal mode is reported.
        if (CollectionUtils.isEmpty(itemAdapters)) {
            if (mOnModeChangeListener != null)
                mOnModeChangeListener.onModeChange(MyGameAdapter.MODE_NORMAL);
            return;
        }
        // Toggles only through the first page's adapter: delete mode switches to normal, and any
        // other mode switches to delete. adapterMode reflects the last mode set by onModeChanged
        // or resetMode.
        MyGameAdapter adapter = itemAdapters[0];
        if (adapterMode == MyGameAdapter.MODE_DEL) {
            adapter.setOperateMode(MyGameAdapter.MODE_NORMAL);
        } else {
            adapter.setOperateMode(MyGameAdapter.MODE_DEL);
        }
    }
}
