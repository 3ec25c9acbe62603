/*
 * Exposes native app features to a web page as a JavaScript bridge: each @JavascriptInterface
 * method lets page script read account, profile, location and device data, open screens, start or
 * resume game downloads, launch games and send account-changing requests. Simple queries return a
 * value or a JSON string straight to the caller. Asynchronous account requests build a JsonObject
 * tagged with an api_code and later hand it back through putResult, which evaluates a javascript:
 * URL in the WebView. Bridge calls arrive off the UI thread, so any view, WebView or dialog work
 * is posted with runOnUiThread on the host activity. Two switches gate much of the API:
 * isOpenGameAggregation, read once in the constructor, and the aggregation type, read on each
 * call. A little state lives across calls: the payment flag between payForProduct and
 * isPaySuccessed, and the province, city and district fields that setHeaderCity fills for
 * getHeaderInfo.
 */
package com.uc108.mobile.gamecenter.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.download.DownloadTask;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.UserArea;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.google.gson.JsonObject;
import com.cymevo.m.hallhomemodule.logic.PlaytogetherManager;
import com.tencent.smtt.sdk.WebView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.ChannelUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hall.listener.UpdateWebViewUI;
import com.uc108.mobile.api.hallhome.bean.AggregationType;
import com.uc108.mobile.api.profile.bean.City;
import com.uc108.mobile.appdata.DataCenterHelper;
import com.uc108.mobile.appdata.bean.Location;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctdatareporter.tools.NetWorkUtils;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.DownloadUtil;
import com.uc108.mobile.gamecenter.request.RequestHeaderUtils;
import com.uc108.mobile.gamecenter.ui.EventWebActivity;
import com.uc108.mobile.gamecenter.ui.GameDownloadTopActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.ui.WebBaseActivity;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.lbs.PositionData;
import com.uc108.mobile.library.mcagent.BusinessUtils;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses deprecation warnings for the older platform calls used below, such as setText on
 * ClipboardManager.
 */
@SuppressWarnings("deprecation")
public class CustomH5InterfaceListener implements H5InterfaceListener {

    /**
     * Host activity. It serves as the Context for intents and system services, as the thread to
     * post UI work to, and as the screen to finish. Some methods cast it to WebBaseActivity or
     * BaseActivity.
     */
    private Activity mContext;

    /**
     * Page that receives the callbacks as javascript: URLs. putResult returns early when it is
     * null.
     */
    private WebView webView;

    /**
     * Optional hook into the host UI for the download button. Every use is guarded by a null
     * check.
     */
    private UpdateWebViewUI mUpdateWebViewUIListener;


    /**
     * Optional view shown with a reload action when the page reports a load error through
     * isWebHasError.
     */
    private EmptyView mEmptyView;


    /**
     * Optional toolbar title that setPageName overwrites.
     */
    private TextView toolBarTV;

    /**
     * Cleared each time payForProduct starts a payment and returned as-is by isPaySuccessed.
     */
    private boolean payForProductSuccess = false;

    /**
     * Keys of the JSON results sent through putResult: api_code names the call, success holds the
     * boolean outcome and msg holds the text.
     */
    private static final String API_CODE = "api_code";
    private static final String RES_CODE = "success";

    private static final String MSG_CODE = "msg";

    /**
     * Request code passed to the payment screen, so the host can match the result that comes back.
     */
    private static final int PAY_FOR_PRODUCT = 10101;

    /**
     * Snapshot of the aggregation switch taken in the constructor. Later changes to the setting
     * are not seen by this instance. When true, the navigation entries for game detail, my games,
     * download list, local star, area picker, hall home and arbitrary activities do nothing.
     */
    private boolean isOpenGameAggregation;

    /**
     * The views and the listener may be null; each use checks them. The constructor also reads the
     * aggregation switch once.
     */
    public CustomH5InterfaceListener(Activity context, WebView webView, UpdateWebViewUI listener, EmptyView emptyView, TextView toolBarTV) {
        this.mContext = context;
        this.webView = webView;
        this.mUpdateWebViewUIListener = listener;
        this.mEmptyView = emptyView;
        this.toolBarTV = toolBarTV;
        isOpenGameAggregation = ApiManager.getGameAggregationApi().isOpenGameAggregation();
    }

    /**
     * 跳转至游戏详情页
     *
     * @param gamePackageName 游戏包名
     */
    @Override
    @JavascriptInterface
    public void onWebClick(String gamePackageName) {
        // Only the cached AppBean for the package is used. A cache miss, or aggregation being on,
        // ends the call silently.
        if (!this.isOpenGameAggregation) {
            AppBean appBean = GameCacheManager.getInstance().getAppCache(gamePackageName);
            if (appBean != null) {
                UIHelper.showGameDetailActivity(mContext, appBean);
            }
        }

    }

    /**
     * 判断是否登录
     *
     * @return true 已登录 flase 未登录
     */
    @Override
    @JavascriptInterface
    public boolean isLogined() {
        return ApiManager.getAccountApi().isLogined();
    }

    /**
     * 提供用户userId
     */
    @Override
    @JavascriptInterface
    public int getUserId() {
        LogUtil.i("getUserinfo");
        return ProfileManager.getInstance()
                .getUserProfile().getUserId();
    }

    /**
     * 设置红点
     */
    @Override
    @JavascriptInterface
    public void setCornerState(final String code, final boolean state) {
        // Delegates straight to setCornerStateByName with the same arguments.
        setCornerStateByName(code, state);
    }

    /**
     * 提供用户userName
     */
    @Override
    @JavascriptInterface
    public String getUserName() {
        LogUtil.i("getUserName");
        return ProfileManager.getInstance()
                .getUserProfile().getUsername();
    }

    /**
     * 弹出H5窗口
     */
    @Override
    @JavascriptInterface
    public void pushWindow(String url) {
        // Opens a new EventWebActivity that loads the given URL from the "webviewUrl" extra.
        // pushFullWindow does the same and also sets "fullscreen".
        Intent intent = new Intent(mContext,
                EventWebActivity.class);
        intent.putExtra("webviewUrl", url);
        mContext.startActivity(intent);
    }

