/*
 * Landscape variant: after the base class has passed the intent to the presenter, it sets
 * landscape orientation, inflates the horizontal layout, then initialises the presenter.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;

import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamelibrary.util.GameUtils;

/**
 * 横屏启动游戏
 */
public class NewGameLoadingActivityH extends NewGameLoadingActivity{

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        GameUtils.setGameLoadingOritation(mContext,false);
        setContentView(R.layout.activity_play_together_game_loading_horizatal);
        downLoadOrStartGamePresenter.init();
    }
}
