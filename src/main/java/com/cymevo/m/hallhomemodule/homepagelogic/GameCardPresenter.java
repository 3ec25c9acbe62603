/*
 * Opens the hall API's game detail screen for a clicked game icon, using the stored context.
 */
package com.cymevo.m.hallhomemodule.homepagelogic;

import android.app.Activity;
import android.content.Context;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;

/***
 * 游戏卡区域presenter
 */
public class GameCardPresenter {
    private Context mContext;

    public GameCardPresenter(Context context) {
        this.mContext = context;
    }

    public void onGameIconClick(AppBean appBean) {
        // The cast needs the constructor's context to be an Activity, otherwise it throws
        // ClassCastException.
        ApiManager.getHallApi().showGameDetailActivity((Activity) mContext, appBean, false, "");
    }
}
