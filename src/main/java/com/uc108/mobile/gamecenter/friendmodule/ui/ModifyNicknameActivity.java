/*
 * Shows the nickname editing layout and closes when the back button is clicked.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.os.Bundle;
import android.view.View;

import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;

public class ModifyNicknameActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
    }

    public void onViewClick(View view) {
        int id = view.getId();
        // Only the back button id is handled; any other clicked view is ignored.
        if (id == R.id.ibtn_back) {
            finish();
        }
    }

}
