/*
 * Persists one package's launch count and launch time in milliseconds, mapped to and from
 * ContentValues through the columns packagename, launch_times and launch_timemillis.
 */
package com.uc108.mobile.gamelibrary.bean;

import android.content.ContentValues;

import com.uc108.mobile.databasemanager.bean.BaseBean;

public class AppLaunch extends BaseBean {
	public String packageName;
	public int launchTimes;
	public long launchTimemillis;
	
	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("packagename", packageName);
		values.put("launch_times", launchTimes);
		values.put("launch_timemillis", launchTimemillis);
		return values;
	}

	@Override
	public void parseContentValues(ContentValues values) {
		packageName = values.getAsString("packagename");
		// getAsInteger and getAsLong return boxed values, so a missing or null column throws
		// NullPointerException when unboxed into these primitive fields.
		launchTimes = values.getAsInteger("launch_times");
		launchTimemillis = values.getAsLong("launch_timemillis");
	}
}
