/*
 * Holds the settings and attempt state of one HTTP request, with subclasses fixing the request and
 * response types and turning requestData into bytes through getBytesFromRequestData. The fields
 * are URL, method, content type, headers, cookies, timeout, retry limit, host and priority. The
 * counter behind isNeedTryAgain moves only in requestStart, so each attempt must call requestStart
 * before asking whether another try is allowed. onSuccess and onError post to ThreadManager's
 * main-thread Handler before calling the listener, so listener code runs on the UI thread whatever
 * thread finished the request.
 */
package com.cymevo.m.cthttp.request;

import android.util.Log;

import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.ctthread.ThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关于构建request的注意事项
 * <pre>
 *     新建一个类继承自BaseRequest<RequestData, ResponseData>，两个泛型分别指：请求数据和响应数据的类型，
 *     这两个类 requestData 必须是一个json化之后对应的类型
 *     例如服务端返回的数据如下：
 *         {
 *             "activityList":[
 *                                {  "activityId":1014,
 *                                   "createTime":1487818885000,
 *                                   "subtitle":"七星彩即将开始",
 *                                   "title":"七星彩即将开始",
                                    "version":1,
                                  "clickType":1002,
	                                 "status":1000,
                                   "endTime":1487818885000,
                                 "jsonContent":"{\"activitySize\":1,\"clickTag\":2000,\"clickTagValue\":254,\"hasChild\":0}",
                                     "channel":"0",
                                      "userId":599,
                                    "showTime":1487818885000,
                                 "updateTime":1487818885000
                                }
                            ]
         }
     那么，自定义的Request类里定义的两个泛型类应该是如下声明：
     class XXXXRequest extends BaseRequest<RequestData, List<GameDetailBean>>

     该类的第二个泛型 ResponseData 对应着响应结果的类型，并且注意，不同于requestData，这个类不是从服务端返回的json结果中得到的，而是
     解析响应结果中的成功一项得到的，例如上面的例子返回的结果解析后，要把json中 activityList 的内容对应着一个类，
     但是json的root类是不存在的，那是服务端为了解决json序列化，json反序列化的问题而增加的
     </pre>
 */
public abstract class BaseRequest<RequestData, ResponseData> {

    /** 请求的url地址 */
    private String requestUrl;

    /** 设置request 请求类型，默认 GET */
    private String requestMethod;

    /** 请求的内容类型 */
    private String contentType;

    /** 请求的headers */
    private Map<String, String> headersMap;

    /** 请求的 cookies */
    private List<String> cookiesList;

    /** 请求超时时间 */
    private int timeoutMiles;

    /** 失败时候重新尝试的次数 */
    private int retryTimes;

    /** domain */
    private String host;

    /** 优先级，默认是2 */
    private int priority;

    /** 请求数据 */
    protected RequestData requestData;

    /**
     * Set only by the constructor and may be null, in which case both callbacks only log a
     * warning.
     */
    private BaseListener<ResponseData> baseListener;

    /**
     * Number of attempts started so far; starts at 0 and only requestStart increments it.
     */
    private int tryTimes;

    public String tag;

    public boolean isCancelled;

    /** 每次请求开始的时间 */
    private long requestStartTimeMiles;

    /**
     * 初始化参数
     * @param requestUrl  请求的url
     * @param baseListener    请求结果的监听者
     */
    public BaseRequest(String requestUrl, BaseListener<ResponseData> baseListener) {
        this.requestUrl = requestUrl;
        this.baseListener = baseListener;
        requestMethod = "GET";
        contentType = "application/json";
        timeoutMiles = 10 * 1000;
        // With the default of 1, the first requestStart makes tryTimes 1 and isNeedTryAgain
        // computes 1 < 1 = false, so a request gets a single attempt unless setRetryTimes raises
        // the limit.
        retryTimes = 1;
        priority = 2;
        isCancelled = false;
    }

    /**
     * 设置超时时间
     * @param timeoutMiles
     */
    public void setTimeoutMiles(int timeoutMiles) {
        this.timeoutMiles = timeoutMiles;
    }

