/*
 * Sends a delete-friend request. On success it removes the friend from local global data, deletes
 * any chat conversation with them and raises callback 19 with the friend id, then tells the
 * listener. The id is kept in a field between the request and the reply, so one instance should
 * serve one deletion at a time.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.listener.OnActionListener;
import com.ct108.tcysdk.sns.SnsBase;
import com.beldaro.chat.BeldaRoConversation;

import java.util.HashMap;

/**
 * 删除好友
 */
public class ActionDeleteFriend implements MCallBack {
	private OnActionListener listener;
	private int friendid;
	
	public ActionDeleteFriend(OnActionListener listener){
		this.listener = listener;
	}
	
	/**
	 * 删除好友
	 * @param friendid
	 */
	public void deleteFriend(int friendid){
		this.friendid = friendid;
		Requests.deleteFriend(friendid, this);
	}

	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {
		boolean issucceed = false;
		if(result == 0){
			issucceed = true;
		}
		
		if(issucceed){
			//处理请求结果
			//删除好友成功
			GlobalDataOperator.deleteFriend(friendid+"");
			
			//发送删除好友通知
			HashMap<String, Object> ht = new HashMap<String, Object>();
			ht.put("friendid", friendid);
			// A conversation may not exist for this friend, so a null result is skipped.
			BeldaRoConversation beldaRoConversation = SnsBase.getConversation(friendid+"");
			if(beldaRoConversation != null){
				beldaRoConversation.deleteConversation();
			}
			TcysdkListenerWrapper.onCallback(19, null, ht);
		}
		
		if(listener != null){
			listener.onActionCompleted(issucceed, msg);
		}
	}
}
