/*
 * Keeps profile settings and per-user counters in one shared-preferences store, opened in private
 * mode and named after the application package. Items include the head-frame flag, red-point
 * timestamps, located and chosen places, visitor data, currency counts and cached JSON. Nearly
 * every method reads or writes a single key through the static mPreferences helper, and most
 * getters pass a default for when the key was never written. Per-user entries build their key by
 * joining a constant and a user id, with the id before or after the constant depending on the
 * method. Only addChooseLocationHistory holds real logic, keeping three parallel comma-separated
 * lists of recent choices, and setFlowerNumber also reports the new count to UserWealthManager.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

import android.content.Context;
import android.text.TextUtils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

/**
 * 关于profile的缓存信息
 */

public class ProfileConfigUtils {
    private final static String KEY_USE_HEAD_FRAME = "key_use_head_frame";
    private final static String KEY_MAX_REDPOINT_TIMESTAMP = "key_max_redpoint_timestamp";
    private final static String KEY_LAST_REDPOINT_TIMESTAMP = "key_last_redpoint_timestamp";
    private final static String FLOWER_NUMBER_POSSESS = "flower_number_possess";
    private final static String KEY_LOCAL_IDENTIFY_SEX = "key_local_identify_sex";
    private final static String KEY_LAST_LOCATE_LOCATION = "last_locate_location";
    private final static String KEY_LAST_LOCATE_PROVINCE = "last_locate_province";
    private final static String KEY_LAST_LOCATE_CITY = "last_locate_city";
    private final static String KEY_LAST_LOCATE_DISTRICT = "last_locate_district";
    private final static String KEY_LAST_CHOICE_LOCATION = "last_choice_location";
    private final static String KEY_LAST_CHOICE_PROVINCE = "last_choice_province";
    private final static String KEY_LAST_CHOICE_CITY = "last_choice_city";
    private final static String KEY_LAST_CHOICE_DISTRICT = "last_choice_district";
    private final static String KEY_CHOOSE_LOCATION_HISTORY = "choose_location_history";
    private final static String KEY_CHOOSE_CITY_HISTORY = "choose_city_history";
    private final static String KEY_CHOOSE_PROVINCE_HISTORY = "choose_province_history";
    private final static String KEY_CHOOSE_DISTRICT_HISTORY = "choose_district_history";
    private final static String KEY_LAST_NET_PROVINCE = "last_net_province";
    private final static String KEY_LAST_NET_CITY = "last_net_city";
    private final static String KEY_LAST_NET_DISTRICT = "last_net_district";
    private final static String KEY_HAS_SHOWED_CHANGE_CITY = "has_showed_change_city";
    private final static String KEY_LAST_DT_LOCATE_LOCATION = "last_dt_locate_location";

    private final static String KEY_MY_AVATAR_TIPS_NEED_SHOW = "my_avatar_tip";
    private final static String KEY_VISTOR_LIST_SHOW = "key_vistor_list_show";
    private final static String KEY_VISITOR_LIST = "key_visitor_list";
    private final static String KEY_FIRST_LOGIN_IDENTIFY = "key_first_login_identify";
    private final static String KEY_TONGBAO_NUMBER = "tongbao_number_possess";
    private final static String KEY_NEARBYCACHE_ALL_NUMBER = "key_nearbycache_all_number";
    private final static String KEY_QR_USERID = "QR_USERID";
    private final static String KEY_SHARE_JSON = "SHARE_JSON";
    private final static String KEY_NEARBY_SETTING = "NEARBY_SETTING";

    private final static String KEY_PROFILE_TIPS_NEED_SHOW = "KEY_PROFILETIPSNEEDSHOW";

    private final static String KEY_USER_FOR_DRAW_AWARD = "USER_FOR_DRAW_AWARD";
    private final static String KEY_STATUS_FOR_DRAW_AWARD = "STATUS_FOR_DRAW_AWARD";
    private final static String KEY_BIND_SUPERIOR_FOR_DRAW_AWARD = "BIND_SUPERIOR_FOR_DRAW_AWARD";

