/*
 * Posts a new remark for a friend. Only after the server answers 0 does it write the remark into
 * the local friend data; it then reports success and the message to the listener.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.listener.OnActionListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改好友备注
 */
public class ActionModifyRemark implements MCallBack {
	private OnActionListener listener;
	private int friendid;
	private String remark;

	public ActionModifyRemark(OnActionListener listener) {
		this.listener = listener;
	}

	public void modifyRemark(int friendid, String remark) {
		// Both are kept for onCompleted, which updates the local copy. A later call overwrites
		// them, so one object tracks only one request at a time.
		this.friendid = friendid;
		this.remark = remark;
		Map<String, Object> postData = new HashMap<String, Object>();
		postData.put("FriendId", friendid);
		postData.put("Remark", remark);
		Requests.excuteRemark(postData, this);
	}

	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {
		boolean issucceed = result == 0;
		if (issucceed) {
			GlobalDataOperator.updateFriendRemark(friendid, remark);
		}
		if (listener != null) {
			listener.onActionCompleted(issucceed, msg);
		}
	}
}
