/*
 * Returns the topmost activity from BaseActivity's shared activity list, taking the last entry as
 * the one on screen, or null when the list is empty.
 */
package com.uc108.mobile.basecontent.utils;

import android.app.Activity;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.basecontent.BaseActivity;

public class ActivityUtils {

	/**
	 * 获取当前显示的activity
	 */
	public static Activity getShowingActivity(){
		return CollectionUtils.isNotEmpty(BaseActivity.mActivities) ? 
				BaseActivity.mActivities.get(BaseActivity.mActivities.size() - 1) : null;
	}

}
