/*
 * Fetches friend invites incrementally, sending the timestamp saved for this user after the
 * previous successful fetch. A successful reply is handled on a ThreadManager task: it stores the
 * new timestamp, inserts each returned invite into global data, shows the floating window's red
 * dot when a last invite name exists, and raises callback 12. A non-zero result does nothing at
 * all.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.tools.TcySharedPreferences;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取邀请列表
 */
public class ActionGetInviteList implements MCallBack {

	private static final String INVITELIST_TIMESPAN = "_invitelist_timespan";

	/**
	 * 获取邀请列表
	 */
	public void getInviteList(){
		long timespan = TcySharedPreferences.getLongValue(GlobalData.UserBasicInfo.getUserID()+INVITELIST_TIMESPAN);//获取该账号上次请求的时间戳
		Requests.getInviteListByTime(timespan, this);
	}

	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {
		if(result == 0){
			//请求成功
			//处理列表
			ThreadManager.getInstance().addTask(new TaskBase() {
				
				@Override
				public void run() {
					// The new timestamp is saved before the list is processed, and the next
					// getInviteList call sends it in place of the old one.
					long timespan = Long.valueOf(data.get("timespan").toString());
					TcySharedPreferences.setLongValue(GlobalData.UserBasicInfo.getUserID()+INVITELIST_TIMESPAN, timespan); //保存时间戳
					ArrayList<InviteFriendData> list = (ArrayList<InviteFriendData>)data.get("list");
					if(list != null){
						for (InviteFriendData inviteFriendData: list) {
							GlobalDataOperator.insertInviteData(inviteFriendData);
						}
					}
					String lastInviteDataName = GlobalDataOperator.getLastInviteDataName();
					if(lastInviteDataName != null && !lastInviteDataName.equals("")){
						//有需要显示的邀请
						FloatingWindow.showRedCircle();
					}
					
					//发送邀请列表更新通知
					TcysdkListenerWrapper.onCallback(12, null, null);
				}
			});
		}
	}

}
