/*
 * Handles JavaScript bridge calls from the H5 game page shown in H5GameActivity. Each call arrives
 * as an Object whose toString must be JSON, and malformed JSON is logged and treated as empty
 * input. Handlers send work back to the hosting activity (finish, refresh, onLoadSuccess,
 * onPayed). They also open an external browser, write to the clipboard, send ordered
 * game-notification broadcasts, log the user into a game, and start Alipay or WeChat payment with
 * the activity as both constructor arguments. The event-page, broadcast and play-list paths run
 * only in the Tcy app.
 */
package com.ct108.h5game.impl;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.ct108.h5game.H5GameActivity;
import com.ct108.h5game.utils.Utils;
import com.ct108.plugin.AppProtocol;
import com.ct108.sdk.pay.alipay.AlipayMethod;
import com.ct108.sdk.pay.wechat.WeChatPayMethod;
import com.cymevo.m.ctwebview.manager.H5ApiForAppListener;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class H5ForAppImpl implements H5ApiForAppListener {
    /**
     * Owning activity, used as the Context for intents and system services and as the receiver of
     * every onPayed result.
     */
    private H5GameActivity h5Game;
    /**
     * Messages passed to h5Game.onPayed together with code -1 when payment cannot start.
     */
    private static final String MSG_PARAMS_ERR = "支付参数不正确";
    private static final String MSG_PAYWAY_NOT_EXIT = "支付方式不存在";
    private static final String MSG_WECHAT_NOT_INSTALLED = "未安装微信或版本过低";

    /**
     * Values placed in the "code" extra of the gameNotification broadcast; the start-game code is
     * public so code outside this class can match on it.
     */
    private static final int STATUS_CODE_DOWNLOAD_OTHERGAME = 3;
    private static final int STATUS_CODE_PAUSE_DOWNLOAD_GAME = 4;
    public static final int STATUS_CODE_START_OTHERGAME = 5;

    public H5ForAppImpl(H5GameActivity activity) {
        h5Game = activity;
    }

    @Override
    public void tcy_isLogined(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getUserId(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_setSignState(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getUserName(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_setPageTitle(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {
    }

    @Override
    public void tcy_isInstalledGame(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {
    }

    @Override
    public void tcy_isGameNeedUpdate(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_copyText(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_downloadGame(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_openGame(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }


    @Override
    public void tcy_openDWCGame(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {


    }

    @Override
    public void tcy_openDWC(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_location(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_showShareView(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {
    }

    @Override
    public void tcy_openCamera(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_openPhoto(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getTcyVersion(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getTcyCode(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getFlower(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getGamePackageName(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_isBindMobile(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_openActivity(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_showWebErrorPage(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_openChooseAreaPage(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getHeaderInfo(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getCityNameById(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getProvinceNameById(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getdistrictNameById(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_payForProduct(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_isPaySuccessed(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getNickName(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getSex(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getMobile(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getHidePhone(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getUserArea(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getPositionData(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getPortraitData(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_isEmailBound(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_isRealNameApprove(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_sendSmsCode(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_isMobileLoginEnbale(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_openMobileLogin(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_queryThirdBindInfo(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getQQAccountInfo(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getWechatAccountInfo(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_updateQQAccountInfo(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_updateWechatAccountInfo(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_bindQQAccount(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_bindWechatAccount(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_openWebPage(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_onActive(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_closeWebPage(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getNetworkType(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_openFullWebPage(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_openSpecialPage(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_updateWealth(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getH5ApiVersion(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_getAndroidType(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_resumeGameDownload(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_pauseGameDownload(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_exit(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {
        // Closes the hosting activity; the payload is ignored.
        h5Game.finish();
    }

    @Override
    public void tcy_refresh(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {
        h5Game.refresh();
    }

    /**
     * Needs a JSON "url"; bad JSON or a missing key leaves it "" and nothing opens.
     */
    @Override
    public void tcy_openBrowser(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(o.toString());
            url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Only http and https, in any case, are opened; a relative URL has a null scheme and
            // also returns here, as do all other schemes.
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Limits the match to activities that accept links from a browsable context.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            h5Game.startActivity(intent);
        }
    }

    /**
     * android.content.ClipboardManager exists from API 11, hence the annotation. If "copyText" is
     * missing or the JSON is bad, an empty string is still written, replacing the clipboard
     * contents with "".
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void tcy_copyToClipboard(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {
        String target = "";
        try {
            JSONObject jsonObject = new JSONObject(o.toString());
            target = jsonObject.getString("copyText");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ClipboardManager cm = (ClipboardManager) h5Game.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(target);
    }

    @Override
    public void tcy_openUrl(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {
        // Runs only in the Tcy app. "url" is required and "title" is optional (optString yields ""
        // when it is absent), and nothing opens unless a url was read.
        if (!Utils.isNotTcyApp()) {
            String url = "";
            String title = "";
            try {
                JSONObject jsonObject = new JSONObject(o.toString());
                url = jsonObject.getString("url");
                title = jsonObject.optString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(url)) {
                ApiManager.getGameApi().showEventWebActivity(h5Game, url, title);
            }
        }
    }

    @Override
    public void tcy_startDownloadGame(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {
        // Starting, pausing and launching another game all share one broadcast path and differ
        // only in the status code.
        sendBroadcast(STATUS_CODE_DOWNLOAD_OTHERGAME, o);
    }

    @Override
    public void tcy_stopDownloadGame(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {
        sendBroadcast(STATUS_CODE_PAUSE_DOWNLOAD_GAME, o);

    }

    @Override
    public void tcy_startGame(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {
        sendBroadcast(STATUS_CODE_START_OTHERGAME, o);
    }

    /**
     * In the Tcy app, forwards the payload's "msg" and "extra" strings ("" when absent) with the
     * status code. The action is the package name plus ".gameNotification", e.g.
     * "com.x.gameNotification". Because the broadcast is ordered, receivers get it one at a time
     * by priority, and a null permission means receivers need no permission. Unparsable JSON sends
     * nothing.
     */
    private void sendBroadcast(int statusCode, Object params) {
        if (!Utils.isNotTcyApp()) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                String msg = jsonObject.optString("msg");
                String extra = jsonObject.optString("extra");
                String action = h5Game.getPackageName() + ".gameNotification";
                Intent intent = new Intent();
                intent.setAction(action);
                intent.putExtra("code", statusCode);
                intent.putExtra("msg", msg);
                intent.putExtra("extra", extra);
                h5Game.sendOrderedBroadcast(intent, null);
            }
        }
    }

    @Override
    public void tcy_startH5Game(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_loginH5Game(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {
        try {
            JSONObject jsonObject = new JSONObject(o.toString());
            // "appid" is required, and getInt also accepts a numeric string such as "12"; if it is
            // missing, the JSONException skips both the login and the play-list step.
            int gameid = jsonObject.getInt("appid");
            String appcode = jsonObject.optString("appcode");
            // The login runs before the play-list update, so in the Tcy app a game is added only
            // after login has been requested.
            AppProtocol.getInstance().login(gameid, getExtraInfo(appcode));
            if (Utils.isTcyApp()) {
                addGameToPlayList(gameid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tcy_onLoadSuccess(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {
        h5Game.onLoadSuccess();
    }

    @Override
    public void tcy_payForProductForH5Game(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {
        // 1: 支付宝, 2: 微信
        int payway = -1;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(o.toString());
            payway = jsonObject.getInt("payway");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Branches 1 and 2 are reached only after getInt succeeded, so jsonObject is never null in
        // doAliPay or doWechatPay.
        if (payway == 1) {
            doAliPay(jsonObject);
        } else if (payway == 2) {
            doWechatPay(jsonObject);
        } else {
            h5Game.onPayed(-1, MSG_PAYWAY_NOT_EXIT, null);
        }
    }

    /**
     * 支付宝支付
     * @param jsonObject H5传入的支付参数
     */
    private void doAliPay(JSONObject jsonObject) {
        // All three fields are read with get, so any missing key throws before AlipayMethod is
        // built and reports MSG_PARAMS_ERR through onPayed instead of starting payment.
        HashMap<String, Object> map = new HashMap<>(8);
        try {
            map.put("res_client_content", jsonObject.get("res_client_content"));
            map.put("res_client_sign_type", jsonObject.get("res_client_sign_type"));
            map.put("res_client_sign", jsonObject.get("res_client_sign"));
            AlipayMethod method = new AlipayMethod(h5Game, h5Game);
            method.startPay(map);
        } catch (JSONException e) {
            e.printStackTrace();
            h5Game.onPayed(-1, MSG_PARAMS_ERR, null);
        }
    }

    private void doWechatPay(JSONObject jsonObject) {
        // The WeChat check comes first, so a device without a supported WeChat gets
        // MSG_WECHAT_NOT_INSTALLED even when the parameters are also bad.
        boolean isInstalled = Utils.isWXAppInstalledAndSupported(h5Game);
        if (!isInstalled) {
            h5Game.onPayed(-1, MSG_WECHAT_NOT_INSTALLED, null);
        } else {

            HashMap<String, Object> map = new HashMap<>(8);
            try {
                // Like the Alipay path, all eight fields must be present; the first missing one
                // aborts before WeChatPayMethod is created.
                map.put("order_no", jsonObject.get("order_no"));
                map.put("res_client_app_id", jsonObject.get("res_client_app_id"));
                map.put("res_client_partner_id", jsonObject.get("res_client_partner_id"));
                map.put("res_client_prepay_id", jsonObject.get("res_client_prepay_id"));
                map.put("res_client_package", jsonObject.get("res_client_package"));
                map.put("res_client_nonce_str", jsonObject.get("res_client_nonce_str"));
                map.put("res_client_timestamp", jsonObject.get("res_client_timestamp"));
                map.put("res_client_sign", jsonObject.get("res_client_sign"));
                WeChatPayMethod method = new WeChatPayMethod(h5Game, h5Game);
                method.startPay(map);
            } catch (JSONException e) {
                e.printStackTrace();
                h5Game.onPayed(-1, MSG_PARAMS_ERR, null);
            }
        }
    }


    @Override
    public void tcy_onActivityPaused(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void tcy_hideTitleBar(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    @Override
    public void onActivityOnresume(Object o, WVJBWebView.WVJBResponseCallback wvjbResponseCallback) {

    }

    /**
     * Login extras combine the channel SDK's promoter and channel with the game's appcode, which
     * is "" when the page gave none.
     */
    private HashMap<String, Object> getExtraInfo(String appcode) {
        HashMap<String, Object> extra = new HashMap<>(3);
        extra.put("RecommenderID", CtChannelInfoSDK.getInstance().getTcyPromoter());
        extra.put("GameCode", appcode);
        extra.put("ChannelID", CtChannelInfoSDK.getInstance().getTcyChannel());
        return extra;
    }


    /**
     * 添加游戏到游戏列表
     *
     * @param gameId    游戏id
     */
    private void addGameToPlayList(int gameId) {
        // Same registration call that H5GameSdk.startH5Game makes in the Tcy app before it opens a
        // game without open_now.
        ApiManager.getGameApi().openNewGameInH5(Integer.toString(gameId));
    }

}
