/*
 * Simulates a running game asking the hall, by global broadcast, for a game played in rooms, and
 * then that game's process ending. It checks that the portrait loading screen ends in the room
 * game being launched on the runtime with the user's room key. enterRoomGame holds the whole flow
 * and is shared with RoomGameDownloadTest through its installed flag. roomEntered drains started
 * activities on the main looper until a room launch appears, and PlayTogetherSearchTest uses it
 * too. The engine file must exist before the ask is sent, so the flow waits for it first.
 */
package com.uc108.mobile.gamecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.EngineUtils;
import com.uc108.mobile.runtime.PlatformActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import hallserver.HallServer;

/**
 * The portrait loading screen that a running game asks the hall for when the game it names is
 * played in rooms (game notice code 5), as the hall's game receiver opens it. Apart from
 * GameLoadingScreensTest (so in its own JVM): the engine that a test there starts downloading stays
 * in the download manager for the JVM, while each test's fresh data folder has lost its file.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGameLoadingTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GameScreensTest.hallStarted(app);
    }

    @Test
    public void gameAskingForARoomGameGetsThePortraitLoadingThatEntersTheUsersRoomOnceTheFirstEnds() throws Exception {
        // Installed case: the plugin is cached before the ask, so no package download is checked
        // for.
        enterRoomGame(app, true);
    }

    /**
     * A running game asks for the room game, installed or not (then the loading screen downloads it
     * from the file server); once the asking game ends, the room game enters the user's room.
     */
    static void enterRoomGame(Application app, boolean installed) throws Exception {
        GameScreensTest.loadCatalogue();
        // On Wi-Fi the hall's start fetches the game engine (half a second in).
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        GameScreensTest.waitFor(EngineUtils::hasEngineSoFile);
        if (installed) {
            // Registering a plugin entry for com.example.plugin in the game cache is what makes
            // the room game count as installed; without it the loading screen downloads the
            // package.
            InstallGame plugin = new InstallGame();
            plugin.packageName = "com.example.plugin";
            plugin.versionName = "1.0";
            plugin.versionCode = 1;
            plugin.gameType = 2;
            GameCacheManager.getInstance().addInstallPluginGame(plugin);
        }
        // A running game asks the hall for a game played in rooms (code 5): it loads portrait.
        Intent ask = new Intent(BroadcastActions.TAG_GAME_ENTER_PLAYTOGETHERROOM);
        ask.putExtra("code", 5);
        // destcode plugingame is the value that later shows up as appCode in the room request and
        // as abbr and the launch path of the started game.
        ask.putExtra("extra", "{\"sourcecode\":\"ddz\",\"sourceid\":\"101\",\"destcode\":\"plugingame\",\"destid\":\"301\",\"sourcever\":\"1.0\"}");
        BroadcastManager.getInstance().sendGlobalBroadcast(ask);
        // Intents without a component are skipped before reading the class name, since some
        // started intents carry none.
        Intent loading = GameScreensTest.waitForStarted(app, next -> next.getComponent() != null
                && DWCGameLoadingActivityV.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(true, loading.getBooleanExtra("isTogetherGame", false));
        ActivityController<DWCGameLoadingActivityV> screen =
                Robolectric.buildActivity(DWCGameLoadingActivityV.class, loading).setup();

        // The asking game's process ends; the hall asks for the user's room and the game enters it.
        Intent ended = new Intent(BroadcastActions.TAG_GAME_ENTER_PLAYTOGETHERROOM);
        // This second broadcast carries only mcruntime_code 1, with no code or extra; the room
        // lookup and launch are expected only after it.
        ended.putExtra("mcruntime_code", 1);
        BroadcastManager.getInstance().sendGlobalBroadcast(ended);
        Intent game = roomEntered(app);
        // The room was looked up by app code for plugingame; 654321 is the room key the started
        // game must carry.
        assertTrue(HallServer.start().requests().stream().anyMatch(r -> r.path.equals("/api/Room/GetUserRoomByAppCode")
                && r.query.contains("appCode=plugingame")));
        assertTrue(game.getStringExtra("LaunchPath"), game.getStringExtra("LaunchPath").endsWith("plugingame/"));
        JSONObject content = new JSONObject(game.getStringExtra("content"));
        assertEquals(654321, content.getInt("rkey"));
        assertEquals("plugingame", content.getString("abbr"));
        if (!installed) {
            // The game came from the file server, and its room was looked at again by number.
            assertTrue(HallServer.start().requests().stream().anyMatch(r -> r.path.equals("/games/plugingame.zip")));
            assertTrue(HallServer.start().requests().stream().anyMatch(r -> r.path.equals("/api/Room/GetUserRoomByRoomNo")
                    && r.query.contains("roomNo=654321")));
        }
        // Ending the loading screen's lifecycle closes the flow for both callers.
        screen.pause().stop().destroy();
    }

    /** The game that the hall starts in a room, once it does. */
    static Intent roomEntered(Application app) throws Exception {
        // A one-slot array lets the lambda keep the found intent, because a lambda cannot assign a
        // local variable.
        Intent[] game = {null};
        GameScreensTest.waitFor(() -> {
            // Each poll idles 100 ms and then drains every started intent. An intent counts as a
            // room launch when its class name starts with PlatformActivity's name and its content
            // mentions rkey; the last such intent drained is kept.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                // A room's game runs on the engine: entering the room installs no APK.
                assertNotEquals("application/vnd.android.package-archive", next.getType());
                // (the aggregation hall also opens a game itself once it is installed, without a room)
                if (next.getComponent() != null && next.getComponent().getClassName().startsWith(
                        PlatformActivity.class.getName()) && String.valueOf(next.getStringExtra("content")).contains("rkey")) {
                    game[0] = next;
                }
            }
            // True only once a room launch has been seen, so waitFor keeps polling until then.
            return game[0] != null;
        });
        return game[0];
    }
}
