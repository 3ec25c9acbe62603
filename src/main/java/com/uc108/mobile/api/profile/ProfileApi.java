/*
 * Declares the profile module's service contract. A caller gets a location through locate,
 * getLocation or getDtLocation, and looks up regions in a UserProvince, UserCity and UserDistrict
 * tree that it passes in. It reads and replaces FoundModule menu entries and opens profile, pay
 * and settings screens. It also pushes account counters such as flowers, Tongbao and happy coins
 * into the module. Request methods that take a listener return void and deliver their outcome to
 * one of the nested listener interfaces.
 */
package com.uc108.mobile.api.profile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import com.uc108.mobile.api.profile.bean.City;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.api.profile.bean.UserProvince;
import com.uc108.mobile.api.profile.fragment.AbstractProfileFragment;

import java.util.List;

import org.json.JSONArray;

/**
 * Getters such as getLastLocateCity, getProvince and getLatitude return their value directly.
 * getProfileMenu, getLocation, getDtLocation and completeTask instead answer through the listener
 * argument.
 */
public interface ProfileApi {
    /**
     * 清除所有相关数据
     */
    void cleanData();

    /**
     * 请求定位回调
     */
    public interface LocationListener {
        /**
         * This is the only method of LocationListener. It has no error callback, unlike the other
         * listeners here, so a failed request has no separate path in this contract.
         */
        void onResult(String provinceName, String cityName, String districtName, String address);
    }

    /**
     * 获取菜单回调
     */
    public interface ProfileMenuListener {
        /**
         * It signals only that menus are ready and passes no data, so the listener must read them
         * through another call.
         */
        void onGetMenus();

        void onError();
    }

    /**
     * onResult echoes the task ID with a success flag and a message, while onError carries
     * nothing. With several tasks pending, an error can't be tied to one of them from the callback
     * alone.
     */
    public interface CompleteTaskInImplListener {
        void onResult(int taskID, boolean isSuccess, String msg);

        void onError();
    }

    /**
     * 迪兑定位回调
     */
    public interface DtLocationListener {
        /**
         * ProfileApiImpl gives names, not IDs: the located province, city and district names, in
         * that order, then the three joined as "province,city,district".
         */
        void onResult(String cityName,String districtID,String cityID,String provinceID);
        void onError();
    }

    /**
     * 获得menu列表
     */
    void getProfileMenu(ProfileMenuListener profileMenuListener);

    /**
     * 定位
     */
    void locate();

    /**
     * 请求定位
     */
    void getLocation(LocationListener listener);

    /**
     * 是否改值是直辖市
     *
     * @param cityName
     * @return
     */
    boolean isDirectlyCity(String cityName);

    /**
     * 完成任务
     */
    void completeTask(CompleteTaskInImplListener ctil, int taskID, int taskType);

    void cleanUserData();
    /**
     * 返回个人中心fragment
     *
     * @return
     */
    AbstractProfileFragment getPofileFragment();

    /**
     * 返回用户信息省份ID
     *
     * @return
     */
    String getProvince();

    /**
     * 返回用户信息城市ID
     *
     * @return
     */
    String getCity();

    /**
     * 返回用户信息区县ID
     *
     * @return
     */
    String getDistrict();

    /**
     * 获取最后一次定位的省份
     */
    String getLastLocateProvince();

    /**
     * 获取最后一次定位的城市
     */
    String getLastLocateCity();

    /**
     * 获取最后一次定位的地区
     */
    String getLastLocateDistrict();

    /**
     * 获取上次选择的省份
     */
    String getLastChoiceProvince();

    /**
     * 获取上次选择的城市
     */
    String getLastChoiceCity();

    /**
     * 获取上次选择的地区
     */
    String getLastChoiceDistrict();

    /**
     * 获取上次网络请求的城市
     */
    String getLastNetCity();

    /**
     * 获取上次网络请求的地区
     */
    String getLastNetDistrict();

