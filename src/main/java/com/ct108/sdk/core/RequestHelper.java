/*
 * Holds the server base URLs for five deployment environments and sends the SDK's JSON and
 * form-encoded HTTP requests through RequestManager. A single eager instance is shared: configure
 * chooses one set of five base URLs, and the getters return that set to other code that builds
 * request addresses. The priority GET and form-POST paths take the host from the URL, may swap it
 * for an HttpDNS-resolved IP through getIpUrl, and send the original host in a Host header. If
 * such a request fails, the cached DNS entry for that host is dropped.
 */
package com.ct108.sdk.core;

import android.text.TextUtils;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.payment.UrlEncodingRequest;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.httpdnsmodule.AliHttpDNSUtils;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RequestHelper {
    /**
     * Environment codes that configure accepts. getIpUrl compares REALASE_URL with the
     * configurator's environment, which is separate from the code last passed to configure.
     */
    public static final int REALASE_URL = 0;
    public static final int DEBUG_URL = 1;
    public static final int ADVANCE_URL = 2;
    public static final int DEBUG_URL_1506 = 3;
    public static final int DEBUG_URL_1507 = 4;

    /**
     * The development URLs differ only by port. These constants are read only inside configure.
     */
    private final String SDK_BASE_URL_DEV = "http://sdk.platform-dev.example:1505/"; //开发环境
    private final String SDK_BASE_URL_DEV_1506 = "http://sdk.platform-dev.example:1506/"; //开发环境
    private final String SDK_BASE_URL_DEV_1507 = "http://sdk.platform-dev.example:1507/"; //开发环境
    private final String SDK_BASE_URL_PROD = "http://sdk.platform.example/"; //正式环境
    private final String ADVANCE_BASE_URL_PROD = "http://sdk1.platform.example:2505/"; //预发布版

    private final String DEBUG_REALNAME_CONFIG_URL = "http://rnrconfigapi.platform-dev.example:1505/"; // 测试版
    private final String DEBUG_REALNAME_CONFIG_URL_1506 = "http://rnrconfigapi.platform-dev.example:1506/"; // 测试版
    private final String DEBUG_REALNAME_CONFIG_URL_1507 = "http://rnrconfigapi.platform-dev.example:1507/"; // 测试版
    private final String REALASE_REALNAME_CONFIG_URL = "http://rnrconfigapi.platform.example/"; // 正式版
    private final String ADVANCE_REALNAME_CONFIG_URL = "http://rnrconfigapi.platform.example/"; // 预发布版

    private final String OAUTH_HOST_URL_DEV = "http://oauthlogin.account-dev.example:1505/"; //开发环境
    private final String OAUTH_HOST_URL_DEV_1506 = "http://oauthlogin.account-dev.example:1506/"; //开发环境
    private final String OAUTH_HOST_URL_DEV_1507 = "http://oauthlogin.account-dev.example:1507/"; //开发环境
    private final String OAUTH_HOST_URL_PROD = "http://oauthlogin.account.example/"; //正式环境
    private final String ADVANCE_OAUTH_HOST_URL = "http://oauthlogin1.account.example:2505/"; // 预发布版

    /**
     * There is one development bind URL, and all three debug codes use it.
     */
    private final String BIND_HARD_INFO_URL_DEV = "http://user.account-dev.example:1906/mobile/UserBindAuthMobile.aspx";
    private final String BIND_HARD_INFO_URL_PROD = "http://user.account.example/mobile/UserBindAuthMobile.aspx";
    private final String ADVANCE_BIND_HARD_INFO_URL = "http://user.account.example/mobile/UserBindAuthMobile.aspx";

    private final String PAYMENT_BASE_URL_DEV = "http://payproxy.platform-dev.example:1505/";
    private final String PAYMENT_BASE_URL_DEV_1506 = "http://payproxy.platform-dev.example:1506/";
    private final String PAYMENT_BASE_URL_DEV_1507 = "http://payproxy.platform-dev.example:1507/";
    private final String PAYMENT_BASE_URL_PROD = "http://payproxy.platform.example/";
    private final String ADVANCE_PAYMENT_BASE_URL = "http://payproxy.platform.example:2505/"; //预发布版

    /**
     * These stay null until configure is called with one of the five codes. Each getter returns
     * the matching field as it is.
     */
    private String realNameConfigUrl;

    private String sdkBaseUrl;

    private String oauthHost;

    private String bindHardInfoUrl;

    private String paymentBaseUrl;

    private RequestHelper() {

    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null. Because the
     * instance is shared, a call to configure changes the URLs seen by every caller.
     */
    private static RequestHelper only = new RequestHelper();

    public static RequestHelper getInstance() {

        return only;
    }

    /**
     * 这里设置域名相关
     *
     * @param type
     */
    public void configure(int type) {
        //开发环境配置
        if (type == DEBUG_URL) {
            // Each branch sets all five fields together, so the getters always describe one
            // environment. A code outside the five matches no branch and leaves the earlier
            // values, or nulls, in place.
            this.realNameConfigUrl = DEBUG_REALNAME_CONFIG_URL;
            this.sdkBaseUrl = SDK_BASE_URL_DEV;
            this.paymentBaseUrl = PAYMENT_BASE_URL_DEV;
            this.bindHardInfoUrl = BIND_HARD_INFO_URL_DEV;
            this.oauthHost = OAUTH_HOST_URL_DEV;
        }
        //正式环境配置
        if (type == REALASE_URL) {
            this.realNameConfigUrl = REALASE_REALNAME_CONFIG_URL;
            this.sdkBaseUrl = SDK_BASE_URL_PROD;
            this.paymentBaseUrl = PAYMENT_BASE_URL_PROD;
            this.bindHardInfoUrl = BIND_HARD_INFO_URL_PROD;
            this.oauthHost = OAUTH_HOST_URL_PROD;
        }
        //预发布配置
        if (type == ADVANCE_URL) {
            // Pre-release keeps the release real-name and bind URLs but uses its own hosts for the
            // SDK, OAuth and payment.
            this.realNameConfigUrl = ADVANCE_REALNAME_CONFIG_URL;
            this.sdkBaseUrl = ADVANCE_BASE_URL_PROD;
            this.paymentBaseUrl = ADVANCE_PAYMENT_BASE_URL;
            this.bindHardInfoUrl = ADVANCE_BIND_HARD_INFO_URL;
            this.oauthHost = ADVANCE_OAUTH_HOST_URL;
        }
        if (type == DEBUG_URL_1506) {
            this.realNameConfigUrl = DEBUG_REALNAME_CONFIG_URL_1506;
            this.sdkBaseUrl = SDK_BASE_URL_DEV_1506;
            this.paymentBaseUrl = PAYMENT_BASE_URL_DEV_1506;
            this.bindHardInfoUrl = BIND_HARD_INFO_URL_DEV;
            this.oauthHost = OAUTH_HOST_URL_DEV_1506;
        }
        if (type == DEBUG_URL_1507) {
            this.realNameConfigUrl = DEBUG_REALNAME_CONFIG_URL_1507;
            this.sdkBaseUrl = SDK_BASE_URL_DEV_1507;
            this.paymentBaseUrl = PAYMENT_BASE_URL_DEV_1507;
            this.bindHardInfoUrl = BIND_HARD_INFO_URL_DEV;
            this.oauthHost = OAUTH_HOST_URL_DEV_1507;
        }
    }

    /**
     * 以高优先级 POST 发送 JSONObject 请求体
     *
     * @param userRequest json
     * @param requestUrl   地址
     * @param listener     回调接口
     */
    public void sendPriorityPostJsonRequest(JSONObject userRequest, String requestUrl,
                                            BaseListener.Listener<JSONObject> listener) {
        // The URL is used exactly as given. Unlike the form-POST and priority GET paths, there is
        // no IP substitution, no Host header and no DNS cache eviction on error.
        JsonRequest request = new JsonRequest<>(requestUrl, new JsonListener(listener));

        request.setRequestData(userRequest);
        request.setRequestMethod("POST");
        request.setPriority(3);
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    public void sendPriorityPostJsonRequest(JSONObject userRequest, String requestUrl,
                                            BaseListener.Listener<JSONObject> listener, EventType eventType) {
        JsonRequest request = new JsonRequest<>(requestUrl, new JsonListener(listener));

        request.setRequestData(userRequest);
        // The event header is added only when ProfileManager reports isTcyApp. Its value comes
        // from the caller's eventType.
        if (ProfileManager.getInstance().isTcyApp()) {
            request.addRequestHeader(BasicEventUtil.getHeaderKey(), BasicEventUtil.getHeaderValue(eventType).toString());
        }
        request.setRequestMethod("POST");
        request.setPriority(3);
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * 支付相关调用使用
     *
     * @param userRequest json
     * @param requestUrl   地址
     * @param listener     回调接口
     */
    public void sendPriorityURLEncodedRequest(Map<String, Object> userRequest, String requestUrl,
                                              BaseListener.Listener<JSONObject> listener) throws UnsupportedEncodingException {

        // GsClientData travels as a request header, not in the form body. Removing it changes the
        // caller's map, so the key is gone after this call. The value must be a String or the cast
        // throws.
        String gsClientData = "";

        if (userRequest.containsKey("GsClientData")) {
            gsClientData = (String) userRequest.get("GsClientData");
            userRequest.remove("GsClientData");
        }


        // Each value is converted with toString and then URL-encoded, while keys are not encoded.
        // For example, {a=1, b="x y"} becomes "a=1&b=x+y", with pairs in the map's iteration
        // order.
        StringBuilder param = new StringBuilder();
        Iterator<String> keys = userRequest.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = userRequest.get(key).toString();
            String encodedValue = URLEncoder.encode(value, "UTF-8");

            param.append(key + "=" + encodedValue);
            if (keys.hasNext()) {
                param.append("&");
            }
        }

        //获取host
        String host = null;
        // The host is read before getIpUrl can rewrite the URL, so it is always the domain name.
        // If the URL is malformed, host stays null and no Host header is added.
        try {
            URL url = new URL(requestUrl);
            host = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        //替换请求ip
        try {
            // If IP resolution throws, the request still goes to the unchanged URL.
            requestUrl = getIpUrl(requestUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String finalHost = host;
        // host is copied to a final local so the anonymous subclass can capture it. After the
        // normal error delivery to the listener, that host's cached HttpDNS result is deleted so
        // the next request resolves it again.
        UrlEncodingRequest request = new UrlEncodingRequest(requestUrl, new JsonListener(listener)) {
            @Override
            public void onError(int errorCode, Exception networkError, BaseResponse response) {
                super.onError(errorCode, networkError, response);
                AliHttpDNSUtils.deleteCache(finalHost);

            }
        };
        // Payment requests always report the PAY_CREATE_ORDER event type, whatever the caller is
        // doing.
        if (ProfileManager.getInstance().isTcyApp()) {
            request.addRequestHeader(BasicEventUtil.getHeaderKey(), BasicEventUtil.getHeaderValue(EventType.PAY_CREATE_ORDER).toString());
        }
        if (!TextUtils.isEmpty(gsClientData)) {
            request.addRequestHeader("GsClientData", gsClientData);
        }
        request.setRequestData(param.toString());
        request.setRequestMethod("POST");
        request.setContentType("application/x-www-form-urlencoded");
        request.setPriority(3);
        // After substitution the URL may name a bare IP. The Host header keeps the original domain
        // visible to the server.
        if (host != null) {
            request.addRequestHeader("Host", host);
        }
        RequestManager.getInstance().sendAsyncRequest(request);

    }

    public void sendGetJsonRequest(Map<String, Object> userRequest, String requestUrl, BaseListener.Listener<JSONObject> listener) {
        // A null map sends the URL unchanged. A non-null but empty map still appends a bare "?".
        if (userRequest != null) {
            try {
                StringBuilder param = new StringBuilder();
                Iterator<String> keys = userRequest.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = userRequest.get(key).toString();
                    String encodedValue = URLEncoder.encode(value, "UTF-8");

                    param.append(key + "=" + encodedValue);
                    if (keys.hasNext()) {
                        param.append("&");
                    }
                }
                // The query string is built the same way as the form body. For example, {id=7}
                // turns ".../get" into ".../get?id=7".
                requestUrl = requestUrl + "?" + param.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
                SDKLogger.warn("sendGetJsonRequest failed");
                // Any failure while building the query, such as a null value, is reported to the
                // listener with code -1003 and no request is sent.
                listener.onError(-1003, ex, null);
                return;
            }
        }
        // This GET has no priority setting, no IP substitution and no Host header.
        JsonRequest request = new JsonRequest<>(requestUrl, new JsonListener(listener));
        request.setRequestMethod("GET");
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    public void sendPriorityGetJsonRequest(String requestUrl, BaseListener.Listener<JSONObject> listener) {
        //获取host
        String host = null;
        // Same host capture, IP substitution and cache-eviction flow as
        // sendPriorityURLEncodedRequest, but without a body or extra headers.
        try {
            URL url = new URL(requestUrl);
            host = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        //替换请求ip
        try {
            requestUrl = getIpUrl(requestUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String finalHost = host;
        JsonRequest request = new JsonRequest(requestUrl, new JsonListener(listener)) {
            @Override
            public void onError(int errorCode, Exception networkError, BaseResponse response) {
                super.onError(errorCode, networkError, response);
                AliHttpDNSUtils.deleteCache(finalHost);

            }
        };

        request.setRequestMethod("GET");
        request.setPriority(3);

        if (host != null) {
            request.addRequestHeader("Host", host);
        }

        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * Only in the release environment is the host replaced by the IP from
     * AliHttpDNSUtils.getIpByHostCT. For example, a URL with host H becomes the same URL with the
     * first occurrence of H replaced by the returned IP. In every other environment the URL is
     * returned unchanged. A malformed URL throws MalformedURLException to the caller.
     */
    public String getIpUrl(String requestUrl) throws Exception {
        // 仅正式环境下用 HttpDNS 解析出的 ip 替换域名
        if (CT108SDKManager.getInstance().getConfigurator().getEnvironment() == REALASE_URL) {
            URL url = new URL(requestUrl);
            String host = url.getHost();

            String ip = AliHttpDNSUtils.getIpByHostCT(host);
            requestUrl = requestUrl.replaceFirst(host, ip);
        }
        return requestUrl;
    }

    /**
     * These return null if configure has not been called with a recognised code.
     */
    public String getSdkBaseUrl() {
        return sdkBaseUrl;
    }

    public String getRealNameConfigUrl() {
        return realNameConfigUrl;
    }

    public String getOauthHostUrl() {
        return oauthHost;
    }

    public String getBindHardInfoUrl() {
        return bindHardInfoUrl;
    }

    public String getPaymentBaseUrl() {
        return paymentBaseUrl;
    }

}
