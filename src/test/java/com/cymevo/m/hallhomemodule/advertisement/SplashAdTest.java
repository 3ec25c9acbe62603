/*
 * Drives two launches of the home under Robolectric to check the splash ad. The first test seeds
 * the ad endpoint with one splash-position ad, fetches the ads and polls until the ad's image is
 * in the disk cache. It then builds a HomeActivity and polls until the logo band shows. The second
 * test starts the local HallServer and lets a first launch clear the first-start flag, then
 * destroys that launch. It checks that the next launch starts AdvertisementActivity, which
 * finishes at once, and that the splash then starts a login activity. Every wait is an idle() poll
 * bounded by 20 s.
 */
package com.cymevo.m.hallhomemodule.advertisement;

import static com.cymevo.m.hallhomemodule.ui.HomeStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ct108.mobile.CtGGsdk;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.AdvertisementActivity;
import com.cymevo.m.hallhomemodule.ui.HomeActivity;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.ReusingBitmapFactory;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.gamecenter.ui.GameScreensTest;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import hallserver.HallServer;

/**
 * The splash ad (under the app's start, TestHallApplication): the ads fetched through HallHomeApi
 * keep the splash ad's image on disk; at the next launch the home's splash shows it. With no ad of
 * its own, a later launch asks the channel's ad SDK, and the splash goes on when it has none.
 */
@RunWith(RobolectricTestRunner.class)
// Fresco decodes into a bitmap of its pool, which Robolectric's plain BitmapFactory ignores.
@Config(shadows = ReusingBitmapFactory.class)
public class SplashAdTest {

    @After
    public void tearDown() {
        // Runs after both tests, so no server started during one test outlives it.
        HallServer.stop();
    }

    @Test
    public void splashAdWhoseImageCameIsShownAtTheNextLaunch() throws Exception {
        // The ad's time window is built around this moment. From now - 3600000 to now + 3600000 is
        // one hour before to one hour after, so the ad counts as current for the whole test.
        long now = System.currentTimeMillis();
        GameScreensTest.serverData("api/Advert/CommonAdvert.json",
                "{\"Status\":true,\"StatusCode\":0,\"Message\":\"\",\"Data\":["
                + AdvertiseManagerTest.position(AdvertiseManager.SPLASH_ADVERT_POSITION_TYPE, "开屏", now - 3600000, now + 3600000) + "]}");
        // The ads are fetched (as the home does); the splash ad's image is kept on disk.
        ApiManager.getHallHomeApi().requestCommonAdvertisement();
        // The loop below waits on this image address, and the assertion after it fails if the
        // fetched ad carries another one.
        String image = "http://ad.prod.example/games/icon.png";
        // Each pass idles the looper. The loop stops as soon as the image is cached or 20 s have
        // passed, and the assertion then tells the two outcomes apart.
        for (long end = System.currentTimeMillis() + 20000;
                !HallFrescoImageLoader.isCacheInDisk(image) && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertTrue("the splash ad's image was not kept", HallFrescoImageLoader.isCacheInDisk(image));

        // The next launch, past the launcher's permission step: the splash shows the ad, with the
        // logo's band under it.
        GlobalApplication.setIsDestroyed(false);
        // setup() runs create, start, post-create, resume and visible, so the home's launch code
        // has already run when get() returns.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        // The splash is on the shown screen; Robolectric's window does not tell the picture so.
        ((CtSimpleDraweView) home.findViewById(R.id.image_view)).onVisibilityAggregated(true);
        // The band is looked up once. Its visibility changes only while the looper is idled, so
        // the loop idles until it turns VISIBLE or the deadline passes.
        View band = home.findViewById(R.id.fl_base);
        for (long end = System.currentTimeMillis() + 20000;
                band.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals(View.VISIBLE, band.getVisibility());
    }

    @Test
    public void laterLaunchWithNoAdOfItsOwnAsksTheChannelsAdSdkAndGoesOnWithoutOne() throws Exception {
        // This test starts the server itself, and tearDown stops it.
        HallServer.start();
        CtGGsdk.supportAdtype(7); // the channel's configuration names the splash ad
        GlobalApplication.setIsDestroyed(false);
        // The first launch: the SDK start marks the app as started once; then the app is closed.
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        // The flag's default of true means that a missing value also keeps the loop waiting, for
        // up to 20 s.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && GameLibraryConfigManager.getInstance().getBooleanValue("is_first_start_app", true); ) {
            idle();
        }
        // The first home is taken through pause, stop and destroy, so the next build is a later
        // launch rather than one beside a running home.
        first.pause().stop().destroy();
        // Empties the queue of started activities, so the polls below see only what the second
        // launch starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The next launch, with no ad of its own: the channel's ad screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        Intent ad = null;
        // Each pass drains at most one started intent and keeps it only if it targets
        // AdvertisementActivity. Any other intent, such as an early login, is dropped.
        for (long end = System.currentTimeMillis() + 20000; ad == null && System.currentTimeMillis() < end; ) {
            idle();
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null && AdvertisementActivity.class.getName().equals(next.getComponent().getClassName())) {
                ad = next;
            }
        }
        assertNotNull("no channel ad asked", ad);
        // The ad SDK has none to give: the ad screen closes and the splash goes on to the login.
        AdvertisementActivity adScreen = Robolectric.buildActivity(AdvertisementActivity.class, ad).setup().get();
        // No idling happens between setup() and this check, so the ad screen must finish within
        // its own setup.
        assertTrue(adScreen.isFinishing());
        Intent login = null;
        // The first activity started after the ad screen is taken as the splash's next step. Its
        // class name must end in LoginActivity.
        for (long end = System.currentTimeMillis() + 20000; login == null && System.currentTimeMillis() < end; ) {
            idle();
            login = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("the splash did not go on", login);
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().endsWith("LoginActivity"));
    }
}
