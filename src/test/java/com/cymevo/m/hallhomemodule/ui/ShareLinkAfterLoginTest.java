package com.cymevo.m.hallhomemodule.ui;

import static com.cymevo.m.hallhomemodule.ui.HomeStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.uc108.mobile.gamecenter.ui.EventWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hallserver.HallServer;

/**
 * A share-jump link to bind an account, opened with no account saved (under the app's start,
 * TestHallApplication): the home asks for the login, and once the user has logged in the home,
 * brought forward, opens the link's page. Its own class: the screens it leaves open would change what
 * the other links do.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkAfterLoginTest {

    @After
    public void tearDown() {
        HallServer.stop();
    }

    @Test
    public void bindLinksPageOpensOnceTheUserHasLoggedIn() throws Exception {
        HallServer.start();
        HomeStart.animationsOff();
        ShareJumpActivity jump = Robolectric.buildActivity(ShareJumpActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(ShareJumpActivityTest.shareLink("{\"tid\":1,\"url\":\"http://www.prod.example/h5/bind\",\"title\":\"绑定\"}")))).setup().get();
        HomeActivity home = logIn(Robolectric.buildActivity(HomeActivity.class, shadowOf(jump).getNextStartedActivity()).setup());
        // The linked page opens over the home, brought forward by the login.
        Intent page = null;
        for (int i = 0; i < 150 && page == null; i++) {
            idle();
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (EventWebActivity.class.getName().equals(next.getComponent().getClassName())) {
                    page = next;
                }
            }
        }
        assertNotNull("the linked page did not open", page);
        assertEquals(ShareJumpActivity.url, page.getStringExtra("webviewUrl"));
    }

    /** The home with no saved account opens the login; logged in there, the home (singleTask) brought forward. */
    static HomeActivity logIn(ActivityController<HomeActivity> home) throws Exception {
        Intent login = started(home.get());
        assertTrue(String.valueOf(login), login != null && login.getComponent().getClassName().endsWith("LoginActivity"));
        Activity screen = Robolectric.buildActivity(
                Class.forName(login.getComponent().getClassName()).asSubclass(Activity.class), login).setup().get();
        home.pause().stop();
        ((EditText) screen.findViewById(screen.getResources().getIdentifier("usernameEt", "id", screen.getPackageName()))).setText("tcytester");
        ((EditText) screen.findViewById(screen.getResources().getIdentifier("passwordEt", "id", screen.getPackageName()))).setText("tcy123456");
        screen.findViewById(screen.getResources().getIdentifier("loginBtn", "id", screen.getPackageName())).performClick();
        Intent back = started(screen);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        return home.newIntent(back).restart().resume().topActivityResumed(true).get();
    }

    /** The next screen the activity starts, within 30 s. */
    private static Intent started(Activity activity) throws Exception {
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
