/*
 * Reads Huawei notch information through reflection, so the class loads on any phone.
 * hasNotchInScreen and getNotchHeight call static methods of HwNotchSizeUtil, loaded through
 * MCAgent.activity's class loader. enableFullScreen and disableFullScreen wrap the window's
 * LayoutParams in LayoutParamsEx to add or clear one flag, then re-apply the layout. A missing
 * class or method is swallowed silently, and other exceptions are printed; either way the method
 * falls back to no notch, to DeviceUtils.checkInset, or to leaving the window unchanged.
 */
package com.uc108.mobile.library.mcagent.device;

import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.uc108.mobile.library.mcagent.DeviceUtils;
import com.uc108.mobile.library.mcagent.MCAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Notch helpers for Huawei/Honor phones, through the vendor's HwNotchSizeUtil and LayoutParamsEx
 * (absent on other phones, where every lookup falls back to "no notch").
 */
public class HuaWei {
    public static final String TAG = HuaWei.class.getSimpleName();
    private static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    public static boolean hasNotchInScreen() {
        boolean ret = false;
        try {
            ClassLoader cl = MCAgent.activity.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The methods are static, so the receiver passed to invoke is ignored; the result is
            // unboxed from Boolean.
            ret = (Boolean) get.invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The user can hide the notch in the system settings ("display_notch_status" 1).
     */
    public static boolean isDisplayNotch() {
        // True when the setting is 0 or absent, and false for any other stored value.
        return Settings.Secure.getInt(MCAgent.activity.getContentResolver(), "display_notch_status", 0) == 0;
    }

    public static int getNotchHeight() {
        try {
            ClassLoader cl = MCAgent.activity.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            int[] size = (int[]) get.invoke(hwNotchSizeUtil);
            // The second entry of the returned array is taken as the height.
            return size[1];
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached whenever the vendor call fails, including on phones from other makers.
        return DeviceUtils.checkInset();
    }

    public static void enableFullScreen(Window window) {
        setNotchFlag(window, "addHwFlags");
    }

    public static void disableFullScreen(Window window) {
        setNotchFlag(window, "clearHwFlags");
    }

    /**
     * Adding and clearing share this path; methodName picks which LayoutParamsEx method runs, and
     * a null window is ignored.
     */
    private static void setNotchFlag(Window window, String methodName) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            // The wrapper is built around the window's own LayoutParams object, so the flag is set
            // on the live attributes.
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod(methodName, int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
            // Changing the attributes alone does not redraw the window; updateViewLayout
            // re-applies the decor view's layout so the change takes effect.
            window.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView().getLayoutParams());
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
