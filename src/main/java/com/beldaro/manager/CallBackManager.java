/*
 * Keeps CallBackObject entries keyed by their operateId in one static map shared across the
 * process; adding an object whose id is already present replaces the earlier one.
 */
package com.beldaro.manager;

import java.util.concurrent.ConcurrentHashMap;

public class CallBackManager {
	private static ConcurrentHashMap<Integer, CallBackObject> callBackConcurrentHashMap = new ConcurrentHashMap<Integer, CallBackObject>();
	
	public static CallBackObject  getCallBackObject(int operateId){
		return callBackConcurrentHashMap.get(operateId);
		
	}
	/**
	 * Null objects are skipped, since ConcurrentHashMap rejects null values.
	 */
	public static void addCallBackObject(CallBackObject callBackObject){
		if(callBackObject != null)
		{
			callBackConcurrentHashMap.put(callBackObject.operateId, callBackObject);
		}		
	}
	public static void removeCallBackObject(int operateId){
		if( callBackConcurrentHashMap.get(operateId) != null){
			callBackConcurrentHashMap.remove(operateId);
		}
	}
}
