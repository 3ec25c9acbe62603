/*
 * Keeps one static list of listeners and fans each callback out to all of them; code 16 is
 * delivered on the calling thread, and every other code inside a ThreadManager task.
 */
package com.ct108.tcysdk;

import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TcysdkListenerWrapper {
	private static final List<TcysdkListener> tcysdkListenerArrayList=new ArrayList<TcysdkListener>();
	
	public static void addListener(TcysdkListener tcysdkListener){
		// Null or already registered listeners are ignored, so each listener gets a callback only
		// once per dispatch.
		if(tcysdkListener==null||tcysdkListenerArrayList.contains(tcysdkListener)){
			return;
		}
		synchronized (tcysdkListenerArrayList) {
			tcysdkListenerArrayList.add(tcysdkListener);
		}
	}
	public static void removeListener(TcysdkListener tcysdkListener){
		if(tcysdkListener==null){
			return;
		}
		synchronized (tcysdkListenerArrayList) {
			tcysdkListenerArrayList.remove(tcysdkListener);
		}
	}
	public static void onCallback(final int resultCode,final String msg,final HashMap<String, Object> data){
		//结果码16在当前线程直接分发
		if(resultCode == 16){
			onCallbackMessage(resultCode, msg, data);
		}else{
			//其余结果码通过ThreadManager任务分发
			ThreadManager.getInstance().addTask(new TaskBase() {
				
				@Override
				public void run() {
					onCallbackMessage(resultCode, msg, data);
				}

			});
		}
	}
	private static void onCallbackMessage(final int resultCode,final String msg,final HashMap<String, Object> data){
		
		// With no listeners registered, a callback is silently dropped.
		if (tcysdkListenerArrayList.isEmpty()) {
			return;
		}
		
		// Iterates over a copy, so a listener may add or remove listeners during dispatch without
		// disturbing the loop; the copy is taken without holding the lock.
		ArrayList<TcysdkListener> templist = new ArrayList<TcysdkListener>();
		templist.addAll(tcysdkListenerArrayList);
		for (TcysdkListener listener : templist) {
			listener.onCallback(resultCode, msg, data);
		}
	}
}
