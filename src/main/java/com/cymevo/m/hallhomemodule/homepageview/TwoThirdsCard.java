/*
 * Binds a home page card item into one of three alternative layouts held in ViewStubs: a two-game
 * row, a four-tag grid or a plain image card. setData picks the layout from the item's content
 * type, hides the other two stubs and inflates the chosen one on first use. It then re-points the
 * shared titleTv, moreTv and contentIgv fields at that stub's views and fills them. Each branch
 * reports whether it had enough data; on false the card height is set to 0, and only on true are
 * the background and the "more" listener applied. Because initListener uses moreTv, it must run
 * after a stub has been bound.
 */
package com.cymevo.m.hallhomemodule.homepageview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.util.CardEventUtils;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.util.List;

/**
 * 首页2/3宽度卡片，支持两个游戏、四标签和普通三种样式
 */
public class TwoThirdsCard extends BaseCard {
    //四个标签
    private TextView tagOneTv,tagTwoTv,tagThreeTv,tagFourTv;
    /**
     * Icon views of the four tag cells, looked up again from the four-tag stub on each bind.
     */
    private CtSimpleDraweView tagOneIgv,tagTwoIgv,tagThreeIgv,tagFourIgv;

    /**
     * The first four entries of modularInfos; the click listeners read these fields at tap time,
     * so a tap uses whatever tag the field holds at that moment.
     */
    private HomePageCardItem.ModularInfo oneTag,twoTag,threeTag,fourTag;

    /**
     * Root returned by inflating the four-tag ViewStub; null until that layout is first used, and
     * kept so the stub is inflated only once.
     */
    private View fourTagViewstub;
    //标题，更多
    private TextView titleTv,moreTv;

    /**
     * Inflated root of the two-game layout, null until first needed.
     */
    private View gameViewstub;
    /**
     * Inflated root of the plain layout, null until first needed.
     */
    private View normalViewstub;
    public TwoThirdsCard(Context context) {
        super(context);
        // Inflates the container with the three ViewStubs into this view; no stub content exists
        // until setData chooses a layout.
        initView(context);
    }

