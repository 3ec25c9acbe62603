/*
 * Static entry point for account flows: login, account switching, password, phone and name
 * changes, real-name entry, and account completeness checks. Nearly every screen opens by passing
 * a string key, sometimes with a parameter map, to the dialog helper. Shared login state lives in
 * the identity manager's user identity, such as login time, last-login success, the show-loading
 * flag, the background-failure flag and the need-callback flag. AutoLogin reads this state to
 * choose between a quick reconnect, a login dialog and a silent login. Login outcomes are also
 * reported as basic-experience statistics events.
 */
package com.ct108.sdk.usercenter;

import android.content.Context;
import android.text.TextUtils;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.R;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.identity.center.UserCenter;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.logic.AccountHelper;
import com.ct108.sdk.identity.logic.RealNameHelper;
import com.ct108.sdk.identity.logic.UserInfoVerifyHelper;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.ui.Ct108Toast;
import com.ct108.sdk.identity.ui.RealNameAuthenticationDialog;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.CommonResultMsg;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通行证SDK
 * 
 * 
 */
@SuppressWarnings({ "rawtypes" })
public class Ct108UserSdk {
	
	/* 初始化操作部分 Begin -----------------------------------------------------------------------------------------------------------------*/
	@Deprecated
	public static void init(ActionCallback actionCallback) {
		
	}
	
	/**
	 * 初始化
	 */
	@Deprecated
	public static void init() {
		
	}
	
	/* 初始化操作部分 End -----------------------------------------------------------------------------------------------------------------*/
	
	/* 显示界面部分 Begin -----------------------------------------------------------------------------------------------------------------*/
	/**
	 * 自动登录方法
	 * @param StatisticsExtInfo
	 *            基础经验事件
	 */
	@Deprecated
	public static void AutoLogin(int gameID, Map<String, Object> StatisticsExtInfo) {
		// Kept for old callers; the game ID and statistics info are dropped and the no-argument
		// AutoLogin runs instead.
		AutoLogin();
	}
	
	@Deprecated
	public static void AutoLogin(int gameID, JSONObject StatisticsExtInfo) {
		AutoLogin();
	}
	
