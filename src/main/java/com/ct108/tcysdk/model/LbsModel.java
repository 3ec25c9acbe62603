/*
 * Gives the presenter the user's own position from GlobalData memory, and fetches another user's
 * position through ActionGetUserPosition, turning that action's generic map result into a typed
 * PositionData callback.
 */
package com.ct108.tcysdk.model;

import com.ct108.tcysdk.action.ActionGetUserPosition;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.listener.OnActionGetListener;
import com.uc108.mobile.lbs.PositionData;

import java.util.HashMap;

public class LbsModel {

	public LbsModel() {
	}
	
	public PositionData loadMyPositionDataFromMemory(){
		return GlobalData.getMyPositionData();
	}
	
	public void getPositionDataByUserID(final int friendID,final GetPositionDataByUserIDListener l){
		ActionGetUserPosition positionModel = new ActionGetUserPosition(new OnActionGetListener() {
			
			@Override
			public void onActionGetCompleted(boolean isSuccess, String message,
					HashMap<String, Object> data) {
				if (isSuccess) {
					// On success the "UserPoiInfo" entry is passed on as is, so the callback can
					// get true with a null value; LbsPresenter checks for that.
					PositionData pd = (PositionData) data.get("UserPoiInfo");
					l.getCompletely(true, pd);
				}else {
					l.getCompletely(false, null);
				}
				
			}
		});
		positionModel.getUserPosition(friendID);
		
	}
	
	public interface GetPositionDataByUserIDListener{
		void getCompletely(boolean isSucc, PositionData data);
	}
	
	
}
