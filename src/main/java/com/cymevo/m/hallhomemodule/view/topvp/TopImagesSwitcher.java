/*
 * Shows advertisement banners in an auto-scrolling pager and routes taps to the matching screen.
 * The base initialize() must run first, since it creates pageAdaper and sets viewPager and
 * indicator. drawTopViews then builds or reuses one item view per Advertisement, loads its image,
 * wires its click handler and hands the views to the adapter. Auto-play uses a Timer task that
 * posts the next page index to a main-thread Handler every DELAY_TIME ms, and touches on the pager
 * pause and restart it. Clicks are reported to BannerListener and then dispatched by bannerType in
 * doOnClick.
 */
package com.cymevo.m.hallhomemodule.view.topvp;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.cymevo.m.hallhomemodule.R;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮播图控件
 */

public class TopImagesSwitcher extends TopViewPagerLayout{
    /**
     * Milliseconds used as both the first delay and the period of the auto-scroll task.
     */
    private static final int DELAY_TIME = 3500;

    /**
     * Inflated item views kept across drawTopViews calls and reused by position; the list only
     * grows, so a view inflated for card mode keeps that layout even if a later call passes isCard
     * false.
     */
    private List<View> itemViewList = new ArrayList<View>();

    /**
     * Pager position saved just before a rebuild and restored afterwards in updateViewpager.
     */
    private int lastChooseItem;

    private Handler handler;
    
    private BannerTimerTask bannerTimerTask;
    /**
     * timer and handler are assigned in initView, which the base constructor calls before this
     * class's field initializers run; giving either field an initializer would overwrite the value
     * set there.
     */
    private Timer timer;
    
    private BannerListener bannerListener;
    
    private Activity activity;
    /**
     * 当前显示的位置
     */
    private int currentPosition;

    public TopImagesSwitcher(Context context) {
        super(context);
       
    }

    public TopImagesSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopImagesSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needs initialize() first, because pageAdaper is created there. The adapter receives
     * bannerClickListener, which reports to the given listener and then runs doOnClick.
     */
    public void setOnBannerChangeListener(BannerListener onBannerChangeListener){
        this.bannerListener = onBannerChangeListener;
        pageAdaper.setOnBannerChangeListener(bannerClickListener);
    }
    
    /**
     * The game code is the cached app's gameAbbreviation, or empty when the ad has no package name
     * or the app is not in the cache.
     */
    public BannerClickListener bannerClickListener = new BannerClickListener() {
        
        @Override
        public void onBannerClick(Advertisement ad, int postion) {
            if(bannerListener!=null){
                String gameCode = "";
                if(!TextUtils.isEmpty(ad.packageName)){
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(ad.packageName);
                    if(appBean!=null){
                        gameCode = appBean.gameAbbreviation;
                    }
                }
                bannerListener.bannerOnClick(postion,ad.id,gameCode);
            }
            doOnClick(ad, postion);
        }
    };
    
    public static interface BannerListener{
        void bannerOnClick(int position,int bannerId,String gameCode);
        
        void bannerChange(int position);
    }

    public interface BannerClickListener {
        void onBannerClick(Advertisement ad, int position);
    }

    /**
     * Does nothing until initView has created the timer. A fresh BannerTimerTask is made each time
     * because java.util.Timer rejects a task that was already scheduled or cancelled; cancelling
     * the old one first keeps a single task running.
     */
    public void bannerStartPlay(){
        LogUtil.d("thmbannerStartPlay");
        if (timer != null) {
            if(bannerTimerTask != null)
            bannerTimerTask.cancel();
            bannerTimerTask = new BannerTimerTask();
            timer.schedule(bannerTimerTask,DELAY_TIME,DELAY_TIME);
        }
        
    }
    
    /**
     * Only the task is cancelled; the Timer and its thread stay alive for the next
     * bannerStartPlay.
     */
    public void bannerStopPlay(){
        LogUtil.d("thmbannerStopPlay");
        if(bannerTimerTask != null)
        bannerTimerTask.cancel();
    }
    
    class BannerTimerTask extends TimerTask {