	/**
	 * 自动登录方法
	 */
	public static void AutoLogin() {
		
		// Records the login attempt first, tagging it with the SDK in use, before any branch is
		// taken.
		CommonData commonData = new CommonData();
		commonData.commonResultMsg = new CommonResultMsg();
		commonData.commonResultMsg.extraMsg = "autoLogin:" + CT108SDKManager.getInstance().getConfigurator().getSdkUsing();
		BasicEventUtil.onPoint(EventType.TCY_ACCOUNT_LOGIN, commonData);
		
		// A stored time of 0 leaves diff at 0, so a logged-in identity with no recorded login time
		// is treated as within the hour.
		long lastTime = IdentityManager.getInstance().getUserIdentity().getLastLoginTimeMillis();

		long diff = 0;
		if (lastTime != 0) {
			// Example: a last login 30 minutes ago gives a diff of 1,800,000 ms, which is within
			// the 3,600,000 ms limit, so reconnection is used; after 61 minutes a dialog path is
			// taken.
			diff = System.currentTimeMillis() - lastTime;
		}
		// 已登录且距上次登录不超过一小时时，直接重连登录
		if (IdentityManager.getInstance().getUserIdentity().isLogined() && diff <= 3600000L) {
			reconnectionLogin();
		} else {
			/*
			 * 设置标识，登录时显示loading动画
			 */
			IdentityManager.getInstance().getUserIdentity().setShowLoading(true);
			
			// If the last login failed, the account-switch dialog is shown instead of retrying
			// automatically.
			if (!IdentityManager.getInstance().getUserIdentity().isLastLoginSucceed()) {
				
				CommonData statisticsExtInfo = new CommonData();
				statisticsExtInfo.resultCode = 2000;
				statisticsExtInfo.resultMsg = "上次登录失败，本次显示登录弹窗";
				BasicEventUtil.onPoint(EventType.TCY_ACCOUNT_LASTTIME_FAILED_SHOW_DIALOG, statisticsExtInfo);
				
				DialogHelper.showUserDialog("DIALOG_USER_SWITCHACCOUNT");
			} else {
				Map<String, Object> extInfo = CT108SDKManager.getInstance().getAppInfo().getExtInfo();
				// The app's extra info decides the next step; without a SilentLoginDialog entry
				// the normal auto-login dialog is shown.
				if (extInfo != null && extInfo.containsKey("SilentLoginDialog")) {
					
					// Both silent-login choices turn the loading animation back off after the flag
					// was set to true above.
					IdentityManager.getInstance().getUserIdentity().setShowLoading(false);
					
					// The value is converted through its string form, so only a case-insensitive
					// "true" selects the no-loading dialog; any other text takes the silent path.
					boolean silentLoginDialog = Boolean.valueOf(extInfo.get("SilentLoginDialog").toString());
					if (silentLoginDialog) {
						DialogHelper.showUserDialog("DIALOG_USER_LOGIN_WITHOUT_LOADING");
					} else {
						BasicEventUtil.onPoint(EventType.TCY_ACCOUNT_DO_SLIENT_LOGIN);
						// This path uses the application context, not the top context used by the
						// public silentLogin method.
						UserLoginHelper helper = new UserLoginHelper(CT108SDKManager.getInstance().getApplicationContext());
						helper.setLoginCompleted(new OnLoginCompletedListener() {
							
							@Override
							public void onLoginCompleted(int status, String response, HashMap<String, Object> userInfo) {
								
								CommonData statisticsExtInfo = new CommonData();
								statisticsExtInfo.requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + "login/authorizeandcurrentuser";
								statisticsExtInfo.commonResultMsg = new CommonResultMsg();
								statisticsExtInfo.commonResultMsg.extraMsg = response + "&" + CT108SDKManager.getInstance().getConfigurator().getSdkUsing();
								statisticsExtInfo.commonResultMsg.extraCode = status;
								// The listener only reports the outcome: status 0 is logged with
								// result code 200, and any other status with 1000.
								if (status == 0) {
									
									statisticsExtInfo.resultCode = 200;
									BasicEventUtil.onPoint(EventType.TCY_ACCOUNT_DO_SLIENT_LOGIN, statisticsExtInfo);
								} else {
									
									statisticsExtInfo.resultCode = 1000;
									BasicEventUtil.onPoint(EventType.TCY_ACCOUNT_DO_SLIENT_LOGIN, statisticsExtInfo);
								}
							}
						});
						helper.silentLogin(CT108SDKManager.getInstance().getAppInfo().getGameId());
					}
				} else {
					
					// This branch means the last login succeeded and no silent-login option is
					// configured.
					DialogHelper.showUserDialog("DIALOG_USER_AUTOLOGIN");
				}
			}
		}
	}
	
	/**
	 * 静默登录
	 * @param extInfo
	 *            统计事件扩展信息
	 */
	@SuppressWarnings("deprecation")
	public static void silentLogin(int gameId, final JSONObject extInfo) {
		
		// The game ID and extra info are stored in the app data center before the login starts, so
		// later steps can read them.
		AppDataCenter.getInstance().setGameID(gameId);
		AppDataCenter.getInstance().setExtInfo(extInfo);
		
		UserLoginHelper helper = new UserLoginHelper(CT108SDKManager.getInstance().getTopContext());
		helper.silentLogin(gameId);
	}
	
	/**
	 * 显示登录界面
	 * @param StatisticsExtInfo
	 *            基础经验事件
	 */
	@Deprecated
	public static void ShowLoginDialog(int gameID, Map<String, Object> StatisticsExtInfo) {
		
		// Deprecated overload; the arguments are discarded.
		ShowLoginDialog();
	}
	
	/**
	 * 显示登录界面
	 * @param StatisticsExtInfo
	 *            基础经验事件
	 */
	@Deprecated
	public static void ShowLoginDialog(int gameID, JSONObject StatisticsExtInfo) {
		
		ShowLoginDialog();
	}
	
	/**
	 * 显示登录界面
	 */
	public static void ShowLoginDialog() {
		/*
		 * 设置标识，登录时显示loading动画
		 */
		IdentityManager.getInstance().getUserIdentity().setShowLoading(true);
		// Sets the loading flag before opening the dialog, so the login it starts shows the
		// loading animation.
		DialogHelper.showUserDialog("DIALOG_USER_SWITCHACCOUNT");
	}
	
