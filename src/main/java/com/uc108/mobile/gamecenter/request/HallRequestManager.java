/*
 * Builds and sends the hall client's HTTP calls: game info and detail pages, news, comments,
 * download rankings, upgrade and patch checks, search keywords, special topics, flowers and goods,
 * nearby friends, activity adverts, server time, rooms, bills, replays and the find-page menu.
 * Each JSON reply is turned into plain values for a caller-supplied abstract listener. Every call
 * goes out through RequestManager.getInstance().sendAsyncRequest, so each method returns at once
 * and results come later through the listener's onResult or onError. URLs are built with
 * Uri.Builder on host roots from RequestUtils. Headers come from getHeaderMap, which defers to
 * RequestHeaderUtils. An optional tag lets removeRequest or cancelRequestByTag cancel a group of
 * pending calls.
 */
package com.uc108.mobile.gamecenter.request;

import android.net.Uri;
import android.text.TextUtils;

import com.ct108.sdk.profile.ProfileManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.listener.JsonArrayListener;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.ChannelUtils;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.gamelibrary.bean.AllRoomInfo;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hall.bean.HotKeyword;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.bean.BillDetailList;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamecenter.bean.GameBillList;
import com.uc108.mobile.gamecenter.bean.GameGiftBean;
import com.uc108.mobile.gamecenter.bean.NewYearHuoDong;
import com.uc108.mobile.gamecenter.bean.NewsArea;
import com.uc108.mobile.gamecenter.bean.PatchUpgradeResponse;
import com.uc108.mobile.gamecenter.bean.RecomFriend;
import com.uc108.mobile.gamecenter.bean.SpecialAppInfo;
import com.uc108.mobile.gamecenter.bean.SpecialBean;
import com.uc108.mobile.gamecenter.db.HallDbManager;
import com.uc108.mobile.gamecenter.util.DeviceUtil;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static and instance request methods sit side by side. Both kinds share the private send helpers
 * and getHeaderMap, so any change to headers or tagging there affects every endpoint below.
 */
public class HallRequestManager {
    private static final String PROMOTER = "0";
    private static final String SYSTEM = "1";
    private static HallRequestManager mHallManager;
    private static Map<String, String> headersMap;

    /**
     * Advert position type ids. getNewYearHuoDong sends them, and dealHuodongData matches them to
     * choose which of the eight result lists an advert group fills.
     */
    public static final String HUODONG_10008 = "10008";
    public static final String HUODONG_10009 = "10009";
    public static final String HUODONG_10011 = "10011";

    /**
     * The value goes out as the GamePlay query parameter. The hot-keyword and keyword-upload
     * overloads that take no gamePlay argument use the first one as their default.
     */
    public static final String GAME_PLAY_TYPE_JINGDIAN = "1";//经典版
    public static final String GAME_PLAY_TYPE_YIQIWAN = "2";//一起玩版

    /**
     * Only getNewAppInfo passes this text to onError on a transport failure. The other methods
     * pass the HTTP status code as a string instead.
     */
    public static final String NETWORK_ERROR = "network error";

    /**
     * Read during class initialisation, so CtGlobalDataCenter.applicationContext must already be
     * set the first time this class is touched. Otherwise the static initialiser throws and the
     * class cannot load.
     */
    public static final String PACKAGENAME = CtGlobalDataCenter.applicationContext.getPackageName();
    private static final String SRC = "main";

    private String[] avatars = {"Portrait/b1b01875-5dae-436f-8232-d422882c5542.jpg",
            "Portrait/c2c034d4-371a-42f5-adbc-4d3acd394847.jpg", "Portrait/2f6cc097-71f4-4731-a7f9-78bdd2f2b28e.jpg",
            "Portrait/9791a7c7-3f05-4f47-8a0b-4a13323f1181.jpg", "Portrait/e1be4f94-3bb6-4315-8693-a0ce310d531f.jpg",
            "Portrait/f7ecdeee-c25c-4205-9852-ca319b86154b.jpg", "Portrait/09b89935-0bcc-4965-9f8e-94dd4daecf12.jpg",
            "Portrait/e3244a51-d748-4db9-a2b4-3e657d8a625e.jpg", "Portrait/14962281-7e0d-4cd3-aaaa-c4ae5a3ca0c8.jpg",
            "Portrait/12e4cb70-78af-4e74-9472-0e18bf533b48.jpg", "Portrait/e4ac536b-90fa-4cda-880c-edeff39ed602.jpg",
            "Portrait/cf7c53a5-c066-418a-80dd-51ccdb577ff3.jpg", "Portrait/b87fc7a8-7d46-4db2-a397-7cbbcba66c60.jpg",
            "Portrait/66d37b50-e815-419a-925b-117f1d7768b5.jpg", "Portrait/2c9f839b-66b6-4d51-bc27-5c43a8a32c09.jpg",
            "Portrait/9c4a0a01-faf8-49af-ab2a-0c7ccdf35312.jpg", "Portrait/30741ad1-4952-4fb0-b7c1-8e28e2fdb899.jpg",
            "Portrait/a2b50549-accf-4a06-ae7b-1eb7ae813302.jpg", "Portrait/2eed9c40-6d9c-404c-8847-0a3b5840b3ca.jpg",
            "Portrait/c9fae859-a524-492e-9500-116816ce4f42.jpg", "Portrait/6eb915a5-cd4c-461d-af45-f766e17c828d.jpg",
            "Portrait/0082e37b-f2af-4f74-a17b-1f35cc56b80f.jpg", "Portrait/28ceb636-6fe4-4d6c-809c-f8791007530e.jpg"};

    // 私有化构造函数
    private HallRequestManager() {

    }

    /**
     * Holder idiom: the JVM creates the instance lazily the first time getInstance reads the
     * holder's field. Class initialisation guarantees this happens once, even with concurrent
     * callers.
     */
    private static class HallRequestManagerHolder {

        public static HallRequestManager instace = new HallRequestManager();
    }

    /**
     * 获取HallRequestManager单例对象
     */
    public static HallRequestManager getInstance() {
        // No locking is needed here, because the holder class's initialisation already made the
        // instance visible to all threads.
        return HallRequestManagerHolder.instace;
    }

