/*
 * Runs RoomGameLoadingTest.enterRoomGame with installed set to false, so no plugin entry is cached
 * and the loading screen must fetch the room game. enterRoomGame then also checks the plugingame
 * package request and the room lookup by number.
 */
package com.uc108.mobile.gamecenter.ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The portrait loading screen of RoomGameLoadingTest when the room game is not on the device: it
 * downloads the game, then enters the user's room as with the installed game. In its own class (so
 * its own JVM): there the game is installed for the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGameDownloadTest {

    @Before
    public void setUp() throws Exception {
        GameScreensTest.hallStarted(RuntimeEnvironment.getApplication());
    }

    @Test
    public void roomGameDownloadedFromTheLoadingScreenEntersTheUsersRoom() throws Exception {
        RoomGameLoadingTest.enterRoomGame(RuntimeEnvironment.getApplication(), false);
    }
}
