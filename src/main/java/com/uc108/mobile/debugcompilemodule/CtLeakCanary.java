/*
 * Creates a LeakCanaryInterface implementation by reflection once, when this class is initialized.
 * install forwards to it, and it does nothing if loading failed and the field stayed null.
 */
package com.uc108.mobile.debugcompilemodule;

import android.app.Application;

public class CtLeakCanary {


    private static LeakCanaryInterface leakCanaryInterface = null;

    static {
        try {
            Class<?> aClass = Class.forName("com.uc108.mobile.debugcompilemoduleimp.LeakCanaryInterfaceImpl");
            leakCanaryInterface = (LeakCanaryInterface) aClass.newInstance();
        } catch (Exception e) {
        }
    }

    public static void install(Application app) {
        if (leakCanaryInterface != null) {
            leakCanaryInterface.install(app);
        }
    }
}
