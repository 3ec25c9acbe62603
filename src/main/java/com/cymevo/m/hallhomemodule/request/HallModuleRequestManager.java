/*
 * Builds HTTP requests to several backend services and turns their JSON replies into callbacks on
 * small listener types or into values stored through ApiManager. Most methods join a RequestUtils
 * base URL with a fixed path, attach the hall API's request headers, optionally tag the request
 * and pass it to RequestManager for asynchronous sending. The private helpers
 * sendPostJsonRequestWithHeaders and sendGetJsonRequestWithHeaders hold that shared sequence, and
 * many other methods call them. Reply handlers read status fields, parse payloads with Gson or
 * org.json, and then either call the caller's listener or write results into profile, account or
 * config stores. The two instance methods queue upload tasks through ThreadManager, and those
 * tasks build their request bodies from cached install and download data before sending.
 */
package com.cymevo.m.hallhomemodule.request;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ct108.sdk.profile.ProfileManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.advertisement.AdvertiseManager;
import com.cymevo.m.hallhomemodule.bean.HomePageRow;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.cymevo.m.hallhomemodule.util.FoundModuleUtil;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.gamelibrary.bean.AllRoomInfo;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.NewNewsLetter;
import com.uc108.mobile.api.hallhome.HallHomeApi;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.gamelibrary.bean.DownloadTimes;
import com.uc108.mobile.gamelibrary.bean.PowerDialogBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.HallBuildinGameManager;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-instance fields. Nearly every method is static; only the two upload methods need
 * the singleton, because their task classes are inner classes bound to an instance.
 */
public class HallModuleRequestManager {
    /**
     * These are values for the "Tab" field of the home page request. getHomepageDataNeedJsonobject
     * writes TAB_FINDGAME when isFindGame is true; otherwise it writes no Tab field at all.
     */
    private static final int TAB_HOMEPAGE = 0;
    private static final int TAB_FINDGAME = 1;
    /**
     * These are advert position type ids. getNewYearHuoDong requests the 10014 and 10015 positions
     * together in one list.
     */
    public static final String HUODONG_10011 = "10011";
    public static final String HUODONG_10014 = "10014";
    public static final String HUODONG_10015 = "10015";
    /**
     * These are reply field names. The handlers below read the same names as string literals, so
     * editing a constant here does not change what they parse.
     */
    private static final String JSONOBJECT_DATA = "Data";
    private static final String JSONOBJECT_STATUS = "Status";
    private static final String JSONOBJECT_STATUSCODE = "StatusCode";
    private static final String JSONOBJECT_ADVERTLIST = "AdvertList";
    private static final String CACHE_HOMEPAGE_MD5 = "cache_homepage_md5";
    /**
     * The field is static, so a single CacheHelper is shared by every user of this class for the
     * life of the process.
     */
    private static CacheHelper<String> homePageMd5 = new CacheHelper<>();
    /**
     * Initialization-on-demand holder: the JVM initializes this class, and so creates the
     * instance, once and thread-safely, the first time getInstance reads instace.
     */
    private static class HallModuleRequestManagerHolder {
        public static HallModuleRequestManager instace = new HallModuleRequestManager();
    }

    /**
     * Returns the one shared instance. Callers need it only for uploadMyDownloadGame and
     * uploadMyInstallGame, which are instance methods.
     */
    public static HallModuleRequestManager getInstance() {
        return HallModuleRequestManagerHolder.instace;
    }

    /**
     * Receives the parsed home page reply. onError gets the server's non-zero Code unchanged, or a
     * local value: -1 for a transport failure, -2 when parsing fails, and -3 when there are no
     * card rows.
     */
    public interface HomePageDataListener {
        void onResult(JSONArray bgDataArray, List<HomePageRow> list,
                List<HomePageCardItem.HomePageAdvertisement> advertList);

        void onError(int errorCode);
    }

    /**
     * 获取新版本的首页数据
     */
    public static void getNewHomePageData(HomePageDataListener homePageDataListener, String tag) {
        // Passing false builds the home page variant of the request, which includes the two banner
        // advert positions, rather than the find-game variant.
        getNewHomePageData(homePageDataListener, tag, false);
    }

