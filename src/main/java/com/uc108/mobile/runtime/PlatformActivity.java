/*
 * Hosts the Cocos2d-x game runtime as an Android activity and starts it from elsewhere in the app.
 * The static startGame and startGameActivity pair builds the launch Intent: it picks the target
 * class, then packs launch mode, sub-mode and a type/subtype/content payload into extras. Once the
 * activity runs, its lifecycle callbacks forward to CtGGsdk and to plugin classes reached by
 * reflection, broadcast the game state to the rest of the app, and clear share codes from the
 * clipboard. onCreate must run first, because it stores the static instance and sets isRestart,
 * and that flag makes the later callbacks skip their SDK work when the app was recreated.
 * onDestroy ends by killing the process when it is the separate ":game" process.
 */
package com.uc108.mobile.runtime;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.ct108.mobile.CtGGsdk;
import com.ct108.plugin.TcyPluginWrapper;
import com.tencent.tinker.lib.library.TinkerLoadLibrary;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hallhome.bean.AggregationType;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctpermission.PermissionHelper;
import com.uc108.preciselogsdk.PreciseDataBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.plugin.TcyFriendSDK;
import org.json.JSONObject;

/**
 * Default launch target; startGameActivity switches to PlatformActivityV or PlatformActivityH
 * whenever a bundle is supplied.
 */
public class PlatformActivity extends AppActivity {
    private final static String TAG = "PlatformActivity";
    private static String gameAbbr;

    public static void setGameAbbr(String gameAbbr) {
        PlatformActivity.gameAbbr = gameAbbr;
    }

    public static String getGameAbbr() {
        return gameAbbr;
    }

    /**
     * Set only in startGameActivity. It stays -1 until a bundle launch, becomes 1001 when the
     * bundle's content JSON has a roomtype key, and 1002 when the content parses but lacks that
     * key.
     */
    public static int typeCurrent = -1;

    /**
     * Cocos2d-x运行状态
     */
    private static boolean isRunning = false;

    /**
     * True between onStart and onStop. Being static, it reflects the latest of those callbacks
     * from any instance.
     */
    public static boolean isRunning() {
        return isRunning;
    }

    public static void resetIsRunning() {
        isRunning = false;
    }

    /**
     * Latest instance, assigned in onCreate and never cleared here; onDestroy reads it back
     * through getActivity to get the process name.
     */
    private static PlatformActivity mActivity = null;
    private static Runnable cocosRunning = null;
    /**
     * Holds the dialog from the latest showLoadingDialog call, which is the only one
     * destroyLoadingDialog dismisses.
     */
    Dialog dialog;

    public PlatformActivity() {
    }

    @Override
    public void showLoadingDialog() {
        Log.d("PlatshowLoadingDialog", "showLoadingDialog");

        // Reflection means the loading widget needs no compile-time link. Any missing class,
        // constructor or method lands in the catch, and then no dialog appears.
        try {
            Class<?> loadingDialog = Class.forName("com.uc108.mobile.gamecenter.widget.GameLoadingDialog");
            // Treats the first nested class as the builder; an empty array throws here and is
            // caught below.
            Class<?> builder = loadingDialog.getDeclaredClasses()[0];
            if (builder != null) {
                Constructor<?> constructor = builder.getDeclaredConstructor(Context.class);
                Object builderInstance = null;
                if (constructor != null) {
                    builderInstance = constructor.newInstance(this);
                }
                Method create = builder.getMethod("create");
                if (create != null) {
                    dialog = (Dialog) create.invoke(builderInstance);
                    dialog.show();
                    // Dismisses the dialog after 15000 ms (15 s) even if nobody calls
                    // destroyLoadingDialog; onDestroy removes this pending callback along with
                    // everything else on mHandler.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            destroyLoadingDialog();
                        }
                    }, 15000);
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity; onDestroy clears all of its
     * pending callbacks at once.
     */
    android.os.Handler mHandler = new android.os.Handler();

    @Override
    public void destroyLoadingDialog() {
        // Any dismiss failure is swallowed, so calling this with no dialog or twice does no harm.
        try {
            Log.d("PlatshowLoadingDialog", "destroyLoadingDialog");
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception exp) {
        }

    }

    @Override
    public void onStart() {
        Log.e("zzh", "onstart");
        // Set before super.onStart, so code in the base start path already sees true.
        isRunning = true;
        super.onStart();
        // Skipped when onCreate found a recreated app and redirected to the splash screen.
        if (!isRestart) {
            CtGGsdk.onActivityStart(this);
        }
    }

    /**
     * 获取当前进程名
     *
     * @return 进程名
     */
    public String getCurrentProcessName() {
        // Finds this pid among the running processes. It returns "" when no entry matches and the
        // literal string "null" when the system gives no list, so a comparison against a real
        // process name is false in both cases.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplication().getSystemService(ACTIVITY_SERVICE);
        List processInfoList = manager.getRunningAppProcesses();
        if (processInfoList != null) {
            for (Object aProcessInfoList : processInfoList) {
                ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) aProcessInfoList;
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
            return processName;
        } else {
            return "null";
        }
    }

    private boolean isRestart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // checkRecreateApp may start the splash screen and call finish(); the flag it returns
        // gates the SDK work in every later callback.
        isRestart = checkRecreateApp();
        if (!isRestart) {
            TcyPluginWrapper.init(this, null);
        }
    }

