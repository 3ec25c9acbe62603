/*
 * Defines string constants, each the exact text of a key or field name, so other code can refer to
 * one shared spelling instead of repeating literals. The class has no state and no methods; every
 * member is a public static final String set from a literal. These are compile-time constants, so
 * Java copies their values into the classes that use them, and a changed value takes effect
 * elsewhere only once those classes are recompiled. String lookups are case-sensitive, which
 * matters wherever two constants differ only in the case of a letter.
 */
package com.ct108.sdk.common;

public class ProtocalKey {

    /**
     * The value is all lower case, unlike most keys here; a lookup with "Result" would not find an
     * entry stored under this key.
     */
    public static final String RESULT = "result";

    public static final String DATA = "Data";

    public static final String MESSAGE = "Message";
    public static final String CODE = "Code";
    public static final String CODEID = "CodeID";
    /**
     * The value is the lower-case word "hashmap"; like every constant here, it must be kept
     * exactly as written to match whatever reads it.
     */
    public static final String HASHMAP = "hashmap";
    public static final String STATUSCODE = "StatusCode";

    public static final String GAMEID = "GameID";
    /**
     * APPID is "AppId" and AppID below is "AppID"; they differ only in the case of the last
     * letter, so they are two distinct keys and must not be swapped.
     */
    public static final String APPID = "AppId";
    public static final String AppID = "AppID";
    public static final String ID = "ID";
    public static final String EXPIREDTIMESTAMP = "ExpiredTimestamp";
    public static final String APPCODE = "AppCode";
    public static final String USERINFO = "UserInfo";
    public static final String USERID = "UserID";
    public static final String USERNAME = "UserName";
    public static final String USERTYPE = "UserType";
    public static final String NICKNAME = "NickName";
    public static final String THIRDMOBILEINFO = "ThirdMobileInfo";

    public static final String LOGINING_USER_NAME = "LoginingUserName";

    public static final String USERIP = "UserIP";

    public static final String PASSWORD = "Password";

    /**
     * Starts with a lower-case letter, unlike PASSWORD above, so the two never address the same
     * entry.
     */
    public static final String NEWPASSWORD = "newPassword";

    public static final String OPENUSERINFO = "OpenUserInfo";

    public static final String ISNEWUSER = "IsNewUser";

    public static final String AGENT_GROUP_ID = "AgentGroupID";

    public static final String DOWNLOADGROUP = "DownloadGroup";

    public static final String MOBILEPHONE = "MobilePhone";

    public static final String VERIFYDATA = "verifyData";

    public static final String ACCESSTOKEN = "AccessToken";

    public static final String REFRESHTOKEN = "RefreshToken";

    public static final String TOKENEXPIRES = "TokenExpires";

    public static final String EXPIRES = "Expires";

    public static final String SIMSERIALNO = "SimSerialNO";

    public static final String VERSION = "Version";
    public static final String PACKAGENAME = "Packagename";

    public static final String NAME = "Name";

    public static final String OPENID = "OpenID";

    public static final String EXTINFO = "ExtInfo";

    public static final String STATEXTINFO = "StatExtInfo";

    /**
     * The constant is spelled THRID, but its value is "ThirdUserID"; code refers to it by the
     * name, while lookups use the value.
     */
    public static final String THRIDUSERID = "ThirdUserID";

    public static final String PARTNERAPPID = "PartnerAppID";

    public static final String CHANNEL_ID = "ChannelID";

    public static final String OSNAME = "OSName";
    public static final String HARD_ID = "HardID";
    public static final String CARRIER = "Carrier";
    public static final String HARDINFO = "HardInfo";

    public static final String NICKNAMEAVAILABLE = "NickNameAvailable";

    public static final String DIALOGSTRING = "DialogString";
    /**
     * Named DIALOGCONTEXT, but its value is "DialogContent".
     */
    public static final String DIALOGCONTEXT = "DialogContent";
    public static final String DIALOGBUTTONLEFT = "DialogButtonLeft";
    public static final String DIALOGBUTTONRIGHT = "DialogButtonRight";

    public static final String LOGINTOKEN = "LoginToken";

    public static final String LOGINTOKENEXPIRED = "LoginTokenExpired";

    public static final String PREVLOGONINFO = "PrevLogonInfo";

    public static final String PAYCARDINFO = "PayCardInfo";