    public int getTimeoutMiles() {
        return timeoutMiles;
    }

    /**
     * 设置请求数据
     * @param requestData
     */
    public void setRequestData(RequestData requestData) {
        this.requestData = requestData;
    }

    public BaseListener<ResponseData> getBaseListener() {
        return baseListener;
    }

    // 获取数据请求内容的bytes[]
    public abstract byte[] getBytesFromRequestData();

    /**
     * 在主线程把请求成功的结果回调给监听者
     * @param responseData
     */
    public void onSuccess(final ResponseData responseData, final BaseResponse baseResponse) {
        // The listener runs later, on the main thread, so the null check happens when the Runnable
        // executes rather than when it is posted. The parameters are final so the anonymous
        // Runnable can capture them.
        ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (baseListener != null) {
                    baseListener.onSuccess(responseData, baseResponse);
                } else {
                    Log.w("cthttp","baseListener == null");
                }
            }
        });
    }

    /**
     * 在主线程把请求失败回调给监听者
     */
    public void onError(final int errorCode, final Exception e, final BaseResponse baseResponse) {
        // Uses the same main-thread hand-off and null handling as onSuccess, passing the error
        // code, exception and response through unchanged.
        ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (baseListener != null) {
                    baseListener.onError(errorCode, e, baseResponse);
                } else {
                    Log.w("cthttp","baseListener == null");
                }
            }
        });
    }

    /**
     * 获取请求url地址
     * @return
     */
    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * 设置request 请求类型
     * @param requestMethod
     */
    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    /**
     * 获取内容字符编码
     * @return
     */
    public String getContentEncoding() {
        // This is a constant with no setter, so every request reports UTF-8.
        return "UTF-8";
    }

    /**
     *设置请求内容类型
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * 设置requestHeaders
     */
    public void setRequestHeaders(Map<String, String> headers) {
        // The map is created lazily, so getHeadersMap returns null until a header is added. Later
        // calls merge into the same map, and a repeated key overwrites the earlier value. Passing
        // null makes HashMap.putAll throw NullPointerException.
        if (headersMap == null) {
            headersMap = new HashMap<>();
        }
        headersMap.putAll(headers);
    }

    /**
     * 增加一个header
     * @param key
     * @param value
     */
    public void addRequestHeader(String key, String value) {
        // Shares the lazily created map with setRequestHeaders; adding the same key twice keeps
        // only the last value.
        if (headersMap == null) {
            headersMap = new HashMap<>();
        }
        headersMap.put(key, value);
    }

    /**
     * 获取请求headerMap
     * @return
     */
    public Map<String, String> getHeadersMap() {
        // Returns the field itself rather than a copy, or null if no header was ever added, so
        // callers must handle null.
        return headersMap;
    }

    /**
     * 设置requestCookies
     */
    public void setCookiesList(List<String> cookiesList) {
        // Stores the caller's list reference as it is, so later changes the caller makes to that
        // list are visible here.
        this.cookiesList = cookiesList;
    }

    public List<String> getCookiesList() {
        return cookiesList;
    }

    /**
     * 设置重试次数
     */
    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * Counts the attempt that isNeedTryAgain compares with retryTimes and overwrites the start
     * timestamp. Call it once per attempt, retries included.
     */
    public void requestStart() {
        tryTimes ++;
        // 记录本次请求开始的时间
        this.requestStartTimeMiles = System.currentTimeMillis();
    }

    /**
     * retryTimes is the total number of attempts, not the number of extra tries. With 3, after the
     * first, second and third requestStart tryTimes is 1, 2 and 3, giving true, true, false. A
     * value of 0 or less gives false after the first attempt.
     */
    public boolean isNeedTryAgain() {
        return tryTimes < retryTimes;
    }

    /**
     * 设置优先级，默认是2
     * @param priority
     */
    public void setPriority(int priority) {
        // There is no range check; the value is only stored and returned by getPriority.
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Null unless setHost is called; the constructor does not derive it from requestUrl.
     */
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
