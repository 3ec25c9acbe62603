/*
 * Drives the home's notice entry from start to finish. HallServer is started and the game library
 * fetched, then the home is opened through HomeStart, and the test polls the main looper until the
 * red dot is on screen. It then taps the notice, picks the newsletter-center intent out of the
 * started activities, and sets that screen up while the home is stopped. Finally it brings the
 * home back through restart, start and resume and checks that the dot is gone. tearDown stops the
 * server after each run so the next test can start its own.
 */
package com.cymevo.m.hallhomemodule.ui;

import static com.cymevo.m.hallhomemodule.ui.HomeStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cymevo.m.hallhomemodule.R;
import com.uc108.mobile.gamecenter.ui.NewNewsLetterCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hallserver.HallServer;

/**
 * The notice of the aggregation home (under the app's start, TestHallApplication): a red dot on it
 * while the newsletters that the home fetched (api/NewsLetter/GetNewsLetters) are not yet opened;
 * a tap opens them, and back on the home the dot is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNoticeTest {

    @After
    public void tearDown() {
        HallServer.stop();
    }

    @Test
    public void noticeShowsARedDotUntilTheNoticesAreOpened() throws Exception {
        HomeStart.serverWithGameLibrary();
        ActivityController<HomeActivity> controller = HomeStart.openHome();
        HomeActivity home = controller.get();

        // The stand-in's newsletters are new: a red dot on the notice.
        View redDot = null;
        // Polls for up to 20 s of wall time, with one idle() per pass. The dot is looked up again
        // on every pass because the view may not exist until the home's fragment has been laid
        // out.
        for (long end = System.currentTimeMillis() + 20000;
                (redDot == null || !redDot.isShown()) && System.currentTimeMillis() < end; ) {
            idle();
            redDot = home.findViewById(R.id.igv_redpoint);
        }
        assertTrue("no red dot on the notice", redDot != null && redDot.isShown());

        // A tap opens the notices; back on the home, the dot is gone.
        home.findViewById(R.id.igv_notice).performClick();
        Intent notices = null;
        // Drains every started intent and keeps the last one aimed at NewNewsLetterCenterActivity.
        // The click may start other screens as well, so the first intent alone is not enough.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && NewNewsLetterCenterActivity.class.getName().equals(next.getComponent().getClassName())) {
                notices = next;
            }
        }
        assertNotNull("the notices did not open", notices);
        // Mirrors real navigation: the home stops, the notices screen runs its full setup, and
        // then the home comes back through restart, start and resume.
        controller.pause().stop();
        Robolectric.buildActivity(NewNewsLetterCenterActivity.class, notices).setup();
        controller.restart().start().resume();
        idle();
        // redDot is the view found before the tap, so this assert relies on the restarted home
        // still holding that same view object.
        assertEquals(View.GONE, redDot.getVisibility());
    }
}
