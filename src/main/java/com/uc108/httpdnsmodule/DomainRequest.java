/*
 * Downloads the host-resolution configuration and stores it for AliHttpDNSUtils. init calls
 * getDomainData once. The response must carry Code 0 and a signature matching its Content before
 * any value is used. Accepted content goes into the shared preferences that setGamePreResolveHosts
 * reads, and directly updates AliHttpDNSUtils' version and expiration fields, clearing every
 * cached IP when the version rises. Errors are ignored, so earlier stored values stay in effect.
 */
package com.uc108.httpdnsmodule;

import android.content.Context;
import android.net.Uri;

import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.mobile.ctdataprocessing.MD5;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class DomainRequest {

    private static final String DomainUrl = "http://config.confighost.example";
    private static final String DomainUrl1506 = "http://config-test.confighost.example:1506";

    /**
     * Sent as the version query parameter; this is separate from the Version field inside the
     * downloaded content.
     */
    static final int version = 1;

    static final String PATH_GETDOMAINLIST = "api/domainConfig/GetDomainListByVersion";
    static final String PARAMS_VERSION = "version";

    static final String KEY_MAX_RETURN_TIME = "key_max_return_time";
    static final String KEY_DOMAIN_LIST = "key_domain_list";

    static final String SP_NAME_HTTPDNS = "sp_name_httpdns";

    private static final String SignCode = "YOUR_SIGN_CODE";

    private static boolean debug = false;

    static void getDomainData() {
        // Builds the chosen base address, then PATH_GETDOMAINLIST, then the query version=1.
        // setDebug must run before this call for the test address to be used.
        String url = Uri.parse(debug ? DomainUrl1506 : DomainUrl).buildUpon().appendEncodedPath(PATH_GETDOMAINLIST).appendQueryParameter(PARAMS_VERSION, version + "").build().toString();
        sendGetJsonRequestWithHeaders(url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, final BaseResponse response) {
                if (null != jsonObject) {
                    final int code = jsonObject.optInt("Code");
                    if (code == 0) {
                        final JSONObject data = jsonObject.optJSONObject("Data");
                        if (null != data) {
                            try {
                                String sign = data.optString("Sign");
                                String content = data.optString("Content");
                                // 校验签名后才使用下发的配置
                                if (sign.equals(MD5.md5(content + SignCode).toLowerCase())) {
                                    JSONObject contentJsonObject = new JSONObject(content);
                                    JSONArray domainList = contentJsonObject.optJSONArray("DomainList");
                                    // optInt and optLong return 0 for missing fields. A missing
                                    // MaxReturnTime is therefore stored as 0, while a zero version
                                    // or expiration is not stored.
                                    int maxTime = contentJsonObject.optInt("MaxReturnTime");
                                    long expiration = contentJsonObject.optLong(AliHttpDNSUtils.KEY_EXPIRATION);
                                    int version = contentJsonObject.optInt(AliHttpDNSUtils.KEY_VERSION);

                                    // Only a strictly higher version clears the cache, so
                                    // receiving the same version again keeps cached IPs.
                                    if (AliHttpDNSUtils.version < version) {
                                        // 版本升高时清空IP缓存
                                        AliHttpDNSUtils.version = version;
                                        AliHttpDNSUtils.deleteAllCache();
                                    }

                                    CtSharedPreferencesHelper mPreferences = new CtSharedPreferencesHelper(SP_NAME_HTTPDNS, Context.MODE_MULTI_PROCESS);
                                    // A missing DomainList is stored as the text "null". Gson
                                    // later reads that as null, so the next init falls back to the
                                    // default host list.
                                    mPreferences.setStringValue(KEY_DOMAIN_LIST, String.valueOf(domainList));
                                    mPreferences.setIntValue(KEY_MAX_RETURN_TIME, maxTime);
                                    if (version > 0) {
                                        AliHttpDNSUtils.version = version;
                                        mPreferences.setIntValue(AliHttpDNSUtils.KEY_VERSION, version);
                                    }
                                    if(expiration > 0){
                                        mPreferences.setLongValue(AliHttpDNSUtils.KEY_EXPIRATION, expiration);
                                        AliHttpDNSUtils.expiration = expiration;
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse response) {
            }
        });
    }

    /**
     * Wraps the listener in a JsonListener and queues an asynchronous GET; results arrive through
     * the listener callbacks.
     */
    private static void sendGetJsonRequestWithHeaders(String url, BaseListener.Listener<JSONObject> listener) {
        JsonRequest<JSONObject> jsonRequest = new JsonRequest<>(url, new JsonListener(listener));
        jsonRequest.setRequestMethod("GET");

        RequestManager.getInstance().sendAsyncRequest(jsonRequest);

    }

    /**
     * 打开调试开关，使用测试配置地址
     */
    public static void setDebug() {
        debug = true;
    }
}
