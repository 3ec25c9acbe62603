package com.cymevo.m.hallhomemodule.ui;

import static com.cymevo.m.hallhomemodule.ui.HomeStart.idle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hallserver.HallServer;

/**
 * A friend's room invite (a VIEW link with data=, routed by PlaytogetherShareActivity), opened with
 * no account saved (under the app's start, TestHallApplication): once the user has logged in, the
 * home asks the room server for the invite's room. Its own class, as ShareLinkAfterLoginTest.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomInviteLinkTest {

    @After
    public void tearDown() {
        HallServer.stop();
    }

    @Test
    public void roomInviteLinkAsksTheRoomOnceTheUserHasLoggedIn() throws Exception {
        HallServer server = HallServer.start();
        HomeStart.animationsOff();
        String invite = Base64.encodeToString("{\"t\":1,\"st\":0,\"abbr\":\"ddz\",\"rkey\":654321}".getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_WRAP);
        PlaytogetherShareActivity router = Robolectric.buildActivity(PlaytogetherShareActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("hallapp://invite?data=" + invite))).setup().get();
        ShareLinkAfterLoginTest.logIn(Robolectric.buildActivity(HomeActivity.class, shadowOf(router).getNextStartedActivity()).setup());
        // The home, once logged in, asks the room server for the invite's room.
        String asked = null;
        for (int i = 0; i < 150 && asked == null; i++) {
            idle();
            for (HallServer.Request request : server.requests()) {
                if (request.path.endsWith("/api/Room/GetRoom")) {
                    asked = request.query;
                }
            }
        }
        assertNotNull("the room was not asked", asked);
        assertTrue(asked, asked.contains("654321"));
    }
}
