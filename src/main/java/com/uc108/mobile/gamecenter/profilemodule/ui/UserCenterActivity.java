/*
 * Shows the user centre: a background image, the signed-in user's avatar, numeric id and display
 * name, and a two-column grid of menu modules. The grid is first filled from a JSON string cached
 * in ProfileConfigUtils and then requested from the hall-home API; a response whose JSON differs
 * from the cache replaces both the cache and the grid. A user-data listener registered in onCreate
 * and removed in onDestroy keeps the avatar, id and name up to date. onCreate must run initViews
 * before initDatas, because the adapter and text views are created there.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.cymevo.m.widgets.recyclerview.layoutmanager.CtGridLayoutManager;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hallhome.HallHomeApi;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListener;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.UserCenterAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.FoundModuleUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.LeakUtil;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户中心
 *
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

	private UserCenterAdapter mAdapter;
	private ImageView mIvBg;
	private ImageView mIvDivider;
	private CtSimpleDraweView mIvIcon;
	private TextView mTvUserid;
	private TextView mTvUsername;

	/**
	 * Cleared once fresh menu data has been applied, so a later cache load cannot overwrite it.
	 */
	private boolean needLoadCache = true;
	private static final int ITEM_COUNT_PRELINE = 2;   //每行2个菜单

	/**
	 * Prefix shown before the user id; onCreate swaps it before initViews writes the id text.
	 */
	private String tcyId = "同城游序号: ";

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		setIsTint(false);
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_usercenter);

		if(!ApiManager.getGameAggregationApi().isTcyChannel()){  //如果是适配渠道
			tcyId = "序号: ";
		}

		initViews();
		initDatas();

		UserDataChangeListenerWrapper.addUserDataChangeListener(avatarChangeListener);
		getData();
	}

	private UserDataChangeListener avatarChangeListener = new UserDataChangeListener() {

		@Override
		public void onUserDataChangeListener(int result, String msg,
											 HashMap<String, Object> object) {
			// 11、3：头像相关更新；1、2：登录相关
			if (result == 11
					|| result == 3) {
				showAvatar();
			} else if (result == 1
					|| result == 2) {
				// Result codes other than those listed here are ignored.
				mTvUserid.setText(tcyId+UserDataCenter.getInstance().getUserID());
				mTvUsername.setText(getShowName());
			}

		}
	};

	private void showAvatar() {
		// mIvIcon is assigned only in initViews; the check keeps an earlier call from failing.
		if(mIvIcon != null) {
			PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
			DefaultPortraitUtils.loadPortrait(mIvIcon, portraitData);
		}
	};

	private void initDatas() {
		String cacheUserCenterDatas = ProfileConfigUtils.getInstance().getCacheUserCenterDatas();
		if (!TextUtils.isEmpty(cacheUserCenterDatas)) {
			List<FoundModule> list = new ArrayList<>();
			try {
				// If the cached JSON does not parse, list stays the empty ArrayList and the grid
				// is cleared rather than left unchanged.
				list = FoundModuleUtils.parseFoundModules(new JSONArray(cacheUserCenterDatas), "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (needLoadCache) {
				mAdapter.setDatas(list);
			}
		}
	}

	public void updateCenterDividerHeight(int listSize) {
		if (mIvDivider != null) {
			int itemCountPreline = ITEM_COUNT_PRELINE;
			// Adding 1 rounds odd counts up to whole rows. Example: 5 items give (5+1)/2 = 3 rows,
			// so the divider shows with a minimum height of 149 dp; 4 items give 2 rows and hide
			// it; 7 items give 4 rows and 298 dp.
			int lineCount = (listSize + 1) / itemCountPreline;
			if (lineCount < 3) {
				mIvDivider.setVisibility(View.INVISIBLE);
			} else {
				mIvDivider.setVisibility(View.VISIBLE);
				int line = lineCount - 2;
				mIvDivider.setMinimumHeight(PxUtils.dip2px(line * 149));
			}
		}
	}

	private void getData() {
		ApiManager.getHallHomeApi().getMenuData(new HallHomeApi.MenuDataListener() {

			@Override
			public void onGetMenus(List<FoundModule> listFoundModules, JSONArray jsonMenuArray, boolean needUpdate) {
				if (jsonMenuArray != null) {
					String newsJson = jsonMenuArray.toString();
					String cacheJson = ProfileConfigUtils.getInstance().getCacheUserCenterDatas();
					// Identical JSON leaves the cached grid displayed and skips the write; onError
					// does nothing, so the cached menu also remains on failure.
					if (!newsJson.equals(cacheJson)) {
						ProfileConfigUtils.getInstance().setCacheUserCenterDatas(jsonMenuArray.toString());
						needLoadCache = false;
						mAdapter.setDatas(listFoundModules);
					}
				}
			}

			@Override
			public void onError() {

			}
		}, 10);
	}

	private void initViews() {
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.icon_edit_profile).setOnClickListener(this);

		ScrollView scrollview = findViewById(R.id.scrollview);
		forbidAutoScrollToBottom(scrollview);

		mIvBg = findViewById(R.id.iv_bg);
		mIvDivider = findViewById(R.id.divider_center);
		// The background falls back in order: blurred bitmap, default bitmap, then the bundled
		// drawable.
		if (ApiManager.getHallHomeApi().getBlurBgBitmap() != null) {
			mIvBg.setImageBitmap(ApiManager.getHallHomeApi().getBlurBgBitmap());
		} else if (ApiManager.getHallHomeApi().getDefalutBitmap() != null) {
			mIvBg.setImageBitmap(ApiManager.getHallHomeApi().getDefalutBitmap());
		} else {
			mIvBg.setImageResource(R.drawable.default_bg);
		}

		CustomRecyclerView rvFuns = findViewById(R.id.rv_funs);
		CtGridLayoutManager settingsGridLayoutManager = new CtGridLayoutManager(mContext, ITEM_COUNT_PRELINE) {
			// Vertical scrolling of the grid itself is turned off, so it scrolls only with the
			// surrounding layout.
			public boolean canScrollVertically() {
				return false;
			}
		};
		settingsGridLayoutManager.setOrientation(CtGridLayoutManager.VERTICAL);
		rvFuns.setLayoutManager(settingsGridLayoutManager);

		mAdapter = new UserCenterAdapter(this);
		rvFuns.setAdapter(mAdapter);


		mIvIcon = findViewById(R.id.iv_portrait);
		mIvIcon.setOnClickListener(this);
		showAvatar();
		mTvUserid = findViewById(R.id.tv_userid);
		mTvUserid.setText(tcyId + UserDataCenter.getInstance().getUserID());
		mTvUsername = findViewById(R.id.tv_username);
		mTvUsername.setText(getShowName());

		View statusBarView = findViewById(R.id.view_status_bar);
		int statusBarHeight = Utils.getStatusBarHeight();
		// On API 19 and above the status bar placeholder is resized to the real status bar height;
		// below that its layout size is kept.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
			statusBarView.setLayoutParams(lp);
		}
	}

	private String getShowName() {
		String nickName = UserDataCenter.getInstance().getNickName();
		// Falls back to the user name when no nickname is set.
		if (TextUtils.isEmpty(nickName)) {
			nickName = UserDataCenter.getInstance().getUserName();
		}
		return nickName;
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_back) {
			finish();
		} else if (id == R.id.iv_portrait) {
			// Only the avatar tap is logged; the edit icon opens the same page without an event.
			EventUtil.onEvent("gamecollection_personalcenter_avatar_click");
			UIHelper.showMyHomePage(mContext);
		} else if (id == R.id.icon_edit_profile) {
			UIHelper.showMyHomePage(mContext);
		}
	}

	public void forbidAutoScrollToBottom(ScrollView mScPersonInfo) {
		// With FOCUS_AFTER_DESCENDANTS, the ScrollView takes focus only when no child claims it;
		// requesting focus on each touch keeps focus on it, and returning false lets the touch
		// still scroll.
		mScPersonInfo.setDescendantFocusability(ScrollView.FOCUS_AFTER_DESCENDANTS);
		mScPersonInfo.setFocusable(true);
		mScPersonInfo.setFocusableInTouchMode(true);
		mScPersonInfo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before super.onDestroy so no user-data callback reaches this
		// finished activity.
		UserDataChangeListenerWrapper.removeUserDataChangeListener(avatarChangeListener);
		LeakUtil.fixInputMethodManagerLeak(this);
		super.onDestroy();
	}
}
