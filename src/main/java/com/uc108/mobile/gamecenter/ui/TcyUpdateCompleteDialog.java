/*
 * Shows a 60dp-high strip pinned to the bottom of an activity's window and raised by the virtual
 * key height, offering to install a downloaded update. The constructor prepares the window
 * parameters and inflates the view. show() adds the view through the activity's WindowManager and
 * schedules close() six seconds later. The install button and the close icon also call close(), so
 * close() can run more than once and must cope with a view that is already removed. Installing
 * looks up the download task for the game package and hands its saved file to the hall API.
 */
package com.uc108.mobile.gamecenter.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.lang.reflect.Method;

/**
 * 升级完成提示
 */
public class TcyUpdateCompleteDialog {

    private View mainView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowWMParams;

    private Button installBtn;
    private ImageView closeIv;

    public TcyUpdateCompleteDialog(Activity activity) {
        initWindow(activity);
        initLayout(activity);
    }

    private void initWindow(Activity activity) {
        windowManager = activity.getWindowManager();
        windowWMParams = new WindowManager.LayoutParams();
        // The window type and pixel format are raw constants. FLAG_NOT_TOUCH_MODAL lets touches
        // outside the strip pass to the windows behind it.
        windowWMParams.type = 1002;
        windowWMParams.format = 1;
        windowWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowWMParams.gravity = Gravity.BOTTOM;
        windowWMParams.x = 0;
        //底部预留出虚拟按键的高度

        int virtualKeyHeight = getVirtualKeyHeight(activity);
        // With BOTTOM gravity, y is an offset upward from the bottom edge, so the strip sits just
        // above the virtual keys. It is 0 when none are detected.
        windowWMParams.y = virtualKeyHeight;
        windowWMParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The 60dp height is converted to pixels for the current screen density.
        windowWMParams.height = PxUtils.dip2px(60);
        windowWMParams.windowAnimations = R.style.TcyUpdateCompleteAnimation;
    }

    /**
     * @return 虚拟按键的高度
     */
    private int getVirtualKeyHeight(Activity activity) {
        //当有虚拟按键时的Window高度
        int windowHeight = 0;
        //Window可视区域高度
        int viewHeight = 0;
        //虚拟按键的高度
        int virtualKeyHeight = 0;
        // For example, a real height of 1920 and a usable height of 1794 give 126 px. If either
        // lookup returns 0, the result is 0, which avoids a negative or full-screen offset.
        windowHeight = getHasVirtualKey(activity);
        viewHeight = getNoHasVirtualKey(activity);
        if (windowHeight == 0 || viewHeight == 0) {
            virtualKeyHeight = 0;
        } else {
            virtualKeyHeight = windowHeight - viewHeight;
        }
        return virtualKeyHeight;
    }

    /**
     * 获取没有虚拟按键时可显示的内容区域的 Window 高度
     */
    private int getNoHasVirtualKey(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // This is the height available to the app, which leaves out the navigation bar area, so it
        // is smaller than the real height when virtual keys are shown.
        return activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * 获取有虚拟按键时的 Window 高度
     */
    private int getHasVirtualKey(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class displayClass;
        int height = 0;
        try {
            displayClass = Class.forName("android.view.Display");
            Method method = null;
            // getRealMetrics is reached by reflection. Any failure to find or invoke it is caught
            // and logged, and height stays 0, so the caller treats the device as having no virtual
            // keys.
            method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            height = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }


    private void initLayout(Activity activity) {
        // No parent is given because the view is added directly to the WindowManager in show().
        mainView = LayoutInflater.from(activity).inflate(R.layout.dialog_tcy_update_complete, null);
        installBtn = (Button) mainView.findViewById(R.id.installBtn);
        closeIv = (ImageView) mainView.findViewById(R.id.closeIv);
        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The strip is removed first, so it disappears whether or not an install follows.
                close();
                //安装应用
                DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName());
                // An install starts only when a task exists for this package, its status is 16,
                // and the saved file is still on disk. Otherwise the click only dismisses the
                // strip.
                if (downloadTask != null && downloadTask.getStatus() == 16) {
                    String localPath = downloadTask.getDownloadSavePath();
                    if (FileUtils.isFileExists(localPath)) {
                        ApiManager.getHallApi().installApk(localPath, CtGlobalDataCenter.applicationContext.getPackageName());
                    }
                }
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }


    public void show() {
        try {
            windowManager.addView(mainView, windowWMParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Handler() binds to the calling thread's Looper, so show() must run on a thread that has
        // one. The timer is set even when addView failed; close() then skips or catches the
        // removal.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, 6000);
    }

    public void close() {
        try {
            // On API 19 and later, the attachment check makes a second close(), such as the timer
            // after a button tap, skip removeView. Older versions try the removal and rely on the
            // catch below.
            if (Build.VERSION.SDK_INT >= 19) {
                if (mainView.isAttachedToWindow()) {
                    windowManager.removeView(mainView);
                }
            } else {
                windowManager.removeView(mainView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
