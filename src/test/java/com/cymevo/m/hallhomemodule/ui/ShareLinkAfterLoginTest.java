/*
 * Drives one share-jump link through a start with no account saved. The first ShareJumpActivity
 * hands its intent to a HomeActivity, which opens a login screen. A second copy of the link
 * arrives while that screen shows, the login form is filled and submitted, and the home, brought
 * forward, must start exactly one EventWebActivity. Every helper follows one polling pattern: idle
 * the app, then peek at or drain the activities that a shadow recorded as started. Their order
 * matters: loginScreen stops the home, logIn restarts and resumes it, and pageOpensOnce drains
 * every start the home makes, so it must come after the login.
 */
package com.cymevo.m.hallhomemodule.ui;

import static com.cymevo.m.hallhomemodule.ui.HomeStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.cymevo.m.hallhomemodule.R;
import com.uc108.mobile.gamecenter.ui.EventWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import hallserver.HallServer;

/**
 * A share-jump link to bind an account, opened with no account saved (under the app's start,
 * TestHallApplication): the home asks for the login, the link comes again while the login screen
 * shows, and once the user has logged in the home, brought forward, opens the link's page once;
 * Back from it returns to the home, where the dialogs held while the page opened show (the offer to
 * change the nickname).
 * Its own class: the screens it leaves open would change what the other links do.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkAfterLoginTest {

    @After
    public void tearDown() {
        // Runs even when an assertion fails, so the server started inside the test never outlives
        // it.
        HallServer.stop();
    }

    @Test
    public void bindLinksPageOpensOnceTheUserHasLoggedIn() throws Exception {
        HallServer.start();
        HomeStart.animationsOff();
        // The jump screen only forwards the link, and its next started activity is the intent the
        // home is built with, so the home sees the link as its launch intent.
        ShareJumpActivity jump = Robolectric.buildActivity(ShareJumpActivity.class, bindLink()).setup().get();
        // setup() runs create, start and resume, after which the home starts the login screen that
        // loginScreen reads from this controller's shadow.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, shadowOf(jump).getNextStartedActivity()).setup();
        // The same link again while the login screen shows: the home stays, and the page opens once.
        Activity screen = loginScreen(home);
        linkArrives(home, screen);
        // logIn returns the instance this controller holds, now resumed after receiving the
        // login's intent.
        HomeActivity loggedIn = logIn(home, screen);
        // pageOpensOnce drains every start the home made while it polled, so a second page opened
        // by the repeated link would fail its count; the one intent it returns builds the page.
        ActivityController<EventWebActivity> page = Robolectric.buildActivity(EventWebActivity.class, pageOpensOnce(loggedIn)).setup();
        // The home is paused and stopped as it would be under the page, so that Back can bring it
        // back through restart and resume.
        home.pause().stop();
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        // Back leaves the home on top of the task, which ActivityManager tells the dialogs' queue (Robolectric keeps no tasks).
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        // The single task's top is the resumed home that the login returned.
        top.topActivity = loggedIn.getComponentName();
        // setTasks replaces the shadow's task list with this one task, so the running tasks report
        // the home on top.
        shadowOf((ActivityManager) loggedIn.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // The page is destroyed before the home restarts, so nothing stands over the home when it
        // resumes.
        page.pause().stop().destroy();
        home.restart().resume();
        // nicknamePrompt returns null once its passes run out, and that case is the failure this
        // message names.
        assertNotNull("the held dialogs never show", nicknamePrompt());
    }

    /** The offer to change the nickname, once it shows (within 10 s). */
    static Dialog nicknamePrompt() throws Exception {
        // Runs 100 passes, each an idle followed by a scan of every dialog shown so far; returning
        // null lets the caller's assertion report the failure.
        for (int i = 0; i < 100; i++) {
            idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // A dialog stays in ShadowDialog's list after it is dismissed, so isShowing
                // filters those out; the prompt is recognised by its nickname field, not by its
                // class.
                if (dialog.isShowing() && dialog.findViewById(R.id.et_newnickname) != null) {
                    return dialog;
                }
            }
        }
        return null;
    }

    static Intent bindLink() throws Exception {
        // The JSON names the page to open by its url; the string shareLink returns is parsed into
        // the VIEW intent's data.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(ShareJumpActivityTest.shareLink("{\"tid\":1,\"url\":\"http://www.prod.example/h5/bind\",\"title\":\"绑定\"}")));
    }

    /** A bind link while the hall runs: what it starts goes to the running home (singleTask), which clears the screen over it. */
    static void linkArrives(ActivityController<HomeActivity> home, Activity over) throws Exception {
        ShareJumpActivity jump = Robolectric.buildActivity(ShareJumpActivity.class, bindLink()).setup().get();
        // The jump screen must finish on its own, whether or not it started anything.
        assertTrue(jump.isFinishing());
        // Peek rather than get, so a start aimed elsewhere stays queued in the shadow.
        Intent next = shadowOf(jump).peekNextStartedActivity();
        // Only a start of HomeActivity is handled, and the test delivers it by hand: it consumes
        // the start, finishes the screen above the home and calls newIntent on the running
        // instance.
        if (next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName())) {
            shadowOf(jump).getNextStartedActivity();
            if (over != null) {
                over.finish();
            }
            home.newIntent(next);
        }
        assertFalse("the link closed the home", home.get().isFinishing());
    }

    /** The linked page, opened once over the home, which stays under it. */
    static Intent pageOpensOnce(Activity home) throws Exception {
        List<Intent> pages = new ArrayList<>();
        // Runs 150 passes that drain everything the home starts while idling, so a duplicate page
        // opened late is still counted.
        for (int i = 0; i < 150; i++) {
            idle();
            // getNextStartedActivity removes each intent it reads, so starts of other screens are
            // discarded here.
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (EventWebActivity.class.getName().equals(next.getComponent().getClassName())) {
                    pages.add(next);
                }
            }
        }
        assertEquals("pages opened", 1, pages.size());
        // The page must receive the link's page URL, as held in ShareJumpActivity.url, in its
        // webviewUrl extra.
        assertEquals(ShareJumpActivity.url, pages.get(0).getStringExtra("webviewUrl"));
        assertFalse(home.isFinishing());
        return pages.get(0);
    }

    /** The home with no saved account opens the login; logged in there, the home (singleTask) brought forward. */
    static HomeActivity logIn(ActivityController<HomeActivity> home) throws Exception {
        // Must run straight after the home is set up, because loginScreen takes the home's next
        // started activity.
        return logIn(home, loginScreen(home));
    }

    /** The login screen that the home with no saved account opens over itself. */
    static Activity loginScreen(ActivityController<HomeActivity> home) throws Exception {
        // started returns null if nothing starts within its passes, and String.valueOf keeps that
        // null printable in the message.
        Intent login = started(home.get());
        assertTrue(String.valueOf(login), login != null && login.getComponent().getClassName().endsWith("LoginActivity"));
        // Built from the class name the intent carries, so whichever LoginActivity the home starts
        // is the one created; asSubclass throws if that class is not an Activity.
        Activity screen = Robolectric.buildActivity(
                Class.forName(login.getComponent().getClassName()).asSubclass(Activity.class), login).setup().get();
        // The home goes to the background under the login screen, so that logIn can bring it back
        // with restart.
        home.pause().stop();
        return screen;
    }

    /**
     * Fields are looked up by resource name through getIdentifier, so the login screen's R ids are
     * not referenced here.
     */
    static HomeActivity logIn(ActivityController<HomeActivity> home, Activity screen) throws Exception {
        ((EditText) screen.findViewById(screen.getResources().getIdentifier("usernameEt", "id", screen.getPackageName()))).setText("tcytester");
        ((EditText) screen.findViewById(screen.getResources().getIdentifier("passwordEt", "id", screen.getPackageName()))).setText("tcy123456");
        screen.findViewById(screen.getResources().getIdentifier("loginBtn", "id", screen.getPackageName())).performClick();
        // The login answers by starting the home again, and the test delivers that intent to the
        // existing instance.
        Intent back = started(screen);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // The chain mirrors a singleTask activity coming forward: onNewIntent, then restart, start
        // and resume, and topActivityResumed marks it as the focused top activity.
        return home.newIntent(back).restart().resume().topActivityResumed(true).get();
    }

    /** The next screen the activity starts, within 30 s. */
    private static Intent started(Activity activity) throws Exception {
        Intent next = null;
        // Runs up to 300 passes of idle and stops at the first recorded start; the result is null
        // if none comes.
        for (int i = 0; i < 300 && next == null; i++) {
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
