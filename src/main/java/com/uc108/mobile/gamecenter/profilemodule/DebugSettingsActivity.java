/*
 * Shows a debug settings screen whose single button, once the layout is set, switches on the HTTP
 * DNS debug mode through the hall home API.
 */
package com.uc108.mobile.gamecenter.profilemodule;

import android.os.Bundle;
import android.view.View;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;

public class DebugSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_debugsettings);
        // Must follow setContentView, because findViewById only finds views in the layout already
        // set.
        init();
    }

    private void init() {
        findViewById(R.id.btnDns).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each tap makes this call again.
                        ApiManager.getHallHomeApi().openHttpdnsDebug();
                    }
                });
    }
}
