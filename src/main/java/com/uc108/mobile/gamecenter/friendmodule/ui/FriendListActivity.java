/*
 * Shows the user's friend list under two header rows: one offers ways to add friends and a
 * new-friend entry with an unread dot, the other heads the friend list. The list mirrors
 * GlobalData.friendlist. It is copied into friendDataList on the UI thread when the screen starts
 * and when the SDK listener registered in onCreate reports a relevant change, and a single friend
 * is removed in place when a deletion is reported. Header clicks open share, scan, nearby, search
 * or new-friend screens, and share outcomes come back through the HallApi.ShareListener methods
 * and onActivityResult.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.adapter.MyFriendAdapter;
import com.uc108.mobile.gamecenter.friendmodule.ui.viewholder.FriendListMyHeaderViewHolder;
import com.uc108.mobile.gamecenter.friendmodule.ui.viewholder.FriendListNewHeaderViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the click handler for the header rows and back buttons, and as the share listener for
 * WeChat and QQ invites.
 */
public class FriendListActivity extends BaseActivity implements View.OnClickListener, HallApi.ShareListener {
	private View headerNewFriend;
	private FriendListNewHeaderViewHolder friendListNewHeaderViewHolder;
	private View headerMyFriend;
	private FriendListMyHeaderViewHolder friendListMyHeaderViewHolder;
	/**
	 * Shared with MyFriendAdapter, so every change here is followed by an adapter notification;
	 * all changes run inside runOnUiThread.
	 */
	private ArrayList<FriendData> friendDataList = new ArrayList<FriendData>();
	private CustomRecyclerView friendLV;
	private MyFriendAdapter friendAdapter;
	private ImageView smallRedDotMsgIv;
	
	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		//判断当前样式是否为白色样式
		if(CtGlobalDataCenter.isWhiteStyle){
			setIsWhiteToolbar(true);
		}else{
			setIsTint(false);
		}
		
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_friend_list);
		initUI();
		
		//监听游戏大厅消息回调
		TcysdkListenerWrapper.addListener(tcysdkListener);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering pairs with the addListener call in onCreate, so SDK callbacks stop
		// reaching this activity once it is destroyed.
		super.onDestroy();
		//移除游戏大厅消息回调
		TcysdkListenerWrapper.removeListener(tcysdkListener);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Because this runs on every start, the list and the unread dot refresh when the user
		// returns from the add, search or new-friend screens.
		initData();
	}
	
	private TcysdkListener tcysdkListener  = new TcysdkListener() {
		
		@Override
		public void onCallback(int serviceId, String version, HashMap<String, Object> dataMap) {
			// The version argument is dropped; only the service id and the data map are routed on.
			onTcySdkCallBack(serviceId,dataMap);
		}
	};
	
	private void deleteFriendSuccess(String friendId){
		// The removal is posted to the UI thread, where every other change to the list is made.
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// nPos counts list entries up to the match and is passed to the adapter as the
				// removed position. Breaking right after the remove stops the for-each before it
				// reads the changed list, and an unknown id removes nothing.
				int nPos = 0;
				for (FriendData friendData : friendDataList) {
					if (friendData.FriendId.equals(friendId)) {
						friendDataList.remove(friendData);
						friendAdapter.ctNotifyItemRemoved(nPos);
						break;
					}
					nPos++;
				}
			}
		});
	}
	
	private void initUI() {
		if(!CtGlobalDataCenter.isWhiteStyle){
			View tvTint = findViewById(R.id.view_status_bar);
			int statusBarHeightTemp = Utils.getStatusBarHeight();
			// The status bar spacer is sized only in the non-white style and only on API 19 or
			// later; otherwise it keeps its layout height.
			if(Build.VERSION.SDK_INT >= 19){
				RelativeLayout.LayoutParams layoutParamsTint = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeightTemp);
				tvTint.setLayoutParams(layoutParamsTint);
			}
		}
		
		friendLV = (CustomRecyclerView) findViewById(R.id.lv_friend);
		// Both headers are inflated against the list without being attached, then added to the
		// adapter in this order.
		headerNewFriend = LayoutInflater.from(mContext).inflate(R.layout.layout_friend_header_1, friendLV, false);
		headerMyFriend = LayoutInflater.from(mContext).inflate(R.layout.layout_friend_header_2, friendLV, false);
		friendAdapter = new MyFriendAdapter(mContext, friendDataList);
		friendListNewHeaderViewHolder = new FriendListNewHeaderViewHolder(headerNewFriend);
		friendAdapter.addHeaderViewHolder(friendListNewHeaderViewHolder);
		friendListMyHeaderViewHolder = new FriendListMyHeaderViewHolder(headerMyFriend);
		friendAdapter.addHeaderViewHolder(friendListMyHeaderViewHolder);
		friendLV.setAdapter(friendAdapter);
		smallRedDotMsgIv = (ImageView) headerNewFriend.findViewById(R.id.smallRedDotMsgIv);
		
		// When isTcyChannel is false, the WeChat and QQ rows are hidden and get no click listener.
		if (!ApiManager.getGameAggregationApi().isTcyChannel()) {
			headerNewFriend.findViewById(R.id.add_friend_by_weixin_rl).setVisibility(View.GONE);
			headerNewFriend.findViewById(R.id.add_friend_by_qq_rl).setVisibility(View.GONE);
		} else {
			headerNewFriend.findViewById(R.id.add_friend_by_weixin_rl).setOnClickListener(this);
			headerNewFriend.findViewById(R.id.add_friend_by_qq_rl).setOnClickListener(this);
		}
		headerNewFriend.findViewById(R.id.add_friend_by_saoyisao_rl).setOnClickListener(this);
		headerNewFriend.findViewById(R.id.add_friend_by_nearby_rl).setOnClickListener(this);
		headerNewFriend.findViewById(R.id.search_rl).setOnClickListener(this);
		headerNewFriend.findViewById(R.id.new_friend_rl).setOnClickListener(this);
		findViewById(R.id.ibtn_back).setOnClickListener(this);
		findViewById(R.id.ll_back).setOnClickListener(this);
	}
	
	//用户点击监听
	@Override
	public void onClick(View v) {
		//微信分享
		if (v.getId() == R.id.add_friend_by_weixin_rl) {
			if (!NetUtils.hasNetWork()) {
				ToastUtils.showToastNoRepeat(R.string.net_disconnect);
			} else {
				// Because this activity is passed as the listener, the share's outcome arrives at
				// onComplete, onError or onCancel.
				ApiManager.getHallApi().shareApp(mContext, 0, this);
				EventUtil.onEvent("news_addresslist_add_wechat_click");
			}
			//QQ分享
		} else if (v.getId() == R.id.add_friend_by_qq_rl) {
			if (!NetUtils.hasNetWork()) {
				ToastUtils.showToastNoRepeat(R.string.net_disconnect);
			} else {
				ApiManager.getHallApi().shareApp(mContext, 2, this);
				EventUtil.onEvent("news_addresslist_add_qq_click");
			}
			//扫一扫
		} else if (v.getId() == R.id.add_friend_by_saoyisao_rl) {
			ApiManager.getProfileApi().showQRCodeScanActivity(mContext);
			EventUtil.onEvent("news_addresslist_add_scan_click");
			//附近的人
		} else if (v.getId() == R.id.add_friend_by_nearby_rl) {
			ApiManager.getProfileApi().showNearbyActivity(mContext);
			EventUtil.onEvent("news_addresslist_add_nearby_click");
			//搜索
		} else if (v.getId() == R.id.search_rl) {
			Intent intent = new Intent(mContext, FriendSearchActivity.class);
			startActivity(intent);
			EventUtil.onEvent("news_addresslist_search_click");
			//新的朋友
		} else if (v.getId() == R.id.new_friend_rl) {
			EventUtil.onEvent("new_friend_click");
			// After marking invites read, initMessageCount re-reads the last invite name to set
			// the dot before the new-friend screen opens.
			String name = GlobalDataOperator.getLastInviteDataName();
			if(name != null && !name.equals("")){
				//说明是有未读的消息，点击进来需要更新内存数据
				GlobalDataOperator.makeInviteListRead();
			}
			//更新提醒数字
			initMessageCount();
			
			Intent intent = new Intent(mContext, NewFriendListActivity.class);
			mContext.startActivity(intent);
			EventUtil.onEvent("news_addresslist_add_new_click");
		} else if(v.getId() == R.id.ibtn_back || v.getId() == R.id.ll_back){
			finish();
		}
	}
	
	/**
	 * A non-empty last invite name shows the red dot; a null or empty one hides it. A null
	 * mContext skips the update.
	 */
	private void initMessageCount() {
		if(mContext != null){
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String name = GlobalDataOperator.getLastInviteDataName();
					if(name != null && !name.equals("")){
						smallRedDotMsgIv.setVisibility(View.VISIBLE);
					}else{
						smallRedDotMsgIv.setVisibility(View.GONE);
					}
				}
			});
		}

	}
	
	/**
	 * Each step posts its own UI-thread runnable, so this can be called from the SDK callback as
	 * well as from onStart; a null mContext skips everything.
	 */
	private void initData() {
		if(mContext != null){
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					headerNewFriend.setVisibility(View.VISIBLE);
				}
			});
			
			refreshFriendList();
			initMessageCount();
		}
	}
	
	/**
	 * 游戏大厅消息回调
	 * @param serviceId 类型id
	 * @param dataMap 回调内容
	 */
	public void onTcySdkCallBack(int serviceId, HashMap<String, Object> dataMap) {
		LogUtil.i("zht", "onTcySdkCallBack code:" + serviceId);
		// Any service id not listed here is ignored. dataMap is read only for id 19, where a
		// missing friendid entry also does nothing.
		switch (serviceId) {
		case 1:
			initData();
			break;
		case 7:
		case 14:
			refreshFriendList();
			break;
		case 9:
			initMessageCount();
			break;
		case 8:
		case 11:
			//更新新朋友的未读数字提示
			initData();
			break;
		case 19:
			if(dataMap.get("friendid") != null){
				deleteFriendSuccess(dataMap.get("friendid").toString());
			}
			break;
		}
	}

	/**
	 * The backing list is rebuilt and the adapter notified on the UI thread, where the list and the
	 * deletion loop read it. A null global list leaves the list empty.
	 */
	private void refreshFriendList() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				friendDataList.clear();
				if (GlobalData.friendlist != null) {
					friendDataList.addAll(GlobalData.friendlist);
				}
				friendAdapter.notifyDataSetChanged();
				dealFriendListData();
			}
		});
	}
	
	private void dealFriendListData() {
		// Runs after each reload, so the my-friends header shows only while the list has entries
		// and hides when it is empty.
		if (CollectionUtils.isNotEmpty(friendDataList)) {
			if (friendAdapter != null && headerNewFriend != null) {
				headerMyFriend.setVisibility(View.VISIBLE);
			}
		} else if (headerNewFriend != null) {
			headerMyFriend.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onError() {
		// The share callbacks only show a toast with the outcome; the friend list is left
		// unchanged.
		ToastUtils.showToastNoRepeat(R.string.share_fail);
	}

	@Override
	public void onComplete() {
		ToastUtils.showToastNoRepeat(R.string.share_success);
	}

	@Override
	public void onCancel() {
		ToastUtils.showToastNoRepeat(R.string.share_cancle);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the base handling, every activity result is forwarded to the hall share API.
		ApiManager.getHallApi().onShareActivityResult(requestCode, resultCode, data);
	}
}