    private final static String KEY_HAPPY_COIN_GIVE = "key_happy_coin_give";
    private final static String KEY_HAPPY_COIN_PAY = "key_happy_coin_pay";
    private final static String KEY_HAPPY_COIN_AGENT_QQ = "key_happy_coin_agent_qq";
    private final static String KEY_HAPPY_COIN_AGENT_WECHAT = "key_happy_coin_agent_wechat";
    private final static String KEY_DITUI_LOCATION = "ditui_location";
    private static final String KEY_IS_IGNORE_DITUI_CITY = "is_ignore_ditui_city";

    private final static String KEY_DUIHUANQUAN_NUMBER = "duanquanhuan_number_possess";//兑换券数量

    private final static String KEY_TASK_DATA_CACHE = "KEY_TASK_DATA_CACHE";
    private final static String KEY_HAPPY_COIN_NUMBER_TOTAL = "key_happy_coin_number_total";
    private final static String KEY_HAPPY_COIN_NUMBER_CAN_GIVE = "key_happy_coin_number_can_give";

    private final static String KEY_USER_CENTER = "key_user_center_items";//个人中心缓存条目
    private final static String KEY_USER_WEALTH = "key_user_wealth";//身上装备
    /**
     * Built once when the class is initialized, so CtGlobalDataCenter.applicationContext must
     * already be set by then; if it is null, getPackageName throws and the class fails to
     * initialize. Because the helper is static, every instance shares the same store.
     */
    private static CtSharedPreferencesHelper mPreferences = new CtSharedPreferencesHelper(
            CtGlobalDataCenter.applicationContext.getPackageName(), Context.MODE_PRIVATE);

    /**
     * Returns the single instance held by the nested holder class, which the JVM creates on the
     * first call under its class-initialization lock.
     */
    public static ProfileConfigUtils getInstance() {
        return ProfileConfigManagerHolder.instace;
    }

    public void setUseHeadFrame(boolean show) {
        mPreferences.setBooleanValue(KEY_USE_HEAD_FRAME, show);
    }

    /**
     * Returns true until a value has been stored, so the head frame is treated as in use by
     * default.
     */
    public boolean getUseHeadFrame() {
        return mPreferences.getBooleanValue(KEY_USE_HEAD_FRAME, true);
    }

    public void setMaxRedpointTimestamp(long timestamp) {
        mPreferences.setLongValue(KEY_MAX_REDPOINT_TIMESTAMP, timestamp);
    }

    /**
     * Returns 0 when nothing has been stored, which is earlier than any real timestamp.
     */
    public long getMaxRedpointTimestamp() {
        return mPreferences.getLongValue(KEY_MAX_REDPOINT_TIMESTAMP, 0L);
    }

    public void setLastRedpointTimestamp(long timestamp) {
        mPreferences.setLongValue(KEY_LAST_REDPOINT_TIMESTAMP, timestamp);
    }

    public long getLastRedpointTimestamp() {
        return mPreferences.getLongValue(KEY_LAST_REDPOINT_TIMESTAMP, 0L);
    }

    /**
     * The key is the constant followed by the uid, so uid 123 reads "flower_number_possess123" and
     * each user keeps a separate count.
     */
    public int getFlowerNumber(int uid) {
        return mPreferences.getIntValue(FLOWER_NUMBER_POSSESS + uid, 0);
    }

    /**
     * Besides storing the count, this sends it as a string to UserWealthManager under goods code
     * "Fxhsj", keeping that manager in step with the stored value.
     */
    public void setFlowerNumber(int uid, int nums) {
        mPreferences.setIntValue(FLOWER_NUMBER_POSSESS + uid, nums);
        UserWealthManager.getInstance().updateUserGoods("Fxhsj", nums + "");
    }

    /**
     * Here the uid comes before the constant, the opposite order from the flower key, and -1 is
     * returned when no value is stored for that uid.
     */
    public int getKeyIdentifySex(String uid) {
        return mPreferences.getIntValue(uid + KEY_LOCAL_IDENTIFY_SEX, -1);
    }

    public void setKeyIdentifySex(String uid, int mSex) {
        mPreferences.setIntValue(uid + KEY_LOCAL_IDENTIFY_SEX, mSex);
    }

