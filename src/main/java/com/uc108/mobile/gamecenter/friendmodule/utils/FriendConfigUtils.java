/*
 * Stores and reads per-user feedback values through one preferences helper opened on the
 * application's package name, kept behind a lazily created singleton. Each key is a fixed prefix
 * followed by the user id, so one user has four separate entries: a guest key and a security code,
 * each in a plain and a for-game variant. Getters fall back to -1 for guest keys and to an empty
 * string for security codes.
 */
package com.uc108.mobile.gamecenter.friendmodule.utils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

public class FriendConfigUtils {

	/**
	 * Built once when the class is first loaded, so the application context in the global data
	 * center must already be set by then.
	 */
	private static CtSharedPreferencesHelper mPreferences = new CtSharedPreferencesHelper(CtGlobalDataCenter.applicationContext.getPackageName(), 0);
	private static final String KEY_FEEDBACK_GUEST_KEY = "KEY_FEEDBACK_GUEST_KEY";
	private static final String KEY_FEEDBACK_GUEST_KEY_FORGAME = "KEY_FEEDBACK_GUEST_KEY_FORGAME";

	private static final String KEY_FEEDBACK_SECURITY_CODE = "KEY_FEEDBACK_SECURITY_CODE";
	private static final String KEY_FEEDBACK_SECURITY_CODE_FORGAME = "KEY_FEEDBACK_SECURITY_CODE_FORGAME";

	// 获取feedback相关
	public long getKeyFeedbackGuestKey(String userid) {
		// For user id "42" the key read is KEY_FEEDBACK_GUEST_KEY42, with -1 passed as the default
		// for a missing entry.
		return mPreferences.getLongValue(KEY_FEEDBACK_GUEST_KEY + userid, -1);
	}

	public void setKeyFeedbackGuestKey(String userid, long guestKey) {
		mPreferences.setLongValue(KEY_FEEDBACK_GUEST_KEY + userid, guestKey);
	}

	public String getKeyFeedbackSecurityCode(String userid) {
		return mPreferences.getStringValue(KEY_FEEDBACK_SECURITY_CODE + userid, "");
	}

	public void setKeyFeedbackSecurityCode(String userid, String guestKey) {
		mPreferences.setStringValue(KEY_FEEDBACK_SECURITY_CODE + userid, guestKey);
	}

	public long getKeyFeedbackGuestKeyForGame(String userid) {
		return mPreferences.getLongValue(KEY_FEEDBACK_GUEST_KEY_FORGAME + userid, -1);
	}

	public void setKeyFeedbackGuestKeyForGame(String userid, long guestKey) {
		mPreferences.setLongValue(KEY_FEEDBACK_GUEST_KEY_FORGAME + userid, guestKey);
	}

	public String getKeyFeedbackSecurityCodeForGame(String userid) {
		return mPreferences.getStringValue(KEY_FEEDBACK_SECURITY_CODE_FORGAME + userid, "");
	}

	public void setKeyFeedbackSecurityCodeForGame(String userid, String guestKey) {
		mPreferences.setStringValue(KEY_FEEDBACK_SECURITY_CODE_FORGAME + userid, guestKey);
	}

	public static FriendConfigUtils getInstance() {
		return FriendConfigManagerHolder.instace;
	}

	/**
	 * Holder class: the single instance is created the first time getInstance reads this field,
	 * not when FriendConfigUtils itself loads.
	 */
	private static class FriendConfigManagerHolder {
		public static FriendConfigUtils instace = new FriendConfigUtils();
	}

}
