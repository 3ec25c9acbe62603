/*
 * Tests two ways into a game or room, using the game-library server from setUp. The link test
 * registers an installed APK with a launcher activity in Robolectric's package manager and in the
 * game cache. It checks that PlaytogetherShareActivity rejects an unknown uritype and forwards a
 * known one to HomeActivity as an OpenAppFunction extra. It then runs doOpenAppFunction on a
 * created home and checks the launch intent and that the static openAppFunction is cleared. The
 * keypad test taps six keys in PlayTogetherActivity's popup and looks for the room lookup among
 * the requests recorded after the taps.
 */
package com.cymevo.m.hallhomemodule.ui;

import static com.cymevo.m.hallhomemodule.ui.HomeStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.PopupWindow;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.bean.OpenAppFunction;
import com.cymevo.m.hallhomemodule.ui.widget.Keyboard;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import hallserver.HallServer;

/**
 * Ways into a game or a room besides the grid (under the app's start, TestHallApplication): a
 * VIEW link (scheme hallapp) routed by PlaytogetherShareActivity to the home, which opens the
 * linked game; and a room number typed on the play-together keypad, asked of the room server's
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {

    @Before
    public void setUp() throws Exception {
        HomeStart.serverWithGameLibrary();
    }

    @After
    public void tearDown() {
        HallServer.stop();
    }

    @Test
    public void viewLinkOpensTheHomeWhichOpensTheLinkedGame() throws Exception {
        // The linked game (斗地主, code ddz, an APK game of the library) is installed.
        ComponentName main = new ComponentName("com.example.ddz", "com.example.ddz.Main");
        // The package, its main activity and a MAIN/LAUNCHER filter are all registered, so a
        // launcher lookup for com.example.ddz can resolve to Main.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.ddz";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        // The game cache keeps its own list of installed games, so the package is added there as
        // well.
        InstallGame installed = new InstallGame();
        installed.packageName = "com.example.ddz";
        installed.gameType = 1;
        GameCacheManager.getInstance().addInstallApkGame(installed);

        // A link with a type this version does not know: nothing opens, the user is told.
        PlaytogetherShareActivity unknown = Robolectric.buildActivity(PlaytogetherShareActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("hallapp://open?uritype=0&gamecode=ddz"))).setup().get();
        assertTrue(unknown.isFinishing());
        assertEquals("该功能该版本不支持", ShadowToast.getTextOfLatestToast());

        // The link as a share page hands it on: the router starts the home with what it parsed.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("hallapp://open?uritype=1&gamecode=ddz&extdata=table7"));
        // The link's uritype, gamecode and extdata become the function's uritype, gameCode and
        // extString fields, which are checked below.
        PlaytogetherShareActivity router = Robolectric.buildActivity(PlaytogetherShareActivity.class, view).setup().get();
        assertTrue(router.isFinishing());
        // The router's started intent is reused as the home's launch intent, so the home receives
        // the same OpenAppFunction extra.
        Intent home = shadowOf(router).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        OpenAppFunction function = (OpenAppFunction) home.getSerializableExtra(PlaytogetherShareActivity.FUNCTION_OPENAPP);
        assertEquals(1, function.uritype);
        assertEquals("ddz", function.gameCode);
        assertEquals("table7", function.extString);

        // The home, once it is up, does the link's function (HallApi.doOpenAppFunction, as the
        // room check after the login calls it): the linked game starts.
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).create().get();
        // The home is only created, not started or resumed, and doOpenAppFunction is called
        // directly on it.
        ApiManager.getHallApi().doOpenAppFunction(homeActivity);
        // The game's start is read from the application's queue, not from the home's.
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the linked game did not start", game);
        assertEquals(main, game.getComponent());
        // ... with the link's extra data handed to it.
        assertEquals("table7", game.getStringExtra("extra"));
        // The pending function is held in a static on HomeActivity, and carrying it out leaves
        // that static null.
        assertNull(HomeActivity.openAppFunction);
    }

    @Test
    public void roomNumberFromTheKeypadIsAskedOfTheRoomServer() throws Exception {
        PlayTogetherActivity playTogether = Robolectric.buildActivity(PlayTogetherActivity.class).setup().get();
        // Tapping the enter-room row shows the keypad, taken as the application's latest popup
        // window.
        playTogether.findViewById(R.id.ll_enter_room).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Keyboard keys = popup.getContentView().findViewById(R.id.keyborad);
        // Requests recorded so far are counted first, so the search below looks only at requests
        // made after the keys.
        int before = HallServer.start().requests().size();
        // Keys 0-8 are 1-9: room 123456.
        for (int key : new int[]{0, 1, 2, 3, 4, 5}) {
            // Position and id are both the key index, and the view argument is null. No confirm
            // tap follows the sixth digit, so the lookup must start on its own.
            keys.performItemClick(null, key, key);
        }
        String asked = null;
        // Allows up to 300 passes. The query and the body are joined, so the room number is found
        // wherever the request carries it.
        for (int i = 0; i < 300 && asked == null; i++) {
            idle();
            List<HallServer.Request> requests = HallServer.start().requests();
            for (HallServer.Request request : requests.subList(before, requests.size())) {
                if (request.path.endsWith("/api/Room/GetUserRoomByRoomNo")) {
                    asked = request.query + " " + request.bodyText();
                }
            }
        }
        assertNotNull("the room server was not asked", asked);
        assertTrue(asked, asked.contains("123456"));
        // The stand-in knows no such room: its message is shown.
        for (int i = 0; i < 50 && !"没有房间".equals(ShadowToast.getTextOfLatestToast()); i++) {
            // The toast gets its own wait, since the server's reply is handled after the request
            // was recorded.
            idle();
        }
        assertEquals("没有房间", ShadowToast.getTextOfLatestToast());
    }
}
