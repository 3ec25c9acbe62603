/*
 * Bridges a channel SDK's login and payment results into the CT108 platform through one lazily
 * created singleton. On a successful channel login it shows a loading dialog, builds a signed
 * OAuth query from plugin, app and device data, and calls IdentityManager.signIn. The response is
 * parsed, reported as analytics points and passed to the static sloginCallback, which hides the
 * dialog and either reports failure to TcyListenerWrapper or logs into the user center. Payment
 * results are mapped to listener codes, tagged with the order number stored by setLastPayOrder,
 * and reported to the server. State shared across calls is the singleton, the callback, the
 * dialog, the invalid-session retry counter and the last order and client id.
 */
package com.ct108.plugin;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.ct108.plugin.callback.LoginCallback;
import com.ct108.plugin.common.TcyUserInfo;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.JniHelper;
import com.ct108.sdk.R;
import com.ct108.sdk.core.ChannelConfigHelper;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.logic.UserInfoVerifyHelper;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.common.PayUtility;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.ct108.sdk.util.StringUtil;
import com.ct108.sdk.channelutils.GameAggregationUtils;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.gamecenter.commonutils.utils.JsonUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.CommonResultMsg;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.ctdatacenter.constant.RegisterType;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.mdevicebase.Identification;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class TcyPlugin {

	/**
	 * Created by getInstance under the class lock; its constructor also installs sloginCallback.
	 */
	static TcyPlugin tcyPlugin;
	/**
	 * Receives the final outcome of every OAuth sign-in; set once when the singleton is built.
	 */
	static LoginCallback sloginCallback;
	/**
	 * At most one dialog at a time: showLoading creates it on the main thread, and hideLoading
	 * cancels it and clears the reference.
	 */
	static Dialog loginLoadingDialog;

	/**
	 * Empty until setLastPayOrder and setLastClientID are called before a channel payment;
	 * onChannelPayed reads both to tag the listener callback and the server report.
	 */
	String lastPayOrderNo = "";
	String lastClientID = "";

	Hashtable<String, String> params = null;

	/** invaild session的异常码，此时重新走登录分支 **/
	private static final int invaildSessionCode = -131;
	/** invaild session最大的重试次数 **/
	private static final int maxRetryTimes = 20;
	/** invaild session的重试次数 **/
	private static int invaildSessionTimes = 0;

	public static synchronized TcyPlugin getInstance() {
		if (tcyPlugin == null) {
			tcyPlugin = new TcyPlugin();
		}
		return tcyPlugin;
	}

	/**
	 * 渠道支付结果返回
	 */
	public void onChannelPayed(int result, String msg, Hashtable<String, String> data) {
		// A null table is replaced so order_no can still be added. Channel codes map as 1→8, 4→12
		// and anything else→9; for example result 4 becomes 12 and is paired with the cancel point
		// message.
		if (data == null) {
			data = new Hashtable<String, String>();
		}
		int payResult = 9;
		if (result == 1) {
			payResult = 8;
		} else if (result == 4) {
			payResult = 12;
		}
		String clientId = this.lastClientID;
		String orderNo = this.lastPayOrderNo;

		data.put("order_no", this.lastPayOrderNo);
		TcyListenerWrapper.getInstance().onCallback(payResult, msg, data);

		String proxyName = "";
		if (data.containsKey("proxyName")) {
			proxyName = data.get("proxyName");
		}
		// The analytics point is sent only inside the Tcy app, with 200 for the success code and
		// 1000 for cancel or failure.
		if (ProfileManager.getInstance().isTcyApp()) {
			int pointResult;
			String pointMsg;
			if (payResult == 8) {
				pointResult = 200;
				pointMsg = "渠道" + CT108SDKManager.getInstance().getConfigurator().getSdkUsing() + "支付结果：支付成功";
			} else if (payResult == 12) {
				pointResult = 1000;
				pointMsg = "渠道" + CT108SDKManager.getInstance().getConfigurator().getSdkUsing() + "支付结果：支付取消";
			} else {
				pointResult = 1000;
				pointMsg = "渠道" + CT108SDKManager.getInstance().getConfigurator().getSdkUsing() + "支付结果：支付失败";
			}
			BasicEventUtil.onPoint(EventType.PAY_THIRD_RESULT, pointResult, pointMsg);
		}
		// The raw channel result, not the mapped payResult, is sent to the server as
		// client_pay_status.
		SendPayResultRecord(clientId, orderNo, proxyName, result, msg);

	}

	/**
	 * 渠道登陆结果返回
	 */
	public void onChannelLogined(int resultCode, String msg, Hashtable<String, String> data) {
		// Channel code 2 reaches the listener as 3 (cancel), any other nonzero code as 2
		// (failure), and only 0 goes on to server sign-in. extraCode keeps the raw channel code
		// for analytics in every branch.
		CommonData commonData = new CommonData();
		CommonResultMsg commonResultMsg = new CommonResultMsg();
		commonData.commonResultMsg = commonResultMsg;
		commonData.commonResultMsg.extraCode = resultCode;
		if (resultCode == 2) {
			commonData.resultCode = 2000;
			commonData.commonResultMsg.extraMsg = "登录取消" + CT108SDKManager.getInstance().getConfigurator().getSdkUsing() + "&" + msg;
			BasicEventUtil.onPoint(EventType.DO_CHHANEL_LOGIN, commonData);
			TcyListenerWrapper.getInstance().onCallback(3, "登录取消", data);
		} else if (resultCode != 0) {
			commonData.resultCode = 2000;
			commonData.commonResultMsg.extraMsg = "登录失败" + CT108SDKManager.getInstance().getConfigurator().getSdkUsing() + "&" + msg;
			BasicEventUtil.onPoint(EventType.DO_CHHANEL_LOGIN, commonData);
			TcyListenerWrapper.getInstance().onCallback(2, msg, data);
		} else {
			commonData.resultCode = 200;
			commonData.commonResultMsg.extraMsg = "登录成功" + CT108SDKManager.getInstance().getConfigurator().getSdkUsing() + "&" + msg;
			BasicEventUtil.onPoint(EventType.DO_CHHANEL_LOGIN, commonData);
			// The dialog stays up across invalid-session retries, because the retry path returns
			// without calling sloginCallback and showLoading reuses an existing dialog.
			showLoading();

			int gameid = CT108SDKManager.getInstance().getPlugin().pluginContext.getGameId();

			final String url = getLoginUrl(gameid);

			IdentityManager.getInstance().signIn(url, new BaseListener.Listener<JSONObject>() {
				@Override
				public void onSuccess(JSONObject response, BaseResponse baseResponse) {
					try {
						// The plugin sees the raw response first; its exceptions are swallowed so
						// that parsing below still runs.
						getPlugin().onChannelLoginResponse(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						int returnCode = response.getInt("return_code");
						String returnMessage = JsonUtil.getString(response, "message");

						// invaild session处理
						String requestUrl = RequestHelper.getInstance().getOauthHostUrl() + url;
						// When a retry is scheduled, this response is dropped. Any other outcome
						// resets the counter, so the next run of retries starts again from 0.
						if (isInvaildSessionRetry(returnCode, requestUrl)) {
							return;
						} else {
							invaildSessionTimes = 0;
						}

						CommonData signInData = new CommonData();
						signInData.commonResultMsg = new CommonResultMsg();
						if (returnCode != 0) {
							signInData.resultCode = 1000;
							signInData.resultMsg = returnMessage;
							signInData.commonResultMsg.extraCode = returnCode;
							BasicEventUtil.onPoint(EventType.DO_OAUTH_LOGIN, signInData);
							// Server error: login result 1 makes pluginLoginCallback send listener
							// code 2.
							sloginCallback.OnActionResult(1, returnMessage, null);
						} else {
							JSONObject dataJsonObj = JsonUtil.getObject(response, "Data");
							// A register event is raised only when both keys are present and
							// newuser is 1. If userid cannot be read, the id passed on is -1.
							if (JsonUtil.reallyHas(dataJsonObj, "newuser") && JsonUtil.reallyHas(dataJsonObj, "userid")) {
								// newuser: 1 是首次登录
								int newUser = JsonUtil.optInt(dataJsonObj, "newuser", 0);
								if (1 == newUser) {
									int newUserId = JsonUtil.optInt(dataJsonObj, "userid", -1);
									UserDataCenter.getInstance().noticeRegisterEvent(RegisterType.CHANNEL, newUserId);
								}
							}
							Hashtable<String, String> dataTab = JsonUtil.converToHashTable(dataJsonObj);
							signInData.resultCode = 200;
							signInData.requestUrl = RequestHelper.getInstance().getOauthHostUrl() + url;
							signInData.resultMsg = returnMessage;
							signInData.commonResultMsg.extraCode = returnCode;
							BasicEventUtil.onPoint(EventType.DO_OAUTH_LOGIN, signInData);
							sloginCallback.OnActionResult(0, returnMessage, dataTab);
						}
					} catch (Exception e1) {
						// Any JSON error, including a missing return_code, is reported as login
						// result 4 with a parse-failure message.
						e1.printStackTrace();
						CommonData signInData = new CommonData();
						signInData.commonResultMsg = new CommonResultMsg();
						signInData.requestUrl = RequestHelper.getInstance().getOauthHostUrl() + url;
						signInData.resultCode = 2000;
						signInData.resultMsg = "数据解析失败";
						BasicEventUtil.onPoint(EventType.DO_OAUTH_LOGIN, signInData);
						sloginCallback.OnActionResult(4, StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), null);
					}
				}

				@Override
				public void onError(int statusCode, Exception exception, BaseResponse baseResponse) {
					// On a network failure, the HTTP status code itself is passed on as the login
					// result.
					CommonData signInData = new CommonData();
					signInData.commonResultMsg = new CommonResultMsg();
					signInData.requestUrl = RequestHelper.getInstance().getOauthHostUrl() + url;
					signInData.resultCode = 1000;
					signInData.commonResultMsg.extraCode = statusCode;
					signInData.commonResultMsg.extraMsg = exception == null ? "" : exception.getMessage();
					BasicEventUtil.onPoint(EventType.DO_OAUTH_LOGIN, signInData);
					sloginCallback.OnActionResult(statusCode, StringUtil.getString(R.string.REQUEST_FAILED), null);
				}
			});
		}
	}

	/**
	 * 返回是否需要重试
	 */
	private static boolean isInvaildSessionRetry(int returnCode, String url) {
		// Returns true only for code -131 when the configured retry count is nonzero and the
		// counter is at most 20. The check runs before the increment, so counter values 0 through
		// 20 pass, which allows up to 21 retries in a row. Each retry reruns onChannelLogined(0,
		// null, null) on a Timer thread after 5000 ms, rebuilding the URL and the sign. Here the
		// configured count acts only as an on/off switch.
		boolean isRetry = false;
		if (returnCode == invaildSessionCode) {
			int retry = ChannelConfigHelper.getInstance().getRetryLoginTimes();
			if ((retry != 0) && (invaildSessionTimes <= maxRetryTimes)) {
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						TcyPlugin.getInstance().onChannelLogined(0, null, null);
					}
				}, 5000);
				invaildSessionTimes++;
				isRetry = true;
			}
		}
		return isRetry;
	}

	public void onYSDKChannelLogined(HashMap<String, Object> oAuthInfo) {
		// This path logs in with the channel's OAuth map through UserLoginHelper instead of
		// signIn, and does not use sloginCallback. Result 0 triggers a fetch of third-party bind
		// info; other results get no action here.
		UserLoginHelper mUserLoginHelper = new UserLoginHelper(CT108SDKManager.getInstance().getTopContext());
		mUserLoginHelper.setLoginCompleted(new OnLoginCompletedListener() {

			@Override
			public void onLoginCompleted(int result, String message, HashMap<String, Object> bundle) {
				if (result == 0) {
					// 成功登录,获取绑定信息
					UserInfoVerifyHelper.getInstance().obtainThirdBindInfo();
				}
			}
		});
		mUserLoginHelper.thirdLogin(0, null, oAuthInfo);
	}

	/**
	 * 获取用户信息</br>
	 * 本函数已废弃，使用ProfileManager.getInstance().getUserProfile()代替
	 */
	@Deprecated
	public synchronized TcyUserInfo getUserInfo() {
		// Builds a new TcyUserInfo on each call, copying id, name and token from the current
		// profile.
		TcyUserInfo tcyUserInfo = new TcyUserInfo();
		tcyUserInfo.setUserId(ProfileManager.getInstance().getUserProfile().getUserId());
		tcyUserInfo.setUserName(ProfileManager.getInstance().getUserProfile().getUsername());
		tcyUserInfo.setToken(ProfileManager.getInstance().getUserProfile().getToken());
		return tcyUserInfo;
	}

	/**
	 * 将支付结果通知服务器
	 */
	private void SendPayResultRecord(String clientId, String orderNo, String orderPayProxyName, int payStatus, String msg) {
		// way_op comes from the channel configuration.
		String proxyName = ChannelConfigHelper.getInstance().getPayProxyName();

		Map<String, Object> map = new HashMap<String, Object>();
		HashMap<String, Object> userRequest = new HashMap<String, Object>();
		userRequest.put("way_op", proxyName);
		userRequest.put("input_charset", "UTF-8");
		userRequest.put("app_client_id", clientId);
		userRequest.put("order_no", orderNo);
		userRequest.put("client_pay_status", payStatus);
		userRequest.put("call_back_data", msg);
		userRequest.put("nonce_str", PayUtility.getNonceStr());

		for (Map.Entry<String, Object> entry : map.entrySet()) {
			userRequest.put(entry.getKey(), entry.getValue());
		}
		// Both listener bodies are empty, so the report is fire-and-forget and its outcome never
		// reaches the game.
		PaymentManager.getInstance().onChannelPayReturn(userRequest, new BaseListener.Listener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response, BaseResponse baseResponse) {

			}

			@Override
			public void onError(int statusCode, Exception exception, BaseResponse baseResponse) {

			}
		});
	}

	/**
	 * Final receiver of sign-in outcomes; it keeps the plugin passed in at construction.
	 */
	static private class pluginLoginCallback implements LoginCallback {
		PluginProtocol plugin;

		public pluginLoginCallback(PluginProtocol plugin) {
			super();
			this.plugin = plugin;
		}

		public void OnActionResult(int loginResult, String msg, Hashtable<String, String> data) {
			if (msg != null) {
				Log.d("Ct108SDKLOGIN", "result:" + loginResult + "\t msg:" + msg);
			}
			// The dialog is hidden first, so it closes whatever the outcome.
			hideLoading();
			if (loginResult == 4) {
				TcyListenerWrapper.getInstance().onCallback(2, msg, data);
			} else if (loginResult != 0) {
				TcyListenerWrapper.getInstance().onCallback(2, msg, data);
			} else {
				try {
					// On success, a point is recorded and the user-center login uses name and
					// token from the server's Data table. Exceptions, for example when data is
					// null, are only printed, so the listener gets no failure callback on this
					// path.
					BasicEventUtil.onPoint(EventType.DO_TCY_LOGIN);
					Ct108UserSdk.LoginByUserinfo(data.get("name"), data.get("token"), EventType.DO_TCY_LOGIN);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	private TcyPlugin() {
		this.init();
	}

	private void init() {
		// The static callback is replaced on each construction; getInstance constructs only once.
		sloginCallback = new pluginLoginCallback(CT108SDKManager.getInstance().getPlugin());
	}

	public static void showLoading() {
		// Creation and showing both run on the main thread.
		TcyPluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				if (loginLoadingDialog == null) {
					loginLoadingDialog = createLoadingDialog();
				}
				// A null dialog means creation failed, and then nothing is shown.
				if (loginLoadingDialog != null) {
					try {
						loginLoadingDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public static void hideLoading() {
		TcyPluginWrapper.runOnMainThread(new Runnable() {
			public void run() {

				if (loginLoadingDialog != null) {
					try {
						loginLoadingDialog.cancel();
						// Clearing the reference after cancel makes the next showLoading build a
						// fresh dialog against the current top context.
						loginLoadingDialog = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	private static Dialog createLoadingDialog() {
		Dialog customProgressDialog = null;
		try {

			// The style and layout ids are looked up by name at runtime. Any exception during
			// lookup or inflation returns null instead of throwing.
			int styleId = PackageUtilsInCommon.getIdByName(TcyPluginWrapper.getTopContext(), "style", "Ct108DialogTheme");
			View progressBarDialogLayout = LayoutInflater.from(TcyPluginWrapper.getTopContext()).inflate(
					PackageUtilsInCommon.getIdByName(TcyPluginWrapper.getTopContext(), "layout", "ct108_common_progressbar"), null);
			customProgressDialog = new Dialog(TcyPluginWrapper.getTopContext(), styleId);
			customProgressDialog.setContentView(progressBarDialogLayout);
			// Touching outside the dialog does not dismiss it.
			customProgressDialog.setCanceledOnTouchOutside(false);

		} catch (Exception e) {
			e.printStackTrace();
			customProgressDialog = null;
		}
		return customProgressDialog;

	}

	public PluginProtocol getPlugin() {
		return CT108SDKManager.getInstance().getPlugin();
	}

	/**
	 * Returns a path and query relative to the OAuth host, which the callers prepend. For example,
	 * routerPath "r" with group 0 gives "r.aspx?code=…&dg=6&appid=…&…&packagetype=0".
	 */
	private String getLoginUrl(int gameid) {

		String code = CT108SDKManager.getInstance().getPlugin().getSessionID();
		int clientGroup = CT108SDKManager.getInstance().getAppInfo().getGroupId();
		if (clientGroup == 0) {
			// Group 0 is treated as unset and replaced by 6.
			clientGroup = 6;
		}
		String clientAppID = CT108SDKManager.getInstance().getAppInfo().getGameAppID();
		String uin = CT108SDKManager.getInstance().getPlugin().getUserId();
		// Appending "" makes name non-null here, so the null check in the format call only guards
		// against encodeParam.
		String name = CT108SDKManager.getInstance().getPlugin().getUserName() + "";
		// The sign is computed from the raw session id, app id and group, before any of them is
		// URL-encoded below.
		String sign = this.makeSign(code, clientAppID, clientGroup);
		Map<String, Object> map = CT108SDKManager.getInstance().getAppInfo().getExtInfoWithoutClientFields();
		String statextinfo = JsonUtil.mapToJson(map).toString();
		int osname = CT108SDKManager.getInstance().getAppInfo().getOsName();

		if (osname == 0) {
			osname = 6;// 默认是android
		}
		Identification identification = new Identification(TcyPluginWrapper.getTopContext());

		// Five device identifiers are joined with commas into one value, which is encoded as a
		// whole so the commas are escaped.
		String hardinfo = identification.getMacAddess() + "," + identification.getAndroidId() + "," + identification.getDeviceId() + ","
				+ identification.getImsi() + "," + identification.getSimSerialNumber();
		code = encodeParam(code);
		clientAppID = encodeParam(clientAppID);
		uin = encodeParam(uin);
		sign = encodeParam(sign);
		name = encodeParam(name);
		hardinfo = encodeParam(hardinfo);
		statextinfo = encodeParam(statextinfo);
		// 1 when game aggregation is open, otherwise 0.
		int packagetype = GameAggregationUtils.isOpenGameAggregation() ? 1 : 0;
		String parameter = String
				.format(Locale.getDefault(),
						"code=%s&dg=%d&appid=%s&uin=%s&sign=%s&name=%s&osname=%d&hardinfo=%s&statextinfo=%s&packagetype=%d", code, clientGroup, clientAppID,
						uin == null ? "" : uin, sign, name == null ? "" : name, osname, hardinfo, statextinfo, packagetype);
		String userParams = ChannelConfigHelper.getInstance().getUserParams();
		// Channel user params and the plugin's extra URL are appended verbatim, with no separator
		// added.
		if (userParams != null && !TextUtils.isEmpty(userParams)) {
			parameter += userParams;
		}

		if (this.getPlugin().getLoginExtraUrl() != null && !TextUtils.isEmpty(this.getPlugin().getLoginExtraUrl())) {
			parameter = parameter + this.getPlugin().getLoginExtraUrl();
		}

		// 支持渠道自定义登录服务器请求路由
		String routerPath = ChannelConfigHelper.getInstance().getLoginProxyName();
		parameter = routerPath + ".aspx?" + parameter;
		return parameter;
	}

	private String encodeParam(String param) {
		// Null passes through as null; if encoding throws, the input is returned unencoded.
		if (param != null) {
			try {
				return StringUtils.UrlEncode(param);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return param;
	}

	private String makeSign(String sessionid, String appid, int agentGroup) {
		// The login signature is computed in native code via JniHelper.
		return JniHelper.GetLoginSign(sessionid, appid, agentGroup);
	}

	/**
	 * 设置最新的支付订单号
	 */
	public void setLastPayOrder(String orderNo) {
		// Read later by onChannelPayed, so it must be set before the channel reports its payment
		// result.
		lastPayOrderNo = orderNo;
	}

	/**
	 * 设置最新的支付ClientID
	 */
	public void setLastClientID(String clientID) {
		lastClientID = clientID;
	}

	/**
	 * 获取最新的支付ClientID
	 */
	public String getLastClientID() {
		return this.lastClientID;
	}

	/**
	 * 获取最新的支付param
	 */
	public Hashtable<String, String> getParams() {
		return this.params;
	}
}