    public TwoThirdsCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TwoThirdsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_homepage_twogamecard,this,true);
    }

    /**
     * Returns true when the card has content to show. Example: a recommend item whose
     * recomendAppList has one entry goes to the game branch, where setGameDataAndListener sets
     * height 0 and returns false, so no background or listener is set. Application items take the
     * game layout only when isUseAppIcon is set; other application items fall through to the plain
     * layout.
     */
    public boolean setData(HomePageCardItem homePageCardItem, Context context) {
        boolean isSetData = false;
        if(homePageCardItem == null){
            // A null item sets height 0 and leaves the previous item and views as they were.
            refreshMyGameViewHeight(0);
        }else{
            mHomePageCardItem = homePageCardItem;
            //判断是哪一个样式的布局
            if(homePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_RECOMEND || (homePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_APPLICATION && homePageCardItem.isUseAppIcon)){
                //2/3游戏
                isSetData = initGameViewstub();
                // On failure the game branch has already set height 0 itself, so only the success
                // case adjusts the height here.
                if(isSetData){
                    refreshMyGameViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }else if(homePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_CLASSIFICATION_FOUR){
                //2/3 四标签
                initFourTagViewstub();
                refreshMyGameViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // The four-tag layout always counts as set, even when fewer than four tags are
                // available.
                isSetData = true;
            }else{
                //2/3普通
                isSetData = initNormalViewstub();
            }

            if(isSetData) {
                // The background and the "more" listener are applied only when the chosen layout
                // succeeded.
                initBg(R.drawable.bg_homepage_twogamecard);
                initListener(context);
            }
        }
        return isSetData;
    }

    /**
     * 初始化四标签样式控件
     */
    private void initFourTagViewstub() {
        // Hides the other two layouts so that only one stub is visible at a time.
        if (null != normalViewstub) normalViewstub.setVisibility(View.GONE);
        if (null != gameViewstub) gameViewstub.setVisibility(View.GONE);
        //填充控件，找控件
        if (null == fourTagViewstub) {
            // ViewStub.inflate replaces the stub in the hierarchy, so a second findViewById for
            // the stub id would find nothing; the cached field prevents a second inflate.
            fourTagViewstub = ((ViewStub) findViewById(R.id.viewstub_fourtag)).inflate();
        }
        fourTagViewstub.setVisibility(View.VISIBLE);

        // The views are looked up on every bind because titleTv, moreTv and contentIgv are shared
        // by all three layouts and may still point into another stub.
        titleTv = (TextView) fourTagViewstub.findViewById(R.id.tv_title);
        moreTv = (TextView) fourTagViewstub.findViewById(R.id.tv_more);
        contentIgv = (CtSimpleDraweView) fourTagViewstub.findViewById(R.id.igv_bg);

        tagOneIgv = (CtSimpleDraweView) fourTagViewstub.findViewById(R.id.igv_tag_one);
        tagTwoIgv = (CtSimpleDraweView) fourTagViewstub.findViewById(R.id.igv_tag_two);
        tagThreeIgv = (CtSimpleDraweView) fourTagViewstub.findViewById(R.id.igv_tag_three);
        tagFourIgv = (CtSimpleDraweView) fourTagViewstub.findViewById(R.id.igv_tag_four);
        tagOneTv = (TextView) fourTagViewstub.findViewById(R.id.tv_tag_one);
        tagTwoTv = (TextView) fourTagViewstub.findViewById(R.id.tv_tag_two);
        tagThreeTv = (TextView) fourTagViewstub.findViewById(R.id.tv_tag_three);
        tagFourTv = (TextView) fourTagViewstub.findViewById(R.id.tv_tag_four);

        initFourTagViewAndData(fourTagViewstub);
    }

    private void initFourTagViewAndData(View fourTagViewstub) {
        initNormalView();

        // initNormalView must run before this, since it sets the title and "more" visibility from
        // hasMore.
        titleTv.setText(mHomePageCardItem.cardDisplayInfo);

        // Tags are taken only when the list has at least four entries, and only the first four are
        // used. Otherwise the four fields keep their current values, null on a fresh card, and
        // each null check below skips that cell.
        if (!CollectionUtils.isEmpty(mHomePageCardItem.modularInfos) && mHomePageCardItem.modularInfos.size() >= 4) {
            //四个标签
            oneTag = mHomePageCardItem.modularInfos.get(0);
            twoTag = mHomePageCardItem.modularInfos.get(1);
            threeTag = mHomePageCardItem.modularInfos.get(2);
            fourTag = mHomePageCardItem.modularInfos.get(3);
        }

        if (oneTag != null ) {
            tagOneTv.setText(oneTag.businessName);
            HallFrescoImageLoader.displaySmallAvatar(tagOneIgv, oneTag.icon);
            ((LinearLayout)fourTagViewstub.findViewById(R.id.ll_tag_one)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiManager.getHallApi().showNewFindGameFragmentToTag((Activity) mContext,oneTag.categoryId);
                }
            });
        }

        if (twoTag != null) {
            tagTwoTv.setText(twoTag.businessName);
            HallFrescoImageLoader.displaySmallAvatar(tagTwoIgv, twoTag.icon);
            ((LinearLayout)fourTagViewstub.findViewById(R.id.ll_tag_two)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiManager.getHallApi().showNewFindGameFragmentToTag((Activity) mContext,twoTag.categoryId);
                }
            });
        }

        if (threeTag != null) {
            tagThreeTv.setText(threeTag.businessName);
            HallFrescoImageLoader.displaySmallAvatar(tagThreeIgv, threeTag.icon);
            ((LinearLayout)fourTagViewstub.findViewById(R.id.ll_tag_three)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiManager.getHallApi().showNewFindGameFragmentToTag((Activity) mContext,threeTag.categoryId);
                }
            });
        }

        if (fourTag != null) {
            tagFourTv.setText(fourTag.businessName);
            HallFrescoImageLoader.displaySmallAvatar(tagFourIgv, fourTag.icon);
            ((LinearLayout)fourTagViewstub.findViewById(R.id.ll_tag_four)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiManager.getHallApi().showNewFindGameFragmentToTag((Activity)mContext,fourTag.categoryId);
                }
            });
        }
    }

    private boolean initGameViewstub(){
        // Follows the same order as the four-tag path: hide the others, inflate once, show, then
        // rebind the shared views.
        if(null != normalViewstub) normalViewstub.setVisibility(View.GONE);
        if(null != fourTagViewstub) fourTagViewstub.setVisibility(GONE);
        //填充控件，找控件
        if(null == gameViewstub) {
            gameViewstub = ((ViewStub)findViewById(R.id.viewstub_game)).inflate();
        }
        gameViewstub.setVisibility(View.VISIBLE);

        titleTv = (TextView) gameViewstub.findViewById(R.id.tv_title);
        moreTv = (TextView) gameViewstub.findViewById(R.id.tv_more);
        // The game icon and name views are fields that this class does not declare itself.
        gameOneIconIgv = (CtSimpleDraweView) gameViewstub.findViewById(R.id.igv_gameicon_one);
        gameTwoIconIgv = (CtSimpleDraweView) gameViewstub.findViewById(R.id.igv_gameicon_two);
        gameOneNameTv = (TextView) gameViewstub.findViewById(R.id.tv_gamename_one);
        gameTwoNameTv = (TextView) gameViewstub.findViewById(R.id.tv_gamename_two);

        contentIgv = (CtSimpleDraweView) gameViewstub.findViewById(R.id.igv_bg);

        // Makes the title, "more" text and game views visible before setGameDataAndListener fills
        // them.
        initGameView();

        return setGameDataAndListener();
    }

    private boolean initNormalViewstub(){
        // Hides the other layouts before the plain one is shown.
        if(null != fourTagViewstub) fourTagViewstub.setVisibility(GONE);
        if(null != gameViewstub) gameViewstub.setVisibility(GONE);
        //填充控件，找控件
        if(null == normalViewstub) {
            normalViewstub = ((ViewStub)findViewById(R.id.viewstub_normal)).inflate();
        }
        normalViewstub.setVisibility(View.VISIBLE);

        titleTv = (TextView) normalViewstub.findViewById(R.id.tv_title);
        moreTv = (TextView) normalViewstub.findViewById(R.id.tv_more);
        contentIgv = (CtSimpleDraweView) normalViewstub.findViewById(R.id.igv_bg);

        initNormalView();

        return setNormalData();
    }

    private void initListener(final Context context){
        // A tap on "more" passes true to dealWithHomePageClick, while the image tap in
        // setNormalData passes false; that flag is the only difference between the two calls.
        moreTv.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Uses the context that was passed to setData, captured as final; the other
                // listeners use mContext instead.
                ApiManager.getHallApi().dealWithHomePageClick(mHomePageCardItem,true,context);
                CardEventUtils.onCardMoreClickEvent(cardId, position, fromStr);
            }
        });
    }

    /**
     * 设置普通样式数据
     */
    private boolean setNormalData(){
        boolean isSetData = false;
        // Only application items are checked: they need a non-empty appList whose first package is
        // found in the game cache. Example: an application item with an empty appList gets height
        // 0 and returns false, while a non-application item always succeeds here.
        if((mHomePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_APPLICATION) && (CollectionUtils.isEmpty(mHomePageCardItem.appList) || GameCacheManager.getInstance().getAppCache(mHomePageCardItem.appList.get(0).packageName, false, false, false) == null)){
            //第一个游戏缓存为空，则不显示卡片
            refreshMyGameViewHeight(0);
        }else{
            isSetData = true;
            refreshMyGameViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            titleTv.setText(mHomePageCardItem.cardDisplayInfo);
            // Tapping the background image opens the item's target and records a card click event.
            contentIgv.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onViewClick(View v) {
                    ApiManager.getHallApi().dealWithHomePageClick(mHomePageCardItem, false, mContext);
                    CardEventUtils.onCardClickEvent(cardId, position, fromStr);
                }
            });
        }

        return isSetData;
    }

    /**
     * 设置游戏两列样式数据，列表不足两个或游戏缓存为空时，不显示卡片
     */
    private boolean setGameDataAndListener(){
        // Both the recommend and the application case need two list entries and two cached games;
        // any shortfall sets height 0 and returns false.
        boolean isSetData = false;
        //从列表里拿到游戏数据
        final List<HomePageCardItem.RecomendApp> recomendApps = mHomePageCardItem.recomendAppList;
        final List<HomePageCardItem.App> apps = mHomePageCardItem.appList;
        // Each size check is paired with its content type, so an application item with a short
        // recomendAppList is not rejected by the first test.
        if((null == recomendApps || recomendApps.size() < 2) && (mHomePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_RECOMEND)){
            refreshMyGameViewHeight(0);
        } else if((null == apps || apps.size() < 2) && (mHomePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_APPLICATION)) {
            refreshMyGameViewHeight(0);
        }else{
            // The package name comes from recomendAppList for recommend items and from appList
            // otherwise; the checks above guarantee that the list for that type holds at least two
            // entries.
            final AppBean oneAppbean = GameCacheManager.getInstance().getAppCache(mHomePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_RECOMEND ? recomendApps.get(0).packageName : apps.get(0).packageName,false, false, false);
            final AppBean twoAppbean = GameCacheManager.getInstance().getAppCache(mHomePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_RECOMEND ? recomendApps.get(1).packageName : apps.get(1).packageName,false, false, false);
            if(null != oneAppbean){
                // A game without classic info gets an empty icon URL.
                HallFrescoImageLoader.displaySmallAvatar(gameOneIconIgv, oneAppbean.getClassicInfo() == null? "" : oneAppbean.getClassicInfo().appIcon);
                gameOneNameTv.setText(oneAppbean.gameName);
                // The first game's icon and listener are bound before the second game is checked,
                // so they stay bound even when the second lookup fails and the method returns
                // false.
                gameOneIconIgv.setOnClickListener(new CustomClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        ApiManager.getHallApi().dealWithGameIconClick(oneAppbean, mContext);
                        CardEventUtils.onCardGameIconClickEvent(cardId, position, oneAppbean == null? "" : oneAppbean.gameAbbreviation, fromStr);
                    }
                });

                if(null != twoAppbean){
                    HallFrescoImageLoader.displaySmallAvatar(gameTwoIconIgv, twoAppbean.getClassicInfo() == null? "" : twoAppbean.getClassicInfo().appIcon);
                    gameTwoNameTv.setText(twoAppbean.gameName);
                    gameTwoIconIgv.setOnClickListener(new CustomClickListener() {
                        @Override
                        protected void onViewClick(View v) {
                            ApiManager.getHallApi().dealWithGameIconClick(twoAppbean, mContext);
                            CardEventUtils.onCardGameIconClickEvent(cardId, position, twoAppbean == null? "" : twoAppbean.gameAbbreviation, fromStr);
                        }
                    });

                    // Success requires both cached games, and only in this case is the title set.
                    isSetData = true;
                    titleTv.setText(mHomePageCardItem.cardDisplayInfo);
                } else{
                    //缓存为空时，不显示卡片
                    refreshMyGameViewHeight(0);
                }
            }else{
                refreshMyGameViewHeight(0);
            }
        }

        return isSetData;
    }

    /**
     * 初始化普通样式
     */
    private void initNormalView(){
        titleTv.setVisibility(View.VISIBLE);
        if(mHomePageCardItem.hasMore){
            // INVISIBLE instead of GONE keeps the "more" text's space in the layout when the item
            // has nothing more.
            moreTv.setVisibility(View.VISIBLE);
        }else{
            moreTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化游戏样式
     */
    private void initGameView(){
        titleTv.setVisibility(View.VISIBLE);
        if(mHomePageCardItem.hasMore){
            moreTv.setVisibility(View.VISIBLE);
        }else{
            moreTv.setVisibility(View.INVISIBLE);
        }
        // The game icons and names are made visible on every bind.
        gameOneIconIgv.setVisibility(View.VISIBLE);
        gameTwoIconIgv.setVisibility(View.VISIBLE);
        gameOneNameTv.setVisibility(View.VISIBLE);
        gameTwoNameTv.setVisibility(View.VISIBLE);
    }

}