	/**
	 * 根据用户信息登录
	 * @param userName
	 * @param password
	 * @param eventType
	 *            基础经验事件
	 */
	public static void LoginByUserinfo(final String userName, final String password, EventType eventType) {
		
		// Both overloads mark the identity as a non-Tcy account before handing the credentials to
		// the dialog helper.
		IdentityManager.getInstance().getUserIdentity().setTcyAccount(false);
		DialogHelper.LoginByUserinfo(userName, password, eventType);
	}
	
	public static void LoginByUserinfo(final String userName, final String password) {
		
		IdentityManager.getInstance().getUserIdentity().setTcyAccount(false);
		DialogHelper.LoginByUserinfo(userName, password);
	}
	
	/**
	 * 显示修改密码界面
	 */
	public static void ShowModifyPasswordDialog() {
		
		AccountHelper accountHelper = new AccountHelper();
		// The account helper decides which of the four pages fits the account; each callback only
		// opens the matching dialog.
		accountHelper.modifyPwd(new AccountHelper.ModifyPwdListener() {
			
			@Override
			public void showModifyPwdDirectPage() {
				
				DialogHelper.showUserDialog("DIALOG_WITHOUT_VERIFY");
			}
			
			@Override
			public void showModifyPwdByBindPhoneBySecurePwd() {
				
				HashMap<String, Object> hm = new HashMap<String, Object>();
				// The map tells the secure-password check that it was not opened from the user
				// center and that its goal is changing the password.
				hm.put("IsFromUserCenter", false);
				hm.put("GOAL", "GOAL_MODIFYPASSWORD");
				DialogHelper.showUserDialog("DIALOG_CHECK_SECUREPWD", hm);
			}
			
			@Override
			public void showModifyPwdByBindPhonePage() {
				
				// Shows a toast explaining that a bound phone is needed, then opens mobile login
				// with the same password-change goal.
				ToastUtils.showToast(CT108SDKManager.getInstance().getTopContext().getString(R.string.ct108_toast_bindphone_modifypwd), 0);
				HashMap<String, Object> hm = new HashMap<String, Object>();
				hm.put("IsFromUserCenter", false);
				hm.put("GOAL", "GOAL_MODIFYPASSWORD");
				DialogHelper.showUserDialog("OPEN_MOBILE_LOGIN", hm);
			}
			
			@Override
			public void showModifyPwdByPhonePage() {
				
				DialogHelper.showUserDialog("DIALOG_USER_MODIFYPWDBYPHONE");
			}
		});
	}
	
	/**
	 * 显示修改性别界面
	 */
	public static void ShowModifySexDialog() {
		DialogHelper.showUserDialog("DIALOG_USER_MODIFYSEX");
	}
	
	/**
	 * 打开手机号码登录界面
	 */
	public static void ShowOpenMobileLoginDialog() {
		DialogHelper.showUserDialog("OPEN_MOBILE_LOGIN");
	}
	
	/**
	 * 显示绑定手机界面
	 */
	public static void ShowBindUnbindPhoneDialog() {
		
		final AccountHelper accountHelper = new AccountHelper();
		
		// The three callbacks cover a phone already bound, no phone but a secure password, and
		// neither.
		accountHelper.bindPhone(new AccountHelper.BindPhoneListener() {
			
			@Override
			public void showBindPhoneisBoundMobilePage() {
				DialogHelper.showUserDialog("DIALOG_USER_MOBILEBINDED");
			}
			
			@Override
			public void showBindPhoneUnbindHasSecuredPwdPage() {
				HashMap<String, Object> hm = new HashMap<String, Object>();
				hm.put("GOAL", "GOAL_BINDPHONE");
				DialogHelper.showUserDialog("DIALOG_CHECK_SECUREPWD", hm);
			}
			
			@Override
			public void showBindPhoneUnbindNotSecuredPwdPage() {
				DialogHelper.showUserDialog("OPEN_MOBILE_LOGIN");
			}
		});
	}
	
	/**
	 * 显示解绑界面
	 */
	public static void ShowUnbindPhoneDialog() {
		DialogHelper.showUserDialog("DIALOG_USER_MOBILEUNBIND");
	}
	
