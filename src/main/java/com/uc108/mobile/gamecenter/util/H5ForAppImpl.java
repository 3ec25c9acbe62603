/*
 * Answers the javascript bridge calls an H5 page makes into the host app. Each tcy_ method reads
 * its request as JSON text from data, asks the account, profile, game cache, download or location
 * services, and then either replies through callback or acts without replying. One instance is
 * bound to the web activity, CtWebview, empty view, toolbar text view and UI-update listener given
 * to the constructor. Handlers that touch views post work through runOnUiThread, and account
 * handlers reply later from their service listeners. Shared state is small: payForProductSuccess
 * links the two pay calls, and setHeaderCity fills province, city and district just before
 * tcy_getHeaderInfo reads them.
 */
package com.uc108.mobile.gamecenter.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.UserArea;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.google.gson.JsonObject;
import com.cymevo.m.ctwebview.manager.H5ApiForAppListener;
import com.cymevo.m.ctwebview.view.CtWebview;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.ChannelUtils;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.appdata.DataCenterHelper;
import com.uc108.mobile.appdata.bean.Location;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.listener.UpdateWebViewUI;
import com.uc108.mobile.api.hallhome.bean.AggregationType;
import com.uc108.mobile.api.profile.bean.City;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.request.RequestHeaderUtils;
import com.uc108.mobile.gamecenter.ui.EventWebActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.ui.WebBaseActivity;
import com.uc108.mobile.gamecenter.ui.WebBaseActivityBase;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tcy.log.sdk.libs.AndrHelper;
import tcy.log.sdk.model.beans.PingInfo;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * 供H5页面通过javascript调用的原生接口实现
 */
public class H5ForAppImpl implements H5ApiForAppListener {

    /**
     * 打开充值页面时使用的请求码
     */
    private static final int PAY_FOR_PRODUCT = 10101;
    /**
     * Keys of the Gson replies sent by the account handlers: API_CODE names the handler that
     * answered, RES_CODE holds the boolean outcome and MSG_CODE the message.
     */
    private static final String API_CODE = "api_code";
    private static final String MSG_CODE = "msg";
    private static final String RES_CODE = "success";

    /**
     * Platform codes passed to the account API, QQ_CODE for the QQ calls and WEIXIN_CODE for the
     * WeChat calls; tcy_queryThirdBindInfo sends both in one array.
     */
    private static final int QQ_CODE = 1;
    private static final int WEIXIN_CODE = 11;

    /**
     * The hosting web activity; it supplies the UI thread, starts activities and activities for
     * results, and is finished by tcy_closeWebPage.
     */
    private WebBaseActivityBase mContext;
    private CtWebview webView;
    /**
     * May be null; tcy_showWebErrorPage then shows nothing.
     */
    private EmptyView mEmptyView;
    /**
     * May be null; every handler that drives the download button checks it before use.
     */
    private UpdateWebViewUI mUpdateWebViewUIListener;
    private TextView toolBarTV;
    /**
     * Snapshot of the game aggregation flags, taken once at construction.
     */
    private boolean isOpenGameAggregation;
    private boolean isTcyChannel;
    /**
     * Reported to the page as h5ApiVersion by tcy_getH5ApiVersion.
     */
    private static final String apiVersion = "0.1.1";
    /**
     * Values of h5ApiType chosen by tcy_getAndroidType.
     */
    public final int TYPE_FOR_APP = 1;//应用模式
    public final int TYPE_FOR_GAMEAGGREGATION_TCY = 2;//游戏聚合tcy渠道
    public final int TYPE_FOR_GAMEAGGREGATION = 3;//游戏聚合正常渠道

    /**
     * Area names sent in the header info; setHeaderCity overwrites all three on each
     * tcy_getHeaderInfo call, so they hold only the latest result.
     */
    String province;
    String city;
    String district;

    /**
     * Cleared each time tcy_payForProduct opens the pay screen, and reported as it stands by
     * tcy_isPaySuccessed.
     */
    private boolean payForProductSuccess = false;

    /**
     * The activity and web view must be non-null because most handlers use them without checks;
     * the empty view, listener and toolbar text view are checked wherever they are used.
     */
    public H5ForAppImpl(WebBaseActivityBase context, CtWebview w, UpdateWebViewUI updateWebViewUI,
            EmptyView emptyView, TextView toolbarName) {
        isOpenGameAggregation = ApiManager.getGameAggregationApi().isOpenGameAggregation();
        isTcyChannel = ApiManager.getGameAggregationApi().isTcyChannel();
        mContext = context;
        webView = w;
        mUpdateWebViewUIListener = updateWebViewUI;
        mEmptyView = emptyView;
        toolBarTV = toolbarName;
    }

