/*
 * Turns Matrix performance events into statistics events named "tcyapp_xn_upload". A flat map of
 * tag, scene and the full JSON is built for each event. Trace_FPS events are sent once per scene
 * for the life of this instance, and other tags are sent every time.
 */
package com.uc108.mobile.debugcompilemodulereleaseimp;

import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.debugcompilemodule.ReleaseAppLogInterface;

import java.util.HashMap;

import org.json.JSONObject;

public class ReleaseAppLogInterfaceimp implements ReleaseAppLogInterface {
    /**
     * Records which FPS scenes have already been sent. It only grows and is never cleared.
     */
    private HashMap<String, Boolean> FPSmap = new HashMap<>();

    @Override
    public void costomEvent(String tag, String eventType, String eventName, JSONObject eventMap) {
        // A missing "scene" yields an empty string, so all FPS events without a scene share one
        // key and only the first of them is sent.
        String scene = eventMap.optString("scene");
        if ("Trace_FPS".equalsIgnoreCase(tag)) {
//            还是不重复了
            if (FPSmap.containsKey(scene)) {
                return;
            } else {
                FPSmap.put(scene, true);
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("tag", tag);
        map.put("scene", scene);
        // Startup events also copy their two timing fields to the top level. The full JSON always
        // goes under "content".
        if ("Trace_StartUp".equalsIgnoreCase(tag)) {
            map.put("application_create", eventMap.optString("application_create"));
            map.put("first_activity_create", eventMap.optString("first_activity_create"));
        }
        map.put("content", eventMap.toString());

        CtStatistics.customEvent("tcyapp_xn_upload", 0L, map);
    }
}
