/*
 * Shows holiday activity banners as tiles one third of the screen wide. Each tile's height follows
 * the banner's own width and height, or a default ratio chosen by type. GIF URLs load through
 * HallImageLoader with a listener that starts the animation and stores it per image view, so
 * startGif and stopGif can later resume or halt them all. Other images load through
 * HallFrescoImageLoader. A click logs an event, prefixed a or b by type, and routes by bannerType
 * to game detail, event web, special topic, function code or news screens.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.bean.NewYearHuoDong;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeHuodongAdapter extends RecyclerView.Adapter<HomeHuodongAdapter.HomeHuodongViewHolder> {
    /**
     * type equal to POSIOTN_ONE selects the 9:10 default ratio and the "a" event prefix; any other
     * value selects 23:40 and "b".
     */
    public static final int POSIOTN_ONE = 1;

    public static final int POSIOTN_TWO = 2;

    private List<NewYearHuoDong> newYearHuodongList = new ArrayList<>();

    private Activity mContext;

    private int type;

    /**
     * Keyed by view, so a recycled view's entry is replaced by its newest animation; nothing here
     * removes entries.
     */
    private HashMap<CtSimpleDraweView,Animatable> animatableHashMap = new HashMap<>();

    public HomeHuodongAdapter(Activity context ,int type) {
        mContext = context;
        this.type = type;
    }

    @Override
    public HomeHuodongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeHuodongViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_huodong, parent, false));
    }

    public void setDatas(List<NewYearHuoDong> newYearHuoDongList) {
        // Keeps the caller's list by reference rather than copying it.
        newYearHuodongList = newYearHuoDongList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final HomeHuodongViewHolder holder, final int position) {
        final NewYearHuoDong newYearHuoDong = newYearHuodongList.get(position);
        if (newYearHuoDong == null) {
            // A null entry still takes a position but is hidden.
            holder.itemView.setVisibility(View.GONE);
            return;
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams newYearParams;
        // Integer arithmetic runs left to right. With a 1080 px screen and a 300×200 banner, the
        // tile is 360 wide and 360*200/300 = 240 high. With no size given, POSIOTN_ONE gives
        // 360*9/10 = 324, and other types give 360*23/40 = 207.
        if(newYearHuoDong.width != 0 && newYearHuoDong.height != 0){

            newYearParams = new RelativeLayout.LayoutParams(
                    holder.screenWidth / 3, holder.screenWidth / 3 * newYearHuoDong.height / newYearHuoDong.width);
        }else if (type == POSIOTN_ONE){
            newYearParams = new RelativeLayout.LayoutParams(
                    holder.screenWidth / 3, holder.screenWidth / 3 * 9 / 10);
        } else {

            newYearParams = new RelativeLayout.LayoutParams(
                    holder.screenWidth / 3, holder.screenWidth / 3 * 23 / 40);
        }

        holder.ivIcon.setLayoutParams(newYearParams);

        if (newYearHuoDong.imageUrl.endsWith(".gif")) {
            //两者一样表示已经加载过了，不需要重复load了
            if(TextUtils.isEmpty(holder.ivIcon.lastSetPicture)
                    || !newYearHuoDong.imageUrl.contains(holder.ivIcon.lastSetPicture)){
                HallImageLoader.getInstance().loadImage(holder.ivIcon, Uri.parse(newYearHuoDong.imageUrl), true, new CtControllerListener() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                    }

                    @Override
                    public void onFinalImageSet(String id, CtImageSize imageInfo, Animatable animatable) {
                        if (animatable != null) {
                            animatable.start();
                            // Stores the animation so that startGif and stopGif can reach it
                            // later.
                            animatableHashMap.put(holder.ivIcon,animatable);
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, CtImageSize imageInfo) {
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // Clearing lastSetPicture makes the check above load the image again on
                        // the next bind.
                        holder.ivIcon.lastSetPicture = "";
                    }

                    @Override
                    public void onRelease(String id) {
                    }
                });
            }

        } else {

            HallFrescoImageLoader.loadImage(holder.ivIcon, newYearHuoDong.imageUrl);

        }
        holder.itemView.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (CommonUtils.isFastDouleClick()) return;
                String step = "_click";
                String event;
                if (type == POSIOTN_ONE) {
                    // For example, type POSIOTN_ONE, position 0 and id 12 give
                    // "homepage_holidaybanner_a0_banner12". "_click" is added only for logging;
                    // detail and special screens get the name without it.
                    event = "homepage_holidaybanner_" + "a" + (position) + "_banner" + newYearHuoDong.id;
                } else {
                    event = "homepage_holidaybanner_" + "b" + (position) + "_banner" + newYearHuoDong.id;
                }

                EventUtil.onEvent(event + step);
                // bannerType 1 opens game detail only when the app is found in GameCacheManager. 2
                // opens the event web page, 7 opens a special topic, 8 runs a function code and 6
                // opens news; other types do nothing.
                if (newYearHuoDong.bannerType == 1) {   //大厅游戏详情
                    // 游戏详情
                    AppBean bean = GameCacheManager.getInstance().getAppCache(newYearHuoDong.gamePackageName, false);
                    if (null != bean) {
                        ApiManager.getHallApi().showGameDetailActivity(mContext, bean, false, event);
                    }

                } else if (newYearHuoDong.bannerType == 2) { //活动webActivity
                    dealHuodongBanner(newYearHuoDong.h5Url, newYearHuoDong.bannerTitle);

                } else if (newYearHuoDong.bannerType == 7) {    //专题

                    dealSubjectBanner(newYearHuoDong, newYearHuoDong.bannerTitle, event);

                } else if (newYearHuoDong.bannerType == 8) { //跳转到功能
                    ApiManager.getHallApi().dealWithFunctionCode(mContext, newYearHuoDong.businessCode);
                } else if(newYearHuoDong.bannerType == 6){ //新闻
                    dealNewsBanner(newYearHuoDong);

                 }

            }
        });
    }

    @Override
    public int getItemCount() {
        return newYearHuodongList.size();
    }

    public class HomeHuodongViewHolder extends RecyclerView.ViewHolder {
        CtSimpleDraweView ivIcon;
        int screenWidth;

        public HomeHuodongViewHolder(View itemView) {
            super(itemView);
            ivIcon = (CtSimpleDraweView) itemView.findViewById(R.id.iv_huodong);
            // Each holder reads the screen width once and sets the default size; onBindViewHolder
            // then sets the size again per banner.
            screenWidth = Utils.displayMetrics().widthPixels;
            RelativeLayout.LayoutParams newYearParams;
            if (type == POSIOTN_ONE){
                 newYearParams = new RelativeLayout.LayoutParams(
                        screenWidth / 3, screenWidth / 3 * 9 / 10);
            } else {

                 newYearParams = new RelativeLayout.LayoutParams(
                        screenWidth / 3, screenWidth / 3 * 23 / 40);
            }

            ivIcon.setLayoutParams(newYearParams);
        }
    }

    /**
     * An empty title falls back to the special string resource. An empty h5Url opens the native
     * special screen by specialID; otherwise the URL opens in the special web screen.
     */
    private void dealSubjectBanner(NewYearHuoDong newYearHuoDong, String titleStr, String event) {
        if (TextUtils.isEmpty(titleStr)) {
            titleStr = mContext.getResources().getString(R.string.special);
        }

        if (TextUtils.isEmpty(newYearHuoDong.h5Url)) {
            ApiManager.getHallApi().showSpecialActivity(mContext, String.valueOf(newYearHuoDong.specialID), event,
                    titleStr);
        } else {
            ApiManager.getHallApi().showSpecialWebActivity(mContext, newYearHuoDong.h5Url, titleStr);
        }

    }

    private void dealHuodongBanner(String url, String titleStr) {
        // An empty title falls back to the event string resource.
        String title = TextUtils.isEmpty(titleStr) ? mContext.getResources().getString(R.string.event) : titleStr;
        ApiManager.getHallApi().showEventWebActivity(mContext, url, title);
    }

    private void dealNewsBanner(NewYearHuoDong newYearHuoDong) {
        if (newYearHuoDong != null) {
            ApiManager.getHallApi().showNewsDetail(mContext, newYearHuoDong.newsID, newYearHuoDong.bannerTitle, newYearHuoDong.tag);
        }
    }

    /**
     * Restarts every stored animation; stopGif halts them. Together they pause and resume all GIF
     * tiles bound so far.
     */
    public void startGif(){
        for (Map.Entry<CtSimpleDraweView, Animatable> entry : animatableHashMap.entrySet()) {
            Animatable animatable = entry.getValue();
            if (animatable != null) {
                animatable.start();
            }
        }
    }

    public void stopGif(){
        for (Map.Entry<CtSimpleDraweView, Animatable> entry : animatableHashMap.entrySet()) {
            Animatable animatable = entry.getValue();
            if (animatable != null) {
                animatable.stop();
            }
        }
    }

}
