/*
 * Sends two global broadcasts on one action through the hall's game receiver. The first, code 5
 * with JSON naming a source and a destination game, must open the landscape loading activity and
 * must not start the game yet. The second, mcruntime_code 1, marks the asking game's end; after it
 * the hall starts the destination's Main activity, and the loading screen finishes a second later.
 * The catalogue and the installed APK are set up first so that the destination code ddz resolves
 * to com.example.ddz.
 */
package com.uc108.mobile.gamecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The loading screen that a running game asks the hall for (game notice code 5), as the hall's
 * game receiver opens it. Kept in its own class (so its own JVM): run before the replay test of
 * GameBillAndLoadingTest in one JVM, that replay's game was no longer started.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLoadingScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GameScreensTest.hallStarted(app);
    }

    @Test
    public void gameAskingForAnotherGameGetsTheLandscapeLoadingThatStartsItOnceTheFirstEnds() throws Exception {
        GameScreensTest.loadCatalogue();
        GameScreensTest.installDdz(app);

        // A running game asks the hall for another one (code 5); a classic-only game loads landscape.
        Intent ask = new Intent(com.uc108.mobile.broadcast.BroadcastActions.TAG_GAME_ENTER_PLAYTOGETHERROOM);
        ask.putExtra("code", 5);
        // The destination fields, code ddz and id 101, match the AppBean and the package that the
        // GameScreensTest helpers install.
        ask.putExtra("extra", "{\"sourcecode\":\"mj\",\"sourceid\":\"102\",\"destcode\":\"ddz\",\"destid\":\"101\",\"sourcever\":\"1.0\"}");
        com.uc108.mobile.broadcast.BroadcastManager.getInstance().sendGlobalBroadcast(ask);
        Intent loading = GameScreensTest.waitForStarted(app, next -> next.getComponent() != null
                && DWCGameLoadingActivityH.class.getName().equals(next.getComponent().getClassName()));
        // The default is true, so a missing extra fails the check instead of passing it.
        assertEquals(false, loading.getBooleanExtra("isTogetherGame", true));
        org.robolectric.android.controller.ActivityController<DWCGameLoadingActivityH> screen =
                Robolectric.buildActivity(DWCGameLoadingActivityH.class, loading).setup();
        // Nothing may start yet: the new game has to wait until the asking game has ended.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // The asking game's process ends (the runtime's code 1); the hall then starts the new game.
        Intent ended = new Intent(com.uc108.mobile.broadcast.BroadcastActions.TAG_GAME_ENTER_PLAYTOGETHERROOM);
        ended.putExtra("mcruntime_code", 1);
        com.uc108.mobile.broadcast.BroadcastManager.getInstance().sendGlobalBroadcast(ended);
        // Advances the main looper's clock by two seconds so that delayed posts from the receiver
        // get to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent started = GameScreensTest.waitForStarted(app, next -> next.getComponent() != null
                && "com.example.ddz.Main".equals(next.getComponent().getClassName()));
        assertEquals("com.example.ddz", started.getComponent().getPackageName());
        // A second later the loading screen closes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
        // The one-second idle above runs the delayed finish, so the screen is finishing without
        // any further call.
        assertTrue(screen.get().isFinishing());
        // Takes the controller through its remaining lifecycle so the activity does not outlive
        // the test.
        screen.pause().stop().destroy();
    }
}
