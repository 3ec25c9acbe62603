/*
 * Shows a single home-page card in one of two layouts held in ViewStubs: a game layout with one
 * game's icon, name and download buttons, or a plain layout with a title and an image. setData
 * picks the layout from the content type, inflates that stub the first time, hides the other one,
 * rebinds the shared view fields to the active stub and fills it. On success it also sets the
 * background and the more link. Only the game layout stores a bean, which updateDownload uses to
 * refresh the buttons when a download callback names its package. The card collapses to height 0
 * whenever its data cannot be shown.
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
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

public class HalfCard extends BaseCard implements DownLoadCallback {

    /**
     * These fields hold views of whichever stub is active and are reassigned on every setData,
     * since both stubs contain views with the same ids.
     */
    private TextView titleTv;
    private TextView moreTv;
    /**
     * Inflated stub roots are null until first needed and then reused; setData leaves at most one
     * of them visible.
     */
    private View normalViewstub;
    private View gameViewstub;

    /**
     * Holds the bean shown in the game layout. It is null while the plain layout is active or
     * after a failed game bind, and then updateDownload ignores every callback.
     */
    private AppBean appBean;

    private int s = -1;
    private Context mContext;

    public HalfCard(Context context) {
        super(context);
        mContext =context;
        initView(context);
    }

    public HalfCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext =context;
        initView(context);
    }

    public HalfCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext =context;
        initView(context);
    }

    /**
     * Returns true only when a layout was filled. A failed fill has already collapsed the card and
     * returns before the background and the more listener are set.
     */
    public boolean setData(HomePageCardItem homePageCardItem, Context context) {
        boolean isSuccess = false;
        if (homePageCardItem == null) {
            refreshMyGameViewHeight(0);
            return false;
        }

        // Clearing first means that on the plain path, or after a failed game bind, the previous
        // bean no longer answers download callbacks.
        clearData();
        mHomePageCardItem = homePageCardItem;
        // Recommend cards, and application cards flagged to use the app icon, take the game
        // layout; every other case, including application without the flag, takes the plain
        // layout.
        if (mHomePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_RECOMEND
                || (homePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_APPLICATION && homePageCardItem.isUseAppIcon)) {
            if (!initGameViewstub()) {
                return false;
            }
            // setGameData sets no height when it succeeds, so it is set here; the plain path sets
            // its own height inside setNormalData.
            refreshMyGameViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            if (!initNormalViewstub()) {
                return false;
            }
        }
        initBg(R.drawable.bg_homepage_card_one);
        initListener();
        isSuccess = true;
        return isSuccess;
    }

    private boolean initNormalViewstub() {
        if (gameViewstub != null) {
            gameViewstub.setVisibility(GONE);
        }

        if (normalViewstub == null) {
            // After inflate, the ViewStub is replaced in the view hierarchy, so the inflated root
            // is kept and reused instead of looking up the stub again.
            normalViewstub = ((ViewStub) findViewById(R.id.viewstub_normal)).inflate();
        }
        normalViewstub.setVisibility(VISIBLE);

        // Looked up under the stub root so that these ids resolve to the plain layout's views
        // rather than the game layout's.
        titleTv = normalViewstub.findViewById(R.id.tv_title);
        moreTv = normalViewstub.findViewById(R.id.tv_more);
        contentIgv = normalViewstub.findViewById(R.id.igv_bg);

        initNormalView();
        return setNormalData(mContext);
    }

    private boolean initGameViewstub() {
        if (normalViewstub != null) {
            normalViewstub.setVisibility(GONE);
        }

        if (gameViewstub == null) {
            gameViewstub = ((ViewStub) findViewById(R.id.viewstub_game)).inflate();
        }
        gameViewstub.setVisibility(VISIBLE);

        titleTv = gameViewstub.findViewById(R.id.tv_title);
        gameOneIconIgv = gameViewstub.findViewById(R.id.igv_gameicon);
        moreTv = gameViewstub.findViewById(R.id.tv_more);
        gameOneNameTv = gameViewstub.findViewById(R.id.tv_gamename);
        downloadOneBtn = gameViewstub.findViewById(R.id.btn_downLoad);
        playOneBtn = gameViewstub.findViewById(R.id.btn_play);
        installOneBtn = gameViewstub.findViewById(R.id.btn_install);
        updateOneBtn = gameViewstub.findViewById(R.id.btn_update);
        contentIgv = gameViewstub.findViewById(R.id.igv_bg);
        gameOnePb = gameViewstub.findViewById(R.id.pb_gameone_progress);
        gameOneDownloadTv = gameViewstub.findViewById(R.id.tv_gameone_download);
        // Visibility is reset before setGameData binds the buttons for the current bean.
        initGameView();
        return setGameData(mContext);
    }

    private void clearData() {
        appBean = null;
    }

    private void initListener() {
        // Set on every bind because moreTv may now be a view in the other stub. The true flag
        // marks a more click, unlike the false passed for a click on the image.
        moreTv.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View view) {
                ApiManager.getHallApi().dealWithHomePageClick(mHomePageCardItem, true, mContext);
                CardEventUtils.onCardMoreClickEvent(cardId, position, fromStr);
            }
        });
    }

    /**
     * For content type 1 the card shows only if the first app is in the cache; a null or empty
     * appList collapses the card. The cached bean itself is not kept.
     */
    private boolean setNormalData(final Context context) {
        // Any other content type skips this check and always shows.
        if (mHomePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_APPLICATION){
            if (mHomePageCardItem.appList == null || mHomePageCardItem.appList.size() == 0) {
                refreshMyGameViewHeight(0);
                return false;
            }
            AppBean appBean = GameCacheManager.getInstance().getAppCache(mHomePageCardItem.appList.get(0).packageName, false, false,false);
            if (appBean == null) {
                refreshMyGameViewHeight(0);
                return false;
            }
        }

        refreshMyGameViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTv.setText(mHomePageCardItem.cardDisplayInfo);
        contentIgv.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View view) {
                ApiManager.getHallApi().dealWithHomePageClick(mHomePageCardItem, false, context);
                CardEventUtils.onCardClickEvent(cardId, position, fromStr);
            }
        });

        return true;
    }

    /**
     * The caller reaches this method only for recommend or application cards, so one of the two
     * list checks always runs before the first entry is read.
     */
    private boolean setGameData(final Context context) {
        titleTv.setText(mHomePageCardItem.cardDisplayInfo);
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

        // Only the first list entry is shown; later entries are ignored.
        final AppBean appBean = GameCacheManager.getInstance().getAppCache(mHomePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_RECOMEND
                ? mHomePageCardItem.recomendAppList.get(0).packageName
                : mHomePageCardItem.appList.get(0).packageName, false, false,false);
        if (appBean == null) {
            refreshMyGameViewHeight(0);
            return false;
        }
        // Stored so that updateDownload matches callbacks for this package.
        this.appBean = appBean;

        HallFrescoImageLoader.displaySmallAvatar(gameOneIconIgv, appBean.getClassicInfo() == null ? "" : appBean.getClassicInfo().appIcon);
        gameOneNameTv.setText(appBean.gameName);
        gameOneIconIgv.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View view) {
                // Reads the field when clicked, so the click uses the bean bound most recently.
                ApiManager.getHallApi().dealWithGameIconClick(HalfCard.this.appBean, context);
                CardEventUtils.onCardGameIconClickEvent(cardId, position, HalfCard.this.appBean.gameAbbreviation, fromStr);
            }
        });

        // Sets the initial button state through the same path that a download callback uses.
        updateDownload(appBean.gamePackageName, true);
        return true;
    }

    private void initNormalView() {
        if (mHomePageCardItem.hasMore) {
            moreTv.setVisibility(VISIBLE);
        } else {
            moreTv.setVisibility(GONE);
        }
        contentIgv.setVisibility(VISIBLE);
    }

    /**
     * All action buttons and the progress bar end up invisible here, until the updateDownload call
     * in setGameData refreshes them.
     */
    private void initGameView() {
        gameOneIconIgv.setVisibility(VISIBLE);
        if (mHomePageCardItem.hasMore) {
            moreTv.setVisibility(VISIBLE);
        } else {
            moreTv.setVisibility(GONE);
        }
        gameOneNameTv.setVisibility(VISIBLE);
        downloadOneBtn.setVisibility(VISIBLE);
        playOneBtn.setVisibility(INVISIBLE);

        installOneBtn.setVisibility(INVISIBLE);
        updateOneBtn.setVisibility(INVISIBLE);
        downloadOneBtn.setVisibility(INVISIBLE);
        gameOnePb.setVisibility(INVISIBLE);
        contentIgv.setVisibility(VISIBLE);
    }

    /**
     * Inflates the container that holds both stubs; neither stub is inflated until setData runs.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_homepage_onegamecard, this, true);
        setBackgroundResource(R.drawable.bg_homepage_card_one);
    }

    @Override
    public void updateDownload(String packagename, boolean isUpdate) {
        // Callbacks for any other package are ignored, as is isUpdate. The status is recomputed
        // from the stored bean and the current download task, and index 0 targets the gameOne
        // views bound from the game stub.
        if (appBean != null && appBean.gamePackageName.equals(packagename)) {
            DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
            DownloadBtnStatus status = GameUtils.getBtnStatus(appBean, downloadTask, true);
            setListener(appBean, downloadTask, 0);
            updateDownloadLayout(appBean, downloadTask, status, 0);
        }
    }
}
