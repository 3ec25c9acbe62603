/*
 * Holds the analytics event names and the helpers that report them. The main path is
 * onEvent(String): it reads an optional step parameter from "&"-separated parts of the name, tags
 * new users, sends the rewritten name to Umeng's MobclickAgent, and saves a CustomEvent through
 * the log SDK's EventHandle. onEventCustom does the same with a map the caller supplies, and the
 * package-name overloads add a suffix taken from a package name before handing off to those two.
 * The upload and page-log methods build CustomEvent records for the log SDK only. Each CustomEvent
 * built here gets a uid, an app code from getGameCode, a version name and a channel. The new-user
 * flag and the application context are shared state read from CtGlobalDataCenter.
 */
package com.uc108.mobile.basecontent.utils;

import android.text.TextUtils;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.ChannelUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.mobile.ctstatistics.CtStatistics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tcy.log.sdk.EventHandle;
import tcy.log.sdk.model.events.CustomEvent;

/**
 * Has only static members and no instance state, so every method is called on the class itself.
 * Each constant value is the exact text that the reporting methods record, after the "&"
 * rewriting, so renaming a value changes the event name that Umeng and the log SDK receive.
 */
public class EventUtil {
    /**
     * This and SPLIT_UNDER_LINE both hold "_". The second replace in onEvent and onEventCustom
     * therefore swaps underscores for underscores and leaves the name as it was, so the Umeng name
     * and the log SDK name end up as the same string.
     */
    public static final String SPLIT_PONIT = "_";
    public static final String SPLIT_UNDER_LINE = "_";
    /**
     * Separator used inside names such as the homepage card constants below. onEvent splits on it
     * to take the last segment as a step parameter, and both onEvent and onEventCustom replace it
     * with "_" before sending, so no name they send contains it.
     */
    public static final String LOG_SDK_SPLIT_SYMBOL = "&";
    public static final String EVENT_HOMEPAGE_TOPBANNER = "homepage_topbanner";
    public static final String EVENT_HOMEPAGE_FROM_HOMEPAGE = "homepage_from_homepage";
    public static final String EVENT_HOMEPAGE_FROM_FRTEND_LIST = "homepage_from_friend_list";
    public static final String EVENT_HOMEPAGE_FROM_USERSELF = "homepage_from_userself";
    public static final String EVENT_HOMEPAGE_FROM_CHAT = "homepage_from_CHAT";
    public static final String EVENT_HOMEPAGE_FROM_COMMENT = "homepage_from_comment";
    public static final String EVENT_HOMEPAGE_SEARCH_CLICK = "homepage_search_click";
    public static final String EVENT_HOMEPAGE_LOCATION_CLICK = "homepage_location_click";
    public static final String EVENT_HOMEPAGE_NEWS_CLICK = "homepage_news_click";
    public static final String EVENT_HOMEPAGE_FOOT_BAR_GAMECENTER_CLICK = "gamecenter_click";
    public static final String EVENT_HOMEPAGE_FOOT_BAR_PLAYTOGETHER_CLICK = "playtogether_click";
    public static final String EVENT_HOMEPAGE_FOOT_BAR_ME_CLICK = "me_click";
    public static final String EVENT_HOMEPAGE_FOOT_BAR_HOMEPAGE_CLICK = "homepage_click";
    public static final String EVENT_GAME_DOWNLOAD_TOP = "game_download_top";
    public static final String EVENT_SECOND_BANNER = "second_banner";
    public static final String EVENT_HOME_CLASSICON = "homepage_classicon";
    public static final String EVENT_GAME_CATEGORY = "game_category";
    public static final String EVENT_HOME_SHOW = "home_show";
    public static final String EVENT_HOME_HOLIDAYBANN = "homepage_holidaybanner";
    public static final String EVENT_HOME_FIRST_RECOM_GAME = "home_first_recom_game";
    public static final String EVENT_HOME_SECOND_RECOM_GAME = "home_second_recom_game";
    public static final String EVENT_HOMEPAGE_MY_GAME_FIND_CLICK = "homepage_mygame_find_click";
    public static final String EVENT_HOMEPAGE_MY_GAME_UP_CLICK = "homepage_mygame_up_click";
    public static final String EVENT_HOMEPAGE_MY_GAME_DOWN_CLICK = "homepage_mygame_down_click";
    public static final String EVENT_HOMEPAGE_MY_GAME_MANAGE_CLICK = "homepage_mygame_manage_click";
    /**
     * Holds two "&" separators. onEvent(String) records it as "homepage_mygame_gamecode_click"
     * with step2 set to "click". The word gamecode is literal text in the value, and nothing in
     * this class fills in a real code.
     */
    public static final String EVENT_HOMEPAGE_MY_GAME_CLICK = "homepage_mygame&gamecode&click";
    public static final String EVENT_HOMEPAGE_MYGAME_DEL_CLICK = "homepage_mygame_del_click";
    public static final String EVENT_HOMEPAGE_ENTER_DELMODE_CLICK = "homepage_enter_delmode_click";
    /**
     * Traced through onEvent: splitting "homepage&cardID&click" on "&" gives three parts, so the
     * map gets step2 = "click". The event then goes to both Umeng and the log SDK as
     * "homepage_cardID_click".
     */
    public static final String EVENT_HOMEPAGE_CARD_CLICK = "homepage&cardID&click";
    /**
     * Splits into four parts, so onEvent stores only the last one, "click", under step3. The
     * middle segments survive only inside the underscored event name and never become parameters
     * of their own.
     */
    public static final String EVENT_HOMEPAGE_CARD_GAME_ICON_CLICK = "homepage&cardID&gamecode&click";
    public static final String EVENT_HOMEPAGE_CARD_GAME_PLAY_CLICK = "homepage&cardID&gamecode&play_click";
    public static final String EVENT_HOMEPAGE_CARD_MORE_CLICK = "homepage&cardID&more_click";
    public static final String EVENT_SEARCH_CLICK_HOME = "search_click_home";
    public static final String EVENT_GAME_SPECIAL = "game_special";
    public static final String EVENT_LOCAL_PLAY = "local_play";
    public static final String EVENT_SOICALGAME_CLICK = "soicalgame_click";
    public static final String EVENT_SEARCH_CLICK_GAME_CENTER = "search_click_game_center";
    public static final String EVENT_SERACH_CLICK_SPECIAL = "search_click_special";
    public static final String EVENT_PROFILECLICK = "profileclick";
    public static final String EVENT_CHECKGAMEDETAIL = "checkgamedetail";
    public static final String EVENT_GAMEMANAGEMENTCLICK = "gamemanagementclick";
    public static final String EVENT_MODIFYUSERNAME = "modifyusername";
    public static final String EVENT_MODIFYPASSWORD = "modifypassword";
    public static final String EVENT_MODIFYPHONE = "modifyphone";
    public static final String EVENT_MODIFYSEX = "modifysex";
    public static final String EVENT_MODIFYBIRTHDAY = "modifybirthday";
    public static final String EVENT_SWITCHACCOUNT = "switchaccount";
    public static final String EVENT_FEEDBACKCLICK = "feedbackclick";
    public static final String EVENT_FRIENDCLICK = "friendclick";
    public static final String EVENT_FOUNDCLICK = "foundclick";
    public static final String EVENT_GAMECENTERCLICK = "gamecenterclick";
    public static final String EVENT_HOMEGAMECLICK = "homegameclick";
    public static final String EVENT_DOWNLOAD_ERROR = "hall_gamedownload_failed";
    /**
     * Fixed event name used by uploadInstallGame for the installed-games record.
     */
    public static final String EVENT_HALL_GAMEINSTALLED = "hall_gameinstalled";
    /**
     * onEvent and onEventCustom replace only "&" and "_", never dots, so dotted names like this
     * one are recorded with their dots unchanged.
     */
    public static final String EVENT_CHECKMD5_FAILED = "download.checkmd5.failed";
    public static final String EVENT_NETWORKERROR = "networkerror";
    public static final String EVENT_STARTDOWNLOAD = "startdownload";
    public static final String EVENT_DOWNLAODSUCCESS = "downloadsuccess";
    public static final String EVENT_INSTALL = "startinstall";
    public static final String EVENT_INSTALLSUCCESS = "installsuccess";
    public static final String EVENT_UPGRADE = "upgrade";
    public static final String EVENT_UPGRADESUCCESS = "upgradesuccess";
    public static final String EVENT_UNINSTALL = "uninstall";
    public static final String EVENT_UNINSTALLSUCCESS = "uninstallsuccess";
    public static final String EVENT_REGISTER = "register";
    public static final String EVENT_REGISTERSUCCESS = "registersuccess";
    public static final String EVENT_LAUNCH = "launch";
    public static final String EVENT_LOCATION_ERROR = "locationError";
    public static final String EVENT_LOCATION_FAIL_SHOW = "location_fail_show";
    public static final String EVENT_LOCATION_INTERVENTION_SHOW = "location_intervention_show";