        /**
         * Runs on the Timer thread, so the page change is posted to handler instead of made here.
         * Example: current item 39 gives msg.what 40, and the handler moves to page 40. With one
         * page or none the task cancels itself.
         */
        @Override
        public void run() {
            LogUtil.d("thmbannerTimerTask exec");
            Message msg = new Message();
            if(pageAdaper.getCount() <=1){
                bannerStopPlay();
            }else {
                int currentIndex = viewPager.getCurrentItem();
                msg.what  = currentIndex+1;
                handler.sendMessage(msg);
            }
        }
    }
    
    /**
     * isNotfirstCome is passed to updateViewpager, where true fixes the real count at 2; isCard
     * only chooses the layout for newly inflated views. The current item is saved before
     * removeAllViews so the position can be restored. Any exception, such as a ClassCastException
     * when the context is not an Activity or a null imgUrl, is logged and ends the rebuild early.
     */
    public void drawTopViews(List<Advertisement> bannerList,boolean isNotfirstCome,boolean isCard) {
        pageAdaper.setBanners(bannerList);
        lastChooseItem = viewPager.getCurrentItem();
        LogUtil.i("zht", "viewPager.getCurrentItem():"+viewPager.getCurrentItem());
        try{
            viewPager.removeAllViews();
            
            if(!CollectionUtils.isNotEmpty(bannerList)){
                bannerStopPlay();
                hideViewPager();
            }else {
                indicator.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                activity = (Activity) getContext();
                List<View> viewList = new ArrayList<View>();
                for (int i = 0; i < bannerList.size(); i++) {
                	View itemView;
                	ViewHolder viewHolder;
                	// Views from an earlier call are reused with their ViewHolder tag; only
                	// positions past the cache get a newly inflated view.
                	if (i < itemViewList.size()) {
						itemView = itemViewList.get(i);
						viewHolder = (ViewHolder) itemView.getTag();
					} else {
						viewHolder = new ViewHolder();
						if (isCard) {
							 itemView = LayoutInflater.from(activity).inflate(R.layout.item_image_switcher_card, null);
						} else {
						 itemView = LayoutInflater.from(activity).inflate(R.layout.item_image_switcher, null);
						}
						viewHolder.bannerIV = (CtSimpleDraweView) itemView.findViewById(R.id.image);
						
						itemView.setLayoutParams(params);
						viewHolder.bannerIV.setLayoutParams(viewParams);
						itemView.setTag(viewHolder);
						itemViewList.add(itemView);
					}
					final int finalIndex = i;
                    final Advertisement banner = bannerList.get(i);
                    // GIFs are reloaded only when the view has no recorded picture or the URL does
                    // not contain it; onFailure clears the record so the next draw tries again.
                    // Other images are loaded every time.
                    if (banner.imgUrl.endsWith(".gif")) {
                        final ViewHolder holder=viewHolder;
                        if(TextUtils.isEmpty(viewHolder.bannerIV.lastSetPicture)||!banner.imgUrl.contains(viewHolder.bannerIV.lastSetPicture))
                        HallImageLoader.getInstance().loadImage(viewHolder.bannerIV, Uri.parse(banner.imgUrl), true, new CtControllerListener() {
                            @Override
                            public void onSubmit(String id, Object callerContext) {

                            }

                            @Override
                            public void onFinalImageSet(String id, CtImageSize ctImageSize, Animatable anim) {

                            }

                            @Override
                            public void onIntermediateImageSet(String id, CtImageSize ctImageSize) {

                            }

                            @Override
                            public void onIntermediateImageFailed(String id, Throwable throwable) {

                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                holder.bannerIV.lastSetPicture="";
                            }

                            @Override
                            public void onRelease(String id) {

                            }
                        });
                    } else {
                        HallFrescoImageLoader.loadImage(viewHolder.bannerIV, banner.imgUrl);
                    }
                    itemView.setOnClickListener(new CustomClickListener() {
						@Override
						protected void onViewClick(View v) {
							// Rapid repeat taps are ignored.
							if(!CommonUtils.isFastDouleClick()){
							    String gameCode = "";
							    if(!TextUtils.isEmpty(banner.packageName)){
							        AppBean appBean = GameCacheManager.getInstance().getAppCache(banner.packageName);
							        if(appBean!=null){
							            gameCode = appBean.gameAbbreviation;
							        }
							    }
							    // Maps the item position onto the real banner count, e.g. position
							    // 3 with a real count of 2 reports index 1.
							    int realIndex = finalIndex % viewPager.getRealCount();
							    if(bannerListener!=null){
							        bannerListener.bannerOnClick(realIndex,banner.id,gameCode);
							    }
							doOnClick(banner, realIndex);
							}
							
						}
					});
                    viewList.add(itemView);
                }

                // The adapter and real count are set before the indicator is refreshed and given
                // its page listener.
                updateViewpager(viewList,isNotfirstCome);
                updateIndicator();
                
            }
        }catch (Exception e){
            LogUtil.e(e);
        }
    }
    
