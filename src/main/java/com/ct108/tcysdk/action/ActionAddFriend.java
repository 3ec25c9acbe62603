/*
 * Builds an add-friend request from the target id, the current game app id and a fixed set of
 * optional fields. It sends the request through Requests with this object as the callback. The
 * server result is reported to an OnActionListener as a success flag plus the server message, and
 * the reply data is ignored.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.listener.OnActionListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加好友
 */
public class ActionAddFriend implements MCallBack {
	private OnActionListener listener;
	
	public ActionAddFriend(OnActionListener listener){
		this.listener = listener;
	}
	
	/**
	 * 添加好友
	 * @param receviceid
	 * 			：    被加人的id
	 * @param data
	 * 			：    扩展数据
	 * 			inviteinfo(String)          申请信息
	 * 			Source(String)              来源
	 * 			Remark(String)              备注
	 * 			ThroughData(int)    		透传数据
	 */
	public void addFriend(int receviceid, Map<String, Object> data){
		Map<String, Object> postData = new HashMap<String, Object>();
		postData.put("receviceid", receviceid);
		postData.put("FromAppId", GlobalData.UserBasicInfo.getGameAppID());
		// Only the four named keys are copied, so any other entries in data are dropped. A null
		// data sends just receviceid and FromAppId.
		if(data != null){
			if(data.containsKey("inviteinfo")){
				postData.put("inviteinfo", data.get("inviteinfo"));
			}
			if(data.containsKey("Source")){
				postData.put("Source", data.get("Source"));
			}
			if(data.containsKey("Remark")){
				postData.put("Remark", data.get("Remark"));
			}
			if(data.containsKey("ThroughData")){
				postData.put("ThroughData", data.get("ThroughData"));
			}
		}
		Requests.addFriend(postData, this);
	}

	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {
		boolean issucceed = false;
		// Only a result of 0 counts as success; every other code, including negative ones, is
		// reported as failure.
		if(result == 0){
			//请求成功
			issucceed = true;
		}
		
		if(listener != null){
			listener.onActionCompleted(issucceed, msg);
		}
	}
}