    /**
     * Ignores the request data and replies {"isLogin": true|false} as the account API reports it.
     */
    @Override
    public void tcy_isLogined(Object data, WVJBWebView.WVJBResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isLogin", ApiManager.getAccountApi().isLogined());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }


    /**
     * Ignores the request data and replies {"userId": ...} from the SDK user profile.
     */
    @Override
    public void tcy_getUserId(Object data, WVJBWebView.WVJBResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", ProfileManager.getInstance().getUserProfile().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    /**
     * Accepted, but it takes no action and sends no reply.
     */
    @Override
    public void tcy_setSignState(Object data, WVJBWebView.WVJBResponseCallback callback) {

    }

    /**
     * Replies the user name held by UserDataCenter under "userName".
     */
    @Override
    public void tcy_getUserName(Object data, WVJBWebView.WVJBResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", UserDataCenter.getInstance().getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    @Override
    public void tcy_setPageTitle(Object data, final WVJBWebView.WVJBResponseCallback callback) {
        // Parses {"pageTitle": "..."}. If parsing fails the title stays empty, and the toolbar
        // text is then cleared.
        String pageName = "";
        try {
            pageName = new JSONObject(data.toString()).getString("pageTitle");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String finalPageName = pageName;
        // The toolbar and the listener work on views, so the update is posted to the main thread;
        // runOnUiThread runs it at once when the call is already on that thread.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LogUtil.i("zht111", "setPageName: " + finalPageName);
                if (toolBarTV != null) {
                    toolBarTV.setText(finalPageName);
                }
                // Only the exact title 我的礼包 hides the download button; any other title leaves the
                // button as it is.
                if (mUpdateWebViewUIListener != null && !TextUtils.isEmpty(finalPageName)
                        && finalPageName.equals("我的礼包")) {
                    mUpdateWebViewUIListener.setDownloadButtonGone();
                }
            }
        });
    }

    /**
     * Replies {"isInstalled": bool} for {"gameCode": "..."}. A code that is not in the game cache
     * yields false.
     */
    @Override
    public void tcy_isInstalledGame(Object data, WVJBWebView.WVJBResponseCallback callback) {
        String code = "";
        try {
            code = new JSONObject(data.toString()).getString("gameCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppBean bean = GameCacheManager.getInstance().getAppCacheByAbbr(code);
        boolean isinstalled = false;
        if (bean != null) {
            //判断应用，如果H5则返回已安装，因为H5游戏安装一次就行
            if (bean.appType == AppBean.APP_TYPE_H5) {
                isinstalled = true;
            } else {
                // Non-H5 app types defer to GameUtils.isGameInstalled for the cached bean.
                isinstalled = GameUtils.isGameInstalled(bean);
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isInstalled", isinstalled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    /**
     * Replies {"isNeedUpdate": bool}. An unknown game code counts as not needing an update;
     * otherwise GameUtils decides from the cached bean.
     */
    @Override
    public void tcy_isGameNeedUpdate(Object data, WVJBWebView.WVJBResponseCallback callback) {
        String code = "";
        try {
            code = new JSONObject(data.toString()).getString("gameCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppBean bean = GameCacheManager.getInstance().getAppCacheByAbbr(code);
        boolean isNeedUpdate;
        if (bean == null) {
            isNeedUpdate = false;
        } else {
            isNeedUpdate = GameUtils.isGameNeedUpdate(bean);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isNeedUpdate", isNeedUpdate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    /**
     * Copies {"text": "..."} to the system clipboard and sends no reply to the page.
     */
    @Override
    public void tcy_copyText(Object data, WVJBWebView.WVJBResponseCallback callback) {
        String target = "";
        try {
            target = new JSONObject(data.toString()).getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ClipboardManager cm = (ClipboardManager) mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(target);
    }

    /**
     * Starts or continues a download for {"gameCode": "..."}, with three outcomes. An unknown code
     * replies success false. An H5 game needs no download and pushes a download-state event to the
     * page instead. A native game has its download task handled on the main thread.
     */
    @Override
    public void tcy_downloadGame(Object data, WVJBWebView.WVJBResponseCallback callback) {
        String code = null;
        try {
            code = new JSONObject(data.toString()).getString("gameCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(code);

        JSONObject jsonObject = new JSONObject();
        if (appBean == null) {
            try {
                jsonObject.put("success", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onResult(jsonObject);
        } else if (appBean.appType == AppBean.APP_TYPE_H5) {
            JSONObject result = new JSONObject();
            try {
                result.put("status", 64);
                result.put("gameCode", appBean.gameAbbreviation);
                result.put("appType", appBean.appType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView.callHandler("tcy_setGameDownloadState", result);
        } else {
            // The task is looked up here and captured, and the posted runnable decides what to do
            // from that captured task on the main thread.
            final DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(code);
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // With no task yet, a fresh download begins. A task that is not currently
                    // downloading is resumed by package name when its status is 4, and downloaded
                    // again when its status is 32. Any other idle status, or a task that is
                    // already downloading, is left alone.
                    if (downloadTask == null) {
                        GameUtils.downloadGame(mContext, appBean);
                    } else {
                        int status = downloadTask.getStatus();
                        if (!downloadTask.isDownloadingStatus()) {
                            if (status == 4) {
                                GameDownloadManager.getInstance().resumeDownload(
                                        appBean.gamePackageName, appBean);
                            } else if (status == 32) {
                                GameUtils.downloadGame(mContext, appBean);
                            }
                        }
                    }
                }
            });

            // The reply goes out right after the runnable is posted, so it does not wait for the
            // download to start.
            try {
                jsonObject.put("sucess", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onResult(jsonObject);
        }
    }

    /**
     * Launches the cached game for {"gameCode": "..."} through GameUtils. Unknown codes are
     * ignored, and no reply is sent in either case.
     */
    @Override
    public void tcy_openGame(Object data, WVJBWebView.WVJBResponseCallback callback) {
        String gameCode = "";
        try {
            gameCode = new JSONObject(data.toString()).getString("gameCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(gameCode);
        if (appBean != null) {
            GameUtils.openGame(mContext, appBean);
        }
    }

    /**
     * Accepted, but it takes no action and sends no reply.
     */
    @Override
    public void tcy_openDWCGame(Object data, WVJBWebView.WVJBResponseCallback callback) {

    }

    @Override
    public void tcy_openDWC(Object data, WVJBWebView.WVJBResponseCallback callback) {

    }

    /**
     * Replies province, city, district, longitude and latitude taken straight from the profile
     * API. If a put fails the error is logged, and the reply holds only the keys put before it.
     */
    @Override
    public void tcy_location(Object data, WVJBWebView.WVJBResponseCallback callback) {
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
        callback.onResult(jsonObject);
    }

    /**
     * The area the app last located (as the old bridge's getLocation answers it); "" before any.
     */
    public void tcy_getLocation(Object data, WVJBWebView.WVJBResponseCallback callback) {
        // Unlike tcy_location, this reads the DataCenterHelper location and sends area names only,
        // with no coordinates.
        Location location = DataCenterHelper.getInstance().getLocation();
        if (location == null) {
            callback.onResult("");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("districtName", location.getDistrictName());
            jsonObject.put("cityName", location.getCityName());
            jsonObject.put("provinceName", location.getProvinceName());
        } catch (JSONException e) {
            Log.e("json", e.toString());
        }
        callback.onResult(jsonObject);
    }

    /**
     * Opens the share screen using fields from the request. All six keys are required, because
     * getString and getInt throw on a missing key and the whole share is then skipped. No reply is
     * sent.
     */
    @Override
    public void tcy_showShareView(Object data, WVJBWebView.WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String shareContent = jsonObject.getString("shareContent");
            String shareUrl = jsonObject.getString("shareUrl");
            String imageUrl = jsonObject.getString("imageUrl");
            String shareTitle = jsonObject.getString("shareTitle");
            String bigImgUrl = jsonObject.getString("bigImageUrl");
            int shareType = jsonObject.getInt("shareType");

            UIHelper.showShareApp2WXActivity(mContext, shareContent, shareUrl, "", imageUrl, shareTitle, bigImgUrl, shareType, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Launches the system camera with request code 0. When the host is a WebBaseActivity, the
     * photo is written to a new file under the avatar directory.
     */
    @Override
    public void tcy_openCamera(Object data, WVJBWebView.WVJBResponseCallback callback) {
        // 调用系统相机。
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri imageUri = Uri.parse("");
        if (mContext instanceof WebBaseActivity) {
            ((WebBaseActivity) mContext).imagePath = initFile(mContext);
            imageUri = Uri.fromFile(new File(((WebBaseActivity) mContext).imagePath));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        mContext.startActivityForResult(intent, 0);
    }

    /**
     * Opens the gallery picker with request code 1, which keeps its result apart from the camera's
     * request code 0 in the activity's result handling.
     */
    @Override
    public void tcy_openPhoto(Object data, WVJBWebView.WVJBResponseCallback callback) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mContext.startActivityForResult(intent, 1);
    }

    @Override
    public void tcy_getTcyVersion(Object data, WVJBWebView.WVJBResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tcyVersion", PackageUtilsInCommon.getVersionName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    /**
     * Sends the version code as a number here, while tcy_getHeaderInfo sends the same code as a
     * string.
     */
    @Override
    public void tcy_getTcyCode(Object data, WVJBWebView.WVJBResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tcyCode", PackageUtilsInCommon.getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    /**
     * Replies the flower count the profile API holds for the current user id; tcy_updateWealth
     * with type 1 writes that same count from H5.
     */
    @Override
    public void tcy_getFlower(Object data, WVJBWebView.WVJBResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("flowerNum", ApiManager.getProfileApi().getFlowerNumber(ProfileManager.getInstance().getUserProfile().getUserId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    /**
     * Returns nothing to the page. The game code drives the download button through the UI
     * listener: the button is hidden when the code is empty or could not be parsed, and updated
     * for the code otherwise. Nothing happens when there is no listener.
     */
    @Override
    public void tcy_getGamePackageName(Object data, WVJBWebView.WVJBResponseCallback callback) {
        String gameCode = "";
        try {
            gameCode = new JSONObject(data.toString()).getString("gameCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mUpdateWebViewUIListener != null) {
            final String finalGameCode = gameCode;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(finalGameCode)) {
                        mUpdateWebViewUIListener.setDownloadButtonGone();
                    } else {
                        mUpdateWebViewUIListener.updateUI(finalGameCode);
                    }
                }
            });
        }
    }

    /**
     * Replies whether the SDK user identity has a mobile phone bound.
     */
    @Override
    public void tcy_isBindMobile(Object data, WVJBWebView.WVJBResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isBindMobile", ProfileManager.getInstance().getUserIdentity()
                    .isMobilePhoneBound());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    /**
     * Starts an activity in this app's package by class name, with extras sent as three JSON texts
     * nested inside the request. For example,
     * {"className":"a.B","extraString":"{\"k\":\"v\"}","extraInt":"{\"n\":3}","extraBoolean":"{\"f\":true}"}
     * puts k="v", n=3 and f=true on the intent. All four keys are required; a missing key or bad
     * nested JSON ends the call before startActivity.
     */
    @Override
    public void tcy_openActivity(Object data, WVJBWebView.WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String className = jsonObject.getString("className");
            String extraString = jsonObject.getString("extraString");
            String extraInt = jsonObject.getString("extraInt");
            String extraBoolean = jsonObject.getString("extraBoolean");

            Intent intent = new Intent();
            // An empty className skips the launch entirely, so none of the extras are parsed.
            if (!TextUtils.isEmpty(className)) {
                intent.setClassName(mContext, className);
                JSONObject stringJsonObject = new JSONObject(extraString);
                if (stringJsonObject != null) {
                    for (Iterator<String> iter = stringJsonObject.keys(); iter.hasNext();) {
                        String key = iter.next();
                        String value = stringJsonObject.getString(key);
                        intent.putExtra(key, value);
                    }
                }

                JSONObject intJsonObject = new JSONObject(extraInt);
                if (intJsonObject != null) {
                    for (Iterator<String> iter = intJsonObject.keys(); iter.hasNext();) {
                        String key = iter.next();
                        // getInt also converts numeric strings, so "3" and 3 both become the int
                        // extra 3. A non-numeric value throws and aborts the launch.
                        int value = intJsonObject.getInt(key);
                        intent.putExtra(key, value);
                    }
                }

                JSONObject booleanObject = new JSONObject(extraBoolean);
                if (booleanObject != null) {
                    for (Iterator<String> iter = booleanObject.keys(); iter.hasNext();) {
                        String key = iter.next();
                        boolean value = booleanObject.getBoolean(key);
                        intent.putExtra(key, value);
                    }
                }

                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the empty view into a load-failure page with a reload action for {"loadUrl": "..."}.
     * Without an empty view, nothing is shown.
     */
    @Override
    public void tcy_showWebErrorPage(Object data, WVJBWebView.WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            final String loadUrl = jsonObject.getString("loadUrl");

            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEmptyView != null) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reload requests loadUrl again with the app's request headers
                                // from RequestHeaderUtils, passed through CommonUtil.setHeader.
                                webView.loadUrl(loadUrl, CommonUtil.setHeader(
                                        RequestHeaderUtils.getHeaderMap()));
                                mEmptyView.setNoLoading();
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the location chooser through the profile API; the page is not told of the choice by
     * this call.
     */
    @Override
    public void tcy_openChooseAreaPage(Object data, WVJBWebView.WVJBResponseCallback callback) {
        ApiManager.getProfileApi().showChooseLocationActivity(mContext, true);
    }

    /**
     * Replies the request header values for the page. Text fields that can hold non-ASCII
     * characters (user name, area names, nickname) are URL-encoded as UTF-8. setHeaderCity runs
     * first, so the area fields reflect the latest choice, location or default.
     */
    @Override
    public void tcy_getHeaderInfo(Object data, WVJBWebView.WVJBResponseCallback callback) {
        setHeaderCity();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("system", "1");
            jsonObject.put("tcyVersion", PackageUtilsInCommon.getVersionName());
            // The version code is sent as a string here, while tcy_getTcyCode sends it as a
            // number.
            jsonObject.put("tcyCode", String.valueOf(PackageUtilsInCommon.getVersionCode()));
            jsonObject.put("AccessToken", ProfileManager.getInstance()
                    .getUserIdentity().getAccessToken());
            jsonObject.put("soVersion", BusinessUtils.getEngineVersion()); // 添加引擎版本
            jsonObject.put("tcyPromoter", ChannelUtils.getTcyChannel());
            jsonObject.put("tcyPackage", CtGlobalDataCenter.applicationContext.getPackageName());
            jsonObject.put("network", "" + NetUtils.getNetWorkType()); // 添加网络类型
            jsonObject.put("userName",
                    URLEncoder.encode(ProfileManager.getInstance().getUserProfile().getUsername(),
                            "utf-8"));

            // One timestamp string is used both for the "timestamp" field and inside the checkcode
            // hash, so the two always agree.
            String timestamp = String.valueOf(System.currentTimeMillis()); // 添加时间戳

            jsonObject.put("userid", "" + ProfileManager.getInstance().getUserProfile().getUserId());
            jsonObject.put("IMEI", UserUtils.getImei());
            jsonObject.put("timestamp", timestamp);
            // checkcode is the MD5 of "userId|IMEI|timestamp|" followed by a fixed suffix.
            // Changing any part, its order or the separator changes the digest.
            jsonObject
                    .put(
                            "checkcode",
                            com.uc108.gamecenter.commonutils.utils.Utils.md5(ProfileManager.getInstance().getUserProfile().getUserId()
                                    + "|" + UserUtils.getImei() + "|" + timestamp
                                    + "|CHECKCODE_SALT_PLACEHOLDER")); // 添加checkcode用于验证

            // URLEncoder.encode throws NullPointerException on a null value. The broad catch then
            // stops the filling, and the reply holds only the keys put before that point.
            jsonObject.put("Province", URLEncoder.encode(province, "utf-8"));
            jsonObject.put("City", URLEncoder.encode(city, "utf-8"));
            jsonObject.put("District", URLEncoder.encode(district, "utf-8"));
            jsonObject.put("nickName", URLEncoder.encode(ProfileManager.getInstance()
                    .getUserProfile().getNickName(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    /**
     * Replies {"cityName": ...} for a string provinceId and cityId, looked up in the user province
     * list from the profile API.
     */
    @Override
    public void tcy_getCityNameById(Object data, WVJBWebView.WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String provinceId = jsonObject.getString("provinceId");
            String cityId = jsonObject.getString("cityId");

            JSONObject temp = new JSONObject();
            temp.put("cityName", ApiManager.getProfileApi().getCityByID(provinceId, cityId,
                    ApiManager.getProfileApi().getUserProvinceList(mContext)).getCityName());

            callback.onResult(temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same lookup pattern to reply a province name for provinceId.
     */
    @Override
    public void tcy_getProvinceNameById(Object data, WVJBWebView.WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String provinceId = jsonObject.getString("provinceId");
            JSONObject temp = new JSONObject();
            temp.put(
                    "provinceName",
                    ApiManager.getProfileApi()
                            .getProvinceByID(provinceId,
                                    ApiManager.getProfileApi().getUserProvinceList(mContext))
                            .getProvinceName());
            callback.onResult(temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same lookup pattern to reply a district name, keyed by provinceId, cityId and
     * districtId.
     */
    @Override
    public void tcy_getdistrictNameById(Object data, WVJBWebView.WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String provinceId = jsonObject.getString("provinceId");
            String cityId = jsonObject.getString("cityId");
            String districtId = jsonObject.getString("districtId");

            JSONObject temp = new JSONObject();

            temp.put("districtName", ApiManager.getProfileApi()
                    .getDistrictByID(provinceId, cityId, districtId,
                            ApiManager.getProfileApi().getUserProvinceList(mContext)).getDistrictName());

            callback.onResult(temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the H5 pay activity with the raw request data as extra info and PAY_FOR_PRODUCT as the
     * request code. The data must be a String; otherwise the cast fails, the error is printed and
     * null is passed on. The flag is cleared first, so a result from an earlier attempt is not
     * reported for this one.
     */
    @Override
    public void tcy_payForProduct(Object data, WVJBWebView.WVJBResponseCallback callback) {
        String extraInfo = null;
        try {
            extraInfo = (String) data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        payForProductSuccess = false;
        UIHelper.showH5PayActivity(mContext,
                extraInfo, PAY_FOR_PRODUCT);
    }

    @Override
    public void tcy_isPaySuccessed(Object data, WVJBWebView.WVJBResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payForProductSuccess", payForProductSuccess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    @Override
    public void tcy_getNickName(Object data, WVJBWebView.WVJBResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nickName", ProfileManager.getInstance().getUserProfile().getNickName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    /**
     * "gender" is sent as a boolean: true for any nonzero profile gender value, false for 0.
     */
    @Override
    public void tcy_getSex(Object data, WVJBWebView.WVJBResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gender", ProfileManager.getInstance().getUserProfile().getGender() != 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    @Override
    public void tcy_getMobile(Object data, WVJBWebView.WVJBResponseCallback callback) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", ProfileManager.getInstance().getUserProfile().getMobile());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    /**
     * Sends the profile mobile number after CommonUtils.hidePhoneNum has masked it; tcy_getMobile
     * sends the same number unmasked.
     */
    @Override
    public void tcy_getHidePhone(Object data, WVJBWebView.WVJBResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(
                    "hiddenPhone",
                    CommonUtils.hidePhoneNum(ProfileManager.getInstance().getUserProfile()
                            .getMobile()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    /**
     * Uses Gson's JsonObject, so a missing user area gives an empty object {} instead of an error.
     */
    @Override
    public void tcy_getUserArea(Object data, WVJBWebView.WVJBResponseCallback callback) {
        UserArea userArea = UserDataCenter.getInstance().getUserArea();
        JsonObject jsonObject = new JsonObject();
        if (userArea != null) {
            jsonObject.addProperty("province", userArea.getProvince());
            jsonObject.addProperty("city", userArea.getCity());
            jsonObject.addProperty("district", userArea.getDistrict());
        }
        callback.onResult(jsonObject);
    }

    /**
     * Replies "" when there is no position data, and otherwise BuildingName, DistrictName and
     * CityName.
     */
    @Override
    public void tcy_getPositionData(Object data, WVJBWebView.WVJBResponseCallback callback) {
        PositionData positionData = UserDataCenter.getInstance().getPositionData();

        if (positionData == null) {
            callback.onResult("");

            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("BuildingName", positionData.getBuildingName());
        jsonObject.addProperty("DistrictName", positionData.getDistrictName());
        jsonObject.addProperty("CityName", positionData.getCityName());
        callback.onResult(jsonObject);
    }

    @Override
    public void tcy_getPortraitData(Object data, WVJBWebView.WVJBResponseCallback callback) {
        PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();

        if (portraitData == null) {
            callback.onResult("");
            return;
        }

        // A zero userid gives an empty object, which differs from the "" reply sent when there is
        // no portrait data at all.
        JsonObject jsonObject = new JsonObject();
        //正常获得到portraitData时，userId应该不为0，以此做判断
        if (portraitData.userid != 0) {
            jsonObject.addProperty("userid", portraitData.userid);
            jsonObject.addProperty("portraitkey", portraitData.portraitkey);
            jsonObject.addProperty("status", portraitData.status);
            jsonObject.addProperty("updatetimestamp", portraitData.updatetimestamp);
            jsonObject.addProperty("fromappid", portraitData.fromappid);
            jsonObject.addProperty("portraiturl", portraitData.portraiturl);
        }
        callback.onResult(jsonObject);
    }

    @Override
    public void tcy_isEmailBound(Object data, WVJBWebView.WVJBResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isEmailBound", ProfileManager.getInstance().getUserIdentity()
                    .isEmailBound());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    /**
     * Replies the profile's real-name flag under the key isRealNameApprove.
     */
    @Override
    public void tcy_isRealNameApprove(Object data, WVJBWebView.WVJBResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isRealNameApprove", ProfileManager.getInstance().getUserProfile()
                    .isRealNameAuthention());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    /**
     * Sends an SMS code for {"mobileNum": "...", "type": n}. A number that fails
     * StringUtils.isPhoneNumber is answered at once with success false and a message. A valid
     * number is answered from the account listener with success, msg and msgCode. The reply object
     * is created before the request, so it carries api_code sendSmsCode in both cases.
     */
    @Override
    public void tcy_sendSmsCode(Object data, final WVJBWebView.WVJBResponseCallback callback) {

        try {
            JSONObject temp = new JSONObject(data.toString());
            final String mobileNum = temp.getString("mobileNum");
            final int
                    type =
                    temp.getInt("type");

            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(API_CODE, "sendSmsCode");
            if (!StringUtils.isPhoneNumber(mobileNum)) {
                jsonObject.addProperty(RES_CODE, false);
                jsonObject.addProperty(MSG_CODE, "手机号格式不正确");
                callback.onResult(jsonObject);
            } else {
                ApiManager.getAccountApi().sendSmsCode(
                        mobileNum, type,
                        new AccountApi.SendSmsCodeListener() {

                            @Override
                            public void onSendSmsCodeCompleted(boolean success, String message,
                                    int msgCode) {
                                jsonObject.addProperty(RES_CODE, success);
                                jsonObject.addProperty(MSG_CODE, message);
                                jsonObject.addProperty("msgCode", msgCode);
                                callback.onResult(jsonObject);
                            }

                        });
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the account API whether mobile login is enabled for {"phoneNum": "..."}. success is
     * errorCode == 0, and every resultMap entry is copied in as a string property. Gson replaces
     * existing keys, so a map entry named api_code, success or msg overwrites that value.
     */
    @Override
    public void tcy_isMobileLoginEnbale(Object data, final WVJBWebView.WVJBResponseCallback callback) {
        try {
            JSONObject temp = new JSONObject(data.toString());
            final String phoneNum = temp.getString("phoneNum");
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(API_CODE, "isMobileLoginEnbale");
            if (!StringUtils.isPhoneNumber(phoneNum)) {
                jsonObject.addProperty(RES_CODE, false);
                jsonObject.addProperty(MSG_CODE, "手机号格式不正确");
                callback.onResult(jsonObject);
            } else {
                ApiManager.getAccountApi().isOpenMobileLoginByMobile(
                        phoneNum,
                        new AccountApi.IsOpenMobileLoginByMobileListener() {
                            @Override
                            public void onCompleted(int errorCode, String msg,
                                    HashMap<String, Object> resultMap) {
                                jsonObject.addProperty(RES_CODE, errorCode == 0);
                                jsonObject.addProperty(MSG_CODE, msg);
                                if (resultMap != null && !resultMap.isEmpty()) {
                                    for (Map.Entry<String, Object> entry : resultMap
                                            .entrySet()) {
                                        jsonObject.addProperty(entry.getKey(),
                                                entry.getValue().toString());
                                    }
                                }
                                callback.onResult(jsonObject);
                            }

                        });
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Enables mobile login with {"mobileNum", "verifyCode"}. Two checks answer without a network
     * call: an invalid phone number first, then an empty verification code. Otherwise the account
     * API result fills success, msg and every resultMap entry as strings.
     */
    @Override
    public void tcy_openMobileLogin(Object data, final WVJBWebView.WVJBResponseCallback callback) {

        try {
            JSONObject temp = new JSONObject(data.toString());
            final String mobileNum = temp.getString("mobileNum");
            String
                    verifyCode =
                    temp.getString("verifyCode");
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(API_CODE, "openMobileLogin");
            if (!StringUtils.isPhoneNumber(mobileNum)) {
                jsonObject.addProperty(RES_CODE, false);
                jsonObject.addProperty(MSG_CODE, "手机号格式不正确");
                callback.onResult(jsonObject);
            } else if (TextUtils.isEmpty(verifyCode)) {
                jsonObject.addProperty(RES_CODE, false);
                jsonObject.addProperty(MSG_CODE, "验证码不能为空");
                callback.onResult(jsonObject);
            } else {
                ApiManager.getAccountApi().openMobileLogin(mContext, mobileNum, verifyCode,
                        new AccountApi.OpenMobileLoginListener() {
                            @Override
                            public void onMobileCompleted(boolean successed, String message,
                                    HashMap<String, Object> resultMap) {

                                LogUtil.e("OnBindPhoneCompleted: successed:" + successed
                                        + " msg:" + message);

                                jsonObject.addProperty(RES_CODE, successed);
                                jsonObject.addProperty(MSG_CODE, message);
                                if (resultMap != null && !resultMap.isEmpty()) {
                                    for (Map.Entry<String, Object> entry : resultMap
                                            .entrySet()) {
                                        jsonObject.addProperty(entry.getKey(),
                                                entry.getValue().toString());
                                    }
                                }
                                callback.onResult(jsonObject);
                            }

                        });
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Queries binding info for QQ and WeChat together in one call. The reply is built entirely
     * inside the listener from errorCode, msg and resultMap.
     */
    @Override
    public void tcy_queryThirdBindInfo(Object data, final WVJBWebView.WVJBResponseCallback callback) {

        int[] weixinAndQQ = new int[2];
        weixinAndQQ[0] = QQ_CODE;
        weixinAndQQ[1] = WEIXIN_CODE;
        ApiManager.getAccountApi().queryThirdAccountBindInfos(mContext, weixinAndQQ, new AccountApi.QueryThirdAccountBindInfosListener() {
            @Override
            public void onCompleted(int errorCode, String msg, HashMap<String, Object> resultMap) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty(API_CODE, "openMobileLogin");
                jsonObject.addProperty(RES_CODE, errorCode == 0);
                jsonObject.addProperty(MSG_CODE, msg);
                if (resultMap != null && !resultMap.isEmpty()) {
                    for (Map.Entry<String, Object> entry : resultMap
                            .entrySet()) {
                        jsonObject.addProperty(entry.getKey(),
                                entry.getValue().toString());
                    }
                }
                callback.onResult(jsonObject);
            }
        });


    }


    /**
     * Fetches QQ user info. Under CHANNEL_AGGREGATION the call is skipped and the page gets no
     * reply at all.
     */
    @Override
    public void tcy_getQQAccountInfo(Object data, final WVJBWebView.WVJBResponseCallback callback) {
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
            ApiManager.getAccountApi().getThirdUserInfo(QQ_CODE, new AccountApi.GetThirdUserInfoListener() {
                @Override
                public void onCompleted(int errorCode, String msg, HashMap<String, Object> resultMap) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty(API_CODE, "getQQAccountInfo");
                    jsonObject.addProperty(RES_CODE, errorCode == 0);
                    jsonObject.addProperty(MSG_CODE, msg);
                    if (resultMap != null && !resultMap.isEmpty()) {
                        for (Map.Entry<String, Object> entry : resultMap
                                .entrySet()) {
                            jsonObject.addProperty(entry.getKey(),
                                    entry.getValue().toString());
                        }
                    }
                    callback.onResult(jsonObject);
                }
            });
        }

    }


    /**
     * Follows the same flow as tcy_getQQAccountInfo, with WEIXIN_CODE and api_code
     * getWechatAccountInfo.
     */
    @Override
    public void tcy_getWechatAccountInfo(Object data, final WVJBWebView.WVJBResponseCallback callback) {
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
            ApiManager.getAccountApi().getThirdUserInfo(WEIXIN_CODE, new AccountApi.GetThirdUserInfoListener() {
                @Override
                public void onCompleted(int errorCode, String msg, HashMap<String, Object> resultMap) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty(API_CODE, "getWechatAccountInfo");
                    jsonObject.addProperty(RES_CODE, errorCode == 0);
                    jsonObject.addProperty(MSG_CODE, msg);
                    if (resultMap != null && !resultMap.isEmpty()) {
                        for (Map.Entry<String, Object> entry : resultMap
                                .entrySet()) {
                            jsonObject.addProperty(entry.getKey(),
                                    entry.getValue().toString());
                        }
                    }
                    callback.onResult(jsonObject);
                }
            });
        }

    }

    /**
     * Refreshes QQ authorization through updateAuthInfo. Only resultMap is copied into the reply,
     * not infoMap. Under CHANNEL_AGGREGATION it does nothing and sends no reply.
     */
    @Override
    public void tcy_updateQQAccountInfo(Object data, final WVJBWebView.WVJBResponseCallback callback) {
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(API_CODE, "updateQQAccountInfo");
            ApiManager.getAccountApi().updateAuthInfo(mContext, QQ_CODE, new AccountApi.UpdateAuthInfoListener() {
                @Override
                public void onCompleted(int errorCode, String msg, HashMap<String, Object> resultMap, Map<String, Object> infoMap) {
                    jsonObject.addProperty(RES_CODE, errorCode == 0);
                    jsonObject.addProperty(MSG_CODE, msg);
                    if (resultMap != null && !resultMap.isEmpty()) {
                        for (Map.Entry<String, Object> entry : resultMap
                                .entrySet()) {
                            jsonObject.addProperty(entry.getKey(),
                                    entry.getValue().toString());
                        }
                    }
                    callback.onResult(jsonObject);
                }
            });
        }

    }


    /**
     * WeChat counterpart of tcy_updateQQAccountInfo, using WEIXIN_CODE.
     */
    @Override
    public void tcy_updateWechatAccountInfo(Object data, final WVJBWebView.WVJBResponseCallback callback) {
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(API_CODE, "updateWechatAccountInfo");
            ApiManager.getAccountApi().updateAuthInfo(mContext, WEIXIN_CODE, new AccountApi.UpdateAuthInfoListener() {
                @Override
                public void onCompleted(int errorCode, String msg, HashMap<String, Object> resultMap, Map<String, Object> infoMap) {
                    jsonObject.addProperty(RES_CODE, errorCode == 0);
                    jsonObject.addProperty(MSG_CODE, msg);
                    if (resultMap != null && !resultMap.isEmpty()) {
                        for (Map.Entry<String, Object> entry : resultMap
                                .entrySet()) {
                            jsonObject.addProperty(entry.getKey(),
                                    entry.getValue().toString());
                        }
                    }
                    callback.onResult(jsonObject);
                }
            });
        }

    }


    /**
     * Binds a QQ account through the account API. As with the other third-party calls, nothing
     * happens and no reply is sent under CHANNEL_AGGREGATION, and only resultMap, not the second
     * map, reaches the page.
     */
    @Override
    public void tcy_bindQQAccount(Object data, final WVJBWebView.WVJBResponseCallback callback) {
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(API_CODE, "bindQQAccount");
            ApiManager.getAccountApi().bindThirdAccount(mContext, QQ_CODE, new AccountApi.BindThirdAccountListener2() {
                @Override
                public void onCompleted(int errorCode, String msg, HashMap<String, Object> resultMap, Map<String, Object> map) {
                    jsonObject.addProperty(RES_CODE, errorCode == 0);
                    jsonObject.addProperty(MSG_CODE, msg);
                    if (resultMap != null && !resultMap.isEmpty()) {
                        for (Map.Entry<String, Object> entry : resultMap
                                .entrySet()) {
                            jsonObject.addProperty(entry.getKey(),
                                    entry.getValue().toString());
                        }
                    }
                    callback.onResult(jsonObject);
                }
            });
        }

    }


    /**
     * WeChat counterpart of tcy_bindQQAccount, using WEIXIN_CODE.
     */
    @Override
    public void tcy_bindWechatAccount(Object data, final WVJBWebView.WVJBResponseCallback callback) {
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.CHANNEL_AGGREGATION) {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(API_CODE, "bindWechatAccount");
            ApiManager.getAccountApi().bindThirdAccount(mContext, WEIXIN_CODE, new AccountApi.BindThirdAccountListener2() {
                @Override
                public void onCompleted(int errorCode, String msg, HashMap<String, Object> resultMap, Map<String, Object> map) {
                    jsonObject.addProperty(RES_CODE, errorCode == 0);
                    jsonObject.addProperty(MSG_CODE, msg);
                    if (resultMap != null && !resultMap.isEmpty()) {
                        for (Map.Entry<String, Object> entry : resultMap
                                .entrySet()) {
                            jsonObject.addProperty(entry.getKey(),
                                    entry.getValue().toString());
                        }
                    }
                    callback.onResult(jsonObject);
                }
            });
        }

    }

    /**
     * Opens {"url": "..."} in a new EventWebActivity, passed as the webviewUrl extra; no reply is
     * sent.
     */
    @Override
    public void tcy_openWebPage(Object data, WVJBWebView.WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String url = jsonObject.getString("url");
            Intent intent = new Intent(mContext, EventWebActivity.class);
            intent.putExtra("webviewUrl", url);
            mContext.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the page's own tcy_onActive handler with no data.
     */
    @Override
    public void tcy_onActive(Object data, WVJBWebView.WVJBResponseCallback callback) {
        webView.callHandler("tcy_onActive");
    }

    @Override
    public void tcy_exit(Object data, WVJBWebView.WVJBResponseCallback callback) {

    }

    /**
     * Closes the hosting activity; the page gets no reply.
     */
    @Override
    public void tcy_closeWebPage(Object data, WVJBWebView.WVJBResponseCallback callback) {
        mContext.finish();
    }

    /**
     * Replies {"netWorkType": n}, where n comes from NetUtils.getNetWorkTypeForH5.
     */
    @Override
    public void tcy_getNetworkType(Object data, WVJBWebView.WVJBResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            int type = NetUtils.getNetWorkTypeForH5(mContext);
            //WIFI网络但可能不能上网，通过ping判断网络是否真正连通
            if (type == 5) {
                // A null ping result or a delay of -1 is reported as type 0; any other ping result
                // keeps type 5.
                PingInfo baiduPingInfo = AndrHelper.pingUrl("www.baidu.com", (PingInfo) null);
                if (baiduPingInfo == null || baiduPingInfo.getDelay() == -1) {
                    type = 0;
                }
            }
            jsonObject.put("netWorkType", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    @Override
    public void tcy_refresh(Object data, WVJBWebView.WVJBResponseCallback callback) {

    }

    @Override
    public void tcy_openBrowser(Object data, WVJBWebView.WVJBResponseCallback callback) {
    }

    @Override
    public void tcy_copyToClipboard(Object data, WVJBWebView.WVJBResponseCallback callback) {

    }

    /**
     * Works like tcy_openWebPage but also passes the page's title as toolBarName; optString lets a
     * missing title through without aborting the call.
     */
    @Override
    public void tcy_openUrl(Object data, WVJBWebView.WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String url = jsonObject.getString("url");
            Intent intent = new Intent(mContext, EventWebActivity.class);
            intent.putExtra("webviewUrl", url);
            intent.putExtra("toolBarName", jsonObject.optString("title"));
            mContext.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like tcy_openWebPage, with the fullscreen extra set to true.
     */
    @Override
    public void tcy_openFullWebPage(Object data, WVJBWebView.WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String url = jsonObject.getString("url");
            Intent intent = new Intent(mContext, EventWebActivity.class);
            intent.putExtra("webviewUrl", url);
            intent.putExtra("fullscreen", true);
            mContext.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a function code from {"code": "..."}. A code that passes the suffix test against
     * "Fyxxq" opens the game detail screen for the request's gameCode when that game is cached.
     * Every other code goes to HallFunctionCodeManager.
     */
    @Override
    public void tcy_openSpecialPage(Object data, WVJBWebView.WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String code = jsonObject.getString("code");
            if ("Fyxxq".endsWith(code)) {
                String gameCode = jsonObject.getString("gameCode");

                AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(gameCode);
                if (appBean != null) {
                    UIHelper.showGameDetailActivity(mContext, appBean);
                }
            } else {
                HallFunctionCodeManager.getInstance().dealWithFunctionCode(mContext, code);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores wealth counts sent as two parallel comma-separated lists. For example, wealthtype
     * "1,2" with number "30,5" sets flowers to 30 and tongbao to 5 for the current user. Each type
     * is matched by its last character: 1 goes to setFlowerNumber, 2 to setTongbaoNumber, 3 to
     * setDuihuanquanNumber and 4 to setHappyCoinNumberTotal; other types are skipped.
     */
    @Override
    public void tcy_updateWealth(Object data, WVJBWebView.WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String type = jsonObject.getString("wealthtype");
            String number = jsonObject.getString("number");
            String wealthtypeList[] = type.split(",");
            String numberList[] = number.split(",");
            if (CollectionUtils.isEmpty(wealthtypeList) || CollectionUtils.isEmpty(numberList)) {
                return;
            }

            for (int i = 0; i < wealthtypeList.length; ++i) {
                if (numberList.length < i) {
                    break;
                }

                // Types 1 to 3 are parsed with Integer.parseInt, while type 4 passes its text
                // through unparsed. A parse failure or any other exception stops the loop, and
                // updates already made are kept.
                if (wealthtypeList[i].endsWith("1")) {
                    ApiManager.getProfileApi().setFlowerNumber(
                            ProfileManager.getInstance().getUserProfile().getUserId(),
                            Integer.parseInt(numberList[i]));
                } else if (wealthtypeList[i].endsWith("2")) {
                    ApiManager.getProfileApi().setTongbaoNumber(
                            ProfileManager.getInstance().getUserProfile().getUserId(),
                            Integer.parseInt(numberList[i]));
                } else if (wealthtypeList[i].endsWith("3")) {
                    ApiManager.getProfileApi().setDuihuanquanNumber(
                            ProfileManager.getInstance().getUserProfile().getUserId(),
                            Integer.parseInt(numberList[i]));
                } else if (wealthtypeList[i].endsWith("4")) {
                    ApiManager.getProfileApi().setHappyCoinNumberTotal(
                            ProfileManager.getInstance().getUserProfile().getUserId(),
                            numberList[i]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tcy_getH5ApiVersion(Object data, WVJBWebView.WVJBResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("h5ApiVersion", apiVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    /**
     * Chooses h5ApiType from the aggregation API at call time: 1 when aggregation is off,
     * otherwise 2 for the tcy channel and 3 for other channels.
     */
    @Override
    public void tcy_getAndroidType(Object data, WVJBWebView.WVJBResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
                jsonObject.put("h5ApiType", TYPE_FOR_APP);
            } else {
                if (ApiManager.getGameAggregationApi().isTcyChannel()) {
                    jsonObject.put("h5ApiType", TYPE_FOR_GAMEAGGREGATION_TCY);
                } else {
                    jsonObject.put("h5ApiType", TYPE_FOR_GAMEAGGREGATION);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(jsonObject);
    }

    /**
     * Resumes a cached game's download through GameUtils.resumeGame; unknown codes are ignored.
     */
    @Override
    public void tcy_resumeGameDownload(Object data, WVJBWebView.WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String gameCode = jsonObject.getString("gameCode");

            AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(gameCode);
            if (appBean != null) {
                GameUtils.resumeGame(mContext, appBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the download by package name; the game code is used only to look up that package in
     * the cache.
     */
    @Override
    public void tcy_pauseGameDownload(Object data, WVJBWebView.WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String gameCode = jsonObject.getString("gameCode");

            AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(gameCode);
            if (appBean != null) {
                GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This handler and the download, game start, H5 game, load and H5 pay handlers that follow are
     * accepted with no action and no reply.
     */
    @Override
    public void tcy_startDownloadGame(Object data, WVJBWebView.WVJBResponseCallback callback) {

    }

    @Override
    public void tcy_stopDownloadGame(Object data, WVJBWebView.WVJBResponseCallback callback) {

    }

    @Override
    public void tcy_startGame(Object data, WVJBWebView.WVJBResponseCallback callback) {

    }

    @Override
    public void tcy_startH5Game(Object data, WVJBWebView.WVJBResponseCallback callback) {

    }

    @Override
    public void tcy_loginH5Game(Object data, WVJBWebView.WVJBResponseCallback callback) {

    }

    @Override
    public void tcy_onLoadSuccess(Object data, WVJBWebView.WVJBResponseCallback callback) {

    }

    @Override
    public void tcy_payForProductForH5Game(Object data, WVJBWebView.WVJBResponseCallback callback) {

    }


    /**
     * Forwards the pause to the page's tcy_onActivityPaused handler; onActivityOnresume below does
     * the same for resume under tcy_onActivityResume.
     */
    @Override
    public void tcy_onActivityPaused(Object data, WVJBWebView.WVJBResponseCallback callback) {
        webView.callHandler("tcy_onActivityPaused");
    }

    @Override
    public void tcy_hideTitleBar(Object data, WVJBWebView.WVJBResponseCallback callback) {
        mContext.hideTitileBar();
    }

    @Override
    public void onActivityOnresume(Object data, WVJBWebView.WVJBResponseCallback callback) {
        webView.callHandler("tcy_onActivityResume");
    }

    /**
     * Builds a unique JPEG path for the camera inside an avatar directory named after the package.
     * For a package com.a, the result ends in com.a/avatar/IMG_<millis>.jpg. The directory is
     * created if it is absent, but the image file itself is not.
     */
    private String initFile(Context context) {
        String pathName = null;
        // "mounted" is the state Environment reports when external storage is usable; in any other
        // state the path goes under the data directory instead.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            pathName = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + context.getPackageName() + File.separator + "avatar";
        } else {
            pathName = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data"
                    + File.separator + context.getPackageName() + File.separator + "avatar";
        }

        File file = new File(pathName);
        file.mkdirs();

        return pathName + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Chooses the area for tcy_getHeaderInfo in this order: the last chosen city, else the last
     * located city, else the default city. When no city was chosen, dituiCity then replaces the
     * result if it has a province name and the default city is null or has no province name.
     */
    private void setHeaderCity() {
        City defaultCity = ApiManager.getProfileApi().getDefaultCity();
        City dituiCity = ApiManager.getProfileApi().getDituiCity();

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
                // A null default city is replaced by an empty City, so the name getters can still
                // be called.
                if (defaultCity == null) {
                    defaultCity = new City();
                }
                province = defaultCity.getProvinceName();
                city = defaultCity.getCityName();
                district = defaultCity.getDistrictName();
            }

            // Trace: nothing chosen, a located city present, and getDefaultCity returned null.
            // defaultCity stays null because the default branch never ran, so a dituiCity with a
            // province name overrides the located area. When the default branch did run,
            // defaultCity is an object, and only an empty province name lets dituiCity in.
            if ((defaultCity == null || TextUtils.isEmpty(defaultCity.getProvinceName())) && dituiCity != null
                    && !TextUtils.isEmpty(dituiCity.getProvinceName())) {
                province = dituiCity.getProvinceName();
                city = dituiCity.getCityName();
                district = dituiCity.getDistrictName();
            }
        }
    }
}
