/*
 * Shows game categories as pages of a ViewPager, with a horizontal tag indicator above them and a
 * pull-down grid of the same tags. renderData builds gameTags (a default recommend page at index
 * 0, then each tag-type module) and maps tag ids to pager positions in tagPositionMap. It then
 * rebuilds the pager adapter, whose getItem creates a RecommendGameFragment for page 0 and a
 * TagGameListFragment for every later page, recording each one in tagGameListFragments. Download
 * broadcasts and the GAME_CENTER_UPDATE event are passed to those child fragments through
 * updateItem, onGetGames and the other fan-out methods. Scrolling the FindGameScrollView fades in
 * the toolbar backgrounds in proportion to the scroll distance. UI setup is posted from
 * onViewCreated, and sizes that depend on layout are read 200 ms later, so code that uses views or
 * heights must run after those posted tasks.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.bean.HomePageRow;
import com.cymevo.m.hallhomemodule.homepagelogic.FindGameLogic;
import com.cymevo.m.hallhomemodule.logic.FindGameFragmentManager;
import com.cymevo.m.hallhomemodule.logic.HomePageFragmentManager;
import com.cymevo.m.hallhomemodule.ui.adapter.HomeFunctionAdapter;
import com.cymevo.m.hallhomemodule.ui.widget.FindGamePageIndicator;
import com.cymevo.m.hallhomemodule.ui.widget.FindGameViewpager;
import com.cymevo.m.hallhomemodule.view.IHomePageFragment;
import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.cymevo.m.widgets.recyclerview.layoutmanager.CtGridLayoutManager;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.FindGameScrollView;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * The IHomePageFragment callbacks below keep their values in fields as well as in views, so calls
 * that arrive before the posted initUI are applied once the views exist.
 */
public class NewFindGameFragment extends BaseFragment implements IHomePageFragment {
    /**
     * Title of the default first tab built by getDefaultModule.
     */
    public static final String TAG_NAME_FIND_GAME_DEFAULT = "推荐";
    /**
     * Tag id of the default tab; it is also the starting choosedTagId, so the first render selects
     * page 0.
     */
    private static final int DEFAULT_CHOOSED_TAG_ID = 0;
    /**
     * Module id of the default tab; the second pass of setViewpagerIndex skips modules with this
     * id.
     */
    private static final int DEFAULT_MODULE_ID = -11;
    /**
     * Sentinel meaning no specific tag; changeFragmentByTagid, setChoosedTagId and
     * setViewpagerIndex return early when given it.
     */
    public static final int TAG_ID_FIND_GAME_DEFAULT = -1;
    /**
     * Pager pages in order: index 0 is the default module, later indexes are TYPE_TAG modules; the
     * adapter's getCount returns its size.
     */
    private List<FoundModule> gameTags = new ArrayList<>();
    /**
     * Each child fragment created by the adapter's getItem, in creation order; the fan-out methods
     * walk this list, and renderData removes only the TagGameListFragment entries.
     */
    private List<SubFindGameFragment> tagGameListFragments = new ArrayList<>();
    /**
     * Remembered selection, set by grid clicks, onTagChoosed and setChoosedTagId, and reapplied
     * after every rebuild in renderData.
     */
    private int choosedTagId = DEFAULT_CHOOSED_TAG_ID;
    private int choosedModuleId = DEFAULT_MODULE_ID;
    /**
     * Tag id to pager position; lookups fall back to 0, the default page.
     */
    private SparseIntArray tagPositionMap = new SparseIntArray();
    private View mView;
    private FindGamePageIndicator findGamePageIndicator;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private FindGameViewpager mViewPager;
    private CustomRecyclerView mRvTag;
    private HomeFunctionAdapter mAdapter;
    /**
     * Everything shown in the indicator and the grid: the default module first, then every entry
     * from getTags, including non-tag entries that get no pager page.
     */
    private List<FoundModule> list;
    private ImageView mIvPullTags;
    private View mViewShadow;
    private FindGameLogic findGameLogic;
    private HomePageFragmentManager homePageFragmentManager;
    private LinearLayout cityLl;
    private TextView mCityTV;
    private View mTvChoose;
    private LinearLayout searchLl;
    private TextView searchTv;
    private LinearLayout friendLl;
    private ImageView friendRedDotIv;
    /**
     * Buffered red-dot state and search text, applied by initUI when the calls came before the
     * views were found.
     */
    private boolean needShowRedpoint = false;
    private String searchContent = "";
    /**
     * Column count of the pop-up grid; renderData also shows the pull button only when there are
     * more entries than this.
     */
    private final int spanCount = 4;
    private CtSimpleDraweView bgIgv;
    private View bgColorView, statusBar;
    private FindGameScrollView mObScrollView;
    /**
     * maxSlideHeight is set to the toolbar height in initViewPagerHeight and is the scroll
     * distance at which the faded backgrounds become fully opaque.
     */
    private int mScrolledY, maxSlideHeight;
    private LinearLayout mToolbarLl;
    private int mToolbarHeight;
    private FindGameFragmentManager findGameFragmentManager;
    /**
     * Offscreen page limit, so up to 20 pages on each side of the current one stay alive instead
     * of being recreated when the user switches tags.
     */
    private static final int MAX_CACHED_PAGE = 20;
    private Subscriber gameCenterUpdateSubscriber;
    /**
     * Pager height computed in initViewPagerHeight and reused by showPopview to size the shadow
     * overlay.
     */
    private int viewpagerHegight;

    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before any view exists, because renderData and showTitleCity both
        // depend on it.
        findGameLogic = new FindGameLogic(mContext);
        //注册广播接收器，下载状态的接收器
        registerBroadcast();

