/*
 * Signs users in by handing each login request to IdentityManager, with a LoginResponse as the
 * reply handler. The request can come from an account and password, a silent re-login of the saved
 * account, third-party authorization, a third-party phone login or caller-supplied auth info. On
 * success LoginResponse copies the server's Data object into the profile and identity singletons,
 * saves the account, installs a Cookie header on RequestManager and reports through the optional
 * listener and TcyListenerWrapper. On failure it records verification-code needs, may open an
 * activation dialog and reports the error. The thridLoginSuccess flag is shared between the
 * third-party entry points and LoginResponse, so one helper should run one login at a time. The
 * listener is read when a reply arrives, so it must be set before then.
 */
package com.ct108.sdk.identity.logic;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.R;
import com.ct108.sdk.core.RequestGlobalData;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.ThirdLogin.ThirdInfoVerifyHelper;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginHelper;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginListener;
import com.ct108.sdk.identity.UserIdentity;
import com.ct108.sdk.identity.common.MemberInfo;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.ui.Ct108Toast;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.UserArea;
import com.ct108.sdk.util.LogSDkUtil;
import com.ct108.sdk.util.StringUtil;
import com.ct108.sdk.usils.Ct108sdkSharedPreferencesHelper;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.JsonUtil;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.CommonResultMsg;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.ctdatacenter.constant.RegisterType;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * UserLoginHelper类  
 * 登陆业务逻辑类
 */
public class UserLoginHelper
{
	/**
	 * Used to read the saved user, to start third-party authorization and to show the failure
	 * toast in thirdLogin.
	 */
	private Context context;
	/**
	 * Optional; every path null-checks it before reporting, so leaving it unset only silences the
	 * listener side of each result.
	 */
	private OnLoginCompletedListener loginCallback;
	/**
	 * Only LoginResponse.onFailed writes this, setting it to true for the three verification-code
	 * status codes; nothing in this class sets it back to false.
	 */
	boolean isNeedCode;//是否需要输入验证码
	/**
	 * Set true when third-party authorization succeeds or loginByAuthInfo starts. Cleared on
	 * authorization failure or cancel, on any login failure, and after a successful login has
	 * saved the third-party timestamp.
	 */
	private boolean thridLoginSuccess = false;//第三方是否登陆成功

	public UserLoginHelper(Context context)
	{
		this.context = context;
	}

	public void setLoginCompleted(OnLoginCompletedListener listener)
	{
		this.loginCallback = listener;
	}

	public boolean isNeedVerifyCode()
	{
		return isNeedCode;
	}

	/**
	 * 
	 * loginLastUser	登陆上次登陆成功的账号
	 *  @return void
	 */
	public void loginLastUser()
	{
		// Reads the saved current user. When there is none, it reports code 2 with a fixed message
		// and sends no request; otherwise it runs an ordinary password login with game id 0, using
		// the saved password.
		UserContext userContext = new UserContext(context);
		MemberInfo memberinfo = userContext.getCurrentuser();
		if (memberinfo == null)
		{
			TcyListenerWrapper.getInstance().onCallback(2, "\u767b\u5f55\u5931\u8d25\uff1a\u672a\u80fd\u83b7\u53d6\u7528\u6237\u8d26\u53f7\u4fe1\u606f",
					null);
			return;
		}

		login(memberinfo.getName(), memberinfo.getPassword());
	}

	/**
	 * silentLogin 静默登陆上次登陆成功的账号
	 *  @return void
	 */
	public void silentLogin(int gameId)
	{
		silentLogin(gameId, null);
	}

	/**
	 * Unlike the password logins, this leaves the game id and ext info untouched and builds
	 * LoginResponse with the silent flag. The reply is therefore reported with codes 44 or 45
	 * instead of 1 or 2, and the activation dialog is never shown.
	 */
	public void silentLogin(int gameId, EventType eventType)
	{
		UserContext userContext = new UserContext(context);
		MemberInfo memberinfo = userContext.getCurrentuser();
		if (memberinfo == null)
		{
			// The point event is sent only when the caller passed no eventType; callback 45 fires
			// in both cases.
			if (eventType == null)
			{
				CommonData commonData = new CommonData();
				commonData.resultCode = 2000;
				commonData.commonResultMsg = new CommonResultMsg();
				commonData.commonResultMsg.extraMsg = "\u9759\u9ed8\u767b\u5f55\uff0c\u56e0\u65e0\u8d26\u53f7\u5931\u8d25" + CT108SDKManager.getInstance().getConfigurator().getSdkUsing();
				BasicEventUtil.onPoint(EventType.TCY_ACCOUNT_DO_SLIENT_LOGIN, commonData);
			}
			
			TcyListenerWrapper.getInstance().onCallback(45, "\u9759\u9ed8\u767b\u5f55\u5931\u8d25", null);
			return;
		}

		IdentityManager.getInstance().signIn(memberinfo.getName(), memberinfo.getPassword(),
				null, null, new LoginResponse(memberinfo.getName(), memberinfo.getPassword(), true), eventType);
	}

