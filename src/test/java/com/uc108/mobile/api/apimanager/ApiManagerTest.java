/*
 * Checks that ApiManager returns each module's API as that module's concrete implementation class.
 * The game API must be one shared instance whose calls change the game library's static state.
 * Only the application context is set before the calls. startTime must be positive and no later
 * than the current time.
 */
package com.uc108.mobile.api.apimanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cymevo.m.hallhomemodule.api.GameAggregationApiImpl;
import com.cymevo.m.hallhomemodule.api.HallHomeApiImpl;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.api.gamelibrary.GameApi;
import com.uc108.mobile.gamecenter.accountmodule.api.AccountApiImpl;
import com.uc108.mobile.gamecenter.api.HallApiImpl;
import com.uc108.mobile.gamecenter.friendmodule.api.FriendApiImpl;
import com.uc108.mobile.gamecenter.profilemodule.api.ProfileApiImpl;
import com.uc108.mobile.gamelibrary.api.GameApiImpl;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A module reaches another only through ApiManager: the game API a caller gets is the game
 * library's own implementation, one instance for every caller, and its calls act on the library.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    @Test
    public void gameApiIsTheGameLibrarysImplementation() {
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
        // Two calls return the same object, so state set through one caller is seen by every other
        // caller.
        GameApi api = ApiManager.getGameApi();
        assertTrue(api instanceof GameApiImpl);
        assertSame(api, ApiManager.getGameApi());

        // setGameIsRunning writes straight to the static GameUtils.gameIsRunning flag, and
        // checking both values keeps a constant flag from passing.
        api.setGameIsRunning(true);
        assertTrue(GameUtils.gameIsRunning);
        api.setGameIsRunning(false);
        assertFalse(GameUtils.gameIsRunning);

        // Every module's API is found by the class name ApiManager holds.
        assertTrue(ApiManager.getHallApi() instanceof HallApiImpl);
        // Each getter must return the Impl class of its own module, so a wrong class name in
        // ApiManager fails here.
        assertTrue(ApiManager.getHallHomeApi() instanceof HallHomeApiImpl);
        assertTrue(ApiManager.getGameAggregationApi() instanceof GameAggregationApiImpl);
        assertTrue(ApiManager.getProfileApi() instanceof ProfileApiImpl);
        assertTrue(ApiManager.getAccountApi() instanceof AccountApiImpl);
        assertTrue(ApiManager.getFriendApi() instanceof FriendApiImpl);

        // The start-up logs measure from here.
        assertTrue(ApiManager.startTime > 0 && ApiManager.startTime <= System.currentTimeMillis());
    }
}
