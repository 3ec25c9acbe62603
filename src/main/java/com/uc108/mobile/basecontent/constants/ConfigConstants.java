/*
 * Defines the key strings for configuration entries as public static final literals, plus one
 * boolean default, with no methods and no state. Each field is a compile-time constant, so the
 * Java compiler copies its value into every class that refers to it, and a changed value reaches
 * those classes only after they are recompiled. The values follow no single style: some are lower
 * snake case, some upper case, one camel case, and several differ from their field names, for
 * example KEY_START_GAME_DAY holds "key_start_game_key", so callers should go through these fields
 * rather than retyping a value.
 */
package com.uc108.mobile.basecontent.constants;

/**
 * 配置文件key的定义 tabname_key
 */

public class ConfigConstants {

    /**
     * 用户名
     */
    public static final String KEY_USERNAME = "username";

    /**
     * 用户密码
     */
    public static final String KEY_PASSWORD = "password";

    /**
     * 最后打开uc108日期
     */
    public static final String KEY_LAST_OPEN_TCY = "key_last_open_tcy";

    /**
     * 最后打开uc108的日期次数
     */
    public static final String KEY_OPEN_TCY_DAYINDEX = "key_open_tcy_dayindex";

    /**
     * 是否修改昵称的提示
     */
    public static final String KEY_SHOW_MODIFY_NAME = "key_show_modify_name";

    /**
     * 可以修改昵称的提示信息
     */
    public static final String KEY_MODIFY_NAME_MESSAGE = "key_modify_name_message";

    /**
     * APP第一次启动
     */
    public static final String KEY_ISFIRST_START_GAME_AGGREGATION = "isFirst_start_gameaggregation";

    /**
     * 今日是第几次启动游戏
     */
    public static final String KEY_START_GAME_DAY = "key_start_game_key";
    /**
     * 昵称版本号
     */
    public static final String KEY_NICKNAME_VERSION = "key_nickname_version";

    /**
     * 通过游戏退出当前登录帐号
     */
    public static final String KEY_REGISTER_LOGIN_THIS = "key_register_login_this";

    /**
     * 消息引导已显示
     */
    public static final String KEY_MSG_GUIDE_HAS_SHOW = "MSG_GUIDE_HAS_SHOW";

    /**
     * 第一次点击房间进入大厅的标示位
     */
    public static final String KEY_FIRST_CLICK_ROOM = "KEY_FIRST_CLICK_ROOM";

    /**
     * 注册后退出房间已显示
     */
    public static final String KEY_FLAG_EXIT_ROOM = "KEY_FLAG_EXIT_ROOM";

    /**
     * 注册完成后显示的弹框
     */
    public static final String KEY_ONEREGISTER_SHOWUSER_DIALOG = "key_oneregister_showuser_dialog";

    /**
     * 显示修改昵称弹框
     */
    public static final String KEY_SHOW_MODIFYUSERNAME_DIALOG = "key_show_modifyusername_dialog";

    /**
     * 送花时间
     */
    public static final String KEY_SEND_FLOWER_TIME = "key_send_flower_time";

    /**
     * 送花用户id
     */
    public static final String KEY_SEND_FLOWER_USERID = "key_send_flower_userid";

    /**
     * 最后一次登陆的版本
     */
    public static final String KEY_LAST_VERSION = "last_version";

    /**
     * 是否第一次进入指定版本
     */
    public static final String KEY_FIRST_TO_VERSION = "key_first_to_version";

    /**
     * 屏蔽此用户发言
     */
    public static final String KEY_FILTER_USER_ID = "key_filter_user_id";

    /**
     * 第一次点击推荐分类
     */
    public static final String KEY_FIRST_RECOM_TAG = "first_recom_tag";

    /**
     * 一起玩推荐列表第一次点击分类提示
     */
    public static final String KEY_YIQIWAN_RECOM_TAG = "yiqiwan_recom_tag";

    /**
     * 一起玩游戏人数列表
     */
    public static final String KEY_PLAY_TOGETHER_GAME_PLAY_NUM_LIST = "game_play_together_play_num_list";

