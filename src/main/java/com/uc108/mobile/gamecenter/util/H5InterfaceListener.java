/*
 * Every method carries @JavascriptInterface, which WebView requires before a page can call it when
 * the app targets API 17 or later. Page calls arrive on a WebView background thread, not the main
 * thread, so implementations that touch views must post their work to the main thread. Only
 * strings, numbers and booleans cross the bridge, which is why structured input such as goodsInfo
 * or extJson arrives as plain strings.
 */
package com.uc108.mobile.gamecenter.util;

import android.webkit.JavascriptInterface;

/**
 * The calls a web page makes on the hall through the JS object "HtmlInterface";
 * CustomH5InterfaceListener implements them.
 */
public interface H5InterfaceListener {

    @JavascriptInterface
    void onWebClick(String gamePackageName);

    /**
     * Boolean and int results reach the page as JavaScript booleans and numbers.
     */
    @JavascriptInterface
    boolean isLogined();

    @JavascriptInterface
    int getUserId();

    @JavascriptInterface
    void setCornerState(String code, boolean state);

    @JavascriptInterface
    String getUserName();

    @JavascriptInterface
    void pushWindow(String url);

    @JavascriptInterface
    void setPageName(String pageName);

    @JavascriptInterface
    boolean isInstallGame(String gamePackageName);

    @JavascriptInterface
    boolean isGameNeedUpdate(String gamePackageName);

    @JavascriptInterface
    void copy(String target);

    @JavascriptInterface
    boolean installedGame(String gamePackageName);

    /**
     * The two openGame overloads differ in argument count, which is how the bridge tells them
     * apart. One argument calls the boolean form and two arguments call the String form.
     */
    @JavascriptInterface
    boolean openGame(String gamePackageName);

    @JavascriptInterface
    String openGame(String gameAbbr, String extJson);

    @JavascriptInterface
    boolean startAppDetail(String gamePackageName);

    @JavascriptInterface
    void startDownloadList();

    @JavascriptInterface
    void sendMessage(String messageContent);

    @JavascriptInterface
    String location();

    @JavascriptInterface
    void openMyGame();

    /**
     * In the same way, four arguments reach this shareToWX and six reach the one below, whose last
     * argument is an int.
     */
    @JavascriptInterface
    void shareToWX(String shareTitle, String shareContent, String imageUrl, String shareUrl);

    @JavascriptInterface
    void shareToWX(String title, String content, String small_thumb, String web_url, String big_thumb, int type);

    @JavascriptInterface
    void startCamera();

    @JavascriptInterface
    void startPhoto();

    @JavascriptInterface
    void downloadFile(String url, String name);

    @JavascriptInterface
    String getTcyVersionName();

    @JavascriptInterface
    int getTcyVersionCode();

    @JavascriptInterface
    int getFlower();

    @JavascriptInterface
    void openSocialGame(String packname);

    @JavascriptInterface
    void setIsRefresh(boolean isRefresh);

    @JavascriptInterface
    void showLoginActivity();

    /**
     * Declared void, so the page's call returns undefined. The same holds for getArea,
     * getQQAccountInfo and getWechatAccountInfo, so none of them hands data back as a return
     * value.
     */
    @JavascriptInterface
    void getGamePackageName(String packName);

    @JavascriptInterface
    String getTcyChannel();

    @JavascriptInterface
    void openLocalstarActivity();

    @JavascriptInterface
    void openMyGameActivity();

    @JavascriptInterface
    boolean isBindMobile();

    @JavascriptInterface
    void openAccountSafeActivity();

    @JavascriptInterface
    void copyText(String text);

    @JavascriptInterface
    int getGameDownloadProgress(String packageName);

    /**
     * Takes either one argument or four. In the four-argument form every value is a String,
     * extraInt and extraBoolean included.
     */
    @JavascriptInterface
    void openActivity(String className);

    @JavascriptInterface
    void openActivity(String classPath, String extraString, String extraInt, String extraBoolean);

    @JavascriptInterface
    void openLogin();

    @JavascriptInterface
    void openHallhome(int flag);

    @JavascriptInterface
    boolean isNetConnect();

    @JavascriptInterface
    void updateDuiHuan(String duihuan);

    @JavascriptInterface
    void updateTongbao(String tongbao);

    @JavascriptInterface
    void openSettingActivity();

