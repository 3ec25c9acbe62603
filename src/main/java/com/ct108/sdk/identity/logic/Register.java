/*
 * Runs account sign-up for one of three modes (auto one-key, username, or mobile) and reports the
 * outcome to a RegisterCompleted callback and to TcyListenerWrapper events 24 and 25. The
 * constructors fix the mode: with no username the mode is AUTO, otherwise MOBILE if the username
 * is a phone number and USERNAME if not. chooseRegister is the entry point: username mode checks
 * input and whether the name is taken before signing up. Mobile mode checks the number, then calls
 * OnMobileRegListener through the handler so the caller can send an SMS code, and registration
 * finishes only when that code comes back through regMobileSmsCode or handlerMobileReg. Every
 * sign-up path ends in RegisterResponse, which saves the new credentials and fires the success or
 * failure notifications.
 */
package com.ct108.sdk.identity.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.R;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.RegisterCompleted;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.ctdatacenter.constant.RegisterType;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * 注册逻辑，底层都是调用 {@link IdentityManager} 的对应方法
 *
 */
public class Register {

	/**
	 * Game ID used by the constructors that take none.
	 */
	private static final int DEFAULT_GAMEID = 0;
	
	/**
	 * Error texts looked up by resource name in each constructor and passed to onRegisterFailed
	 * with code -1.
	 */
	private final String USERNAME_REGISTERED;
	private final String MOBILE_REGISTERED;
	private final String MOBILE_ILLEGAL;
	private final String MESSAGE_CODE_BLANK;
	private final String USERNAME_UNSTANDARD;
	private final String PASSWORD_UNSTANDARD;
	
	private final int BLANK_DOWN_GROUP_ID = 0;

	private final int DEFAULT_DOWN_GROUP_ID = 6;
	
	private final int DEFAULT_USER_TYPE = 0;
	
	private final int DEFAULT_sex = -1;
	
	/**
	 * Input state read later by register and by RegisterResponse; username and password stay null
	 * in AUTO mode.
	 */
	private Context context;
	private String nickName;
	private String username;
	private String password;
	private String smsCode;
	RegisterType registerType;
	private int gameID;
	private String extInfo;
	/**
	 * Notified by the handler once a mobile number has passed validation and is not yet
	 * registered.
	 */
	OnMobileRegListener onMobileRegisterListener;
	
	/**
	 * 默认初始化为 {@link RegisterType#AUTO}
	 * 
	 * @param context Activity上下文
	 * @param gameID 游戏ID
	 * @param nickName 昵称
	 * @param extInfo 应用扩展信息
	 */
	public Register(Context context, int gameID, String nickName, String extInfo) {
		super();

		USERNAME_REGISTERED = getStringByName("ct108_java_username_registered");
		MOBILE_REGISTERED = getStringByName("ct108_java_mobile_registered");
		MOBILE_ILLEGAL = getStringByName("ct108_java_mobile_illegal");
		MESSAGE_CODE_BLANK = getStringByName("ct108_java_message_code_blank");
		USERNAME_UNSTANDARD = getStringByName("ct108_java_username_unstandard");
		PASSWORD_UNSTANDARD = getStringByName("ct108_java_password_unstandard");
		
		this.context = context;
		this.registerType = RegisterType.AUTO;
		this.gameID = gameID;
		this.nickName = nickName;
		this.extInfo = extInfo;
		// Only a non-empty parsed map replaces the shared app ext info, so a null or empty extInfo
		// leaves any earlier value in place.
		Map<String, Object> map = CollectionUtils.stringToMap(extInfo);
		if(map!= null && map.size()> 0){
			CT108SDKManager.getInstance().getAppInfo().setExtInfo(map);
		}
	}

