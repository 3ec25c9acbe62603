/*
 * Implements the profile module's public ProfileApi so other modules can reach profile features
 * without seeing its internals. Most calls forward to module singletons and helpers:
 * ProfileConfigUtils and its wrapper for per-user counters and preferences, ProfileCacheManager
 * and ProfileDBManager for city and found-module data, ProfileMenuManager and
 * MyUserinfoDataManager for menu and user info, HallLocationManager for positioning, and CityUtils
 * for region lookups. The rest build Intents for the module's activities. The class keeps no
 * fields, so all state lives in those singletons. getMyLocationForRequestHeader holds the only
 * real decision logic, and completeTask, getLocation and getDtLocation wrap caller listeners in
 * adapters that drop results when the caller passes null.
 */
package com.uc108.mobile.gamecenter.profilemodule.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.github.yoojia.zxing.qrcode.Encoder;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.mobile.api.profile.ProfileApi;
import com.uc108.mobile.api.profile.bean.City;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.api.profile.bean.UserProvince;
import com.uc108.mobile.api.profile.fragment.AbstractProfileFragment;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.cache.ProfileCacheManager;
import com.uc108.mobile.gamecenter.profilemodule.db.ProfileDBManager;
import com.uc108.mobile.gamecenter.profilemodule.presenter.UserBasicInfosPresenter;
import com.uc108.mobile.gamecenter.profilemodule.request.HallLocationManager;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.ChooseLocationActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.FeedbackByWebActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.FresherTaskActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.H5ChoosePayWayActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.LocalStarActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.MyHappyCoinActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.MyWealthCollectionActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.NearbyActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.NewMyUserinfoActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.NewUserInfoActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.PaysuccessInfoActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.QRCodeScanActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.SettingsActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.TongbaoPayActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.UserCenterActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.fragment.ProfileFragment;
import com.uc108.mobile.gamecenter.profilemodule.utils.CityUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.CommonUtilsInProfile;
import com.uc108.mobile.gamecenter.profilemodule.utils.FoundModuleUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.MyUserinfoDataManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtilsWrapper;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.UserWealthManager;

import ct.tcy.location.TcyLocation;

import java.util.List;

import org.json.JSONArray;

/**
 * Stateless, so any number of instances behave identically; every call reads or writes the shared
 * singletons.
 */
public class ProfileApiImpl implements ProfileApi {

