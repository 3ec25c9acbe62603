/*
 * Boots the SDK once per process and holds the shared state that other SDK parts read through the
 * singleton. initializeSDK stores the application context in CtGlobalDataCenter. It sets up the
 * user modules only in the main or ":game" process, loads the configuration, creates the
 * configured plugin, and then sets up the optional data reporter, the request helper, and the
 * identity and profile managers. In the release environment it also enables HTTP DNS
 * pre-resolution. The configurator is created lazily and shared by both entry points. Plugin
 * creation is guarded by its own flag, and any failure to load the configuration or the plugin
 * ends the process.
 */
package com.ct108.sdk;

import android.app.ActivityManager;
import android.content.Context;

import com.ct108.bean.CertificationInfo;
import com.ct108.plugin.PluginProtocol;
import com.ct108.sdk.core.AppInfo;
import com.ct108.sdk.core.Configurator;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.core.SDKLogger;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.httpdnsmodule.AliHttpDNSUtils;
import com.uc108.mobile.ctdatacenter.constant.ServeConfig;
import com.uc108.mobile.tcy.userlibrary.UserApi;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 如果集成有其他第三方集成，请在程序启动Application Context中最开始调用此处或显示调用此处，且传递Application Context
 * 为保证安全，请勿在其他地方通过其他方式获取Application Context
 * @noinspection ALL
 */
public class CT108SDKManager {
    /**
     * Created eagerly at class load; mCertificationInfo is assigned only in the constructor, so
     * getCertificationInfo never returns null.
     */
    private static CT108SDKManager instance = new CT108SDKManager();

    private CertificationInfo mCertificationInfo;

    /**
     * 获取实名认证信息
     * @return
     */
    public CertificationInfo getCertificationInfo(){
        return mCertificationInfo;
    }

    //CTSDK插件
    private PluginProtocol plugin;

    //配置信息
    private Configurator configurator;

    //是否已经执行过初始化操作
    private boolean isInitialized;

    //上下文
    private Context topContext;

    //服务器配置
    private ServeConfig serveConfig = new ServeConfig();

    //插件初始化状态
    private boolean isPluginInitialized = false;

    //单例，必须调用此函数获取SDK对象实例
    public static CT108SDKManager getInstance(){
        return instance;
    }

    //构造函数私有
    private CT108SDKManager(){
        mCertificationInfo=new CertificationInfo();
    }

    //接口名:初始化SDK
    //延迟初始化，需要确定当前运行环境
    public void initializeSDK(Context context, boolean isDev){
        initializeSDK(context);

        // Runs after the one-time initialization, so it also applies when initializeSDK returns
        // early on a repeated call; the environment reads inside initializeSDK happen before this
        // flag is set.
        getConfigurator().setDev(isDev);
    }

