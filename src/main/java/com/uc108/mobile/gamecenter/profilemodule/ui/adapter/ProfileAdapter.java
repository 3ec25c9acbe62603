/*
 * Builds the profile page list from ProfileData rows. Each row is drawn by one of four delegates,
 * chosen by the row's type and by whether the data that row needs is present. Each holder rebuilds
 * its nested grid or views on every bind and reads live values from ProfileMenuManager,
 * UserWealthManager, UserDataCenter and ProfileManager, not only from the row. The row list is
 * shared with the caller and with the superclass through setData, and removeItem and the two
 * updateItem overloads change rows in place and then refresh. The latest ops and settings adapters
 * are kept in fields so that startGif and stopGif can reach them.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.layoutmanager.CtGridLayoutManager;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.ProfileData;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserWealth;
import com.uc108.mobile.gamecenter.profilemodule.ui.NewMyUserinfoActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.UIHelper;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.UserWealthManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:个人中心页面列表适配器 <br>
 *
 */

public class ProfileAdapter extends MultiItemTypeAdapter<ProfileData> {

    private Activity mContext;

    /**
     * Holds the same list object the caller passed in, so rows appended here also appear in the
     * caller's list.
     */
    private List<ProfileData> profileDataList = new ArrayList<>();
    private CustomRecyclerView mCrvOps; // 功能模块运营菜单
    private OpsMenuAdapter mOpsAdapter;
    private CustomRecyclerView mCrvSettings; // 功能模块设置菜单
    private SettingsMenuAdapter mStsAdapter;
    private PortraitAndFrameView myPortraitAndFrameView; // 头像
    private TextView mTvUsername;
    private TextView mTvUserid;
    private CustomRecyclerView mCrvGoods; // 拥有的物品列表
    private GoodsMenuAdapter mGoodsAdapter; // 物品列表适配器

    /**
     * Column count of the ops grid; the item decoration also uses it to tell left cells from right
     * cells and to find the first row.
     */
    private static final int OPS_LINE_SIZE = 2;
    /**
     * Adapter-wide flag set once the ops spacing decoration is added, so rebinding does not stack
     * another decoration on the grid.
     */
    private boolean opsinited = false;

    public ProfileAdapter(List<ProfileData> datas, Activity context) {
        super(datas);
        // initDelegate only registers delegates; mContext is first read at bind time, so assigning
        // it afterwards is enough.
        this.profileDataList = datas;
        initDelegate();
        mContext = context;
    }

    public void setData(List<ProfileData> data) {
        // Passes the list to the superclass and keeps the same reference here, so the item
        // methods' in-place edits reach the rows being drawn.
        setDataList(data);
        this.profileDataList = data;
        notifyDataSetChanged();
    }

    public void removeItem(int type) {
        // Only the first row with the type is emptied. Clearing foundModules makes the 258 and 260
        // delegates stop matching it, and an empty appBeanData leaves a my-games row without
        // icons.
        for (int i = 0; i < profileDataList.size(); i++) {
            ProfileData profileData = profileDataList.get(i);
            if (profileData != null) {
                if (profileData.type == type) {
                    profileData.appBeanData = new ArrayList<>();
                    profileData.foundModules = new ArrayList<>();
                    setData(profileDataList);
                    break;
                }
            }
        }
    }

    public void updateItem(int type) {
        // Refreshes only the first matching row. If none matches, a new type 257 row is appended
        // and the whole list is redrawn, regardless of the type passed.
        for (int i = 0; i < profileDataList.size(); i++) {
            ProfileData profileData = profileDataList.get(i);
            if (profileData != null) {
                if (profileData.type == type) {
                    ctNotifyItemChanged(i);
                    return;
                }
            }
        }
        profileDataList.add(new ProfileData(257));
        notifyDataSetChanged();
    }

    public void updateItem(ProfileData data) {
        int i = 0;
        for (; i < profileDataList.size(); i++) {
            ProfileData profileData = profileDataList.get(i);
            if (profileData != null) {
                if (profileData.type == data.type) {
                    // The existing row object is kept and only its two lists are replaced, so
                    // other references to that row see the new content.
                    profileData.foundModules = data.foundModules;
                    profileData.appBeanData = data.appBeanData;
                    ctNotifyItemChanged(i);
                    return;
                }
            }
        }
        // Reaching here means no row had this type, so the row is appended to the shared list and
        // every row is redrawn.
        if (i >= profileDataList.size()) {
            profileDataList.add(data);
            setData(profileDataList);
        }
    }

