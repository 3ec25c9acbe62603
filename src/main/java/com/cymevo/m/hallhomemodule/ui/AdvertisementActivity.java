/*
 * Hosts the ad SDK's splash ad in a bare FrameLayout and relays each SDK callback to the splash as
 * a string on the "KEY_SPLASH_AD" event-bus key. onCreate checks support first and leaves at once
 * with an error post when the type is missing. The same listener object is passed to showCtGG and
 * later to destoryCtGG, so the SDK can release exactly what it registered.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.ct108.mobile.CtGGsdk;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;

/**
 * The channel's splash ad (ad type 7 of the ad SDK), shown over the splash when there is no ad
 * of our own. It asks the ad SDK for the ad in its container and tells the splash on
 * "KEY_SPLASH_AD" what the SDK answers: SPLASH_AD_SUCCESS once shown, TAG_SPLASH_AD_CLICK_BACK on
 * a tap, TAG_SPLASH_AD_CLOSE when closed, TAG_SPLASH_AD_ERROR when the channel has no such ad;
 * it closes with the ad.
 */
public class AdvertisementActivity extends Activity {

    private static final int AD_TYPE_SPLASH = 7;
    private static final String KEY_SPLASH_AD = "KEY_SPLASH_AD";

    private final CtGGsdk.CtGGListener listener = new CtGGsdk.CtGGListener() {
        @Override
        public void onAdShow() {
            EventBusManager.post(KEY_SPLASH_AD, "SPLASH_AD_SUCCESS");
        }

        @Override
        public void onAdClick() {
            EventBusManager.post(KEY_SPLASH_AD, "TAG_SPLASH_AD_CLICK_BACK");
        }

        @Override
        public void onAdClose() {
            EventBusManager.post(KEY_SPLASH_AD, "TAG_SPLASH_AD_CLOSE");
            finish();
        }

        @Override
        public void onAdError(String message) {
            EventBusManager.post(KEY_SPLASH_AD, "TAG_SPLASH_AD_ERROR");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without support nothing is shown, and the splash gets the error tag at once, so it never
        // waits for a callback that cannot come.
        if (!CtGGsdk.isSupportAdtype(AD_TYPE_SPLASH)) {
            EventBusManager.post(KEY_SPLASH_AD, "TAG_SPLASH_AD_ERROR");
            finish();
            return;
        }
        // Set only after the support check passes, so an unsupported channel leaves the flag
        // unchanged.
        SplashActivityBase.isDoChannelAd = true;
        FrameLayout adContainer = new FrameLayout(this);
        setContentView(adContainer);
        CtGGsdk.showCtGG(this, AD_TYPE_SPLASH, adContainer, listener);
    }

    @Override
    public void onBackPressed() {
        // Posts the same close tag as the SDK's own close callback, so the splash reacts the same
        // way; super then finishes the activity.
        EventBusManager.post(KEY_SPLASH_AD, "TAG_SPLASH_AD_CLOSE");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy with the same ad type and listener that were used to
        // show the ad.
        CtGGsdk.destoryCtGG(AD_TYPE_SPLASH, listener);
        super.onDestroy();
    }
}
