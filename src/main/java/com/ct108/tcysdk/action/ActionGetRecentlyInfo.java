/*
 * Requests a friend's recent game records, capped at GAME_COUNT (3) entries. When a successful
 * reply contains the list, it is cached through RecentlyInfoOperator, and then the raw reply is
 * passed to the listener.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.data.struct.RecentlyGameData;
import com.ct108.tcysdk.database.RecentlyInfoOperator;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.listener.OnActionGetListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取最近玩币赢币记录
 */
public class ActionGetRecentlyInfo implements MCallBack {

	/**
	 * 获取最近玩币赢币记录的最大个数
	 */
	private final static int GAME_COUNT = 3;
	private OnActionGetListener listener;
	
	public ActionGetRecentlyInfo(OnActionGetListener listener){
		this.listener = listener;
	}
	
	/**
	 * 获取最近玩币赢币记录
	 * @param friendid
	 * 			：    好友的id
	 */
	public void getRecentlyInfo(int friendid){
		// The count comes from the class constant, not from the caller.
		Requests.getRecentlyGameInfo(friendid, ActionGetRecentlyInfo.GAME_COUNT, this);
	}

	@Override
	public void onCompleted(final int result, final String msg, final HashMap<String, Object> data) {
		boolean issucceed = false;
		if(result == 0){
			issucceed = true;
		}
		
		if(issucceed){
			// A success reply without the RecentlyGameInfo key leaves the cached records as they
			// were, and the listener is still called.
			if(data.containsKey("RecentlyGameInfo")){
				ArrayList<RecentlyGameData> list = (ArrayList<RecentlyGameData>) data.get("RecentlyGameInfo");
				RecentlyInfoOperator.setRecentlyInfo(list);
			}
		}
		
		if(listener != null){
			listener.onActionGetCompleted(issucceed, msg, data);
		}
	}
}
