/*
 * Holds one cached portrait record (user id, image url, local path, size label, head-frame url)
 * and converts it to and from ContentValues for the portrait table. Each construction or parse
 * maps null or the literal "null" in url and headFrameUrl to an empty string. An empty or null
 * size reads as "-1" through getSize.
 */
package com.uc108.ctimageloader.data;

import android.content.ContentValues;
import android.text.TextUtils;

import com.uc108.mobile.databasemanager.bean.BaseBean;

public class ImageData extends BaseBean {
	public String userid;
	public String url;
	public String path;
	public String size;
	public String headFrameUrl;

	public ImageData() {
		this("", "", "", "", "");
	}

	public ImageData(String userid, String url, String path, String size) {
		this(userid, url, path, size, "");
	}

	public ImageData(String userid, String url, String path, String size, String headFrameUrl) {
		init(userid, url, path, size, headFrameUrl);
	}

	private void init(String userid, String url, String path, String size, String headFrameUrl) {
		this.userid = userid;
		if (url != null && !url.equals("null")) {
			this.url = url;
		} else {
			this.url = "";
		}
		this.path = path;
		this.size = size;
		if (headFrameUrl != null && !headFrameUrl.equals("null")) {
			this.headFrameUrl = headFrameUrl;
		} else {
			this.headFrameUrl = "";
		}
	}

	public String getSize() {
		// The value "-1" marks a record with no size label, and the database layer queries for
		// that value.
		return (size == null || size.equals("")) ? "-1" : size;
	}

	@Override
	public ContentValues getContentValues() {

		ContentValues cv = null;
		// Returns null unless both user id and url are non-empty, so an insert or update with a
		// blank url has no values to write.
		if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(url)) {
			cv = new ContentValues();
			cv.put("UserID", userid);
			cv.put("url", url);
			cv.put("path", path);
			cv.put("size", getSize());
			cv.put("headframeurl", headFrameUrl);
		}

		return cv;
	}

	@Override
	public void parseContentValues(ContentValues contentValues) {
		init(contentValues.getAsString("UserID"), contentValues.getAsString("url"), contentValues.getAsString("path"),
				contentValues.getAsString("size"), contentValues.getAsString("headframeurl"));
	}

}
