/*
 * Static launchers that open profile, coin, payment, gift, location and login screens from a
 * calling Activity. Most methods build an explicit Intent, pack string-keyed extras that the
 * target screen reads back by the same keys, and start it; the rest hand the call to the hall or
 * account API obtained from ApiManager. Many overloads only fill in defaults and forward to the
 * fullest variant, so behaviour lives in the last overload of each group. Methods started for
 * result use the request-code constants below, which the caller's onActivityResult must match.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.databasemanager.bean.BaseBean;
import com.uc108.mobile.gamecenter.profilemodule.R;

import java.io.Serializable;
import java.util.List;

public class UIHelper {
	public static final String FLAG_STR = "IS_FROM_FRIENDS_LIST";
	public static final int REQUEST_CODE_NORMAL = 100;// 普通请求码
	/**
	 * Shared by the province picker and both city-picker overloads, so results from all three
	 * arrive under 101 and can only be told apart by their returned data.
	 */
	public final static int REQUEST_CODE_CHOOSE_AREA = 101;
	public final static int REQUEST_CODE_LOCATION_CITY = 111;
	public final static int REQUEST_CODE_LOCATION_DISTRICT = 112;
	public final static int REQUEST_CODE_TO_ADD_FRIEND = 121;
	/**
	 * Default request code used by the shorter showUserinfoActivity overloads when the caller
	 * gives none.
	 */
	public static final int REQUEST_CODE_USER_INFO_ACTIVITY = 1004;

	/**
	 * Plain launch of any Activity class with no extras and no result expected.
	 */
	public static void changeActivity(Activity context, Class targetActivity) {
		Intent intent = new Intent(context, targetActivity);
		context.startActivity(intent);
	}

	/**
	 * 个人信息
	 * @param context
	 */
	public static void showMyHomePage(Activity context) {
		Intent intent = new Intent(context, NewMyUserinfoActivity.class);
		context.startActivity(intent);
	}


	/**
	 * 跳到我的欢乐币界面
	 *
	 * @param context
	 */
	public static void showHappyCoinActivity(Activity context) {
		Intent intent = new Intent(context, MyHappyCoinActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if the coin screen is already in the task, the activities
		// above it are finished instead of a second copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * 送欢乐币第一步
	 *
	 * @param context
	 */
	public static void showGiveHappyCoinStep1(Activity context) {
		Intent intent = new Intent(context, GiveHappyCoinStep1Activity.class);
		context.startActivity(intent);
	}

	/**
	 * 送欢乐币第二步
	 *
	 * @param context
	 */
	public static void showGiveHappyCoinStep2(Activity context, String userid, String username, String url) {
		// Recipient id, name and url travel under the keys userid, username and url, which the
		// step-2 screen must read with exactly these keys.
		Intent intent = new Intent(context, GiveHappyCoinStep2Activity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("username", username);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	public static void showGiveHappyCoinStep3(Activity context, boolean successed, String giveNum, String username) {
		Intent intent = new Intent(context, GiveHappyCoinStep3Activity.class);
		// One result screen serves both outcomes through the successed flag; giveNum travels as a
		// String, not as a number.
		intent.putExtra("successed", successed);
		intent.putExtra("giveNum", giveNum);
		intent.putExtra("username", username);
		context.startActivity(intent);
	}

	public static void showFriendGameListActivity(Activity context, List<BaseBean> applist) {
		// Forwarded unchanged to the hall API, which owns the friend game list screen.
		ApiManager.getHallApi().showFriendGameListActivity(context, applist);
	}

	/**
	 * 访客列表
	 *
	 * @param context
	 * @param myid
	 * @param friendid
	 */
	public static void showVistorListActivity(Activity context, String myid, String friendid) {
		Intent intent = new Intent(context, VisitorListActivity.class);
		intent.putExtra("myid", myid);
		intent.putExtra("friendid", friendid);
		context.startActivity(intent);
	}

	/**
	 * Same extras as the overload above, but started for result so the caller gets the visitor
	 * screen's result back under requestCode.
	 */
	public static void showVistorListActivity(Activity context, String myid, String friendid, int requestCode) {
		Intent intent = new Intent(context, VisitorListActivity.class);
		intent.putExtra("myid", myid);
		intent.putExtra("friendid", friendid);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 我的礼物
	 *
	 * @param context
	 * @param myid
	 * @param friendid
	 */
	public static void showMyGiftListActivity(Activity context, String myid, String friendid) {
		Intent intent = new Intent(context, MyGiftListActivity.class);
		intent.putExtra("myid", myid);
		intent.putExtra("friendid", friendid);
		context.startActivity(intent);
	}

	/**
	 * Result-returning variant of the gift list launch; the extras are identical to the overload
	 * above.
	 */
	public static void showMyGiftListActivity(Activity context, String myid, String friendid, int requestcode) {
		Intent intent = new Intent(context, MyGiftListActivity.class);
		intent.putExtra("myid", myid);
		intent.putExtra("friendid", friendid);
		context.startActivityForResult(intent, requestcode);
	}

	public static void showTongbaoChoosePaywayActivity(Activity context, int money, int tongbao, long version, String chargeSettingsTag) {
		// Extras are money and tongbao as int, version as long and the charge settings tag under
		// "tag"; the receiver must read each with the matching typed getter.
		Intent intent = new Intent(context, NewTongbaoChoosePayWayActivity.class);
		intent.putExtra("money", money);
		intent.putExtra("tongbao", tongbao);
		intent.putExtra("version", version);
		intent.putExtra("tag", chargeSettingsTag);
		// Both pay-way screens use request code 1208 (REQUESTCODE_PAY_FOR_TONGBAO and
		// REQUESTCODE_PAY_FOR_HAPPYCOIN have the same value), so a caller cannot tell from the
		// result which of the two returned.
		context.startActivityForResult(intent, TongbaoPayActivity.REQUESTCODE_PAY_FOR_TONGBAO);
	}

	public static void showHappyCoinPaywayActivity(Activity context, int money, double number, long version, String chargeSettingsTag) {
		Intent intent = new Intent(context, HappyCoinChoosePayWayActivity.class);
		intent.putExtra("money", money);
		// The coin amount is a double stored under "huanlebi", so the receiving screen has to use
		// getDoubleExtra; getIntExtra on this key would return its default.
		intent.putExtra("huanlebi", number);
		intent.putExtra("version", version);
		intent.putExtra("tag", chargeSettingsTag);
		context.startActivityForResult(intent, HappyCoinPayActivity.REQUESTCODE_PAY_FOR_HAPPYCOIN);
	}

	public static void showH5PayActivity(Activity context, String extraInfoStr, int requestCode) {
		// Only extraInfoStr is passed, and the caller picks the request code, unlike the two
		// pay-way launchers above, which use fixed codes.
		Intent intent = new Intent(context, H5ChoosePayWayActivity.class);
		intent.putExtra("extraInfoStr", extraInfoStr);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 礼物列表
	 *
	 * @param context
	 * @param myid
	 * @param friendid
	 * @param requestCode
	 */
	public static void showUserGiftListActivity(Activity context, String myid, String friendid, int requestCode) {
		Intent intent = new Intent(context, UserGiftListActivity.class);
		intent.putExtra("myid", myid);
		intent.putExtra("friendid", friendid);
		context.startActivityForResult(intent, requestCode);
	}

	public static void showUserinfoActivity(Activity activity, String myid, String userid) {
		// Fills flag with "" and the request code with REQUEST_CODE_USER_INFO_ACTIVITY (1004),
		// then continues down the chain, which adds fromStr "" and clickPostion 0.
		showUserinfoActivity(activity, myid, userid, "", REQUEST_CODE_USER_INFO_ACTIVITY);
	}

	public static void showUserinfoActivity(Activity activity, String myid, String userid, String fromStr) {
		showUserinfoActivity(activity, myid, userid, "", REQUEST_CODE_USER_INFO_ACTIVITY, fromStr);
	}

	public static void showUserinfoActivity(Activity activity, String myid, String userid, String flag, int requestCode) {
		showUserinfoActivity(activity, myid, userid, flag, requestCode, "");
	}

	/**
	 * NewUserinfoActivity,NewMyUserinfoActivity
	 *
	 * @param activity
	 * @param myid
	 * @param userid
	 * @param flag
	 * @param requestCode
	 * @param fromStr
	 */
	public static void showUserinfoActivity(Activity activity, String myid, String userid, String flag, int requestCode, String fromStr) {
		showUserinfoActivity(activity, myid, userid, flag, requestCode, fromStr, 0);

	}

	public static void showUserinfoActivity(Activity activity, String myid, String userid, String flag, int requestCode, String fromStr, int clickPostion) {
		Intent intent;
		// myid must not be null, or equals throws. Example: myid "100" with userid "100" opens
		// NewMyUserinfoActivity without a friendid extra; userid "200" opens NewUserInfoActivity
		// with friendid "200".
		if (myid.equals(userid)) { //我的个人信息
			intent = new Intent(activity, NewMyUserinfoActivity.class);
		} else { //其他人的个人信息
			intent = new Intent(activity, NewUserInfoActivity.class);
			intent.putExtra("friendid", userid);
		}
		// These three extras are set in both branches, so either profile screen can read them.
		intent.putExtra("clickPostion", clickPostion);
		intent.putExtra("fromStr", fromStr);
		intent.putExtra("flag", flag);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 跳转查看对方大图的viewpager的activity
	 *
	 * @param activity
	 * @param position   当前显示的位置
	 * @param avatarStrs 所有显示的头像
	 */
	public static void showBigAvatarViewpagerActivity(Activity activity, String position, List<PortraitInfo> avatarStrs, int requestCode) {
		// Defaults needShowPortraitStatus to false; the next overload then sets gender to -1.
		showBigAvatarViewpagerActivity(activity, position, avatarStrs, requestCode, false);
	}

	/**
	 * 跳转查看对方大图的viewpager的activity
	 *
	 * @param activity                  当前activity
	 * @param position                  当前显示的位置
	 * @param avatarStrs                所有显示的头像
	 * @param needShowPortraitStatus    是否需要正在审核得状态提示
	 */
	public static void showBigAvatarViewpagerActivity(Activity activity, String position, List<PortraitInfo> avatarStrs, int requestCode, boolean needShowPortraitStatus) {
		showBigAvatarViewpagerActivity(activity, position, avatarStrs, requestCode, needShowPortraitStatus, -1);
	}
	/**
	 * 跳转查看对方大图的viewpager的activity
	 *
	 * @param activity                  当前activity
	 * @param position                  当前显示的位置
	 * @param avatarStrs                所有显示的头像
	 * @param needShowPortraitStatus    是否需要正在审核得状态提示
	 * @param gender                    性别，-1 表示未知
	 */
	public static void showBigAvatarViewpagerActivity(Activity activity, String position, List<PortraitInfo> avatarStrs, int requestCode, boolean needShowPortraitStatus, int gender) {
		Intent intent = new Intent(activity, BigAvatarViewpagerActivity.class);
		// The list is cast to Serializable, so it must be a serializable List implementation such
		// as ArrayList, or the cast throws ClassCastException.
		intent.putExtra("avatarStrs", (Serializable) avatarStrs);
		intent.putExtra("position", position);
		intent.putExtra("needShowPortraitStatus", needShowPortraitStatus);
		intent.putExtra("gender",gender);
		activity.startActivityForResult(intent, requestCode);
	}
	public static void showGameManagementActivity(Activity context) {
		ApiManager.getHallApi().showGameManagementActivity(context);
	}

	/**
	 * 定位城市
	 *
	 * @param activity
	 */
	public static void showChooseLocationActivity(Activity activity) {
		// An empty from string is passed when the caller gives no origin.
		showChooseLocationActivity(activity, "");
	}

	/**
	 * 定位城市
	 *
	 * @param activity
	 * @param from
	 */
	public static void showChooseLocationActivity(Activity activity, String from) {
		Intent intent = new Intent(activity, ChooseLocationActivity.class);
		intent.putExtra("from", from);
		activity.startActivity(intent);
	}

	/**
	 * 关于我们
	 *
	 * @param activity
	 */
	public static void showAboutTcyActivity(Activity activity) {
		Intent intent = new Intent(activity, AboutTcyActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 游戏详情
	 *
	 * @param activity
	 * @param bean
	 */
	public static void showGameDetailActivity(Activity activity, BaseBean bean) {
		// Defaults isFromMyGame to false, and the next overload sets from to ""; the hall API does
		// the actual launch.
		showGameDetailActivity(activity, bean, false);
	}

	public static void showGameDetailActivity(Activity activity, BaseBean bean, boolean isFromMyGame) {
		showGameDetailActivity(activity, bean, isFromMyGame, "");
	}

	public static void showGameDetailActivity(Activity activity, BaseBean bean, boolean isFromMyGame, String from) {
		ApiManager.getHallApi().showGameDetailActivity(activity, bean, isFromMyGame, from);
	}

	public static void showHallHomeActivity(Activity activity, String selectPage) {
		// Defaults selectChildPage to 0; the following overloads add showUpdate false and
		// showNicknameDialog false.
		showHallHomeActivity(activity, selectPage, 0);
	}

	public static void showHallHomeActivity(Activity activity, String selectPage, int selectChildPage) {
		showHallHomeActivity(activity, selectPage, selectChildPage, false);
	}

	public static void showHallHomeActivity(Activity activity, String selectPage, int selectChildPage, boolean showUpdate) {
		showHallHomeActivity(activity, selectPage, selectChildPage, showUpdate, false);
	}

	/**
	 * 跳转大厅首页
	 *
	 * @param activity
	 * @param selectPage          主要的tab
	 * @param selectChildPage     选游戏下面的二级tab
	 * @param showUpdate          是否进入首页检查升级
	 * @param showNicknameDialog  是否进入首页显示设置昵称弹层
	 */
	public static void showHallHomeActivity(Activity activity, String selectPage, int selectChildPage, boolean showUpdate, boolean showNicknameDialog) {
		ApiManager.getHallApi().showHallhomeActivity(activity, selectChildPage, showUpdate, showNicknameDialog);
	}

	public static void showIntroductionActivity(Activity activity) {
		showIntroductionActivity(activity, "");
	}

	public static void showIntroductionActivity(Activity activity, String loginFailToast) {
		// Login-failure toast text is forwarded as is; the one-argument overload passes "".
		ApiManager.getHallApi().openIntroduceActivity(activity, loginFailToast);
	}

	public static void showImageViewActivity(Activity activity, List<String> imageList, int clickPostion) {
		ApiManager.getHallApi().showImageViewActivity(activity, imageList, clickPostion);
	}

	public static void showShareApp2WXActivity(Activity activity, Share share) {
		ApiManager.getHallApi().showShareApp2WXActivity(activity, share);
	}

	/**
	 * 我的游戏
	 *
	 * @param activity
	 */
	public static void showMyGameActivity(Activity activity) {
		ApiManager.getHallApi().showMyGameActivity(activity);
	}

	public static void showLoginActivity(Activity activity) {
		// Defaults are haveback true, isKickOut false and loginMethon -1, handed to the account
		// API.
		showLoginActivity(activity, true, false, -1);
	}

	public static void showLoginActivity(Activity activity, boolean haveback, boolean isKickOut, int loginMethon) {
		ApiManager.getAccountApi().openLoginActivity(activity, haveback, isKickOut, loginMethon);
	}

	public static void showUserChooseProvinceActivityForResult(Activity activity, String privinceStr, String cityStr, String districtStr) {
		// Null or empty province, city and district arguments are replaced with "", so the picker
		// always receives non-null strings for all three keys.
		Intent i = new Intent(activity, UserChoosePrivinceActivity.class);
		String tempProvinceStr = "";
		String tempCityStr = "";
		String tempDistrictStr = "";
		if (!TextUtils.isEmpty(privinceStr)) {
			tempProvinceStr = privinceStr;
		}

		if (!TextUtils.isEmpty(cityStr)) {
			tempCityStr = cityStr;
		}

		if (!TextUtils.isEmpty(districtStr)) {
			tempDistrictStr = districtStr;
		}
		i.putExtra("selectPrivinceStr", tempProvinceStr);
		i.putExtra("selectCityStr", tempCityStr);
		i.putExtra("selectDistrictStr", tempDistrictStr);
		activity.startActivityForResult(i, REQUEST_CODE_CHOOSE_AREA);
		// overridePendingTransition is called right after starting the picker so that this
		// transition uses the open and stay animations instead of the default.
		activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
	}

	/**
	 * This overload and the next differ only in the type of the third argument, so a call passing
	 * a bare null literal there will not compile as ambiguous; cast it to UserCity or
	 * UserDistrict.
	 */
	public static void showUserChooseCityActivityForResult(Activity activity, List<UserCity> list, UserCity selectUserCity) {
		Intent i = new Intent(activity, UserChooseCityActivity.class);
		i.putExtra("userCityList", (Serializable) list);
		i.putExtra("userSelectCity", selectUserCity);
		activity.startActivityForResult(i, REQUEST_CODE_CHOOSE_AREA);
		activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
	}

	public static void showUserChooseCityActivityForResult(Activity activity, List<UserCity> list, UserDistrict selectUserDistrict) {
		Intent i = new Intent(activity, UserChooseCityActivity.class);
		i.putExtra("userCityList", (Serializable) list);
		i.putExtra("userSelectDistrict", selectUserDistrict);
		activity.startActivityForResult(i, REQUEST_CODE_CHOOSE_AREA);
		activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
	}

	public static void showLocationCityActivityForResult(Activity activity, List<UserCity> list) {
		// City and district editors each have their own request code (111 and 112), unlike the
		// area pickers that share 101.
		Intent i = new Intent(activity, LocationCityEditActivity.class);
		i.putExtra("userCityList", (Serializable) list);
		activity.startActivityForResult(i, REQUEST_CODE_LOCATION_CITY);
		activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
	}

	public static void showLocationDistrictActivityForResult(Activity activity, List<UserDistrict> list) {
		Intent i = new Intent(activity, LocationDistrictActivity.class);
		i.putExtra("userDistrictList", (Serializable) list);
		activity.startActivityForResult(i, REQUEST_CODE_LOCATION_DISTRICT);
		activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
	}

	/**
	 * 身份证分享
	 * @param activity
	 * @param type
	 * @param totalNum
	 * @param curNum
	 */
	public static void showIdentifyShareActivity(Activity activity, int type, int totalNum, int curNum) {
		ApiManager.getHallApi().showIdentifyShareActivity(activity, type, totalNum, curNum);
	}

	/**
	 * 身份证分享
	 * @param activity
	 * @param type
	 */
	public static void showIdentifyShareActivity(Activity activity, int type) {
		// Defaults totalNum and curNum to 0.
		showIdentifyShareActivity(activity, type, 0, 0);
	}


	public static void showTongbaoPayActivity(Activity context) {
		// Started without a result, then given the same open and stay animation as the other
		// slide-in screens.
		Intent intent = new Intent(context, TongbaoPayActivity.class);
		context.startActivity(intent);
		//进入动画
		context.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
	}

	public static void showHappyCoinPayActivity(Activity context) {
		// The launch is skipped whenever CommonUtils.isFastDouleClick(500) reports true; otherwise
		// request code -1 is used, and Android treats a negative code like startActivity, so no
		// result comes back.
		if (!CommonUtils.isFastDouleClick(500)) {
			showHappyCoinPayActivity(context, -1);
		}
	}

	public static void showHappyCoinPayActivity(Activity context, int requestCode) {
		Intent intent = new Intent(context, HappyCoinPayActivity.class);
		context.startActivityForResult(intent, requestCode);
		//进入动画
		context.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
	}
	/**
	 * @param activity  上下文
	 * @param giftUrl   礼包畅聊URL
	 * @param toolBarName  ToolBar展示的名称
	 */
	public static void showGiftWebActivity(Activity activity, String giftUrl, String toolBarName){
		// No app data is passed; the four-argument overload forwards null for appBeanData.
		showGiftWebActivity(activity,giftUrl,toolBarName,null);
	}
	/**
	 * @param activity  上下文
	 * @param giftUrl   礼包畅聊URL
	 * @param toolBarName  ToolBar展示的名称
	 * @param appBeanData  APP的数据bean
	 */
	public static void showGiftWebActivity(Activity activity, String giftUrl, String toolBarName,AppBeanData appBeanData){
		ApiManager.getHallApi().showGiftWebActivity(activity, giftUrl, toolBarName, appBeanData);
	}
}
