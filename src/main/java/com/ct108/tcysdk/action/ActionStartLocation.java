package com.ct108.tcysdk.action;

import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.uc108.mobile.lbs.LBS;
import com.uc108.mobile.lbs.LBSListener;
import com.uc108.mobile.lbs.PositionData;

import java.util.HashMap;

/**
 * 开启定位
 */
public class ActionStartLocation implements LBSListener {
	
	/**
	 * 开启定位
	 */
	public void startLocation(){
		LBS.getInstance().startLocation(this);
	}

	@Override
	public void onActionCompleted(boolean succeed, String msg,
			HashMap<String, Object> data) {
		// The position is saved before the type 10 notification, which is sent even when the
		// reply has no UserPoiInfo.
		if(succeed){
			if(data.containsKey("UserPoiInfo")){
				GlobalData.setMyPositionData((PositionData)data.get("UserPoiInfo"));// 保存地址信息
			}
			TcysdkListenerWrapper.onCallback(10, null, null);
		}
	}

}