    //接口名:初始化SDK
    //注：请在程序启动Application里面执行一次（此函数被设计为在整个应用程序的 生命周期中只能被执行一次）
    public void initializeSDK(Context context){
        if (isInitialized){
            return;
        }

        // Set before any work, so a second call returns at the guard above even if a later step
        // fails part way.
        isInitialized = true;
        //调用此函数初始化数据中心的全局上下文变量
        CtGlobalDataCenter.applicationContext = context.getApplicationContext();

        // 只有在主进程才执行这些
        String processName = getProcessNameInternal(context);
        // Lookup failure yields "", which matches neither name; e.g. for package com.a.b,
        // "com.a.b" and "com.a.b:game" pass, but "com.a.b:push" skips the user modules.
        if (processName.equals(context.getPackageName()) || processName.equals(context.getPackageName() + ":game")) {
            //init userdatacenter
            UserApi.init(context);
            //init ct user
            Ct108UserUtils.init();
        }

        //从配置信息类中读取第三方接口名
        loadCT108sdkConfig(context);

        //根据配置信息类的第三方接口，初始化第三方接口
        initPluginFromConfig(context);

        //数据上报模块为可选模块，存在时才初始化
        try
        {
            //使用反射 动态获取CTDataReporter类
            Class<?> dr = Class.forName("com.uc108.mobile.ctdatareporter.CtDataReporter");
            // Reflection lets the app run without the reporter; a missing class or method, or a
            // failing init, is only logged at info level.
            Method presentMethod = dr.getDeclaredMethod("init", Context.class);
            //静态的获取 CtDataReporter.getInstance()实例
            Method method0 = dr.getDeclaredMethod("getInstance");
            // getInstance is static, so the receiver passed to invoke is ignored.
            Object dc = method0.invoke(dr);
            //执行 CtDataReporter.getInstance().init(Context context)
            presentMethod.invoke(dc, context);

        } catch (Exception e)
        {
            SDKLogger.info("CtDataReporter : " + e.toString());
        }

        // configurator is non-null here, because loadCT108sdkConfig either creates it or
        // terminates the process.
        RequestHelper.getInstance().configure(configurator.getEnvironment());

        IdentityManager.getInstance().initializeManager(context);
        ProfileManager.getInstance().initializeManager(context);

        //正式环境下启用 http dns
        if(getInstance().getConfigurator().getEnvironment() == RequestHelper.REALASE_URL){
            AliHttpDNSUtils.init(context);

            // http dns 预解析hosts
            ArrayList<String> preResolveHosts = new ArrayList<>();
            // Each URL is parsed separately, so a malformed one drops only its own host and the
            // list may hold fewer than three entries.
            try {
                URL url = new URL(RequestHelper.getInstance().getSdkBaseUrl());
                String host = url.getHost();
                preResolveHosts.add(host);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                URL url = new URL(RequestHelper.getInstance().getRealNameConfigUrl());
                String host = url.getHost();
                preResolveHosts.add(host);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                URL url = new URL(RequestHelper.getInstance().getPaymentBaseUrl());
                String host = url.getHost();
                preResolveHosts.add(host);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            AliHttpDNSUtils.addPreResolveHosts(preResolveHosts);
        }



    }

    //接口名:取得渠道SDK插件对象(客户端不应调用此方法)
    public PluginProtocol getPlugin(){
        return plugin;
    }
    //接口名:取得插件应用程序信息(客户端不应调用此方法)
    public AppInfo getAppInfo(){
        return ProfileManager.getInstance().getAppInfo();
    }
    //接口名:取得配置信息(客户端不应调用此方法)
    public Configurator getConfigurator() {
        return configurator;
    }

    //接口名:设置顶级Context (Activity)
    //注：在每次Activity成功启动之后调用，需要重写Activity的onResume函数将其设置为当前Contenxt
    public void setTopContext(Context context){
        // Keeps a strong reference to whatever was set last; it goes stale unless refreshed on
        // every onResume.
        this.topContext = context;
    }
    //接口名:取得当前Activity 的 Context
    public Context getTopContext(){
        return this.topContext;
    }

    //接口名:取得当前应用的Application Context
    //注：在 initializeSDK 被执行之前返回值为空
    public Context getApplicationContext(){
        return CtGlobalDataCenter.applicationContext;
    }

    public ServeConfig getServeConfig(){
        return this.serveConfig;
    }

    //接口名:执行plugin的init操作，此操作需要在SDK将渠道SDK接入主应用Activity后执行
    //这里增加了自动检测是否initialized,就不需要程序中调用两种处理方案
    //注：本函数可以多次被调用，但是只有第一次被调用时起作用
    //注：如果当前程序已经调用 CT108SDKManager.initializeSDK，则此函数被自动执行一次
    public void initPlugin(Context context){
        // Returns if the plugin already exists, or if initializeSDK already ran, since that path
        // loads the configuration and plugin itself.
        if (isPluginInitialized) return;
        if(isInitialized) return;

        //从配置信息类中读取第三方接口名
        loadCT108sdkConfig(context);

        //根据配置信息类的第三方接口，更新第三方接口
        initPluginFromConfig(context);
    }

    // initializeSDK() initPlugin()
    private void loadCT108sdkConfig(Context context){
        // Loaded only once, then reused by both initializeSDK and initPlugin.
        if (configurator == null){
            configurator = new Configurator();
            try{
                // A missing file (IOException) or malformed JSON terminates the process with exit
                // code 1 instead of throwing.
                configurator.loadConfiguration(context);
            } catch (IOException e){
                SDKLogger.error("configuration file is missing...");
                System.exit(1);
            } catch (JSONException e){
                SDKLogger.error("configuration file is invalid (not JSON-formatted or missing required parameters)...");
                System.exit(1);
            }
        }
    }

    // initializeSDK() initPlugin()
    private void initPluginFromConfig(Context context){
        if (!isPluginInitialized){
            try{
                //读取配置插件的参数值
                final Class<PluginProtocol> pluginProtocol = PluginProtocol.class;
                // The configured name must be a PluginProtocol implementation with an accessible
                // no-argument constructor, or the process exits.
                final Class<?> dummyPlugin = Class.forName(configurator
                        .getPlugInClassName());
                if (pluginProtocol.isAssignableFrom(dummyPlugin)){
                    plugin = (PluginProtocol) dummyPlugin.newInstance();
                    plugin.InitInApplication(context);
                    // Set only after InitInApplication returns; if that throws a runtime
                    // exception, the flag stays false and a later call tries again.
                    isPluginInitialized = true;
                } else {
                    SDKLogger.error("plugin is not a subclass of PluginProtocol...");
                    System.exit(1);
                }
            } catch (ClassNotFoundException e){
                SDKLogger.error("plugin not found - "
                        + configurator.getPlugInClassName());

                System.exit(1);
            } catch (InstantiationException | IllegalAccessException e){
                SDKLogger.error("failed to create plugin...");
                System.exit(1);
            }
        }
    }

    //取进程名，可用做游戏区分多进程启动之用
    private static String getProcessNameInternal(Context context)
    {
        // Returned unchanged when neither lookup succeeds.
        String processName = "";
        int pid = android.os.Process.myPid();
        if (context != null && pid > 0)
        {
            ActivityManager.RunningAppProcessInfo currentProcess = null;
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null)
            {
                try
                {
                    // First tries the ActivityManager list of running processes, matching on this
                    // process's pid.
                    List<ActivityManager.RunningAppProcessInfo> process = manager.getRunningAppProcesses();
                    if (process != null)
                    {
                        for (ActivityManager.RunningAppProcessInfo info : process)
                        {
                            if (info.pid == pid)
                            {
                                currentProcess = info;
                                break;
                            }
                        }
                        if (currentProcess != null)
                        {
                            return currentProcess.processName;
                        }
                    }
                }
                catch (Exception e)
                {
                    // ignore
                }
            }
            // Falls back to reading up to 128 bytes of /proc/<pid>/cmdline; any read error is
            // ignored and "" is returned.
            byte[] buffer = new byte[128];
            FileInputStream in = null;
            try
            {
                in = new FileInputStream("/proc/" + pid + "/cmdline");
                int len = in.read(buffer);
                if (len > 0)
                {
                    for (int i = 0; i < len; ++i)
                    {
                        // Cuts at the first NUL or any byte outside 0x01..0x80 (signed bytes at
                        // 0x80 or above are negative); e.g. "com.a.b\0..." gives len 7 and
                        // "com.a.b".
                        if ((buffer[i] & 0xFF) > 0x80 || buffer[i] <= 0)
                        {
                            len = i;
                            break;
                        }
                    }
                    // Decoded with the platform default charset.
                    return new String(buffer, 0, len);
                }
            }
            catch (Exception e)
            {
                // ignore
            }
            finally
            {
                // Closed in finally, so the stream is released on both the return path and the
                // error path.
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (Exception e)
                    {
                        // ignore
                    }
                }
            }
        }
        return processName;
    }

}
