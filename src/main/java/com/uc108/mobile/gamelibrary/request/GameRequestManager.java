/*
 * Fetches the game library from the server and keeps the local caches and config values in step
 * with it. getListAllGame queues a task on the single-thread executor. The task gathers installed
 * games and not-yet-installed downloads, trims each to the fields worth uploading, and posts them
 * with an update marker. The listener's onSuccess queues a parse of the reply the same way: it
 * writes blacklists, the switch list, play counts and tag lists, replaces the app cache, stores
 * the new update time, then calls onResult and checks silent downloads. The stored
 * "game_center_update_time" links the calls: it decides whether the next fetch asks for
 * everything, and getGameCenterStatus sends it to ask whether anything changed.
 */
package com.uc108.mobile.gamelibrary.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.cthttp.response.SyncResponse;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commonutils.utils.ChannelUtils;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.httpdnsmodule.AliHttpDNSUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.library.mcagent.BusinessUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求管理
 */
public class GameRequestManager {

    public static final String GAME_PLAY_TYPE_JINGDIAN = "1";
    public static final String GAME_PLAY_TYPE_YIQIWAN = "2";

    /**
     * Holder idiom: the JVM initializes this class once, on the first getInstance call, so
     * concurrent first callers still share one instance without locking.
     */
    private static class GameRequestHolder {
        public static GameRequestManager instance = new GameRequestManager();
    }

    public static GameRequestManager getInstance() {
        return GameRequestHolder.instance;
    }

