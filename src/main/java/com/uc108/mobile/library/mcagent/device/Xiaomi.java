/*
 * Detects and measures a screen notch for one device family, reading everything through
 * MCAgent.activity, which must be set before any call. One method reads a system property by
 * reflection, one picks a check by SDK level, and one returns the notch height in pixels.
 */
package com.uc108.mobile.library.mcagent.device;

import android.os.Build;

import com.uc108.mobile.library.mcagent.DeviceUtils;
import com.uc108.mobile.library.mcagent.MCAgent;

import java.lang.reflect.Method;

public class Xiaomi {
    public static final String TAG = Xiaomi.class.getSimpleName();
    /**
     * Returns true only when the property equals 1. A missing class or method quietly gives false,
     * and any other failure is printed and also gives false.
     */
    public static boolean    hasNotchInScreen() {
        boolean ret = false;
        try {
            ClassLoader cl = MCAgent.activity.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method get = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String("ro.miui.notch");
            valueArgs[1] = new Integer(0);
            // getInt is static, so the class object passed as receiver is ignored. The default 0
            // makes an absent property read as no notch.
            int value = (Integer) get.invoke(SystemProperties, valueArgs);
            ret = value == 1;
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static  boolean isDisplayNotch() {
        // Above SDK 27 the answer comes from DeviceUtils.androidPatchCompare against a fixed
        // string; otherwise from the device config check.
        if ( Build.VERSION.SDK_INT > 27 ) {
            return DeviceUtils.androidPatchCompare("2019-04-01")>=0;
        } else {
            return ( DeviceUtils.notchConfig4Xiaomi() );
        }
    }

    public static int getNotchHeight () {
        int notchHeightId  = MCAgent.activity.getResources().getIdentifier("notch_height", "dimen", "android");
        // A zero id means the framework has no such dimension, so the inset check is used instead.
        if ( notchHeightId > 0 ) {
            return MCAgent.activity.getResources().getDimensionPixelSize(notchHeightId);
        }
        return DeviceUtils.checkInset();
    }
}
