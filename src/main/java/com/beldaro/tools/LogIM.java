/*
 * Writes debug and error messages to the Android log under the imsdk tag, only when the SDK
 * configurator reports a dev setup.
 */
package com.beldaro.tools;

import android.util.Log;

import com.ct108.sdk.CT108SDKManager;

public class LogIM {
	private static boolean isLog = CT108SDKManager.getInstance().getConfigurator().isDev();
	public static void logD(String msg){
		if(isLog){
			Log.d("imsdk", msg);
		}
	}
	
	public static void logE(String msg){
		if(isLog){
			Log.e("imsdk", msg);	
		}
		
	}
}
