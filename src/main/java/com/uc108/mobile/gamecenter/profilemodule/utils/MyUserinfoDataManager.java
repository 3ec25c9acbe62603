/*
 * Keeps the current user's last loaded gifts, visitors, charm value and visit count in one
 * process-wide instance so screens can reuse them. setData replaces all four values, cleanData
 * resets them, and isDataEmpty reports whether anything has been loaded. Lists are kept as the
 * references passed in.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

import com.uc108.mobile.api.profile.bean.GiftBean;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.gamecenter.profilemodule.bean.VisitInfoBean;

import java.util.List;

public class MyUserinfoDataManager {
	
	private List<GiftBean> mListGifts = null; // 礼物展示列表

	private List<VisitInfoBean> mListVisitors = null;
	
	private int mCharmValue = 0;
	
	private int mVisitCount = 0;
	
	private MyUserinfoDataManager() {
	}
	
	/**
	 * Holder-class idiom: the instance is created on the first getInstance call, and class
	 * initialization makes that creation thread-safe.
	 */
	private static class Holder {
		public static final MyUserinfoDataManager INSTANCE = new MyUserinfoDataManager();
	}
	
	public static MyUserinfoDataManager getInstance() {
		return Holder.INSTANCE;
	}
	
	/**
	 * portraitInfo is accepted but not stored.
	 */
	public void setData(List<GiftBean> listGifts, List<VisitInfoBean> listVisitors, int charmValue, int visitCount, PortraitInfo portraitInfo) {
		mListGifts = listGifts;
		mListVisitors = listVisitors;
		mCharmValue = charmValue;
		mVisitCount = visitCount;
	}
	
	public List<GiftBean> getListGifts() {
		return mListGifts;
	}
	
	public List<VisitInfoBean> getVisitors() {
		return mListVisitors;
	}

	public int getCharmValue() {
		return mCharmValue;
	}

	public int getVisitCount() {
		return mVisitCount;
	}

	public void cleanData() {
		mListGifts = null;
		mListVisitors = null;
		mCharmValue = 0;
		mVisitCount = 0;
	}
	
	/**
	 * Only the two lists count. The charm value and visit count are ignored, so data with both
	 * lists null is empty even when the counts are set.
	 */
	public boolean isDataEmpty() {
		return mListGifts == null && mListVisitors == null;
	}
	
}
