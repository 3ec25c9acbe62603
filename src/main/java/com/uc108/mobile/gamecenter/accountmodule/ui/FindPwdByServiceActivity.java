/*
 * Offers fallback routes when a password cannot be recovered by other means. Back closes the
 * screen with an exit animation, one button opens the first phone registration step, one link
 * opens the feedback page through the profile API, and another opens a support site in an external
 * browser through ACTION_VIEW.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.accountmodule.R;

public class FindPwdByServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_by_service);
    }

    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_back) {
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        } else if (id == R.id.btn_phone_reg) {
            Intent phoneRegisterIntent = new Intent(mContext,
                    PhoneRegisterStep1Activity.class);
            startActivity(phoneRegisterIntent);
            // The open animation pairs with activity_stay, so this screen stays in place under the
            // new one.
            overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
        } else if (id == R.id.tv_contact_service) {
            ApiManager.getProfileApi().openFeedbackWebActivity(mContext);
        } else if (id == R.id.tv_open_web) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri ur = Uri.parse("http://kf.support.example");
            intent.setData(ur);
            startActivity(intent);
        }
    }
}
