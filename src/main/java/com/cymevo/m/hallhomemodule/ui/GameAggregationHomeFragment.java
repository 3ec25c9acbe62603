/*
 * Home screen fragment of the game hall. It inflates the home layout and wires up the bottom bar,
 * the top menu strip, the game card (gameConnection), the notice icon and the background, and it
 * implements HomeFragmentContract.View, so results come back in through the overridden contract
 * methods. setPresenter must run before onViewCreated, because creation calls mPresenter straight
 * away. Download, install and open events are passed to gameConnection and, where noted, to
 * WealTaskLogic. The EventBus subscribers registered in initUi are unregistered in onDestroy, and
 * dialogs go through the DialogUtil queue.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.bean.WealTask;
import com.cymevo.m.hallhomemodule.logic.BottomBarLogic;
import com.cymevo.m.hallhomemodule.logic.CityDialogManager;
import com.cymevo.m.hallhomemodule.presenter.HomeFragmentContract;
import com.cymevo.m.hallhomemodule.sp.GameAggregationConfigManager;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.cymevo.m.hallhomemodule.ui.adapter.HomeTopMenuAdapter;
import com.cymevo.m.hallhomemodule.ui.aggregation.AggregationLocationAsyncTask;
import com.cymevo.m.hallhomemodule.ui.aggregation.GameAggregationCard;
import com.cymevo.m.hallhomemodule.ui.aggregation.HomeShowLogic;
import com.cymevo.m.hallhomemodule.ui.aggregation.IGameView;
import com.cymevo.m.hallhomemodule.ui.aggregation.WealTaskLogic;
import com.cymevo.m.hallhomemodule.ui.widget.GameAggregationBottomBar;
import com.cymevo.m.hallhomemodule.util.HomePageBgManager;
import com.cymevo.m.hallhomemodule.util.NicknameDialogUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtControllerCallBack;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hallhome.bean.AggregationType;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.basecontent.eventbus.eventextras.OpenFolderExtra;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.utils.ScreenAdapter;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class GameAggregationHomeFragment extends BaseFragment implements IGameView.FolderBitmapCallback ,HomeFragmentContract.View {
    /**
     * Public flag read and then cleared by every onResume; while true, that single resume skips
     * getWealTaskAfterExitGame.
     */
    public boolean fromOnNewIntent;
    private CtSimpleDraweView noticeIgv;
    private CtSimpleDraweView bgView;
    private RelativeLayout rlGuide;
    /**
     * Preference key in GameAggregationConfigManager; once onGetBitmapCallback stores true,
     * initGameconnectionUi stops installing the folder bitmap callback, so the folder guide
     * appears at most once.
     */
    private String KEY_GUIDE_SHOWED = "key_guide_showed";
    private PopupWindow window;
    /**
     * Inflated layout kept from onCreateView so showGuide and setGuideView can look up the stub
     * and guide views later.
     */
    private View root;
    private Subscriber<OpenFolderExtra> openFolderExtraSubscriber;
    private RecyclerView secondMenuRecyclerView;
    HomeTopMenuAdapter secondMenuAdapter;
    private GameAggregationCard gameConnection;
    private ImageView redPointIgv;
    private Subscriber bindPhoneSubscriber;
    private View topMenuView;
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries the delayed
     * screenshot task, and onDestroy drops everything still pending on it.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by the BIND_PHONE_SUCCESS subscriber and consumed by the next onResume, so the weal task
     * list is re-checked once when the screen returns to the front.
     */
    private boolean shouldGetweallist;
    private View statusView;
    private GameAggregationBottomBar bottomBar;
    private boolean showTips = false;
    private Dialog mTouristDialog;
    private int currentUserid = -1;
    private Subscriber<Boolean> flrwredpointevent;
    /**
     * True after the first showGuide call; it stops the stub from being inflated a second time,
     * since a ViewStub leaves the hierarchy once inflated.
     */
    private boolean showGuide = false;
    private Dialog mUpdateAccountDialog;
    private AggregationLocationAsyncTask localAsyncTask;
    /**
     * Taken from the host intent extra "showUpdate" in onViewCreated; it is the first gate in
     * showUpdateDialog.
     */
    private boolean showUpdate;
    private HomeFragmentContract.Presenter mPresenter;
    /**
     * Set in onAttach and cleared in onDetach; onGetBitmapCallback checks it for null before
     * touching views.
     */
    private HomeActivity mActivity;

    /**
     * Runs the start-up sequence on the created view: records the first start time and entry
     * points, initialises the game library through the presenter, finds the background view before
     * initGameAggregationUi and doLogic (setCropCenter and showBgCacheData depend on bgView), then
     * starts presenter work. Heavier side tasks are deferred to the first idle moment of the
     * current message queue.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WealTaskLogic.getInstance(getActivity()).saveFirstStartTime();
        BasicEventUtil.onPoint(EventType.HOMEPAGE_ENTER);
        BasicEventUtil.onPoint(EventType.HOMEPAGE_RENDER);
        mPresenter.initGameLibrary();
        bgView = (CtSimpleDraweView) view.findViewById(R.id.igv_bg);
        initGameAggregationUi(view);
        HomePageBgManager.getInstance().loadHomePageImage(bgView);
        doLogic(view);
        // mContext is used as the host Activity here, so its launch intent supplies the extra.
        showUpdate = mContext.getIntent().getBooleanExtra("showUpdate", false);
        mPresenter.doInitLogic();
        mPresenter.clearCookie();
        mPresenter.updateBottomPortrait();
        CrashReport.setUserId(String.valueOf(ApiManager.getHallApi().getUserId()));
        // Returning false from queueIdle removes the handler after one run, so the second
        // HOMEPAGE_RENDER point, the install upload, the patch request and the report check happen
        // once, after pending UI messages have drained.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                BasicEventUtil.onPoint(EventType.HOMEPAGE_RENDER);
                mPresenter.uploadInstallGameInfo();
                ApiManager.getHallApi().requestTinkerPatch();
                ApiManager.getHallApi().checkReport();
                return false;
            }
        });
    }

    /**
     * Gives the bottom bar its activity reference and registers it with the BottomBarLogic
     * singleton, so other code can reach the bar through that singleton.
     */
    private void initGameAggregationUi(View view) {
        bottomBar = (GameAggregationBottomBar) view.findViewById(R.id.bottomBar);
        bottomBar.activity = mContext;
        BottomBarLogic.getInstance().setBottomBar(bottomBar);
    }

    /**
     * One-time user-info guide: while "isFirst_enter_home" is still true (the default), it
     * inflates the guide stub after one second, stores false, and loads the portrait. With no
     * portrait data, or with a non-empty portraiturl, the profile API URL is loaded; otherwise the
     * default portrait is built from the data. If the stub was already inflated, findViewById
     * returns null and nothing happens.
     */
    private void showUserinfoGuide(View view) {
        boolean isFirst = HomeConfigManager.getInstance().getBooleanValue("isFirst_enter_home",true);
        if (isFirst){
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewStub stubGuide = (ViewStub) view.findViewById(R.id.stub_guide);
                    if (stubGuide!=null){
                        rlGuide = (RelativeLayout) stubGuide.inflate();
                        HomeConfigManager.getInstance().setBooleanValue("isFirst_enter_home",false);
                        CtSimpleDraweView userPortrait = (CtSimpleDraweView) rlGuide.findViewById(R.id.guide_userPortrait);
                        ImageView imgGuide = (ImageView) rlGuide.findViewById(R.id.img_userinfo_guide);
                        imgGuide.setVisibility(View.VISIBLE);
                        userPortrait.setVisibility(View.VISIBLE);
                        PortraitData myportrait = UserDataCenter.getInstance().getPortraitData();
                        if (myportrait == null) {
                            String portraitUrl = ApiManager.getProfileApi().getUserPortrait();
                            DefaultPortraitUtils.loadPortrait(userPortrait,portraitUrl,-1); //null 第一次加载默认头像
                        } else { // 如果拿到用户头像数据，则重新加载头像信息
                            if(!TextUtils.isEmpty(myportrait.portraiturl)){   //非默认头像使用userid显示m站头像
                                String portraitUrl = ApiManager.getProfileApi().getUserPortrait();
                                DefaultPortraitUtils.loadPortrait(userPortrait,portraitUrl,-1);
                            }else{ // 默认头像使用portraitid获取PC端对应4个默认头像
                                DefaultPortraitUtils.loadPortrait(userPortrait, myportrait);
                            }
                        }
                        rlGuide.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rlGuide.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            },1000);
        }
    }

    /**
     * Runs the UI set-up and presenter start-up on the main thread, directly when already on it
     * and otherwise by posting the same block to the main handler. initUi has to run first because
     * it creates secondMenuAdapter, gameConnection and redPointIgv, which the later calls use.
     */
    private void doLogic(View view){
        if (Looper.myLooper() == Looper.getMainLooper()){
            initUi(view);
            GameRequestManager.getInstance().uploadInstallAllAppsAndGames();
            mPresenter.loadMenuCache();
            mPresenter.getMenuData();
            mPresenter.registerDownloadBrodacastReceiver();
            mPresenter.registerGameCenterErrorBroadcastReceiver();
            mPresenter.registerOpenGameBroadcast();
            mPresenter.registerLocationBroadcastReceiver();
            updateNoticeRedPoint();
            mPresenter.showModifyNicknameDialog();
        }else{
            ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    initUi(view);
                    GameRequestManager.getInstance().uploadInstallAllAppsAndGames();
                    mPresenter.loadMenuCache();
                    mPresenter.getMenuData();
                    mPresenter.registerDownloadBrodacastReceiver();
                    mPresenter.registerGameCenterErrorBroadcastReceiver();
                    mPresenter.registerOpenGameBroadcast();
                    mPresenter.registerLocationBroadcastReceiver();
                    updateNoticeRedPoint();
                    mPresenter.showModifyNicknameDialog();
                }
            });
        }
    }


    /**
     * Shows the red dot while the newsletter is not all read. It does nothing until
     * initNoticeIgvUi has found redPointIgv, so it is safe to call from onResume before the UI
     * exists.
     */
    public void updateNoticeRedPoint(){
        if (redPointIgv!=null){
            boolean allread = ApiManager.getHallApi().getKeyNewsletterIsAllRead();
            if (!allread){
                redPointIgv.setVisibility(View.VISIBLE);
            }else{
                redPointIgv.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void doNoticeData(FoundModule noticeFoundModule){
        if (noticeFoundModule == null){
            if (Utils.getMetaInfoDataBoolean("isNoticeIgvShow")){
                mContext.findViewById(R.id.rl_notice).setVisibility(View.VISIBLE);
            }else{
                mContext.findViewById(R.id.rl_notice).setVisibility(View.INVISIBLE);
            }
            HallFrescoImageLoader.loadImage(noticeIgv, "res:///" + R.drawable.icon_notice_hallhome);
        }else{
            mContext.findViewById(R.id.rl_notice).setVisibility(View.VISIBLE);
            if (noticeFoundModule.iconUrl !=null && noticeFoundModule.iconUrl.endsWith(".gif")){
                if (noticeIgv.lastSetPicture == null || noticeIgv.lastSetPicture.isEmpty()
                        || !noticeFoundModule.iconUrl.contains(noticeIgv.lastSetPicture)) {
                    HallImageLoader.getInstance().loadImage(noticeIgv, Uri.parse(noticeFoundModule.iconUrl), true,
                            new CtControllerCallBack() {
                                @Override
                                public void onFailure(String id, Throwable throwable) {
                                    // Clearing the last picture on failure makes the next call
                                    // with the same URL pass the check and retry the load.
                                    noticeIgv.lastSetPicture = "";
                                }
                            });
                }
            }else{
                HallFrescoImageLoader.loadImage(noticeIgv,noticeFoundModule.iconUrl);
            }
        }

    }
    @Override
    public void setTopMenuData(List<FoundModule> secondMenuFoundModuleList, boolean isNewData){
        secondMenuAdapter.setData(secondMenuFoundModuleList);
        if (isNewData){
            shouldGetWealTaskList();
        }
    }

    /**
     * Returns early before the menu exists or while it is empty. Otherwise it fetches the list
     * once when any entry has menuCode "Fflrw", and stops at the first match.
     */
    private void shouldGetWealTaskList() {
        if (secondMenuAdapter == null || secondMenuRecyclerView == null || CollectionUtils.isEmpty(secondMenuAdapter.getData())) {
            return;
        }
        List<FoundModule> data = secondMenuAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            FoundModule menu = data.get(i);
            if (TextUtils.equals(menu.menuCode, "Fflrw")) {
                getWealTaskList();
                break;
            }
        }
    }
    @Override
    public void resetActivityBg() {
        ApiManager.getHallApi().resetActivityBg(mContext);
    }

    @Override
    public void gameConnectionLoadError() {
        gameConnection.loadError();
    }

    @Override
    public void initUiWithGameCount(List<HomePageCardItem.App> datas, List<HomePageCardItem.App> shortcutApps, String cardID, List<HomePageCardItem.CollectionRecommend> collectionRecommends, boolean isRecentOrFolder) {
        gameConnection.initUiWithGameCount(datas,shortcutApps,cardID,collectionRecommends,isRecentOrFolder);
    }

    @Override
    public void gameConnectiononNewDownload(DownloadTask task) {
        if (gameConnection!=null){
            gameConnection.onNewDownload(task);
            WealTaskLogic.getInstance(mActivity).onNewdownload(task);
        }
    }

    @Override
    public void gameConnectionupdateDownloadStatus(final DownloadTask task, boolean shouldReLoadUi) {
        if (task.getIsSilent() && task.getStatus() != 128) return;
        if (gameConnection!=null){
            gameConnection.updateDownloadStatus(task, shouldReLoadUi);
            WealTaskLogic.getInstance(mActivity).updateDownloadStatus(task);
        }
    }

    @Override
    public void gameConnectionupdateDownloadStatus(DownloadTask task, boolean shouldReLoadUi, IGameView.DownloadStatus status) {
        if (gameConnection!=null) {
            gameConnection.updateDownloadStatus(task, shouldReLoadUi, status);
            WealTaskLogic.getInstance(mActivity).updateDownloadStatus(task);
        }
    }

    @Override
    public void gameConnectionupdateDownloadStatus(String gameID, boolean shouldReLoadUi) {
        if (gameConnection!=null){
            gameConnection.updateDownloadStatus(gameID,shouldReLoadUi);
        }
    }

    @Override
    public void gameConnectiononGameUnInstall(String gameID) {
        if (gameConnection!=null){
            gameConnection.onGameUnInstall(gameID);
        }
    }

    @Override
    public void gameConnectionupdateFolderItem() {
        if (gameConnection!=null){
            gameConnection.updateFolderItem();
        }
    }

    @Override
    public void gameConnectiononGameOpen(String gameID) {
        if (gameConnection!=null){
            gameConnection.onGameOpen(gameID);
            WealTaskLogic.getInstance(mActivity).onGameOpen(gameID);
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the reference is kept in root for the guide
        // views.
        root = inflater.inflate(R.layout.fragment_gameaggregationhome, container, false);
        return root;
    }

    /**
     * Order matters: the top menu is built before the game card because the card's folder
     * subscriber hides topMenuView. The card set-up also starts the home page data request, and
     * the red-point subscriber needs secondMenuAdapter to exist.
     */
    private void initUi(View view) {
        HomeShowLogic.getInstance().setAnimView((RelativeLayout) view.findViewById(R.id.rl_animation), (CtSimpleDraweView) view.findViewById(R.id.iv_anim), (CtSimpleDraweView) view.findViewById(R.id.igv_iconbg));
        initTopMenuUi(view);
        initGameconnectionUi(view);
        initBindPhoneSubscriber();
        setCropCenter();
        showBgCacheData();
        initStatusBarUi(view);
        initNoticeIgvUi(view);
        registerShowFlrwRedPointEvent();
    }

    /**
     * Wires the notice icon to open the newsletter centre and log a click event. The rl_notice
     * container is looked up on the activity rather than on the fragment view, and its visibility
     * follows the "isNoticeIgvShow" meta-data flag.
     */
    private void initNoticeIgvUi(View view) {
        noticeIgv = (CtSimpleDraweView) view.findViewById(R.id.igv_notice);
        noticeIgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiManager.getHallApi().openNewNewsLetterCenterActivity(mContext);
                EventUtil.onEvent("gamecollection_notice_click");
            }
        });
        redPointIgv = (ImageView) view.findViewById(R.id.igv_redpoint);
        if (Utils.getMetaInfoDataBoolean("isNoticeIgvShow")){
            mContext.findViewById(R.id.rl_notice).setVisibility(View.VISIBLE);
        }else{
            mContext.findViewById(R.id.rl_notice).setVisibility(View.INVISIBLE);
        }
    }

    private void initStatusBarUi(View view) {
        statusView = view.findViewById(R.id.view_status_bar);
        int statusBarHeight = Utils.getStatusBarHeight();
        // Below KITKAT the placeholder keeps the height from its XML; from KITKAT on, it is
        // resized to the status bar height.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusView.setLayoutParams(params);
        }
    }

    /**
     * When an OPEN_FOLDER event arrives, the card and the top menu are hidden and the card shows
     * the folder popup; isPopupWindowShow undoes the hiding. The folder bitmap callback is
     * installed only while the guide has not yet been shown, and the home page data request starts
     * from here.
     */
    private void initGameconnectionUi(View view) {
        gameConnection = (GameAggregationCard) view.findViewById(R.id.game_connection);
        openFolderExtraSubscriber = new Subscriber<OpenFolderExtra>() {
            @Override @Subscribe
            public void onChange(OpenFolderExtra obj) {
                gameConnection.setVisibility(View.INVISIBLE);
                topMenuView.setVisibility(View.INVISIBLE);
                gameConnection.showPopUpWindow(obj.folderName,obj.view,obj.postion);
            }
        };
        EventBusManager.register("OPEN_FOLDER",openFolderExtraSubscriber);
        boolean guideShowed = GameAggregationConfigManager.getInstance().getBooleanValue(KEY_GUIDE_SHOWED,false);
        if (!guideShowed){
            gameConnection.setFolderBitmapCallback(this);
        }
        getHomePageDataWithLocation();
    }
    private void initBindPhoneSubscriber(){
        // Only raises a flag; the actual list fetch waits for onResume.
        bindPhoneSubscriber = new Subscriber() {
            @Override @Subscribe
            public void onChange(Object obj) {
                shouldGetweallist = true;
            }
        };
        EventBusManager.register("BIND_PHONE_SUCCESS",bindPhoneSubscriber);
    }
    private void initTopMenuUi(View view) {
        secondMenuRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_secondmenu);
        // Horizontal with reverseLayout true, so adapter position 0 sits at the right end and
        // items run leftwards.
        LinearLayoutManager secondMenuLinearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,true);
        secondMenuRecyclerView.setLayoutManager(secondMenuLinearLayoutManager);
        secondMenuAdapter = new HomeTopMenuAdapter(mContext);
        secondMenuRecyclerView.setAdapter(secondMenuAdapter);
        // Splits the width left over beyond dip2px(299) into five gaps; for example, with a width
        // of 1080 px and dip2px returning 897, each gap is (1080 - 897) / 5 = 36 px. Integer
        // division floors the result.
        final int divider = (Utils.displayMetrics().widthPixels - PxUtils.dip2px(299.0f))/5;
        secondMenuRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item except adapter position 0 gets the gap on its right, so no gap is
                // added at the right edge; a width of zero or less adds no gaps at all.
                if (divider > 0 && parent.getChildLayoutPosition(view) != 0) {
                    outRect.right = divider;
                }
            }
        });
        topMenuView = view.findViewById(R.id.ll_topmenu);
    }
    /**
     * Scales the background to cover the screen around a focus point that is always horizontally
     * centred. The image is assumed to be 750x1334. A 1080x1920 screen (0.5625 against 0.5622) is
     * wider than the image, so the top and bottom are cropped around the vertical centre. A
     * 1080x2340 screen (0.46) gets a focus y of 0, the top edge.
     */
    private void setCropCenter() {
        GenericDraweeHierarchy hierarchy = bgView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        float imageWidth = 750;
        float imageHeight = 1334;
        int screenWidth = Utils.displayMetrics().widthPixels;
        int screenHeight = Utils.displayMetrics().heightPixels;
        PointF center = new PointF();
        center.x = 0.5f;
        if (screenWidth * 1.0f / screenHeight > imageWidth / imageHeight) {
            center.y = 0.5f;
        } else {
            center.y = 0.0f;
        }
        hierarchy.setActualImageFocusPoint(center);
    }

    /**
     * For any aggregation type other than NORMAL, home data is requested at once. For NORMAL with
     * saved show cities, the city dialog is prepared first and then data is requested. For NORMAL
     * with no cities, the location task is started with this fragment, and no request is made
     * here.
     */
    private void getHomePageDataWithLocation(){
        AggregationType type = ApiManager.getGameAggregationApi().getAggregationType();
        if (type != AggregationType.NORMAL){
            mPresenter.getHomePageData();
        }else{
            List<String> cityList= ApiManager.getProfileApi().getShowCity();
            if (CollectionUtils.isNotEmpty(cityList)){
                CityDialogManager.getInstance().initChangeCityDialog(mContext);
                mPresenter.getHomePageData();
            }else {
                localAsyncTask = new AggregationLocationAsyncTask(this);
                localAsyncTask.execute();
            }
        }
    }

    private void showBgCacheData() {
        // Loads the cached background URL into the same bgView that HomePageBgManager already
        // loaded in onViewCreated.
        HallImageLoader.getInstance().loadImage(bgView, ApiManager.getHallHomeApi().getHomePageBg(), true, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.doDestoryLogic();
        EventBusManager.unregister("OPEN_FOLDER",openFolderExtraSubscriber);
        EventBusManager.unregister("BIND_PHONE_SUCCESS",bindPhoneSubscriber);
        EventBusManager.unregister("SHOW_FLRW_REDPOINT",flrwredpointevent);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to a HomeActivity; any other host
        // throws ClassCastException.
        mActivity = (HomeActivity) context;
        ScreenAdapter.getRealScreenSize(mActivity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Despite its name, this closes the folder popup when one is open and returns true. In that
     * case it shows the card and top menu again, which OPEN_FOLDER hid. Before the card exists it
     * returns false.
     */
    public boolean isPopupWindowShow() {
        if (gameConnection == null) {
            return false;
        }
        boolean shouldClose = gameConnection.isPopupWindowShow(true);
        if (shouldClose) { //如果关闭了弹窗，由于打开弹窗时会隐藏控件，所以需要恢复父控件显示
            if (gameConnection.getVisibility() == View.INVISIBLE) {
                gameConnection.setVisibility(View.VISIBLE);
            }
            topMenuView.setVisibility(View.VISIBLE);
        }
        return shouldClose;
    }

    @Override
    public void onGetBitmapCallback(Bitmap bitmap, int location,int[] args) {
        if (mActivity==null || mActivity.isFinishing()){
            return;
        }
        showGuide(bitmap,location,args);
        GameAggregationConfigManager.getInstance().setBooleanValue(KEY_GUIDE_SHOWED,true);
    }

    /**
     * args[0] and args[1] are used directly as the folder icon's left and top margins in pixels,
     * so the copied icon sits over the real one. The stub is inflated only on the first call; if
     * it has already been consumed elsewhere, the method returns before touching any view. Tapping
     * the overlay hides it.
     */
    public void showGuide(Bitmap bitmp, int location, int[] args) {
        if (!showGuide) {//引导未显示过，初始化 rlGuide
            ViewStub stubGuide = (ViewStub) root.findViewById(R.id.stub_guide);
            if (stubGuide == null) {
                return;
            }
            rlGuide = (RelativeLayout) stubGuide.inflate();
        }
        //显示文件夹图标
        ImageView ivFolder = (ImageView) root.findViewById(R.id.iv_folder);
        ivFolder.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams ivFolderParams = (RelativeLayout.LayoutParams) ivFolder.getLayoutParams();
        ivFolderParams.topMargin = args[1];
        ivFolderParams.leftMargin = args[0];
        ivFolder.setLayoutParams(ivFolderParams);
        ivFolder.setImageBitmap(bitmp);
        //显示箭头
        setGuideView(bitmp, location, args);
        showGuide = true;
        rlGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlGuide.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Positions the arrow image so that a point 59/200 of its width from its edge lines up with
     * the folder icon's centre. Locations 3, 7, 11 and so on use the right-hand arrow anchored to
     * the parent's right edge; all others use the left-hand arrow.
     */
    private void setGuideView(Bitmap bitmp, int location, int[] args) {
        int standardWidth = 200;
        int standardDistanceLeft = 59;
        ImageView ivGuide = (ImageView) root.findViewById(R.id.iv_guide);
        ivGuide.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams ivGuideParams = (RelativeLayout.LayoutParams) ivGuide.getLayoutParams();
        boolean isRight = location % 4 == 3;
        int picId = isRight ? R.drawable.guide_recent_right : R.drawable.guide_recent_left;
        Bitmap guideBitmap = BitmapFactory.decodeResource(getResources(), picId);
        if (!isRight) {
            // Example: args[0] = 100, icon width 160 and arrow width 400 give 100 + 80 - 118 = 62.
            // The icon's half width uses integer division.
            ivGuideParams.leftMargin = (int) (args[0] + bitmp.getWidth() / 2 - standardDistanceLeft * 1.0f / standardWidth * guideBitmap.getWidth());
        } else {
            ivGuideParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Example: screen width 1080, args[0] = 800, icon width 160 and arrow width 400 give
            // 1080 - 800 - 80 - 118 = 82 from the right edge.
            ivGuideParams.rightMargin = (int) (Utils.displayMetrics().widthPixels - args[0] - bitmp.getWidth() / 2 - standardDistanceLeft * 1.0f / standardWidth * guideBitmap.getWidth());
        }
        // Places the arrow's bottom edge on the icon's top, so a tall arrow over an icon near the
        // top can get a negative margin.
        ivGuideParams.topMargin = args[1] - guideBitmap.getHeight();
        ivGuide.setLayoutParams(ivGuideParams);
        ivGuide.setImageBitmap(guideBitmap);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNoticeRedPoint();
        if (shouldGetweallist){
            shouldGetWealTaskList();
            shouldGetweallist = false;
        }
        ApiManager.getHallHomeApi().clearGamecardOperateMode();
        GameLibraryConfigManager.getInstance().setBooleanValue("is_home_pause",false);
        if (!fromOnNewIntent){
            WealTaskLogic.getInstance(mContext).getWealTaskAfterExitGame();
        }
        // Always reset, so only the resume directly after it was set skips the weal task refresh.
        fromOnNewIntent = false;
    }

    private void registerShowFlrwRedPointEvent(){
        // Handles SHOW_FLRW_REDPOINT. It finds the first "Fflrw" menu entry, sets its showRedPoint
        // from WealTaskLogic, and hands setData a new list holding the same modules rather than
        // the list returned by getData. Before the menu exists, or while it is empty, the event is
        // ignored.
        flrwredpointevent = new Subscriber<Boolean>() {
            @Override @Subscribe
            public void onChange(Boolean lvheight) {
                if (secondMenuAdapter == null || secondMenuRecyclerView == null || CollectionUtils.isEmpty(secondMenuAdapter.getData())) {
                    return;
                }
                List<FoundModule> datas = secondMenuAdapter.getData();
                for (int i=0;i<datas.size();i++){
                    FoundModule module = datas.get(i);
                    if (TextUtils.equals(module.menuCode, "Fflrw")) {
                        boolean showRedPoint;
                        if(!lvheight){
                            showRedPoint = WealTaskLogic.getInstance(mActivity).shouldShowRedPoint();
                            module.showRedPoint = showRedPoint;
                        }else{
                            showRedPoint = WealTaskLogic.getInstance(mActivity).shouldShowRedPoint();
                            module.showRedPoint = showRedPoint;
                        }
                        List<FoundModule> tmp = new ArrayList<>();
                        tmp.addAll(datas);
                        secondMenuAdapter.setData(tmp);
                        break;
                    }
                }
            }
        };
        EventBusManager.register("SHOW_FLRW_REDPOINT",flrwredpointevent);
    }

    @Override
    public void setPresenter(HomeFragmentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showNickNameDialog() {
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.MODIFY_NICKNAME, 6, mContext, false) {
            @Override
            public Dialog createDialog() {
                return NicknameDialogUtil.showModifyUserNamePopupwindow(mContext);
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    public void getHomePageData() {
        mPresenter.getHomePageData();
    }

    @Override
    public void onGetWealTaskData(WealTask weal) {
        WealTaskLogic.getInstance(mActivity).setData(weal);
    }

    @Override
    public void showUpdateDialog() {
        if (showUpdate && ApiManager.getAccountApi().isRegisteredByOneKey() && !HomeConfigManager.getInstance().getBooleanValue(UserDataCenter.getInstance().getUserID() + "key_oneregister_showuser_dialog", false)) {
            DialogBean dialogBean = new DialogBean(DialogBean.DialogType.TOURIST_WELCOME, 6, mContext, true) {
                @Override
                public Dialog createDialog() {
                    return showTouristDialog(mContext);
                }
            };
            if (DialogUtil.needShowDialog(dialogBean)) {
                dialogBean.showDialog();
            }
            HomeConfigManager.getInstance().setBooleanValue(UserDataCenter.getInstance().getUserID() + "key_oneregister_showuser_dialog", true);
            HomeConfigManager.getInstance().setBooleanValue("key_first_to_version" + UserDataCenter.getInstance().getUserID(), false);
        }
    }

    /**
     * Fills the dialog with the last account's id, name, password and nickname, each prefixed with
     * a space. The dialog is not cancelable, but the key listener still lets the back key dismiss
     * it. After 300 ms the dialog is captured through the presenter and written into the
     * tcyPicture folder, with the file named by user id.
     */
    private Dialog showTouristDialog(final Activity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_autoregister, null);
        final Button cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);
        final Button updateBtn = (Button) contentView.findViewById(R.id.btn_update);
        TextView id = (TextView) contentView.findViewById(R.id.tv_first_userid);
        TextView name = (TextView) contentView.findViewById(R.id.tv_first_username);
        TextView password = (TextView) contentView.findViewById(R.id.tv_first_usepsw);
        TextView nickName = (TextView) contentView.findViewById(R.id.tv_first_nickname);
        UserInfo userinfo = ApiManager.getAccountApi().getLastUserInfo();
        id.setText(" " + userinfo.getUserId());
        name.setText(" " + userinfo.getName());
        password.setText(" " + userinfo.getPassword());
        nickName.setText(" " + ProfileManager.getInstance().getUserProfile().getNickName());

        mTouristDialog = new HallAlertDialog.Builder(context)
                .setCancelable(false)
                .setContentView(contentView)
                .create();
        mTouristDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        // 截取账号信息弹窗并保存到相册
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap cachebit = mPresenter.takeScreenShot(mTouristDialog);
                String path;
                // External storage is used when it is mounted; otherwise the folder goes under the
                // data directory.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tcyPicture";
                } else {
                    path = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + "tcyPicture";
                }
                try {
                    File appDir = new File(path);
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                    File file = new File(appDir, "imageforPassword" + UserDataCenter.getInstance().getUserID() + ".jpeg");
                    mPresenter.savePic(cachebit, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The media store row is inserted with the file path even when saving threw,
                // because each step catches and prints its own exception.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "tcy");
                values.put(MediaStore.Images.Media.DESCRIPTION, "description");
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.ImageColumns.DATA, path + File.separator + "imageforPassword" + UserDataCenter.getInstance().getUserID() + ".jpeg");

                try {
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTouristDialog.dismiss();
            }
        });
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击该按钮后，游客进入升级游客账号流程
                ApiManager.getAccountApi().openUpgradeAccountStep1(context);
                mTouristDialog.dismiss();
            }
        });
        return mTouristDialog;
    }

    @Override
    public void showUpgradePhoneDialog(boolean isOneKeyReg) {
        if (!isAdded()) {
            return;
        }
        mUpdateAccountDialog = new HallAlertDialog.Builder(mContext).setTitle(getString(R.string.dialog_title_upgrade_account))
                .setDescription(getString(R.string.dialog_tips_hope_upgrade))
                .setNegativeButton(getString(R.string.dialog_button_not_upgrade), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.dialog_button_upgrade), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        EventUtil.onEvent("account_upgrade_account_dialog_onclick");
                        ApiManager.getAccountApi().openUpgradeAccountStep1(mContext);
                    }
                }).setOutsideListener(new HallAlertDialog.OnTouchOutsideListener() {
                    @Override
                    public void onTouchOutside() {
                    }
                }).create();
        mUpdateAccountDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.ACCOUNT_UPDATE, 6, mContext, true) {
            @Override
            public Dialog createDialog() {
                return mUpdateAccountDialog;
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }


    @Override
    public void setTag(boolean mtag) {
        showTips = mtag;
        currentUserid = ProfileManager.getInstance().getUserProfile().getUserId();
    }

    @Override
    public void showPortrait(){
        if (bottomBar!=null){
            bottomBar.showPortrait();
        }
    }

    /**
     * Requests the list for WealTaskLogic's current open-day index.
     */
    public void getWealTaskList() {
        mPresenter.getWealTaskList(WealTaskLogic.getInstance(mActivity).getOpenDayIndex());
    }

    //开始福利任务
    public void startWealTask() {
        mPresenter.startWealTask();

    }

    @Override
    public void onPause() {
        super.onPause();
        GameLibraryConfigManager.getInstance().setBooleanValue("is_home_pause",true);
        if (window!=null){
            window.dismiss();
            window = null;
        }
    }

    /**
     * Returns true after hiding a visible guide overlay, so the caller can treat the event as
     * consumed; returns false when no guide has been inflated or it is already hidden.
     */
    public boolean isRlguideViewVisable() {
        if (rlGuide != null && rlGuide.getVisibility() == View.VISIBLE) {
            rlGuide.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
