/*
 * Persists how many times a package was downloaded, through the columns packagename and
 * download_times; a null download_times value fails when unboxed.
 */
package com.uc108.mobile.gamelibrary.bean;

import android.content.ContentValues;

import com.uc108.mobile.databasemanager.bean.BaseBean;

public class DownloadTimes extends BaseBean {
	public String packageName;
	public int times;
	
	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("packagename", packageName);
		values.put("download_times", times);
		return values;
	}

	@Override
	public void parseContentValues(ContentValues values) {
		packageName = values.getAsString("packagename");
		times = values.getAsInteger("download_times");
	}
}