    public static final String EVENT_NEWS_CUSTOMSERVICE_CLICK = "news_customservice_click";
    public static final String EVENT_NEWS_ADDRESSLIST_CLICK = "news_addresslist_click";
    public static final String EVENT_NEWS_FRIEND_SEARCH_CLICK = "news_addresslist_search_click";
    public static final String EVENT_NEWS_FRIEND_SERACH_SUCCEED = "news_addresslist_search_succeed";
    public static final String EVENT_NEWS_ADD_FRIEND_CLICK = "news_addresslist_search_add_click";
    public static final String EVENT_NEWS_ADD_NEW_CLICK = "news_addresslist_add_new_click";
    public static final String EVENT_NEWS_FRIEND_CLICK = "news_addresslist_friend_click";
    public static final String EVENT_NEWS_FRIEND_MESSSAGE_CLICK = "news_friend_click";
    public static final String EVENT_NEWS_ADD_QQ_CLICK = "news_addresslist_add_qq_click";
    public static final String EVENT_NEWS_ADD_WECHAT_CLICK = "news_addresslist_add_wechat_click";
    public static final String EVENT_NEWS_ADD_NEARBY_CLICK = "news_addresslist_add_nearby_click";
    public static final String EVENT_NEWS_ADD_SCAN_CLICK = "news_addresslist_add_scan_click";
    public static final String EVENT_NEWS_NOTICE_CLICK = "news_notice_click";
    public static final String EVENT_NOTICE_CLICK = "notice_click";

    public static final String EVENT_FINDGAME_SEARCH_CLICK = "gamecenter_search_click";
    public static final String EVENT_FINDGAME_NEWS_CLICK = "gamecenter_news_click";
    public static final String EVENT_FINDGMAE_LOCATION_CLICK = "gamecenter_location_click";
    /**
     * Words such as positionID and menuID are plain text in the value. No method here substitutes
     * anything for them, so passing the constant as it stands records the placeholder words
     * themselves.
     */
    public static final String EVENT_GAMECENTER_CLASS = "gamecenter_class_positionID_menuID";
    public static final String EVENT_GAMECENTER_CLASS_CLICK = "gamecenter_class_positionID_menuID_click";

    public static final String EVENT_BOTTOMBAR_CLICK = "bottombar_positionID_function_click";
    public static final String EVEBT_ME_BANNER_CLICK = "me_banner_positionID_menuID_click";
    public static final String EVEBT_ME_PERSONALDATA_CLICK = "me_personaldata_click";
    public static final String Event_FLOATING_AD_CLICK = "floating_bannerID_click";

    public static final String EVENT_ME_MYGAME_CLICK = "me_mygame_click";
    public static final String EVENT_ME_SIGIN_CLICK = "me_signin_click";
    public static final String EVENT_ME_MENU_CLICK = "me_menu_positionID_menuID_click";
    //游戏圈
    public static final String EVENT_GAMECOLLECTION_FOLDER_CLICK = "gamecollection_folder_positionID_click";
    public static final String EVNET_BOTTOMBAR_CLICK_ITEM = "gamecollection_bottommenu";
    /**
     * Holds several placeholder words, including a trailing typeID. As with the other placeholder
     * names, this class replaces none of them.
     */
    public static final String EVENT_BOTTOMMENU_CLICK = "gamecollection_bottommenu_positionID_functionID_click_typeID";
    public static final String EVENT_GAMECOLLCETION_ME_CLICK = "gamecollection_me_click";

    public static final String EVENT_GAMECOLLECTION_FOLDER_SEARCH_CLICK = "gamecollection_folder_search_click";
    public static final String EVENT_GAMECOLLECTION_FOLDER_MANAGEMENT_CLICK = "gamecollection_folder_management_click";
    public static final String EVENT_GAMECOLLECTION_NOTICE_CLICK = "gamecollection_notice_click";

    public static final String EVENT_GAMECOLLECTION_SETTING_CLICK = "gamecollection_setting_positionID_click";
    public static final String EVENT_GAMECOLLECTION_POSITION = "gamecollection_positionID_abbr";
    public static final String EVENT_GAMECOLLECTION_WELFARE_RULE_CICK = "gamecollection_welfare_rule_cick";
    public static final String EVENT_GAMECOLLECTION_WELFARE_CLICK_OPEN = "gamecollection_welfare_click_open";
    public static final String EVENT_GAMECOLLECTION_WELFARE_CLICK_CLOSE = "gamecollection_welfare_click_close";

