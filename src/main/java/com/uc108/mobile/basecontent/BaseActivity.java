/*
 * Base activity that every screen extends: it forwards each lifecycle callback to ModuleManager,
 * hooks the bug-report and app-time statistics calls, tints the status bar, and records itself in
 * a static list of live activities. In onCreate it first checks whether a fresh process has opened
 * a non-launcher screen; if so it relaunches the launcher, finishes itself and stays out of the
 * list. The tint manager built in initSystemBar during super.onCreate is what setContentView later
 * reads to pad content below the status bar, so subclasses must call setContentView after
 * super.onCreate. The progress dialog helpers move onto the UI thread and reuse one dialog per
 * activity.
 */
package com.uc108.mobile.basecontent;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.StatusbarColorUtils;
import com.uc108.mobile.basecontent.dialog.HallProgressDialog;
import com.uc108.mobile.basecontent.module.ModuleManager;
import com.uc108.mobile.basecontent.utils.ScreenAdapter;
import com.uc108.mobile.basecontent.widget.SystemBarTintManager;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctstatistics.services.AppTimeService;
import com.uc108.mobile.debugcompilemodule.CtBugtags;
import com.uc108.mobile.dialogmanager.DialogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 这里统一处理Activity的生命周期，减轻业务Activity的重量
 *
 * <p>
 * 所有减轻业务重量的方法 都不需要提供给外部调用，如果调用，设置私有权限
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Stays null when tinting is off, the API level is below KitKat or the window is floating, so
     * setContentView and setStatusBarTintResource check it before use.
     */
    private SystemBarTintManager tintManager;
    /**
     * Read in initSystemBar, which runs inside onCreate, so setIsTint only affects that first
     * setup if a subclass calls it before super.onCreate; onPostCreate reads it again.
     */
    private boolean isTint = true;
    private boolean isWhiteToolbar = CtGlobalDataCenter.isWhiteStyle;

    public static final String IS_ANIM = "is_need_anim";
    /**
     * Live activities in creation order: added in onCreate unless redirected, and removed in
     * onDestroy or by the exit helpers; isTaskRootActivity treats index 0 as the root.
     */
    public static final List<Activity> mActivities = new ArrayList<>();
    /**
     * Not part of mActivities; only exitAllActivity finishes it and clears the reference.
     */
    public static Activity mSplashActivity; //用于关闭后由于关闭过快未正常初始化所致奔溃
    public static final String LAUNCHER_ACTIVITY_NAME = "com.cymevo.m.hallhomemodule.ui.SplashActivity";
    private static final String HOME_ACTIVITY = "com.cymevo.m.hallhomemodule.ui.HomeActivity";//首页
    public static final String SHOW_KEYBOARD = "showKeyboard";

    /**
     * Taken from toString() at construction, so each instance gets its own tag unless toString is
     * overridden; fragments obtain it through getRequestTag.
     */
    private String requestTag = toString();//存储网络请求标志

    protected LinearLayout backLL;

    //TODO:为避免Dialog显示遇到Activity已Destory情况,应改用AlertDialog替代
    private HallProgressDialog mProgressDialog;
    protected BaseActivity mContext;

    /**
     * True when checkRecreateApp has redirected to the launcher and this activity is already
     * finishing, so subclasses can skip their own setup.
     */
    protected boolean isRecreate = false;//activity是否重新创建了

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        // A missing extra counts as true, so the open animation plays unless a caller passes
        // false.
        boolean isAn = getIntent().getBooleanExtra(IS_ANIM, true);
        //非首页时候需要有动画
        if (isAn && !TextUtils.equals(getClass().getName(), HOME_ACTIVITY)) {
            overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
        }
        super.onCreate(onSavedInstanceState);
        mContext = this;
        // Runs before initSystemBar and the list registration, because a redirected activity must
        // not be added to mActivities.
        isRecreate = checkRecreateApp();
        initSystemBar();
        if (!isRecreate) {
            //跳转到闪屏页或者主页时候要清除重新添加 //TODO:需要考虑应用被回收时候正常启动
            mActivities.add(this);
        }
        // Called even for a redirected activity, so modules still see a matching create and
        // destroy pair.
        ModuleManager.getInstance().onActivityCreate(this, onSavedInstanceState);
    }

    /**
     * 检查app是否经历过调用Application的onTerminate,并且有在三方内存回收时，app正常启动流程是不能跳转到非闪屏Activity的.
     * 除非有指定的启动模块
     *
     * @return 检测到有activity销毁过程返回true
     */
    private boolean checkRecreateApp() {
        boolean result = false;
        // Fires only while the static flag still holds its default true, i.e. in a fresh process,
        // and only for screens other than the launcher, which starts normally.
        if (GlobalApplication.isDestroyed() && !TextUtils.equals(getClass().getName(), LAUNCHER_ACTIVITY_NAME)) {
            Log.e("baseActivity", "app recreate!");
            //重生为当前新创建的Application
            GlobalApplication.setIsDestroyed(false);
            //react-native会重新拉起activity创建react环境
            GlobalApplication.isDoRestart = true;
            Intent intent = new Intent();
            intent.setClassName(this, LAUNCHER_ACTIVITY_NAME);
            // CLEAR_TOP finishes any activities stacked above an existing launcher instance in the
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Goes through the finish override, so the close animation plays and
            // ModuleManager.finish is notified as well.
            finish();
            result = true;
        }
        return result;
    }

    private void initSystemBar() {
        // Tinting needs the isTint flag, API 19 or higher, and a non-floating window;
        // dialog-themed activities fall to the else branch.
        if (isTint && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !getWindow().isFloating()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            //设置状态栏背景颜色
            tintManager.setStatusBarTintResource(R.color.color_tabbar);
        } else {
            // No tint manager is created on this path, so setContentView adds no top padding.
            StatusbarColorUtils.setStatusBarDarkIcon(this, false);
        }
    }

    /**
     * On API 21 and above this clears the translucent flag set by initSystemBar and lets content
     * extend under a transparent status bar; below API 21 it does nothing.
     */
    protected void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Transparent status bar, content laid out behind it
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ModuleManager.getInstance().onActivityRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ModuleManager.getInstance().onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int orientation = mConfiguration.orientation; //获取屏幕方向
        // Density is adjusted only in portrait; in landscape the previously applied density stays
        // in effect.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ScreenAdapter.setCustomDensity(mContext, getApplication());
            //竖屏
        }
        CtBugtags.onResume(this);
        ModuleManager.getInstance().onActivityResume(this);
        //接入自有数据统计
        AppTimeService.getInstance().onResume("tcyapp");
    }

    @Override
    protected void onPause() {
        super.onPause();
        CtBugtags.onPause(this);
        ModuleManager.getInstance().onActivityPause(this);
        //接入自有数据统计
        AppTimeService.getInstance().onPause("tcyapp");
    }

    @Override
    protected void onStop() {
        super.onStop();
        ModuleManager.getInstance().onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Leaving the list before super.onDestroy means that, from this point on,
        // isTaskRootActivity and the exit helpers no longer see this instance.
        mActivities.remove(this);
        DialogUtil.activityDestroy(mContext);
        super.onDestroy();
        ModuleManager.getInstance().onActivityDestroy(this);
        BroadcastManager.getInstance().unRegisterReceiver(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        CtBugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish call on these activities plays the close animation and notifies
        // ModuleManager, including calls from checkRecreateApp and the exit helpers.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        ModuleManager.getInstance().finish(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent that first created the
        // activity.
        setIntent(intent);
        ModuleManager.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ModuleManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Ready-made click listener that subclasses can attach to their own close buttons.
     */
    public View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        }
    };

    /**
     * 供Module切换，进行的Activity管理
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ModuleManager.getInstance().onActivitySaveInstanceState(this, outState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Repeats the tint setup after layout; when the conditions hold, a new
        // SystemBarTintManager replaces the one from onCreate, which setContentView has already
        // used for padding.
        if (isTint && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !getWindow().isFloating()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            //设置状态栏背景颜色
            tintManager.setStatusBarTintResource(R.color.color_tabbar);
        }

        // Only layouts that contain ll_back get back handling; ibtn_back is then looked up without
        // a null check, so such layouts must contain it too.
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        if (backLL != null) {
            backLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating into the View overload with no parent routes layout IDs through the same
        // padding step; the root's layout_ attributes are not applied because there is no parent.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(contentView);
    }

    @Override
    public void setContentView(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && tintManager != null) {
            if (getWindow().isFloating()) {
                tintManager.setStatusBarTintEnabled(false);
            } else {
                // The top padding equals the status bar inset, so content sits below the
                // translucent bar; the left, right and bottom padding are reset to 0.
                view.setPadding(0, tintManager.getConfig().getPixelInsetTop(false), 0, 0);
            }
        }
        super.setContentView(view);
    }

    /**
     * 设置状态栏背景资源
     *
     * @param res 背景颜色资源id
     */
    protected void setStatusBarTintResource(int res) {
        // Has no effect when no tint manager exists, for example when isTint was false or the
        // window is floating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && tintManager != null) {
            tintManager.setStatusBarTintResource(res);
        }
    }


    /********************
     * 获取网络请求标志
     *******************/
    public String getRequestTag() {
        return requestTag;
    }


    /******************
     * 返回，忽略异常
     *******************/
    @Override
    public void onBackPressed() {
        // Any exception thrown by the framework's back handling is printed and swallowed, so the
        // back press is simply ignored.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the splash screen and then every listed activity, leaving the list empty.
     */
    public static void exitAllActivity() {
        if (mSplashActivity != null) {
            mSplashActivity.finish();
            mSplashActivity = null;
        }
        //接管三方库回收掉activity时造成内存泄露
        Iterator<Activity> iterator = mActivities.iterator();
        Activity activity;
        while (iterator.hasNext()) {
            activity = iterator.next();
            activity.finish();
            // Removing through the iterator avoids a ConcurrentModificationException; when
            // onDestroy runs later, its own remove finds nothing.
            iterator.remove();
        }
    }

    /*******************
     *
     * 释放除首页之外所有的activity
     *
     *
     ********************/
    public static void exitAllActivityWithoutHome() {
        //接管三方库回收掉activity时造成内存泄露
        Iterator<Activity> iterator = mActivities.iterator();
        Activity activity;
        while (iterator.hasNext()) {
            activity = iterator.next();
            // Every HomeActivity instance stays both alive and in the list; all other activities
            // are finished and removed.
            if (!TextUtils.equals(HOME_ACTIVITY, activity.getClass().getName())) {
                activity.finish();
                iterator.remove();
            }
        }
    }

    public void setIsTint(boolean result) {
        isTint = result;
    }

    public void setIsWhiteToolbar(boolean isWhiteToolbar) {
        // Only stored; nothing in this class reads it afterwards.
        this.isWhiteToolbar = isWhiteToolbar;
    }

    public void showProgressDialog() {
        // The overloads chain down to the three-argument version; when cancelable is not given, it
        // defaults to false.
        showProgressDialog(R.string.loading);
    }

    public void showProgressDialog(int id) {
        showProgressDialog(getString(id));
    }

    public void showProgressDialog(final String message) {
        showProgressDialog(message, false);
    }

    public void showProgressDialog(int id, boolean cancelable) {
        showProgressDialog(getString(id), cancelable);
    }

    public void showProgressDialog(final String message, final boolean cancelable) {
        // runOnUiThread runs the block at once on the UI thread and otherwise posts it, so callers
        // may call this from any thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One flag controls both back-key cancelling and cancelling by a touch outside the
                // dialog.
                showProgressDialog(message, cancelable, cancelable);
            }
        });
    }

    public void showProgressDialog(String message, boolean cancelable,
                                   boolean canceledOnTouchOutside) {
        // The dialog is created once per activity and reused; its message and flags are reset on
        // every show.
        if (mProgressDialog == null) {
            mProgressDialog = new HallProgressDialog(this);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Dismissing before any show does nothing, because the dialog has not been created
                // yet.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    protected boolean isTaskRootActivity() {
        // True only when this instance is the oldest activity still in the list; redirected
        // activities are never added, so for them it is always false.
        return mActivities != null
                && mActivities.contains(this)
                && mActivities.get(0) == this;
    }

}
