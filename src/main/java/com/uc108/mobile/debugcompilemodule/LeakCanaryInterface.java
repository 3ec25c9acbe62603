/*
 * One-method contract that receives the Application on which leak detection is installed.
 */
package com.uc108.mobile.debugcompilemodule;

import android.app.Application;

/**
 * Implemented by debugcompilemoduleimp.LeakCanaryInterfaceImpl, which CtLeakCanary loads by name.
 */
public interface LeakCanaryInterface {
    void install(Application app);
}
