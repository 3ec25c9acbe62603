/*
 * Implements GameApi by handing each call to a game-library singleton or static helper: cached app
 * beans come from GameCacheManager, download cancelling goes to GameDownloadManager, area and
 * display names to GameDataHandling, running state and current game type to PlatformActivity
 * statics, and H5 game opening to GameUtils. The class keeps no state of its own, so every result
 * reflects whatever those shared singletons and static fields hold at call time.
 */
package com.uc108.mobile.gamelibrary.api;

import android.content.Context;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.GameApi;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.request.GameDataHandling;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.libmc.CommSo;
import com.uc108.mobile.runtime.PlatformActivity;

public class GameApiImpl implements GameApi{

    @Override
    public AppBean getAppCache(String packagename) {
        return GameCacheManager.getInstance().getAppCache(packagename);
    }

    @Override
    public boolean isPluginGameInstalled(String packageName) {
        return GameUtils.isPluginGameInstalled(packageName);
    }

    @Override
    public int getDownloadAppType(AppBean appBean) {
        return GameUtils.getDownloadApptype(appBean);
    }

    @Override
    public void cancelDownload(String packageName) {
        GameDownloadManager.getInstance().cancelDownload(packageName);
    }

    @Override
    public String getGameAreaName(AppBean appBean, GameMode gameMode, boolean isShowRoomCardAreaName) {
        return GameDataHandling.getInstance().getGameAreaName(appBean,gameMode,isShowRoomCardAreaName);
    }

    @Override
    public String getShowGameName(AppBean appBean, GameMode gameMode, boolean isShowRoomCardAreaName) {

        return GameDataHandling.getInstance().getShowGameName(appBean,gameMode,isShowRoomCardAreaName);
    }

    @Override
    public void resetIsRunning() {
        PlatformActivity.resetIsRunning();
    }

    @Override
    public void initCommSo() {
        CommSo.init();
    }

    @Override
    public int getGametypeCurrent() {
        // Reads the static field directly rather than through a method, so the value is whatever
        // PlatformActivity last stored.
        return PlatformActivity.typeCurrent;
    }

    @Override
    public String getGameAbbr() {
        return PlatformActivity.getGameAbbr();
    }

    @Override
    public void preOpenH5Game(String appid) {
        GameUtils.preOpenH5Game(appid);
    }

    @Override
    public void openNewGameInH5(String appid) {
        GameUtils.openNewGameInH5(appid);
    }

    @Override
    public void showEventWebActivity(Context context, String url, String title) {
        // Forwarded to the hall module through ApiManager instead of being handled inside the game
        // library.
        ApiManager.getHallApi().showEventWebActivity(context, url, title);
    }

    @Override
    public void setGameIsRunning(boolean isGameRunning) {
        // Writes a static flag, so the running state is shared by every caller in the process.
        GameUtils.gameIsRunning = isGameRunning;
    }
}
