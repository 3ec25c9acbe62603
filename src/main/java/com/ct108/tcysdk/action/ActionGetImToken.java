/*
 * Requests an IM token and hands the reply map to the listener unchanged, with success meaning a
 * result of 0.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.listener.OnActionGetListener;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;

import java.util.HashMap;

/**
 * 获取token
 */
public class ActionGetImToken implements MCallBack {

	private OnActionGetListener listener;
	
	public ActionGetImToken(OnActionGetListener listener){
		this.listener = listener;
	}
	
	/**
	 * 获取token
	 */
	public void getImToken(){
		Requests.getImToken(this);
	}
	
	@Override
	public void onCompleted(final int result, final String msg, final HashMap<String, Object> data) {
		// The listener runs on a ThreadManager task rather than on the thread that delivered the
		// reply, so listeners must not assume which thread they are on.
		ThreadManager.getInstance().addTask(new TaskBase() {
			
			@Override
			public void run() {
				boolean issucceed = false;
				if(result == 0){
					//请求成功
					//处理请求结果
					issucceed = true;
				}
				
				if(listener != null){
					listener.onActionGetCompleted(issucceed, msg, data);
				}
			}
		});
	}

}
