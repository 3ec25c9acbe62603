/*
 * Shows another user's profile page: a looping avatar pager, name, age, charm, distance and area,
 * recent games, gifts and visitors, plus buttons to add or message the friend and to send flowers.
 * onCreate first paints values passed in the launching intent. getData then asks
 * ProfileRequestManager for the full profile, and its listener feeds initData, showAvatars and
 * initGames. The flags refreshFlag, isFirstTimeIn and isOnResult, together with mCurrentItem, are
 * shared by onResume, onActivityResult, pull-to-refresh and the friend-action callbacks, so a
 * reload keeps the current avatar page and can skip rebuilding the games. The add-friend listener
 * registered in onCreate is removed in onDestroy.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshBase;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.FriendApi;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.widget.flowerview.GiveGoodsCallback;
import com.uc108.mobile.api.hall.widget.flowerview.SendFlowerView;
import com.uc108.mobile.api.profile.bean.GiftBean;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.ListenerYScrollView;
import com.uc108.mobile.databasemanager.bean.BaseBean;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.LocationBean;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserInfoBean;
import com.uc108.mobile.gamecenter.profilemodule.bean.VisitInfoBean;
import com.uc108.mobile.gamecenter.profilemodule.request.HallLocationManager;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.FriendGvGameAdapter;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.MyPagerAdapter;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.ViewPagerAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.CommonUtilsInProfile;
import com.uc108.mobile.gamecenter.profilemodule.utils.LocationUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;
import com.uc108.mobile.gamecenter.profilemodule.widget.PullToRefreshListenerYScrollView;
import com.uc108.mobile.gamecenter.profilemodule.widget.UserHomepageGride;
import com.uc108.mobile.gamecenter.profilemodule.widget.jazzyviewpager.JazzyViewPager;
import com.uc108.mobile.gamecenter.profilemodule.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class LocalstarUserinfoActivaity extends BaseActivity implements View.OnClickListener, FriendApi.FriendActionListener {
    
    /**
     * These button labels also act as state: onClick compares the send button's current text with
     * them to choose between opening the add-friend screen and opening a chat, and initData and
     * updateFriendUI switch the text by friendship.
     */
    private static final String ADD_FRIEND = "添加好友";
    private static final String SEND_MESSAGE = "发送消息";
    /**
     * Request code passed to the add-friend screen; its answer comes back through
     * onActivityResult, which restores the pager page and marks the next load to skip the games.
     */
    public static final int REQUEST_CODE_TO_ADD_FRIEND = 121;
    private final String mytag = NewUserInfoActivity.class.getSimpleName();
    
    /**
     * Id of the profile being viewed, from the "friendid" extra; userid is the logged-in user's
     * id, read in initLocaldata, and both go into the profile, visitor and gift requests.
     */
    private String friendid = "";
    private String userid = "";
    private Dialog mDialog = null;
    private String username = "";
    
    private ImageButton mBackIBtn;
    private Button mButtonSendmsg;
    private ImageView mButtonMenu;
    private Button mButtonCancle;
    private Button mButtonConfirm;
    private Button mButtonSendFlower;
    
    private TextView mTextViewUsername;
    private TextView mTextViewUserid;
    private TextView mTextViewAge;
    private TextView mTextViewVisitCount;
    private TextView mTextViewCharmValue;
    private TextView mTextViewDistance;
	private RelativeLayout buttonsRl;
    private TextView mTextViewNoGame;

    private ImageView mImageViewShowGameList;
    private ImageView mImageViewShowGiftList;
    private ImageView mImageViewShowVisitorList;
    private RelativeLayout mReleativeLayoutGames;
    private GridView mGridViewGames;
    private FriendGvGameAdapter mGameAdapter;
    
    private RelativeLayout mReleativeLayoutGifts;
    private UserHomepageGride mGridViewGifts;
    private TextView mTextViewNoGift;
    
    private RelativeLayout mReleativeLayoutVisitors;
    private UserHomepageGride mGridViewVisitors;
    private TextView mTextViewNoneVisitorMessage;
    
    private JazzyViewPager mViewPager;
    private CirclePageIndicator mIndicatorSmall;
    
    private PullToRefreshListenerYScrollView mPtrScrollView;
    
    private TextView mTvLBS;
    private SendFlowerView.SendFlowerListener sendFlowerListener;
    
    private List<BaseBean> mAppList;
    private UserInfoBean mUserInfoBean;
    
    /**
     * showlistFlag and showgameFlag decide whether tapping the visitor and game rows opens the
     * full list; they follow whether initVisitors and initGames found any entries.
     */
    private boolean showlistFlag = false;
    private boolean showgameFlag = false;
    private boolean showGiftFlag = true;
    /**
     * When true, the next successful profile result skips initGames and then clears it; onResume,
     * onActivityResult and a successful friend deletion set it, while pull-to-refresh does not.
     */
    private boolean refreshFlag = false;
    /**
     * isFirstTimeIn and isOnResult both start true so the first onResume skips its refresh block;
     * onActivityResult sets isOnResult again so the onResume that follows a result does not repeat
     * the work already done there.
     */
    private boolean isFirstTimeIn = true;
    private boolean isOnResult = true;
    
    /**
     * Pager index to restore. It starts at 1 because, in loop mode, showCoverAvatar puts a copy of
     * the last portrait at index 0, so index 1 is the first real one.
     */
    private int mCurrentItem = 1;
    private RelativeLayout mParentRelativeLayout;
    private SendFlowerView mSendFlowerView;
    private CtSimpleDraweView simpleDraweeView;
    /**
     * Unpadded portrait list from the last result; resetViewPagerCurrentItem uses its size to tell
     * whether the pager is in loop mode.
     */
    private List<PortraitInfo> mPortraitInfoList = new ArrayList<PortraitInfo>();
    
    private RelativeLayout userInfoRl, topImageRl;
    
    // 子页面返回时带回的返回计数
    private int mBackCount = 0;

    // 标志用户是否送出过花
    private boolean pressFlower = false;
    /**
     * Values of the "type" extra, naming the screen that opened this page; they choose the entry
     * animation, the intro image sizing and which analytics events fire.
     */
    public final static int TYPE_FROMSTARTOP = 0, TYPE_FROMSTARREM = 1,
            TYPE_FROMCELE = 2;
    /**
     * age, sex and charm hold the intent values shown until the profile loads; the pager adapter
     * in showCoverAvatar is built with this intent sex, not the profile's.
     */
    private int type,age,sex, charm;
    private int imageWidth,imageHeight;
    private ListenerYScrollView listenerYScrollView;
    private boolean tag;
    private Toast toast;
    private String fromStr;
    private SendFlowerView.CloseListener closeListener;
    /**
     * Row click handler for visitors, games and gifts. A fast double click is ignored, and each
     * row opens its list screen only when its flag allows it.
     */
    private View.OnClickListener mGridViewOnclickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (!CommonUtils.isFastDouleClick()) {
                if (viewId == R.id.rl_vistor) {
                    if (showlistFlag) {
                        EventUtil.onEvent("user_homepage_visitor_more_click");
                        // This request code makes onActivityResult read back the "backCount" extra
                        // from the child screen.
                        UIHelper.showVistorListActivity(mContext, userid, friendid, UIHelper.REQUEST_CODE_USER_INFO_ACTIVITY);
                    }
                } else if (viewId == R.id.played_game_parent_rl) {
                    if (showgameFlag) {
                        EventUtil.onEvent("user_homepage_recent_play_more");
                        UIHelper.showFriendGameListActivity(mContext, mAppList);
                    }
                } else if (viewId == R.id.gifts_rank_parent_rl) {
                    // initGifts sets showGiftFlag true in both of its branches, so this row opens
                    // the gift list even when no gifts are shown.
                    if (showGiftFlag) {
                        LogUtil.d(mytag + " 魅力榜点击");
                        UIHelper.showUserGiftListActivity(mContext, userid, friendid, UIHelper.REQUEST_CODE_USER_INFO_ACTIVITY);
                    }
                }
            }
            
        }
    };
    
    /**
     * Called by the friend API when a friend is added. The UI update is posted to the UI thread so
     * the views are touched there, whichever thread delivers the callback.
     */
    private FriendApi.AddFriendSuccessListener addFriendSuccessListener = new FriendApi.AddFriendSuccessListener() {
        
        @Override
        public void onRecieveMsg() {
            postUpdateFriendUI();
        }
    };
    
    private void postUpdateFriendUI() {
        mContext.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                updateFriendUI();
            }
        });
    }
    
    /**
     * Receives the profile request. On success with a bean, it stores the remark as username
     * (later handed to the rename screen), repaints through initData and hides the intro image;
     * games are rebuilt only when refreshFlag is clear. Every outcome ends the pull-to-refresh
     * spinner, and failure or error closes the flower panel and shows a toast.
     */
    private ProfileRequestManager.UserInfosListener userInfosListener = new ProfileRequestManager.UserInfosListener() {
        
        @Override
        public void onResult(String message, boolean success, String type, UserInfoBean userInfoBean, List<AppBean> appShowList) {
            if (success) {
                if (userInfoBean != null) {// 展示数据更新
                    username = userInfoBean.getRemark();
                    long getTime = System.currentTimeMillis();
                    initData(userInfoBean);
                    showTopImg();
                }
                if (!refreshFlag) {
                    initGames(appShowList);
                }
                refreshFlag = false;
                mPtrScrollView.onRefreshComplete();
            } else {
                mPtrScrollView.onRefreshComplete();
                showFailEmptyView();
            }
        }
        
        @Override
        public void onError() {
            mPtrScrollView.onRefreshComplete();
            showFailEmptyView();
        }
    };
    
    /**
     * After 300 ms, hides the intro avatar that initInflateImageview filled from the intent,
     * together with its container, so it is gone once the profile data has been drawn.
     */
    private void showTopImg() {
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                ((CtSimpleDraweView) findViewById(R.id.igv_textimage)).setVisibility(View.INVISIBLE);
                topImageRl.setVisibility(View.INVISIBLE);
            }
        }, 300);
        
    }
    
    /**
     * The order of steps matters. The image size extras must be read before initInflateImageview
     * uses them, initLocaldata needs type to decide whether the buttons start visible, and initUI
     * must run before initViewPagerSize and getData, which use the mViewPager and mPtrScrollView
     * it looks up.
     */
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        
        setContentView(R.layout.activity_localstaruserinfo);
        // A missing extra gives -1, so an unknown type or image width falls through the type
        // checks and the small-image test in initInflateImageview.
        type = getIntent().getIntExtra("type", -1);
        imageHeight = getIntent().getIntExtra("imageHeight", -1);
        imageWidth = getIntent().getIntExtra("imageWidth", -1);
        initInflateImageview(type, onSavedInstanceState);
        LogUtil.d("oncreat currentThread = "+Thread.currentThread());
        friendid = getIntent().getStringExtra("friendid");
        fromStr = getIntent().getStringExtra("fromStr");
        tag = getIntent().getBooleanExtra("typeFlower", false);
        initLocaldata();
        ApiManager.getFriendApi().addAddFriendSuccessListener(addFriendSuccessListener);
        initUI();
        initViewPagerSize();
        initSendFlowerView();
        initScrollListener();
        getData();
        startAnimation();
        
    }
    
    /**
     * Runs only for TYPE_FROMSTARREM. After 50 ms it slides the info block vertically for 600 ms,
     * from an offset of the screen height to an offset of the screen width. When that ends it
     * shows the info block and the button bar, then slides the button bar for 400 ms using the
     * bar's own height and width as offsets. For the other types, initLocaldata has already made
     * the buttons visible.
     */
    private void startAnimation() {
       final int height = Utils.displayMetrics().heightPixels;
       final int width = Utils.displayMetrics().widthPixels;
       
       if (type == TYPE_FROMSTARREM) {
            new Handler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    TranslateAnimation ani = new TranslateAnimation(0, 0, height, width);
                    ani.setDuration(600);
                    ani.setAnimationListener((new Animation.AnimationListener() {
                        
                        @Override
                        public void onAnimationStart(Animation animation) {
                           
                            
                        }
                        
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                           
                            
                        }
                        
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            userInfoRl.setVisibility(View.VISIBLE);
                            buttonsRl.setVisibility(View.VISIBLE);
                            TranslateAnimation ani = new TranslateAnimation(0, 0, buttonsRl.getHeight(),
                                    buttonsRl.getWidth());
                            ani.setDuration(400);
                            buttonsRl.startAnimation(ani);
                        }
                        
                    }));
                    userInfoRl.startAnimation(ani);
                }
            }, 50);
        }
    }
    
    /**
     * Paints what the launching screen already knows before the network result arrives: the
     * logged-in user's id in the id field (initData later replaces it with the profile's id), plus
     * the passed name, age and charm. An age of 0 and a charm of -1 mean nothing was passed, and
     * those fields are left untouched.
     */
    private void initLocaldata() {
        buttonsRl = (RelativeLayout) findViewById(R.id.relativelayout_buttons);
        userid = String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId());
        
        username = getIntent().getStringExtra("username");
        age = getIntent().getIntExtra("age", 0);
        sex = getIntent().getIntExtra("sex", -1);
        charm = getIntent().getIntExtra("charm", -1);
        
        mTextViewUsername = (TextView) findViewById(R.id.textview_username);
        mTextViewAge = (TextView) findViewById(R.id.textview_age);
        mTextViewDistance = (TextView) findViewById(R.id.textview_distance);
        mTextViewDistance.setVisibility(View.INVISIBLE);
        mTextViewUserid = (TextView) findViewById(R.id.textview_userid);
        mTextViewCharmValue = (TextView) findViewById(R.id.textview_charm_value);
        mTextViewUserid.setText("" + userid);
        mTextViewUsername.setText("" + username);
        if (age != 0) 
        mTextViewAge.setText("" + age);
        if (charm != -1)
        mTextViewCharmValue.setText("" + CommonUtilsInProfile.editCharmNum(charm));
        // 1 is TYPE_FROMSTARREM, whose buttons are revealed at the end of startAnimation instead.
        if (type != 1) {
			buttonsRl.setVisibility(View.VISIBLE);
        }
        // Only 0 picks the male badge background. Any other value, including -1 for a missing
        // extra, picks the female one until initData applies the profile's sex.
        if (sex == 0) {
            mTextViewAge.setBackgroundResource(R.drawable.male_with_age);
        } else {
            mTextViewAge.setBackgroundResource(R.drawable.female_with_age);
        }
        
    }
    
    /**
     * For the three known types, loads the "imageview" extra into the intro avatar and sizes it. A
     * passed width of at most 100 (other than -1) gives a fixed 240×240 px box; anything else,
     * including a missing width, gives a square as wide as the screen. For example, imageWidth 80
     * gives 240×240, while 300 on a 1080 px wide screen gives 1080×1080. Any other type value
     * leaves the view as laid out.
     */
    private void initInflateImageview(int type, Bundle onSavedInstanceState) {
        if (type == TYPE_FROMSTARREM) {
            simpleDraweeView = (CtSimpleDraweView) findViewById(R.id.igv_textimage);
            int width = Utils.displayMetrics().widthPixels;
            int height = width;
            HallFrescoImageLoader.displaySmallAvatar(simpleDraweeView, getIntent().getStringExtra("imageview"));
            ViewGroup.LayoutParams lp = simpleDraweeView.getLayoutParams();
            if (imageWidth != -1 && imageWidth <= 100) {
                lp.width = 240;
                lp.height = 240;
            } else {
                lp.width = width;
                lp.height = height;
            }
            simpleDraweeView.setLayoutParams(lp);
        } else if (type == TYPE_FROMSTARTOP || type == TYPE_FROMCELE) {
            simpleDraweeView = (CtSimpleDraweView) findViewById(R.id.igv_textimage);
            int width = Utils.displayMetrics().widthPixels;
            int height = width;
            HallFrescoImageLoader.displaySmallAvatar(simpleDraweeView, getIntent().getStringExtra("imageview"));
            ViewGroup.LayoutParams lp = simpleDraweeView.getLayoutParams();
            if (imageWidth != -1 && imageWidth <= 100) {
                lp.width = 240;
                lp.height = 240;
            } else {
                lp.width = width;
                lp.height = height;
            }
            simpleDraweeView.setLayoutParams(lp);
        }
        
        
    }
    
    /**
     * Makes the avatar pager a square as wide as the screen, matching the full-width intro avatar.
     */
    private void initViewPagerSize() {
        int width = Utils.displayMetrics().widthPixels;
        int height = width;
        
        ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
        
        lp.width = width;
        lp.height = height;
        
        mViewPager.setLayoutParams(lp);
        
    }
    
    /**
     * Closing the flower panel hides and resets it; choosing a count hands that count to
     * doSendflower.
     */
    private void initSendFlowerView() {
        mSendFlowerView = (SendFlowerView) findViewById(R.id.send_flower_view);
        closeListener  = new SendFlowerView.CloseListener() {
            
            @Override
            public void close() {
                mSendFlowerView.setVisibility(View.GONE);
                mSendFlowerView.reset();
            }
        };
        sendFlowerListener = new SendFlowerView.SendFlowerListener() {
            
            @Override
            public void sendFlower(int count) {
               doSendflower(count);
            }
        };
        mSendFlowerView.setCloseListener(closeListener);
        mSendFlowerView.setSendFlowerListener(sendFlowerListener);
        
    }
    
    /**
     * Applies a fetched profile to the page. Friendship decides both the menu icon and the send
     * button's label, which onClick later reads back. Sex 0 or 1 sets the age badge and the title
     * texts; other values leave them as they are. A non-empty area name wins over the raw
     * location, and an empty location shows a resource string. Distance is worked out from the
     * profile's location and the coordinates held by HallLocationManager; an empty result hides
     * the distance field.
     */
    private void initData(UserInfoBean userInfoBean) {
        
        if (userInfoBean != null) {
            mUserInfoBean = userInfoBean;
            showAvatars(userInfoBean);
            if (userInfoBean.getGifts() != null) {
                initGifts(userInfoBean.getGifts());
            }
            if (userInfoBean.getVisitors() != null) {
                initVisitors(userInfoBean.getVisitors());
            }
            if (ApiManager.getFriendApi().isMyFriend(friendid)) {
                mButtonMenu.setVisibility(View.VISIBLE);
                mButtonSendmsg.setText(SEND_MESSAGE);
            } else {
                mButtonMenu.setVisibility(View.GONE);
                mButtonSendmsg.setText(ADD_FRIEND);
            }
            mTextViewVisitCount.setText(" " + userInfoBean.getVisitCount());
            mTextViewUserid.setText(userInfoBean.getUserID());
            if (userInfoBean.getSex() == 0) {
                mTextViewAge.setBackgroundResource(R.drawable.male_with_age);
                ((TextView) findViewById(R.id.textview_toolbar_title)).setText("TA的主页");
                ((TextView) findViewById(R.id.played_game_tv)).setText("TA最近在玩");
                ((TextView) findViewById(R.id.none_game_message)).setText("TA还没有玩过游戏~!");
            } else if (userInfoBean.getSex() == 1) {
                mTextViewAge.setBackgroundResource(R.drawable.female_with_age);
                ((TextView) findViewById(R.id.textview_toolbar_title)).setText("TA的主页");
                ((TextView) findViewById(R.id.played_game_tv)).setText("TA最近在玩");
                ((TextView) findViewById(R.id.none_game_message)).setText("TA还没有玩过游戏~!");
            }
            
            if (userInfoBean.getAreaName() != null && !"".equals(userInfoBean.getAreaName())) {
                mTvLBS.setText(userInfoBean.getAreaName());
            } else {
                String location = userInfoBean.getLocation();
                mTvLBS.setText("".equals(location) ? getResources().getString(R.string.other_location_null) : location);
            }
            
            if (userInfoBean.getAge() != 0) {
                mTextViewAge.setText(" " + userInfoBean.getAge());
            } else {
                mTextViewAge.setText("");
            }
            mTextViewCharmValue.setText("" + CommonUtilsInProfile.editCharmNum(userInfoBean.getCharmValue()));
            mTextViewUsername.setText(userInfoBean.getUsername());
            LocationBean myLocationBean = new LocationBean();
            myLocationBean.setLatitude(HallLocationManager.getInstance().getLatitude());
            myLocationBean.setLongitude(HallLocationManager.getInstance().getLongitude());
            String distanceValue = LocationUtils.getDistance(userInfoBean.getLocationBean(), myLocationBean);
            if ("".equals(distanceValue)) {
                mTextViewDistance.setVisibility(View.GONE);
            } else {
                mTextViewDistance.setVisibility(View.VISIBLE);
                mTextViewDistance.setText(distanceValue);
            }
            
            LogUtil.d(mytag + "-" + userInfoBean.getLocationBean().toString());
            LogUtil.d(mytag + "-" + myLocationBean);
        }
    }
    
    /**
     * Opens the friend menu (remark and delete) as a focusable full-screen popup anchored below
     * the menu icon. Setting a background drawable lets outside touches dismiss it, and a tap on
     * the content itself also dismisses it.
     */
    private void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_menu_popup_window, null);
        
        final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        
        initPopupWindowUI(popupWindow, contentView);
        popupWindow.showAsDropDown(view);
        contentView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                popupWindow.dismiss();
            }
        });
        
    }
    
    // 准备获取用户数据
    private void getData() {
        // In loop mode, index 0 is the padded copy of the last portrait, so it is mapped to 1, the
        // first real portrait, before the reload.
        mCurrentItem = (mViewPager.getCurrentItem() == 0) ? 1 : mViewPager.getCurrentItem();

        ProfileRequestManager.getUserInfos(userInfosListener, getRequestTag(), userid, friendid);
    }

    /**
     * Looks up and wires the views. The menu icon starts hidden until initData or updateFriendUI
     * knows the friendship, and the pager keeps up to 8 pages on each side of the current one
     * alive.
     */
    private void initUI() {

        mParentRelativeLayout = (RelativeLayout) findViewById(R.id.layout_content_parent);
        userInfoRl = (RelativeLayout) findViewById(R.id.rl_view);

        mPtrScrollView = (PullToRefreshListenerYScrollView) this.findViewById(R.id.listener_sv);
        mPtrScrollView.setOnRefreshListener(listener);
        mPtrScrollView.forbidAutoScrollToBottom();

        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(this);
        
        mButtonSendmsg = (Button) findViewById(R.id.btn_sendmsg);
        mButtonSendmsg.setOnClickListener(this);
        
        mButtonSendFlower = (Button) findViewById(R.id.btn_give_flower);
        mButtonSendFlower.setOnClickListener(this);
        
        mButtonMenu = (ImageView) findViewById(R.id.iv_detail);
        mButtonMenu.setOnClickListener(this);
        mButtonMenu.setVisibility(View.GONE);
        mViewPager = (JazzyViewPager) findViewById(R.id.coverflow_pager);
        mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.TABLET);
        mViewPager.setOffscreenPageLimit(8);
        mIndicatorSmall = (CirclePageIndicator) findViewById(R.id.circle_page_indicator);
        
        mTvLBS = (TextView) findViewById(R.id.tv_lbs);
        mTextViewVisitCount = (TextView) findViewById(R.id.tv_visit_count);
        
        // 游戏列表
        mTextViewNoGame = (TextView) findViewById(R.id.none_game_message);
        mReleativeLayoutGames = (RelativeLayout) findViewById(R.id.played_game_parent_rl);
        mReleativeLayoutGames.setOnClickListener(mGridViewOnclickListener);
        
        mGridViewGames = (GridView) findViewById(R.id.played_game_gv);
        mGameAdapter = new FriendGvGameAdapter(mContext);

        mGridViewGames.setAdapter(mGameAdapter);
        mGridViewGames.setOnItemClickListener(mGameAdapter);
        mImageViewShowGameList = (ImageView) findViewById(R.id.show_more_game);

        // 礼物墙
        mReleativeLayoutGifts = (RelativeLayout) findViewById(R.id.gifts_rank_parent_rl);
        mReleativeLayoutGifts.setOnClickListener(mGridViewOnclickListener);
        mImageViewShowGiftList = (ImageView) findViewById(R.id.imageview_show_user_gift_list);
        mGridViewGifts = (UserHomepageGride) findViewById(R.id.layout_gifts);
        mImageViewShowGiftList = (ImageView) findViewById(R.id.imageview_show_user_gift_list);
        mTextViewNoGift = (TextView) findViewById(R.id.textview_no_gifts);
        
        // 游客列表
        
        mReleativeLayoutVisitors = (RelativeLayout) findViewById(R.id.rl_vistor);
        mReleativeLayoutVisitors.setOnClickListener(mGridViewOnclickListener);
        
        mGridViewVisitors = (UserHomepageGride) findViewById(R.id.layout_visitors);
        mTextViewNoneVisitorMessage = (TextView) findViewById(R.id.none_message);
        
        mImageViewShowVisitorList = (ImageView) findViewById(R.id.show_more);
        topImageRl = (RelativeLayout) findViewById(R.id.rl_topimage);
    }
    
    /**
     * Handles returns from screens that delivered no result data: it restores the pager page saved
     * in onStop, marks the next profile result to skip the games and closes any progress dialog.
     * The flower count is reloaded from ProfileConfigUtils for the logged-in user on every resume,
     * so a count changed elsewhere shows here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirstTimeIn && !isOnResult) {
            resetViewPagerCurrentItem();
            refreshFlag = true;
            dismissProgressDialog();
        }
        mSendFlowerView.resetFlowerCount(ProfileConfigUtils.getInstance().getFlowerNumber(ProfileManager.getInstance().getUserProfile().getUserId()));
        isFirstTimeIn = false;
        isOnResult = false;
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Saved here so onResume or onActivityResult can put the pager back on the same avatar.
        mCurrentItem = mViewPager.getCurrentItem();
    }
    
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_detail) {
            showPopupWindow(view);
        } else if (viewId == R.id.ibtn_back) {
            putResult();
            // The back count brought back from a REQUEST_CODE_USER_INFO_ACTIVITY child screen is
            // handed on before finishing.
            ApiManager.getHallApi().checkBackCount(mContext,mBackCount);
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        } else if (viewId == R.id.btn_sendmsg) {
            // The label decides the action; initData or updateFriendUI set it from the friendship
            // state.
            String buttonText = mButtonSendmsg.getText().toString();
            if (buttonText.equals(ADD_FRIEND)) {
                if (!CommonUtils.isFastDouleClick()) {
                    // Fires one analytics event per entry type plus a shared one, then opens the
                    // add-friend screen with REQUEST_CODE_TO_ADD_FRIEND.
                    if (type == TYPE_FROMSTARREM) {
                        EventUtil.onEvent("event_localstar_starrem_addfriend");
                    } else if (type == TYPE_FROMSTARTOP) {
                        EventUtil.onEvent("event_startop_userinfo_addfriend");
                    } else if (type == TYPE_FROMCELE) {
                        EventUtil.onEvent("event_cele_userinfo_addfriend");
                    }
                    EventUtil.onEvent("add_friend_all");
                    ApiManager.getFriendApi().openFriendAddActivity(mContext, fromStr, friendid,REQUEST_CODE_TO_ADD_FRIEND,0);
                }
            } else if (buttonText.equals(SEND_MESSAGE)) {
                // Friendship is checked again, so a label left over from an earlier state cannot
                // open a chat with someone who is no longer a friend.
                if (ApiManager.getFriendApi().isMyFriend(friendid)) {
                    EventUtil.onEvent("sendmessage_clicked");
                    ApiManager.getFriendApi().openChatActivity(mContext, friendid);
                }
            }
        } else if (viewId == R.id.btn_give_flower) {
            // Shows the flower panel; the count it offers was loaded in onResume.
            mSendFlowerView.setVisibility(View.VISIBLE);
            mSendFlowerView.setShowState(true);
            if (type == TYPE_FROMSTARTOP) {
                EventUtil.onEvent("event_startop_userinfo_sendfloser");
            } else if (type == TYPE_FROMCELE) {
                EventUtil.onEvent("event_cele_userinfo_sendflower");
            }
        }
    }

 // 发送鲜花的底层方法
    private void doSendflower(final int sendCount) {
        // Hands the send to the panel with the page's root layout, the chosen count and the viewed
        // user's id. When the panel reports back, a flower text message with the same count goes
        // to the id it returns.
        mSendFlowerView.doSendflower(new GiveGoodsCallback() {
            
            @Override
            public void onResult(int number, String friendId) {
                ApiManager.getFriendApi().sendFlowerTextMsg(sendCount, friendId);
            }
        }, mParentRelativeLayout, sendCount, friendid, -1003);
        
    }

    /**
     * A non-empty list fills the gift grid, and an empty one shows the no-gifts text instead;
     * initData calls this only when the list is not null. The more-arrow and showGiftFlag are set
     * the same way in both branches.
     */
    private void initGifts(List<GiftBean> giftBeans) {
        if (CollectionUtils.isNotEmpty(giftBeans)) {
            showGiftFlag = true;
            mGridViewGifts.setGiftDatas(giftBeans,mContext);
            mTextViewNoGift.setVisibility(View.GONE);
            mGridViewGifts.setVisibility(View.VISIBLE);
            mImageViewShowGiftList.setVisibility(View.VISIBLE);
        } else {
            showGiftFlag = true;
            mTextViewNoGift.setVisibility(View.VISIBLE);
            mGridViewGifts.setVisibility(View.GONE);
            mImageViewShowGiftList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops apps the hall API reports as null, which the inline comment calls deleted games.
     * mAppList keeps every remaining app for the full list screen, while the grid gets only the
     * first 4. For example, 6 apps with one dropped give a grid of 4 and a full list of 5. With
     * none left, the no-game text shows and the row stops opening the list.
     */
    private void initGames(List<AppBean> appShowList) {
        mAppList = new ArrayList<BaseBean>();

        List<AppBean> tempInstalledList = new ArrayList<AppBean>();
        for (AppBean bean : appShowList) {
            if (!ApiManager.getHallApi().isAppBeanNull(bean.appId))// 过滤被删除的游戏
            {
                if (tempInstalledList.size() < 4) {
                    tempInstalledList.add(bean);
                }
                mAppList.add(bean);
            }
        }
        if (!CollectionUtils.isNotEmpty(tempInstalledList)) {
            mTextViewNoGame.setVisibility(View.VISIBLE);
            mImageViewShowGameList.setVisibility(View.GONE);
            showgameFlag = false;
        } else {
            mTextViewNoGame.setVisibility(View.GONE);
            mImageViewShowGameList.setVisibility(View.VISIBLE);
            showgameFlag = true;
        }
        mGameAdapter.setApps(tempInstalledList);
        mGameAdapter.notifyDataSetChanged();
    }

    /**
     * 加载游客列表
     * 
     * @param list
     */
    private void initVisitors(List<VisitInfoBean> list) {
        // A null list leaves the visitor views as they were; an empty one hides the grid and arrow
        // and turns off the row's click.
        if (list != null) {
            if (CollectionUtils.isNotEmpty(list)) {
                showlistFlag = true;
                mTextViewNoneVisitorMessage.setVisibility(View.GONE);
                mGridViewVisitors.setVisibility(View.VISIBLE);
                mImageViewShowVisitorList.setVisibility(View.VISIBLE);
                List<VisitInfoBean> beanlist = new ArrayList<VisitInfoBean>();
                for (VisitInfoBean bean : list) {
                    beanlist.add(bean);
                }
                mGridViewVisitors.setVisitorDatas(list, mContext);
            } else {
                showlistFlag = false;
                mGridViewVisitors.setVisibility(View.GONE);
                mTextViewNoneVisitorMessage.setVisibility(View.VISIBLE);
                mImageViewShowVisitorList.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Gets the inner ListenerYScrollView from the pull-to-refresh wrapper and attaches a scroll
     * listener to it.
     */
    private void initScrollListener() {
        mPtrScrollView = (PullToRefreshListenerYScrollView) this.findViewById(R.id.listener_sv);
        mPtrScrollView.setOnRefreshListener(listener);
        
        listenerYScrollView = (ListenerYScrollView) mPtrScrollView.getRefreshableView();
        
        listenerYScrollView.setOnScrollListener(new ListenerYScrollView.OnScrollListener() {
            @Override
            public void onScrollStop(boolean scrollStopStatus) {
            }
            
            @Override
            public void onScroll(int y) {
                
            }
        });
        
    }

    /**
     * Pull-to-refresh handler. The reload is posted with zero delay, so it runs after the refresh
     * callback returns. It saves the pager page and calls getData without setting refreshFlag, so
     * the games are rebuilt too.
     */
    PullToRefreshBase.OnRefreshListener<ScrollView> listener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
        
        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCurrentItem = mViewPager.getCurrentItem();
                    getData();
                }
            }, 0);
        }
    };

    /**
     * Result of deleteFriend from the popup menu. The progress dialog shown there is closed first.
     * On success the profile is reloaded, and initData then turns the button back to add-friend;
     * on failure the returned message is toasted without repeats.
     */
    @Override
    public void onActionCompleted (boolean success, String message) {
        dismissProgressDialog();
        LogUtil.d(mytag + "::delete friend  success?" + success);
        LogUtil.d(mytag + "::delete friend  return  message is" + message);
        if (success) {// 删除好友成功
            EventUtil.onEvent("del_friend_success");
            refreshFlag = true;
            getData();
        } else {
            ToastUtils.showToastNoRepeat(message);
            EventUtil.onEvent("del_friend_fail");
        }
    }
    
    /**
     * Results with no data return before anything is set, so the next onResume still runs its
     * refresh block. With data, a child list screen's back count is stored, and a rename result
     * updates the remark on the cached bean and the name field. The pager page is then restored
     * and the next result marked to skip games, and isOnResult stops the next onResume from
     * repeating this.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            LogUtil.d(mytag + " error data == null");
            return;
        }
        if (requestCode == UIHelper.REQUEST_CODE_USER_INFO_ACTIVITY) {
            mBackCount = data.getIntExtra("backCount",0);
        }
        if (requestCode == NewUserInfoActivity.REQUESTCODE_MODIFY_FRIEND_NAME) {
            LogUtil.d(mytag + "::onActivityResult() MODIFY_FRIEND_NAME");
            String remark = data.getStringExtra("remark");
		 	if (mUserInfoBean != null) {
                mUserInfoBean.setRemark(remark);
                mTextViewUsername.setText(mUserInfoBean.getUsername());
		 	}
        }
        
        // 刷新页面，保留当前位置
        resetViewPagerCurrentItem();
        refreshFlag = true;
        isOnResult = true;
    }
    
    /**
     * Follows the same path as the back button in onClick, for callers that route clicks here by
     * view.
     */
    public void onViewClick(View view) {
    	int viewId = view.getId();
    	if (viewId == R.id.ibtn_back) {
    		putResult();
    		ApiManager.getHallApi().checkBackCount(mContext,mBackCount);
			finish();
			overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
		}

    }
    
    /**
     * Remark opens the rename screen with the current name, which is the remark from the last
     * profile result; its answer arrives in onActivityResult under REQUESTCODE_MODIFY_FRIEND_NAME.
     * Delete asks for confirmation first. Confirming shows a progress dialog, closes the menu and
     * calls deleteFriend with this activity as the listener, so onActionCompleted finishes the
     * flow.
     */
    private void initPopupWindowUI(final PopupWindow popupWindow, View contentView) {
        TextView tvRemark = (TextView) contentView.findViewById(R.id.tv_remark);
        tvRemark.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                
                EventUtil.onEvent("remark_clicked");
                ApiManager.getFriendApi().openModifyFriendNameActivity(LocalstarUserinfoActivaity.this, userid, friendid, username,
                    NewUserInfoActivity.REQUESTCODE_MODIFY_FRIEND_NAME);
            }
        });
        TextView tvDelete = (TextView) contentView.findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mDialog = new HallAlertDialog.Builder(mContext).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showProgressDialog("请稍等...");
                        popupWindow.dismiss();
                        EventUtil.onEvent("del_friend_all");
                        ApiManager.getFriendApi().deleteFriend(friendid, LocalstarUserinfoActivaity.this);
                    }
                }).setDescription(R.string.deleteF_friend).create();
                mDialog.show();
            }
        });
        
    }
    
    /**
     * Closes and resets the flower panel and shows a load-failure toast; the caller has already
     * ended the pull-to-refresh.
     */
    private void showFailEmptyView() {
        mSendFlowerView.setVisibility(View.GONE);
        mSendFlowerView.reset();
        mSendFlowerView.setShowState(false);
        Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Builds the portrait list with the main portrait first, followed by any extra portraits,
     * prefetches the main image and hands the list to the pager. Without a main portrait nothing
     * changes, even if extra portraits exist.
     */
    private void showAvatars(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            List<PortraitInfo> pottraintListTemp = new ArrayList<PortraitInfo>();
            PortraitInfo mainAvatar = userInfoBean.getPortraitInfo();
            if (mainAvatar != null) {
                if (mainAvatar!= null && TextUtils.isEmpty(mainAvatar.getPortraitUrl())) {
                    mainAvatar.setPortraitUrl("a");
                }
                pottraintListTemp.add(mainAvatar);

                // 预取头像入口
                HallFrescoImageLoader.prefetchImage(mainAvatar.getPortraitUrl());

                if (CollectionUtils.isNotEmpty(userInfoBean.getPortraitInfoList()))
                pottraintListTemp.addAll(userInfoBean.getPortraitInfoList());
				if (CollectionUtils.isEmpty(pottraintListTemp)) {
				} else {
                    mPortraitInfoList = pottraintListTemp;
                    showCoverAvatar(pottraintListTemp);
				}
            } 
        }
    }
    
    /**
     * With more than one portrait, the list is padded at both ends for looping: [A, B, C] becomes
     * [C, A, B, C, A], which is why page 1 is the first real image. A single portrait is shown as
     * is, with the indicator hidden. A new adapter is built on each call, and the saved page is
     * restored afterwards.
     */
    private void showCoverAvatar(final List<PortraitInfo> imgs) {
    	if (CollectionUtils.isEmpty(imgs)) {
			return;
    	}
        List<PortraitInfo> imgsTemp = new ArrayList<PortraitInfo>();
        if (imgs.size() > 1) {
            imgsTemp.add(imgs.get(imgs.size() - 1));
            imgsTemp.addAll(imgs);
            imgsTemp.add(imgs.get(0));
            mIndicatorSmall.setIsLoop(true);
			mIndicatorSmall.setVisibility(View.VISIBLE);
        } else {
            imgsTemp = imgs;
            mIndicatorSmall.setIsLoop(false);
			mIndicatorSmall.setVisibility(View.GONE);
        }
        
        MyPagerAdapter adapter = new MyPagerAdapter(this, mViewPager, sex);
        adapter.setImgs(imgsTemp, false);
        adapter.setOnClickListener(new ViewPagerAdapter.MyOnClickListener() {
            
            @Override
            public void onClick() {
                // The index sent is the padded pager index, while the viewer receives the unpadded
                // list.
                mCurrentItem = mViewPager.getCurrentItem();
                UIHelper.showBigAvatarViewpagerActivity(mContext, mCurrentItem + "", imgs, 1108);
            }
        });
        mViewPager.setAdapter(adapter);
        mViewPager.setClipChildren(false);
        
        resetViewPagerCurrentItem();
        
        mIndicatorSmall.setViewPager(mViewPager);
        
        mIndicatorSmall.setIsLoop(true);
    }
    
    /**
     * A RESULT_OK result with the friend id is set only when pressFlower is true. Nothing in
     * this class sets it, so no result is set from here.
     */
    private void putResult() {
    	if (pressFlower) {
    		Intent intent = new Intent();
    		intent.putExtra("userid", friendid);
    		setResult(RESULT_OK,intent);
    	}
    }
    
    /**
     * Back first closes an open flower panel; only when the panel is closed does it leave the
     * page, like the back button.
     */
    @Override
    public void onBackPressed() {
        if (mSendFlowerView.isShow()) {
            mSendFlowerView.setVisibility(View.GONE);
            mSendFlowerView.reset();
            mSendFlowerView.setShowState(false);
        } else {
            LogUtil.d(mytag + "onBackPressed  829");
            putResult();
            ApiManager.getHallApi().checkBackCount(mContext,mBackCount);
            if (type == TYPE_FROMSTARTOP) {
                finish();
            } else {
                finish();
            }
        }
    }
    
    /**
     * Applies only in loop mode, where mCurrentItem points into the padded list; with one portrait
     * or none, the pager is left alone.
     */
    private void resetViewPagerCurrentItem() {
        if (mViewPager != null && mPortraitInfoList.size() > 1) {
            mViewPager.setCurrentItem(mCurrentItem);
        }
    }
    
    /**
     * Pairs with the registration in onCreate, so the friend API stops calling into this finished
     * page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiManager.getFriendApi().removeAddFriendSuccessListener(addFriendSuccessListener);
    }
    
    /**
     * The same friendship toggle as in initData, run on its own when a friend is added, without
     * reloading the profile.
     */
    private void updateFriendUI() {
        if (ApiManager.getFriendApi().isMyFriend(friendid)) {
            mButtonMenu.setVisibility(View.VISIBLE);
            mButtonSendmsg.setText("发送消息");
        } else {
            mButtonMenu.setVisibility(View.GONE);
            mButtonSendmsg.setText(ADD_FRIEND);
        }
    }
    
}
