/*
 * Portrait variant: after the base class has passed the intent to the presenter, it sets portrait
 * orientation, inflates the vertical layout, then initialises the presenter.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;

import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamelibrary.util.GameUtils;

/**
 * 竖屏启动游戏
 */
public class NewGameLoadingActivityV extends NewGameLoadingActivity {
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        GameUtils.setGameLoadingOritation(mContext,true);
        setContentView(R.layout.activity_play_together_game_loading_vertical);
        downLoadOrStartGamePresenter.init();
    }
}
