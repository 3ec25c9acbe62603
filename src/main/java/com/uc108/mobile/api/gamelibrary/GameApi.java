/*
 * Declares the game library's calls, keyed by package name, app id or AppBean, so callers depend
 * on this contract rather than on the implementation.
 */
package com.uc108.mobile.api.gamelibrary;

import android.content.Context;

import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;

/**
 * The game library's contract: game cache, downloads, names and the running game's state. Other
 * modules reach it through ApiManager.getGameApi().
 */
public interface GameApi {

    AppBean getAppCache(String packagename);

    boolean isPluginGameInstalled(String packageName);

    int getDownloadAppType(AppBean appBean);

    void cancelDownload(String packageName);

    /**
     * Both name lookups take the same three inputs: the game, its mode, and whether a room-card
     * area name is wanted.
     */
    String getGameAreaName(AppBean appBean, GameMode gameMode, boolean isShowRoomCardAreaName);

    String getShowGameName(AppBean appBean, GameMode gameMode, boolean isShowRoomCardAreaName);

    void resetIsRunning();

    void initCommSo();

    int getGametypeCurrent();

    String getGameAbbr();

    void preOpenH5Game(String appid);

    void openNewGameInH5(String appid);

    void showEventWebActivity(Context context, String url, String title);

    /**
     * resetIsRunning takes no value, while this sets the running flag explicitly.
     */
    void setGameIsRunning(boolean isGameRunning);
}