    /**
     * taskID and positionID are literal parts of the value. Nothing here swaps them for real
     * identifiers.
     */
    public static final String EVENT_GAMECOLLECTION_WELFARE_RECEIVE_CLICK = "gamecollection_welfare_receive_taskID_positionID_click";
    public static final String EVENT_GAMECOLLECTION_WELFARE_FINISH_CLICK = "gamecollection_welfare_finish_taskID_positionID_click";
    public static final String EVENT_GAMECOLLECTION_WELFARE_FINISH_ENTERGAME = "gamecollection_welfare_finish_taskID_positionID_entergame";
    public static final String EVENT_GAMECOLLECTION_WELFARE_FINISH_DOWNLOAD = "gamecollection_welfare_finish_taskID_positionID_download";
    public static final String EVENT_GAMECOLLECTION_WELFARE_FINISH_DOWNLOAD_ENTERGAME = "gamecollection_welfare_finish_taskID_positionID_download_entergame";

    /**
     * The value contains non-ASCII characters. Neither reporting path changes them, because only
     * "&" and "_" are rewritten.
     */
    public static final String EVENT_GAMECOLLECTION_RECOMMEND_HOMEPAGE_GAME_DOWNLOAD = "gamecollection_recommend_homepage_positionID_游戏缩写_download";
    public static final String EVENT_GAMECOLLECTION_RECOMMEND_HOMEPAGE_GAME_CLICK = "gamecollection_recommend_homepage_positionID_游戏缩写_click";
    public static final String EVENT_GAMECOLLECTION_RECOMMEND_HOMEPAGE_GAME_START = "gamecollection_recommend_homepage_positionID_游戏缩写_start";

    public static final String EVENT_GAMECOLLECTION_RECOMMEND_FOLDER_GAME_DOWNLOAD = "gamecollection_recommend_folderID_positionID_游戏缩写_download";
    public static final String EVENT_GAMECOLLECTION_RECOMMEND_FOLDER_GAME_CLICK = "gamecollection_recommend_folderID_positionID_游戏缩写_click";
    public static final String EVENT_GAMECOLLECTION_RECOMMEND_FOLDER_GAME_START = "gamecollection_recommend_folderID_positionID_游戏缩写_start";

    public static final String EVENT_GAMECOLLECTION_ONECLICKLOGIN_OTHERTEL_CLICK = "gamecollection_oneclicklogin_othertel_click";
    public static final String EVENT_GAMECOLLECTION_ONECLICKLOGIN_OTHERMODE_CLICK = "gamecollection_oneclicklogin_othermode_click";
    public static final String EVENT_GAMECOLLECTION_ONECLICKLOGIN_TELLOGIN_CLICK = "gamecollection_oneclicklogin_tellogin_click";
    public static final String EVENT_GAMECOLLECTION_ONECLICKLOGIN_NONUMBER_CLICK = "gamecollection_oneclicklogin_nonumber_click";
    public static final String EVENT_GAMECOLLECTION_ONECLICKLOGIN_FAIL_CLICK = "gamecollection_oneclicklogin_fail_click";
    public static final String EVENT_GAMECOLLECTION_ONECLICKLOGIN_SUCCESS_CLICK = "gamecollection_oneclicklogin_success_click";

    public static final String EVENT_GAMECOLLCETION_LOGIN_FAIL = "gamecollection_loginfail";
    /**
     * Neither this constant nor the one on the next line is a complete event name in the methods
     * shown. This class never joins them, so passing either one alone records just that fragment.
     */
    public static final String EVENT_GAMECOLLECTION_PERSONALCENTER_POSITION_ID_CLICK = "gamecollection_personalcenter_position";
    public static final String EVENT_GAMECOLLECTION_PERSONALCENTER_POSITION_ID_CLICK2 = "_click";
    public static final String EVENT_PERSONALCENTER_AVATAR_CLICK = "gamecollection_personalcenter_avatar_click";

    public static final String EVENT_GAMECOLLECTION_WELFARE_AUTOMATIC_START_SHOW = "gamecollection_welfare_automatic_start_show";
    public static final String EVENT_GAMECOLLECTION_WELFARE_AUTOMATIC_START_CLOSE = "gamecollection_welfare_automatic_start_close";
    public static final String EVENT_GAMECOLLECTION_WELFARE_AUTOMATIC_GAMEOVER_SHOW = "gamecollection_welfare_automatic_gameover_show";
    public static final String EVENT_GAMECOLLECTION_WELFARE_AUTOMATIC_GAMEOVER_CLOSE = "gamecollection_welfare_automatic_gameover_close";


    //手机号注册
    public static final String EVENT_PHONE_REGISTER_ONCLICK = "phone_register_onclick";
    public static final String EVENT_PHONE_REGISTER_SUCCESS = "phone_register_success";
    public static final String EVENT_PHONE_REGISTER_FAIL = "phone_register_fail";
    public static final String EVENT_PHONE_REGISTER_STEP1 = "phone_register_step1";
    public static final String EVENT_PHONE_REGISTER_STEP2 = "phone_register_step2";
    //登录
    public static final String EVENT_REGISTER_FAIL = "register_fail";
    public static final String EVENT_LOGIN_ONCLICK = "login_onclick";
    public static final String EVENT_LOGIN_HAVE_NET = "event_login_have_net";
    public static final String EVENT_LOGIN_NOTHAVE_NET = "event_login_nothave_net";
    public static final String EVENT_LOGIN_SUCCESS_USERNAME = "login_success_username";
    public static final String EVENT_LOGIN_FAIL_USERNAME = "login_fail_username";
    public static final String EVENT_LOGIN_SUCCESS_PHONE = "login_success_phone";
    public static final String EVENT_LOGIN_FAIL_PHONE = "login_fail_phone";
    public static final String EVENT_SUCCESS_LOGIN_WEIXIN = "event_success_login_weixin";
    public static final String EVENT_SUCCESS_LOGIN_QQ = "event_success_login_qq";
    public static final String EVENT_FAIL_LOGIN_WEIXIN = "event_fail_login_weixin";
    public static final String EVENT_FAIL_LOGIN_QQ = "event_fail_login_qq";
    public static final String EVENT_PARAM_CANCEL_CLICK = "cancle.click";
    public static final String EVENT_CLICK_LOGIN_WEIXIN = "event_click_login_weixin";
    public static final String EVENT_SUCCESS_LOGIN_WEIXIN_FIRST = "event_success_login_weixin_first";
    public static final String EVENT_CLICK_LOGIN_QQ = "event_click_login_qq";
    public static final String EVENT_SUCCESS_LOGIN_QQ_FIRST = "event_success_login_qq_first";
    //找回密码
    public static final String EVENT_FIND_PWD_ONCLICK = "find_pwd_onclick";
    public static final String EVENT_FIND_PWD_USERNAME_SUCCESS = "find_pwd_username_success";
    public static final String EVENT_FIND_PWD_USERNAME_FAIL = "find_pwd_username_fail";
    public static final String EVENT_FIND_PWD_PHONE_SUCCESS = "find_pwd_phone_success";
    public static final String EVENT_FIND_PWD_PHONE_FAIL = "find_pwd_phone_fail";
    //分享
    public static final String EVENT_SHARE_ONCLICK = "share_onclick";
    //主菜单
    public static final String EVENT_ONEKEYREGISTER = "onekeyregister";
    public static final String EVENT_CLICK_AUTOREGISTER = "event_click_autoregister";
    public static final String EVENT_SHAREWXSESSIONSUCCESS = "sharewxsessionsuccess";
    public static final String EVENT_SHAREWXSESSIONFAIL = "sharewxsessionfail";
    public static final String EVENT_SHAREWXTIMELINESUCCESS = "sharewxtimelinesuccess";
    public static final String EVENT_SHAREWXTIMELINEFAIL = "sharewxtimelinefail";

