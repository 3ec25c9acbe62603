/*
 * Requests a user's position and passes the server's data map straight to the listener; success
 * means a result of 0.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.listener.OnActionGetListener;

import java.util.HashMap;

/**
 * 获取用户位置: the listener gets "UserPoiInfo" (PositionData) on success.
 */
public class ActionGetUserPosition implements MCallBack {
	private OnActionGetListener listener;

	public ActionGetUserPosition(OnActionGetListener listener) {
		this.listener = listener;
	}

	public void getUserPosition(int userid) {
		Requests.getUserPosition(userid, this);
	}

	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {
		// Without a listener the answer is dropped. The map is passed on whether or not the
		// request succeeded.
		if (listener != null) {
			listener.onActionGetCompleted(result == 0, msg, data);
		}
	}
}
