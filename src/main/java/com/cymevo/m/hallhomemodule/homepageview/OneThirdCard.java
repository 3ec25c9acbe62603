/*
 * Shows a single home-page card in one of two layouts, each held in a ViewStub that is inflated on
 * first use. The game layout shows one game's icon, name and download buttons; the normal layout
 * shows one picture with a title. setData picks the style from the item's content type. The
 * matching init method hides the other layout, binds the view fields, then fills in data and
 * returns false when the data is unusable. In game style appBean holds the bound game, and the
 * DownLoadCallback method updateDownload redraws the buttons only for that game's package.
 */
package com.cymevo.m.hallhomemodule.homepageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.homepageview.listener.DownLoadCallback;
import com.cymevo.m.hallhomemodule.util.CardEventUtils;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

public class OneThirdCard extends BaseCard implements DownLoadCallback {
    private View normalViewStub, gameViewStub;

    private AppBean appBean;
    private TextView titleTv, leftTitleTv;

    /**
     * Reference width and height of the picture and the horizontal padding in dp; the image height
     * keeps the 165:351 ratio of the padded width.
     */
    private final int onePictureCardHeight = 165, onePictureCardWidth = 351, paddingWidth = 24;
    private int width;
    private Context mContext;

    private static final int STATUS_PAUSE = 101;//下载暂停状态
    private static final int STATUS_RESUME = 102;//下载继续状态
    private int status = -1;

    /**
     * Chooses which title view the normal layout fills (the left title when true, the regular
     * title otherwise), so it must be set before setData.
     */
    public boolean isOneCard = false;

    public OneThirdCard(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public OneThirdCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public OneThirdCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // Padded card width in pixels: on a 1080 px screen where dip2px(24) gives 72, width is
        // 1008.
        width = Utils.displayMetrics().widthPixels - PxUtils.dip2px(paddingWidth);
        LayoutInflater.from(context).inflate(R.layout.layout_homepage_picturecard, this, true);
    }

    public boolean setData(HomePageCardItem homePageCardItem, Context context) {
        if (homePageCardItem == null) {
            refreshMyGameViewHeight(0);
            return false;
        } else {
            // Dropping the previous appBean means a download callback that arrives while a
            // normal-style item is bound finds appBean null and does nothing.
            clearData();
            mHomePageCardItem = homePageCardItem;
        }
        boolean isGameStyle;
        // Game style is used for recommend content, or for application content with isUseAppIcon
        // set; every other item goes to the normal picture layout.
        if (mHomePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_RECOMEND || (mHomePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_APPLICATION && mHomePageCardItem.isUseAppIcon)) {
            isGameStyle = true;
        } else {
            isGameStyle = false;
        }

        if (isGameStyle) {
            // Returning before initBg leaves the background unchanged for a rejected item.
            if (!initGameViewstub()) return false;
            // The success path of setGameData sets no height, so this restores wrap-content height
            // after an earlier call may have set it to 0.
            refreshMyGameViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            if (!initNormalViewstub()) return false;
        }

        initBg(R.drawable.bg_homepage_card_one_divider);
        return true;
    }

    private boolean initNormalViewstub() {

        if (gameViewStub != null) {
            gameViewStub.setVisibility(GONE);
        }
        // A ViewStub can be inflated only once, so the inflated root is kept in this field and
        // reused on later binds; the field holds the inflated view, not the stub.
        if (normalViewStub == null) {
            ViewStub normalViewStub = (ViewStub) findViewById(R.id.viewstub_normal);
            this.normalViewStub = normalViewStub.inflate();
        }
        this.normalViewStub.setVisibility(VISIBLE);

        // Both layouts use the ids igv_content, tv_title and tv_left_title, so these shared fields
        // are looked up again on every bind to point into the layout that is now visible.
        contentIgv = (CtSimpleDraweView) normalViewStub.findViewById(R.id.igv_content);
        titleTv = (TextView) normalViewStub.findViewById(R.id.tv_title);
        leftTitleTv = (TextView) normalViewStub.findViewById(R.id.tv_left_title);
        return initNormalViewAndData();
    }

    private boolean initGameViewstub() {

        if (normalViewStub != null) {
            normalViewStub.setVisibility(GONE);
        }
        if (gameViewStub == null) {
            ViewStub gameViewStub = (ViewStub) findViewById(R.id.viewstub_game);
            this.gameViewStub = gameViewStub.inflate();
        }
        this.gameViewStub.setVisibility(VISIBLE);


        contentIgv = (CtSimpleDraweView) gameViewStub.findViewById(R.id.igv_content);
        titleTv = (TextView) gameViewStub.findViewById(R.id.tv_title);
        leftTitleTv = (TextView) gameViewStub.findViewById(R.id.tv_left_title);
        gameOneIconIgv = (CtSimpleDraweView) gameViewStub.findViewById(R.id.igv_gameicon_one);
        gameOneNameTv = (TextView) gameViewStub.findViewById(R.id.igv_gamename_one);
        playOneBtn = (Button) gameViewStub.findViewById(R.id.btn_play_one);
        installOneBtn = (Button) gameViewStub.findViewById(R.id.btn_install_one);
        downloadOneBtn = (Button) gameViewStub.findViewById(R.id.btn_download_one);
        gameOnePb = (ProgressBar) gameViewStub.findViewById(R.id.pb_gameone_progress);
        gameOneDownloadTv = (TextView) gameViewStub.findViewById(R.id.tv_gameone_download);
        updateOneBtn = (Button) gameViewStub.findViewById(R.id.btn_update_one);

        // Visibility is reset to the default download-button state before setGameData and
        // updateDownload set the real button state for this game.
        initGameView();
        return setGameData();
    }

