/*
 * Searches users by a trimmed keyword and reports to the listener, replacing the server message
 * with a fixed one in some cases.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.listener.OnActionGetListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索好友
 */
public class ActionSearchFriend implements MCallBack {
	protected OnActionGetListener listener;
	
	public ActionSearchFriend(OnActionGetListener listener){
		this.listener = listener;
	}
	
	/**
	 * 搜索好友
	 * @param key
	 * 			：    关键字搜索
	 */
	public void searchFriend(String key){
		if(key == null){
			listener.onActionGetCompleted(false, "关键字为空", null);
			return;
		}
		Requests.searchFriend(key.trim(), this);
	}
	
	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {
		boolean issucceed = false;
		if(result == 0){
			issucceed = true;
		}
		
		// Codes -1002 and -1003 get the network-failure message. Otherwise, a null map, a missing
		// key or an empty list gets the not-found message even when result is 0. Success is still
		// decided by result alone.
		if(result == -1002 || result == -1003){
			msg = "网络请求失败";
		}else if(data == null || data.get("UserDataBySearch") == null || ((ArrayList)data.get("UserDataBySearch")).isEmpty()){//搜索结果为空
			msg = "对不起，搜索不到你的好友";
		}
		
		if(listener != null){
			listener.onActionGetCompleted(issucceed, msg, data);
		}
	}
}