    /**
     * POST请求 json 数据
     * @param url url
     * @param requestObject requestObject
     * @param listener listener
     */
    private static void sendPostJsonRequestWithHeaders(String url, JSONObject requestObject,
    		BaseListener.Listener<JSONObject> listener, String tag) {
        // JsonListener parses the reply body into a JSONObject before the wrapped listener's
        // onSuccess runs. The body object is handed to setRequestData as given, so a null
        // requestObject is passed on unchanged.
        JsonRequest request = new JsonRequest(url, new JsonListener(listener));
        request.setRequestHeaders(getHeaderMap());
        request.setRequestData(requestObject);

        request.setRequestMethod("POST");
        // The tag is set only when non-empty. A request sent with a null or empty tag stays
        // untagged and cannot be reached by removeRequest.
        if (!TextUtils.isEmpty(tag)){
			request.tag = tag;
		}
        // The send is asynchronous: this helper returns before any reply, and the listener fires
        // later on whatever thread RequestManager uses for callbacks.
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    
    /**
     * GET variant with no body, so every parameter must already be encoded into the URL's query
     * string before this is called.
     */
    private static void sendGetJsonRequestWithHeaders(String url,
    		BaseListener.Listener<JSONObject> listener, String tag) {
        JsonRequest request = new JsonRequest(url, new JsonListener(listener));
        request.setRequestHeaders(getHeaderMap());
        request.setRequestMethod("GET");
        if (!TextUtils.isEmpty(tag)){
			request.tag = tag;
		}
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * Same as the JSON-object GET, but it wraps the listener in JsonArrayListener for endpoints
     * whose top-level reply is a JSON array. In this class only getLocalPlayGameList uses it.
     */
    private static void sendGetJsonArrayRequestWithHeaders(String url,
                                                      BaseListener.Listener<JSONArray> listener, String tag) {
        JsonRequest request = new JsonRequest(url, new JsonArrayListener(listener));
        request.setRequestHeaders(getHeaderMap());
        request.setRequestMethod("GET");
        if (!TextUtils.isEmpty(tag)){
            request.tag = tag;
        }
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * 通过包名获取游戏最新详细信息
     */
    public void getNewAppInfo(String gameCode, final String gamePackageName, int appType, final AppNewInfoListener listener,String tag) {
        // appendEncodedPath joins the path onto the base URL without encoding it again, so the
        // path text must already be URL-safe.
        String url = Uri.parse(RequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("api/AppV2/GetGameInfov2").build().toString();

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("appType", appType);
        paramMap.put("gameAbbreviation", gameCode);
        paramMap.put("gamePackageName", gamePackageName);

        // This AppBean is only a probe for GameUtils.getGameVersionName. It carries gameCode and
        // is always typed as a plugin, whatever appType was passed, so the gameVersion sent is the
        // one known for the plugin form of the game.
        AppBean appBean = new AppBean();
        appBean.gameAbbreviation = gameCode;
        appBean.appType = AppBean.APP_TYPE_PLUGIN;

        paramMap.put("gameVersion", GameUtils.getGameVersionName(appBean));

        // The parameter map goes through Gson to a JSON string and is then parsed back into an
        // org.json object for the request body. If either step throws, paramsObject stays null and
        // the request is still sent with that null body.
        JSONObject paramsObject = null;
        try {
            Gson gson = new Gson();
            String str = gson.toJson(paramMap);
            paramsObject = new JSONObject(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendPostJsonRequestWithHeaders(url,paramsObject, new BaseListener.Listener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject responseObject,BaseResponse response) {
            	if (responseObject == null) {
					listener.onError("responseObject = null");
				} else {
					LogUtil.e(responseObject.toString());
					// The server's flag key is spelled "Successed". optBoolean yields false when
					// the key is missing, and a missing "Data" makes optJSONObject return null,
					// which is passed to AppBean.getAppBean.
					boolean successed = responseObject.optBoolean("Successed");
					AppBean appBeanNew = AppBean.getAppBean(responseObject.optJSONObject("Data"));
					listener.onResult(successed, appBeanNew);
				}
            }

            @Override
            public void onError(int statCode, Exception error,BaseResponse response) {
                // Transport failures lose their status code here; the listener always receives the
                // fixed NETWORK_ERROR text.
                listener.onError(NETWORK_ERROR);
  

            }
        },tag);
    }

    /**
     * 获取游戏详情页信息
     */
    public static void getGameDetailData(final AppBean appBean, final GameDetailListener listener, String tag) {
        // The version code is sent as text, with -1 meaning unknown mapped to an empty string. For
        // example, a code of 12 is sent as "12", and -1 is sent as "".
        String gameVersion = GameUtils.getGameVersionName(appBean);
        String gameVersionCode = "";
        if (GameUtils.getGameVersionCode(appBean) != -1) {
            gameVersionCode = String.valueOf(GameUtils.getGameVersionCode(appBean));
        }
        final String packageName = appBean.gamePackageName;
        final String gameID = appBean.appId;
        final String appType = String.valueOf(appBean.appType);
        final String appAbbr = appBean.gameAbbreviation;

        String url = Uri.parse(RequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("api/AppV2/GetGameInfo").build().toString();

        // All six fields go into one JSON body. appType is sent as a string, such as "1", rather
        // than as a number.
        JSONObject paramsObject = new JSONObject();
        try {
            paramsObject.put("appId", gameID);
            paramsObject.put("gameVersion", gameVersion);
            paramsObject.put("gameVersionCode", gameVersionCode);
            paramsObject.put("gamePackageName", packageName);
            paramsObject.put("appType", appType);
            paramsObject.put("gameAbbreviation", appAbbr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPostJsonRequestWithHeaders(url,paramsObject, new BaseListener.Listener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject responseObject,BaseResponse response) {
                LogUtil.i(responseObject.toString());
                // The server's Message text becomes the reason. It is passed to the listener on
                // both the success and the failure branch.
                boolean successed = responseObject.optBoolean("Successed");
                String reason = responseObject.optString("Message");
                if (successed) {
                    try {
                        // getJSONObject, getJSONArray and getString throw JSONException when a key
                        // is missing or has the wrong type. So every section read with them (Data,
                        // AppDetail, AppOther, AppNewsArea, PlListData, Share, FellowPlay,
                        // AppNewsList, GiftPackageListData, AppNotice) is mandatory, and a gap
                        // anywhere ends in onError("") with no partial result.
                        JSONObject resultObject = responseObject.getJSONObject("Data");
                        Gson gson = new Gson();
                        JSONObject appDetailObject = new JSONObject();
                        JSONObject appOtherObject = new JSONObject();

                        appDetailObject = resultObject.getJSONObject("AppDetail");
                        appOtherObject = resultObject.getJSONObject("AppOther");

                        AppBean appBeanNew = AppBean.getAppBean(appDetailObject);

                        // Install and blacklist state lives in the local game cache, not in the
                        // server reply. These fields are copied from the cached bean so the fresh
                        // bean does not report the game as uninstalled or unblocked.
                        AppBean appBeanOld = GameCacheManager.getInstance().getAppCache(appBeanNew.gamePackageName);
                        if (appBeanOld != null) {
                            appBeanNew.installedChannelPackage = appBeanOld.installedChannelPackage;
                            appBeanNew.sourcePackageName = appBeanOld.sourcePackageName;
                            appBeanNew.targetPackageName = appBeanOld.targetPackageName;
                            appBeanNew.installGame = appBeanOld.installGame;

                            appBeanNew.isBlackGame = appBeanOld.isBlackGame;
                            appBeanNew.isMyBlackGame = appBeanOld.isMyBlackGame;
                        }

                        if (appDetailObject != null) {
                            // ClassicInfo is optional. The description and screenshots are filled
                            // only when it is present; otherwise they stay as AppBean.getAppBean
                            // left them.
                            JSONObject classicInfo = appDetailObject.optJSONObject("ClassicInfo");
                            if (classicInfo != null) {
                                appBeanNew.appDetail = classicInfo.optString("Description");
                                //将以逗号分隔的imgList字段转化成截图地址列表
                                String imgList = classicInfo.optString("ImgList","");
                                // The comma-separated ImgList becomes screenshot entries appended
                                // to the bean's list. For example, "a.jpg,b.jpg" adds two entries
                                // in that order.
                                appBeanNew.screenShots.addAll(Arrays.asList(imgList.split(",")));
                            }
                        }

                        // Gson reads the news-area section into a NewsArea through its JSON string
                        // form, since Gson cannot read org.json objects directly.
                        NewsArea newsAreaBean = gson.fromJson(appOtherObject.getJSONObject("AppNewsArea").toString(),
                                new TypeToken<NewsArea>() {}.getType());
                        List<AppBean> gameFellowPlayList = new ArrayList<>();
                        JSONObject plListDataObject = appOtherObject.getJSONObject("PlListData");
                        Share shareObject = gson.fromJson(appOtherObject.getString("Share"), new TypeToken<Share>() {
                        }.getType());
                        // Games played by others are kept only if the local cache knows the
                        // package and the cached appType equals the server's APPType. For example,
                        // if the server lists A as type 1 and B as type 2 but the cache holds both
                        // as type 1, only A is returned.
                        JSONArray fellowPlayObject = appOtherObject.getJSONArray("FellowPlay");
                        if (fellowPlayObject != null) {
                            for (int i = 0; i < fellowPlayObject.length(); i++) {
                                String appName = fellowPlayObject.getJSONObject(i).optString("PackageName");
                                int appType = fellowPlayObject.getJSONObject(i).optInt("APPType");
                                AppBean apBean = GameCacheManager.getInstance().getAppCache(appName,false,false,false);
                                if (apBean != null && appType == apBean.appType) {
                                    gameFellowPlayList.add(apBean);
                                }
                            }
                        }

                        List<News> gameNewsList = gson.fromJson(appOtherObject.getJSONArray("AppNewsList").toString()
                                , new TypeToken<List<News>>() {
                        }.getType());

                        List<GameGiftBean> giftPackageList;
                        JSONObject giftPackageObject = appOtherObject.getJSONObject("GiftPackageListData");
                        // GiftPackageList is read with get(...).toString() so Gson can parse the
                        // array text. The list URL uses optString and becomes "" when absent.
                        giftPackageList = gson.fromJson(giftPackageObject.get("GiftPackageList").toString(), new TypeToken<List<GameGiftBean>>(){}.getType());
                        String giftPackageListUrl = giftPackageObject.optString("GiftPackageListUrl");

                        String h5Url = appDetailObject.optString("H5AppDetialPageUrl");

                        // PlListData.Data is taken in its string form and parsed by Gson into
                        // comments. Count is optional and defaults to 0.
                        List<Comment> commentArr = gson.fromJson(plListDataObject.getString("Data"), new TypeToken<List<Comment>>() {
                        }.getType());
                        int commentCount = plListDataObject.optInt("Count");

                        List<Message> noticeArr = gson.fromJson(appOtherObject.getJSONArray("AppNotice").toString(),
                                new TypeToken<List<Message>>() {}.getType());
                        // The thirteen values go out in the fixed parameter order of
                        // GameDetailListener.onResult. A new field must be added at the same
                        // position in both places.
                        listener.onResult(true, reason, appBeanNew, gameFellowPlayList, gameNewsList, newsAreaBean,
                                noticeArr, shareObject, commentArr, commentCount, giftPackageList, giftPackageListUrl, h5Url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.e(e);
                        listener.onError("");
                    }
                } else {
                    // When the server reports failure, the reason is still delivered. Every other
                    // value is null, 0 or an empty string, so callers must check the boolean
                    // before using the rest.
                    listener.onResult(false, reason, null, null, null, null,
                            null, null, null, 0, null, "", "");
                }
            }

            @Override
            public void onError(int statCode, Exception error,BaseResponse response) {
                // Unlike getNewAppInfo, this forwards the numeric status code as text, so callers
                // can tell transport failures apart by code.
                listener.onError(statCode+"");

            }
        },tag);
    }

    /**
     * 获取游戏攻略、经验列表
     */
    public static void getGameDetailAraeNewsData(final NewsListener newsListener, String appNewsAreaId, int page, int pageSize,String tag) {
        // The paging values go out as query parameters exactly as given; this method does not
        // check them or convert them between zero-based and one-based. The reply is expected to be
        // a bare JSON array of news items.
        String url = Uri.parse(RequestUtils.getBaseUrl()).buildUpon().appendEncodedPath("api/News/GetAppAreaNewsList")
                .appendQueryParameter("appNewsAreaId", appNewsAreaId).appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("pageSize", String.valueOf(pageSize)).build().toString();
        LogUtil.e(url);

        // The request is built directly instead of through sendGetJsonArrayRequestWithHeaders, and
        // no request method is set here. The headers and tag are applied below, just as the helper
        // would do.
        JsonRequest request = new JsonRequest(url, new JsonArrayListener(new BaseListener.Listener<JSONArray>() {
			@Override
			public void onSuccess(JSONArray response, BaseResponse content)  {
	            Gson gson = new Gson();
	            // Gson maps the whole array text to List<News>. An empty array gives an empty
	            // list, not null.
	            List<News> newsList = gson.fromJson(response.toString(),
	            		new TypeToken<List<News>>() {}.getType());
	            newsListener.onResult(newsList);
			}

			@Override
			public void onError(int statCode, Exception error, BaseResponse content) {
				newsListener.onError(statCode+"");
			}
		}));

        // Tagging happens before the headers are set. Only the non-empty check matters; the order
        // of these two steps has no effect on each other.
        if (!TextUtils.isEmpty(tag)){
			request.tag = tag;
		}
        request.setRequestHeaders(getHeaderMap());
        RequestManager.getInstance().sendAsyncRequest(request);

    }

    /**
     * 根据类别及类ID获取评论列表
     */
    public static void getCommentListData(final CommentListListener onGetCommentList, int type, String codeId,
                                          int pageSize, int page,String tag) {
        // Comments use their own host root, getCommentUrl, rather than the base URL. The codeId
        // argument goes out under the query name subjectID.
        String url = Uri.parse(RequestUtils.getCommentUrl())
                .buildUpon().appendEncodedPath("api/pl/getlist")
                .appendQueryParameter("pageSize", String.valueOf(pageSize))
                .appendQueryParameter("page", String.valueOf(page)).appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("subjectID", codeId).build().toString();

        LogUtil.e(url);
        JsonRequest request = new JsonRequest(url, new JsonListener(new BaseListener.Listener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject responseObject, BaseResponse content) {
                LogUtil.i(responseObject.toString());
                if (responseObject != null) {
                	// The list starts empty and the count at 0. If "Data" is missing or
                	// unparsable, the JSONException is swallowed and onResult still fires with an
                	// empty list and a count of 0, which looks the same as an empty page.
                	List<Comment> commentList = new ArrayList<Comment>();
                	int count = 0;
                    Gson gson = new Gson();
                    try {
                    	commentList = (List<Comment>) gson.fromJson(responseObject.getString("Data"),
                                new TypeToken<List<Comment>>() {}.getType());
                         count = responseObject.optInt("Count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
					onGetCommentList.onResult(commentList, count);
                }
			}

			@Override
			public void onError(int statCode, Exception error, BaseResponse content) {
				onGetCommentList.onError(statCode+"");
			}
		}));
        request.setRequestHeaders(getHeaderMap());
        if (!TextUtils.isEmpty(tag)){
			request.tag = tag;
		}
        RequestManager.getInstance().sendAsyncRequest(request);

    }

    /**
     * 获取默认评论语
     */
    public static void getDefaultComment(final DefaultCommentListListener defaultCommentListListener,String tag) {
        // GET with no query parameters; the server returns a single suggested comment text.
        String url = Uri.parse(RequestUtils.getCommentUrl())
                .buildUpon().appendEncodedPath("api/pl/GetDefaultComment").build().toString();

        LogUtil.e(url);
        JsonRequest request = new JsonRequest(url, new JsonListener(new BaseListener.Listener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject responseObject,BaseResponse baseResponse) {
                LogUtil.i(responseObject.toString());
                if (responseObject != null) {
                	// optString returns "" when "Comment" is missing, so the listener always gets
                	// a non-null string.
                	String defaultComment = responseObject.optString("Comment");
					defaultCommentListListener.onResult(defaultComment);
                }
			}

			@Override
			public void onError(int statCode, Exception error, BaseResponse baseResponse) {
				defaultCommentListListener.onError(statCode+ "");
			}
		}));

        request.setRequestHeaders(getHeaderMap());
        if (!TextUtils.isEmpty(tag)){
			request.tag = tag;
		}
        RequestManager.getInstance().sendAsyncRequest(request);

    }

    /**
     * Convenience overload with no news type. It yields the same URL as passing an empty newsType.
     */
    public static String getGameNewsDetailUrl(String id) {

        return getGameNewsDetailUrl(id,"");
    }

    /**
     * Only builds a web page URL; no request is sent. newsType is appended only when non-empty.
     * For example, id "42" gives .../home/NewsInfo?newsID=42, and adding newsType "3" gives
     * ...?newsID=42&newsType=3, with Uri.Builder encoding both values.
     */
    public static String getGameNewsDetailUrl(String id,String newsType) {
    	String url = "";
    	if (TextUtils.isEmpty(newsType)) {
    		url = Uri.parse(RequestUtils.getBaseUrl())
                    .buildUpon().appendEncodedPath("home/NewsInfo")
                    .appendQueryParameter("newsID", id).build().toString();
		}else {
			url = Uri.parse(RequestUtils.getBaseUrl())
                    .buildUpon().appendEncodedPath("home/NewsInfo")
                    .appendQueryParameter("newsID", id)
                    .appendQueryParameter("newsType", newsType).build().toString();
		}

        return url;
    }
    
    /**
     * 按tag取消请求，tag为空时不处理
     */
    public void removeRequest(String tag) {
    	// A null or empty tag is ignored here, so untagged requests are never swept up by this
    	// call.
    	if (!TextUtils.isEmpty(tag)) {
    		RequestManager.getInstance().cancelAll(tag);
		}
    }

    /**
     * Passes the tag to cancelAll without checking it, so what a null or empty tag does is left to
     * RequestManager.
     */
    public void cancelRequestByTag(String tag) {
        RequestManager.getInstance().cancelAll(tag);
    }

    /**
     * 获取下载排行榜
     */
    public void getDownloadTop(int page, int pageSize, final GetDownloadTopListener listener,String tag) {
        String url = Uri.parse(RequestUtils.getDownloadtopUrl()).buildUpon()
                .appendEncodedPath("api/DownloadTop/GetList")
                .appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("pageSize", String.valueOf(pageSize))
                .toString();
        JsonRequest request = new JsonRequest(url, new JsonListener(new BaseListener.Listener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject responseObject,BaseResponse baseResponse) {
				if (responseObject == null) {
					listener.onError("responseObject = null");
				} else {
					// This endpoint reports success under "Status" rather than "Successed", and a
					// missing key counts as false.
					boolean successed = responseObject.optBoolean("Status");
					String message = responseObject.optString("Message");
					// APPCode values are joined into one comma-separated string, and entries with
					// an empty code are skipped. For example, Data
					// [{APPCode:"a"},{APPCode:"b"},{APPCode:"c"}] becomes "a,b,c". When Data is
					// missing, the result is "".
					String appCodes = "";
					StringBuilder codes = new StringBuilder(appCodes);

					JSONArray array = responseObject.optJSONArray("Data");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							String appCode = null;
							try {
								appCode = array.getJSONObject(i).optString("APPCode");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (!TextUtils.isEmpty(appCode)) {
								codes.append(appCode).append(i == array.length() - 1 ? "" : ",");
							}
						}
					}
					// Count is the server's total, read on its own. It need not equal the number
					// of codes in this page.
					int count = responseObject.optInt("Count");
					listener.onResult(successed, message, codes.toString(), count);
				}
			}

			@Override
			public void onError(int statCode, Exception error, BaseResponse baseResponse) {
				listener.onError(statCode+"");
			}
		}));
        request.setRequestHeaders(getHeaderMap());
        if (!TextUtils.isEmpty(tag)){
			request.tag = tag;
		}
        RequestManager.getInstance().sendAsyncRequest(request);

    }

    /**
     * 检查升级
     */
    public void checkUpgrade(final CheckUpgradeListener listener) {
        // The upgrade query carries the aggregation game code, this app's version name, the fixed
        // os value "1" and the channel id, all as query parameters.
        String gameCode = ApiManager.getGameAggregationApi().getGameAggregationCode();
        String url = Uri.parse(RequestUtils.getUpdateUrl()).buildUpon()
                .appendEncodedPath("api/version/Checkupdate")
                .appendQueryParameter("gamecode", gameCode)
                .appendQueryParameter("version", PackageUtilsInCommon.getGameVersionName())
                .appendQueryParameter("os", "1")
                .appendQueryParameter("channelId", ChannelUtils.getTcyChannel())
                .build().toString();
        LogUtil.e(url);

        // A tracking point with the URL is recorded before sending. A second point with a result
        // code follows in the success or error callback, so every check is logged as a start and
        // an outcome.
        CommonData commonData = new CommonData();
        commonData.requestUrl = url;
        BasicEventUtil.onPoint(EventType.CHECK_TCY_UPDAT, commonData);
        JsonRequest request = new JsonRequest(url, new JsonListener(new BaseListener.Listener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject responseObject, BaseResponse baseResponse) {
				if (responseObject == null) {
					listener.onError("responseObject = null");
                    BasicEventUtil.onPoint(EventType.CHECK_TCY_UPDAT, baseResponse.getHttpStatusCode(), "responseObject = null");
				} else {
					LogUtil.e(responseObject.toString());
					// TcyUpdateUtil.parseCheckResponse turns the raw reply into the CheckResponse
					// the listener receives; this method adds no parsing of its own.
					listener.onResult(TcyUpdateUtil.parseCheckResponse(responseObject));
                    // Any parsed reply is logged with code 200 and an empty message, whatever HTTP
                    // status actually came back.
                    BasicEventUtil.onPoint(EventType.CHECK_TCY_UPDAT, 200, "");
				}
			}

			@Override
			public void onError(int statCode, Exception error,BaseResponse baseResponse) {
				listener.onError(statCode+"");
                int code = -1;
                // The logged failure code is the HTTP status when a response object exists, or
                // 1000 when it does not. The message is the exception text, or a fixed Chinese
                // fallback when the error is null.
                code = baseResponse != null ? baseResponse.getHttpStatusCode() : 1000;
                String msg = error != null ? error.toString() : "网络连接错误，但没有返回错误原因";
                BasicEventUtil.onPoint(EventType.CHECK_TCY_UPDAT, code, msg);
			}
		}));

