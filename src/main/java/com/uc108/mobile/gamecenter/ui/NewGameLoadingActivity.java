/*
 * Base game-loading screen: when started without an intent it shows an error dialog, and otherwise
 * it passes the intent to downLoadOrStartGamePresenter.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Intent;
import android.os.Bundle;

public class NewGameLoadingActivity extends BaseGameLoadingActivity {
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            showErrorDialog("启动游戏失败");
        } else {
            downLoadOrStartGamePresenter.downLoadOrStartGame(intent);
        }
    }
}
