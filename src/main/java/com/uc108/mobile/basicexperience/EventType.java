/*
 * Lists each tracked step as a parent flow code plus a step number, and derives from them both the
 * event code string and the FatherEventType under which EventDataManager groups the step's data.
 * Startup steps carry two parent codes: one used when BasicEventUtil.isFirstStart is set and one
 * used otherwise. Every other step has a single parent and leaves firstFatherEvent at 0, which
 * getEvent and getFatherEventData both read as "no first-start parent". withWasteTime and
 * isFirstEvent are set by the constructors but are not read inside this enum.
 */
package com.uc108.mobile.basicexperience;

//第一次启动:20100
//非第一次启动:20200

public enum EventType {
    //--------------------------------------------------------------------------
    LAUNCH_APP(20100, 20200, 1, false, true), // 启动应用
    INIT_CT108SDK(20100, 20200, 2, true, false), // 初始化系统模块
    INIT_TCYDB(20100, 20200, 3, true, false), // 初始化特彩云数据库
    INIT_GAME_LIBRARY(20100, 20200, 4, true, false), //初始化游戏数据库
    UNZIP_GAME(20100, 20200, 5, true, false), // 解压新版本游戏文件
    START_LOGIN_REQUEST(20100, 20200, 6, true, false), //登录逻辑开始
    
    /**
     * Three-argument form, which leaves both flags false. ENTER_NEXT yields 20107 on a first start
     * and 20207 otherwise.
     */
    ENTER_NEXT(20100, 20200, 7),// 启动应用

    //--------------------------------------------------------------------------

    SENDREQUEST_FOR_VERIFYPHONE(20600, 1, true, true), //登录逻辑:验证手机号码是否正确的接口，20600 1
    SENDREQUEST_FOR_GETVERIFYCODE_FOR_LOGIN(20600, 2, true, false), //登录逻辑:获取登录验证码的接口 20600 2
    /**
     * Two-argument form, which leaves both flags false. The code is 20603.
     */
    CLICK_VERIFYCODE_LGOIN(20600, 3), // 登录逻辑:用户点击验证码登录 20600 3
    SENDREQUEST_FOR_LOGINBYPHONE(20600, 4, true, false),//登录逻辑:通过手机和验证码登录 20600 4
    //--------------------------------------------------------------------------
    CLICK_ACCOUNT_LOGIN(20700, 1, false, true),//登录逻辑:用户点击帐号登录 20700 1
    SENDREQUEST_FOR_ACCOUNTLOGIN(20700, 2, true, false), //登录逻辑:通过帐号密码登录 20700 2
    //--------------------------------------------------------------------------
    CLICK_ACCOUNT_REGISTER(20300, 1, false, true),//注册逻辑:用户点击帐号注册 20300 1
    SENDREQUEST_FOR_ACCOUNTREGISTER(20300, 2, true, false), //注册逻辑:通过帐号密码注册 20300 2
    //--------------------------------------------------------------------------
    CLICK_PHONE_REGISTER(20400, 1, false, true),//用户点击手机注册 20400 1
    SENDREQUEST_FOR_GETVERIFYCODE_FOR_REGISTER(20400, 2, true, false), //手机验证码注册:获取手机验证码  20400 2
    SENDREQUEST_FOR_PHONEREGISTER(20400, 3, true, false), //手机验证码注册:注册 20400 3
    //--------------------------------------------------------------------------
    START_LOGIN(24100, 1, false, true), //登录逻辑:入口 24100 1
    DO_CHHANEL_LOGIN(22100, 1, true, true), //登录逻辑:渠道登录 22100 1
    DO_OAUTH_LOGIN(22100, 2, true, false), //登录逻辑:自动登录逻辑 22100 2
    DO_TCY_LOGIN(22100, 3, true, false), //登录逻辑:特彩云登录 22100 3
    //通过特彩云登录游戏
    TCY_ACCOUNT_LOGIN(23100, 1, false, true), //登录逻辑:入口 23100 1
    TCY_ACCOUNT_RECONNECT(23100, 2), //登录逻辑:重连次数统计 23100 2
    TCY_ACCOUNT_LASTTIME_FAILED_SHOW_DIALOG(23100, 3), //登录逻辑:上次登录失败弹框 23100 3
    TCY_ACCOUNT_DO_LOGIN_WITH_ACCOUNT(23100, 4, true, false), //登录逻辑:带帐号登录逻辑 23100 4
    TCY_ACCOUNT_DO_SLIENT_LOGIN(23100, 5, true, false), //登录逻辑:静默登录 23100 5
    TCY_ACCOUNT_DO_LOGIN_WITHOUT_ACCOUNT(23100, 6), //登录逻辑:没有任何帐号登录逻辑 23100 6
    TCY_ACCOUNT_DO_LOGIN_STEP1_REGISTER(23100, 7, true, false), //登录逻辑:没有任何帐号登录逻辑:游客方式，先注册 23100 7
    TCY_ACCOUNT_DO_LOGIN_STEP2_LOGIN(23100, 8, true, false), //登录逻辑:没有任何帐号登录逻辑:再通过注册得到的帐号登录 23100 8
    //--------------------------------------------------------------------------
    START_REGISTER(22200, 1, true, true), //注册逻辑:马上注册 22200 1
    LOGIN_AFTER_REGISTER(22200, 2, true, false), //注册逻辑:注册后自动登录 22200 2
    //--------------------------------------------------------------------------
    ONCLICK_THIRD_LOGIN(20500, 1, false, true), //三方登录:用户点击第三方登录方式 20500 1
    SENDREQUEST_FOR_THIRDAUTHOR(20500, 2, true, false), //三方登录:三方授权 20500 2
    SENDREQUEST_FOR_GETTOKENBYCODE(20500, 3, true, false), //三方登录:三方授权通过三方code获取三方token 20500 3
    SENDREQUEST_FOR_BINDACCOUNT_AFTER_THIRDLOGIN(20500, 4, true, false), //三方登录:三方绑定 20500 4
    SENDREQUEST_FOR_LOGINBYTHIRD(20500, 5, true, false), //三方登录:通过三方token登录 20500 5

