/*
 * Covers the main dialog's two tabs and the friend request flows. Requests are injected as IM
 * notifications straight into CtNativeImManager, and the resulting popup is found by its accept
 * button. Outcomes are read from Tcysdk's friend state, the request state stored through
 * InvitelistOperator, and the request bodies the hall server recorded. Setup waits for the code 11
 * callback and the code 19 report to the game, so both lists are loaded before any dialog opens.
 */
package com.ct108.tcysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.CtNativeImManager;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.database.InvitelistOperator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import hallserver.HallServer;

/**
 * The in-game friend SDK's dialogs as a game shows them: the main dialog with its message and
 * friend tabs, a friend request that IM pushes accepted or refused in its popup, and one that the
 * friend server no longer holds found expired from the request list.
 */
@RunWith(RobolectricTestRunner.class)
public class TcysdkDialogsTest extends GameSdkTestBase {

    @Before
    public void listsFetched() throws Exception {
        // The friend list (小明) and the request list (小红) as the SDK's login fetches them.
        await(11);
        waitFor(() -> reported("onTcyFriendResult", 19));
    }

    /** A friend request as IM pushes it; the SDK shows it in its popup. */
    private static View requestFrom(int id, String name) throws Exception {
        String request = "{\"SendId\":" + id + ",\"SendName\":\"" + name + "\",\"TimeSpan\":\"1700000005000\","
                + "\"PortraitUrl\":\"\",\"InviteInfo\":\"\",\"Source\":\"1\",\"SourceName\":\"搜索\",\"FromAppId\":\"101\","
                + "\"State\":0,\"Sex\":1,\"PortraitStatus\":1,\"FromAppName\":\"斗地主\",\"ThroughData\":\"\"}";
        // The request travels as a string inside the fo field, so its quotes are escaped once; it
        // is then passed as UTF-8 bytes with type 4.
        String notice = "{\"fo\":\"" + request.replace("\"", "\\\"") + "\"}";
        CtNativeImManager.getInstance().OnNotify(4, notice.getBytes(StandardCharsets.UTF_8));
        // The popup appears only after the notification is handled, so the newest showing dialog
        // holding accept is awaited and then returned.
        waitFor(() -> shown("accept") != null);
        return shown("accept");
    }

    private static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private static String state(String id) {
        // Null while no stored request has this id, so a test polling a state sees null until the
        // request is written.
        InviteFriendData invite = InvitelistOperator.getInviteFriendData(id);
        return invite == null ? null : invite.State;
    }