	/**
	 * 如果注册的用户名为手机号，则注册类型为手机注册， 否则用用户名注册
	 * 
	 * @param context Activity上下文
	 * @param username
	 * @param password
	 * @param nickName
	 * @param gameID
	 * @param extInfo
	 */
	public Register(Context context, String username, String password,
			String nickName, int gameID, String extInfo) {
		super();
		USERNAME_REGISTERED = getStringByName("ct108_java_username_registered");
		MOBILE_REGISTERED = getStringByName("ct108_java_mobile_registered");
		MOBILE_ILLEGAL = getStringByName("ct108_java_mobile_illegal");
		MESSAGE_CODE_BLANK = getStringByName("ct108_java_message_code_blank");
		USERNAME_UNSTANDARD = getStringByName("ct108_java_username_unstandard");
		PASSWORD_UNSTANDARD = getStringByName("ct108_java_password_unstandard");
		this.context = context;
		this.username = username;
		this.password = password;
		this.nickName = nickName;
		// For example, a username that StringUtils.isPhoneNumber accepts selects MOBILE, so
		// chooseRegister sends it down the SMS-code path instead of the username-exists check.
		this.registerType =
				StringUtils.isPhoneNumber(username) ?
				RegisterType.MOBILE : RegisterType.USERNAME;
		this.gameID = gameID;
		this.extInfo = extInfo;
		Map<String, Object> map = CollectionUtils.stringToMap(extInfo);
		if(map!= null && map.size()> 0){
			CT108SDKManager.getInstance().getAppInfo().setExtInfo(map);
		}
	}
	
	public void setOnMobileRegListener(OnMobileRegListener listener){
		onMobileRegisterListener=listener;
	}
	
	public Register(Context context, String username, String password) {
		this(context, username, password, null, DEFAULT_GAMEID, null);
	}

	public Register(Context context, String username, String password,
			String nickName) {
		this(context, username, password, nickName, DEFAULT_GAMEID, null);
	}

	public Register(Context context, String username, String password,
			int gameID, String extInfo) {
		this(context, username, password, null, gameID, extInfo);
	}

	/**
	 * 默认注册类型,默认游戏ID，默认扩展信息
	 * 
	 * @param context Activity上下文
	 */
	public Register(Context context) {
		// Leads through the (context, gameID, nickName, extInfo) constructor, so the mode is AUTO
		// and sign-up is one-key with a null nickname.
		this(context, DEFAULT_GAMEID, null);
	}

	/**
	 * 默认初始化为 {@link RegisterType#AUTO}
	 * 
	 * @param context Activity上下文
	 * @param gameID 游戏ID
	 * @param extInfo 应用扩展信息
	 */
	public Register(Context context, int gameID, String extInfo) {
		this(context, gameID, null, extInfo);
	}
	
	/**
	 * @param context Activity上下文
	 * @param username
	 * @param password
	 * @param nickName
	 * @param extInfo
	 * */
	public Register(Context context, String username, String password,
			String nickName, String extInfo) {
		this(context, username, password, nickName, DEFAULT_GAMEID, extInfo);
	}

	// 注册完成事件
	RegisterCompleted registerCompleted;

	/**
	 * 设置注册事件数据结果
	 */
	public void setRegisterCompleted(RegisterCompleted registerCompleted) {
		this.registerCompleted = registerCompleted;
	}

	public interface OnMobileRegListener{
		void onStartMobileSendSmsCode(String username,String pwd);
	}