    /**
     * 搜索历史
     */
    public static final String KEY_SEARCH_KEYWORD_HISTORY = "search_keyword_history";

    /**
     * 一起玩搜索历史
     */
    public static final String KEY_YIQIWAN_SEARCH_KEYWORD_HISTORY = "yiqiwan_search_keyword_history";

    /**
     * 访客列表
     */
    public static final String KEY_VISITOR_LIST = "key_visitor_list";

    /**
     * 新用户是否清除游戏缓存
     */
    public static final String KEY_NEED_GAME_CACHE_RESET = "need_game_cache_reset";

    /**
     * 首页房间提示
     */
    public static final String KEY_HOME_TIPS_NEED_SHOW = "home_tips";
    /**
     * 一起玩黑名单
     */
    public static final String KEY_PLAY_TOGETHER_BLACK_APP_LIST = "play_together_black_app_list";
    /**
     * 一起玩黑名单首次记录
     */
    public static final String KEY_PLAY_TOGETHER_BLACK_APP_FIRST_TIME = "play_together_black_app_first_time";
    /**
     * 一起玩游戏中心缓存更新时间
     */
    public static final String KEY_PLAY_TOGETHER_GAME_CENTER_UPDATE_TIME = "play_together_game_center_update_time";
    /**
     * 一起玩推荐游戏缓存时间
     */
    public static final String KEY_PLAY_TOGETHER_RECOM_GAME_TIME = "play_together_recom_game_time";
    /**
     * 一起玩隐藏名单
     */
    public static final String KEY_PLAY_TOGETHER_GAME_CANCEL_LIST = "play_together_game_cancel_list";

    /**
     * 本地游戏列表
     */
    public static final String KEY_LOCAL_PLAY_GAME_LIST = "local_play_game_list";
    /**
     * 大厅游戏红点显示
     */
    public static final String KEY_RED_POINT_SHOW = "red_point_show";

    /**
     * 定位失败信息
     */
    public static final String KEY_NEED_SHOW_LOCATION_FAIL = "need_show_location_fail";

    /**
     * 新用户定位失败点击不再提醒按钮已被点击过
     */
    public static final String KEY_HAS_SHOWED_LOCATION_FAIL = "has_showed_location_fail";

    /**
     * 位置改变的信息
     */
    public static final String KEY_NEED_SHOW_CHANGE_CITY = "need_show_change_city";

    /**
     * 菜单图标显示开始时间
     */
    public static final String KEY_MENU_ICON_SHOW_START_TIME = "menu_start_time";

    /**
     * Counterpart of KEY_MENU_ICON_SHOW_START_TIME; the two values differ only in end versus
     * start, which keeps the two entries apart.
     */
    public static final String KEY_MENU_ICON_SHOW_END_TIME = "menu_end_time";

    /**
     * The value drops both the KEY_ and the is_ parts of the field name, so the string cannot be
     * rebuilt from the name and has to be taken from this field.
     */
    public static final String KEY_IS_SHOW_MESSAGE_CENTER = "show_message_center";

    /**
     * Shares the menu_ prefix with the two menu time keys above; the value is the field name in
     * lower case without KEY_.
     */
    public static final String KEY_MENU_ICON_LIST = "menu_icon_list";

    /**
     * Lower snake case value that keeps the un_read spelling of the field name.
     */
    public static final String KEY_UN_READ_LAST_INVITE_NAME = "un_read_last_invite_name";

    /**
     * Same un_read_ prefix as the key above; the two values differ only in their endings,
     * last_invite_name versus chat_message_time.
     */
    public static final String KEY_UN_READ_CHAT_MESSAGE_TIME = "un_read_chat_message_time";

    public static final String KEY_LAST_UNREAD_INVITE_COUNT = "last_unread_invite_count)";

    /**
     * 后台推荐自定义游戏数据
     */
    public static final String KEY_ROOMGAMERECOMMEND_TIME = "KEY_ROOMGAMERECOMMEND_TIME";
    /**
     * 后台推荐游戏库数据
     */
    public static final String KEY_ROOMGAMELIBRARY_TIME = "KEY_ROOMGAMELIBRARY_TIME";

