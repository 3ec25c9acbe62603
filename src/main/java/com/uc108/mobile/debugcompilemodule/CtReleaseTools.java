/*
 * Routes performance events to a ReleaseAppLogInterfaceimp created by reflection when this class
 * loads, through its costomEvent method. If loading fails, the stack trace is printed and
 * customAppPerformance does nothing from then on.
 */
package com.uc108.mobile.debugcompilemodule;

import org.json.JSONObject;

public class CtReleaseTools {
    private static ReleaseAppLogInterface releaseAppLogInterface = null;

    static {
        try {
            Class<?> aClass = Class.forName("com.uc108.mobile.debugcompilemodulereleaseimp.ReleaseAppLogInterfaceimp");
            releaseAppLogInterface = (ReleaseAppLogInterface) aClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void customAppPerformance(String tag, String eventType, String eventName, JSONObject eventMap) {
        if (releaseAppLogInterface != null) {
            releaseAppLogInterface.costomEvent(tag, eventType, eventName, eventMap);
        }
    }

}
