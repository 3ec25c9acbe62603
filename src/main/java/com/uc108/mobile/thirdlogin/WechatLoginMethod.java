/*
 * Implements WeChat login with the WeChat OpenSDK in two steps. login() registers a receiver for
 * the package name plus ".WechatEntry_Login", then sends a SendAuth request carrying a random
 * state. CtWXEntryActivity broadcasts the authorization result, and the receiver passes it to
 * onCallback. A success whose state matches sends the returned code through
 * IdentityManager.doGetAccessToken; the token fields from its "Data" object go to ThirdLoginData
 * and then the caller's onSucceed. A -4 result goes to onCancel and anything else to onFailed. The
 * receiver is kept in a static field and is unregistered after each callback or before a new one
 * is registered.
 */
package com.uc108.mobile.thirdlogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.R;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginData;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginListener;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginMethod;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONObject;

public class WechatLoginMethod extends ThirdLoginMethod {

	/**
	 * Sent as the way ID to doGetAccessToken and placed in the "UserType" entry of the login data.
	 */
	private static final int LOGIN_WECHAT_ID = 11;

	private IWXAPI iwxapi;

	private ThirdLoginListener thirdLoginListener;

	/**
	 * Random state of the latest request, compared with the "State" value echoed back in the
	 * broadcast.
	 */
	private String authState;
	
	/**
	 * Static, so it is shared by all instances: a login from any instance replaces the previous
	 * registration.
	 */
	public static WeChatBroadcastReceiver broadcastReceiver;

	public WechatLoginMethod(Context context) {
		super(context);

		String appID = getAppID();
		// The same app ID is used to create the API object and to register the app.
		iwxapi = WXAPIFactory.createWXAPI(context, appID, true);
		iwxapi.registerApp(appID);
	}

	@Override
	public int getThirdLoginWayID() {
		return LOGIN_WECHAT_ID;
	}

	@Override
	public void login(ThirdLoginListener loginListener) {
		// The receiver is registered before the request is sent, so the result broadcast cannot
		// arrive first.
		initBroadcastReceiver();
		this.thirdLoginListener = loginListener;

		// isSupported checks only that the WeChat app is installed.
		if (!isSupported()) {
			loginListener.onFailed("微信未安装或版本过低");
		} else {
			/*
			scope:
			应用授权作用域
			参数值和作用范围
			snsapi_base
			不弹出授权页面，直接跳转，只能获取用户openid
			snsapi_userinfo
			弹出授权页面，可通过openid拿到昵称、性别、所在地。
			*/
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// CtWXEntryActivity compares this exact string to choose the "_Login" action, so both
			// sides must change together.
			req.transaction = "third_login_wechat";
			// Up to 16 hex digits without leading zeros, e.g. -1 gives "ffffffffffffffff".
			authState = Long.toHexString(new SecureRandom().nextLong());
			req.state = authState;
			// 授权结果由CtWXEntryActivity以广播返回
			iwxapi.sendReq(req);
		}
	}

	@Override
	public boolean isSupported() {
		return null == iwxapi ? false : iwxapi.isWXAppInstalled();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	/**
	 * 授权的广播是全局的，启动一个Activity负责处理
	 */
	private void initBroadcastReceiver() {
		
		// Unregisters any earlier receiver first so that one broadcast is not handled twice.
		if (null != broadcastReceiver) {
			CT108SDKManager.getInstance().getApplicationContext()
					.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		
		IntentFilter filter = new IntentFilter();
		// Must equal CtWXEntryActivity's getPackageName() + ".WechatEntry" + "_Login".
		filter.addAction(getContext().getPackageName() + ".WechatEntry_Login");		
		broadcastReceiver = new WeChatBroadcastReceiver();
		CT108SDKManager.getInstance().getApplicationContext()
				.registerReceiver(broadcastReceiver, filter);
	}

	private void onCallback(int result, String message,
			HashMap<String, Object> data) {

		// A success with missing data or a state that differs from authState is downgraded to a -1
		// failure.
		if (result == 0 && !matchesAuthState(data)) {
			result = -1;
			message = "授权失败";
		}

		if (result == 0) {
			BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_THIRDAUTHOR);
			// data is non-null here, because matchesAuthState returned true.
			doGetAccessToken(data);// 获取属性，用于关联账号登录
		} else if (result == -4) {
			//进行失败的打点增加
			BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_THIRDAUTHOR, result, message);
			thirdLoginListener.onCancel();
		} else {
			//进行失败的打点增加
			BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_THIRDAUTHOR, result, message);
			thirdLoginListener.onFailed(message);
		}
		