    @Override
    public void showMyWealthCollectionActivity(Context activity) {
        Intent intent = new Intent(activity, MyWealthCollectionActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void cleanUserData() {
        ProfileMenuManager.getInstance().cleanData();
        MyUserinfoDataManager.getInstance().cleanData();
    }

    @Override
    public Bitmap getQrBitmap(String text) {
        Encoder encoder = new Encoder.Builder().setBackgroundColor(0xffffff)
            .setCodeColor(0xff000000).setOutputBitmapWidth(200)
            .setOutputBitmapHeight(200).setOutputBitmapPadding(0).build();
        return encoder.encode(text);
    }

    @Override
    public void openFeedbackWebActivity(Context context) {
        Intent intent = new Intent(context, FeedbackByWebActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getHappyCoinAgentQQ() {
        return ProfileConfigUtils.getInstance().getHappyCoinAgentQQ();
    }

    @Override
    public String getHappyCoinAgentWechat() {
        return ProfileConfigUtils.getInstance().getHappyCoinAgentWechat();
    }

    @Override
    public void setTongbaoNumber(int userid, int number) {
        ProfileConfigUtilsWrapper.setTongbaoNumber(userid, number);
    }

    @Override
    public void setDuihuanquanNumber(int userid, int number) {
        ProfileConfigUtilsWrapper.setDuihuanquanNumber(userid, number);
    }

    @Override
    public void setHappyCoinNumberTotal(int userid, String number) {
        ProfileConfigUtilsWrapper.setHappyCoinNumberTotal(userid, number);
    }

    @Override
    public void setHappyCoinNumberCanGive(int userid, String number) {
        ProfileConfigUtils.getInstance().setHappyCoinNumberCanGive(userid, number);
    }

    @Override
    public void setFlowerNumber(int userid, int number) {
        ProfileConfigUtilsWrapper.setFlowerNumber(userid, number);
    }

    @Override
    public int getFlowerNumber(int userid) {
        return ProfileConfigUtils.getInstance().getFlowerNumber(userid);
    }

    @Override
    public String getLastChoiceProvince() {
        return ProfileConfigUtils.getInstance().getLastChoiceProvince();
    }

    @Override
    public String getLastChoiceCity() {
        return ProfileConfigUtils.getInstance().getLastChoiceCity();
    }

    @Override
    public String getLastChoiceDistrict() {
        return ProfileConfigUtils.getInstance().getLastChoiceDistrict();
    }

    @Override
    public String getLastLocateProvince() {
        return ProfileConfigUtils.getInstance().getLastLocateProvince();
    }

    @Override
    public String getLastLocateCity() {
        return ProfileConfigUtils.getInstance().getLastLocateCity();
    }

    @Override
    public String getLastLocateDistrict() {
        return ProfileConfigUtils.getInstance().getLastLocateDistrict();
    }

    @Override
    public void openUserinfoActivity(Activity context, String userid, String fromStr) {
        Intent intent = null;
        if (TextUtils.equals(String.valueOf(UserDataCenter.getInstance().getUserID()), userid)) {
            intent = new Intent(context, NewMyUserinfoActivity.class);
        } else {
            intent = new Intent(context, NewUserInfoActivity.class);
            intent.putExtra("friendid", userid);
        }
        intent.putExtra("fromStr", fromStr);
        // flag is always sent empty here. showUserinfoActivity lets the caller pass it.
        intent.putExtra("flag", "");
        context.startActivityForResult(intent, NewUserInfoActivity.REQUESTCODE_USER_INFO_ACTIVITY);
    }

    @Override
    public void openMyHomePageActivity(Context context) {
        Intent intent = new Intent(context, NewMyUserinfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openMyHomePageActivity(Context context, int flag) {
        Intent myInfoIntent = new Intent(context, NewMyUserinfoActivity.class);
        myInfoIntent.addFlags(flag);
        context.startActivity(myInfoIntent);
    }

    @Override
    public void openSettingActivity(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context, such as an application context, so the flag is set only in that case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The settings click event is logged after the start call returns, once for each call.
        BasicEventUtil.onPoint(EventType.SETTING_CLICK);
    }

    @Override
    public int getFlowerCounts() {
        return ProfileConfigUtils.getInstance().getFlowerNumber(UserDataCenter.getInstance().getUserID());
    }

    @Override
    public void openPayInfoActivityForTongBao(Context context, String info) {
        Intent intent = new Intent(context, PaysuccessInfoActivity.class);
        intent.putExtra("data", info);
        intent.putExtra("type", PaysuccessInfoActivity.TYPE_TONGBAO);
        context.startActivity(intent);
    }

    @Override
    public void openPayInfoActivityForYinZi(Context context, String info) {
        Intent intent = new Intent(context, PaysuccessInfoActivity.class);
        intent.putExtra("data", info);
        intent.putExtra("type", PaysuccessInfoActivity.TYPE_YINZI);
        context.startActivity(intent);
    }

    @Override
    public void openPayInfoActivityForHappyCoin(Context context, String info) {
        Intent intent = new Intent(context, PaysuccessInfoActivity.class);
        intent.putExtra("data", info);
        intent.putExtra("type", PaysuccessInfoActivity.TYPE_HAPPYCOIN);
        context.startActivity(intent);
    }

    @Override
    public void openUserCenterActivity(Context context) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public UserDistrict getMyLocationForRequestHeader(boolean withDituiCity) {
        City cityDefault = ProfileCacheManager.getInstance().getDefaultCity();
        City cityDitui = ProfileCacheManager.getInstance().getDituiCity();
        String province;
        String city;
        String district;
        // A hand-picked city returns at once. The ditui substitution below lives only in the else
        // branch, so a user's own choice is never replaced.
        if (!TextUtils.isEmpty(ProfileConfigUtils.getInstance().getLastChoiceCity())) {
            province = ProfileConfigUtils.getInstance().getLastChoiceProvince();
            city = ProfileConfigUtils.getInstance().getLastChoiceCity();
            district = ProfileConfigUtils.getInstance().getLastChoiceDistrict();
        } else {
            if (!TextUtils.isEmpty(ProfileConfigUtils.getInstance().getLastLocateCity())) {
                province = ProfileConfigUtils.getInstance().getLastLocateProvince();
                city = ProfileConfigUtils.getInstance().getLastLocateCity();
                district = ProfileConfigUtils.getInstance().getLastLocateDistrict();
            } else if (!TextUtils.isEmpty(ProfileConfigUtils.getInstance().getLastNetCity())) {
                province = ProfileConfigUtils.getInstance().getLastNetProvince();
                city = ProfileConfigUtils.getInstance().getLastNetCity();
                district = ProfileConfigUtils.getInstance().getLastNetDistrict();
            } else {
                // A blank City keeps the getter calls below from throwing when the cache has no
                // default. Whatever an unset City returns becomes the result.
                if (cityDefault == null) {
                    cityDefault = new City();
                }
                province = cityDefault.getProvinceName();
                city = cityDefault.getCityName();
                district = cityDefault.getDistrictName();
            }
            // cityDefault is replaced only in the last branch above, so it can still be null here
            // after the located or network branch. Example: no choice stored, located city set, no
            // cached default, withDituiCity true and a ditui city with a province. The ditui
            // triple then overwrites the located one.
            if (withDituiCity && (cityDefault == null || TextUtils.isEmpty(cityDefault.getProvinceName()))) {
                // The ditui city is applied only if it exists and has a province. Otherwise the
                // earlier pick stays.
                if (cityDitui != null && !TextUtils.isEmpty(cityDitui.getProvinceName())) {
                    province = cityDitui.getProvinceName();
                    city = cityDitui.getCityName();
                    district = cityDitui.getDistrictName();
                }
            }
        }
        UserDistrict location = new UserDistrict();
        location.setProvinceName(province);
        location.setCityName(city);
        location.setDistrictName(district);
        return location;
    }

    @Override
    public void setFlowerCounts(int counts) {
        ProfileConfigUtilsWrapper.setFlowerNumber(UserDataCenter.getInstance().getUserID(), counts);
    }

    @Override
    public boolean getIsIgnoreDituiCity() {
        return ProfileConfigUtils.getInstance().getIsIgnoreDituiCity();
    }

    @Override
    public void setHasShowedChangeCity(boolean hasShowedChangeCity) {
        ProfileConfigUtils.getInstance().setHasShowedChangeCity(hasShowedChangeCity);
    }

    @Override
    public boolean getHasShowedChangeCity() {
        return ProfileConfigUtils.getInstance().getHasShowedChangeCity();
    }

    @Override
    public void setStatusForDrawAward(int status) {
        ProfileConfigUtils.getInstance().setStatusForDrawAward(status);
    }

    @Override
    public City getDefaultCity() {
        return ProfileCacheManager.getInstance().getDefaultCity();
    }

    @Override
    public City getDituiCity() {
        return ProfileCacheManager.getInstance().getDituiCity();
    }

    @Override
    public List<UserProvince> getUserProvinceList(Context context) {
        return ProfileCacheManager.getInstance().getUserProvinceList(context);
    }

    @Override
    public String getKeyShareJson() {
        return ProfileConfigUtils.getInstance().getKeyShareJson();
    }

    @Override
    public void setKeyShareJson(String keyShareJson) {
        ProfileConfigUtils.getInstance().setKeyShareJson(keyShareJson);
    }

    @Override
    public void setHappyCoinGiveShow(boolean show) {
        ProfileConfigUtils.getInstance().setHappyCoinGiveShow(show);
    }

    @Override
    public void setHappyCoinPayShow(boolean show) {
        ProfileConfigUtils.getInstance().setHappyCoinPayShow(show);
    }

    @Override
    public void setHappyCoinAgentQQ(String agent) {
        ProfileConfigUtils.getInstance().setHappyCoinAgentQQ(agent);
    }

    @Override
    public void setHappyCoinAgentWechat(String agent) {
        ProfileConfigUtils.getInstance().setHappyCoinAgentWechat(agent);
    }

    @Override
    public void setBindSuperiorForDrawAward(boolean b) {
        ProfileConfigUtils.getInstance().setBindSuperiorForDrawAward(b);
    }

    @Override
    public void setUserForDrawAward(int userId) {
        ProfileConfigUtils.getInstance().setUserForDrawAward(userId);
    }

    @Override
    public String getLastNetCity() {
        return ProfileConfigUtils.getInstance().getLastNetCity();
    }

    @Override
    public String getLastNetDistrict() {
        return ProfileConfigUtils.getInstance().getLastNetDistrict();
    }

    @Override
    public void completeTask(final CompleteTaskInImplListener listener, int taskid, int tasktype) {
        ProfileRequestManager.CompleteTasListener completeTasListener = new ProfileRequestManager.CompleteTasListener() {
            @Override
            public void onResult(int taskID, boolean isAwarded, String awardString) {
                if (listener != null) {
                    listener.onResult(taskID, isAwarded, awardString);
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onError();
                }
            }
        };
        ProfileRequestManager.completeTask(completeTasListener, taskid, tasktype);
    }

    @Override
    public int getUserTaskStatusCodexiazaiyouxi() {
        return 4;
    }

    @Override
    public List<String> getShowCity() {
        return CityUtils.getShowCity();
    }

    @Override
    public String getDisplayCurrentCity(String currentCity, String currentCityDistrict) {
        return CityUtils.getDisplayCurrentCity(currentCity, currentCityDistrict);
    }

    @Override
    public void showFresherTaskActivity(Activity activity) {
        Intent intent = new Intent(activity, FresherTaskActivity.class);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void showFresherTaskActivity(Activity activity, Fragment fragment) {
        Intent intent = new Intent(activity, FresherTaskActivity.class);
        fragment.startActivityForResult(intent, 100);
    }

    @Override
    public void showQRCodeScanActivity(Context context) {
        Intent intent = new Intent(context, QRCodeScanActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void showNearbyActivity(Context context) {
        Intent intent = new Intent(context, NearbyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void showMyHappyCoinActivity(Context context) {
        Intent intent = new Intent(context, MyHappyCoinActivity.class);
        // setFlags replaces any existing flags with CLEAR_TOP. If the happy coin screen is already
        // in the task, the activities above it are finished instead of a second copy being
        // stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }

    @Override
    public void showMyUserinfoActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, NewMyUserinfoActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void showH5PayActivity(Activity activity, String extraInfoStr, int requestCode) {
        Intent intent = new Intent(activity, H5ChoosePayWayActivity.class);
        intent.putExtra("extraInfoStr", extraInfoStr);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void showUserinfoActivity(Activity activity, String myid, String userid, String flag, int requestCode, String fromStr, int clickPostion) {
        Intent intent = null;
        if (myid.equals(userid)) {
            intent = new Intent(activity, NewMyUserinfoActivity.class);
        } else {
            intent = new Intent(activity, NewUserInfoActivity.class);
            intent.putExtra("friendid", userid);
        }
        intent.putExtra("clickPostion", clickPostion);
        intent.putExtra("fromStr", fromStr);
        intent.putExtra("flag", flag);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void showChooseLocationActivity(Activity activity, String from) {
        Intent intent = new Intent(activity, ChooseLocationActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    public void showChooseLocationActivity(Activity activity, boolean isFromWeb) {
        Intent intent = new Intent(activity, ChooseLocationActivity.class);
        intent.putExtra("isFromWeb", isFromWeb);
        activity.startActivity(intent);
    }

    @Override
    public void showTongbaoPayActivity(Activity activity) {
        Intent intent = new Intent(activity, TongbaoPayActivity.class);
        activity.startActivity(intent);
        // The transition override must follow startActivity directly to apply the open and stay
        // animations to this launch.
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

    @Override
    public void showLocalstarActivity(Activity activity) {
        Intent intent = new Intent(activity, LocalStarActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

    @Override
    public void getUserBasicInfo() {
        // Creates a new presenter for each call and keeps no reference to it, so any result is
        // handled inside the presenter.
        new UserBasicInfosPresenter().getUserBasicInfo();
    }

    @Override
    public boolean isDataAndDbEmpty() {
        return ProfileMenuManager.getInstance().isDataAndDbEmpty();
    }

    @Override
    public void cleanData() {
        ProfileMenuManager.getInstance().cleanData();
    }

    @Override
    public void cleanUserinfoData() {
        MyUserinfoDataManager.getInstance().cleanData();
    }

    @Override
    public long getMaxRedDotTimestamp() {
        return ProfileMenuManager.getInstance().getMaxRedDotTimestamp();
    }

    @Override
    public void getProfileMenu(ProfileMenuListener listener) {
        ProfileRequestManager.getProfileMenu(listener);
    }

    @Override
    public void perfetchMeIcon() {
        List<FoundModule> list = ProfileMenuManager.getInstance().getListMenuOps();
        for (FoundModule menuBean : list) {
            HallFrescoImageLoader.prefetchImage(menuBean.iconUrl);
            HallFrescoImageLoader.prefetchImage(menuBean.cornerIconUncomplete);
        }
    }

    @Override
    public void setSigned(int signStatus) {
        ProfileMenuManager.getInstance().setSigned(signStatus);
    }

    @Override
    public boolean isInstanceOfSetting(Context context) {
        return context instanceof SettingsActivity;
    }

    @Override
    public String getUserPortrait() {
        // Converts the numeric id to a string because the portrait store is keyed by string id.
        String userid = "" + UserDataCenter.getInstance().getUserID();
        return ProfileConfigUtils.getInstance().getPortrait(userid);
    }

    @Override
    public void setUserGoodses(List<UserGoods> userGoodses) {
        UserWealthManager.getInstance().setUserGoodses(userGoodses);
    }

    @Override
    public List<FoundModule> parseFoundModules(JSONArray jsonArray, String resourceLocation) {
        return FoundModuleUtils.parseFoundModules(jsonArray, resourceLocation);
    }

    @Override
    public FoundModule getFoundModules(String codeStr) {
        return ProfileDBManager.getFoundModule(codeStr);
    }

    @Override
    public void replaceFoundModule(FoundModule module) {
        ProfileDBManager.replaceFoundModule(module);
    }

    @Override
    public double getLongitude() {
        return HallLocationManager.getInstance().getLongitude();
    }

    @Override
    public double getLatitude() {
        return HallLocationManager.getInstance().getLatitude();
    }

    @Override
    public String getProvince() {
        return HallLocationManager.getInstance().getProvince();
    }

    @Override
    public String getCity() {
        return HallLocationManager.getInstance().getCity();
    }

    @Override
    public String getDistrict() {
        return HallLocationManager.getInstance().getDistrict();
    }

    @Override
    public UserCity getCityByID(String provinceID, String cityID, List<UserProvince> provinceList) {
        return CityUtils.getCityByID(provinceID, cityID, provinceList);
    }

    @Override
    public UserDistrict getDistrictByName(String provinceName, String cityName, String districtName, List<UserProvince> provinceList) {
        return CityUtils.getDistrictByName(provinceName, cityName, districtName, provinceList);
    }

    @Override
    public UserDistrict getDistrictByID(String provinceID, String cityID, String districtID, List<UserProvince> provinceList) {
        return CityUtils.getDistrictByID(provinceID, cityID, districtID, provinceList);
    }

    @Override
    public UserProvince getProvinceByID(String provinceIDStr, List<UserProvince> provinceList) {
        return CityUtils.getProvinceByID(provinceIDStr, provinceList);
    }

    @Override
    public UserCity getCityByName(String provinceName, String cityName, List<UserProvince> provinceList) {
        return CityUtils.getCityByName(provinceName, cityName, provinceList);
    }

    @Override
    public boolean isDirectlyCity(String provinceName) {
        return CityUtils.isDirectlyCity(provinceName);
    }

    @Override
    public void showSettingsActivity(Context context, String currentCity) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("currentCity", currentCity);
        context.startActivity(intent);
    }

    @Override
    public List<FoundModule> getFoundModules(boolean getStatic, String resourceLocation) {
        return ProfileDBManager.getFoundModules(getStatic, resourceLocation);
    }

    @Override
    public void replaceAllFoundModules(List<FoundModule> list, String resourceLocation) {
        ProfileDBManager.replaceAllFoundModules(list, resourceLocation);
    }

    @Override
    public void updateFoundModules(List<FoundModule> list, String resourceLocation) {
        ProfileDBManager.updateFoundModules(list, resourceLocation);
    }

    @Override
    public void getLocation(final LocationListener listener) {
        HallLocationManager.getInstance().getLocation(new HallLocationManager.HallLocationListener() {
            @Override
            public void onResult(String province, String city, String district, String dtLocation) {
                if (listener != null) {
                    listener.onResult(province, city, district, dtLocation);
                }
            }
        });
    }

    @Override
    public void getDtLocation(final DtLocationListener listener) {
        HallLocationManager.getInstance().getDtLocation(new HallLocationManager.HallLocationListener() {
            @Override
            public void onResult(String province, String city, String district, String dtLocation) {
                if (listener != null) {
                    listener.onResult(province, city, district, dtLocation);
                }
            }

            @Override
            public void onError(TcyLocation location) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    @Override
    public void locate() {
        HallLocationManager.getInstance().locate();
    }

    @Override
    public FoundModule getFoundModules(String moduleCode, String resourceLocation) {
        return ProfileDBManager.getFoundModules(moduleCode, resourceLocation);
    }

    @Override
    public boolean showModifySuperiorForDrawAward() {
        return CommonUtilsInProfile.showModifySuperiorForDrawAward();
    }

    @Override
    public String findSocialGameBackgroundImage(String pkgName) {
        return ProfileDBManager.findSocialGameBackgroundImage(pkgName);
    }

    @Override
    public AbstractProfileFragment getPofileFragment() {
        return new ProfileFragment();
    }
}
