/*
 * Serves as the single entry point a game calls for login, payment, account switching, exit and
 * user-profile queries, passing each request to the SDK managers or to the channel plugin from
 * TcyPluginWrapper. Actions report back to the game through TcyListenerWrapper.onCallback with a
 * numeric code, while query methods read directly from ProfileManager, IdentityManager and
 * ChannelConfigHelper. Payment runs in stages: payForProduct checks login and, for the "tcy" SDK,
 * loads pay config first; goPay may stop at a real-name dialog; startPay then picks PaymentManager
 * or the plugin, whose order result arrives in orderCreateCallback. Login and accountSwitch first
 * write the game id and extInfo into shared context that the plugin later reads. Many feature
 * methods check a ChannelConfigHelper flag first and return quietly when it is off.
 */
package com.ct108.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ct108.plugin.callback.LogoutCallback;
import com.ct108.plugin.callback.OrderCreateCallback;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.callback.BindThirdAccountCallBack;
import com.ct108.sdk.callback.GetThirdUserAccountCallback;
import com.ct108.sdk.callback.IsBindThirdAccountCallBack;
import com.ct108.sdk.callback.ObtainThirdUserInfoCallBack;
import com.ct108.sdk.callback.VerifyThirdInfoCallBack;
import com.ct108.sdk.core.ChannelConfigHelper;
import com.ct108.sdk.core.SDKLogger;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.ThirdLogin.ThirdBindHelper;
import com.ct108.sdk.identity.ThirdLogin.ThirdInfoVerifyHelper;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginHelper;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginWay;
import com.ct108.sdk.identity.ThirdLogin.ThirdUserInfoHelper;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnNicknameCanUpdateListener;
import com.ct108.sdk.identity.logic.UserInfoHelper;
import com.ct108.sdk.identity.ui.RealNameAuthenticationDialog;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.config.PayConfigurationManager;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.JsonUtil;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.CommonResultMsg;
import com.uc108.mobile.basicexperience.EventDataManager;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AppProtocol {
	
    /**
     * Created when the class loads, so getInstance hands back the same object on every call
     * without any locking.
     */
    private static AppProtocol only = new AppProtocol();
    
	public static AppProtocol getInstance()
	{
		return only;
	}

	/**
	 * Only the deprecated modifyGender takes this enum.
	 */
	public enum Gender {
		male, // 男
		female // 女
	}
	
	public void login(int gameID) 
	{
		// A null extInfo always takes the default login branch, because the SilentLoginDialog
		// check needs a non-null map.
		login(gameID, (Map<String, Object>) null);
	}
	
	@Deprecated
	public void login(int gameID,JSONObject StatExtInfo) 
	{
		// The JSON is turned into a map by JsonUtil, and the map overload does the rest.
		login(gameID, JsonUtil.jsonObjectToMap(StatExtInfo));
	}

    /*
     * 非官网渠道在 extInfo 中把 SilentLoginDialog 设为 false 时，静默登录直接失败
     * 
     * @see login(int gameID)
     */
	public void login(int gameId, Map<String, Object> extInfo) {
		SDKLogger.info("start AppProtocol login");
		// The game id and extInfo are stored on the app info and the plugin context before any
		// branch, so the plugin login reads the values of this call.
		CT108SDKManager.getInstance().getAppInfo().setGameId(gameId);
		CT108SDKManager.getInstance().getAppInfo().setExtInfo(extInfo);
		CT108SDKManager.getInstance().getPlugin().pluginContext.setGameId(gameId);
		CT108SDKManager.getInstance().getPlugin().pluginContext.setExtInfo(extInfo);

		// 统计静默登录
		CommonData commonData = new CommonData();
		CommonResultMsg commonResultMsg = new CommonResultMsg();
		// The result message is attached so extraMsg can carry either the SDK name or the
		// rejection text into the START_LOGIN point.
		commonData.commonResultMsg = commonResultMsg;

		// The silent-login option is read only when the key is present and the SDK in use is not
		// "tcy" (case-insensitive); under "tcy" the key is ignored and the normal login runs.
		if (extInfo != null && extInfo.containsKey("SilentLoginDialog") && !"tcy".equalsIgnoreCase(getUsingSDKName())) {
			// Boolean.valueOf is true only for the text "true" in any letter case, so values such
			// as "1" or "yes" count as false and take the rejecting branch.
			boolean isSilentLoginDialog = Boolean.valueOf(extInfo.get("SilentLoginDialog").toString());
			if (isSilentLoginDialog) {
				commonData.commonResultMsg.extraMsg = CT108SDKManager.getInstance().getConfigurator().getSdkUsing();
				BasicEventUtil.onPoint(EventType.START_LOGIN, commonData);
				// Earlier DO_CHHANEL_LOGIN entries are removed from EventDataManager before the
				// new point is recorded.
				EventDataManager.getInstance().removeEventList(EventType.DO_CHHANEL_LOGIN);
				BasicEventUtil.onPoint(EventType.DO_CHHANEL_LOGIN);
				CT108SDKManager.getInstance().getPlugin().login();
			} else {
				// Result code 1000 marks the rejected silent login in the statistics point, and
				// the game separately receives callback code 45 with a failure message.
				commonData.resultCode = 1000;
				commonData.commonResultMsg.extraMsg = "非官网渠道不允许静默登录:" + getUsingSDKName();
				BasicEventUtil.onPoint(EventType.START_LOGIN, commonData);
				TcyListenerWrapper.getInstance().onCallback(45, "静默登录失败", null);
			}
		} else {
			commonData.commonResultMsg.extraMsg = CT108SDKManager.getInstance().getConfigurator().getSdkUsing();
			BasicEventUtil.onPoint(EventType.START_LOGIN, commonData);
			EventDataManager.getInstance().removeEventList(EventType.DO_CHHANEL_LOGIN);
			BasicEventUtil.onPoint(EventType.DO_CHHANEL_LOGIN);
			CT108SDKManager.getInstance().getPlugin().login();
		}

	}
	
	/**
	 * @deprecated please use {@link AppProtocol#payForProduct(Map)}
	 */
	@Deprecated
	public void payForProduct(Hashtable<String, String> strProperties) 
	{
		//pay logic begin
		if (ProfileManager.getInstance().isTcyApp()) {
			// The PAY_START point is recorded only on this deprecated path and only in the tcy
			// app; the Map overload records no such point.
			BasicEventUtil.onPoint(EventType.PAY_START);
		}
        Map<String, Object> payInfo = new HashMap<String, Object>();
        Set<String> keys = strProperties.keySet();
        // Each entry is copied across with its String value, so the Map overload sees the same
        // keys and values.
        for (String key : keys) { payInfo.put(key, strProperties.get(key)); }
        payForProduct(payInfo);
	}
	
	public void payForProduct(final Map<String, Object> orderInfo)
	{
		SDKLogger.info("start AppProtocol payForProduct");

		//user can not pay without logined.
		if (!isLogined()) 
		{	
			// The login check runs before any parsing; a user who is not logged in gets code 11
			// and no config fetch, dialog or payment follows.
			TcyListenerWrapper.getInstance().onCallback(11, "用户未登录", null);
			return;
		}

		// If GameCode or Game_Id is missing or Game_Id is not a number, the error is only logged
		// and payment goes on. Then gameId is 0 and gameCode may be "". Game_Id is read first, so
		// an order without a GameCode (the hall's own pay screens) still keeps its game id.
		int gameId = 0;
		String gameCode = "";
		try {
			gameId = Integer.parseInt(orderInfo.get("Game_Id").toString());
			gameCode = orderInfo.get("GameCode").toString();
		} catch(Exception e) {
			e.printStackTrace();
			SDKLogger.error("invalid pay params, wrong gameId or gameCode");
		}

		// Under the "tcy" SDK, the pay config for this game must be loaded before paying, with a
		// loading view shown meanwhile; other SDKs go straight to goPay.
		if (CT108SDKManager.getInstance().getConfigurator().getSdkUsing().equalsIgnoreCase("tcy")) {
			TcyPlugin.showLoading();
			PayConfigurationManager.getInstance().getPayConfig(gameId, gameCode, new PayConfigurationManager.PayConfigListener() {
				@Override
				public void OnGetConfigFinished() {
					// The listener carries no success flag, so the loading view is hidden and
					// goPay runs whenever the config request finishes.
					TcyPlugin.hideLoading();
					goPay(orderInfo);
				}
			});
		}
		else {
			goPay(orderInfo);
		}
	}

	private void goPay(final Map<String, Object> orderInfo)
	{
		// real name
		if (!orderInfo.get("Client_Id").toString().equals("100301") && !ChannelConfigHelper.getInstance().isForbidTcyRealnameRegister()) {
			// A user without real-name authentication, when the certification settings ask for it
			// before paying, sees the dialog with scene type 2 and this order; startPay is not
			// called from here on that path.
			if (!ProfileManager.getInstance().getUserProfile().isRealNameAuthention() && CT108SDKManager.getInstance().getCertificationInfo().isShowRealNameDialogBeforePay()) {
				new RealNameAuthenticationDialog(CT108SDKManager.getInstance().getTopContext(), null).setSceneType(2).setPayOrderInfo(orderInfo).show();
				return;
			}
		}

		startPay(orderInfo);
	}

	/**
	 * Public and callable directly, so any caller here skips the login and real-name checks done
	 * in payForProduct and goPay.
	 */
	public void startPay(final Map<String, Object> orderInfo)
	{
		//pay logic
		String sdkUsing = CT108SDKManager.getInstance().getConfigurator().getSdkUsing();
		// The "tcy" and "threenet" SDKs pay through PaymentManager on the top context; every other
		// SDK gets a string Hashtable copy of the order and reports back through
		// orderCreateCallback.
		if (sdkUsing.equalsIgnoreCase("tcy") || sdkUsing.equalsIgnoreCase("threenet")) {
			Context context = CT108SDKManager.getInstance().getTopContext();
			PaymentManager.getInstance().startPayment(orderInfo, context);
		} else {
			PluginProtocol plugin = TcyPluginWrapper.getPlugin();
			// With no plugin, the order is dropped without any callback to the game.
			if (plugin != null) {
				Hashtable<String, String> strProperties = CollectionUtils.mapObjectToHashTable(orderInfo);
				plugin.startPay(strProperties, orderCreateCallback);
			}
		}
	}
	
	////第三方用户信息验证接口///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 第三方账号信息验证
	 */
	public void verifyThirdInfo(int type, VerifyThirdInfoCallBack  mCallback)
	{
		ThirdInfoVerifyHelper.getInstance().verifyThirdInfo(type,mCallback);
	}
	
	/**
	 * 获取第三方账号信息
	 * @param mCallBack 
	 */
	public void obtainThirdUserInfo(int type,ObtainThirdUserInfoCallBack mCallBack){
		ThirdUserInfoHelper.getInstance().obtainThirdUserInfo(type,mCallBack);
		
	}
	
	/**
	 * 获取当前游戏帐号是否绑定第三方帐号
	 * @param mCallBack
	 */
	public void isBindThirdAccount(int type,IsBindThirdAccountCallBack mCallBack)
	{
		// A new ThirdBindHelper is built on the current top context for each call; none is kept
		// between calls.
		ThirdBindHelper mThirdBindHelper = new ThirdBindHelper(CT108SDKManager.getInstance().getTopContext());
		mThirdBindHelper.isBindThirdAccount(type, mCallBack);
	}
	
	/**
	 * 绑定第三方账号
	 * @param mCallBack
	 */
	public void bindThirdAccount(int type,BindThirdAccountCallBack mCallBack)
	{		
		ThirdBindHelper mThirdBindHelper = new ThirdBindHelper(CT108SDKManager.getInstance().getTopContext());
		mThirdBindHelper.bindThirdAccount(type, mCallBack);
	}
	
	/**
	 * 根据游戏大厅的用户ID获取该用户的第三方信息
	 * @param mCallBack
	 */
	public void getThirdUserInfoByUserId(int type,String userid, ObtainThirdUserInfoCallBack mCallBack)
	{
		ThirdUserInfoHelper.getInstance().getUserInfoByUserId(type,userid,mCallBack);
	}
	
	/**
	 * 已登录用户id
	 * @return
	 */
	public int getUserId() {
		return ProfileManager.getInstance().getUserProfile().getUserId();
	}
	
	public void modifyPassword()
	{
		SDKLogger.info("start AppProtocol modifyPassword");
		Ct108UserSdk.ShowModifyPasswordDialog();
	}

	public void modifySex()
	{
		SDKLogger.info("start AppProtocol modifySex");
		Ct108UserSdk.ShowModifySexDialog();
	}
	
	public void openMobileLogin()
	{
		SDKLogger.info("start AppProtocol openMobileLogin");
		Ct108UserSdk.ShowOpenMobileLoginDialog();
	}
	
	public void bindunbindPhone() {
		SDKLogger.info("start AppProtocol bindunbindPhone");
		Ct108UserSdk.ShowBindUnbindPhoneDialog();
	}

	///获取登陆过的大厅用户ID
	public int getLastTcyUserId()
	{
		// Stays 0 when there is no last user or any exception is thrown while reading it.
		int userId = 0;
		try {
			UserInfo u = Ct108UserUtils.getLastUserInfo();
			if(u != null) {
				userId = u.getUserId();
			}
		} catch(Exception ex) { }
		
		return userId;
	}
	
	///获取登陆过的大厅用户名称
	public String getLastTcyUserName()
	{
		// Stays "" when there is no last user or the read throws.
		String userName = "";
		try {
		     UserInfo u = Ct108UserUtils.getLastUserInfo();
		     if(u != null) {
			userName = u.getName();
		    }
		} catch(Exception ex) { }
		
		return userName;
	}
	
	///是否已经登陆
	public boolean isLogined()
	{
		boolean bIsLogin = false;
		PluginProtocol plugin = TcyPluginWrapper.getPlugin();
		// With no plugin this reports not logged in, even if IdentityManager holds a signed-in
		// identity.
		if (plugin == null) {
			return false;
		}

		bIsLogin = IdentityManager.getInstance().hasSignedIn();
		return bIsLogin;
	}
	
	//返回用户名称
	public String getUserName()
	{
		return ProfileManager.getInstance().getUserProfile().getUsername();
	}
	
	//返回用户昵称
	public String getNickName()
	{
		return ProfileManager.getInstance().getUserProfile().getNickName();
	}
	
	//返回用户授权信息
	public String getAuthInfo()
	{
		String authinfo = "";
		String appId = CT108SDKManager.getInstance().getAppInfo().getAppId();
		int userId = ProfileManager.getInstance().getUserProfile().getUserId();
		String accessToken = IdentityManager.getInstance().getUserIdentity().getAccessToken();
		// For appId "a", user 5 and token "t" this gives "appid=a&userid=5&accesstoken=t"; the
		// values are joined as they are, with no encoding.
		authinfo = "appid=" + appId + "&userid=" + userId + "&accesstoken=" + accessToken;
		return authinfo;
	}
	
	//返回用户Token
	public String getToken()
	{
		return ProfileManager.getInstance().getUserProfile().getToken();
	}



	//是否支持修改用户名
	public boolean isSupportModifyName()
	{
		boolean bRet = false;
		String name = getUserName();
		
		// True only for a non-empty name containing "@" or "~"; for example "abc@x" gives true and
		// "abc", "" or null give false.
		if (name != null && !TextUtils.isEmpty(name) && (name.contains("@")||name.contains("~"))) {
			bRet = true; // username contain: "@" or "~" 
		} else {
			bRet = false;
		}

		return bRet;
	}
	
	//修改用户名
	public void modifyName()
	{
		SDKLogger.info("start AppProtocol modifyName");
		Ct108UserSdk.ShowModifyNameDialog();
	}

	/**
	 * 是否支持修改昵称
	 * 
	 * @return true 可以修改，false 不可修改
	 */
	private boolean isSupportModifyNickName() {
		return IdentityManager.getInstance().getUserIdentity().isNickNameCanModify();

	}

	/**
	 * 查询用户是否可改昵称
	 * @param mCallBack
	 */
	public void getUserDetailInfo(final MCallBack mCallBack)
	{
		UserInfoHelper userInfoHelper=new UserInfoHelper();
	  userInfoHelper.canUpdateNickName(new OnNicknameCanUpdateListener()
	{
	  @Override	
	  public void onModifyNickinameCompleted(int resultCode,String msg,HashMap<String, Object> canUpdateInfo){
			
		    HashMap<String,Object> canUpdateHashMap=new HashMap<String,Object>();
			
		    // Result 0 maps to success with NickNameCanUpdate true, 31707 maps to success with
		    // false, and any other code maps to -1 with a null map, so callers must check the code
		    // before reading the map.
		    if(resultCode==0){  //可以修改
			canUpdateHashMap.put("NickNameCanUpdate", true);
			mCallBack.onCompleted(0, msg,canUpdateHashMap);
			
			
		    }else if(resultCode==31707){  //不可修改，查询本身成功
		    canUpdateHashMap.put("NickNameCanUpdate", false);
			mCallBack.onCompleted(0, msg,canUpdateHashMap);	
			
		    }else{
            mCallBack.onCompleted(-1, msg,null);		    	
		    }
					
		}
		
	});			
	}

	public void modifyNickName() {
		SDKLogger.info("start AppProtocol modifyNickName");
		// When the nickname cannot be changed, only a debug log is written and the game gets no
		// callback.
		if (!isSupportModifyNickName()) {
			SDKLogger.debug("不支持修改昵称");
		} else {
			Ct108UserSdk.ShowModifyNickNameDialog();
		}

	}
	
	//是否支持切换账号
	public boolean isSupportSwitchAccount()
	{
		PluginProtocol plugin = TcyPluginWrapper.getPlugin();
		if (plugin == null) {
			return false;
		}
		
		boolean isSupport = false;
		
		// The key is passed as spelled here and must match the channel configuration exactly.
		isSupport = ChannelConfigHelper.getInstance().isSupoort("switchAccount");
		return isSupport;
	}

	public void accountSwitch(int gameID)
	{
 	    accountSwitch(gameID,(Map<String, Object>)null);
	}
	
	public void accountSwitch(int gameID,Map<String, Object> extInfo) //参数含义参见login函数
	{
		SDKLogger.info("start AppProtocol accountSwitch");

		// Both refusal paths report code 2; the message tells whether configuration or the missing
		// plugin caused it.
		if (!isSupportSwitchAccount()){
			SDKLogger.debug("配置上不支持切换账号");
			TcyListenerWrapper.getInstance().onCallback(2, "配置上不支持切换账号", null);
			return;
		}

		PluginProtocol plugin = TcyPluginWrapper.getPlugin();
		if (plugin == null) {
			TcyListenerWrapper.getInstance().onCallback(2, "未找到登录插件", null);
			return;
		}

		if (plugin.isLogined()) {
		}
		
		// Unlike login, the game id and extInfo go only into the plugin context, not into the app
		// info.
		plugin.pluginContext.setGameId(gameID);
		plugin.pluginContext.setExtInfo(extInfo);
		plugin.accountSwitch();
	}
	
	public void accountSwitch(int gameID,JSONObject StatExtInfo)
	{
		// The JSON is turned into a map and handed to the map overload.
		accountSwitch(gameID,JsonUtil.jsonObjectToMap(StatExtInfo));
	}
	
	///获取渠道配置的首次注册方式
	public String getFirstRegisterType()
	{
		PluginProtocol plugin = TcyPluginWrapper.getPlugin();
		if (plugin == null) {
			return null;
		}
		
		return ChannelConfigHelper.getInstance().getFirstRegisterType();
	}
	
	/**
	 * 获取渠道配置的登录失败后是否关闭对话框
	 * @return 未找到插件时返回false
	 */
	public boolean getLoginFailedCloseDialog()
	{
		PluginProtocol plugin = TcyPluginWrapper.getPlugin();
		if (plugin == null) {
			return false;
		}
		
		return ChannelConfigHelper.getInstance().getLoginFailedCloseDialog();
	}
	
	///退出游戏
	public void exit()
	{
		PluginProtocol plugin = TcyPluginWrapper.getPlugin();
		if (plugin == null) {
			// Code 7 covers every outcome: with a message when no plugin exists, with a null
			// message when the channel lacks "waittingExit"; otherwise the plugin answers later
			// through logoutCallback.
			TcyListenerWrapper.getInstance().onCallback(7, "未找到登录插件", null);
			return;
		}
		
		if (!ChannelConfigHelper.getInstance().isSupoort("waittingExit")) {
			TcyListenerWrapper.getInstance().onCallback(7, null, null);
			return;
		}
		
		plugin.waitingForExit(logoutCallback);
	}
	
	///是否支持更多游戏
	public boolean isSupportMoreGame()
	{
		boolean isSupport = false;
		isSupport = ChannelConfigHelper.getInstance().isSupoort("moregame");
		return isSupport;
	}
	
	///更多游戏
	public void moreGame()
	{
		SDKLogger.info("start AppProtocol moreGame");
		if (!isSupportMoreGame()){
			SDKLogger.debug("配置上不支持更多游戏");
			return;
		}
		
		PluginProtocol plugin = TcyPluginWrapper.getPlugin();
		if (plugin != null) {
			plugin.moreGame();
		}
	}
	
	///是否支持防沉迷查询
	public boolean isSupportAntiAddictionQuery()
	{
		boolean isSupport = false;
		isSupport = ChannelConfigHelper.getInstance().isSupoort("antiAddictionQuery");
		return isSupport;
	}
	
	///查询防沉迷
	public void antiAddictionQuery()
	{
		SDKLogger.info("start AppProtocol antiAddictionQuery");
		if (!isSupportAntiAddictionQuery()){
			SDKLogger.debug("配置上不支持防沉迷查询");
			return;
		}
		
		TcyPluginWrapper.getPlugin().antiAddictionQuery(new PluginProtocol.AntiQueryCallback() {
			public void onCallback(int resultCode)
			{
				// Only result codes 13, 14, 15 and 16 reach the game; any other code is dropped
				// without a callback.
				if (resultCode == 15 
				  ||resultCode == 14 
						||resultCode == 16 
						||resultCode == 13)
				{
					TcyListenerWrapper.getInstance().onCallback(resultCode, null, null);
				}
				else
					return;
			}
		});
	}
	
	///是否支持用户实名注册
	public boolean isSupportRealNameRegister()
	{
		boolean isSupport = false;
		isSupport = ChannelConfigHelper.getInstance().isSupoort("realNameRegister");
		return isSupport;
	}
	
	///用户实名注册
	public void realNameRegister()
	{
		SDKLogger.info("start AppProtocol realNameRegister");
		if (!isSupportRealNameRegister())
		{
			SDKLogger.debug("配置上不支持实名注册");
			// Every outcome uses code 17: both refusals carry a message, and the success path from
			// the plugin sends a null message, so the game can tell them apart by the message.
			TcyListenerWrapper.getInstance().onCallback(17, "未登录,配置上不支持实名注册", null);
			return;
		}
		
		if (!isLogined()) //未登录时不弹出注册框
		{
			SDKLogger.debug("未登录,无法实名注册");
			TcyListenerWrapper.getInstance().onCallback(17, "未登录,无法实名注册", null);
			return;
		} 
		else
		{
			TcyPluginWrapper.getPlugin().realNameRegister(new PluginProtocol.RealNameRegisterCallback() {
				@Override
				public void onCallback()
				{
					TcyListenerWrapper.getInstance().onCallback(17, null, null);
				}
			});
		}
	}
	
	///是否支持进入平台中心
	public boolean isSupportEnterplatform()
	{
		boolean isSupport = false;
		isSupport = ChannelConfigHelper.getInstance().isSupoort("enterPlatform");
		return isSupport;
	}
	
	///进入平台中心
	public void enterPlatform()
	{
		SDKLogger.info("start AppProtocol enterPlatform");
		if (!isSupportEnterplatform()){
			SDKLogger.debug("配置上不支持进入平台中心");
			return;
		}
		
		TcyPluginWrapper.getPlugin().enterPlatform();
	}
	
	///修改性别
	@Deprecated
	public void modifyGender(Gender gender)
	{
		SDKLogger.info("start AppProtocol modifyGender");
		// 如果未登录，不进行下一步操作，提示用户
		if (!isLogined()) {
			TcyListenerWrapper.getInstance().onCallback(21, "请先登录", null);
			return;
		}
		
        if (gender == Gender.male) {
        }
	}
	
	//设置用户性别
	private static void setUserSex(int sex)
	{
		// Writes the gender onto the user profile object held by ProfileManager.
		ProfileManager.getInstance().getUserProfile().setGender(sex);
	}

	///获取用户性别
	public int getUserSex()
	{
		return ProfileManager.getInstance().getUserProfile().getGender();
	}
	
	///获取accessToken
	public String getAccessToken()
	{
		return IdentityManager.getInstance().getUserIdentity().getAccessToken();
	}

	public String getAccessTokenByGameID(int gameID)
	{
		return IdentityManager.getInstance().getUserIdentity().getAccessTokenByGameID(gameID);
	}
	
	///解绑手机
	public void unbindPhone()
	{
		SDKLogger.info("start AppProtocol unbindPhone");
		boolean isBindPhone = IdentityManager.getInstance().getUserIdentity().isMobilePhoneBound();
		// The dialog opens only for a bound phone; otherwise the game gets code 30 with a message.
		if (isBindPhone) {
			Ct108UserSdk.ShowUnbindPhoneDialog();
		}
		else {
			TcyListenerWrapper.getInstance().onCallback(30, "该用户未绑定手机，无需解绑", null);
		}
	}
	
	///获取平台当前接入的SDK名称
	public String getUsingSDKName()
	{
		return CT108SDKManager.getInstance().getConfigurator().getSdkUsing();
	}
	
	///获取平台当前音乐开关状态
	public boolean isMusicEnabled()
	{
		boolean isMusic = true;
		PluginProtocol plugin = TcyPluginWrapper.getPlugin();
		if (plugin == null) {
			// Music counts as enabled when no plugin is available.
			return true;
		}
		
		isMusic = plugin.isMusicEnabled();
		return isMusic;
	}
	
	///获取手机号
	public String getMobile()
	{
		return ProfileManager.getInstance().getUserProfile().getMobile();
	}
	
	///判断是否绑定了手机
	public boolean isBindMobile()
	{
		return IdentityManager.getInstance().getUserIdentity().isMobilePhoneBound();
	}
	
	///判断是否开通了手机登录
	public boolean isOpenMobileLogon()
	{
		return IdentityManager.getInstance().getUserIdentity().isMobilePhoneSignInEnabled();
	}
	
	///判断是否禁止大厅帐号登录
	public boolean isForbidTcyUser()
	{
		// The config value is an int, and only 1 counts as forbidden.
		return ChannelConfigHelper.getInstance().isForbidTcyUser() == 1;
	}
	
	///判断是否支持CtCard支付
	public boolean isSupportCtCardPay()
	{
		boolean isSupportCtCardPay = ChannelConfigHelper.getInstance().isSupoort("SupportCtCardPay");
		return isSupportCtCardPay;
	}
	
	///绑定手机信息
	public void bindMobileInfo()
	{
		SDKLogger.info("start AppProtocol bindMobileInfo");
		Ct108UserSdk.ShowBindMobileInfoDialog();
	}

	public void completeAccountInfo()
	{
		TcyPluginWrapper.getPlugin();
		
		Ct108UserSdk.completeAccountInfo();
	}

	public boolean isAccountInfoCompleted()
	{
		TcyPluginWrapper.getPlugin();
		return Ct108UserSdk.isAccountInfoCompleted();
	}
	
	/**
	 *  描    述：	获取第三方用户账号
	 *  参    数：   loginType - 登录方式
	 *              getThirdUserAccountCallback - 接口回调
	 * 	返回值：    无
	 */
	public void getThirdUserAccount(int loginType,final GetThirdUserAccountCallback getThirdUserAccountCallback)
	{
		ThirdUserInfoHelper.getInstance().getThirdUserAccount(loginType, getThirdUserAccountCallback);
	}
	
	/**
	 * 描    述：	获取第三方APPid 	
	   参    数：  loginType - 第三方ID
     * 返回值：	第三方APPid，未找到时返回空字符串
     */	
	public String getThirdAppId(int loginType) {
		// Both an unknown login type and a login way with no app id give "", so callers never
		// receive null.
		ThirdLoginWay thirdLoginWay=ThirdLoginHelper.getThirdLoginWayByID(loginType);
		if(thirdLoginWay==null){
			return "";
		}else{
			if(thirdLoginWay.getAppID()==null){
				return "";
			}else{
				return thirdLoginWay.getAppID();
			}
		}
		
		
		
	}
	
	/** 
	 *  微信APPID
	 */	
	public String getWechatAppid() {
		// Returns the same literal on every call; nothing is read from configuration.
		return "WECHAT_APP_ID";                             
	}
	
	/* 应用升级检查
	 * param 游戏的Activity
	 */
	public void checkUpdate(Activity activity) {
		PluginProtocol plugin = TcyPluginWrapper.getPlugin();
		// Passes the game's Activity to the plugin's own update check.
		plugin.checkUpdate(activity);
	}
	
	/**
	 * Shared by every exit call; its results reach the game as code 5 when logged out or code 6
	 * when not.
	 */
	static final LogoutCallback logoutCallback = new LogoutCallback() {
		
		@Override
		public void onConfirm() {
			// The plugin is logged out and destroyed before the game hears code 5.
			TcyPluginWrapper.getPlugin().logout();
			TcyPluginWrapper.getPlugin().destroy();
			TcyListenerWrapper.getInstance().onCallback(5, null, null);
		}
	
		@Override
		public void onCancel() {
			TcyListenerWrapper.getInstance().onCallback(6, null, null);
		}

		@Override
		public void onOtherEvent(boolean isLogouted, String message, Hashtable<String, String> result) {
			// The plugin is destroyed, without a logout call, only when the event reports a
			// logout; the message and result are passed to the game unchanged.
			if (isLogouted) {
				TcyPluginWrapper.getPlugin().destroy();
			}
			TcyListenerWrapper.getInstance().onCallback(isLogouted ? 5 : 6, message, result);
		}
	};

	/**
	 * Receives the plugin's order-creation result from startPay; 0 means the order exists and
	 * payment continues in the plugin.
	 */
	static final OrderCreateCallback orderCreateCallback = new OrderCreateCallback() {
        public void OnCreateResult(int result, String failedMsg, Hashtable<String, String> strProperties)
        {
            // For -3 the plugin's message is replaced by a fixed text; any other non-zero result
            // keeps the plugin's message, and in both cases the game hears code 9 before the
            // plugin is told of the failure.
            if (result == -3) {
				failedMsg = "创建订单失败";
                TcyListenerWrapper.getInstance().onCallback(9, failedMsg, null);
                
                TcyPluginWrapper.getPlugin().onCreateTradeFailed(result, failedMsg);
            } else if(result != 0) {
				TcyListenerWrapper.getInstance().onCallback(9, failedMsg, null);
                TcyPluginWrapper.getPlugin().onCreateTradeFailed(result, failedMsg);
            }
            else {
            	// The PAY_THIRD_TIME point is recorded only in the tcy app, and then the plugin
            	// receives the order properties.
            	if(ProfileManager.getInstance().isTcyApp()) {
            		BasicEventUtil.onPoint(EventType.PAY_THIRD_TIME);
            	}				
            	
            	TcyPluginWrapper.getPlugin().OnPayOrder(strProperties);
            }
        }
    };

}