    @Override
    @JavascriptInterface
    public void setPageName(final String pageName) {
        // Posted to the UI thread because bridge calls arrive on a background thread and views may
        // only be changed on the main thread.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LogUtil.i("zht111", "setPageName: " + pageName);
                if (toolBarTV != null) {
                    toolBarTV.setText(pageName);
                }
                if (mUpdateWebViewUIListener != null) {
                    // Only this exact page title hides the download button. Other titles leave the
                    // button as it is.
                    if (!TextUtils.isEmpty(pageName) && pageName.equals("我的礼包")) {
                        mUpdateWebViewUIListener.setDownloadButtonGone();
                    }
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public boolean isInstallGame(final String gamePackageName) {
        // Games missing from the cache count as not installed.
        final AppBean bean = GameCacheManager.getInstance().getAppCache(gamePackageName);
        if (bean == null) {
            return false;
        }
        // H5 games have no package to install, so they always count as installed. Other games are
        // checked through GameUtils.
        if (bean.appType == AppBean.APP_TYPE_H5) {
            return true;
        } else {
            return GameUtils.isGameInstalled(bean);
        }
    }

    @Override
    @JavascriptInterface
    public boolean isGameNeedUpdate(String gamePackageName) {
        // A cache miss reports no update, even though the game is unknown.
        final AppBean bean = GameCacheManager.getInstance().getAppCache(gamePackageName);
        if (bean == null) {
            return false;
        }
        return GameUtils.isGameNeedUpdate(bean);
    }

    //复制文本到剪贴板
    @Override
    @JavascriptInterface
    public void copy(String target) {
        // Replaces the system clipboard text. copyText below behaves the same way.
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(target);
    }

    //网页游戏时回传已安装游戏，否则开始或继续下载
    @Override
    @JavascriptInterface
    public boolean installedGame(final String gamePackageName) {
        // Returns false only when the package is not in the cache. In every other case it returns
        // true at once, and the real work runs later on the UI thread.
        final AppBean bean = GameCacheManager.getInstance().getAppCache(gamePackageName);
        if (bean == null) {
            return false;
        } else {
            // For H5 games, builds a comma-separated list of the gameAbbreviation of every
            // installed game. For example, "a", "b", "c" becomes "a,b,c". A comma is added only
            // when the builder is already non-empty, so with "" and "x" the result is just "x".
            if (bean.appType == AppBean.APP_TYPE_H5) {
                List<AppBean> list = GameCacheManager.getInstance().getInstallGames();
                StringBuilder gameAbbreviations = new StringBuilder();
                for (AppBean appBean : list) {
                    if (!TextUtils.isEmpty(gameAbbreviations.toString())) {
                        gameAbbreviations.append(",");
                        gameAbbreviations.append(appBean.gameAbbreviation);
                    } else {
                        gameAbbreviations.append(appBean.gameAbbreviation);
                    }
                }
                final String installedAbbrs = gameAbbreviations.toString();
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The list is placed verbatim inside single quotes as the argument to the
                        // page's gameInstalledSuccess function.
                        webView.loadUrl("javascript:gameInstalledSuccess('" + installedAbbrs + "')");
                    }
                });
            } else {
                // The download task is looked up on the calling thread and then acted on inside
                // the posted Runnable.
                final DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(gamePackageName);
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // No task starts a fresh download. A task that is still downloading is
                        // left alone. When it is not downloading, status 4 resumes it, status 32
                        // starts downloadGame again, and any other status does nothing.
                        if (downloadTask == null) {
                            GameUtils.downloadGame(mContext, bean);
                        } else {
                            int status = downloadTask.getStatus();
                            if (!downloadTask.isDownloadingStatus()) {
                                if (status == 4) {
                                    GameDownloadManager.getInstance().resumeDownload(gamePackageName, bean);
                                } else if (status == 32) {
                                    GameUtils.downloadGame(mContext, bean);
                                }
                            }
                        }
                    }
                });
            }
            return true;
        }
    }

    //打开游戏
    @Override
    @JavascriptInterface
    public boolean openGame(String gamePackageName) {
        // A cache miss gives a null bean, and the private openGame then returns false.
        AppBean bean = GameCacheManager.getInstance().getAppCache(gamePackageName);
        return openGame(bean, null);
    }

    /**
     * H5打开游戏
     *
     * @param gameAbbr 游戏英文缩写
     * @param extJson  推荐参数，json格式
     * @return json格式的结果
     */
    @Override
    @JavascriptInterface
    public String openGame(String gameAbbr, String extJson) {
        // Checks run in order: network, cache presence, isOff, installed, needs update. The first
        // failure returns, for example, {"isSuccess":false,"msg":...}. The install and update
        // checks are skipped for games that support MODE_OPEN_ROOM. If all checks pass, the
        // outcome of the private openGame becomes isSuccess with an empty msg.
        AppBean bean = GameCacheManager.getInstance().getAppCacheByAbbr(gameAbbr);
        if (!NetUtils.isConnectInternet(CtGlobalDataCenter.applicationContext)) {
            return startDWCresult(false, "网络请求失败");
        } else if (bean == null) {
            return startDWCresult(false, "游戏不存在");
        } else if (bean.isOff) {
            return startDWCresult(false, "游戏已停止维护");
        } else if (!bean.supportGameMode(GameMode.MODE_OPEN_ROOM) && !isInstallGame(bean.gamePackageName)) {
            return startDWCresult(false, "游戏未安装");
        } else if (!bean.supportGameMode(GameMode.MODE_OPEN_ROOM) && GameUtils.isGameUpdateOverLook(bean)) {
            return startDWCresult(false, "游戏需要更新");
        } else {
            return startDWCresult(openGame(bean, extJson), "");
        }
    }

    /**
     * Returns true whenever the bean is non-null and either the host-app update dialog is shown or
     * one of the two launch paths runs. It returns false for a null bean, or for a game that
     * supports neither MODE_OPEN_ROOM nor MODE_CLASSIC.
     */
    private boolean openGame(final AppBean appBean, final String extJson) {
        boolean flag = false;
        if (appBean != null) {
            flag = true;
            // The host-app version check comes first. When it asks for an update, only the dialog
            // is shown and the game is not launched, yet the flag stays true.
            if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog(mContext);
                    }
                });
            } else {
                if (appBean.supportGameMode(GameMode.MODE_OPEN_ROOM)) {
                    // MODE_OPEN_ROOM takes priority over MODE_CLASSIC. This branch requires the
                    // host activity to be a BaseActivity, or the cast throws ClassCastException.
                    PlaytogetherManager.getInstance().createRoomFromH5((BaseActivity) mContext, appBean.appId, appBean.gameAbbreviation, 3, extJson);
                } else if (appBean.supportGameMode(GameMode.MODE_CLASSIC)) {
                    GameUtils.openGameFromH5(mContext, appBean, extJson);
                } else {
                    flag = false;
                }
            }
        }
        return flag;
    }

    //启动游戏详情页面
    @Override
    @JavascriptInterface
    public boolean startAppDetail(String gamePackageName) {
        // Returns true only when the detail page was actually started. It returns false when
        // aggregation is on or the package is not cached.
        if (!this.isOpenGameAggregation) {
            AppBean appBean = GameCacheManager.getInstance().getAppCache(gamePackageName);
            if (appBean != null) {
                UIHelper.showGameDetailActivity(mContext, appBean);
                return true;
            }
        }

        return false;
    }

    @Override
    @JavascriptInterface
    public void startDownloadList() {
        if (!this.isOpenGameAggregation) {
            UIHelper.showGameManagementActivity(mContext);
        }

    }

    @Override
    @JavascriptInterface
    public void sendMessage(String messageContent) {
        // Opens the system messaging screen with the text prefilled through the "sms_body" extra.
        // startActivity throws ActivityNotFoundException if no app handles this type.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", messageContent);
        intent.setType("vnd.android-dir/mms-sms");
        mContext.startActivity(intent);
    }

    @Override
    @JavascriptInterface
    public String location() {
        // A JSONException is only logged, so the caller gets whatever fields were added before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("province", ApiManager.getProfileApi().getProvince());
            jsonObject.put("city", ApiManager.getProfileApi().getCity());
            jsonObject.put("district", ApiManager.getProfileApi().getDistrict());
            jsonObject.put("longitude", ApiManager.getProfileApi().getLongitude());
            jsonObject.put("latitude", ApiManager.getProfileApi().getLatitude());
        } catch (JSONException e) {
            Log.e("json", e.toString());
        }
        return jsonObject.toString();
    }

    @Override
    @JavascriptInterface
    public void openMyGame() {
        if (!this.isOpenGameAggregation) {
            UIHelper.showAllMyGameActivity(mContext);
        }
    }

    @Override
    @JavascriptInterface
    public void shareToWX(String shareTitle, String shareContent, String imageUrl, String shareUrl) {
        // Sharing is skipped under channel aggregation. This overload passes an empty string in
        // the fourth position and true as the last argument.
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
            UIHelper.showShareApp2WXActivity(mContext, shareContent, shareUrl, "", imageUrl, shareTitle, true);
        }
    }

    @Override
    @JavascriptInterface
    public void shareToWX(String title, String content, String small_thumb, String web_url, String big_thumb, int type) {
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
            // Six-argument variant that also forwards a large thumbnail and a type code. It is
            // gated the same way.
            UIHelper.showShareApp2WXActivity(mContext, content, web_url, "", small_thumb, title, big_thumb, type, true);
        }
    }

    @Override
    @JavascriptInterface
    public void startCamera() {
        // The output Uri stays the empty parsed Uri unless the host is a WebBaseActivity. In that
        // case a fresh file path is generated, stored in the activity's imagePath field and used
        // as EXTRA_OUTPUT.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = Uri.parse("");
        if (mContext instanceof WebBaseActivity) {
            ((WebBaseActivity) mContext).imagePath = initFile(mContext);
            imageUri = Uri.fromFile(new File(((WebBaseActivity) mContext).imagePath));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 0 is for the camera and startPhoto uses 1, so the host can tell the two
        // results apart.
        mContext.startActivityForResult(intent, 0);
    }

    /**
     * Chooses an "avatar" folder under <external storage>/<package name> when external storage is
     * mounted, and under <data dir>/data/<package name> otherwise. It creates the folder, ignoring
     * the mkdirs result, and returns a unique file name built from the current time in
     * milliseconds, for example .../avatar/IMG_123456789.jpg. The file itself is not created here.
     */
    private String initFile(Context context) {
        String filename;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            filename = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator
                    + context.getPackageName() + File.separator + "avatar";
        } else {
            filename = Environment.getDataDirectory()
                    .getAbsolutePath() + File.separator + "data" + File.separator
                    + context.getPackageName() + File.separator + "avatar";
        }
        File file = new File(filename);
        file.mkdirs();
        String finalpath = filename + File.separator + "IMG_"
                + System.currentTimeMillis() + ".jpg";
        return finalpath;
    }

    @Override
    @JavascriptInterface
    public void startPhoto() {
        // Opens the system image picker on external media images, with request code 1.
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mContext.startActivityForResult(intent,
                1);
    }

    @Override
    @JavascriptInterface
    public void downloadFile(String url, String name) {
        // Downloads into the "/tcyapp" location under the given file name. Everything else is left
        // to DownloadUtil.
        DownloadUtil.downloadFile(mContext, url, "/tcyapp", name);
    }

    @Override
    @JavascriptInterface
    public String getTcyVersionName() {
        return PackageUtilsInCommon.getVersionName();
    }

    @Override
    @JavascriptInterface
    public int getTcyVersionCode() {
        return PackageUtilsInCommon.getVersionCode();
    }

    @Override
    @JavascriptInterface
    public int getFlower() {
        // Looks up the flower count for the current profile's user id.
        return ApiManager.getProfileApi().getFlowerNumber(ProfileManager.getInstance().getUserProfile().getUserId());

    }

    @Override
    @JavascriptInterface
    public void openSocialGame(String packname) {
        // Unknown packages are ignored. Cached ones go through the same install, update and
        // download logic as onSocialGameClick.
        AppBean appBean = GameCacheManager.getInstance().getAppCache(packname);
        if (appBean != null) {
            onSocialGameClick(appBean);
        }
    }

    /**
     * 设置返回页面时是否刷新
     *
     * @param isRefresh 是否刷新
     */

    @Override
    @JavascriptInterface
    public void setIsRefresh(boolean isRefresh) {
        // Sets a field on the host only when it is a WebBaseActivity. Any other host ignores the
        // call.
        if (mContext instanceof WebBaseActivity) {
            ((WebBaseActivity) mContext).isRefresh = isRefresh;
        }
    }

    @Override
    @JavascriptInterface
    public void showLoginActivity() {
        // Runs only when not under channel aggregation and no user is logged in. It starts login,
        // shows a toast and then finishes the current page, so the web view is closed.
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION && !ApiManager.getAccountApi().isLogined()) {
            UIHelper.showLoginActivity(mContext);
            Toast.makeText(mContext, "请先登录", Toast.LENGTH_LONG).show();
            mContext.finish();
        }
    }

    @Override
    @JavascriptInterface
    public void getGamePackageName(final String packName) {
        // Nothing is posted when there is no listener. An empty or null package name hides the
        // download button, and any other name updates the button for that package.
        if (mUpdateWebViewUIListener != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(packName)) {
                        mUpdateWebViewUIListener.setDownloadButtonGone();
                    } else {
                        mUpdateWebViewUIListener.updateUI(packName);
                    }
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public String getTcyChannel() {
        return ChannelUtils.getTcyChannel();
    }

    @Override
    @JavascriptInterface
    public void openLocalstarActivity() {
        // Skipped when aggregation is on.
        if (!this.isOpenGameAggregation) {
            UIHelper.showLocalstarActivity(mContext);
        }
    }

    @Override
    @JavascriptInterface
    public void openMyGameActivity() {
        // Same target as openMyGame, and gated the same way.
        if (!this.isOpenGameAggregation) {
            UIHelper.showAllMyGameActivity(mContext);
        }
    }

    @Override
    @JavascriptInterface
    public boolean isBindMobile() {
        // Reads the phone-binding flag from the current user identity.
        return ProfileManager.getInstance().getUserIdentity().isMobilePhoneBound();
    }

    @Override
    @JavascriptInterface
    public void openAccountSafeActivity() {
        // Skipped under channel aggregation. A user with a bound phone goes to the account-safety
        // page; otherwise the account-upgrade flow starts, guarded against fast double taps.
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
            if (ProfileManager.getInstance().getUserIdentity().isMobilePhoneBound()) {
                onAccountSafeClick();
            } else {
                onUpgradeAccountClick();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void copyText(String text) {
        // Same behaviour as copy.
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
    }

    @Override
    @JavascriptInterface
    public int getGameDownloadProgress(String packageName) {
        // Returns -1 when there is no task for the package, and 0 when the total size is unknown
        // or zero, which also avoids dividing by zero. Otherwise it returns the whole percent,
        // truncated. For example, 512 of 2048 bytes gives 51200 / 2048 = 25. The 100L keeps the
        // multiplication in long arithmetic.
        DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(packageName);
        if (downloadTask != null) {
            long totalSize = downloadTask.getDownloadTotalSize();
            if (totalSize <= 0) {
                return 0;
            }
            return (int) (downloadTask.getDownloadFinishedSize() * 100L / totalSize);
        } else {
            return -1;
        }
    }

    @Override
    @JavascriptInterface
    public void openActivity(String className) {
        // Starts any activity by fully qualified class name inside this app's package context,
        // then applies the open and stay animations. Failures such as an unknown class are caught
        // and logged.
        if (!this.isOpenGameAggregation) {
            try {
                Intent intent = new Intent();
                intent.setClassName(mContext, className);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(e);
            }
        }
    }

    @Override
    @JavascriptInterface
    public void openActivity(String classPath, String extraString, String extraInt, String extraBoolean) {
        // Nothing happens when aggregation is on or classPath is null. The three JSON strings are
        // parsed in order as string, int and boolean extras. A JSONException in one group stops
        // the groups after it, but the activity is still started with the extras added so far.
        if (!this.isOpenGameAggregation) {
            Intent intent = new Intent();
            if (classPath != null) {
                intent.setClassName(mContext, classPath);
                try {
                    JSONObject stringObj = new JSONObject(extraString);
                    if (stringObj != null) {
                        Iterator<String> keys = stringObj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = stringObj.getString(key);
                            intent.putExtra(key, value);
                        }
                    }
                    JSONObject intObj = new JSONObject(extraInt);
                    if (intObj != null) {
                        Iterator<String> keys = intObj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            int value = intObj.getInt(key);
                            intent.putExtra(key, value);
                        }
                    }
                    JSONObject booleanObj = new JSONObject(extraBoolean);
                    if (booleanObj != null) {
                        Iterator<String> keys = booleanObj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            boolean value = booleanObj.getBoolean(key);
                            intent.putExtra(key, value);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A separate try keeps a failed start, for example an unknown class, from
                // propagating to the page.
                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    @JavascriptInterface
    public void openLogin() {
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
            // The analytics event is recorded before the login screen opens. Both steps are
            // skipped under channel aggregation.
            EventUtil.onEvent("switchaccount");
            ApiManager.getAccountApi().openLoginActivity(mContext);
        }
    }

    @Override
    @JavascriptInterface
    public void openHallhome(int flag) {
        if (!this.isOpenGameAggregation) {
            // Flag values map through the TYPE_TO_ constants declared below: 1, 3 and 4 all open
            // the hall home, 2 opens the download ranking screen, and any other value does
            // nothing.
            if (flag == TYPE_TO_GAMETYPE) {
                UIHelper.showHallHomeActivity(mContext);
            } else if (flag == TYPE_TO_GAMEDOWNLOADTOP) {
                Intent intent = new Intent(mContext, GameDownloadTopActivity.class);
                mContext.startActivity(intent);
            } else if (flag == TYPE_TO_REM) {
                UIHelper.showHallHomeActivity(mContext);
            } else if (flag == TYPE_TO_FOUND) {
                UIHelper.showHallHomeActivity(mContext);
            }
        }
    }

    @Override
    @JavascriptInterface
    public boolean isNetConnect() {
        LogUtil.i("zht", "isNetConnect:");
        // Reports whether any network is available, as judged by NetUtils.
        return NetUtils.hasNetWork();
    }

    @Override
    @JavascriptInterface
    public void updateDuiHuan(String duihuan) {
        // Non-numeric text makes parseInt throw NumberFormatException before anything is stored.
        // The parsed count is saved for the current profile's user id.
        int duihuanNum = Integer.parseInt(duihuan);
        ApiManager.getProfileApi().setDuihuanquanNumber(ProfileManager.getInstance().getUserProfile().getUserId(), duihuanNum);
    }

    @Override
    @JavascriptInterface
    public void updateTongbao(String tongbao) {
        // Parsed the same way as updateDuiHuan, and logged before it is stored.
        int tongbaoNum = Integer.parseInt(tongbao);
        LogUtil.e("cdh tongbaoNum: " + tongbaoNum);
        ApiManager.getProfileApi().setTongbaoNumber(ProfileManager.getInstance().getUserProfile().getUserId(), tongbaoNum);
    }

    @Override
    @JavascriptInterface
    public void openSettingActivity() {
        // Opens settings with the last chosen city, or with the last located city when no choice
        // has been made. isEmpty needs the stored value to be non-null.
        if (ApiManager.getProfileApi().getLastChoiceCity().isEmpty()) {
            ApiManager.getProfileApi().showSettingsActivity(mContext, ApiManager.getProfileApi().getLastLocateCity());
        } else {
            ApiManager.getProfileApi().showSettingsActivity(mContext, ApiManager.getProfileApi().getLastChoiceCity());
        }
    }

    @Override
    @JavascriptInterface
    public void isWebHasError(boolean isError, final String loadUrl) {
        LogUtil.i("zht", "isError:" + isError + "   loadUrl:" + loadUrl);
        // Only an error report shows the empty view. Tapping reload loads the same URL again with
        // the standard request headers and takes the empty view out of its loading state.
        if (isError) {
            mContext.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (mEmptyView != null) {
                                mEmptyView.setVisibility(View.VISIBLE);
                                mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        webView.loadUrl(loadUrl, CommonUtil.setHeader(RequestHeaderUtils.getHeaderMap()));
                                        mEmptyView.setNoLoading();
                                    }
                                });
                            }
                        }
                    }
            );
        }
    }

    @Override
    @JavascriptInterface
    public void getArea() {
        // Opens location selection, passing true. Skipped when aggregation is on.
        if (!this.isOpenGameAggregation) {
            ApiManager.getProfileApi().showChooseLocationActivity(mContext, true);
        }
    }

    /**
     * Working copy of the header location. setHeaderCity overwrites these fields and getHeaderInfo
     * reads them right after, so every header call recomputes them.
     */
    String province;
    String city;
    String district;


    @Override
    @JavascriptInterface
    public String getHeaderInfo() {
        // setHeaderCity must run first, or the location fields would be stale or null.
        setHeaderCity();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("system", "1");
            jsonObject.put("tcyVersion", PackageUtilsInCommon.getVersionName());
            jsonObject.put("tcyCode", String.valueOf(PackageUtilsInCommon.getVersionCode()));
            jsonObject.put("AccessToken", ProfileManager.getInstance().getUserIdentity().getAccessToken());
            jsonObject.put("soVersion", BusinessUtils.getEngineVersion());
            jsonObject.put("tcyPromoter", ChannelUtils.getTcyChannel());
            jsonObject.put("tcyPackage", CtGlobalDataCenter.applicationContext.getPackageName());
            jsonObject.put("network", "" + NetUtils.getNetWorkType());
            // Free-text values such as the user name and the location names are URL-encoded as
            // UTF-8 before they go into the JSON.
            jsonObject.put("userName", URLEncoder.encode(ProfileManager.getInstance().getUserProfile().getUsername(), "utf-8"));
            String timestamp = String.valueOf(System.currentTimeMillis());
            jsonObject.put("userid", "" + ProfileManager.getInstance().getUserProfile().getUserId());
            jsonObject.put("IMEI", UserUtils.getImei());
            jsonObject.put("timestamp", timestamp);
            // checkcode is the md5 of "userId|IMEI|timestamp|" plus a fixed suffix, using the same
            // timestamp string as the "timestamp" field, for example
            // "1001|<imei>|1234567890123|...". The receiving side can then recompute it.
            jsonObject.put("checkcode", com.uc108.gamecenter.commonutils.utils.Utils.md5(ProfileManager.getInstance().getUserProfile().getUserId() + "|" + UserUtils.getImei() + "|" + timestamp + "|" + "YOUR_CHECKCODE_SALT"));
            // A null location field makes URLEncoder throw. The catch below then leaves out this
            // field and every field after it.
            jsonObject.put("Province", URLEncoder.encode(province, "utf-8"));
            jsonObject.put("City", URLEncoder.encode(city, "utf-8"));
            jsonObject.put("District", URLEncoder.encode(district, "utf-8"));
            jsonObject.put("nickName", URLEncoder.encode(ProfileManager.getInstance().getUserProfile().getNickName(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    @JavascriptInterface
    public String getCityNameById(String provinceId, String cityId) {
        // Resolves the names against the user's province list loaded from the host context, and
        // returns only the city name.
        return ApiManager.getProfileApi().getCityByID(provinceId, cityId, ApiManager.getProfileApi().getUserProvinceList(mContext)).getCityName();
    }

    @Override
    @JavascriptInterface
    public String getProvinceNameById(String procinceId) {
        return ApiManager.getProfileApi().getProvinceByID(procinceId, ApiManager.getProfileApi().getUserProvinceList(mContext)).getProvinceName();
    }

    /**
     * Flag values accepted by openHallhome.
     */
    private static final int TYPE_TO_GAMETYPE = 1;
    private static final int TYPE_TO_GAMEDOWNLOADTOP = 2;
    private static final int TYPE_TO_REM = 3;
    private static final int TYPE_TO_FOUND = 4;

    /**
     * Login-way codes passed to the account API for the two third-party account types;
     * queryThirdBindInfo sends both at once.
     */
    private static final int QQ_CODE = 1;
    private static final int WEIXIN_CODE = 11;

    /**
     * Produces the JSON string the game-launch methods return, for example
     * {"isSuccess":true,"msg":""}. If building it throws, an empty string is returned.
     */
    private String startDWCresult(boolean flag, String msg) {
        String str = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("isSuccess", flag);
            obj.put("msg", msg);
            str = obj.toString();
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * For open-room games, sends a global broadcast carrying code 5, the child game code and id,
     * and an H5-start marker. Any other game opens its detail page instead. Success is always
     * reported, whether or not the broadcast went out.
     */
    private String noticeStartGame(final AppBean appBean, String childGameCode, String childGameId) {
        if (appBean.supportGameMode(GameMode.MODE_OPEN_ROOM)) {
            try {
                Intent intent = new Intent();
                intent.setAction(BroadcastActions.TAG_GAME_ENTER_PLAYTOGETHERROOM);
                intent.putExtra("code", 5);
                intent.putExtra("childGameCode", childGameCode);
                intent.putExtra("childGameId", childGameId);
                intent.putExtra("isH5Start", true);
                BroadcastManager.getInstance().sendGlobalBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ApiManager.getHallApi().showGameDetailActivity(mContext, appBean);
        }
        return startDWCresult(true, "");
    }

    @Override
    @JavascriptInterface
    public String openDWCGame(String childGameCode, String childGameId) {
        // Always targets the game cached under the fixed abbreviation "jjdw". The network,
        // presence and isOff checks match openGame(String, String). Open-room games are handed to
        // noticeStartGame before any install check. An uninstalled game returns a failure result;
        // an installed one is launched through the private openGame with an empty ext string.
        AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr("jjdw");
        if (!NetUtils.isConnectInternet(CtGlobalDataCenter.applicationContext)) {
            return startDWCresult(false, "网络请求失败");
        } else if (appBean == null) {
            return startDWCresult(false, "游戏不存在");
        } else if (appBean.isOff) {
            return startDWCresult(false, "游戏已停止维护");
        } else if (appBean.supportGameMode(GameMode.MODE_OPEN_ROOM)) {
            return noticeStartGame(appBean, childGameCode, childGameId);
        } else if (!isInstallGame(appBean.gamePackageName)) {
            return startDWCresult(false, "游戏需要更新");
        } else {
            return startDWCresult(openGame(appBean, ""), "");
        }
    }

    @Override
    @JavascriptInterface
    public String openDWC() {
        // Same as openDWCGame with empty child code and id.
        return openDWCGame("", "");
    }

    @Override
    @JavascriptInterface
    public String getdistrictNameById(String procinceId, String cityId, String districtid) {
        // Resolves all three ids against the user's province list and returns only the district
        // name.
        return ApiManager.getProfileApi().getDistrictByID(procinceId, cityId, districtid, ApiManager.getProfileApi().getUserProvinceList(mContext)).getDistrictName();
    }


    @Override
    @JavascriptInterface
    public void payForProduct(String goodsInfo) {
        // Skipped under channel aggregation. The flag is cleared before the payment screen opens,
        // so an earlier success is not reported for this payment.
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
            payForProductSuccess = false;
            UIHelper.showH5PayActivity(mContext, goodsInfo, PAY_FOR_PRODUCT);
        }
    }

    @Override
    @JavascriptInterface
    public boolean isPaySuccessed() {
        // Returns the current value of the flag without waiting for the payment to finish.
        LogUtil.d("callisPaySuccessed res = " + payForProductSuccess);
        return payForProductSuccess;
    }

    /**
     * 获取用户类型
     *
     * @return 用户类型
     */
    @Override
    @JavascriptInterface
    public int getUserType() {
        return ProfileManager.getInstance().getUserProfile().getUserType();
    }

    /**
     * 获昵称
     *
     * @return 昵称
     */
    @Override
    @JavascriptInterface
    public String getNickName() {
        return ProfileManager.getInstance().getUserProfile().getNickName();
    }

    /**
     * 获取密码
     *
     * @return 密码
     */
    @Override
    @JavascriptInterface
    public String getPassword() {
        return ApiManager.getAccountApi().getPassword();
    }

    /**
     * 得到性别
     *
     * @return 性别
     */
    @Override
    @JavascriptInterface
    public int getSex() {
        return ProfileManager.getInstance().getUserProfile().getGender();
    }

    /**
     * 获取生日
     *
     * @return 生日
     */
    @Override
    @JavascriptInterface
    public String getBirthday() {
        return ProfileManager.getInstance().getUserProfile().getBirthday();
    }

    /**
     * 获取手机号
     *
     * @return 手机号
     */
    @Override
    @JavascriptInterface
    public String getMobile() {
        return ProfileManager.getInstance().getUserProfile().getMobile();
    }

    /**
     * 获取隐藏手机号
     *
     * @return 隐藏手机号
     */
    @Override
    @JavascriptInterface
    public String getHidePhone() {
        // Reads the raw mobile number and passes it through CommonUtils.hidePhoneNum before
        // returning it.
        String phone = ProfileManager.getInstance().getUserProfile().getMobile();
        return CommonUtils.hidePhoneNum(phone);
    }

    /**
     * 获取邮件
     *
     * @return 邮件
     */
    @Override
    @JavascriptInterface
    public String getEmail() {
        return ProfileManager.getInstance().getUserProfile().getEmail();
    }

    /**
     * 获取UserArea
     *
     * @return UserArea
     */
    @Override
    @JavascriptInterface
    public String getUserArea() {
        // A missing area yields "{}", unlike getPositionData and getLocation, which return an
        // empty string when their data is missing.
        UserArea userArea = UserDataCenter.getInstance().getUserArea();
        JsonObject jsonObject = new JsonObject();
        if (userArea != null) {
            jsonObject.addProperty("province", userArea.getProvince());
            jsonObject.addProperty("city", userArea.getCity());
            jsonObject.addProperty("district", userArea.getDistrict());
        }
        return jsonObject.toString();

    }

    /**
     * 获取真实名字
     *
     * @return 真实名字
     */
    @Override
    @JavascriptInterface
    public String getRealName() {
        return ProfileManager.getInstance().getUserProfile().getRealName();
    }

    @Override
    @JavascriptInterface
    public String getCardId() {
        return ProfileManager.getInstance().getUserProfile().getCardID();
    }

    @Override
    @JavascriptInterface
    public long getCreateDay() {
        return ProfileManager.getInstance().getUserProfile().getRegisteTime();
    }

    @Override
    @JavascriptInterface
    public String getPositionData() {
        // A missing position yields an empty string rather than a JSON object.
        PositionData positionData = UserDataCenter.getInstance().getPositionData();
        if (positionData == null) {
            return "";
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("BuildingName", positionData.getBuildingName());
        jsonObject.addProperty("DistrictName", positionData.getDistrictName());
        jsonObject.addProperty("CityName", positionData.getCityName());
        return jsonObject.toString();
    }

    @Override
    @JavascriptInterface
    public String getPortraitData() {
        // Missing portrait data gives an empty string, and a userid of 0 gives an empty object
        // "{}". Only a real user id fills in all six fields.
        PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
        if (portraitData == null) {
            return "";
        }
        JsonObject jsonObject = new JsonObject();
        if (portraitData.userid==0){
            return jsonObject.toString();
        }
        jsonObject.addProperty("userid", portraitData.userid);
        jsonObject.addProperty("portraitkey", portraitData.portraitkey);
        jsonObject.addProperty("status", portraitData.status);
        jsonObject.addProperty("updatetimestamp", portraitData.updatetimestamp);
        jsonObject.addProperty("fromappid", portraitData.fromappid);
        jsonObject.addProperty("portraiturl", portraitData.portraiturl);
        return jsonObject.toString();
    }

    /**
     * 获取AccessToken
     *
     * @return 用户AccessToken
     */
    @Override
    @JavascriptInterface
    public String getAccessToken() {
        return ProfileManager.getInstance().getUserIdentity().getAccessToken();
    }


    /**
     * 获取定位信息
     *
     * @return 用户定位信息
     */
    @Override
    @JavascriptInterface
    public String getLocation() {
        // A missing location yields an empty string; otherwise the three names are returned as
        // JSON.
        Location location = DataCenterHelper.getInstance().getLocation();
        if (location == null) {
            return "";
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("districtName", location.getDistrictName());
        jsonObject.addProperty("cityName", location.getCityName());
        jsonObject.addProperty("provinceName", location.getProvinceName());
        return jsonObject.toString();
    }

    /**
     * 是否开启手机号快捷登录
     *
     * @return true 已开启快捷
     */
    @Override
    @JavascriptInterface
    public boolean isMobilePhoneSignInEnabled() {
        return ProfileManager.getInstance().getUserIdentity().isMobilePhoneSignInEnabled();
    }

    /**
     * 是否绑定手机号
     *
     * @return 是否绑定手机号
     */
    @Override
    @JavascriptInterface
    public boolean isMobilePhoneBound() {
        return ProfileManager.getInstance().getUserIdentity().isMobilePhoneBound();
    }

    /**
     * 是否是一键注册
     *
     * @return true 是一键注册
     */
    @Override
    @JavascriptInterface
    public boolean isRegisteredByOneKey() {
        return ProfileManager.getInstance().getUserIdentity().isRegisteredByOneKey();
    }

    /**
     * 是否绑定邮箱
     *
     * @return true 已绑定邮箱
     */
    @Override
    @JavascriptInterface
    public boolean isEmailBound() {
        return ProfileManager.getInstance().getUserIdentity().isEmailBound();
    }

    /**
     * 是否设置安全密码
     *
     * @return true 已经设置过密码
     */
    @Override
    @JavascriptInterface
    public boolean hasSecurePassword() {
        return ProfileManager.getInstance().getUserIdentity().isHasSecuredPassword();
    }

    /**
     * 昵称是否可以修改
     *
     * @return true 昵称可修改
     */
    @Override
    @JavascriptInterface
    public boolean nickNameCanModify() {
        return ProfileManager.getInstance().getUserIdentity().isNickNameCanModify();
    }

    /**
     * 是否实名认证
     *
     * @return 是否实名认证
     */
    @Override
    @JavascriptInterface
    public boolean isRealNameApprove() {
        return ProfileManager.getInstance().getUserProfile().isRealNameAuthention();
    }

    /**
     * 第三方登录方式是否支持
     */
    @Override
    @JavascriptInterface
    public boolean isThirdLoginWaySupported(int way) {
        // Always false under channel aggregation, without asking the account API.
        return ApiManager.getGameAggregationApi().getAggregationType() == AggregationType.CHANNEL_AGGREGATION ? false : ApiManager.getAccountApi().isThirdLoginWaySupported(mContext, way);
    }


    /**
     * 获取推荐人id
     *
     * @return 推荐人id
     */
    @Override
    @JavascriptInterface
    public String getRecommenderId() {
        return ProfileManager.getInstance().getAppInfo().getRecommenderId();
    }

    @Override
    @JavascriptInterface
    public void modifyUsername(final String newUsername) {
        // The result reaches the page only through putResult, never as a return value. Each early
        // exit posts a failure with its own message.
        final JsonObject res = new JsonObject();
        res.addProperty(API_CODE, "modifyUsername");
        try {
            if (TextUtils.isEmpty(newUsername)) {
                res.addProperty(RES_CODE, false);
                res.addProperty(MSG_CODE, "登录名不能为空");
                putResult(res);
                return;
            }
            // Length is measured in GBK bytes and must be 4 to 16. For example, "abc" has 3 bytes
            // and is rejected, while two Chinese characters take 2 bytes each, make 4 and pass. An
            // unsupported charset would be caught below.
            if (newUsername.getBytes("GBK").length < 4 || newUsername.getBytes("GBK").length > 16) {
                res.addProperty(RES_CODE, false);
                res.addProperty(MSG_CODE, "提示登录名只能为4-16位英文、数字、下划线");
                putResult(res);
                return;
            }
            // Names containing "~" or "@" are rejected before any request is sent.
            if (newUsername.contains("~") || newUsername.contains("@")) {
                res.addProperty(RES_CODE, false);
                res.addProperty(MSG_CODE, "登录名中不能包含~和@");
                putResult(res);
                return;
            }
            // The callback fills the same res object. On failure the server's message is passed
            // through unchanged.
            ApiManager.getAccountApi().updateUsername(newUsername, new AccountApi.UpdateUsernameListener() {
                @Override
                public void onModifyUsernameCompleted(boolean successed, String msg) {
                    if (successed) {
                        res.addProperty(RES_CODE, true);
                        res.addProperty(MSG_CODE, "登录名修改成功");

                    } else {
                        res.addProperty(RES_CODE, false);
                        res.addProperty(MSG_CODE, msg);
                    }
                    putResult(res);
                }
            });
        } catch (Exception e) {
            // Any exception during validation or request setup is reported to the page as a
            // generic failure.
            res.addProperty(RES_CODE, false);
            res.addProperty(MSG_CODE, "发生未知错误");
            putResult(res);
            return;
        }

    }

    @Override
    @JavascriptInterface
    public void modifySex(int sex) {
        // Success and the message are copied straight from the callback. The extra result map is
        // not forwarded here.
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(API_CODE, "modifySex");
        ApiManager.getAccountApi().modifySex(sex, new AccountApi.ModifyUserinfoListenr() {
            @Override
            public void onCompleted(boolean successed, String msg, HashMap<String, Object> result) {
                jsonObject.addProperty(RES_CODE, successed);
                jsonObject.addProperty(MSG_CODE, msg);
                putResult(jsonObject);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void modifyBirthday(String birthday) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(API_CODE, "modifyBirthday");
        // Unlike modifySex, every entry of the extra result map is also copied into the JSON as a
        // string through toString.
        ApiManager.getAccountApi().modifyBirthday(birthday, new AccountApi.ModifyUserinfoListenr() {
            @Override
            public void onCompleted(boolean successed, String msg, HashMap<String, Object> result) {
                jsonObject.addProperty(RES_CODE, successed);
                jsonObject.addProperty(MSG_CODE, msg);
                if (result != null) {
                    for (Map.Entry<String, Object> entry : result.entrySet()) {
                        jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                    }
                }
                putResult(jsonObject);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void modifyLocation(String location) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(API_CODE, "modifyLocation");
        // Same pattern as modifyBirthday: api_code, then success, msg and any extra entries as
        // strings.
        ApiManager.getAccountApi().modifyLocation(location, new AccountApi.ModifyUserinfoListenr() {
            @Override
            public void onCompleted(boolean successed, String msg, HashMap<String, Object> result) {
                jsonObject.addProperty(RES_CODE, successed);
                jsonObject.addProperty(MSG_CODE, msg);
                if (result != null) {
                    for (Map.Entry<String, Object> entry : result.entrySet()) {
                        jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                    }
                }
                putResult(jsonObject);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void sendSmsCode(final String mobileNum, int templateId) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(API_CODE, "sendSmsCode");
        // The number is checked locally before any request, and a bad number is reported at once.
        // The success reply also carries the numeric msgcode.
        if (!StringUtils.isPhoneNumber(mobileNum)) {
            jsonObject.addProperty(RES_CODE, false);
            jsonObject.addProperty(MSG_CODE, "手机号格式不正确");
            putResult(jsonObject);
            return;
        }
        ApiManager.getAccountApi().sendSmsCode(mobileNum, templateId, new AccountApi.SendSmsCodeListener() {
            @Override
            public void onSendSmsCodeCompleted(boolean result, String msg, int msgCode) {
                jsonObject.addProperty(RES_CODE, result);
                jsonObject.addProperty(MSG_CODE, msg);
                jsonObject.addProperty("msgcode", msgCode);
                putResult(jsonObject);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void isMobileLoginEnbale(String mobileNum) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(API_CODE, "isMobileLoginEnbale");
        if (!StringUtils.isPhoneNumber(mobileNum)) {
            jsonObject.addProperty(RES_CODE, false);
            jsonObject.addProperty(MSG_CODE, "手机号格式不正确");
            putResult(jsonObject);
            return;
        }
        ApiManager.getAccountApi().isOpenMobileLoginByMobile(mobileNum, new AccountApi.IsOpenMobileLoginByMobileListener() {
            @Override
            public void onCompleted(int result, String msg, HashMap<String, Object> resultMap) {
                // The account API reports a numeric result code, and only 0 counts as success.
                jsonObject.addProperty(RES_CODE, result == 0);
                jsonObject.addProperty(MSG_CODE, msg);
                if (resultMap != null) {
                    for (Map.Entry<String, Object> entry : resultMap.entrySet()) {
                        jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                    }
                }
                putResult(jsonObject);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void openMobileLogin(final String mobileNum, final String code) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(API_CODE, "openMobileLogin");
        if (!StringUtils.isPhoneNumber(mobileNum)) {
            jsonObject.addProperty(RES_CODE, false);
            jsonObject.addProperty(MSG_CODE, "手机号格式不正确");
            putResult(jsonObject);
            return;
        }
        // Both the phone number and the verification code are checked before any request is sent.
        if (TextUtils.isEmpty(code)) {
            jsonObject.addProperty(RES_CODE, false);
            jsonObject.addProperty(MSG_CODE, "验证码不能为空");
            putResult(jsonObject);
            return;
        }
        ApiManager.getAccountApi().openMobileLogin(mContext, mobileNum, code, new AccountApi.OpenMobileLoginListener() {
            @Override
            public void onMobileCompleted(boolean successed, String msg, HashMap<String, Object> result) {
                LogUtil.e("OnBindPhoneCompleted: successed:" + successed + " msg:" + msg);
                jsonObject.addProperty(RES_CODE, successed);
                jsonObject.addProperty(MSG_CODE, msg);
                if (result != null) {
                    for (Map.Entry<String, Object> entry : result.entrySet()) {
                        jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                    }
                }
                putResult(jsonObject);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void realNnameAuthentication(String trueName, String cardId) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(API_CODE, "realNnameAuthentication");
        // Checks run in order: presence of both values, name format, then ID card format. Only the
        // first failure is reported.
        if (trueName == null || trueName.equals("") || cardId == null || cardId.equals("")) {
            jsonObject.addProperty(RES_CODE, false);
            jsonObject.addProperty(MSG_CODE, "信息不完整");
            putResult(jsonObject);
            return;
        }
        if (!StringUtils.isVaildRealName(trueName)) {
            jsonObject.addProperty(RES_CODE, false);
            jsonObject.addProperty(MSG_CODE, "姓名不符合规范");
            putResult(jsonObject);
            return;
        }
        if (!StringUtils.isVaildIDCard(cardId)) {
            jsonObject.addProperty(RES_CODE, false);
            jsonObject.addProperty(MSG_CODE, "身份证号码不符合规范");
            putResult(jsonObject);
            return;
        }
        ApiManager.getAccountApi().cardIDTrueName(trueName, cardId, new AccountApi.CardIDTrueNameListener() {
            @Override
            public void onRealNameCompleted(int result, String msg, HashMap<String, Object> resultMap) {
                // Result code 0 counts as success, and extra entries are copied as strings.
                jsonObject.addProperty(RES_CODE, result == 0);
                jsonObject.addProperty(MSG_CODE, msg);
                if (resultMap != null) {
                    for (Map.Entry<String, Object> entry : resultMap.entrySet()) {
                        jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                    }
                }
                putResult(jsonObject);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void queryThirdBindInfo() {
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
            // Queries the binding state of both third-party account types in one request.
            int loginWays[] = {QQ_CODE, WEIXIN_CODE};
            ApiManager.getAccountApi().queryThirdAccountBindInfos(mContext, loginWays, new AccountApi.QueryThirdAccountBindInfosListener() {
                @Override
                public void onCompleted(int code, String msg, HashMap<String, Object> resultMap) {
                    // Unlike most methods here, the result object is created inside the callback,
                    // so nothing is sent when channel aggregation skips the call.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty(API_CODE, "openMobileLogin");
                    jsonObject.addProperty(RES_CODE, code == 0);
                    jsonObject.addProperty(MSG_CODE, msg);
                    if (resultMap != null) {
                        for (Map.Entry<String, Object> entry : resultMap.entrySet()) {
                            jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                        }
                    }
                    putResult(jsonObject);
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void getQQAccountInfo() {
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
            // Fetches the third-party profile for QQ_CODE. Code 0 counts as success, and entries
            // are flattened to strings.
            ApiManager.getAccountApi().getThirdUserInfo(QQ_CODE, new AccountApi.GetThirdUserInfoListener() {
                @Override
                public void onCompleted(int code, String msg, HashMap<String, Object> resultMap) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty(API_CODE, "getQQAccountInfo");
                    jsonObject.addProperty(RES_CODE, code == 0);
                    jsonObject.addProperty(MSG_CODE, msg);
                    if (resultMap != null) {
                        for (Map.Entry<String, Object> entry : resultMap.entrySet()) {
                            jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                        }
                    }
                    putResult(jsonObject);
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void getWechatAccountInfo() {
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
            // Same as getQQAccountInfo, but for WEIXIN_CODE.
            ApiManager.getAccountApi().getThirdUserInfo(WEIXIN_CODE, new AccountApi.GetThirdUserInfoListener() {
                @Override
                public void onCompleted(int code, String msg, HashMap<String, Object> resultMap) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty(API_CODE, "getWechatAccountInfo");
                    jsonObject.addProperty(RES_CODE, code == 0);
                    jsonObject.addProperty(MSG_CODE, msg);
                    if (resultMap != null) {
                        for (Map.Entry<String, Object> entry : resultMap.entrySet()) {
                            jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                        }
                    }
                    putResult(jsonObject);
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void updateQQAccountInfo() {
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(API_CODE, "updateQQAccountInfo");
            // Only the first map from the callback is copied into the result. The last map
            // parameter is not read.
            ApiManager.getAccountApi().updateAuthInfo(mContext, QQ_CODE, new AccountApi.UpdateAuthInfoListener() {
                @Override
                public void onCompleted(int i, String s, HashMap<String, Object> stringObjectHashMap, Map<String, Object> map) {
                    jsonObject.addProperty(RES_CODE, i == 0);
                    jsonObject.addProperty(MSG_CODE, s);
                    if (stringObjectHashMap != null) {
                        for (Map.Entry<String, Object> entry : stringObjectHashMap.entrySet()) {
                            jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                        }
                    }
                    putResult(jsonObject);
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void updateWechatAccountInfo() {
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(API_CODE, "updateWechatAccountInfo");
            // Same as updateQQAccountInfo, but for WEIXIN_CODE.
            ApiManager.getAccountApi().updateAuthInfo(mContext, WEIXIN_CODE, new AccountApi.UpdateAuthInfoListener() {
                @Override
                public void onCompleted(int i, String s, HashMap<String, Object> stringObjectHashMap, Map<String, Object> map) {
                    jsonObject.addProperty(RES_CODE, i == 0);
                    jsonObject.addProperty(MSG_CODE, s);
                    if (stringObjectHashMap != null) {
                        for (Map.Entry<String, Object> entry : stringObjectHashMap.entrySet()) {
                            jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                        }
                    }
                    putResult(jsonObject);
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void bindQQAccount() {
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(API_CODE, "bindQQAccount");
            // Starts binding for QQ_CODE. The outcome arrives later through putResult, with code 0
            // as success.
            ApiManager.getAccountApi().bindThirdAccount(mContext, QQ_CODE, new AccountApi.BindThirdAccountListener2() {
                @Override
                public void onCompleted(int i, String s, HashMap<String, Object> stringObjectHashMap, Map<String, Object> map) {
                    jsonObject.addProperty(RES_CODE, i == 0);
                    jsonObject.addProperty(MSG_CODE, s);
                    if (stringObjectHashMap != null) {
                        for (Map.Entry<String, Object> entry : stringObjectHashMap.entrySet()) {
                            jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                        }
                    }
                    putResult(jsonObject);
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void bindWechatAccount() {
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(API_CODE, "bindWechatAccount");
            // Same as bindQQAccount, but for WEIXIN_CODE.
            ApiManager.getAccountApi().bindThirdAccount(mContext, WEIXIN_CODE, new AccountApi.BindThirdAccountListener2() {
                @Override
                public void onCompleted(int i, String s, HashMap<String, Object> stringObjectHashMap, Map<String, Object> map) {
                    jsonObject.addProperty(RES_CODE, i == 0);
                    jsonObject.addProperty(MSG_CODE, s);
                    if (stringObjectHashMap != null) {
                        for (Map.Entry<String, Object> entry : stringObjectHashMap.entrySet()) {
                            jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                        }
                    }
                    putResult(jsonObject);
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void doWithFunctionCode(String functionCode) {
        // Same delegation as dealWithFunctionCode, under a second name.
        HallFunctionCodeManager.getInstance().dealWithFunctionCode(mContext, functionCode);
    }

    /**
     * 界面活跃时通知页面
     */
    @Override
    public void onActive() {
        // Has no @JavascriptInterface annotation, so only native code can call it, not the page.
        // It calls loadUrl directly, so it must be called on the UI thread.
        webView.loadUrl("javascript:onActive()");
    }

    @Override
    @JavascriptInterface
    public void popWindow() {
        // Closes the host activity, and the web page with it.
        mContext.finish();
    }

    @Override
    @JavascriptInterface
    public int getNetworkType() {
        // Returns the current network type code from NetWorkUtils.
        return NetWorkUtils.getCurrentNetworkType(mContext);
    }

    @Override
    @JavascriptInterface
    public void pushFullWindow(String url) {
        // Same as pushWindow, plus the "fullscreen" flag set to true.
        Intent intent = new Intent(mContext, EventWebActivity.class);
        intent.putExtra("webviewUrl", url);
        intent.putExtra("fullscreen", true);
        mContext.startActivity(intent);
    }

    @Override
    @JavascriptInterface
    public void dealWithFunctionCode(String functionCode) {
        HallFunctionCodeManager.getInstance().dealWithFunctionCode(mContext, functionCode);
    }

    @Override
    @JavascriptInterface
    public long getInstalledTime() {
        // Returns the install time reported by PackageUtilsInCommon.
        return PackageUtilsInCommon.getInstalledTime();
    }

    @Override
    @JavascriptInterface
    public void showSpecialActivity(String specialId, String specialName) {
        // Passes this class's simple name as the source label for the special page.
        UIHelper.showSpecialActivity(mContext, specialId, getClass().getSimpleName(), specialName);
    }

    /**
     * 将结果提交给JS
     *
     * @param res 结果
     */
    public void putResult(final JsonObject res) {
        // Callbacks with no result object, or with no WebView to receive it, are dropped.
        if (null == res) {
            return;
        }
        if (null == webView) {
            return;
        }
        // Posted to the UI thread because account callbacks and bridge calls may arrive on other
        // threads, while WebView calls need the main thread.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The serialized JSON goes inside single quotes as the argument to the page's
                // putResult function, for example
                // javascript:putResult('{"api_code":"modifySex","success":true,"msg":"..."}').
                webView.loadUrl("javascript:putResult('" + res.toString() + "')");
            }
        });
    }

    private void setCornerStateByName(String cornerName, boolean cornerState) {
        if ("Hmrqd".equals(cornerName)) {

        }

    }

    /**
     * An installed, up-to-date game is opened directly. Otherwise the download operate state
     * decides: download, upgrade or resume start through GameUtils with a listener, pause opens
     * the download screen, and any other state does nothing.
     */
    private void onSocialGameClick(final AppBean appBean) {
        if (appBean != null) {
            boolean isInstalled = GameUtils.isGameInstalled(appBean);
            boolean isNeedUpdate = GameUtils.isGameNeedUpdate(appBean);
            int gameState = GameUtils.getOperateState(GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName), appBean);
            if (isInstalled && !isNeedUpdate) {
                GameUtils.openGame(mContext, appBean);
            } else if (gameState == GameUtils.OPERATE_DOWNLOAD) {
                GameUtils.downloadGame(mContext, appBean, new MyDownloadBtnListener(appBean));
            } else if (gameState == GameUtils.OPERATE_UPGRADE) {
                GameUtils.updateGame(mContext, appBean, new MyDownloadBtnListener(appBean));
            } else if (gameState == GameUtils.OPERATE_PAUSE) {
                UIHelper.showSocialGameDownloadActivity(mContext, appBean, null, null, null);
            } else if (gameState == GameUtils.OPERATE_RESUME) {
                GameUtils.resumeGame(mContext, appBean, new MyDownloadBtnListener(appBean));
            }

        }
    }

    private void onAccountSafeClick() {
        // The analytics event is recorded before the account-safety page opens.
        EventUtil.onEvent("account_safe_onclick");
        ApiManager.getAccountApi().showNewAccountSafeActivity(mContext);
    }

    private void onUpgradeAccountClick() {
        // A second tap within the fast-double-click window is ignored, so the upgrade flow opens
        // only once.
        if (!CommonUtils.isFastDouleClick()) {
            EventUtil.onEvent("account_upgrade_account_onclick");
            ApiManager.getAccountApi().openUpgradeAccountStep1(mContext);
        }
    }

    /**
     * Fills the location fields by priority: last chosen city, then last located city, then the
     * default city, using an empty City when there is none.
     */
    private void setHeaderCity() {
        City defaultCity = ApiManager.getProfileApi().getDefaultCity();
        City locateCity = ApiManager.getProfileApi().getDituiCity();
        if (!TextUtils.isEmpty(ApiManager.getProfileApi().getLastChoiceCity())) {
            province = ApiManager.getProfileApi().getLastChoiceProvince();
            city = ApiManager.getProfileApi().getLastChoiceCity();
            district = ApiManager.getProfileApi().getLastChoiceDistrict();
        } else {
            if (!TextUtils.isEmpty(ApiManager.getProfileApi().getLastLocateCity())) {
                province = ApiManager.getProfileApi().getLastLocateProvince();
                city = ApiManager.getProfileApi().getLastLocateCity();
                district = ApiManager.getProfileApi().getLastLocateDistrict();
            } else {
                if (defaultCity == null) {
                    defaultCity = new City();
                }
                province = defaultCity.getProvinceName();
                city = defaultCity.getCityName();
                district = defaultCity.getDistrictName();
            }

            //添加地推流程，若默认城市为空，取地推城市
            if ((defaultCity == null || TextUtils.isEmpty(defaultCity.getProvinceName())) && locateCity != null && !TextUtils.isEmpty(locateCity.getProvinceName())) {
                province = locateCity.getProvinceName();
                city = locateCity.getCityName();
                district = locateCity.getDistrictName();
            }
        }
    }

    /**
     * Callback passed to the download, upgrade and resume calls for one game. A click on download
     * opens that game's download screen; cancel does nothing.
     */
    class MyDownloadBtnListener implements GameUtils.DownloadBtnListenr {

        private AppBean appBean;

        public MyDownloadBtnListener(AppBean appBean) {
            this.appBean = appBean;
        }

        @Override
        public void onDownloadClick() {
            UIHelper.showSocialGameDownloadActivity(mContext, appBean, null, null, null);
        }

        @Override
        public void onDownloadCancel() {
        }

    }


}