    public static final String EVENT_SETTINGS_ONCLICK = "settings_onclick";
    public static final String EVENT_AUTO_REGISTER_SUCCESS = "auto_register_success";
    public static final String EVENT_AUTO_REGISTER_FAIL = "auto_register_fail";
    public static final String EVENT_CHECK_UPGRADE_TCY_ONCLICK = "check_upgrade_tcy_onclick";
    //自动登录
    public static final String EVENT_SPLASHACTIVITY_TIMEOUT = "splashactivity_timeout";
    public static final String EVENT_PATCH_LOAD_INFO = "patch_load_info";

    public static final String EVENT_CLICK_GAME_DOWNLOAD_TOP = "game_download_top_click";
    public static final String EVENT_CLICK_BOTTOM_BANNER = "event_click_bottom_banner";
    public static final String EVENT_CLICK_BOTTOM_GAME = "event_click_bottom_game";
    public static final String EVENT_CLICK_BOTTOM_WEB = "event_click_bottom_web";
    public static final String EVENT_CLICK_GAME_CATEGORY = "game_category_click";
    public static final String EVENT_CLICK_GAME_RECOM = "game_recom_click";
    /**
     * Holds no "&" and no "_", so onEvent and onEventCustom send it to both backends exactly as
     * written.
     */
    public static final String EVENT_CREATE_ROOM = "playtogether.start";
    public static final String EVENT_CLICK_GAME_GIFT_ITEM = "event_click_game_gift_item";
    public static final String EVENT_GAME_BILL_CLICK = "playtogether.myrecord.click";
    public static final String EVENT_CLICK_FRIEND_TAB = "friend_tab_click";
    public static final String EVENT_CLICK_MESSAGE_TAB = "message_tab_click";
    public static final String EVENT_CLICK_MESSGAE_CENTER = "message_center_click";
    public static final String EVENT_NEARBY_CLICK = "nearby_click";
    public static final String EVENT_CLICK_NEW_FRIEND = "new_friend_click";
    public static final String EVENT_CLICK_ADD_FRIEND = "add_friend_click";
    public static final String ENENT_NEWS_STRANGER_CLICK = "news_stranger_click";
    public static final String EVENT_QRSCAN_CLICK = "qrscan_click";
    public static final String EVENT_GAMEUPDATE = "popup.gameupdate";
    public static final String EVENT_HALLUPDATE_CANCEL = "popup.hallupdate.cancel.click";
    public static final String EVENT_TOPMENU_CLICK_ITEM = "gamecollection_topmenu";
    public static final String EVENT_CELE_USERINFO_ADDFRIEND = "event_cele_userinfo_addfriend";
    public static final String EVENT_LOCALSTAR_RIGHT_SLIP = "event_localstar_right_slip";
    public static final String EVENT_LOCALSTAR_LEFT_SLIP = "event_localstar_left_slip";
    public static final String EVENT_LOCALSTAR_STARREM_ADDFRIEND = "event_localstar_starrem_addfriend";
    public static final String EVENT_CELE_SHOW_NUMBER = "event_cele_show_number";
    public static final String EVENT_NUMBER_CLICK_STRANGERFLOWER = "event_number_click_strangerflower";
    public static final String EVENT_NUMBER_PERSONS_SHARE = "event_number_persons_share";
    public static final String EVENT_NUMBER_CLICK_VISITOR = "event_number_click_visitor";
    public static final String EVENT_NUMBER_SUCCESS_SHARE = "event_number_success_share";
    public static final String EVENT_NUMBER_CLICK_WANTIDENTIFY = "event_number_click_wantidentify";
    public static final String EVENT_NUMBER_CLICK_IDENTIFY = "event_number_click_identify";
    public static final String EVENT_NUMBER_CLICK_SHARE = "event_number_click_share";

    public static final String EVENT_UPGRADE_ACCOUNT_ONCLICK = "account_upgrade_account_onclick";

    public static final String EVENT_REMARK_SUCCESS = "remark_success";
    public static final String EVENT_CLICK_REMARK = "remark_clicked";

    public static final String EVENT_CLICK_SENDMSG = "sendmessage_clicked";

    public static final String EVENT_CLICK_TONGBAOCHONGZHI = "event_click_tongbaochongzhi";
    public static final String EVENT_CLICK_TASK_RUKOUDIANJI = "event_click_task_rukoudianji";
    public static final String EVENT_CLICK_TASK_FENXIANGPINGTAI = "event_click_task_fenxiangpingtai";
    public static final String EVENT_CLICK_TASK_XIAZAIYOUXI = "event_click_task_xiazaiyouxi";
    public static final String EVENT_CLICK_TASK_WANYOUXI = "event_click_task_wanyouxi";
    public static final String EVENT_CLICK_TASK_BANGDINGGONGZHONGHAO = "event_click_task_bangdinggongzhonghao";
    public static final String EVENT_CLICK_TASK_SHANGCHUANTOUXIANG = "event_click_task_shangchuantouxiang";
    public static final String EVENT_CLICK_TASK_BANGDINGSHOUJI = "event_click_task_bangdingshouji";
    public static final String EVENT_CLICK_TASK_MEIRIQIANDAO = "event_click_task_meiriqiandao";
    public static final String EVENT_CLICK_TASK_TIXIAN = "event_click_task_tixian";
    public static final String EVENT_CLICK_COMMENT = "click_comment";
    public static final String EVENT_CLICK_COMMENT_HEAD = "event_click_comment_head";
    public static final String EVENT_CLICK_COMMENT_USERNAME = "event_click_comment_username";
    public static final String EVENT_CLICK_COMMENT_ITEM = "event_click_comment_item";
    public static final String EVENT_CLICK_NEWS_AREA = "click_news_area";
    public static final String EVENT_CLICK_LOCAL_PLAY_MORE = "event_click_local_play_more";
    public static final String EVENT_CLICK_DUIHUANQUAN = "event_click_duihuanquan";
    public static final String EVENT_CLICK_ZHIFU = "event_click_zhifu";
    public static final String EVENT_CLICK_BENDIMINGXING = "event_click_bendimingxing";
    public static final String EVENT_CLICK_I_COMMENT = "event_click_i_comment";
    public static final String EVENT_CLICK_USERHOME_FROM_FOUND = "event_click_userhome_from_found";