    /**
     * Defaults to true, so the avatar tip counts as needing display until it is set to false.
     */
    public boolean getMyAvatarTipsNeedShow() {
        return mPreferences.getBooleanValue(KEY_MY_AVATAR_TIPS_NEED_SHOW, true);
    }

    public void setMyAvatarTipsNeedShow(boolean isNeed) {
        mPreferences.setBooleanValue(KEY_MY_AVATAR_TIPS_NEED_SHOW, isNeed);
    }

    /**
     * Writes province, city and district under three separate keys, and all three are replaced on
     * every call.
     */
    public void setLastLocateLocation(String province, String city, String district) {
        mPreferences.setStringValue(KEY_LAST_LOCATE_PROVINCE, province);
        mPreferences.setStringValue(KEY_LAST_LOCATE_CITY, city);
        mPreferences.setStringValue(KEY_LAST_LOCATE_DISTRICT, district);
    }

    public String getLastLocateLocation() {
        return mPreferences.getStringValue(KEY_LAST_LOCATE_LOCATION, "");
    }

    public String getLastLocateProvince() {
        return mPreferences.getStringValue(KEY_LAST_LOCATE_PROVINCE, "");
    }

    public String getLastLocateCity() {
        return mPreferences.getStringValue(KEY_LAST_LOCATE_CITY, "");
    }

    public String getLastLocateDistrict() {
        return mPreferences.getStringValue(KEY_LAST_LOCATE_DISTRICT, "");
    }

    public String getLastDtLocateLocation() {
        return mPreferences.getStringValue(KEY_LAST_DT_LOCATE_LOCATION, "");
    }

    public void setLastDtLocateLocation(String location) {
        mPreferences.setStringValue(KEY_LAST_DT_LOCATE_LOCATION, location);
    }

    /**
     * Works like setLastLocateLocation but uses the choice keys, so a place the user picked does
     * not overwrite the located place.
     */
    public void setLastChoiceLocation(String province, String city, String district) {
        mPreferences.setStringValue(KEY_LAST_CHOICE_PROVINCE, province);
        mPreferences.setStringValue(KEY_LAST_CHOICE_CITY, city);
        mPreferences.setStringValue(KEY_LAST_CHOICE_DISTRICT, district);
    }

    public String getLastChoiceLocation() {
        return mPreferences.getStringValue(KEY_LAST_CHOICE_LOCATION, "");
    }

    public String getLastChoiceProvince() {
        return mPreferences.getStringValue(KEY_LAST_CHOICE_PROVINCE, "");
    }

    public String getLastChoiceCity() {
        return mPreferences.getStringValue(KEY_LAST_CHOICE_CITY, "");
    }

    public String getLastChoiceDistrict() {
        return mPreferences.getStringValue(KEY_LAST_CHOICE_DISTRICT, "");
    }

    /**
     * Keeps up to three recent choices, newest first, as three comma-separated strings whose i-th
     * items belong together. Example: stored cities "A,B,C", districts "a,b,c" and provinces
     * "P,Q,R", then add (Q, B, b). Index 0 is kept, index 1 matches and is dropped, and index 2 is
     * kept, giving cities "B,A,C", provinces "Q,P,R" and districts "b,a,c".
     */
    public void addChooseLocationHistory(String province, String city, String district) {
        String oldCitys = getChooseCityHistory();
        String oldProvinces = getChooseProvinceHistory();
        String oldDistricts = getChooseDistrictHistory();
        // Only the city list decides whether history exists; the province and district lists are
        // split and then indexed with the same positions.
        if (!TextUtils.isEmpty(oldCitys)) {
            String[] citys = oldCitys.split(",");
            String[] provinces = oldProvinces.split(",");
            String[] districts = oldDistricts.split(",");
            String newCitys = "";
            String newProvinces = "";
            String newDistricts = "";
            // new entry goes first, followed by at most two earlier entries that differ from it
            int tempNum = 0;
            for (int i = 0; i < citys.length; i++) {
                // String.split drops trailing empty strings, so a district string such as "x,,"
                // splits to one element while its city string gives three. Entries past the end of
                // the district array are compared on city alone and add no district.
                if (districts.length <= i) {
                    if (!citys[i].equals(city) && tempNum < 2) {
                        newCitys += "," + citys[i];
                        newProvinces += "," + provinces[i];
                        tempNum++;
                    }
                } else if ((!citys[i].equals(city) || !districts[i].equals(district)) && tempNum < 2) {
                    newCitys += "," + citys[i];
                    newProvinces += "," + provinces[i];
                    newDistricts += "," + districts[i];
                    tempNum++;
                }

            }
            // Each kept item was appended with a leading comma, so putting the new value in front
            // yields a well-formed list such as "B" + ",A,C".
            newCitys = city + newCitys;
            newProvinces = province + newProvinces;
            newDistricts = district + newDistricts;
            mPreferences.setStringValue(KEY_CHOOSE_CITY_HISTORY, newCitys);
            mPreferences.setStringValue(KEY_CHOOSE_PROVINCE_HISTORY, newProvinces);
            mPreferences.setStringValue(KEY_CHOOSE_DISTRICT_HISTORY, newDistricts);
        } else {
            mPreferences.setStringValue(KEY_CHOOSE_CITY_HISTORY, city);
            mPreferences.setStringValue(KEY_CHOOSE_PROVINCE_HISTORY, province);
            mPreferences.setStringValue(KEY_CHOOSE_DISTRICT_HISTORY, district);
        }
    }

