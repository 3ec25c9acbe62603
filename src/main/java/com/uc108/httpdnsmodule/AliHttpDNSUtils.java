/*
 * Resolves host names to IP addresses through an HttpDNS service, with a per-host JSON cache kept
 * in multi-process shared preferences that expires after a configurable number of hours. init must
 * run first. It creates the service, reads the stored domain list, config version, expiration and
 * wait limit, pre-resolves hosts in the platform process, and starts a configuration fetch. Every
 * lookup validates the host, checks the cache, queries the service asynchronously, and on success
 * writes the answer back with a refresh time. The HostBean variants poll every 50 ms until
 * MAX_TIME passes; the CT variants try once and fall back to the host itself.
 */
package com.uc108.httpdnsmodule;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AliHttpDNSUtils {

    // 账号ID
    private static final String ALI_CLOUD_ID = "YOUR_ACCOUNT_ID";

    // 时延统计的方法名
    private static final String METHOD_ALI_GET_IP = "AliGetIpByHostAsync";
    /**
     * Used only to build timing keys for the service calls themselves, separate from the public
     * method names that callers pass in.
     */
    private static final String METHOD_ALI_GET_IPS = "AliGetIpsByHostAsync";
    private static final String METHOD_ALI_PRE_RESOLVE = "AliSetPreResolveHosts";

    // 统计事件分类 事件总数， 时延统计，失败情况统计，每种情况下的时延统计
    private static final String PREFIX = "call_";
    /**
     * Event keys are PREFIX + method name + one of these suffixes, e.g.
     * "call_getIpByHost_spendtime"; POSTFIX_CALL is empty, so the plain call-count key is
     * "call_getIpByHost".
     */
    private static final String POSTFIX_CALL = "";
    private static final String POSTFIX_SPEND_TIME = "_spendtime";
    private static final String POSTFIX_EXCEPTION = "_exception";
    private static final String POSTFIX_HOST_IS_NULL = "_host_is_null";
    private static final String POSTFIX_HOST_IS_EMPTY = "_host_is_empty";
    private static final String POSTFIX_HOST_IS_IP = "_host_is_ip";
    private static final String POSTFIX_IS_USE_PROXY = "_useproxy";
    private static final String POSTFIX_RETURN_NULL = "_return_null";
    private static final String POSTFIX_TIME_MORE_THAN_500MS = "_500";

    // 包中设置的最长等待时间的参数
    private static int MAX_TIME = 1000;


    /**
     * Null until init. While it stays null, lookups report result code 6 and addPreResolveHosts
     * does nothing.
     */
    private static HttpDnsService httpDnsService;

    // 打印开关
    private static boolean debug = false;

    /**
     * Parsed from preferences; null when nothing was stored, which makes setGamePreResolveHosts
     * use the built-in default list.
     */
    private static ArrayList<String> localDomainList;

    /**
     * DomainRequest compares a downloaded version against this and clears all cached IPs when the
     * download is higher.
     */
    static int version;

    /**
     * Cache lifetime in hours, converted with 60*60*1000; the default 24 gives 86,400,000 ms.
     * DomainRequest replaces expiration only with positive values.
     */
    static long defaultExpiration = 24;
    static long expiration = defaultExpiration;

    /**
     * Preference keys that DomainRequest writes and setGamePreResolveHosts reads back.
     */
    static String KEY_VERSION = "Version";
    static String KEY_EXPIRATION = "Expiration";


    private static String SP_IPCACHE = "sp_ip_cache";
    /**
     * Keyed by host name; each value is a Gson-serialized HostBean carrying its refreshTime,
     * shared across the app's processes.
     */
    private static CtSharedPreferencesHelper mCachePreference = new CtSharedPreferencesHelper(SP_IPCACHE,
            Context.MODE_MULTI_PROCESS);

    /**
     * Only the first call does work, because httpDnsService doubles as the guard.
     * setGamePreResolveHosts must follow service creation, since addPreResolveHosts returns early
     * without a service. The config request is asynchronous, so the domain list and wait limit it
     * stores are only read by a later init.
     */
    public static void init(Context context) {
        if (null == httpDnsService) {
            httpDnsService = HttpDns.getService(context, ALI_CLOUD_ID);
            httpDnsService.setPreResolveAfterNetworkChanged(true);

            // 获取到需要预解析的初始化域名数据
            setGamePreResolveHosts();
            // 从服务器请求最新的包含预解析和过期时间的数据
            DomainRequest.getDomainData();
        }
    }

    /**
     * The first of these the package manager knows decides which process counts as the platform
     * process.
     */
    private static String[] platformActivitys = new String[] { "com.uc108.mobile.runtime.PlatformActivity",
            "com.uc108.mobile.runtime.PlatformActivityV", "com.uc108.mobile.runtime.PlatformActivityH",
            "com.uc108.mobile.runtime.AloneActivity" };


    /**
     * Compares this process's name with the process declared for the first known platform
     * activity; if none is declared, the comparison is against an empty string.
     */
    private static boolean isSameProcess() {
        String currentProcess = getCurrentProcess();
        String processName = getProcessName();
        if (debug)
            Log.e("AliHttpDNSUtils", "currentProcess : " + currentProcess + "      processName : " + processName);
        return android.text.TextUtils.equals(currentProcess, processName);
    }

    private static String getCurrentProcess() {
        return ProcessUtil.getProcessName(CtGlobalDataCenter.applicationContext);
    }

    private static String getProcessName() {
        Context context = CtGlobalDataCenter.applicationContext;
        ActivityInfo appInfo = null;
        // A failed lookup is printed and the next candidate is tried; the loop stops at the first
        // activity found.
        for (String platformActivity : platformActivitys) {
            ComponentName cn = new ComponentName(context, platformActivity);
            try {
                appInfo = context.getPackageManager().getActivityInfo(cn, PackageManager.GET_META_DATA);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (appInfo != null) {
                break;
            }
        }
        return appInfo != null ? appInfo.processName : "";
    }

    /**
     * Returns the hosts that need pre-resolution: hosts with no cache entry, and hosts whose entry
     * is older than expiration hours (those entries are also removed). Example: with expiration
     * 24, an entry refreshed 25 hours ago is returned and deleted, while one refreshed 23 hours
     * ago is skipped. An entry that throws while being read is left in place and its host is not
     * returned.
     */
    private static ArrayList<String> initIpCache(List<String> hostArray) {
        ArrayList<String> newList = new ArrayList<>();
        for (String host : hostArray) {
            String stringValue = mCachePreference.getStringValue(host);
            if (stringValue.isEmpty())
                newList.add(host);// 预加载的缓存里没有，所以加上
            else {
                try {
                    HostBean fromJson = new Gson().fromJson(stringValue, HostBean.class);
                    if (fromJson.refreshTime + expiration * 60 * 60 * 1000 < System.currentTimeMillis()) {
                        newList.add(host);// 添加过期的预加载数据
                        mCachePreference.remove(host);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Log.e("预加载的有", newList.toString());

        return newList;
    }

    private static void setGamePreResolveHosts() {
        CtSharedPreferencesHelper mPreferences = new CtSharedPreferencesHelper(DomainRequest.SP_NAME_HTTPDNS,
                Context.MODE_MULTI_PROCESS);

        // Holds the DomainList JSON array text that DomainRequest saved, or nothing before the
        // first successful fetch.
        String stringValue = mPreferences.getStringValue(DomainRequest.KEY_DOMAIN_LIST);

        version = mPreferences.getIntValue(KEY_VERSION);

        // Read before pre-resolving because initIpCache uses expiration to decide which cached
        // hosts are stale.
        expiration = mPreferences.getLongValue(KEY_EXPIRATION, defaultExpiration);

        localDomainList = new Gson().fromJson(stringValue, new TypeToken<List<String>>() {
        }.getType());

        // Only the platform process pre-resolves; every process still loads version, expiration
        // and MAX_TIME.
        if (isSameProcess()) {
            if (!CollectionUtils.isEmpty(localDomainList)) {
                addPreResolveHosts(localDomainList);
            } else {
                addPreResolveHosts(produceDefaultData());
            }
        }

        // Example: a stored 5000 becomes 3000 and a stored 800 stays 800; when nothing is stored,
        // MAX_TIME keeps its current value, 1000 on first load.
        int maxReturnTime = mPreferences.getIntValue(DomainRequest.KEY_MAX_RETURN_TIME, MAX_TIME);
        if (maxReturnTime >= 3000) {
            maxReturnTime = 3000;
        }

        MAX_TIME = maxReturnTime;
    }

    /**
     * Fallback hosts for when no domain list has been stored yet.
     */
    private static ArrayList<String> produceDefaultData() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("m1.gamehost.example");
        arrayList.add("m2.gamehost.example");
        arrayList.add("m3.gamehost.example");
        arrayList.add("m4.gamehost.example");
        arrayList.add("m5.gamehost.example");
        return arrayList;
    }


    /**
     * Empty or null hosts are ignored; anything else goes through the list version with its cache
     * filtering.
     */
    public static void addPreResolveHosts(String host) {
        if (!android.text.TextUtils.isEmpty(host)) {
            ArrayList<String> list = new ArrayList<>();
            list.add(host);
            addPreResolveHosts(list);
        }
    }


    /**
     * Hosts with a fresh cache entry are dropped before the list reaches the service, so only
     * missing or expired hosts are pre-resolved. The filtered list is passed on even when it is
     * empty.
     */
    public static void addPreResolveHosts(ArrayList<String> arrayList) {
        if (null == httpDnsService)
            return;
        if (!CollectionUtils.isEmpty(arrayList)) {
            long startTime = System.currentTimeMillis();
            ArrayList<String> hostList = initIpCache(arrayList); // 找出还没有缓存的域名

            // 提前缓存域名与ip的映射关系
            httpDnsService.setPreResolveHosts(hostList);
            onEvent(METHOD_ALI_PRE_RESOLVE, POSTFIX_SPEND_TIME, startTime);
        }
    }

    /**
     * 解析域名，返回IP数组（对后台外暴露的getIpsByHostCT接口）
     *
     * @param host
     * @return 域名ip，host为null时返回null，解析失败时返回只含host的数组
     */
    public static String[] getIpsByHostCT(String host) {

        String[] ips = null;

        long startTime = System.currentTimeMillis();
        onEvent("getIpsByHostCT", POSTFIX_CALL);

        if (null == host) {
            onEvent("getIpsByHostCT", POSTFIX_SPEND_TIME, startTime);
            onEvent("getIpsByHostCT", POSTFIX_HOST_IS_NULL);
            return ips;
        }

        // Any nonzero code (no service, empty host, host already an IP, proxy in use) returns the
        // host as the only entry, so callers can still connect by name.
        if (isParamsAndEnvironmentValid(host, "getIpsByHostCT") != 0) {
            onEvent("getIpsByHostCT", POSTFIX_SPEND_TIME, startTime);
            onEvent("getIpsByHostCT", POSTFIX_RETURN_NULL);
            ips = new String[]{host};
            return ips;
        }

        // A cached array is returned without querying the service. An entry written by the
        // single-IP methods has no hostArray and is ignored here.
        HostBean hostBeanBackup = getIpFromCache(host);
        if (null != hostBeanBackup && null != hostBeanBackup.hostArray && hostBeanBackup.hostArray.length > 0) {
            ips = hostBeanBackup.hostArray;
            return ips;
        }

        // A single asynchronous query with no waiting; an empty answer falls back to the host and
        // does not schedule pre-resolution.
        ips = aliGetIps(host, "getIpsByHostCT");

        onEvent("getIpsByHostCT", POSTFIX_SPEND_TIME, startTime);

        if (null == ips || ips.length == 0) {
            onEvent("getIpsByHostCT", POSTFIX_RETURN_NULL);
            return new String[]{host};
        } else {
            HostBean hostBean = new HostBean();
            hostBean.hostArray = ips;
            hostBean.resultType = 0;

            // The cache is written only on success, so a fallback result is tried again on the
            // next call.
            setHostCache(host, hostBean);

            return ips;
        }
    }


    /**
     * 解析域名，返回IP（对后台外暴露的方法）
     *
     * @param host
     * @return 域名ip，host为null时返回null，解析失败时返回host本身
     */
    public static String getIpByHostCT(String host) {
        long startTime = System.currentTimeMillis();

        onEvent("getIpByHostCT", POSTFIX_CALL);

        String ip = null;

        if (null == host) {
            onEvent("getIpByHostCT", POSTFIX_SPEND_TIME, startTime);
            onEvent("getIpByHostCT", POSTFIX_HOST_IS_NULL);
            return ip;
        }

        if (isParamsAndEnvironmentValid(host, "getIpByHostCT") != 0) {
            onEvent("getIpByHostCT", POSTFIX_SPEND_TIME, startTime);
            onEvent("getIpByHostCT", POSTFIX_RETURN_NULL);
            return host;
        }

        HostBean hostBeanBackup = getIpFromCache(host);
        // Checks only the single-IP field, so entries written by the array methods do not satisfy
        // this method. A success here replaces the whole entry for the host.
        if (null != hostBeanBackup && null != hostBeanBackup.host) {
            ip = hostBeanBackup.host;
            return ip;
        }

        ip = aliGetIp(host, "getIpByHostCT");
        onEvent("getIpByHostCT", POSTFIX_SPEND_TIME, startTime);

        if (null == ip) {
            onEvent("getIpByHostCT", POSTFIX_RETURN_NULL);
            return host;
        } else {
            HostBean hostBean = new HostBean();
            hostBean.host = ip;
            hostBean.resultType = 0;

            setHostCache(host, hostBean);

            return ip;
        }
    }

    /**
     * 转换URL（对后台外暴露的方法）
     *
     * @param url
     * @return 转换后的url，url为null时返回null
     */
    public static URL transformURLCT(URL url) throws MalformedURLException{
        onEvent("transformURLCT", POSTFIX_CALL);

        if (null == url) {
            onEvent("transformURLCT", POSTFIX_HOST_IS_NULL);
            return url;
        }

        String domain;
        String newUrlString;
        domain = url.getHost();
        if (null == domain) {
            onEvent("transformURLCT", POSTFIX_HOST_IS_NULL);
            return url;
        }

        // For a non-empty host this yields either a resolved IP or the domain itself; in the
        // fallback case the rebuilt URL text is unchanged.
        String ip = getIpByHostCT(domain);
        if (null == ip) {
            return url;
        }

        newUrlString = url.toString().replaceFirst(domain, ip);

        return new URL(newUrlString);
    }

    /**
     * 解析域名，返回IP数组
     *
     * @param host
     * @return 解析结果，resultType为0表示成功
     */
    public static HostBean getIpsByHost(String host) {
        long startTime = System.currentTimeMillis();
        onEvent("getIpsByHost", POSTFIX_CALL);

        HostBean hostBean = new HostBean();

        if (null == host) {
            onEvent("getIpsByHost", POSTFIX_SPEND_TIME, startTime);
            onEvent("getIpsByHost", POSTFIX_HOST_IS_NULL);
            hostBean.hostArray = null;
            // Code 1 marks a null host. Codes 2, 3, 4 and 6 come from isParamsAndEnvironmentValid,
            // and 5 from the timeout below.
            hostBean.resultType = 1;
            return hostBean;
        }

        int result = isParamsAndEnvironmentValid(host, "getIpsByHost");
        if (result != 0) {
            onEvent("getIpsByHost", POSTFIX_SPEND_TIME, startTime);
            onEvent("getIpsByHost", POSTFIX_RETURN_NULL);
            hostBean.resultType = result;
            hostBean.hostArray = new String[]{host};
            return hostBean;
        }

        // Returns the stored bean itself, with its saved refreshTime and resultType.
        HostBean hostBeanBackup = getIpFromCache(host);
        if (null != hostBeanBackup && null != hostBeanBackup.hostArray && hostBeanBackup.hostArray.length > 0) {
            hostBean = hostBeanBackup;
            return hostBean;
        }

        String[] ips = aliGetIps(host, "getIpsByHost");
        if (null == ips || ips.length == 0) {
            // A miss queues pre-resolution so later polls can find an answer. Each pass checks
            // elapsed time, then sleeps 50 ms and queries again; with MAX_TIME 1000 that allows
            // roughly twenty retries before giving up.
            addPreResolveHosts(host);
            do {
                // 每次等待50ms后重试
                if ((System.currentTimeMillis() - startTime) > MAX_TIME) {
                    /********* 辅助分析代码：当等待时间超过MAX_TIME，上报事件，**************/
                    onEvent("getIpsByHost", POSTFIX_SPEND_TIME, startTime);
                    onEvent("getIpsByHost", POSTFIX_TIME_MORE_THAN_500MS);
                    onEvent("getIpsByHost", POSTFIX_RETURN_NULL);

                    // Code 5 means the wait limit passed. Nothing is cached, so the next call
                    // starts a fresh wait.
                    hostBean.resultType = 5;
                    hostBean.hostArray = new String[]{host};
                    return hostBean;
                }

                waitForRetry();

                ips = aliGetIps(host, "getIpsByHost");
            } while (null == ips || ips.length <= 0);

            // 请求结束，上报耗时
            onEvent("getIpsByHost", POSTFIX_SPEND_TIME, startTime);
            hostBean.hostArray = ips;
            hostBean.resultType = 0;
            setHostCache(host, hostBean);
            return hostBean;
        } else {
            // First query succeeded, so no pre-resolution or polling is needed.
            HostBean host1 = hostBean;
            onEvent("getIpsByHost", POSTFIX_SPEND_TIME, startTime);
            host1.hostArray = ips;
            host1.resultType = 0;
            setHostCache(host, host1);
            return host1;
        }
    }

    /**
     * 解析域名，返回IP
     *
     * @param host
     * @return 解析结果，resultType为0表示成功
     */
    public static HostBean getIpByHost(String host) {
        long startTime = System.currentTimeMillis();
        onEvent("getIpByHost", POSTFIX_CALL);

        HostBean hostBean = new HostBean();

        if (null == host) {
            onEvent("getIpByHost", POSTFIX_SPEND_TIME, startTime);
            onEvent("getIpByHost", POSTFIX_HOST_IS_NULL);
            hostBean.host = null;
            hostBean.resultType = 1;
            return hostBean;
        }

        int result = isParamsAndEnvironmentValid(host, "getIpByHost");
        if (result != 0) {
            onEvent("getIpByHost", POSTFIX_SPEND_TIME, startTime);
            onEvent("getIpByHost", POSTFIX_RETURN_NULL);
            hostBean.resultType = result;
            hostBean.host = host;
            return hostBean;
        }

        HostBean hostBeanBackup = getIpFromCache(host);
        // Same single-IP cache rule as getIpByHostCT: an array-only entry is ignored.
        if (null != hostBeanBackup && null != hostBeanBackup.host) {
            hostBean = hostBeanBackup;
            return hostBean;
        }


        String ip = aliGetIp(host, "getIpByHost");
        if(null == ip){
            addPreResolveHosts(host);
        }

        // Same polling scheme as getIpsByHost: the elapsed time since entry is checked before each
        // 50 ms sleep and requery, so the total wait includes the first query and the cache read.
        while (null == ip) {
            // 每次等待50ms后重试
            if ((System.currentTimeMillis() - startTime) > MAX_TIME) {
                /********* 辅助分析代码：当等待时间超过MAX_TIME，上报事件，**************/
                onEvent("getIpByHost", POSTFIX_SPEND_TIME, startTime);
                onEvent("getIpByHost", POSTFIX_TIME_MORE_THAN_500MS);
                onEvent("getIpByHost", POSTFIX_RETURN_NULL);

                hostBean.resultType = 5;
                hostBean.host = host;
                return hostBean;
            }

            waitForRetry();

            ip = aliGetIp(host, "getIpByHost");
        }


        // 请求结束，上报耗时
        onEvent("getIpByHost", POSTFIX_SPEND_TIME, startTime);

        hostBean.host = ip;
        hostBean.resultType = 0;
        setHostCache(host, hostBean);
        return hostBean;
    }

    /**
     * Stamps refreshTime just before saving, so expiry counts from the last successful resolution;
     * the whole entry for the host is replaced.
     */
    private static void setHostCache(String host, HostBean hostBean) {
        hostBean.refreshTime = System.currentTimeMillis();
        String jsonStr = object2Json(hostBean);
        Log.e("JsonStr", jsonStr);
        mCachePreference.setStringValue(host, jsonStr);
    }

    /**
     * An exception from the service is printed and counted, and returns null, which callers treat
     * like an unanswered query.
     */
    private static String[] aliGetIps(String host, String methodName) {
        String[] ips = null;
        long callAliStartTime = System.currentTimeMillis();
        try {

            ips = httpDnsService.getIpsByHostAsync(host);
        } catch (Exception e) {
            e.printStackTrace();
            onEvent(methodName, POSTFIX_EXCEPTION);
        }

        onEvent(METHOD_ALI_GET_IPS, POSTFIX_SPEND_TIME, callAliStartTime);
        return ips;
    }

    private static String aliGetIp(String host, String methodName) {
        String ip = null;
        long callAliStartTime = System.currentTimeMillis();
        try {
            ip = httpDnsService.getIpByHostAsync(host);
        } catch (Exception e) {
            e.printStackTrace();
            onEvent(methodName, POSTFIX_EXCEPTION);
        }

        onEvent(METHOD_ALI_GET_IP, POSTFIX_SPEND_TIME, callAliStartTime);
        return ip;
    }


    private static int isParamsAndEnvironmentValid(String host, String methodName) {
        int result;
        if (null == httpDnsService) {
            result = 6;
        } else
        if (android.text.TextUtils.isEmpty(host)) {
            // 参数非法统计
            onEvent(methodName, POSTFIX_HOST_IS_EMPTY);
            result = 2;
        } else
        if (StringUtils.isIp(host)) {
            // 参数非法统计
            onEvent(methodName, POSTFIX_HOST_IS_IP);
            result = 3;
        } else
        if (Utils.isUseProxy()) {
            // 使用代理模式统计
            onEvent(methodName, POSTFIX_IS_USE_PROXY);
            result = 4;
        } else {
            result = 0;
        }

        return result;
    }

    /**
     * An interruption is printed and swallowed, so the calling loop keeps polling until MAX_TIME
     * runs out.
     */
    private static void waitForRetry() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Count-only events pass -1 as the start time to set them apart from timing events.
     */
    private static void onEvent(String methodName, String postfix) {
        onEvent(PREFIX + methodName + postfix, -1);
    }

    private static void onEvent(String methodName, String postfix, long startTime) {
        String eventKey = PREFIX + methodName + postfix;
        onEvent(eventKey, startTime);
    }

    // 事件上报当前未启用
    private static void onEvent(String eventKey, long startTime) {
    }


    /**
     * 从缓存中拿Ip
     *
     * @param host
     * @return
     */
    private static HostBean getIpFromCache(String host) {
        // Returns null for a missing entry, JSON that parses to null, or an expired entry. Expired
        // entries are removed so the caller resolves again; for example, with expiration 24, an
        // entry 24 hours and 1 ms old is deleted.
        String stringValue = mCachePreference.getStringValue(host);
        if (stringValue.isEmpty())
            return null;
        HostBean fromJson = new Gson().fromJson(stringValue, HostBean.class);
        if (null == fromJson) {
            return null;
        } else {
            // 如果从sp获取的缓存过期则需要删除
            long minus = System.currentTimeMillis();
            if (minus > (fromJson.refreshTime + expiration * 60 * 60 * 1000)) {
                mCachePreference.remove(host);
                return null;
            } else {
                Log.e("cache", host + " : " + fromJson.toString());
                return fromJson;
            }
        }
    }

    /**
     * json序列化
     *
     * @param obj
     * @return
     */
    private static String object2Json(HostBean obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * 删除缓存
     *
     * @param host
     */
    public static void deleteCache(String host) {
        mCachePreference.remove(host);
    }

    /**
     * 删除全部缓存
     */
    public static void deleteAllCache() {
        // DomainRequest calls this when a higher config version arrives.
        mCachePreference.clear();
    }


    /**
     * 结果反馈
     *
     * @param host         反馈的域名
     * @param isConnection 状态，true为连接OK，false为连接失败
     */
    public static void connectionResult(String host, boolean isConnection) {
        // A failed connection drops the host's cached entry so the next lookup asks the service
        // again; a success leaves the entry and its expiry unchanged.
        if (!isConnection) {
            deleteCache(host);
        }
    }

    /**
     * Affects only the process-name log in isSameProcess; DomainRequest has its own switch.
     */
    public static void setDebug() {
        debug = true;
    }

}