    //--------------------------------------------------------------------------
    HOMEPAGE_GET_DATA(20810, 1, true, true), // 请求大厅数据 20810 1
    HOMEPAGE_DEAL_DATA(20810, 2, true, false), // 请求大厅数据处理完成 20810 2

    HOMEPAGE_ENTER(20800, 1, false, true), // 进入大厅 20800 1

    HOMEPAGE_RENDER(20800, 2, true, false), //大厅界面渲染完成 20800 2

    CHECK_TCY_UPDAT(20900, 1, true, true), //应用自更新 20900 1
    TCY_DOWNLOAD_START(20900, 2), //开始下载新版本 20900 2
    TCY_DOWNLOAD_RESULT(20900, 3, true, false), //下载新版本完成 20900 3
    TCY_DOWNLOAD_AVERAGE_SPEED(20900, 4), //应用下载平均速度 20900 4

    /**
     * Parent 21000 maps to GAME_DOWNLOAD, so EventDataManager keeps this step's data per package
     * name whenever one is passed.
     */
    GAME_DOWNLOAD_START(21000, 1, false, true), //开始下载游戏 21000 1
    GAME_DOWNLOAD_RESULT(21000, 2, true, false), //下载结束 21000 2
    GAME_DOWNLOAD_AVERAGE_SPEED(21000, 3), //下载游戏平均速度 21000 3

    /**
     * Parent 21100 maps to GAME_INSTALL and is also keyed per package name. The copy step below
     * uses its own parent, 21120, which maps to GAME_COPY and is not split by package.
     */
    UPZIP_DOWNLOAD_GAME(21100, 1, true, false), // 安装游戏 21100 1
    UPZIP_DOWNLOAD_GAME_DETAIL_COPY(21120, 1, true, true), // 游戏文件拷贝 21120 1
    /**
     * Parent 21130 has no case in getFatherEventData, so this step maps to DEFAULT and
     * EventDataManager keeps no data for it.
     */
    UPZIP_DOWNLOAD_GAME_COPY_MISSING_FILE(21130, 1), // 拷贝丢失的游戏文件 21130 1
    // --------------------------------------------------------------------------
    PAY_START(21200, 1, false, true), //支付开始 21200 1
    PAY_GET_CONFIG(21200, 2, true, false), //获取支付配置 21200 2
    PAY_CREATE_ORDER(21200, 3, true, false), //创建订单 21200 3
    PAY_THIRD_TIME(21200, 4), //调用第三方支付时间 21200 4
    PAY_THIRD_RESULT(21200, 5), //调用第三方支付结果 21200 5

    SEND_GAMELIBRARY_REQUEST(21300, 1, true, true), // 发送游戏库请求 21300 1
    GAMELIBRARY_DATA_DEAL(21300, 2, true, false), // 游戏库数据处理完成 21300 2

    //点击个人信息页面
    PROFILE_CLICK(21400, 1),
    //点击意见反馈
    FEEDBACK_CLICK(21500, 1),
    //点击设置
    SETTING_CLICK(21600, 1),
    //点击忘记密码
    FORGET_PASSWORD(21700, 1),
    //提交反馈意见
    LOGIN_FEEDBACK(21800, 1),
    // 进入游戏
    LAUNCH_GAME(21900, 1);


    /**
     * A value of 0 means there is no separate first-start parent. Only the startup steps set a
     * nonzero value.
     */
    public int firstFatherEvent;
    /**
     * The parent code used on a normal start, and also on a first start when firstFatherEvent is
     * 0.
     */
    public int fatherEvent;
    /**
     * Added to the chosen parent code to form the event code, so steps of one flow differ only in
     * this number.
     */
    public int eventID;
    public boolean withWasteTime; //是否记录耗时
    public boolean isFirstEvent;