    public String getChooseLocationHistory() {
        return mPreferences.getStringValue(KEY_CHOOSE_LOCATION_HISTORY, "");
    }

    public String getChooseCityHistory() {
        return mPreferences.getStringValue(KEY_CHOOSE_CITY_HISTORY, "");
    }

    public String getChooseProvinceHistory() {
        return mPreferences.getStringValue(KEY_CHOOSE_PROVINCE_HISTORY, "");
    }

    public String getChooseDistrictHistory() {
        return mPreferences.getStringValue(KEY_CHOOSE_DISTRICT_HISTORY, "");
    }

    public void setLastNetProvince(String province) {
        mPreferences.setStringValue(KEY_LAST_NET_PROVINCE, province);
    }

    public String getLastNetProvince() {
        return mPreferences.getStringValue(KEY_LAST_NET_PROVINCE, "");
    }

    public void setLastNetCity(String city) {
        mPreferences.setStringValue(KEY_LAST_NET_CITY, city);
    }

    public String getLastNetCity() {
        return mPreferences.getStringValue(KEY_LAST_NET_CITY, "");
    }

    public void setLastNetDistrict(String district) {
        mPreferences.setStringValue(KEY_LAST_NET_DISTRICT, district);
    }

    public String getLastNetDistrict() {
        return mPreferences.getStringValue(KEY_LAST_NET_DISTRICT, "");
    }

    public void setHasShowedChangeCity(boolean has) {
        mPreferences.setBooleanValue(KEY_HAS_SHOWED_CHANGE_CITY, has);
    }

    /**
     * Returns false until set, meaning the change-city prompt counts as not yet shown.
     */
    public boolean getHasShowedChangeCity() {
        return mPreferences.getBooleanValue(KEY_HAS_SHOWED_CHANGE_CITY, false);
    }

    /**
     * The key is the user id followed by the constant, so each signed-in user has a separate
     * visitor-list entry.
     */
    public String getVistorList(String currentUserid) {
        return mPreferences.getStringValue(currentUserid + KEY_VISTOR_LIST_SHOW, "");
    }

    public void setVistorList(String currentUserid, String visitorList) {
        mPreferences.setStringValue(currentUserid + KEY_VISTOR_LIST_SHOW, visitorList);
    }

    public void setIdenfityFirstLogin(String uid, boolean isFirsr) {
        mPreferences.setBooleanValue(KEY_FIRST_LOGIN_IDENTIFY + uid, isFirsr);
    }

    /**
     * Returns true for any uid that has no stored value, so each user counts as a first login
     * until set to false.
     */
    public boolean getIdentifyFirstLogin(String uid) {
        return mPreferences.getBooleanValue(KEY_FIRST_LOGIN_IDENTIFY + uid, true);
    }

    public boolean getHappyCoinGiveShow() {
        return mPreferences.getBooleanValue(KEY_HAPPY_COIN_GIVE, true);
    }

