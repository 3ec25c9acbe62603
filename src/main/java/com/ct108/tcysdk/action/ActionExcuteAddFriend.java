/*
 * Answers a friend request with accept ("1") or refuse (any other state), then updates local
 * invite data with the same state. On acceptance, the FriendData in the server reply is added to
 * the local friends list and callback 8 is raised before the listener hears the result. receviceid
 * and state are stored at send time for use in onCompleted, so calls on one instance should not
 * overlap.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.listener.OnActionGetListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理好友申请
 */
public class ActionExcuteAddFriend implements MCallBack {

	private OnActionGetListener listener;
	private int receviceid;
	private String state;
	
	public ActionExcuteAddFriend(OnActionGetListener listener){
		this.listener = listener;
	}
	
	/**
	 * 处理好友申请
	 * @param receviceid
	 * 			：    对方id
	 * @param state
	 * 			：    1同意加好友，0拒绝加好友
	 */
	public void excuteAddFriend(int receviceid, String state){
		excuteAddFriend(receviceid, state, null);
	}
	
	/**
	 * 处理好友申请
	 * @param receviceid
	 * 			：    对方id
	 * @param state
	 * 			：    1同意加好友，0拒绝加好友
	 * @param remark
	 * 			：    备注
	 */
	public void excuteAddFriend(int receviceid, String state, String remark){
		this.receviceid = receviceid;
		this.state = state;
		Map<String, Object> postData = new HashMap<String, Object>();
		postData.put("receviceid", receviceid);
		postData.put("State", state);
		// isSendChatMessage is always sent as true, while the remark is added only when it is
		// non-null.
		postData.put("isSendChatMessage", true);
		if(remark != null){
			postData.put("Remark", remark);
		}
		Requests.excuteInvite(postData, this);
	}

	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {
		boolean issucceed = false;
		if(result == 0){
			//请求成功
			issucceed = true;
		}
		
		if(issucceed){
			//更新邀请状态
			GlobalDataOperator.updateInviteData(receviceid+"", state);
			// A refusal stops here and reports success to the listener without touching the
			// friends list. The return keeps the listener from being called a second time below.
			if(!state.equals("1")){
				if(listener != null){
					listener.onActionGetCompleted(true, msg, data);
				}
				return;
			}
			//添加好友
			FriendData fd = (FriendData) data.get("FriendData");
			GlobalDataOperator.addFriendData(fd);
			
			//发送添加好友数据更新通知
			HashMap<String, Object> ht = new HashMap<String, Object>();
			ht.put("FriendData", fd);
			TcysdkListenerWrapper.onCallback(8, "添加好友成功", ht);
		}
		
		if(listener != null){
			listener.onActionGetCompleted(issucceed, msg, data);
		}
		
	}
}
