/*
 * Shows the user's wealth items in a single-column list that does not scroll itself. The list is
 * filled first from data already held by UserWealthManager, and is then re-rendered in two cases.
 * The first is when the menu request returns JSON that differs from the cached copy; the cache and
 * the manager's items are updated first. The second is when a local broadcast with the
 * wealth-change action arrives. Each onResume also requests the user's goods, but this screen does
 * nothing with the reply.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hallhome.HallHomeApi;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserWealth;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.WealthItemAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.UserWealthManager;

import java.util.List;

import org.json.JSONArray;

/**
 * 我的财富收藏
 * 
 *
 */
public class MyWealthCollectionActivity extends BaseActivity  {

	private RecyclerView recyclerView;// 列表展示控件
	private WealthItemAdapter mAdapter;
	private BroadcastReceiver wealthChangeReceiver;// 动态注册获取财富值数量广播

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_my_wealth_collection);
		initView();
		registerBroadcast();
		getMenus();
	}

	/**
	 * 获取菜单
	 */
	private void getMenus() {
		ApiManager.getHallHomeApi().getMenuData(new HallHomeApi.MenuDataListener() {

			@Override
			public void onGetMenus(List<FoundModule> modules, JSONArray arrs, boolean falg) {
				if (arrs != null) {
					String json = arrs.toString();
					String cacheJson = ProfileConfigUtils.getInstance().getCacheUserWealthDatas();
					if (!json.equals(cacheJson)) {
						ProfileConfigUtils.getInstance().setCacheUserWealthDatas(arrs.toString());
						UserWealthManager.getInstance().setWealthItems(modules);
						setData();
					}
				}
			}

			@Override
			public void onError() {

			}
		}, 6);
	}

	/**
	 * A single-span grid with vertical scrolling turned off lays the items out one per row, and
	 * the RecyclerView does not scroll on its own. setData runs at the end so the adapter already
	 * exists.
	 */
	private void initView() {
		recyclerView = (RecyclerView) findViewById(R.id.recycleview);
		findViewById(R.id.ll_back).setOnClickListener(finishListener);
		findViewById(R.id.ibtn_back).setOnClickListener(finishListener);
		GridLayoutManager gervLinearLayoutManager = new GridLayoutManager(this, 1) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		recyclerView.setLayoutManager(gervLinearLayoutManager);
		gervLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mAdapter = new WealthItemAdapter(this);
		recyclerView.setAdapter(mAdapter);

		/* 先从本地数据取 */
		setData();
	}

	/**
	 * Always reads the manager's current list, so it reflects whatever getMenus or a broadcast
	 * sender has stored there.
	 */
	private void setData() {
		List<UserWealth> datas = UserWealthManager.getInstance().getUserWealth();
		mAdapter.setData(datas);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ProfileRequestManager.getGoods(new ProfileRequestManager.GetGoodsListener() {

			@Override
			public void onResult(List<UserGoods> uds) {
			}

			@Override
			public void onError() {
			}

		}, getRequestTag());
	}

	/**
	 * 注册财富值变化通知广播
	 */
	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter("TAG_WEALTH_NUM_CHANGE_CODE");
		wealthChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("TAG_WEALTH_NUM_CHANGE_CODE".equals(action)) {
					setData();
				}
			}
		};
		BroadcastManager.getInstance().registerLocalReceiver(this, this.wealthChangeReceiver, intentFilter);
	}

}
