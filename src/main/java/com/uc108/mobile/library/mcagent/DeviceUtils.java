/*
 * Static helpers that answer device, network, storage, package and screen queries for game code
 * and push device events back to native code. Most methods read the current activity from
 * MCAgent.activity, so they can only run after that field is set. init fills the identifier,
 * battery, wifi and clipboard objects, and onDestroy clears the identifier and the two info
 * objects. A broadcast receiver is registered in onResume and removed in onPause; it writes
 * battery and wifi readings into the shared info objects and then posts callbacks to the GL
 * thread. Each native call made here is made only while MCAgent.nativeInited is true. Ping
 * requests run on a small thread pool, parse the ping tool's output and report back through the
 * same GL-thread path.
 */
package com.uc108.mobile.library.mcagent;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.mobile.library.mcagent.device.HuaWei;
import com.uc108.mobile.library.mcagent.device.Oppo;
import com.uc108.mobile.library.mcagent.device.Vivo;
import com.uc108.mobile.library.mcagent.device.Xiaomi;
import com.uc108.mobile.library.mcagent.struct.GameBatteryInfo;
import com.uc108.mobile.library.mcagent.struct.GameWifiInfo;
import com.uc108.mobile.mdevicebase.Identification;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxReflectionHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {
    protected static String TAG                      = "DeviceUtils";
    /**
     * Holds the identifier source created in init; every identifier getter below dereferences it,
     * so calling one before init or after onDestroy throws NullPointerException.
     */
    private static Identification s_Identification;
    /**
     * Shared by every ping request; with three threads at most three pings run at once, and
     * further requests wait in the pool's queue.
     */
    private static ExecutorService executorService   = Executors.newFixedThreadPool(3);

    /**
     * Must run after MCAgent.activity is set, since both the identifier object and the clipboard
     * service are taken from it. It also creates the battery and wifi holders that the broadcast
     * receiver writes into, so a broadcast handled before this call would find them null.
     */
    public static void init() {
        s_Identification = new Identification(MCAgent.activity);
        s_GameBatteryInfo = new GameBatteryInfo();
        s_GameWifiInfo = new GameWifiInfo();
        clipboardManager = (ClipboardManager) MCAgent.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Clears the identifier and the two info holders but leaves the clipboard manager. After this
     * the identifier getters throw and the info getters return null, and a broadcast still
     * delivered would write into a null holder, so the receiver must already be unregistered by
     * onPause.
     */
    public static void onDestroy() {
        s_Identification = null;
        s_GameBatteryInfo = null;
        s_GameWifiInfo = null;
    }

    /**获取MAC地址
     */
    public static String getMacAddress() {
        // Like the other identifier getters below, this only forwards to the Identification
        // object, so its result and any null or empty value come from that class.
        return s_Identification.getMacAddess();
    }


    /**获取IMEI号 即手机序列号
     */
    public static String getIMEI() {
        return s_Identification.getDeviceId();
    }

    public static String getIMSI() {
        return s_Identification.getImsi();
    }

    public static Object getSPN() {
        return s_Identification.getSPN();
    }

    public static String getSimSerialNumber() {
        return s_Identification.getSimSerialNumber();
    }

    /**获取系统 Android ID
     */
    public static String getSystemId() {
        return s_Identification.getAndroidId();
    }

    public static String getHallUniqueID(){
        return s_Identification.getHallUniqueID();
    }

    /**获取手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**获取手机品牌
     */
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**获取手机Android系统版本号sdk 如21
     */
    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 判断是否存在SD卡
     *
     * @return true:存在 false:不存在
     */
    public static boolean isSdCardSupported() {
        // True only when the primary external storage state is exactly mounted; mounted read-only
        // and every other state give false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**判断网络是否连接
     */
    public static boolean isNetworkConnected() {
        // Reports whether the active network is available, not whether it is connected; with no
        // connectivity service or no active network the result stays false. Unlike getNetWorkType,
        // it does not check MCAgent.activity for null.
        boolean res = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) MCAgent.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                res = mNetworkInfo.isAvailable();
            }
        }
        return res;
    }

    /**
     * Classifies the telephony radio type by rough throughput, where the commented rates are
     * typical ranges: 1xRTT, CDMA, EDGE, GPRS and iDEN count as slow, and the EVDO, HSPA-family,
     * UMTS, eHRPD and LTE types count as fast.
     */
    private static boolean isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false; // ~ 14-64 kbps
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true; // ~ 400-1000 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true; // ~ 600-1400 kbps
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false; // ~ 100 kbps
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true; // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true; // ~ 700-1700 kbps
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true; // ~ 1-23 Mbps
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true; // ~ 400-7000 kbps

            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true; // ~ 1-2 Mbps
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true; // ~ 5 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true; // ~ 10-20 Mbps
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false; // ~25 kbps
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true; // ~ 10+ Mbps
        }
        // Any type not listed above, including NETWORK_TYPE_UNKNOWN, is treated as slow.
        return false;
    }

    /**获取网络类型
     * @return  5 未知
     *          0 无网络
     *          1 慢速移动网络或使用了代理
     *          2 快速移动网络
     *          3 wifi 网络
     *          4 LTE 网络
     */
    public static int getNetWorkType() {
        // Starts at the unknown code 5. That code is returned unchanged when there is no activity
        // or connectivity service, and also when a connected network's type name is none of WIFI,
        // LTE or MOBILE.
        int mNetWorkType = 5;
        if(null == MCAgent.activity)
            return mNetWorkType;
        ConnectivityManager manager = (ConnectivityManager) MCAgent.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return mNetWorkType;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        // No active network, or one that is not connected, maps to 0 regardless of its type.
        if (networkInfo == null || !networkInfo.isConnected()) {
            mNetWorkType = 0;
        } else {
            // Matched case-insensitively against the network type name. For example, a connected
            // MOBILE network with no proxy host on an HSDPA radio yields 2, while the same network
            // on GPRS yields 1.
            String type = networkInfo.getTypeName();

            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = 3;
            } else if (type.equalsIgnoreCase("LTE")) {
                mNetWorkType = 4;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                //优先检测是否使用了代理
                String proxyHost = Proxy.getDefaultHost();
                // A proxy host forces the slow code 1 even on a fast radio; only without a proxy
                // does the radio type decide between 2 and 1.
                if (TextUtils.isEmpty(proxyHost)) {
                    mNetWorkType = isFastMobileNetwork(MCAgent.activity) ? 2 : 1;
                } else {
                    mNetWorkType = 1;
                }
            }
        }
        return mNetWorkType;
    }
    public static boolean isSimulator(){
        return false;
    }
    /**
     * Returns null instead of throwing when the path cannot be queried, and calculateSizeInMB
     * turns that null into 0.
     */
    private static StatFs getStatFs(String path) {
        StatFs statFs = null;
        try {
            statFs = new StatFs(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statFs;
    }

    private static float calculateSizeInMB(StatFs statFs) {
        if (statFs != null) {
            // The block size is converted to MB as a float before multiplying, so the int block
            // count times the int block size never overflows. For example, 1000 free blocks of
            // 4096 bytes give 1000 × 0.00390625 = 3.90625 MB.
            return statFs.getAvailableBlocks() * (statFs.getBlockSize() / 1024f / 1024f);
        }
        return 0;
    }

    private static String getExternalMemoryPath() {
        File file = Environment.getExternalStorageDirectory();
        return file.getPath();
    }

    /**获取外部存储 单位MB
     */
    public static float getAvailableExternalMemorySize() {
        // Measures free space on the primary external storage directory without checking whether
        // it is mounted; a failed StatFs yields 0.
        String path = getExternalMemoryPath();
        StatFs statFs =  getStatFs(path);
        return calculateSizeInMB(statFs);
    }

    public static Object getRuntimeMemoryInfo() {
        ActivityManager am = (ActivityManager) MCAgent.activity.getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Returns an anonymous object whose fields are a snapshot of the memory info taken at call
        // time, with the three sizes in bytes; later memory changes are not reflected in it.
        return new Object() {
            long availbytes = info.availMem;
            long totalbytes = info.totalMem;

            long threshold = info.threshold;
            boolean lowMemory = info.lowMemory;
        };
    }
    /**
     * Looks up an entry in this application's manifest meta-data bundle; a missing package, bundle
     * or key falls back to defValue.
     */
    public static String getMetaDataValue(String name, String defValue) {
        Object value = null;
        PackageManager pm = MCAgent.activity.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(MCAgent.activity.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                value = ai.metaData.get(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (value == null) {
            value = defValue;
        }
        // Non-string meta-data values such as integers or booleans come back through toString, so
        // a value of 5 is returned as "5".
        return value.toString();
    }
    /**
     * Returns false for an empty path or a missing file. Any exception while checking, including
     * the one raised by a null path, is swallowed and also gives false.
     */
    public static boolean IsFileExists(String strOldPackagePath){
        boolean bExist = false;
        try {
            if(!strOldPackagePath.isEmpty())
            {
                File file = new File(strOldPackagePath);
                if (file.exists()) {
                    bExist = true;
                }
            }
        }catch (Exception e){

        }
        return bExist;
    }
    /**
     * Does nothing if the file is missing. Otherwise it launches the install screen on the UI
     * thread with a file Uri and the package-archive MIME type, and any failure to start it is
     * silently ignored.
     */
    public static void startApkInstaller(final String apkPath){
        if(IsFileExists(apkPath)){
            final Activity activity = MCAgent.activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.fromFile(new File(apkPath));
                        intent.setDataAndType(uri,"application/vnd.android.package-archive");
                        activity.startActivity(intent);
                    }catch (Exception e){

                    }
                }
            });
        }
    }
    /**
     * The URL is parsed and launched on the UI thread; when no activity can handle it, the
     * exception is swallowed and nothing is shown.
     */
    public static void openBrowser(final String url) {
        final Activity activity = MCAgent.activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent != null) activity.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Fetched once in init and used by both clipboard methods below; a call before init fails with
     * an exception that those methods catch.
     */
    private static ClipboardManager clipboardManager;
    @TargetApi(11)
    public static void copyToClipboard(String text) {

        try {
            // The first argument is only the clip's label; the copied content is the given text.
            ClipData clip = ClipData.newPlainText("Cocos Game", text);
            clipboardManager.setPrimaryClip(clip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the first clip item, or an empty string in three cases: the clipboard is
     * empty, the manager is unset, or the item has no text, in which case toString on the null
     * text throws and is caught.
     */
    @TargetApi(11)
    public static String getClipboardContent() {
        String clipboardContent = "";
        try {
            ClipData clip = clipboardManager.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) clipboardContent = clip.getItemAt(0).getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clipboardContent;
    }

    /** 判断应用是否已安装
     * @param packageName 应用的包名
     * @return 已安装返回true
     */
    public static boolean isAppInstalled(String packageName) {
        // Installed status comes from whether the package manager can resolve the package name;
        // NameNotFoundException means not installed and gives false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = MCAgent.activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }

        return packageInfo != null;
    }

    /**
     * 获取包版本信息
     * @param packageName 包名
     * @return 版本名，未安装时返回空串
     */
    public static String getAppVersion(String packageName){
        PackageInfo info = null;
        try {
            info = MCAgent.activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
            e.printStackTrace();
        }
        // Stays empty when the package is not installed; the result is logged before it is
        // returned.
        String versionName = "";
        if(info != null)
            versionName = info.versionName;
        Log.d(TAG,"-----getAppVersion:[" + versionName + "]-----");
        return versionName;
    }
    
    /**
     * Returns the version name reported by the common package utility; any exception it throws
     * leaves the empty string.
     */
    public static String getTcyVersion(){
    	String versionName = "";
        try {
            versionName = PackageUtilsInCommon.getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
		return versionName;
    	
    }
    /**获取包名
     */
    public static String getPackageName() {
        // Returns this app's package name, or an empty string when the activity cannot be used;
        // the exception is logged as well as printed.
        String szPackageName = "";
        try {
            szPackageName = MCAgent.activity.getPackageName();
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
            e.printStackTrace();
        }
        Log.d(TAG,"-----getPackageName:[" + szPackageName + "]-----");
        return szPackageName;
    }
    public static String getAppName(){
        String appName = "";
        Activity context = MCAgent.activity;
        try
        {
            // Resolves the application label through its string resource id. When the label is not
            // backed by a resource, labelRes is 0, getString throws, and the empty string is
            // returned.
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return appName;
    }
    public static void vibrate() {
        Vibrator vibrator = (Vibrator)MCAgent.activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(600); // 默认震动600毫秒
    }
    /**
     * Acts only while the current configuration is landscape; in portrait the call changes
     * nothing. With status true, either landscape direction may follow the sensor; with false, the
     * request is pinned to the landscape direction the display currently has.
     */
    public static void autoRotate(boolean status) {
        Activity context = MCAgent.activity;
        int orientation = context.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            if (status) {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                WindowManager manager = context.getWindowManager();
                Display display = manager.getDefaultDisplay();
                int rotation = display.getRotation();
                // Rotation 90 pins normal landscape and 270 pins reverse landscape; rotations 0
                // and 180 leave the requested orientation as it was.
                switch (rotation) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_180:
                        break;
                    case Surface.ROTATION_270:
                        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    case Surface.ROTATION_90:
                        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                }
            }
        }
    }

    /**
     * Normalises a ping request into a JSON object holding at least host and count, plus a
     * readable command line. The input is either a bare host name or a JSON object string with
     * host and optional count, timeout and packetsize; empty input returns null.
     */
    private static JSONObject ping(String des) {
        int defCount = 4;
        JSONObject ret = null;
        if(!des.isEmpty()) {
            try {
                String cmdline = null;
                // For JSON input, count defaults to 4 when absent and each present option is
                // appended as its ping flag. For example, {"host":"h","timeout":"2"} gives
                // "/system/bin/ping -c 4 -W 2 h". Without a host, no command line is stored.
                if(des.startsWith("{") && des.endsWith("}")) {
                    ret = new JSONObject(des);
                    if(ret.has("host")) {
                        String host =  ret.getString("host");
                        cmdline = "/system/bin/ping";
                        if(ret.has("count")) {
                            String count = ret.getString("count");
                            cmdline += " -c " + count;
                        } else {
                            cmdline += " -c " + defCount;
                        }
                        if(ret.has("timeout")) {
                            String timeout = ret.getString("timeout");
                            cmdline += " -W " + timeout;
                        }
                        if(ret.has("packetsize")) {
                            String packetsize = ret.getString("packetsize");
                            cmdline += " -s " + packetsize;
                        }
                        cmdline += " " + host;
                    }
                } else {
                    // Anything not wrapped in braces is taken as the host itself, with the default
                    // count of 4.
                    ret = new JSONObject();
                    ret.put("host", des);
                    cmdline = "/system/bin/ping -c " + defCount +" " + des;
                }
                // Guarantees the count that pingCommand reads unconditionally; the default is
                // stored as an int, and getString still returns it as text. A malformed JSON
                // string throws before ret is assigned, so null is returned.
                if(!ret.has("count")) {
                    ret.put("count", defCount);
                }
                if(cmdline != null) {
                    ret.put("cmdline", cmdline);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Builds the argument array that is actually executed, from the same fields as the command
     * line in ping(String) but passed as separate arguments rather than one string. A missing host
     * or count throws JSONException.
     */
    private static String[] pingCommand(JSONObject info) throws JSONException {
        List<String> args = new ArrayList<String>();
        args.add("/system/bin/ping");
        args.add("-c");
        args.add(info.getString("count"));
        if(info.has("timeout")) {
            args.add("-W");
            args.add(info.getString("timeout"));
        }
        if(info.has("packetsize")) {
            args.add("-s");
            args.add(info.getString("packetsize"));
        }
        args.add(info.getString("host"));
        return args.toArray(new String[args.size()]);
    }

    /**
     * Returns false without scheduling anything when native code is not ready; true only means the
     * request was queued. The caller's handler is passed back with the result so native code can
     * match it to this request.
     */
    public static boolean ping(final String des, final int handler) {
        if(!MCAgent.nativeInited) {
            return false;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // These defaults are reported when the run fails or the summary lines are missing:
                // an empty IP, delay -1 and loss 1, meaning every packet was lost.
                String IP = "";
                String msg  = "";
                float delay = -1;
                float loss = 1;
                InputStream stdin = null, errin = null;
                BufferedReader stdout = null, stderr = null;
                JSONObject info = null;
                try {
                    // An empty or malformed request makes ping(String) return null or omit the
                    // host. Building the command then throws, and the catch below reports the
                    // defaults.
                    info = ping(des);
                    Process proc = Runtime.getRuntime().exec(pingCommand(info));
                    stdin = proc.getInputStream();
                    errin = proc.getErrorStream();
                    stdout = new BufferedReader(new InputStreamReader(stdin));
                    stderr = new BufferedReader(new InputStreamReader(errin));

                    // Empty stdout means pinging never started. The first stderr line, or a
                    // generic message naming the host, becomes the reported message.
                    String line = stdout.readLine();
                    if (line == null) {
                        line = stderr.readLine();
                        if (line != null) {
                            msg  = line;
                        } else {
                            msg = "PING " + info.getString("host") + ": something error";
                        }
                        throw new Exception(msg);
                    }
                    msg = line;
                    // Successful output begins with a header such as "PING host (address) 56(84)
                    // bytes of data."; any other first line is reported as the error.
                    if (!line.startsWith("PING ")) {
                        throw new Exception(msg);
                    }

                    // The IP is the text inside the first pair of parentheses on the header line.
                    IP = line.substring(line.indexOf("(") + 1, line.indexOf(")"));
                    // Reads stdout to its end first, because the short-circuit reads stderr only
                    // after stdout returns null. Every line is appended to the message.
                    while ((line = stdout.readLine()) != null
                           || (line = stderr.readLine()) != null) {
                        msg += "\n" + line;
                        if(line.contains("packet loss")) {
                            String received = "received";
                            // eg: 1 packets transmitted, 1 received, 0% packet loss, time 0ms
                            int start = line.indexOf(received) + received.length() + 2;
                            // The loss figure starts two characters after "received", skipping ",
                            // ", and ends at '%'. For "4 packets transmitted, 3 received, 25%
                            // packet loss" that slice is "25", giving 0.25.
                            int end   = line.indexOf('%');
                            loss = Float.valueOf(line.substring(start, end)) / 100;
                        } else if(line.contains("rtt")) {
                            // eg0 → rtt min/avg/max/mdev = 55.586/55.586/55.586/0.000 ms,
                            // eg1  → rtt min/avg/max/mdev = 55.586/55.586/55.586/0.000 ms, pipe 2
                            int start = line.indexOf('=') + 2;
                            // The slice between "= " and "ms" is split on '/', and the second
                            // field, the average, becomes the delay; for the example line that is
                            // 55.586.
                            int end   = line.indexOf("ms");
                            String seq = line.substring(start, end);
                            String[] delays = seq.split("/");
                            delay = Float.valueOf(delays[1]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if(stdout != null) stdout.close();
                        if(stderr != null) stderr.close();
                        if(stdin  != null) stdin.close();
                        if(errin  != null) errin.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the streams are closed, on success and on failure alike, so each
                // request that reaches a pool thread produces one result callback.
                onPingResult(handler, IP, delay, loss, msg);
            }
        });
        return true;
    }

    /**
     * Starts the other app's launcher activity on the UI thread. If the package is not installed
     * or has no launch intent, nothing happens, and start failures are swallowed.
     */
    public static void openApp(final String packageName) {
        MCAgent.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    Intent intent = MCAgent.activity.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent != null) MCAgent.activity.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Asks the media scanner to index the file by broadcasting a file Uri built from the raw path;
     * the scan runs asynchronously, and a failure to send is ignored.
     */
    public static void scanFileAsync(String filePath) {
        try{
            MCAgent.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
        }catch(Exception e){

        }
    }

    /**
     * Returns the shared holder itself, so callers see later in-place updates from the receiver;
     * the result is null before init or after onDestroy.
     */
    public static Object getGameBatteryInfo() {
        return s_GameBatteryInfo;
    }
    public static Object getGameWifiInfo() {
        return s_GameWifiInfo;
    }
    /**
     * Created in init and updated in place by the broadcast receiver, then handed to native code
     * from the GL thread.
     */
    private static GameBatteryInfo s_GameBatteryInfo;
    private static GameWifiInfo s_GameWifiInfo;

    /**
     * Returns the display rotation as a Surface.ROTATION_* value from 0 to 3, for example 1 for a
     * 90-degree rotation, or -1 when it cannot be read.
     */
    public static int getInterfaceOrientation(){
        int nOrientation = -1;
        try{
            nOrientation = MCAgent.activity.getWindowManager().getDefaultDisplay().getRotation();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return nOrientation ;
    }

    /**
     * Takes an ActivityInfo.SCREEN_ORIENTATION_* request, which uses a different scale from the
     * rotation value that getInterfaceOrientation returns.
     */
    public static void setInterfaceOrientation(int nSetOrientation) {
        MCAgent.activity.setRequestedOrientation(nSetOrientation);
    }

    /**
     * One receiver handles battery, wifi-state and connectivity broadcasts. It updates the shared
     * holders on the thread that delivers the broadcast and forwards each change to the GL thread,
     * where native code is called.
     */
    private static BroadcastReceiver mPhoneInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Missing extras default to 0, so an intent without a level reports a battery
                // level of 0.
                s_GameBatteryInfo.batteryState = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                s_GameBatteryInfo.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                MCAgent.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onGameBatteryInfoChanged(s_GameBatteryInfo);
                    }
                });
            } else if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                s_GameWifiInfo.wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                int wifiLevel = 0;
                // get wifi signal intensity
                WifiManager wifiManager = (WifiManager) MCAgent.activity.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = null;
                try {
                    wifiInfo = wifiManager.getConnectionInfo();
                } catch(Exception e){
                    e.printStackTrace();
                }
                // The signal level is updated only when the connection has a BSSID; otherwise the
                // previous level is kept, while the new wifi state is still sent. With 5 levels,
                // calculateSignalLevel yields 0 to 4.
                if(wifiInfo != null && wifiInfo.getBSSID() != null)  {
                    wifiLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
                    s_GameWifiInfo.wifiLevel = wifiLevel;
                }
                MCAgent.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onGameWifiInfoChanged(s_GameWifiInfo);
                    }
                });
            } else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Connectivity changes carry no data here; native code receives only the
                // notification.
                MCAgent.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onGameNetworkInfoChanged();
                    }
                });
            }
        }
    };
    /**
     * Registers the same receiver once per action. The battery action is sticky, so its current
     * value is delivered right after registration. Registration failures are ignored, which leaves
     * the holders without updates.
     */
    public static void onResume(Activity context) {
        try{
            context.registerReceiver(mPhoneInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            context.registerReceiver(mPhoneInfoReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
            context.registerReceiver(mPhoneInfoReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }catch (Exception e){

        }
    }

    public static void onPause(Activity context) {
        try{
            // One unregister call removes all three filter registrations. Calling it when nothing
            // is registered throws IllegalArgumentException, which is swallowed.
            context.unregisterReceiver(mPhoneInfoReceiver);
        }catch (Exception e){

        }
    }

    /**
     * Moves to the GL thread and reads the native-ready flag there, so the flag is checked when
     * the result is delivered rather than when the ping was queued.
     */
    private static void onPingResult(final int handler, final String IP, final float delay, final float packetloss, final String msg) {
        MCAgent.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if(MCAgent.nativeInited) {
                    nativeOnPingResult(handler, IP, delay, packetloss, msg);
                }
            }
        });
    }

    /**
     * Like the wifi and network variants below, this runs on the GL thread and skips the native
     * call while native code is not initialised.
     */
    private static void onGameBatteryInfoChanged(GameBatteryInfo gameBatteryInfo) {
        if(MCAgent.nativeInited) {
            nativeOnGameBatteryInfoChanged(gameBatteryInfo);
        }
    }

    private static void onGameWifiInfoChanged(GameWifiInfo gameWifiInfo) {
        if(MCAgent.nativeInited) {
            nativeOnGameWifiInfoChanged(gameWifiInfo);
        }
    }

    private static void onGameNetworkInfoChanged() {
        if(MCAgent.nativeInited) {
            nativeOnGameNetworkInfoChanged();
        }
    }

    // native method
    private static native void nativeOnPingResult(int handler, String IP, float delay, float packetloss, String msg);
    /**
     * These are implemented in native code; every caller in this class invokes them only while
     * MCAgent.nativeInited is true.
     */
    private static native void nativeOnGameBatteryInfoChanged(GameBatteryInfo gameBatteryInfo);
    private static native void nativeOnGameWifiInfoChanged(GameWifiInfo gameWifiInfo);
    private static native void nativeOnGameNetworkInfoChanged();
    public static native void nativeOnGameOrientationChanged(int newOrientation);

    /**
     * On API 28 and above, reads the display cutout's safe insets through reflection and returns
     * the top inset, or the left one if that is 0, or the right one if that is also 0; earlier
     * versions return 0.
     */
    public static int checkInset() {
        int inset = 0;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            Class[] paramsType = {};
            Object[] params = {};
            try {
                Object view = Cocos2dxReflectionHelper.invokeInstanceMethod(MCAgent.activity.getWindow().getDecorView(), "getRootWindowInsets", paramsType, params);
                Object displayCut = Cocos2dxReflectionHelper.invokeInstanceMethod(view, "getDisplayCutout", paramsType, params);
                // The reflective results are boxed Integers. A null result unboxed to int throws
                // NullPointerException, which is caught and leaves the last inset assigned.
                inset = (int)Cocos2dxReflectionHelper.invokeInstanceMethod(displayCut, "getSafeInsetTop", paramsType, params);
                if(inset == 0) {
                    inset = (int)Cocos2dxReflectionHelper.invokeInstanceMethod(displayCut, "getSafeInsetLeft", paramsType, params);
                }
                if(inset == 0) {
                    inset = (int)Cocos2dxReflectionHelper.invokeInstanceMethod(displayCut, "getSafeInsetRight", paramsType, params);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return inset;
    }

    public static int notchHeight() {
        int gameNotchHeight = DeviceUtils.checkInset();
        // A non-zero system cutout inset wins. Only a zero inset falls back to brand-specific
        // helpers, chosen by comparing Build.BRAND case-insensitively, and an unlisted brand keeps
        // 0.
        if(gameNotchHeight == 0) {
            String brand = DeviceUtils.getPhoneBrand();
            if (brand.equalsIgnoreCase("Xiaomi")) {
                    // For this brand, the helper's height is used only when the device reports a
                    // notch and the notch is currently displayed; otherwise the result stays 0.
                    if (Xiaomi.hasNotchInScreen() && Xiaomi.isDisplayNotch()) {
                        // 小米手机
                        gameNotchHeight = Xiaomi.getNotchHeight();
                    }
            } else if (brand.equalsIgnoreCase("OPPO")) {
                // OPPO手机
                gameNotchHeight = Oppo.getNotchHeight();
            } else if (brand.equalsIgnoreCase("Vivo")) {
                // vivo手机
                gameNotchHeight = Vivo.getNotchHeight();
            } else if (brand.equalsIgnoreCase("HUAWEI") || brand.equalsIgnoreCase("HONOR")) {
                // 华为手机
                gameNotchHeight = HuaWei.getNotchHeight();
            }
        }
        return gameNotchHeight;
    }

    public static int fixEditDialogOffset(int offset, char axis) {
        int nOffset = offset;
        // Zero and negative offsets are returned unchanged. Positive offsets are cleared on every
        // brand except one, which keeps a single axis chosen by SDK level.
        if(nOffset > 0) {
            if(DeviceUtils.getPhoneBrand().equalsIgnoreCase("Xiaomi")) {
                // 小米：按SDK版本只保留其中一个轴的偏移
                if(axis < '`') {
                    // Folds uppercase letters to lowercase, since '`' is the code point just below
                    // 'a'; for example, 'X' (88) becomes 'x' (120).
                    axis += 32;
                }
                int sdk = Build.VERSION.SDK_INT;
                // API 27 is the cut-over: up to 27 the x offset is kept and y is cleared, and
                // above 27 the y offset is kept and x is cleared. Any other axis keeps its offset
                // and is only logged.
                switch (axis) {
                    case 'x':
                        if(sdk > 27)
                            nOffset = 0;
                        break;
                    case 'y':
                        if(sdk <= 27)
                            nOffset = 0;
                        break;
                    default :
                        Log.d(TAG,"fixEditDialogOffset." + axis + " no support");
                        break;
                }
            } else {
                nOffset = 0;
            }
        }
        return nOffset;
    }

    /**比较当前设备的安全补丁日期与传入日期
     * @param sec_patch 日期格式"2019-02-01"
     * @return -1/0/1
     * -1: Build.VERSION.SECURITY_PATCH 早于传入日期，或日期解析失败
     *  0: Build.VERSION.SECURITY_PATCH 与传入日期相同
     *  1: Build.VERSION.SECURITY_PATCH 晚于传入日期
     */

    public static int androidPatchCompare(String sec_patch){
        // Defaults to -1, which covers both an earlier device patch date and a parse failure of
        // either string.
        int compareResult = -1;
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");

        try {
            String SECURITY_PATCH = Build.VERSION.SECURITY_PATCH;
            Date date1 = sdf.parse(sec_patch);
            Date date2 = sdf.parse(SECURITY_PATCH);

            // Parsed dates are compared at day precision. For example, a device patch of
            // 2019-03-05 against 2019-02-01 is neither equal nor earlier, giving 1.
            if(date2.equals(date1)) {
                compareResult = 0;
            } else if(!date2.before(date1)) {
                compareResult = 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return compareResult;
    }

    /**小米hack规则
     * @return 元数据 notch.config 是否包含当前方向对应的配置（横向旋转查 landscape，竖向旋转查 portrait）
     */
    public static boolean notchConfig4Xiaomi() {
        // True when the notch.config meta-data mentions the current orientation. Rotations 1 and 3
        // (90 and 270 degrees) look for "landscape", 0 and 2 look for "portrait", and -1 from a
        // failed rotation read gives false. The check is a plain substring test.
        String cfg = getMetaDataValue("notch.config", "");
        int orientation = DeviceUtils.getInterfaceOrientation();
        boolean reset = false;
        if(orientation == 1 || orientation == 3) {
            reset = cfg.contains("landscape");
        } else if(orientation == 0 || orientation == 2) {
            reset = cfg.contains("portrait");
        }
        return reset;
    }
}
