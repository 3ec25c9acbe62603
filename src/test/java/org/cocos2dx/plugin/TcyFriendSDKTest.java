package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ct108.tcysdk.GameSdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The friend plugin as a game's engine drives it: it is made on the game's activity, logs the
 * player in to the friend server's stand-in and IM, hands the waiting request (小红 of
 * data/state/people.json) to the game, accepts it at the game's word and lists her as a friend.
 */
@RunWith(RobolectricTestRunner.class)
// The plugin under test needs no hall start-up: a plain application keeps the hall's out.
@Config(application = Application.class)
public class TcyFriendSDKTest extends GameSdkTestBase {
    private final List<Object> values = new CopyOnWriteArrayList<>();

    @Before
    public void receiveValues() {
        PluginWrapper.setValueReceiver((value, callback) -> values.add(value));
    }

    /** A field of a value handed to the engine, as the engine's native side reads it. */
    private static Object field(Object value, String name) throws Exception {
        Field field = value.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(value);
    }

    @Test
    public void gameLogsInSeesTheRequestAcceptsItAndListsTheFriend() throws Exception {
        // Signed in to IM (SDK 1 → 8); the invite list fetched (12 → 19).
        waitFor(() -> reported("onTcyFriendResult", 8) && reported("onTcyFriendResult", 19));

        plugin.getFriendAppliedList(1L);
        assertEquals(1, values.size());
        assertEquals("小红", field(values.get(0), "FriendName"));
        assertEquals("untreated", field(values.get(0), "state"));

        plugin.agreenApplicant(10003, "", 5);
        waitFor(() -> reported("onFriendActionResult", 5, true));
        assertTrue(plugin.isFriend(10003));
        assertEquals("", plugin.getRemarkName(10003));

        values.clear();
        plugin.getFriendList(2L);
        assertEquals(1, values.size());
        assertEquals("10003", field(values.get(0), "FriendId"));
        assertEquals("小红", field(values.get(0), "FriendName"));
    }
}
