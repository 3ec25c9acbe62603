/*
 * Declares the actions a web page can invoke through the WVJBWebView JavaScript bridge, one method
 * per action, covering login and account data, network state, game downloads and launches,
 * clipboard, device and user details, SDK login and payment, third-party account binding, location
 * names, camera and photo access, and page navigation. Every method shares one signature: the
 * payload sent from the page arrives as an untyped Object, which each implementation must cast or
 * parse itself, and a WVJBWebView.WVJBResponseCallback carries any answer back to the page. All
 * methods are void, so wherever a Javadoc says a value is returned, that value travels through the
 * callback. The interface holds no state and imposes no call order; an implementing class supplies
 * all behaviour.
 */
package com.cymevo.m.ctwebview.manager;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Because every method has the identical (Object, WVJBResponseCallback) signature, the compiler
 * cannot tell an implementer what the data holds or what to send back; only each method's Javadoc
 * says so. For example, tcy_getNetworkType is documented to answer "0", "1" or "2", and
 * tcy_getAndroidType to answer a number. The interface declares no default methods, so adding a
 * method here forces every implementing class to add it as well. Every method except
 * onActivityOnresume carries the tcy_ prefix.
 */
public interface H5ApiForAppListener {

    /**
     * 接口同步，社区H5打开时调用的方法
     */
    void tcy_onLoadSuccess(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 接口同步，社区H5是否已登录，返回（boolean）true为已登录，false为未登录
     */
    void tcy_isLogined(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 获取用户昵称
     */
    void tcy_getNickName(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 接口同步，获取社区H5的渠道值，返回渠道值（String）
     */
    void tcy_getTcyCode(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 接口同步，获取用户id，返回用户id（String）
     */
    void tcy_getUserId(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 接口同步，获取玩家名字，返回玩家名字（String）
     */
    void tcy_getUserName(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 接口同步，获取用户地区信息，返回地区信息（String）
     */
    void tcy_getUserArea(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 接口同步，获取用户头像的URL，传入settings对象，返回UrlString
     */
    void tcy_getPortraitData(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 接口同步，打开登录页面
     */
    void tcy_openMobileLogin(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     *  设置签到状态
     */
    void tcy_setSignState(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     *  退出
     */
    void tcy_exit(Object data, WVJBWebView.WVJBResponseCallback callback);


    /* 网络相关 */
    /**
     * 接口同步, 获取当前网络状态(“0”的时候没有网络/“1”的时候是移动网络/“2”的时候是WIFI),参数为Json对象,返回string类型
     */
    void tcy_getNetworkType(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     *
     * 获取Tcy的版本,参数为Json对象
     */
    void tcy_getTcyVersion(Object data, WVJBWebView.WVJBResponseCallback callback);

    /* 控件相关 */
    /**
     * 接口同步, 展示分享页面
     */
    void tcy_showShareView(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 开始下载游戏，参数为游戏id
     */
    void tcy_startDownloadGame(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 启动下载,参数需要传入gameID
     */
    void tcy_resumeGameDownload(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 暂停下载游戏,参数需要传入gameID
     */
    void tcy_pauseGameDownload(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 取消下载游戏,参数需要传入gameID
     */
    void tcy_stopDownloadGame(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 跳转到游戏内容页
     */
    void tcy_openGame(Object data, WVJBWebView.WVJBResponseCallback callback);

    /* 设备相关 */
    /**
     * 复制到剪贴板
     */
    void tcy_copyToClipboard(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 复制文字,参数为一个要复制的字符串
     */
    void tcy_copyText(Object data, WVJBWebView.WVJBResponseCallback callback);

    /* 用户相关 */
    /**
     * 获取用户的性别,参数为Json对象
     */
    void tcy_getSex(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 跳转到认证实名（参数为Json对象，webView跳转到真实姓名认证异步回调）
     */
    void tcy_isRealNameApprove(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     *跳转到手机认证页面（参数为Json对象，webView跳转到手机认证异步回调）
     */
    void tcy_isBindMobile(Object data, WVJBWebView.WVJBResponseCallback callback);

    /* 配置相关 */
    /**
     * 获取手机号码,参数为Json对象,返回string类型手机号码
     */
    void tcy_getMobile(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 获取隐藏手机号码,参数为Json对象,返回string类型带隐藏符的手机号码
     */
    void tcy_getHidePhone(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 获取系统版本号,参数为Json对象,返回number类型的系统版本
     */
    void tcy_getAndroidType(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 是否已绑定邮箱
     */
    void tcy_isEmailBound(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 是否已安装游戏
     */
    void tcy_isInstalledGame(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 游戏是否需要更新
     */
    void tcy_isGameNeedUpdate(Object data, WVJBWebView.WVJBResponseCallback callback);

    /* SDK相关 */
    /**
     * 调用SDK登录
     */
    void tcy_loginH5Game(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 启动H5游戏
     */
    void tcy_startH5Game(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * SDK支付
     */
    void tcy_payForProductForH5Game(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 是否支付成功
     */
    void tcy_isPaySuccessed(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * SDK生命周期
     */
    void tcy_onActive(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * SDK生命周期
     */
    void tcy_onActivityPaused(Object data, WVJBWebView.WVJBResponseCallback callback);
    /* 活动相关 */
    /**
     * 获取当前位置中，“小鲜花”数量
     */
    void tcy_getFlower(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 根据物品类型和参数，去改变用户的财富的类，返回用户财富,现在只是小鲜花
     */
    void tcy_updateWealth(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 接口同步，得到QQ账号信息
     */
    void tcy_getQQAccountInfo(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 更新QQ的数据
     */
    void tcy_updateQQAccountInfo(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 绑定QQ数据
     */
    void tcy_bindQQAccount(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 接口同步，查询微信信息
     */
    void tcy_getWechatAccountInfo(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 查询三方绑定信息
     */
    void tcy_queryThirdBindInfo(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 更新微信信息
     */
    void tcy_updateWechatAccountInfo(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 绑定微信信息
     */
    void tcy_bindWechatAccount(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 获取用户地点
     */
    void tcy_location(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 获取用户地址属性
     */
    void tcy_getPositionData(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 获取省份ID对应的名称
     */
    void tcy_getProvinceNameById(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 获取城市ID对应的名称
     */
    void tcy_getCityNameById(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 获取县级别ID对应的名称
     */
    void tcy_getdistrictNameById(Object data, WVJBWebView.WVJBResponseCallback callback);


    // 资源发送相关
    /**
     * h5打开摄像
     */
    void tcy_openCamera(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 打开网页
     */
    void tcy_openWebPage(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 设置页面的标题显示
     */
    void tcy_setPageTitle(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 打开url的链接，跳转webview
     */
    void tcy_openUrl(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 打开图库
     */
    void tcy_openPhoto(Object data, WVJBWebView.WVJBResponseCallback callback);


    // 支付相关

    /**
     * h5发起支付
     */
    void tcy_payForProduct(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 显示网页错误页
     */
    void tcy_showWebErrorPage(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 隐藏标题栏
     */
    void tcy_hideTitleBar(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 打开地区选择页面
     */
    void tcy_openChooseAreaPage(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 获取H5Api的版本号
     */
    void tcy_getH5ApiVersion(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 打开Activity
     */
    void tcy_openActivity(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 打开DWC游戏
     */
    void tcy_openDWCGame(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 打开DWC页面
     */
    void tcy_openDWC(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * onActivity的回调函数
     */
    void onActivityOnresume(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 获取请求头信息
     */
    void tcy_getHeaderInfo(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 获取游戏包名
     */
    void tcy_getGamePackageName(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 打开特型页面
     */
    void tcy_openSpecialPage(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 是否可以使用手机登录
     */
    void tcy_isMobileLoginEnbale(Object data, WVJBWebView.WVJBResponseCallback callback);

    /**
     * 下载游戏
     */
    void tcy_downloadGame(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 刷新
     */
    void tcy_refresh(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 发送短信验证码
     */
    void tcy_sendSmsCode(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 关闭网页
     */
    void tcy_closeWebPage(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 启动游戏
     */
    void tcy_startGame(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 打开全屏网页
     */
    void tcy_openFullWebPage(Object data, WVJBWebView.WVJBResponseCallback callback);
    /**
     * 打开浏览器
     */
    void tcy_openBrowser(Object data, WVJBWebView.WVJBResponseCallback callback);
}
