/*
 * Adds link handling to the splash-based home activity. Both a first start and a later intent run
 * takeLink, which reads the login state once. It then stores an invite bean in the cache and hands
 * the share-jump logic the activity and that login flag. The flag passed in tells whether the home
 * was already running, which decides if the invite is read again right away.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.content.Intent;
import android.os.Bundle;

import com.cymevo.m.hallhomemodule.logic.PlaytogetherManager;
import com.cymevo.m.hallhomemodule.logic.XYYLogic;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;

import java.io.Serializable;

/**
 * The home screen the launcher starts: the splash, the SDK init and login, then the aggregation
 * home or login in its fragment_content (all in SplashActivityBase). It also takes what the links
 * hand it: an invite (extra "deliverShareBean") is kept under that cache key, where the home reads
 * it once logged in (PlaytogetherManager.checkOpenByShare); a share-jump link's page that starts
 * it (is_from_xiaoyaoyou) goes to XYYLogic, which opens it now or after the login (while the hall
 * runs, ShareJumpActivity hands the link to XYYLogic itself).
 */
public class HomeActivity extends SplashActivityBase {

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // False because a freshly created home reads the cached invite by itself after login.
        takeLink(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // True because this home is already up and may have read the cache before this link
        // arrived.
        takeLink(true);
    }

    private void takeLink(boolean homeRunning) {
        // Read once, so the invite and the share-jump link both see the same login state.
        boolean isLogin = ApiManager.getAccountApi().isLogined();
        Serializable share = getIntent().getSerializableExtra("deliverShareBean");
        if (share instanceof DeliverShareBean) {
            new CacheHelper<DeliverShareBean>().saveObject("deliverShareBean", (DeliverShareBean) share);
            // A home already up and logged in has read the cache before: it reads it again now.
            if (homeRunning && isLogin) {
                PlaytogetherManager.getInstance().checkOpenByShare(this);
            }
        }
        // Runs on every start and new intent, whether or not an invite extra was present.
        new XYYLogic().dealXiaoyaoyouLogic(this, isLogin);
    }
}
