/*
 * Sends HTTP JSON requests for profile, social, star-hall, wallet, order, task and head-frame
 * features, and turns each response into calls on a small listener interface. Each public method
 * builds a URL from a RequestUtils base URL plus a fixed path and query values, and some also
 * build a JSON body. It then passes an anonymous or nested BaseListener.Listener to one of three
 * private senders. Those senders attach the hall API request headers, set the method and an
 * optional tag, and queue the request on the shared RequestManager, so every result arrives later
 * and asynchronously. Each handler turns a null response or a transport error into the caller's
 * error callback, reads a success flag whose key differs by endpoint ("Successed" or "Status"),
 * and parses "Data" with org.json or Gson. A few handlers also write shared state into
 * ProfileMenuManager, UserWealthManager or ProfileConfigUtils before notifying their caller.
 */
package com.uc108.mobile.gamecenter.profilemodule.request;

import android.net.Uri;
import android.text.TextUtils;

import com.ct108.sdk.profile.ProfileManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.profile.ProfileApi;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.GiftBean;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.gamecenter.profilemodule.bean.AuthUser;
import com.uc108.mobile.gamecenter.profilemodule.bean.AuthUserModuleUser;
import com.uc108.mobile.gamecenter.profilemodule.bean.AwardBean;
import com.uc108.mobile.gamecenter.profilemodule.bean.HappyCoinPaySettingItem;
import com.uc108.mobile.gamecenter.profilemodule.bean.LocalCelebrity;
import com.uc108.mobile.gamecenter.profilemodule.bean.LocationBean;
import com.uc108.mobile.gamecenter.profilemodule.bean.NearbyPerson;
import com.uc108.mobile.gamecenter.profilemodule.bean.StarRecommend;
import com.uc108.mobile.gamecenter.profilemodule.bean.StarTop;
import com.uc108.mobile.gamecenter.profilemodule.bean.TongbaoPaySettingItem;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserFilter;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserInfoBean;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserTask;
import com.uc108.mobile.gamecenter.profilemodule.bean.VisitInfoBean;
import com.uc108.mobile.gamecenter.profilemodule.listener.DataGetListener;
import com.uc108.mobile.gamecenter.profilemodule.utils.CommonUtilsInProfile;
import com.uc108.mobile.gamecenter.profilemodule.utils.FoundModuleUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtilsWrapper;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.UserWealthManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class holds only string constants and static methods; it keeps no per-instance or
 * per-request state of its own, so concurrent requests share nothing here except the singletons
 * some handlers write to.
 */
public class ProfileRequestManager {
    /**
     * 公共请求的返回码
     */
    public static final String COMMON_REQUEST_CODE = "StatusCode";
    /**
     * 公共请求的返回数据
     */
    public static final String COMMON_REQUEST_DATA = "Data";
    /**
     * 公共请求的返回消息
     */
    public static final String COMMON_REQUEST_MESSAGE = "Message";


    /**
     * 获取发现模块菜单
     */
    public static void getProfileMenu(final ProfileApi.ProfileMenuListener listener) {
        // appendEncodedPath adds the path without re-encoding it, so the slashes stay as path
        // separators on the base URL.
        String url = Uri.parse(RequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("api/FindModular/GetClientMenuV2")
                .build().toString();

        // The POST body becomes {"MenuTypeList":[7,5,6]}. The order in which the types are
        // requested does not matter, because the response items are sorted by their own MenuType
        // field further down.
        JSONObject paramsObjectAll = new JSONObject();
        JSONArray menuList = new JSONArray();
        menuList.put(7);//官方发现
        menuList.put(5);//明星堂
        menuList.put(6);//道具
        // If put fails, the exception is only printed and the request still goes out, possibly
        // with an empty body.
        try {
            paramsObjectAll.put("MenuTypeList", menuList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty tag reaches the sender, which only sets non-empty tags, so this request is
        // never tagged.
        sendPostJsonRequestWithHeaders(url, paramsObjectAll, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                // A null parsed response is reported the same way as a transport failure, through
                // the no-argument onError.
                if (jsonObject == null) {
                    listener.onError();
                } else {
                    JSONArray jsonArray = jsonObject.optJSONArray(COMMON_REQUEST_DATA);
                    // A missing or empty Data array is an error, so none of the managers below is
                    // updated and they keep their previous menus.
                    if (jsonArray == null || jsonArray.length() < 1) {
                        listener.onError();
                    } else {
                        // All three lists start empty rather than null, so a menu type absent from
                        // the response still hands an empty list to ProfileMenuManager and
                        // UserWealthManager.
                        List<FoundModule> listOps = new ArrayList<>();    //官方发现列表
                        List<FoundModule> listSts = new ArrayList<>();    //明星堂列表
                        List<FoundModule> listGoods = new ArrayList<>();    //道具列表
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.optJSONObject(i);
                            if (item != null) {
                                // optInt yields 0 when MenuType is missing or not numeric, and 0
                                // matches no branch, so such an item only produces the log line
                                // below.
                                int type = item.optInt("MenuType");
                                JSONArray array = item.optJSONArray("FindModularList");
                                // Items without a FindModularList array are skipped silently, with
                                // no log, even when their MenuType is known.
                                if (array != null) {
                                    // Each known type is parsed with its own tag string by
                                    // FoundModuleUtils. If the same MenuType appears twice, the
                                    // later array replaces the list built from the earlier one
                                    // instead of being appended to it.
                                    if (type == 5) {
                                        listSts = FoundModuleUtils.parseFoundModules(array, "type_sts");
                                    } else if (type == 7) {
                                        listOps = FoundModuleUtils.parseFoundModules(array, "type_ops");
                                    } else if (type == 6) {
                                        listGoods = FoundModuleUtils.parseFoundModules(array, "type_goods");
                                    } else {
                                        LogUtil.e("thm getProfileMenu unkown position type");
                                    }
                                }
                            }
                        }
                        // The menus are stored first, then the goods list is also installed as the
                        // wealth items, and only then is the caller told, so code in onGetMenus
                        // can read both managers and see the new data.
                        ProfileMenuManager.getInstance().onGetMenus(listOps, listSts, listGoods);
                        UserWealthManager.getInstance().setWealthItems(listGoods);
                        listener.onGetMenus();
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                // The error code and exception are dropped; this caller only ever learns that the
                // request failed.
                listener.onError();
            }
        }, "");
    }

    /**
     * 获取本地名人列表
     */
    public static void getLocalCelebrity(final LocalCelebrityListener localCelebrityListener, String tag) {
        // This uses the user-service base URL from RequestUtils.getUserUrl(), not the base URL
        // used by the menu request.
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/Star/GetHall")
                .build().toString();
        LogUtil.e(url);
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    localCelebrityListener.onError();
                } else {
                    // Successed is read as a string, so a JSON boolean true arrives as "true" and
                    // a missing key arrives as "", and callers must compare text.
                    String statusCode = jsonObject.optString("Successed");
                    ArrayList<LocalCelebrity> localCelebrityArrayList = new ArrayList<>();

                    // getJSONArray throws when Data is missing or not an array. The catch keeps
                    // the empty list created above, so onResult still fires with the status and an
                    // empty list instead of onError.
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        Gson gson = new Gson();
                        // The org.json array is serialized back to text so that Gson can map it
                        // onto a typed list. The anonymous TypeToken subclass keeps the generic
                        // element type that would otherwise be erased.
                        localCelebrityArrayList = gson.fromJson(jsonArray.toString(), new TypeToken<List<LocalCelebrity>>() {
                        }.getType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    localCelebrityListener.onResult(statusCode, localCelebrityArrayList);
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                localCelebrityListener.onError();
            }
        }, tag);
    }

