/*
 * Builds the launch URL for an H5 game and opens it in H5GameActivity. startH5Game reads appid,
 * url, appcode and open_now from the caller's map and splits the url at its first '?'. It then
 * puts the query string from getCommonParams between the base and the caller's own parameters.
 * getCommonParams embeds the URL-encoded JSON from getGsClientData and, when game aggregation is
 * on, the extra fields from getCombopackPack. The single instance is made by the first getInstance
 * call, and only then, when Utils.isNotTcyApp holds, does it start X5 web environment setup.
 */
package com.ct108.h5game;

import android.content.Intent;

import com.ct108.h5game.utils.Utils;
import com.ct108.plugin.AppProtocol;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.profile.ProfileManager;
import com.tencent.smtt.sdk.QbSdk;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;
import com.uc108.mobile.tcy.userlibrary.UserUtils;
import com.uc108.mobileccsdk.CCSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameSdk {

    /**
     * Set by the first getInstance call and returned unchanged by every later call.
     */
    private static H5GameSdk h5GameSdk;
    private static final String SDK_VERSION = "1.2.0";

    /**
     * Private so instances come only from getInstance; X5 setup therefore starts at most once,
     * with the application context, and only outside the Tcy app.
     */
    private H5GameSdk() {
        if (Utils.isNotTcyApp()) {
            QbSdk.initX5Environment(CtGlobalDataCenter.applicationContext, new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean arg0) {

                }

                @Override
                public void onCoreInitFinished() {

                }
            });
        }
    }

    public static H5GameSdk getInstance() {
        if (h5GameSdk != null) {
            return h5GameSdk;
        } else {
            h5GameSdk = new H5GameSdk();
            return h5GameSdk;
        }
    }

    /**
     * 获取SDK的版本
     *
     * @return SDK版本号
     */
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * 启动H5游戏
     *
     * @param gameParam map形式的游戏参数：
     *                  appid、appcode、appvers、
     *                  recome_appid、recome_appcode、recome_appvers、
     *                  url、open_now
     */
    public void startH5Game(Map<String, Object> gameParam) {
        // 封装游戏信息
        int gameid = 0;
        // Defaults for absent keys: gameid 0, url "", gamecode "", openNow false, so an empty map
        // still launches a page whose URL is just "?" plus the common parameters.
        String url = "";
        String gamecode = "";
        boolean openNow = false;
        if (gameParam.containsKey("appid")) {
            try {
                // A non-Integer appid is caught here and leaves gameid at 0; the later casts for
                // url, appcode and open_now have no catch, and a null open_now fails when it is
                // unboxed.
                gameid = (Integer) gameParam.get("appid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (gameParam.containsKey("url")) {
            url = (String) gameParam.get("url");
        }
        if (gameParam.containsKey("appcode")) {
            gamecode = (String) gameParam.get("appcode");
        }
        if (gameParam.containsKey("open_now")) {
            openNow = (Boolean) gameParam.get("open_now");
        }

        int index = url.indexOf("?");
        if (index < 0) {
            url = url + "?";
            index = url.length() - 1;
        }
        // Always true once the branch above has added a missing '?'.
        if (index >= 0) {
            String urlStr = url.substring(0, index + 1);
            String params = url.substring(index + 1);
            // getCommonParams always ends its output with '&', so the caller's parameters or the
            // gameid pair can be appended directly.
            String resUrl = urlStr + getCommonParams(gameParam);
            // With open_now the caller's parameters follow the common ones directly; otherwise
            // gameid and gamecode go in first, e.g. gameid 5 and appcode "abc" give
            // "...&gameid=5&gamecode=abc&x=1".
            if (openNow) {
                // 直接拼接原有参数
                resUrl = resUrl + params;
                Intent intent = new Intent(CtGlobalDataCenter.applicationContext,
                        H5GameActivity.class);
                intent.putExtra("url", resUrl);
                intent.putExtra("appid", gameid);
                intent.putExtra("appcode", gamecode);
                // Lets startActivity succeed even when the top context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CT108SDKManager.getInstance().getTopContext().startActivity(intent);

            } else {
                // 追加游戏id和code后再拼接原有参数
                resUrl = resUrl + "gameid" + "=" + gameid + "&" + "gamecode" + "=" + gamecode + "&" + params;
                Intent intent = new Intent(CtGlobalDataCenter.applicationContext,
                        H5GameActivity.class);
                intent.putExtra("url", resUrl);
                intent.putExtra("appid", gameid);
                intent.putExtra("appcode", gamecode);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Utils.isTcyApp()) {
                    // In the Tcy app the game is registered through openNewGameInH5 before the
                    // page opens; the open_now path skips this step.
                    ApiManager.getGameApi().openNewGameInH5(Integer.toString(gameid));
                }
                CT108SDKManager.getInstance().getTopContext().startActivity(intent);
            }
        }
    }

    /**
     * Only GsClientData is URL-encoded; the other values are appended as returned. With
     * aggregation on, combopack appears twice: here as the flag value and again in
     * getCombopackPack.
     */
    private String getCommonParams(Map<String, Object> param) {
        StringBuffer gameParams = new StringBuffer("");
        boolean isCombopack = ApiManager.getGameAggregationApi().isOpenGameAggregation();
        gameParams.append("gamesdkvers").append("=").append(getSdkVersion())
                .append("&")
                .append("imei").append("=").append(UserUtils.getImei())
                .append("&")
                .append("os").append("=").append("1")
                .append("&")
                .append("maincode").append("=").append(ProfileManager.getInstance().getAppInfo().getGameAggregationCode())
                .append("&")
                .append("combopack").append("=").append(isCombopack)
                .append("&")
                .append("userid").append("=").append(AppProtocol.getInstance().getUserId())
                .append("&")
                .append("accesstoken").append("=").append(AppProtocol.getInstance().getAccessToken())
                .append("&")
                .append("GsClientData").append("=").append(getGsClientData(param));
        if (isCombopack) {
            gameParams.append(getCombopackPack());
        } else {
            gameParams.append("&");
        }
        return gameParams.toString();
    }

    /**
     * Starts with '&' because the builder before it does not end with one, and ends with '&' to
     * keep the invariant startH5Game relies on; refgameid 0 and an empty refgamecode are fixed
     * values.
     */
    private String getCombopackPack() {
        String params = "";
        params = params + "&" + "combopack" + "=true";
        params = params + "&" + "refgameid" + "=0&";
        params = params + "refgamecode" + "=&";
        params = params + "tcychannelid" + "=" + CtChannelInfoSDK.getInstance().getTcyChannel() + "&";
        params = params + "parterappid" + "=" + AppProtocol.getInstance().getWechatAppid() + "&";
        params = params + "appclientid" + "=" + CT108SDKManager.getInstance().getConfigurator().getPayAppClientId() + "&";
        params = params + "cooperateid" + "=" + 100002 + "&";
        return params;
    }

    /**
     * Absent map keys give null values, which org.json's put treats as removing the key, so they
     * are left out of the JSON. A JSONException stops the remaining puts, but whatever was added
     * is still encoded. The cuid field is added only in the Tcy app.
     */
    private String getGsClientData(Map<String, Object> param) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("GameId", param.get("appid"));// 游戏ID
            jsonObject.put("GameCode", param.get("appcode"));// 游戏code
            jsonObject.put("GameVers", param.get("appvers"));// 游戏版本
            jsonObject.put("RecomGameId", param.get("recome_appid"));// 推荐游戏ID
            jsonObject.put("RecomGameCode", param.get("recome_appcode"));// 推荐游戏code
            jsonObject.put("RecomGameVers", param.get("recome_appvers"));// 推荐游戏版本
            jsonObject.put("GroupId", ProfileManager.getInstance().getAppInfo().getGroupId());
            jsonObject.put("Channel", CtChannelInfoSDK.getInstance().getTcyChannel());
            jsonObject.put("HardId", UserUtils.getHardID());
            jsonObject.put("MobileHardInfo", Utils.getMobileHardinfo());
            jsonObject.put("PkgType", Integer.toString(CT108SDKManager.getInstance().getAppInfo().getPackageType()));
            jsonObject.put("UnionMiniGameId", "0");

            if (Utils.isTcyApp()) {
                jsonObject.put("cuid", CCSDK.getInstance().getCuid());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String res = "";
        try {
            // The JSON is encoded so its braces, quotes and commas cannot break the surrounding
            // query string; an encoding failure leaves the result "".
            res = URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

}
