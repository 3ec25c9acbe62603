/*
 * Adapts the Xiaomi game SDK to the plugin protocol. At application start it initializes
 * MiCommplatform with the channel app id and key. Login, pay and exit calls are then forwarded to
 * that SDK, and its result codes are translated into plugin codes reported through TcyPlugin or
 * the listener wrapper. Static fields carry state across calls: isInited gates login, isTryLogin
 * records a login requested before init finished, and uid and sessionid hold the last successful
 * login. A login made before init is either replayed by the init callback or failed by a 15 second
 * timer, whichever comes first. User center actions delegate to Ct108UserSdk.
 */
package com.ct108.sdk.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ct108.plugin.ConfigInfo;
import com.ct108.plugin.PluginProtocol;
import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.plugin.TcyPlugin;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.LogoutCallback;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.channelutils.APNUtil;
import com.ct108.sdk.channelutils.ExitCallback;
import com.ct108.sdk.channelutils.GameAggregationUtils;
import com.ct108.sdk.core.ChannelConfigHelper;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Hashtable;
import java.util.List;

public class XiaomiSdkPlugin extends PluginProtocol{
	
	private static final String TAG = "TCY_MI";
	private static final String SDK_VERSION = "3.1.2_12031";
	/**
	 * Filled only by a successful login callback; it stays null until then and keeps the old value
	 * after a failed login.
	 */
	private static String uid;
	private static String sessionid;
	private static boolean isTryLogin = false;//初始化完成前请求了登录
	/**
	 * Set only in the init callback, never cleared; while false, login() defers instead of calling
	 * the SDK.
	 */
	private static boolean isInited = false;
	
	@Override
	public void InitInApplication(Context context) {
		MiAppInfo appInfo = new MiAppInfo();
		
		appInfo.setAppId(ChannelConfigHelper.getInstance().getAppId());
		appInfo.setAppKey(ChannelConfigHelper.getInstance().getAppKey());
		
		MiCommplatform.Init(context, appInfo, new OnInitProcessListener() {
			
			@Override
			public void finishInitProcess(List<String> list, int code) {
				// Marks init done before replaying, so the replayed login() goes straight to
				// miLogin instead of deferring again.
				isInited = true;
				if(isTryLogin){
					//初始化完成后再重试登陆
					isTryLogin = false;
					login();
				}
				Log.i(TAG, "init success");
			}

			@Override
			public void onMiSplashEnd() {
			}});
	}

	@Override
	public void InitInActivity(Context job, ConfigInfo config) {
	}
	
	@Override
	public void InitInStartActivity(Activity job,final ConfigInfo config) {
	}
	
	@Override
	public String getUserId() {
		return uid;
	}
	
	@Override
	public String getUserName() {
		return ProfileManager.getInstance().getUserProfile().getUsername();
	}
	
	@Override
	public boolean isLogined() {
		return IdentityManager.getInstance().getUserIdentity().isLogined();
	}
	
