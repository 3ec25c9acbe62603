/*
 * Sets up the web screen from WebBaseActivity's steps in a fixed order: layout, URL from the
 * extras, views, listeners, data, and finally the broadcast receiver.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;

import com.uc108.mobile.gamecenter.R;

/**
 * The general web page (events, news, pages a web page or the server opens), with the toolbar
 * showing the page title. Extras: webviewUrl, toolBarName, code (or the old "3"/"foundname"),
 * fullscreen, is_from_xiaoyaoyou.
 */
public class EventWebActivity extends WebBaseActivity {

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // When the base reports a recreate, all of this setup is skipped.
        if (!isRecreate) {
            setContentView(R.layout.activity_base_web);
            initUrl();
            initView();
            initListener();
            initData();
            registerBroadcastReceiver();
        }
    }
}