    /**
     * 通过用户ID获取用户信息
     */
    public static void getUserInfoById(String userid, final UserInfoListener listener, String tag) {
        // appendQueryParameter percent-encodes userid, so special characters in the id reach the
        // server as one query value.
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/User/GetInfoByUserId")
                .appendQueryParameter("userID", userid)
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    listener.onError();
                } else {
                    // Data and Successed are read independently, so a response can carry Successed
                    // false together with a filled Data object and still reach the detailed
                    // onResult below.
                    JSONObject jo = jsonObject.optJSONObject("Data");
                    boolean success = jsonObject.optBoolean("Successed");
                    if (jo == null || TextUtils.isEmpty(jo.toString())) {
                        // Without a Data object the caller gets only the success flag; portrait,
                        // name, message and id are all null.
                        listener.onResult(success, null, null, null, null);
                    } else {
                        String portraitUrl = jo.optString("Portrait");
                        String username = jo.optString("UserName");
                        // Message comes from the top-level response while the other fields come
                        // from Data. The local userid shadows the method parameter, so the id
                        // passed on is the one the server returned.
                        String msg = jsonObject.optString("Message");
                        String userid = jo.optString("UserID");
                        // optString gives "" for missing keys, so on this branch every string
                        // passed to the listener is non-null, possibly empty.
                        listener.onResult(success, portraitUrl, username, msg, userid);
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError();
            }
        }, tag);
    }

    /**
     * 用户信息获取接口
     */
    public static void getUserInfos(final UserInfosListener listener, String tag, String userid, String friendid) {
        String mytag = "thm_HallRequestManager::getUserInfos()";
        // The token is read when the call is made, for the fixed game id 10000, and goes into the
        // query string together with the fixed app id 3001 and os=1.
        String accessToken = ProfileManager.getInstance().getUserIdentity().getAccessTokenByGameID(10000);
        String appid = String.valueOf(3001);
        // friendID names the profile being viewed and userID names the viewer; both go out as
        // plain query parameters.
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/friend/GetInfo")
                .appendQueryParameter("os", "1")
                .appendQueryParameter("userID", userid)
                .appendQueryParameter("friendID", friendid)
                .appendQueryParameter("accessToken", accessToken)
                .appendQueryParameter("appid", appid)
                .build().toString();

        LogUtil.d(mytag + " userID =" + userid + " friendID =" + friendid);
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    listener.onError();
                } else {
                    String mytag = "thm_UserInfosListener";
                    LogUtil.d(mytag + " onResponse() jsonObject = " + jsonObject.toString());
                    String message = jsonObject.optString(COMMON_REQUEST_MESSAGE);
                    boolean status = jsonObject.optBoolean("Successed");
                    // StatusCode is read as text here, unlike the nearby-people request, which
                    // reads it as an int.
                    String statusCode = jsonObject.optString(COMMON_REQUEST_CODE);
                    // The detailed branch needs a Data object and Successed true. Otherwise the
                    // caller gets the message, flag and code with a null bean and a null app list,
                    // never empty lists.
                    if (jsonObject.optJSONObject(COMMON_REQUEST_DATA) == null || "".equals(jsonObject.optJSONObject(COMMON_REQUEST_DATA).toString()) || !status) {
                        LogUtil.d(mytag + "onResult(null)");
                        listener.onResult(message, status, statusCode, null, null);
                    } else {
                        // The three lists start empty and are filled in place by the helper
                        // parsers. Those helpers read Data again from the full response, which is
                        // known to be non-null at this point.
                        List<AppBean> appShowList = new ArrayList<>();
                        List<VisitInfoBean> visitInfoList = new ArrayList<>();
                        List<GiftBean> giftList = new ArrayList<>();
                        // parseVisitInfoList and parseGiftList call optJSONObject(Data) without a
                        // null check, so they depend on being called only after the Data check
                        // above.
                        parseFellowArray(jsonObject, appShowList);
                        parseVisitInfoList(jsonObject, visitInfoList);
                        parseGiftList(jsonObject, giftList);
                        List<PortraitInfo> avatars = new ArrayList<>();
                        // UserPortraitClients becomes the avatar list in server order; a missing
                        // array leaves the list empty.
                        JSONArray userPortraits = jsonObject.optJSONObject(COMMON_REQUEST_DATA).optJSONArray("UserPortraitClients");
                        if (userPortraits != null) {
                            LogUtil.d(mytag + "userPortraits" + userPortraits.toString());
                            for (int i = 0; i < userPortraits.length(); i++) {
                                // getJSONObject throws for an entry that is not an object. The
                                // catch skips only that entry, so one bad portrait does not drop
                                // the others.
                                try {
                                    PortraitInfo portraitInfo = new PortraitInfo(userPortraits.getJSONObject(i).optString("PortraitUrl"), userPortraits.getJSONObject(i).optInt("PortraitStatus"));
                                    avatars.add(portraitInfo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        mytag = "hallrequestmanager-userinfobean";
                        JSONObject jo = jsonObject.optJSONObject(COMMON_REQUEST_DATA);
                        // The optInt and optString defaults of 0 and "" stand in for any missing
                        // field, so a response without Age yields age 0, not an error.
                        int visitCount = jo.optInt("VisitCount");
                        LogUtil.d(mytag + "-visitCount-" + visitCount);
                        int age = jo.optInt("Age");
                        LogUtil.d(mytag + "-age-" + age);
                        String lbsAddress = jo.optString("LBSAddress");
                        LogUtil.d(mytag + "-LBSAddress-" + lbsAddress);
                        String userID = jo.optString("UserID");
                        LogUtil.d(mytag + "-userID-" + userID);
                        String userName = jo.optString("UserName");
                        LogUtil.d(mytag + "-userName-" + userName);
                        String portraitUrl = jo.optString("PortraitUrl");
                        LogUtil.d(mytag + "-portraitUrl-" + portraitUrl);
                        String isFriend = jo.optString("IsFriend");
                        LogUtil.d(mytag + "-isFriend-" + isFriend);
                        int sex = jo.optInt("Sex");
                        LogUtil.d(mytag + "-sex-" + sex);
                        int charm = jo.optInt("Charm");
                        LogUtil.d(mytag + "-charm-" + charm);
                        UserInfoBean userInfoBean = new UserInfoBean(visitCount, lbsAddress, age, userID, userName, isFriend, sex, charm);
                        // optDouble returns NaN for a missing or non-numeric value, so a user
                        // without coordinates gets a LocationBean holding NaN latitude and
                        // longitude.
                        double latitude = jo.optDouble("Latitude");
                        double longitude = jo.optDouble("Longitude");
                        userInfoBean.setLocationBean(new LocationBean(latitude, longitude));
                        userInfoBean.setPortraitInfoList(avatars);

                        String areaName = jo.optString("AreaName");
                        userInfoBean.setAreaName(areaName);

                        String remark = String.valueOf(jo.optString("Remark"));
                        userInfoBean.setRemark(remark);

                        // Besides the avatar list, the bean gets a single current portrait built
                        // from the top-level PortraitUrl and PortraitStatus of Data.
                        PortraitInfo portraitInfo = new PortraitInfo(jo.optString("PortraitUrl"), jo.optInt("PortraitStatus"));
                        userInfoBean.setPortraitInfo(portraitInfo);

                        userInfoBean.setVisitors(visitInfoList);
                        userInfoBean.setGifts(giftList);
                        // Both results go out in one call: the filled bean, and the app list that
                        // parseFellowArray filtered against the local app cache.
                        listener.onResult(message, status, statusCode, userInfoBean, appShowList);

                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError();
            }
        }, tag);
    }

    /**
     * 解析用户展示的游戏列表
     */
    private static void parseFellowArray(JSONObject jsonObject, List<AppBean> appShowList) {
        // Unlike the other two helpers, this one null-checks Data itself, so it is safe even
        // outside the guarded path.
        JSONObject object = jsonObject.optJSONObject(COMMON_REQUEST_DATA);
        if (object != null) {
            JSONArray jsonFellowArray = object.optJSONArray("AppShowList");
            if (jsonFellowArray != null) {
                for (int i = 0; i < jsonFellowArray.length(); i++) {
                    // packageName stays null when the entry is not an object. TextUtils.isEmpty
                    // treats both null and "" as empty, so such entries are skipped.
                    String packageName = null;
                    try {
                        packageName = jsonFellowArray.getJSONObject(i).optString("PackageName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(packageName)) {
                        int appType = 0;
                        try {
                            // A missing APPType reads as 0, which then has to equal the cached
                            // bean's appType for the app to be kept.
                            appType = jsonFellowArray.getJSONObject(i).optInt("APPType");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only apps already known to the hall API cache can be shown. For example,
                        // if the server lists a package with APPType 2 and the cached AppBean has
                        // appType 1, that app is left out, and a package missing from the cache is
                        // left out too.
                        AppBean fellowBean = (AppBean) ApiManager.getHallApi().getAppCache(packageName, false);
                        if (fellowBean != null && appType == fellowBean.appType) {
                            appShowList.add(fellowBean);
                        }
                    }

                }
            }
        }
    }

    /**
     * 解析访客列表
     */
    private static void parseVisitInfoList(JSONObject jsonObject, List<VisitInfoBean> visitInfoList) {
        // Data is assumed non-null here because getUserInfos checks it before calling.
        JSONArray visitorArray = jsonObject.optJSONObject(COMMON_REQUEST_DATA).optJSONArray("VisitInfoList");
        if (visitorArray != null) {
            for (int i = 0; i < visitorArray.length(); i++) {
                // If get(i) throws, visitorTemp stays "", and Gson turns an empty string into a
                // null bean, which is then passed to the duplicate check.
                String visitorTemp = "";
                try {
                    visitorTemp = visitorArray.get(i).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                VisitInfoBean bean = new Gson().fromJson(visitorTemp, new TypeToken<VisitInfoBean>() {
                }.getType());
                // At most five visitors are kept, in response order, and duplicates are judged by
                // CommonUtilsInProfile.existInVisitlist. For example, with eight entries whose
                // second and third are duplicates, the kept ones are entries 1, 2, 4, 5 and 6. The
                // loop still runs to the end even after the list is full.
                if (visitInfoList.size() < 5 && !CommonUtilsInProfile.existInVisitlist(visitInfoList, bean)) {
                    visitInfoList.add(bean);
                }
            }
        }
    }

    /**
     * 解析获赠列表
     */
    private static void parseGiftList(JSONObject jsonObject, List<GiftBean> giftList) {
        // Unlike the visitor list, gifts are neither capped nor de-duplicated and keep the
        // server's order.
        JSONArray giftArray = jsonObject.optJSONObject(COMMON_REQUEST_DATA).optJSONArray("GiftTop");
        if (giftArray != null) {
            for (int i = 0; i < giftArray.length(); i++) {
                String giftTemp = "";
                try {
                    giftTemp = giftArray.get(i).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An entry that fails to read leaves giftTemp empty, Gson returns null for it, and
                // that null is added to the list as-is.
                GiftBean bean = new Gson().fromJson(giftTemp, new TypeToken<GiftBean>() {
                }.getType());
                giftList.add(bean);
            }
        }
    }

    /**
     * 编辑个人资料
     */
    public static void setUserInfos(List<PortraitInfo> userAvatarList, String sex, String birthday, String area, String tag, final SetUserinfosListener listener) {
        // This POST sends the whole edited profile in one body, so every field is overwritten by
        // whatever the caller passes, including null values.
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/user/setuserinfo")
                .build().toString();

        final int APP_ID = 3001;

        JSONObject paramsObjectAll = new JSONObject();

        JSONObject userPortraitJO = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Only each portrait's URL is sent, in list order; the PortraitInfo status values are not
        // part of the request.
        for (PortraitInfo avatarStr : userAvatarList) {
            jsonArray.put(avatarStr.getPortraitUrl());
        }
        try {
            // Identity is nested inside UserPortrait: the current user id, a token for game id
            // 10000, the URL list and the app id. Sex, Birthday and Area sit at the top level as
            // the strings the caller gave.
            userPortraitJO.put("UserId", ProfileManager.getInstance().getUserProfile().getUserId());
            userPortraitJO.put("AccessToken", ProfileManager.getInstance().getUserIdentity().getAccessTokenByGameID(10000));
            userPortraitJO.put("PortraitList", jsonArray);
            userPortraitJO.put("AppID", APP_ID);
            paramsObjectAll.put("Sex", sex);
            paramsObjectAll.put("Birthday", birthday);
            paramsObjectAll.put("Area", area);
            paramsObjectAll.put("UserPortrait", userPortraitJO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendPostJsonRequestWithHeaders(url, paramsObjectAll, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    listener.onError();
                } else {
                    String message = jsonObject.optString(COMMON_REQUEST_MESSAGE);
                    // Successed is passed on as text, so the caller sees "true", "false" or ""
                    // when the key is missing.
                    String status = jsonObject.optString("Successed");
                    listener.onResult(status, message);
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError();
            }
        }, tag);

    }

    /**
     * 赠送欢乐币
     */
    public static void giveHappyCoin(final GiveHappyCoinListener listener, String tag, JSONObject paramsObject) {
        // This is the happy-coin pay service. The donation body comes entirely from the caller and
        // is posted unchanged.
        String url = Uri.parse(RequestUtils.getHappyCoinPayUrl()).buildUpon()
                .appendEncodedPath("api/happycoin/Donate")
                .build().toString();

        sendPostJsonRequestWithHeaders(url, paramsObject, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                if (response == null) {
                    listener.onError();
                } else {
                    LogUtil.d("GiveHappyCoinListener res = " + response);
                    // This endpoint's success flag is "Status", not "Successed"; reading the wrong
                    // key would always give false.
                    boolean successed = response.optBoolean("Status");
                    String msg = response.optString("Message");
                    listener.onResult(successed, msg);
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError();
            }
        }, tag);
    }

    /**
     * 申请认证资格
     */
    public static void getWantIdentify(final WantIdentifyListener wantIdentifyListener, String tag, String area) {
        // The requested area goes in the query string; the result is only a status string and a
        // message.
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/Star/AuthUser")
                .appendQueryParameter("area", area)
                .build().toString();
        LogUtil.e(url);
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    wantIdentifyListener.onError();
                } else {
                    // As in the other star endpoints, Successed is passed on as a string rather
                    // than a boolean.
                    String statusCode = jsonObject.optString("Successed");
                    String message = jsonObject.optString(COMMON_REQUEST_MESSAGE);
                    wantIdentifyListener.onResult(statusCode, message);
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                wantIdentifyListener.onError();
            }
        }, tag);
    }

    /**
     * 完成同宝充值订单
     */
    public static void completeTongbaoOrder(JSONObject paramsObject, final CompleteHappyCoinOrderListener listener) {
        // This is the pay service's chargeV2 completion, which shares the happy-coin completion
        // handler, so success is read from "Successed".
        String url = Uri.parse(RequestUtils.getPayUrl()).buildUpon()
                .appendEncodedPath("api/chargeV2/complete")
                .build().toString();

        // A null tag leaves the request untagged.
        sendPostJsonRequestWithHeaders(url, paramsObject, new CompleteHappyCoinOrderResponse(listener), null);
    }

    /**
     * 创建同宝充值订单
     */
    public static void createTongbaoOrder(JSONObject paramsObject, final CreateTongbaoOrderListener listener, String tag) {
        // This is the first-generation charge endpoint on the pay service; its handler reads
        // "Status" and returns only an order number.
        String url = Uri.parse(RequestUtils.getPayUrl()).buildUpon()
                .appendEncodedPath("api/charge/createOrder")
                .build().toString();
        LogUtil.e(url);
        sendPostJsonRequestWithHeaders(url, paramsObject, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    listener.onError();
                } else {
                    // OrderNo is taken from Data only when Status is true; on failure the caller
                    // gets a null order number with the server message.
                    boolean successed = jsonObject.optBoolean("Status");
                    String message = jsonObject.optString("Message");
                    //Data
                    JSONObject dataObject = jsonObject.optJSONObject("Data");
                    if (successed) {
                        String orderNo = dataObject.optString("OrderNo");
                        listener.onResult(true, message, orderNo);
                    } else {
                        listener.onResult(false, message, null);
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError();
            }
        }, tag);
    }

    /**
     * 创建同宝充值订单
     */
    public static void createTongbaoOrder(JSONObject paramsObject, final CreateHappyCoinOrderListener listener, String tag) {
        // This overload is chosen by the listener type. A CreateHappyCoinOrderListener goes to
        // chargeV2/createOrder and to the shared handler, which also returns OrderSign and
        // PayExtInfo and checks "Successed".
        String url = Uri.parse(RequestUtils.getPayUrl()).buildUpon()
                .appendEncodedPath("api/chargeV2/createOrder")
                .build().toString();

        sendPostJsonRequestWithHeaders(url, paramsObject, new CreateHappyCoinOrderResponse(listener), tag);
    }

    /**
     * 获取明星排行
     */
    public static void getStarTopList(final StarTopListener starTopListener, String tag) {
        // The parsing below follows the same pattern as the celebrity list, but fills StarTop
        // beans.
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/Star/GetTop")
                .build().toString();
        LogUtil.e(url);
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    starTopListener.onError();
                } else {
                    String statusCode = jsonObject.optString("Successed");
                    ArrayList<StarTop> starTops = new ArrayList<>();
                    // A missing or non-array Data leaves starTops as the empty list, and onResult
                    // still runs with the status string.
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        Gson gson = new Gson();
                        starTops = gson.fromJson(jsonArray.toString(), new TypeToken<List<StarTop>>() {
                        }.getType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    starTopListener.onResult(statusCode, starTops);
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                starTopListener.onError();
            }
        }, tag);
    }

    /**
     * 获取欢乐币充值列表
     * 安卓客户端获取欢乐币充值列表
     */
    public static void getHappyCoinPaySettings(final GetHappyCoinListener listener, String tag) {
        // Settings come from the happy-coin pay service; the tongbao settings use the same
        // response layout on the pay service.
        String url = Uri.parse(RequestUtils.getHappyCoinPayUrl()).buildUpon()
                .appendEncodedPath("api/androidCharge/getSettings")
                .build().toString();
        LogUtil.e(url);
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    listener.onError();
                } else {
                    LogUtil.d("pay onResponse  = " + jsonObject.toString());
                    // This endpoint reports success with "Successed", while the tongbao settings
                    // endpoint uses "Status".
                    boolean successed = jsonObject.optBoolean("Successed");
                    String message = jsonObject.optString("Message");
                    LogUtil.d("getHappyCoinSettings successed = " + successed + " &message = " + message);

                    JSONObject dataObject = jsonObject.optJSONObject("Data");
                    if (successed) {
                        // On success, Data.Rows must be present; without Rows the caller gets
                        // onError rather than an empty settings list.
                        JSONArray dataArray = dataObject.optJSONArray("Rows");
                        if (dataArray == null) {
                            listener.onError();
                        } else {
                            // optLong gives 0 and optString gives "" when these are absent, so a
                            // response without them still succeeds with those defaults.
                            long publishLogId = dataObject.optLong("ChargeSettingsPublishLogId");
                            String chargeSettingsTag = dataObject.optString("ChargeSettingsTag");

                            // Each Rows element is mapped by Gson onto HappyCoinPaySettingItem,
                            // keeping server order.
                            List<HappyCoinPaySettingItem> paySettingItems = new Gson().fromJson(dataArray.toString(), new TypeToken<List<HappyCoinPaySettingItem>>() {
                            }.getType());
                            LogUtil.d("getHappyCoinSettings items.size = " + paySettingItems.size());
                            listener.onResult(true, message, paySettingItems, publishLogId, chargeSettingsTag);
                        }
                    } else {
                        // On failure the caller gets the server message with a null list, id 0 and
                        // an empty tag, never onError.
                        listener.onResult(false, message, null, 0, "");
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError();
            }
        }, tag);
    }

    /**
     * 获取欢乐币数量
     */
    public static void getHappyCoin(final GetHappyCoinNumListener listener, String tag) {
        // A user id of 0 ends the call with onError before any request is built, so no network
        // traffic happens for that case.
        if (ProfileManager.getInstance().getUserProfile().getUserId() == 0) {
            listener.onError();
            return;
        }
        String url = Uri.parse(RequestUtils.getHappyCoinPayUrl()).buildUpon()
                .appendEncodedPath("api/happycoin/getHappyCoin")
                .build().toString();
        LogUtil.e(url);
        // This uses the retrying sender, which sets a five-second timeout and five retries, unlike
        // most requests here.
        sendGetJsonRequestWithHeadersAndRetry(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    listener.onError();
                } else {
                    LogUtil.d("pay onResponse  = " + jsonObject.toString());
                    // Success is read from "Status". A missing Data object below still gives
                    // onError even when Status is true.
                    boolean successed = jsonObject.optBoolean("Status");
                    JSONObject dataObject = jsonObject.optJSONObject("Data");
                    String hlbTotal = "";
                    String hlbCanGive = "";
                    if (dataObject == null) {
                        listener.onError();
                    } else {
                        if (successed) {
                            // The number is formatted with the default-locale NumberFormat and
                            // grouping turned off, which avoids thousands separators. For example,
                            // 12345.5 becomes "12345.5", and the default instance rounds to at
                            // most three fraction digits, so 1.23456 becomes "1.235".
                            NumberFormat nf = NumberFormat.getInstance();
                            nf.setGroupingUsed(false);
                            hlbTotal = nf.format(dataObject.optDouble("TotalBalance"));
                            hlbCanGive = nf.format(dataObject.optDouble("DonateBalance"));
                            LogUtil.d("thmhlb total = " + hlbTotal + " cangive = " + hlbCanGive);
                            // Both amounts are cached per user id, but only when Status is true,
                            // so a failed reply leaves the last stored values in place.
                            ProfileConfigUtilsWrapper.setHappyCoinNumberTotal(ProfileManager.getInstance().getUserProfile().getUserId(), hlbTotal);
                            ProfileConfigUtils.getInstance().setHappyCoinNumberCanGive(ProfileManager.getInstance().getUserProfile().getUserId(), hlbCanGive);

                        }
                        // When Status is false the caller still gets onResult, with both amount
                        // strings left empty.
                        listener.onResult(successed, hlbTotal, hlbCanGive);
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError();
            }
        }, tag);

    }

    /**
     * 获取用户道具
     */
    public static void getGoods(final GetGoodsListener listener, String tag) {
        // The goods list comes from the user service's getinfo2 endpoint, not from the menu data.
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/user/getinfo2")
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    listener.onError();
                } else {
                    String mytag = "GetGoodsListener";
                    // The broad catch turns any parse failure, including a NullPointerException
                    // from a missing UserGoods array, into onError.
                    try {
                        String message = jsonObject.optString("Message");
                        boolean status = jsonObject.optBoolean("Successed");
                        // Successed false goes straight to onError; the server message read above
                        // is not passed on.
                        if (!status)
                            listener.onError();
                        else {
                            JSONObject data = jsonObject.optJSONObject("Data");
                            if (data != null) {
                                JSONArray ja = data.optJSONArray("UserGoods");
                                List<UserGoods> userGoodses = new Gson().fromJson(ja.toString(), new TypeToken<List<UserGoods>>() {
                                }.getType());
                                // The goods are stored in UserWealthManager before the caller is
                                // notified, so the callback can read them from the manager.
                                UserWealthManager.getInstance().setUserGoodses(userGoodses);
                                listener.onResult(userGoodses);
                            }
                        }
                    } catch (Exception e) {
                        listener.onError();
                        LogUtil.d(mytag + e.toString());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError();
            }
        }, tag);
    }

    /**
     * 获取用户基本信息
     */
    public static void getUserBasicInfos(final DataGetListener dataGetListener, String tag) {
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/User/GetBasicInfo")
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    // A null response becomes error code -1 with a fixed message, which keeps it
                    // apart from the transport codes passed on below.
                    dataGetListener.onDataGetError(-1, "数据返回错误");
                } else {
                    // The whole raw response is handed over without a success check, so
                    // DataGetListener has to interpret Successed and Data itself.
                    dataGetListener.onDataGetSuccess(jsonObject);
                }
            }

            @Override
            public void onError(int result, Exception e, BaseResponse baseResponse) {
                // The transport's result code is passed on with an empty message.
                dataGetListener.onDataGetError(result, "");
            }
        }, tag);
    }

    /**
     * 获取前top个访客信息
     */
    public static void getTopVisitorInfos(final VisitorListListener listener, String tag, String userid, String friendid, final int top) {
        String mytag = "thm_HallRequestManager::getVisitorInfos()";
        // The visitor query uses the lower-case key friendid, while the profile request uses
        // friendID. top limits the server's list and is sent as its decimal text.
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/friend/GetVisitList")    //添加路径
                .appendQueryParameter("userID", userid)    //添加请求参数
                .appendQueryParameter("friendid", friendid)    //添加请求参数
                .appendQueryParameter("top", String.valueOf(top))    //添加请求参数
                .build().toString();
        LogUtil.d(mytag + " url = " + url);
        // This shares VistorListResponse with getVisitorInfos; the only difference between the two
        // requests is the top parameter.
        sendGetJsonRequestWithHeaders(url, new VistorListResponse(listener), tag);
    }

    /**
     * 获取认证用户模块数据
     */
    public static void getAuthUserData(final AuthUserDataListener listener, String tag) {
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/Star/GetAuthUserModule")
                .build().toString();
        LogUtil.e(url);
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    listener.onError();
                } else {
                    String statusCode = jsonObject.optString("Successed");
                    AuthUserModuleUser authUserModule = new AuthUserModuleUser();
                    AuthUser authUser = new AuthUser();
                    int voteNumber = 0;
                    // Data may be null here. Each parsing section below sits in its own try, so a
                    // NullPointerException in one section does not stop the other.
                    JSONObject data = jsonObject.optJSONObject(COMMON_REQUEST_DATA);
                    // Fields are filled in order, so a failure part-way keeps what was set before
                    // it. For example, when Data lacks User, voteNumber is still read from
                    // AuthPassNumber and the exception comes at the first userJo access.
                    try {
                        JSONObject userJo = data.optJSONObject("User");
                        voteNumber = data.optInt("AuthPassNumber");
                        authUserModule.setUserID(userJo.optInt("UserID"));
                        authUserModule.setUserName(userJo.optString("UserName"));
                        authUserModule.setCharm(userJo.optInt("Charm"));
                        authUserModule.setPrevPortrait(userJo.optString("PrevPortrait"));
                        authUserModule.setPortrait(userJo.optString("Portrait"));
                        authUserModule.setPortraitStatus(userJo.optInt("PortraitStatus"));
                        authUserModule.setSex(userJo.optInt("Sex"));
                        authUserModule.setUpdateStatus(userJo.optInt("UpdateStatus"));
                        authUserModule.setAge(userJo.optInt("Age"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The AuthUser section runs even if the User section failed, and a missing
                    // AuthUser leaves authUser holding only its default field values.
                    try {
                        JSONObject authuserJo = data.optJSONObject("AuthUser");
                        authUser.setUserID(authuserJo.optInt("UserID"));
                        authUser.setAuthArea(authuserJo.optString("AuthArea"));
                        authUser.setAuthStatus(authuserJo.optInt("AuthStatus"));
                        authUser.setVoteNumber(authuserJo.optInt("VoteNumber"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // onResult always receives non-null module and AuthUser objects here, possibly
                    // empty; there is no null marker for missing parts as in getLocalStarListData.
                    listener.onResult(statusCode, authUserModule, voteNumber, authUser);
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError();
            }
        }, tag);
    }

    /**
     * 获取本地明星首页数据
     */
    public static void getLocalStarListData(final LocalStarListener localStarListener, String tag, int recommendCount) {
        // recommendCount is sent as text and limits how many recommendations the home payload
        // contains.
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/Star/Home")
                .appendQueryParameter("recommendCount", String.valueOf(recommendCount))
                .build().toString();
        LogUtil.e(url);
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    localStarListener.onError();
                } else {
                    String mytag = "thm_NearbyListListener";
                    String statusCode = jsonObject.optString("Successed");
                    LogUtil.d(mytag + "1859");
                    ArrayList<StarRecommend> starRecommends = new ArrayList<>();
                    ArrayList<StarTop> starTops = new ArrayList<>();
                    AuthUserModuleUser authUserModule = new AuthUserModuleUser();
                    AuthUser authUser = new AuthUser();
                    int voteNumber = 0;
                    // One try covers the whole parse. A failure at any step keeps whatever lists
                    // and fields were already filled and falls through to the final onResult with
                    // a non-null, possibly empty authUser.
                    try {
                        JSONObject data = jsonObject.optJSONObject(COMMON_REQUEST_DATA);
                        JSONArray starRecommendListJa = data.optJSONArray("StarRecommend");
                        JSONArray starTopListJa = data.optJSONArray("StarTop");
                        JSONObject authUserModuleJo = data.optJSONObject("AuthUserModule");
                        Gson gson = new Gson();
                        // Missing arrays leave the pre-created empty lists in place, so the caller
                        // never gets null for the recommended or top lists.
                        if (starRecommendListJa != null) {
                            starRecommends = gson.fromJson(starRecommendListJa.toString(), new TypeToken<List<StarRecommend>>() {
                            }.getType());
                        }
                        if (starTopListJa != null) {
                            starTops = gson.fromJson(starTopListJa.toString(), new TypeToken<List<StarTop>>() {
                            }.getType());
                        }
                        // A missing AuthUserModule or User object throws NullPointerException
                        // here. It is caught below, so the two lists already parsed are still
                        // delivered.
                        JSONObject userJo = authUserModuleJo.optJSONObject("User");
                        voteNumber = authUserModuleJo.optInt("AuthPassNumber");
                        authUserModule.setUserID(userJo.optInt("UserID"));
                        authUserModule.setUserName(userJo.optString("UserName"));
                        authUserModule.setCharm(userJo.optInt("Charm"));
                        authUserModule.setPrevPortrait(userJo.optString("PrevPortrait"));
                        authUserModule.setPortrait(userJo.optString("Portrait"));
                        authUserModule.setPortraitStatus(userJo.optInt("PortraitStatus"));
                        authUserModule.setSex(userJo.optInt("Sex"));
                        authUserModule.setUpdateStatus(userJo.optInt("UpdateStatus"));
                        // PortraitCount is copied here but not in getAuthUserData, so the same
                        // bean type can come back with different fields filled depending on which
                        // request produced it.
                        authUserModule.setPortraitCount(userJo.optInt("PortraitCount"));
                        authUserModule.setAge(userJo.optInt("Age"));
                        // A missing AuthUser returns early with a null authUser. That lets the
                        // caller tell 'no AuthUser' apart from the catch path, which passes an
                        // empty AuthUser object.
                        if (authUserModuleJo.optJSONObject("AuthUser") == null) {
                            localStarListener.onResult(statusCode, starRecommends, starTops, authUserModule, voteNumber, null);
                            return;
                        }
                        JSONObject authuserJo = authUserModuleJo.optJSONObject("AuthUser");
                        authUser.setUserID(authuserJo.optInt("UserID"));
                        authUser.setAuthArea(authuserJo.optString("AuthArea"));
                        authUser.setAuthStatus(authuserJo.optInt("AuthStatus"));
                        authUser.setVoteNumber(authuserJo.optInt("VoteNumber"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    localStarListener.onResult(statusCode, starRecommends, starTops, authUserModule, voteNumber, authUser);
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                localStarListener.onError();
            }
        }, tag);
    }

    /**
     * 上传用户屏蔽列表
     */
    public static void uploadUserFilter(final UploadUserFilterListener listener, List<UserFilter> userFilterList) {
        // Building the body and sending both sit inside one try; an exception before sending is
        // only printed, and the listener is not called.
        try {
            Gson gson = new Gson();
            Map<String, Object> paramMap = new HashMap<>();
            List<UserFilter> postUserFilterList = new ArrayList<>();
            // Each filter is copied into a fresh UserFilter with just type and filterUserId set,
            // so any other fields in the caller's objects are left out of the body.
            for (UserFilter filter : userFilterList) {
                UserFilter userFilter = new UserFilter();
                userFilter.setType(filter.getType());
                userFilter.setFilterUserId(filter.getFilterUserId());
                postUserFilterList.add(userFilter);
            }
            paramMap.put("Filter", postUserFilterList);
            // Gson serializes the map to text, and that text is re-parsed into a JSONObject
            // because the POST sender only accepts JSONObject. The result has the form
            // {"Filter":[...]}.
            String jsons = gson.toJson(paramMap);
            JSONObject params = new JSONObject(jsons);
            String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                    .appendEncodedPath("api/Star/Filter")
                    .build().toString();
            LogUtil.e(url);
            sendPostJsonRequestWithHeaders(url, params, new BaseListener.Listener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                    if (jsonObject == null) {
                        LogUtil.w("uploadUserFilter response == null");
                        listener.onError();
                    } else {
                        LogUtil.i(jsonObject.toString());
                        // Only Successed is passed on, as text; the message in the response is
                        // ignored.
                        listener.onResult(jsonObject.optString("Successed"));
                    }
                }

                @Override
                public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                    listener.onError();
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分页获取推荐明星
     */
    public static void getStarRemData(final StarRecommendListener starRecommendListener, String tag, int page, int pageSize) {
        // page and pageSize are sent as decimal text, so paging is entirely the server's job, and
        // the client just parses one page.
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/Star/GetRecommend")
                .appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("pageSize", String.valueOf(pageSize))
                .build().toString();
        LogUtil.e(url);
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    starRecommendListener.onError();
                } else {
                    String statusCode = jsonObject.optString("Successed");
                    ArrayList<StarRecommend> starRecommends = new ArrayList<>();
                    try {
                        // As with the other star lists, a missing Data array gives the caller an
                        // empty list with the status string instead of onError.
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        Gson gson = new Gson();
                        starRecommends = gson.fromJson(jsonArray.toString(), new TypeToken<List<StarRecommend>>() {
                        }.getType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    starRecommendListener.onResult(statusCode, starRecommends);
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                starRecommendListener.onError();
            }
        }, tag);
    }

    /**
     * Shared by getTopVisitorInfos and getVisitorInfos, so both visitor requests parse responses
     * in the same way.
     */
    static class VistorListResponse implements BaseListener.Listener<JSONObject> {
        VisitorListListener listener;

        VistorListResponse(VisitorListListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
            // With no listener a successful response is simply dropped.
            if (listener == null) {
                return;
            }
            if (jsonObject == null) {
                listener.onError();
            } else {
                String mytag = "VisitorListListener";
                String message = jsonObject.optString(COMMON_REQUEST_MESSAGE);
                boolean status = jsonObject.optBoolean("Successed");
                // StatusCode is read as text and passed on in the parameter that
                // VisitorListListener names massageCode.
                String statusCode = jsonObject.optString(COMMON_REQUEST_CODE);
                LogUtil.d(mytag + " onResponse() jsonObject = " + jsonObject.toString());

                // A false flag, or a serialized response shorter than 10 characters such as "{}",
                // counts as no data. The caller then gets a null list and an empty raw string.
                if (!status || jsonObject.toString().length() < 10) {
                    listener.onResult(status, statusCode, null, message, "");
                } else {
                    List<VisitInfoBean> visitInfoList = new ArrayList<>();
                    // Here Data is a top-level array of visitors, unlike the profile response,
                    // where visitors sit in Data.VisitInfoList.
                    JSONArray visitorArray = jsonObject.optJSONArray(COMMON_REQUEST_DATA);
                    if (visitorArray == null) {
                        listener.onError();
                    } else {
                        // The list is not capped at five here. The raw array text is passed along
                        // too, so callers can store or re-parse it.
                        visitInfoList = new Gson().fromJson(visitorArray.toString(), new TypeToken<List<VisitInfoBean>>() {
                        }.getType());
                        listener.onResult(status, statusCode, visitInfoList, message, visitorArray.toString());
                    }
                }
            }
        }

        @Override
        public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
            listener.onError();
        }
    }

    /**
     * 完成欢乐币充值订单
     */
    public static void completeHappyCoinOrder(JSONObject paramsObject, final CompleteHappyCoinOrderListener listener) {
        // Completes a happy-coin charge on the happy-coin pay service, sharing the completion
        // handler with the chargeV2 tongbao request.
        String url = Uri.parse(RequestUtils.getHappyCoinPayUrl()).buildUpon()
                .appendEncodedPath("api/androidCharge/complete")
                .build().toString();
        sendPostJsonRequestWithHeaders(url, paramsObject, new CompleteHappyCoinOrderResponse(listener), null);
    }

    /**
     * 创建欢乐币充值订单
     */
    public static void createHappyCoinOrder(JSONObject paramsObject, final CreateHappyCoinOrderListener listener, String tag) {
        // Creates a happy-coin charge order; its response parsing is the same as the chargeV2
        // overload of createTongbaoOrder.
        String url = Uri.parse(RequestUtils.getHappyCoinPayUrl()).buildUpon()
                .appendEncodedPath("api/androidCharge/createOrder")
                .build().toString();
        sendPostJsonRequestWithHeaders(url, paramsObject, new CreateHappyCoinOrderResponse(listener), tag);
    }

    /**
     * 领取花朵
     */
    public static void receiveFlower(String receiverUserID, final ReceiveFlowerListener listener, String tag) {
        // URL building and queuing sit inside a try, so an exception there is only printed and the
        // listener is never called.
        try {
            String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                    .appendEncodedPath("api/friend/AddUserFinish")
                    .appendQueryParameter("userID", receiverUserID)
                    .build().toString();
            LogUtil.e(url);
            sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                    try {
                        if (jsonObject != null) {
                            LogUtil.i("zht", "jsonObject.toString():" + jsonObject.toString());
                            // The strict getters throw when a key is missing. For example,
                            // {"Successed":true} without Message goes to onError rather than to a
                            // partial result.
                            listener.onResult(jsonObject.getBoolean("Successed"), jsonObject.getString("Message"));
                        } else {
                            listener.onError();
                        }
                    } catch (JSONException e) {
                        listener.onError();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                    listener.onError();
                }
            }, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取同宝支付设置列表
     */
    public static void getTongbaoPaySettings(final GetTongbaoPaySettingListener listener, String tag) {
        // The same layout as the happy-coin settings, but on the pay service, with "Status" as the
        // success flag and TongbaoPaySettingItem rows.
        String url = Uri.parse(RequestUtils.getPayUrl()).buildUpon()
                .appendEncodedPath("api/charge/getSettings")
                .build().toString();
        LogUtil.e(url);
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    listener.onError();
                } else {
                    LogUtil.d("pay onResponse  = " + jsonObject.toString());
                    boolean successed = jsonObject.optBoolean("Status");
                    String message = jsonObject.optString("Message");
                    JSONObject dataObject = jsonObject.optJSONObject("Data");
                    if (successed) {
                        // On success a missing Rows array gives onError, while a false Status
                        // gives onResult(false, ...) with defaults.
                        JSONArray dataArray = dataObject.optJSONArray("Rows");
                        if (dataArray == null) {
                            listener.onError();
                        } else {
                            long publishLogId = dataObject.optLong("ChargeSettingsPublishLogId");
                            String chargeSettingsTag = dataObject.optString("ChargeSettingsTag");
                            List<TongbaoPaySettingItem> paySettingItems = new Gson().fromJson(dataArray.toString(), new TypeToken<List<TongbaoPaySettingItem>>() {
                            }.getType());
                            listener.onResult(true, message, paySettingItems, publishLogId, chargeSettingsTag);
                        }
                    } else {
                        listener.onResult(false, message, null, 0, "");
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError();
            }
        }, tag);
    }

    /**
     * 获取同宝数量
     */
    public static void getTongbao(final GetTongbaoListener listener, String tag) {
        String url = Uri.parse(RequestUtils.getPayUrl()).buildUpon()
                .appendEncodedPath("api/charge/getTongbao")
                .build().toString();
        LogUtil.e(url);
        // The balance query uses the retrying sender, as the happy-coin balance does.
        sendGetJsonRequestWithHeadersAndRetry(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    listener.onError();
                } else {
                    LogUtil.d("pay onResponse  = " + jsonObject.toString());
                    boolean successed = jsonObject.optBoolean("Status");
                    JSONObject dataObject = jsonObject.optJSONObject("Data");
                    // A missing Data object is an error even when Status is true; the count is
                    // only read on success.
                    if (dataObject == null) {
                        listener.onError();
                    } else {
                        int tongbao = 0;
                        if (successed) {
                            // The cast truncates toward zero, so 12.9 becomes 12, and a missing
                            // value (optDouble gives NaN) becomes 0 under Java's rules for casting
                            // NaN to int.
                            tongbao = (int) dataObject.optDouble("Tongbao");
                        }
                        listener.onResult(successed, tongbao);
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError();
            }
        }, tag);
    }

    /**
     * 通过位置、性别获取附近的人
     *
     * @param longitude 经度
     * @param latitude  纬度
     * @param sex       性别，-1为不限
     */
    public static void getNearbyPersonListData(final NearbyListListener nearbyListListener, double longitude, double latitude, int pageSize, int pageIndex, int sex, long lastTime, String tag) {
        // This uses getAccessToken() without a game id, unlike the other token reads in this
        // class, which pass 10000.
        String accessToken = ProfileManager.getInstance().getUserIdentity().getAccessToken();

        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/PeopleNearby/GetPeopleNearby")
                .build().toString();

        // Every value is sent as a string, so longitude 116.4 goes out as "116.4". Sex is left out
        // entirely for -1, and AreaType 1 and Days 3 are fixed values.
        JSONObject paramsObject = new JSONObject();

        try {
            paramsObject.put("AccessToken", accessToken);
            paramsObject.put("AppID", String.valueOf(3001));
            paramsObject.put("UserID", String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()));
            paramsObject.put("Longitude", String.valueOf(longitude));
            paramsObject.put("Latitude", String.valueOf(latitude));
            if (sex != -1) {
                paramsObject.put("Sex", String.valueOf(sex));
            }
            paramsObject.put("AreaType", String.valueOf(1));
            paramsObject.put("PageIndex", String.valueOf(pageIndex));
            paramsObject.put("PageSize", String.valueOf(pageSize));
            paramsObject.put("Days", String.valueOf(3));

        } catch (Exception e) {
            // A failure while building the body is logged, and the partly filled body is still
            // posted.
            LogUtil.e(e);
        }

        LogUtil.e(url);
        sendPostJsonRequestWithHeaders(url, paramsObject, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {

                String mytag = "thm_NearbyListListener";


                // A null response is reported as a parse failure through onError(-1003).
                if (jsonObject == null) {
                    nearbyListListener.onError(-1003);
                    return;
                }
                // StatusCode is read as an int here (0 when missing) and handed to both the
                // success and failure callbacks.
                int statusCode = jsonObject.optInt(COMMON_REQUEST_CODE);
                String successed = jsonObject.optString("Successed");
                try {
                    // Successed must be exactly the text "true", and a JSON boolean true reads
                    // that way through optString. Otherwise the caller gets onResult with count
                    // "0" and a null list.
                    if (jsonObject.getJSONObject(COMMON_REQUEST_DATA) == null || "".equals(jsonObject.getJSONObject(COMMON_REQUEST_DATA).toString()) || !"true".equals(successed)) {
                        nearbyListListener.onResult(statusCode, "0", successed, null);
                        return;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                LogUtil.d(mytag + "1859");

                List<NearbyPerson> nearbyPersonList = new ArrayList<>();
                String number = "";
                try {
                    // RecordCount is the server's total and becomes its decimal text, "0" when
                    // absent; it can differ from the size of the list built below.
                    number = String.valueOf(jsonObject.getJSONObject(COMMON_REQUEST_DATA).optInt("RecordCount"));
                    // getJSONArray throws for a missing or non-array list, which leads to
                    // onError(-1003) rather than an empty result.
                    JSONArray jsonDataArray = jsonObject.getJSONObject(COMMON_REQUEST_DATA).getJSONArray("UserPoiStateInfoList");
                    if (jsonDataArray == null) {
                        nearbyListListener.onResult(statusCode, number, successed, nearbyPersonList);
                        return;
                    }

                    for (int i = 0; i < jsonDataArray.length(); i++) {
                        // Entries with an empty UserId are skipped, so the delivered list can be
                        // shorter than the server array.
                        String userid = jsonDataArray.getJSONObject(i).optString("UserId");
                        if ("".equals(userid) || userid == null || userid.length() < 1) {
                            continue;
                        }
                        String username = (jsonDataArray.getJSONObject(i).optString("UserName"));
                        String sex = (jsonDataArray.getJSONObject(i).optString("Sex"));
                        String distance = (jsonDataArray.getJSONObject(i).optString("Distance"));
                        String userage = (jsonDataArray.getJSONObject(i).optString("Age"));
                        int state = (jsonDataArray.getJSONObject(i).optInt("State"));
                        String gamename = (jsonDataArray.getJSONObject(i).optString("OnAppName"));
                        // optLong gives 0 for a missing timestamp, so such a person shows an
                        // update time of 0.
                        long timestamp = (jsonDataArray.getJSONObject(i).optLong("UpdateTimestamp"));
                        String avatarUrl = (jsonDataArray.getJSONObject(i).optString("PortraitUrl"));
                        NearbyPerson nearbyPerson = new NearbyPerson();
                        nearbyPerson.setUserid(userid);
                        nearbyPerson.setUsername(username);
                        nearbyPerson.setSex(sex);
                        nearbyPerson.setDistance(distance);
                        nearbyPerson.setUserage(userage);
                        nearbyPerson.setState(state);
                        nearbyPerson.setGameName(gamename);
                        nearbyPerson.setUpdateTimestamp(timestamp);
                        nearbyPerson.setAvatarUrl(avatarUrl);
                        nearbyPerson.headFrameUrl = jsonDataArray.getJSONObject(i).optString("HeadFrameUrl");

                        nearbyPersonList.add(nearbyPerson);
                    }

                } catch (JSONException e) {
                    nearbyListListener.onError(-1003);
                    e.printStackTrace();
                    return;
                }
                nearbyListListener.onResult(statusCode, number, successed, nearbyPersonList);

            }

            @Override
            public void onError(int statusCode, Exception e, BaseResponse baseResponse) {
                // Transport failures pass on the library's status code, so the caller cannot tell
                // them apart from the -1003 parse code by the error callback alone.
                nearbyListListener.onError(statusCode);
            }
        }, tag);
    }

    /**
     * 使用花朵添加好友
     *
     * @param addUserID 被添加好友ID
     * @param message   验证消息
     * @param source    来源
     */
    public static void addFriendWithFlower(int flowerCount, String addUserID, String message, String source, final AddFriendListener listener, String tag) {
        try {
            // The flower count, message and source all go in the query string, percent-encoded by
            // appendQueryParameter, together with a token for game id 10000.
            String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                    .appendEncodedPath("api/friend/AddUser")
                    .appendQueryParameter("accessToken", ProfileManager.getInstance().getUserIdentity().getAccessTokenByGameID(10000))
                    .appendQueryParameter("addUserID", addUserID)
                    .appendQueryParameter("flower", String.valueOf(flowerCount))
                    .appendQueryParameter("Message", message)
                    .appendQueryParameter("source", source)
                    .build().toString();

            LogUtil.e("addFriendWithFlower addUserID = " + addUserID);

            sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                    try {
                        if (jsonObject != null) {
                            LogUtil.i("zht", "jsonObject.toString():" + jsonObject.toString());
                            // Successed, Message and Data must all be present, or the strict
                            // getters throw and the caller gets onError.
                            boolean successed = jsonObject.getBoolean("Successed");
                            String message = jsonObject.getString("Message");
                            // getString turns a Data object into its JSON text, which Gson then
                            // maps onto UserGoods; an empty string leaves userGoods null.
                            String userGoodsStr = jsonObject.getString(COMMON_REQUEST_DATA);
                            UserGoods userGoods = null;
                            if (!TextUtils.isEmpty(userGoodsStr)) {
                                userGoods = new Gson().fromJson(userGoodsStr, new TypeToken<UserGoods>() {
                                }.getType());
                            }
                            listener.onResult(successed, message, userGoods);
                        } else {
                            listener.onError();
                        }
                    } catch (JSONException e) {
                        listener.onError();
                        LogUtil.e(e);
                    }

                }

                @Override
                public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                    listener.onError();
                }
            }, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by completeHappyCoinOrder and the chargeV2 completion for tongbao, so both report
     * only the Successed flag.
     */
    static class CompleteHappyCoinOrderResponse implements BaseListener.Listener<JSONObject> {
        CompleteHappyCoinOrderListener listener;

        public CompleteHappyCoinOrderResponse(CompleteHappyCoinOrderListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
            // Without a listener a successful response is dropped.
            if (listener == null) {
                return;
            }
            if (jsonObject == null) {
                listener.onError();
            } else {
                // Only Successed is passed on; the message and any data in the response are not.
                boolean suceessed = jsonObject.optBoolean("Successed");
                LogUtil.d("CompleteHappyCoinOrderListener res = " + jsonObject.toString());
                listener.onResult(suceessed);
            }
        }

        @Override
        public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
            listener.onError();
        }
    }

    /**
     * Shared by createHappyCoinOrder and the CreateHappyCoinOrderListener overload of
     * createTongbaoOrder.
     */
    static class CreateHappyCoinOrderResponse implements BaseListener.Listener<JSONObject> {
        CreateHappyCoinOrderListener listener;

        public CreateHappyCoinOrderResponse(CreateHappyCoinOrderListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
            if (listener == null) {
                return;
            }
            if (jsonObject == null) {
                listener.onError();
            } else {
                boolean successed = jsonObject.optBoolean("Successed");
                String message = jsonObject.optString("Message");
                JSONObject dataObject = jsonObject.optJSONObject("Data");

                // On success OrderNo, OrderSign and PayExtInfo are taken from Data; a failure
                // passes null for all three with the server message.
                if (successed) {
                    String orderNo = dataObject.optString("OrderNo");
                    String orderSign = dataObject.optString("OrderSign");
                    String extraInfo = dataObject.optString("PayExtInfo");
                    listener.onResult(true, message, orderNo, orderSign, extraInfo);
                } else {
                    listener.onResult(false, message, null, null, null);
                }
            }
        }

        @Override
        public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
            listener.onError();
        }
    }

    /**
     * The listener for getYinziOrder, which returns the Status flag, the message and the order
     * number from Data.
     */
    public interface CreateYinziOrderListener {
        public void onError();

        public void onResult(boolean successed, String message, String orderNo);
    }

    /**
     * 获取新手任务列表
     */
    public static void getTaskList(final TaskListner listener, String tag) {
        // The task endpoints all use the getChoujiangUrl() base and the fixed taskId "1".
        String url = Uri.parse(RequestUtils.getChoujiangUrl()).buildUpon()
                .appendEncodedPath("api/Task/GetNewTask")
                .appendQueryParameter("taskId", "1")
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                if (response == null) {
                    listener.onError();
                } else {
                    LogUtil.d("TaskListner onResponse = " + response.toString());
                    // The task data is nested as Data, then voUserNewTask, then UserSubTask, and a
                    // missing level at any of these steps gives onError.
                    JSONObject dataTmp = response.optJSONObject(COMMON_REQUEST_DATA);
                    if (dataTmp == null) {
                        LogUtil.d("thm TaskListner dataTmp == null");
                        listener.onError();
                        return;
                    }
                    // AwardUserCount and SignInUrl come from the outer Data object, not from
                    // voUserNewTask.
                    int count = dataTmp.optInt("AwardUserCount");
                    String signUrl = dataTmp.optString("SignInUrl");
                    JSONObject data = dataTmp.optJSONObject("voUserNewTask");
                    if (data == null) {
                        LogUtil.d("thm TaskListner data == null");
                        listener.onError();
                        return;
                    }

                    LogUtil.d("TaskListner data = " + data.toString());
                    JSONArray taskArray = data.optJSONArray("UserSubTask");
                    String strReceiveNum = data.optString("StrReceiveNumber");//红包额度
                    String numCanWithDraw = data.optString("StrReceiveQuota");//现金额度
                    // IsCanReceiveStatus defaults to 0 when absent.
                    int isCanReceive = data.optInt("IsCanReceiveStatus");
                    if (taskArray == null) {
                        listener.onError();
                    } else {
                        Gson gson = new Gson();
                        List<UserTask> list = gson.fromJson(taskArray.toString(), new TypeToken<List<UserTask>>() {
                        }.getType());
                        LogUtil.d("thmresdata = " + list.toString());
                        // The argument order matches TaskListner: the raw response text goes in as
                        // tmp, and StrReceiveQuota arrives in the last parameter.
                        listener.onResult(list, count, signUrl, strReceiveNum, response.toString(), isCanReceive, numCanWithDraw);
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError();
            }
        }, tag);
    }

    /**
     * 领取奖励
     */
    public static void getReceive(final GetReceiveListener listener, int taskid, int awardtype) {
        // taskId is sent as the fixed "1", and awardType is the decimal text of the awardtype
        // argument.
        String url = Uri.parse(RequestUtils.getChoujiangUrl()).buildUpon()
                .appendEncodedPath("api/Task/GetReceive")
                .appendQueryParameter("taskId", "1")
                .appendQueryParameter("awardType", "" + awardtype)
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                if (response == null) {
                    listener.onError();
                } else {
                    // The result is only the Successed flag and the message; any Data in the
                    // response is not read.
                    boolean successed = response.optBoolean("Successed");
                    String msg = response.optString(COMMON_REQUEST_MESSAGE);
                    listener.onResult(successed, msg);
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError();
            }
        }, null);
    }

    /**
     * 获取是否使用头像框的开关并保存
     */
    public static void getUseHeadFrame() {
        // This switch comes from a separate service, whose base URL is given by
        // getUseHeadFrameUrl().
        String url = Uri.parse(RequestUtils.getUseHeadFrameUrl()).buildUpon()
                .appendEncodedPath("api/UserHeadFrame/useHeadFrame")
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    // This calls the anonymous class's own no-argument onError, which only logs,
                    // so a failure leaves the stored head-frame setting unchanged.
                    onError();
                } else {
                    boolean success = jsonObject.optBoolean("Successed");
                    if (success) {
                        // optBoolean defaults to true when Data is missing or not boolean-like, so
                        // a successful reply without Data turns head frames on.
                        boolean userHeadframe = jsonObject.optBoolean(COMMON_REQUEST_DATA, true);
                        ProfileConfigUtils.getInstance().setUseHeadFrame(userHeadframe);
                    } else {
                        onError();
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                onError();
            }

            // A local helper that exists only inside this callback and is shared by all three
            // failure paths.
            public void onError() {
                LogUtil.e("getUseHeadFrame onError");
            }
        }, "");
    }

    /**
     * 领取现金及红包
     */
    public static void getAward(final GetTaskAwardListener listener, int taskid, int tasktype) {
        // subTaskID carries the tasktype argument, while taskId is the fixed "1".
        String url = Uri.parse(RequestUtils.getChoujiangUrl()).buildUpon()
                .appendEncodedPath("api/Task/GetReceiveSubTaskType")
                .appendQueryParameter("taskId", "1")
                .appendQueryParameter("subTaskID", "" + tasktype)
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                if (response == null) {
                    listener.onError("");
                } else {
                    LogUtil.d("GetTaskAwardListener onResponse = " + response.toString());
                    // Both the numeric Status and the boolean Successed are passed on, so callers
                    // can branch on either one.
                    int status = response.optInt("Status");
                    boolean successed = response.optBoolean("Successed");
                    JSONObject object = response.optJSONObject(COMMON_REQUEST_DATA);
                    String message = response.optString(COMMON_REQUEST_MESSAGE);
                    // A missing Data object becomes onError carrying the server message, which may
                    // be empty.
                    if (object == null) {
                        listener.onError(message);
                    } else {
                        // StrReceiveNumber is passed on as the amount received, and
                        // IsCanReceiveStatus (0 when absent) as the caller's next claim state.
                        String moneyGot = object.optString("StrReceiveNumber");
                        int canReceiveStatus = object.optInt("IsCanReceiveStatus");
                        listener.onResult(status, successed, message, moneyGot, canReceiveStatus);
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError("");
            }
        }, null);
    }

    /**
     * 创建印子充值订单
     */
    public static void getYinziOrder(JSONObject paramsObject, final CreateYinziOrderListener listener, String tag) {
        // Creates an order on the pay service's activityCharge endpoint. Its handling matches the
        // first-generation createTongbaoOrder: the "Status" flag, and OrderNo read only on
        // success.
        String url = Uri.parse(RequestUtils.getPayUrl()).buildUpon()
                .appendEncodedPath("api/activityCharge/createOrder")
                .build().toString();
        LogUtil.e(url);
        sendPostJsonRequestWithHeaders(url, paramsObject, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    listener.onError();
                } else {
                    LogUtil.d("thm CreateYinziOrderListener jsonobject = " + jsonObject.toString());
                    boolean successed = jsonObject.optBoolean("Status");
                    String message = jsonObject.optString(COMMON_REQUEST_MESSAGE);
                    //Data
                    JSONObject dataObject = jsonObject.optJSONObject(COMMON_REQUEST_DATA);
                    if (successed) {
                        String orderNo = dataObject.optString("OrderNo");
                        listener.onResult(true, message, orderNo);
                    } else {
                        listener.onResult(false, message, null);
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError();
            }
        }, tag);
    }

    /**
     * 获取访客列表
     */
    public static void getVisitorInfos(final VisitorListListener listener, String tag, String userid, String friendid) {
        String mytag = "thm_HallRequestManager::getVisitorInfos()";
        // The same request as getTopVisitorInfos without the top parameter, so the list length is
        // left to the server.
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/friend/GetVisitList")    //添加路径
                .appendQueryParameter("userID", userid)    //添加请求参数
                .appendQueryParameter("friendid", friendid)    //添加请求参数
                .build().toString();
        LogUtil.d(mytag + " url = " + url);
        sendGetJsonRequestWithHeaders(url, new VistorListResponse(listener), tag);
    }

    /**
     * 获取我收到的礼物排行
     */
    public static void getTopMy(final GetTopListener listener, String tag, String userid) {
        // The friend ids are read once when the call is made and captured by the callback, so
        // friends added while the request is in flight are not matched.
        final List<String> list = ApiManager.getFriendApi().getFriendIdlist();
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/usergift/gettopmy")    //添加路径
                .appendQueryParameter("userID", userid)    //添加请求参数
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    listener.onError("jsonObject = null");
                } else {
                    String message = jsonObject.optString(COMMON_REQUEST_MESSAGE);
                    boolean status = jsonObject.optBoolean("Successed");
                    // A false flag or a serialized response under 10 characters gives onResult
                    // with an empty number and a null list.
                    if (!status || jsonObject.toString().length() < 10) {
                        listener.onResult(status, message, "", null);
                    } else {
                        List<GiftBean> giftBeans = new ArrayList<>();
                        JSONObject data = jsonObject.optJSONObject(COMMON_REQUEST_DATA);
                        // ReceiveNumber becomes its decimal text, "0" when absent.
                        String number = String.valueOf(data.optInt("ReceiveNumber"));
                        JSONArray visitorArray = data.optJSONArray("GiftTop");
                        if (visitorArray != null) {
                            for (int i = 0; i < visitorArray.length(); i++) {
                                String giftTemp = "";
                                try {
                                    giftTemp = visitorArray.get(i).toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                GiftBean bean = new Gson().fromJson(giftTemp, new TypeToken<GiftBean>() {
                                }.getType());
                                //送礼人是好友时，使用好友备注名
                                for (String friendId : list) {
                                    // Each friend whose id equals the gift sender's id sets the
                                    // displayed name to the friend remark from the friend API.
                                    if (friendId.equals(bean.getUserID())) {
                                        bean.setMarkedName(ApiManager.getFriendApi().getFriendRemark(friendId));
                                    }
                                }

                                giftBeans.add(bean);
                            }
                        }
                        listener.onResult(status, message, number, giftBeans);
                    }
                }
            }

            // Network errors are passed on to GetTopListener.onError.
            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError("网络异常");
            }
        }, tag);
        // This logs after the request is queued; the response may arrive before or after this line
        // runs.
        LogUtil.d("thm_HallRequestManager::getTopMy() url = " + url);
    }

    /**
     * 获取其他用户收到的礼物排行
     *
     * @param otherId  其他的用户id
     * @param tag      请求tag
     */

    public static void getTopOther(final OtherGiftListListener listener, String tag, String otherId, String myId) {
        String mytag = "thm_HallRequestManager::getTopOther()";
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/usergift/gettopother")    //添加路径
                .appendQueryParameter("otherid", otherId)    //添加请求参数
                .appendQueryParameter("userID", myId)    //添加请求参数
                .build().toString();
        LogUtil.d(mytag + " url = " + url);

        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject == null) {
                    listener.onError();
                } else {
                    // Unlike getTopMy, the friend ids are read when the response arrives, so they
                    // reflect the friend list at that moment.
                    List<String> list = ApiManager.getFriendApi().getFriendIdlist();
                    String mytag = "OtherGiftListListener";
                    String message = jsonObject.optString(COMMON_REQUEST_MESSAGE);
                    boolean status = jsonObject.optBoolean("Successed");
                    LogUtil.d(mytag + " onResponse() jsonObject = " + jsonObject.toString());
                    if (!status) {
                        // A failed lookup still calls onResult, with empty strings and an empty,
                        // non-null gift list.
                        listener.onResult(status, message, "", "", new ArrayList<GiftBean>());
                    } else {
                        List<GiftBean> giftBeans = new ArrayList<>();
                        JSONObject data = jsonObject.optJSONObject(COMMON_REQUEST_DATA);
                        // MyGiveNumber and MyGiveRank become their decimal text and default to "0"
                        // when absent.
                        String myNumber = String.valueOf(data.optInt("MyGiveNumber"));
                        String myRank = String.valueOf(data.optInt("MyGiveRank"));
                        JSONArray visitorArray = data.optJSONArray("GiftTop");
                        if (visitorArray != null) {
                            for (int i = 0; i < visitorArray.length(); i++) {
                                String giftTemp = "";
                                try {
                                    giftTemp = visitorArray.get(i).toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                GiftBean bean = new Gson().fromJson(giftTemp, new TypeToken<GiftBean>() {
                                }.getType());
                                //送礼人是好友时，使用好友备注名
                                for (String friendId : list) {
                                    // TextUtils.equals also matches two null ids, where a plain
                                    // equals call would throw on a null friend id.
                                    if (TextUtils.equals(friendId, bean.getUserID())) {
                                        bean.setMarkedName(ApiManager.getFriendApi().getFriendRemark(friendId));
                                    }
                                }

                                giftBeans.add(bean);
                            }
                        }
                        listener.onResult(status, message, myNumber, myRank, giftBeans);
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError();
            }
        }, tag);
    }

    /**
     * 获取奖励领取配置
     */
    public static void getReceiveConfig(final GetReceiveConfigListener listener) {
        String url = Uri.parse(RequestUtils.getChoujiangUrl()).buildUpon()
                .appendEncodedPath("api/Task/GetReceiveConfig")
                .appendQueryParameter("taskId", "1")
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                if (response == null) {
                    listener.onError("");
                } else {
                    LogUtil.d("GetReceiveConfigListener onResponse = " + response.toString());
                    boolean successed = response.optBoolean("Successed");
                    String msg = response.optString(COMMON_REQUEST_MESSAGE);
                    // A false flag goes to onError together with the server message, not to
                    // onResult.
                    if (!successed) {
                        listener.onError(msg);
                    } else {
                        // Data must be an array here; a missing one is reported as onError with
                        // the message.
                        JSONArray array = response.optJSONArray(COMMON_REQUEST_DATA);
                        if (array == null) {
                            listener.onError(msg);
                        } else {
                            Gson gson = new Gson();
                            List<AwardBean> list = gson.fromJson(array.toString(), new TypeToken<List<AwardBean>>() {
                            }.getType());
                            listener.onResult(list, msg);
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError("网络异常");
            }
        }, null);
    }

    /**
     * 完成子任务
     */
    public static void completeTask(final CompleteTasListener listener, int taskid, int tasktype) {
        // The completion endpoint takes subTaskType, while getAward sends subTaskID; both take
        // their value from the tasktype argument.
        String url = Uri.parse(RequestUtils.getChoujiangUrl()).buildUpon()
                .appendEncodedPath("api/Task/CompleteSubTask")
                .appendQueryParameter("taskId", "1")
                .appendQueryParameter("subTaskType", "" + tasktype)
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                if (response == null) {
                    listener.onError();
                } else {
                    LogUtil.d("CompleteTaskListener onResponse = " + response.toString());
                    // Status, Successed and Message are all passed on without checking, so the
                    // caller decides what counts as done.
                    int status = response.optInt("Status");
                    boolean successed = response.optBoolean("Successed");
                    String message = response.optString(COMMON_REQUEST_MESSAGE);
                    listener.onResult(status, successed, message);
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError();
            }
        }, "");
    }

    /**
     * 根据网络获取所在地区并保存
     */
    public static void getNetLocation(final NetLocationListener listener, String tag) {
        // The location comes from the config service's GpsArea endpoint on getConfigUrl(), based
        // on the network the request arrives from.
        String url = Uri.parse(RequestUtils.getConfigUrl()).buildUpon()
                .appendEncodedPath("api/Area/GpsArea")
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                LogUtil.i("zht111", "NetLocation response:" + response);
                if (response == null) {
                    listener.onError();
                } else {
                    // Success is read from "Status"; a false value is handled like a missing
                    // location, as noted below.
                    boolean successed = response.optBoolean("Status");
                    if (!successed) {
                        //失败按未定位处理。暂不单独处理
                        listener.onError();
                    } else {
                        JSONObject dataObject = response.optJSONObject(COMMON_REQUEST_DATA);
                        if (dataObject == null) {
                            //失败按未定位处理。暂不单独处理
                            listener.onError();
                        }
                        if (dataObject != null) {
                            String privice = dataObject.optString("Province");
                            String city = dataObject.optString("City");
                            String district = dataObject.optString("District");
                            // Each part is stored only when non-empty. For example, a reply with
                            // just Province updates the province and keeps the previously stored
                            // city and district.
                            if (!TextUtils.isEmpty(privice)) {
                                ProfileConfigUtils.getInstance().setLastNetProvince(privice);
                            }
                            if (!TextUtils.isEmpty(city)) {
                                ProfileConfigUtils.getInstance().setLastNetCity(city);
                            }
                            if (!TextUtils.isEmpty(district)) {
                                ProfileConfigUtils.getInstance().setLastNetDistrict(district);
                            }
                        }

                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse baseResponse) {
                listener.onError();
            }
        }, tag);
    }

    /**
     * 获取头像框信息
     */
    public static void getHeadFrameInfo(final DataGetListener dataGetListener, String tag) {
        // This path starts with a slash, unlike the other paths in this class, which matters when
        // it is joined to the user-service base URL.
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("/api/UserHeadFrame/GetList")
                .build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                // The raw response, which may be null, is passed through without any success
                // check, and a null listener is tolerated.
                if (dataGetListener != null) {
                    dataGetListener.onDataGetSuccess(jsonObject);
                }
            }

            @Override
            public void onError(int result, Exception e, BaseResponse baseResponse) {
                if (dataGetListener != null) {
                    dataGetListener.onDataGetError(result, "网络请求失败");
                }
            }
        }, tag);
    }

    /**
     * 装备头像框信息
     */
    public static void dressHeadFrame(final DataGetListener dataGetListener, JSONObject jsonObject, String tag) {
        // The caller's JSON body is posted as-is. The callback parameter below reuses the name
        // jsonObject and refers to the response, not to this body.
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/UserHeadFrame/Wearing")
                .build().toString();
        sendPostJsonRequestWithHeaders(url, jsonObject, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (dataGetListener != null) {
                    dataGetListener.onDataGetSuccess(jsonObject);
                }
            }

            @Override
            public void onError(int result, Exception e, BaseResponse baseResponse) {
                if (dataGetListener != null) {
                    dataGetListener.onDataGetError(result, "网络请求失败");
                }
            }
        }, tag);
    }

    /**
     * 发送带请求头的GET请求，超时重发
     */
    private static void sendGetJsonRequestWithHeadersAndRetry(String url, BaseListener.Listener<JSONObject> listener, String tag) {
        // JsonListener adapts the typed listener for the request library; this is the only sender
        // that changes timeout and retry settings.
        JsonRequest jsonRequest = new JsonRequest(url, new JsonListener(listener));
        // Headers are fetched from the hall API on every send, so changes to them apply to the
        // next request.
        jsonRequest.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        jsonRequest.setRequestMethod("GET");
        //超时5秒，最多重试5次
        jsonRequest.setRetryTimes(5);
        jsonRequest.setTimeoutMiles(5 * 1000);
        // Null and empty tags both leave the request untagged.
        if (!TextUtils.isEmpty(tag)) {
            jsonRequest.tag = tag;
        }
        // The request is queued asynchronously; callers return at once, and results arrive later
        // through the listener.
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    /**
     * 发送带请求头的GET请求
     */
    private static void sendGetJsonRequestWithHeaders(String url, BaseListener.Listener<JSONObject> listener, String tag) {
        // No timeout or retry is set here, so the request library's defaults apply.
        JsonRequest jsonRequest = new JsonRequest(url, new JsonListener(listener));
        jsonRequest.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        jsonRequest.setRequestMethod("GET");
        if (!TextUtils.isEmpty(tag)) {
            jsonRequest.tag = tag;
        }
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    /**
     * 发送带请求头的POST请求
     */
    private static void sendPostJsonRequestWithHeaders(String url, JSONObject jsonObject, BaseListener.Listener<JSONObject> listener, String tag) {
        JsonRequest jsonRequest = new JsonRequest(url, new JsonListener(listener));
        jsonRequest.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        // The JSONObject is attached as the request body; the library turns it into the POST
        // payload.
        jsonRequest.setRequestData(jsonObject);
        jsonRequest.setRequestMethod("POST");
        if (!TextUtils.isEmpty(tag)) {
            jsonRequest.tag = tag;
        }
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    /**
     * onError carries either the server message or a fixed network-failure text.
     */
    public interface GetReceiveConfigListener {
        void onResult(List<AwardBean> list, String msg);

        void onError(String msg);
    }

    public interface ReqeustUsercenterListenr {
        void onError();

        void onGetDatas(JSONArray datas);
    }

    /**
     * tmp receives the full raw response text, strReceiveNum receives StrReceiveNumber, and
     * reviceNum receives StrReceiveQuota.
     */
    public interface TaskListner {
        void onError();

        void onResult(List<UserTask> list, int awardnum, String weburl, String strReceiveNum, String tmp, int isCanReceive, String reviceNum);
    }

    public interface GetTaskAwardListener {
        void onError(String msg);

        void onResult(int status, boolean successed, String message, String moneyGot, int canReceiveStatus);
    }

    /**
     * massageCode receives the StatusCode text, and data receives the raw Data array text, or ""
     * when there was no usable data.
     */
    public interface VisitorListListener {
        void onError();

        void onResult(boolean status, String massageCode, List<VisitInfoBean> visitInfoList, String message, String data);
    }

    /**
     * 领取奖励的回调
     */
    public interface GetReceiveListener {
        void onError();

        void onResult(boolean successed, String message);
    }

    public interface CompleteTasListener {
        void onError();

        void onResult(int status, boolean successed, String message);
    }

    public interface NetLocationListener {
        void onError();

        void onResult();
    }

    public interface GetTopListener {
        void onError(String msg);

        void onResult(boolean status, String message, String number, List<GiftBean> bean);
    }

    public interface OtherGiftListListener {
        void onError();

        void onResult(boolean status, String message, String myNumber, String myRank, List<GiftBean> bean);
    }

    public interface ReceiveFlowerListener {
        void onError();

        void onResult(boolean successed, String message);
    }

    public interface GetTongbaoPaySettingListener {
        void onError();

        void onResult(boolean successed, String message, List<TongbaoPaySettingItem> items, long publishLogId, String tag);
    }

    public interface GetTongbaoListener {
        void onError();

        void onResult(boolean successed, int tongbaoNum);
    }

    /**
     * onError receives either a transport status code or -1003 for a parse failure; number is
     * RecordCount as text.
     */
    public interface NearbyListListener {
        void onError(int statusCode);

        void onResult(int statusCode, String number, String successed, List<NearbyPerson> nearbyPersonList);
    }

    public interface CompleteHappyCoinOrderListener {
        public void onError();

        public void onResult(boolean successed);
    }

    /**
     * orderSign and extraInfo come from OrderSign and PayExtInfo in Data and are null on failure.
     */
    public interface CreateHappyCoinOrderListener {
        public void onError();

        public void onResult(boolean successed, String message, String orderNo, String orderSign, String extraInfo);
    }

    public interface AddFriendListener {
        void onResult(boolean successed, String message, UserGoods userGoods);

        void onError();
    }

    /**
     * Both amounts are grouping-free formatted strings, and empty when the server reported
     * failure.
     */
    public interface GetHappyCoinNumListener {
        public void onError();

        public void onResult(boolean successed, String hlbTotal, String hlbCanGive);
    }

    public interface GetGoodsListener {
        public void onError();

        public void onResult(List<UserGoods> userGoodses);
    }

    public interface GetHappyCoinListener {
        public void onError();

        public void onResult(boolean successed, String message, List<HappyCoinPaySettingItem> paySettingItems, long publishLogId, String chargeSettingsTag);
    }

    public interface StarTopListener {
        void onError();

        void onResult(String statusCode, List<StarTop> starTops);
    }

    public interface LocalCelebrityListener {
        void onError();

        void onResult(String statusCode, List<LocalCelebrity> localCelebrityList);
    }

    public interface UserInfoListener {
        void onError();

        void onResult(boolean success, String portraitUrl, String username, String msg, String userid);
    }

    /**
     * On failure or missing Data, userInfoBean and appShowList are both null, while message,
     * status and statusCode are still filled.
     */
    public interface UserInfosListener {
        void onError();

        void onResult(String message, boolean status, String statusCode, UserInfoBean userInfoBean, List<AppBean> appShowList);
    }

    public interface SetUserinfosListener {
        void onError();

        void onResult(String status, String message);
    }

    public interface CreateTongbaoOrderListener {
        void onError();

        void onResult(boolean status, String msg, String orderNo);
    }

    public interface WantIdentifyListener {
        void onError();

        void onResult(String status, String message);
    }

    public interface GiveHappyCoinListener {
        void onError();

        void onResult(boolean status, String message);
    }

    public interface StarRecommendListener {
        void onError();

        void onResult(String statusCode, List<StarRecommend> starRecommends);
    }

    public interface UploadUserFilterListener {
        void onError();

        void onResult(String status);
    }

    /**
     * authPassNumber comes from AuthPassNumber, and authUser is null only when AuthUser is absent
     * from a module that parsed successfully.
     */
    public interface LocalStarListener {
        void onError();

        void onResult(String statusCode, List<StarRecommend> starRecommends, List<StarTop> topUsers, AuthUserModuleUser authUserModule, int authPassNumber, AuthUser authUser);
    }

    /**
     * The module and AuthUser arguments are never null, but their fields may hold defaults when
     * parts of the response are missing.
     */
    public interface AuthUserDataListener {
        void onError();

        void onResult(String statusCode, AuthUserModuleUser authUserModule, int authPassNumber, AuthUser authUser);
    }
}