    public static void getNewHomePageData(HomePageDataListener homePageDataListener, String tag,
            boolean isFindGame) {
        // appendEncodedPath adds the path without re-encoding it and inserts a slash when the base
        // path does not end with one.
        String homePageCardDataUrl = Uri.parse(RequestUtils.getHomePageCardUrl()).buildUpon()
                .appendEncodedPath("api/card/loadcardinfo").build().toString();
        // isNeedOrdinaryCard is always true on this path, so the first banner position is always
        // the ordinary-card one.
        JSONObject paramsObjectAll = getHomepageDataNeedJsonobject(isFindGame, true, tag);
        sendPostJsonRequestWithHeaders(homePageCardDataUrl, paramsObjectAll,
                new BaseListener.Listener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject responseObject, BaseResponse baseResponse) {
                        int code = responseObject.optInt("Code");
                        JSONObject dataJsonObject = responseObject.optJSONObject("Data");
                        String message = responseObject.optString("Message");
                        // Any non-zero Code stops processing here and is reported as is. A zero
                        // Code means Data holds the CardData, AdvData and BgData parts.
                        if (code != 0) {
                            homePageDataListener.onError(code);
                        } else {
                            // 获取cardData、advData、bgData
                            JSONArray cardDataArray = dataJsonObject.optJSONArray("CardData");
                            JSONArray advertDataArray = dataJsonObject.optJSONArray("AdvData");
                            JSONArray bgData = dataJsonObject.optJSONArray("BgData");
                            // If CardData or AdvData is missing, toString throws, and the catch
                            // turns that into onError(-2). Gson rejecting the JSON ends the same
                            // way.
                            try {
                                List<HomePageRow> homePageRows = new Gson().fromJson(
                                        cardDataArray.toString(),
                                        new TypeToken<List<HomePageRow>>() {
                                        }.getType());
                                List<HomePageCardItem.HomePageAdvertisement> homePageAdvertisements = new Gson()
                                        .fromJson(advertDataArray.toString(),
                                                new TypeToken<List<HomePageCardItem.HomePageAdvertisement>>() {
                                                }.getType());
                                // An empty or null row list is reported as -3 even though the
                                // server reported success. Adverts are allowed to be empty.
                                if (CollectionUtils.isEmpty(homePageRows)) {
                                    homePageDataListener.onError(-3);
                                } else {
                                    // bgData is passed on as the raw JSONArray without parsing and
                                    // can be null when BgData is absent.
                                    homePageDataListener.onResult(bgData, homePageRows,
                                            homePageAdvertisements);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                homePageDataListener.onError(-2);
                            }

                        }
                    }

                    @Override
                    public void onError(int statusCode, Exception exception,
                            BaseResponse baseResponse) {
                        // Every transport error collapses to -1, so the HTTP status code and the
                        // exception are not passed on to the listener.
                        homePageDataListener.onError(-1);
                    }
                }, tag);
    }

    /**
     * Shared POST path: the headers come from the hall API, then the body is set and the method is
     * set to POST before sending. An empty or null tag leaves the request's own default tag in
     * place.
     */
    private static void sendPostJsonRequestWithHeaders(String URL, JSONObject object,
            BaseListener.Listener<JSONObject> listener, String tag) {
        JsonRequest<JSONObject> jsonRequest = new JsonRequest<>(URL, new JsonListener(listener));
        jsonRequest.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        jsonRequest.setRequestData(object);
        jsonRequest.setRequestMethod("POST");
        if (!TextUtils.isEmpty(tag)) {
            jsonRequest.tag = tag;
        }
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    /*
     * 接收新任务
     */
    public static void receiveNewTask(final BaseListener.Listener<JSONObject> listener) {
        // No method or body is set, so the request goes out with JsonRequest's default method. The
        // raw reply is handed straight to the caller's listener.
        String url = Uri.parse(RequestUtils.getChoujiangUrl()).buildUpon()
                .appendEncodedPath("api/Task/ReceiveNewTask").build().toString();
        JsonRequest<JSONObject> jsonRequest = new JsonRequest<>(url, new JsonListener(listener));
        jsonRequest.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    /**
     * 通用广告调用接口
     */
    public static void getBottomBannerData(final BaseListener.Listener<JSONObject> listener,
            String tag) {
        // The body takes the form
        // {"AdvertPositionTypeList":[{"AdvertPositionTypeId":"10003","ClientAdvertType":"1"}],"SdkAppCode":""}.
        // The ids are sent as strings here, while getAdvertisement sends ClientAdvertType as a
        // number.
        String uri = Uri.parse(RequestUtils.getAdvertiseUrl()).buildUpon()
                .appendEncodedPath("api/Advert/CommonAdvert").build().toString();
        // 具体的参数
        JSONObject paramsObjcet = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject paramObjcet = new JSONObject();
        // Keys and values are non-null strings, so put does not fail here. The catch exists only
        // to handle the checked JSONException.
        try {
            paramObjcet.put("AdvertPositionTypeId", "10003");
            paramObjcet.put("ClientAdvertType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(paramObjcet);
        try {
            paramsObjcet.put("AdvertPositionTypeList", jsonArray);
            paramsObjcet.put("SdkAppCode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener receives the unparsed reply, so the caller must read the advert fields
        // itself.
        sendPostJsonRequestWithHeaders(uri, paramsObjcet, listener, tag);
    }

    /**
     * 获取元旦活动的信息
     */
    public static void getNewYearHuoDong(final BaseListener.Listener<JSONObject> listener) {
        // This request has the same body shape as getBottomBannerData, but it lists several
        // positions, each with client type "2", and adds IsSplitTime 1.
        String uri = Uri.parse(RequestUtils.getAdvertiseUrl()).buildUpon()
                .appendEncodedPath("api/Advert/CommonAdvert").build().toString();
        // 具体的参数
        JSONObject paramsObjcet = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject paramObjcetOne = new JSONObject();
        JSONObject paramObjcetTwo = new JSONObject();
        JSONObject paramObjcetThree = new JSONObject();
        try {
            paramObjcetOne.put("AdvertPositionTypeId", HUODONG_10014);
            paramObjcetOne.put("ClientAdvertType", "2");
            paramObjcetTwo.put("AdvertPositionTypeId", HUODONG_10015);
            paramObjcetTwo.put("ClientAdvertType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(paramObjcetOne);
        jsonArray.put(paramObjcetTwo);
        // The array ends up holding three objects, in this order: the two filled above and
        // paramObjcetThree, which has no fields.
        jsonArray.put(paramObjcetThree);
        try {
            paramsObjcet.put("AdvertPositionTypeList", jsonArray);
            paramsObjcet.put("SdkAppCode", "");
            paramsObjcet.put("IsSplitTime", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tag is an empty string, so the helper does not assign it and the request keeps its
        // default tag.
        sendPostJsonRequestWithHeaders(uri, paramsObjcet, listener, "");
    }

    /**
     * 获取服务器时间
     */
    public static void getServerTime(final BaseListener.Listener<JSONObject> listener) {
        // This is a header-only request with JsonRequest's default method and no body. The
        // caller's listener parses the reply.
        String url = Uri.parse(RequestUtils.getConfigUrl()).buildUpon()
                .appendEncodedPath("api/ConfigBase/GetDateTime").build().toString();
        JsonRequest<JSONObject> jsonRequest = new JsonRequest<>(url, new JsonListener(listener));
        jsonRequest.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    /**
     * 获取地区是否需要干预
     */
    public static void getAreaIntervention(final BaseListener.Listener<JSONObject> listener) {
        // It is built the same way as getServerTime, only against a different path on the config
        // service.
        String url = Uri.parse(RequestUtils.getConfigUrl()).buildUpon()
                .appendEncodedPath("api/Area/IsAreasForIntervention").build().toString();
        JsonRequest<JSONObject> jsonRequest = new JsonRequest<>(url, new JsonListener(listener));
        jsonRequest.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    /**
     * Checks a CommonAdvert reply and clears the stored adverts of three position types. It then
     * routes each entry in Data to one of the three abstract callbacks according to its
     * AdvertPositionType. Subclasses supply onError(String) and the three callbacks. Transport
     * errors go to onError(int, ...), which does nothing here unless a subclass overrides it.
     */
    public static abstract class BaseCommonAdvertisementListener
            implements BaseListener.Listener<JSONObject> {

        /**
         * Clearing goes through the hall home API, keyed by the position type string.
         */
        private void deleteOldAdvertisement(String type) {
            ApiManager.getHallHomeApi().clearAdvertise(type);
        }

        @Override
        public void onSuccess(JSONObject response, BaseResponse baseResponse) {
            // All three rejection checks send the same empty message, so a subclass cannot tell
            // which check failed.
            if (response == null) {
                onError("");
                return;
            }
            // optInt returns 0 for a missing key, so a reply without StatusCode passes this check.
            if (response.optInt("StatusCode") != 0) {
                onError("");
                return;
            }
            if (!response.has("Data")) {
                onError("");
                return;
            }
            JSONArray dataArray = response.optJSONArray("Data");
            // 先清除旧的广告数据
            deleteOldAdvertisement(AdvertiseManager.SPLASH_ADVERT_POSITION_TYPE);
            deleteOldAdvertisement(AdvertiseManager.HALL_HOME_ADVERT_POSITION_TYPE);
            deleteOldAdvertisement(AdvertiseManager.GAME_LOADING_ADERT_POSITION_TYPE);
            // Clearing comes before parsing. A type that is absent from Data therefore stays empty
            // afterwards, and so do all three types when Data is an empty array.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject advertJsonObject = dataArray.optJSONObject(i);
                // optString also returns "" for a missing key. An entry without a type matches no
                // branch in onAnalysis and is skipped.
                String advertPositionType = "";
                if (advertJsonObject.has("AdvertPositionType")) {
                    advertPositionType = advertJsonObject.optString("AdvertPositionType");
                }
                onAnalysis(advertPositionType, advertJsonObject);
            }
        }

        /**
         * Transport failures are ignored here and are not passed to onError(String).
         */
        @Override
        public void onError(int statusCode, Exception exception, BaseResponse baseResponse) {
        }

        // 按广告位类型分发广告列表
        private void onAnalysis(String type, JSONObject advertJsonObject) {
            // optJSONObject returns null for an entry that is not an object, and such an entry is
            // skipped.
            if (advertJsonObject == null) {
                return;
            }
            JSONArray advertList;
            // When AdvertList is missing, an empty array is passed on, so the matching callback
            // still runs and can treat that type as having no adverts.
            if (!advertJsonObject.has("AdvertList")) {
                advertList = new JSONArray();
            } else {
                advertList = advertJsonObject.optJSONArray("AdvertList");
            }
            // Three separate checks with no else. A type string that matches none of the constants
            // causes no callback.
            if (AdvertiseManager.SPLASH_ADVERT_POSITION_TYPE.equals(type)) {
                onSplashAdvertisement(advertList);
            }
            if (AdvertiseManager.HALL_HOME_ADVERT_POSITION_TYPE.equals(type)) {
                onHallHomeAdvertisement(advertList);
            }
            if (AdvertiseManager.GAME_LOADING_ADERT_POSITION_TYPE.equals(type)) {
                onGameLoadingAdvertisement(advertList);
            }
        }

        public abstract void onError(String error);

        public abstract void onGameLoadingAdvertisement(JSONArray advertList);

        public abstract void onHallHomeAdvertisement(JSONArray advertList);

        public abstract void onSplashAdvertisement(JSONArray advertList);
    }

    /**
     * 根据广告位统一调用接口
     */
    public static void getAdvertisement(List<String> advertSpaceList, String sdkAppCode,
            BaseCommonAdvertisementListener listener) {
        // Reply handling lives entirely in the BaseCommonAdvertisementListener the caller passes
        // in, wrapped here in a JsonListener. This request sets no tag.
        String url = Uri.parse(RequestUtils.getAdvertiseUrl()).buildUpon()
                .appendEncodedPath("/api/Advert/CommonAdvert").build().toString();
        JsonListener jsonListener = new JsonListener(listener);
        JsonRequest<JSONObject> request = new JsonRequest<>(url, jsonListener);

        JSONObject data = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Each id gets its own entry, in list order, with ClientAdvertType as the number 2. For
        // example, ["a","b"] becomes
        // [{"AdvertPositionTypeId":"a","ClientAdvertType":2},{"AdvertPositionTypeId":"b","ClientAdvertType":2}].
        // An empty list sends an empty array.
        for (String advertSpace : advertSpaceList) {
            JSONObject paramObjcet = new JSONObject();
            try {
                paramObjcet.put("AdvertPositionTypeId", advertSpace);
                paramObjcet.put("ClientAdvertType", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(paramObjcet);
        }
        try {
            data.put("AdvertPositionTypeList", jsonArray);
            data.put("SdkAppCode", sdkAppCode);
            data.put("IsSplitTime", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Body, headers and method must all be set before sendAsyncRequest, which is why this
        // method repeats the helper's steps and does not call it.
        request.setRequestData(data);
        request.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        request.setRequestMethod("POST");
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * Builds the home page request body. RecommendInfo lists the user's games, NeedOrdinaryCard
     * echoes the flag, and NeedAdv is 0. A home page request also adds AdvPosTypeList; a find-game
     * request adds Tab instead. For example, false/true gives
     * {"AdvPosTypeList":{"AdvertPositionTypeList":[...]},"RecommendInfo":{"UpDate":"","AppList":[...],"RecommendTime":...},"NeedOrdinaryCard":true,"NeedAdv":0}.
     */
    public static JSONObject getHomepageDataNeedJsonobject(boolean isFindGame,
            boolean isNeedOrdinaryCard, String tag) {
        JSONObject paramsObjectAll = new JSONObject();
        // 公用的参数
        Map<String, Object> paramMap = new HashMap<>(16);
        // 首先将数据都加入到Map中去
        Map<String, AppBean> installMap = new HashMap<>(16);
        List<AppBean> combineList = new ArrayList<>();
        // 判断是否已经安装
        combineList.addAll(GameCacheManager.getInstance().getInstallGames());
        // Built-in games are added only when they are of the APK type and their package is not
        // installed. Built-in games of other types are not added here.
        if (CollectionUtils.isNotEmpty(HallBuildinGameManager.getInstance().getBuildinAppBeans())) {
            for (AppBean appBean : HallBuildinGameManager.getInstance().getBuildinAppBeans()) {
                if (appBean == null) {
                    continue;
                }
                if (appBean.appType == AppBean.APP_TYPE_APK
                        && !GameUtils.isApkGameInstalled(appBean.gamePackageName)) {
                    installMap.put(appBean.gamePackageName, appBean);
                }
            }

        }

        // Installed games are put after the built-in ones, so if the same package name appears in
        // both, the installed cache entry replaces the built-in bean.
        for (AppBean appBean : combineList) {
            if (appBean == null) {
                continue;
            }
            installMap.put(appBean.gamePackageName, appBean);
        }

        // HashMap values have no defined order, so the order of AppList can differ from one call
        // to the next.
        List<AppBean> resultList = new ArrayList<>(installMap.values());

        JSONObject paramsObject;
        try {
            paramsObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Each game is reduced to four fields: appId, gameName, gameAbbreviation and appType.
            for (AppBean appBean : resultList) {
                if (appBean == null) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appId", appBean.appId);
                jsonObject.put("gameName", appBean.gameName);
                jsonObject.put("gameAbbreviation", appBean.gameAbbreviation);
                jsonObject.put("appType", appBean.appType);
                jsonArray.put(jsonObject);
            }
            paramMap.put("AppList", jsonArray);
            // RecommendTime is whatever string the game library config stores under
            // recom_game_time.
            paramsObject.put("UpDate", "");
            paramsObject.put("AppList", jsonArray);
            paramsObject.put("RecommendTime",
                    GameLibraryConfigManager.getInstance().getStringValue("recom_game_time"));
            // 不同的参数
            if (isFindGame) {
                paramsObjectAll.put("Tab", TAB_FINDGAME);
            } else {
                // Banner广告位
                JSONArray advertisementJsonArray = new JSONArray();
                JSONObject oneAdvertisement = new JSONObject();
                // 判断是不是要普通渲染
                if (isNeedOrdinaryCard) {
                    oneAdvertisement.put("AdvertPositionTypeId",
                            AdvertiseManager.TCY_HOME_ADVERT_TYPE);
                } else {
                    // 所需要的定制渲染
                    oneAdvertisement.put("AdvertPositionTypeId",
                            AdvertiseManager.AGGREGATION_HOME_ADVERT_TYPE);
                }
                oneAdvertisement.put("ClientAdvertType", 1);

                JSONObject twoAdvertisemaent = new JSONObject();
                twoAdvertisemaent.put("AdvertPositionTypeId",
                        AdvertiseManager.FIGURE_HALL_ADERT_POSITION_TYPE);
                twoAdvertisemaent.put("ClientAdvertType", 1);

                advertisementJsonArray.put(oneAdvertisement);
                advertisementJsonArray.put(twoAdvertisemaent);

                // The positions are nested one level deep: AdvPosTypeList is an object whose
                // AdvertPositionTypeList holds the array.
                JSONObject advPosTypeList = new JSONObject();
                advPosTypeList.put("AdvertPositionTypeList", advertisementJsonArray);

                paramsObjectAll.put("AdvPosTypeList", advPosTypeList);
            }

            paramsObjectAll.put("RecommendInfo", paramsObject);
            paramsObjectAll.put("NeedOrdinaryCard", isNeedOrdinaryCard);
            paramsObjectAll.put("NeedAdv", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return paramsObjectAll;
    }

    /**
     * Receives the deduplicated list of recommended games, or an error string.
     */
    public static abstract class PlayTogetherRecomGameListener {
        public abstract void onError(String error);

        public abstract void onResult(List<AppBean> recomGameList);
    }

    /**
     * The caller supplies the whole request body as oldApiParamObject. This method adds only the
     * URL, the headers and the tag.
     */
    public static void getPlayTogetherRecomGame(
            final PlayTogetherRecomGameListener listener, String tag, JSONObject oldApiParamObject) {

        String recomGameURL = Uri.parse(RequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("api/OpenRoomV3/GetOpenRoomRecommend")
                .build().toString();

        // 带header网络请求
        sendPostJsonRequestWithHeaders(recomGameURL, oldApiParamObject, 
                new BaseListener.Listener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                        LogUtil.e(response.toString());
                        if (response == null) {
                            listener.onError("");
                        } else {
                            // RecommendAppList is read as an array of arrays. RuleNumberShow
                            // contributes only its first element, which is stored in the home
                            // config under yiqiwan_recom_tag.
                            List<AppBean> recomGameList = new ArrayList<>();
                            JSONArray jsonAppBeanArray = response.optJSONArray("RecommendAppList");
                            JSONArray jsonRuleArray = response.optJSONArray("RuleNumberShow");
                            recomGameList = parseRecomGameArray(jsonAppBeanArray);
                            if (jsonRuleArray != null) {
                                // optString(0) returns "" for an empty array, so in that case the
                                // stored tag is overwritten with an empty string.
                                String tagName = jsonRuleArray.optString(0);
                                HomeConfigManager.getInstance().setStringValue("yiqiwan_recom_tag",
                                        tagName);
                            }
                            // onResult runs even when nothing survived the filtering, in which
                            // case it receives an empty list.
                            listener.onResult(recomGameList);
                        }
                    }

                    @Override
                    public void onError(int statusCode, Exception exception,
                            BaseResponse baseResponse) {
                        listener.onError("" + statusCode);
                    }

                    // Flattens the nested arrays and looks up each PackageName in the game cache.
                    // When the cached bean has a targetPackageName, the cached target bean is used
                    // instead. A bean is kept only if its cached appType equals the reply's
                    // APPType, and the first bean kept for a package wins. For example,
                    // [[a,b],[a]] with both cached gives [a,b]; if b's target is a, the result is
                    // [a].
                    private List<AppBean> parseRecomGameArray(JSONArray jsonAppBeanArray) {
                        // LinkedHashMap keeps the order of the reply while ignoring repeated
                        // package names.
                        Map<String, AppBean> playTogetherAppBeanMap = new LinkedHashMap<>();
                        if (jsonAppBeanArray != null) {
                            for (int i = 0; i < jsonAppBeanArray.length(); i++) {
                                JSONArray jsonAppBeanChildArray = jsonAppBeanArray.optJSONArray(i);
                                for (int j = 0; j < jsonAppBeanChildArray.length(); j++) {
                                    int appType = jsonAppBeanChildArray.optJSONObject(j).optInt(
                                            "APPType");
                                    String gamePackName = jsonAppBeanChildArray.optJSONObject(j)
                                            .optString(
                                                    "PackageName");
                                    AppBean playTogetherAppBean = GameCacheManager.getInstance()
                                            .getAppCache(gamePackName, false);
                                    if (playTogetherAppBean != null) {
                                        if (!TextUtils.isEmpty(
                                                playTogetherAppBean.targetPackageName)) {
                                            // 有目标包名时使用目标包对应的游戏
                                            AppBean appBeantemp = GameCacheManager.getInstance()
                                                    .getAppCache(
                                                            playTogetherAppBean.targetPackageName);
                                            if (appBeantemp != null
                                                    && appBeantemp.appType == appType) {
                                                if (playTogetherAppBeanMap.get(
                                                        appBeantemp.gamePackageName) == null) {
                                                    playTogetherAppBeanMap.put(
                                                            appBeantemp.gamePackageName,
                                                            appBeantemp);
                                                }
                                            }
                                        } else {
                                            if (playTogetherAppBean != null
                                                    && playTogetherAppBean.appType == appType) {
                                                if (playTogetherAppBeanMap
                                                        .get(playTogetherAppBean.gamePackageName)
                                                        == null) {
                                                    playTogetherAppBeanMap.put(
                                                            playTogetherAppBean.gamePackageName,
                                                            playTogetherAppBean
                                                    );
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        return new ArrayList<>(playTogetherAppBeanMap.values());
                    }
                }, tag);
    }

    /**
     * Fetches the balance and stores it on the profile API under the current user id. No listener
     * is involved, and failures are dropped silently.
     */
    public static void getTongbao(String tag) {
        String payBaseUrl = RequestUtils.getPayUrl();
        String tongbaoUrl = Uri.parse(payBaseUrl).buildUpon()
                .appendEncodedPath("api/charge/getTongbao").build().toString();
        LogUtil.e(tongbaoUrl);
        BaseListener.Listener<JSONObject> jsonListener =
                new BaseListener.Listener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                        if (response != null) {
                            LogUtil.d("pay onResponse  = " + response.toString());
                            boolean successed = response.optBoolean("Status");
                            JSONObject dataObject = response.optJSONObject("Data");
                            if (dataObject != null) {
                                // The cast truncates, so 12.9 is stored as 12. A missing Tongbao
                                // makes optDouble return NaN, which casts to 0.
                                int tongbao =
                                        (int) dataObject.optDouble("Tongbao");
                                // The number is stored only when Status is true and Data is
                                // present. The user id is read when the reply arrives, not when
                                // the request was sent.
                                if (successed) {
                                    ApiManager.getProfileApi()
                                            .setTongbaoNumber(
                                                    ProfileManager.getInstance().getUserProfile()
                                                            .getUserId(), tongbao);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int statusCode, Exception exception,
                            BaseResponse baseResponse) {
                    }
                };

        JsonRequest<JSONObject> request = new JsonRequest<>(
                tongbaoUrl,
                new JsonListener(jsonListener));
        request.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        // Sets a retry count of 5 and a timeout value of 5000 on the request. getHappyCoin uses
        // the same settings.
        request.setRetryTimes(5);
        request.setTimeoutMiles(5000);
        if (!TextUtils.isEmpty(tag)) {
            request.tag = tag;
        }
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * Receives the sign-in outcome: the success flag, the Number value and the server message.
     */
    public static abstract class AddFlowerListListener  {
        public abstract void onResult(boolean successed, int number, String message);

        public abstract void onError(String error);
    }

    public static void addFlowerNumber(final AddFlowerListListener addFlowerListListener,
            String userid, String tag) {
        String addFlowerBaseUrl = RequestUtils.getChoujiangUrl();
        // appendQueryParameter encodes userid, so characters that are special in URLs are escaped
        // in the query.
        String addFlowerUrl = Uri.parse(addFlowerBaseUrl).buildUpon()
                .appendEncodedPath("api/Signin/Sign")
                .appendQueryParameter("userID", userid).build().toString();
        LogUtil.txtd("HMT HallRequestManager addFlowerNumber url =" + addFlowerUrl);
        LogUtil.e(addFlowerUrl);
        BaseListener.Listener<JSONObject> jsonListener =
                new BaseListener.Listener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                        boolean successed = response.optBoolean("Successed");
                        String message = response.optString("Message");
                        int number = 0;
                        // On failure the listener receives (false, 0, message). On success without
                        // a Data object the method returns before any callback, so the listener is
                        // never called.
                        if (successed) {
                            JSONObject dataJsonObject = response.optJSONObject("Data");
                            if (dataJsonObject == null) {
                                return;
                            }
                            number = dataJsonObject.optInt("Number");
                        }
                        addFlowerListListener.onResult(successed, number, message);
                    }

                    @Override
                    public void onError(int statusCode, Exception exception,
                            BaseResponse baseResponse) {
                        addFlowerListListener.onError("" + statusCode);
                    }
                };

        JsonRequest<JSONObject> request = new JsonRequest<>(
                addFlowerUrl,
                new JsonListener(jsonListener));
        request.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        if (!TextUtils.isEmpty(tag)) {
            request.tag = tag;
        }
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * Concrete default handler that records the happy-coin button flags and agent texts.
     * Subclasses that override onResult without calling super skip that recording.
     */
    public static class GetAgentInfoListener {
        public void onResult(boolean status, JSONObject data, String msg) {
            // The button flags are stored whenever Data is present, even when status is false.
            // optBoolean gives false for a missing key.
            if (data != null) {
                boolean isShowCharge = data.optBoolean("IsShowChargeBtn");
                boolean isShowPresent = data.optBoolean("IsShowPresentBtn");
                ApiManager.getProfileApi().setHappyCoinGiveShow(isShowPresent);
                ApiManager.getProfileApi().setHappyCoinPayShow(isShowCharge);
            }
            // Agent texts are kept only when status is true, Data is present and HasAgent is true.
            // In every other case both texts are reset to "". For example, status false with
            // HasAgent true clears them.
            if (status && data != null && data.optBoolean("HasAgent")) {
                String agentInfoQq = data.optString("AgentInfoTextForQq");
                String agentInfoWechat = data.optString("AgentInfoTextForWechat");
                LogUtil.d("setthmgetAgentInfo info = " + agentInfoQq);
                ApiManager.getProfileApi().setHappyCoinAgentQQ(agentInfoQq);
                ApiManager.getProfileApi().setHappyCoinAgentWechat(agentInfoWechat);
            } else {
                ApiManager.getProfileApi().setHappyCoinAgentQQ("");
                ApiManager.getProfileApi().setHappyCoinAgentWechat("");
            }
        }

        /**
         * Errors are ignored by default. Subclasses override this to react.
         */
        public void onError(String error) {
        }
    }

    /**
     * Fetches the intervention settings with GET and passes Status, Data and Message to the
     * listener. Data can be null.
     */
    public static void getAgentInfo(final GetAgentInfoListener listener, String tag) {
        String getAgentUrlgetUrl = RequestUtils.getHappyCoinPayUrl();
        String getAgentUrl = Uri.parse(getAgentUrlgetUrl).buildUpon()
                .appendEncodedPath("api/happyCoin/getInterveneSetting").build().toString();
        sendGetJsonRequestWithHeaders(getAgentUrl,
                new BaseListener.Listener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data, BaseResponse baseResponse) {
                        LogUtil.d("thmgetAgentInfo data = " + data);
                        if (data == null) {
                            listener.onError("responseObject = null");
                        } else {
                            boolean success = data.optBoolean("Status");
                            data.optInt("Code");
                            String msg = data.optString("Message");
                            JSONObject jo = data.optJSONObject("Data");
                            listener.onResult(success, jo, msg);
                        }
                    }

                    @Override
                    public void onError(int statusCode, Exception exception,
                            BaseResponse baseResponse) {
                        listener.onError("" + statusCode);
                    }
                }, tag);
    }

    /**
     * Stores the QQ and WeChat login switches on the account API. A missing field stores 0, and
     * errors are ignored.
     */
    public static void checkThirdPartyLoginEnable(String tag) {
        String baseUrl = Uri.parse(RequestUtils.getConfigUrl()).buildUpon()
                .appendEncodedPath("/api/ConfigBase/IsQQOrWeChatLogin").build().toString();
        sendGetJsonRequestWithHeaders(baseUrl,
                new BaseListener.Listener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject res, BaseResponse baseResponse) {
                        if (res != null) {
                            LogUtil.d("CheckThirdPartyLoginEnableListener res = " + res.toString());
                            // Nothing is stored when Data is missing, so the values set earlier
                            // stay in effect.
                            JSONObject data = res.optJSONObject("Data");
                            if (data != null) {
                                ApiManager.getAccountApi()
                                        .setQQLoginEnable(data.optInt("IsQQLogin"));
                                ApiManager.getAccountApi()
                                        .setWechatLoginEnable(data.optInt("IsWeChatLogin"));
                            }
                        }
                    }

                    @Override
                    public void onError(int statusCode, Exception exception,
                            BaseResponse baseResponse) {
                    }
                }, tag);
    }

    /**
     * Receives the parsed goods list after it has also been stored on the profile API.
     */
    public static abstract class GetGoodsListener {


        public abstract void onResult(List<UserGoods> userGoodses);

        public abstract void onError(String error);
    }

    /**
     * A null reply or Successed false is reported through onError. Successed true without Data
     * calls neither callback.
     */
    public static void getGoods(final GetGoodsListener listener, String tag) {
        String userUrl = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/user/getinfo2").build().toString();
        sendGetJsonRequestWithHeaders(userUrl,
                new BaseListener.Listener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                        if (jsonObject == null) {
                            listener.onError("jsonObject = null");
                            return;
                        } else {
                            List<UserGoods> userGoodses;
                            try {
                                String message = jsonObject.optString("Message");
                                boolean status = jsonObject.optBoolean("Successed");
                                if (!status) {
                                    listener.onError("");
                                } else {
                                    final JSONObject data = jsonObject.optJSONObject("Data");
                                    if (data != null) {
                                        // A Data object without a UserGoods array makes
                                        // ja.toString() throw, and the catch reports that as
                                        // onError("").
                                        JSONArray ja = data.optJSONArray("UserGoods");
                                        Gson gson = new Gson();
                                        userGoodses = gson.fromJson(ja.toString(),
                                                new TypeToken<List<UserGoods>>() {
                                                }.getType());
                                        // The list is stored before the listener is notified, so a
                                        // listener that reads the profile API already sees the new
                                        // goods.
                                        ApiManager.getProfileApi().setUserGoodses(userGoodses);
                                        listener.onResult(userGoodses);
                                    }
                                }
                            } catch (Exception e) {
                                listener.onError("");
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(int statusCode, Exception exception,
                            BaseResponse baseResponse) {
                        listener.onError("" + statusCode);
                    }
                }, tag);
    }

    /**
     * Fetches share settings with fixed query values os=1, shareType=2 and targetID=1, and stores
     * the Data field as a raw string without a listener.
     */
    public static void getShareInfo(String tag) {
        final String url = Uri.parse(RequestUtils.getAdvertiseUrl()).buildUpon()
                .appendEncodedPath("api/Share/GetInfo")
                .appendQueryParameter("os", "1")
                .appendQueryParameter("shareType", "2")
                .appendQueryParameter("targetID", "1").build().toString();
        JsonRequest<JSONObject> request = new JsonRequest<>(url, new JsonListener() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse response) {
                LogUtil.d("thm jsonShareStr" + jsonObject.optString("Data"));
                // optString turns an object or array in Data into its JSON text, and a missing
                // Data into "".
                ApiManager.getProfileApi().setKeyShareJson(jsonObject.optString("Data"));
            }

            @Override
            public void onError(int statusCode, Exception exception, BaseResponse response) {

            }
        });
        if (!TextUtils.isEmpty(tag)) {
            request.tag = tag;
        }
        request.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * Shared GET path, the same as the POST helper except that it sets no body.
     */
    private static void sendGetJsonRequestWithHeaders(String URL, final
            BaseListener.Listener<JSONObject> listener,
            String tag) {
        JsonRequest<JSONObject> jsonRequest = new JsonRequest<>(URL, new JsonListener(listener));
        jsonRequest.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        jsonRequest.setRequestMethod("GET");
        if (!TextUtils.isEmpty(tag)) {
            jsonRequest.tag = tag;
        }
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    /**
     * Only failures reach this listener. The successful state is written to the profile API, not
     * returned.
     */
    public static abstract class ProfileStatusListener {
        public abstract void onError(String error);
    }

    /**
     * codes is sent as the code query parameter. The request carries no tag because "" is passed.
     */
    public static void getProfileDataState(final ProfileStatusListener listener, String codes) {
        LogUtil.d("getProfileDataState");
        final String baseurl = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/UserState/GetState")
                .appendQueryParameter("code", codes).build().toString();

        sendGetJsonRequestWithHeaders(baseurl,
                new BaseListener.Listener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data, BaseResponse baseResponse) {
                        if (data == null) {
                            listener.onError("jsonObject = null");
                        } else {
                            LogUtil.d("ProfileStatusListener onResponse = " + data);
                            String successed = data.optString("Successed");
                            final JSONArray array = data.optJSONArray("Data");
                            // Data must be a non-empty array; otherwise the listener receives
                            // onError("").
                            if (array != null && array.length() >= 1) {
                                // Entries are scanned until the first one whose BusinessCode is
                                // Hmrqd, and its Status is stored through setSigned. If no entry
                                // matches, nothing is stored and no callback runs.
                                for (int i = 0; i < array.length(); i++) {
                                    int status = 0;
                                    try {
                                        // getJSONObject throws for an entry that is not an object.
                                        // Status then stays 0 and the code stays "", so that entry
                                        // cannot match.
                                        status = array.getJSONObject(i).optInt("Status");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String code = "";
                                    try {
                                        code = array.getJSONObject(i).optString("BusinessCode");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if ("Hmrqd".equals(code)) {
                                        ApiManager.getProfileApi().setSigned(status);
                                        break;
                                    }
                                }
                            } else {
                                listener.onError("");
                            }
                        }
                    }

                    @Override
                    public void onError(int statusCode, Exception exception,
                            BaseResponse baseResponse) {
                        listener.onError("" + statusCode);
                    }
                }, "");
    }

    /**
     * Receives the notices parsed from Data, together with the Successed flag.
     */
    public static abstract class NoticeListener {
        public abstract void onResult(List<Message> messageList, boolean successed);

        public abstract void onError(String error);
    }

    public static void getNoticeData(final NoticeListener noticeListener, String tag) {
        String baseUrl = Uri.parse(RequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("api/news/GetTcyAppNotice").build().toString();
        LogUtil.e(baseUrl);
        BaseListener.Listener<JSONObject> jsonListener = new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                // getString and getBoolean throw when Data, Successed or Message is missing. The
                // catch only prints the error, so the listener gets no callback at all.
                try {
                    Gson gson = new Gson();
                    // getString returns the JSON text of an array value, which Gson then parses
                    // into the list of Message.
                    List<Message> messageList = gson.fromJson(response.getString(("Data")),
                            new TypeToken<List<Message>>() {
                            }.getType());
                    boolean successed = response.getBoolean("Successed");
                    //返回的msg 为消息内容
                    String msg = response.getString("Message");
                    noticeListener.onResult(messageList, successed);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int statusCode, Exception exception, BaseResponse baseResponse) {
                noticeListener.onError("" + statusCode);
            }
        };
        JsonRequest<JSONObject> request = new JsonRequest<>(
                baseUrl,
                new JsonListener(jsonListener));
        request.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        if (!TextUtils.isEmpty(tag)) {
            request.tag = tag;
        }
        RequestManager.getInstance().sendAsyncRequest(request);
    }


    /**
     * Receives the server's Successed value read as an int, or an error string that holds the
     * status code.
     */
    public static abstract class UploadDataListener {

        public abstract void onError(String error);

        public abstract void onResult(int num);
    }

    /**
     * The upload work, including the database read, runs as a task on ThreadManager's
     * single-thread executor, not on the calling thread.
     */
    public void uploadMyDownloadGame(final UploadDataListener listener, String tag) {
        TaskBase runnable = new UploadMyDownloadGameRunnable(listener, tag);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(runnable);
    }

    /**
     * Inner class, not static, so each task holds a reference to the manager instance that created
     * it.
     */
    class UploadMyDownloadGameRunnable extends TaskBase {

        UploadDataListener mListener;
        String mTag;

        public UploadMyDownloadGameRunnable(UploadDataListener listener, String tag) {
            mListener = listener;
            mTag = tag;
        }

        @Override
        public void run() {
            try {
                String setMyDownloadAPPUrl = Uri.parse(RequestUtils.getBaseUrl()).buildUpon()
                        .appendEncodedPath("api/MyAPP/SetMyDownloadApp").build().toString();
                JSONObject paramsObject;
                JSONArray jsonArray = new JSONArray();
                // With no download records the task returns early, and the listener is not called.
                List<DownloadTimes> pkgTimes = GameDBManager.getDownloadTimesMap();
                LogUtil.d("THM TEST uploadMyDownloadGame size = " + pkgTimes.size());
                if (CollectionUtils.isEmpty(pkgTimes)) {
                    return;
                }
                for (DownloadTimes downloadTimes : pkgTimes) {
                    if (downloadTimes == null) {
                        continue;
                    }
                    // 如果是有下载次数的，则更新下载次数
                    int times = downloadTimes.times;
                    // Packages with a count below 1 are left out. For example, records {a:3, b:0}
                    // upload only a, with DownloadNum 3.
                    if (times < 1) {
                        continue;
                    }
                    String packageName = downloadTimes.packageName;
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(packageName);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("appId", appBean.appId);
                    jsonObject.put("gameName", appBean.gameName);
                    jsonObject.put("gameAbbreviation", appBean.gameAbbreviation);
                    jsonObject.put("DownloadNum", times);
                    jsonArray.put(jsonObject);
                }
                paramsObject = new JSONObject();
                // MobileInfo joins the device model and the OS release with a comma, as in "Pixel
                // 5,13".
                paramsObject.put("MobileInfo", Build.MODEL + "," + Build.VERSION.RELEASE);
                paramsObject.put("IMEI", UserUtils.getImei());
                paramsObject.put("AppList", jsonArray);
                sendPostJsonRequestWithHeaders(setMyDownloadAPPUrl, paramsObject,
                        new BaseListener.Listener<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                                LogUtil.i(response.toString());
                                if (response != null) {
                                    try {
                                        // getInt throws when Successed is missing or is not
                                        // numeric. The exception is printed and the listener
                                        // receives nothing.
                                        mListener.onResult(response.getInt("Successed"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(int statusCode, Exception exception,
                                    BaseResponse baseResponse) {
                                mListener.onError("" + statusCode);
                            }
                        }, mTag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the four dialog lists. On a non-zero status or a missing Data, all four lists are
     * null.
     */
    public static abstract class PowerDialogBeansListener {
        public abstract void onResult(int status, String message,
                ArrayList<PowerDialogBean> loginDialogList,
                ArrayList<PowerDialogBean> gameDialogList,
                ArrayList<PowerDialogBean> loginSilverDialogList, ArrayList<PowerDialogBean> gameSilverDialogList);

        public abstract void onError(String error);
    }

    public static void getPowerDialogBeans(String tag, boolean justForSilver, final PowerDialogBeansListener listener) {
        // The flag becomes the query value "true" or "false".
        String urlBase = Uri.parse(RequestUtils.getDialogcontrolUrl()).buildUpon()
                .appendEncodedPath("api/ConfigList/Get")
                .appendQueryParameter("JustForSilver", justForSilver + "")
                .build().toString();
        sendGetJsonRequestWithHeaders(urlBase, new BaseListener.Listener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject data, BaseResponse baseResponse) {
                LogUtil.d("cdh powerdialog data : " + data.toString());
                int status = data.optInt("StatusCode");
                String message = data.optString("Message");
                final JSONObject dataObject = data.optJSONObject("Data");
                // A failure status or a missing Data is reported through onResult with four null
                // lists, not through onError, so listeners must check for nulls.
                if (status != 0 || dataObject == null) {
                    listener.onResult(status, message, null, null, null, null);
                    return;
                } else {
                    try {
                        // getJSONArray throws if any one of the four lists is missing, and that
                        // sends the whole reply to onError, even when the other lists are present.
                        JSONArray loginDialogListArray = dataObject.getJSONArray("LoginDialogList");
                        JSONArray gameDialogListArray = dataObject.getJSONArray("GameDialogList");
                        JSONArray loginSilverDialogListArray = dataObject.getJSONArray("LoginSilverDialogList");
                        JSONArray gameSilverDialogListArray = dataObject.getJSONArray("GameSilverDialogList");
                        ArrayList<PowerDialogBean> loginDialogList = new Gson()
                                .fromJson(loginDialogListArray.toString(),
                                        new TypeToken<ArrayList<PowerDialogBean>>() {
                                        }.getType());
                        ArrayList<PowerDialogBean> gameDialogList = new Gson().fromJson(
                                gameDialogListArray.toString(),
                                new TypeToken<ArrayList<PowerDialogBean>>() {
                                }.getType());
                        ArrayList<PowerDialogBean> loginSilverDialogList = new Gson().fromJson(
                                loginSilverDialogListArray.toString(),
                                new TypeToken<ArrayList<PowerDialogBean>>() {
                                }.getType());
                        ArrayList<PowerDialogBean> gameSilverDialogList = new Gson().fromJson(
                                gameSilverDialogListArray.toString(),
                                new TypeToken<ArrayList<PowerDialogBean>>() {
                                }.getType());


                        listener.onResult(status, message, loginDialogList, gameDialogList, loginSilverDialogList,
                                gameSilverDialogList);
                    } catch (Exception e) {
                        listener.onError("数据解析错误");
                        return;
                    }

                }

            }

            @Override
            public void onError(int statusCode, Exception exception, BaseResponse baseResponse) {
                listener.onError("" + statusCode);
            }
        }, tag);
    }

    /**
     * Same queuing as uploadMyDownloadGame, but the task reports installed games together with
     * their launch counts.
     */
    public void uploadMyInstallGame(final Context mContext, final UploadDataListener listener,
            String tag) {
        TaskBase runnable = new UploadMyInstallGameRunnable(mContext, listener, tag);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(runnable);
    }

    class UploadMyInstallGameRunnable extends TaskBase {

        private Context mContext;
        private UploadDataListener listener;
        private String tag;

        public UploadMyInstallGameRunnable(Context mContext, UploadDataListener listener,
                String tag) {
            this.mContext = mContext;
            this.listener = listener;
            this.tag = tag;
        }

        @Override
        public void run() {
            // The URL is built outside the try, so only failures while building the body are
            // caught below.
            String setMyAPPUrl = Uri.parse(RequestUtils.getBaseUrl()).buildUpon()
                    .appendEncodedPath("api/MyAPP/SetMyApp").build().toString();
            JSONObject paramsObject;
            JSONArray jsonArray = new JSONArray();
            Map<String, AppBean> installMap = new HashMap<>();
            List<AppBean> combineList = new ArrayList<>();
            combineList.addAll(GameCacheManager.getInstance().getInstallGames());

            // Duplicates are removed by package name, and a later entry replaces an earlier one
            // with the same package.
            for (AppBean appBean : combineList) {
                if (appBean == null) {
                    continue;
                }
                installMap.put(appBean.gamePackageName, appBean);
            }

            List<AppBean> resultList = new ArrayList<>(installMap.values());
            try {
                for (AppBean appBean : resultList) {
                    if (appBean == null) {
                        continue;
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("appId", appBean.appId);
                    jsonObject.put("gameName", appBean.gameName);
                    jsonObject.put("gameAbbreviation", appBean.gameAbbreviation);
                    // StartNum is the launch count recorded in the game database for that package.
                    jsonObject.put("StartNum",
                            GameDBManager.getLaunchTimes(appBean.gamePackageName));
                    jsonArray.put(jsonObject);
                }
                // Unlike the download upload, this request is sent even when no games are
                // installed, with an empty AppList.
                paramsObject = new JSONObject();
                paramsObject.put("MobileInfo", Build.MODEL + "," + Build.VERSION.RELEASE);
                paramsObject.put("IMEI", UserUtils.getImei());
                paramsObject.put("AppList", jsonArray);
                sendPostJsonRequestWithHeaders(setMyAPPUrl, paramsObject,
                        new BaseListener.Listener<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                                LogUtil.i(response.toString());
                                if (response != null) {
                                    try {
                                        listener.onResult(response.getInt("Successed"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(int statusCode, Exception exception,
                                    BaseResponse baseResponse) {
                                listener.onError("" + statusCode);
                            }
                        }, tag);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the success flag, the total balance and the donatable balance as formatted strings,
     * which are empty on failure.
     */
    public static abstract class GetHappyCoinNumListener {

        public abstract void onResult(boolean successed, String total, String cangive);

        public abstract void onError(String error);
    }

    /**
     * A user id of 0 ends the call before any request is made, and no callback runs.
     */
    public static void getHappyCoin(final GetHappyCoinNumListener listener, String tag) {
        if (ProfileManager.getInstance().getUserProfile().getUserId() == 0) {
            return;
        }
        String payBaseUrl = RequestUtils.getHappyCoinPayUrl();
        String hlbNumUrl = Uri.parse(payBaseUrl).buildUpon()
                .appendEncodedPath("api/happycoin/getHappyCoin").build().toString();
        LogUtil.e(hlbNumUrl);
        BaseListener.Listener<JSONObject> jsonListener = new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                if (response == null) {
                    listener.onError("jsonObject = null");
                } else {
                    LogUtil.d("pay onResponse  = " + response.toString());
                    boolean successed = response.optBoolean("Status");
                    JSONObject dataObject = response.optJSONObject("Data");
                    if (dataObject != null) {
                        String hlbTotal = "";
                        String hlbCanGive = "";
                        // When Status is false, the listener receives two empty strings and
                        // nothing is stored. When Data is missing, no callback runs.
                        if (successed) {
                            // The number is formatted in the default locale with grouping turned
                            // off and, by default, at most three fraction digits. In an English
                            // locale, 12345.5 gives "12345.5" and 1.23456 gives "1.235".
                            NumberFormat nf = NumberFormat.getInstance();
                            nf.setGroupingUsed(false);
                            hlbTotal = nf.format(dataObject.optDouble("TotalBalance"));
                            hlbCanGive = nf.format(dataObject.optDouble("DonateBalance"));
                            LogUtil.d("thmhlb total = " + hlbTotal + " cangive = " + hlbCanGive);
                            ApiManager.getProfileApi()
                                    .setHappyCoinNumberTotal(
                                            ProfileManager.getInstance().getUserProfile()
                                                    .getUserId(), hlbTotal);
                            ApiManager.getProfileApi()
                                    .setHappyCoinNumberCanGive(
                                            ProfileManager.getInstance().getUserProfile()
                                                    .getUserId(), hlbCanGive);
                        }
                        listener.onResult(successed, hlbTotal, hlbCanGive);
                    }
                }

            }

            @Override
            public void onError(int statusCode, Exception exception, BaseResponse baseResponse) {
                listener.onError("" + statusCode);
            }
        };
        JsonRequest<JSONObject> request = new JsonRequest<>(
                hlbNumUrl, new JsonListener(jsonListener));
        request.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        request.setTimeoutMiles(5000);
        request.setRetryTimes(5);
        if (!TextUtils.isEmpty(tag)) {
            request.tag = tag;
        }
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * Receives Successed, Message, the parsed room and StatusCode. The room is null when the reply
     * has no Data.
     */
    public static abstract class GetRoomByNoInfoListener {
        public abstract void onResult(boolean successed, String message, AllRoomInfo data,
                int code);

        public abstract void onError(String error);
    }

    public static void getRoomInfoByNo(final GetRoomByNoInfoListener listener, String tag,
            String roomNo) {
        String roomBaseUrl = RequestUtils.getRoomUrl();
        // roomNo is encoded into the roomNo query parameter.
        String roomUrl = Uri.parse(roomBaseUrl).buildUpon()
                .appendEncodedPath("api/Room/GetRoom")
                .appendQueryParameter("roomNo", roomNo).build().toString();
        sendGetJsonRequestWithHeaders(roomUrl,
                new BaseListener.Listener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                        boolean successed = response.optBoolean("Successed");
                        final JSONObject data = response.optJSONObject("Data");
                        String message = response.optString("Message");
                        int status = response.optInt("StatusCode");
                        // A reply without Data still goes to onResult, so the caller decides what
                        // a null room means from successed and status.
                        if (data == null) {
                            listener.onResult(successed, message, null, status);
                        } else {
                            AllRoomInfo allRoomInfo;
                            try {
                                allRoomInfo = new Gson().fromJson(data.toString(),
                                        new TypeToken<AllRoomInfo>() {
                                        }.getType());
                                if (allRoomInfo.getUpApp() == null) {
                                    listener.onResult(successed, message, allRoomInfo, status);
                                } else {
                                    listener.onResult(successed, message, allRoomInfo, status);
                                }
                            } catch (Exception e) {
                                // Only a Gson failure reaches onError with this fixed message.
                                listener.onError("gson解析出错");
                                return;
                            }
                        }
                    }

                    @Override
                    public void onError(int statusCode, Exception exception,
                            BaseResponse baseResponse) {
                        listener.onError("" + statusCode);
                    }
                }, tag);
    }

    /**
     * Sends {"MenuTypeList":[menu]} and looks for the matching entry in the reply. The request
     * carries no tag.
     */
    public static void getMenuData(HallHomeApi.MenuDataListener listener, int menu) {
        String url = Uri.parse(RequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("api/FindModular/GetClientMenuV2").build().toString();
        JSONObject paramsObjectAll = new JSONObject();
        JSONArray menuList = new JSONArray();
        menuList.put(menu);
        try {
            paramsObjectAll.put("MenuTypeList", menuList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPostJsonRequestWithHeaders(url, paramsObjectAll, new BaseListener.Listener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    listener.onError();
                    return;
                }

                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                boolean status = jsonObject.optBoolean("Status");
                // A missing or empty Data array goes to onError. A non-empty Data array with no
                // entry for the menu still goes to onGetMenus, with an empty list and null
                // oriData.
                if (jsonArray == null || jsonArray.length() < 1) {
                    listener.onError();
                    return;
                }
                List<FoundModule> foundModules = new ArrayList<FoundModule>();
                JSONArray oriData = null;
                Gson gson = new Gson();
                // Every entry is checked, so if several items have the requested MenuType and a
                // list, the last one wins. For example, menu 2 with Data
                // [{MenuType:1,...},{MenuType:2,FindModularList:[...]}] parses the second item.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    if (item != null) {
                        int type = item.optInt("MenuType");
                        JSONArray array = item.optJSONArray("FindModularList");
                        if (array != null && type == menu) {
                            foundModules = FoundModuleUtil.parseFoundModules(array, "");
                            oriData = array;
                        }
                    }
                }
                listener.onGetMenus(foundModules, oriData, status);
            }

            @Override
            public void onError(int statusCode, Exception exception, BaseResponse baseResponse) {
                listener.onError();
            }
        }, "");

    }

    /**
     * Receives the server message, the approval text and Code. The approval text is "" when Data
     * is missing.
     */
    public static abstract class GetApproveInfoListener {
        /**
         * 返回审批信息
         *
         * @param message     返回的消息
         * @param approveInfo 审批信息字符串
         * @param code        返回的Code
         */
        public abstract void onResult(String message, String approveInfo, int code);

        public abstract void onError(String error);
    }

    /**
     * @param appCode 审批需要传入的appCode
     */
    public static void getApproveInfo(final GetApproveInfoListener listener, String tag,
            String appCode) {
        String approveInfoBaseUrl = RequestUtils.getApproveInfoapiUrl();
        // appCode is encoded into the appCode query parameter.
        String roomUrl = Uri.parse(approveInfoBaseUrl).buildUpon()
                .appendEncodedPath("api/approve/getInfo")
                .appendQueryParameter("appCode", appCode).build().toString();
        sendGetJsonRequestWithHeaders(roomUrl, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                final JSONObject data = response.optJSONObject("Data");
                String message = response.optString("Message");
                int code = response.optInt("Code");
                if (data == null) {
                    listener.onResult(message, "", code);
                } else {
                    try {
                        // optString gives "" when ApproveInfo is missing, so the listener always
                        // receives a non-null string.
                        String approveInfo = data.optString("ApproveInfo");
                        listener.onResult(message, approveInfo, code);
                    } catch (Exception e) {
                        listener.onError("gson解析出错");
                        return;
                    }
                }
            }

            @Override
            public void onError(int statusCode, Exception exception, BaseResponse baseResponse) {
                listener.onError("" + statusCode);
            }
        }, tag);
    }

    /**
     * 获取最新消息
     */
    public static void getNewsLetterList(final NewsLetterListListener listener, String tag) {
        String resultUrl = Uri.parse(RequestUtils.getAdvertiseUrl()).buildUpon()
                .appendEncodedPath("api/NewsLetter/GetNewsLetters")
                .build().toString();
        JsonRequest<JSONObject> request = new JsonRequest<>(resultUrl,
                new JsonListener(listener));
        request.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        // Unlike the other methods, this assigns the tag unconditionally, so a null or empty tag
        // replaces the request's default.
        request.tag = tag;
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * Checks and parses the newsletter reply before calling the abstract methods. Subclasses
     * supply onError(String) and onResult.
     */
    public static abstract class NewsLetterListListener
            implements BaseListener.Listener<JSONObject> {
        @Override
        public void onSuccess(JSONObject response, BaseResponse baseResponse) {
            if (response == null) {
                onError("Nullpoint exception");
                return;
            }
            String jsonStr = response.optString("Data");
            boolean successed = response.optBoolean("Successed");
            List<NewNewsLetter> newNewsLetters;
            // Successed false is reported as "error" before Data is looked at.
            if (!successed) {
                onError("error");
            } else if (jsonStr == null) {
                onResult(new ArrayList<NewNewsLetter>());
            } else {
                // Data arrives as a string from optString. A Gson failure is reported as "crash",
                // and onResult is skipped.
                try {
                    newNewsLetters = new Gson()
                            .fromJson(jsonStr, new TypeToken<List<NewNewsLetter>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    onError("crash");
                    return;
                }

                LogUtil.e("response:" + response);
                onResult(newNewsLetters);
            }
        }

        /**
         * Transport errors are turned into a single message that carries the status code.
         */
        @Override
        public void onError(int statusCode, Exception exception, BaseResponse baseResponse) {
            onError("statusCode：" + statusCode);
        }

        public abstract void onError(String error);

        public abstract void onResult(List<NewNewsLetter> newsLetters);
    }

}