	/**
	 * 用户名和密码登录
	 * @param userName
	 * @param password
	 * @param verifycode
	 * @param codeid
	 */
	public void login(int gameId, String userName, String password,
			String verifycode, String codeid)
	{
		login(gameId, userName, password, verifycode, codeid, null);
	}

	/**
	 * 用户名和密码登录
	 * @param userName
	 * @param password
	 * @param verifyCode
	 * @param codeid
	 * @param extInfo
	 */
	public void login(int gameId, String userName, String password,
			String verifyCode, String codeid, String extInfo)
	{
		login(gameId, userName, password, verifyCode, codeid, extInfo, null);
	}

	/**
	 * The game id is always stored, so the shorter overloads that pass 0 overwrite any earlier id
	 * with 0.
	 */
	public void login(int gameId, String userName, String password,
			String verifyCode, String codeid, String extInfo, EventType eventType)
	{
		CT108SDKManager.getInstance().getAppInfo().setGameId(gameId);

		Map<String, Object> extInfoMap = CollectionUtils.stringToMap(extInfo);
		// Only a non-null, non-empty parsed map replaces the stored ext info; a null or empty
		// result leaves what an earlier login stored.
		if (extInfoMap != null && extInfoMap.size() > 0)
		{
			CT108SDKManager.getInstance().getAppInfo().setExtInfo(extInfoMap);
		}

		// The password is given to LoginResponse as its token, so on success it becomes the saved
		// credential unless it is null or empty.
		IdentityManager.getInstance().signIn(userName, password, verifyCode,
				codeid, new LoginResponse(userName, password), eventType);
	}


	/**
	 * 将登录成功的数据保存到map
	 * 
	 * @param data
	 * @return HashMap<String, Object>
	 */
	private HashMap<String, Object> getLoginMapResponse(JSONObject data)
			throws Exception
	{

		// Flattens the reply's Data object for the listener and for LoginResponse. Any exception
		// here, such as a missing Data or required key, is turned by LoginResponse.onSucceed into
		// a failure with status -3.
		HashMap<String, Object> mapData = new HashMap<String, Object>();

		// org.json's getJSONObject throws when Data is absent or not an object, so a reply without
		// Data never reaches the profile updates.
		JSONObject info = data.getJSONObject("Data");

		// StatusCode is fixed at 0. Each of the nine keys below is read with get, which throws
		// when the key is missing, so all nine must be present. IsBindMobile is exposed under the
		// key IsVerifiedMobile.
		mapData.put("StatusCode", 0);
		mapData.put("UserID", info.get("UserID"));
		mapData.put("UserName", info.get("UserName"));
		mapData.put("Sex", info.get("Sex"));
		mapData.put("IsVerifiedMobile", info.get("IsBindMobile"));
		mapData.put("IsOneKeyRegHardInfo", info.get("IsOneKeyRegHardInfo"));
		mapData.put("IsOpenMobileLogon", info.get("IsOpenMobileLogon"));
		mapData.put("IsBindEmail", info.get("IsBindEmail"));
		mapData.put("HasSecurePwd", info.get("HasSecurePwd"));
		mapData.put("AllowModifyUn", info.get("AllowModifyUn"));
		
		// When AccessToken is present and not null, ExpiredTimestamp must be present too, or
		// getString throws and the login fails with -3.
		if (info.has("AccessToken") && !info.isNull("AccessToken"))
		{
			mapData.put("AccessToken", info.getString("AccessToken"));
			mapData.put("ExpiredTimestamp", info.getString("ExpiredTimestamp"));
		}

		if (info.has("LoginToken") && !info.isNull("LoginToken"))
		{
			mapData.put("LoginToken", info.getString("LoginToken"));
		}

		// The nested UserInfo is optional, but when present all nine of its keys must exist; its
		// Type is exposed as UserType.
		if (info.has("UserInfo") && !info.isNull("UserInfo"))
		{
			JSONObject userInfo = info.getJSONObject("UserInfo");

			mapData.put("HandPhone", userInfo.get("HandPhone"));
			mapData.put("Password", userInfo.get("Password"));
			mapData.put("UserType", userInfo.get("Type"));
			mapData.put("Birthday", userInfo.get("Birthday"));
			mapData.put("Province", userInfo.get("Province"));
			mapData.put("City", userInfo.get("City"));
			mapData.put("District", userInfo.get("District"));
			mapData.put("MailAddr", userInfo.get("MailAddr"));
			// 修改密码所需要的原始密码
			mapData.put("OldPwd", userInfo.get("OldPwd"));

		}

		// OpenUserInfo is copied as the raw JSON value, not converted into a map.
		if (info.has("OpenUserInfo") && !info.isNull("OpenUserInfo"))
		{
			mapData.put("OpenUserInfo", info.get("OpenUserInfo"));
		}

		return mapData;
	}