    /**
     * Latitude and longitude are both primitive doubles, so neither can be null, and an unknown
     * position has to be signalled by some agreed number.
     */
    double getLatitude();

    double getLongitude();

    /**
     * The two overloads differ only in their second argument. A null literal there binds to the
     * String form, because a boolean can't be null.
     */
    void showChooseLocationActivity(Activity context, boolean isRegister);

    void showChooseLocationActivity(Activity context, String title);

    /**
     * 获取单个省份数据
     */
    UserProvince getProvinceByID(final String provinceID, final List<UserProvince> provinceList);

    void showSettingsActivity(Context context, String title);

    /**
     * 打开个人中心
     *
     * @param mContext
     */
    void openMyHomePageActivity(Context mContext);

    /**
     * 打开个人中心
     */
    void openMyHomePageActivity(Context mContext, int index);

    void openUserCenterActivity(Context mContext);

    /**
     * 显示新人任务列表
     */
    void showFresherTaskActivity(Activity context);

    /**
     * 显示新人任务列表
     */
    void showFresherTaskActivity(Activity context, Fragment baseFragment);

    /**
     * 打开二维码扫描
     *
     * @param mContext
     */
    void showQRCodeScanActivity(Context mContext);

    void showLocalstarActivity(Activity context);

    void showMyWealthCollectionActivity(Context mContext);

    void showMyUserinfoActivity(Activity context, int index);

    void openUserinfoActivity(Activity context, String nickName, String userID);

    /**
     * 显示H5充值页面（数据由服务器返回）
     *
     * @param context
     * @param url     从服务器获取的充值地址
     */
    void showH5PayActivity(Activity context, String url, int type);

    /**
     * 显示通宝充值页面
     *
     * @param context
     */
    void showTongbaoPayActivity(Activity context);

    /**
     * 判断是否是设置Fragment实例
     *
     * @param context
     * @return
     */
    boolean isInstanceOfSetting(Context context);

    /**
     * 显示附近的人
     */
    void showNearbyActivity(Context context);

    /**
     * 打开设置页面
     *
     * @param mContext
     */
    void openSettingActivity(Context mContext);

    /**
     * 预加载我的页面图标
     */
    void perfetchMeIcon();

    /**
     * setBindSuperiorForDrawAward, setUserForDrawAward and setStatusForDrawAward all return void.
     * showModifySuperiorForDrawAward is the draw-award member that returns a value, a boolean.
     */
    void setBindSuperiorForDrawAward(boolean flag);

    String findSocialGameBackgroundImage(String menuCode);

    /**
     * 显示我的开心币
     */
    void showMyHappyCoinActivity(Context mContext);

    String getHappyCoinAgentQQ();

    String getHappyCoinAgentWechat();

    void setHappyCoinAgentQQ(String hcAgentQQ);

    void setHappyCoinAgentWechat(String hcAgentWechat);

    /**
     * Takes the count together with a user ID string, as setHappyCoinNumberCanGive does.
     */
    void setHappyCoinNumberTotal(int hc, String uId);

    /**
     * 展示个人中心用户信息
     *
     * @param context
     * @param nickName
     * @param userID
     * @param centerBackgroundImage
     * @param sex                   1为男
     * @param signContent
     * @param age
     */
    void showUserinfoActivity(Activity context, String nickName, String userID, String centerBackgroundImage, int sex, String signContent, int age);

    void setSigned(int isSign);

    /**
     * textAlignRight is an int, not a boolean, here and in setTongbaoNumber and
     * setDuihuanquanNumber.
     */
    void setFlowerNumber(int flower, int textAlignRight);

    int getFlowerNumber(int isHasFlower);

    void setFlowerCounts(int flowerCounts);

    int getFlowerCounts();

    void setHappyCoinNumberCanGive(int hc, String uId);

    void setTongbaoNumber(int tb, int textAlignRight);

