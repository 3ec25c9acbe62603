// Stand-in for cocos2d-x plugin-x (org.cocos2dx.plugin): the analytics plugin's interface.
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceAnalytics {
    int PluginType = 2;

    void startSession(String appKey);

    void stopSession();

    void logError(String errorId, String message);

    void logEvent(String eventId);

    void logEvent(String eventId, Hashtable<String, String> paramMap);

    String getSDKVersion();
}
