/*
 * Builds on GameSdkTestBase, which supplies plugin, waitFor and reported. Before each test, values
 * the plugin hands to the engine are collected into a list. friends() and the applied-list check
 * clear that list, call the plugin and read the values' fields by reflection. The test waits for
 * three reported results, checks the friend list and the request's Authorization header, accepts
 * the pending request, and lists the friends again.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ct108.tcysdk.GameSdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import hallserver.HallServer;

/**
 * The friend plugin as a game's engine drives it: it is made on the game's activity, logs the
 * player in to the friend server's stand-in and IM, lists the server's friends (小明 of
 * data/state/people.json), hands the waiting request (小红) to the game, accepts it at the game's
 * word and lists her as a friend.
 */
@RunWith(RobolectricTestRunner.class)
public class TcyFriendSDKTest extends GameSdkTestBase {
    /**
     * Iterating a CopyOnWriteArrayList never throws ConcurrentModificationException, even if the
     * receiver adds a value from another thread meanwhile.
     */
    private final List<Object> values = new CopyOnWriteArrayList<>();

    @Before
    public void receiveValues() {
        PluginWrapper.setValueReceiver((value, callback) -> values.add(value));
    }

    /** A field of a value handed to the engine, as the engine's native side reads it. */
    private static Object field(Object value, String name) throws Exception {
        // getDeclaredField searches only the value's own class, not its superclasses.
        Field field = value.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(value);
    }

    /** The ids and names of the friends that the plugin hands to the game. */
    private List<String> friends() throws Exception {
        values.clear();
        // values is read right after this call with no waiting, so the plugin has to hand the list
        // over before getFriendList returns.
        plugin.getFriendList(2L);
        List<String> friends = new ArrayList<>();
        for (Object value : values) {
            friends.add(field(value, "FriendId") + " " + field(value, "FriendName"));
        }
        // Sorting makes the comparison independent of the plugin's order; "id name" strings sort
        // by id text.
        Collections.sort(friends);
        return friends;
    }

    @Test
    public void gameLogsInSeesTheRequestAcceptsItAndListsTheFriend() throws Exception {
        // Signed in to IM (SDK 1 → 8); the friend list (11 → 18) and the invite list (12 → 19)
        // fetched from the server.
        waitFor(() -> reported("onTcyFriendResult", 8) && reported("onTcyFriendResult", 18)
                && reported("onTcyFriendResult", 19));
        assertEquals(Arrays.asList("10002 小明"), friends());
        assertTrue(plugin.isFriend(10002));
        // Asked as the game's app: 1880000 plus the game's id.
        HallServer.Request asked = null;
        for (HallServer.Request request : HallServer.start().requests()) {
            // Keeps the last matching request. asked stays null if none matched, and the next
            // assertion then throws NullPointerException.
            asked = request.path.endsWith("/friend/getallfriends") ? request : asked;
        }
        // 1880000 + 21 = 1880021, so the game's id here is 21.
        assertTrue(asked.headers.toString(), asked.headers.get("Authorization").get(0).contains("&AppID=1880021&"));

        values.clear();
        plugin.getFriendAppliedList(1L);
        assertEquals(1, values.size());
        assertEquals("小红", field(values.get(0), "FriendName"));
        assertEquals("untreated", field(values.get(0), "state"));

        // 10003 is the requester's id, as the list below shows; 5 comes back in the
        // onFriendActionResult report awaited next.
        plugin.agreenApplicant(10003, "", 5);
        waitFor(() -> reported("onFriendActionResult", 5, true));
        assertTrue(plugin.isFriend(10003));
        // Accepting with an empty remark leaves the remark name "".
        assertEquals("", plugin.getRemarkName(10003));
        assertEquals(Arrays.asList("10002 小明", "10003 小红"), friends());
    }
}
