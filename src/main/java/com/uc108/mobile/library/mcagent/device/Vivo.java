/*
 * Detects a vivo notch by reflecting FtFeature.isFeatureSupport with a feature bit, and converts a
 * fixed dp height to pixels at the screen density. Lookup failures count as no notch.
 */
package com.uc108.mobile.library.mcagent.device;

import com.uc108.mobile.library.mcagent.DeviceUtils;
import com.uc108.mobile.library.mcagent.MCAgent;

import java.lang.reflect.Method;

/**
 * Notch helper for vivo phones: the vendor's FtFeature tells a notch, which is 27 dp high.
 */
public class Vivo {
    public static final String TAG = Vivo.class.getSimpleName();
    private static final int VIVO_NOTCH = 0x00000020;
    private static final int NOTCH_HEIGHT_DP = 27;

    public static boolean hasNotchInScreen() {
        boolean ret = false;
        try {
            ClassLoader cl = MCAgent.activity.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // Static method, so the class object passed as receiver is ignored; any exception
            // leaves the result false.
            ret = (Boolean) method.invoke(ftFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int getNotchHeight() {
        if (hasNotchInScreen()) {
            float density = MCAgent.activity.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to the nearest pixel: density 3.0 gives 81.5,
            // so 81; density 2.75 gives 74.75, so 74.
            return (int) (NOTCH_HEIGHT_DP * density + 0.5f);
        }
        return DeviceUtils.checkInset();
    }
}
