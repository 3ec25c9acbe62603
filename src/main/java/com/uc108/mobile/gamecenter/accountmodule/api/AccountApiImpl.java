/*
 * Implements the account API by turning each request into one of three things: an activity launch
 * through an Intent, a read or write on the AccountConfigUtils singleton, or a call to an SDK
 * helper whose callback is passed on to the caller's listener. Most asynchronous methods build a
 * new helper for each call, so no request state survives between calls here; anything shared lives
 * in the singletons they reach (AccountConfigUtils, IdentityManager, CT108SDKManager, AppProtocol,
 * ThirdUserInfoHelper and others). Where a helper takes its listener through a setter, the setter
 * runs before the action starts so the completion has somewhere to go. The wrapping callbacks
 * written in this class check the caller's listener for null before forwarding, so callers may
 * pass null and simply get no notification.
 */
package com.uc108.mobile.gamecenter.accountmodule.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ct108.bean.RealNameConfigInfo;
import com.ct108.plugin.AppProtocol;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.TcySDKListener;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.bean.ThirdBindInfoBean;
import com.ct108.sdk.bean.ThirdUserInfo;
import com.ct108.sdk.callback.BindThirdAccountCallBack;
import com.ct108.sdk.callback.ObtainRealNameConfigCallBack;
import com.ct108.sdk.callback.ObtainThirdUserInfoCallBack;
import com.ct108.sdk.callback.UserInfoVerifyCallBack;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.ThirdLogin.ThirdBindHelper;
import com.ct108.sdk.identity.ThirdLogin.ThirdInfoVerifyHelper;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginHelper;
import com.ct108.sdk.identity.ThirdLogin.ThirdUserInfoHelper;
import com.ct108.sdk.identity.common.MemberInfo;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.OnMobileLoginListener;
import com.ct108.sdk.identity.listener.OnModifyNicknameListener;
import com.ct108.sdk.identity.listener.OnModifySexListener;
import com.ct108.sdk.identity.listener.OnModifyUsernameListener;
import com.ct108.sdk.identity.listener.OnNicknameCanUpdateListener;
import com.ct108.sdk.identity.listener.OnRealNameListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.listener.OnUpdateAreaListener;
import com.ct108.sdk.identity.listener.OnUpdateBirthdayListener;
import com.ct108.sdk.identity.logic.AccountHelper;
import com.ct108.sdk.identity.logic.QRCodeLoginHelper;
import com.ct108.sdk.identity.logic.RealNameHelper;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserInfoHelper;
import com.ct108.sdk.identity.logic.UserInfoVerifyHelper;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.logic.UserMobileHelper;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.cthttp.RequestManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.gamecenter.accountmodule.ui.FirstLoginActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.LoginActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.ModifyPhoneStep1Activity;
import com.uc108.mobile.gamecenter.accountmodule.ui.ModifyUsernameActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.NewAccountSafeActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.NewModifyNickNameActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.SwitchAccountActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.UIHelper;
import com.uc108.mobile.gamecenter.accountmodule.ui.UpgradeAccountStep1Activity;
import com.uc108.mobile.gamecenter.accountmodule.ui.VerifySecurePwdActivity;
import com.uc108.mobile.gamecenter.accountmodule.utils.AccountConfigUtils;
import com.uc108.mobile.gamecenter.accountmodule.utils.AccountDialogUtils;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Declares no fields: each method works only through its arguments and the singletons or helpers
 * it calls, so calls do not depend on one another's order.
 */
