/*
 * Holds the game id and a map of extra info. getExtInfo builds a new JSONObject from the map on
 * every call and returns null when no map is set.
 */
package com.ct108.plugin;

import org.json.JSONObject;

import java.util.Map;

/**
 * The game id and extra info of the current login, as the plugin reads them.
 */
public class PluginContext {
    private int gameId;
    private Map<String, Object> extInfo;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public JSONObject getExtInfo() {
        return extInfo == null ? null : new JSONObject(extInfo);
    }

    public void setExtInfo(Map<String, Object> extInfo) {
        this.extInfo = extInfo;
    }
}
