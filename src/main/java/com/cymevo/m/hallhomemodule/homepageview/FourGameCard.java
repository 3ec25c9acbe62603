/*
 * Shows a home-page card with a background image and four game slots, each with an icon, a name
 * and download-related buttons. setData resets the four stored beans and picks the background. It
 * then resolves the first four packages of the recommend list or the app list through
 * GameCacheManager and fills slots 0 to 3 through initFourItem. Each slot's buttons are refreshed
 * by updateOneGame, both at bind time and from updateDownload when a download callback names a
 * package held by a slot. initView binds the slot views and runs in every constructor, before
 * setData reads them through the per-position getters.
 */
package com.cymevo.m.hallhomemodule.homepageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.homepageview.listener.DownLoadCallback;
import com.cymevo.m.hallhomemodule.util.CardEventUtils;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.List;

public class FourGameCard extends BaseCard implements DownLoadCallback {
    /**
     * Minimum list length setData needs; shorter lists leave the slots unfilled, and entries after
     * the fourth are ignored.
     */
    private final static int GAME_SIZE = 4;
    /**
     * Beans for slots 0 to 3, reset by clearData on every setData and matched by package name in
     * updateDownload and getAppbeanPosition.
     */
    AppBean oneAppbean;
    AppBean twoAppbean;
    AppBean threeAppbean;
    AppBean fourAppbean;
    /**
     * Context from construction, handed to the hall API when a game icon is clicked.
     */
    private Context mContext;

