/*
 * Shows a card of three game icons with names, a title and an optional "more" link. setData takes
 * the first three entries of the recommend list or the app list, depending on content type. Each
 * package is resolved through GameCacheManager, and the card is shown only when all three are
 * cached; otherwise its height is set to 0. Each bind installs new click listeners, which forward
 * the click to the hall API and record a card event.
 */
package com.cymevo.m.hallhomemodule.homepageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.util.CardEventUtils;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.util.List;

public class ThreeGameCard extends BaseCard {
    private TextView titleTv, moreTv;
    private CtSimpleDraweView threeGameIgv, oneGameIgv, twoGameIgv;
    private TextView threeGameNameTv, oneGameNameTv, twoGameNameTv;

    /**
     * The three games resolved in the last successful lookup; the icon click listeners read these
     * fields when clicked.
     */
    AppBean oneAppbean, twoAppbean, threeAppbean;

    public ThreeGameCard(Context context) {
        super(context);
        initView(context);
    }

    public ThreeGameCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public ThreeGameCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_homepage_threegamecard, this, true);
        titleTv = (TextView) findViewById(R.id.tv_title);
        moreTv = (TextView) findViewById(R.id.tv_more);

        oneGameIgv = (CtSimpleDraweView) findViewById(R.id.igv_gameicon_one);
        twoGameIgv = (CtSimpleDraweView) findViewById(R.id.igv_gameicon_two);
        threeGameIgv = (CtSimpleDraweView) findViewById(R.id.igv_gameicon_three);

        oneGameNameTv = (TextView) findViewById(R.id.tv_gamename_one);
        twoGameNameTv = (TextView) findViewById(R.id.tv_gamename_two);
        threeGameNameTv = (TextView) findViewById(R.id.tv_gamename_three);

        contentIgv = (CtSimpleDraweView) findViewById(R.id.igv_content);
    }


    public void setData(final HomePageCardItem homePageCardItem, final Context context) {
        if (homePageCardItem == null) {
            // A null item returns before anything is touched, so the previous binding stays on
            // screen.
            return ;
        }
        mHomePageCardItem = homePageCardItem;
        // The background is applied before the list checks, so it is set even for an item that is
        // rejected below.
        initBg(R.drawable.bg_homepage_threegamecard);
        if (mHomePageCardItem.hasMore) {
            moreTv.setVisibility(View.VISIBLE);
        } else {
            moreTv.setVisibility(View.INVISIBLE);
        }

        List<HomePageCardItem.RecomendApp> recomendApps = mHomePageCardItem.recomendAppList;
        List<HomePageCardItem.App> apps = mHomePageCardItem.appList;
        if (homePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_RECOMEND) {
            // With fewer than three entries the method returns without changing the height, title
            // or listeners, so the card keeps its earlier content.
            if (recomendApps == null || recomendApps.size() < 3) {
                return ;
            }
            oneAppbean = GameCacheManager.getInstance().getAppCache(recomendApps.get(0).packageName, false, false, false);
            twoAppbean = GameCacheManager.getInstance().getAppCache(recomendApps.get(1).packageName, false, false, false);
            threeAppbean = GameCacheManager.getInstance().getAppCache(recomendApps.get(2).packageName, false, false, false);
        } else {
            if (apps == null || apps.size() < 3) {
                return ;
            }
            oneAppbean = GameCacheManager.getInstance().getAppCache(apps.get(0).packageName, false, false, false);
            twoAppbean = GameCacheManager.getInstance().getAppCache(apps.get(1).packageName, false, false, false);
            threeAppbean = GameCacheManager.getInstance().getAppCache(apps.get(2).packageName, false, false, false);
        }
        // The title is set before the cache check, so it updates even when the card is collapsed
        // below.
        titleTv.setText(mHomePageCardItem.cardDisplayInfo + "          ");
        // One missing game is enough to collapse the whole card; for example, if only the second
        // package is cached-out the card gets height 0 and no icons are bound.
        if (oneAppbean == null || twoAppbean == null || threeAppbean == null) {

            refreshMyGameViewHeight(0);
            return;
        }
        refreshMyGameViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (oneAppbean != null) {

            HallFrescoImageLoader.displaySmallAvatar(oneGameIgv, oneAppbean.getClassicInfo() == null ? "" : oneAppbean.getClassicInfo().appIcon);
            oneGameNameTv.setText(oneAppbean.gameName);
            oneGameIgv.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onViewClick(View v) {
                    ApiManager.getHallApi().dealWithGameIconClick(oneAppbean, context);

                    CardEventUtils.onCardGameIconClickEvent(cardId, position, oneAppbean == null ? "" : oneAppbean.gameAbbreviation, fromStr);
                }
            });
        }

        if (twoAppbean != null) {

            HallFrescoImageLoader.displaySmallAvatar(twoGameIgv, twoAppbean.getClassicInfo() == null ? "" : twoAppbean.getClassicInfo().appIcon);
            twoGameNameTv.setText(twoAppbean.gameName);
            twoGameIgv.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onViewClick(View v) {
                    ApiManager.getHallApi().dealWithGameIconClick(twoAppbean, context);

                    CardEventUtils.onCardGameIconClickEvent(cardId, position, twoAppbean == null ? "" : twoAppbean.gameAbbreviation, fromStr);
                }
            });
        }

        if (threeAppbean != null) {

            HallFrescoImageLoader.displaySmallAvatar(threeGameIgv, threeAppbean.getClassicInfo() == null ? "" : threeAppbean.getClassicInfo().appIcon);

            threeGameNameTv.setText(threeAppbean.gameName);
            threeGameIgv.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onViewClick(View v) {
                    ApiManager.getHallApi().dealWithGameIconClick(threeAppbean, context);

                    CardEventUtils.onCardGameIconClickEvent(cardId, position, threeAppbean == null ? "" : threeAppbean.gameAbbreviation, fromStr);
                }
            });
        }

        moreTv.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Unlike the icon listeners, this one captures the homePageCardItem parameter, so
                // it stays tied to the item from this bind.
                ApiManager.getHallApi().dealWithHomePageClick(homePageCardItem, true, context);

                CardEventUtils.onCardMoreClickEvent(cardId, position, fromStr);
            }
        });
    }
}
