/*
 * Opens a web page in the shared web layout with the toolbar hidden and a back image that finishes
 * the activity. Views and listeners are set up only on a fresh start, when the inherited
 * isRecreate flag is false.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.uc108.mobile.gamecenter.R;

public class GameDetailWebActivity extends WebBaseActivity {
    private RelativeLayout toolbarRelativeLayout;
    private ImageView backImageView;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        if (!isRecreate) {
            setContentView(R.layout.activity_base_web);
            toolbarRelativeLayout = (RelativeLayout) findViewById(R.id.toolbar_rl);
            toolbarRelativeLayout.setVisibility(View.GONE);
            backImageView = (ImageView)findViewById(R.id.backImageView);
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            backImageView.setVisibility(View.VISIBLE);
            // The inherited setup steps run in this order after the layout is set: views, url,
            // listeners, data, then the broadcast receiver.
            initView();
            initUrl();
            initListener();
            initData();
            registerBroadcastReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRecreate) {

        }
    }
}
