/*
 * Holds a game description with a comma-style gamePlay mode string. It checks the description for
 * completeness and converts it into an AppBean, filling classic-mode data only when gamePlay lists
 * the classic mode.
 */
package com.uc108.mobile.gamelibrary.bean;

import android.text.TextUtils;

import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;

/**
 * gameAbbreviation 简称
 * <br/>gamePackageName 包名
 * <br/>gameVersion 版本
 * <br/>appType 游戏类型
 * <br/>gameName 游戏名字
 * <br/>gamePlay 1,经典,2牌局
 * <br/>appIcon 游戏图标地址
 */
public class BuildinAppBean
{
    public String gameAbbreviation;
    public String gamePackageName;

    public String gameVersion;

    public int appType;

    public String gameName;

    public String gamePlay;
    public String appIcon;


    /**
     * Bit flags for the two modes, combined to 3 for both; supportGameMode below tests the
     * gamePlay string, not these flags.
     */
    public static final int BUILDIN_GAME_MODE_CLASSIC = 1<<0;
    public static final int BUILDIN_GAME_MODE_ROOM_CORD = 1<<1;
    public static final int BUILDIN_GAME_MODE_BOTH = BUILDIN_GAME_MODE_CLASSIC|BUILDIN_GAME_MODE_ROOM_CORD;

    public boolean supportGameMode(GameMode gameMode){
    	// MODE_CLASSIC looks for "1" and any other mode looks for "2", so "1,2" supports both, "2"
    	// only room cards, and a null gamePlay supports none.
    	return gamePlay == null?false:gamePlay.contains(gameMode == GameMode.MODE_CLASSIC?"1":"2");
    }

    /**
     * gameName, gamePlay and appIcon are not checked, so a bean that passes can still lack a name
     * or icon.
     */
    public boolean isValidate(){
        return !TextUtils.isEmpty(gameAbbreviation) &&
                !TextUtils.isEmpty(gamePackageName) &&
                !TextUtils.isEmpty(gameVersion) &&
                appType != 0;
    }

    public AppBean toAppBean(){
        AppBean appBean = new AppBean();
        appBean.gamePackageName = gamePackageName;
        appBean.gameAbbreviation = gameAbbreviation;
        appBean.gameVersion = gameVersion;
        appBean.appType = appType;
        appBean.gameName = gameName;

        // Only the classic mode is carried over: gamePlay "2" yields an AppBean with no classic
        // info, and nothing is set for room-card mode.
        if(supportGameMode(GameMode.MODE_CLASSIC)){
            AppBeanData.ClassicInfo classicInfo = new AppBeanData.ClassicInfo();
            classicInfo.appIcon = appIcon;
            appBean.setClassicInfo(classicInfo);
            appBean.setSupportClassicMode();
        }

        return appBean;
    }
}