    public static final String SYSTEMID = "SystemID";

    public static final String DISTRICT = "District";

    public static final String TYPE = "Type";

    public static final String CITY = "City";

    public static final String NATIVECITY = "NativeCity";

    public static final String AREA = "Area";

    public static final String IsBindMobile = "IsBindMobile";

    public static final String IMEIID = "ImeiID";

    public static final String VERIFYCODE = "VerifyCode";

    public static final String VERIFYIMAGE = "VerifyImage";

    public static final String VERIFYCODETYPE = "VerifyCodeType";

    public static final String SMSTOKEN = "SmsToken";

    public static final String IMSIID = "ImsiID";

    public static final String WIFIID = "WifiID";

    /**
     * Written in snake case with lower-case letters, unlike the surrounding keys; keep it
     * verbatim.
     */
    public static final String VERIFYCODEKEY = "verify_code_key";

    public static final String OLDPWD = "OldPwd";

    public static final String IsVerifiedMobile = "IsVerifiedMobile";

    public static final String FACEURL = "FaceUrl";

    public static final String HEAD_URL = "HeadUrl";

    public static final String ACCOUNT = "Account";

    public static final String BIRTHDAY = "Birthday";

    public static final String SEX = "Sex";

    public static final String GENDER = "Gender";

    public static final String COUNTRY = "Country";

    public static final String PROVINCE = "Province";

    public static final String CHILD_APP_ID = "ChildAppId";

    public static final String HAS_SECURE_PWD = "HasSecurePwd";

    public static final String SECURE_PWD = "SecurePwd";

    public static final String EMAIL = "Email";

    public static final String MOBILE = "Mobile";

    public static final String IS_BIND_EMAIL = "IsBindEmail";
    public static final String IsVerifiedEmail = "IsVerifiedEmail";

    public static final String IS_FIND_PASSWORD_BY_PHONE = "IsFindPasswordByPhone";

    public static final String RANDOMKEY = "RandomKey";

    public static final String SMS_VERIFY_CODE = "SmsVerifyCode";

    public static final String MAIL_ADDR = "MailAddr";

    public static final String SMSCODE = "SmsCode";

    /**
     * IsOpenMobileLogon here, IsOpenMobileLogin and IsOpenMobileLoginByMobile further down differ
     * by one word and are three separate keys.
     */
    public static final String IsOpenMobileLogon = "IsOpenMobileLogon";

    public static final String IsUpdatePasswordSuccessed = "IsUpdatePasswordSuccessed";

    public static final String PAYUSERINFO = "PayUserInfo";

    public static final String IsFromUserCenter = "IsFromUserCenter";

    public static final String IsOneKeyRegHardInfo = "IsOneKeyRegHardInfo";

    public static final String QRCODE = "QRCode";
    /**
     * The GOAL_ constants hold values identical to their own names.
     */
    public static final String GOAL = "GOAL";
    public static final String GOAL_BINDPHONE = "GOAL_BINDPHONE";
    public static final String GOAL_MODIFYPASSWORD = "GOAL_MODIFYPASSWORD";

    public static final String IsOpenMobileLogin = "IsOpenMobileLogin";

    public static final String HandPhone = "HandPhone";

    /**
     * Unlike the surrounding keys, the value starts with a dot; that dot is part of the string and
     * must be kept.
     */
    public static final String QQENTRY = ".QQEntry";

    public static final String WECHATENTRY = ".WechatEntry";

    public static final String OAUTHINFO = "OAuthInfo";

    public static final String UNION_ID = "UnionID";

    public static final String ActiveUrl = "ActiveUrl";

    public static final String REGFROM = "RegFrom";

    public static final String REGIP = "RegIP";


    // 账户合并相关
    public static final String THIRD_LIST = "ThirdList";
    /**
     * The name mentions a third-party account, but the value is only "IsBind", so an entry stored
     * with this key appears under that short name.
     */
    public static final String IS_BIND_THIRD_ACCOUNT = "IsBind";

    public static final String OLDUSERNAME = "OldUserName";
    public static final String NEWUSERNAME = "NewUserName";

    public static final String RECOMMENDERID = "RecommenderID";
    public static final String ISNEEDTOSHOWHEALTHYADVICE = "IsNeedToShowHealthyAdvice";