	/**
	 * 修改绑定手机号码界面
	 */
	public static void ShowModifyMobileLoginDialog() {
		DialogHelper.showUserDialog("MODIFY_MOBILE_LOGIN");
	}
	
	/**
	 * 判断账号信息是否是完整（判断是否完善密码 和 绑定手机、密保）
	 */
	public static boolean isAccountInfoCompleted() {
		
		boolean isAccountInfoCompleted = true;
		
		// Only a logged-in user of type 64 is checked; every other case returns true.
		if (IdentityManager.getInstance().getUserIdentity().isLogined() && ProfileManager.getInstance().getUserProfile().getUserType() == 64) {
			
			// 判断用户名是否可以修改
			if (ProfileManager.getInstance().getUserIdentity().isAllowModifyUsername()) {
				// An account whose username can still be changed is always reported as incomplete.
				return false;
			}
			
			// The password counts as completed if an old password exists or it has already been
			// modified.
			boolean isPwdCompleted = ProfileManager.getInstance().getUserProfile().isOldPasswordNull() == false || IdentityManager.getInstance().getUserIdentity().isPasswordIsModified();
			// 密码未完善且未绑定手机和密保时，视为账号信息不完整
			boolean isBindPhone = IdentityManager.getInstance().getUserIdentity().isMobilePhoneBound();
			boolean isBindSecurePwd = IdentityManager.getInstance().getUserIdentity().isHasSecuredPassword();
			
			// Example: a password that is not completed with no phone and no secure password gives
			// false; binding either one gives true.
			if (!isPwdCompleted) {
				if (!isBindPhone && !isBindSecurePwd) {
					isAccountInfoCompleted = false;
				}
			}
		}
		
		return isAccountInfoCompleted;
	}
	
	/**
	 * 完善账号信息
	 */
	public static void completeAccountInfo() {
		
		// Opens the completion dialog only when the check above finds missing information;
		// otherwise it does nothing.
		if (!isAccountInfoCompleted()) {
			DialogHelper.showUserDialog("DIALOG_COMPLETE_ACCOUNT_INFO");
		}
	}
	
	/**
	 * 当绑定过手机时，弹出验证界面
	 */
	public static void ShowVerifyHadBindDialog() {
		
		// Does nothing when no phone is bound.
		if (IdentityManager.getInstance().getUserIdentity().isMobilePhoneBound()) {
			DialogHelper.showUserDialog("VERIFY_HADBIND_MOBILE");
		}
	}
	
	/**
	 * 显示个人中心界面
	 */
	public static void ShowUserCenter() {
		
		DialogHelper.showUserDialog("DIALOG_USER_CENTER");
	}
	
	/**
	 * 显示设置名字界面
	 */
	public static void ShowModifyNameDialog() {
		
		DialogHelper.showUserDialog("DIALOG_USER_MODIFYNAME");
	}
	/**
	 * 显示设置昵称界面
	 */
	public static void ShowModifyNickNameDialog() {
		DialogHelper.showUserDialog("DIALOG_USER_MODIFY_NICKNAME");
	}
	
	/**
	 * 显示设置真实姓名和身份证界面
	 */
	public static void ShowRealNameDialog() {
		Context context = CT108SDKManager.getInstance()
				.getTopContext();
		// Requires a logged-in user. A user who is already verified gets a toast, and anyone else
		// gets the real-name dialog with scene type 0.
		if (UserCenter.checkUserLogined(context)) {
			if (ProfileManager.getInstance().getUserProfile()
				.isRealNameAuthention()) {
				Ct108Toast.makeText(CT108SDKManager.getInstance().getTopContext(), "您已经填写过实名认证信息", 0).show();
			} else {
				RealNameAuthenticationDialog realNameAuthenticationDialog = new RealNameAuthenticationDialog(
					CT108SDKManager.getInstance().getTopContext(),
					null);
				realNameAuthenticationDialog.setSceneType(0).show();
			}
		}
	}
	/**
	 * 捆绑硬件
	 */
	public static void ShowBindMobileInfoDialog() {
		
		DialogHelper.showUserDialog("DIALOG_BIND_HARDINFO");
	}
	