	/**
	 * 用户名和密码登录
	 * @param userName
	 * @param password
	 */
	public void login(String userName, String password)
	{
		login(userName, password, null);
	}

	/**
	 * Forwards the eventType with game id 0 and no verify code or ext info.
	 */
	public void login(String userName, String password, EventType eventType)
	{
		login(0, userName, password, null, null, null, eventType);
	}

	/**
	 * loginRecheck	
	 *  @param userName
	 *  @param password
	 *  @return void
	 */
	public void loginRecheck(String userName, String password)
	{
		// Recheck bypasses LoginResponse, so the profile, identity and saved account are not
		// touched and TcyListenerWrapper gets no callback. Only the listener hears the result: 0
		// with null data on success, or the server status and message on failure.
		IdentityManager.getInstance().signInRecheck(userName, password, new UserJsonResponse()
		{

			@Override
			public void onSucceed(JSONObject data, BaseResponse baseResponse)
			{
				if(loginCallback != null)
				{
					loginCallback.onLoginCompleted(0, null, null);
				}
				
				// Rebuilds the Cookie header from the current cookies and the user data already
				// held, since this path stores no new login data.
				RequestManager.getInstance().setHeaderMap(getRequestCookie());
			}

			@Override
			public void onFailed(int statusCode, String returnMsg,JSONObject data, Exception e,BaseResponse baseResponse)
			{
				if(loginCallback != null)
				{
					loginCallback.onLoginCompleted(statusCode, returnMsg, null);
				}
			}
		});
	}
	
	/**
	 * 这里的登录是提供给各合作方，需在用户信息保存到本地，以便下一次不需再次输入用户和密码
	 * @param userName
	 * @param password
	 */
	public void login(int gameId, String userName, String password, String extInfo)
	{
		// Same as the extInfo overload with no verification code.
		login(gameId, userName, password, null, null, extInfo);
	}

	/**
	 * 提供给各合作方，传入用户名密码和验证码
	 * @param userName    	用户名
	 * @param password    	密码
	 * @param verifycode  	验证码
	 * @param codeid 		验证码id
	 */
	public void login(String userName, String password, String verifycode,
			String codeid)
	{
		// Uses game id 0 and no ext info; the verify code and code id are sent as given.
		login(0, userName, password, verifycode, codeid, null);
	}
	


	/****************************************
     *
     *              第三方登陆
     *
     ****************************************/
    /**
     * 不带参数的登录，去除UI的第三方登录
     *
     * @param thirdLoginID 第三方登录的ID，如QQ、微博账户 等
     */
    public void login(int thirdLoginID)
    {
        // Game id 0 and null extInfo make thirdLogin keep the stored game id and ext info.
        login(0, (String) null, thirdLoginID);
    }

    /**
     * 第三方登录
     * 不带参数的登录，去除UI的第三方登录
     *
     * @param extInfo      附加信息，json格式
     * @param thirdLoginID 第三方登录的ID，如QQ、微博账户 等
     */
    public void login(final int gameID, final String extInfo, final int thirdLoginID)
    {
    	BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_THIRDAUTHOR);
    	
    	// The provider's user type is recorded before authorization starts.
    	ThirdInfoVerifyHelper.getInstance().setThirdUserType(thirdLoginID);
    	
