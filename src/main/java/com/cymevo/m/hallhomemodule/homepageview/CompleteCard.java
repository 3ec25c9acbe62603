/*
 * A BaseCard showing one content image with a title. setData clears old state, inflates the normal
 * ViewStub once, and hides the row when an application item's first game is not cached. It then
 * sizes the row, sets the title and click action, and loads the background through initBg. A false
 * return means the row was collapsed to height 0.
 */
package com.cymevo.m.hallhomemodule.homepageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.util.CardEventUtils;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

public class CompleteCard extends BaseCard {

    private int width;

    /**
     * Width and height in dp of a single-picture card; their ratio turns the available width into
     * a row height.
     */
    private final int onePictureCardHeight = 165;
    private final int onePictureCardWidth = 351;
    private final int paddingWidth = 24;

    /**
     * Holds the same context as BaseCard.mContext; the content click handler in this class uses
     * this copy.
     */
    private Context mContext;

    /**
     * Chooses between the left title and the top title; it is read during setData, so set it
     * before that call.
     */
    public boolean isOneCard = false;

    //初始化普通布局部分
    private View normalViewStub;
    private AppBean appBean;
    private TextView titleTv;
    private TextView leftTitleTv;

    public CompleteCard(Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    public CompleteCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);
    }

    public CompleteCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // Screen width minus 24 dp. For example, on a 1080 px screen where dip2px(24) gives 72,
        // width is 1008, and a single-picture row is 1008 * 165 / 351 = 473 px after integer
        // division.
        width = Utils.displayMetrics().widthPixels - PxUtils.dip2px(paddingWidth);
        LayoutInflater.from(context).inflate(R.layout.layout_homepage_completecard, this, true);
    }

    /**
     * A null item collapses the row and returns false without clearing old state; otherwise the
     * item is stored before initBg, which reads it.
     */
    public boolean setData(HomePageCardItem cardItem, Context context) {
        if (cardItem == null) {
            refreshMyGameViewHeight(0);
            return false;
        }
        clearData();
        mHomePageCardItem = cardItem;
        if (initNormalViewstub()) {
            initBg(R.drawable.bg_homepage_card_one_divider);
            return true;
        }
        return false;
    }

    private boolean initNormalViewstub() {
        // A ViewStub can be inflated only once, so the inflated view is kept and reused on later
        // calls.
        if (normalViewStub == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_normal);
            normalViewStub = viewStub.inflate();
        }
        normalViewStub.setVisibility(View.VISIBLE);
        contentIgv = (CtSimpleDraweView) normalViewStub.findViewById(R.id.igv_content);
        titleTv = (TextView) normalViewStub.findViewById(R.id.tv_title);
        leftTitleTv = (TextView) normalViewStub.findViewById(R.id.tv_left_title);
        return initNormalViewAndData();
    }

    private void clearData() {
        appBean = null;
        mAnimatable = null;
    }


    private boolean initNormalViewAndData() {
        if (mHomePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_APPLICATION) {
            // For contentType 1 the first app must be in the game cache; otherwise the row is
            // hidden, as it is for a null or empty appList.
            if (mHomePageCardItem.appList == null || mHomePageCardItem.appList.size() == 0
                    || GameCacheManager.getInstance().getAppCache(mHomePageCardItem.appList.get(0).packageName,
                    false, false, false) == null) {
                refreshMyGameViewHeight(0);
                return false;
            }
        }
        // iconCount 1 gives the fixed-ratio height; any other count lets the row wrap its content.
        if (mHomePageCardItem.iconCount == 1) {
            refreshMyGameViewHeight(width * onePictureCardHeight / onePictureCardWidth);
        } else {
            refreshMyGameViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        contentIgv.setVisibility(VISIBLE);
        if (isOneCard) {
            leftTitleTv.setVisibility(View.VISIBLE);
            leftTitleTv.setText(mHomePageCardItem.cardDisplayInfo);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(mHomePageCardItem.cardDisplayInfo);
        }
        // The handler reads mHomePageCardItem at tap time, so it acts on whichever item the latest
        // setData stored.
        contentIgv.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                ApiManager.getHallApi().dealWithHomePageClick(mHomePageCardItem, false, mContext);
                CardEventUtils.onCardClickEvent(cardId, position, fromStr);
            }
        });
        return true;
    }
}