    private class ViewHolder {
		private CtSimpleDraweView bannerIV;
	}

    @Override
	protected void initView() {
		super.initView();
		timer = new Timer();
		// Created on the main looper so setCurrentItem from timer messages runs on the UI thread.
		handler = new Handler(getContext().getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                viewPager.setCurrentItem(msg.what);
                super.handleMessage(msg);
            }
        };
	}

	/**
	 * With is2ListBanner the real count is 2 whatever the list size. When the saved position is 0
	 * and there are several views, the pager jumps without animation to 10 × size − 1, e.g. 39 for
	 * 4 banners; otherwise it returns to the saved position. The indicator is hidden for a single
	 * view.
	 */
	private void updateViewpager(List<View> bannerList,boolean is2ListBanner) {
        if (CollectionUtils.isEmpty(bannerList)) {
            hideViewPager();
            return;
        } else {
            indicator.setVisibility(bannerList.size()==1?View.GONE:View.VISIBLE);
        }
        pageAdaper.resetData(bannerList);
        if (is2ListBanner) {
            viewPager.setRealCount(2);
        } else {
            viewPager.setRealCount(bannerList.size());
        }
        LogUtil.d("lastChooseItem = "+lastChooseItem);
        if (lastChooseItem == 0&&bannerList.size()>1) {
            viewPager.setCurrentItem(10 * bannerList.size() - 1, false);
        } else {
            viewPager.setCurrentItem(lastChooseItem);
        }
        // A new touch listener replaces the previous one on every rebuild.
        viewPager.setOnTouchListener(new MyTouchListener());
    }

    class MyTouchListener implements OnTouchListener{

        /**
         * Returns false so the pager still handles the touch. Down and move pause auto-play; any
         * other action, such as up or cancel, restarts it.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:{
                bannerStopPlay();
                break;
            }
            default:
                bannerStartPlay();
                break;
            }
            return false;
        }
    }
    
    private void hideViewPager() {
        indicator.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }


    private void updateIndicator() {
        indicator.requestLayout();
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Kept so the idle state below can settle the pager on this page.
                currentPosition = position;
                if(bannerListener!=null){
                    bannerListener.bannerChange(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (ViewPager.SCROLL_STATE_IDLE == state) {
                        // When scrolling stops, the pager is set to the last selected page without
                        // animation.
                        viewPager.setCurrentItem(currentPosition,false);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
                }
            }
        });
    }
    
    
    /**
     * Example: position 1 and banner id 25 log the event
     * homepage_topbanner_position1_banner25&click. When game aggregation is on, only type 2 is
     * acted on; otherwise types 1, 2, 6, 7 and 8 each open their own target and other types do
     * nothing. gameCode stays empty here, so the detail and special screens receive an empty code.
     */
    private void doOnClick(Advertisement banner,final int finalIndex) {
        if(banner == null) return;
        String gameCode = "";
        String title = banner.title;
        String eventStr ="&click";
        String eventId = "homepage_topbanner_position"+finalIndex+"_banner"+banner.id+eventStr;
        EventUtil.onEvent(eventId);
        boolean isOpenGameAggregation = ApiManager.getGameAggregationApi().isOpenGameAggregation();
        if(isOpenGameAggregation){
            if(banner.bannerType == 2){
                dealHuodongBanner(banner, title);
            }
        }else if (banner.bannerType == 1) {
            // Type 1 looks up the app by package name; a social game is then resolved to the real
            // game through gamePackageName before handling.
            AppBean appBean = GameCacheManager.getInstance().getAppCache(banner.packageName,false);
            if (appBean != null) {
                if(appBean.isSocialGame){
                    AppBean gameDetailAppBean = GameCacheManager.getInstance().getAppCache(appBean.gamePackageName);
                    onSocialGameClick(gameDetailAppBean);
                }else{
                    ApiManager.getHallApi().showGameDetailActivity(activity, appBean, false,gameCode);
                }
                    
            }
        } else if (banner.bannerType == 2) {
            dealHuodongBanner(banner, title);
        } else if (banner.bannerType == 7) {
            dealSubjectBanner(banner, title,gameCode);
        }else if (banner.bannerType == 8) {
            ApiManager.getHallApi().dealWithFunctionCode(mContext, banner.businessCode);
        }else if (banner.bannerType == 6) {
            dealNewsBanner(banner);
        }
    }
    
    /**
     * Opens the news detail screen with the banner's news ID, title and tag.
     */
    private void dealNewsBanner(Advertisement banner) {
        News news = new News();
        news.setId(banner.newsID);
        news.setTitle(banner.title);
        news.setClassName(banner.tag);
        ApiManager.getHallApi().showNewsDetail(mContext, banner.newsID,banner.title,banner.tag);
    }
    
    private void dealFuncBanner(Advertisement ad,String title) {
        if(ad.businessCode.equals("Fsys")){
            ApiManager.getProfileApi().showQRCodeScanActivity(mContext);
            EventUtil.onEvent("qrscan_click");
            
        }else if(ad.businessCode.equals("Ffjdr")){
            ApiManager.getProfileApi().showNearbyActivity(mContext);
            EventUtil.onEvent("nearby_click");
        }
    }
    
    private void dealSubjectBanner(Advertisement ad,String title,String gameCode) {
        // Falls back to the special string resource for an empty title; an ad without a URL opens
        // the native special screen by specialID, otherwise the special web page.
        if(TextUtils.isEmpty(title)){
            title = mContext.getResources().getString(R.string.special);
        }
        if(TextUtils.isEmpty(ad.url)){
            ApiManager.getHallApi().showSpecialActivity(mContext, String.valueOf(ad.specialID), gameCode, title);
        }else{
            ApiManager.getHallApi().showSpecialWebActivity(mContext,  ad.url, title);
        }
    }
    
    private void dealHuodongBanner(Advertisement ad,String title) {
        // An empty title falls back to the event string resource; the page opens from the activity
        // field set in drawTopViews.
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.event);
        }
        ApiManager.getHallApi().showEventWebActivity(activity,  ad.url, title);
    }
    /**
     * 处理社交游戏点击
     */
    private void onSocialGameClick(AppBean realAppBean) {
        // Checks run in order: an installed, up-to-date game is opened; otherwise the download
        // state picks download, upgrade, resume, or the download screen when paused. Other states
        // do nothing, and a null game returns at once.
        if(realAppBean == null){
            return;
        }
        boolean appInstalled = GameUtils.isGameInstalled(realAppBean);
        boolean gameNeedUpdate = GameUtils.isGameNeedUpdate(realAppBean);
        int operateState = GameUtils.getOperateState(GameDownloadManager.getInstance().getDownloadTask(realAppBean.gamePackageName),realAppBean);
        
        if ((appInstalled && !gameNeedUpdate)){
            //游戏已经下载安装
            GameUtils.openGame(mContext,realAppBean);
        }else if(operateState == GameUtils.OPERATE_DOWNLOAD) {
            //下载游戏
            GameUtils.downloadGame(mContext, realAppBean,new MyDownloadBtnListener(realAppBean));
        }else if(operateState == GameUtils.OPERATE_UPGRADE) {
            //更新游戏
            GameUtils.updateGame(mContext, realAppBean,new MyDownloadBtnListener(realAppBean));
        }else if(operateState == GameUtils.OPERATE_PAUSE){
            //跳转到下载界面
            ApiManager.getHallApi().showSocialGameDownloadActivity(mContext,realAppBean,null,null,null);
        }else if(operateState == GameUtils.OPERATE_RESUME){
            //继续下载
            GameUtils.resumeGame(mContext, realAppBean, new MyDownloadBtnListener(realAppBean));
        }
    }
    
    /**
     * Passed to the download helpers; a download click opens the download screen for its app, and
     * cancel does nothing.
     */
    class MyDownloadBtnListener implements GameUtils.DownloadBtnListenr{
        private AppBean appBean;
        public MyDownloadBtnListener(AppBean appBean){
            this.appBean=appBean;
        }
        @Override
        public void onDownloadCancel() {
        
        }
    
        @Override
        public void onDownloadClick() {
            ApiManager.getHallApi().showSocialGameDownloadActivity(mContext,appBean,null,null,null);
        }
    }
}