    public FourGameCard(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public FourGameCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public FourGameCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    /**
     * Each slot gets play, install, download and update buttons plus a progress bar and download
     * text; updateOneGame later refreshes them through updateDownloadLayout.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_homepage_fourgamecard, this, true);
        contentIgv = findViewById(R.id.igv_content);
        gameOneIconIgv = findViewById(R.id.igv_gameicon_one);
        gameTwoIconIgv = findViewById(R.id.igv_gameicon_two);
        gameThreeIconIgv = findViewById(R.id.igv_gameicon_three);
        gameFourIconIgv = findViewById(R.id.igv_gameicon_four);
        gameOneNameTv = findViewById(R.id.igv_gamename_one);
        gameTwoNameTv = findViewById(R.id.igv_gamename_two);
        gameThreeNameTv = findViewById(R.id.igv_gamename_three);
        gameFourNameTv = findViewById(R.id.igv_gamename_four);

        playOneBtn = findViewById(R.id.btn_play_one);
        playTwoBtn = findViewById(R.id.btn_play_two);
        playThreeBtn = findViewById(R.id.btn_play_three);
        playFourBtn = findViewById(R.id.btn_play_four);
        installOneBtn = findViewById(R.id.btn_install_one);
        installTwoBtn = findViewById(R.id.btn_install_two);
        installThreeBtn = findViewById(R.id.btn_install_three);
        installFourBtn = findViewById(R.id.btn_install_four);
        downloadOneBtn = findViewById(R.id.btn_download_one);
        downloadTwoBtn = findViewById(R.id.btn_download_two);
        downloadThreeBtn = findViewById(R.id.btn_download_three);
        downloadFourBtn = findViewById(R.id.btn_download_four);
        updateOneBtn = findViewById(R.id.btn_update_one);
        updateTwoBtn = findViewById(R.id.btn_update_two);
        updateThreeBtn = findViewById(R.id.btn_update_three);
        updateFourBtn = findViewById(R.id.btn_update_four);

        gameOnePb = findViewById(R.id.pb_gameone_progress);
        gameTwoPb = findViewById(R.id.pb_gametwo_progress);
        gameThreePb = findViewById(R.id.pb_gamethree_progress);
        gameFourPb = findViewById(R.id.pb_gamefour_progress);

        gameOneDownloadTv = findViewById(R.id.tv_gameone_download);
        gameTwoDownloadTv = findViewById(R.id.tv_gametwo_download);
        gameThreeDownloadTv = findViewById(R.id.tv_gamethree_download);
        gameFourDownloadTv = findViewById(R.id.tv_gamefour_download);
    }

    /**
     * A null item leaves the card as it was.
     */
    public void setData(HomePageCardItem homePageCardItem, Context context) {
        if (homePageCardItem != null) {
            // Clearing first means that after an early return below all four beans are null, so
            // later download callbacks match no slot.
            clearData();
            mHomePageCardItem = homePageCardItem;
            if (mHomePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_ADVERTMENT) {
                // Advert cards take the image of the first entry in the first advert group; if any
                // level is null or empty, no background is loaded.
                if (mHomePageCardItem.advertList != null && !CollectionUtils.isEmpty(mHomePageCardItem.advertList.advertList)
                        && mHomePageCardItem.advertList.advertList.get(0) != null
                        && !CollectionUtils.isEmpty(mHomePageCardItem.advertList.advertList.get(0).advertList)) {
                    loadBgUrl(contentIgv, mHomePageCardItem.advertList.advertList.get(0).advertList.get(0).imgUrl);
                }
            } else {
                loadBgUrl(contentIgv, mHomePageCardItem.backPictureUrl);
            }

            List<HomePageCardItem.RecomendApp> recomendApps = mHomePageCardItem.recomendAppList;
            List<HomePageCardItem.App> apps = mHomePageCardItem.appList;
            if (homePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_RECOMEND) {
                // Returning here leaves the card height unchanged, so the height from the previous
                // bind stays.
                if (recomendApps == null || recomendApps.size() < GAME_SIZE) {
                    return;
                }
                // Recommend entries use the one-argument cache lookup, while app entries use the
                // four-argument form with three false flags.
                oneAppbean = GameCacheManager.getInstance().getAppCache(recomendApps.get(0).packageName);
                twoAppbean = GameCacheManager.getInstance().getAppCache(recomendApps.get(1).packageName);
                threeAppbean = GameCacheManager.getInstance().getAppCache(recomendApps.get(2).packageName);
                fourAppbean = GameCacheManager.getInstance().getAppCache(recomendApps.get(3).packageName);
            } else {
                if (apps == null || apps.size() < GAME_SIZE) {
                    return;
                }
                oneAppbean = GameCacheManager.getInstance().getAppCache(apps.get(0).packageName, false, false, false);
                twoAppbean = GameCacheManager.getInstance().getAppCache(apps.get(1).packageName, false, false, false);
                threeAppbean = GameCacheManager.getInstance().getAppCache(apps.get(2).packageName, false, false, false);
                fourAppbean = GameCacheManager.getInstance().getAppCache(apps.get(3).packageName, false, false, false);
            }
            // All four games must be in the cache; if any is missing the card collapses to height
            // 0 and no slot is filled. Otherwise the card wraps its content when it
            // is shown.
            if (oneAppbean == null || twoAppbean == null || threeAppbean == null || fourAppbean == null) {
                refreshMyGameViewHeight(0);
                return;
            } else {
                refreshMyGameViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The index picks the slot's views; for example, fourAppbean goes to index 3, the
            // fourth icon, name and button set.
            initFourItem(oneAppbean, 0);
            initFourItem(twoAppbean, 1);
            initFourItem(threeAppbean, 2);
            initFourItem(fourAppbean, 3);
        }
    }

    /**
     * Fills one slot with icon, name, an icon click handler and the initial button state; a null
     * bean leaves the slot untouched.
     */
    private void initFourItem(final AppBean appBean, int position) {
        if (appBean == null) {
            return;
        }

        // A missing classic info block passes an empty icon URL.
        HallFrescoImageLoader.displaySmallAvatar(getGameIconIgv(position), appBean.getClassicInfo() == null ? "" : appBean.getClassicInfo().appIcon);
        getGameNameTv(position).setText(appBean.gameName);

        getGameIconIgv(position).setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View view) {
                ApiManager.getHallApi().dealWithGameIconClick(appBean, mContext);
                // FourGameCard.this.position is the card's own position field, not the slot index
                // parameter of the same name, so all four icons report the same card position and
                // differ only by game abbreviation.
                CardEventUtils.onCardGameIconClickEvent(cardId, FourGameCard.this.position, appBean == null ? "" : appBean.gameAbbreviation, fromStr);
            }
        });
        updateOneGame(appBean.gamePackageName, position);
    }

    private void clearData() {
        oneAppbean = null;
        twoAppbean = null;
        threeAppbean = null;
        fourAppbean = null;
    }

    @Override
    public void updateDownload(String packagename, boolean isUpdate) {
        if (oneAppbean != null && oneAppbean.gamePackageName.equals(packagename)) {
            updateOneGame(packagename, 0);
        }
        if (twoAppbean != null && twoAppbean.gamePackageName.equals(packagename)) {
            updateOneGame(packagename, 1);
        }
        if (threeAppbean != null && threeAppbean.gamePackageName.equals(packagename)) {
            updateOneGame(packagename, 2);
        }
        if (fourAppbean != null && fourAppbean.gamePackageName.equals(packagename)) {
            updateOneGame(packagename, 3);
        }
    }

    /**
     * Re-reads the bean from the cache by package name instead of using the stored field. It then
     * looks up any download task, derives the button status from both, and passes them with the
     * slot index to setListener and updateDownloadLayout. If the cache no longer has the package,
     * the slot keeps its old state.
     */
    private void updateOneGame(String packagename, int position) {
        AppBean appBean = GameCacheManager.getInstance().getAppCache(packagename, false, false, false);
        if (appBean != null) {
            DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
            DownloadBtnStatus status = GameUtils.getBtnStatus(appBean, downloadTask, true);
            setListener(appBean, downloadTask, position);
            updateDownloadLayout(appBean, downloadTask, status, position);
        }
    }

    /**
     * Returns the first slot holding the package, from 0 to 3, so a package in two slots gives the
     * lower index; returns -1 when no slot matches, including after clearData.
     */
    private int getAppbeanPosition(String packagename) {
        if (oneAppbean != null && oneAppbean.gamePackageName.equals(packagename)) {
            return 0;
        }
        if (twoAppbean != null && twoAppbean.gamePackageName.equals(packagename)) {
            return 1;
        }
        if (threeAppbean != null && threeAppbean.gamePackageName.equals(packagename)) {
            return 2;
        }
        if (fourAppbean != null && fourAppbean.gamePackageName.equals(packagename)) {
            return 3;
        }
        return -1;
    }
}
