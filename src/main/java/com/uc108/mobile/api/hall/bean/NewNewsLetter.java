/*
 * Gson-mapped news item that carries a title, id, content, jump URL, icon URL and start timestamp,
 * plus a local read flag, and is Serializable.
 */
package com.uc108.mobile.api.hall.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewNewsLetter implements Serializable{
	@SerializedName("NewsTitle")
	public String newsTitle;// 显示标题
	@SerializedName("Id")
	public String newsID;
	@SerializedName("NewsContent")
	public String newsContetnList;
	@SerializedName("NewsUrl")
	public String newsUrl;// 跳转url
	@SerializedName("NewsIconUrl")
	public String newsIconUrl;
	@SerializedName("StartTimeStamp")
	public long time;// 发布当前时间
	public boolean isRead;

}
