/*
 * One-method contract for reporting a custom event as a tag, an event type, an event name and a
 * JSON object of values.
 */
package com.uc108.mobile.debugcompilemodule;

import org.json.JSONObject;

/**
 * Implemented by debugcompilemodulereleaseimp.ReleaseAppLogInterfaceimp, which CtReleaseTools
 * loads by name.
 */
public interface ReleaseAppLogInterface {
    void costomEvent(String tag, String eventType, String eventName, JSONObject eventMap);
}
