/*
 * Shows the user's own games as a horizontally paged card, six per page in a grid of three
 * columns, and can show an optional "find more games" tile. refreshUi drives the whole update. It
 * loads the game list, splits it into pages in dataGroup, rebuilds one RecyclerView and adapter
 * per page (reusing the old views), then resizes the outer list cell given through setConvertView.
 * The page adapters in itemAdapters share the current edit mode, so mode changes and download
 * updates reach them through that array. The card background can come from a remote picture cached
 * under the app's files directory, and falls back to a built-in drawable.
 */
package com.cymevo.m.hallhomemodule.homepageview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldaro.file.FileDownloader;
import com.beldaro.file.FileListener;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.homepageview.listener.DownLoadCallback;
import com.cymevo.m.hallhomemodule.homepageview.listener.MyGameModeChangeListener;
import com.cymevo.m.hallhomemodule.ui.adapter.MyGameAdapter;
import com.cymevo.m.hallhomemodule.ui.adapter.MygameCardPageAdapter;
import com.cymevo.m.hallhomemodule.util.NinaPatchUtils;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.BannerLinePageIndicator;
import com.uc108.mobile.basecontent.widget.BannerViewPagerFixed;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class MygameHorizontalCard extends RelativeLayout implements
        DownLoadCallback, MyGameModeChangeListener {

    /**
     * Grid column count per page; refreshMyGameCardHeight also uses it to decide whether the first
     * page fills one row or two.
     */
    private static final int CARD_COLUMN_SIZE = 3;

    /**
     * Full list from the last refreshUi, including the trailing find-games tile when enabled;
     * updateDownload searches it by package name.
     */
    private List<AppBean> mAppBeans = new ArrayList<AppBean>();

    /**
     * Six items per page with three columns means at most two grid rows per page.
     */
    private final int PAGESIZE = 6;// 每一页的数据条数

    /**
     * Number of pages built by initDatas; it is also the highest key in dataGroup, because keys
     * start at 1.
     */
    private int page = 0;// 页数
    private BannerViewPagerFixed viewPager;
    private BannerLinePageIndicator indicator;

    /**
     * Maps page number (1-based) to a subList view of mAppBeans; page 1 holds items 0..5, page 2
     * items 6..11, and so on.
     */
    private SparseArray<List<AppBean>> dataGroup = new SparseArray<List<AppBean>>();


    private MygameCardPageAdapter mygameCardPageAdapter;

    private View myGameView;
    private Context context;
    private CtSimpleDraweView gameTipsIgv;// 提示

    private TextView hintTextView;

    /**
     * 是否显示 发现更多小游戏图标
     */
    private boolean showFindGames;

    /**
     * Page views handed to the pager adapter; the list object stays the same and only its contents
     * are replaced on each refresh.
     */
    private List<View> pagerItem = new ArrayList<>();

    /**
     * Holds the previous refresh's page RecyclerViews so createViewPagerItem can reuse them
     * instead of creating new ones.
     */
    private Queue<View> mCacheViews = new LinkedList<>();

    private CustomClickListener customClickListener = new CustomClickListener() {
        @Override
        protected void onViewClick(View v) {
            if (v.getId() == R.id.management_tv) {
                ApiManager.getHallApi().showMyGameActivity((Activity)context);
                EventUtil.onEvent("homepage_mygame_manage_click");
            }
        }
    };


    /**
     * Last operate mode sent to the page adapters; new adapters start in it, so an edit mode
     * survives a refresh. 1 is the normal mode, as changeMyGameMode() shows.
     */
    private int deleteModeCurr = 1;

    /**
     * Each page adapter reports mode changes here, and the card pushes the new mode to all pages
     * so they stay in the same mode.
     */
    private MyGameAdapter.OnModeChangedListener onModeChangedListener = new MyGameAdapter.OnModeChangedListener() {
        @Override
        public void onModeChanged(int changedMode) {
            changeMyGameMode(changedMode);
        }

        @Override
        public void hideGametips() {
            if (gameTipsIgv != null) {
                gameTipsIgv.setVisibility(GONE);
            }
        }
    };

    /**
     * Pager position last reported as selected through the indicator's listener.
     */
    private int currentPosition;

    public MygameHorizontalCard(Context context) {
        super(context);
        this.context = context;
        createView();
    }

    public MygameHorizontalCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        createView();
    }

    public MygameHorizontalCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        createView();
    }

    /**
     * 恢复游戏普通模式
     */
    @Override
    public void changeMyGameMode() {
        // Returns every page adapter to mode 1, the normal mode.
        changeMyGameMode(1);
    }

    @Override
    public void hideGameTips() {
        if (gameTipsIgv != null) {
            gameTipsIgv.setVisibility(GONE);
        }
    }

    /**
     * 游戏编辑模式管理
     */
    private void changeMyGameMode(int gameMode) {
        // Does nothing before the first refreshUi has built the adapter array; otherwise it
        // records the mode and touches only the adapters that are not already in it.
        if (!CollectionUtils.isEmpty(itemAdapters)) {
            deleteModeCurr = gameMode;
            for (int i = 0; i < itemAdapters.length; i++) {
                if (itemAdapters[i].getOperateMode() != gameMode) {
                    itemAdapters[i].setOperateMode(gameMode);
                }
            }
        }
    }


    @Override
    public void updateDownload(String packagename, boolean progressUpdate) {
        // A progress update only redraws the page holding that package: for example, index 8 gives
        // page index 8 / 6 = 1, the second adapter. If the package is not found, index stays 0 and
        // the first page is redrawn.
        if (progressUpdate) {
            int size = mAppBeans.size();
            if (size == 0) {
                return;
            }
            int index = 0;
            for (int i = 0; i < size; i++) {
                AppBean bean = mAppBeans.get(i);
                if (null != bean && TextUtils.equals(bean.gamePackageName, packagename)) {
                    index = i;
                    break;
                }
            }
            int pageIndex = index / PAGESIZE;
            itemAdapters[pageIndex].notifyDataSetChanged();
            refreshMyGameCardHeight(mAppBeans);
        } else {
            // A state change other than progress can add or remove games, so the whole card is
            // rebuilt through refreshUi rather than redrawn in place.
            for (int i = 0; i < itemAdapters.length; i++) {
                itemAdapters[i].notifyDataSetChanged();
            }
            refreshUi();
        }
    }

    private void createView() {
        // Inflates into this layout itself, so the returned view is this card and background
        // changes apply to the whole card.
        myGameView = LayoutInflater.from(context).inflate(R.layout.layout_homepage_mygamecard_horizontal, this, true);
        myGameView.setOnClickListener(customClickListener);
        findViewById(R.id.management_tv).setOnClickListener(customClickListener);
        viewPager = (BannerViewPagerFixed) findViewById(R.id.viewpager);
        indicator = (BannerLinePageIndicator) findViewById(R.id.indicator);
        indicator.setImgaeForGameCard();
        myGameView.setBackgroundResource(R.drawable.bg_mygamecard);
        gameTipsIgv = (CtSimpleDraweView) findViewById(R.id.igv_mygamecard_tips);

        int screenWidth = Utils.displayMetrics().widthPixels;
        LinearLayout.LayoutParams inparams = (LinearLayout.LayoutParams)
                viewPager.getLayoutParams();
        // Weight 1 lets the pager take the space left in its LinearLayout parent, beside the
        // indicator.
        inparams.weight = 1;
        mygameCardPageAdapter = new MygameCardPageAdapter(pagerItem);
        viewPager.setAdapter(mygameCardPageAdapter);
        viewPager.setLayoutParams(inparams);
        indicator.setViewPager(viewPager);
        updateIndicator();
        hintTextView = (TextView) findViewById(R.id.hint_tv);
    }


    public void setData(final HomePageCardItem homePageCardItem, Context context) {
        if (homePageCardItem != null) {
            showFindGames = homePageCardItem.canFindGame;
            initBg(homePageCardItem);
            // Game data is loaded here only while the list is still empty; later changes arrive
            // through updateDownload or an explicit refreshUi call.
            if (CollectionUtils.isEmpty(mAppBeans)) {
                refreshUi();
            }
        }
    }

    private String bgPath;
    private static final String FILE_PATH = "tcyPicture";

    /**
     * Caches the background picture under files/tcyPicture, named by the last path segment of its
     * URL. A cached copy is loaded directly; otherwise it is downloaded first. Without a URL the
     * built-in background is used.
     */
    private void initBg(final HomePageCardItem homePageCardItem) {
        if (!TextUtils.isEmpty(homePageCardItem.backPictureUrl)) {
            try {
                String[] temp = homePageCardItem.backPictureUrl.split("/");
                bgPath = temp[temp.length - 1];
                File file = new File(context.getFilesDir() + File.separator + FILE_PATH + File.separator + bgPath);
                if (file.exists()) {
                    loadLocalBgPicture(homePageCardItem);
                } else {
                    downloadBgPicture(homePageCardItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            myGameView.setBackgroundResource(R.drawable.bg_mygamecard);
        }
    }

    private void downloadBgPicture(final HomePageCardItem homePageCardItem) {
        new FileDownloader().downloadFile(homePageCardItem.backPictureUrl, context.getFilesDir() + File.separator + FILE_PATH
                , bgPath, new FileListener() {
            @Override
            public void onProgress(int present, int total) {

            }

            @Override
            public void onSucceed(String s) {
                loadLocalBgPicture(homePageCardItem);
            }

            @Override
            public void onFailed(String s) {
                myGameView.setBackgroundResource(R.drawable.bg_mygamecard);
            }
        });
    }

    /**
     * Reads the cached file, rounds its corners to 6dp and turns the bitmap into a drawable
     * through NinaPatchUtils. The result is posted to the main-thread handler, so the background
     * is set there even when the download success callback calls this. A null drawable falls back
     * to the built-in background, and decode or memory errors are only logged.
     */
    private void loadLocalBgPicture(final HomePageCardItem homePageCardItem) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(context.getFilesDir() + File.separator + FILE_PATH + File.separator + bgPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        try {
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            roundedBitmapDrawable.setCornerRadius(PxUtils.dip2px(6));
            roundedBitmapDrawable.setAntiAlias(true);
            Drawable drawable = NinaPatchUtils.getNinePatchDrawable(roundedBitmapDrawable.getBitmap(), context);
            ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (drawable == null) {
                        myGameView.setBackgroundResource(R.drawable.bg_mygamecard);
                    } else {
                        myGameView.setBackgroundDrawable(drawable);
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化我的游戏数据，并且刷新UI
     */
    public void refreshUi() {
        // Order matters here: the list must be reloaded before paging, paging must set page and a
        // new adapter array before the page views are built, and the pager and indicator are
        // notified only after pagerItem holds the new pages.
        mAppBeans = getMyGameAppBeanList();
        showGameTips(mAppBeans);
        // The hint appears only when the find-games tile is the sole entry, that is, when the user
        // has no games of their own.
        if (showFindGames && mAppBeans.size() == 1) {
            hintTextView.setVisibility(VISIBLE);
        } else {
            hintTextView.setVisibility(GONE);
        }
        initDatas(mAppBeans);
        createViewPagerItem();
        mygameCardPageAdapter.notifyDataSetChanged();
        viewPager.setRealCount(pagerItem.size());
        indicator.notifyDataSetChanged();
        refreshMyGameCardHeight(mAppBeans);
        showAndHideIndicator();
    }

    private void showGameTips(List<AppBean> myGameAppList) {
        // The tip shows at most once overall: only if it was never marked shown, and not when the
        // find-games tile is the only entry. Showing it marks it shown at once.
        if (!((myGameAppList != null && myGameAppList.size() == 1 && showFindGames)
                || ApiManager.getHallApi().getHaveShowTipsMygamecard())) {
            gameTipsIgv.setVisibility(VISIBLE);
            ApiManager.getHallApi().setHaveShowTipsMygamecard();
            gameTipsIgv.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onViewClick(View v) {
                }
            });
        }
    }

    private void showAndHideIndicator() {
        // INVISIBLE instead of GONE keeps the indicator's space, so the card height does not shift
        // between one page and several.
        if (page > 1) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化数据 根据数据的多少设置view pager的条数
     *
     * @param datas 我的游戏集合
     */
    private void initDatas(List<AppBean> datas) {
        // The loop chunks the list by PAGESIZE. For 8 items it puts page 1 = items 0..5 and page 2
        // = items 6..7, which leaves page = 2. An empty list gives no pages and a zero-length
        // adapter array.
        dataGroup.clear();
        page = 0;
        for (int i = 0; i < datas.size(); i = i + PAGESIZE) {
            dataGroup.put(++page, datas.subList(i,
                    Math.min(i + PAGESIZE, datas.size())));
        }
        itemAdapters = new MyGameAdapter[page];
    }

    private MyGameAdapter[] itemAdapters;

    private void createViewPagerItem() {
        // Moves the current page views into the reuse queue before new pages are appended to
        // pagerItem.
        cleanAndCacheViews();
        for (int i = 1; i <= page; i++) {
            RecyclerView rv = (RecyclerView) mCacheViews.poll();
            if (rv == null) {
                rv = new RecyclerView(context);
            }
            int screenWidth = Utils.displayMetrics().widthPixels;
            ViewPager.LayoutParams inparams = new ViewPager.LayoutParams();
            rv.setPadding(PxUtils.dip2px(13.0f),
                    PxUtils.dip2px(25.0f), PxUtils.dip2px(13.0f), PxUtils.dip2px(0f));

            // A reused RecyclerView still gets a new layout manager and adapter, so nothing from
            // its previous page carries over except the view object.
            GridLayoutManager layoutManager = new GridLayoutManager(context, CARD_COLUMN_SIZE);
            rv.setLayoutManager(layoutManager);

            rv.setLayoutParams(inparams);
            rv.setItemAnimator(null);

            MyGameAdapter adapter = new MyGameAdapter((Activity) context);
            rv.setAdapter(adapter);
            adapter.setOperateMode(deleteModeCurr);
            adapter.setDatas(dataGroup.get(i));
            adapter.setOnModeChangedListener(onModeChangedListener);
            pagerItem.add(rv);
            // Page key i is stored at array slot i - 1, matching the index / PAGESIZE arithmetic
            // used elsewhere.
            itemAdapters[i - 1] = adapter;
        }
    }

    /**
     * 刷新改变的游戏数据
     *
     * @param appBean
     * @param index
     */
    private void notifyItemChanged(AppBean appBean, int index) {
        // Splits a flat index into page and slot. For example, index 8 gives page slot 1
        // (dataGroup key 2) and position 2 inside that page.
        int i = index / PAGESIZE;
        int j = index % PAGESIZE;
        dataGroup.get(i + 1).set(j, appBean);
        MyGameAdapter curPageAdpter = itemAdapters[i];
        curPageAdpter.notifyItemChanged(j);
    }

    private void cleanAndCacheViews() {
        mCacheViews.clear();
        mCacheViews.addAll(pagerItem);
        pagerItem.clear();
    }

    private List<AppBean> getMyGameAppBeanList() {
        List<AppBean> myGameList = GameCacheManager.getInstance().getMyGame(GameMode.MODE_CLASSIC);
        if (showFindGames) {
            AppBean appBean = new AppBean();
            appBean.appType = AppBean.APP_TYPE_FIND_GAMES;
            myGameList.add(appBean);
        }
        return myGameList;
    }

    private void refreshMyGameCardHeight(List<AppBean> appBeans) {
        // The cell height follows only the first page: empty is 0, one to three items is 188dp for
        // one row, and more than three is 298dp for two rows.
        if (appBeans.size() == 0) {
            //appBeans大小为0，游戏列表高度为0
            refreshMyGameViewHeight(0);
        } else {
            if (CollectionUtils.isNotEmpty(dataGroup.get(1))) {
                List<AppBean> appBeans1 = dataGroup.get(1);
            }
            if (CollectionUtils.isNotEmpty(dataGroup.get(1)) && dataGroup.get(1).size() > 0 && dataGroup.get(1).size() <= CARD_COLUMN_SIZE) {
                //第一行游戏数量不大于3，高度188dp
                refreshMyGameViewHeight(PxUtils.dip2px(188));
            } else if (CollectionUtils.isNotEmpty(dataGroup.get(1)) && dataGroup.get(1).size() > CARD_COLUMN_SIZE) {
                //第二行游戏数量不为0，高度298dp
                refreshMyGameViewHeight(PxUtils.dip2px(298));
            }
        }

    }

    private void refreshMyGameViewHeight(int height) {
        // The height goes on the outer list cell given through setConvertView; until that is set,
        // resizing does nothing.
        if (convertView != null) {
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height;
                convertView.setLayoutParams(layoutParams);
            }
        }
    }

    private View convertView;


    /**
     * Stores the outer list row that refreshMyGameViewHeight resizes.
     */
    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }

    private void updateIndicator() {
        indicator.requestLayout();
        // Listens through the indicator, which is attached to the pager, so selections update
        // currentPosition.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
}
