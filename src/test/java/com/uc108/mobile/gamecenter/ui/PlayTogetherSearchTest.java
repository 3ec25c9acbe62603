/*
 * Drives the play-together game search from the hall API to a room launch. After the hall start
 * and catalogue load, the hall API opens the search screen. A keyword search must show exactly one
 * hit and record the keyword in the search history. Tapping that hit starts the new-game loading
 * screen, and RoomGameLoadingTest.roomEntered then picks the room launch out of the started
 * activities. A second keyword must show only the no-data panel.
 */
package com.uc108.mobile.gamecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.util.HallConfigManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import hallserver.HallServer;

/**
 * The play-together search, whose hit enters the user's room in that game. In its own class (so its
 * own JVM), as RoomGameLoadingTest: the engine that the room game needs is fetched once a JVM, while
 * each test's fresh data folder has lost its file.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTogetherSearchTest {
    private Application app;
    private Activity hall;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GameScreensTest.hallStarted(app);
        // The bare Activity is only something to launch from: its shadow records the search intent
        // that the test then builds the real search screen from.
        hall = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void playTogetherSearchFindsOnlyTheGamesPlayedInRooms() throws Exception {
        GameScreensTest.loadCatalogue();
        ApiManager.getHallApi().showPlayTogetherGameSearchActivity(hall);
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(PlayTogetherGameSearchActivity.class.getName(), intent.getComponent().getClassName());
        // visible() attaches the window, so the result list lays out its children and
        // getChildAt(0) below returns a row instead of null.
        PlayTogetherGameSearchActivity search = Robolectric.buildActivity(PlayTogetherGameSearchActivity.class, intent).setup().visible().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("麻将");
        search.findViewById(R.id.tv_search).performClick();
        // Idling the main looper for 100 ms runs the work queued in that time by the click before
        // the result panel is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_game_result_ll).getVisibility());
        ListView list = (ListView) search.findViewById(R.id.search_game_result_lv);
        // Only one game matches the first keyword, so any other count means games not played in
        // rooms reached the results.
        assertEquals(1, list.getAdapter().getCount());
        // The hit shows in the laid-out list.
        View row = list.getChildAt(0);
        assertTrue(row.findViewById(R.id.tv_game_name).isShown());
        assertEquals("麻将", ((TextView) row.findViewById(R.id.tv_game_name)).getText().toString());
        assertTrue(HallConfigManager.getInstance().getYiQiWanSearchKeywordHistory().contains("麻将"));
        // Tapped, the hit asks for the user's room in that game; its loading screen fetches the package that the
        // room needs (mj played in rooms, which the engine runs) and enters the room.
        assertTrue(row.findViewById(R.id.rl_all).isShown());
        GameScreensTest.tap(row.findViewById(R.id.rl_all));
        Intent loading = GameScreensTest.waitForStarted(search, next -> NewGameLoadingActivityV.class.getName().equals(next.getComponent().getClassName()));
        // setup() alone lets the loading screen do its work; the controller is kept so its
        // lifecycle can be ended once the room is checked.
        ActivityController<NewGameLoadingActivityV> screen = Robolectric.buildActivity(NewGameLoadingActivityV.class, loading).setup();
        Intent game = RoomGameLoadingTest.roomEntered(app);
        JSONObject content = new JSONObject(game.getStringExtra("content"));
        assertEquals(135790, content.getInt("rkey"));
        assertEquals("mj", content.getString("abbr"));
        assertTrue(game.getStringExtra("LaunchPath").endsWith("mj/"));
        // The file server's request log must hold the mj package, so the room was entered after a
        // download through that server.
        assertTrue(HallServer.start().requests().stream().anyMatch(r -> r.path.equals("/games/mj.zip")));
        screen.pause().stop().destroy();

        // The other game is played only the classic way.
        ((EditText) search.findViewById(R.id.search_et)).setText("斗地主");
        search.findViewById(R.id.tv_search).performClick();
        // Unlike the first search, nothing idles the looper between this click and the no-data
        // check.
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_data_rl).getVisibility());
    }
}
