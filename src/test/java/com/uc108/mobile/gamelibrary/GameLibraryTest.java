/*
 * Serves a fixed catalog for the GetGameLibraryV2 path, runs the pull through GameRequestManager,
 * and then checks what that sync left in GameCacheManager, SearchGameCacheManager and the stored
 * update time. The second test sends the update check after a sync and expects a changed game to
 * turn its answer to true. Answers come back through listeners, so each test polls against a
 * deadline and idles the main looper until a value shows up. setUp opens the database before every
 * test because the sync writes into it.
 */
package com.uc108.mobile.gamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;
import com.uc108.mobile.gamecenter.ui.GameScreensTest;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.cache.SearchGameCacheManager;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import hallserver.HallServer;

/**
 * Catalog sync from the base server's stand-in into the game cache, and the cache's queries (under
 * the app's start, TestHallApplication).
 */
@RunWith(RobolectricTestRunner.class)
public class GameLibraryTest {
    /**
     * Two live games and one game in DelList, all built by game(). AppStartNumList and
     * ClassicTcyTagList are JSON arrays held inside strings, hence the double escaping. The start
     * number 42 is keyed by ID 101, which is how ddz gets its startNum below.
     */
    private static final String CATALOG = "{\"UpDate\":\"20240102\",\"AppStartNumList\":\"[{\\\"ID\\\":101,\\\"StartNum\\\":42}]\","
            + "\"ClassicTcyTagList\":\"[{\\\"Id\\\":7,\\\"TagName\\\":\\\"牌类\\\"}]\",\"OpenRoomTcyTagList\":\"[]\","
            + "\"Data\":[" + game("com.example.ddz", "101", "ddz", "斗地主", "1", "7", 2)
            + "," + game("com.example.mj", "102", "mj", "麻将", "2", "8", 1) + "],"
            + "\"DelList\":[" + game("com.example.old", "103", "old", "旧游戏", "1", "7", 1) + "]}";

    /**
     * Joins the fields by plain concatenation with no escaping, so the arguments must hold no
     * quotes or backslashes. ID is written directly before upDateTimeV2, and the second test's
     * text replacement depends on that order.
     */
    private static String game(String pkg, String id, String abbr, String name, String play, String tag, int type) {
        return "{\"PackageName\":\"" + pkg + "\",\"ID\":\"" + id + "\",\"upDateTimeV2\":20240102,\"APPCode\":\"" + abbr + "\",\"APPName\":\"" + name
                + "\",\"GamePlay\":\"" + play + "\",\"APPType\":" + type + ",\"VersionNo\":\"1.0\",\"VersionCode\":\"1\","
                + "\"ClassicInfo\":{\"TcyTagList\":\"" + tag + "\"}}";
    }

    @Before
    public void setUp() throws Exception {
        // The app's start (TestHallApplication), then the launcher's SDK start opens the database.
        CommonDaoSupportImpl.getInstance().init();
    }