    /**
     * 拉取所有游戏
     */
    public void getListAllGame(final boolean isClean, final boolean needSendBroadCast) {
        // The listener ignores the returned data, since the cache is already replaced before
        // onResult runs. It only posts "GAME_CENTER_UPDATE": true on success when
        // needSendBroadCast is set, and false on every error whatever the flag.
        getListAllGame(new AbstractListGameCenterListener() {
            @Override
            public void onResult(List<AppBean> result, String updateTime, List<TcyTag> gameCategoryList, List<TcyTag> openRoomGameCategoryList) {
                if (needSendBroadCast) {
                    EventBusManager.post("GAME_CENTER_UPDATE", true);
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                EventBusManager.post("GAME_CENTER_UPDATE", false);
            }
        }, null, isClean);
    }

    public void getListAllGame(final AbstractListGameCenterListener listener, String tag, final boolean isClean) {
        // The request is built on the single-thread executor because it reads download tasks,
        // caches and installed-package state. The reply's parse is later queued through the same
        // addTaskToSingleThreadExecutor call.
        TaskBase taskBase = new GetAllGameRunnable(listener, tag, isClean);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
    }

    class GetAllGameRunnable extends TaskBase {
        private AbstractListGameCenterListener listener;
        private String tag;
        private boolean isClean;
        private Context mContext;

        public GetAllGameRunnable(AbstractListGameCenterListener listener, String tag, boolean isClean) {
            this.listener = listener;
            this.tag = tag;
            this.isClean = isClean;
        }

        @Override
        public void run() {

            //test time 耗时
            long time = System.currentTimeMillis();

            Map<String, Object> paramMap = new HashMap<String, Object>();

            Map<String, AppBean> installMap = new HashMap<String, AppBean>();
            List<AppBean> combineList = new ArrayList<AppBean>();
            // Download tasks come first. A task contributes only when its cached AppBean exists,
            // is not the package returned by GameUtils.getPackageName(), and is not yet installed,
            // so games still downloading report their versions too.
            List<DownloadTask> downloadTasks = CtDownloadManager.getInstance().getAllDownloadTask();
            if (downloadTasks != null) {
                for (DownloadTask downloadTask : downloadTasks) {
                    if (downloadTask != null) {
                        AppBean appBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                        if (appBean != null && !GameUtils.getPackageName().equals(appBean.gamePackageName)) {
                            if (!GameUtils.isGameInstalled(appBean)) {
                                combineList.add(appBean);
                            }
                        }
                    }
                }
            }
            // Stays true unless some installed game has a cached AppBean while the whole cache
            // holds more than four beans. With an empty cache, for example, true is sent.
            boolean isFirstReqOfGameLib = true;
            // 已安装游戏
            List<InstallGame> installGameList = GameCacheManager.getInstance().getInstallGamesSimple();
            if (!CollectionUtils.isEmpty(installGameList)) {
                for (InstallGame installGame : installGameList) {
                    if (installGame != null) {
                        AppBean appBean = GameCacheManager.getInstance().getAppCache(installGame.packageName);
                        // An installed game with no cached bean gets a minimal bean built from its
                        // package data, so its version still reaches the server.
                        if (appBean == null) {
                            appBean = new AppBean();
                            appBean.gamePackageName = installGame.packageName;
                            appBean.gameVersion = installGame.versionName;
                            appBean.gameVersionCode = String.valueOf(installGame.versionCode);
                            appBean.appType = installGame.gameType;
                        } else {
                            // Only affects isFirstReqOfGameLib; the full bean list is read again
                            // for each installed game that has a cached bean.
                            List<AppBean> gameList = GameCacheManager.getInstance().getAllAppBeans();
                            if (gameList != null && gameList.size() > 4) {
                                isFirstReqOfGameLib = false;
                            }

                        }
                        combineList.add(appBean);
                    }
                }
            }

            // Keyed by package name, so a later entry replaces an earlier one. An installed game
            // therefore overwrites a download entry for the same package. resultList then follows
            // HashMap order, not insertion order.
            for (AppBean appBean : combineList) {
                if (appBean != null) {
                    installMap.put(appBean.gamePackageName, appBean);
                }
            }

            List<AppBean> resultList = new ArrayList<AppBean>(installMap.values());

            List<AppBean> uploadAppBeanList = new ArrayList<AppBean>();
            // 只复制需要上传的字段
            for (AppBean appBean : resultList) {
                if (appBean != null) {
                    // Only upload fields are copied. Version comes from the installed package if
                    // present, else from the download task with an empty version code, else from
                    // the cached bean. Example: a downloaded but uninstalled game whose task has
                    // version name "2.1" sends gameVersion "2.1" and gameVersionCode "".
                    AppBean tempAppBean = new AppBean();
                    tempAppBean.gamePackageName = appBean.gamePackageName;

                    if (GameUtils.isGameInstalled(appBean)) {
                        tempAppBean.gameVersion = GameUtils.getGameVersionName(appBean);
                        tempAppBean.gameVersionCode = String.valueOf(GameUtils.getGameVersionCode(appBean));
                    } else {
                        DownloadTask task = CtDownloadManager.getInstance().findDownloadTaskById(appBean.gamePackageName);
                        if (task != null) {
                            tempAppBean.gameVersion = task.getVersionName();
                            tempAppBean.gameVersionCode = "";
                        } else {
                            tempAppBean.gameVersion = appBean.gameVersion;
                            tempAppBean.gameVersionCode = appBean.gameVersionCode;
                        }
                    }
                    tempAppBean.appType = appBean.appType;
                    tempAppBean.gameName = appBean.gameName;
                    tempAppBean.gameAbbreviation = appBean.gameAbbreviation;
                    tempAppBean.appId = appBean.appId;

                    uploadAppBeanList.add(tempAppBean);
                }
            }
            // An empty UpDateV2 asks for the full list. That happens when isClean is set or no
            // update time has been stored yet, and that value is only written after a reply is
            // parsed. Otherwise the database's latest update time is sent, so only changes since
            // then return.
            if (isClean) {
                paramMap.put("UpDateV2", "");//表示拉取全部
            } else {
                if (TextUtils.isEmpty(GameLibraryConfigManager.getInstance().getStringValue("game_center_update_time"))) {
                    paramMap.put("UpDateV2", "");//表示拉取全部
                } else {
                    paramMap.put("UpDateV2", GameDBManager.getRecentlyUpdateTime());//获取最新更新游戏的时间
                }

            }

            Log.e("devlog", " UpDateV2  : " + paramMap.get("UpDateV2"));

            try {
                // Gson turns the map, including the trimmed AppBean list, into JSON text. That
                // text is parsed again into the JSONObject that JsonRequest takes.
                paramMap.put("IsFirstReqOfGameLib", isFirstReqOfGameLib);
                paramMap.put("AppList", uploadAppBeanList);

                // When the "openPreResove" meta flag is true, the URL is rewritten by
                // AliHttpDNSUtils.transformURLCT. The original host is still passed with setHost
                // below.
                URL srcUrl = new URL(RequestUtils.getBaseUrl());
                URL destUrl = srcUrl;
                if (Utils.getMetaInfoDataBoolean("openPreResove")) {
                    destUrl = AliHttpDNSUtils.transformURLCT(srcUrl);
                }

                // appendEncodedPath adds the path segments without escaping them.
                Uri.Builder builder = Uri.parse(destUrl.toString()).buildUpon().appendEncodedPath("api/AppV2/GetGameLibraryV2");
                Gson gson = new Gson();
                String json = gson.toJson(paramMap);

                JSONObject params = new JSONObject(json);
                LogUtil.e(builder.toString());
                JsonRequest request = new JsonRequest<JSONObject>(builder.toString(), listener);
                request.setRequestData(params);
                request.setRequestMethod("POST");

                // 事件设置参数
                CommonData commonData = new CommonData();
                commonData.requestUrl = builder.toString();
                BasicEventUtil.onPoint(EventType.SEND_GAMELIBRARY_REQUEST, commonData);
                Map header = ApiManager.getHallApi().getRequestHeader();
                if (header != null) {
                    header.put(BasicEventUtil.getHeaderKey(), BasicEventUtil.getHeaderValue(EventType.SEND_GAMELIBRARY_REQUEST).toString());
                }
                request.setRequestHeaders(header);

                request.setHost(srcUrl.getHost());

                RequestManager.getInstance().sendAsyncRequest(request);

                LogUtil.i("perf01", "GetAllGameRunnable waste time3:" + (System.currentTimeMillis() - time));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Subclasses supply onResult and onError(int, String). The JsonListener callbacks below record
     * events, run the parse, and route failures to the string form of onError.
     */
    public static abstract class AbstractListGameCenterListener extends JsonListener {
        public abstract void onResult(List<AppBean> result, String updateTime, List<TcyTag> gameCategoryList, List<TcyTag> openRoomGameCategoryList);

        public abstract void onError(int statusCode, String error);

        @Override
        public void onSuccess(JSONObject jsonObject, BaseResponse response) {
            // Records a 200 result for the send event. A Handler is then created, which binds to
            // the Looper of the thread delivering onSuccess, and the parse is queued off that
            // thread.
            BasicEventUtil.onPoint(EventType.SEND_GAMELIBRARY_REQUEST, 200, "");

            Handler handler = new Handler();
            TaskBase taskBase = new ListGameCenterRunnable(jsonObject, handler);
            ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        }

        /**
         * Parses one library reply. It writes each section to GameLibraryConfigManager and
         * GameCacheManager before reporting to the enclosing listener.
         */
        class ListGameCenterRunnable extends TaskBase {
            private JSONObject jsonObject;
            private Handler handler;

            public ListGameCenterRunnable(JSONObject jsonObject, Handler handler) {
                this.jsonObject = jsonObject;
                this.handler = handler;
            }

            private String parseMyBlackAppArray(JSONArray myBlackAppJSONArray) {
                // Joins each element's PackageName with commas; for example,
                // [{"PackageName":"a"},{"PackageName":"b"}] gives "a,b". The file is written only
                // for a non-empty result, so an empty list leaves the old file alone. The returned
                // string is "" when the array is null.
                String s = "";
                if (myBlackAppJSONArray != null) {
                    StringBuilder myBlackAppListStr = new StringBuilder();
                    for (int i = 0; i < myBlackAppJSONArray.length(); i++) {
                        JSONObject tempJsonObject = myBlackAppJSONArray.optJSONObject(i);
                        if (tempJsonObject != null) {
                            myBlackAppListStr.append(tempJsonObject.optString("PackageName"));
                            if (i < myBlackAppJSONArray.length() - 1) {
                                myBlackAppListStr.append(",");
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(myBlackAppListStr.toString())) {
                        GameLibraryConfigManager.getInstance().setLongStringToFile("my_black_game_list", myBlackAppListStr.toString());
                    }
                    s = myBlackAppListStr.toString();
                }
                return s;
            }


            @Override
            public void run() {
                // The data-deal event is recorded here and again at the end of run.
                BasicEventUtil.onPoint(EventType.GAMELIBRARY_DATA_DEAL);
                LogUtil.e(jsonObject.toString());
                // 耗时
                long time = System.currentTimeMillis();
                // 拉取的新游戏中心数据
                String gameCenterUpdateTime = jsonObject.optString("UpDate");

                JSONObject blackAppJsonObject = jsonObject.optJSONObject("AppBlack");
                String blackAppIdlList = "";

                // org.json's optString returns an empty string, not null, for a missing key. So
                // this check always passes, and the play-count file is rewritten on every reply.
                String jsonPlayNumArrayStr = jsonObject.optString("AppStartNumList");
                if (jsonPlayNumArrayStr != null) {
                    GameLibraryConfigManager.getInstance().setLongStringToFile("game_play_num_list", jsonPlayNumArrayStr);
                }
                LogUtil.i("perf01", "waste time1:" + (System.currentTimeMillis() - time));

                // The blacklist value is stored on each reply that has it. "black_app_first_time"
                // is written only while empty, so it keeps the first StartTime ever received.
                if (blackAppJsonObject != null) {
                    String firstStartTime = blackAppJsonObject.optString("StartTime");
                    blackAppIdlList = blackAppJsonObject.optString("AppIdBlackVal");
                    GameLibraryConfigManager.getInstance().setLongStringToFile("black_app_list", blackAppIdlList);
                    String blackAppFirstTime = GameLibraryConfigManager.getInstance().getStringValue("black_app_first_time");
                    if (TextUtils.isEmpty(blackAppFirstTime)) {
                        GameLibraryConfigManager.getInstance().setStringValue("black_app_first_time", firstStartTime);
                    }
                }

                JSONArray myBlackAppJSONArray = jsonObject.optJSONArray("MyAppBlack");
                String myBlackAppStr = "";
                if (myBlackAppJSONArray != null) {
                    myBlackAppStr = parseMyBlackAppArray(myBlackAppJSONArray);
                }
                LogUtil.i("perf01", "waste time2:" + (System.currentTimeMillis() - time));

                String switchAppListStr = jsonObject.optString("AppSwitchList");

                // The switch list is stored as received, including an empty string when the key is
                // absent.
                GameLibraryConfigManager.getInstance().setLongStringToFile("switch_game_list", switchAppListStr);

                String classicCategoryArrayStr = jsonObject.optString("ClassicTcyTagList");
                List<TcyTag> gameCategoryList = new ArrayList<TcyTag>();
                if (classicCategoryArrayStr != null) {
                    // Both the parsed tag list and its raw JSON text go to the cache; the
                    // open-room tags below are handled the same way.
                    gameCategoryList = new Gson().fromJson(classicCategoryArrayStr, new TypeToken<List<TcyTag>>() {
                    }.getType());
                }
                GameCacheManager.getInstance().setGameCenterTagList(gameCategoryList, classicCategoryArrayStr);
                LogUtil.i("perf01", "waste time3:" + (System.currentTimeMillis() - time));

                String openRoomCategoryArrayStr = jsonObject.optString("OpenRoomTcyTagList");
                List<TcyTag> openRoomGameCategoryList = new ArrayList<TcyTag>();
                if (openRoomCategoryArrayStr != null) {
                    openRoomGameCategoryList = new Gson().fromJson(openRoomCategoryArrayStr, new TypeToken<List<TcyTag>>() {
                    }.getType());
                }
                GameCacheManager.getInstance().setPlayTogetherTagList(openRoomGameCategoryList, openRoomCategoryArrayStr);
                LogUtil.i("perf01", "waste time4:" + (System.currentTimeMillis() - time));

                // Entries from "Data" come in as live games, and entries from "DelList" are marked
                // isOff. Both then go through the filter and into replaceAppCache, together with
                // the raw play-count, switch and blacklist strings.
                List<AppBean> appBeanList = parseAppBeanList(gameCenterUpdateTime);

                // 过滤
                appBeanList = GameUtils.doFilter(appBeanList);
                //更新缓存
                GameCacheManager.getInstance().replaceAppCache(appBeanList,
                        jsonPlayNumArrayStr, switchAppListStr, blackAppIdlList, myBlackAppStr);
                LogUtil.i("perf01", "waste time41:" + (System.currentTimeMillis() - time));
                // 无论是否需要保存到数据库都把时间保存了

                GameLibraryConfigManager.getInstance().setStringValue("game_center_update_time", gameCenterUpdateTime);
                // "recom_game_time" is set only once, from the first update time received.
                if (TextUtils.isEmpty(GameLibraryConfigManager.getInstance().getStringValue("recom_game_time"))) {
                    GameLibraryConfigManager.getInstance().setStringValue("recom_game_time", gameCenterUpdateTime);
                }

                LogUtil.i("perf01", "waste time42:" + (System.currentTimeMillis() - time));

                // onResult runs on the executor thread, not the thread that received the reply, so
                // listeners must hop threads themselves for UI work.
                AbstractListGameCenterListener.this.onResult(appBeanList, gameCenterUpdateTime, gameCategoryList, openRoomGameCategoryList);
                LogUtil.i("perf01", "waste time4:" + (System.currentTimeMillis() - time));
                // Silent downloads are checked after every parsed reply and, in onError, after
                // every failure.
                checkSlientDownload();
                LogUtil.i("perf01", "waste time5:" + (System.currentTimeMillis() - time));

                BasicEventUtil.onPoint(EventType.GAMELIBRARY_DATA_DEAL);
            }

            private List<AppBean> parseAppBeanList(String updateTime) {
                // Null results from AppBean.getAppBean are skipped. Removed games are appended
                // after the new ones, each with isOff set to true.
                List<AppBean> resultList = new ArrayList<AppBean>();
                JSONArray jsonNewArray = jsonObject.optJSONArray("Data");
                JSONArray jsonDelArray = jsonObject.optJSONArray("DelList");
                if (jsonNewArray != null) {
                    for (int i = 0; i < jsonNewArray.length(); i++) {
                        AppBean appBean = AppBean.getAppBean(jsonNewArray.optJSONObject(i), updateTime);
                        if (appBean != null) {
                            resultList.add(appBean);
                        }
                    }
                }

                if (jsonDelArray != null) {
                    for (int i = 0; i < jsonDelArray.length(); i++) {
                        AppBean appBean = AppBean.getAppBean(jsonDelArray.optJSONObject(i), updateTime);
                        if (appBean != null) {
                            appBean.isOff = true;
                            resultList.add(appBean);
                        }
                    }
                }
                return resultList;
            }

            private void checkSlientDownload() {
                GameDownloadManager.getInstance().checkSilentDownload();
            }
        }

        @Override
        public void onError(int statusCode, Exception exception, BaseResponse response) {

            if (response != null) {
                BasicEventUtil.onPoint(EventType.SEND_GAMELIBRARY_REQUEST, response.getHttpStatusCode(), "");
            } else {
                String errorString = "";
                if (exception != null) {
                    errorString = exception.toString();
                }
                BasicEventUtil.onPoint(EventType.SEND_GAMELIBRARY_REQUEST, 2000, errorString);
            }

            // Forwards to the abstract onError with the exception text, or "" when there is none,
            // so subclasses always get a non-null message.
            if (exception != null) {
                LogUtil.e(exception.toString());
                onError(statusCode, exception.toString());
            } else {
                onError(statusCode, "");
            }
            GameDownloadManager.getInstance().checkSilentDownload();
        }
    }


    /**
     * Sends a blocking request on the caller's thread, so it cannot run on Android's main thread.
     * The query carries the game's abbreviation, installed version name, os fixed at 1, channel,
     * engine version and AppID. Returns the whole parsed reply, or null when reading or parsing
     * the response throws.
     */
    public static JSONObject getGameUpdateUrl(AppBean appBean) {
        JSONObject result = null;
        String url = Uri.parse(RequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("api/Version/CheckUpdate")
                .appendQueryParameter("gamecode", appBean.gameAbbreviation)
                .appendQueryParameter("version", GameUtils.getGameVersionName(appBean))
                .appendQueryParameter("os", String.valueOf(1))
                .appendQueryParameter("channelId", ChannelUtils.getTcyChannel())
                .appendQueryParameter("soVersion", BusinessUtils.getEngineVersion())
                .appendQueryParameter("AppID", appBean.appId)
                .build().toString();
        LogUtil.e(url);
        JsonRequest request = new JsonRequest<JSONObject>(url, new JsonListener());
        request.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        SyncResponse response = RequestManager.getInstance().sendSyncRequest(request);
        try {
            result = new JSONObject(response.getBaseResponse().getResponseContent());
            LogUtil.e(result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取游戏中心列表是否有更新
     */
    public void getGameCenterStatus(AbstractGameCenterStatusListener gameCenterStatusListener, String tag) {
        // Sends the stored update time; an empty value still adds the "upDate" parameter with no
        // content. The reply is handled by the given listener.
        String url = Uri.parse(RequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("api/APP/IsGameLibraryUpdatev2")
                .appendQueryParameter("upDate", GameLibraryConfigManager.getInstance().getStringValue("game_center_update_time"))
                .build().toString();
        JsonRequest request = new JsonRequest<JSONObject>(url, gameCenterStatusListener);
        request.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    public static abstract class AbstractGameCenterStatusListener extends JsonListener {
        public abstract void onResult(boolean needUpdate);

        @Override
        public void onSuccess(JSONObject jsonObject, BaseResponse response) {
            // needUpdate is true when either flag equals 1; for example, IsClassicGame 0 and
            // IsOpenRoomGame 1 gives true. When the reply or its "Data" object is missing,
            // onResult is not called at all.
            if (jsonObject != null) {
                JSONObject statusObject = jsonObject.optJSONObject("Data");
                if (statusObject != null) {
                    int classicGameStatus = statusObject.optInt("IsClassicGame");
                    int openRoomGameStatus = statusObject.optInt("IsOpenRoomGame");
                    boolean needUpdate = false;
                    if (classicGameStatus == 1 || openRoomGameStatus == 1) {
                        needUpdate = true;
                    }
                    onResult(needUpdate);
                }
            }
        }

        /**
         * Failures produce no callback, so callers only hear about checks that succeed.
         */
        @Override
        public void onError(int statusCode, Exception exception, BaseResponse response) {

        }
    }

    public void uploadInstallAllAppsAndGames() {
        // The interval is 86,400,000 ms, one day. Example: a last upload 25 hours ago gives
        // 90,000,000 > 86,400,000, so a task is queued; one 23 hours ago does not.
        long interval = 1000 * 60 * 60 * 24;
        long lastUploadtime = GameLibraryConfigManager.getInstance().getLongValue("last_upload_install_apps_time");
        long now = System.currentTimeMillis();
        if (now - lastUploadtime > interval) {//大于一天
            TaskBase taskBase = new TaskBase() {
                @Override
                public void run() {
                    // The timestamp is saved before the uploads run, so the next attempt waits a
                    // full day even if these uploads fail.
                    GameLibraryConfigManager.getInstance().setLongValue("last_upload_install_apps_time", System.currentTimeMillis());
                    EventUtil.uploadInstallApp();

                    List<AppBean> installGame = GameCacheManager.getInstance().getInstallGames();

                    if (installGame == null) {
                        return;
                    }
                    int count = installGame.size();

                    StringBuilder stringBuilder = new StringBuilder();
                    // Every non-null game name is followed by a comma; two games "A" and "B" send
                    // "A,B," with count 2.
                    for (AppBean appBeanTemp : installGame) {
                        if (appBeanTemp != null) {
                            stringBuilder.append(appBeanTemp.gameName);
                            stringBuilder.append(",");
                        }
                    }
                    EventUtil.uploadInstallGame(stringBuilder.toString(), count);
                }
            };
            ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        }
    }
}