    @Override
    public void onStop() {
        Log.e("zzh", "onstop");
        isRunning = false;
        super.onStop();
        if (!isRestart) {
            CtGGsdk.onActivityStop(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isRestart) {
            Log.e("zzh", "onresume");
            // The friend SDK is called directly, while the plugin wrapper and the device utility
            // are reached by reflection. Each reflective call has its own try, so a failure in one
            // still lets the next one run.
            TcyFriendSDK.onResume(this);
            noticeGameOnResume();
            try {
                Class<?> sdkClass = Class.forName("com.ct108.plugin.TcyPluginWrapper");
                Method setFFA = sdkClass.getMethod("onResume", Context.class);
                // Passing the Class object as receiver works only for a static onResume; otherwise
                // invoke throws and the catch logs the message.
                setFFA.invoke(sdkClass, this);
            } catch (Exception e) {
                Log.d("PlatformActivity", String.valueOf(e.getMessage()));
            }
            try {
                Class<?> sdkClass = Class.forName("com.uc108.mobile.library.mcagent.DeviceUtils");
                Method setFFA = sdkClass.getMethod("onResume");
                setFFA.invoke(sdkClass);
            } catch (Exception e) {
                Log.d("PlatformActivity", String.valueOf(e.getMessage()));
            }

            // One second after resume, empties the clipboard when its text matches either
            // share-code format, e.g. "x#123456" or "x$123456789".
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        //剪贴板中含有自己的口令时清除
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        if (!TextUtils.isEmpty(clipboard.getText())) {
                            if (isOurCopyText(clipboard.getText().toString()) || isRadioText(clipboard.getText().toString())) {
                                clipboard.setText("");
                            }
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }
            }, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isRestart) {
            Log.e("zzh", "onpause");
            noticeGameOnPause();
            try {
                Class<?> sdkClass = Class.forName("com.ct108.plugin.TcyPluginWrapper");
                // Mirrors onResume: each reflective pause call is isolated in its own try.
                Method setFFA = sdkClass.getMethod("onPause", Context.class);
                setFFA.invoke(sdkClass, this);
            } catch (Exception e) {
                Log.d("PlatformActivity", String.valueOf(e.getMessage()));
            }
            try {
                Class<?> sdkClass = Class.forName("com.uc108.mobile.library.mcagent.DeviceUtils");
                Method setFFA = sdkClass.getMethod("onPause");
                setFFA.invoke(sdkClass);
            } catch (Exception e) {
                Log.d("PlatformActivity", String.valueOf(e.getMessage()));
            }
        }
    }

