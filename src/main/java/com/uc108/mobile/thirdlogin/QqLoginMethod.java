/*
 * Implements QQ login as one ThirdLoginMethod through the Tencent SDK. login() hands the context
 * Activity and loginListener to Tencent.login, and the host must forward results through
 * onActivityResult so the SDK can call loginListener back. On completion, the openid, token and
 * expiry are stored on the Tencent instance, and loginSucceed reads them back to build the map
 * sent to the caller. Every outcome also broadcasts a result code (0, -1 or -4) inside the app and
 * records an event point; callbacks use the listener saved by the latest login() call.
 */
package com.uc108.mobile.thirdlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ct108.sdk.identity.ThirdLogin.ThirdLoginData;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginListener;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginMethod;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;

import java.util.HashMap;

import org.json.JSONObject;

public class QqLoginMethod extends ThirdLoginMethod {

	/**
	 * Returned by getThirdLoginWayID and also placed in the "UserType" entry of the login data.
	 */
	private static final int LOGIN_QQ_ID = 1;
	
	private ThirdLoginListener thirdLoginListener;
	
	private Tencent tencent;
	
	/**
	 * One listener instance serves both Tencent.login and onActivityResult, so both paths report
	 * to the same thirdLoginListener field.
	 */
	private IUiListener loginListener = new IUiListener() {
		
		@Override
		public void onError(UiError uiError) {
			// The -1 failure code is broadcast before the event point and the caller's onFailed.
			sendQQLoginBroadcast(-1);
			//进行失败的打点增加
			BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_THIRDAUTHOR, -1, "授权失败");
			thirdLoginListener.onFailed(uiError.errorMessage);
		}
		
		@Override
		public void onComplete(Object o) {
			sendQQLoginBroadcast(0);
			try {
				// Expects the SDK to deliver a JSONObject carrying openid, access_token and
				// expires_in; a cast or missing-key error lands in the catch.
				JSONObject jo = (JSONObject) o;
				String openID = jo.getString("openid");
				String accessToken = jo.getString("access_token");
				String expires = jo.getString("expires_in");

				// Values are stored on the Tencent instance so loginSucceed can read them back
				// through its getters.
				tencent.setOpenId(openID);
				tencent.setAccessToken(accessToken, expires);

			} catch (Exception e) {
				e.printStackTrace();
				thirdLoginListener.onFailed("数据解析失败");
			}
			BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_THIRDAUTHOR);
			loginSucceed();
		}
		
		@Override
		public void onCancel() {
			sendQQLoginBroadcast(-4);
			//进行失败的打点增加
			BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_THIRDAUTHOR, -4, "授权取消");
			thirdLoginListener.onCancel();
		}
	};

	public QqLoginMethod(Context context) {
		super(context);

		// The app ID comes from the base class, and the application context is passed to the SDK.
		tencent = Tencent.createInstance(getAppID(), context.getApplicationContext());
		
		
	}

	@Override
	public int getThirdLoginWayID() {
		return LOGIN_QQ_ID;
	}

	@Override
	public boolean isSupported() {

		// Precondition: the context given to the constructor must be an Activity, or this cast
		// throws.
		return tencent.isSupportSSOLogin((Activity) getContext());
	}

	@Override
	public void login(ThirdLoginListener thirdLoginListener) {
		this.thirdLoginListener = thirdLoginListener;
		if (null == tencent) {
			this.thirdLoginListener.onFailed("初始化失败");
		} else {
			tencent.login((Activity) getContext(),
					"get_simple_userinfo", loginListener);
		}
	}

	private void loginSucceed() {
		HashMap<String, Object> loginData = new HashMap<String, Object>();
		loginData.put("OpenID", tencent.getOpenId());
		loginData.put("AccessToken", tencent.getAccessToken());
		// Integer division by 1000 truncates, e.g. 1234567 becomes 1234.
		loginData.put("TokenExpires", tencent.getExpiresIn() / 1000);
		loginData.put("PartnerAppID", getAppID());
		loginData.put("UserType", getThirdLoginWayID());
		// No refresh token is taken from the QQ response, so the key is filled with an empty
		// string.
		loginData.put("RefreshToken", "");
		
		// The token and openid are also kept in the ThirdLoginData singleton for later reads.
		ThirdLoginData.getInstance().setQqAccessToken(tencent.getAccessToken());
		ThirdLoginData.getInstance().setQqOpenID(tencent.getOpenId());
		
		//返回账号信息给厅
		thirdLoginListener.onSucceed(loginData);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Lets the SDK turn the Activity result into a call on loginListener.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				loginListener);
	}
	
	private void sendQQLoginBroadcast(int result) {
		Intent intent = new Intent();
		// The action is the package name plus ".QQEntry", and setPackage limits delivery to this
		// app.
		intent.setAction(getContext().getPackageName() + ".QQEntry");
		intent.setPackage(getContext().getPackageName());
		intent.putExtra("result", result);
		getContext().sendBroadcast(intent);
	}
	
}