	/* 显示界面部分 End -----------------------------------------------------------------------------------------------------------------*/
	
	/**
	 * 重连登录
	 */
	private static void reconnectionLogin() {
		
		CommonData statisticsExtInfo = new CommonData();
		// A failed background recheck from an earlier reconnect forces the full login dialog.
		if (IdentityManager.getInstance().getUserIdentity().isBackgroundLoginFailed()) {
			statisticsExtInfo.resultCode = 2000;
			statisticsExtInfo.resultMsg = "登录已失效";
			BasicEventUtil.onPoint(EventType.TCY_ACCOUNT_RECONNECT, statisticsExtInfo);
			
			ShowLoginDialog();
		} else {
			statisticsExtInfo.resultCode = 200;
			statisticsExtInfo.resultMsg = "已登录，登录成功";
			BasicEventUtil.onPoint(EventType.TCY_ACCOUNT_RECONNECT, statisticsExtInfo);
			
			// On the success path, the game is told of a successful login at once, before the
			// background recheck below finishes.
			UserInfoVerifyHelper.getInstance().setIsLoginAfterRegister(true);
			RealNameHelper.obtainRealNameConfigAndRegister();
			
			TcyListenerWrapper.getInstance().onCallback(1, "登录成功", null);
			// Need-callback stays false while the recheck runs and is set back to true in every
			// outcome once it completes.
			IdentityManager.getInstance().getUserIdentity().setNeedCallBack(false);
			onLogin(CT108SDKManager.getInstance().getTopContext(), new MCallBack() {
				
				@Override
				public void onCompleted(int status, String message, HashMap<String, Object> para) {
					// Any non-zero status marks background login as failed, so the next AutoLogin
					// within the hour goes to the login dialog instead of reconnecting.
					if (status != 0) {
						IdentityManager.getInstance().getUserIdentity().setBackgroundLoginFailed(true);
					} else {
						// The login event is sent only after the recheck succeeds.
						UserDataCenter.getInstance().noticeLoginEvent();
						IdentityManager.getInstance().getUserIdentity().setBackgroundLoginFailed(false);
					}
					IdentityManager.getInstance().getUserIdentity().setNeedCallBack(true);
				}
			});
		}
	}
	
	private static void onLogin(Context context, final MCallBack mCallBack) {
		
		// Rechecks using the last saved user's name and password; a missing user or an empty name
		// reports status -1 without contacting the server.
		UserInfo user = Ct108UserUtils.getLastUserInfo();
		if (user == null) {
			if (mCallBack != null) {
				mCallBack.onCompleted(-1, "未找到用户信息", null);
			}
		} else {
			
			String name = user.getName();
			if (name != null && !TextUtils.isEmpty(name)) {
				
				String pwd = user.getPassword();
				UserLoginHelper helper = new UserLoginHelper(context);
				helper.setLoginCompleted(new OnLoginCompletedListener() {
					
					@Override
					public void onLoginCompleted(int status, String response, HashMap<String, Object> userInfo) {
						
						if (mCallBack != null) {
							String msg = "";
							// The login status is passed on unchanged, with an empty message and
							// no parameters.
							mCallBack.onCompleted(status, msg, null);
						}
						
					}
				});
				
				helper.loginRecheck(name, pwd);
			} else {
				if (mCallBack != null) {
					mCallBack.onCompleted(-1, "未找到用户信息", null);
				}
			}
		}
	}
	
	/* 用户信息字段获取部分 Begin -----------------------------------------------------------------------------------------------------------------*/
	/**
	 * 获取用户ID
	 */
	@Deprecated
	public static String GetUserId() {
		// String concatenation returns the numeric user ID as text.
		return "" + ProfileManager.getInstance().getUserProfile().getUserId();
	}
	
	/**
	 * 获取用户名
	 */
	@Deprecated
	public static String GetUserName() {
		return ProfileManager.getInstance().getUserProfile().getUsername();
	}
	
	/**
	 * 是否已登录
	 * @return 是否已登录
	 */
	@Deprecated
	public static boolean GetIsLogined() {
		return IdentityManager.getInstance().getUserIdentity().isLogined();
	}
	/* 用户信息字段获取部分 End -----------------------------------------------------------------------------------------------------------------*/
}
