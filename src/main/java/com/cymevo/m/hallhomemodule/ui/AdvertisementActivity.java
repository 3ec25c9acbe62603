package com.cymevo.m.hallhomemodule.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ct108.mobile.CtGGsdk;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;

/**
 * The channel's splash ad (ad type 7 of the ad SDK), shown over the splash when there is no ad
 * of our own. It tells the splash on "KEY_SPLASH_AD": SPLASH_AD_SUCCESS once shown,
 * TAG_SPLASH_AD_CLICK_BACK on a tap, TAG_SPLASH_AD_CLOSE when closed, TAG_SPLASH_AD_ERROR when
 * the channel has no such ad.
 */
public class AdvertisementActivity extends Activity {

    private static final int AD_TYPE_SPLASH = 7;
    private static final String KEY_SPLASH_AD = "KEY_SPLASH_AD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!CtGGsdk.isSupportAdtype(AD_TYPE_SPLASH)) {
            EventBusManager.post(KEY_SPLASH_AD, "TAG_SPLASH_AD_ERROR");
            finish();
            return;
        }
        SplashActivityBase.isDoChannelAd = true;
        FrameLayout adContainer = new FrameLayout(this);
        adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusManager.post(KEY_SPLASH_AD, "TAG_SPLASH_AD_CLICK_BACK");
            }
        });
        setContentView(adContainer);
        EventBusManager.post(KEY_SPLASH_AD, "SPLASH_AD_SUCCESS");
    }

    @Override
    public void onBackPressed() {
        EventBusManager.post(KEY_SPLASH_AD, "TAG_SPLASH_AD_CLOSE");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        CtGGsdk.destoryCtGG(AD_TYPE_SPLASH, null);
        super.onDestroy();
    }
}
