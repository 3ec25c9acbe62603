/*
 * Serves a CommonAdvert answer with three positions and asks HallHomeApi to fetch ads. It then
 * checks what is kept: the game-loading ad whose range covers now, nothing for the splash position
 * whose range has ended, and a request body naming position 10006. Next the home dialog is shown
 * on a bare BaseActivity and its picture tapped. HomeStart's idle runs pending work, and the loop
 * around it polls because the fetch completes asynchronously. The hall server is stopped after
 * each test.
 */
package com.cymevo.m.hallhomemodule.advertisement;

import static com.cymevo.m.hallhomemodule.ui.HomeStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.cymevo.m.hallhomemodule.R;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.gamecenter.ui.GameScreensTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.stream.Collectors;

import hallserver.HallServer;

/**
 * Ads (under the app's start, TestHallApplication), through HallHomeApi: the ad server's stand-in
 * answers the positions asked for; the home's ad and the game-loading ad are kept while their time
 * range holds; the home dialog shows the ad and a tap opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseManagerTest {

    @After
    public void tearDown() {
        HallServer.stop();
    }

    /**
     * Builds one Data entry: a position holding an AdvertList whose single item holds the ad list.
     * The ad runs from "from" to "to" in milliseconds, written as strings. For example, now -
     * 3600000 to now + 3600000 keeps the ad valid from an hour before now to an hour after.
     */
    static String position(String type, String title, long from, long to) {
        // Data[] per position type; its AdvertList per position; each of those lists its ads.
        return "{\"AdvertPositionType\":\"" + type + "\",\"AdvertList\":[{\"AdvertList\":[{\"ID\":" + type.hashCode() % 1000
                + ",\"BannerType\":2,\"Tag\":\"\",\"ImgUrl\":\"http://ad.prod.example/games/icon.png\","
                + "\"DialogCloseTime\":60000,\"OverdueTime\":0,\"PackageName\":\"\",\"URL\":\"http://ad.prod.example/" + type + ".html\","
                + "\"Title\":\"" + title + "\",\"AdvertPositionType\":\"" + type + "\",\"NewsID\":0,\"BusinessCode\":\"\",\"SpecialID\":0,"
                + "\"TimeIntervalList\":[{\"StartTime\":\"" + from + "\",\"EndTime\":\"" + to + "\"}]}]}]}";
    }

    @Test
    public void adsComeFromTheServerAndTheHomeDialogOpensItsPage() throws Exception {
        // now is taken once, so every range below is measured from the same instant.
        long now = System.currentTimeMillis();
        GameScreensTest.serverData("api/Advert/CommonAdvert.json", "{\"Status\":true,\"StatusCode\":0,\"Message\":\"\",\"Data\":["
                + position(AdvertiseManager.HALL_HOME_ADVERT_POSITION_TYPE, "首页活动", now - 3600000, now + 3600000) + ","
                + position("10006", "载入广告", now - 3600000, now + 3600000) + ","
                + position(AdvertiseManager.SPLASH_ADVERT_POSITION_TYPE, "过期", now - 7200000, now - 3600000) + "]}");
        ApiManager.getHallHomeApi().requestCommonAdvertisement();
        Advertisement loading = null;
        // Up to 300 idles. The getter returns null until the fetched answer has been parsed and
        // stored.
        for (int i = 0; i < 300 && loading == null; i++) {
            idle();
            loading = ApiManager.getHallHomeApi().getGameloadingAdvertisement(System.currentTimeMillis());
        }
        assertNotNull("no game-loading ad kept", loading);
        assertEquals("载入广告", loading.title);
        // Bodies of every request to the CommonAdvert path are joined, so the check passes if any
        // of them asked for position 10006.
        String asked = HallServer.start().requests().stream().filter(r -> r.path.endsWith("/api/Advert/CommonAdvert"))
                .map(HallServer.Request::bodyText).collect(Collectors.joining());
        assertTrue(asked.toString(), asked.indexOf("\"AdvertPositionTypeId\":\"10006\"") >= 0);
        // The splash ad's time is over: none is picked.
        try {
            // No splash ad is in range, so this is expected to throw. The AssertionError below is
            // an Error, not an Exception, so the catch does not swallow it.
            AdvertiseManager.getInstance().getRandomNotexpiredAdvertisement(AdvertiseManager.SPLASH_ADVERT_POSITION_TYPE, System.currentTimeMillis());
            throw new AssertionError("an expired splash ad was picked");
        } catch (Exception expected) {
            // Checking the message keeps some other failure from passing as the expected one.
            assertEquals("Advertisement is null", expected.getMessage());
        }

        // The home shows its ad in a dialog; a tap on the picture opens the ad's page.
        GlobalApplication.setIsDestroyed(false); // the app came up through its launcher
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ApiManager.getHallHomeApi().showHallHomeDialog(home);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // A tap on the picture opens the ad's page with the URL that position built for the home
        // position type, and closes the dialog.
        dialog.findViewById(R.id.advertisement_imgview).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertNotNull("the ad's page did not open", page);
        assertEquals("http://ad.prod.example/" + AdvertiseManager.HALL_HOME_ADVERT_POSITION_TYPE + ".html", page.getStringExtra("webviewUrl"));
        assertTrue(!dialog.isShowing());
    }
}