    @Override
    public void endCocos() {
        super.endCocos();
        // Records game_state 2 in a multi-process preferences file so another process of the app
        // can read it. commit writes synchronously, and a false result is only logged.
        SharedPreferences preferences = getSharedPreferences("plugin_game_state", Context.MODE_MULTI_PROCESS);
        if (!preferences.edit().putInt("game_state", 2).commit()) {
            Log.e("PlatformActivity", "plugin_game_state.game_state=2; save failed!");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // SDK teardown is skipped for a recreated launch, but the death broadcast and the process
        // check below always run.
        if (!isRestart) {
            mHandler.removeCallbacksAndMessages(null);
            CtGGsdk.onActivityDestory(this);
            CtGGsdk.onExit();

            try {
                Class<?> sdkClass = Class.forName("com.ct108.plugin.TcyPluginWrapper");
                Method setFFA = sdkClass.getMethod("onDestroy", Context.class);
                setFFA.invoke(sdkClass, this);
            } catch (Exception e) {
                Log.d("PlatformActivity", String.valueOf(e.getMessage()));
            }
        }
        Log.d("PlatformActivity", "onDestory");
        Log.e("PlatformActivity", "terminateProcess");
        noticeAppGameDeid();
        String gameProcess = getApplication().getPackageName() + ":game";
        // Only the ":game" process is killed; in any other process the activity simply finishes.
        // The name comes from getActivity(), the latest created instance, which is not necessarily
        // this one.
        if (PlatformActivity.getActivity().getCurrentProcessName().equals(gameProcess)) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * All three notices use one action and differ only by mcruntime_code: 1 on destroy, 2 on
     * resume and 3 on pause.
     */
    private void noticeGameOnResume() {
        try {
            Intent intent = new Intent();
            intent.setAction(BroadcastActions.TAG_GAME_ENTER_PLAYTOGETHERROOM);
            intent.putExtra("mcruntime_code", 2);
            BroadcastManager.getInstance().sendGlobalBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void noticeGameOnPause() {
        try {
            Intent intent = new Intent();
            intent.setAction(BroadcastActions.TAG_GAME_ENTER_PLAYTOGETHERROOM);
            intent.putExtra("mcruntime_code", 3);
            BroadcastManager.getInstance().sendGlobalBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void noticeAppGameDeid() {
        try {
            Intent intent = new Intent();
            intent.setAction(BroadcastActions.TAG_GAME_ENTER_PLAYTOGETHERROOM);
            intent.putExtra("mcruntime_code", 1);
            BroadcastManager.getInstance().sendGlobalBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destoryRuntime() {
        // Sends the quit broadcast after the base runtime teardown has run.
        super.destoryRuntime();
        sendGameQuitBroadcast();
    }

    @Override
    protected int onLoadNativeLibraries() {
        // Tries the cocos2dlua library from the Tinker patch path first. It returns 0 when Tinker
        // loaded it, the base class's result when Tinker returned false, and 1 when Tinker threw.
        boolean result = true;
        try {
            result = TinkerLoadLibrary.loadLibraryFromTinker(this, "lib/armeabi", "cocos2dlua");
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
        if (!result) {
            return super.onLoadNativeLibraries();
        }
        return 0;
    }

    public static ErrorCode startGame(Context context,
                                      String absLaunchPath,
                                      String nativeLibpath,
                                      String uid,
                                      String userName,
                                      String massage,
                                      Bundle bundle) {
        // Checks only the context and the launch path. SUCCESS means the activity start was
        // requested, not that the game is running.
        if (context == null) {
            return ErrorCode.INVALID_CONTEXT;
        }

        if (absLaunchPath == null || absLaunchPath.isEmpty()) {
            return ErrorCode.INVALID_LAUNCH_PATH;
        }

        startGameActivity(context, absLaunchPath, nativeLibpath, uid, userName, massage, bundle);
        return ErrorCode.SUCCESS;
    }

    public static void startGameActivity(Context context, String absLaunchPath, String nativeLibpath,
                                         String uid, String userName, String messgae, Bundle bundle) {
        //================获取游戏跳转渠道================
        CommonData commonData = new CommonData();
        // The launch event is reported before the context check, so it is recorded even when no
        // activity starts. Its returned bean may later fill the event payload.
        commonData.resultCode = BasicEventUtil.SUCCESSED;
        commonData.resultMsg = "launch game: " + absLaunchPath;
        PreciseDataBean tempPreciseDataBean = BasicEventUtil.onPointWithReturn(EventType.LAUNCH_GAME, null, commonData);
        if (context != null && absLaunchPath != null) {
            Intent intent = new Intent(context, PlatformActivity.class);
            if (null != bundle) {
                // The boolean "vertical" (false when absent) picks PlatformActivityV when true and
                // PlatformActivityH otherwise. It is then removed from the caller's own bundle so
                // it is not copied into the extras.
                intent = new Intent(context, bundle.getBoolean("vertical") ? PlatformActivityV.class : PlatformActivityH.class);
                bundle.remove("vertical");
            }
            if (!(context instanceof Activity)) {
                // A context that is not an Activity has no task of its own, so starting an
                // activity from it needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("LaunchPath", absLaunchPath);
            intent.putExtra("LaunchMode", 2);


            // LaunchSubMode is 1 for game aggregation with the channel charge ratio, 2 for game
            // aggregation without it, 1 for channel aggregation and 0 for anything else.
            if (ApiManager.getGameAggregationApi().getAggregationType() == AggregationType.GAME_AGGREGATION) {
                if (ApiManager.getGameAggregationApi().isUseChannelChargeRatio()) {
                    intent.putExtra("LaunchSubMode", 1);
                } else {
                    intent.putExtra("LaunchSubMode", 2);
                }
            } else if (ApiManager.getGameAggregationApi().getAggregationType() == AggregationType.CHANNEL_AGGREGATION) {
                intent.putExtra("LaunchSubMode", 1);
            } else {
                intent.putExtra("LaunchSubMode", 0);
            }

            // Payload priority: a caller bundle wins, then uid, then the invite message, then the
            // launch event bean. Only one source supplies type, subtype and content.
            if (bundle != null) {
                intent.putExtras(bundle);
                String content = bundle.getString("content");
                try{
                    // If content is absent or is not valid JSON, the exception is caught and
                    // typeCurrent keeps its previous value.
                    JSONObject jsonObject = new JSONObject(content);
                    if (!jsonObject.has("roomtype")) {
                        typeCurrent = 1002;
                    } else {
                        typeCurrent = 1001;
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!TextUtils.isEmpty(uid)) {
                    addUserIdExtra(intent, uid, userName);
                } else if (!TextUtils.isEmpty(messgae)) {
                    addInviteJson(intent, messgae);
                } else {
                    if (tempPreciseDataBean != null) {
                        addEventJson(intent, tempPreciseDataBean);
                    }
                }
            }
            // A null or empty nativeLibpath adds no DynamicLibraryPath extra.
            if (!TextUtils.isEmpty(nativeLibpath)) {
                intent.putExtra("DynamicLibraryPath", nativeLibpath);
            }
            context.startActivity(intent);
        }
    }

    private static void addUserIdExtra(Intent intent,
                                       String uid,
                                       String userName) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putInt("subtype", 2);
        bundle.putInt("source", 1);
        bundle.putInt("destination", 1);
        // subtype 2 marks a user payload. For example, uid 42 and name Bob give {"userID":"42",
        // "userName":"Bob"}.
        String content = "{\"userID\":\"" + uid +
                "\", \"userName\":\"" + userName + "\"}";
        bundle.putString("content", content);
        bundle.putString("extra", "");
        intent.putExtras(bundle);
    }

    private static void addInviteJson(Intent intent, String content) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        // subtype 1 marks an invite, and the caller's message goes in as content unchanged.
        bundle.putInt("subtype", 1);
        bundle.putInt("source", 1);
        bundle.putInt("destination", 1);
        bundle.putString("content", content);
        bundle.putString("extra", "");
        intent.putExtras(bundle);
    }

    private static void addEventJson(Intent intent, PreciseDataBean preciseDataBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putInt("subtype", 0);
        bundle.putInt("source", 1);
        bundle.putInt("destination", 1);

        String eventSessionId = "";
        int eventSessionIndex = 0;
        String eventBeginTs = "";
        String fromEvent = "";

        // The null check is redundant for the current caller, which already skips a null bean.
        // Without a bean, the defaults give empty strings and index 0.
        if (null != preciseDataBean) {
            eventSessionId = preciseDataBean.eventSessionId;
            eventSessionIndex = preciseDataBean.eventSessionIndex;
            eventBeginTs = preciseDataBean.eventBeginTs + "";
            fromEvent = preciseDataBean.event;
        }

        // eventBeginTs is quoted as a string while eventSessionIndex stays numeric. For example,
        // session s, begin 100, event e and index 3 give {"eventSessionId":"s",
        // "eventBeginTs":"100","fromEvent":"e","eventSessionIndex":3}.
        String content = "{\"eventSessionId\":\"" + eventSessionId +
                "\", \"eventBeginTs\":\"" + eventBeginTs +
                "\",\"fromEvent\":\"" + fromEvent +
                "\",\"eventSessionIndex\":" + eventSessionIndex +
                "}";
        bundle.putString("content", content);
        bundle.putString("extra", "");
        Log.d("zht111", "fromeEvent:" + content);
        intent.putExtras(bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null before any onCreate and afterwards the most recently created instance, which
     * may not be the caller.
     */
    public static PlatformActivity getActivity() {
        return mActivity;
    }

    public void sendGameQuitBroadcast() {
        Intent intent = new Intent();
        intent.setAction(BroadcastActions.TAG_SETGAME_QUIT);
        BroadcastManager.getInstance().sendGlobalBroadcast(intent);
    }

    /**
     * 判断是否为以#分隔、第二段为6到9位数字的口令
     */
    public boolean isOurCopyText(String title) {
        // Only the segment after the first '#' is tested: it must be 6 to 9 characters, all
        // digits. "share#1234567#end" gives 1234567 (7 digits) and passes, while "a#12345" fails
        // on length.
        if (TextUtils.isEmpty(title))
            return false;
        String[] textInsert = title.split("#");
        Pattern pattern = Pattern.compile("[0-9]*");

        if (textInsert.length >= 2) {
            if (textInsert[1].length() > 5 && textInsert[1].length() < 10) {
                Matcher isNum = pattern.matcher(textInsert[1]);
                return isNum.matches();
            }
        }
        return false;
    }

    /**
     * 判断是否为以$分隔、第二段为6到12位数字的口令
     */
    private boolean isRadioText(String title) {
        if (TextUtils.isEmpty(title))
            return false;
        // '$' is a regex metacharacter, so the split pattern escapes it. The test is otherwise the
        // same with 6 to 12 digits: "x$123456789012" has 12 and passes.
        String[] textInsert = title.split("\\$");
        Pattern pattern = Pattern.compile("[0-9]*");

        if (textInsert.length >= 2) {
            if (textInsert[1].length() > 5 && textInsert[1].length() < 13) {
                Matcher isNum = pattern.matcher(textInsert[1]);
                return isNum.matches();
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go straight to PermissionHelper without calling super.
        PermissionHelper.sendPermissionResult(this, requestCode, permissions, grantResults);
    }

    public static Hashtable<String, String> getCrashInfo() {
        // Static access to the base class's crash extra info.
        return getCrashExtraInfo();
    }

    /**
     * startGame returns only INVALID_CONTEXT, INVALID_LAUNCH_PATH or SUCCESS.
     */
    public enum ErrorCode {
        INVALID_CONTEXT,
        INVALID_LAUNCH_PATH,
        INVALID_LIBRARY_PATH,
        COCOS_RUNNING,
        SUCCESS
    }

    /**
     * 检查 App 是否重启
     * @return true: App 重启； false: App 正常运行
     */
    private boolean checkRecreateApp() {
        //game process is always destroyed on exit, so do not check
        String gameProcess = getApplication().getPackageName() + ":game";
        // Outside the game process, a set destroyed flag is treated as a recreated app. The flag
        // is reset, isDoRestart is set, the splash screen starts with CLEAR_TOP and this activity
        // finishes, and the true result then blocks SDK initialisation here.
        if (!getCurrentProcessName().equals(gameProcess) && GlobalApplication.isDestroyed()) {
            Log.e(TAG, "app recreate!");
            GlobalApplication.setIsDestroyed(false);
            GlobalApplication.isDoRestart = true;

            Intent intent = new Intent();
            intent.setClassName(this, "com.cymevo.m.hallhomemodule.ui.SplashActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

            return true;
        }

        return false;
    }
}
