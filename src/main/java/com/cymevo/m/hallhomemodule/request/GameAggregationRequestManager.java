/*
 * Sends the home module's HTTP requests through RequestManager as async JsonRequests and turns the
 * JSON replies into beans. These cover the home page cards, the newsletter, the weal task list,
 * and the start and award calls. Results go back through the listener interfaces declared here or,
 * for the start and award calls, as EventBusManager posts keyed by a string. Listener error codes
 * follow one scheme: the server's Code when it is non-zero or Data is missing, -2 when parsing
 * fails, and -1 when the request itself fails. The static mHomepageRows field carries card rows
 * fetched by a splash call over to the next non-splash call.
 */
package com.cymevo.m.hallhomemodule.request;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.hallhomemodule.bean.HomePageBg;
import com.cymevo.m.hallhomemodule.bean.HomePageRow;
import com.cymevo.m.hallhomemodule.bean.WealTask;
import com.cymevo.m.hallhomemodule.util.HomePageBgManager;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.httpdnsmodule.AliHttpDNSUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.NewsLetter;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.EventType;

import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameAggregationRequestManager {

    /**
     * Rows from the last successful splash fetch, held until one non-splash call hands them to its
     * listener and clears them; being static, it is shared by every caller.
     */
    private static List<HomePageRow> mHomepageRows;

    /**
     * When isSplash is false and rows are cached, the listener gets them at once and no request is
     * sent. For example, a splash call stores 12 rows, the next home call receives those same 12
     * rows, and a third call fetches again because the field is null by then. The cache is used
     * only with a non-null listener, so a null listener leaves cached rows in place and falls
     * through to a network request.
     */
    public static void getNewHomePageData(final HomePageDataListener homePageDataListener, final String tag, boolean isSplash){
        if(!isSplash && mHomepageRows != null && homePageDataListener != null){
            homePageDataListener.onResult(null, mHomepageRows, null);
            mHomepageRows = null;
        }else {
            URL baseURL = null;
            String gameAggregationURL = null;
            // The "openPreResove" meta-data flag chooses whether the host is rewritten through
            // AliHttpDNSUtils.transformURLCT before the path is appended; baseURL keeps the
            // original host either way, and that host is passed to setHost.
            boolean pre = Utils.getMetaInfoDataBoolean("openPreResove");
            try {
                baseURL = new URL(RequestUtils.getHomePageCardUrl());
                // appendEncodedPath adds "api/card/loadforcollect" verbatim after whatever path
                // the card base URL already has.
                gameAggregationURL = Uri.parse(pre ? AliHttpDNSUtils.transformURLCT(baseURL).toString() : baseURL.toString())
                        .buildUpon().appendEncodedPath("api/card/loadforcollect").build().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The request body comes from the hall home API with both boolean flags false and the
            // caller's tag.
            JSONObject paramsObject = ApiManager.getHallHomeApi().getHomepageDataNeedJsonobject(false, false, tag);

            // Only calls tagged "HomeActivity" report the HOMEPAGE_GET_DATA point: once before
            // sending with the URL, then again on success (200 with an empty message) or on
            // transport failure.
            if(TextUtils.equals("HomeActivity", tag)){
                CommonData commonData = new CommonData();
                commonData.requestUrl = gameAggregationURL;
                BasicEventUtil.onPoint(EventType.HOMEPAGE_GET_DATA, commonData);
            }
            sendPostJsonRequestWithHeaders(gameAggregationURL, baseURL.getHost(), paramsObject, new BaseListener.Listener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response, BaseResponse rawResponse) {
                    if(TextUtils.equals("HomeActivity", tag))
                        BasicEventUtil.onPoint(EventType.HOMEPAGE_GET_DATA, 200,  "");
                    int code = response.optInt("Code");
                    JSONObject data = response.optJSONObject("Data");
                    // A reply counts as success only when Code is 0 (optInt also yields 0 when
                    // Code is absent) and Data is an object; otherwise the listener receives that
                    // Code through onError.
                    if (code == 0 && data != null) {
                        JSONArray cardArray = data.optJSONArray("CardData");
                        JSONArray advArray = data.optJSONArray("AdvData");
                        JSONArray bgArray = data.optJSONArray("BgData");

                        try {
                            // If CardData or AdvData is missing, optJSONArray yields null and
                            // toString throws here; the catch turns that into onError(-2), the
                            // same as any Gson failure.
                            List<HomePageRow> homePageRows = new Gson().fromJson(cardArray.toString(), new TypeToken<List<HomePageRow>>() {}.getType());
                            List<HomePageCardItem.HomePageAdvertisement> advertisementList = new Gson().fromJson(advArray.toString(), new TypeToken<List<HomePageCardItem.HomePageAdvertisement>>() {}.getType());

                            // Background data is processed only for HomeActivity; on transport
                            // failure the handler below passes null to the same manager instead.
                            if("HomeActivity".equals(tag)) {
                                HomePageBgManager.getInstance().dealHomePageBgData(bgArray);
                            }
                            if (homePageDataListener != null) {
                                // The first argument is null in every call from this method;
                                // background data goes to HomePageBgManager, not to the listener.
                                homePageDataListener.onResult(null, homePageRows, advertisementList);
                            }
                            // Rows are stored only after the listener has run, so the splash
                            // listener and the later cached consumer receive the same list object.
                            if(isSplash){
                                mHomepageRows = homePageRows;
                            }
                        }catch (Exception e){
                            LogUtil.e(e);
                            e.printStackTrace();
                            if (homePageDataListener != null) {
                                homePageDataListener.onError(-2);
                            }
                        }

                    } else {
                        if (homePageDataListener != null) {
                            homePageDataListener.onError(code);
                        }
                    }
                }

                @Override
                public void onError(int errorCode, Exception errorMessage, BaseResponse rawResponse) {
                    if("HomeActivity".equals(tag)) {
                        HomePageBgManager.getInstance().dealHomePageBgData(null);
                    }
                    // 1000 is reported when there is no raw response, otherwise the HTTP status is
                    // used; a fixed Chinese message is used when no exception is given.
                    int httpStatusCode = 1000;
                    if (rawResponse != null) {
                        httpStatusCode = rawResponse.getHttpStatusCode();
                    }
                    String message = "网络连接错误，但没有返回错误原因";
                    if(errorMessage != null) {
                        message = errorMessage.toString();
                    }
                    if(TextUtils.equals("HomeActivity", tag)) {
                        BasicEventUtil.onPoint(EventType.HOMEPAGE_GET_DATA, httpStatusCode, message);
                    }
                    if (homePageDataListener != null) {
                        // The listener sees -1 for every transport error, whatever HTTP status was
                        // reported above.
                        homePageDataListener.onError(-1);
                    }
                }
            }, tag);
        }
    }

    /**
     * Variant with an explicit host. The tag is set only when it is non-empty, and the
     * basic-experience event header is added unless the tag is "SplashActivity".
     */
    private static void sendPostJsonRequestWithHeaders(String api, String host, JSONObject jsonObject, BaseListener.Listener<JSONObject> listener, String tag) {
        JsonRequest jsonRequest = new JsonRequest< >(api, new JsonListener(listener));
        jsonRequest.setHost(host);
        jsonRequest.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        jsonRequest.setRequestData(jsonObject);
        jsonRequest.setRequestMethod("POST");
        if (!TextUtils.isEmpty(tag)) {
            jsonRequest.tag = tag;
        }
        if(!TextUtils.equals("SplashActivity", tag)) {
            jsonRequest.addRequestHeader(BasicEventUtil.getHeaderKey(), BasicEventUtil.getHeaderValue(EventType.HOMEPAGE_GET_DATA).toString());
        }
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    /**
     * Same as the overload above but without setHost; here the basic-experience header is added
     * for every tag except "HomeActivity".
     */
    private static void sendPostJsonRequestWithHeaders(String api, JSONObject jsonObject, BaseListener.Listener<JSONObject> listener, String tag) {
        JsonRequest jsonRequest = new JsonRequest< >(api, new JsonListener(listener));
        jsonRequest.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        jsonRequest.setRequestData(jsonObject);
        jsonRequest.setRequestMethod("POST");
        if (!TextUtils.isEmpty(tag)) {
            jsonRequest.tag = tag;
        }
        if(!TextUtils.equals("HomeActivity", tag)) {
            jsonRequest.addRequestHeader(BasicEventUtil.getHeaderKey(), BasicEventUtil.getHeaderValue(EventType.HOMEPAGE_GET_DATA).toString());
        }
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    /**
     * Sends the newsletter request with the hall headers, no body and no explicit method; the
     * NewsLetterListener subclass supplied by the caller parses the reply.
     */
    public static void getNewsLetter(final NewsLetterListener listener, final String tag){
        String url = Uri.parse(RequestUtils.getAdvertiseUrl()).buildUpon().appendEncodedPath("api/NewsLetter/GetNews").build().toString();

        JsonRequest jsonRequest = new JsonRequest< >(url, new JsonListener(listener));
        jsonRequest.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        jsonRequest.tag = tag;
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    public interface HomePageDataListener{

        /**
         * Callers should not rely on homePageBgList being filled, since getNewHomePageData passes
         * null there.
         */
        void onResult(List<HomePageBg> homePageBgList, List<HomePageRow> homePageRows, List<HomePageCardItem.HomePageAdvertisement> advertisementList);

        void onError(int errorCode);
    }

    /**
     * Requests page 1 with a page size of 999 for the given day interval. A task list of up to 999
     * entries therefore comes back in one page, and Data is parsed as a single WealTask.
     */
    public static void getWealTaskList(int dayInterval, final String tag, final WealTaskListener listener){
        String url = Uri.parse(RequestUtils.getMissionapiUrl()).buildUpon().appendEncodedPath("api/usermission/getpage").build().toString();
        JSONObject paramsObject = new JSONObject();
        try {
            paramsObject.put("DayInterval", dayInterval);
            paramsObject.put("PageIndex", 1);
            paramsObject.put("PageSize", 999);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPostJsonRequestWithHeaders(url, paramsObject, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, BaseResponse rawResponse) {
                int code = response.optInt("Code");
                JSONObject data = response.optJSONObject("Data");
                if (code == 0 && data != null) {
                    try {
                        WealTask wealTask = new Gson().fromJson(data.toString(), new TypeToken<WealTask>() {}.getType());
                        if (listener != null) {
                            listener.onResult(wealTask);
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onError(-2);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError(code);
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception errorMessage, BaseResponse rawResponse) {
                if (listener != null) {
                    listener.onError(-1);
                }
            }
        }, tag);

    }

    private static void sendGetJsonRequestWithHeaders(String api, BaseListener.Listener<JSONObject> listener, String tag){
        JsonRequest jsonRequest = new JsonRequest< >(api, new JsonListener(listener));
        jsonRequest.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        jsonRequest.setRequestMethod("GET");
        if (!TextUtils.isEmpty(tag)) {
            jsonRequest.tag = tag;
        }
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    public interface WealTaskListener {

        void onResult(WealTask wealTask);

        void onError(int errorCode);
    }

    /**
     * Posts the outcome on "START_WEALTASK_RESULT": 0 when the reply's Code is 0, and -1 for any
     * other Code or a transport failure. The request body carries an empty MissionIdList.
     */
    public static void startWealTask(String tag){
        String url = Uri.parse(RequestUtils.getMissionapiUrl()).buildUpon().appendEncodedPath("api/usermission/get").build().toString();
        JSONObject paramsObject = new JSONObject();
        JSONArray taskIdInArray = new JSONArray();
        try {
            paramsObject.put("MissionIdList", taskIdInArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendPostJsonRequestWithHeaders(url, paramsObject, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, BaseResponse rawResponse) {
                int code = response.optInt("Code");
                if (code == 0 ) {
                    EventBusManager.post("START_WEALTASK_RESULT", 0);
                } else {
                    EventBusManager.post("START_WEALTASK_RESULT", -1);
                }
            }

            @Override
            public void onError(int errorCode, Exception errorMessage, BaseResponse rawResponse) {
                EventBusManager.post("START_WEALTASK_RESULT", -1);
            }
        }, tag);
    }

    /**
     * Sends nothing and posts no event when wealTask.prizeItems is empty; wealTask must be
     * non-null because its fields are read first. In every other case the same wealTask object is
     * updated and posted on "GET_AWARD_RESULT". Its status is set to 3 on Code 0, resultCode and
     * msg are copied from the reply for other codes, and it is left unchanged on transport
     * failure.
     */
    public static void getAward(final WealTask.WealTaskData wealTask, String phoneNum, String tag){
        String url = Uri.parse(RequestUtils.getMissionapiUrl()).buildUpon().appendEncodedPath("api/usermission/doaward").build().toString();
        JSONObject paramsObject = new JSONObject();

        JSONObject extensionInfo;
        if(!CollectionUtils.isEmpty(wealTask.prizeItems)){
            WealTask.RewardContent rewardContent = wealTask.prizeItems.get(0);
            try{
                // MissionId takes missionExId, and the phone number goes into a nested
                // AwardExtensionInfo object.
                paramsObject.put("MissionId", wealTask.missionExId);
                extensionInfo = new JSONObject();
                extensionInfo.put("PhoneNumber", phoneNum);
                paramsObject.put("AwardExtensionInfo", extensionInfo);
            }catch (Exception e){
                e.printStackTrace();
            }
            sendPostJsonRequestWithHeaders(url, paramsObject, new BaseListener.Listener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response, BaseResponse rawResponse) {
                    int code = response.optInt("Code");
                    if (code == 0 ) {
                        wealTask.userMissionStatus = 3;
                        EventBusManager.post("GET_AWARD_RESULT", wealTask);
                    } else {
                        wealTask.resultCode = response.optInt("Code");
                        wealTask.msg = response.optString("Message");
                        EventBusManager.post("GET_AWARD_RESULT", wealTask);
                    }
                }

                @Override
                public void onError(int errorCode, Exception errorMessage, BaseResponse rawResponse) {
                    EventBusManager.post("GET_AWARD_RESULT", wealTask);
                }
            }, tag);
        }
    }

    /**
     * Adapts the generic JSON listener to string errors. A null response gives "Nullpoint
     * exception", a Gson failure gives "crash", and a transport error gives "statusCode：" followed
     * by the code. Otherwise the Data string is parsed as a NewsLetter and passed to onResult.
     */
    public abstract static class NewsLetterListener implements BaseListener.Listener<JSONObject> {


        @Override
        public void onSuccess(JSONObject response, BaseResponse rawResponse) {
            if(null == response){
                onError("Nullpoint exception" );
            }else {
                String data = response.optString("Data");

                if(null == data){
                    onError("Nullpoint exception" );
                }else {

                    NewsLetter letter = null;
                    try {
                        letter = new Gson().fromJson(data, new TypeToken<NewsLetter>() {}.getType());
                    }catch (Exception e){
                        e.printStackTrace();
                        onError("crash" );
                        // Returning here keeps a failed parse from also reaching onResult, so each
                        // reply ends in exactly one callback.
                        return;
                    }

                    LogUtil.e("response:" + response);
                    onResult(letter);
                }
            }
            
        }

        @Override
        public void onError(int errorCode, Exception errorMessage, BaseResponse rawResponse) {
            onError("statusCode："+ errorCode);
        }

        public abstract void onResult(NewsLetter newsLetter);

        public abstract void onError(String error);
    }
}