    //第一次打开应用
    public static final String EVENT_FIRST_START_APP = "first_start_app";
    public static final String EVENT_START_APP_FIRST = "start_app_first";
    public static final String EVENT_START_APP = "start_app";
    public static final String EVENT_START_APP_FROM_GAME = "start_app_from_game";
    public static final String EVENT_START_APP_NOT_FROM_GAME = "start_app_not_from_game";
    public static final String PARAM_DOWNLOAD_CLICK = "download_click";

    //跨游戏事件
    public static final String EVENT_FELLOW_PLAY = "fellow_play";
    public static final String PARAM_GAME_DOWNLOAD_SUSSESSED = "download_successed";
    public static final String PARAM_QQ_CLICK = "qq.click";
    /**
     * Same value as PARAM_CLICK further down, so the two are interchangeable wherever only the
     * value matters.
     */
    public static final String PARAM_WEIXIN_CLICK = "click";
    /**
     * Same value as EVENT_START_APP; only the constant's name tells the two uses apart.
     */
    public static final String PARAM_START_APP = "start_app";

    public static final String EVENT_VERIFY_CODE_LOGIN_ONCLICK = "verify_code_login_onclick";
    public static final String EVENT_VERIFY_CODE_LOGIN_SUCCESS = "verify_code_login_success";
    public static final String EVENT_VERIFY_CODE_LOGIN_FAIL = "verify_code_login_fail";
    public static final String EVENT_VERIFY_CODE_LOGIN_STEP1 = "verify_code_login_step1";
    public static final String EVENT_VERIFY_CODE_LOGIN_STEP2 = "verify_code_login_step2";

    public static final String EVENT_QRCODE_LOGIN_SUCCESS = "event_qrcode_login_success";
    public static final String EVENT_QRCODE_LOGIN_FAIL = "event_qrcode_login_fail";

    public static final String EVENT_UPGRADE_ACCOUNT_CHOUJIANG_ONCLICK = "account_upgrade_account_choujiang_onclick";
    public static final String EVENT_UPGRADE_ACCOUNT_DIALOG_ONCLICK = "account_upgrade_account_dialog_onclick";
    public static final String EVENT_UPGRADE_ACCOUNT_STEP1 = "account_upgrade_account_step1";
    public static final String EVENT_UPGRADE_ACCOUNT_STEP1_NOT_NOW = "account_upgrade_account_not_now";
    public static final String EVENT_UPGRADE_ACCOUNT_STEP2 = "account_upgrade_account_step2";
    public static final String EVENT_UPGRADE_ACCOUNT_STEP3 = "account_upgrade_account_step3";
    public static final String EVENT_UPGRADE_ACCOUNT_STEP3_JUMP = "account_upgrade_account_jump";
    public static final String EVENT_UPGRADE_ACCOUNT_FAIL = "account_upgrade_account_fail";
    public static final String EVENT_UPGRADE_ACCOUNT_SUCCESS = "account_upgrade_account_success";
    public static final String EVENT_ACCOUNT_SAFE_ONCLICK = "account_safe_onclick";

    public static final String EVENT_LOGIN_BUTTON_ONCLICK = "login_button_onclick";
    public static final String EVENT_LOGIN_APP = "login_app";
    public static final String EVENT_LOGIN_APP_FIRST = "login_app_first";
    public static final String EVENT_LOGIN_APP_FIRST_START_CHANGE_GAME = "login_app_first_start_change_game";
    public static final String EVENT_LOGIN_APP_FIRST_START_OTHER_GAME = "login_app_first_start_other_game";
    public static final String EVENT_LOGIN_APP_START_CHANGE_GAME = "login_app_start_change_game";
    public static final String EVENT_LOGIN_APP_START_OTHER_GAME = "login_app_start_other_game";

    public static final String EVENT_MODIFYPASSWORDSUCCESS = "modifypasswordsuccess";
    public static final String EVENT_MODIFYPASSWORDFAIL = "modifypasswordfail";
    public static final String EVENT_MODIFYPASSWORDBYPWDSUCCESS = "modifypasswordbypwdsuccess";
    public static final String EVENT_MODIFYPASSWORDBYPWDFAIL = "modifypasswordbypwdfail";
    public static final String EVENT_MODIFYPHONESUCCESS = "modifyphonesuccess";
    public static final String EVENT_MODIFYPHONEFAIL = "modifyphonefail";
    public static final String EVENT_MODIFYUSERNAMESUCCESS = "modifyusernamesuccess";
    public static final String EVENT_MODIFYUSERNAMEFAIL = "modifyusernamefail";
    public static final String EVENT_MODIFYBIRTHDAYSUCCESS = "modifybirthdaysuccess";
    public static final String EVENT_MODIFYBIRTHDAYFAIL = "modifybirthdayfail";
    public static final String EVENT_MODIFYCITYSUCCESS = "modify_city_success";
    public static final String EVENT_MODIFYCITY = "modify_city";
    public static final String EVENT_MODIFYSEXSUCCESS = "modifysexsuccess";
    public static final String EVENT_MODIFYSEXFAIL = "modifysexfail";
    public static final String EVENT_MODIFYSUPERIORSUCCESS = "modifysuperiorsuccess";