    @Test
    public void catalogSyncFillsTheCacheAndAnswersQueries() throws Exception {
        GameScreensTest.serverData("api/AppV2/GetGameLibraryV2.json", CATALOG);
        // AtomicReference carries the listener's values out of the callback, and null means no
        // answer yet.
        AtomicReference<List<AppBean>> result = new AtomicReference<>();
        AtomicReference<List<TcyTag>> tags = new AtomicReference<>();
        GameRequestManager.getInstance().getListAllGame(new GameRequestManager.AbstractListGameCenterListener() {
            @Override
            public void onResult(List<AppBean> list, String updateTime, List<TcyTag> classic, List<TcyTag> openRoom) {
                tags.set(classic);
                result.set(list);
            }

            @Override
            public void onError(int statusCode, String error) {
                // Fails straight away rather than waiting for the deadline.
                throw new AssertionError("catalog request failed: " + statusCode + " " + error);
            }
        }, null, true);
        // Polls for up to 20 seconds. Each pass idles the main looper so that the posted callback
        // can run, then sleeps 20 ms so that background work can move on.
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null) {
            assertTrue("no catalog", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // A full pull was asked for.
        String body = HallServer.start().requests().stream().filter(r -> r.path.equals("/api/AppV2/GetGameLibraryV2")).findFirst().get().bodyText();
        // An empty UpDateV2 shows that the request carried no earlier sync value.
        assertEquals("", new JSONObject(body).getString("UpDateV2"));
        // 3 is the two Data games plus the DelList game, so deleted games are handed to the
        // listener as well.
        assertEquals(3, result.get().size());
        assertEquals("牌类", tags.get().get(0).getTagName());
        // The response's UpDate is stored under this key, and the update check later sends it
        // back.
        assertEquals("20240102", GameLibraryConfigManager.getInstance().getStringValue("game_center_update_time"));

        GameCacheManager cache = GameCacheManager.getInstance();
        AppBean ddz = cache.getAppCache("com.example.ddz");
        assertEquals("斗地主", ddz.gameName);
        assertEquals(42, ddz.startNum);
        assertEquals(ddz, cache.getAppCacheById("101"));
        assertEquals(ddz, cache.getAppCacheByAbbr("ddz"));
        // ddz has GamePlay "1" and mj has "2", so only mj answers in open-room mode.
        assertNull(cache.getAppCache("com.example.ddz", GameMode.MODE_OPEN_ROOM));
        assertNotNull(cache.getAppCache("com.example.mj", GameMode.MODE_OPEN_ROOM));
        // A game of the DelList is kept, but off the shelf.
        assertTrue(cache.getAppCache("com.example.old").isOff);
        // The one-argument lookup still finds the off-shelf game, while this overload with false
        // returns null for it.
        assertNull(cache.getAppCache("com.example.old", false));
        List<AppBean> classic = cache.getAppBeans(GameMode.MODE_CLASSIC);
        assertTrue(classic.contains(ddz));
        assertFalse(classic.contains(cache.getAppCache("com.example.mj")));
        // Both ddz and old carry tag 7, yet the count is 1, so the off-shelf game is left out of
        // tag lists.
        assertEquals(1, cache.getAppBeansByTag("7", GameMode.MODE_CLASSIC).size());

        // The sync rebuilds the search keys: a game is found by its name, full pinyin or initials.
        SearchGameCacheManager search = SearchGameCacheManager.getInstance();
        // This loop only sleeps and never idles the main looper, so the key rebuild has to
        // progress off the main thread.
        end = System.currentTimeMillis() + 20000;
        while (!search.getSearchGameList("doudizhu").contains(ddz)) {
            assertTrue("no search keys", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        assertTrue(search.getSearchGameList("ddz").contains(ddz));
        assertTrue(search.getSearchGameList("斗地").contains(ddz));
        // Another game's pinyin must not match ddz.
        assertFalse(search.getSearchGameList("majiang").contains(ddz));
    }

    @Test
    public void catalogUpdateCheckSendsTheLastSyncAndReadsEitherFlag() throws Exception {
        GameScreensTest.serverData("api/AppV2/GetGameLibraryV2.json", CATALOG);
        // Runs the same pull with no listener, and the test sees it finish through the stored
        // update time.
        GameRequestManager.getInstance().getListAllGame(false, true);
        GameScreensTest.waitFor(() -> "20240102".equals(GameLibraryConfigManager.getInstance().getStringValue("game_center_update_time")));
        // Straight after a sync, the check reports nothing new.
        assertFalse(needsUpdate());
        // The stored value is sent as the upDate query parameter.
        assertEquals("upDate=20240102", HallServer.start().requests().stream().filter(r -> r.path.equals("/api/APP/IsGameLibraryUpdatev2")).findFirst().get().query);
        // mj, a room game only, changed on the stand-in after that sync.
        GameScreensTest.serverData("api/AppV2/GetGameLibraryV2.json", CATALOG.replace("\"102\",\"upDateTimeV2\":20240102", "\"102\",\"upDateTimeV2\":20240103"));
        assertTrue(needsUpdate());
    }

    /** As the find-game screen asks before it pulls the catalog again. */
    private static boolean needsUpdate() throws Exception {
        // Stays null until the listener runs, so the wait can tell a missing answer from false.
        AtomicReference<Boolean> needUpdate = new AtomicReference<>();
        GameRequestManager.getInstance().getGameCenterStatus(new GameRequestManager.AbstractGameCenterStatusListener() {
            @Override
            public void onResult(boolean update) {
                needUpdate.set(update);
            }
        }, null);
        GameScreensTest.waitFor(() -> needUpdate.get() != null);
        return needUpdate.get();
    }
}