	/**
	 * Built with the no-Looper constructor, so messages run on the thread that created this
	 * Register. The message content is ignored: the listener always gets the current username and
	 * password fields.
	 */
	final android.os.Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(Message message) {

			if (onMobileRegisterListener != null) {
				onMobileRegisterListener.onStartMobileSendSmsCode(username,password);
			}

		}
	};

	/**
	 * 根据注册类型调用对应的注册方法
	 */
	public void chooseRegister() {
		chooseRegister(null);
	}

	/**
	 * Installs a default completion callback first, because every branch below calls
	 * registerCompleted without a null check. If registerType matches none of the three modes,
	 * nothing happens.
	 */
	public void chooseRegister(EventType evenType) {

		checkRegisterCompletedEvent();

		if (registerType == RegisterType.AUTO) {
			register(evenType);
		} else if (registerType == RegisterType.MOBILE) {
			registerMobile();
		} else if (registerType == RegisterType.USERNAME) {
			registerUserName();
		}
	}
	/**
	 * The fallback only reports failures, as event 25 with the server message; success and destroy
	 * are ignored.
	 */
	private void checkRegisterCompletedEvent() {
		if(registerCompleted == null) {
			registerCompleted=new RegisterCompleted() {
				
				@Override
				public void onRegisterSucceed(String userName, String password) {
					
				}
				
				@Override
				public void onRegisterFailed(int resultCode, String message) {
					TcyListenerWrapper.getInstance().onCallback(25, message, null);
				}
				
				@Override
				public void onDestroy() {
					
				}
			};
		}
	}

	/**
	 * 注册账号，需要检查输入是否合法以及用户名是否存在
	 */
	private void registerUserName() {
		// Stops after checkRegisterInfo has already reported the failure.
		if (!checkRegisterInfo())
			return;
		else
			IdentityManager.getInstance().checkUserNameExists(username,
					new UserJsonResponse() {

						@Override
						public void onSucceed(JSONObject data,
								BaseResponse baseResponse) {
							boolean isUserNameExists = false;
							try {
								// A missing or non-Boolean "Data" throws here and is reported as
								// -3 with the parse-error text, not as a taken name.
								isUserNameExists = (Boolean) data.get("Data");
							} catch (Exception e) {
								e.printStackTrace();
								onFailed(-3,
										StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), data, e, baseResponse);
								return;
							}
							if (isUserNameExists) {
								registerCompleted.onRegisterFailed(-1, USERNAME_REGISTERED);
							} else {
								// Sign-up runs without an event type, even if chooseRegister was
								// given one.
								register();
							}
						}

						@Override
						public void onFailed(int statusCode, String msg,
								JSONObject response, Exception e, BaseResponse baseResponse) {
							registerCompleted.onRegisterFailed(statusCode, msg);
						}
					});
	}

	/**
	 * 用手机号注册，检查输入以及手机号是否存在，检查通过后通知监听者发送短信验证码
	 */
	@Deprecated
	private void registerMobile() {
		//首先效验手机号和密码的合法性
		if (!checkRegisterInfo())
			return;
		else
			//效验当前手机号是否注册过
			IdentityManager.getInstance().checkMobileExists(username,new UserJsonResponse() {
				@Override
				public void onSucceed(JSONObject data, BaseResponse baseResponse) {
					boolean isMobileExists = false;
					try {
						// Same parse rule as the username check: anything other than a Boolean
						// "Data" becomes a -3 failure.
						isMobileExists = (Boolean) data.get("Data");
					} catch (Exception e) {
						e.printStackTrace();
						onFailed(-3,
								StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), data, e, baseResponse);
						return;
					}

					if (isMobileExists) {
						//如果注册过,通知前端已被使用的错误提示
						registerCompleted.onRegisterFailed(-1, MOBILE_REGISTERED);
					} else {
						//没有注册过，通知前端发送验证码
						if (handler != null) {

							// Sent through the handler so onStartMobileSendSmsCode runs on the
							// handler's thread, not on the one delivering the HTTP result.
							Message msg = new Message();
							msg.obj = username;
							handler.sendMessage(msg);
						}
					}
				}

				@Override
				public void onFailed(int statusCode, String msg,
									 JSONObject response, Exception e, BaseResponse baseResponse) {
					registerCompleted.onRegisterFailed(statusCode, msg);
				}
			});
	}

	/**
	 * Second step of mobile registration, after the SMS code has reached the user. Errors go to
	 * registerCompleted, so it must already be set by setRegisterCompleted or chooseRegister. Only
	 * MOBILE mode is accepted; an empty code is refused before any request.
	 */
	public void regMobileSmsCode(String code){
		if(registerType!= RegisterType.MOBILE){
			registerCompleted.onRegisterFailed(-1, MOBILE_ILLEGAL);
		}else if(TextUtils.isEmpty(code)){
			registerCompleted.onRegisterFailed(-1, MESSAGE_CODE_BLANK);
		}else{
			smsCode=code;
			register();
		}
	}

	public void regMobileSmsCode(String code,EventType evenType){
		if(registerType!= RegisterType.MOBILE){
			registerCompleted.onRegisterFailed(-1, MOBILE_ILLEGAL);
		}else if(TextUtils.isEmpty(code)){
			registerCompleted.onRegisterFailed(-1, MESSAGE_CODE_BLANK);
		}else{
			smsCode=code;
			register(evenType);
		}
	}

	/**
	 * Unlike regMobileSmsCode, it does nothing at all outside MOBILE mode and does not check the
	 * code. It also replaces the completion callback with the one given.
	 */
	public void handlerMobileReg(String smsCode,RegisterCompleted completed){
		if(registerType== RegisterType.MOBILE){
			this.smsCode = smsCode;
			this.registerCompleted=completed;
			register();
		}
	}

	/**
	 * 根据注册类型调用对应的注册方法
	 */
	public void register() {
		register(null);
	}

	/**
	 * 根据注册类型调用对应的注册方法
	 */
	public void register(EventType eventType) {
		if (registerType == RegisterType.MOBILE){
			IdentityManager.getInstance().signUpByPhone(username, password,
					nickName, smsCode, new RegisterResponse(true),eventType);
		}else if (registerType == RegisterType.USERNAME){
			IdentityManager.getInstance().signUpByUserName(username, password,
					nickName, new RegisterResponse(),eventType);
		}else{
			IdentityManager.getInstance().signUpByOneKey(nickName, new RegisterResponse(),eventType);
		}
	}

	/**
	 * 检查注册的输入内容是否合法
	 * 
	 * @return 输入正确返回 {@code true}，否则返回 {@code false}
	 */
	private boolean checkRegisterInfo() {
		if (!StringUtils.isVaildName(username)) {
			registerCompleted.onRegisterFailed(-1, USERNAME_UNSTANDARD);
		} else if (!StringUtils.isVaildPassword(password)) {
			registerCompleted.onRegisterFailed(-1,PASSWORD_UNSTANDARD);
		} else {
			return true;
		}
		return false;
	}

	private String getStringByName(String key) {
		return PackageUtilsInCommon.findStringByName(key);
	}

	/**
	 * 响应数据处理
	 * 
	 */
	public final class RegisterResponse extends UserJsonResponse {

		private boolean isPhoneRegister;

		RegisterResponse() {
			this(false);
		}

		RegisterResponse(boolean isPhoneRegister) {
			this.isPhoneRegister = isPhoneRegister;
		}

		@Override
		public void onSucceed(JSONObject response, BaseResponse baseResponse) {
			String userName = "";
			// May be null; the null then throws inside the try below and is reported as a -3 parse
			// failure.
			JSONObject user = response.optJSONObject("Data");
			String password = "";
			int userId = 0;

			try {
				// Mobile sign-up keeps the number the user typed as the name; other modes take the
				// name the server assigned, which is how one-key sign-up learns its username.
				if (registerType == RegisterType.MOBILE) {
					userName = username;
				} else {
					userName = user.get("UserName").toString();
				}
				// The password in the response is passed through StringUtil.decodeString before it
				// is stored and handed to the callback.
				password = StringUtil.decodeString(user.getString("Password"));
				userId = user.getInt("UserID");

				RealNameHelper.setUserId(userId);
				// Saved as a remembered account with an empty phone number, before any success
				// notification is sent.
				UserInfo userinfo = new UserInfo();
				userinfo.setName(userName);
				userinfo.setPassword(password);
				userinfo.setUserId(userId);
				userinfo.setRemember(true);
				userinfo.setPhoneNum("");
				Ct108UserUtils.setUserNameAndPassword(userinfo);

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure to read the fields ends here, so a partial response never produces a
				// success notification.
				onFailed(-3,
						StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), response, e, baseResponse);
				return;
			}

			if(registerCompleted!=null){
				registerCompleted.onRegisterSucceed(userName, password);
			}
			UserDataCenter.getInstance().noticeRegisterEvent(registerType,userId);
			TcyListenerWrapper.getInstance().onCallback(24, "注册成功", null);
			
			// Lets a new register code be requested at once, without waiting for the countdown
			// under SmsCodeSender.TYPE_REGISTER.
			if (isPhoneRegister)
				Countdown.destoryCountDown(SmsCodeSender.TYPE_REGISTER);
		}

		@Override
		public void onFailed(int statusCode, String msg, JSONObject response,
				Exception e, BaseResponse baseResponse) {
			if(registerCompleted!=null){
				registerCompleted.onRegisterFailed(statusCode, msg);
			}
			// Always sends event 25 with a fixed text, whether or not a callback is set; the
			// server message goes only to the callback.
			TcyListenerWrapper.getInstance().onCallback(25, "注册失败", null);
		}
	}
}
