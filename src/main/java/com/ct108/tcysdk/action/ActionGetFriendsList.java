/*
 * Fetches the full friends list and handles the reply on a ThreadManager task. That task stores
 * the server timestamp per user in shared preferences, merges the returned list into global data
 * and raises callback 11. There is no listener, so failures are dropped and nothing happens unless
 * result is 0.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.tools.TcySharedPreferences;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取所有好友
 */
public class ActionGetFriendsList implements MCallBack {

	/**
	 * Joined after the user id so each account keeps its own friends-list timestamp; for example,
	 * user 123 uses the key 123_friendslist_timespan.
	 */
	private static final String FRIENDSLIST_TIMESPAN = "_friendslist_timespan";

	/**
	 * 获取所有好友
	 */
	public void getAllFriends(){
		Requests.getAllFriends(this);
	}
	
	@Override
	public void onCompleted(final int result, final String msg, final HashMap<String, Object> data) {
		ThreadManager.getInstance().addTask(new TaskBase() {
			@Override
			public void run() {
				if(result == 0){
					//请求成功
					//获取服务器时间
					long timespan = Long.valueOf(data.get("timespan").toString());
					
					//保存好友列表时间戳
					TcySharedPreferences.setLongValue(GlobalData.UserBasicInfo.getUserID()+FRIENDSLIST_TIMESPAN, timespan);
					
					//保存好友列表
					ArrayList<FriendData> list = (ArrayList<FriendData>)data.get("list");
					if(list != null){
						//有数据，完善数据
						GlobalDataOperator.restoreFriendsList(list);
					}
					//发送加载好友列表更新通知
					TcysdkListenerWrapper.onCallback(11, null, null);
				}
			}
		});
	}

}
