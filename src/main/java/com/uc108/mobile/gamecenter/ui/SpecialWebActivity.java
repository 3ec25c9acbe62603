/*
 * Its onCreate matches EventWebActivity's step for step, on the same layout.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;

import com.uc108.mobile.gamecenter.R;

/**
 * A topic shown as a web page, with the toolbar showing the topic name. Extras: webviewUrl,
 * toolBarName.
 */
public class SpecialWebActivity extends WebBaseActivity {

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // Skipped when the base reports a recreate. Otherwise layout, URL, views, listeners, data
        // and receiver follow in that order.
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
