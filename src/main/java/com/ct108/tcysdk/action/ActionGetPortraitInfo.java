/*
 * Loads the current user's profile. On result 0 it stores the PendingAuditShow flag and the
 * portrait data in GlobalData and raises callback 13, and in every case it then forwards the reply
 * to the caller's callback.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;

import java.util.HashMap;

/**
 * 获取个人资料
 */
public class ActionGetPortraitInfo implements MCallBack {
	
	private MCallBack callBack;
	
	public ActionGetPortraitInfo(){}
	
	/**
	 * 获取个人资料
	 * @param callback
	 * 		：  回调
	 */
	public void getPortraitInfo(MCallBack callback){
		callBack = callback;
		Requests.getPortraitInfo(this);
	}
	
	/**
	 * Bypasses this object: the reply goes straight to callback, so nothing is saved to GlobalData
	 * and no notification is sent.
	 */
	public void getPortraitInfoByUserID(int[] userids, MCallBack callback){

		Requests.getPortraitInfoByUserID(userids, callback);
	}

	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {
		if(result == 0){
			//请求成功
			//存本地
			GlobalData.PendingAuditShow = (Integer)data.get("PendingAuditShow");
			GlobalData.setMyPortraitData((PortraitData)data.get("UserPortraitInfo"));
			
			//发送自己的个人资料更新通知
			TcysdkListenerWrapper.onCallback(13, null, null);
		}
		if(callBack != null){
			callBack.onCompleted(result, msg, data);
		}
	}
}
