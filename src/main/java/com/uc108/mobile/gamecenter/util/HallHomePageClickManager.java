/*
 * Routes taps on home-page cards and on their "more" links to the matching screen.
 * dealWithomePageClick picks the card's contentType, or moreContentType when the more link was
 * tapped. It hands the card to a per-type handler, which reads the same fields either from the
 * card itself or from its moreContent. Module cards are passed on to HallFunctionCodeManager.
 * Advert cards resolve to their first advertisement, and doAdvertisement then dispatches it on
 * bannerType. The singleton is lazily created and holds no state.
 */
package com.uc108.mobile.gamecenter.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.EventWebActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

/**
 * 首页常规View Title点击处理中心
 */
public class HallHomePageClickManager {

    private static HallHomePageClickManager instance;

    private HallHomePageClickManager() {

    }

    public static HallHomePageClickManager getInstance() {
        if (instance == null) {
            instance = new HallHomePageClickManager();
        }
        return instance;
    }

    /**
     * Most handlers cast the context to Activity, so it should be one. An unmatched type does
     * nothing, and so does the recommend type, whose handler is empty.
     */
    public void dealWithomePageClick(HomePageCardItem homePageCardItem, boolean ismore_click, Context context) {
        //首先判断我点击的是不是更多，然后获取三种样式的相对应的contentType  1 is application , 2 is Activity ,3 is subject,
        int dataType = ismore_click ? homePageCardItem.moreContentType : homePageCardItem.contentType;
        switch (dataType) {
            case HomePageCardItem.CONTENT_TYPE_APPLICATION:
                dealWithApplication(homePageCardItem, ismore_click, context);
                break;
            case HomePageCardItem.CONTENT_TYPE_ACTIVITY:
                dealWithActivity(homePageCardItem, ismore_click, context);
                break;
            case HomePageCardItem.CONTENT_TYPE_SUBJECT:
                dealWithSubject(homePageCardItem, ismore_click, context);
                break;
            case HomePageCardItem.CONTENT_TYPE_MODULE:
                dealWithModule(homePageCardItem, ismore_click, context);
                break;
            case HomePageCardItem.CONTENT_TYPE_ADVERTMENT:
                dealWithAdverment(homePageCardItem, ismore_click, context);
                break;
            case HomePageCardItem.CONTENT_TYPE_RECOMEND:
                dealWithRecom(homePageCardItem, ismore_click);
                break;
            case HomePageCardItem.CONTENT_TYPE_CLASSIFICATION:
                dealWithClassiFication(homePageCardItem, ismore_click, context);
                break;
        }
    }
    

    /**
     * Casts the context to Activity, so a non-Activity context throws ClassCastException.
     */
    public void dealWithGameIconClick(AppBean appBean, Context context) {
        UIHelper.showGameDetailActivity((Activity) context, appBean);
    }


    private void dealWithClassiFication(HomePageCardItem homePageCardItem, boolean ismore_click, Context context) {
        if (!ismore_click) {
            // categoryId is a string parsed to an int here, so it must hold a decimal integer; for
            // example, "12" opens tag 12. Any other text throws NumberFormatException.
            ApiManager.getHallApi().showNewFindGameFragmentToTag((Activity) context, Integer.parseInt(homePageCardItem.categoryId));
        } else {
            ApiManager.getHallApi().showNewFindGameFragmentToTag((Activity) context, Integer.parseInt(homePageCardItem.moreContent.categoryId));

        }
    }

    /**
     * Recommend cards are accepted but open nothing.
     */
    private void dealWithRecom(HomePageCardItem homePageCardItem, boolean ismore_click) {

    }

    /**
     * The boolean from dealWithFunctionCode is dropped, so an unknown module code simply has no
     * effect.
     */
    private void dealWithModule(HomePageCardItem homePageCardItem, boolean ismore_click, Context context) {
        if (!ismore_click) {
            HallFunctionCodeManager.getInstance().dealWithFunctionCode((Activity) context, homePageCardItem.moduleCode);
        } else {
            HallFunctionCodeManager.getInstance().dealWithFunctionCode((Activity) context, homePageCardItem.moreContent.moduleCode);
        }
    }

    private void dealWithAdverment(HomePageCardItem homePageCardItem, boolean ismore_click, Context context) {
        // Returns early when any level of the nested advert lists is null or empty. This guard is
        // what makes the two get(0) calls below valid.
        if ((!ismore_click && (homePageCardItem == null
                || homePageCardItem.advertList == null
                || CollectionUtils.isEmpty(homePageCardItem.advertList.advertList)
                || CollectionUtils.isEmpty(homePageCardItem.advertList.advertList.get(0).advertList)
                || context == null))
                || (ismore_click && (homePageCardItem == null || homePageCardItem.moreContent == null
                || homePageCardItem.moreContent.advertList == null
                || CollectionUtils.isEmpty(homePageCardItem.moreContent.advertList.advertList)
                || CollectionUtils.isEmpty(homePageCardItem.moreContent.advertList.advertList.get(0).advertList)))) {
            return;
        }
        if (!ismore_click) {
            // Only the first advert of the first group is used.
            doAdvertisement(homePageCardItem.advertList.advertList.get(0).advertList.get(0), (Activity) context);
        } else {
            doAdvertisement(homePageCardItem.moreContent.advertList.advertList.get(0).advertList.get(0), (Activity) context);
        }

    }

