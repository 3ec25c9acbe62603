/*
 * Records a skipped update for a package as its app type plus old and new version strings, stored
 * under the columns packagename, app_type, old_version and new_version.
 */
package com.uc108.mobile.gamelibrary.bean;

import android.content.ContentValues;

import com.uc108.mobile.databasemanager.bean.BaseBean;

public class IgnoreUpdate extends BaseBean {
	public String packageName;
	public int appType;
	public String oldVersion;
	public String newVersion;
	
	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("packagename", packageName);
		values.put("app_type", appType);
		values.put("old_version", oldVersion);
		values.put("new_version", newVersion);
		return values;
	}

	@Override
	public void parseContentValues(ContentValues values) {
		packageName = values.getAsString("packagename");
		// A missing or null app_type column throws NullPointerException when the Integer is
		// unboxed into the int field.
		appType = values.getAsInteger("app_type");
		oldVersion = values.getAsString("old_version");
		newVersion = values.getAsString("new_version");
	}
}