    /**
     * The defaults differ: the give option shows by default, while the pay option stays hidden
     * until set to true.
     */
    public boolean getHappyCoinPayShow() {
        return mPreferences.getBooleanValue(KEY_HAPPY_COIN_PAY, false);
    }

    public void setHappyCoinGiveShow(boolean show) {
        mPreferences.setBooleanValue(KEY_HAPPY_COIN_GIVE, show);
    }

    public void setHappyCoinPayShow(boolean show) {
        mPreferences.setBooleanValue(KEY_HAPPY_COIN_PAY, show);
    }

    /**
     * Only stores the count; the forwarding to UserWealthManager is done by
     * ProfileConfigUtilsWrapper.setTongbaoNumber.
     */
    public void setTongbaoNumber(int uid, int nums) {
        mPreferences.setIntValue(KEY_TONGBAO_NUMBER + uid, nums);

    }

    public int getTongbaoNumber(int uid) {
        return mPreferences.getIntValue(KEY_TONGBAO_NUMBER + uid, 0);
    }

    public int getNearbyCacheAllNumber(String selfId) {
        return mPreferences.getIntValue(KEY_NEARBYCACHE_ALL_NUMBER + selfId, 0);
    }

    /**
     * The value comes before the id here, the reverse of the other per-user setters, and the key
     * is the constant followed by selfId.
     */
    public void setKeyNearbycacheAllNumber(int state, String selfId) {
        mPreferences.setIntValue(KEY_NEARBYCACHE_ALL_NUMBER + selfId, state);
    }

    public String getQrUserId() {
        return mPreferences.getStringValue(KEY_QR_USERID, "");
    }

    public void setQrUserId(String userid) {
        mPreferences.setStringValue(KEY_QR_USERID, userid);
    }

    public String getNearbySetting() {
        return mPreferences.getStringValue(KEY_NEARBY_SETTING, "");
    }

    public void setNearbySetting(String setting) {
        mPreferences.setStringValue(KEY_NEARBY_SETTING, setting);
    }

    /**
     * Uses KEY_VISITOR_LIST with the id after the constant, which is a different entry from the
     * one used by getVistorList.
     */
    public String getVisitorListActivityData(String selfId) {
        return mPreferences.getStringValue(KEY_VISITOR_LIST + selfId, "");
    }

    public void setVisitorListActivityData(String selfId, String jsondata) {
        mPreferences.setStringValue(KEY_VISITOR_LIST + selfId, jsondata);
    }


    public String getHappyCoinAgentQQ() {
        return mPreferences.getStringValue(KEY_HAPPY_COIN_AGENT_QQ, "");
    }

    public void setHappyCoinAgentQQ(String str) {
        mPreferences.setStringValue(KEY_HAPPY_COIN_AGENT_QQ, str);
    }

    public String getHappyCoinAgentWechat() {
        return mPreferences.getStringValue(KEY_HAPPY_COIN_AGENT_WECHAT, "");
    }

    public void setHappyCoinAgentWechat(String str) {
        mPreferences.setStringValue(KEY_HAPPY_COIN_AGENT_WECHAT, str);
    }

    public String getKeyShareJson() {
        return mPreferences.getStringValue(KEY_SHARE_JSON, "");
    }

    public void setKeyShareJson(String jsondata) {
        mPreferences.setStringValue(KEY_SHARE_JSON, jsondata);
    }

    public boolean getProfileTipsNeedShow() {
        return mPreferences.getBooleanValue(KEY_PROFILE_TIPS_NEED_SHOW, true);
    }

    public void setKeyProfileTipsNeedShow(boolean isShow) {
        mPreferences.setBooleanValue(KEY_PROFILE_TIPS_NEED_SHOW, isShow);
    }

    public void setUserForDrawAward(int userId) {
        mPreferences.setIntValue(KEY_USER_FOR_DRAW_AWARD, userId);
    }

    /**
     * Returns -1 when no user id has been stored.
     */
    public int getUserForDrawAward() {
        return mPreferences.getIntValue(KEY_USER_FOR_DRAW_AWARD, -1);
    }