    /**
     * 原子事件ID
     */
    EventType(int fartherEvent, int eventID) {
        // firstFatherEvent keeps its default of 0 here, so both derivations always use fatherEvent
        // for these steps.
        this.fatherEvent = fartherEvent;
        this.eventID = eventID;
        withWasteTime = false;
        isFirstEvent = false;
    }

    /**
     * 第一次/非第一次启动专用，原子事件ID
     */
    EventType(int firstFatherEvent, int fatherEvent, int eventID) {
        // Both flags stay false, as in the two-argument form.
        this.firstFatherEvent = firstFatherEvent;
        this.fatherEvent = fatherEvent;
        this.eventID = eventID;
        withWasteTime = false;
        isFirstEvent = false;
    }

    /**
     * 原子事件ID
     */
    EventType(int fartherEvent, int eventID, boolean withWasteTime, boolean isFirstEvent) {
        this.fatherEvent = fartherEvent;
        this.eventID = eventID;
        this.withWasteTime = withWasteTime;
        this.isFirstEvent = isFirstEvent;
    }

    /**
     * 第一次/非第一次启动专用，原子事件ID
     */
    EventType(int firstFatherEvent, int fatherEvent, int eventID, boolean withWasteTime, boolean isFirstEvent) {
        this.firstFatherEvent = firstFatherEvent;
        this.fatherEvent = fatherEvent;
        this.eventID = eventID;
        this.withWasteTime = withWasteTime;
        this.isFirstEvent = isFirstEvent;
    }

    /**
     * Mapping uses firstFatherEvent on a first start when it is set, otherwise fatherEvent, the
     * same parent that getEvent uses. Codes such as 21130 have no case and return DEFAULT.
     */
    FatherEventType getFatherEventData() {
        FatherEventType type;
        // For example, INIT_GAME_LIBRARY switches on 20100 and maps to FIRST_LAUNCH_APP on a first
        // start, and switches on 20200 and maps to LAUNCH_APP otherwise. PAY_GET_CONFIG always
        // switches on 21200 and maps to PAY.
        switch (BasicEventUtil.isFirstStart && firstFatherEvent != 0 ? firstFatherEvent : fatherEvent) {
            case 20100:
                type = FatherEventType.FIRST_LAUNCH_APP;
                break;
            case 20200:
                type = FatherEventType.LAUNCH_APP;
                break;
            case 20300:
                type = FatherEventType.REGISTER;
                break;
            case 20400:
                type = FatherEventType.PHONE_REGISTER;
                break;
            case 20500:
                type = FatherEventType.THIRD_LOGIN;
                break;
            case 20600:
                type = FatherEventType.SMS_LOGIN;
                break;
            case 20700:
                type = FatherEventType.LOGIN;
                break;
            case 20800:
                type = FatherEventType.ENTER_HOME;
                break;
            case 20810:
                type = FatherEventType.GET_HOME_DATA;
                break;
            case 20900:
                type = FatherEventType.APP_UPDATE;
                break;
            case 21000:
                type = FatherEventType.GAME_DOWNLOAD;
                break;
            case 21100:
                type = FatherEventType.GAME_INSTALL;
                break;
            case 21120:
                type = FatherEventType.GAME_COPY;
                break;
            case 21200:
                type = FatherEventType.PAY;
                break;
            case 21300:
                type = FatherEventType.GET_GAME_DATA;
                break;
            case 22100:
                type = FatherEventType.CHANNEL_LOGIN;
                break;
            case 23100:
                type = FatherEventType.TCY_ACCOUNT_LOGIN;
                break;
            case 24100:
                type = FatherEventType.LOGIN_ALL;
                break;
            // Any parent without a case becomes DEFAULT, which every EventDataManager method
            // treats as "nothing to store or find".
            default:
                type = FatherEventType.DEFAULT;
                break;
        }
        return type;
    }

    /**
     * Examples: UNZIP_GAME gives 20105 on a first start and 20205 otherwise, while
     * PAY_CREATE_ORDER has no first-start parent and gives 21203 either way. getPrevEventData
     * compares this string with PreciseDataBean.event.
     */
    String getEvent() {
        int event;
        // The flag is read on each call, so one constant yields different codes before and after
        // it changes. The parent chosen here matches the one getFatherEventData picks, so a code
        // and its storage key always refer to the same parent.
        if (BasicEventUtil.isFirstStart) {
            if (firstFatherEvent != 0) {
                event = firstFatherEvent + eventID;
            } else {
                event = fatherEvent + eventID;
            }
        } else {
            event = fatherEvent + eventID;
        }
        return String.valueOf(event);
    }
}