    	final ThirdLoginHelper thirdLoginHelper = new ThirdLoginHelper(context, thirdLoginID);
    	thirdLoginHelper.login(new ThirdLoginListener()
        {
            @Override
            public void onSucceed(final HashMap<String, Object> data)
            {
                // The flag is set before thirdLogin so that LoginResponse.onSucceed can save the
                // third-party timestamp.
                thridLoginSuccess = true;
                thirdLogin(gameID, extInfo, data);
            }

            @Override
            public void onFailed(String errorInfo)
            {
                thridLoginSuccess = false;

                // The listener gets -1 with the provider's error text, while TcyListenerWrapper
                // gets code 2 with a fixed message.
                if(loginCallback != null)
                {
                	loginCallback.onLoginCompleted(-1, errorInfo, null);
                }
                
                TcyListenerWrapper.getInstance().onCallback(2, "\u6388\u6743\u5931\u8d25", null);
            }

            @Override
            public void onCancel()
            {
                thridLoginSuccess = false;

                // A cancel is reported as -4 to the listener and code 3 to TcyListenerWrapper.
                if(loginCallback != null)
                {
                	loginCallback.onLoginCompleted(-4, "\u6388\u6743\u53d6\u6d88", null);
                }
                
                TcyListenerWrapper.getInstance().onCallback(3, "\u6388\u6743\u53d6\u6d88", null);
            }
        });
    }

    /**
     * 第三方登录
     *
     * @param data 第三方用户登录授权返回的信息
     */
    public void thirdLogin(int gameID, String extInfo,
                           HashMap<String, Object> data)
    {
        // Copies six keys from the authorization data; a key absent from data is stored as null.
        Map<String, Object> oAuthInfo;// 第三方授权信息
        oAuthInfo = new HashMap<String, Object>();

        oAuthInfo.put("OpenID", data.get("OpenID"));

        oAuthInfo.put("AccessToken", data.get("AccessToken"));

        oAuthInfo.put("TokenExpires", data.get("TokenExpires"));

        oAuthInfo.put("RefreshToken", data.get("RefreshToken"));

        oAuthInfo.put("PartnerAppID", data.get("PartnerAppID"));

        oAuthInfo.put("UserType", data.get("UserType"));

        // Precondition: data must hold a UserType whose string form is a plain integer, or this
        // throws before any request is made.
        int UserType = Integer.parseInt(oAuthInfo.get("UserType").toString());

        // Only a positive game id replaces the stored one, so 0 keeps the id from an earlier
        // login.
        if (gameID > 0)
        {
        	CT108SDKManager.getInstance().getAppInfo().setGameId(gameID);
        }

        // Unlike the password login, any non-null extInfo replaces the stored ext info, even when
        // it parses to nothing.
        if (extInfo != null)
        {
        	CT108SDKManager.getInstance().getAppInfo().setExtInfo(CollectionUtils.stringToMap(extInfo));
        }

        // When the server config turns third-party auth off, the binding step is skipped and the
        // auth info goes straight to loginThirdUser.
        if (CT108SDKManager.getInstance().getServeConfig().isOpenThirdAuth())
        {
        	final Map<String, Object> oAuthInfoTemp = oAuthInfo;
        	final int tempUserType = UserType;

        	// With no saved account there is nothing to bind, so the third-party login runs
        	// directly.
        	if(Ct108UserUtils.getLastUserInfo() == null)//无账号时，可以直接登录或注册
            {
        		IdentityManager.getInstance().loginThirdUser(oAuthInfo, new LoginResponse(null, null, UserType));
            }
            else//有账号时，先走掉绑定接口，再走第三方登录
            {
            	// One CommonData holding the bind URL is used for the request point event and
            	// again for the success point event.
            	final CommonData commonData = new CommonData();
				commonData.requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + "ThirdAccount/AddNoLogin";
				BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_BINDACCOUNT_AFTER_THIRDLOGIN, commonData);
				
        		// Binds the third-party identity without logging in, then logs in with the same
        		// auth map and user type, held in the final copies above for the anonymous class.
        		IdentityManager.getInstance().bindThirdInfoWithoutLogin(oAuthInfo, new UserJsonResponse()
				{
					
					@Override
					public void onSucceed(JSONObject data, BaseResponse baseResponse)
					{
						BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_BINDACCOUNT_AFTER_THIRDLOGIN, commonData);
						LogSDkUtil.reportData("ct108sdk-bindThirdInfoSuccessWithoutLogin", null);
						
						IdentityManager.getInstance().loginThirdUser(oAuthInfoTemp, new LoginResponse(null, null, tempUserType));
					}
					
					@Override
					public void onFailed(int statusCode, String returnMsg, JSONObject data,Exception e, BaseResponse baseResponse)
					{
						// The failure point event uses the HTTP status when a response object
						// exists, otherwise the SDK status code.
						BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_BINDACCOUNT_AFTER_THIRDLOGIN, baseResponse != null ? baseResponse.getHttpStatusCode() : statusCode, returnMsg,

								RequestHelper.getInstance().getSdkBaseUrl() + "ThirdAccount/AddNoLogin");

                        //有可能http请求失败，也可能因为域名不可用，有可能是第三方登录返回的userType属于非有效type，或者内部逻辑错误
                        if(statusCode > 0)
                        {
                        	IdentityManager.getInstance().loginThirdUser(oAuthInfoTemp, new LoginResponse(null, null, tempUserType));
                        }
                        else//表示http请求失败
                        {
                            // Only a non-positive status ends the flow here; the listener is told
                            // -1, or a toast is shown when there is no listener, and
                            // TcyListenerWrapper always gets code 2.
                            if(loginCallback != null)
                            {
                            	loginCallback.onLoginCompleted(-1, StringUtil.getString(R.string.REQUEST_FAILED), null);
                            }
                            else
                            {
                                Ct108Toast.makeText(context, StringUtil.getString(R.string.REQUEST_FAILED), Toast.LENGTH_SHORT).show();
                            }
                            
                            TcyListenerWrapper.getInstance().onCallback(2, StringUtil.getString(R.string.REQUEST_FAILED), null);
                        }
					}
				});
            }
        }
        else
        {
        	IdentityManager.getInstance().loginThirdUser(oAuthInfo, new LoginResponse(null, null, UserType));
        }
    }

    /**
     * 第三方手机号登录
     *
     * @param gameID
     * @param extInfo
     * @param data
     * @return void
     */
    public void thirdPhoneLogin(int gameID, String extInfo, HashMap<String, Object> data)
    {
        // Copies nine signing and device keys, with null for any absent ones. It does not check
        // the server's third-auth switch or set thridLoginSuccess, and it calls loginThirdMobile
        // instead of loginThirdUser.
        Map<String, Object> oAuthInfo;// 第三方授权信息
        oAuthInfo = new HashMap<String, Object>();

        oAuthInfo.put("AppId", data.get("AppId"));
        oAuthInfo.put("Packagename", data.get("Packagename"));
        oAuthInfo.put("Telecom", data.get("Telecom"));

        oAuthInfo.put("Timestamp", data.get("Timestamp"));
        oAuthInfo.put("Randoms", data.get("Randoms"));
        oAuthInfo.put("Device", data.get("Device"));

        oAuthInfo.put("Version", data.get("Version"));
        oAuthInfo.put("Sign", data.get("Sign"));
        oAuthInfo.put("AccessToken", data.get("AccessToken"));

        oAuthInfo.put("UserType", data.get("UserType"));

        // The same UserType precondition as thirdLogin applies: it must be present and parse as an
        // int.
        int UserType = Integer.parseInt(oAuthInfo.get("UserType").toString());

        if (gameID > 0)
        {
        	CT108SDKManager.getInstance().getAppInfo().setGameId(gameID);
        }

        if (extInfo != null)
        {
        	CT108SDKManager.getInstance().getAppInfo().setExtInfo(CollectionUtils.stringToMap(extInfo));
        }

        IdentityManager.getInstance().loginThirdMobile(oAuthInfo, new LoginResponse(null, null, UserType));
    }

    public void loginByAuthInfo(Map<String, Object> authInfo)
    {
        // Each rejected input reports code 2 with the same fixed message and sends nothing.
        if(authInfo == null)
        {
        	TcyListenerWrapper.getInstance().onCallback(2, "\u8bf7\u6c42\u53c2\u6570\u9519\u8bef", null);
        	return;
        }
        
        if(!authInfo.containsKey("UserType"))
        {
        	TcyListenerWrapper.getInstance().onCallback(2, "\u8bf7\u6c42\u53c2\u6570\u9519\u8bef", null);
        	return;
        }
        
        int UserType = -1;
        
        try
        {
            // A non-numeric UserType is caught here and reported like a missing one; the value
            // becomes LoginResponse's userType.
            UserType = Integer.parseInt(authInfo.get("UserType").toString());
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            
            TcyListenerWrapper.getInstance().onCallback(2, "\u8bf7\u6c42\u53c2\u6570\u9519\u8bef", null);
            return;
        }
        
        // Set so that a successful login saves the third-party timestamp, as after interactive
        // authorization.
        thridLoginSuccess = true;
        
        // The caller's map is passed to loginThirdUser as it is, with no rebuilding of keys.
        IdentityManager.getInstance().loginThirdUser(authInfo, new LoginResponse(null, null, UserType));
    }



    /**
     * Builds the header map given to RequestManager after a login. It holds only a Cookie entry,
     * and only when there are cookies and the user data is complete; otherwise the map is empty.
     */
    private Map<String, String> getRequestCookie()
    {
        Map<String, String> headersMap = new HashMap<String, String>();

        List<String> cookieList;
        String  defaultCookie;

        cookieList = RequestManager.getInstance().getCookies();
        if (cookieList == null || cookieList.isEmpty())
        {
            return headersMap;
        }
        // Only the first stored cookie is kept as the base string.
        defaultCookie = cookieList.get(0);
        try
        {
            // The user fields are added only when the access token, user name and nickname are
            // non-empty and the user id is non-zero; otherwise no Cookie entry is added.
            if (!TextUtils.isEmpty(UserDataCenter.getInstance().getAccessToken())
                    && !TextUtils.isEmpty(UserDataCenter.getInstance().getUserName())
                    && UserDataCenter.getInstance().getUserID() != 0
                    && !TextUtils.isEmpty(UserDataCenter.getInstance().getNickName()))
            {
                // User name and nickname are URL-encoded as UTF-8, and the token and id are
                // appended raw. For a base cookie "a=b" and user id 7, the result starts
                // "a=b;UC108_AccessToken=" and ends ";UC108_UserID=7".
                String cookies = ";UC108_AccessToken=" + UserDataCenter.getInstance().getAccessToken()
                        + ";UC108_UserName=" + URLEncoder.encode(UserDataCenter.getInstance().getUserName(), "UTF-8")
                        + ";UC108_NickName=" + URLEncoder.encode(UserDataCenter.getInstance().getNickName(), "UTF-8")
                        + ";UC108_UserID=" + UserDataCenter.getInstance().getUserID();



                defaultCookie += cookies;
                headersMap.put("Cookie", defaultCookie);
            }
        }
        catch (Exception e)
        {
            // Any exception while reading or encoding leaves the map without a Cookie entry.
            e.printStackTrace();
        }

        return headersMap;
    }

 

	/**
	 * Reply handler shared by every login path in this class; each request gets its own instance,
	 * so its fields describe that one attempt.
	 */
	private final class LoginResponse extends UserJsonResponse
	{
		/**
		 * Name as typed for password logins; null for third-party logins until a successful reply
		 * fills it from UserName.
		 */
		private String userName;
		/**
		 * The credential saved as the account's password: the typed password, or the reply's
		 * LoginToken when this is null or empty.
		 */
		private String token;
		private boolean isSlientLogin;
		/**
		 * Only read when the reply marks a new user, to choose the register event type; password
		 * and silent logins leave it 0.
		 */
		private int userType;

		LoginResponse(String userName, String token)
		{
			this(userName, token, false);
		}

		LoginResponse(String userName, String token, boolean isSlientLogin)
		{
			this(userName, token, isSlientLogin, 0);
		}

		/**
		 * Used by the third-party paths, which pass the provider's UserType and never the silent
		 * flag.
		 */
		LoginResponse(String userName, String token, int userType)
		{
			this(userName, token, false, userType);
		}

		LoginResponse(String userName, String token, boolean isSlientLogin, int userType)
		{
			this.userName = userName;
			this.token = token;
			this.isSlientLogin = isSlientLogin;
			this.userType = userType;
		}

		@Override
		public void onSucceed(JSONObject data, BaseResponse baseResponse)
		{
			HashMap<String, Object> resultData;
			
			try
			{
				// A parse failure is routed through onFailed with -3 and a fixed message, so the
				// failure handling below also covers malformed replies.
				resultData = getLoginMapResponse(data);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				onFailed(-3, "\u6570\u636e\u89e3\u6790\u5931\u8d25", data, e, baseResponse);
				return ;
			}

			HashMap<String, Object> resData = resultData;
    		UserIdentity userIdentity = IdentityManager.getInstance().getUserIdentity();
    		
			if (JsonUtil.reallyHas(data, "Data"))
			{
				JSONObject jsUserData = data.optJSONObject("Data");
				
				// Each identity and profile field is updated only when the reply holds it, so
				// absent keys keep values from an earlier login, except IsNewUser, which defaults
				// to false.
				if (JsonUtil.reallyHas(jsUserData, "UserID"))
	    		{
	    			RealNameHelper.setUserId(jsUserData.optInt("UserID"));
	    			ProfileManager.getInstance().getUserProfile().setUserId(jsUserData.optInt("UserID"));
	    		}
	    		
	    		ProfileManager.getInstance().getUserProfile().setUsername(JsonUtil.optString(jsUserData, "UserName"));
	    		
				if (JsonUtil.reallyHas(jsUserData, "Sex"))
	    		{
					ProfileManager.getInstance().getUserProfile().setGender(jsUserData.optInt("Sex"));
	    		}
	    		
				if (JsonUtil.reallyHas(jsUserData, "IsBindMobile"))
	    		{
	    			userIdentity.setMobilePhoneBound(jsUserData.optBoolean("IsBindMobile"));
	    		}
	    		
				if (JsonUtil.reallyHas(jsUserData, "IsOneKeyRegHardInfo"))
	    		{
					userIdentity.setRegisteredByOneKey(jsUserData.optBoolean("IsOneKeyRegHardInfo"));
	    		}
	    		
				if (JsonUtil.reallyHas(jsUserData, "IsOpenMobileLogon"))
	    		{
	    			userIdentity.setMobilePhoneSignInEnabled(jsUserData.optBoolean("IsOpenMobileLogon"));
	    		}
	    		
				if (JsonUtil.reallyHas(jsUserData, "IsBindEmail"))
	    		{
	    			userIdentity.setEmailBound(jsUserData.optBoolean("IsBindEmail"));
	    		}
	    		
				if (JsonUtil.reallyHas(jsUserData, "HasSecurePwd"))
	    		{
	    			userIdentity.setHasSecuredPassword(jsUserData.optBoolean("HasSecurePwd"));
	    		}
	    		
				if (JsonUtil.reallyHas(jsUserData, "AccessToken"))
	    		{
	    			userIdentity.setAccessToken(jsUserData.optString("AccessToken"));
	    		}
	    		
				if (JsonUtil.reallyHas(jsUserData, "LoginToken"))
	    		{
	    			userIdentity.setSignInToken(jsUserData.optString("LoginToken"));
	    		}
	    		
				if (JsonUtil.reallyHas(jsUserData, "AllowModifyUn"))
	    		{
	    			userIdentity.setAllowModifyUsername(jsUserData.optBoolean("AllowModifyUn"));
	    		}
				
				if (JsonUtil.reallyHas(jsUserData, "IsCanUpdateNickName"))
	    		{
	    			userIdentity.setNickNameCanModify(jsUserData.optBoolean("IsCanUpdateNickName"));
	    		}
				
				if (JsonUtil.reallyHas(jsUserData, "IsNewUser"))
	    		{
	    			userIdentity.setNewUser(jsUserData.optBoolean("IsNewUser"));
	    		}
				else
				{
					userIdentity.setNewUser(false);
				}
	    		
	    		// Missing UserInfo fields default to "" or 0. The registration time is CreateDay
	    		// followed directly by CreateTime, with no separator.
	    		if (JsonUtil.reallyHas(jsUserData, "UserInfo"))
	    		{
	    			JSONObject jsonUserInfo = jsUserData.optJSONObject("UserInfo");
	    			
	    			ProfileManager.getInstance().getUserProfile().setUserType(JsonUtil.optInt(jsonUserInfo, "Type", 0));
	    			ProfileManager.getInstance().getUserProfile().setOldPassword(JsonUtil.optString(jsonUserInfo, "OldPwd", ""));
	    			ProfileManager.getInstance().getUserProfile().setNickName(JsonUtil.optString(jsonUserInfo, "NickName", ""));
	    			ProfileManager.getInstance().getUserProfile().setCardID(JsonUtil.optString(jsonUserInfo, "IDCard", ""));
	    			ProfileManager.getInstance().getUserProfile().setRealName(JsonUtil.optString(jsonUserInfo, "TrueName", ""));
	    			ProfileManager.getInstance().getUserProfile().setMobile(JsonUtil.optString(jsonUserInfo, "HandPhone", ""));
	    			ProfileManager.getInstance().getUserProfile().setEmail(JsonUtil.optString(jsonUserInfo, "MailAddr", ""));
	    			ProfileManager.getInstance().getUserProfile().setBirthday(JsonUtil.optString(jsonUserInfo, "Birthday", ""));
	    			UserArea ua = new UserArea();
	    			ProfileManager.getInstance().getUserProfile().setProvince(JsonUtil.optString(jsonUserInfo, "Province", ""));
	    			ProfileManager.getInstance().getUserProfile().setCity(JsonUtil.optString(jsonUserInfo, "City", ""));
	    			ProfileManager.getInstance().getUserProfile().setDistrict(JsonUtil.optString(jsonUserInfo, "District", ""));
	    			ProfileManager.getInstance().getUserProfile().setRegisteTime(JsonUtil.optString(jsonUserInfo, "CreateDay", "") + JsonUtil.optString(jsonUserInfo, "CreateTime", ""));
	    			
	    			// The area is filled from the profile after the province, city and district
	    			// setters above, so it must stay after them.
	    			ua.setProvince(ProfileManager.getInstance().getUserProfile().getProvince());
	    			ua.setCity(ProfileManager.getInstance().getUserProfile().getCity());
	    			ua.setDistrict(ProfileManager.getInstance().getUserProfile().getDistrict());
	    			ProfileManager.getInstance().getUserProfile().setUserArea(ua);
	    		}
	    		
				//用户登陆成功时，重置canUpdateState为0，不允许更新用户信息
				IdentityManager.getInstance().getUserIdentity().setCanUpdateState(0);
				
				UserDataCenter.getInstance().noticeLoginEvent();
				
				// For third-party logins userName is still null here, because the fallback to the
				// reply's UserName happens below.
				IdentityManager.getInstance().getUserIdentity().removeNeedVerifyCodeUser(userName);//登陆成功后，将这个用户剔除，登陆成功不需要验证码
				// The id comes from the parsed map, which always holds UserID because its read
				// would otherwise have failed.
				int userId = (Integer) resData.get("UserID");
	    		
				// For a third-party login token is null, so the reply's LoginToken becomes the
				// saved password; for a password login the typed password is kept.
				if (token == null || token.equals("")) {
					token = (String) resData.get("LoginToken");
				}

				if (userName == null || userName.equals(""))
				{
					userName = resData.get("UserName").toString();
				}
				
				ProfileManager.getInstance().getUserProfile().setToken(token);
				ProfileManager.getInstance().getUserProfile().setAccount(userName);

				// 保存当前用户名和密码
				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(userId);
				// The stored name is always the reply's UserName, while the phone number is saved
				// separately only when the typed name looks like a phone number.
				userInfo.setName(resData.get("UserName").toString());
				userInfo.setPassword(token);
				userInfo.setRemember(true);
				userInfo.setPhoneNum("");

				if (StringUtils.isPhoneNumber(userName))
				{
					userInfo.setPhoneNum(userName);
				}
				
				// For profile user type 64, the UserInfo Password from the reply is also kept as
				// the third user token.
				if(ProfileManager.getInstance().getUserProfile().getUserType() == 64)
				{
					ProfileManager.getInstance().getUserProfile().setThirdUserToken((String) resData.get("Password"));
				}
				
				Ct108UserUtils.setUserNameAndPassword(userInfo);
				// The switch-account rows show each saved account's nickname and gender from here.
				Ct108sdkSharedPreferencesHelper.getInstance().setStringValue(Ct108sdkSharedPreferencesHelper.QZ_NICKNAME + userId,
						ProfileManager.getInstance().getUserProfile().getNickName());
				Ct108sdkSharedPreferencesHelper.getInstance().setIntValue(Ct108sdkSharedPreferencesHelper.QZ_GENDER + userId,
						ProfileManager.getInstance().getUserProfile().getGender());

				IdentityManager.getInstance().getUserIdentity().setLastLoginSucceed(true);
				
				IdentityManager.getInstance().getUserIdentity().setBackgroundLoginFailed(false);
				
				// The timestamp is saved only once per third-party success, and the flag is then
				// cleared.
				if (thridLoginSuccess)
				{
					ThirdInfoVerifyHelper.getInstance().saveCurrentTimeMillis();
					thridLoginSuccess = false;
				}
				
				IdentityManager.getInstance().getUserIdentity().setLastLoginTimeMillis(System.currentTimeMillis());
				
				IdentityManager.getInstance().getUserIdentity().setPasswordIsModified(false);
				// Any userType other than 11, including the 0 used by password logins, is reported
				// as a QQ registration.
				if (IdentityManager.getInstance().getUserIdentity().isNewUser())
				{
					if (userType == 11) {
						UserDataCenter.getInstance().noticeRegisterEvent(RegisterType.WECHAT, userId);
					}else{
						UserDataCenter.getInstance().noticeRegisterEvent(RegisterType.QQ, userId);
					}

					TcyListenerWrapper.getInstance().onCallback(24, "\u6ce8\u518c\u6210\u529f", null);
				}
				
				// The cookie list is stored globally before the listener runs.
				RequestGlobalData.getInstance().setUserCookiesList(baseResponse.getCookiesList());
				
				// The listener gets status 0 and the flattened map; then the Cookie header is
				// refreshed; TcyListenerWrapper is called last.
				if(loginCallback != null)
				{
					loginCallback.onLoginCompleted(0, null, resData);
				}
				
				RequestManager.getInstance().setHeaderMap(getRequestCookie());
				
				int callBackCode = 0;
				String des = null;
				
				// Silent logins report code 44, all others code 1, each with its own fixed
				// message.
				if(isSlientLogin)
				{
					callBackCode = 44;
					des = "\u9759\u9ed8\u767b\u5f55\u6210\u529f";
				}
				else
				{
					callBackCode = 1;
					des = "\u767b\u5f55\u6210\u529f";
				}
				
				TcyListenerWrapper.getInstance().onCallback(callBackCode, des, null);
				
				// 如果是静默登录，接着获取实名认证的配置
				if(isSlientLogin){
					RealNameHelper.obtainRealNameConfigAndRegister();
				}
			}
		}

		@Override
		public void onFailed(int statusCode, String returnMsg, JSONObject data, Exception e, BaseResponse baseResponse)
		{
			thridLoginSuccess = false;//保存第三方登陆失败 记录
			// The failure is recorded before any reporting, so callbacks already see the last
			// login as failed.
			IdentityManager.getInstance().getUserIdentity().setLastLoginSucceed(false);
			//各种判断账号需要输入验证码情况
			if(statusCode == 20120 //账号需要验证码
					|| statusCode == 20121 //手机需要验证码
					|| statusCode == 20122 ) {//终端，登录账号需要验证码
				// The name recorded here is null for third-party logins.
				IdentityManager.getInstance().getUserIdentity().addNeedVerifyCodeUser(userName);
				isNeedCode = true;
			}
			
			//取到激活页面URL，显示账号激活对话框
			//非静默登录才需要跳激活界面
			if (statusCode == 20114 && !isSlientLogin)
			{
				try
				{
					// A missing Data or ActiveUrl, or any reflection error below, is printed and
					// ignored, and failure reporting continues.
					String strUrl = data.getJSONObject("Data").getString("ActiveUrl");
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ActiveUrl", strUrl);
					
					Class class1;
					// The dialog helper is found by name at run time, so this class has no
					// compile-time dependency on it.
					class1 = Class.forName("com.ct108.sdk.identity.center.DialogHelper");
					Method mtd = class1.getMethod("showUserDialog", String.class, HashMap.class);
					mtd.invoke(class1, "DIALOG_USER_ACTIVITY", map);
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}
			
			// The listener always hears the failure; TcyListenerWrapper is called only when the
			// identity asks for callbacks.
			if (loginCallback != null)
			{
				loginCallback.onLoginCompleted(statusCode, returnMsg, null);
			}
			
			if (IdentityManager.getInstance().getUserIdentity().isNeedCallBack()) 
			{
				boolean isMessageEmpty = TextUtils.isEmpty(returnMsg);
				
				int callBackCode = 0;
				
				// Silent logins report code 45 and others code 2; a fixed message replaces
				// returnMsg only when it is null or empty.
				if(isSlientLogin)
				{
					callBackCode = 45;
					
					if(isMessageEmpty)
					{
						returnMsg = "\u9759\u9ed8\u767b\u5f55\u5931\u8d25";
					}
				}
				else
				{
					callBackCode = 2;
					
					if (isMessageEmpty)
					{
						returnMsg = "\u767b\u5f55\u5931\u8d25";
					}
				}
				
				TcyListenerWrapper.getInstance().onCallback(callBackCode, returnMsg, null);
			}
		}
	}
}