    public static final String EVENT_CLICK_USERHP_VISITOR_ICON = "user_homepage_visitor_icon_click";
    public static final String EVENT_CLICK_USERHP_VISITOR_MORE = "user_homepage_visitor_more_click";
    public static final String EVENT_CLICK_MYHP_VISITOR_ICON = "myhomepage_visitor_icon_click";
    public static final String EVENT_CLICK_MYHP_VISITOR_MORE = "myhomepage_visitor_more_click";
    public static final String EVENT_CLICK_USERHP_RECENT_PLAY_ITEM = "user_homepage_recent_play_item";
    public static final String EVENT_CLICK_USERHP_RECENT_PLAY_MORE = "user_homepage_recent_play_more";
    public static final String EVENT_LOCALSTAR_CLICK_AVATOR = "event_localstar_click_avator";
    public static final String EVENT_LOCALSTAR_CLICK_SENDFLOWER = "event_localstar_click_sendflower";
    public static final String EVENT_NUM_NICKNAME_TOURISTADDNUM = "event_num_nickname_touristaddnum";
    public static final String EVENT_CELE_CLICK_AVATOR = "event_cele_click_avator";
    public static final String EVENT_SUCCESS_MYUSERINFO_NICKNAME = "event_success_myuserinfo_nickname";
    public static final String EVENT_SHOW_DIALOG_MODIFYNICKNAME = "event_show_dialog_modifynickname";
    public static final String EVENT_SUCCESS_DIALOG_MODIFYNICKNAME = "event_success_dialog_modifynickname";
    public static final String EVENT_CLICK_MYUSERINFO_NICKNAME = "event_click_myuserinfo_nickname";
    public static final String EVENT_CELE_USERINFO_SENDFLOWER = "event_cele_userinfo_sendflower";
    public static final String EVENT_CLICL_RECOM_FRIEND_MORE = "event_clicl_recom_friend_more";
    public static final String EVENT_STARTOP_USERINFO_SENDFLOWER = "event_startop_userinfo_sendfloser";
    public static final String EVENT_STARTOP_USERINFO_ADDFRIEND = "event_startop_userinfo_addfriend";
    public static final String EVENT_STARTOP_CLICK_AVATOR = "event_startop_click_avator";
    public static final String EVENT_QUICK_ENTER_ROOM_CLICK = "playtogether.joinroom.click";
    public static final String EVENT_QUICK_ENTER_ROOM_SUCCESSED = "playtogether.joinroom.succeed";
    /**
     * Fixed event name used by uploadInstallApp for the installed-app list record.
     */
    public static final String EVENT_INSTALL_ALL_APP = "hall_otherapp";
    public static final String EVENT_YIQIWAN_GAME_SEARCH_CLICK = "playtogether.search.click";
    public static final String EVENT_PLAYTOGETHER_SEARCH_CLICK = "playtogether_search_click";
    public static final String EVENT_UPLOAD_AVATAR_ONCLICK = "upload_avatar_onclick";
    public static final String EVENT_UPLOAD_AVATAR_SUCCESS = "upload_avatar_success";
    public static final String EVENT_UPLOAD_AVATAR_FAIL = "upload_avatar_fail";
    /**
     * The value repeats the constant's own upper-case name. It passes through unchanged, because
     * the rewriting touches only "&" and "_".
     */
    public static final String EVENT_UPLOAD_ANDROID_ID = "EVENT_UPLOAD_ANDROID_ID";

    public static final String EVENT_ADD_FRIEND_ALL = "add_friend_all";
    public static final String EVENT_ADD_FRIEND_SUCCESS = "add_friend_success";
    public static final String EVENT_ADD_FRIEND_FAIL = "add_friend_fail";
    public static final String EVENT_DEL_FRIEND_ALL = "del_friend_all";
    public static final String EVENT_DEL_FRIEND_SUCCESS = "del_friend_success";
    public static final String EVENT_DEL_FRIEND_FAIL = "del_friend_fail";

    //----------------------分享打开APP相关事件------------------
    public static final String OPENHALL_WEIXIN_SHARE = "playtogether.invited.wechat.hall.succeed";
    public static final String OPENHALL_QQ_SHARE = "playtogether.invited.qq.hall.succeed";
    public static final String ENTER_GAME_INVITATED_BY_QQ = "playtogether.invited.qq.game.succeed";
    public static final String ENTER_GAME_INVITATED_BY_WECHAT = "playtogether.invited.wechat.game.succeed";
    public static final String ENTER_LOADING_INVITATED_BY_QQ = "playtogether.invited.qq.room.succeed";
    public static final String ENTER_LOADING_INVITATED_BY_WECHAT = "playtogether.invited.wechat.room.succeed";

    //-------------------一键去玩相关-----------------
    public static final String RECORD_REPLAY_BY_RECORD_CODE = "playtogether.myrecord.codereplay.succeed";
    public static final String EVENT_GAME_CRASH = "game_crash";
    //游戏异常
    public static final String EVENT_GAME_CRASH_INFO = "tcy_platform_game_crash";

    /**
     * None of these parameter constants are read by the methods in this class. Those methods write
     * the literal keys "step", "isNewUser" and "appType" themselves.
     */
    public static final String PARAM_PARENT = "parent";
    public static final String PARAM_CLICK = "click";
    public static final String PARAM_SHOW = "show";
    public static final String PARAM_GAME_DETAIL = "gamedetail";
    public static final String PARAM_GAME_DETAIL_DOWNLOAD_CLICK = "gamedetail_download_click";
    public static final String PARAM_OPEN_HOME = "open_home";
    public static final String PARAM_BANNER_ID = "banner";
    public static final String PARAM_POSITIONID = "position";
    public static final String PARAM_GAME_DOWNLOAD = "download";
    public static final String PARAM_REGISTER = "register";
    /**
     * Matches the word onEvent uses as the prefix of its step keys. onEvent writes the literal
     * "step" rather than this constant, though, so changing one does not change the other.
     */
    public static final String STEP = "step";
    public static final String EVENT_AVATARCLICK = "avatarclick";
    /**
     * These three keys name the map entries built by uploadInstallApp (the installed-app list) and
     * by uploadInstallGame (the games string and its count).
     */
    public static final String REMARK_INSTALL_GAMES = "installGames";
    public static final String REMARK_INSTAL_APPS = "installApps";
    public static final String REMARK_INSTALL_GAMES_COUNT = "installGames_count";

    //分享
    public static final String GAMEBILL_SHARE_CLICK = "playtogether.myrecord.share.click";
    public static final String GAMEBILL_RADIO_CLICK = "playtogether.myrecord.replay.click";
    public static final String GAMEBILL_QQFRIEND_SHARE_CLICK = "playtogether.myrecord.share.qq.click";
    public static final String GAMEBILL_WEIXINFRIEND_SHARE_CLICK = "playtogether.myrecord.share.wechat.click";
    public static final String GAMEBILL_WEIXINLINE_SHARE_CLICK = "playtogether.myrecord.share.moment.click";
    public static final String PLAYTOGETHER_MYRECORD_CODEREPLAY_CLICK = "playtogether.myrecord.codereplay.click";
    //幸运币事件
    public static final String HAPPYCOIN_DETAIL_BUTTN_CLICK = "me.happycoin.detail.click";
    public static final String HAPPYCOIN_RECHARGE_BUTTN_CLICK = "me.happycoin.recharge.click";
    public static final String HAPPYCOIN_PAY_BUTTN_CLICK = "me.happycoin.recharge.pay.click";
    public static final String HAPPYCOIN_GIVE_BUTTN_CLICK = "me.happycoin.give.click";
    public static final String HAPPYCOIN_RULE_BUTTN_CLICK = "me.happycoin.rule.click";
    public static final String HAPPYCOIN_CLICK_IN_PROFILE = "me.happycoin.entrance2.click";
    public static final String HAPPYCOIN_CLICK_IN_PROFILE_ITEM = "me.happycoin.entrance1.click";
    public static final String HAPPYCOIN_STEP1_SHOW = "me.happycoin.give.user.show";
    public static final String HAPPYCOIN_STEP2_SHOW = "me.happycoin.give.user.number.show";
    //游戏选择
    public static final String EVENT_SERACH_CLICK_GAME_DETAIL = "search_click_game_detail";
    public static final String PLAYTOGETHER_START_GAME_DEVICE = "plat_together_start_game_device";
    public static final String TAB_PLAYTOGETHER_CLICK = "playtogether.click";
    public static final String PLAYTOGETHER_LOADING_START_GAME_CLICK = "playtogether_start_game_click";

