/*
 * Builds the profile screen as a pull-to-refresh list. Its adapter starts with four default rows,
 * which are then updated or removed as menu data, user goods and installed games arrive.
 * onViewCreated wires views, listeners and broadcasts, then schedules the menu request 500 ms
 * later. The menu and goods requests each report completion through their own flag, so the refresh
 * spinner stops only once both have finished. renderMenus is the central redraw: it refreshes the
 * goods row, the two menu rows and, through rebuildMyGames, the games row, which reads installed
 * games on a worker thread and applies them on the UI thread.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.AndroidViewUtils;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.profile.ProfileApi;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.api.profile.fragment.AbstractProfileFragment;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListener;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.ProfileData;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.ProfileAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.SortGameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Also acts as the account plugin init listener, so that plugin's callback triggers a full menu
 * redraw through onCallback.
 */
public class ProfileFragment extends AbstractProfileFragment implements AccountApi.TcyPluginWrapperInitListener {
    /*****fields**********************************/
    SwipeRefreshRecyclerView mRvData;
    private CtSimpleDraweView bgIgv;//背景图片
    private View bgColorView;//背景颜色
    private View mIvSignRedDot;
    ProfileAdapter profileAdapter;//主页数据适配器
    /**
     * True from onResume until onStop; the flower subscriber shows its toast only while this is
     * set.
     */
    private boolean isTop = false;//是否在主页顶部（可见）
    private View mView404;//404页面
    private BroadcastReceiver signStatusChangeReceiver = null;//签到广播接收者
    private BroadcastReceiver mUserInfoUpdateBroadCastReceiver = null;//用户信息改变时的广播
    private BroadcastReceiver wealthChangeReceiver = null;
    private Subscriber showAddFlowerSubscriber;//弹出赠送鲜花的通知
    /**
     * Starts empty, so the first non-empty name read by nickNameChanged counts as a change.
     */
    private String nickName = "";//昵称
    /**
     * Games last pushed to the games row (at most three), compared by gameAbbreviation to skip
     * redundant updates; null forces the next rebuild to update or remove the row.
     */
    private List<AppBeanData> mShowGames;
    /**
     * Ops list from the previous renderMenus, compared element by element so an unchanged list
     * does not rebind its row.
     */
    private List<FoundModule> showListOps;//展示在页面上的常用功能列表