    /**
     * 首页广告今日是否显示过
     */
    public static final String KEY_HALLHOME_ADVERTISEMENT_ISSHOW_TODAY = "key_hallhome_advertisement_isshow_today";

    /**
     * 首页我的游戏卡片tips是否需要显示
     */
    public static final String KEY_IS_FISRT_SHOW_TIPS_MYGAME_CARD = "key_is_fisrt_show_tips_mygame_card";

    /**
     * 上一个搜索的游戏名
     */
    public static final String KEY_HOMEGAME_SEARCH_KEY = "key_homegame_search_key";

    /**
     * Value is the field name in lower case with the KEY_ prefix removed.
     */
    public static final String KEY_HAS_NEW_MESSAGE_UN_CLICK = "has_new_message_un_click";

    /**
     * Keeps the capital F of isFirst, as KEY_ISFIRST_START_GAME_AGGREGATION does; Java string
     * comparison is case-sensitive, so "isfirst_enter_home" would be a different key.
     */
    public static final String KEY_ISFIRST_ENTERHOME = "isFirst_enter_home";

    //是否推荐过好友
    public static final String KEY_NEW_RECOMMENDER = "new_recommender";


    /*-----------------------BuildShortcut--------------------------*/
    public static final String KEY_HAS_BUILDIN_SHORTCUT = "has_buildin_shortcut";
    /**
     * Unlike the snake case value on the line above, this one is camel case,
     * "secondBuildShortCut", and its wording differs from the field name.
     */
    public static final String KEY_SECOND_CREATE_SHORT_CUT = "secondBuildShortCut";

    /*-----------------------LuaBuildInGame--------------------------*/
    /**
     * 游戏是否已经完成了内置
     */
    public static final String KEY_HAS_BUILDIN_LUA_GAME = "has_buildin_lua_game";

    /**
     * 游戏是否被删除
     */
    public static final String KEY_UNINSTALLED_BUILDIN_GAME = "UNINSTALLED_BUILDIN_GAME";

    /**
     * 记录最后一次安装到数据库的APK的名字
     */
    public static final String KEY_LAST_BUILDIN_APK_GAME = "LAST_BUILDIN_APK_GAME";

    /**
     * 记录需要向服务端取得Patch信息
     */
    public static final String KEY_NEED_TO_GET_PATCH = "need_to_get_patch";

    /**
     * 记录最后一次热更新Patch的版本,如果服务端发来新的patch,则在客户端与之前下载的做一次对比
     */
    public static final String KEY_LAST_DOWNLOAD_PATCH_VERSION = "last_download_patch_version";
    /*-----------------------LuaBuildInGame--------------------------*/

    //记录最后一次Tinker热更新Patch的版本
    public static final String KEY_LAST_DOWNLOAD_TINKER_PATCH_VERSION = "last_download_tinker_patch_version";
    /**
     * Lower snake case value equal to the field name without KEY_; it sits beside the Tinker patch
     * key but shares no prefix with that key's value.
     */
    public static final String KEY_NEED_INIT_HOTFIX = "need_init_hotfix";

    //首次启动时间戳
    public static final String KEY_FIRSTSTART_TIME = "key_first_start_time";

    //记录Hometype 显示方式
    public static final String KEY_HOMETYPE = "KEY_HOMETYPE";

    //TCY app更新的状态
    public static final String KEY_TCYAPP_UPDATE_STATE = "TCYAPP_UPDATE_STATE";

