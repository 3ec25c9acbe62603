/*
 * Sends a delete request for one friend's invite. When the server answers 0, it removes that
 * invite from the local data and then tells the listener.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.listener.OnActionListener;

import java.util.HashMap;

/**
 * 删除好友申请
 */
public class ActionDeleteInvite implements MCallBack {
	private OnActionListener listener;
	private String friendid;

	public ActionDeleteInvite(OnActionListener listener) {
		this.listener = listener;
	}

	public void deleteInvite(String friendid) {
		// Kept so onCompleted removes the right local entry; a second call before the answer
		// overwrites it.
		this.friendid = friendid;
		Requests.deleteInvite(friendid, this);
	}

	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {
		boolean issucceed = result == 0;
		if (issucceed) {
			GlobalDataOperator.deleteInviteData(friendid);
		}
		if (listener != null) {
			listener.onActionCompleted(issucceed, msg);
		}
	}
}
