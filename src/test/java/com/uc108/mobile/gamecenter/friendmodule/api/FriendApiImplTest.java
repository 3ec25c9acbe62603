/*
 * Drives FriendApi from the logged-in state that FriendTestBase sets up and checks what its
 * queries report after each change. Changes come from IM notifications fed to the IM manager and
 * from an accept call. Each one lands asynchronously, so it is awaited with waitFor before the
 * assertions that rely on it.
 */
package com.uc108.mobile.gamecenter.friendmodule.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldaro.chat.CtNativeImManager;
import com.uc108.mobile.gamecenter.friendmodule.ui.FriendTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Other modules ask ApiManager's FriendApi about friends (the friend list, a friend who deleted
 * the user included or not) and friend requests (the account's request list), after the hall's
 * friend login: 小明 10002 is a friend, 小红 10003 asks to be one, 老王 10004 asks with flowers.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendApiImplTest extends FriendTestBase {

    @Test
    public void answersFriendAndInviteQueries() throws Exception {
        assertTrue(api instanceof FriendApiImpl);
        // The friend list loads after login, and every later check assumes it is in.
        waitFor(() -> api.isMyFriend("10002"));
        // 10004 only sends a request, so it is not in the friend list.
        assertFalse(api.isInFriendList("10004"));
        assertEquals("小明", api.getFriendShowNameIfIsFriend("10002"));
        assertNull(api.getFriendRemark("10002"));
        assertNull(api.getFriendRemark("9999"));
        // At this point the id list holds 10002 alone.
        assertEquals(Collections.singletonList("10002"), api.getFriendIdlist());

        // 老王's request comes through IM with 3 flowers.
        String request = "{\"SendId\":10004,\"SendName\":\"老王\",\"TimeSpan\":\"1700000005000\",\"PortraitUrl\":\"\","
                + "\"InviteInfo\":\"\",\"Source\":\"1\",\"SourceName\":\"搜索\",\"FromAppId\":\"101\",\"State\":0,"
                + "\"Sex\":1,\"PortraitStatus\":1,\"FromAppName\":\"斗地主\",\"ThroughData\":\"{\\\"ExtData\\\":3}\"}";
        // Backslashes are escaped before quotes so the request can sit as a string inside the fo
        // field. In the other order, the backslashes added for the quotes would be doubled. Notify
        // type 4 carries the request.
        CtNativeImManager.getInstance().OnNotify(4, ("{\"fo\":\"" + request.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        waitFor(() -> api.isInInviteListNotOverDue("10004"));
        // The count comes from ExtData inside ThroughData, 3 here. 10003's request has no such
        // data and reports 0.
        assertEquals(3, api.getFlowerNumInInviteList("10004"));
        assertEquals(0, api.getFlowerNumInInviteList("10003"));
        assertFalse(api.isInInviteListNotOverDue("9999"));

        // 小红's request accepted through the API.
        assertFalse(api.isInInviteListAccept("10003"));
        // Stays null until the callback runs, so waitFor can tell no answer apart from a false
        // one.
        AtomicReference<Boolean> accepted = new AtomicReference<>();
        api.agreeFriendAddAction("10003", (success, message, statusCode) -> accepted.set(success));
        waitFor(() -> accepted.get() != null);
        assertTrue(accepted.get());
        waitFor(() -> api.isInInviteListAccept("10003") && api.isMyFriend("10003"));

        // 小明 deletes the user (IM's notice): still in the list, no longer a friend.
        CtNativeImManager.getInstance().OnNotify(3, "{\"ty\":1,\"fd\":10002}".getBytes(StandardCharsets.UTF_8));
        // The deletion notice is applied asynchronously.
        waitFor(() -> !api.isMyFriend("10002"));
        // A friend who deleted the user stays in the friend list but drops out of isMyFriend, the
        // show name and the id list. The id list now holds only 10003, accepted above.
        assertTrue(api.isInFriendList("10002"));
        assertNull(api.getFriendShowNameIfIsFriend("10002"));
        assertEquals(Collections.singletonList("10003"), api.getFriendIdlist());
    }
}
