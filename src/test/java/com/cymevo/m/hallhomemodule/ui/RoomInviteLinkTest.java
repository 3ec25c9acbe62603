/*
 * Builds a room invite through PlaytogetherShareActivity, feeds its started intent to a fresh
 * HomeActivity, and logs in. It then checks that the home queried /api/Room/GetRoom with the
 * invite's room number and ended on the expected toast. A second invite goes to the same running
 * home through newIntent. invite encodes the room into the link the router reads, and answered
 * polls for the toast and then searches the request log. The two room numbers lead to different
 * toasts, according to what HallServer answers for each.
 */
package com.cymevo.m.hallhomemodule.ui;

import static com.cymevo.m.hallhomemodule.ui.HomeStart.idle;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
        // Turned off before the home starts, as HomeStart does for its own homes.
        HomeStart.animationsOff();
        // The home is created directly from the router's intent, with no account saved, so the
        // invite has to wait for the login done on the next line.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, invite(111111)).setup();
        ShareLinkAfterLoginTest.logIn(home);
        // The home, once logged in, asks the room server for the invite's room: it holds none of that number.
        answered(server, 111111, "没有房间");
        // An invite to a room that it holds (plugingame's), taken by the running home: joining it takes the QQ app,
        // which the device lacks.
        home.newIntent(invite(654321));
        answered(server, 654321, "未安装QQ");
    }

    /** The home that the router starts for an invite to the room. */
    private static Intent invite(int room) throws Exception {
        // URL-safe Base64 with no line breaks, so the encoded JSON can sit in the data= query
        // parameter. For example, room 111111 puts rkey 111111 into the JSON.
        String invite = Base64.encodeToString(("{\"t\":1,\"st\":0,\"abbr\":\"plugingame\",\"rkey\":" + room + "}").getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_WRAP);
        PlaytogetherShareActivity router = Robolectric.buildActivity(PlaytogetherShareActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("hallapp://invite?data=" + invite))).setup().get();
        // Returns the router's started intent, so the home gets whatever PlaytogetherShareActivity
        // put on it.
        return shadowOf(router).getNextStartedActivity();
    }

    /** The room server was asked for the room, and the home ended on the toast. */
    private static void answered(HallServer server, int room, String toast) throws Exception {
        // Up to 150 idle passes until the latest toast matches. The toast comes at the end of the
        // home's handling, so the request log is searched only after it.
        for (int i = 0; i < 150 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Matched by path suffix and by roomNo in the query string. Because the two tests use
        // different room numbers, the second check cannot be satisfied by the first request.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/api/Room/GetRoom") && r.query.contains("roomNo=" + room)));
    }
}
