/*
 * Builds and sends the friend module's HTTP calls. Each public method takes a base address from
 * RequestUtils and adds a fixed path and any query parameters. It wraps the result in a
 * JsonRequest tied to the caller's JsonListener, attaches the hall API's request headers and
 * passes it to the shared RequestManager to send asynchronously. No method returns data or keeps
 * state; results arrive only through the listener. The two POST calls send a JSON body: one is
 * supplied by the caller, the other is built by getGuestIdJsonobject from device, app and account
 * details.
 */
package com.uc108.mobile.gamecenter.friendmodule.request;

import android.net.Uri;
import android.os.Build;

import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.uc108.gamecenter.commonutils.utils.ChannelUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.constants.Constants;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import org.json.JSONObject;

/**
 * 好友模块所有网络请求
 */
public class FriendRequestManager {

    /********************************************************************************/
    //                          请求列表

    /**
     * 添加好友(可赠送礼物)
     */
    public static void addFriendWithFlower(int giftId, String userId, String message, String source, JsonListener jsonListener) {
        // The access token is read from ProfileManager each time this runs. appendQueryParameter
        // percent-encodes every value, so message and source may contain spaces or non-ASCII text.
        // The gift id is sent as its decimal string, so 5 becomes flower=5.
        String url = Uri.parse(RequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/friend/AddUser")
                .appendQueryParameter("accessToken", ProfileManager.getInstance().getUserIdentity().getAccessToken())
                .appendQueryParameter("addUserID", userId)
                .appendQueryParameter("flower", String.valueOf(giftId))
                .appendQueryParameter("Message", message)
                .appendQueryParameter("source", source)
                .build().toString();
        JsonRequest stringRequest = new JsonRequest(url, jsonListener);
        stringRequest.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        // Returns at once; the outcome reaches jsonListener later.
        RequestManager.getInstance().sendAsyncRequest(stringRequest);
    }

    /**
     * 上传用户反馈的内容
     */
    public static void sendFeedbackMessage(JSONObject jsobject, JsonListener jsonListener) {
        String url = Uri.parse(RequestUtils.getFeedback2Url()).buildUpon()
                .appendEncodedPath("/api/customerservicesys/urileavemessage")
                .build().toString();
        JsonRequest stringRequest = new JsonRequest(url, jsonListener);
        // The caller's JSONObject is sent unchanged as the POST body, and no query parameters are
        // added.
        stringRequest.setRequestMethod("POST");
        stringRequest.setRequestData(jsobject);
        stringRequest.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        RequestManager.getInstance().sendAsyncRequest(stringRequest);
    }

    /**
     * 获取最新的反馈问答信息
     */
    public static void getFeedbackQuestion(JsonListener jsonListener) {
        String url = Uri.parse(RequestUtils.getFeedback2Url()).buildUpon()
                .appendEncodedPath("/api/questionandanswer/customerHome")
                .appendQueryParameter("os", "1")
                .build().toString();
        JsonRequest stringRequest = new JsonRequest(url, jsonListener);
        stringRequest.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        RequestManager.getInstance().sendAsyncRequest(stringRequest);
    }

    /**
     * 获取反馈的KEYID
     */
    public static void getFeedBackKey(String id, JsonListener jsonListener) {
        String url = Uri.parse(RequestUtils.getFeedback2Url()).buildUpon()
                .appendEncodedPath("/api/customerservicesys/urigetguestkeyid")
                .build().toString();
        JsonRequest stringRequest = new JsonRequest(url, jsonListener);
        stringRequest.setRequestMethod("POST");
        // The body is built fresh on each call, so every request carries current device and
        // account values.
        stringRequest.setRequestData(getGuestIdJsonobject(id));
        stringRequest.setRequestHeaders(ApiManager.getHallApi().getRequestHeader());
        RequestManager.getInstance().sendAsyncRequest(stringRequest);
    }

    /**
     * Builds the body as two nested objects, HeaderFile and ParameterContent, and puts id into
     * ParameterContent.SourceId. Several fields are set to empty strings so that the keys are
     * present but carry no value.
     */
    private static JSONObject getGuestIdJsonobject(String id) {
        JSONObject postData = new JSONObject();
        JSONObject headerfile = new JSONObject();
        JSONObject parafile = new JSONObject();
        // Any exception while filling fields is printed and not rethrown. The caller then gets
        // whatever was added before the failure, for example HeaderFile with no ParameterContent.
        try {
            headerfile.put("PlatformId", Constants.getAppId());
            headerfile.put("Key ", "YOUR_FEEDBACK_KEY");
            postData.put("HeaderFile", headerfile);

            parafile.put("SourceId", id);
            parafile.put("ChannelId", ChannelUtils.getTcyChannel());
            parafile.put("ChannelVersion", "");
            parafile.put("AppId", Constants.getAppId());
            parafile.put("AppVersion", PackageUtilsInCommon.getVersionName());
            parafile.put("HardSign", UserUtils.getImei());
            parafile.put("MobileOS", "Android");
            parafile.put("MobileBrand", android.os.Build.BRAND);
            parafile.put("MobileModel", android.os.Build.MODEL);
            parafile.put("UserId", ApiManager.getHallApi().getUserId());
            // The mobile number is read from the current user profile at call time.
            parafile.put("MobilePhone", ProfileManager.getInstance().getUserProfile().getMobile());
            parafile.put("QQNumber", "");
            parafile.put("UserIp", "");
            parafile.put("OsVersion", android.os.Build.VERSION.RELEASE);
            parafile.put("ClassId", "");

            postData.put("ParameterContent", parafile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return postData;

    }

}
