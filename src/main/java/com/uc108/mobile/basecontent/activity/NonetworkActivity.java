/*
 * Shows a screen for the no-network case whose tvToSettings view, when tapped, opens the system
 * Settings screen and then closes this activity.
 */
package com.uc108.mobile.basecontent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.R;

public class NonetworkActivity extends BaseActivity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nonetwork);
        findViewById(R.id.tvToSettings).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                // Finishing right after starting Settings takes this screen off the back stack, so
                // returning from Settings does not land here again.
                finish();
            }
        });
    }
}
