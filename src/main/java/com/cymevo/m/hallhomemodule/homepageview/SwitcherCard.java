/*
 * Shows a banner card of advertisements in a TopImagesSwitcher. The switcher is as wide as the
 * screen and as tall as the 165:351 ratio of the padded width. The constructor sets the size and
 * initializes the switcher, and it casts the Context to Activity, so the card must be created with
 * an Activity. setData rebuilds only when a different item object is passed. It takes the first
 * advert of each group, resizes the switcher (height 0 when there are no adverts) and restarts
 * playback.
 */
package com.cymevo.m.hallhomemodule.homepageview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.view.topvp.TopImagesSwitcher;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.widget.BannerLinePageIndicator;
import com.uc108.mobile.basecontent.widget.BannerViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class SwitcherCard extends BaseCard {
    private TopImagesSwitcher topImageSwitcher;
    private HomePageCardItem mHomePageCardItem;

    private final int onePictureCardHeight = 165, onePictureCardWidth = 351, paddingWidth = 24;
    private int width;
    private int headerHeight, headerWidth, screenWidth;

    public SwitcherCard(Context context) {
        super(context);
        initView(context);
    }

    public SwitcherCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwitcherCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        width = Utils.displayMetrics().widthPixels - PxUtils.dip2px(paddingWidth);
        // Example: on a 1080 px screen where dip2px(24) gives 72, width is 1008 and headerHeight
        // is 1008 * 165 / 351 = 473.
        headerHeight = width * onePictureCardHeight / onePictureCardWidth;
        // The banner spans the full screen width, not the padded width used for the height.
        headerWidth = Utils.displayMetrics().widthPixels;

        LayoutInflater.from(context).inflate(R.layout.layout_homepage_switchcard, this, true);

        topImageSwitcher = (TopImagesSwitcher) findViewById(R.id.widget_image_switcher);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(headerWidth, headerHeight);
        topImageSwitcher.setLayoutParams(layoutParams);
        BannerViewPagerFixed viewPager = (BannerViewPagerFixed) topImageSwitcher.findViewById(R.id.topis_pager);
        BannerLinePageIndicator pageIndicator = (BannerLinePageIndicator) topImageSwitcher.findViewById(R.id.topis_indicator);
        // The cast throws ClassCastException if the view was inflated with a non-Activity Context.
        topImageSwitcher.initialize((Activity) context, viewPager, pageIndicator, headerWidth, headerHeight, 0);
    }

    public void setData(HomePageCardItem homePageCardItem) {

        // This is a reference comparison, so passing the same object again, even after changing
        // its adverts, does not redraw; a null passed before any item was set is also a no-op.
        if (homePageCardItem != mHomePageCardItem) {
            mHomePageCardItem = homePageCardItem;
            refreshMyGameViewHeight(width * onePictureCardHeight / onePictureCardWidth);
            resetTopImageSwitcher(dealAdvertisement(mHomePageCardItem.advertList));
        }
    }

    private void resetTopImageSwitcher(List<Advertisement> initialBannerlist) {
        List<Advertisement> resultBannerList = new ArrayList<>();
        boolean isCopyTwo = false;
        if (CollectionUtils.isEmpty(initialBannerlist)) {
            // With no adverts the switcher gets height 0 but is still drawn with the empty list
            // and started below.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(headerWidth, 0);
            topImageSwitcher.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(headerWidth, headerHeight);
            topImageSwitcher.setLayoutParams(layoutParams);
            resultBannerList.addAll(initialBannerlist);
            // Exactly two adverts are added twice, so [A, B] becomes [A, B, A, B] with isCopyTwo
            // set; lists of one or three or more pass through unchanged.
            if (initialBannerlist.size() == 2) {
                isCopyTwo = true;
                resultBannerList.addAll(initialBannerlist);

            }
        }
        topImageSwitcher.drawTopViews(resultBannerList, isCopyTwo, true);
        topImageSwitcher.bannerStartPlay();
    }

    private List<Advertisement> dealAdvertisement(HomePageCardItem.HomePageAdvertisement homePageAdvertisements) {

        List<Advertisement> advertisements = new ArrayList<>();
        // Takes only the first advert of each group. A null container yields an empty list, and
        // groups with a null or empty inner list are skipped.
        if (homePageAdvertisements == null || homePageAdvertisements.advertList == null) {
            return advertisements;
        }
        for (HomePageCardItem.HomePageItemAdvertisement homePageItemAdvertisement : homePageAdvertisements.advertList ) {
            if (homePageItemAdvertisement.advertList != null && !homePageItemAdvertisement.advertList.isEmpty()) {
                advertisements.add(homePageItemAdvertisement.advertList.get(0));
            }
        }
        return advertisements;
    }
}