public class AccountApiImpl implements AccountApi {
	@Override
	public void openUpgradeAccountStep1(final Context context) {
		// bindPhone answers through exactly one of the listener's three methods, and the caller's
		// context is captured so the chosen page can be started from inside that callback.
		AccountHelper accountHelper = new AccountHelper();
		accountHelper.bindPhone(new AccountHelper.BindPhoneListener() {
			
			// When the account already has a bound mobile, nothing is opened and the call ends
			// with no visible effect.
			@Override
			public void showBindPhoneisBoundMobilePage(){
			}

			@Override
			public void showBindPhoneUnbindNotSecuredPwdPage() {
				// The account has no bound mobile and no secure password, so the flow starts
				// directly at the upgrade step-1 screen with UpdateAccountType 0.
				Intent intent = new Intent(context, UpgradeAccountStep1Activity.class);
				intent.putExtra("UpdateAccountType", 0);
				context.startActivity(intent);
			}

			@Override
			public void showBindPhoneUnbindHasSecuredPwdPage() {
				// With a secure password already set, the password check screen is opened instead,
				// carrying the same UpdateAccountType value 0 as the other route.
				Intent intent = new Intent(context, VerifySecurePwdActivity.class);
				intent.putExtra("UpdateAccountType", 0);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public void openLoginActivity(Context context, boolean isFromSetting) {
		// Passes true for isClearOtherActivity, so this two-argument form always asks the login
		// screen to clear other activities.
		openLoginActivity(context, isFromSetting, true);
	}

	@Override
	public void openLoginActivity(Context context, boolean isFromSetting, boolean isClearOtherActivity) {
		// The extra keys "fromSetting" and "isclearotheractivity" are plain strings shared with
		// LoginActivity, so renaming them here alone would make the screen see its defaults.
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("fromSetting", isFromSetting);
		intent.putExtra("isclearotheractivity", isClearOtherActivity);
		context.startActivity(intent);
	}
	
    @Override
    public void openLoginActivity(final Context context) {
		// Puts no extras at all, so LoginActivity receives the default value for every flag the
		// other overloads set.
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
    }

	@Override
	public void openLoginActivity(Context context, String userName,
			String password) {
		Intent intent = new Intent(context, LoginActivity.class);
		// Fixes fromSetting to false and clearing to true, matching the two-argument overload
		// called with false, and adds the credentials under "usernameEt" and "passwordEt" so the
		// form can be prefilled.
		intent.putExtra("fromSetting", false);
		intent.putExtra("isclearotheractivity", true);
		intent.putExtra("usernameEt", userName);
		intent.putExtra("passwordEt", password);
		context.startActivity(intent);
	}
	
    @Override
    public void openLoginActivity(Context activity,boolean haveback,boolean isKickOut,int loginMethon) {
        // A null context makes this overload a silent no-op instead of failing when the Intent is
        // built.
        if(activity!= null){
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("isLogin", true);
            intent.putExtra("haveBack", haveback);
            
            intent.putExtra("isKickOut", isKickOut);
            // The login method number travels under "deliverShareBean", the same key
            // openFirstLoginActivity uses for its from value.
            intent.putExtra("deliverShareBean", loginMethon);
            activity.startActivity(intent);
        }
    }

	@Override
    public void openFindPwd(final Context context) {
        // Passes an empty string as the second argument, so the find-password screen opens with no
        // value preset.
        UIHelper.showFindPwdActivity(context, "");
    }

	@Override
	public void openFirstLoginActivity(Context context, int from) {
        Intent intent = new Intent(context, FirstLoginActivity.class);
        intent.putExtra("deliverShareBean", from);
        context.startActivity(intent);
	}

	@Override
	public void openModifyNicknameActivity(Activity context, int reqeustCode) {
        Intent intent = new Intent(context, NewModifyNickNameActivity.class);
        // Started for a result, so the outcome comes back to this Activity's onActivityResult
        // tagged with reqeustCode.
        context.startActivityForResult(intent, reqeustCode);
	}

	@Override
	public void openModifyUsernameActivity(Context context) {
    	Intent intent = new Intent(context, ModifyUsernameActivity.class);
    	context.startActivity(intent);
	}

	@Override
	public void setLoginOutFlag(boolean tag) {
		// The flag is kept by the AccountConfigUtils singleton and this class holds no copy, so
		// getLoginOutFlag returns whatever was stored last.
		AccountConfigUtils.getInstance().setLoginOutFlag(tag);
	}

	@Override
	public boolean getLoginOutFlag() {
		return AccountConfigUtils.getInstance().getLoginOutFlag();
	}

    @Override
    public void setDoBindMobileTask(boolean doBindMobileTask) {
        AccountConfigUtils.getInstance().setDoBindMobileTask(doBindMobileTask);
    }

    @Override
    public void openModifyPhoneStep1(Context context) {
        Intent intent1 = new Intent(context, ModifyPhoneStep1Activity.class);
        context.startActivity(intent1);
    }

    @Override
    public boolean getIsFirstRegister() {
        return AccountConfigUtils.getInstance().getIsFirstRegister();
    }

	@Override
	public void setKeyAccountBindQQ(String userid, boolean isBind) {
		// Bind state is stored per user id string, so flags for different accounts do not
		// overwrite each other; getKeyAccountBindQQ reads the same key.
		AccountConfigUtils.getInstance().setKeyAccountBindQQ(userid, isBind);
	}

	@Override
	public void showNewAccountSafeActivity(Context context) {
		Intent intent = new Intent(context, NewAccountSafeActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void setQQLoginEnable(int code) {
		AccountConfigUtils.getInstance().setQQLoginEnable(code);
	}

	@Override
	public void setWechatLoginEnable(int code) {
		AccountConfigUtils.getInstance().setWechatLoginEnable(code);
	}

	@Override
    public void obtainRealNameConfig(int type, final RealNameConfigListener realNameConfigListener) {
		// The catch only prints the stack trace; an exception caught here does not reach
		// realNameConfigListener.onerror, so the caller hears nothing in that case.
		try {
			RealNameHelper realnameHelper = new RealNameHelper();
			realnameHelper.obtainRealNameConfig(type, new ObtainRealNameConfigCallBack() {
				@Override
				public void onSuccess(RealNameConfigInfo realNameConfigInfo) {
					// A null config on success is dropped, so in that case neither onresult nor
					// onerror reaches the listener.
					if (realNameConfigInfo != null && realNameConfigListener != null)
						realNameConfigListener.onresult(realNameConfigInfo.isOpen(), realNameConfigInfo.isForce());

				}

				@Override
				public void onFailed(int code, String message) {
					// The failure code and message are discarded; the caller learns only that the
					// request failed.
					if (realNameConfigListener != null)
						realNameConfigListener.onerror();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cardIDTrueName(String trueName, String cardId, final CardIDTrueNameListener listener) {
		UserInfoHelper userInfoHelper = new UserInfoHelper();
		// Result code, message and map are passed on unchanged, so the caller reads them as the
		// SDK reports them.
		userInfoHelper.cardIDTrueName(trueName, cardId, new OnRealNameListener() {
			@Override
			public void onRealNameCompleted(int result, String msg, HashMap<String, Object> hash) {
				if (listener != null) {
					listener.onRealNameCompleted(result, msg, hash);
				}
			}
		});
	}

	@Override
	public boolean isRegisteredByOneKey() {
		return IdentityManager.getInstance().getUserIdentity().isRegisteredByOneKey();
	}

	@Override
	public boolean isLogined() {
		return AppProtocol.getInstance().isLogined();
	}

	@Override
	public int getGameId() {
		return CT108SDKManager.getInstance().getAppInfo().getGameId();
	}

	@Override
	public void obtainThirdBindInfoForApp(List<JSONObject> jsonObject, final ObtainThirdBindInfoForAppListener listener) {
		// The caller's JSON list goes to the shared verify helper; the answer is reduced to four
		// booleans for the two third-party types matched below.
		UserInfoVerifyHelper.getInstance().obtainThirdBindInfoForApp(jsonObject, new UserInfoVerifyCallBack() {
			
			@Override
			public void onSuccess(List<ThirdBindInfoBean> list) {
				// With fewer than two entries in the list, the listener is not called at all.
				if (list.size() >= 2) {
					ThirdBindInfoBean weixinBean = null;
					ThirdBindInfoBean qqBean = null;
					// Every entry is checked against both types; if a type appears twice, the
					// later entry replaces the earlier one.
					for (ThirdBindInfoBean t : list) {
						// 11 = WeChat, 1 = QQ
						if (t.getUserType() == 11) {
							weixinBean = t;
						}
						if (t.getUserType() == 1) {
							qqBean = t;
						}
					}
					
					if (listener != null) {
						// A missing type gives false for both of its flags: for example, a list
						// holding types 11 and 3 reports the WeChat bean's two values and false,
						// false for QQ.
						listener.onRsult(weixinBean != null ? weixinBean.isBindThirdAccount() : false,
								weixinBean != null ? weixinBean.isBindThisAppGroupThirdAccount() : false,
								qqBean != null ? qqBean.isBindThirdAccount() : false,
								qqBean != null ? qqBean.isBindThisAppGroupThirdAccount() : false
								);
					}
				}
			
			}
			
			// The failure branch does nothing, so the listener gets no call when the request
			// fails.
			@Override
			public void onFailed(int code, String message) {
				
			}
		});
	}

	@Override
	public boolean isThirdLoginWaySupported(Context context, int thirdLoginId){
		return ThirdLoginHelper.isThirdLoginWaySupported(context, thirdLoginId);
	}

	@Override
	public void bindThirdAccount(int code, final BindThirdAccountListener listener){
        // Uses the SDK's top context, not a caller-supplied one, so whatever screen is on top at
        // call time hosts the binding flow.
        ThirdBindHelper mThirdBindHelper = new ThirdBindHelper(CT108SDKManager.getInstance().getTopContext());
        mThirdBindHelper.bindThirdAccount(code, new BindThirdAccountCallBack() {
			@Override
			public void onSuccess(ThirdUserInfo thirdUserInfo) {
				if (listener != null) {
					// The ThirdUserInfo returned on success is not passed on; the caller only
					// learns that the binding succeeded.
					listener.onSuccess();
				}
			}

			@Override
			public void onFaile(int code, String message) {
				if (listener != null) {
					listener.onFaile(code, message);
				}
			}
		});
	}

	@Override
	public void tcyPluginWrapperInit(Context context, final TcyPluginWrapperInitListener listener) {
		// The SDK's result code, info string and parameter table are relayed unchanged.
		TcyPluginWrapper.init(context, new TcySDKListener() {

			@Override
			public void onCallback(int resultCode, String resultInfo, Hashtable<String, String> params) {
				if (listener != null) {
					listener.onCallback(resultCode, resultInfo, params);
				}
			}
		});
	}

	@Override
	public int getLastTcyUserId() {
		return AppProtocol.getInstance().getLastTcyUserId();
	}

	@Override
	public void updateArea(String currentDistrictId){
		UserInfoHelper userInfoHelper = new UserInfoHelper();
		// No listener is set on this helper, so the result of the area update is never reported to
		// the caller.
		userInfoHelper.updateArea(currentDistrictId);
	}

	@Override
	public void loginAndCallback(final Context context, final int LSGameH5Id, String username, String password, String uniqId,
								 final LoginAndCallbackListener listener){
		// Passes a null event type, which sends the login down the shorter SDK login overload
		// below.
		loginAndCallback(context, LSGameH5Id, username, password, uniqId, listener, null);
	}
	
	@Override
	public void loginAndCallback(final Context context, final int LSGameH5Id, String username, String password, String uniqId,
			final LoginAndCallbackListener listener, EventType eventType) {
		UserLoginHelper loginHelper = new UserLoginHelper(context);
		// The completion listener has to be registered before login is called, since the helper
		// reports back through it.
		loginHelper.setLoginCompleted(new OnLoginCompletedListener() {
			
			@Override
			public void onLoginCompleted(int result, String info,
					HashMap<String, Object> hash) {
				// Only on result 0 is the request cookie copied into RequestManager's header map,
				// and this happens before the caller's listener runs, so the headers are already
				// updated when the listener is called.
				if (result == 0) {
					Map<String, String> cookie = RequestUtils.getRequestCookie();
					RequestManager.getInstance().setHeaderMap(cookie);
				}
				if (listener != null) {
					listener.onLoginCompleted(result, info, hash);
				}
			}
		});
		
		// A null eventType picks the four-argument login; otherwise the seven-argument form is
		// used, with two empty strings and the event type.
		if(eventType == null){
			loginHelper.login(10000, username, password, CommonUtils.getSdkLoginExtInfo());
		}else{
			loginHelper.login(10000, username, password, "", "", CommonUtils.getSdkLoginExtInfo(), eventType);
		}
	}

	@Override
	public void tcyPluginWrapperSsetGameId(int LSGameH5Id) {
		CT108SDKManager.getInstance().getAppInfo().setGameId(10000);
	}

	@Override
	public void updateNickName(String newNickname, final UpdateNickNameListener listener) {
		// Gives a new helper to each rename and relays the result code, message and map as they
		// come.
		UserInfoHelper cub = new UserInfoHelper();
		cub.updateNickName(newNickname, new OnModifyNicknameListener() {
			
			@Override
			public void onModifyNicknameCompleted(int result, String msg, HashMap<String, Object> hash) {
				if (listener != null) {
					listener.onModifyNicknameCompleted(result, msg, hash);
				}
			}
		});
	}

	@Override
	public void canUpdateNickName(final CanUpdateNickNameListener listener) {
		UserInfoHelper userInfoHelper = new UserInfoHelper();
		// Asks whether the nickname may change now; the answer comes back through the listener's
		// callback, not as a return value.
		userInfoHelper.canUpdateNickName(new OnNicknameCanUpdateListener() {

			@Override
			public void onModifyNickinameCompleted(int result, String msg, HashMap<String, Object> hash) {
				if (listener != null) {
					listener.onModifyNickinameCompleted(result, msg, hash);
				}
			}
		});
	}

	@Override
	public boolean isOnlyModifyOnce() {
		// Read from the SDK's server config at call time, so the value follows whatever
		// configuration the SDK currently holds.
		return CT108SDKManager.getInstance().getServeConfig().isOnlyModifyOnce();
	}

	@Override
	public void updateUsername(String newUsername, final UpdateUsernameListener updateUsernameListener) {
		UserInfoHelper cub = new UserInfoHelper();
		// The username result is a boolean plus a message, with no map, and both are forwarded as
		// they are.
		cub.updateUsername(newUsername, new OnModifyUsernameListener() {
			
			@Override
			public void onModifyUsernameCompleted(boolean result, String msg) {
				if (updateUsernameListener != null) {
					updateUsernameListener.onModifyUsernameCompleted(result, msg);
				}
			}
		});
	}

	@Override
	public void isOpenMobileLoginByMobile(String mobile, final IsOpenMobileLoginByMobileListener listener) {
		UserMobileHelper bindP = new UserMobileHelper();
		// Checks whether the given mobile can be used for mobile login and forwards the raw code,
		// message and map.
		bindP.isOpenMobileLoginByMobile(mobile, new MCallBack() {
			@Override
			public void onCompleted(int result, String msg, HashMap<String, Object> hash) {
				if (listener != null) {
					listener.onCompleted(result, msg, hash);
				}
			}
		});
	}

	@Override
	public void openMobileLogin(final Context context, String mobile, String smscode, final OpenMobileLoginListener listener) {
		UserMobileHelper bindP = new UserMobileHelper();
		// The listener is set before openMobileLogin runs, because the helper reports completion
		// only through it.
		bindP.setOnMobileLoginListener(new OnMobileLoginListener() {
			@Override
			public void OnMobileCompleted(boolean isSuccess, String msg, HashMap<String, Object> hash) {
				if (listener != null) {
					listener.onMobileCompleted(isSuccess, msg, hash);
				}

			}
		});
		bindP.openMobileLogin(mobile, smscode);
	}

	@Override
	public void queryThirdAccountBindInfos(Context contexts, int[] thirdLoginIDs, final QueryThirdAccountBindInfosListener listener) {
		ThirdBindHelper thirdBindHelper = new ThirdBindHelper(contexts);
		// Queries several login ids in one request; the per-id results arrive together in the map
		// passed to onCompleted.
		thirdBindHelper.queryThirdAccountBindInfos(thirdLoginIDs, new MCallBack() {
			@Override
			public void onCompleted(int result, String msg, HashMap<String, Object> hash) {
				if (listener != null) {
					listener.onCompleted(result, msg, hash);
				}
			}
		});
	}

	@Override
	public void queryThirdAccountBindInfo(Context context, int thirdLoginID,MCallBack mCallBack) {
		ThirdBindHelper thirdBindHelper = new ThirdBindHelper(context);
		// The caller's MCallBack goes to the helper directly, so a null callback is not filtered
		// here as it is in the wrapping methods.
		thirdBindHelper.queryThirdAccountBindInfo(thirdLoginID, mCallBack);
	}

	@Override
	public void getThirdUserInfo(int code, final GetThirdUserInfoListener listener) {
		// Uses the shared ThirdUserInfoHelper instance, not a new helper for each call.
		ThirdUserInfoHelper.getInstance().getThirdUserInfo(code, new MCallBack() {
			@Override
			public void onCompleted(int result, String msg, HashMap<String, Object> hash) {
				if (listener != null) {
					listener.onCompleted(result, msg, hash);
				}
			}
		});
	}

	@Override
	public void modifySex(final int sex, final ModifyUserinfoListenr listenr) {
		UserInfoHelper userInfoHelper = new UserInfoHelper();
		userInfoHelper.updateUserGender(sex, new OnModifySexListener() {
			@Override
			public void onModifySexCompleted(boolean isSuccess, String msg) {
				if (listenr != null) {
					// The gender callback carries no map, so null is passed in its place and
					// listeners must handle a null hash.
					listenr.onCompleted(isSuccess, msg, null);
				}
			}
		});

	}

	@Override
	public void modifyBirthday(String birthday, final ModifyUserinfoListenr listenr) {
		UserInfoHelper userInfoHelper = new UserInfoHelper();
		// Registers the completion listener before updateBirthday so the result has a receiver.
		userInfoHelper.setOnUpdateBirthdayListener(new OnUpdateBirthdayListener() {
			@Override
			public void onUpdateBirthdayCompleted(boolean isSuccess, String msg, HashMap<String, Object> hash) {
				if (listenr != null) {
					listenr.onCompleted(isSuccess, msg, hash);
				}
			}
		});
		userInfoHelper.updateBirthday(birthday);
	}

	@Override
	public void modifyLocation(String location, final ModifyUserinfoListenr listenr) {
		UserInfoHelper userInfoHelper = new UserInfoHelper();
		// Unlike updateArea above, this sets a listener first, so the caller is told the outcome
		// of the location change.
		userInfoHelper.setOnUpdateAreaListener(new OnUpdateAreaListener() {
			@Override
			public void onUpdateAreaCompleted(boolean isSuccess, String msg, HashMap<String, Object> hash) {
				if (listenr != null) {
					listenr.onCompleted(isSuccess, msg, hash);
				}
			}
		});
		userInfoHelper.updateArea(location);
	}
	
	@Override
	public void updateAuthInfo(Context context, int loginWay, final UpdateAuthInfoListener listener) {
		// Declared final so the callback can read getAuthInfo from this same helper, which holds
		// the auth data produced by this request.
		final ThirdBindHelper thirdBindHelper = new ThirdBindHelper(context);
		thirdBindHelper.updateAuthInfo(loginWay, new MCallBack() {
			@Override
			public void onCompleted(int code, String message, HashMap<String, Object> hash) {
				if (listener != null) {
					// Auth info is read when completion arrives, after the helper has finished the
					// update.
					listener.onCompleted(code, message, hash, thirdBindHelper.getAuthInfo());
				}
			}
		});
	}

	
	@Override
	public void bindThirdAccount(Context context, int loginWay, final BindThirdAccountListener2 listener2) {
		final ThirdBindHelper thirdBindHelper = new ThirdBindHelper(context);
		// Same shape as updateAuthInfo: a new helper per call, with its auth info read inside the
		// completion callback.
		thirdBindHelper.bindThirdAccount(loginWay, new MCallBack() {
			@Override
			public void onCompleted(int code, String message, HashMap<String, Object> hash) {
				if (listener2 != null) {
					listener2.onCompleted(code, message, hash, thirdBindHelper.getAuthInfo());
				}
			}
		});
	}

	@Override
	public void sendSmsCode(String mobile, int smsType, final SendSmsCodeListener listener) {
		// The countdown callbacks are left empty, so resend timing is not exposed through this
		// API.
		SmsCodeSender csm = new SmsCodeSender(new OnCountdownListener() {
			@Override
			public void onCountDownFinished() {

			}

			@Override
			public void onCount(int second, String tips) {

			}

		});

		csm.setOnSendSmsCodeListener(new OnSendSmsCodeListener() {
			// Of the three send callbacks, only completion reaches the caller; the start and
			// before-send events are ignored.
			@Override
			public void onRequestStartSendSms() {

			}

			@Override
			public void onBerforSendSms() {

			}

			@Override
			public void onSendSmsCodeCompleted(boolean result, String msg, int code) {
				if (listener != null) {
					listener.onSendSmsCodeCompleted(result, msg, code);
				}
			}
		});
		
		// The current profile's numeric user id is turned into a decimal string by concatenation,
		// for example 12345 becomes "12345".
		csm.sendSmsCode(true, smsType, mobile, "" + ProfileManager.getInstance().getUserProfile().getUserId());
	}
	
	@Override
	public void qrCodeLogin(int userId, String qrCode, OnLoginCompletedListener onLoginCompletedListener) {
		QRCodeLoginHelper qr = new QRCodeLoginHelper();
		// The caller's listener goes straight to the helper, so this path gets none of the cookie
		// handling done in loginAndCallback.
		qr.setLoginCompleted(onLoginCompletedListener);
		qr.login(userId, qrCode);
	}


	@Override
	public boolean isTokenExpired(int loginWay) {
		long x = ThirdInfoVerifyHelper.getInstance().getCurrentToken(loginWay);
		long y = ThirdInfoVerifyHelper.getInstance().getMaxToken();
		Log.d("lwj_tt", x-y+"");
		// The returned value comes from the helper's isTokenExpired for this login way; the two
		// token values above are only logged.
		return ThirdInfoVerifyHelper.getInstance().isTokenExpired(loginWay);
	}

	@Override
	public void getThirdUserInfoFromThirdParty(int loginWay, ObtainThirdUserInfoCallBack obtainThirdUserInfoCallBack) {
		ThirdUserInfoHelper.getInstance().getThirdUserInfoFromThirdParty(loginWay, obtainThirdUserInfoCallBack);
	}

	@Override
	public void loginByAuthInfo(Activity activity, Map<String, Object> info, OnLoginCompletedListener listener) {
		// A new helper bound to the given activity, with the caller's listener registered before
		// loginByAuthInfo starts.
		UserLoginHelper mUserLoginHelper = new UserLoginHelper(activity);
		mUserLoginHelper.setLoginCompleted(listener);
		mUserLoginHelper.loginByAuthInfo(info);
	}
	
	@Override
	public void obtainThirdUserInfo(int userType, ObtainThirdUserInfoCallBack obtainThirdUserInfoCallBack) {
		// Delegates to the shared helper, which answers through the caller's callback.
		ThirdUserInfoHelper.getInstance().obtainThirdUserInfo(userType, obtainThirdUserInfoCallBack);
	}

	@Override
	public boolean getKeyAccountBindWeixin(String userid) {
		return AccountConfigUtils.getInstance().getKeyAccountBindWeixin(userid);
	}

	@Override
	public void setKeyAccountBindWeixin(String userid, boolean isBind) {
		AccountConfigUtils.getInstance().setKeyAccountBindWeixin(userid, isBind);
	}

	@Override
	public boolean getKeyAccountBindQQ(String userid) {
		return AccountConfigUtils.getInstance().getKeyAccountBindQQ(userid);
	}

	@Override
	public void openSwitchAccountActivity(Context context, String backTag) {
		// A null context makes this a no-op; otherwise backTag is handed to the switch-account
		// screen under "backTag".
		if(context!= null){
			Intent intent = new Intent(context,SwitchAccountActivity.class);
			intent.putExtra("backTag",backTag);
			context.startActivity(intent);
		}
	}

	@Override
	public int getRealNameUserid() {
		// Returns whatever user id RealNameHelper currently holds; this class does not store it.
		return RealNameHelper.getUserId();
	}

	@Override
	public String getPassword(){
		// Builds a new UserContext on the application context each call, so the password belongs
		// to whichever member is current at that moment.
		UserContext ctx = new UserContext(CtGlobalDataCenter.applicationContext);
		MemberInfo user = ctx.getCurrentuser();
		return user.getPassword();
	}
	@Override
	public String getProtocalKeyUserid() {
		// Fixed protocol key names; callers use them to look up fields in maps returned by the
		// SDK.
		return "UserID";
	}

	@Override
	public String getProtocalKeyBirthday() {
		return "Birthday";
	}

	@Override
	public Dialog showIdcardAuthorDialog(Activity activity, boolean isForceAutor, boolean canCancle) {
		return AccountDialogUtils.showIdcardAuthorDialog(activity, isForceAutor, canCancle);
	}

	@Override
	public UserInfo getLastUserinfo() {
		// Same source as getLastUserInfo below; both names return Ct108UserUtils.getLastUserInfo.
		return Ct108UserUtils.getLastUserInfo();
	}

	@Override
	public boolean isFirstLoginActivity(Activity act) {
		// instanceof gives false for a null activity, so null is handled without a check.
		return act instanceof FirstLoginActivity;
	}

	@Override
	public void setWeixinAuthorTime(String district, String time) {
		AccountConfigUtils.getInstance().setWeixinAuthorTime(district,time);
	}

	@Override
	public void finishAllLoginActivity() {
		// Closing the login screens is left to UIHelper, which tracks them; this method keeps no
		// list of its own.
		UIHelper.finishAllLoginActivity();
	}

	@Override
	public UserInfo getLastUserInfo() {
		return Ct108UserUtils.getLastUserInfo();
	}

	@Override
	public boolean isNewUser() {
		return IdentityManager.getInstance().getUserIdentity().isNewUser();
	}

    @Override
    public void weixinlogin(Activity activity, OnLoginCompletedListener onLoginCompletedListener) {
        UserLoginHelper weixinloginhelp = new UserLoginHelper(activity);
        weixinloginhelp.setLoginCompleted(onLoginCompletedListener);
        // Passes 11 as the third argument, the value that obtainThirdBindInfoForApp matches as
        // WeChat, with the caller's listener set beforehand.
        weixinloginhelp.login(10000, CommonUtils.getSdkLoginExtInfo(), 11);
    }

    @Override
    public void login(int gameId, JSONObject extInfo) {
        // Passes the game id and extension JSON straight to the AppProtocol singleton; no listener
        // is attached here.
        AppProtocol.getInstance().login(gameId, extInfo);
    }

}