	/**
	 * 延时15s回调失败
	 */
	private void delayFailCallback(){
		// The no-argument Handler binds to the calling thread's Looper, so login() must run on a
		// thread that has one.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// If init already replayed the login, the flag is false and nothing fires. If it
				// is still true after 15000 ms, code 4 is reported and the flag is cleared, so a
				// later init does not retry.
				if(isTryLogin){
					isTryLogin = false;
					TcyPlugin.getInstance().onChannelLogined(4, null, null);
				}
			}
		}, 15*1000);
	}
	
	@Override
	public void login() {
		// The network check comes first: with no network, code 1 is reported with a message and
		// init state is not touched.
		if(APNUtil.isNetworkAvailable(CT108SDKManager.getInstance().getTopContext())){
			if(isInited){
				try{
					// The top context is cast to Activity; a ClassCastException or any SDK
					// exception is caught and reported as code 4.
					MiCommplatform.getInstance().miLogin((Activity)TcyPluginWrapper.getTopContext(), new OnLoginProcessListener() {
						@Override
						public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
							int result;
							// SDK codes map to plugin codes: 0→0 (also stores uid and sessionid),
							// -12→2, -18006→3, -102→1, and any other code→4.
							switch (code) {
							case 0: //登录成功
								result = 0;
								uid = accountInfo.getUid();
								sessionid = accountInfo.getSessionId();
								break;
							case -12:
								result = 2;
								break;
							case -18006:
								result = 3;
								break;
							case -102:
								result = 1;
								break;
							default:
								result = 4;
								break;
							}
							TcyPlugin.getInstance().onChannelLogined(result, null, null);
							
						}});
				}catch(Exception e){
					TcyPlugin.getInstance().onChannelLogined(4, null, null);
					e.printStackTrace();
				}
			}else{
				//尚未初始化，记下登录请求，初始化完成后重试
				isTryLogin = true;
				//15秒后仍未登录则回调失败
				delayFailCallback();
			}
		}else{
			TcyPlugin.getInstance().onChannelLogined(1, "当前无网络", null);
		}
		
	}
	
	@Override
	public void logout() {
	}
	
	@Override
	public void waitingForExit(final LogoutCallback callback) {
		// Inside an aggregation game, the SDK exit dialog is skipped and code 7 is sent to
		// listeners; the passed callback is not used in that branch.
		if(GameAggregationUtils.isInAggregationGame()){
			TcyListenerWrapper.getInstance().onCallback(7, null, null);
		}else{
			MiCommplatform.getInstance().miAppExit((Activity) CT108SDKManager.getInstance().getTopContext(), new OnExitListner() {
				@Override
				public void onExit(int exitCode) {
					// Only exitCode 10001 proceeds to ExitCallback.exit with 500; every other code
					// cancels through the callback.
					if(exitCode == 10001){
						ExitCallback.exit(callback, 500);
					}else{
						callback.onCancel();
					}
				}
			});
		}
	}
	
	@Override
	public void accountSwitch(){
		// Reuses login(), so it gets the same network check, the same deferral before init and the
		// same code mapping.
		login();
	}
	
	@Override
	public void destroy() {
	}

	@Override
	public void moreGame() {
		
	}

	@Override
	public String getSessionID() {
		return sessionid;
	}
	
	@Override
	public boolean isMusicEnabled() {
		return true;
	}
	
	@Override
	public void OnPayOrder(Hashtable<String, String> info) {
		// Integer.valueOf below throws NumberFormatException if this key is missing or not
		// numeric, before any pay UI is shown.
		String strAmount = info.get("res_client_amount");
		String strOrderId = info.get("res_client_cp_order_id");
		String  strBalance = info.get("Role_Balance");// 用户余额
		String  strRoleName = info.get("Role_Name");// 角色名
		String  roleId = info.get("Role_Id");// 游戏内角色id
		MiBuyInfo miBuyInfo = new MiBuyInfo();
		//设置cp的交易流水号
		miBuyInfo.setCpOrderId(strOrderId);
		// A fixed literal is sent rather than any value from info.
		miBuyInfo.setCpUserInfo("cpUserInfo");// 开发者自定义字段
		miBuyInfo.setAmount(Integer.valueOf(strAmount));
		Bundle mBundle = new Bundle();
		mBundle.putString("roleName", strRoleName);// 游戏角色名
		mBundle.putString("roleId", roleId);// 游戏角色id
		mBundle.putString("balance", strBalance);// 用户余额
		miBuyInfo.setExtraInfo(mBundle);
		MiCommplatform.getInstance().miUniPay((Activity) TcyPluginWrapper.getTopContext(), miBuyInfo,
				new OnPayProcessListener() {
					@Override
					public void finishPayProcess(int code) {
						Log.i("phenix", "code:" + code);
						int result;
					    // Mapping: 0→1, -18003→2, -18004→4, -18006 and every other code→3; the
					    // result is always sent with an empty message.
					    switch(code){ 
				        case 0:  //支付成功
				        	result = 1;    
				            break; 
				        case -18003:
				        	result = 2;   
				            break; 
				        case -18004:
				        	result = 4;   
				            break; 
				        case -18006:
				        	result = 3;   
				            break; 
				        default: 
				        	result = 3;   
					    }
					    TcyPlugin.getInstance().onChannelPayed(result, "", null);
					}
					
				});
	}

	
	@Override
	public void modifyName() {
		// This and the following account actions open Ct108UserSdk dialogs directly, with no login
		// or init check here.
		Ct108UserSdk.ShowModifyNameDialog();
	}
	@Override
	public void enterPlatform() {
		Ct108UserSdk.ShowUserCenter();
	}
	@Override
	public void modifySex() {
		Ct108UserSdk.ShowModifySexDialog();
	}
	@Override
	public void modifyPassword() {
		Ct108UserSdk.ShowModifyPasswordDialog();
	}
	@Override
	public void bindunbindPhone() {
		Ct108UserSdk.ShowBindUnbindPhoneDialog();
	}
	@Override
	public void unbindPhone() {
		Ct108UserSdk.ShowUnbindPhoneDialog();
	}
}
