/*
 * Launch screen that closes at once when reopened from recents or when started for a
 * "YSDKAuthLogin" wx_transaction. Otherwise it asks PermissionLogic for permissions. Once they
 * succeed it opens HomeActivity with no transition and finishes. Permission results are sent to
 * PermissionLogic first, and only reach super when PermissionLogic does not handle them.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cymevo.m.hallhomemodule.util.PermissionLogic;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.GlobalApplication;

public class SplashActivity extends Activity {
    private final String wxTransaction = "wx_transaction";

    PermissionLogic permissionLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any of the early finishes, so the plugin wrapper is set up on every launch
        // path.
        ApiManager.getHallApi().initTcyPluginWrapper(this, null);
        // A launch from recents carries this flag, so only a fresh start goes on to request
        // permissions.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            finish();
        } else {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                String transaction = bundle.getString(wxTransaction);
                if (!TextUtils.isEmpty(transaction) && TextUtils.equals(transaction, "YSDKAuthLogin")) {
                    finish();
                } else {
                    initPermissions();
                }
            } else {
                initPermissions();
            }
        }
    }

    private void initPermissions(){
        permissionLogic = new PermissionLogic(this, new PermissionLogic.Callback() {
            @Override
            public void onSuccess() {
                // The flag is reset before HomeActivity starts, as ShareJumpActivity also does.
                GlobalApplication.setIsDestroyed(false);
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        permissionLogic.requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // permissionLogic is set only in initPermissions, which always runs before any request is
        // made.
        if (!permissionLogic.onRequestPermissionsResult(requestCode,permissions,grantResults)){
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
