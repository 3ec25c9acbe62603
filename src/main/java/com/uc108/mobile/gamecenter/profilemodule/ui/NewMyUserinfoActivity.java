/*
 * Shows and edits the signed-in user's profile: nickname, numeric ID, sex, birthday, area, charm
 * value, avatar and an optional animated head frame. onCreate binds the views, fills them from the
 * shared UserDataCenter and cached data, attaches one shared click listener, then requests fresh
 * user info whose reply updates the portrait data and the charm value. Sex, birthday and area
 * edits go through the account API and change the on-screen text only when the server reports
 * success. Nickname and area edits come back through onActivityResult. Animated frames are kept in
 * a map so onResume and onPause can start and stop them, and a user-data listener refreshes the
 * avatar from onCreate until onDestroy.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.plugin.AppProtocol;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.UserArea;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.api.profile.bean.UserProvince;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListener;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserInfoBean;
import com.uc108.mobile.gamecenter.profilemodule.cache.ProfileCacheManager;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.CityUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.MyUserinfoDataManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;
import com.uc108.mobile.gamecenter.profilemodule.widget.QrPopUpWindow;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewMyUserinfoActivity extends BaseActivity
{

	private TextView mTvNickname;
	private TextView mTvTcyId;
	private TextView mTvSex;
	private TextView mTvBirthday;
	private TextView mTvArea;
	private TextView mTvCharmValue;
	private CtSimpleDraweView mIvAvatar;


	/**
	 * Names of the currently selected province, city and district. getArea and modifyArea fill
	 * them, and they are passed to the area chooser so it can preselect the current choice.
	 */
	private String selectProvinceStr;
	private String selectCityStr;
	private String selectDistirctStr;

	/**
	 * Passed to openModifyNicknameActivity and matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE_OPEN_MODIFY_NICKNAME = 26;
	private TextView showIDName;
	private RelativeLayout rlNickName;
	private RelativeLayout rlQrCode;
	private RelativeLayout rlCharmVaule;
	private View mParent;
	private View mBtnCopyId;
	private CtSimpleDraweView ivProfileFrame;

	/**
	 * Running animations keyed by the view that shows them. Only ivProfileFrame is ever put in, so
	 * the map holds at most one entry, and a new put replaces the old animation.
	 */
	private HashMap<CtSimpleDraweView,Animatable> animatableHashMap = new HashMap<>();

	@Override
	protected void onCreate(Bundle onSavedInstanceState)
	{
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_my_user_info_new);
		// initViews must run first because initDatas and initClickListenrs use the fields it
		// binds.
		initViews();
		initDatas();
		initClickListenrs();
		// Cached values are already on screen at this point; the server reply later overwrites the
		// charm value and the portrait fields.
		getUserInfo();
		// Registered here and removed in onDestroy, so the listener holds this activity only while
		// it is alive.
		UserDataChangeListenerWrapper.addUserDataChangeListener(avatarChangeListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the frame animations that onPause stopped. Null values are skipped.
		for (Map.Entry<CtSimpleDraweView,Animatable> pair : animatableHashMap.entrySet()) {
			Animatable animatable = pair.getValue();
			if (animatable!=null){
				animatable.start();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (Map.Entry<CtSimpleDraweView,Animatable> pair : animatableHashMap.entrySet()) {
			Animatable animatable = pair.getValue();
			if (animatable!=null){
				animatable.stop();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		UserDataChangeListenerWrapper.removeUserDataChangeListener(avatarChangeListener);
	}

	private UserDataChangeListener avatarChangeListener = new UserDataChangeListener() {
		
		@Override
		public void onUserDataChangeListener(int arg0, String arg1, HashMap<String, Object> arg2) {
			// 头像相关数据变化时刷新头像
			if(arg0 == 11 || arg0 == 3){
				if(mIvAvatar!=null){
					showAvatar();
				}
			}
		}
	};
	private void initDatas()
	{
		// The frame row is hidden when the config turns head frames off. showAvatar still loads
		// into the hidden view.
		if (!ProfileConfigUtils.getInstance().getUseHeadFrame()){
			findViewById(R.id.rl_profile_frame).setVisibility(View.GONE);
		}
		String avatarUrl = "";
		UserDataCenter userDataCenter = UserDataCenter.getInstance();
		mTvNickname.setText(userDataCenter.getNickName());
		mTvTcyId.setText(Integer.toString(userDataCenter.getUserID()));
		// Sex 1 shows 女; every other value shows 男, which matches modifySex sending 1 for female
		// and 0 for male.
		mTvSex.setText(userDataCenter.getSex() == 1 ? "女" : "男");

		// A birthday that is null or shorter than 8 characters shows 未设置, and an area that cannot
		// be resolved shows 未设置.
		mTvBirthday.setText(getShowBirthday(userDataCenter.getBirthday()));
		mTvArea.setText(getArea(false));
		int chamvalue = 0;
		MyUserinfoDataManager myUserinfoDataManager = MyUserinfoDataManager.getInstance();
		// The charm value stays 0 until an earlier getUserInfo reply has stored data in the
		// manager.
		if (myUserinfoDataManager.isDataEmpty()) {
			//首次进来，从缓存取头像
			ImageData imageData = PortraitImageDataOperator.getUserAvatar("" + ProfileManager.getInstance().getUserProfile().getUserId());
			if (imageData !=null) {
				avatarUrl = imageData.url;
			}
		} else {
			chamvalue = myUserinfoDataManager.getCharmValue();
			PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
			if (portraitData == null) {
				avatarUrl = "";
			} else {
				avatarUrl = portraitData.portraiturl;
			}
		}
		mTvCharmValue.setText(StringUtils.getShowText(chamvalue));
		showAvatar();

	}
	/**
	 * Loads the avatar from the shared portrait data, then loads the head frame only when its URL
	 * is non-empty and not already shown. When the portrait data is null, neither view is touched.
	 */
	private void showAvatar() {
		PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
		if (portraitData!=null){
			DefaultPortraitUtils.loadPortrait(mIvAvatar, portraitData);
			if (!TextUtils.isEmpty(portraitData.headframeUrl)){
				// The check is a substring test: if the frame URL contains the value last set on
				// the view, the reload is skipped, so repeated data-change events do not restart
				// the animation.
				if (ivProfileFrame.lastSetPicture == null || !portraitData.headframeUrl.contains(ivProfileFrame.lastSetPicture)) {
					HallImageLoader.getInstance().loadImage(ivProfileFrame, Uri.parse(UserDataCenter.getInstance().getPortraitData().headframeUrl), true, new CtControllerListener() {
						@Override
						public void onSubmit(String id, Object callerContext) {

						}

						@Override
						public void onFinalImageSet(String id, CtImageSize imageSize, Animatable animatable) {
							// Only animated images return an Animatable. It is started right away
							// and stored so the lifecycle callbacks can pause and resume it.
							if (animatable!=null){
								animatable.start();
								animatableHashMap.put(ivProfileFrame,animatable);
							}
						}

						@Override
						public void onIntermediateImageSet(String id, CtImageSize imageSize) {

						}

						@Override
						public void onIntermediateImageFailed(String id, Throwable throwable) {

						}

						@Override
						public void onFailure(String id, Throwable throwable) {

						}

						@Override
						public void onRelease(String id) {

						}
					});
				}
			}

		}


	}
	private void initViews()
	{
		showIDName = (TextView) findViewById(R.id.showIDName);
		// On the tcy channel the ID label reads 同城游序号; on any other channel it reads 序号.
		showIDName.setText(ApiManager.getGameAggregationApi().isTcyChannel() ? "同城游序号" : "序号");
		mBtnCopyId = findViewById(R.id.btn_copy_id);
		mTvArea = (TextView) findViewById(R.id.tv_area);
		mParent = findViewById(R.id.scrollview);

		mTvNickname = (TextView) findViewById(R.id.tv_nickname);
		mTvTcyId = (TextView) findViewById(R.id.tv_tcyid);
		mTvSex = (TextView) findViewById(R.id.tv_sex);
		mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
		mTvCharmValue = (TextView) findViewById(R.id.tv_charm_value);
		mIvAvatar = (CtSimpleDraweView) findViewById(R.id.iv_profile);
		ivProfileFrame = (CtSimpleDraweView) findViewById(R.id.iv_profile_frame);
		rlNickName = (RelativeLayout) findViewById(R.id.rl_nickname);
		rlQrCode = (RelativeLayout) findViewById(R.id.rl_qrcode);
		showIDName = (TextView) findViewById(R.id.showIDName);
		rlCharmVaule = (RelativeLayout) findViewById(R.id.rl_charmvalue);
		// This must follow the lines above, because it reads rlQrCode and rlCharmVaule.
		dealGameAggregation();
	}

	/*
	* 大游的二维码和魅力值隐藏
	* */
	private void dealGameAggregation() {
		if (!ApiManager.getGameAggregationApi().isTcyChannel()){
			rlQrCode.setVisibility(View.GONE);
			rlCharmVaule.setVisibility(View.GONE);
		}
	}

	private void getUserInfo() {
		// The user's own ID is passed as both ID arguments of the request.
		final String userid = AppProtocol.getInstance().getUserId() + "";
		ProfileRequestManager.getUserInfos(new ProfileRequestManager.UserInfosListener() {
			@Override
			public void onResult(String msg, boolean result, String code, UserInfoBean userInfoBean, List<AppBean> appShowList) {
				dismissProgressDialog();
				// On failure or a null bean nothing is updated, and the screen keeps the cached
				// values from initDatas.
				if(result && userInfoBean != null){						
					final MyUserinfoDataManager myUserinfoDataManager = MyUserinfoDataManager.getInstance(); 
					int chamvalue = userInfoBean.getCharmValue();
					PortraitInfo portraitInfo = userInfoBean.getPortraitInfo();
					PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
					// Only the portrait URL and status are copied into the existing shared
					// portrait object, which is then written back. If either side is null, the
					// portrait stays unchanged.
					if (portraitData!=null && portraitInfo!= null){
						portraitData.portraiturl = portraitInfo.getPortraitUrl();
						portraitData.status = portraitInfo.getPortraitStatus();
						UserDataCenter.getInstance().setPortraitData(portraitData);
					}
					// Storing the data here makes isDataEmpty false, so the next initDatas takes
					// the non-empty branch and shows this charm value.
					myUserinfoDataManager.setData(userInfoBean.getGifts(),
							userInfoBean.getVisitors(), chamvalue, userInfoBean.getVisitCount(), null);
					mTvCharmValue.setText(StringUtils.getShowText(chamvalue));
				}
			}
			
			@Override
			public void onError() {
				dismissProgressDialog();
			}
		}, getRequestTag(), userid, userid);
	}
	
	
	/**
	 * Resolves the stored area IDs to names through the cached province list. The QR popup falls
	 * back to 未知 and the profile row falls back to 未设置. Any exception, such as a null area or a
	 * failed lookup, keeps that fallback, and the select fields keep whatever had been assigned
	 * before the failure.
	 */
	private String getArea(boolean  isQrCode) {
		UserArea userArea = UserDataCenter.getInstance().getUserArea();
		String areaString = "";
		if (isQrCode){
			areaString = "未知";
		}else{
			areaString = "未设置";
		}
		try {
			List<UserProvince> mOriginProvinceList = ProfileCacheManager.getInstance().getUserProvinceList(mContext);
			UserProvince userProvince = CityUtils.getProvinceByID(userArea.getProvince(), mOriginProvinceList);
			UserCity userCity = CityUtils.getCityByID(userArea.getProvince(),userArea.getCity(), mOriginProvinceList);
			UserDistrict userDistrict = CityUtils.getDistrictByID(userArea.getProvince(), userArea.getCity(), userArea.getDistrict(), mOriginProvinceList);
			// The select fields are set before the text is built, so the chooser can preselect
			// them even when the province name is empty.
			selectProvinceStr = userProvince.getProvinceName();
			selectCityStr = userCity.getCityName();
			selectDistirctStr = userDistrict.getDistrictName();
			// For provinces that CityUtils.isDirectlyCity accepts, the text is city plus district.
			// Otherwise it is province plus city, and only when the province name is non-empty.
			if (CityUtils.isDirectlyCity(userProvince.getProvinceName())) {
				areaString = userCity.getCityName() + " " + userDistrict.getDistrictName();
			}
			else {
				if (!TextUtils.isEmpty(userProvince.getProvinceName())) {
					areaString = userProvince.getProvinceName() + " " + userCity.getCityName();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return areaString;
	}

	/**
	 * A single listener for every clickable row, dispatched by view id. Any id without a branch is
	 * logged as unknown.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Uses the same exit animation as onBackPressed.
			if (id == R.id.ibtn_back || id == R.id.ll_back) {
				finish();
				overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
			} else if (id == R.id.rl_profile) { //头像
				UIHelper.changeActivity(mContext,ChooseProfileActivity.class);
			} else if (id == R.id.rl_profile_frame) { //头像框
				Intent intent=new Intent(NewMyUserinfoActivity.this,HeadFrameActivity.class);
				startActivity(intent);
			} else if (id == R.id.rl_nickname) { // 昵称
				onNickNameClick();
			} else if (id == R.id.btn_copy_id) { // 复制ID
				ClipboardManager cm = (ClipboardManager)  getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText("" + UserDataCenter.getInstance().getUserID());
				ToastUtils.showToastNoRepeat("复制成功");
			} else if (id == R.id.rl_qrcode) { //二维码
				String portraiturl = "";
				PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
				if (portraitData !=null){
					portraiturl = portraitData.portraiturl;
				}else {
					portraiturl = "res:///"+R.drawable.headframe_default;
				}
				// Passes getArea(true), so an unresolved area shows 未知 in the popup.
				new QrPopUpWindow(mContext,mParent,getArea(true),portraiturl).doNothing();
			} else if (id == R.id.rl_sex) { //性别
				onSexClick();
			} else if (id == R.id.rl_birthday) { // 生日
				onBirthdayClick();
			} else if (id == R.id.rl_area) { // 地区
				// The fast-double-click guard keeps the chooser from opening twice. Its result
				// returns as REQUEST_CODE_CHOOSE_AREA.
				if(!CommonUtils.isFastDouleClick())
					UIHelper.showUserChooseProvinceActivityForResult(mContext, selectProvinceStr, selectCityStr, selectDistirctStr);
			} else if (id == R.id.rl_charmvalue) { //魅力值
				UIHelper.changeActivity(mContext, MyCharmsActivity.class);
			} else {
				LogUtil.e("NewMyUserinfoActivity onclick unkonw_src");
			}
		}
	};

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
	}
	
	private void onBirthdayClick()
	{
		if(!CommonUtils.isFastDouleClick()){
			// Changes the default locale for the whole process, not just this picker.
			Locale.setDefault(Locale.CHINA);
			EventUtil.onEvent("modifybirthday");
			final DatePicker datePicker = new DatePicker(mContext);
			// 格式：yyyyMMdd
			String birthday = ProfileManager.getInstance().getUserProfile().getBirthday();
			// Each part of the yyyyMMdd string is parsed separately, and any part that fails falls
			// back to today's value. For example, 19900715 gives 1990, 7, 15, while a null
			// birthday gives today's date.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int mYears = calendar.get(Calendar.YEAR);
			try {
				mYears = Integer.parseInt(birthday.substring(0,4));
			} catch (Exception e) {
				e.printStackTrace();
			}
			//月份是从0开始的，所以要+1
			int mMonth = calendar.get(Calendar.MONTH) + 1;
			try {
				mMonth = Integer.parseInt(birthday.substring(4,6));
			} catch (Exception e) {
				e.printStackTrace();
			}
			int mDay = calendar.get(Calendar.DAY_OF_MONTH);
			try {
				mDay = Integer.parseInt(birthday.substring(6, 8));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// 设置生日年月日最大值
				datePicker.setMaxDate(System.currentTimeMillis());
				// 设置生日年月日最小值
                datePicker.setMinDate(System.currentTimeMillis() - 3155760000000L);
                // DatePicker months are 0-based, so the parsed month is reduced by one.
                datePicker.updateDate(mYears, mMonth - 1, mDay);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				datePicker.setCalendarViewShown(false);
			}
			// needShowDialog decides whether the dialog is actually shown; the date is sent only
			// when the user confirms.
			DialogBean dialogBean = new DialogBean(DialogBean.DialogType.BRITHDAY_SELECT,5,mContext,false) {
				@Override
				public Dialog createDialog() {
					Dialog brithdatSelectDialog = new HallAlertDialog.Builder(mContext)
							.setContentView(datePicker)
							.setNegativeButton(getString(R.string.dialog_cancel), null)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									int mYear = datePicker.getYear();
									// Converts the picker's 0-based month back to 1-based before
									// formatting.
									int mMonth = datePicker.getMonth() + 1;
									int mDay = datePicker.getDayOfMonth();
									modifyBirthday(mYear, mMonth, mDay);
								}
							})
							.create();
					return brithdatSelectDialog;
				}
			};
			if (DialogUtil.needShowDialog(dialogBean)) {
				dialogBean.showDialog();
			}
		}
	}

	private void modifyBirthday(int mYear, int mMonth, int mDay) {
		// Month and day are padded to two digits, but the year is not. For example, 1990, 7, 5
		// becomes 19900705.
		final String birthday = "" + mYear + (mMonth < 10 ? "0" + mMonth : mMonth) +
				(mDay < 10 ? "0" + mDay : mDay);
		ApiManager.getAccountApi().modifyBirthday(birthday, new AccountApi.ModifyUserinfoListenr() {
			
			@Override
			public void onCompleted(boolean updateIsSuccess, String message, HashMap<String, Object> result) {
				if(!updateIsSuccess){
					ToastUtils.showToastNoRepeat("修改生日失败");
				}else{
					TextView tvBirthday = (TextView) findViewById(R.id.tv_birthday);
					// On success the label is built from the string that was sent, not re-read
					// from the server.
					tvBirthday.setText(getShowBirthday(birthday));
				}
			}
		});
		
	}
	
	private String getShowBirthday(String birthday) {
		// For example, 19900705 becomes 1990年07月05日. Characters after the eighth are ignored.
		if (birthday != null && birthday.length() >= 8){
			return birthday.substring(0, 4) + "年"+ birthday.substring(4, 6) + "月" + birthday.substring(6, 8) + "日";
		} else {
			return "未设置";
		}
		
	}
	
	private void onSexClick()
	{
		EventUtil.onEvent("modifysex");
		DialogBean dialogBean = new DialogBean(DialogBean.DialogType.SEX_SELECT,5, mContext,false) {
			@Override
			public Dialog createDialog() {
				final View sexDialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_choose_sex, null);
				// The current choice is marked by reading the on-screen label, which changes only
				// after a successful update.
				String sex = ((TextView) findViewById(R.id.tv_sex)).getText().toString();
				if("女".equals(sex)){
					sexDialogView.findViewById(R.id.iv_female).setVisibility(View.VISIBLE);
				}else{
					sexDialogView.findViewById(R.id.iv_male).setVisibility(View.VISIBLE);
				}
				final Dialog sexSelectDialog = new Dialog(mContext, com.uc108.mobile.basecontent.R.style.progress_dialog_theme);
				sexSelectDialog.setContentView(sexDialogView);
				sexDialogView.findViewById(R.id.btn_female).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sexDialogView.findViewById(R.id.iv_male).setVisibility(View.GONE);
						sexDialogView.findViewById(R.id.iv_female).setVisibility(View.VISIBLE);
						modifySex(1);
						// The dialog closes right away, before the server replies. On failure only
						// a toast appears, and the label keeps its old value.
						sexSelectDialog.dismiss();
					}
				});
				sexDialogView.findViewById(R.id.btn_male).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sexDialogView.findViewById(R.id.iv_male).setVisibility(View.VISIBLE);
						sexDialogView.findViewById(R.id.iv_female).setVisibility(View.GONE);
						modifySex(0);
						sexSelectDialog.dismiss();
					}
				});
				return sexSelectDialog;
			}
		};
		if (DialogUtil.needShowDialog(dialogBean)) {
			dialogBean.showDialog();
		}
	}
	
	private void modifySex(final int sex)
	{
		ApiManager.getAccountApi().modifySex(sex, new AccountApi.ModifyUserinfoListenr() {
			
			@Override
			public void onCompleted(boolean updateIsSuccess, String message, HashMap<String, Object> result) {
				if(!updateIsSuccess){
					ToastUtils.showToastNoRepeat("修改性别失败");
				}else{
					TextView textView = (TextView) findViewById(R.id.tv_sex);
					// The label changes only after the server confirms the update.
					textView.setText(sex == 1 ? "女" : "男");
				}
			}
		});
	}

	private void modifyArea(Intent data) {
		if(data != null){
			// The chooser returns either a UserCity (no district chosen) or a UserDistrict.
			Serializable selectArea1 = data.getSerializableExtra("selectArea");
			String areaStr = "";
			String province = "";
			String city = "";
			String distirct = "";
			String provinceId = "";
			String cityId = "";
			// This default is sent unchanged when a UserCity is chosen in a province that
			// isDirectlyCity accepts.
			String distirctId = "0000";
			if(selectArea1 instanceof UserCity){
				province = ((UserCity)selectArea1).getProvinceName();
				city = ((UserCity)selectArea1).getCityName();
				provinceId = ((UserCity)selectArea1).getProvinceID();
				cityId = ((UserCity)selectArea1).getCityID();
				// The select fields are updated before the server replies, so the chooser
				// preselects the new choice even if the update fails.
				selectProvinceStr = ((UserCity)selectArea1).getProvinceName();
				selectCityStr = ((UserCity)selectArea1).getCityName();
				selectDistirctStr = "";
			}
			else if(selectArea1 instanceof UserDistrict){
				province = ((UserDistrict)selectArea1).getProvinceName();
				city = ((UserDistrict)selectArea1).getCityName();
				distirct = ((UserDistrict)selectArea1).getDistrictName();
				provinceId = ((UserDistrict)selectArea1).getProvinceID();
				cityId = ((UserDistrict)selectArea1).getCityID();
				distirctId = ((UserDistrict)selectArea1).getDistrictID();
				selectProvinceStr = ((UserDistrict)selectArea1).getProvinceName();
				selectCityStr = ((UserDistrict)selectArea1).getCityName();
				selectDistirctStr = ((UserDistrict)selectArea1).getDistrictName();
			}
			// For these provinces the district ID is sent as is. For any other province the city
			// ID plus 00 is sent, so city 1234 becomes 123400, and the district is left out of the
			// text.
			if(CityUtils.isDirectlyCity(province)){
				areaStr = city + " " + distirct;
			}
			else{
				areaStr = province + " " +city;
				distirctId = cityId + "00";
			}
			
			final String newAreaStr = areaStr;
			ApiManager.getAccountApi().modifyLocation(distirctId, new AccountApi.ModifyUserinfoListenr() {
				
				@Override
				public void onCompleted(boolean updateIsSuccess, String message, HashMap<String, Object> result) {
					if(!updateIsSuccess){
						ToastUtils.showToastNoRepeat("修改地区失败");
					}else{
						// newAreaStr is a final copy, so the callback can read the text built
						// before the request.
						mTvArea.setText(newAreaStr);
					}
				}
			});
		}
	}
	
	private void onNickNameClick()
	{
		// The progress dialog is dismissed in the callback, whatever the flag is.
		mContext.showProgressDialog(getString(R.string.loading), true);
		ApiManager.getAccountApi().canUpdateNickName(new AccountApi.CanUpdateNickNameListener() {
			
			@Override
			public void onModifyNickinameCompleted(int updateFlag, String message, HashMap<String, Object> result) {
				dismissProgressDialog();
				// 0 表示可以修改昵称
				if (updateFlag == 0) {
					// The editor's result comes back through onActivityResult under
					// REQUEST_CODE_OPEN_MODIFY_NICKNAME.
					ApiManager.getAccountApi().openModifyNicknameActivity(mContext, REQUEST_CODE_OPEN_MODIFY_NICKNAME);
				} else {
					Toast.makeText(mContext, "昵称不能修改", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		// The event is logged as soon as the request starts, not when the reply arrives.
		EventUtil.onEvent("event_click_myuserinfo_nickname");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled chooser or editor changes
		// nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_OPEN_MODIFY_NICKNAME:
					// The new nickname is re-read from ProfileManager rather than from the
					// returned Intent.
					mTvNickname.setText(ProfileManager.getInstance().getUserProfile().getNickName());
					// Passes the change on to whoever started this activity.
					setResult(RESULT_OK);
					break;
				case UIHelper.REQUEST_CODE_CHOOSE_AREA: // 选择地区返回
					modifyArea(data);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Every row shares onClickListener. Each id attached here needs a matching branch in onClick,
	 * otherwise the click is only logged.
	 */
	private void initClickListenrs()
	{
		findViewById(R.id.ibtn_back).setOnClickListener(onClickListener);
		findViewById(R.id.rl_profile).setOnClickListener(onClickListener);
		findViewById(R.id.rl_profile_frame).setOnClickListener(onClickListener);
		findViewById(R.id.rl_nickname).setOnClickListener(onClickListener);
		mBtnCopyId.setOnClickListener(onClickListener);
		findViewById(R.id.rl_qrcode).setOnClickListener(onClickListener);
		findViewById(R.id.rl_sex).setOnClickListener(onClickListener);
		findViewById(R.id.rl_birthday).setOnClickListener(onClickListener);
		findViewById(R.id.rl_area).setOnClickListener(onClickListener);
		findViewById(R.id.rl_charmvalue).setOnClickListener(onClickListener);
		findViewById(R.id.ll_back).setOnClickListener(onClickListener);
	}

}