    @JavascriptInterface
    void isWebHasError(boolean isError, String loadUrl);

    @JavascriptInterface
    void getArea();

    @JavascriptInterface
    String getHeaderInfo();

    @JavascriptInterface
    String getCityNameById(String provinceId, String cityId);

    @JavascriptInterface
    String getProvinceNameById(String procinceId);

    @JavascriptInterface
    String openDWCGame(String childGameCode, String childGameId);

    @JavascriptInterface
    String openDWC();

    @JavascriptInterface
    String getdistrictNameById(String procinceId, String cityId, String districtid);

    @JavascriptInterface
    void payForProduct(String goodsInfo);

    @JavascriptInterface
    boolean isPaySuccessed();

    /**
     * From getUserType to getRecommenderId, every method takes no argument, so a page reads each
     * user field with its own bridge call.
     */
    @JavascriptInterface
    int getUserType();

    @JavascriptInterface
    String getNickName();

    @JavascriptInterface
    String getPassword();

    @JavascriptInterface
    int getSex();

    @JavascriptInterface
    String getBirthday();

    @JavascriptInterface
    String getMobile();

    @JavascriptInterface
    String getHidePhone();

    @JavascriptInterface
    String getEmail();

    @JavascriptInterface
    String getUserArea();

    @JavascriptInterface
    String getRealName();

    @JavascriptInterface
    String getCardId();

    /**
     * A long result reaches JavaScript as a double-precision number.
     */
    @JavascriptInterface
    long getCreateDay();

    @JavascriptInterface
    String getPositionData();

    @JavascriptInterface
    String getPortraitData();

    @JavascriptInterface
    String getAccessToken();

    @JavascriptInterface
    String getLocation();

    @JavascriptInterface
    boolean isMobilePhoneSignInEnabled();

    @JavascriptInterface
    boolean isMobilePhoneBound();

    @JavascriptInterface
    boolean isRegisteredByOneKey();

    @JavascriptInterface
    boolean isEmailBound();

    @JavascriptInterface
    boolean hasSecurePassword();

    @JavascriptInterface
    boolean nickNameCanModify();

    @JavascriptInterface
    boolean isRealNameApprove();

    @JavascriptInterface
    boolean isThirdLoginWaySupported(int way);

    @JavascriptInterface
    String getRecommenderId();

    /**
     * The modify methods return void, so the page learns no outcome from the call itself.
     */
    @JavascriptInterface
    void modifyUsername(String newUsername);

    @JavascriptInterface
    void modifySex(int sex);

    @JavascriptInterface
    void modifyBirthday(String birthday);

    @JavascriptInterface
    void modifyLocation(String location);

    /**
     * Also void, so the page gets no result or status from the call itself.
     */
    @JavascriptInterface
    void sendSmsCode(String mobileNum, int templateId);

    /**
     * The bridge matches names exactly, including case, so pages must call these methods by the
     * names as written.
     */
    @JavascriptInterface
    void isMobileLoginEnbale(String mobileNum);

    @JavascriptInterface
    void openMobileLogin(String mobileNum, String code);

    @JavascriptInterface
    void realNnameAuthentication(String trueName, String cardId);

    @JavascriptInterface
    void queryThirdBindInfo();

    @JavascriptInterface
    void getQQAccountInfo();

    @JavascriptInterface
    void getWechatAccountInfo();

    @JavascriptInterface
    void updateQQAccountInfo();

    @JavascriptInterface
    void updateWechatAccountInfo();

    @JavascriptInterface
    void bindQQAccount();

    @JavascriptInterface
    void bindWechatAccount();

    /**
     * doWithFunctionCode and dealWithFunctionCode share a signature but are separate entry points,
     * and the page reaches whichever name it calls.
     */
    @JavascriptInterface
    void doWithFunctionCode(String functionCode);

    @JavascriptInterface
    void onActive();

    @JavascriptInterface
    void popWindow();

    /**
     * An int result, so the network type reaches the page as a plain number.
     */
    @JavascriptInterface
    int getNetworkType();

    @JavascriptInterface
    void pushFullWindow(String url);

    @JavascriptInterface
    void dealWithFunctionCode(String functionCode);

    /**
     * Another long result, carried to the page as a JavaScript number.
     */
    @JavascriptInterface
    long getInstalledTime();

    @JavascriptInterface
    void showSpecialActivity(String specialId, String specialName);
}
