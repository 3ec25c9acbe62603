/*
 * Hosts the Cocos2d-x runtime and connects it to the SDK helpers. onCreate reads the launch mode
 * from the intent: mode 2 starts the engine at once. Any other mode shows branding, runs a library
 * check and a permission request, and starts the engine only on the second onReady call. init
 * hands the native side its launch parameters, and lifecycle events go to PluginWrapper and
 * MCAgent. Display rotation changes are posted to the GL thread, and log entries are buffered
 * until the analytics plugin reports ready.
 */
package com.uc108.mobile.runtime;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.uc108.mobile.ctpermission.PermissionCallback;
import com.uc108.mobile.ctpermission.PermissionGroup;
import com.uc108.mobile.ctpermission.PermissionHelper;
import com.uc108.mobile.library.mcagent.BusinessUtils;
import com.uc108.mobile.library.mcagent.DeviceUtils;
import com.uc108.mobile.library.mcagent.IPluginCallback;
import com.uc108.mobile.library.mcagent.MCAgent;
import com.uc108.mobile.library.mcagent.device.HuaWei;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.InterfaceAnalytics;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    private static final String      TAG               = "AppActivity";
    public  static final String      LAUNCH_MODE_STRING = "LaunchMode";                           // 启动模式
    public  static final String      LAUNCH_SUB_MODE_STRING = "LaunchSubMode";                    // 子模式
    /**
     * Intent extra copied to Cocos2dxHelper.sLaunchDebugMode in init; -1 when absent.
     */
    public static final String       LAUNCH_DEBUG_MODE_STRING   = "LaunchDebugMode";
    public static final String       LAUNCH_PATH_STRING = "LaunchPath";                           // 包路径
    public static final String       DYNAMIC_LIBRARY_PATH_STRING = "DynamicLibraryPath";          // 动态路径

    /**
     * Buffered entries, each a map with object, event and date keys, kept until logUpload sends
     * and clears them.
     */
    private ArrayList<HashMap<String, String >> mLogs = new ArrayList<HashMap<String, String>>();
    /**
     * Stamps the entry with the current time in Date.toString form.
     */
    public void    log(final String tag, final String content) {
        if ( mLogs == null ) { return; }
        mLogs.add(new HashMap<String, String>(){{
            put("object", tag);
            put("event", content);
            put("date", new Date().toString());
        }});
    }
    /**
     * Unlike the string overload, takes the date from the bundle as given, so a bundle without one
     * stores a null date.
     */
    public void log(Bundle data) {
        if ( mLogs == null ) { return; }
        final String tag = data.getString("object" );
        final String content = data.getString("event");
        mLogs.add(new HashMap<String, String>(){{
            put("object", tag);
            put("event", content);
            put("date", data.getString("date"));
        }});
    }
    private void log(final String content) {
        log(TAG, content);
    }
    /**
     * Sends every buffered entry as a custom event named by its event value, with the whole map as
     * parameters, then empties the buffer. Entries logged later wait for the next call.
     */
    public void logUpload() {
        for ( HashMap<String, String> param : mLogs) {
            StartUpHelper.customEvent(param.get("event"), param);
        }
        mLogs.clear();
    }

    /**
     * Receives the JSON string built in init.
     */
    private native void initLaunchParams(String launchInfo);

    PermissionHelper         mPermissionHelper;
    OrientationEventListener mOrientationEventListener;
    /**
     * Last display rotation seen; -1 until onCreate reads the current value, so changes are
     * reported relative to that value.
     */
    int                      mLastRotation = -1;
    /**
     * Given to MCAgent.readyCocos in initCocosEngine. Plugin readiness flushes the log buffer, and
     * the other hooks delegate to this activity.
     */
    private IPluginCallback pluginCallback = new IPluginCallback() {
        @Override
        public void onPluginReady(InterfaceAnalytics plugin) {
            logUpload();
        }

        @Override
        public void runOnGLThread(Runnable r) {
            AppActivity.this.runOnGLThread(r);
        }

        @Override
        public void onShowLoadingDialog() {
            AppActivity.this.showLoadingDialog();
        }

        @Override
        public void onDestroyLoadingDialog() {
            AppActivity.this.destroyLoadingDialog();
        }

        @Override
        public void endCocos() {
            // Posted so that endCocos runs on the UI thread whatever thread calls the hook.
            AppActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppActivity.this.endCocos();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "StartProc - onCreate");
        Log.i(TAG, "BuildConfig @1.1.20190530.3");

        // Read before super.onCreate since it needs only the intent; defaults to 1 when the extra
        // is absent.
        int     launch = getLaunchMode();
        super.onCreate(savedInstanceState);

        // 基础组件
        PluginWrapper.init(this);
        MCAgent.init(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if ( launch == 0x2 ) {
            /**
             * 必须在 super.onCreate之后进行
             */
            initCocosEngine();

        } else {
            // In any mode other than 2, the engine waits on both the library check and the
            // permission flow.
            final StartUpHelper helper = new StartUpHelper(this, launch);
            log("Activity.onCreate()@Alone");
            helper.showBranding(new StartUpHelper.IBranding() {
                @Override
                public void onCompletion() {
                    AppActivity.this.log("cocos running");
                    helper.dismissBranding();
                }
            });

            final StartUpHelper.ICocosLib     cocos  = new StartUpHelper.ICocosLib() {
                // The first onReady only sets this flag; a later call starts the engine and logs
                // how long that took. The library check receives this object and the permission
                // flow also calls onReady, so with one call each, the engine starts on the later
                // one.
                boolean ready = false;
                @Override
                public void onReady() {
                    if(ready) {
                        long t = new Date().getTime();
                        AppActivity.this.initCocosEngine();
                        // Elapsed wall-clock milliseconds, e.g. a start of 1000 and an end of 1250
                        // logs 250 ms.
                        t = new Date().getTime() - t;
                        AppActivity.this.log("initCocosEngine().consume " + t +  " ms");
                    }
                    ready = true;
                }
            };
            // Stored so brandingDimiss can run it on the GL thread; it clears the field itself,
            // and in mode 2 the field stays null.
            branding = new Runnable() {
                @Override
                public void run() {
                    helper.onBradingCompletion();
                    AppActivity.this.branding = null;
                }
            };

            helper.libCheck(cocos);
            mPermissionHelper = new PermissionHelper(this, new PermissionCallback() {
                // Only these three gate the engine; location is requested as optional.
                String[]    necessaryPermissions = {
                        READ_PHONE_STATE,
                        WRITE_EXTERNAL_STORAGE,
                        READ_EXTERNAL_STORAGE
                };
                String[]    description   = {
                        "手机",
                        "存储卡"
                };
                // Maps each necessary permission to its label index in description; both storage
                // permissions share index 1.
                HashMap<String, Integer>    desc = new HashMap<String, Integer>(){{
                    put(READ_PHONE_STATE, 0);
                    put(WRITE_EXTERNAL_STORAGE, 1);
                    put(READ_EXTERNAL_STORAGE, 1);
                }};

                // Builds the label text for the denied groups, marking each group once and joining
                // labels in index order with 、. For example, WRITE_EXTERNAL_STORAGE and
                // READ_EXTERNAL_STORAGE give 存储卡, while READ_PHONE_STATE and READ_EXTERNAL_STORAGE
                // give 手机、存储卡. Every entry must be a desc key, and at least one must be given.
                String necessaryDescription(String[] permissions) {
                    boolean[]    opt = new boolean[]{false, false};
                    for ( int i = 0; i < permissions.length ; i++ ) {
                        opt[desc.get(permissions[i])] = true;
                    }
                    List<String> required = new ArrayList<>();
                    for ( int i = 0; i < opt.length; i++ ) {
                        if ( opt[i] ) {
                            required.add(description[i]);
                        }
                    }
                    String  text = required.remove(0);
                    for ( int i = 0; i < required.size(); i++ ) {
                        text += "、" + required.get(i);
                    }
                    return text;
                }

                // Unregisters the helper's receiver and drops the helper, so nothing may use
                // mPermissionHelper afterwards. Inside this callback the name hides
                // Activity.finish.
                void finish() {
                    mPermissionHelper.unRegisterReceiver();
                    mPermissionHelper = null;
                }

                // Gives one of the two signals the engine waits for, then tears down the
                // permission helper.
                void onReady() {
                    cocos.onReady();
                    finish();
                }

                @Override
                public int getPermissionsRequestCode() {
                    return 0;
                }

                @Override
                public String[] getNecessaryPermissions() {
                    return  necessaryPermissions;
                }

                @Override
                public String[] getUnNecessaryPermissions() {
                    return  PermissionGroup.PERMISSION_LOCATION;
                }

                @Override
                public void requestPermissionsSuccess() {
                    onReady();
                }

                @Override
                public void requestNecessaryPermissionsFail(String[] permissions) {
                    // The dialog is shown before finish because finish clears mPermissionHelper;
                    // the engine is not started on this path.
                    mPermissionHelper.showNecessaryFailDialog(necessaryDescription(permissions));
                    finish();
                }

                @Override
                public void requestUnNecessaryPermissionsFail(String[] permissions) {
                    // Denied optional permissions do not block startup.
                    onReady();
                }

                @Override
                public void requestNecessaryPermissionRationale(String[] permissions, String[] necessaryPermissions) {
                    // Handled like a denial: shows the rationale dialog and stops without starting
                    // the engine.
                    mPermissionHelper.showNecessaryRationaleDialog(necessaryDescription(permissions));
                    finish();
                }

                @Override
                public void requestUnNecessaryPermissionRationale(String[] permissions) {
                    onReady();
                }
            });
            mPermissionHelper.requestPermissions();
        }

        // 横竖屏监听
        mLastRotation = getWindowManager().getDefaultDisplay().getRotation();
        // Called for small sensor angle changes, so it compares display rotation instead and
        // reports only when that changes. It is enabled in onResume and disabled in onPause.
        mOrientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                WindowManager wm = getWindowManager();
                final int rotation = wm.getDefaultDisplay().getRotation();
                if ( mLastRotation != rotation ) {
                    // The native call is posted to the GL thread, with the rotation captured in a
                    // final local for the task.
                    MCAgent.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceUtils.nativeOnGameOrientationChanged(rotation);
                        }
                    });
                    mLastRotation = rotation;
                }
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are passed on through PluginWrapper-independent
        // PermissionHelper.sendPermissionResult rather than handled here.
        PermissionHelper.sendPermissionResult(this,requestCode,permissions,grantResults);
    }



    /**
     * Reached from onCreate in mode 2, or from the second onReady otherwise.
     */
    @Override
    protected void initCocosEngine() {
        Log.i(TAG, "StartProc - initCocosEngine");
        super.initCocosEngine();

        // SDK
        MCAgent.readyCocos(pluginCallback);

        // Landscape games follow the sensor across both landscape directions; all others are fixed
        // to portrait.
        setRequestedOrientation(isLandscape()? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 调试环境
        if ( nativeIsDebug() ) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // 调试提示
            if ( ! isNetworkConnected() ) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Warning");
                builder.setMessage("Please open WIFI for debuging...");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到系统的网络设置界面
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                        // After opening Wi-Fi settings, closes this activity and ends the process.
                        finish();
                        System.exit(0);
                    }
                });
                builder.setNegativeButton("Cancel", null);
                builder.setCancelable(true);
                builder.show();
            }
            // Cached in the static field returned by getLocalIpAddress; outside debug it stays
            // 0.0.0.0.
            hostIPAdress = getHostIpAddress();
        }

        // SDK Init
        BusinessUtils.initCCSdk();
    }

    /**
     * Copies the modes into Cocos2dxHelper statics and passes them as JSON to native code before
     * super.init. With no extras the JSON holds LaunchMode 1, an empty LaunchPath and
     * LaunchSubMode 0.
     */
    @Override
    public void init() {
        Log.i(TAG, "StartProc - init");

        int mLaunchMode = getLaunchMode();
        Cocos2dxHelper.sLaunchMode = mLaunchMode;
        int mSubLaunchMode = getLaunchSubMode();
        Cocos2dxHelper.sLaunchSubMode = mSubLaunchMode;
        Cocos2dxHelper.sLaunchDebugMode = getIntent().getIntExtra(LAUNCH_DEBUG_MODE_STRING, -1);

        try {
            String mLaunchPath = getIntent().getStringExtra(LAUNCH_PATH_STRING);
            // A missing path becomes empty, so the JSON field is always a string.
            if ( mLaunchPath == null ) { mLaunchPath = ""; }
            JSONObject mLaunchObject = new JSONObject();
            mLaunchObject.put(LAUNCH_MODE_STRING, mLaunchMode );
            mLaunchObject.put(LAUNCH_PATH_STRING, mLaunchPath );
            mLaunchObject.put(LAUNCH_SUB_MODE_STRING, mSubLaunchMode );
            String  mLaunchString = mLaunchObject.toString();

            Log.d(TAG, mLaunchString );
            //设置启动参数
            initLaunchParams(mLaunchString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.init();
    }


    /**
     * Empty hooks reached through pluginCallback.
     */
    public void showLoadingDialog() {
    }

    public void destroyLoadingDialog() {
    }

    /**
     * Defaults are mode 1 and sub mode 0.
     */
    public int getLaunchMode() {
        return getIntent().getIntExtra(LAUNCH_MODE_STRING, 1);
    }
    public int getLaunchSubMode() {
        return getIntent().getIntExtra(LAUNCH_SUB_MODE_STRING, 0);
    }
    /**
     * Returns the manifest meta-data bundle, or null when the package lookup fails.
     */
    public Bundle getMetaData() {
        ApplicationInfo ai = null;
        try {
            ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when the active network is Wi-Fi or Ethernet; mobile data or no network gives
     * false.
     */
    private boolean isNetworkConnected() {

        boolean  bConnected =  false;

        ConnectivityManager connectivityManager = ( ConnectivityManager )getSystemService(CONNECTIVITY_SERVICE);
        if(connectivityManager != null) {

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            List<Integer> networkTypes = new ArrayList<Integer>();
            networkTypes.add(ConnectivityManager.TYPE_WIFI);

            try {
                Class<?> ConnectivityManagerClass =  ConnectivityManager.class;
                // Read by reflection; when the field is absent, only Wi-Fi counts.
                Field TYPE_ETHERNET = ConnectivityManagerClass.getDeclaredField("TYPE_ETHERNET");
                int  value = TYPE_ETHERNET.getInt(null);
                networkTypes.add(value);

            } catch (NoSuchFieldException e) {

            } catch (IllegalAccessException iae) {
                throw new RuntimeException(iae);
            }
            if (activeNetworkInfo != null &&
                    networkTypes.contains(activeNetworkInfo.getType())) {
                bConnected = true;
            }
        }
        return bConnected;
    }
    static String hostIPAdress = "0.0.0.0";
    /**
     * The int holds the first octet in its low byte, so bytes are read lowest first, e.g.
     * 0x0100A8C0 gives 192.168.0.1. The unsigned shift keeps the top octet non-negative, and an ip
     * of 0 gives 0.0.0.0.
     */
    public  String getHostIpAddress() {
        WifiManager     wifiMgr = (WifiManager) getSystemService(AppActivity.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();

        return ( ip & 0xFF) + "." +
                ((ip >> 8 ) & 0xFF) + "." +
                ((ip >> 16 ) & 0xFF) + "." +
                ( ip >>> 24);
    }
    /**
     * Returns the cached value, not a fresh lookup.
     */
    public static String getLocalIpAddress() {
        return hostIPAdress;
    }

    @Override
    public void onResume() {

        // For the two brand strings checked, notch handling runs before super.onResume. It turns
        // full screen on or off depending on HuaWei.isDisplayNotch.
        String sBrand = DeviceUtils.getPhoneBrand();
        if ((sBrand.equalsIgnoreCase("HUAWEI") || sBrand.equalsIgnoreCase("HONOR")) && HuaWei.hasNotchInScreen()) {
            if ( HuaWei.isDisplayNotch() ) {
                HuaWei.enableFullScreen(this.getWindow());
            } else {
                HuaWei.disableFullScreen(this.getWindow());
            }
        }
        super.onResume();
        PluginWrapper.onResume(this);

        MCAgent.onResume(AppActivity.this);

        // Paired with disable in onPause.
        mOrientationEventListener.enable();
    }

    @Override
    public void onPause() {
        // Goes to the buffer, not straight to analytics.
        log("Activity.onPause()");
        super.onPause();
        PluginWrapper.onPause(this);
        MCAgent.onPause(AppActivity.this);
        mOrientationEventListener.disable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginWrapper.onDestroy(this);
        MCAgent.onDestroy(AppActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is consumed and handed to the GL view, so the activity's default back handling is
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mGLSurfaceView.requestFocus();
            mGLSurfaceView.onKeyDown(keyCode, event);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = super.onCreateView();
        // RGB565
        if ( fixEGLConfigChooser() ) {
            glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        }
        PluginWrapper.setGLSurfaceView(glSurfaceView);
        return glSurfaceView;
    }

    /**
     * True below system version 14, or for one specific model and brand pair.
     */
    boolean fixEGLConfigChooser() {
        boolean sdk = DeviceUtils.getSystemVersion() < 14;
        final String model = DeviceUtils.getPhoneModel();
        final String brand = DeviceUtils.getPhoneBrand();
        Log.d(TAG, "fixEGLConfigChooser()#model=" + model + ", brand=" + brand);
        boolean Nexus7 = model.equals("Nexus 7") && brand.equals("google");

        return sdk || Nexus7;
    }

    /**
     * Returns 0 when System.load returns and 1 when it throws an Exception.
     */
    protected int onDynamicLoadNativeLibraries(final String dll) {
        try {
            System.load(dll);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    @Override
    protected int onLoadNativeLibraries() {
        // When the intent supplies a library path, that single file is loaded instead of the
        // default libraries.
        String dynamicLibPath = getIntent().getStringExtra(DYNAMIC_LIBRARY_PATH_STRING);
        if ( dynamicLibPath == null ) {
            return super.onLoadNativeLibraries();
        } else {
            return onDynamicLoadNativeLibraries(dynamicLibPath);
        }
    }

    @Override
    public void destoryRuntime() {
        // The native release runs on the UI thread, while terminateRuntime below runs
        // nativeRuntimeEnd on the GL thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeReleaseAppDelegate();
            }
        });
    }

    public void terminateRuntime() {
        Log.d(TAG, "terminateRuntime");
        runOnGLThread(new Runnable() {

            @Override
            public void run() {
                nativeRuntimeEnd();
            }
        });
    }

    /**
     * Only logs; the plugin hook posts the call to the UI thread.
     */
    public void endCocos() {
        Log.d(TAG, "endCocos");
    }


    public boolean isLandscape() {
        return nativeIsLandScape();
    }

    private static native boolean nativeIsLandScape();
    @Override
    public boolean is3DGame() {
        return nativeIs3DGame();
    }

    @Override
    public boolean initGLRender(int width, int height, Runnable initRenderTask) {
        // MCAgent is told the renderer is ready only when the base setup succeeded.
        boolean result = super.initGLRender(width, height, initRenderTask);
        if ( result ) {
            MCAgent.nativeReady();
        }
        return result;
    }

    // 画面流程检测
    private static native boolean nativeIs3DGame();
    /**
     * Accepts a surface only when its shape matches the game orientation. In landscape, 1920x1080
     * passes and 1080x1920 fails; zero or square sizes always fail.
     */
    @Override
    public boolean verifySurface(int width, int height) {
        if ( width == 0 || height == 0 ) { return false; }
        boolean landscape = isLandscape();
        return (landscape && width > height || width < height && !landscape);
    }
    /**
     * Runs the branding runnable on the GL thread when present, where it clears itself, and makes
     * the text input visible on the UI thread.
     */
    @Override
    public void brandingDimiss() {
        if ( branding != null ) {
            this.runOnGLThread(branding);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGLSurfaceView.getCocos2dxEditText().setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Set only in onCreate's non-mode-2 path and cleared when it runs.
     */
    Runnable branding = null;
    @Override
    public int notchHeight() {
        return DeviceUtils.notchHeight();
    }
    @Override
    public int fixEditDialogOffset(int usrHeight, char i) {
        return DeviceUtils.fixEditDialogOffset(usrHeight, i);
    }

    private static native boolean nativeIsDebug();
    protected static native void nativeReleaseAppDelegate();
    protected static native void nativeRuntimeEnd();
    protected static native Hashtable<String, String> nativeGetCrashExtraInfo();
    /**
     * Static access to the native crash extra info.
     */
    public static Hashtable<String, String> getCrashExtraInfo() {
        return nativeGetCrashExtraInfo();
    }

}
