/*
 * Wraps one shared preferences store, named after the application's package and opened in private
 * mode, behind a lazily created singleton with typed get and set helpers. The private constructor
 * builds the store when the holder class first loads, which happens on the first getInstance call.
 * Every accessor is an instance method, so the instance exists before mPreferences is used.
 * Feature methods sit on top of the helpers: two search histories each stored as one string joined
 * by "!&!&", upload timestamps, per-user flower records whose keys are prefixed with the user id,
 * and a newsletter read flag.
 */
package com.uc108.mobile.gamecenter.util;

import android.app.Activity;
import android.text.TextUtils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

public class HallConfigManager {

    /**
     * Static, but assigned in the constructor, which runs once through the holder.
     */
    private static CtSharedPreferencesHelper mPreferences;

    public static final String KEY_SEARCH_KEYWORD_HISTORY = "search_keyword_history";
    public static final String KEY_IS_FIRST_START_APP = "is_first_start_app";
    public static final String KEY_LAST_DOWNLOAD_TINKER_PATCH_VERSION = "last_download_tinker_patch_version";
    public static final String KEY_UN_READ_CHAT_MESSAGE_TIME = "un_read_chat_message_time";
    public static final String KEY_UN_READ_LAST_INVITE_NAME = "un_read_last_invite_name";
    public static final String KEY_HOMEGAME_SEARCH_KEY = "key_homegame_search_key";
    public static final String KEY_HAS_NEW_MESSAGE_UN_CLICK = "has_new_message_un_click";
    public static final String KEY_HALLHOME_ADVERTISEMENT_ISSHOW_TODAY = "key_hallhome_advertisement_isshow_today";
    public static final String KEY_POWERDIALOG_SHOW_TIME = "key_powerdialog_show_time";
    public static final String KEY_NEWSLETTER_IS_ALL_READ = "key_newsletter_is_all_read";
    public static final String KEY_IS_IN_USER_TASK_TIME = "is_in_user_task_time";
    public static final String KEY_TCYAPP_UPDATE_STATE = "TCYAPP_UPDATE_STATE";
    public static final String KEY_HAS_SHOW_CHANNEL_GAME_TIP = "KEY_HAS_SHOW_CHANNEL_GAME_TIP";
    public static final String KEY_NICKNAME_VERSION = "key_nickname_version";
    public static final String KEY_IS_FISRT_SHOW_TIPS_MYGAME_CARD = "key_is_fisrt_show_tips_mygame_card";


    private HallConfigManager() {
        mPreferences = new CtSharedPreferencesHelper(CtGlobalDataCenter.applicationContext.getPackageName(), Activity.MODE_PRIVATE);
    }

    public static HallConfigManager getInstance() {
        return HallConfigManagerHolder.instace;
    }

    private static class HallConfigManagerHolder {
        /**
         * The JVM initialises this holder class only on first access, and class initialisation
         * runs once even if several threads call getInstance together.
         */
        public static HallConfigManager instace = new HallConfigManager();
    }

    /** Prepends the keyword to the stored history, dropping duplicates and keeping at most 10 entries. */
    public void addSearchKeywordHistory(String keyword) {
        String historyKeywords = getStringValue(KEY_SEARCH_KEYWORD_HISTORY);
        if (TextUtils.isEmpty(historyKeywords)) {
            historyKeywords = keyword;
        } else {
            // For example, the history "a!&!&b!&!&c" with keyword "b" becomes "b!&!&a!&!&c": the
            // new keyword goes first and its older copy is dropped.
            String[] keywords = historyKeywords.split("!&!&");
            historyKeywords = keyword;
            int count = 0;
            for (int i = 0; i < keywords.length; i++) {
                if (!keyword.equals(keywords[i]) && count < 9) {
                    historyKeywords = historyKeywords + "!&!&" + keywords[i];
                    count++;
                }
            }
        }
        setStringValue(KEY_SEARCH_KEYWORD_HISTORY, historyKeywords);
    }

    private static final String KEY_YIQIWAN_SEARCH_KEYWORD_HISTORY = "yiqiwan_search_keyword_history";

    public String getYiQiWanSearchKeywordHistory() {
        return getStringValue(KEY_YIQIWAN_SEARCH_KEYWORD_HISTORY);
    }