        // renderData takes its no-change shortcut only when this manager exists; otherwise it
        // always does the full rebuild.
        findGameFragmentManager = new FindGameFragmentManager(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_game_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        homePageFragmentManager = new HomePageFragmentManager(this);
        homePageFragmentManager.initSearchKey(mContext);
        mView = view;

        // Posting with zero delay defers setup until after the current main-thread message, so
        // views are found only after onViewCreated returns; onStart, showTitleCity and renderData
        // therefore null-check views that may not be set yet.
        ThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initUI();
                initData();
                initListener();
            }
        }, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        homePageFragmentManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        homePageFragmentManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the subscriber registered in registerBroadcast.
        EventBusManager.unregister("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
    }

    private void initUI() {
        bgColorView = mView.findViewById(R.id.bg_color_view);
        bgIgv = (CtSimpleDraweView) mView.findViewById(R.id.igv_bg);
        // In white style a remote background image is shown; otherwise the view is hidden but
        // keeps its layout space, and renderBg will not load into it.
        if (CtGlobalDataCenter.isWhiteStyle) {
            bgIgv.setVisibility(View.VISIBLE);
            HallImageLoader.getInstance().loadImage(bgIgv, ApiManager.getHallHomeApi().getHomePageBg(), true, null);
        } else {
            bgIgv.setVisibility(View.INVISIBLE);
        }
        statusBar = mView.findViewById(R.id.view_status_bar);
        findGamePageIndicator = (FindGamePageIndicator) mView.findViewById(R.id.crv_tags);

        View statusBarTemp = mView.findViewById(R.id.view_status_bar_temp);
        int statusBarHeight = Utils.getStatusBarHeight();
        // On KitKat and later both status-bar placeholders are sized to the real status bar
        // height, and they share one LayoutParams object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBar.setLayoutParams(params);
            statusBarTemp.setLayoutParams(params);
        }
        // getResources throws IllegalStateException on a fragment that is not attached; the
        // isAdded checks and this catch keep initUI going if the fragment was detached before the
        // posted setup ran.
        try {
            if (CtGlobalDataCenter.isWhiteStyle) {
                if (isAdded()) {
                    statusBar.setBackgroundColor(getResources().getColor(R.color.color_tabbar));
                    mView.findViewById(R.id.toolbar_rl_temp).setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            } else {
                if (isAdded()) {
                    statusBar.setBackgroundColor(getResources().getColor(R.color.find_game_tagrv_bg));
                }
                // In the dark style the status bar starts fully transparent and the scroll
                // listener raises its alpha; mutate keeps the alpha change off other users of the
                // same drawable.
                statusBar.getBackground().mutate().setAlpha(0);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        mToolbarLl = (LinearLayout) mView.findViewById(R.id.toolbar_ll);
        // getHeight returns 0 before layout, so the toolbar height is read after 200 ms; this task
        // is posted before the one in initData, which reads mToolbarHeight in initViewPagerHeight.
        mToolbarLl.postDelayed(new Runnable() {
            @Override
            public void run() {
                mToolbarHeight = mToolbarLl.getHeight();
                mObScrollView.setToolbarHeight(mToolbarHeight);
            }
        }, 200);

        cityLl = (LinearLayout) mView.findViewById(R.id.city_ll);
        mCityTV = (TextView) mView.findViewById(R.id.tv_vice_title);

        searchTv = (TextView) mView.findViewById(R.id.tv_search_key);
        searchTv.setText(searchContent);
        searchLl = (LinearLayout) mView.findViewById(R.id.ll_search);

        friendRedDotIv = (ImageView) mView.findViewById(R.id.friend_iv);
        if (needShowRedpoint) {
            friendRedDotIv.setVisibility(View.VISIBLE);
        } else {
            friendRedDotIv.setVisibility(View.INVISIBLE);
        }
        friendLl = (LinearLayout) mView.findViewById(R.id.friend_ll);

        mViewPager = (FindGameViewpager) mView.findViewById(R.id.cvp_pages);
        // Keeps pages alive so their lists and scroll positions survive when switching between
        // tags.
        mViewPager.setOffscreenPageLimit(MAX_CACHED_PAGE);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the grid adapter's highlighted entry in step with the page that was swiped
                // to.
                mAdapter.onPagerScrolledFinished(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        findGamePageIndicator.setViewPager(mViewPager);


        mIvPullTags = (ImageView) mView.findViewById(R.id.view_pop);
        mIvPullTags.setOnClickListener(customClickListener);
        mTvChoose = mView.findViewById(R.id.tv_make_choose);
        mViewShadow = mView.findViewById(R.id.view_shadow);
        // Swallows touches so they do not reach the pages underneath; showPopview replaces this
        // listener with one that also closes the pop-up.
        mViewShadow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mObScrollView = (FindGameScrollView) mView.findViewById(R.id.observable_scroll);

        mObScrollView.setScrollViewListener(new FindGameScrollView.ThmScrollViewListener() {
            @Override
            public void onScrollChanged(FindGameScrollView scrollView, int x, int y, int oldx, int oldy) {
                mScrolledY = y;
                // Alpha grows linearly with scroll: with maxSlideHeight 120 and y 60, alpha is 0.5
                // and myAlpha is (int) 127.5 = 127; scrolling past 120 clamps it to 255.
                float alpha = (float) mScrolledY / maxSlideHeight;
                if (alpha > 1) {
                    alpha = 1;
                } else if (alpha < 0) {
                    alpha = 0;
                }
                int myAlpha = (int) (0xff * alpha);
                bgColorView.getBackground().mutate().setAlpha(myAlpha);
                // In white style only bgColorView fades; the toolbar, status bar and indicator
                // keep their own backgrounds.
                if (!CtGlobalDataCenter.isWhiteStyle) {
                    Drawable toolbarBg = mToolbarLl.getBackground();
                    if (toolbarBg != null) {
                        toolbarBg.mutate().setAlpha(myAlpha);
                    }
                    Drawable statusbarBg = statusBar.getBackground();
                    if (statusbarBg != null) {
                        statusbarBg.mutate().setAlpha(myAlpha);
                    }
                    Drawable indicatorBg = findGamePageIndicator.getBackground();
                    if (indicatorBg != null) {
                        indicatorBg.mutate().setAlpha(myAlpha);
                    }
                }
            }
        });

        showTitleCity();
    }

    /**
     * Sizes the pager to fill the content area below the tag strip: content height minus indicator
     * height, a 50 dp footer and the status bar. For example, 1920 - 120 - 150 (50 dp at 3x) - 72
     * = 1578 px. It also caps the scroll view at the toolbar height, which is the point where the
     * fade reaches full opacity.
     */
    private void initViewPagerHeight() {
        int tagHeight = findGamePageIndicator.getHeight();
        int footerHeight = PxUtils.dip2px(50);
        maxSlideHeight = mToolbarHeight;

        // Uses the content view's measured height, which is only valid after layout, hence the 200
        // ms delay in initData.
        final View decorView = mContext.getWindow().findViewById(android.R.id.content);
        int activityHeight = decorView.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        viewpagerHegight = activityHeight - tagHeight - footerHeight - Utils.getStatusBarHeight();
        layoutParams.height = viewpagerHegight;
        mViewPager.setLayoutParams(layoutParams);
        mObScrollView.setMaxScrollY(maxSlideHeight);
    }

    private void initData() {
        // Listener for the pop-up grid's entries; tag clicks both record the choice and move the
        // pager.
        mAdapter = new HomeFunctionAdapter(mContext, new HomeFunctionAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(int tagid, int id) {
                // showPopview toggles, so a click coming from the visible grid closes it.
                showPopview();

                // gameTags indexes are pager positions, so the first entry matching both tag id
                // and module id is the page to show, without animation; a null entry ends the
                // search without moving.
                if (!CollectionUtils.isEmpty(gameTags)) {
                    choosedTagId = tagid;
                    choosedModuleId = id;
                    for (int i = 0; i < gameTags.size(); i++) {
                        FoundModule gametag = gameTags.get(i);
                        if (gametag == null) {
                            return;
                        }
                        if (id == gametag.id && tagid == gametag.tagId) {
                            mViewPager.setCurrentItem(i, false);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onTagChoosed(int tagid, int id) {
                choosedTagId = tagid;
                choosedModuleId = id;
            }

            @Override
            public void onFuncOrH5Click() {
                showPopview();
            }
        });

        // Waits for layout before measuring; see initViewPagerHeight.
        findGamePageIndicator.postDelayed(new Runnable() {
            @Override
            public void run() {
                initViewPagerHeight();
            }
        }, 200);
        // First render with no server data: the default page plus whatever getTags returns for
        // null, and no recommendation request.
        renderData(null);
    }


    /**
     * Same as the two-argument form with a recommendation request.
     */
    public void renderData(List<FoundModule> foundModules) {
        renderData(foundModules, true);
    }

    /**
     * Either refreshes the tag data in place or rebuilds pages, fragments and selection. Null
     * input always rebuilds. A non-null list skips the rebuild when FindGameLogic reports no
     * change.
     */
    public void renderData(List<FoundModule> foundModules, boolean needRequestCommend) {

        // The fast path keeps the current pages and fragments and only refreshes the indicator and
        // grid data.
        if (foundModules != null && findGameFragmentManager != null) {
            if (needRequestCommend) {
                findGameFragmentManager.requestRecommend();
            }
            if (!findGameLogic.isFoundModuleChanged(foundModules)) {
                //未改变则只刷新数据，不需要重新走更新首页tag逻辑
                findGamePageIndicator.renderDatas(foundModules);
                mAdapter.renderDatas(foundModules);
                return;
            }
        }

        // The indicator is null until the posted initUI runs, so calls before then do nothing.
        if (findGamePageIndicator != null) {
            tagPositionMap.clear();
            gameTags.clear();
            // A new list object on each rebuild, handed to both the grid adapter and the
            // indicator.
            list = new ArrayList<FoundModule>();
            FoundModule defaultModule = getDefaultModule();
            list.add(getDefaultModule());
            List<FoundModule> taglist = findGameLogic.getTags(foundModules);
            if (CollectionUtils.isNotEmpty(taglist)) {
                list.addAll(taglist);
                for (int i = 0; i < taglist.size(); i++) {
                    FoundModule module = taglist.get(i);
                    // Only TYPE_TAG modules get a pager page; other types stay in list for the
                    // indicator and grid only.
                    if (module != null && module.businessType == FoundModule.TYPE_TAG) {
                        gameTags.add(module);
                        // The position is the pager index. Slot 0 of the pager belongs to the
                        // default tab, added to gameTags later, so the size after this add is the
                        // page's position. For example, the third page tag maps to position 3.
                        tagPositionMap.put(module.tagId, gameTags.size());
                    }
                }
            }
            int choosedPosition;
            // The initial render selects by position found through choosedTagId, defaulting to 0;
            // later renders select by tag id and module id together.
            if (foundModules == null) {
                choosedPosition = tagPositionMap.get(choosedTagId, 0);
                mAdapter.setDatas(list, choosedPosition);
                findGamePageIndicator.setTagList(list, choosedPosition);
                LogUtil.d("thmtestref choosed = " + choosedPosition);
            } else {
                mAdapter.setDatas(list, choosedTagId, choosedModuleId);
                findGamePageIndicator.setTagList(list, choosedTagId, choosedModuleId);
                LogUtil.d("thmtestref tagid = " + choosedTagId + " &moduleid = " + choosedModuleId);
            }

            // For example, the default plus three tags is 4 entries, which fit one grid row, so
            // the pull button is hidden; a fifth entry shows it.
            if (list.size() <= spanCount) {
                mIvPullTags.setVisibility(View.GONE);
            } else {
                mIvPullTags.setVisibility(View.VISIBLE);
            }

            // The default tab is put in gameTags only after the loop above, so gameTags index 0 is
            // always the default page, matching the pager positions stored in tagPositionMap.
            gameTags.add(0, defaultModule);
            FragmentManager fm = getChildFragmentManager();
            // FragmentPagerAdapter looks up existing fragments by item id in the FragmentManager
            // and reattaches them instead of calling getItem, so old tag pages must be removed or
            // they would show their previous categories. The RecommendGameFragment stays and is
            // reused for page 0.
            if (tagGameListFragments.size() > 0) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Iterator<SubFindGameFragment> iterator = tagGameListFragments.iterator(); iterator.hasNext(); ) {
                    SubFindGameFragment f = iterator.next();
                    if (f instanceof TagGameListFragment) {
                        iterator.remove();
                        ft.remove(f);
                    }
                }
                // commitAllowingStateLoss lets the rebuild run even after state is saved;
                // executePendingTransactions applies the removal now, before the new adapter looks
                // fragments up.
                ft.commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
            // A fresh adapter each rebuild makes the pager request every page again from the new
            // gameTags.
            fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(fragmentPagerAdapter);
            fragmentPagerAdapter.notifyDataSetChanged();

            // Restores the remembered selection on the rebuilt pages.
            setViewpagerIndex(choosedTagId, choosedModuleId);
        }

    }

    private void initListener() {
        cityLl.setOnClickListener(customClickListener);
        searchLl.setOnClickListener(customClickListener);
        friendLl.setOnClickListener(customClickListener);
    }

    @Override
    public void showFriendRedDot() {
        needShowRedpoint = true;
        if (friendRedDotIv != null) {
            friendRedDotIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideFriendRedDot() {
        needShowRedpoint = false;
        if (friendRedDotIv != null) {
            friendRedDotIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showNickNameDialog() {

    }

    /**
     * A null content leaves the buffered text unchanged, so a later initUI shows the last non-null
     * value.
     */
    @Override
    public void setSearchTvText(String content) {
        if (content != null) {
            searchContent = content;
        }
        if (searchTv != null) {
            searchTv.setText(content);
        }
    }

    /**
     * With two or more entries, the first two are combined through getDisplayCurrentCity. The view
     * shows the edited name but keeps the unedited string as its tag. An empty or null list shows
     * the country string.
     */
    private void showTitleCity() {
        if (mCityTV != null) {
            List<String> cityList = ApiManager.getProfileApi().getShowCity();
            if (CollectionUtils.isNotEmpty(cityList)) {
                if (cityList.size() > 1) {
                    String displayCity = ApiManager.getProfileApi().getDisplayCurrentCity(cityList.get(0), cityList.get(1));
                    mCityTV.setText(findGameLogic.editCityName(displayCity));
                    mCityTV.setTag(displayCity);
                } else {
                    mCityTV.setText(findGameLogic.editCityName(cityList.get(0)));
                    mCityTV.setTag(cityList.get(0));
                }
            } else {
                mCityTV.setText(getString(R.string.country));
            }
        }
    }

    /**
     * Refreshes the city each time the fragment starts, such as on return from the location
     * chooser opened by the city button.
     */
    @Override
    public void onStart() {
        super.onStart();
        showTitleCity();
    }

    /********************
     * 以下为广播注册
     *******************/
    private void registerBroadcast() {
        // Every download event hands the task id to updateItem; only onDownloadUpdated passes
        // isUpdate as true, and install, uninstall and ignore events pass a package name.
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            @Override
            public void onNewDownload(DownloadTask task) {
                if (task != null) {
                    updateItem(task.getId(), false);
                }
            }

            @Override
            public void onDownloadUpdated(DownloadTask task) {
                if (task != null) {
                    updateItem(task.getId(), true);
                }
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                if (task != null) {
                    updateItem(task.getId(), false);
                }
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                if (task != null) {
                    updateItem(task.getId(), false);
                }
            }

            @Override
            public void onDownloadRetry(DownloadTask task) {
                if (task != null) {
                    updateItem(task.getId(), false);
                }
            }

            @Override
            public void onDownloadResumed(DownloadTask task) {
                if (task != null) {
                    updateItem(task.getId(), false);
                }
            }

            @Override
            public void onDownloadPaused(DownloadTask task) {
                if (task != null) {
                    updateItem(task.getId(), false);
                }
            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
                if (task != null) {
                    updateItem(task.getId(), false);
                }
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                if (task != null) {
                    updateItem(task.getId(), false);
                }
            }

            @Override
            public void onApkInstall(String packagename) {
                updateItem(packagename, false);
            }

            @Override
            public void onIngoreUpdate(AppBean appBean) {
                if (appBean != null) {
                    updateItem(appBean.gamePackageName, false);
                }
            }

            @Override
            public void onApkUnInstall(String packagename) {
                updateItem(packagename, false);
            }
        });
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(this, mDownloadReceiver);
        // On a true GAME_CENTER_UPDATE, the tag pages reload their game lists through onGetGames.
        gameCenterUpdateSubscriber = new Subscriber<Boolean>() {
            @Override
            @Subscribe
            public void onChange(Boolean result) {
                if (result == true) {
                    onGetGames();
                    updateItem("", false);
                }
            }
        };
        EventBusManager.register("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
    }

    /**
     * One listener for the city, search, friend and pull buttons, dispatched by view id.
     */
    private CustomClickListener customClickListener = new CustomClickListener() {
        @Override
        protected void onViewClick(View view) {
            int i = view.getId();
            if (i == R.id.city_ll) {
                ApiManager.getProfileApi().showChooseLocationActivity(getActivity(), "");
                EventUtil.onEvent("gamecenter_location_click");
            } else if (i == R.id.ll_search) {
                ApiManager.getHallApi().showGameSearchActivity(mContext, "gamecenter_search");
                EventUtil.onEvent("gamecenter_search_click");
            } else if (i == R.id.friend_ll) {
                homePageFragmentManager.onFriendButtonClicked(getActivity());
                EventUtil.onEvent("gamecenter_news_click");
            } else if (i == R.id.view_pop) {
                showPopview();
            }
        }
    };

    /**
     * One page per gameTags entry, so renderData must fill gameTags before installing a new
     * instance.
     */
    class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        private FragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            SubFindGameFragment fragment;
            LogUtil.d("tagGameListFragments POSITION = " + position);
            // Page 0 is always the recommend page. Later pages get the tag id as their category
            // and a source string from the template: position 2 with module id 57 gives
            // gamecenter_class_position2_menu57.
            if (position > 0) {
                TagGameListFragment tagFragment = new TagGameListFragment();
                fragment = tagFragment;
                Bundle args = new Bundle();
                // Each created fragment is added, so the fan-out methods reach a page only after
                // the pager has instantiated it.
                tagGameListFragments.add(fragment);
                FoundModule gametag = null;
                if (CollectionUtils.isNotEmpty(gameTags) && position < gameTags.size()) {
                    gametag = gameTags.get(position);
                }
                args.putString("category", gametag == null ? "" : "" + gametag.tagId);
                args.putString("fromStr", String.valueOf(
                        "gamecenter_class_positionID_menuID".replace("positionID", "position" + position).replace("menuID", "menu" + gametag.id)
                ));
                tagFragment.setArguments(args);
                tagFragment.setManager(findGameFragmentManager);
            } else {
                RecommendGameFragment recommendGameFragment = new RecommendGameFragment();
                recommendGameFragment.setManager(findGameFragmentManager);
                tagGameListFragments.add(recommendGameFragment);
                fragment = recommendGameFragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return gameTags.size();
        }
    }

    /**
     * Builds a new default module each call. Its TYPE_TAG type lets setViewpagerIndex match it,
     * and tag id 0 with module id -11 places it at page 0.
     */
    private FoundModule getDefaultModule() {
        FoundModule defaultModule = new FoundModule();
        defaultModule.businessType = FoundModule.TYPE_TAG;
        defaultModule.tagId = DEFAULT_CHOOSED_TAG_ID;
        defaultModule.id = DEFAULT_MODULE_ID;
        defaultModule.menuName = TAG_NAME_FIND_GAME_DEFAULT;
        return defaultModule;
    }


    /**
     * Sends a package change to each child page so it can refresh the matching item. Empty names
     * are ignored, and a null entry stops the loop.
     */
    public void updateItem(String packageName, boolean isUpdate) {
        if (TextUtils.isEmpty(packageName) || null == tagGameListFragments) {
            return;
        }
        for (SubFindGameFragment tagGameListFragment : tagGameListFragments) {
            if (tagGameListFragment != null) {
                tagGameListFragment.updateItem(packageName, isUpdate);
            } else {
                return;
            }
        }
    }

    /**
     * Dismisses the host activity's progress dialog, with any failure caught, then tells each
     * child page the request ended.
     */
    public void onRequestFinished() {
        try {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tagGameListFragments == null) {
            return;
        }
        for (SubFindGameFragment tagGameListFragment : tagGameListFragments) {
            if (tagGameListFragment != null) {
                tagGameListFragment.onRequestFinished();
            } else {
                return;
            }
        }
    }

    /**
     * Only tag pages reload here; the recommend page gets its data through onGetRecommends.
     */
    public void onGetGames() {
        if (tagGameListFragments == null) {
            return;
        }
        for (SubFindGameFragment tagGameListFragment : tagGameListFragments) {
            if (tagGameListFragment != null) {
                if (tagGameListFragment instanceof TagGameListFragment) {
                    tagGameListFragment.onGetGames();
                }
            } else {
                return;
            }
        }
    }

    public void onGetRecommends(List<HomePageRow> homePageRows) {
        if (tagGameListFragments == null) {
            return;
        }
        for (SubFindGameFragment tagGameListFragment : tagGameListFragments) {
            if (tagGameListFragment != null) {
                if (tagGameListFragment instanceof RecommendGameFragment) {
                    tagGameListFragment.onGetRecommends(homePageRows);
                }
            } else {
                return;
            }
        }
    }

    /**
     * Ignored when there are no pages or the sentinel is given. setViewpagerIndex runs with the
     * default module id, so only a tag-id match or the fallback applies. The later setCurrentItem
     * uses tagPositionMap, which holds the last page registered for that tag id, so it sets the
     * final page, and an unknown id lands on page 0.
     */
    public void changeFragmentByTagid(int tagid) {
        if (CollectionUtils.isEmpty(gameTags)) {
            return;
        }
        if (fragmentPagerAdapter == null || fragmentPagerAdapter.getCount() < 1) {
            return;
        }
        if (tagid == TAG_ID_FIND_GAME_DEFAULT) {
            return;
        }
        setViewpagerIndex(tagid, DEFAULT_MODULE_ID);
        if (mViewPager != null) {
            int tagPosition = tagPositionMap.get(tagid, 0);
            mViewPager.setCurrentItem(tagPosition);
        }
    }

    /**
     * Only records the choice; the next renderData applies it.
     */
    public void setChoosedTagId(int tagid) {
        if (tagid == TAG_ID_FIND_GAME_DEFAULT) {
            return;
        }
        choosedTagId = tagid;
    }

    /**
     * Selects a page in three passes over gameTags, then falls back to page 0. For tag 5 and
     * module 9, it takes the page with both ids, else a tag page with module 9, else the first tag
     * page with tag id 5. The second pass skips the default module id, so a call from
     * changeFragmentByTagid cannot match on that id alone.
     */
    private void setViewpagerIndex(int tagid, int moduleid) {
        if (tagid == TAG_ID_FIND_GAME_DEFAULT) {
            return;
        }
        //优先找tagid和moduleid都相同的
        for (int i = 0; i < gameTags.size(); i++) {
            FoundModule foundModule = gameTags.get(i);
            if (foundModule != null && foundModule.id == moduleid && foundModule.tagId == tagid) {
                mViewPager.setCurrentItem(i);
                return;
            }
        }
        //没有的话找moduleid相同的
        for (int i = 0; i < gameTags.size(); i++) {
            FoundModule foundModule = gameTags.get(i);
            if (foundModule != null && foundModule.businessType == FoundModule.TYPE_TAG && foundModule.id == moduleid && foundModule.id != DEFAULT_MODULE_ID) {
                mViewPager.setCurrentItem(i);
                return;
            }
        }
        //没有找tagid相同的
        for (int i = 0; i < gameTags.size(); i++) {
            FoundModule foundModule = gameTags.get(i);
            if (foundModule != null && foundModule.businessType == FoundModule.TYPE_TAG && foundModule.tagId == tagid) {
                mViewPager.setCurrentItem(i);
                return;
            }
        }
        mViewPager.setCurrentItem(0);
    }

    /**
     * Reloads the background only while it is shown, which is only in white style.
     */
    public void renderBg() {
        if (bgIgv == null || bgIgv.getVisibility() == View.GONE || bgIgv.getVisibility() == View.INVISIBLE) {
            return;
        }
        HallImageLoader.getInstance().loadImage(bgIgv, ApiManager.getHallHomeApi().getHomePageBg(), true, null);
    }

    /**
     * On its first call it builds the grid, layout manager, decoration and shadow, and every call
     * then toggles the pop-up. hidePop relies on mRvTag, so it is only reached after this setup.
     */
    private void showPopview() {
        if (mRvTag == null) {
            final int widthDimen = PxUtils.dip2px(15f), heightDimen = PxUtils.dip2px(10f);
            mRvTag = (CustomRecyclerView) mView.findViewById(R.id.crv_tags_pop);
            mRvTag.setAdapter(mAdapter);
            // Vertical scrolling is turned off so the grid lays out all its rows at once.
            CtGridLayoutManager layoutManagerOps = new CtGridLayoutManager(getActivity(), spanCount) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            layoutManagerOps.setOrientation(RecyclerView.VERTICAL);
            mRvTag.setLayoutManager(layoutManagerOps);
            // Gives every cell 15 dp on the left and 10 dp below; cells in the first row,
            // positions 0 to 3 with 4 columns, also get 10 dp on top.
            mRvTag.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    final int position = parent.getChildAdapterPosition(view);
                    final int childCount = parent.getChildCount();
                    LogUtil.d("thmtestposition = " + position + " count = " + childCount);
                    final int i = position % spanCount;
                    outRect.left = widthDimen;
                    outRect.bottom = heightDimen;
                    if (position <= spanCount - 1) {
                        outRect.top = heightDimen;
                    }
                }
            });
            // The shadow covers the pager area, and touching it anywhere closes the pop-up.
            ViewGroup.LayoutParams layoutParams = mViewShadow.getLayoutParams();
            layoutParams.height = viewpagerHegight;
            mViewShadow.setLayoutParams(layoutParams);
            mViewShadow.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hidePop();
                    return true;
                }
            });
        }
        // Refreshes the grid so its highlight matches the current page before it is shown.
        mAdapter.notifyDataSetChanged();
        if (mRvTag.getVisibility() != View.VISIBLE) {
            mRvTag.setVisibility(View.VISIBLE);
            mViewShadow.setVisibility(View.VISIBLE);
            mIvPullTags.setImageResource(R.drawable.ic_findgame_tag_up);
            mTvChoose.setVisibility(View.VISIBLE);
            findGamePageIndicator.setVisibility(View.GONE);
        } else {
            hidePop();
        }
    }

    /**
     * Reverses showPopview's visible state: grid and shadow gone, arrow pointing down, indicator
     * shown again.
     */
    private void hidePop() {
        mRvTag.setVisibility(View.GONE);
        mViewShadow.setVisibility(View.GONE);
        mIvPullTags.setImageResource(R.drawable.ic_findgame_tag_down);
        mTvChoose.setVisibility(View.GONE);
        findGamePageIndicator.setVisibility(View.VISIBLE);
    }
}