    /**
     * Dispatches on bannerType with separate if statements, but the values are distinct, so at
     * most one branch runs. Type 1 opens game detail for the cached app. Types 2 and 3 open the
     * URL in the event web page when one is set. Type 8 runs a function code, type 7 opens a
     * subject, and type 6 opens a news item. Other values do nothing.
     */
    public void doAdvertisement(Advertisement advertisement, Activity activity) {
        int type = advertisement.bannerType;
        if (1 == type) {

            // Looks up the app by package name in the local game cache, and the detail screen
            // receives that result.
            AppBean appBean = GameCacheManager.getInstance().getAppCache(advertisement.packageName);
            ApiManager.getHallApi().showGameDetailActivity(activity , appBean , false,"");
        }
        if (3 == type || 2 == type) {
            if (!TextUtils.isEmpty(advertisement.url)) {
                ApiManager.getHallApi().showEventWebActivity(activity, advertisement.url, advertisement.title);
            }
        }

        if (8 == type) {
            dealFunctionAdvertisement(activity, advertisement);
        }
        if (7 == type) {
            dealSubjectAdvertisement(activity, advertisement);
        }
        if (6 == type) {
            ApiManager.getHallApi().showNewsDetail(activity,advertisement.newsID,advertisement.title,advertisement.tag);
        }
    }

    /**
     * A null advertisement, activity or businessCode does nothing. The code is routed through the
     * hall API's dealWithFunctionCode rather than by calling HallFunctionCodeManager here.
     */
    public void dealFunctionAdvertisement(Activity activity, Advertisement advertisement) {
        if (advertisement != null && activity != null) {
            if (advertisement.businessCode != null) {
                ApiManager.getHallApi().dealWithFunctionCode(activity, advertisement.businessCode);
            }
        }
    }

    private void dealSubjectAdvertisement(Activity activity, Advertisement advertisement) {
        if (advertisement == null || activity == null) {
            return;
        }
        String title=advertisement.title;
        // An empty advert title falls back to the special-topic string resource.
        if(TextUtils.isEmpty(title)){
            title=activity.getResources().getString(R.string.special);
        }
        // Without a URL, a native special page opens, keyed by specialID and tagged with the
        // source "hall_home_dialog". With a URL, the page opens as a web page instead.
        if (TextUtils.isEmpty(advertisement.url)) {
            ApiManager.getHallApi().showSpecialActivity(activity, String.valueOf(advertisement.specialID), "hall_home_dialog",title);
        } else {
            ApiManager.getHallApi().showSpecialWebActivity(activity, advertisement.url, title);
        }
    }

    private void dealWithSubject(HomePageCardItem homePageCardItem, boolean ismore_click, Context context) {
        if (!ismore_click) {
            UIHelper.showSpecialActivity((Activity)context,homePageCardItem.subjectId,"","");

        } else {
            UIHelper.showSpecialActivity((Activity)context,homePageCardItem.moreContent.subjectId,"","");
        }
    }

    private void dealWithActivity(HomePageCardItem homePageCardItem, boolean ismore_click, Context context) {
        if (!ismore_click) {
            // Both branches build the same intent for EventWebActivity. The activity URL goes
            // under the extra key "3" and the display info under "foundname"; only the source
            // object differs.
            Intent intent = new Intent(context, EventWebActivity.class);
            intent.putExtra("3", homePageCardItem.acctUrl);
            intent.putExtra("foundname", homePageCardItem.cardDisplayInfo);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, EventWebActivity.class);
            intent.putExtra("3", homePageCardItem.moreContent.acctUrl);
            intent.putExtra("foundname", homePageCardItem.moreContent.cardDisplayInfo);
            context.startActivity(intent);
        }
    }

    private void dealWithApplication(HomePageCardItem homePageCardItem, boolean ismore_click, Context context) {
        // Returns early when the card, its moreContent where used, or the relevant app list is
        // missing or empty. Only the first app in the list opens.
        if ((!ismore_click && (homePageCardItem == null||CollectionUtils.isEmpty(homePageCardItem.appList)))
                || (ismore_click && (homePageCardItem == null || homePageCardItem.moreContent == null || CollectionUtils.isEmpty(homePageCardItem.moreContent.appList)))) {
            return;
        }
        if (!ismore_click) {
            AppBean appBean = GameCacheManager.getInstance().getAppCache(homePageCardItem.appList.get(0).packageName);
            UIHelper.showGameDetailActivity((Activity) context,appBean);

        } else {
            AppBean appBean = GameCacheManager.getInstance().getAppCache(homePageCardItem.moreContent.appList.get(0).packageName);
            UIHelper.showGameDetailActivity((Activity) context,appBean);
        }
    }

}
