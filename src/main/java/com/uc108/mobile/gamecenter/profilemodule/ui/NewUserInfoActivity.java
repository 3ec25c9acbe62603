/*
 * Profile page for another user. Data flows from the launch intent (friend id, source, list
 * position) through one ProfileRequestManager.getUserInfos call, whose callback fills the avatar
 * pager, visitor and gift grids, the played-games grid and the header text. The friend state held
 * by FriendApi decides the label of the main button, and dealClick later reads that label back to
 * pick add, accept or chat. Lifecycle callbacks share mCurrentItem, refreshFlag, isFirstTimeIn and
 * isOnResult to keep the pager position and avoid rebuilding the games grid when the page is
 * reloaded after returning to it.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshBase;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.FriendApi;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.widget.flowerview.GiveGoodsCallback;
import com.uc108.mobile.api.hall.widget.flowerview.SendFlowerView;
import com.uc108.mobile.api.profile.bean.GiftBean;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.dialog.HallProgressDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.basecontent.widget.ListenerYScrollView;
import com.uc108.mobile.databasemanager.bean.BaseBean;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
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

public class NewUserInfoActivity extends UserHomePageActivity implements View.OnClickListener, FriendApi.FriendActionListener {

    /**
     * Prefix for the debug log lines written in onActivityResult and showAvatars.
     */
    private final String mytag = NewUserInfoActivity.class.getSimpleName();

    /**
     * These three labels double as state: renderBtnSendMsg and updateFriendUI write one of them
     * onto mButtonSendmsg, and dealClick compares the current text against them, so all of them
     * must stay distinct.
     */
    private static final String ADD_FRIEND = "添加好友";
    private static final String ACCEPT_INVITES = "接受";
    private static final String SEND_MESSAGE = "发送消息";
    /**
     * Request code for the rename screen opened from the popup menu; its result carries a "remark"
     * extra.
     */
    public static final int REQUESTCODE_MODIFY_FRIEND_NAME = 1003;
    /**
     * Request code used when opening the visitor and gift list screens; their result carries
     * BACK_COUNT, which is copied into mBackCount.
     */
    public static final int REQUESTCODE_USER_INFO_ACTIVITY = 1004;
    public static final String BACK_COUNT = "backCount";
    /**
     * Id of the viewed user. initParams overwrites it with the "friendid" extra, which is null if
     * the intent lacks it.
     */
    private String friendid = "";
    /**
     * 来自哪里：比如是通过推荐好友添加好友
     */
    private String fromStr;
    /**
     * Id of the logged-in user, filled in onCreate from ProfileManager and sent with every profile
     * request.
     */
    private String userid = "";

    /**
     * Holds the remark from the last successful load; it is passed to the rename screen as the
     * current value.
     */
    private String username = "";
    /**
     * Set by initVisitors; clicks on the visitor row only open the full list while this is true.
     */
    private boolean showlistFlag = false;
    /**
     * Set by initGames; clicks on the games row only open the full list while this is true.
     */
    private boolean showgameFlag = false;
    /**
     * When true, the next successful load skips initGames and then clears the flag, so reloads
     * after delete, resume or activity results leave the games grid as it was.
     */
    private boolean refreshFlag = false;
    /**
     * Together with isOnResult this lets checkFirstTimeIn skip its reset on the first onResume
     * after onCreate.
     */
    private boolean isFirstTimeIn = true;
    private boolean isOnResult = true;
    private UserInfoBean mUserInfoBean;
    private CirclePageIndicator mIndicatorSmall;
    private JazzyViewPager mViewPager;
    /**
     * Pager index in padded coordinates. With avatars [A,B,C] the pager holds [C,A,B,C,A], so the
     * default 1 is the first real avatar A.
     */
    private int mCurrentItem = 1;
    /**
     * Unpadded avatar list from the last load; a size above 1 means the pager is padded and its
     * index may be restored.
     */
    private List<PortraitInfo> bitmapStrs = new ArrayList<>();

    /**
     * List position handed in by the caller and handed back with RESULT_OK after a friend is
     * added.
     */
    private int mClickPostion = 0;
    /**
     * isInvited, isAccepted and floweNum are read from the FriendApi invite list by checkInvited
     * and drive the accept branch of renderBtnSendMsg and the flower pickup after accepting.
     */
    private boolean isInvited = false;
    private boolean isAccepted = false;
    private int floweNum = 0;
    /**
     * Counts failed receiveFlower requests; receiverFlower retries while it is 0 or 1.
     */
    private int retryTime = 0;

    private ListenerYScrollView listenerYScrollView;
    private EmptyView mEmptyView;
    private RelativeLayout mParentRelativeLayout;
    private TextView mTextViewUserid;
    private ImageView mButtonMenu;
    private Button mButtonSendmsg;
    private Button mButtonSendFlower;
    private TextView mTextViewUsername;
    private TextView mTextViewAge;
    private TextView mTextViewDistance;
    private ImageButton mBackIBtn;
    private TextView mTextViewCharmValue;
    private TextView mTvLBS;

    private ImageView mImageViewShowGameList;
    private GridView mGridViewGames;
    private TextView mTextViewNoGame;
    private FriendGvGameAdapter mGameAdapter;


    private ImageView mImageViewShowVisitorList;
    private UserHomepageGride mGridViewVisitors;
    private TextView mTextViewNoneVisitorMessage;

    private ImageView mImageViewShowGiftList;
    private UserHomepageGride mGridViewGifts;
    private TextView mTextViewNoGift;

    private TextView mTextViewVisitCount;

    private List<BaseBean> mAppList;
    private RelativeLayout mReleativeLayoutGames;

    private RelativeLayout mReleativeLayoutVisitors;
    private RelativeLayout mReleativeLayoutGifts;


    private PullToRefreshListenerYScrollView mPtrScrollView;

    private SendFlowerView mSendFlowerView;


    /**
     * Order matters: initParams must run before friendid is used; checkInvited(false) runs before
     * initUI, so it only reads invite state and does not touch buttons that are not yet looked up.
     * initUI must precede the sizing and listener setup, and getData comes last because it reads
     * mViewPager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_new);

        initParams();
        userid = String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId());
        checkInvited(false);

        ApiManager.getFriendApi().addAddFriendSuccessListener(addFriendSuccessListener);

        initUI();
        initViewPagerSize();
        initBtnSize();
        initSendFlowerView();
        initScrollListener();
        getData(true);
    }

    /**
     * Refreshes the invite fields from FriendApi for friendid; passing true also relabels the main
     * button from the new state.
     */
    private void checkInvited(boolean needRenderBtn) {
        isInvited = ApiManager.getFriendApi().isInInviteListNotOverDue(friendid);
        isAccepted = ApiManager.getFriendApi().isInInviteListAccept(friendid);
        floweNum = ApiManager.getFriendApi().getFlowerNumInInviteList(friendid);

        renderBtnSendMsg(needRenderBtn);
    }

    private void initParams() {
        Intent intent = getIntent();
        if (null != intent) {
            friendid = intent.getStringExtra("friendid");
            fromStr = intent.getStringExtra("fromStr");
            mClickPostion = intent.getIntExtra("clickPostion", 0);
        }
    }


    private void initBtnSize() {
        DisplayMetrics dm = Utils.displayMetrics();
        // Each of the two bottom buttons gets 42/95 of the screen width, using integer division:
        // on a 1080 px screen 1080*42 = 45360, /95 = 477 px each, 954 px for both.
        int width = (dm.widthPixels * 42) / 95;
        ViewGroup.LayoutParams lp = mButtonSendFlower.getLayoutParams();
        lp.width = width;
        mButtonSendFlower.setLayoutParams(lp);

        lp = mButtonSendmsg.getLayoutParams();
        lp.width = width;
        mButtonSendmsg.setLayoutParams(lp);
    }

    private void initViewPagerSize() {
        DisplayMetrics dm = Utils.displayMetrics();
        int width = dm.widthPixels;
        // Height equals width so the avatar pager is a square as wide as the screen, e.g. 1080 x
        // 1080.
        int height = width;
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mViewPager.setLayoutParams(layoutParams);
    }

    /**
     * The panel is closed either by its own close listener or by onBackPressed and
     * showFailEmptyView; each of these hides it and calls reset.
     */
    private void initSendFlowerView() {
        mSendFlowerView = (SendFlowerView) findViewById(R.id.send_flower_view);
        closeListener = new SendFlowerView.CloseListener() {
            @Override
            public void close() {
                mSendFlowerView.setVisibility(View.GONE);
                mSendFlowerView.reset();
            }
        };
        mSendFlowerView.setCloseListener(closeListener);
        sendFlowerListener = new SendFlowerView.SendFlowerListener() {
            @Override
            public void sendFlower(int count) {
                doSendflower(count);
            }
        };
        mSendFlowerView.setSendFlowerListener(sendFlowerListener);
    }

    /**
     * With needRender false nothing happens. The friend check comes first, so a user already in
     * the friend list shows the chat label and menu even if an invite is still stored; an
     * unexpired, not yet accepted invite shows the accept label; anyone else gets the add label.
     */
    private void renderBtnSendMsg(boolean needRender) {
        if (needRender) {
            if (ApiManager.getFriendApi().isInFriendList(friendid)) {//好友
                LogUtil.d("acceptnofriend");
                mButtonMenu.setVisibility(View.VISIBLE);
                mButtonSendmsg.setText(SEND_MESSAGE);
            } else if (isInvited && !isAccepted) {//已邀请（未过期）
                LogUtil.d("accept!accepted");
                mButtonMenu.setVisibility(View.GONE);
                mButtonSendmsg.setText(ACCEPT_INVITES);
            } else {//陌生人
                LogUtil.d("acceptaddfriend");
                mButtonMenu.setVisibility(View.GONE);
                mButtonSendmsg.setText(ADD_FRIEND);
            }
        }
    }

    /**
     * Fills the whole header from one loaded bean; a null bean leaves the screen unchanged. It
     * also stores the bean in mUserInfoBean, which showCoverAvatar reads for the sex value, so
     * that assignment must stay before showAvatars.
     */
    private void initData(UserInfoBean userInfoBean) {
        if (null != userInfoBean) {
            mUserInfoBean = userInfoBean;
            showAvatars(userInfoBean);
            if (null != userInfoBean.getGifts()) {
                initGifts(userInfoBean.getGifts());
            }
            if (null != userInfoBean.getVisitors()) {
                initVisitors(userInfoBean.getVisitors());
            }
            renderBtnSendMsg(true);
            mTextViewVisitCount.setText(" " + userInfoBean.getVisitCount());
            mTextViewUserid.setText(userInfoBean.getUserID());
            // Sex 0 picks the male badge and 1 the female badge; any other value keeps the current
            // background.
            if (userInfoBean.getSex() == 0) {
                mTextViewAge.setBackgroundResource(R.drawable.male_with_age);
            } else if (userInfoBean.getSex() == 1) {
                mTextViewAge.setBackgroundResource(R.drawable.female_with_age);
            }
            ((TextView) findViewById(R.id.none_game_message)).setText("TA还没有玩过游戏~!");

            // Location falls back in three steps: area name, then the raw location, then a fixed
            // string resource when both are empty.
            String location = userInfoBean.getAreaName();
            if (TextUtils.isEmpty(location)) {
                location = userInfoBean.getLocation();
                if (TextUtils.isEmpty(location)) {
                    location = getResources().getString(R.string.other_location_null);
                }
            }
            mTvLBS.setText(location);
            mTextViewCharmValue.setText(CommonUtilsInProfile.editCharmNum(userInfoBean.getCharmValue())+"");
            mTextViewUsername.setText(userInfoBean.getUsername());
            // An age of 0 is shown as an empty badge text instead of "0".
            if (userInfoBean.getAge() == 0) {
                mTextViewAge.setText("");
            } else {
                mTextViewAge.setText(" " + userInfoBean.getAge());
            }

            // An empty distance string hides the distance view entirely.
            String distanceValue = LocationUtils.getDistance(userInfoBean.getLocationBean(), getMyLocation());
            if (TextUtils.isEmpty(distanceValue)) {
                mTextViewDistance.setVisibility(View.GONE);
            } else {
                mTextViewDistance.setVisibility(View.VISIBLE);
                mTextViewDistance.setText(distanceValue);
            }
        }
    }

    /**
     * Builds a fresh bean from the coordinates HallLocationManager holds at call time, so each
     * distance uses the current position.
     */
    private LocationBean getMyLocation() {
        LocationBean myLocationBean = new LocationBean();
        myLocationBean.setLatitude(HallLocationManager.getInstance().getLatitude());
        myLocationBean.setLongitude(HallLocationManager.getInstance().getLongitude());
        return myLocationBean;
    }

    /**
     * Menu popup anchored below the menu icon. The content view fills the window, so a tap
     * anywhere outside the menu items lands on contentView and dismisses it; the third constructor
     * argument makes the window focusable.
     */
    private void showPopupWindow(View view) {
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_menu_popup_window, null);

        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // PopupWindow needs a background drawable to react to outside touches and the back key on
        // older Android versions.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch go on to the popup's own views.
                return false;
            }
        });
        // 设置弹出窗体可点击
        window.setTouchable(true);
        initPopupWindowUI(window, contentView);
        window.showAsDropDown(view);
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }

    /**
     * Loads the profile and the played-games list for friendid. needCheckCache is true only from
     * onCreate and after a delete; pull-to-refresh and the reload button pass false. Index 0 of
     * the padded pager is the duplicated last avatar, so it is stored as 1, the first real one.
     */
    @Override
    protected void getData(final boolean needCheckCache) {
        mCurrentItem = mViewPager.getCurrentItem() == 0 ? 1 : mViewPager.getCurrentItem();

        ProfileRequestManager.getUserInfos(new ProfileRequestManager.UserInfosListener() {
            @Override
            public void onResult(String message, boolean status, String statusCode, UserInfoBean userInfoBean, List<AppBean> appShowList) {
                if (status && null != userInfoBean) {
                    mEmptyView.setVisibility(View.GONE);
                    username = userInfoBean.getRemark();
                    initData(userInfoBean);

                    // Consumes refreshFlag: the games grid is only rebuilt when no reload path
                    // asked to keep it.
                    if (!refreshFlag) {
                        initGames(appShowList);
                    }
                    refreshFlag = false;

                    mPtrScrollView.onRefreshComplete();
                    // Marks that data is on screen, so later failures keep the current content
                    // instead of showing the empty view.
                    isCacheShowed = true;
                    if (needCheckCache) {
                        checkNeedRequest(statusCode);
                    }
                } else {
                    // On failure the pull indicator is always stopped, but the failure view only
                    // appears if nothing has been displayed yet.
                    mPtrScrollView.onRefreshComplete();
                    if (!isCacheShowed) {
                        showFailEmptyView();
                    }
                }
            }

            @Override
            public void onError() {
                showError();
            }
        }, getRequestTag(), userid, friendid);
    }

    /**
     * Same failure handling as the unsuccessful branch of onResult.
     */
    private void showError() {
        mPtrScrollView.onRefreshComplete();
        if (!isCacheShowed) {
            showFailEmptyView();
        }
    }

    /**
     * Looks up every view and wires click handlers. The empty view starts visible in loading state
     * and is hidden by the first successful load. The menu icon starts hidden until
     * renderBtnSendMsg finds the user in the friend list.
     */
    private void initUI() {
        mParentRelativeLayout = (RelativeLayout) findViewById(R.id.layout_content_parent);
        mPtrScrollView = (PullToRefreshListenerYScrollView) findViewById(R.id.listener_sv);
        mPtrScrollView.setOnRefreshListener(listener);
        mPtrScrollView.forbidAutoScrollToBottom();
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setLoading(R.string.loading);

        mButtonSendmsg = (Button) findViewById(R.id.btn_sendmsg);
        mButtonSendmsg.setOnClickListener(this);

        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(this);

        mButtonMenu = (ImageView) findViewById(R.id.iv_detail);
        mButtonMenu.setOnClickListener(this);
        mButtonMenu.setVisibility(View.GONE);

        mButtonSendFlower = (Button) findViewById(R.id.btn_give_flower);
        mButtonSendFlower.setOnClickListener(this);

        mTvLBS = (TextView) findViewById(R.id.tv_lbs);
        mIndicatorSmall = (CirclePageIndicator) findViewById(R.id.circle_page_indicator);
        mViewPager = (JazzyViewPager) findViewById(R.id.coverflow_pager);
        // A limit of 8 keeps up to eight pages on each side alive, so swiping through the avatars
        // does not rebuild pages.
        mViewPager.setOffscreenPageLimit(8);
        mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.TABLET);

        mTextViewUsername = (TextView) findViewById(R.id.textview_username);
        mTextViewAge = (TextView) findViewById(R.id.textview_age);
        mTextViewDistance = (TextView) findViewById(R.id.textview_distance);

        mTextViewUserid = (TextView) findViewById(R.id.textview_userid);
        mTextViewCharmValue = (TextView) findViewById(R.id.textview_charm_value);
        mTextViewVisitCount = (TextView) findViewById(R.id.tv_visit_count);

        mReleativeLayoutGames = (RelativeLayout) findViewById(R.id.played_game_parent_rl);
        mReleativeLayoutGames.setOnClickListener(mGridViewOnclickListener);
        mTextViewNoGame = (TextView) findViewById(R.id.none_game_message);
        mImageViewShowGameList = (ImageView) findViewById(R.id.show_more_game);
        mGameAdapter = new FriendGvGameAdapter(mContext);
        mGridViewGames = (GridView) findViewById(R.id.played_game_gv);
        mGridViewGames.setOnItemClickListener(mGameAdapter);
        mGridViewGames.setAdapter(mGameAdapter);

        mImageViewShowGiftList = (ImageView) findViewById(R.id.imageview_show_user_gift_list);


        mImageViewShowGiftList = (ImageView) findViewById(R.id.imageview_show_user_gift_list);
        mGridViewGifts = (UserHomepageGride) findViewById(R.id.layout_gifts);
        mTextViewNoGift = (TextView) findViewById(R.id.textview_no_gifts);
        mReleativeLayoutGifts = (RelativeLayout) findViewById(R.id.gifts_rank_parent_rl);
        mReleativeLayoutGifts.setOnClickListener(mGridViewOnclickListener);

        mTextViewNoneVisitorMessage = (TextView) findViewById(R.id.none_message);
        mImageViewShowVisitorList = (ImageView) findViewById(R.id.show_more);
        mReleativeLayoutVisitors = (RelativeLayout) findViewById(R.id.rl_vistor);
        mGridViewVisitors = (UserHomepageGride) findViewById(R.id.layout_visitors);
        mReleativeLayoutVisitors.setOnClickListener(mGridViewOnclickListener);


    }

    /**
     * Runs after onCreate and after every return to this page; it also resets the flower panel
     * count to the value stored for the logged-in user id.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkFirstTimeIn();
        mSendFlowerView.resetFlowerCount(ProfileConfigUtils.getInstance().getFlowerNumber(ProfileManager.getInstance().getUserProfile().getUserId()));
    }

    /**
     * Case trace: the first onResume after onCreate sees isFirstTimeIn true and skips; after
     * onActivityResult set isOnResult true the next onResume skips too, as onActivityResult
     * already did the reset. Any other resume restores the pager index saved in onStop, marks the
     * next load as a refresh and closes a leftover progress dialog. Both flags are cleared every
     * time.
     */
    private void checkFirstTimeIn() {
        if (!isFirstTimeIn && !isOnResult) {
            resetViewPagerCurrentItem();

            refreshFlag = true;
            dismissProgressDialog();
        }
        isFirstTimeIn = false;
        isOnResult = false;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The back icon does the same as onBackPressed with no panel open, plus a custom exit
        // animation.
        if (viewId == R.id.ibtn_back) {
            putResult();
            ApiManager.getHallApi().checkBackCount(mContext, mBackCount);

            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        } else if (viewId == R.id.iv_detail) {
            showPopupWindow(view);
        } else if (viewId == R.id.btn_sendmsg) {
            dealClick();
        } else if (viewId == R.id.btn_give_flower) {
            // Opens the flower panel; setShowState(true) makes onBackPressed close the panel first
            // instead of leaving.
            mSendFlowerView.setVisibility(View.VISIBLE);
            mSendFlowerView.setShowState(true);
        }
    }


    /**
     * Saves the pager index so checkFirstTimeIn can restore it when the page is shown again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mCurrentItem = mViewPager.getCurrentItem();
    }


    /**
     * Dispatches on the label set by renderBtnSendMsg. Adding a friend needs a logged-in account
     * and ignores fast double taps; chat opens only if the user is still in the friend list at
     * click time.
     */
    private void dealClick() {
        String buttonText = mButtonSendmsg.getText().toString();
        if (buttonText.equals(ADD_FRIEND)) {
            if (!ApiManager.getAccountApi().isLogined()) {
                UIHelper.showLoginActivity(mContext);
                ToastUtils.showToastNoRepeat("请先登录");
            } else {
                if (!CommonUtils.isFastDouleClick()) {
                    EventUtil.onEvent("add_friend_all");
                    ApiManager.getFriendApi().openFriendAddActivity(mContext, fromStr, friendid, UIHelper.REQUEST_CODE_TO_ADD_FRIEND, mClickPostion);
                }
            }
        } else if (buttonText.equals(SEND_MESSAGE)) {
            if (ApiManager.getFriendApi().isInFriendList(friendid)) {
                EventUtil.onEvent("sendmessage_clicked");
                ApiManager.getFriendApi().openChatActivity(mContext, friendid);
            }

        } else if (buttonText.equals(ACCEPT_INVITES)) {
            //接受邀请
            accept();
        }

    }

    /**
     * Accepts the pending invite from friendid behind a progress dialog. On success the button
     * switches to chat and any flowers attached to the invite are collected; on failure the
     * message is toasted. Either way the dialog closes and checkInvited(true) re-reads the invite
     * state and relabels the button.
     */
    private void accept() {
        final HallProgressDialog hallProgressDialog = new HallProgressDialog(mContext);
        hallProgressDialog.setMessage(R.string.accepting);
        hallProgressDialog.show();

        ApiManager.getFriendApi().agreeFriendAddAction(friendid, new FriendApi.AgreeFriendAddActionListener() {
            @Override
            public void onActionCompleted(boolean successd, String msg, int statusCode) {
                if (successd) {
                    mButtonMenu.setVisibility(View.VISIBLE);
                    mButtonSendmsg.setText(SEND_MESSAGE);
                    if (floweNum > 0) {
                        receiverFlower();
                    }
                } else {
                    ToastUtils.showToastNoRepeat(msg);
                    // For this status code the overdue dialog offers to open the add-friend screen
                    // instead.
                    if (statusCode == 2010103) {
                        showOverdueDialog();
                    }
                }
                hallProgressDialog.dismiss();
                checkInvited(true);
            }
        });
    }

    /**
     * DialogUtil.needShowDialog decides whether the bean is shown; when it is, createDialog builds
     * the dialog. Its positive button opens the add-friend screen with an empty source and
     * position 0, and its negative button only closes it.
     */
    private void showOverdueDialog() {

        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.FRIEND_OVERDUE, 5, mContext, true) {
            @Override
            public Dialog createDialog() {
                View dialogContent = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_add_friend_overdue, null);
                final Dialog mFriendOverdueDialog = new HallAlertDialog.Builder(mContext).setContentView(dialogContent).create();
                dialogContent.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFriendOverdueDialog.dismiss();
                        ApiManager.getFriendApi().openFriendAddActivity(mContext, "", friendid, UIHelper.REQUEST_CODE_TO_ADD_FRIEND, 0);
                    }
                });
                dialogContent.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFriendOverdueDialog.dismiss();
                    }
                });
                return mFriendOverdueDialog;
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    /**
     * Without a network only a toast is shown. Otherwise the panel performs the send, and its
     * callback sends a chat text with the count the user chose and the friend id passed back by
     * the callback.
     */
    private void doSendflower(final int sendCount) {
        if (!NetUtils.hasNetWork()) {
            ToastUtils.showToastNoRepeat(R.string.network_error);
        } else {
            mSendFlowerView.doSendflower(new GiveGoodsCallback() {
                @Override
                public void onResult(int number, String friendId) {
                    ApiManager.getFriendApi().sendFlowerTextMsg(sendCount, friendId);
                }
            }, mParentRelativeLayout, sendCount, friendid, -1002);
        }
    }

    /**
     * A non-empty list fills the gift grid; null or empty shows the no-gifts text. The gift arrow
     * is visible in both cases, and gifts_rank_parent_rl opens the list without checking any flag.
     */
    private void initGifts(List<GiftBean> giftBeans) {
        if (CollectionUtils.isNotEmpty(giftBeans)) {
            mGridViewGifts.setGiftDatas(giftBeans, mContext);
            mTextViewNoGift.setVisibility(View.GONE);
            mGridViewGifts.setVisibility(View.VISIBLE);
            mImageViewShowGiftList.setVisibility(View.VISIBLE);
        } else {
            mTextViewNoGift.setVisibility(View.VISIBLE);
            mGridViewGifts.setVisibility(View.GONE);
            mImageViewShowGiftList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps only apps that the hall API does not report as null and whose abbreviation is not
     * "jjdw". The grid gets the first 4 of them, mAppList gets all: with 6 such apps the grid
     * shows 4 and the full list opened from the row shows 6. appShowList must not be null, since
     * the loop reads it directly.
     */
    private void initGames(List<AppBean> appShowList) {
        mAppList = new ArrayList<>();
        List<AppBean> tempInstalledList = new ArrayList<>();

        for (AppBean bean : appShowList) {
            if (!ApiManager.getHallApi().isAppBeanNull(bean.appId) && !"jjdw".equals(bean.gameAbbreviation)) {
                if (tempInstalledList.size() < 4) {
                    tempInstalledList.add(bean);
                }
                mAppList.add(bean);
            }
        }


        // No eligible app shows the no-game text, hides the arrow and clears showgameFlag so the
        // row stops opening the full list.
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
     * A null list changes nothing; an empty list hides the grid and the arrow and clears
     * showlistFlag; a non-empty list shows it and sets the flag.
     */
    private void initVisitors(List<VisitInfoBean> list) {
        if (null != list) {
            if (CollectionUtils.isNotEmpty(list)) {
                showlistFlag = true;
                mTextViewNoneVisitorMessage.setVisibility(View.GONE);
                mGridViewVisitors.setVisibility(View.VISIBLE);
                mImageViewShowVisitorList.setVisibility(View.VISIBLE);
                List<VisitInfoBean> beanlist = new ArrayList<>();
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
     * Looks up the pull-to-refresh view and attaches the same refresh listener as initUI; it also
     * hooks onScrollListener onto the inner ListenerYScrollView.
     */
    private void initScrollListener() {
        mPtrScrollView = (PullToRefreshListenerYScrollView) findViewById(R.id.listener_sv);
        mPtrScrollView.setOnRefreshListener(listener);
        listenerYScrollView = (ListenerYScrollView) mPtrScrollView.getRefreshableView();
        listenerYScrollView.setOnScrollListener(onScrollListener);
    }

    /**
     * Callback for deleteFriend started from the popup menu. On success the profile is reloaded
     * with refreshFlag set, so the games grid is kept and the button is relabelled from the new
     * friend list.
     */
    @Override
    public void onActionCompleted(boolean successed, String msg) {
        dismissProgressDialog();
        if (successed) {
            EventUtil.onEvent("del_friend_success");
            refreshFlag = true;
            getData(true);
        } else {
            ToastUtils.showToastNoRepeat(msg);
            EventUtil.onEvent("del_friend_fail");
        }
    }

    /**
     * A RESULT_OK from REQUEST_CODE_TO_ADD_FRIEND (the add-friend screen) closes this page and
     * reports clickPostion back to the caller. Every other result, including a canceled one with
     * data, is treated as a refresh, and isOnResult stops the following onResume from repeating
     * that reset.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == UIHelper.REQUEST_CODE_TO_ADD_FRIEND) {
            Intent intent = new Intent();
            intent.putExtra("clickPostion", mClickPostion);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }

        // Without data the method returns before setting isOnResult, so the following onResume
        // runs checkFirstTimeIn's restore and refresh instead.
        if (data == null) {
            LogUtil.d(mytag + " error data == null");
            return;
        }

        if (requestCode == REQUESTCODE_USER_INFO_ACTIVITY) {
            mBackCount = data.getIntExtra(BACK_COUNT, 0);
        }
        if (requestCode == REQUESTCODE_MODIFY_FRIEND_NAME) {
            LogUtil.d(mytag + "::onActivityResult() MODIFY_FRIEND_NAME");
            String remark = data.getStringExtra("remark");
            // Only the local bean is changed; the username text is redrawn from it without a new
            // request.
            if (mUserInfoBean != null) {
                mUserInfoBean.setRemark(remark);
                mTextViewUsername.setText(mUserInfoBean.getUsername());
            }
        }
        resetViewPagerCurrentItem();

        refreshFlag = true;
        isOnResult = true;
    }

    /**
     * Wires the two popup items. Rename passes this activity so its result returns through
     * onActivityResult with REQUESTCODE_MODIFY_FRIEND_NAME. Delete first asks for confirmation;
     * the progress dialog shown there is closed in onActionCompleted.
     */
    private void initPopupWindowUI(final PopupWindow popupWindow, View contentView) {
        TextView tvRemark = (TextView) contentView.findViewById(R.id.tv_remark);
        tvRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                EventUtil.onEvent("remark_clicked");
                ApiManager.getFriendApi().openModifyFriendNameActivity(NewUserInfoActivity.this, userid, friendid, username, REQUESTCODE_MODIFY_FRIEND_NAME);
            }
        });

        TextView tvDelete = (TextView) contentView.findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBean dialogBean = new DialogBean(DialogBean.DialogType.DELETE_FRIEND, 5, mContext, false) {
                    @Override
                    public Dialog createDialog() {
                        Dialog mDeleteFriendDialog = new HallAlertDialog.Builder(mContext).
                                setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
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
                                ApiManager.getFriendApi().deleteFriend(friendid, NewUserInfoActivity.this);

                            }
                        }).setDescription(R.string.deleteF_friend).create();
                        return mDeleteFriendDialog;
                    }
                };
                if (DialogUtil.needShowDialog(dialogBean)) {
                    dialogBean.showDialog();
                }
            }
        });
    }

    private SendFlowerView.CloseListener closeListener;

    private SendFlowerView.SendFlowerListener sendFlowerListener;

    /**
     * Switches to the failure state: closes the flower panel, shows the empty view with a reload
     * action, and clears requestForDataNum and isCacheShowed so a later failure shows this view
     * again until some data is displayed.
     */
    private void showFailEmptyView() {
        mSendFlowerView.setVisibility(View.GONE);
        mSendFlowerView.reset();
        mSendFlowerView.setShowState(false);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setLoadFailReason(R.string.load_fail_reason);
        mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button only retries when a network is present, and then calls
                // getData(false).
                if (!NetUtils.hasNetWork()) {
                    ToastUtils.showToastNoRepeat(R.string.net_disconnect);
                } else {
                    mEmptyView.setLoading(R.string.loading);
                    getData(false);
                }
            }
        });
        requestForDataNum = 0;
        isCacheShowed = false;
    }

    /**
     * Puts the main portrait first and then each entry of the portrait list, prefetching every URL
     * through Fresco before the pager draws them. imgs always holds at least the main portrait,
     * and getPortraitInfo must not return null because its URL is read at once.
     */
    private void showAvatars(UserInfoBean userInfoBean) {
        if (null != userInfoBean) {
            LogUtil.d(mytag + "-" + userInfoBean.toString());
            List<PortraitInfo> imgs = new ArrayList<>();
            PortraitInfo mainAvatar = userInfoBean.getPortraitInfo();
            imgs.add(mainAvatar);
            HallFrescoImageLoader.prefetchImage(mainAvatar.getPortraitUrl());
            for (PortraitInfo avatarUrl : userInfoBean.getPortraitInfoList()) {
                imgs.add(avatarUrl);
                HallFrescoImageLoader.prefetchImage(avatarUrl.getPortraitUrl());
            }
            if (!CollectionUtils.isEmpty(imgs)) {
                bitmapStrs = imgs;
                showCoverAvatar(imgs);
            }
        }
    }

    /**
     * With more than one avatar the list is padded with the last item in front and the first at
     * the end, e.g. [A,B,C] becomes [C,A,B,C,A], and the indicator is shown in loop mode; a single
     * avatar is used as is with the indicator hidden.
     */
    private void showCoverAvatar(final List<PortraitInfo> imgs) {
        if (!CollectionUtils.isEmpty(imgs)) {
            List<PortraitInfo> imgsTemp = new ArrayList<>();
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
            MyPagerAdapter adapter = new MyPagerAdapter(this, mViewPager, mUserInfoBean.getSex());
            adapter.setImgs(imgsTemp, false);
            adapter.setOnClickListener(new ViewPagerAdapter.MyOnClickListener() {

                @Override
                public void onClick() {
                    mCurrentItem = mViewPager.getCurrentItem();
                    // The clicked index is in padded coordinates while imgs is the unpadded list:
                    // on A in [C,A,B,C,A] the index passed is "1".
                    UIHelper.showBigAvatarViewpagerActivity(mContext, mCurrentItem + "", imgs, 1108, false, mUserInfoBean.getSex());
                }
            });
            mViewPager.setAdapter(adapter);
            mViewPager.setClipChildren(false);// 使itemView全部显示

            // The adapter is replaced on every load, so the saved index is set again before the
            // indicator is bound to the pager.
            resetViewPagerCurrentItem();
            mIndicatorSmall.setViewPager(mViewPager);
            mIndicatorSmall.setIsLoop(true);
        }
    }

    /**
     * If the flower panel is open, back only closes it; otherwise the result is posted and the
     * page finishes without the custom animation used by the back icon.
     */
    @Override
    public void onBackPressed() {
        if (mSendFlowerView.isShow()) {
            mSendFlowerView.setVisibility(View.GONE);
            mSendFlowerView.reset();
            mSendFlowerView.setShowState(false);
        } else {
            putResult();
            ApiManager.getHallApi().checkBackCount(mContext, mBackCount);
            finish();
        }
    }

    /**
     * Shared by the three section rows. Fast double taps are ignored, the visitor and game rows
     * only open when their flags are set, and the gift row always opens.
     */
    private View.OnClickListener mGridViewOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (!CommonUtils.isFastDouleClick()) {
                if (viewId == R.id.rl_vistor) {
                    if (showlistFlag) {
                        EventUtil.onEvent("user_homepage_visitor_more_click");
                        UIHelper.showVistorListActivity(mContext, userid, friendid, REQUESTCODE_USER_INFO_ACTIVITY);
                    }
                } else if (viewId == R.id.played_game_parent_rl) {
                    if (showgameFlag) {
                        EventUtil.onEvent("user_homepage_recent_play_more");
                        UIHelper.showFriendGameListActivity(mContext, mAppList);
                    }
                } else if (viewId == R.id.gifts_rank_parent_rl) {
                    UIHelper.showUserGiftListActivity(mContext, userid, friendid, REQUESTCODE_USER_INFO_ACTIVITY);
                }
            }
        }
    };

    /**
     * Only padded pagers, with more than one avatar, get the index restored, so an index saved for
     * a padded pager is not applied to a single-page one.
     */
    private void resetViewPagerCurrentItem() {
        if (null != mViewPager && bitmapStrs.size() > 1) {
            mViewPager.setCurrentItem(mCurrentItem);
        }
    }

    /**
     * Pull-to-refresh saves the current pager index, sets needStopRequest and reloads without the
     * cache check.
     */
    PullToRefreshBase.OnRefreshListener<ScrollView> listener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            mCurrentItem = mViewPager.getCurrentItem();
            needStopRequest = true;
            getData(false);
        }
    };

    /**
     * Unregisters the listener added in onCreate so FriendApi stops calling into this page after
     * it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiManager.getFriendApi().removeAddFriendSuccessListener(addFriendSuccessListener);
    }

    /**
     * Called when an add-friend message arrives while this page exists; it relabels the button
     * from the current friend list.
     */
    private FriendApi.AddFriendSuccessListener addFriendSuccessListener = new FriendApi.AddFriendSuccessListener() {
        @Override
        public void onRecieveMsg() {
            updateFriendUI();
        }
    };

    /**
     * Two-way version of renderBtnSendMsg without the pending-invite case: friend gets chat and
     * menu, anyone else gets add.
     */
    private void updateFriendUI() {
        if (ApiManager.getFriendApi().isInFriendList(friendid)) { //接收完邀请之后已经成为好友
            mButtonMenu.setVisibility(View.VISIBLE);
            mButtonSendmsg.setText(SEND_MESSAGE);
        } else {//陌生人
            mButtonMenu.setVisibility(View.GONE);
            mButtonSendmsg.setText(ADD_FRIEND);
        }
    }

    /**
     * A failure in getRequestTag is caught, leaving the tag null for the request. Retry trace: the
     * first error sees retryTime 0 and retries, the second sees 1 and retries, the third sees 2
     * and stops, so at most three attempts are made per page.
     */
    private void receiverFlower() {
        String tag = null;
        try {
            tag = mContext.getRequestTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProfileRequestManager.receiveFlower(friendid, new ProfileRequestManager.ReceiveFlowerListener() {
            @Override
            public void onResult(boolean successed, String message) {

            }

            @Override
            public void onError() {
                if (retryTime <= 1) {
                    receiverFlower();
                    retryTime++;
                }
            }
        }, tag);
    }


}