    public int getStatusForDrawAward() {
        return mPreferences.getIntValue(KEY_STATUS_FOR_DRAW_AWARD, 0);
    }

    public void setStatusForDrawAward(int status) {
        mPreferences.setIntValue(KEY_STATUS_FOR_DRAW_AWARD, status);
    }

    public boolean getBindSuperiorForDrawAward() {
        return mPreferences.getBooleanValue(KEY_BIND_SUPERIOR_FOR_DRAW_AWARD, false);
    }

    public void setBindSuperiorForDrawAward(boolean b) {
        mPreferences.setBooleanValue(KEY_BIND_SUPERIOR_FOR_DRAW_AWARD, b);
    }

    public String getDituiLocation() {
        return mPreferences.getStringValue(KEY_DITUI_LOCATION, "");
    }

    public void setDituiLocation(String str) {
        mPreferences.setStringValue(KEY_DITUI_LOCATION, str);
    }

    public void setIsIgnoreDituiCity(boolean is) {
        mPreferences.setBooleanValue(KEY_IS_IGNORE_DITUI_CITY, is);
    }

    public boolean getIsIgnoreDituiCity() {
        return mPreferences.getBooleanValue(KEY_IS_IGNORE_DITUI_CITY, false);
    }

    /**
     * The count is stored as a string, and the getter returns "0" when nothing is stored for that
     * uid.
     */
    public void setHappyCoinNumberTotal(int uid, String nums) {
        mPreferences.setStringValue(KEY_HAPPY_COIN_NUMBER_TOTAL + uid, nums);

    }

    public String getHappyCoinNumberTotal(int uid) {
        return mPreferences.getStringValue(KEY_HAPPY_COIN_NUMBER_TOTAL + uid, "0");
    }

    public void setHappyCoinNumberCanGive(int uid, String nums) {
        mPreferences.setStringValue(KEY_HAPPY_COIN_NUMBER_CAN_GIVE + uid, nums);

    }

    public String getHappyCoinNumberCanGive(int uid) {
        return mPreferences.getStringValue(KEY_HAPPY_COIN_NUMBER_CAN_GIVE + uid, "0");
    }

    public void setDuihuanquanNumber(int uid, int nums) {
        mPreferences.setIntValue(KEY_DUIHUANQUAN_NUMBER + uid, nums);
    }

    public int getDuihuanquanNumber(int uid) {
        return mPreferences.getIntValue(KEY_DUIHUANQUAN_NUMBER + uid, 0);
    }

    /**
     * The key ends with the user id current at call time, so setCacheTask and getCacheTask reach
     * the same entry only while the same user is signed in.
     */
    public String getCacheTask() {
        return mPreferences.getStringValue(KEY_TASK_DATA_CACHE + UserDataCenter.getInstance().getUserID(), "");
    }

    public void setCacheTask(String taskCache) {
        mPreferences.setStringValue(KEY_TASK_DATA_CACHE + UserDataCenter.getInstance().getUserID(), taskCache);
    }

    public void setCacheUserCenterDatas(String jsonarray) {
        mPreferences.setStringValue(KEY_USER_CENTER, jsonarray);
    }

    public String getCacheUserCenterDatas() {
        // Calls the helper's one-argument overload, so the value for a missing key comes from that
        // helper rather than from a default passed here.
        return mPreferences.getStringValue(KEY_USER_CENTER);
    }

    public void setCacheUserWealthDatas(String jsonarray) {
        mPreferences.setStringValue(KEY_USER_WEALTH, jsonarray);
    }

    public String getCacheUserWealthDatas() {
        return mPreferences.getStringValue(KEY_USER_WEALTH);
    }

    /**
     * The key is the literal "portrait" followed by the user id, giving each user a separate
     * portrait entry.
     */
    public void setPortrait(String userId, String portrait) {
        mPreferences.setStringValue("portrait" + userId, portrait);
    }

    public String getPortrait(String userId) {
        return mPreferences.getStringValue("portrait" + userId);
    }

    /**
     * Loaded only when getInstance first reads it, which delays creating the singleton until that
     * first call.
     */
    private static class ProfileConfigManagerHolder {
        public static ProfileConfigUtils instace = new ProfileConfigUtils();
    }
}
