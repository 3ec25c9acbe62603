/*
 * Builds the map of HTTP headers attached to the hall's requests: app and engine versions,
 * channel, network type, user identity, a timestamped checksum, request cookies, URL-encoded
 * profile names and the user's location. Device identifiers are gathered once into a JSON string
 * and cached in a static field for all later calls. Each call returns a fresh map with a new
 * timestamp, so the checksum differs on every call.
 */
package com.uc108.mobile.gamecenter.request;

import android.text.TextUtils;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.ChannelUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestHeaderUtils {
    public static final String SYSTEM = "1";
    /**
     * An empty string means the value has not been computed yet. After the first call it holds at
     * least "{}", so getHardInfo runs only once per process.
     */
    private static String hardInfo = "";

    public static Map<String, String> getHeaderMap() {
        // Passes true for the location flag.
        return getHeaderMap(true);
    }

    /**
     * withDituiCity is used only as the argument to getMyLocationForRequestHeader.
     */
    public static Map<String, String> getHeaderMap(boolean withDituiCity) {
        Map<String, String> headersMap = new HashMap<String, String>();
        String userID = String.valueOf(ApiManager.getHallApi().getUserId());

        headersMap.put("AppBlackStartTime", ApiManager.getHallApi().getBlackAppFirstTime());
        /**
         * 1:android
         */
        headersMap.put("system", SYSTEM);
        headersMap.put("AccessToken", ProfileManager.getInstance().getUserIdentity().getAccessToken());
        // Hall app Version
        headersMap.put("tcyVersion", PackageUtilsInCommon.getVersionName());
        // Game collection version
        headersMap.put("GameCollectionVersion", PackageUtilsInCommon.getGameVersionName());
        headersMap.put("tcyCode", String.valueOf(PackageUtilsInCommon.getVersionCode()));
        headersMap.put("soVersion", ApiManager.getHallApi().getEngineVersion());
        headersMap.put("tcyPromoter", ChannelUtils.getTcyChannel());
        headersMap.put("tcyPackage", CtGlobalDataCenter.applicationContext.getPackageName());
        // Sends the number returned by getNetWorkType as text.
        headersMap.put("network", NetUtils.getNetWorkType() + "");// 客户端当前网络状态
        headersMap.put("userid", userID);
        headersMap.put("IMEI", UserUtils.getImei());
        headersMap.put("patchVersion", ApiManager.getHallApi().getTinkerPatchVersion());
        if ("".equals(hardInfo)) {
           hardInfo = getHardInfo().toString();
        }
        headersMap.put("hardinfo", hardInfo);

        headersMap.put("MarketPromoCode", ChannelUtils.getTcyRecommender());

        String timestamp = String.valueOf(System.currentTimeMillis());
        // checkcode is the MD5 of userID, IMEI, timestamp and a fixed suffix joined by "|". For
        // user 42 at timestamp 1000 the input starts "42|<imei>|1000|" and the same timestamp is
        // sent in its own header.
        String resultValue = Utils.md5(userID + "|" + UserUtils.getImei() + "|" + timestamp + "|YOUR_CHECKCODE_SALT");

        headersMap.put("timestamp", timestamp);
        headersMap.put("checkcode", resultValue);
        headersMap.put("CollectionKind", String.valueOf(ApiManager.getGameAggregationApi().getAggregationType().type));

        // Cookie entries are added after the fixed headers, so a cookie with the same name as an
        // earlier header replaces it.
        headersMap.putAll(RequestUtils.getRequestCookie());

        try {
            // Names are URL-encoded as UTF-8 so non-ASCII characters can travel as header values,
            // and spaces become "+". An exception only leaves out that one header.
            if (ProfileManager.getInstance().getUserProfile().getUsername() != null) {
                headersMap.put("userName", URLEncoder.encode(ProfileManager.getInstance().getUserProfile().getUsername(), "utf-8"));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            if (ProfileManager.getInstance().getUserProfile().getNickName() != null) {
                headersMap.put("nickName", URLEncoder.encode(ProfileManager.getInstance().getUserProfile().getNickName(), "utf-8"));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // With no location the three headers are omitted. If a name is null, encode throws: the
        // location headers already put are kept and the remaining ones are skipped.
        UserDistrict userDistrict = ApiManager.getProfileApi().getMyLocationForRequestHeader(withDituiCity);
        if (userDistrict != null) {
            try {
                headersMap.put("Province", URLEncoder.encode(userDistrict.getProvinceName(), "utf-8"));
                headersMap.put("City", URLEncoder.encode(userDistrict.getCityName(), "utf-8"));
                headersMap.put("District", URLEncoder.encode(userDistrict.getDistrictName(), "utf-8"));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }


        return headersMap;
    }

    /**
     * Each identifier is read in its own try block so one failing lookup does not drop the others.
     * Only non-empty values are added, and when none are available the result is an empty object.
     */
    private static JSONObject getHardInfo() {
        JSONObject hardInfo = new JSONObject();
        try {
           if (!TextUtils.isEmpty(UserUtils.getWifi())) {
                // 设备wifi mac地址
               hardInfo.put("wifiID",UserUtils.getWifi());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // 设备id
          if (!TextUtils.isEmpty(UserUtils.getSystemId())) {
              hardInfo.put("systemID", UserUtils.getSystemId());
           }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // 获取手机imei
            if (!TextUtils.isEmpty(UserUtils.getImei())) {
             hardInfo.put("imeiID",UserUtils.getImei());
           }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
           if (!TextUtils.isEmpty(UserUtils.getImsi())) {
               hardInfo.put("imsiID",UserUtils.getImsi());
           }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
          if (!TextUtils.isEmpty(UserUtils.getSimSerialNumber())) {
              hardInfo.put("simSerialNo", UserUtils.getSimSerialNumber());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hardInfo;
    }

}