    //首次进入HomeFindGameFragment的过程
    public static final String KEY_IS_FIRST_TIME_OPEN_FINDGAME = "KEY_IS_FIRST_TIME_OPEN_FINDGAME";
    /**
     * Differs from KEY_IS_FIRST_TIME_OPEN_FINDGAME above in both case and wording, so the two
     * never name the same entry.
     */
    public static final String KEY_IS_FIRST_OPEN_HOME = "is_first_open_home";
    /**
     * Value is the field name in lower case without KEY_.
     */
    public static final String KEY_IS_IN_USER_TASK_TIME = "is_in_user_task_time";
    /**
     * Upper case value that drops the KEY_ prefix, unlike KEY_IS_FIRST_TIME_OPEN_FINDGAME, whose
     * value keeps it.
     */
    public static final String KEY_DT_REWARD = "DT_REWARD";
    /**
     * Here the lower case value keeps its key_ prefix, so the string is the whole field name in
     * lower case.
     */
    public static final String KEY_PLUGIN_GAME_DOWN_SUCCESS = "key_plugin_game_down_success";


    //引导用户绑定上线需要的值
    public static final String KEY_BIND_SUPERIOR = "BIND_SUPERIOR";
    /**
     * Unlike KEY_BIND_SUPERIOR above, whose value is "BIND_SUPERIOR", this value keeps the KEY_
     * prefix.
     */
    public static final String KEY_CAN_BIND_SUPERIOR = "KEY_CAN_BIND_SUPERIOR";
    /**
     * Extends the value of KEY_CAN_BIND_SUPERIOR with _CHECKED; the two stay separate keys even
     * though one value is a prefix of the other.
     */
    public static final String KEY_CAN_BIND_SUPERIOR_CHECKED = "KEY_CAN_BIND_SUPERIOR_CHECKED";

    //签到时间
    public static final String KEY_SIGN_TIME = "KEY_SIGN_TIME";
    //记录上次自动弹出新手任务的日期
    public static final String KEY_LAST_AUTO_SHOW_WEALTASK_DATE = "key_last_auto_show_wealtask_date";

    //活跃用户是否首次打开二级界面
    public static final String KEY_HAS_SHOW_UPGRADE_USER_RED_POINT = "HAS_SHOW_UPGRADE_USER_RED_POINT";

    //是否显示过引导页
    public static final String KEY_SHOW_INTRODUCTION = "SHOW_INTRODUCTION";

    //记录亲友局房间号
    public static final String KEY_LAST_ROOM_CODE = "KEY_LAST_ROOM_CODE";
    //是否显示过货道新手游戏tip
    public static final String KEY_HAS_SHOW_CHANNEL_GAME_TIP = "KEY_HAS_SHOW_CHANNEL_GAME_TIP";
    //红点时间戳
    public static final String KEY_LAST_FOUND_RED_DOT_STAMP = "KEY_LAST_FOUND_RED_DOT_STAMP";
    /**
     * Lower snake case, while KEY_LAST_FOUND_RED_DOT_STAMP on the line above uses upper case for
     * its value.
     */
    public static final String KEY_LAST_PROFILE_RED_DOT_STAMP = "last_profile_red_dot_stamp";

    /**
     * The value uses the singular keyword although the field name says KEYWORDS.
     */
    public static final String KEY_LAST_UPLOAD_KEYWORDS_TIME = "last_upload_keyword_time";
    public static final String KEY_LAST_UPLOAD_YIQIWAN_KEYWORDS_TIME = "last_upload_keyword_time";
    //下载包的上传
    public static final String KEY_LAST_UPLOAD_DOWNLOAD_GAME = "last_upload_download_game";
    //安装包的上传
    public static final String KEY_LAST_UPLOAD_INSTALL_GAME = "last_upload_install_game";
    //全量安装包信息的上传
    public static final String KEY_LAST_UPLOAD_INSTALL_APPS_TIME = "last_upload_install_apps_time";

    //广告弹窗显示时间
    public static final String KEY_POWERDIALOG_SHOW_TIME = "key_powerdialog_show_time";

    //AUTO_INSTALL
    public static final String KEY_AUTO_INSTALL = "AUTO_INSTALL";
    /**
     * The only non-String constant here, paired by name with KEY_AUTO_INSTALL; as a compile-time
     * constant, true is inlined into callers just like the key strings.
     */
    public static final boolean DEFAULT_VALUE_AUTO_INSTALL = true;

    //授权超时
    public static final String KEY_AUTH_TIME_OUT = "KEY_AUTH_TIME_OUT";
}
