/*
 * Exposes one static preferences helper for the "hallhome" store, created at class load, plus keys
 * for the device-id upload flag and card mode.
 */
package com.cymevo.m.hallhomemodule.util;

import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

public class HallhomeConfigManager {
	//设备id是否已经上传标示
    public static final String KEY_IS_UPLOAD_ANDROID_ID = "KEY_IS_UPLOAD_ANDROID_ID";
    //是否用卡片模式
    public static final String KEY_IS_GAMECARD_OPERATE_MODE = "KEY_IS_GAMECARD_OPERATE_MODE";


	private static CtSharedPreferencesHelper ctSharedPreferencesHelper = new CtSharedPreferencesHelper("hallhome");

	public static CtSharedPreferencesHelper getinstance() {
		return ctSharedPreferencesHelper;
	}
}
