/*
 * Builds chat data directory paths on external storage for the current user, laid out as
 * imdata/chat/<current user id>/<friend id>/ followed by voices, images or thumimages. Each call
 * starts from a fresh builder, so the user id is read at call time.
 */
package com.beldaro.tools;

import android.os.Environment;

import com.ct108.tcysdk.sns.BeldaRoUser;

public class IMPathUtils {	
	//前缀是/tcy/tcysdk/imdata/chat/userid/
	public static String getVoicePath(String friendid){
		StringBuilder builder = getBasePath();
		builder.append(friendid);
		builder.append("/voices/");
		return builder.toString();
	}
	
	public static String getImagePath(String friendid){
		StringBuilder builder = getBasePath();
		builder.append(friendid);
		builder.append("/images/");
		return builder.toString();
	}
	
	public static String getThumImagePath(String friendid){
		StringBuilder builder = getBasePath();
		builder.append(friendid);
		builder.append("/thumimages/");
		return builder.toString();
	}
	
	//当前用户下某个好友的目录
	public static String getUserPath(String friendid){
		// Unlike the other paths, this one has no trailing slash.
		StringBuilder builder = getBasePath();
		builder.append(friendid);
		return builder.toString();
	}
	
	/**
	 * Returns a mutable builder ending in a slash so callers can append segments directly.
	 */
	public static StringBuilder getBasePath(){
		StringBuilder builder = new StringBuilder();
		builder.append(Environment.getExternalStorageDirectory()+"/tcy/tcysdk/imdata/chat/");
		builder.append(BeldaRoUser.getCurrentUserId());
		builder.append("/");
		return builder;
	}
}
