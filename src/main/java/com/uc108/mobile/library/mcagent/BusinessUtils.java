/*
 * Connects the Cocos2d-x game's native code to the Android host app. It resolves writable folders,
 * reads the launch extras, relays broadcasts and passes game identity and channel settings to
 * several SDKs. init must run first, after MCAgent.activity is set. It builds the package-scoped
 * broadcast actions, keeps the launching intent's extras in sBundle and registers two receivers.
 * These receivers hand platform and MLink notices to native callbacks on the GL thread. sBundle is
 * the shared launch state: showLoadingDialog, getLaunchParamInfo and onPluginReady read it, and
 * cleanLaunchParam and onDestroy clear it.
 */
package com.uc108.mobile.library.mcagent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.ct108.h5game.H5GameSdk;
import com.ct108.sdk.CT108SDKManager;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;
import com.uc108.mobile.ctdataprocessing.ShareDataUtil;
import com.uc108.mobile.library.mcagent.struct.LaunchParamInfo;
import com.uc108.mobileccsdk.CCSDK;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.InterfaceAnalytics;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessUtils {

    private static final String TAG = "BusinessUtils";

    /**
     * These action strings stay null until initActionStr runs inside init. Each one is the host
     * package name plus a fixed suffix, so an app named com.example.game listens on
     * com.example.game.tcyNotification.
     */
    private static String ACTION_PLATFORM2GAME;
//游戏-》平台
    private static String ACTION_GAME2PLATFORM;
//Mlink-》游戏
    private static String ACTION_MLINK2GAME;

    /**
     * Used by notifyPlatformToUpdateGame, whose intent is limited to this app's own package
     * through setPackage.
     */
    private static String ACTION_2PLATFORM_GAMEUP;

    //引擎版本
    private static final String ENGINE_VERSION_STRING = "1.5.20190725";
    private static final String ENGINE_VERSION_CODE = String.valueOf(32);

    private static final String UPDATE_DIR = "/Update/";
    /**
     * The leading dot makes the Cloakroom folder hidden on Unix-like file systems, which Android
     * uses.
     */
    private static final String CLOAKROOM_FOLDERNAME = "/.Cloakroom/";

    //拉起游戏时的参数
    private static Bundle sBundle;

    /*
     * 确保文件夹存在，失败时返回空字符串
     */
    private static String checkPath(String path) {
        // An existing folder is returned at once. Otherwise mkdir creates a single level, and
        // mkdirs is tried only when that fails, so missing parent folders get created too.
        File file = new File(path);
        if (file.exists() || (!file.exists() && (file.mkdir() || file.mkdirs()))) {
            return path;
        }
        // Callers get an empty string rather than null on failure, so they must test the length
        // before using the path.
        return "";
    }

    /**
     * 检查临时目录是否存在
     *
     * @return 临时目录路径
     */
    private static String checkTempDir() {
        // External storage is preferred when DeviceUtils reports an SD card. The folder is hidden
        // by the leading dot and named after the package, for example storage root plus
        // /.com.example.game/temp.
        if (DeviceUtils.isSdCardSupported()) {
            String path = Environment.getExternalStorageDirectory()
                    .getPath()
                    + "/."
                    + MCAgent.activity.getPackageName()
                    + "/temp";
            return checkPath(path);
        } else {
            // Without an SD card, temp files go under the Cocos2d-x writable path instead.
            String path = Cocos2dxHelper.getCocos2dxWritablePath() + "/temp";
            return checkPath(path);
        }
    }

    /**
     * onReceive runs on the main thread. The extras are held in a final local, and the native
     * callback is posted through MCAgent.runOnGLThread rather than called here. The action test
     * drops any other intent that reaches this receiver.
     */
    private static BroadcastReceiver mPlatformReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MCAgent.activity != null && intent != null
                        && ACTION_PLATFORM2GAME.equals(intent.getAction())) {
                    final Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        MCAgent.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // Bundle getters fall back when a key is missing, so a notice
                                // without these keys arrives as code 0 with null msg and extra.
                                int code = bundle.getInt("code");
                                String msg = bundle.getString("msg");
                                String extra = bundle.getString("extra");
                                nativeOnPlatformNotify(code, msg, extra);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any exception is printed and dropped instead of escaping from onReceive.
                e.printStackTrace();
            }
        }
    };

    /**
     * Follows the same flow as mPlatformReceiver, but matches the MLink action and calls
     * nativeOnMLinkNotify.
     */
    private static BroadcastReceiver mMLinkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MCAgent.activity != null && intent != null
                        && ACTION_MLINK2GAME.equals(intent.getAction())) {
                    final Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        MCAgent.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                int code = bundle.getInt("code");
                                String msg = bundle.getString("msg");
                                String extra = bundle.getString("extra");
                                nativeOnMLinkNotify(code, msg, extra);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Must run before the receivers are registered or a notify method is called. Every action
     * comparison and outgoing intent reads these fields.
     */
    private static void initActionStr() {
        ACTION_PLATFORM2GAME = MCAgent.activity.getPackageName() + ".tcyNotification";
        ACTION_GAME2PLATFORM = MCAgent.activity.getPackageName() + ".gameNotification";
        ACTION_MLINK2GAME    = MCAgent.activity.getPackageName() + ".mLinkNotification";
        ACTION_2PLATFORM_GAMEUP = MCAgent.activity.getPackageName() + ".gameUpdate";
        Log.d("initActionString", "action_tcy2game:" + ACTION_PLATFORM2GAME);
        Log.d("initActionString", "action_game2tcy:" + ACTION_GAME2PLATFORM);
        Log.d("initActionString", "action_mlink2game:" + ACTION_MLINK2GAME);
        Log.d("initActionString", "action_2tcy_gameupdate:" + ACTION_2PLATFORM_GAMEUP);
    }

    public static void init() {
        Activity act = MCAgent.activity;
        // Both ShareDataUtil here and CtChannelInfoSDK below get the debug flag. isGameDebugMode
        // reads it from MCAgent.activity, so the activity must already be set.
        ShareDataUtil.init(MCAgent.activity, isGameDebugMode());
        // Called only to create the temp folder; the returned path is ignored here.
        checkTempDir();
        // Stores the launch extras, which may be null. Later reads use sBundle, not the activity's
        // intent.
        sBundle = act.getIntent().getExtras();
        // An MLink launch overrides the launch fields. When the intent has no extras,
        // setMLinkLaunchParam creates the bundle first.
        if (isMLinkLaunched()) {
            setMLinkLaunchParam();
        }
        logBundle(sBundle);
        CtChannelInfoSDK.getInstance().init(act, isGameDebugMode());
        // The actions are built before registration because each IntentFilter below needs them.
        initActionStr();
        // From Android 13 on, the receivers are registered with RECEIVER_NOT_EXPORTED, so
        // broadcasts from other apps are not delivered. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            act.registerReceiver(mPlatformReceiver, new IntentFilter(ACTION_PLATFORM2GAME), Context.RECEIVER_NOT_EXPORTED);
            act.registerReceiver(mMLinkReceiver, new IntentFilter(ACTION_MLINK2GAME), Context.RECEIVER_NOT_EXPORTED);
        } else {
            act.registerReceiver(mPlatformReceiver, new IntentFilter(ACTION_PLATFORM2GAME));
            act.registerReceiver(mMLinkReceiver, new IntentFilter(ACTION_MLINK2GAME));
        }
    }

    /*
     * 是否通过MLink拉起游戏
     */
    private static boolean isMLinkLaunched() {
        Uri uri = MCAgent.activity.getIntent().getData();
        return uri != null && uri.getScheme() != null && uri.getQueryParameter("data") != null;
    }

    /*
     * 设置拉取游戏参数
     */
    private static void setMLinkLaunchParam() {
        if (sBundle == null) {
            sBundle = new Bundle();
        }
        // Fixed values mark an MLink launch: type 1, subtype 3, source 2 and destination 2.
        // Because source is 2, showLoadingDialog never shows a dialog for such a launch.
        sBundle.putInt("type", 1);
        sBundle.putInt("subtype", 3);
        sBundle.putInt("source", 2);
        sBundle.putInt("destination", 2);
        // With an empty extra, the JSON parse in onPluginReady fails, so it falls back to an empty
        // object and recommends no game.
        sBundle.putString("extra", "");
        Uri uri = MCAgent.activity.getIntent().getData();
        if (uri != null) {
            // The whole URI, including its query, becomes the content of LaunchParamInfo.
            sBundle.putString("content", uri.toString());
        }
    }

    /*
     * 显示等待提示框
     */
    public static void showLoadingDialog() {
         // source defaults to 1 when absent, and subtype defaults to 0. Extras with subtype 5 and
         // no source show the dialog, while subtype 3 or source 2 do not. A null sBundle, as after
         // cleanLaunchParam, skips the dialog.
         if ((sBundle != null) && (sBundle.getInt("source", 1) == 1)
                && ((sBundle.getInt("subtype", 0) == 4)
                    || (sBundle.getInt("subtype", 0) == 5)
                    || (sBundle.getInt("subtype", 0) == 6))) {
             MCAgent.showLoadingDialog();
        }
    }

    /*
     * 销毁等待提示框
     */
    public static void destroyLoadingDialog() {
        MCAgent.destroyLoadingDialog();
    }

    /**
     * 退出时调用
     */
    public static void onDestroy() {
        // sBundle is cleared first, so later calls to getLaunchParamInfo return an empty
        // LaunchParamInfo.
        sBundle = null;
        if (null != MCAgent.activity) {
            MCAgent.activity.unregisterReceiver(mPlatformReceiver);
            MCAgent.activity.unregisterReceiver(mMLinkReceiver);
        }
    }

    /**
     * 获取引擎版本
     *
     * @return 引擎版本字符串
     */
    public static String getEngineVersion() {
        return ENGINE_VERSION_STRING;
    }

    // -----------------------------------------------------------
    // - sdcard storage dir
    // -----------------------------------------------------------

    /**
     * 获取天元公共文件夹，创建失败时返回空字符串
     *
     * @return 文件夹路径
     */
    public static String getCommonDirectory() {
        String path;
        // Uses /tcy/ under the external storage root when an SD card is reported, and otherwise
        // under the Cocos2d-x writable path.
        if (DeviceUtils.isSdCardSupported()) {
            path = checkPath(Environment.getExternalStorageDirectory().getPath() + "/tcy/");
        } else {
            path = checkPath(Cocos2dxHelper.getCocos2dxWritablePath() + "/tcy/");
        }
        return path;
    }

    /**
     * 取得临时目录路径
     *
     * @return 临时目录路径
     */
    public static String getTempDirectory() {
        return checkTempDir();
    }

    public static String getUpdateDirectory() {
        // Builds the path on the Cocos2d-x writable path. The Context overload below uses the
        // app's internal files directory instead, so the two can return different folders.
        String path = Cocos2dxHelper.getCocos2dxWritablePath() + UPDATE_DIR;
        return checkPath(path);
    }

    /**
     * 获取物品箱文件路径
     */
    public static String getCloakroomDirectory() {
        String path = Cocos2dxHelper.getCocos2dxWritablePath() + CLOAKROOM_FOLDERNAME;
        return checkPath(path);
    }

    /**
     * 获取更新模块下载zip包与解压路径
     *
     * @param context
     * @return 更新目录路径
     */
    public static String getUpdateDirectory(Context context) {
        // getFilesDir is the app's private internal storage, so this path does not depend on SD
        // card support.
        String path = context.getFilesDir().getAbsolutePath() + UPDATE_DIR;
        return checkPath(path);
    }

    /**
     * 获取推荐信息存储路径
     */
    public static String getRecommendInfoPath() {
        // Names the folder after the app code and calls the native getter directly, without the
        // appProtocol check that getAppCode applies.
        String path = Cocos2dxHelper.getCocos2dxWritablePath() + "/" + nativeGetAppCode() + "/";
        return checkPath(path);
    }

    /**
     * 通知平台游戏有更新
     *
     * @param packageName
     */
    public static void notifyPlatformToUpdateGame(String packageName) {
        if (MCAgent.activity != null) {
            Log.d(TAG, "notify Tcyapp UpdateGame");
            // The intent carries the game's package name in gamePackageName and is sent as an
            // ordered broadcast with no receiver permission.
            Intent intent = new Intent(ACTION_2PLATFORM_GAMEUP);
            intent.setPackage(MCAgent.activity.getPackageName());
            intent.putExtra("gamePackageName", packageName);
            MCAgent.activity.sendOrderedBroadcast(intent, null);
        }
    }

    /*
     * 通知平台游戏数据变化
     */
    public static void notifyPlatform(int code, String msg, String extra) {
        if (MCAgent.activity != null) {
            Log.d(TAG, "notify Tcyapp");
            Intent intent = new Intent();
            // The extras use the same code, msg and extra keys that mPlatformReceiver reads from
            // incoming notices.
            intent.setAction(ACTION_GAME2PLATFORM);
            intent.putExtra("code", code);
            intent.putExtra("msg", msg);
            intent.putExtra("extra", extra);
            MCAgent.activity.sendOrderedBroadcast(intent, null);
        }
    }

    /*
     * 取得游戏调试模式
     */
    public static boolean isGameDebugMode() {
        boolean bIsGameDebugMode = false;
        // A launch debug mode other than -1 wins, and only the value 1 means debug. Only at -1 is
        // the manifest meta-data GameDebugMode read, defaulting to false. If the package lookup
        // fails, the error is printed and false is returned.
        if (Cocos2dxHelper.sLaunchDebugMode != -1) {
            bIsGameDebugMode = (Cocos2dxHelper.sLaunchDebugMode == 1) ? true : false;
        } else {
            try {
                ApplicationInfo ai = MCAgent.activity.getPackageManager().getApplicationInfo(
                        MCAgent.activity.getPackageName(), PackageManager.GET_META_DATA);
                bIsGameDebugMode = ai.metaData.getBoolean("GameDebugMode", false);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return bIsGameDebugMode;
    }

    /*
     * 获取LaunchParamInfo类型数据
     */
    public static Object getLaunchParamInfo() {
        // With no saved bundle, the no-argument LaunchParamInfo is returned. Otherwise absent ints
        // become 0 and absent strings become null.
        if (sBundle == null) {
            return new LaunchParamInfo();
        } else {
            return new LaunchParamInfo(sBundle.getInt("type", 0),
                    sBundle.getInt("subtype", 0),
                    sBundle.getInt("source", 0),
                    sBundle.getInt("destination", 0),
                    sBundle.getString("content"),
                    sBundle.getString("extra"));
        }
    }

    /*
     * 清除拉起游戏数据
     */
    public static void cleanLaunchParam(){
        sBundle = null;
    }

    /*
     * 独立模式下返回平台应用
     */
    public static void gotoTcyApp(final String packageName){
        // Acts only in launch mode 1, the same test as isModeAlone. If the target package has no
        // launch intent, nothing happens.
        if(Cocos2dxHelper.sLaunchMode == 1){
            final Activity activity = MCAgent.activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                    if(intent != null) {
                        String pkg = activity.getPackageName();
                        // This app's package name is sent in the package extra. System.exit(0)
                        // then ends this process right after the start request.
                        intent.putExtra("package", pkg);
                        activity.startActivity(intent);
                        System.exit(0);
                    }
                }
            });
        }
    }

    /**
     * Both encode overloads return an empty string when ShareDataUtil throws
     * UnsupportedEncodingException. The two-argument form passes url first and jsonData second.
     */
    public static String encodeShareUrl(String jsonData) {
        String Url = "";
        try {
            Url = ShareDataUtil.getThirdPartyInvitationShareUrl(jsonData);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return Url;
    }

    public static String encodeShareUrl(String jsonData, String url) {
        String Url = "";
        try {
            Url = ShareDataUtil.getThirdPartyInvitationShareUrl(url, jsonData);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return Url;
    }

    /**
     * Returns an empty string when decoding throws UnsupportedEncodingException.
     */
    public static String decodeShareUrl(String url) {
        String decode = "";
        try {
            decode = ShareDataUtil.getDataFromThirdPartyInvitationData(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decode;
    }

    /*
     * 获取渠道相关参数
     */
    public static String getTcyChannel(){
        // The channel values come from CtChannelInfoSDK, which init must have set up first.
        return CtChannelInfoSDK.getInstance().getTcyChannel();
    }
    public static String getTcyPromoter() {
        return CtChannelInfoSDK.getInstance().getTcyPromoter();
    }
    public static String getTcyUmengChannel() {
        return CtChannelInfoSDK.getInstance().getTcyUmengChannel();
    }
    public static String getTcyPayChannel() {
        return CtChannelInfoSDK.getInstance().getTcyPayChannel();
    }

    public static String getAppClientID(){
        // The pay client id is read as an int from the CT108SDKManager configurator and returned
        // as a string.
        int clientId = CT108SDKManager.getInstance().getConfigurator().getPayAppClientId();
        return String.valueOf(clientId);
    }

    public static void onPluginReady(InterfaceAnalytics plugin) {
        // The plugin goes to appProtocol before CCSDK is started with the game id, code, version,
        // recommending game and channel.
        MCAgent.appProtocol.onPluginReady(plugin);

            try  {
                JSONObject initInfo = new JSONObject();

                int gameID_ = nativeGetGameID();
                String gameCode_ = BusinessUtils.getAppCode();
                initInfo.put(CCSDK.GAMEINFO_GAMEID, gameID_);
                initInfo.put(CCSDK.GAMEINFO_GAMECODE, gameCode_);
                initInfo.put(CCSDK.GAMEINFO_GAMEVERSION, BusinessUtils.getAppVersion());

                // 推荐的游戏ID与编码
                JSONObject recommend = null;
                try {
                    // The launch extra is parsed as JSON. A null sBundle, a missing extra or bad
                    // JSON falls to the empty object, so optInt gives 0 and optString gives an
                    // empty string.
                    recommend = new JSONObject(sBundle.getString("extra"));
                }
                catch (Exception ex) {
                    recommend = new JSONObject();
                }

                initInfo.put(CCSDK.GAMEINFO_recommendGameId, recommend.optInt("sourceid"));
                initInfo.put(CCSDK.GAMEINFO_recommendGameCode, recommend.optString("sourcecode"));

                // The channel id string is converted with Integer.valueOf. A non-numeric value
                // throws NumberFormatException, which the outer catch prints, so start is skipped.
                initInfo.put("gameChannelId", Integer.valueOf(nativeGetClientChannelID()));

                CCSDK.getInstance().start(gameCode_, initInfo);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
    }


    /*
     * 打印Bundle数据
     */
	public static void logBundle(Bundle bundle) {
        // Builds a single log line that lists every key and value, for example Bundle{ type => 1;
        // subtype => 3; }Bundle.
        if(null == bundle) {
            Log.d(TAG, "Bundle(null)");
        } else {
            String s = "Bundle{";
            for (String key : bundle.keySet()) {
                s += (" " + key + " => " + bundle.get(key) + ";");
            }
            s += " }Bundle";
            Log.d(TAG, s);
    	}
	}

    /*
     * 获取天元编号 AppId: GameId + 1880000
     */
    public static String getAppID() {
        // Without appProtocol, native code is not consulted and the base 1880000 is returned. With
        // native game id 5, the result is 1880005.
        if (MCAgent.appProtocol == null) {
            return "1880000";
        }
        else {
            int gameid = 1880000 + nativeGetGameID();
            return String.valueOf(gameid);
        }
    }

    public static String getAppCode() {
        // The remaining getters use the same guard, returning an empty string, "0" or false when
        // appProtocol is null.
        if (MCAgent.appProtocol == null) {
            return "";
        }
        else {
            return nativeGetAppCode();
        }
    }
    public static String getGameID() {
        if (MCAgent.appProtocol == null) {
            return "0";
        }
        else {
            return String.valueOf(nativeGetGameID());
        }
    }

    public static String getAppVersion() {
        if (MCAgent.appProtocol == null) {
            return "";
        }
        else {
            return nativeGetAppVersion();
        }
    }

    public static String getUmengAppKey() {
        if (MCAgent.appProtocol == null) {
            return "";
        }
        else {
            return nativeGetUmengAppKey();
        }
    }

    public static String getUmengChannelID() {
        if (MCAgent.appProtocol == null) {
            return "";
        }
        else {
            return nativeGetUmengChannelID();
        }
    }

    public static boolean isUmengGame() {
        if (MCAgent.appProtocol == null) {
            return false;
        }
        else {
            return nativeIsUmengGame();
        }
    }

    public static boolean isSupportTcyLogSDK() {
        if (MCAgent.appProtocol == null) {
            return false;
        }
        else {
            return nativeIsSupportTcyLogSDK();
        }
    }

    public static boolean isTcyLogSDKSupportGPS() {
        if (MCAgent.appProtocol == null) {
            return false;
        }
        else {
            return nativeIsTcyLogSDKSupportGPS();
        }
    }

    public static boolean isModeAlone() {
        // Mode 1 is the standalone mode tested by gotoTcyApp and initCCSdk.
        return Cocos2dxHelper.sLaunchMode == 1;
    }

    // HTML5游戏
    public static void startH5Game(int appId, String appCode, String appVer, String appURL){
        // The target game comes from the arguments, and the recome_ fields describe this game
        // through the guarded getters. appid is stored as an Integer, while recome_appid is a
        // String.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appId);
        params.put("appcode", appCode);
        params.put("appvers", appVer);
        params.put("recome_appid", getGameID());
        params.put("recome_appcode", getAppCode());
        params.put("recome_appvers", getAppVersion());
        params.put("url", appURL);

        H5GameSdk.getInstance().startH5Game(params);
    }

    public static void initCCSdk() {
        // CCSDK is set up only in standalone mode. The version comes from DeviceUtils for this
        // package rather than from native code, and the channel comes from CtChannelInfoSDK.
        if (isModeAlone()) {
            try {

                int gameID_ = nativeGetGameID();
                String gameCode_ = BusinessUtils.getAppCode();
                String gameName_ = DeviceUtils.getPackageName();
                String gameVersion_ = DeviceUtils.getAppVersion(gameName_);

                JSONObject initInfo = new JSONObject();
                initInfo.put(CCSDK.PACKAGE_TYPE, CCSDK.PACKAGE_TYPE_GAME_APK);
                initInfo.put(CCSDK.PACKAGE_CODE, gameCode_);
                initInfo.put(CCSDK.PACKAGE_CHANNELID, getTcyChannel());
                initInfo.put(CCSDK.PACKAGE_ID, gameID_);
                initInfo.put(CCSDK.PACKAGE_VERSION, gameVersion_);

                CCSDK.getInstance().init(MCAgent.activity, initInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 获取TCYCUID，借助CCSDK来实现
    public static String getTcyCUID() {
        // The CUID comes straight from the CCSDK instance.
        return CCSDK.getInstance().getCuid();
    }

    /**
     * Implemented in the loaded native library. The public getters wrap most of these in an
     * appProtocol null check, while onPluginReady, initCCSdk and getRecommendInfoPath call them
     * directly.
     */
    private static native int nativeGetGameID();
    private static native String nativeGetAppCode();
    private static native String nativeGetAppVersion();
    private static native String nativeGetClientChannelID();
    private static native String nativeGetUmengAppKey();
    private static native String nativeGetUmengChannelID();
    private static native boolean nativeIsUmengGame();
    private static native boolean nativeIsSupportTcyLogSDK();
    private static native boolean nativeIsTcyLogSDKSupportGPS();

    /**
     * Native callbacks, called only from the two receivers' GL-thread runnables.
     */
    private static native void nativeOnPlatformNotify(int code, String msg, String extra);
    private static native void nativeOnMLinkNotify(int code, String msg, String extra);
}