    /**
     * Uses the same logic as addSearchKeywordHistory (prepend, drop duplicates, cap at ten), but
     * on a separate key.
     */
    public void addYiQiWanSearchKeywordHistory(String keyword) {
        String historyKeywords = getYiQiWanSearchKeywordHistory();
        if (TextUtils.isEmpty(historyKeywords)) {
            historyKeywords = keyword;
        } else {
            String[] keywords = historyKeywords.split("!&!&");
            historyKeywords = keyword;
            int count = 0;
            for (int i = 0; i < keywords.length; i++) {
                if (!keyword.equals(keywords[i]) && count < 9) {
                    historyKeywords = historyKeywords + "!&!&" + keywords[i];
                    count++;
                }
            }
        }
        setStringValue(KEY_YIQIWAN_SEARCH_KEYWORD_HISTORY, historyKeywords);
    }

    public void cleanYiQiWanSearchKeywordHistory() {
        // Clearing stores an empty string, which the add method treats as having no history.
        setStringValue(KEY_YIQIWAN_SEARCH_KEYWORD_HISTORY, "");
    }

    private static final String KEY_LAST_UPLOAD_KEYWORDS_TIME = "last_upload_keyword_time";
    private static final String KEY_LAST_UPLOAD_YIQIWAN_KEYWORDS_TIME = "last_upload_yiqiwan_keyword_time";

    public Long getLastUploadKeywordsTime() {
        return getLongValue(KEY_LAST_UPLOAD_KEYWORDS_TIME);
    }

    public void setLastUploadKeywordsTime() {
        // Stores the current wall-clock time in milliseconds. The matching getter passes 0 as the
        // default.
        setLongValue(KEY_LAST_UPLOAD_KEYWORDS_TIME, System.currentTimeMillis());
    }

    public Long getLastUploadYiQiWanKeywordsTime() {
        return getLongValue(KEY_LAST_UPLOAD_YIQIWAN_KEYWORDS_TIME);
    }

    public void setLastUploadYiQiWanKeywordsTime() {
        setLongValue(KEY_LAST_UPLOAD_YIQIWAN_KEYWORDS_TIME, System.currentTimeMillis());
    }

    private static final String KEY_SEND_FLOWER_TIME = "key_send_flower_time";
    private static final String KEY_SEND_FLOWER_USERID = "key_send_flower_userid";

    /**
     * Each key is the user id followed by a fixed suffix, so every user has separate records. An
     * unset value reads as an empty string.
     */
    public String getSendFlowerTime(String userid) {
        return getStringValue(userid + KEY_SEND_FLOWER_TIME, "");
    }

    public void setSendFlowerTime(String userid, String sendFlowerTime) {
        setStringValue(userid + KEY_SEND_FLOWER_TIME, sendFlowerTime);
    }

    public void setSendFlowerUserid(String userid, String fuserid) {
        StringBuilder builder = new StringBuilder();
        // Appends fuserid to a comma-separated list. For example, a stored "12" plus "34" gives
        // "12,34".
        if ("".equals(getSendFlowerUserid(userid))) {
            builder.append(fuserid);

        } else {
            builder.append(getSendFlowerUserid(userid));
            builder.append(",");
            builder.append(fuserid);
        }

        setStringValue(userid + KEY_SEND_FLOWER_USERID, builder.toString());

    }

    public String getSendFlowerUserid(String userid) {
        return getStringValue(userid + KEY_SEND_FLOWER_USERID, "");

    }


    /**
     * When no default is given, a missing boolean key reads as true.
     */
    public boolean getBooleanValue(String key) {
        return mPreferences.getBooleanValue(key, true);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return mPreferences.getBooleanValue(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value) {
        mPreferences.setBooleanValue(key, value);
    }

    public String getStringValue(String key) {
        return mPreferences.getStringValue(key, "");
    }

    public String getStringValue(String key, String defValue) {
        return mPreferences.getStringValue(key, defValue);
    }

    public void setStringValue(String key, String value) {
        mPreferences.setStringValue(key, value);
    }

    public int getIntValue(String key) {
        return mPreferences.getIntValue(key);
    }

    public int getIntValue(String key, int defaultValue) {
        return mPreferences.getIntValue(key, defaultValue);
    }


    public void setIntValue(String key, int vaule) {
        mPreferences.setIntValue(key, vaule);
    }

    public void setLongValue(String key, long value) {
        mPreferences.setLongValue(key, value);
    }

    public long getLongValue(String key) {
        return mPreferences.getLongValue(key, 0);
    }

    public void setKeyNewsletterIsAllRead(boolean isRead){
        mPreferences.setBooleanValue(KEY_NEWSLETTER_IS_ALL_READ, isRead);
    }

    public boolean getKeyNewsletterIsAllRead(){
        // Defaults to true, so the newsletter counts as all read until it is set otherwise.
        return mPreferences.getBooleanValue(KEY_NEWSLETTER_IS_ALL_READ,true);
    }

}