    @Test
    public void mainDialogListsConversationsAndFriendsInItsTabs() {
        BeldaRoConversation conversation = BeldaRoManager.getConversation("10002");
        conversation.setLastMessageBody(new ChatTextMessageBody("hello"));
        conversation.setLastMessageTime(System.currentTimeMillis());
        conversation.setUnreadMsgCount(2);
        // A stranger's conversation is not listed.
        BeldaRoManager.getConversation("10004").setLastMessageBody(new ChatTextMessageBody("spam"));

        plugin.showChatDialogMain();
        shadowOf(Looper.getMainLooper()).idle();
        View root = shown("messagelist");
        RecyclerView messages = (RecyclerView) find(root, "messagelist");
        assertEquals(View.VISIBLE, messages.getVisibility());
        // Only one row is listed, because 10004's conversation is left out.
        assertEquals(1, messages.getAdapter().getItemCount());
        View row = laidOut(messages, 0);
        assertEquals("小明", text(row, "name"));
        assertEquals("hello", text(row, "message"));
        assertEquals("2", text(row, "unreadnum"));
        // The flag is true while the main dialog is open; closing the dialog at the end must clear
        // it.
        assertTrue(Tcysdk.getInstance().isTcysdkOpen());

        // Switching tabs swaps visibility within the same dialog root, hiding the message list and
        // showing the friend list.
        find(root, "tab_friend").performClick();
        RecyclerView friends = (RecyclerView) find(root, "friendlist");
        assertEquals(View.GONE, messages.getVisibility());
        assertEquals(View.VISIBLE, friends.getVisibility());
        // the top bar, then the friend
        assertEquals(2, friends.getAdapter().getItemCount());
        assertEquals("小明", text(laidOut(friends, 1), "name"));
        assertEquals(View.GONE, find(root, "nofriend").getVisibility());
        find(root, "btn_close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Tcysdk.getInstance().isTcysdkOpen());
    }

    @Test
    public void pushedRequestIsAcceptedInItsPopup() throws Exception {
        View popup = requestFrom(10003, "小红");
        // With an empty InviteInfo, the popup shows a default text built from the sender's name.
        assertEquals("我是小红，加个好友一起游戏吧", text(popup, "inviteinfo"));
        find(popup, "accept").performClick();
        // Friendship and the stored AGREED state can be set at different times, so each one is
        // polled separately.
        waitFor(() -> Tcysdk.getInstance().isFriend(10003));
        waitFor(() -> InviteFriendData.STATE_AGREED.equals(state("10003")));
        // The accepted request opens the "chat now" popup for the new friend.
        waitFor(() -> shown("to_talk") != null);
    }

    @Test
    public void pushedRequestIsRefusedInItsPopup() throws Exception {
        find(requestFrom(10003, "小红"), "refuse").performClick();
        waitFor(() -> InviteFriendData.STATE_REFUSED.equals(state("10003")));
        assertFalse(Tcysdk.getInstance().isFriend(10003));
        String refused = null;
        // Keeps the body of the last /invite/excute request among all the requests the hall server
        // recorded.
        for (HallServer.Request request : HallServer.start().requests()) {
            refused = request.path.endsWith("/invite/excute") ? request.bodyText() : refused;
        }
        // The refusal must reach the server with State "2".
        assertEquals("2", new JSONObject(refused).getString("State"));
    }

    @Test
    public void requestTheServerNoLongerHoldsShowsAsExpired() throws Exception {
        // 老王's request has run out on the server, which holds 小红's only.
        find(requestFrom(10004, "老王"), "close").performClick();
        plugin.showFriendListDialog();
        shadowOf(Looper.getMainLooper()).idle();
        View main = shown("friendlist");
        // The top bar's newfriend entry opens the request list as the latest dialog.
        find(laidOut((RecyclerView) find(main, "friendlist"), 0), "newfriend").performClick();
        Dialog apply = ShadowDialog.getLatestDialog();
        RecyclerView applies = (RecyclerView) find(apply.getWindow().getDecorView(), "applylist");
        // Both requests are listed, in no fixed order, so 10004's row is found by its name.
        waitFor(() -> applies.getAdapter().getItemCount() == 2);
        int row = "老王".equals(text(laidOut(applies, 0), "name")) ? 0 : 1;
        // Answering 10004's request must end with its stored state set to OVERDUE, since the
        // server no longer holds that request.
        find(laidOut(applies, row), "send").performClick();
        waitFor(() -> InviteFriendData.STATE_OVERDUE.equals(state("10004")));
        // The row may reload before the state is stored (two worker threads); opened again, it shows it.
        apply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idling 100 ms lets the dismissal finish before the list is opened again.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        find(laidOut((RecyclerView) find(main, "friendlist"), 0), "newfriend").performClick();
        RecyclerView reopened = (RecyclerView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "applylist");
        waitFor(() -> reopened.getAdapter().getItemCount() == 2
                && "已过期".equals(text(laidOut(reopened, row), "statetext")));
        // An expired request must not make 10004 a friend.
        assertFalse(Tcysdk.getInstance().isFriend(10004));
        // The request list and then the main dialog are closed, after which the SDK must no longer
        // count as open.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        find(main, "btn_close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Tcysdk.getInstance().isTcysdkOpen());
    }
}