    void setDuihuanquanNumber(int lp, int textAlignRight);

    void setHappyCoinGiveShow(boolean isShow);

    void setHappyCoinPayShow(boolean isShow);

    void setUserForDrawAward(int userId);

    void setStatusForDrawAward(int status);

    boolean showModifySuperiorForDrawAward();

    /**
     * Needs the province, city and district IDs together with a province list. The UserDistrict
     * type it returns has fields for both the IDs and the names of all three levels.
     */
    UserDistrict getDistrictByID(String provinceID, String cityID, final String districtID,
                                 List<UserProvince> provinceList);

    public long getMaxRedDotTimestamp();

    /**
     * 判断redout数据列表和数据库是否为空
     *
     * @return
     */
    public boolean isDataAndDbEmpty();

    /**
     * 替换全部数据并存入数据库
     *
     * @param foundModuleList
     */
    public void replaceAllFoundModules(List<FoundModule> foundModuleList, String type);

    /**
     * 获取数据
     */
    public FoundModule getFoundModules(String tagID, String menuCode);

    /**
     * getFoundModules has three overloads. Lookup by tag ID and menu code, or by menu code alone,
     * gives one FoundModule, while lookup by online-game flag and type gives a list.
     */
    public FoundModule getFoundModules(String menuCode);

    public List<FoundModule> getFoundModules(boolean isOnlineGame, String type);

    public List<FoundModule> parseFoundModules(JSONArray jsonArray, String type);

    public void updateFoundModules(List<FoundModule> foundModuleList, String typeFound);

    public void replaceFoundModule(FoundModule foundModule);

    public String getDisplayCurrentCity(String province, String city);

    public void setHasShowedChangeCity(boolean isShowChangeCity);

    public boolean getHasShowedChangeCity();

    public void openFeedbackWebActivity(Context context);

    public void getUserBasicInfo();

    /**
     * 迪兑定位
     */
    public void getDtLocation(DtLocationListener listener);

    /**
     * Returns City, a different type from the UserCity used by the lookup methods. getDituiCity
     * returns City too.
     */
    public City getDefaultCity();

    public String getUserPortrait();

    /**
     * The three pay-info openers differ in their second argument: userFace for happy coins, and a
     * gold string for YinZi and TongBao.
     */
    public void openPayInfoActivityForHappyCoin(Context context, String userFace);

    public void openPayInfoActivityForYinZi(Context context, String gold);

    public void openPayInfoActivityForTongBao(Context context, String gold);

    public List<String> getShowCity();

    public void setKeyShareJson(String json);

    public String getKeyShareJson();


    /**
     * 清除个人信息（数据库和Sp）
     */
    public void cleanUserinfoData();


    /**
     * 获取迪兑定位设置
     *
     * @return
     */
    City getDituiCity();

    /**
     * 生成二维码图片
     *
     * @param value
     * @return
     */
    public Bitmap getQrBitmap(String value);

    /**
     * Returns a province list of the type that getProvinceByID, getCityByID, getCityByName,
     * getDistrictByID and getDistrictByName take as their last argument.
     */
    public List<UserProvince> getUserProvinceList(Context context);

    public UserCity getCityByName(String province, String city, List<UserProvince> provinceList);
    /**
     * The final modifiers on these interface parameters bind nothing. final is not part of a
     * method signature, so implementations may leave it off.
     */
    public UserCity getCityByID(final String provinceID, final String cityID, final List<UserProvince> provinceList);


    /**
     * 是否忽略迪兑城市
     * @return
     */
    public boolean getIsIgnoreDituiCity();

    UserDistrict getMyLocationForRequestHeader(boolean isUserReal);

    int getUserTaskStatusCodexiazaiyouxi();

    public UserDistrict getDistrictByName(String province, String cityName, String areaName, List<UserProvince> provinceList);

    void setUserGoodses(List<UserGoods> userGoodsList);
}