    private void clearData() {
        appBean = null;
        mAnimatable = null;
    }

    private boolean initNormalViewAndData() {
        // Type 1 here means isUseAppIcon is false. The card hides unless the first app is in the
        // local game cache. A null or empty appList also hides the card.
        if (mHomePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_APPLICATION && (mHomePageCardItem.appList == null || mHomePageCardItem.appList.size() == 0
                || GameCacheManager.getInstance().getAppCache(mHomePageCardItem.appList.get(0).packageName, false, false, false) == null)) {
            refreshMyGameViewHeight(0);
            return false;
        }
        // With one icon the height follows the picture ratio: a width of 1008 gives 1008 * 165 /
        // 351 = 473 by integer division; otherwise the card wraps its content.
        if (mHomePageCardItem.iconCount == 1) {
            refreshMyGameViewHeight(width * onePictureCardHeight / onePictureCardWidth);
        } else {
            refreshMyGameViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        contentIgv.setVisibility(View.VISIBLE);
        if (isOneCard) {
            leftTitleTv.setVisibility(VISIBLE);
            leftTitleTv.setText(mHomePageCardItem.cardDisplayInfo);
        } else {
            titleTv.setVisibility(VISIBLE);
            titleTv.setText(mHomePageCardItem.cardDisplayInfo);
        }
        contentIgv.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The listener reads mHomePageCardItem when the click happens, so it acts on
                // whatever item is bound at that time.
                ApiManager.getHallApi().dealWithHomePageClick(mHomePageCardItem, false, mContext);

                CardEventUtils.onCardClickEvent(cardId, position, fromStr);
            }
        });
        return true;
    }

    /**
     * Checks the list that matches the content type. It then resolves the first entry's package
     * through the game cache and gives the card a height of 0 when the list is empty or the game
     * is not cached. Otherwise it binds the icon, name and download state.
     */
    private boolean setGameData() {
        if (mHomePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_RECOMEND) {
            if (mHomePageCardItem.recomendAppList == null || mHomePageCardItem.recomendAppList.size() == 0) {
                refreshMyGameViewHeight(0);
                return false;
            }
        } else if (mHomePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_APPLICATION) {
            if (mHomePageCardItem.appList == null || mHomePageCardItem.appList.size() == 0) {
                refreshMyGameViewHeight(0);
                return false;
            }
        }
        String packageName;
        // setData sends only recommend or application items here, so the else branch always reads
        // appList.
        if (mHomePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_RECOMEND) {
            packageName = mHomePageCardItem.recomendAppList.get(0).packageName;
        } else {
            packageName = mHomePageCardItem.appList.get(0).packageName;
        }
        appBean = GameCacheManager.getInstance().getAppCache(packageName, false, false, false);
        if (appBean == null) {
            refreshMyGameViewHeight(0);
            return false;
        }
        //点击
        gameOneIconIgv.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                // appBean is read at click time, so after a rebind the click opens the newly bound
                // game.
                ApiManager.getHallApi().dealWithGameIconClick(appBean, mContext);

                CardEventUtils.onCardGameIconClickEvent(cardId, position, appBean == null ? "" : appBean.gameAbbreviation, fromStr);
            }
        });

        gameOneNameTv.setText(appBean.gameName);
        HallFrescoImageLoader.loadImage(gameOneIconIgv, appBean.getClassicInfo() == null ? "" : appBean.getClassicInfo().appIcon);
        // Passing appBean's own package name makes the match check in updateDownload pass, so the
        // button state is drawn at once rather than waiting for a download event.
        updateDownload(appBean.gamePackageName, true);
        return true;
    }

    private void initGameView() {
        gameOneIconIgv.setVisibility(View.VISIBLE);

        gameOneDownloadTv.setVisibility(View.INVISIBLE);
        gameOneNameTv.setVisibility(View.VISIBLE);

        gameOnePb.setVisibility(View.INVISIBLE);
        installOneBtn.setVisibility(View.INVISIBLE);
        playOneBtn.setVisibility(View.INVISIBLE);
        downloadOneBtn.setVisibility(View.VISIBLE);
        updateOneBtn.setVisibility(View.INVISIBLE);

        titleTv.setVisibility(View.INVISIBLE);
        leftTitleTv.setVisibility(View.INVISIBLE);
    }

    /**
     * Calls for other packages are ignored. For the bound game it fetches the current download
     * task, derives the button status from the bean and task, then rebinds the button listener and
     * the progress layout.
     */
    @Override
    public void updateDownload(String packagename, boolean isUpdate) {
        if (appBean != null && appBean.gamePackageName.equals(packagename)) {
            DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
            DownloadBtnStatus status = GameUtils.getBtnStatus(appBean, task, true);
            setListener(appBean, task, 0);
            updateDownloadLayout(appBean, task, status, 0);
        }
    }
}