        // Adds the event-tracking header pair that BasicEventUtil defines for this event type. No
        // tag is set on this request, so it cannot be cancelled by tag.
        request.addRequestHeader(BasicEventUtil.getHeaderKey(), BasicEventUtil.getHeaderValue(EventType.CHECK_TCY_UPDAT).toString());
        request.setRequestHeaders(getHeaderMap());
        RequestManager.getInstance().sendAsyncRequest(request);

    }

    /**
     * 发送评论
     */
    public void sendCommentData(final SendCommentListener sendCommentListener, int subjectType,
                                String subjectID, String content,String tag) {
    	String userID = "";
    	String nickName = "";
    	// The user id and nickname come from the current ProfileManager profile at call time, so
    	// the sign below matches whoever is logged in when the comment is sent.
    	userID = String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId());
    	nickName = ProfileManager.getInstance().getUserProfile().getNickName();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signature is the MD5 of hard id, userID, nickName, subjectType, subjectID and
        // timestamp, joined by "|" with a fixed trailing string. For example, the layout is
        // hid|123|Nick|1|456|t|suffix. The server must rebuild the same string, so the field order
        // and separators must not change.
        String md5key = Utils.md5(DeviceUtil.getHardIdForDitui() + "|" + userID + "|" + nickName + "|" + subjectType
                + "|" + subjectID + "|" + timestamp + "|YOUR_COMMENT_SIGN_SALT");
        // The avatar URL comes from the local portrait store. headImg is sent as "" when no image
        // record exists for this user.
        ImageData imageData = PortraitImageDataOperator.getUserAvatar(userID);
        // Every field, including the comment text and the sign, goes in the query string of a
        // request whose method is not set here. Uri.Builder percent-encodes each value.
        String url = Uri.parse(RequestUtils.getCommentUrl())
                .buildUpon().appendEncodedPath("api/pl/comment")
                .appendQueryParameter("hardID", DeviceUtil.getHardIdForDitui()).appendQueryParameter("userID", userID)
                .appendQueryParameter("userName", nickName).appendQueryParameter("type", String.valueOf(subjectType))
                .appendQueryParameter("subjectID", subjectID).appendQueryParameter("content", content)
                .appendQueryParameter("timestamp", timestamp).appendQueryParameter("md5key", md5key)
                .appendQueryParameter("headImg", imageData != null ? imageData.url : "").build().toString();
        LogUtil.e(url);

        JsonRequest request = new JsonRequest(url, new JsonListener(new BaseListener.Listener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
				if (jsonObject == null) {
					sendCommentListener.onError("responseObject = null");
				} else {
					LogUtil.i(jsonObject.toString());
					// The Status number, Area text, Time and ID are passed through unchanged.
					// optLong gives 0 for a missing Time, and optString gives "" for a missing
					// Area or ID.
					int status = jsonObject.optInt("Status");
					String area = jsonObject.optString("Area");
					Long time = jsonObject.optLong("Time");
					String id = jsonObject.optString("ID");
					sendCommentListener.onResult(status, area, time, id);
				}
			}

			@Override
			public void onError(int statCode, Exception error, BaseResponse baseResponse) {
				sendCommentListener.onError(statCode+"");
			}
		}));
        request.setRequestHeaders(getHeaderMap());
        if (!TextUtils.isEmpty(tag)){
			request.tag = tag;
		}
        RequestManager.getInstance().sendAsyncRequest(request);

    }

    /**
     * 获取热搜词
     */
    public void getHotKeyWords(final HotKeyWordsListener listener,String tag) {
    	// Defaults the play type to classic, so callers that don't care get the
    	// GAME_PLAY_TYPE_JINGDIAN list.
    	getHotKeyWords(listener, tag, GAME_PLAY_TYPE_JINGDIAN);
    }
    
    /**
     * 获取热搜词
     */
    public void getHotKeyWords(final HotKeyWordsListener hotKeyWordsListener,String tag, String gamePlay) {
        // The play type goes out as the GamePlay query parameter, so classic and play-together
        // modes get separate hot lists.
        String url = Uri.parse(RequestUtils.getBaseUrl()).buildUpon().appendEncodedPath("api/PopularSearch/GetPopularSearchList")
                .appendQueryParameter("GamePlay", gamePlay)
                .build().toString();
        LogUtil.e(url);

        JsonRequest request = new JsonRequest(url, new JsonListener(new BaseListener.Listener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response, BaseResponse baseResponse) {
				if (response == null) {
					hotKeyWordsListener.onError("responseObject = null");
				} else {
					LogUtil.e(response.toString());
					List<HotKeyword> hotkeywordList = new ArrayList<HotKeyword>();
					Gson gson = new Gson();
					// optString with "[]" as the fallback means a missing "Data" parses to an
					// empty list instead of failing in Gson.
					hotkeywordList = gson.fromJson(response.optString("Data", "[]"),
							new TypeToken<List<HotKeyword>>() {
							}.getType());
					hotKeyWordsListener.onResult(hotkeywordList);
				}
			}

			@Override
			public void onError(int statCode, Exception error, BaseResponse baseResponse) {
				hotKeyWordsListener.onError(statCode + "");
			}
		}));
        request.setRequestHeaders(getHeaderMap());
        RequestManager.getInstance().sendAsyncRequest(request);

    }
    
    /**
     * 上传搜索词
     */
    public void uploadSearchKeyword(List<HotKeyword> keywordList,String tag) {
    	// With no listener, a successful reply is treated as a background sync: the other overload
    	// then clears stored keywords and records the upload time instead of calling back.
    	uploadSearchKeyword(null, keywordList, tag, GAME_PLAY_TYPE_JINGDIAN);
    }
    
    /**
     * 上传搜索词
     */
    public void uploadSearchKeyword(UploadDataListener listener,List<HotKeyword> keywordList,String tag) {
    	// Keeps the classic play type while letting the caller receive the server's result code.
    	uploadSearchKeyword(listener, keywordList, tag, GAME_PLAY_TYPE_JINGDIAN);
    }
    
    /**
     * 上传搜索词
     */
    public void uploadSearchKeyword(final UploadDataListener listener,List<HotKeyword> keywordList,String tag, String gamePlay) {
        // The whole build-and-send is wrapped in one catch. An exception here, such as from a null
        // keywordList, is only printed: no request goes out and no listener is called.
        try {
			String url = Uri.parse(RequestUtils.getBaseUrl())
			        .buildUpon().appendEncodedPath("api/Statistics/ClientSearchLog")
			        .appendQueryParameter("GamePlay", gamePlay)
			        .build().toString();
			
			JSONObject paramsBeObject = new JSONObject();
			JSONArray paramsObjectArray = new JSONArray();
			// Each keyword becomes {Title, ClickNum} in ClientSearchList. For example, two
			// keywords give an array of two objects, sent along with the device IMEI.
			for (HotKeyword appBean : keywordList) {
			    JSONObject paramsObject = new JSONObject();
			    paramsObject.put("Title", appBean.getTitle());
			    paramsObject.put("ClickNum", appBean.getClickNum());
			
			    paramsObjectArray.put(paramsObject);
			}
			
			paramsBeObject.put("IMEI", UserUtils.getImei());
			paramsBeObject.put("ClientSearchList", paramsObjectArray);
			
			
			sendPostJsonRequestWithHeaders(url, paramsBeObject, new BaseListener.Listener<JSONObject>() {

				@Override
				public void onSuccess(JSONObject responseObject,BaseResponse baseResponse) {
					LogUtil.i(responseObject.toString());

			        if (responseObject != null) {
			            try {
			                // With a listener, "Successed" is read as an int. If it is not
			                // numeric, the JSONException is caught and no callback fires.
			                if (listener != null) {
			                    listener.onResult(responseObject.getInt("Successed"));
			                } else {
			                    // Without a listener, stored keywords of type "1" are deleted and
			                    // the upload time is stamped. This runs only on a reply, so a
			                    // failed upload keeps the keywords for a later attempt.
			                    HallDbManager.delAllKeyword("1");
			                    HallConfigManager.getInstance().setLastUploadKeywordsTime();
			                }
			            } catch (JSONException e) {
			                e.printStackTrace();
			            }
			        }
				}
				@Override
				public void onError(int statusCode, Exception error,BaseResponse baseResponse) {
	                // Transport errors are reported only when a listener was supplied; the
	                // background path stays silent.
	                if (listener != null) {
	                    listener.onError(statusCode+"");
	                }
				}
			},tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * 获取专题游戏信息和专题描述信息
     */
    public void getSpecialGameData(final ListSpecialGameListener specialGameListener, String specialId,String tag) {
        // The special topic id, device IMEI and current user id are all sent as query parameters
        // on a GET.
        String url = Uri.parse(RequestUtils.getBaseUrl()).buildUpon().appendEncodedPath("api/special/getinfo")
                .appendQueryParameter("id", specialId).appendQueryParameter("imei",
                        UserUtils.getImei()).appendQueryParameter("userid", String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()))
                .build().toString();
        LogUtil.e(url);
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject responseObject,BaseResponse baseResponse) {
            	if (responseObject == null) {
					specialGameListener.onError("responseObject = null");
				} else {
					boolean successed = responseObject.optBoolean("Successed");
					String reason = responseObject.optString("Message");
					// "Data" is read as raw text and parsed by Gson into SpecialBean only when
					// "Successed" is true.
					String specialStr = responseObject.optString("Data");
					if (successed) {
						Gson gson = new Gson();
						SpecialBean specialBeanNew = gson.fromJson(specialStr, new TypeToken<SpecialBean>() {
						}.getType());
						List<AppBean> specialGameList = new ArrayList<AppBean>();
						List<SpecialAppInfo> specialAppInfos = specialBeanNew.getSpecialAppInfoList();
						// Topic games are kept only when the local cache holds the package with
						// the same appType. So the list the listener receives can be shorter than
						// the server's list and holds cached beans.
						if (CollectionUtils.isNotEmpty(specialAppInfos)) {
							for (SpecialAppInfo specialAppInfo : specialAppInfos) {
								AppBean appBean = GameCacheManager.getInstance().getAppCache(specialAppInfo.getGamePackageName(),false,false,false);
								if (appBean != null && appBean.appType == specialAppInfo.getAppType()) {
									specialGameList.add(appBean);
								}
							}
						}
						specialGameListener.onResult(reason, specialBeanNew, specialGameList);
					} else {
						// When the server reports failure, only the reason reaches the listener;
						// the bean and the list are null.
						specialGameListener.onResult(reason, null, null);
					}
				}
            }

            @Override
            public void onError(int statCode, Exception error,BaseResponse content) {
            	specialGameListener.onError(statCode+"");
            }
        },tag);

    }

    /**
     * 发送蹭鲜花请求
     * @param msgType 消息类型
     * @param friendID 好友ID
     * @param message 消息
     * @param extData 附加数据
     */
    public void sendWantFlowerMsg(final SendWantFlowerListener listener,String tag, int msgType, String friendID, String message, String extData) {

        // The message type, friend id, message and extra data all go out as query parameters of a
        // GET.
        String url = Uri.parse(RequestUtils.getUserUrl())
                .buildUpon().appendEncodedPath("/api/Friend/SendFriendMessage")
                .appendQueryParameter("msgType", String.valueOf(msgType)).appendQueryParameter("friendID", friendID)
                .appendQueryParameter("message", message).appendQueryParameter("extData", extData)
                .build().toString();

        LogUtil.d("SendWantFlowerListener url = " + url);

        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject responseObject,BaseResponse baseResponse) {
            	if (responseObject == null) {
					listener.onError("responseObject = null");
				} else {
					String message = responseObject.optString("Message");
					// "Successed" is read with optString, so a boolean true arrives as the text
					// "true", and a missing key arrives as "".
					String status = responseObject.optString("Successed");
					listener.onResult(status, message);
				}
            }

            @Override
            public void onError(int statCode, Exception error,BaseResponse content) {
				listener.onError(statCode+"");
            }
        },tag);
    }

    /**
     * 领取鲜花
     */
    public void receiveFlower(String friendID,final ReceiveFlowerListener receiveFlowerListener,String tag) {
        try {
        	// The friend's id goes out under the query name userID; the user receiving the flower
        	// is implied by the request headers.
        	String url = Uri.parse(RequestUtils.getUserUrl())
        			.buildUpon().appendEncodedPath("api/friend/AddUserFinish")
        			.appendQueryParameter("userID", friendID).build().toString();
        	sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
        		
				@Override
				public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
		               LogUtil.i("zht","jsonObject.toString():"+jsonObject.toString());

		                if (jsonObject != null) {
		                    try {
		                        // getBoolean and getString are strict, so a reply missing either
		                        // key reaches onError with the exception text rather than
		                        // onResult.
		                        receiveFlowerListener.onResult(jsonObject.getBoolean("Successed"), jsonObject.getString("Message"));
		                    } catch (JSONException e) {
		                    	receiveFlowerListener.onError(e.toString());
		                        e.printStackTrace();
		                    }
		                }
				}

				@Override
				public void onError(int statCode, Exception error,BaseResponse content) {
					receiveFlowerListener.onError(statCode+"");
				}
			},tag);
		} catch (Exception e) {
			// Catches failures while building or sending the request. These are only printed and
			// never reach the listener.
			e.printStackTrace();
		}
    }

    /**
     * 赠送礼物
     * @param receiveUserID 赠送对象
     * @param goodsType 礼物类型
     * @param number 赠送多少个
     * @param isfriend 是否好友赠送
     */
    public void giveGoods(final GiveGoodsListener listener,String tag,
    		String receiveUserID,boolean isfriend,String goodsType, int number) {
        //需要先计算出赠送后的鲜花数，本地更改
        int tempNumber = ApiManager.getProfileApi().getFlowerNumber(ProfileManager.getInstance().getUserProfile().getUserId()) - number;
        // The flower count is lowered locally before the request is sent. For example, 10 flowers
        // and number 3 store 7 at once. Nothing in this method restores the count if the server
        // rejects the gift or the call fails.
        ApiManager.getProfileApi().setFlowerNumber(ProfileManager.getInstance().getUserProfile().getUserId(), tempNumber);
        String tag_type = "thm_HallRequestManager::giveGoods(), type = " + goodsType + " & number = " + number;
        // The app id is fixed at 3001, and isfriend is sent as "1" or "0".
        String appid = String.valueOf(3001);
        String numberStr = String.valueOf(number);
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/UserGoods/GiveGoods")
                .appendQueryParameter("receiveUserID", receiveUserID)
                .appendQueryParameter("goodsType", goodsType)
                .appendQueryParameter("number", numberStr)
                .appendQueryParameter("isfriend", isfriend ? "1": "0")
                .appendQueryParameter("appid", appid)
                .build().toString();
        LogUtil.d(tag_type+" url ="+url);
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                 String message = "";
                 UserGoods goods = null;
                 if (jsonObject == null) {
                 	listener.onError("jsonObject = null");
 				} else {
 					message = jsonObject.optString("Message");
 					boolean status = jsonObject.optBoolean("Successed");
 	                String data = jsonObject.optString("Data");
 	                // Goods are parsed only when "Data" has text; otherwise the listener receives
 	                // null goods together with the status and message.
 	                if (!TextUtils.isEmpty(data)) {
 	                    Gson gson = new Gson();
 	                    goods = gson.fromJson(data, new TypeToken<UserGoods>() {}.getType());
 	                }
 	                listener.onResult(status, message, goods);
 				}
			}

			@Override
			public void onError(int statCode, Exception error,BaseResponse content) {
                listener.onError(statCode+"");
			}
		},tag);
    }
    
    /** 绑定推广号的错误码 */
    public static String getBindErrorMessage(JSONObject responseObject) {
        // Maps a bind Status code to a user-facing Chinese message. For example, -4 gives the
        // "already bound" text. Any code not listed, including 0 and positive values, keeps the
        // "unknown error" default.
        String errorMsg = "未知的错误消息";
        int status = responseObject.optInt("Status");
        switch (status) {
            case -9:
                errorMsg = "推广号提交失败![-9]";
                break;
            case -6:
                errorMsg = "新的推广号不存在";
                break;
            case -5:
                errorMsg = "推广号提交失败![-5]";
                break;
            case -4:
                errorMsg = "已绑定新的推广号，无需再绑定";
                break;
            case -3:
                errorMsg = "该用户已绑定推广号，不能再修改[-3]";
                break;
            case -2:
                errorMsg = "用户ID未在地推系统注册";
                break;
            case -1:
                errorMsg = "推广号提交失败![-1]";
                break;
        }
        return errorMsg;
    }


    public static Map<String, String> getHeaderMap() {
        // Default headers include the ditui city field.
        return getHeaderMap(true);
    }

    public static Map<String, String> getHeaderMap(boolean withDituiCity) {
        // Headers are fetched fresh for every request rather than cached in this class, because
        // each send helper calls this per request.
        return RequestHeaderUtils.getHeaderMap(withDituiCity);
    }

    /**
     * 获取附近好友推荐列表
     */
    public void getRecomFriendListData(final RecomFriendListener recomFriendListener, double longitude,
    								   double latitude, int pageSize, int page,String tag) {
		// The access token, the user id and fixed values (AppID 3001, AreaType 1, Days 3) go in
		// the POST body together with the coordinates and paging. Every value is sent as a string.
		String aToken = ProfileManager.getInstance().getUserIdentity().getAccessToken();
		String appId = String.valueOf(3001);
		String userId = String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId());
		String areatype = String.valueOf(1);
		String pageIndex = page+"";
		String pagesize = pageSize+"";
		String days = String.valueOf(3);
        String url = Uri.parse(RequestUtils.getUserUrl())
        			  .buildUpon().appendEncodedPath("api/PeopleNearby/FriendRecommend")
        			  .build().toString();

		JSONObject requestObject = new JSONObject();
		try {
			requestObject.put("AccessToken", aToken);
			requestObject.put("AppID", appId);
			requestObject.put("UserID", userId);
			requestObject.put("Longitude", String.valueOf(longitude));
			requestObject.put("Latitude", String.valueOf(latitude));
			requestObject.put("AreaType", String.valueOf(areatype));
			requestObject.put("PageIndex", String.valueOf(pageIndex));
			requestObject.put("PageSize", String.valueOf(pagesize));
			requestObject.put("Days", String.valueOf(days));
		} catch (Exception e) {
            LogUtil.e(e);
		}
        sendPostJsonRequestWithHeaders(url, requestObject, new BaseListener.Listener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject responseObject,BaseResponse baseResponse) {
                if (responseObject != null) {
                    try {
                    	// "Successed" is compared as the text "true", so the server can send
                    	// either a boolean or a string. StatusCode is passed to the listener on
                    	// both branches.
                    	String status = responseObject.optString("Successed");
                    	int statusCode = responseObject.optInt("StatusCode");
                    	List<RecomFriend> recomFriendList = new ArrayList<RecomFriend>();

                        if (status != null && "true".equals(status)) {
                            String totalCount = String.valueOf(responseObject.getJSONObject("Data").optInt("RecordCount"));
                            JSONArray dataArray = responseObject.getJSONObject("Data").getJSONArray("UserPoiStateInfoList");
                           if (dataArray != null) {
        					for (int i = 0; i < dataArray.length(); i++) {
        						String userID = dataArray.getJSONObject(i).optString("UserId");
        						// Entries without a UserId, and the current user's own entry, are
        						// skipped so users are never recommended to themselves.
        						if(TextUtils.isEmpty(userID) || String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()).equals(userID)){
        							continue;
        						}
        						String userName = dataArray.getJSONObject(i).optString("UserName");
        						int sex = dataArray.getJSONObject(i).optInt("Sex");
        						int distance = dataArray.getJSONObject(i).optInt("Distance");
        						int age = dataArray.getJSONObject(i).optInt("Age");
        						int state = dataArray.getJSONObject(i).optInt("State");
        						long updateTimestamp = dataArray.getJSONObject(i).optLong("UpdateTimestamp");
        						String portraitUrl = dataArray.getJSONObject(i).optString("PortraitUrl");
        						RecomFriend recomFriend = new RecomFriend();
        						recomFriend.setFriendId(userID);
        						recomFriend.setFriendName(userName);
        						recomFriend.setSex(sex);
        						recomFriend.setDistance(distance);
        						recomFriend.setAge(age);
        						recomFriend.setState(state);
        						recomFriend.setUpdateTimestamp(updateTimestamp);
        						recomFriend.setPortraitUrl(portraitUrl);
        						//将好友列表过滤出来
        						if (!ApiManager.getFriendApi().isMyFriend(recomFriend.getFriendId())) {
        							recomFriendList.add(recomFriend);
        						}
        					}
        				}
							// totalCount is the server's RecordCount, taken before self and
							// friends are removed, so it can be larger than the list delivered.
							recomFriendListener.onResult(totalCount,recomFriendList,statusCode);
                        } else {
                        	// On server failure the listener gets "0", an empty list and the
                        	// server's status code rather than an onError call.
                        	String totalCount = "0";
                        	recomFriendListener.onResult(totalCount,recomFriendList,statusCode);
        				}
                    } catch (JSONException e) {
                    	// A missing Data object or user list ends up here, and the listener gets
                    	// an empty error string.
                    	recomFriendListener.onError("");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int statCode, Exception error,BaseResponse baseResponse) {
            	recomFriendListener.onError(statCode+"");
            }
        },tag);
    
    }
    
    /**
     * 从服务端获取大厅的应用
     */
    public void getLocalPlayGameList(final LocalPlayGameListListener listener, String tag) {
        String url = Uri.parse(RequestUtils.getBaseUrl())
        		      .buildUpon().appendEncodedPath("api/AppointAPP/LocalApp").build().toString();
        sendGetJsonArrayRequestWithHeaders(url, new BaseListener.Listener<JSONArray>() {
    		@Override
    		public void onSuccess(JSONArray jsonArray, BaseResponse content) {
    			// Each PackageName is resolved through the local game cache; packages the cache
    			// does not know are dropped. The try sits outside the loop, so a malformed element
    			// stops the loop and the listener gets the games found so far.
    			if (jsonArray != null) {
    				List<AppBean> localPlayAppList = new ArrayList<AppBean>();
					if (jsonArray != null) {
						try {
							for (int i = 0; i < jsonArray.length(); i++) {
								String appPackageName = jsonArray.getJSONObject(i).optString("PackageName");
								AppBean appBean = GameCacheManager.getInstance().getAppCache(appPackageName,false);
								if (appBean != null) {
									localPlayAppList.add(appBean);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					listener.onResult(localPlayAppList);
				}
    		}

    		@Override
    		public void onError(int statCode, Exception error,BaseResponse baseResponse) {
    			listener.onError(statCode+"");
    		}
    	},tag);
    }

    /**
     * 获取从游戏中心的游戏列表更新版本
     */
    public void getGameCenterStatus(final HallApi.GameCenterStatusListener listener, String tag) {
        // The stored "game_center_update_time" goes out as upDate so the server can say whether
        // the game library changed since that point.
        String url = Uri.parse(RequestUtils.getBaseUrl()).buildUpon()
        		.appendEncodedPath("api/APP/IsGameLibraryUpdatev2")
        		.appendQueryParameter("upDate", GameLibraryConfigManager.getInstance().getStringValue("game_center_update_time"))
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject responseObject,BaseResponse baseResponse) {
				if (responseObject == null) {
					listener.onError("jsonObject = null");
				} else {
					JSONObject jsonObject = responseObject.optJSONObject("Data");
					if (jsonObject == null) {
						listener.onError("jsonObject = null");
					} else {
						int isClassIsUpdate = jsonObject.optInt("IsClassicGame");
						jsonObject.optInt("IsOpenRoomGame");
						boolean needUpdate = false;
						// Only IsClassicGame equal to 1 means an update is needed; any other
						// value, or a missing field, means none.
						if (isClassIsUpdate == 1) {
							needUpdate = true;
						}
						listener.onResult(needUpdate);
					}
				}
			}

			@Override
			public void onError(int statCode, Exception error,BaseResponse content) {
			    listener.onError(statCode+"");
			}
		},tag);
    }
    

    /**
     * 获取新年活动
     */
    public static void getNewYearHuoDong(final NewYearHuoDongListener listener) {
        String url = Uri.parse(RequestUtils.getAdvertiseUrl()).buildUpon()
                .appendEncodedPath("api/Advert/CommonAdvert").build().toString();
        // The body asks for three advert position types, each with ClientAdvertType "2", an empty
        // SdkAppCode and IsSplitTime 1. The tag passed below is "", so this request is untagged.
        JSONObject jsonList = new JSONObject();
        JSONArray advertPositionTypeList = new JSONArray();
        JSONObject paramObjcetOne = new JSONObject();
        JSONObject paramObjcetTwo = new JSONObject();
        JSONObject paramObjcetThree = new JSONObject();
        try {
            paramObjcetOne.put("AdvertPositionTypeId", HUODONG_10008);
            paramObjcetOne.put("ClientAdvertType", "2");
            
            paramObjcetTwo.put("AdvertPositionTypeId", HUODONG_10009);
            paramObjcetTwo.put("ClientAdvertType", "2");
            
            paramObjcetThree.put("AdvertPositionTypeId", HUODONG_10011);
            paramObjcetThree.put("ClientAdvertType", "2");
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        advertPositionTypeList.put(paramObjcetOne);
        advertPositionTypeList.put(paramObjcetTwo);
        advertPositionTypeList.put(paramObjcetThree);
        
        try {
            jsonList.put("AdvertPositionTypeList", advertPositionTypeList);
            jsonList.put("SdkAppCode", "");
            jsonList.put("IsSplitTime", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendPostJsonRequestWithHeaders(url, jsonList, new BaseListener.Listener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response,BaseResponse baseResponse) {
                try {
                    if (response == null) {
                        listener.onError("");
                    } else {
                        JSONArray reslutData = response.optJSONArray("Data");
                        if (reslutData == null) {
                            listener.onError("");
                        } else {
                            LogUtil.e("response: " + response);
                            //将List看作数组，索引为0-7像一个数组元素一样使用
                            List<NewYearHuoDong>[] newHuodongLists = (List<NewYearHuoDong>[])new ArrayList[8];
                            for (int i = 0;i < newHuodongLists.length;i++) {
                                newHuodongLists[i] = new ArrayList<>();
                            }
                            //list添加广告信息
                            for (int j = 0; j < reslutData.length(); j++) {
                                JSONObject json = reslutData.optJSONObject(j);
                                if (json != null) {
                                    String posType = json.optString("AdvertPositionType");
                                    dealHuodongData(json, posType, newHuodongLists);
                                }
                            }
                            listener.onResult(newHuodongLists);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing turns into onError("") instead of a partial
                    // result.
                    listener.onError("");
                }

            }

            @Override
            public void onError(int statCode, Exception error,BaseResponse baseResponse) {
                listener.onError(statCode +"");
            }
        },"");
    }
    
    /**
     * Adds one NewYearHuoDong per entry in TimeIntervalList. For example, two intervals yield two
     * entries that share every field except StartTime and EndTime.
     */
    private static void addhuodongList(List<NewYearHuoDong> huodongList, JSONObject huodongData){
        if (huodongList == null || huodongData == null) {
            return;
        }
        JSONArray timeIntervalList = huodongData.optJSONArray("TimeIntervalList");
        // A missing or empty interval list adds nothing, so an advert with no time window never
        // appears.
        if (timeIntervalList == null || timeIntervalList.length() == 0) {
            return;
        }
        for (int m = 0; m < timeIntervalList.length(); m++) {
            try {
                JSONObject timeInterval = timeIntervalList.getJSONObject(m);
                // StartTime and EndTime are written into the shared huodongData before each object
                // is built, so each NewYearHuoDong is built from the interval current at that
                // moment. Afterwards the source JSON holds the last interval's times.
                huodongData.put("StartTime", timeInterval.optLong("StartTime"));
                huodongData.put("EndTime", timeInterval.optLong("EndTime"));
                huodongList.add(new NewYearHuoDong(huodongData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }
    }
    
    /**
     * The index of a group inside AdvertList chooses its slot. For example, type 10009 at index 1
     * goes to slot 4, while index 3 for 10009 or index 2 for 10011 ends processing for that
     * position type. An unknown type returns without adding anything.
     */
    private static void dealHuodongData(JSONObject json,String posType,List<NewYearHuoDong>[] newHuodongLists){
        JSONArray advertList = json.optJSONArray("AdvertList");
        List<NewYearHuoDong> huodongList;
        if (advertList != null) {
            for (int i = 0; i < advertList.length(); i++) {
                JSONObject advertGroup = advertList.optJSONObject(i);
                // Null groups, and groups without an inner AdvertList, are skipped but still use
                // up their index, so later groups keep their slot positions.
                if (advertGroup == null) {
                    continue;
                }
                JSONArray huodongDataList = advertGroup.optJSONArray("AdvertList");
                if (huodongDataList == null) {
                    continue;
                }
                if (HUODONG_10008.equals(posType)) {
                    if (i > 2) {
                        return;
                    }
                    huodongList = newHuodongLists[i];
                } else if (HUODONG_10009.equals(posType)) {
                    if (i > 2) {
                        return;
                    }
                    huodongList = newHuodongLists[3 + i];
                } else if (HUODONG_10011.equals(posType)) {
                    if (i > 1) {
                        return;
                    }
                    huodongList = newHuodongLists[6 + i];
                } else {
                    return;
                }
                for (int k = 0; k < huodongDataList.length(); k++) {
                    addhuodongList(huodongList, huodongDataList.optJSONObject(k));
                }
                // Each slot is sorted after its group is added. Collections.sort needs
                // NewYearHuoDong to implement Comparable.
                Collections.sort(huodongList);
            }
        }
    }

    /**
     * 获取服务器时间
     */
    public static void getServerTime(final ServerTimeListener listener, String tag) {
        // Server time comes from the config host root, not the base URL.
        String url = Uri.parse(RequestUtils.getConfigUrl())
                .buildUpon().appendEncodedPath("api/ConfigBase/GetDateTime")
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response,BaseResponse baseResponse) {

                if (response == null) {
					listener.onError("");
				} else {
					LogUtil.e("response: " + response);
					// The reply's Status must be true; otherwise the listener gets onError("") and
					// Data is not read.
					boolean isSuccess = response.optBoolean("Status");//状态，true表示成功
					if (!isSuccess) {
						listener.onError("");
						return;
					}
					long data = response.optLong("Data", 0);
					// A missing or zero Data counts as failure, so a time value of 0 can never
					// reach onResult.
					if (data == 0) {
						listener.onError("");
					} else {
						listener.onResult(response.optLong("Data"));
					}
				}
            }

            @Override
            public void onError(int statCode, Exception error,BaseResponse baseResponse) {
                listener.onError(statCode +"");
            }
        },tag);

    }

    /************************************************ 在线包补丁升级 ****************************************/
    public abstract static class PatchUpgradeListener {
        public abstract void onResult(boolean status, PatchUpgradeResponse patchResponse);
        /**
         * onError has an empty default so callers may ignore failures. The other patch listeners
         * below work the same way.
         */
        public void onError(String msg) {}
    }

    /**
     *
     * @Description 获取大厅在线包patch的下载地址等信息
     */
    public static void getPatchUpgrade(final PatchUpgradeListener downloadListener,String tag) {

        // The patch endpoints use their own host root from RequestUtils.getTinkerUrl.
        String url = Uri.parse(RequestUtils.getTinkerUrl())
                .buildUpon().appendEncodedPath("api/patch/get")
                .build().toString();

       sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
    		@Override
    		public void onSuccess(JSONObject response, BaseResponse baseResponse) {
    			LogUtil.e("PatchUpgradeListener onResponse:" + response);
    			if (response == null) {
    				downloadListener.onError("response is null!");
    			} else {

    				// A PatchUpgradeResponse is always delivered when a reply exists. If "Data" is
    				// missing, its fields keep their defaults and only the status tells the caller
    				// whether to act.
    				PatchUpgradeResponse responseEntity = new PatchUpgradeResponse();

    				// Status defaults to false when missing, so the caller must check it before
    				// trusting patchUrl or patchFileMd5.
    				boolean status = response.optBoolean("Status", false);
    				JSONObject dataJson = response.optJSONObject("Data");
    				if (dataJson != null) {
    					responseEntity.patchType = dataJson.optInt("PatchType");
    					responseEntity.patchVersion = dataJson.optString("PatchVersion");
    					responseEntity.patchUrl = dataJson.optString("PatchUrl");
    					responseEntity.patchFileMd5 = dataJson.optString("PatchFileMd5");
    				}

    				downloadListener.onResult(status, responseEntity);
    			}
    		}

    		@Override
    		public void onError(int statCode, Exception error,BaseResponse baseResponse) {
    			downloadListener.onError(statCode+"");
    		}
    	},tag);
    }




    /**
     * Callback for reportPatchDownload. Only a reply with Status true calls onResult; every other
     * outcome calls onError.
     */
    public abstract static class ReportPatchDownloadListener {
        public abstract void onResult();
        public void onError(String msg) {}
    }

    /**
     *
     * @Description 上报已下载的补丁版本号
     */
    public static void reportPatchDownload(String patchVersion, final ReportPatchDownloadListener downloadListener,String tag) {

        String url = Uri.parse(RequestUtils.getTinkerUrl())
                .buildUpon().appendEncodedPath("api/patch/reportDownload")
                .build().toString();

        JSONObject requestParms = new JSONObject();
        try {
			// putOpt skips a null value, so a null patchVersion sends an empty JSON object rather
			// than a null field.
			requestParms.putOpt("PatchVersion", patchVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPostJsonRequestWithHeaders(url, requestParms, new BaseListener.Listener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response, BaseResponse baseResponse) {
				LogUtil.e("ReportPatchDownloadListener onResponse:" + response);
				if (response == null) {
					downloadListener.onError("response is null!");
				} else {
					boolean status = response.optBoolean("Status", false);
					// Only an explicit Status true counts as accepted; a false or missing Status
					// becomes onError with a fixed message.
					if (status) {
						downloadListener.onResult();
					} else {
						downloadListener.onError("response status is false");
					}
				}
			}

			@Override
			public void onError(int statCode, Exception error,
					BaseResponse content) {
				downloadListener.onError(statCode+"");
			}
		},tag);
    }


    public abstract static class ReportPatchResultListener {
        public abstract void onResult();
        public void onError(String msg) {}
    }

    /**
     *
     * @Description 升级后向服务器返回结果
     */
    public static void reportPatchResult(int errorCode,String errorMsg,String patchVersion, final ReportPatchResultListener responseListener,String tag) {

        String url = Uri.parse(RequestUtils.getTinkerUrl())
                .buildUpon().appendEncodedPath("api/patch/reportPatchResult")
                .build().toString();
        JSONObject requestParms = new JSONObject();
        try {
			// The three put calls are chained on one object. In org.json, put with a null value
			// removes the key, so a null version or message is left out of the body.
			requestParms.put("PatchVersion", patchVersion).put("Code", errorCode).put("Message", errorMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPostJsonRequestWithHeaders(url, requestParms, new BaseListener.Listener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response, BaseResponse baseResponse) {
				LogUtil.e("ReportPatchResultListener onResponse:" + response);
				if (response == null) {
					responseListener.onError("response is null!");
				} else {
					boolean status = response.optBoolean("Status", false);
					if (status) {
						responseListener.onResult();
					} else {
						responseListener.onError("response status is false");
					}
				}
			}
			@Override
			public void onError(int statCode, Exception error,
					BaseResponse content) {
				// Transport errors reach this listener as an empty string; the status code is not
				// passed on.
				responseListener.onError("");
			}
		},tag);
    }

    /**
     * 获取房间信息
     */
    public void getRoomInfo(final HallApi.GetRoomInfoListener getRoomInfoListener,String tag, String appCode) {
        // Looks up the user's room for an app code. Successed, Message and StatusCode from the
        // reply are forwarded to the listener on every branch.
        String url = Uri.parse(RequestUtils.getRoomUrl())
                .buildUpon().appendEncodedPath("api/Room/GetUserRoomByAppCode")
                .appendQueryParameter("appCode", appCode)
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                boolean result = response.optBoolean("Successed");
                JSONObject resultObj = response.optJSONObject("Data");
                String msg = response.optString("Message");
                int code = response.optInt("StatusCode");

                // Without "Data", the listener still gets onResult with a null room, so the result
                // flag and code decide what the caller does.
                if (resultObj == null) {
                    getRoomInfoListener.onResult(result, msg, null,code);
               	} else {
               		try {
               			Gson gson = new Gson();
               			// Any Gson failure becomes onError with a fixed Chinese parse-error text
               			// instead of the server's message.
               			AllRoomInfo allRoom = gson.fromJson(resultObj.toString(),
               					new TypeToken<AllRoomInfo>(){}.getType());
                   		if  (allRoom.getUpApp() == null) {
                   			getRoomInfoListener.onResult(result, msg, allRoom ,code);
       					} else {
       						getRoomInfoListener.onResult(result, msg, allRoom, code);
       					}
					} catch (Exception e) {
						getRoomInfoListener.onError("gson解析出错");
					}
                }


            }
            @Override
            public void onError(int statCode, Exception error,BaseResponse baseResponse) {
            	getRoomInfoListener.onError(statCode+"");
            }
        },tag);
    }


    /**
     * 根据房间号获取房间信息
     */
    public void getRoomInfoByNoForEnter(final HallApi.GetRoomByNoForEnterInfoListener getRoomInfoListener,String tag, String roomNo) {
        // Same parsing as getRoomInfo, but the room is looked up by its room number.
        String url = Uri.parse(RequestUtils.getRoomUrl()).buildUpon()
                .appendEncodedPath("api/Room/GetUserRoomByRoomNo")
                .appendQueryParameter("roomNo", roomNo)
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response,BaseResponse baseResponse) {
                final boolean result = response.optBoolean("Successed");
                JSONObject resultObj = response.optJSONObject("Data");
                String msg = response.optString("Message");
                int code = response.optInt("StatusCode");

                if (resultObj == null) {
                	getRoomInfoListener.onResult(result, msg, null,code);
               	} else {
                    try {
                   		Gson gson = new Gson();
                   		AllRoomInfo allRoom = gson.fromJson(resultObj.toString(),
                   				new TypeToken<AllRoomInfo>(){}.getType());
                   		if  (allRoom.getUpApp() == null) {
                   			getRoomInfoListener.onResult(result, msg, allRoom ,code);
       					} else {
       						getRoomInfoListener.onResult(result, msg, allRoom, code);
       					}
                    } catch (Exception e) {
                    	getRoomInfoListener.onError("gson解析出错");
                    }
                }

            }
            @Override
            public void onError(int statCode, Exception error,BaseResponse content) {
            	getRoomInfoListener.onError(statCode+"");
            }
        },tag);
    }


    /**
     * 获取用户对局流水列表
     * @param billListener  返回监听
     * @param lastBillTimestamp  分页时间偏移
     * @param pageSize  每页的数量
     * @param direction  分页方向
     */
    public static void getGameBillList(final GameBillListener billListener, String tag, long lastBillTimestamp, int pageSize, int direction) {
        // Bill pages are keyed by a timestamp cursor: LastBillTimestamp marks the offset,
        // Direction the paging direction and PageSize the count. The user id is read from
        // UserDataCenter when the call is made.
        String url = Uri.parse(RequestUtils.getGameBillUrl()).buildUpon()
                .appendEncodedPath("api/Billing/GetUserBillList")
                .appendQueryParameter("UserId", "" + UserDataCenter.getInstance().getUserID())
                .appendQueryParameter("LastBillTimestamp", "" + lastBillTimestamp)
                .appendQueryParameter("PageSize", "" + pageSize)
                .appendQueryParameter("Direction", "" + direction)
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response,BaseResponse baseResponse) {
                try {
                    // Message, Status and Data are all read with strict getters. If any one is
                    // missing or has the wrong type, the listener gets onError with a fixed text
                    // rather than a partial result.
                    String msg = response.getString("Message");
                    boolean isSuccess = response.getBoolean("Status");
                    JSONObject data = response.getJSONObject("Data");
                    if (data == null) {
                        billListener.onResult(isSuccess, msg,  null);
                    } else {
                        Gson gson = new Gson();

                        GameBillList gameBillList = gson.fromJson(data.toString(),  new TypeToken<GameBillList>() {}.getType());
                        billListener.onResult(isSuccess, msg,  gameBillList);
                    }
                } catch (Exception e) {
                    billListener.onError("json解析出错");
                }
            }

            @Override
            public void onError(int statCode, Exception error,BaseResponse content) {
                billListener.onError(statCode+"");
            }
        },tag);
    }

    //获取游戏房间详细流水
    public static void getGameBillDetailInfo(final RoomGameBillListener billListener, String tag, String billid) {
        String url = Uri.parse(RequestUtils.getGameBillUrl()).buildUpon()
                .appendEncodedPath("api/Billing/GetBillDetails")
                .appendQueryParameter("BillId", billid)
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response,BaseResponse baseResponse) {
                try {
                    // A false Status goes to onError before "Data" is read. The read of "Rows"
                    // acts as a presence check: without a Rows array it throws, and the listener
                    // gets onError.
                    boolean status = response.getBoolean("Status");
                    if (!status) {
                        billListener.onError("status is false!");
                    } else {
                        JSONObject dataJSON = response.getJSONObject("Data");
                        dataJSON.getJSONArray("Rows");
                        Gson gson = new Gson();
                        BillDetailList billDetailList = gson.fromJson(dataJSON.toString(),  new TypeToken<BillDetailList>() {}.getType());
                        billListener.onResult(billDetailList);
                    }
                } catch (Exception e) {
                	billListener.onError("数据出错");
                }
            }

            @Override
            public void onError(int statCode, Exception error,BaseResponse content) {
            	billListener.onError(statCode + "");
            }
        },tag);
    }

    /**
     * 通过对局的编号获取回放的url。
     */
    public void getRecordByCode(String code, final HallApi.GetRecordByCodeListener listener,String tag) {
        // Looks up a replay URL by game code on the bill host root.
        String url = Uri.parse(RequestUtils.getGameBillUrl())
                .buildUpon().appendEncodedPath("/api/replay/getReplayUrl")
                .appendQueryParameter("code", code)
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response,BaseResponse baseResponse) {
                LogUtil.e("GetRecordByCodeListener:" + response);
                if (response == null) {
                    // A null reply is reported through onResult with success false and code -1,
                    // not through onError.
                    listener.onResult(false, null,null,null, -1);
                } else {
                    boolean success = response.optBoolean("Status");
                    if (!success) {
                        // Failure, or a success reply without "Data", carries the server Message
                        // and Code. optInt makes a missing Code 0.
                        listener.onResult(false, response.optString("Message"),null,null, response.optInt("Code"));
                    } else {
                        JSONObject data = response.optJSONObject("Data");
                        if (data == null) {
                            listener.onResult(false, response.optString("Message"),null,null, response.optInt("Code"));
                        } else  {
                            // On success the replay Url and AppCode come from "Data", and the
                            // message argument is null.
                            listener.onResult(true, null, data.optString("Url"), data.optString("AppCode"), response.optInt("Code"));
                        }
                    }
                }
            }

            @Override
            public void onError(int statCode, Exception error,BaseResponse content) {
                listener.onError(statCode+"");
            }
        },tag);
    }

    /**
     * 获取发现页菜单数据
     *
     **/
    public void getFindGameMenu(final FindGameMenuListener listener) {
        // menuType is fixed at 8, and the request is sent with an empty tag, so it cannot be
        // cancelled by tag.
        String url = Uri.parse(RequestUtils.getBaseUrl())
                .buildUpon().appendEncodedPath("api/FindModular/GetClientMenu")
                .appendQueryParameter("menuType", String.valueOf(8))
                .build().toString();

        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
           @Override
           public void onSuccess(JSONObject response,BaseResponse baseResponse) {
        	   if (response == null) {
        		   listener.onError("");
        	   } else {
        		   JSONArray dataJson = response.optJSONArray("Data");
        		   if (dataJson == null) {
        			   listener.onError("");
        		   } else {
        			   // ProfileApi parses the module array under the key "find_game". The result
        			   // is saved to CacheHelper under CACHE_KEY_FINDGAME_MENU before the listener
        			   // fires, so readers of that cache see the latest menu that loaded.
        			   List<FoundModule> moduleList = ApiManager.getProfileApi().parseFoundModules(dataJson,"find_game");
        			   CacheHelper<List<FoundModule>> cacheHelper = new CacheHelper<List<FoundModule>>();
        			   cacheHelper.saveObject("CACHE_KEY_FINDGAME_MENU", moduleList);
        			   listener.onSuccessed(moduleList);
        		   }
        	   }
           }

          @Override
          public void onError(int stat, Exception error,BaseResponse content) {

          }
      },"");

    }

    //获取发现页菜单数据
    public static abstract class FindGameMenuListener {
        /**
         * Receives the parsed menu list after it has been cached. onError has an empty default, so
         * overriding it is optional.
         */
        public abstract void onSuccessed(List<FoundModule> foundModuleList);
        public  void onError(String code) {}
    }

    //获取房间对局流水详情
    public static abstract class RoomGameBillListener {
        /**
         * Receives the parsed bill detail rows for one bill id.
         */
        public abstract void onResult(BillDetailList billDetailList);
        public abstract void onError(String code);
    }

    //获取房间对局流水列表
    public static abstract class GameBillListener {
        /**
         * status and msg come straight from the reply. gameBillList is the parsed "Data" page.
         */
        public abstract void onResult(boolean status, String msg, GameBillList gameBillList);
        public abstract void onError(String code);
    }
    
	/**
	 * 获取大厅应用
	 */
	public static abstract class LocalPlayGameListListener {
		/**
		 * The list holds only games found in the local cache, in the server's order.
		 */
		public abstract void onResult(List<AppBean> localPlayGameList);

		public abstract void onError(String code);
	}
    
    /**
     * 获取服务器时间回调
     */
    public static abstract class ServerTimeListener {
        /**
         * The time is the non-zero "Data" value from the reply, passed through without unit
         * conversion.
         */
        public abstract void onResult(long time);
        public abstract void onError(String code);
    }

     /**
     * 获取活动接口回调
     */
    public static abstract  class NewYearHuoDongListener {
        /**
         * The array always has eight lists, indexed by advert position as laid out in
         * getNewYearHuoDong, and each list is sorted.
         */
        public abstract void onResult(List[] huoDongList);
        public abstract void onError(String code);
    }


     /**
     * 获取好友推荐接口回调
     */
    public static abstract  class RecomFriendListener {
        /**
         * totalCount is text, "0" on failure. statusCode is the server's StatusCode.
         */
        public abstract void onResult(String totalCount, List<RecomFriend> recomFriendList, int statusCode);
        public abstract void onError(String statusCode);
    }

    /**
     * 领取鲜花回调
     */
    public static abstract class ReceiveFlowerListener {
        /**
         * successed and message come from the strict "Successed" and "Message" reads.
         */
        public abstract void onResult(boolean successed,String message);
        public abstract void onError(String statusCode);
    }


    /**
     * 蹭鲜花接口回调
     */
    public abstract static class SendWantFlowerListener {
        /**
         * status is the text form of "Successed", such as "true", "false", or "" when missing.
         */
        public abstract void onResult(String status, String message);
        public abstract void onError(String statusCode);
    }

    /**
     * 赠送鲜花回调接口
     */
    public static abstract class GiveGoodsListener {
        /**
         * goods is null when the reply carried no "Data".
         */
        public abstract void onResult(boolean status, String msg, UserGoods goods);
        public abstract void onError(String code);
    }

    /**
     * 获取专题游戏列表
     */
    public static abstract  class ListSpecialGameListener {
        /**
         * On failure specialBeanNew and specialGameList are null; only reason is set.
         */
        public abstract void onResult(String reason, SpecialBean specialBeanNew ,List<AppBean> specialGameList);
        public abstract void onError(String code);
    }

    public static abstract class HotKeyWordsListener {
        /**
         * The list is empty, not null, when the reply had no "Data".
         */
        public abstract void onResult(List<HotKeyword> keywords);
        public abstract void onError(String code);
    }

    public static abstract  class CheckUpgradeListener{
        /**
         * Receives whatever TcyUpdateUtil.parseCheckResponse built from the reply.
         */
        public abstract void onResult(TcyUpdateUtil.CheckResponse response);
        public abstract void onError(String code);
    }

    /**
     * 获取游戏最新信息回调
     */

    public static abstract class AppNewInfoListener {
        /**
         * newAppBean comes from AppBean.getAppBean on the reply's "Data", even when successed is
         * false.
         */
        public abstract void onResult(boolean successed, AppBean newAppBean);
        public abstract void onError(String code);
    }

    /**
     * 发表评论接口回调
     */
    public static abstract  class SendCommentListener {
        /**
         * Values come straight from the reply. time is 0 when "Time" is missing.
         */
        public abstract void onResult(int status, String area, Long time, String id);
        public abstract void onError(String code);
    }

    /**
     * 获取默认评论语接口回调
     */
    public static abstract  class DefaultCommentListListener {
        public abstract void onResult(String defaultComment);
        public abstract void onError(String code);
    }

    /**
     * 获取游戏攻略、游戏内容列表回调
     */
    public static abstract  class NewsListener {
        /**
         * newsList is the Gson result for the whole array reply.
         */
        public abstract void onResult(List<News> newsList);
        public abstract void onError(String code);
    }

    /**
     * 获取评论列表回调
     */
    public static abstract  class CommentListListener {
        /**
         * On a parse failure commentList is empty and count is 0.
         */
        public abstract void onResult(List<Comment> commentList, int count);
        public abstract void onError(String code);
    }

    /**
     * 获取下载排行榜
     */
    public static abstract  class GetDownloadTopListener {
        /**
         * appCodes is the comma-joined APPCode string and count is the server's total.
         */
        public abstract void onResult(boolean successed,String message, String appCodes,int count);
        public abstract void onError(String errorMsg);
    }

    /**
     * 获取详情页数据接口回调
     */
    public static abstract  class GameDetailListener {
        /**
         * Parameter order matches the call in getGameDetailData. When successed is false, every
         * value after reason is null, 0 or "".
         */
        public abstract void onResult(boolean successed, String reason, AppBean newAppBean, List<AppBean> fellowPlayList , List<News> detailNewsList,
                                      NewsArea newsAreaBean, List<Message> noticeArr,
                                      Share shareObject, List<Comment> commentArr,int commentCount,
                                      List<GameGiftBean> giftPackageList, String giftPackageListUrl, String h5Url);
        public abstract void onError(String errorMsg);
    }

    public abstract static class UploadDataListener {
        /**
         * code is the reply's "Successed" read as an int.
         */
        public abstract void onResult(int code);
        public abstract void onError(String code);
    }

    public static abstract class ModifySuperiorListener {
        /**
         * Three callbacks separate a plain success, a business failure with a message, and a
         * transport failure with a code.
         */
        public abstract void onResult();
        public abstract void onResultError(String errorMsg);
        public abstract void onError(String code);
    }
}