    /**
     * Reports one event to both Umeng and the log SDK. A null event throws at the split before
     * anything is sent. Umeng receives only the rewritten name, with no map, so the step and
     * isNewUser entries reach only the log SDK record.
     */
    public static void onEvent(String event) {
        Map<String, String> map = new HashMap<>();
        String[] remarks = event.split(LOG_SDK_SPLIT_SYMBOL);
        // String.split never returns null, so only the length test decides. Trailing empty parts
        // are dropped, so "a&" gives one part and adds no step, while "&a" gives two parts and
        // stores step1 = "a".
        if (remarks != null && remarks.length > 1) {
            LogUtil.i("zht", "remarks.length:" + remarks.length + "   step" + (remarks.length - 1) + ":" + remarks[remarks.length - 1]);
            // The key number is the part count minus one; for example, "a&b&c" has three parts and
            // stores step2 = "c".
            map.put("step" + (remarks.length - 1), remarks[remarks.length - 1]);
        }
        // Global flag set outside this class; while it is true, every event recorded here carries
        // isNewUser = "true".
        if (CtGlobalDataCenter.isNewregister) {
            map.put("isNewUser", "true");
        }
        // Name for the log SDK, with every "&" turned into "_".
        String logSdkEvent = event.replace(LOG_SDK_SPLIT_SYMBOL, "_");
        // Name for Umeng. Because SPLIT_PONIT and SPLIT_UNDER_LINE are both "_", the second
        // replace has no effect, and this always equals logSdkEvent.
        String umengEvent = event.replace(LOG_SDK_SPLIT_SYMBOL, SPLIT_UNDER_LINE).replace(SPLIT_PONIT, SPLIT_UNDER_LINE);

        // Umeng is called before the log SDK record is built, so Umeng has already received the
        // event even if a later step throws.
        MobclickAgent.onEvent(CtGlobalDataCenter.applicationContext, umengEvent);
        CustomEvent ev = new CustomEvent();
        // The uid is read at call time from the profile the ProfileManager holds at that moment.
        int uid = ProfileManager.getInstance().getUserProfile().getUserId();
        ev.setUid(uid);
        ev.setAppcode(getGameCode());
        ev.setAppvers(PackageUtilsInCommon.getVersionName());
        // The channel text is parsed as a decimal int. A non-numeric or empty value throws
        // NumberFormatException, which is caught and printed, and the record is still saved with
        // no channel set.
        try {
            ev.setPromchann(Integer.parseInt(ChannelUtils.getTcyChannel()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ev.setEvent(logSdkEvent);
        // This raw cast always succeeds, because the map was created as a HashMap at the top of
        // the method.
        ev.setMap((HashMap) map);
        EventHandle.saveCustomLog(ev);
        // Debug log of the original name, both rewritten names and the uid.
        LogUtil.i("zht", "event: " + event + "  \n onEventCustom:" + logSdkEvent + "   \n umengEvent:" + umengEvent + "\n uid:" + uid);
    }

    /**
     * Records one log-SDK event listing every installed app name returned by PackageUtilsInCommon.
     * A null list records nothing, while an empty list records an empty string. Nothing is sent to
     * Umeng.
     */
    public static void uploadInstallApp() {
        List<String> installAppList = PackageUtilsInCommon.getInstalledAllApps();
        if (installAppList != null) {
            // The list size is only a starting capacity in characters; the builder grows as the
            // names are appended.
            StringBuilder installAppStr = new StringBuilder(installAppList.size());
            for (String appStr : installAppList) {
                // Every name is followed by a comma, including the last one, so ["a", "b"] becomes
                // "a,b,". Whoever reads this value must allow for the trailing comma.
                installAppStr.append(appStr).append(",");
            }
            Map<String, String> map = new HashMap<>();
            map.put(REMARK_INSTAL_APPS, installAppStr.toString());
            // Same new-user tagging as in onEvent.
            if (CtGlobalDataCenter.isNewregister) {
                map.put("isNewUser", "true");
            }
            // Filled in the same order as in onEvent: uid, app code from getGameCode, version name
            // and channel come before the event name and map.
            CustomEvent ev = new CustomEvent();
            int uid = ProfileManager.getInstance().getUserProfile().getUserId();
            ev.setUid(uid);
            ev.setAppcode(getGameCode());
            ev.setAppvers(PackageUtilsInCommon.getVersionName());
            try {
                // A non-numeric channel is caught here; promchann stays unset and the record is
                // still saved.
                ev.setPromchann(Integer.parseInt(ChannelUtils.getTcyChannel()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The fixed name is used as it stands; no "&" rewriting applies, because this path
            // does not go through onEvent.
            ev.setEvent(EVENT_INSTALL_ALL_APP);
            ev.setMap((HashMap) map);
            EventHandle.saveCustomLog(ev);
            // Logs only the event name and uid, not the app list itself.
            LogUtil.i("zht", "event: " + EVENT_INSTALL_ALL_APP + "\n uid:" + uid);
        }

    }

    /**
     * Records a caller-supplied string of installed games, plus their count, as one log-SDK event,
     * with no Umeng call. installGameStr must not be null, because calling toString on it throws
     * NullPointerException before any record is built.
     */
    public static void uploadInstallGame(String installGameStr, int count) {
        Map<String, String> map = new HashMap<>();
        map.put(REMARK_INSTALL_GAMES, installGameStr.toString());
        // Concatenating with "" turns the int into decimal text, so 3 becomes "3" and a negative
        // count keeps its minus sign.
        map.put(REMARK_INSTALL_GAMES_COUNT, "" + count);
        if (CtGlobalDataCenter.isNewregister) {
            map.put("isNewUser", "true");
        }
        CustomEvent ev = new CustomEvent();
        int uid = ProfileManager.getInstance().getUserProfile().getUserId();
        ev.setUid(uid);
        ev.setAppcode(getGameCode());
        ev.setAppvers(PackageUtilsInCommon.getVersionName());
        try {
            ev.setPromchann(Integer.parseInt(ChannelUtils.getTcyChannel()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ev.setEvent(EVENT_HALL_GAMEINSTALLED);
        ev.setMap((HashMap) map);
        EventHandle.saveCustomLog(ev);
        LogUtil.i("zht", "event: " + EVENT_HALL_GAMEINSTALLED + "\n uid:" + uid);
    }

    /**
     * Reports an event with caller-supplied parameters to both backends. The name is rewritten as
     * in onEvent, but no step is extracted, so "&" parts are only turned into underscores. The map
     * may be null; otherwise it must be a HashMap, since the cast before saving throws
     * ClassCastException for any other Map type. When the new-user flag is set, the caller's own
     * map gains an entry.
     */
    public static void onEventCustom(String event, Map<String, String> map) {
        String logSdkEvent = event.replace(LOG_SDK_SPLIT_SYMBOL, "_");
        String umengEvent = event.replace(LOG_SDK_SPLIT_SYMBOL, SPLIT_UNDER_LINE).replace(SPLIT_PONIT, SPLIT_UNDER_LINE);

        // Umeng is handed the caller's map object. The isNewUser entry is written into that same
        // object only after this call has been made.
        MobclickAgent.onEvent(CtGlobalDataCenter.applicationContext, umengEvent, map);
        CustomEvent ev = new CustomEvent();
        int uid = ProfileManager.getInstance().getUserProfile().getUserId();
        ev.setUid(uid);
        ev.setAppcode(getGameCode());
        ev.setAppvers(PackageUtilsInCommon.getVersionName());
        // Unlike the other builders, a parse failure here is swallowed without printing anything,
        // and the channel is left unset.
        try {
            ev.setPromchann(Integer.parseInt(ChannelUtils.getTcyChannel()));
        } catch (Exception e) {
        }
        // The null check protects the put. With a null map the flag is skipped, and the record is
        // saved with a null map.
        if (CtGlobalDataCenter.isNewregister && map != null) {
            map.put("isNewUser", "true");
        }
        ev.setEvent(logSdkEvent);
        // Casting null is allowed. A map of another Map type fails here, after Umeng has already
        // been called.
        ev.setMap((HashMap) map);
        EventHandle.saveCustomLog(ev);
        // Debug log of both names, which always print the same text because the two rewrites
        // produce equal strings.
        LogUtil.i("zht", "onEventCustom:" + logSdkEvent + "   umengEvent:" + umengEvent);
    }

    /**
     * Adds a suffix taken from a package name, then calls onEvent(String). A null or empty package
     * name sends the bare event. One specific package name maps to a fixed suffix. Any other
     * package loses a trailing ".tcy" and uses its last dot-separated segment, so "launch" with
     * "com.example.game.tcy" becomes "launch_game".
     */
    public static void onEvent(String event, String packagename) {
        if (TextUtils.isEmpty(packagename)) {
            onEvent(event);
        } else {
            // Exact match only: this one package gets a fixed suffix instead of its last segment.
            if (packagename.equals("com.changshuo.ui")) {
                onEvent(event + SPLIT_UNDER_LINE + "uc108");
            } else {
                if (packagename.endsWith(".tcy")) {
                    // Cuts the name only when it ends with a dot followed by "tcy".
                    // "com.example.gametcy" does not match and keeps "gametcy" as its suffix.
                    packagename = packagename.substring(0, packagename.lastIndexOf("."));
                }
                // lastIndexOf returns -1 when the name has no dot, so substring(0) keeps the whole
                // name; "mygame" gives the suffix "mygame".
                onEvent(event + SPLIT_UNDER_LINE + packagename.substring(packagename.lastIndexOf(".") + 1));
            }
        }
    }

    /**
     * Uses the same suffix rule as onEvent(String, String) but sends through onEventCustom with an
     * appType parameter, so both backends receive it. A null event or null package returns without
     * recording anything, while an empty package still records the bare event.
     */
    public static void onGameEvent(String event, String packagename, int appType) {
        if (packagename == null || event == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // appType is stored as decimal text, so 2 becomes "2". The map is a HashMap, so the cast
        // inside onEventCustom succeeds.
        map.put("appType", String.valueOf(appType));
        // Only an empty string can reach this check, because null returned above.
        if (TextUtils.isEmpty(packagename)) {
            onEventCustom(event, map);
        } else {
            if (packagename.equals("com.changshuo.ui")) {
                onEventCustom(event + SPLIT_UNDER_LINE + "uc108", map);
            } else {
                if (packagename.endsWith(".tcy")) {
                    packagename = packagename.substring(0, packagename.lastIndexOf("."));
                }
                // Same trimming and last-segment rule as the onEvent overload. For example, "x"
                // with "com.example.card" is sent as "x_card" with its appType entry.
                onEventCustom(event + SPLIT_UNDER_LINE + packagename.substring(packagename.lastIndexOf(".") + 1), map);
            }
        }
    }

    /**
     * Records a page-state event to the log SDK only, named pageName + "." + pageStatus, so "home"
     * and "show" give "home.show". No isNewUser flag or step is added, and neither part gets the
     * "&" rewriting.
     */
    public static void logSdkPageLog(String pageName, String pageStatus) {
        CustomEvent ev = new CustomEvent();
        int uid = ProfileManager.getInstance().getUserProfile().getUserId();
        ev.setUid(uid);
        ev.setAppcode(getGameCode());
        ev.setAppvers(PackageUtilsInCommon.getVersionName());
        try {
            // A non-numeric channel is caught here; promchann stays unset and the page log is
            // still saved.
            ev.setPromchann(Integer.parseInt(ChannelUtils.getTcyChannel()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null arguments are joined as the text "null" instead of throwing.
        ev.setEvent(pageName + "." + pageStatus);
        // No setMap call is made for page logs, unlike the other record builders here.
        EventHandle.saveCustomLog(ev);
    }

    /**
     * Sends a start event through CtStatistics rather than the log SDK or Umeng, with a zero
     * numeric value and null parameters. This call passes none of the uid, app code or channel
     * values that the other methods set.
     */
    public static void logSdkStartLog() {
        CtStatistics.customEvent("app_start", 0L, null);
    }

    /**
     * Supplies the app code for every CustomEvent built here: the aggregation code from the SDK
     * manager's app info, or a fixed default when that code is missing, so no record carries an
     * empty app code.
     */
    private static String getGameCode() {
        String gameCode = CT108SDKManager.getInstance().getAppInfo().getGameAggregationCode();
        // TextUtils.isEmpty covers both a null code and "", so either one falls back to the
        // default.
        if (TextUtils.isEmpty(gameCode))
            gameCode = "tcyapp";
        return gameCode;
    }
}