		// Unregistered after any outcome, so only the first result broadcast of a login is
		// handled.
		if (null != broadcastReceiver) {
			CT108SDKManager.getInstance().getApplicationContext()
					.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	private boolean matchesAuthState(HashMap<String, Object> data) {
		// False when no login has set a state or when no map arrived; equals() also returns false
		// if "State" is absent.
		return authState != null && data != null
				&& authState.equals(data.get("State"));
	}

	/**
	 * 使用id通道返回的code返回access_token
	 * @param data
	 */
	private void doGetAccessToken(HashMap<String, Object> data) {
				
		// Exchanges the authorization code, together with the way ID and app ID, for the token
		// data.
		IdentityManager.getInstance().doGetAccessToken(getThirdLoginWayID(), data.get("Code").toString(), getAppID(), 
				new UserJsonResponse() {
					@Override
					public void onSucceed(JSONObject json,
							BaseResponse baseResponse) {
						//进行获取token参数基础打点
	                    BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_GETTOKENBYCODE,
	                                            200, "", RequestHelper.getInstance().getSdkBaseUrl() + "login/GetThirdAccessToken");
						
						HashMap<String, Object> loginData = new HashMap<String, Object>();
						try {
							JSONObject jsonObject = json.getJSONObject("Data");
							loginData.put("PartnerAppID", getAppID());
							loginData.put("UserType", getThirdLoginWayID());
							loginData.put("AccessToken", jsonObject.get("AccessToken"));
							loginData.put("RefreshToken", jsonObject.get("RefreshToken"));
							loginData.put("OpenID", jsonObject.get("OpenID"));
							loginData.put("TokenExpires", jsonObject.get("TokenExpires"));
							// UnionID is optional in the response and is added only when present.
							if(jsonObject.has("UnionID")){
								loginData.put("UnionID", jsonObject.get("UnionID"));
							}
							
							//将字段存入登录信息单例中
							ThirdLoginData.getInstance().setThirdLoginData(loginData);
							
						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure is routed to this callback's own onFailed with -3,
							// which records the point and reports "授权失败"; the return skips
							// onSucceed.
							onFailed(
									-3,
									StringUtil
											.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION),
									json, e, baseResponse);
							return;
						}
					
						thirdLoginListener.onSucceed(loginData);
					}
					
					@Override
					public void onFailed(int status, String error, JSONObject json, Exception exception, BaseResponse baseResponse) {
						//进行获取token参数基础打点
	                    BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_GETTOKENBYCODE,
	                                            baseResponse == null ? status : baseResponse.getHttpStatusCode(), error);
						
						thirdLoginListener.onFailed("授权失败");
						
					}
				});
	}
			

	class WeChatBroadcastReceiver extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "result" extra defaults to -1 and is treated as a failure.
			int result = intent.getIntExtra("result", -1);
			String message = intent.getStringExtra("Message");
			Bundle bundle = intent.getExtras();
			HashMap<String, Object> data = null;
			if (null != bundle) {
				Serializable serializable = bundle.getSerializable("hashmap");
				if (null != serializable) {
					// The map travels only with success broadcasts, so it is null for cancel or
					// failure.
					data = (HashMap<String, Object>) serializable;
				}
			}
			onCallback(result, message, data);
		}
	}

}