    /*****methods**********************************/
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching (attachToRoot false), because the fragment manager adds the
        // returned view itself.
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: it creates profileAdapter and mRvData, which initDatas,
        // initListeners and the receivers all use.
        initViews(view);
        initDatas();
        UserDataChangeListenerWrapper.
                addUserDataChangeListener(avatarChangeListener);
        initListeners(view);
        registerBroadcasts();
        // The first menu request is delayed 500 ms on a ThreadManager task rather than run inline,
        // so getMenus may start off the main thread.
        ThreadManager.getInstance().addScheduledTask(new TaskBase() {
            @Override
            public void run() {
                getMenus();
            }
        }, 500l);
        ProfileRequestManager.getUseHeadFrame();
    }

    /**
     * 获取用户物品的监听
     */
    class GetGoodsListener implements ProfileRequestManager.GetGoodsListener {

        /**
         * On goods data, every menu row is redrawn before goods completion is recorded; an error
         * only records completion.
         */
        @Override
        public void onResult(List<UserGoods> userGoodses) {
            ProfileFragment.this.renderMenus();
            onGetGoodsNumFinish();
        }

        @Override
        public void onError() {
            onGetGoodsNumFinish();
        }

    }

    /**
     * isProgressShowing tracks the loading dialog from getMenus. The two finish flags are cleared
     * by onRefreshListener and set by onGetGoodsNumFinish and onGetMenuFinish. Whichever finishes
     * second calls refreshComplete. For example, if menus finish first, only getMenuFinish is set;
     * when goods finish, both are set and the spinner stops.
     */
    private boolean isProgressShowing = false;
    private boolean getGoodsNumFinish = false;
    private boolean getMenuFinish = false;

    private void onGetGoodsNumFinish() {
        // Once this flag is set, repeated goods callbacks do nothing until a pull-to-refresh
        // clears it.
        if (!getGoodsNumFinish) {
            getGoodsNumFinish = true;
            if (getMenuFinish) {
                mRvData.refreshComplete();
            }
        }
    }

    private void onGetMenuFinish() {
        // Closes the dialog opened by getMenus before recording menu completion, so it closes on
        // both success and error.
        if (isProgressShowing && getActivity() != null) {
            try {
                ((BaseActivity) getActivity()).dismissProgressDialog();
                isProgressShowing = false;
            } catch (Exception e) {

            }
        }
        if (!getMenuFinish) {
            getMenuFinish = true;
            if (getGoodsNumFinish) {
                mRvData.refreshComplete();
            }
        }
    }

    private void getMenus() {
        // The dialog appears only when neither memory nor the database holds menu data; refreshes
        // that already have cached menus show no dialog.
        if (ProfileMenuManager.getInstance().isDataAndDbEmpty() && getActivity() != null) {
            try {
                // The dialog is posted to the main thread because getMenus also runs from a
                // scheduled background task started in onViewCreated.
                // The flag is set before posting, before the dialog is actually shown.
                // renderMenus and onGetMenuFinish use it to decide whether a dismiss is needed.
                isProgressShowing = true;
                ThreadManager.getInstance().getMainThreadHandler().post(new TaskBase() {
                    @Override
                    public void run() {
                        if (isProgressShowing) {
                            ((BaseActivity) getActivity()).showProgressDialog();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // On success, the list is shown again and the error page hidden before redrawing, undoing
        // what onError may have done on an earlier attempt.
        ProfileRequestManager.getProfileMenu(new ProfileApi.ProfileMenuListener() {
            @Override
            public void onGetMenus() {
                if (mRvData.getVisibility() == View.GONE) {
                    mRvData.setVisibility(View.VISIBLE);
                }
                if (mView404.getVisibility() == View.VISIBLE) {
                    mView404.setVisibility(View.GONE);
                }
                ProfileFragment.this.renderMenus();
                onGetMenuFinish();

            }

            @Override
            public void onError() {
                // Completion is recorded first so the dialog and spinner close either way. The
                // error page replaces the list only when there is no cached menu to show;
                // otherwise the old content stays.
                onGetMenuFinish();
                if (ProfileMenuManager.getInstance().isDataAndDbEmpty()) {
                    if (mRvData.getVisibility() == View.VISIBLE) {
                        mRvData.setVisibility(View.GONE);
                    }
                    mView404.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Rebinds the row created with 257 in getDefaultData. The same call is made on avatar,
     * nickname and user-info changes.
     */
    @Override
    public void renderGoodsMenu() {
        if (profileAdapter != null) {
            profileAdapter.updateItem(257);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isTop = true;
        // nickNameChanged is evaluated first and records the new name as a side effect, so the
        // name is stored even while profileAdapter is null.
        if (nickNameChanged() && profileAdapter != null) {
            profileAdapter.updateItem(257);
        }
        // Goods are re-requested on every resume, not only on pull-to-refresh.
        getGoods();
        if (profileAdapter != null) {
            profileAdapter.startGif();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared in onStop rather than onPause, so isTop stays true while the fragment is paused
        // but still started.
        isTop = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onViewCreated and the event-bus subscriber from
        // registerSignShowFlowerBroadcast.
        UserDataChangeListenerWrapper.removeUserDataChangeListener(avatarChangeListener);
        EventBusManager.unregister("TAG_SHOW_FLOWER_NUM", showAddFlowerSubscriber);
    }

    private void initDatas() {
        renderMenus();
    }


    /**
     * Default rows in this order: 257, 258, games, 260. Later redraws replace or remove each one
     * by its type.
     */
    private List<ProfileData> getDefaultData() {
        List<ProfileData> profileDataList = new ArrayList<>();
        profileDataList.add(new ProfileData(257));
        profileDataList.add(new ProfileData(258));
        profileDataList.add(new ProfileData(ProfileData.TYPE_GAMES));
        profileDataList.add(new ProfileData(260));
        return profileDataList;
    }

    private void initViews(View view) {
        View statusBarView = view.findViewById(R.id.view_status_bar);
        int statusBarHeight = Utils.getStatusBarHeight();
        // From API 19 the placeholder view is resized to the status-bar height so content starts
        // below the status bar; in white style it also takes the tab-bar colour.
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    statusBarHeight);
            statusBarView.setLayoutParams(params);
            if (CtGlobalDataCenter.isWhiteStyle) {
                statusBarView.setBackgroundColor(getResources().getColor(R.color.color_tabbar));
            }
        }
        bgIgv = (CtSimpleDraweView) view.findViewById(R.id.igv_bg);

        // In white style, the background image is shown and loaded. Otherwise it is hidden, which
        // also turns renderBg into a no-op.
        if (CtGlobalDataCenter.isWhiteStyle) {
            bgIgv.setVisibility(View.VISIBLE);
            HallImageLoader.getInstance().loadImage(bgIgv, ApiManager.getHallHomeApi().getHomePageBg(), true, null);
        } else {
            bgIgv.setVisibility(View.GONE);
        }

        mRvData = (SwipeRefreshRecyclerView) view.findViewById(R.id.rv_data);
        profileAdapter = new ProfileAdapter(getDefaultData(), getActivity());
        // Header and footer spacer views with empty binds, so they only add fixed spacing around
        // the rows.
        profileAdapter.addHeaderViewHolder(new BaseViewHolder(AndroidViewUtils.getBaseView(mContext, 24)) {
            @Override
            public void onBindViewHolder(Object o) {

            }
        });
        mRvData.setAdapter(profileAdapter);
        profileAdapter.addFootViewHolder(new BaseViewHolder(AndroidViewUtils.getBaseView(mContext, 10)) {
            @Override
            public void onBindViewHolder(Object o) {

            }
        });
        // All animation durations are zero and change animations are off, so the frequent
        // updateItem calls swap rows in place without flashing.
        mRvData.getItemAnimator().setAddDuration(0);
        mRvData.getItemAnimator().setChangeDuration(0);
        mRvData.getItemAnimator().setMoveDuration(0);
        mRvData.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mRvData.getItemAnimator()).setSupportsChangeAnimations(false);
        // Refresh is enabled on a later main-thread message rather than immediately inside
        // initViews.
        ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                mRvData.setRefreshEnabled(true);
            }
        });
        bgColorView = view.findViewById(R.id.bg_color_view);
        // mutate() gives this view its own drawable copy, so setting alpha 0 here does not change
        // other views that share the same background resource.
        bgColorView.getBackground().mutate().setAlpha(0);
        mView404 = view.findViewById(R.id.ll_errorpage);
        view.findViewById(R.id.btn_retry).setOnClickListener(onClickListener);
        mIvSignRedDot = view.findViewById(R.id.iv_sign_redpoint);
        updateSignUI();
        showSignTips();
    }

    SwipeRefreshRecyclerView.OnRefreshListener onRefreshListener = new SwipeRefreshRecyclerView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The Handler is bound to the thread running the refresh callback; with a 0 delay, the
            // reload runs just after onRefresh returns.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both flags are cleared so refreshComplete fires again only after both new
                    // requests have reported back.
                    getGoodsNumFinish = false;
                    getMenuFinish = false;

                    getMenus();
                    getGoods();
                }
            }, 0);
        }
    };

    private void initListeners(View view) {
        view.findViewById(R.id.rl_qiandao).setOnClickListener(onClickListener);
        mRvData.setOnRefreshListener(onRefreshListener);

    }

    /**
     * Only result codes 11 and 1 rebind the row keyed 257; other codes are ignored.
     */
    private UserDataChangeListener avatarChangeListener = new UserDataChangeListener() {
        @Override
        public void onUserDataChangeListener(int result, String msg, HashMap<String, Object> hashMap) {
            if (profileAdapter != null) {
                if (result == 11) {
                    profileAdapter.updateItem(257);
                } else if (result == 1) {
                    profileAdapter.updateItem(257);
                }
            }
        }
    };

    private void registerBroadcasts() {
        registerSignShowFlowerBroadcast();
        registerSignStatusBroadcast();
        registerUserInfoUpdate();
        registerWealthChangeBroadcast();
    }


    /**
     * Listens on a local broadcast for wealth changes and rebinds the goods row through
     * renderGoodsMenu.
     */
    private void registerWealthChangeBroadcast() {
        IntentFilter intentFilter = new IntentFilter("TAG_WEALTH_NUM_CHANGE_CODE");
        wealthChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("TAG_WEALTH_NUM_CHANGE_CODE".equals(action)) {
                    renderGoodsMenu();
                }
            }
        };
        BroadcastManager.getInstance().registerLocalReceiver(this, wealthChangeReceiver, intentFilter);
    }

    private void registerUserInfoUpdate() {
        // Any local user-info broadcast rebinds the row keyed 257; the intent's contents are not
        // read.
        mUserInfoUpdateBroadCastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (profileAdapter != null) {
                    profileAdapter.updateItem(257);
                }
            }
        };

        if (mUserInfoUpdateBroadCastReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BroadcastActions.TAG_USER_INFO_UPDATE);
            BroadcastManager.getInstance().registerLocalReceiver(this, mUserInfoUpdateBroadCastReceiver, intentFilter);
        }
    }

    private void registerSignStatusBroadcast() {
        IntentFilter intentFilter = new IntentFilter(BroadcastActions.TAG_SIGN_STATUS_CHANGED);
        // Re-reads the signed state to show or hide the sign-in red dot.
        signStatusChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(BroadcastActions.TAG_SIGN_STATUS_CHANGED)) {
                    updateSignUI();
                }
            }
        };
        BroadcastManager.getInstance().registerLocalReceiver(this, signStatusChangeReceiver, intentFilter);
    }

    private void registerSignShowFlowerBroadcast() {
        showAddFlowerSubscriber = new Subscriber() {
            @Override
            @Subscribe
            public void onChange(Object obj) {
                // The toast appears only when the tips flag is already cleared (see showSignTips)
                // and the fragment is started, so it is not shown while the user is elsewhere.
                if (!ProfileConfigUtils.getInstance().getProfileTipsNeedShow() && isTop) {
                    ApiManager.getHallApi().setTag(mContext, false);
                    ToastUtils.showLongToastNoRepeat(R.string.str_sign_toast);
                }
            }
        };
        EventBusManager.register("TAG_SHOW_FLOWER_NUM", showAddFlowerSubscriber);
    }


    /**
     * One handler serves both the sign-in entry and the error page's retry button. Retry re-issues
     * both requests; unlike pull-to-refresh, it does not clear the finish flags.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.rl_qiandao) {
                ApiManager.getHallApi().showEventWebActivity(mContext,
                        RequestUtils.getSignUrl(), getString(R.string.text_signin_everyday));
                EventUtil.onEvent("me_signin_click");

            } else if (viewId == R.id.btn_retry) {
                getMenus();
                getGoods();

            } else {
                LogUtil.e("ProfileFragment unknown clickEvent");

            }
        }
    };


    private void updateSignUI() {
        // The red dot is visible while the user has not signed in and hidden once signed.
        if (mIvSignRedDot != null) {
            boolean signed = ProfileMenuManager.getInstance().isSigned();
            mIvSignRedDot.setVisibility(signed ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCallback(int resultCode, String msg, Hashtable<String, String> data) {
        // isAdded() keeps a late plugin callback from redrawing a detached fragment.
        if (isAdded()) {
            renderMenus();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Rebuilding in onStart picks up games installed or removed while the screen was away.
        rebuildMyGames();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding through fragment transactions does not call onResume or onPause, so
        // this repeats their work: rebuild the games row, refresh a changed nickname, and start or
        // stop GIF playback.
        if (!hidden) {
            rebuildMyGames();
            if (profileAdapter != null) {
                if (nickNameChanged()) {
                    profileAdapter.updateItem(257);
                }

                profileAdapter.startGif();
            }
        } else {
            if (profileAdapter != null) {
                profileAdapter.stopGif();
            }

        }
    }

    @Override
    public boolean isDataEmpty() {
        return ProfileMenuManager.getInstance().isDataEmpty();
    }

    @Override
    public void onGetAvatar() {
        if (profileAdapter != null) {
            profileAdapter.updateItem(257);
        }
    }

    @Override
    public void renderMenus() {
        if (profileAdapter != null) {
            // Also closes the loading dialog from getMenus, because the goods callback can redraw
            // before the menu callback arrives.
            if (isProgressShowing && getActivity() != null) {
                try {
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                    isProgressShowing = false;
                } catch (Exception e) {

                }
            }
            renderGoodsMenu();

            List<FoundModule> listStns = ProfileMenuManager.getInstance().getListMenuSts();
            ProfileData stnsData = new ProfileData(260, listStns);
            // Each menu row is removed when its list is empty and replaced when it has entries; a
            // removed row comes back through updateItem once data returns.
            if (CollectionUtils.isEmpty(listStns)) {
                profileAdapter.removeItem(260);
            } else {
                profileAdapter.updateItem(stnsData);
            }

            //常用功能
            List<FoundModule> listOps = ProfileMenuManager.getInstance().getListMenuOps();
            ProfileData opsData = new ProfileData(258, listOps);
            if (CollectionUtils.isEmpty(listOps)) {
                profileAdapter.removeItem(258);
            } else {
                // Element-wise comparison using equals. For example, a previous list [a,b] and a
                // new list [a,b] skip the update, while a new list [a,c] differs at index 1 and
                // rebinds.
                boolean isEqual = false;
                if (showListOps != null && showListOps.size() == listOps.size()) {
                    int size = showListOps.size();
                    isEqual = true;
                    for (int i = 0; i < size; i++) {
                        if (!showListOps.get(i).equals(listOps.get(i))) {
                            isEqual = false;
                            break;
                        }
                    }
                }
                if (!isEqual) {
                    profileAdapter.updateItem(opsData);

                }
            }
            // Recorded even when empty or unchanged, so an empty-to-filled change is caught by the
            // size check on the next call.
            showListOps = listOps;

            //我的游戏
            rebuildMyGames();
        }
    }


    @Override
    public void getGoods() {
        // Each call creates a new listener, and the request is tagged with this fragment's request
        // tag.
        ProfileRequestManager.getGoods(new GetGoodsListener(), getRequestTag());
    }

    private void showSignTips() {
        // Once the user is logged in, the tips flag is cleared. That is the state the flower
        // subscriber requires before it shows its toast.
        if (ApiManager.getAccountApi().isLogined() && ProfileConfigUtils.getInstance().getProfileTipsNeedShow()) {
            ProfileConfigUtils.getInstance().setKeyProfileTipsNeedShow(false);
        }
    }

    private void rebuildMyGames() {
        if (profileAdapter != null) {
            TaskBase task = new TaskBase() {
                @Override
                public void run() {
                    // The installed classic-mode games are read on a ThreadManager worker thread.
                    // A null result leaves the games row untouched.
                    final List<AppBean> installedList = GameCacheManager.getInstance()
                            .getInstallGamesByGameMode(GameMode.MODE_CLASSIC, false);
                    if (installedList != null) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Sorts the games, then keeps the first three that are not DWC; i
                                // counts every non-DWC game, but only indices 0 to 2 are added.
                                // For example, [A, B(DWC), C, D, E] gives [A, C, D].
                                SortGameUtils.sortInstalledGames(installedList);
                                List<AppBeanData> fourInstalledList = new ArrayList<>();
                                int i = 0;
                                for (AppBeanData appBean : installedList) {
                                    if (!GameUtils.isDWC(appBean.gameAbbreviation)) {
                                        if (i < 3) {
                                            fourInstalledList.add(appBean);
                                        }
                                        i++;
                                    }

                                }
                                boolean tag = true;
                                // Rows are equal when the sizes match and the gameAbbreviation
                                // matches at each index; any difference rebinds the row.
                                if (mShowGames == null || mShowGames.size() != fourInstalledList.size()) {
                                    tag = false;
                                } else {
                                    int num = mShowGames.size();
                                    for (int j = 0; j < num; j++) {
                                        if (!mShowGames.get(j).gameAbbreviation.equals(fourInstalledList.get(j).gameAbbreviation)) {
                                            tag = false;
                                            break;
                                        }
                                    }

                                }
                                if (!tag) {
                                    mShowGames = fourInstalledList;
                                    // The shown list is recorded before this branch; when the
                                    // module is absent the row is removed and the record cleared,
                                    // so a later call can re-add it.
                                    if (ProfileMenuManager.getInstance().getMyGameFoundModule() != null) {
                                        ProfileData profileData = new ProfileData(fourInstalledList);
                                        profileAdapter.updateItem(profileData);
                                    } else {
                                        profileAdapter.removeItem(ProfileData.TYPE_GAMES);
                                        mShowGames = null;
                                    }

                                }

                            }
                        });
                    }
                }
            };
            ThreadManager.getInstance().addTask(task);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (profileAdapter != null) {
            profileAdapter.stopGif();
        }
    }

    private boolean nickNameChanged() {
        // Reads the profile nickname and falls back to the stored user name when it is empty. It
        // returns true and records the name only when it differs from the last recorded one.
        String username = ProfileManager.getInstance().getUserProfile().getNickName();
        if (TextUtils.isEmpty(username)) {
            username = UserDataCenter.getInstance().getUserName();
        }

        if (nickName.equals(username)) {
            return false;
        } else {
            this.nickName = username;
            return true;
        }
    }

    @Override
    public void renderBg() {
        // Reloads the background only while the image view is visible, which is only the case in
        // white style.
        if (bgIgv != null && bgIgv.getVisibility() != View.GONE && bgIgv.getVisibility() != View.INVISIBLE) {
            HallImageLoader.getInstance().loadImage(bgIgv, ApiManager.getHallHomeApi().getHomePageBg(), true, null);
        }
    }


}