    private void initDelegate() {
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ProfileData>() {
            @Override
            public boolean isViewTypeMatch(ProfileData data, int pos) {
                // The user-info row matches only while the wealth list is non-empty; the row's own
                // lists are not consulted.
                return data != null && data.type == 257 && CollectionUtils.isNotEmpty(UserWealthManager.getInstance().getUserWealth());
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup container) {
                return initUserinfos(container);
            }
        });
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ProfileData>() {
            @Override
            public boolean isViewTypeMatch(ProfileData data, int pos) {
                return data != null && data.type == 258 && CollectionUtils.isNotEmpty(data.foundModules);
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup container) {
                return initOps(container);
            }
        });
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ProfileData>() {
            @Override
            public boolean isViewTypeMatch(ProfileData data, int pos) {
                // Matches on the my-games module held by ProfileMenuManager, not on the row's own
                // lists.
                return data != null && data.type == ProfileData.TYPE_GAMES && ProfileMenuManager.getInstance().getMyGameFoundModule() != null;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup container) {
                return initMyGame(container);
            }
        });
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ProfileData>() {
            @Override
            public boolean isViewTypeMatch(ProfileData data, int pos) {
                return data != null && data.type == 260 && CollectionUtils.isNotEmpty(data.foundModules);
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup container) {
                return initStns(container);
            }
        });
    }

    private BaseViewHolder initStns(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_profile_rvsts, parent, false);
        return new BaseViewHolder<ProfileData>(view) {
            @Override
            public void onBindViewHolder(ProfileData s) {
                // Each bind creates a fresh SettingsMenuAdapter and layout manager and overwrites
                // mStsAdapter, so startGif and stopGif reach the adapter from the latest bind.
                mCrvSettings = (CustomRecyclerView) view.findViewById(R.id.lv_settings);
                mStsAdapter = new SettingsMenuAdapter(mContext);
                mCrvSettings.setAdapter(mStsAdapter);
                // Single column with vertical scrolling turned off, so the nested grid does not
                // scroll on its own and the outer list does the scrolling.
                GridLayoutManager gridLayoutManager = new CtGridLayoutManager(mContext, 1) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                mCrvSettings.setLayoutManager(gridLayoutManager);
                // Items come from ProfileMenuManager; the row's foundModules only decide whether
                // the delegate matches.
                List<FoundModule> stsList = ProfileMenuManager.getInstance().getListMenuSts();
                mStsAdapter.setData(stsList);
            }
        };
    }

    private BaseViewHolder initOps(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_profile_rvops, parent, false);
        return new BaseViewHolder<ProfileData>(view) {
            @Override
            public void onBindViewHolder(ProfileData s) {
                mCrvOps = (CustomRecyclerView) view.findViewById(R.id.lv_ops);
                mOpsAdapter = new OpsMenuAdapter(mContext);
                mCrvOps.setAdapter(mOpsAdapter);
                // Two columns with scrolling off, for the same reason as the settings grid.
                GridLayoutManager gridLayoutManager = new CtGridLayoutManager(mContext, OPS_LINE_SIZE) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                mCrvOps.setLayoutManager(gridLayoutManager);
                if (!opsinited) {
                    mCrvOps.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            // Example: position 0 is a left cell (0 dp left, 5 dp right, top 0).
                            // Position 3 gives 3 % 2 = 1, so it is a right cell (5 dp left, 0
                            // right), and because it is past position 1 it gets a 10 dp top gap.
                            // Neighbouring cells end up 10 dp apart.
                            if (parent.getChildLayoutPosition(view) % OPS_LINE_SIZE == 0) {
                                // 左边的
                                outRect.left = PxUtils.dip2px(0);
                                outRect.right = PxUtils.dip2px(5);
                            } else {
                                // 右边的
                                outRect.left = PxUtils.dip2px(5);
                                outRect.right = PxUtils.dip2px(0);
                            }

                            if (parent.getChildLayoutPosition(view) > OPS_LINE_SIZE - 1) {
                                // 第一行以后的设置顶部间距
                                outRect.top = PxUtils.dip2px(10);
                            } else {
                                // 第一行
                                outRect.top = 0;
                            }

                        }
                    });
                    opsinited = true;
                }
                // Unlike the settings grid, the ops grid shows the row's own foundModules.
                mOpsAdapter.setData(s.foundModules);
            }
        };
    }

    private BaseViewHolder initUserinfos(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_profile_myuserinfo, parent, false);
        return new BaseViewHolder<ProfileData>(view) {
            @Override
            public void onBindViewHolder(ProfileData s) {
                //头像
                myPortraitAndFrameView = (PortraitAndFrameView) view.findViewById(R.id.myPortraitAndFrameView);
                view.findViewById(R.id.rl_userinfos).setOnClickListener(userinfoClickListener);
                mTvUsername = (TextView) view.findViewById(R.id.tv_username);
                mTvUserid = (TextView) view.findViewById(R.id.tv_userid);
                // 设置用户Data
                String avatarUrl = "";
                String headframeUrl = "";
                // Portrait URLs come from the in-memory portrait data first; the stored avatar
                // record for the current user id is the fallback.
                PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
                if (portraitData != null) {
                    avatarUrl = portraitData.portraiturl;
                    headframeUrl = portraitData.headframeUrl;
                } else {
                    ImageData imageData = PortraitImageDataOperator.getUserAvatar(ProfileManager.getInstance().getUserProfile().getUserId() + "");
                    // With no avatar record, the portrait URLs stay empty and the rest of the
                    // row is still bound.
                    if (imageData != null) {
                        avatarUrl = imageData.url;
                        headframeUrl = imageData.headFrameUrl;
                    }
                }
                myPortraitAndFrameView.loadPortrait(avatarUrl, headframeUrl);
                DefaultPortraitUtils.loadPortrait(myPortraitAndFrameView, avatarUrl, headframeUrl, -1);

                mTvUserid.setText(String.format("同城游序号: %d >", UserDataCenter.getInstance().getUserID()));
                String nickName = ProfileManager.getInstance().getUserProfile().getNickName();
                // TextUtils.isEmpty treats null and empty alike, so either case falls back to the
                // user name from UserDataCenter.
                if (TextUtils.isEmpty(nickName)) {
                    nickName = UserDataCenter.getInstance().getUserName();
                }
                mTvUsername.setText(nickName);

                // 展示拥有的物品list
                mCrvGoods = (CustomRecyclerView) view.findViewById(R.id.lv_user_goods);
                mGoodsAdapter = new GoodsMenuAdapter(mContext);
                mCrvGoods.setAdapter(mGoodsAdapter);
                // The wealth list is read again at bind time. If it has emptied since the delegate
                // matched, the goods grid is hidden rather than drawn empty.
                List<UserWealth> userWealthList = UserWealthManager.getInstance().getUserWealth();
                if (CollectionUtils.isEmpty(userWealthList)) {
                    mCrvGoods.setVisibility(View.GONE);
                } else {
                    mCrvGoods.setVisibility(View.VISIBLE);
                    // Up to four columns: 2 goods give 2 columns that share the width, and 7 goods
                    // give 4 columns over 2 rows.
                    int spanCount = Math.min(4, userWealthList.size());
                    GridLayoutManager gridLayoutManager = new CtGridLayoutManager(mContext, spanCount) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                    mCrvGoods.setLayoutManager(gridLayoutManager);
                    mGoodsAdapter.setData(userWealthList);

                }
            }
        };
    }

    /**
     * Shared by every my-games row: calls showMyGameAllActivity on the hall API and logs the click
     * event.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ApiManager.getHallApi().showMyGameAllActivity(mContext);
            EventUtil.onEvent("me_mygame_click");
        }
    };
    /**
     * Starts NewMyUserinfoActivity and logs the click event.
     */
    private View.OnClickListener userinfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UIHelper.changeActivity(mContext, NewMyUserinfoActivity.class);
            EventUtil.onEvent("me_personaldata_click");
        }
    };

    private BaseViewHolder initMyGame(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_profile_mygames, container, false);
        return new BaseViewHolder<ProfileData>(view) {
            @Override
            public void onBindViewHolder(ProfileData s) {
                // Reads the module again at bind time; if it is null, the row's views are left as
                // they were.
                FoundModule foundModule = ProfileMenuManager.getInstance().getMyGameFoundModule();
                if (foundModule != null) {
                    LinearLayout ll_my_game = (LinearLayout) view.findViewById(R.id.ll_my_game);
                    CtSimpleDraweView iv_icon = (CtSimpleDraweView) view.findViewById(R.id.iv_icon_my_games);
                    TextView tv_name = (TextView) view.findViewById(R.id.my_game_tv);
                    view.findViewById(R.id.rl_mygames).setOnClickListener(onClickListener);
                    tv_name.setText(foundModule.menuName);
                    HallImageLoader.getInstance().loadImage(iv_icon, Uri.parse(foundModule.iconUrl), true, null);
                    // Cleared first so that rebinding replaces the icons instead of appending
                    // more.
                    ll_my_game.removeAllViews();
                    int i = 0;
                    // Shows at most three games from the row's appBeanData, which must be non-null
                    // here.
                    for (AppBeanData appBeanData : s.appBeanData) {
                        if (i >= 3) {
                            break;
                        }
                        LinearLayout child = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_simple_small_game, null);
                        CtSimpleDraweView draweView = (CtSimpleDraweView) child.findViewById(R.id.iv_icon);
                        HallFrescoImageLoader.loadImage(draweView, appBeanData.getClassicInfo().appIcon);
                        ll_my_game.addView(child);
                        i++;
                    }
                }
            }
        };
    }

    /**
     * 暂停gif
     */
    public void stopGif(){
        // Affects only the ops and settings adapters from their latest binds, and does nothing for
        // a row that was never bound; the goods adapter is not touched.
        if (mOpsAdapter != null){
            mOpsAdapter.stopGif();
        }
        if (mStsAdapter != null){
            mStsAdapter.stopGif();
        }
    }

    /**
     * 开始gif
     */
    public void startGif(){
        if (mOpsAdapter != null){
            mOpsAdapter.startGif();
        }
        if (mStsAdapter != null){
            mStsAdapter.startGif();
        }
    }
}