    /**
     * 可变昵称标记
     */
    public static final String NICK_NAME_CAN_UPDATE = "NickNameCanUpdate";

    /**
     * 允许修改用户名标记
     */
    public static final String ALLOWMODIFYUN = "AllowModifyUn";

    public static final String IsUpdateUserNameSuccessed = "IsUpdateUserNameSuccessed";

    public static final String IsVerifiedIDCard = "IsVerifiedIDCard";
    public static final String IsVerifiedIDCard2 = "IsVerifiedIDCard2";

    /**
     * KEY_HARD_INFO and MOBILEHARDINFO below both equal "MobileHardInfo", so they address the same
     * entry. The Id-suffixed keys in this block differ in case from HARD_ID, IMEIID, IMSIID,
     * WIFIID and SYSTEMID above (for example, "HardId" against "HardID"), so they are separate
     * keys.
     */
    public static final String KEY_HARD_INFO = "MobileHardInfo";
    public static final String KEY_HARD_ID = "HardId";
    public static final String KEY_IMEI_ID = "ImeiId";
    public static final String KEY_IMSI_ID = "ImsiId";
    public static final String KEY_WIFI_ID = "WifiId";
    public static final String KEY_GROUP_ID = "GroupId";
    public static final String KEY_CHANNEL = "Channel";
    public static final String KEY_SYSTEM_ID = "SystemId";
    /**
     * "SimSerialNo" differs from SIMSERIALNO ("SimSerialNO") only in the case of the last letter.
     */
    public static final String KEY_SIM_SERIAL_NO = "SimSerialNo";
    public static final String KEY_PKG_TYPE = "PkgType";
    public static final String MOBILEHARDINFO = "MobileHardInfo";

    /**
     * Equal to VERSION ("Version"), so both constants name the same entry in any map.
     */
    public static final String KEY_ONE_REGISTER_VERSION = "Version";
    public static final String KEY_ONE_REGISTER_TELECOM = "Telecom";
    /**
     * Shares the value "Sign" with KEY_PAY_SIGN below.
     */
    public static final String KEY_ONE_REGISTER_SIGN = "Sign";
    public static final String KEY_ONE_REGISTER_TIMESTAMP = "Timestamp";
    public static final String KEY_ONE_REGISTER_RANDOMS = "Randoms";
    public static final String KEY_ONE_REGISTER_DEVICE = "Device";


    public static final String KEY_RECOM_GAME_VERSION = "RecomGameVers";
    public static final String KEY_RECOM_GAME_CODE = "RecomGameCode";
    public static final String KEY_RECOM_GAME_ID = "RecomGameId";
    public static final String IsOpenMobileLoginByMobile = "IsOpenMobileLoginByMobile";



    public static final String KEY_PAY_SOURCE_PLATFORMID = "SourcePlatformId";
    /**
     * "Game_Id" here, KEY_PAY_GAMEID ("GameId") and GAMEID ("GameID") are three distinct keys;
     * pick the one whose exact spelling the other side expects.
     */
    public static final String KEY_PAY_GAME_ID = "Game_Id";
    /**
     * "UserId" differs in case from USERID ("UserID").
     */
    public static final String KEY_PAY_USERID = "UserId";
    public static final String KEY_PAY_PRICE = "Price";
    public static final String KEY_PAY_CANCEL_TYPE = "CancelType";
    public static final String KEY_PAY_GAMECODE = "GameCode";
    public static final String KEY_PAY_GAMEVERSION = "GameVersion";
    public static final String KEY_PAY_PROXY_ORDER_NO = "ProxyOrderNo";
    public static final String KEY_PAY_NONCESTR = "NonceStr";
    public static final String KEY_PAY_GAMEID = "GameId";
    public static final String KEY_PAY_SIGN = "Sign";
    public static final String KEY_PAY_CONFIG_TIMESTAMP = "PayConfigTimestamp";

    /**
     * The constant name does not describe its value, "GsClientData"; lookups use the value.
     */
    public static final String KEY_REUQEST_HEADERS = "GsClientData";

    public static final String PAY_QUICK_PAY_WAY = "QuickPayWay";

    public static final String KEY_USE_GAMESHOP_PROCESS = "UseGameShopProcess";

    /**
     * Snake case with lower-case letters, like VERIFYCODEKEY.
     */
    public static final String EVENT_TYPE = "event_type";

}
