package com.ct108.tcysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.ct108.tcysdk.data.struct.PlayerInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * The in-game friend SDK as a game runs it through its plugin (TcyFriendSDK): logged in with the
 * floating button, a friend invited to the game's room and an invite handed to the game, against
 * the IM library's and the servers' stand-ins (小明 10002 is the friend).
 */
@RunWith(RobolectricTestRunner.class)
public class TcysdkGameInviteTest extends GameSdkTestBase {

    @Before
    public void friendsFetched() throws Exception {
        // The friend list as the SDK's login fetches it from the friend server.
        waitFor(() -> Tcysdk.getInstance().isFriend(10002));
    }

    /** The game is in room 101, table 7, and hands it over when the SDK asks. */
    @Override
    protected void answer(String method, Object[] args) {
        if ("sdkInviteFriend".equals(method)) {
            plugin.onInviteFriendBack((String) args[0], 0, "", 101, 7, 1001, "room.example", "", PlayerInfo.kRoomTypeFriend);
        }
    }

    /** The friend's profile, from the main dialog's friend tab. */
    private static View openFriendProfile() throws Exception {
        find(shown("tab_friend"), "tab_friend").performClick();
        laidOut((RecyclerView) find(shown("friendlist"), "friendlist"), 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown("whitebutton");
    }

    @Test
    public void friendInvitedToGameRoomAndInviteHandedToInviteesGame() throws Exception {
        plugin.showFriendListDialog();
        shadowOf(Looper.getMainLooper()).idle();
        View profile = openFriendProfile();
        find(profile, "whitebutton").performClick();
        waitFor(() -> reported("sdkInviteFriend"));
        await(23);

        ChatMessage sent = BeldaRoManager.getConversation("10002").getMessages()
                .get(BeldaRoManager.getConversation("10002").getMessages().size() - 1);
        String text = ((ChatTextMessageBody) sent.chatMessageBody).getMessage();
        assertTrue(text, text.startsWith("[tcysdk_invite]="));
        assertEquals(101, PlayerInfo.stringToPlayerInfo(text.split("=")[1]).roomid);

        // The invitee's side: the same invite comes in from IM while no SDK dialog is open.
        find(shown("btn_close"), "btn_close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Tcysdk.getInstance().isTcysdkOpen());
        int unread = BeldaRoManager.getConversation("10002").getUnreadMsgCount();
        receive("12", text, sent.attributeJson.toString());
        waitFor(() -> BeldaRoManager.getConversation("10002").getUnreadMsgCount() > unread);
        waitFor(() -> reported("sdkReceiveInvitation"));
        for (List<Object> r : results) {
            if (r.get(0).equals("sdkReceiveInvitation")) {
                PlayerInfo invite = (PlayerInfo) r.get(2);
                assertEquals(101, invite.roomid);
                assertEquals(7, invite.tableno);
            }
        }
    }

    @Test
    public void inviteWhoseInfoHoldsAnEqualsSignIsHandedToTheGame() throws Exception {
        // The inviter's game put a link with a query into the room's extra info.
        String info = new PlayerInfo(0, "", 101, 7, 10002, "room.example", PlayerInfo.kRoomTypeFriend,
                "http://img.example/room.png?size=2", 0).playerInfoToJsonObject().toString();
        receive("13", "[tcysdk_invite]=" + info, "{}");
        waitFor(() -> reported("sdkReceiveInvitation"));
        for (List<Object> r : results) {
            if (r.get(0).equals("sdkReceiveInvitation")) {
                assertEquals(101, ((PlayerInfo) r.get(2)).roomid);
                assertEquals("http://img.example/room.png?size=2", ((PlayerInfo) r.get(2)).extrainfo);
            }
        }
    }

    @Test
    public void floatingButtonOpensMainDialogAndProfileShowsPosition() throws Exception {
        View[] button = new View[1];
        waitFor(() -> {
            for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
                button[0] = button[0] != null ? button[0] : find(view, "floatingbutton");
            }
            return button[0] != null;
        });
        assertTrue(button[0].isShown());
        button[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No conversation yet: the message tab shows its empty text.
        assertEquals(View.VISIBLE, find(shown("messagelist"), "messageempty").getVisibility());
        assertTrue(Tcysdk.getInstance().isTcysdkOpen());

        // The friend's last position, from the server (ActionGetUserPosition).
        View profile = openFriendProfile();
        waitFor(() -> "苏州市姑苏区".equals(((TextView) find(profile, "lbs")).getText().toString()));
        assertEquals(View.VISIBLE, find(profile, "lbsinfo").getVisibility());
        find(profile, "btn_close").performClick();
        assertFalse(Tcysdk.getInstance().isTcysdkOpen());
    }
}
