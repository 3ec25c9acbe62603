/*
 * Shows one game's detail page: a header banner, screenshots, a description, news, gifts, comments
 * and up to four related games. onCreate reads the game bean and source string from the intent,
 * sizes the screenshot thumbnails and binds views. getGameDetail then settles which bean to use:
 * it takes the given one, or a cached one, or one found after the full game list is loaded. It
 * then requests the detail data, and the success callback stores news, gifts, comments, share and
 * related games in fields that initDetail and initOtherData render. A game-update broadcast for
 * the same package reruns initDetail and the download state. Scrolling past the measured header
 * swaps the toolbar title, and a back count is passed up through chained detail pages by activity
 * results.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.processbutton.iml.SubmitProcessButton;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.ctimageloader.view.build.CtGenericDraweeHierarchyBuilder;
import com.uc108.ctimageloader.view.build.CtScaleType;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.basecontent.widget.ExpandListView;
import com.uc108.mobile.basecontent.widget.ObservableScrollView;
import com.uc108.mobile.basecontent.widget.ScrollViewListener;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamecenter.bean.GameGiftBean;
import com.uc108.mobile.gamecenter.bean.NewsArea;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.CommentAdapter;
import com.uc108.mobile.gamecenter.ui.adapter.GameGiftAdapter;
import com.uc108.mobile.gamecenter.ui.adapter.SimpleNewsAdapter;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.widget.AlwaysMarqueeTextView;
import com.uc108.mobile.gamecenter.widget.ExpandableTextView;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;

import java.util.ArrayList;
import java.util.List;

public class GameDetailActivity extends BaseGameActivity{
	/**
	 * Extra key under which putResult sends mBackCount and onActivityResult reads a child page's
	 * count.
	 */
	public static final String 	BACK_COUNT = "backCount";
	/**
	 * Request code that onActivityResult matches before reading a returned back count.
	 */
	public static final int 	GAME_DETAIL_ACTIVITY = 1008;
	private String				mytag = "HMT_GameDetailActivity_";

	private ObservableScrollView mObScrollView;				//滚动scrollView
    
	/**顶部**/
    private TextView 		toolBarTV; 						//顶部toolbar
    private ImageButton     mBackIBtn;
    private RelativeLayout	mHeaderRL;						//头部		    
    private ImageView		moreIV;							//更多按钮
    private View			mDivierView;					//分割线
    private ImageView 		headerDefaultImg;
    private CtSimpleDraweView headerBackGroundIV;
    private ImageView		bannerShadowIV;					//阴影
    private RelativeLayout  messagePlayRL;					//促进玩法消息
    private AlwaysMarqueeTextView	messagePlayTV;			//促进玩法内容
    private ImageView		messageCloseIV;					//关闭图片
    private ImageView       gameShareIV;
    private int				screenWidth;

    
    /**游戏详情**/
    private LinearLayout    imagesLayout;					//游戏详情图片上层布局
    private CtSimpleDraweView	mIvIcon;					//图标icon
    private TextView        mTvName;						//游戏名称
    private TextView		mTvSize;						//游戏大小
    private TextView        updateTimeTV;					//更新时间
    private TextView        versionNameTV;					//版本名称
    private TextView        feedbackTV;						//反馈
    private TextView        playGameTV;						//玩过游戏
    private ExpandableTextView  mTvDetail;					//游戏简介

    private RelativeLayout	mNewsMoreRL;					//更多新闻
    private RelativeLayout  mGiftsMoreRL;					//更多礼包
    private RelativeLayout  mCommentMoreRL;					//更多评论
    private RelativeLayout  mCommentRL;						//评论layout
    
    private LinearLayout	fellowPlayParentLL;				//一起玩上层；
    private LinearLayout	fellowPlayLL;					//一起玩布局
    private LinearLayout	newsLL;							//游戏资讯布局
    private ExpandListView	newsListView;					//游戏资讯
    private SimpleNewsAdapter mSimpleNewsAdapter;			//游戏资讯adapter
    private LinearLayout    mGameGiftsLL;					//礼包layout
    private ExpandListView	mGameGiftListView;				//游戏礼包
    private GameGiftAdapter mGameGiftAdapter;				//游戏礼包adapter
    private ExpandListView	mCommentLV;						//游戏评论
    private CommentAdapter 	mCommentAdapter; 				//游戏详情评论adapter
    private TextView        mCommentCountTV;				//游戏评论总数
    private TextView        mCommentTV;						//我要评论

    private LinearLayout.LayoutParams imageParams;
    
    private EmptyView 		mEmptyView;
    
    /**
     * Stays 0 until doPostDelay measures the banner 500 ms after a successful load, so before that
     * any scroll offset counts as past the header.
     */
    private int				mHeaderViewHeight = 0;			//顶部布局高度
    /**
     * Stays 0 when the detail result has no news area; 0 hides the comment section and stops
     * showGameNewsActtivity from opening anything.
     */
    private int				mNewsAreaId = 0;				//新闻区域id
    private int 			mCommentCount = 0;				//评论总数	
    private Share			mShare;							//分享对象
    private List<News>      mNewsList = new ArrayList<News>();
    private List<AppBean>   gameList  = new ArrayList<AppBean>();
    private List<GameGiftBean> mGameGiftBeanList = new ArrayList<GameGiftBean>();
    private List<Comment>   mCommentList = new ArrayList<Comment>();
    private String 			mMoreGiftListUrl;				//更多礼包URL
	/**
	 * Number of detail pages stacked above this one in a chain, counted by onActivityResult and
	 * returned by putResult.
	 */
	private int				mBackCount = 0;					//返回次数
    
    @Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		// When isRecreate is set, no layout, views or listeners are set up here, and onDestroy
		// skips its cleanup to match.
		if (!isRecreate) {
			setContentView(R.layout.activity_new_game_detail);
			mAppBean  = (AppBean)getIntent().getSerializableExtra("app_bean");
            mFromStr = getIntent().getExtras().getString("from_str");
            screenWidth = Utils.displayMetrics().widthPixels;
            
            //游戏详情图片间距
            int margin = PxUtils.dip2px(6);
            // Integer division truncates before scaling, so the 10:27 ratio is approximate. For
            // example, with a 1080 px screen and an 18 px margin: (1080 - 36) / 27 = 38, times 10
            // = 380 px wide.
            int imgWidth = (screenWidth - (margin * 2)) / 27 * 10;		//10:27 默认
            // Continuing that example, 380 / 21 = 18, and 18 * 35 = 630 px high; the result is
            // taller than wide.
            int imgHeight = imgWidth / 21 * 35;
            // This one LayoutParams instance is shared by every screenshot view that initDetail
            // creates, with a right margin only, to space the thumbnails apart.
            imageParams = new LinearLayout.LayoutParams(imgWidth, imgHeight);
            imageParams.setMargins(0, 0, margin, 0);
			
			// Views must be bound before initData starts the request, because the request's
			// callbacks write to them. Listeners come after both.
			initUI();						//初始化UI
			initData();						//初始化数据
			initListener();					//初始化监听器
			registerDownloadListener();	
		}
	}

    /**
     * Serves both the back image button and the ll_back container. Unlike onBackPressed, it also
     * plays the closing animation.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (v == mBackIBtn || id == R.id.ll_back) {
				// The result has to be set before finish() so that the calling detail page gets
				// this page's back count in onActivityResult.
				putResult();
				CommonUtil.checkBackCount(mContext, mBackCount);
				finish();
				overridePendingTransition(R.anim.activity_stay,R.anim.activity_finsh);
			}
		}
	};
    
    private void initListener() {
    	//查看更多新闻
    	mNewsMoreRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGameNewsActtivity();
			}
		});
    	
    	//更多按钮点击事件
    	moreIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The fast-double-click guard stops repeated taps from opening several popups.
				if(!CommonUtils.isFastDouleClick()){
					showPopupWindow(v);
				}
			}
		});
    	
    	//滚动监听
    	mObScrollView.setScrollViewListener(scrollViewListener);
    	
    	//查看全部评论
    	mCommentMoreRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showGameCommentActtivity(false);
			}
		});
    	
    	//查看更多礼包
    	mGiftsMoreRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showGiftWebActivity();
			}
		});
    	
    	//我要评论
    	mCommentTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showGameCommentActtivity(true);
			}
		});
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!isRecreate) {
			// Removes the requests issued under this activity's tag by getGameDetail and
			// initGameDetailNetData.
			HallRequestManager.getInstance().removeRequest(getRequestTag());
		}
	}

	@Override
	protected void registerDownloadListener() {
		super.registerDownloadListener();
		mGameUpdateReceiver = new HallBroadcastManager.HallGameUpdateBroadcastReceiver(new HallBroadcastManager.HallGameUpdateListener() {
			
			@Override
			public void onGameUpdate(Intent intent, BroadcastReceiver receiver) {
				// An update broadcast for this game replaces the current bean with the one it
				// carries, then redraws the detail and the download button.
				AppBean appBean = (AppBean)intent.getSerializableExtra("appBean");
				// Broadcasts are ignored unless both beans exist and the package names match, so
				// updates for other games do not redraw this page.
				if (appBean == null || mAppBean == null || !TextUtils.equals(appBean.gamePackageName, mAppBean.gamePackageName)) {
					return;
				}
				mAppBean = appBean;
				initDetail();
				initDownloadState();
			}
		});
		HallBroadcastManager.getInstance().registerGameUpdateBroadcastReceiver(this, mGameUpdateReceiver);
	}
	
	private void initUI() {
		/**顶部**/
		mHeaderRL = (RelativeLayout)findViewById(R.id.header_detail_rl);
        moreIV = (ImageView)findViewById(R.id.iv_detail);
        mDivierView = findViewById(R.id.game_detail_divier);
        headerBackGroundIV = (CtSimpleDraweView)findViewById(R.id.header_bg_iv);
		headerDefaultImg = (ImageView) findViewById(R.id.iv_default_img);
		bannerShadowIV = (ImageView)findViewById(R.id.iv_banner_shadow);
		messagePlayRL = (RelativeLayout)findViewById(R.id.message_play_rl);
		messagePlayTV = (AlwaysMarqueeTextView)findViewById(R.id.message_play_tv);
		messageCloseIV = (ImageView)findViewById(R.id.message_close_iv);
		messageCloseIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messagePlayRL.setVisibility(View.GONE);
			}
		});
		mSPBtnDownload = (SubmitProcessButton) findViewById(R.id.spbtn_download);
		gameShareIV = (ImageView)findViewById(R.id.game_share_iv);
		gameShareIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showShareApp2WXActivity(mContext, mShare);
			}
		});
		
		/**toolBar**/
        toolBarTV = (TextView)findViewById(R.id.toolbar_tv);
        
        //主要布局
        mObScrollView = (ObservableScrollView)findViewById(R.id.content_scv);
        mEmptyView = (EmptyView)findViewById(R.id.empty_view);
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_back).setOnClickListener(mOnClickListener);
        mIvIcon = (CtSimpleDraweView) findViewById(R.id.iv_icon);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvSize = (TextView)findViewById(R.id.game_size_tv);
        playGameTV = (TextView)findViewById(R.id.play_num_tv);
        // The play-message row and its close button are bound here a second time with the same
        // listener as above; the later assignment is the one the fields keep.
        messagePlayRL = (RelativeLayout)findViewById(R.id.message_play_rl);
		messageCloseIV = (ImageView)findViewById(R.id.message_close_iv);
		messageCloseIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messagePlayRL.setVisibility(View.GONE);
			}
		});
	        
        //游戏详情
        updateTimeTV = (TextView)findViewById(R.id.update_time_tv);
        versionNameTV = (TextView)findViewById(R.id.version_name_tv);
		feedbackTV = (TextView)findViewById(R.id.feedback_tv);
		feedbackTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//开放问题反馈
				if(mAppBean.gameProperty == 3){
					ApiManager.getFriendApi().openFeedBackActivity(mContext,15);
				} else {
					ApiManager.getFriendApi().openFeedBackActivity(mContext,14);
				}
			}
		});
        fellowPlayParentLL = (LinearLayout)findViewById(R.id.fellow_play_parent_ll);
        fellowPlayLL = (LinearLayout)findViewById(R.id.fellow_play_ll);
        newsLL = (LinearLayout)findViewById(R.id.ll_news);
        newsListView = (ExpandListView)findViewById(R.id.news_lv);
        mNewsMoreRL = (RelativeLayout)findViewById(R.id.rl_news_more);
        imagesLayout = (LinearLayout) findViewById(R.id.imageslayout_ll);
        mTvDetail = (ExpandableTextView) findViewById(R.id.game_detail_etv);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Uses a 2 dp top margin for the description on API 19 and above, and 10 dp on older
        // systems.
        if (Build.VERSION.SDK_INT >= 19) {//4.4系统
        	params.setMargins(0, PxUtils.dip2px(2), 0, 0);
		} else {
			params.setMargins(0, PxUtils.dip2px(10), 0, 0);
		}
        mTvDetail.setLayoutParams(params);
        mGameGiftsLL = (LinearLayout)findViewById(R.id.ll_game_gitfs);
        mGameGiftListView = (ExpandListView)findViewById(R.id.lv_game_gifts);
        mCommentMoreRL = (RelativeLayout)findViewById(R.id.rl_comments_more);
        mGiftsMoreRL = (RelativeLayout)findViewById(R.id.rl_gifts_more);
        mCommentTV = (TextView)findViewById(R.id.tv_i_want_comment);
        mCommentRL = (RelativeLayout)findViewById(R.id.rl_game_comments);
        mCommentLV = (ExpandListView)findViewById(R.id.lv_comments);
        mCommentCountTV = (TextView)findViewById(R.id.tv_comment_count);
	}
	
	/**
     * 初始化数据
     */
    private void initData() {
    	getGameDetail();
    }
    
    /**
     * 数据请求
     */
    private void initGameDetailNetData() {
    	HallRequestManager.getInstance();
		// The callback fills the page; the request is tagged with getRequestTag() so that
		// onDestroy can remove it.
		HallRequestManager.getGameDetailData(mAppBean, new HallRequestManager.GameDetailListener() {
			
			@Override
			public void onResult(boolean isSuccessed,
					String reason, AppBean appBean, List<AppBean> gameList, List<News> newsList,
					NewsArea newsArea, List<Message> messageList, Share share, List<Comment> comments,
					int commentCount, List<GameGiftBean> gameGiftBeanList,
					String giftPackageListH5Url, String giftDetailH5Url) {
				if (isSuccessed) {
					// Every field must be assigned before initDetail and initOtherData run below,
					// because both read these fields and not the callback arguments.
					mAppBean = appBean;
					GameDetailActivity.this.gameList = gameList;
					// The download state is refreshed right away from the new bean, before the
					// rest of the page is drawn.
					initDownloadState();
					//显示跑马灯
					renderUI(messageList);
					// Without a news area, mNewsAreaId keeps its previous value, which starts at
					// 0.
					if (newsArea != null) {
						mNewsAreaId = newsArea.getId();
					}
					mShare = share;
					mNewsList = newsList;
					mCommentList = comments;
					mGameGiftBeanList = gameGiftBeanList;
					mMoreGiftListUrl = giftPackageListH5Url;
					mCommentCount = commentCount;
				
					initDetail();
					initOtherData();
					// The empty view and header measuring are delayed so they run after the new
					// content has been laid out.
					doPostDelay();
				} else {
					// A completed request that reports failure shows the reason as no-content,
					// with no retry. Only onError below offers reload.
					mEmptyView.setNoContent(reason);
				}
			}

			@Override
			public void onError(String result) {
				dealError(result);
			}
		}, getRequestTag());
    }
    
    private void dealError(String result) {
    	// The retry button reruns the whole lookup through getGameDetail, cache check included,
    	// not just this request.
    	mEmptyView.setReload(getResources().getString(R.string.load_fail)+result, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getGameDetail();
			}
		});
    }
    
    /**
     * 布局渲染完成后的数据
     */
    private void doPostDelay() {
    	// Waits 500 ms so that the banner's height reflects the layout params set in initDetail;
    	// the scroll listener compares against this value.
    	headerBackGroundIV.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mHeaderViewHeight = headerBackGroundIV.getHeight();
			}
		}, 500);
    	mEmptyView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mEmptyView.setVisibility(View.GONE);
			}
		}, 500);
    }

    /**
     * 显示跑马灯
     * @param messageList
     */
    private void renderUI(final List<Message> messageList) {
    	// Only the first message is shown and linked. When the list is null or empty, the message
    	// row and divider are left as they were.
    	if (CollectionUtils.isNotEmpty(messageList)) {
			mDivierView.setVisibility(View.GONE);
    		messagePlayRL.setVisibility(View.VISIBLE);
    		messagePlayTV.setText(messageList.get(0).getTitle());
    		messagePlayTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showMessageDetail(GameDetailActivity.this.mContext, messageList.get(0), true);
				}
			});
    	}
	}
    
    /**
     * 重新获取游戏详情
     */
    private void getGameDetail() {
    	// With a null bean nothing is requested and the empty view is left unchanged.
    	if(mAppBean != null){
    		mEmptyView.setLoading(R.string.loading);
    		// A missing app id, or one equal to "0", means the bean is not complete enough to use
    		// directly, so a cached bean for the same package is looked for first.
    		if(mAppBean.appId == null || mAppBean.appId.equals("0")){
    			if(GameCacheManager.getInstance().getAppCache(mAppBean.gamePackageName) != null){
    				mAppBean = GameCacheManager.getInstance().getAppCache(mAppBean.gamePackageName);
    				initGameDetailNetData();
    			}else{
					// With no cached bean, the full game list is loaded. The cache is checked
					// again in the callback, and if it is still empty the original bean is used.
					GameRequestManager.getInstance().getListAllGame(
							new GameRequestManager.AbstractListGameCenterListener() {
								@Override
								public void onResult(List<AppBean> data, String updateTime, List<TcyTag> list, List<TcyTag> categoryList) {
									if (GameCacheManager.getInstance().getAppCache(mAppBean.gamePackageName) != null) {
										mAppBean = GameCacheManager.getInstance().getAppCache(mAppBean.gamePackageName);
									}
									
									// The detail request is issued from the UI thread, because its
									// callback updates views.
									mContext.runOnUiThread(new Runnable() {
										public void run() {
											initGameDetailNetData();
										}
									});
								}

								@Override
								public void onError(int errorno, String strMsg) {
									// A failed list load ends in a reload prompt through
									// dealError2, which moves the work to the UI thread itself.
									dealError2(null);
								}
							}, getRequestTag(), false);
    			}
    		}else{
    			initGameDetailNetData();
    		}
    	}
    }
    
    private void dealError2(String result) {
    	// A null message becomes an empty string, so only the generic load-failure text is shown.
    	if (result == null) {
			result = "";
		}
    	final String errorMessage = result;
    	mContext.runOnUiThread(new Runnable() {
    		public void run() {
    			mEmptyView.setReload(getResources().getString(R.string.load_fail)+ errorMessage, new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					getGameDetail();
    				}
    			});
    		};
    	});
	}
    
    /**
     * 初始化详情数据
     */
    public void initDetail() {
    	if (null != mAppBean) {
    		// The app icon doubles as the header banner image. When it is missing, the default
    		// header image is shown instead and the shadow is hidden.
    		if (!TextUtils.isEmpty(mAppBean.getClassicInfo().appIcon)) {
    			mDivierView.setVisibility(View.GONE);
    			screenWidth = Utils.displayMetrics().widthPixels;
    			// Sizes the banner at a 36:13 ratio; a 1080 px wide screen gives 1080 * 13 / 36 =
    			// 390 px.
    			int bannerHeight = screenWidth * 13/36;
    			android.widget.RelativeLayout.LayoutParams bannerLayout = new android.widget.RelativeLayout.LayoutParams(screenWidth, bannerHeight);
    			bannerLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    			headerBackGroundIV.setLayoutParams(bannerLayout);
    			HallFrescoImageLoader.loadImage(headerBackGroundIV, mAppBean.getClassicInfo().appIcon);
    			headerDefaultImg.setVisibility(View.GONE);
    			bannerShadowIV.setVisibility(View.VISIBLE);
    			// The shadow reuses the banner's params so it covers the same area exactly.
    			bannerShadowIV.setLayoutParams(bannerLayout);
    		} else {
    			bannerShadowIV.setVisibility(View.GONE);
    			headerDefaultImg.setVisibility(View.VISIBLE);
    		}
    		HallFrescoImageLoader.loadImage(mIvIcon, mAppBean.getClassicInfo().appIcon);
    		mTvName.setText(getGameDetailShowName(true));
    		mTvSize.setText(mAppBean.gameSize); //游戏大小
    		String showPlayNum = CommonUtils.getShowPlayNum(mAppBean.startNum);
			SpannableString spannableString = new SpannableString(showPlayNum + getString(R.string.text_playgame));
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_orange));//应用颜色
			// Only the play-count prefix is coloured orange; the appended "played" text keeps the
			// default colour.
			spannableString.setSpan(colorSpan, 0, showPlayNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			playGameTV.setText(spannableString);  //游戏人数（多少人玩过）
			mTvDetail.setText(mAppBean.appDetail);
    		
        	imagesLayout.setVisibility(View.VISIBLE);
        	// Clearing first keeps thumbnails from being duplicated when initDetail runs again
        	// after an update broadcast.
        	imagesLayout.removeAllViews();
        	
        	List<String> bigImageList = new ArrayList<String>();
        	// Builds full-screen URLs for the viewer. A URL with "@" keeps everything before the
        	// first "@" and then gets the screen size, so "a.png@x" on a 1080x1920 screen becomes
        	// "a.png@1080x1920-5rc". Other URLs are used unchanged.
        	for (int i = 0; i < mAppBean.screenShots.size(); i++) { 
        		String bigImage = "";
        		if (mAppBean.screenShots.get(i).contains("@")) {
        			String[] imagesEdit = mAppBean.screenShots.get(i).split("@");
        			bigImage = imagesEdit[0] + "@" + Utils.displayMetrics().widthPixels + "x" + Utils.displayMetrics().heightPixels + "-5rc";
				} else {
					bigImage = mAppBean.screenShots.get(i);
				}
        		bigImageList.add(bigImage);
        	}
        	for (int i = 0; i < mAppBean.screenShots.size(); i++) { 
        		CtSimpleDraweView imageview = new CtSimpleDraweView(mContext);
        		CtGenericDraweeHierarchyBuilder ctGenericDraweeHierarchyBuilder = 
        				new CtGenericDraweeHierarchyBuilder(mContext);
        		ctGenericDraweeHierarchyBuilder.setFadeDuration(300);
        		ctGenericDraweeHierarchyBuilder.setPlaceholderImage(getResources().getDrawable(R.drawable.ic_game_detail_default));
        		ctGenericDraweeHierarchyBuilder.setActualImageScaleType(CtScaleType.CENTER_CROP);
        		imageview.setCtGenericDraweeHierarchyBuilder(ctGenericDraweeHierarchyBuilder);
        		imageview.setLayoutParams(imageParams);
        		HallFrescoImageLoader.loadImage(imageview, mAppBean.screenShots.get(i));
        		imagesLayout.addView(imageview);
        		
        		// Each listener gets its own index and the shared large-image list, so the viewer
        		// opens at the tapped screenshot.
        		imageview.setOnClickListener(new OnImageItemClick(i, bigImageList));
        	}
    		updateTimeTV.setText(getString(R.string.text_update_to) + mAppBean.appLastModifyDatetime);
    		versionNameTV.setText(getString(R.string.text_version) + mAppBean.gameVersion);
    	}
    }
    
    private String getGameDetailShowName(boolean needSubName) {
    	StringBuilder showGameName = new StringBuilder();
		String areaName = mAppBean.getGameAreaName(GameMode.MODE_CLASSIC, false);
		String gameName = mAppBean.gameName;
		// When the area name matches the game name it appears once; otherwise the result reads
		// "area(game)".
		if (areaName.equals(gameName)) {
			showGameName.append(gameName);
		} else {
			showGameName.append(areaName);
			showGameName.append("(");
			showGameName.append(gameName);
			showGameName.append(")");
		}
		
		//副标题
		if (needSubName && !TextUtils.isEmpty(mAppBean.subAppName)) {
			showGameName.append(mAppBean.titleLog);
			showGameName.append(mAppBean.subAppName);
		}
		return showGameName.toString();
    }
    
    /**
     * Holds a screenshot's position and the list of large URLs, and passes both to the image
     * viewer when the thumbnail is tapped.
     */
    private class OnImageItemClick implements View.OnClickListener {
    	
    	private int currentItem;
    	private List<String> imageList;
    	
    	public OnImageItemClick(int currentItem, List<String> imageList) {
    		this.currentItem = currentItem;
    		this.imageList = imageList;
		} 

		@Override
		public void onClick(View v) {
			UIHelper.showImageViewActivity(mContext, imageList, currentItem);
		}
    }
    
    private void initOtherData() {
    	// News shows at most three items; the "more" row appears only when there are more than
    	// three.
    	if(!CollectionUtils.isNotEmpty(mNewsList)) {
			newsLL.setVisibility(View.GONE);
		}else {
			newsLL.setVisibility(View.VISIBLE);
			if (mNewsList.size() > 3) {
				mSimpleNewsAdapter = new SimpleNewsAdapter(mContext, mNewsList.subList(0, 3));
				newsListView.setAdapter(mSimpleNewsAdapter);
				mNewsMoreRL.setVisibility(View.VISIBLE);
			}else {
				mSimpleNewsAdapter = new SimpleNewsAdapter(mContext, mNewsList);
				newsListView.setAdapter(mSimpleNewsAdapter);
				mNewsMoreRL.setVisibility(View.GONE);
			}
		}
		
		if (!CollectionUtils.isNotEmpty(mGameGiftBeanList)) {
			mGameGiftsLL.setVisibility(View.GONE);
		}else {
			mGameGiftsLL.setVisibility(View.VISIBLE);
			// Gifts show at most two items, with the "more" row only when there are more than two.
			// The adapter also gets the current bean.
			if (mGameGiftBeanList.size() > 2) {
				mGiftsMoreRL.setVisibility(View.VISIBLE);
				mGameGiftAdapter = new GameGiftAdapter(mContext, mGameGiftBeanList.subList(0, 2));
			} else {
				mGiftsMoreRL.setVisibility(View.GONE);
				mGameGiftAdapter = new GameGiftAdapter(mContext, mGameGiftBeanList);
			}
			mGameGiftAdapter.setAppBean(mAppBean);
			mGameGiftListView.setAdapter(mGameGiftAdapter);
		}
		
		//评论
		if (mNewsAreaId == 0) {
			mCommentRL.setVisibility(View.GONE);
		} else {
			mCommentRL.setVisibility(View.VISIBLE);
			if (mCommentCount > 2) {
				mCommentAdapter = new CommentAdapter(this, mCommentList.subList(0, 2), CommentAdapter.CommentLayoutType.COMMENT_IN_GAME_DETAIL);
				mCommentLV.setAdapter(mCommentAdapter);
				mCommentMoreRL.setVisibility(View.VISIBLE);
			} else {
				mCommentAdapter = new CommentAdapter(this, mCommentList, CommentAdapter.CommentLayoutType.COMMENT_IN_GAME_DETAIL);
				mCommentLV.setAdapter(mCommentAdapter);
				mCommentMoreRL.setVisibility(View.GONE);
			}
			// A non-zero total is shown as a formatted count plus the "joined comments" text; zero
			// shows the empty-comment text instead.
			if (mCommentCount != 0) {
				mCommentCountTV.setText(CommonUtils.getShowPlayNum(mCommentCount, "") + getString(R.string.text_number_join_comment));
			} else {
				mCommentCountTV.setText(getString(R.string.text_comment_empty));
			}
		}
    	
		//一起玩
		int pading = PxUtils.dip2px(4);
		// Each related-game tile takes a quarter of the screen width after the padding on both
		// sides. For example, with 1080 px and a 12 px padding, (1080 - 24) / 4 = 264 px.
		int fellowPlayImageWidth = (screenWidth - (2 * pading)) / 4;
		int fellowPlayImageHeight = fellowPlayImageWidth + PxUtils.dip2px(0);
		if (CollectionUtils.isNotEmpty(gameList)) {
			fellowPlayParentLL.setVisibility(View.VISIBLE);
			int i = 0;
    		for (final AppBean appBean : gameList) {
    			// Only the first four games get a tile; i still counts every game, but the tiles
    			// for later ones are skipped.
    			if (i < 4) {
    				final LinearLayout fellowPlayItemLL = (LinearLayout)View.inflate(mContext, R.layout.item_fellow_play_game, null);
            		LinearLayout.LayoutParams fellowPlayImageParams = new LinearLayout.LayoutParams(fellowPlayImageWidth, fellowPlayImageHeight);
            		fellowPlayImageParams.setMargins(0, 0, 0, 0);
            		fellowPlayItemLL.setLayoutParams(fellowPlayImageParams);
            		CtSimpleDraweView gameIconIV = (CtSimpleDraweView)fellowPlayItemLL.findViewById(R.id.iv_icon);
            		TextView gameNameTV = (TextView)fellowPlayItemLL.findViewById(R.id.game_name_tv);
            		HallFrescoImageLoader.loadImage(gameIconIV, appBean.getClassicInfo().appIcon);
            		gameNameTV.setText(appBean.getGameAreaName(GameMode.MODE_CLASSIC, false));
            		fellowPlayLL.addView(fellowPlayItemLL);
            		// The index is copied into a final local so the click handler can put the
            		// tile's position into its event.
            		final int index = i;
            		fellowPlayItemLL.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!CommonUtils.isFastDouleClick()) {
								// For example, the third tile with abbreviation "abc" logs
								// "fellow_play_2_abc&click", and the same string is passed to the
								// opened detail page.
								String eventContent = "fellow_play_" + index + "_" + mAppBean.gameAbbreviation + "&click";
								EventUtil.onEvent(eventContent);
								UIHelper.showGameDetailActivity(mContext, appBean, false, eventContent);
							}
						}
					});
    			}
    			i++;
			}
		} else {
			fellowPlayParentLL.setVisibility(View.GONE);
		}
    }
    
    ScrollViewListener scrollViewListener = new ScrollViewListener() {
    	
    	@Override
		public void adjustScroll(int totalHeight) {
    		
		}
    	
		@Override
		public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
			if (mAppBean != null) {
				// Once the scroll offset reaches the banner height, the toolbar shows the game
				// name; above that it shows the generic detail title.
				if (mHeaderViewHeight <= t) {
					toolBarTV.setText(getGameDetailShowName(false));
				} else {
					toolBarTV.setText(getResources().getString(R.string.game_detail));
				}
			}
		}
	};
    
    @Override
    public void onBackPressed() {
    	// Same steps as the back button, except that no closing animation is set.
    	putResult();
    	CommonUtil.checkBackCount(mContext, mBackCount);
    	finish();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	LogUtil.d(mytag + "::onActivityResult()");
	    super.onActivityResult(requestCode, resultCode, data);
	    if (requestCode == GAME_DETAIL_ACTIVITY && data != null) {
	    	LogUtil.d(mytag + "::onActivityResult() backCount =" + data.getIntExtra(BACK_COUNT, 0));
	    	// The child's count plus one becomes this page's count. In a chain of three detail
	    	// pages, the top returns 0, the middle stores 1, and the bottom stores 2.
	    	mBackCount = data.getIntExtra(BACK_COUNT, 0) + 1;
	    	LogUtil.d(mytag + "::onActivityResult() this.mBackCount =" + mBackCount);
	    }
	}
    
    private void putResult() {
    	Intent intent = new Intent();
    	intent.putExtra(BACK_COUNT, mBackCount);
    	LogUtil.d(mytag + "::putResult()->mBackCount = " + mBackCount);
    	setResult(RESULT_OK, intent);
    }
    
	@Override
	protected void initDownloadState() {
		super.initDownloadState();
	}
    
    private void showGameNewsActtivity() {
		// Does nothing while no news area id has been received.
		if (mNewsAreaId != 0) {
			UIHelper.showGameNewsActtivity(mContext, String.valueOf(mNewsAreaId), mAppBean, mShare, mFromStr);
		}
	}
	
	/**
	 * 显示游戏评论页面
	 */
	private void showGameCommentActtivity(boolean needShowSoftInput) {
		if (!CommonUtils.isFastDouleClick()) {
			// The area id is passed as a string even when it is 0; the guard only blocks fast
			// double taps.
			UIHelper.showGameCommentActtivity(mContext, String.valueOf(mNewsAreaId), mAppBean, mShare, mFromStr, needShowSoftInput);
		}
	}
	
		/**
	 * 根据礼包列表地址打开页面
	 */
	private void showGiftWebActivity() {
		if (!CommonUtils.isFastDouleClick()) {
			// Opens the gift list URL saved from the detail result, which is null until a
			// successful load.
			UIHelper.showGiftWebActivity(mContext, mMoreGiftListUrl, getString(R.string.text_gift_list), mAppBean);
		}
	}
}
