/*
 * Creates CtMatrixImp by reflection when this class is initialized and forwards init to it. If
 * loading throws, the field stays null and init silently does nothing.
 */
package com.uc108.mobile.debugcompilemodule;

import android.app.Application;

public class CtMatrix {
    private static CtMatrixInterface ctMatrixInterface = null;

    static {
        try {
            Class<?> aClass = Class.forName("com.uc108.mobile.debugcompilemodulereleaseimp.CtMatrixImp");
            ctMatrixInterface = (CtMatrixInterface) aClass.newInstance();
        } catch (Exception e) {
        }
    }

    public static void init(Application app) {
        if (ctMatrixInterface != null) {
            ctMatrixInterface.init(app);
        }
    }

}
