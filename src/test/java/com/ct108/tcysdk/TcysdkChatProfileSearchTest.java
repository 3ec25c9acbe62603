/*
 * Opens the friend SDK's main dialog on a tab and walks its chat, profile and search screens,
 * finding views by resource name and laying out recycler rows at a fixed size. The tests check
 * both what the views show and what reaches the friend server. Each test starts after the base
 * class's game login and after this class has waited for callback 11, the friend-list fetch.
 * logInAgain repeats that login so that server-side changes, such as a remark or an accepted
 * request, become visible through Tcysdk. Main-looper idling follows each click, so posted UI work
 * runs before the next lookup.
 */
package com.ct108.tcysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.ct108.tcysdk.dialog.DialogMain;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The in-game friend SDK's chat, profile and search dialogs as the main dialog opens them, signed
 * in to the IM library's stand-in, against the friend server's stand-in (data/state/people.json:
 * 小明 10002 is a friend, 老王 10004 is not).
 */
@RunWith(RobolectricTestRunner.class)
public class TcysdkChatProfileSearchTest extends GameSdkTestBase {

    /**
     * Lookups of friends need the list in memory, so each test first waits for callback 11.
     */
    @Before
    public void friendsFetched() throws Exception {
        // The friend list as the SDK's login fetches it from the friend server.
        await(11);
    }

    /** The game logs the player in again: the SDK fetches the friend list anew. */
    private void logInAgain() throws Exception {
        // Clearing comes first because the earlier callback 11 is still in the list, and await
        // would otherwise return at once.
        callbacks.clear();
        plugin.loginFriend(10001, "tcytester", 21, "stand-in-access-token-10001", 1);
        await(11);
    }

    private static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    @Test
    public void chatFromMessageTabSendsTextAndClearsUnread() throws Exception {
        // The conversation is seeded with two unread messages, so the message tab's first row
        // shows 2 before the chat opens.
        BeldaRoConversation conversation = BeldaRoManager.getConversation("10002");
        conversation.setLastMessageBody(new ChatTextMessageBody("在吗"));
        conversation.setLastMessageTime(System.currentTimeMillis());
        conversation.setUnreadMsgCount(2);

        new DialogMain(DialogMain.TAB_MESSAGE).show(true);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView messages = (RecyclerView) find(shown("messagelist"), "messagelist");
        View row = laidOut(messages, 0);
        assertEquals("2", text(row, "unreadnum"));
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View chat = shown("chatswipelayout");
        assertTrue(text(chat, "name").startsWith("小明"));
        // Opening the chat brings the unread count to zero; the count is polled rather than
        // asserted at once.
        waitFor(() -> conversation.getUnreadMsgCount() == 0);
        ((EditText) find(chat, "input")).setText("你好");
        find(chat, "send").performClick();
        // Callback 23 carries isSuccess for the send. The chat list is then polled until its last
        // laid-out row shows the sent text.
        assertEquals(true, await(23).get("isSuccess"));
        RecyclerView chatList = ((SwipeRefreshRecyclerView) find(chat, "chatswipelayout")).getRefreshableView();
        waitFor(() -> {
            View last = laidOut(chatList, chatList.getAdapter().getItemCount() - 1);
            return last != null && "你好".equals(text(last, "chattext"));
        });

        find(chat, "btn_back").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back on the message tab, the first row shows the newest text and no unread badge.
        View back = laidOut(messages, 0);
        assertEquals("你好", text(back, "message"));
        assertEquals(View.GONE, find(back, "unreadnum").getVisibility());
    }

    @Test
    public void scrolledChatRowsKeepTheirOwnText() throws Exception {
        // Twenty texts from 小明 (the chat's first page), as IM hands them on.
        for (int i = 1; i <= 20; i++) {
            // Each text has its own sequence, 1001 to 1020, and its own number, so a row can be
            // checked against its adapter position: position p must show text p+1.
            receive(String.valueOf(1000 + i), "第" + i + "条[微笑]", "{}");
        }
        waitFor(() -> BeldaRoManager.getConversation("10002").getMessages().size() == 20);
        new DialogMain(DialogMain.TAB_MESSAGE).show(true);
        shadowOf(Looper.getMainLooper()).idle();
        laidOut((RecyclerView) find(shown("messagelist"), "messagelist"), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView chatList = ((SwipeRefreshRecyclerView) find(shown("chatswipelayout"), "chatswipelayout")).getRefreshableView();
        waitFor(() -> rowsShowTheirText(chatList));

        // Up to the first texts and straight back down, row by row, before their emotions are
        // parsed: the rows that scroll in again reuse the rows of the first texts.
        int row = chatList.getChildAt(0).getHeight();
        // Equal counts in each direction bring the list back to where it started.
        for (int i = 0; i < 11; i++) {
            chatList.scrollBy(0, -row);
        }
        for (int i = 0; i < 11; i++) {
            chatList.scrollBy(0, row);
        }
        // Waits until the thread manager has no active tasks, then idles twice so that results
        // they posted, and anything those posts post in turn, run before the final check.
        waitFor(() -> ThreadManager.getInstance().getThreadActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rowsShowTheirText(chatList));
    }

    /** Whether each laid-out chat row shows the text of the message it stands for. */
    private static boolean rowsShowTheirText(RecyclerView chatList) {
        // Only rows with a valid adapter position that are shown are counted; rows being removed
        // have no position and are skipped. The method returns false when no row qualifies, so an
        // empty layout never passes.
        int shown = 0;
        for (int i = 0; i < chatList.getChildCount(); i++) {
            View row = chatList.getChildAt(i);
            int position = chatList.getChildAdapterPosition(row);
            if (position >= 0 && row.isShown()) {
                shown++;
                if (!("第" + (position + 1) + "条[微笑]").equals(text(row, "chattext"))) {
                    return false;
                }
            }
        }
        return shown > 0;
    }

    @Test
    public void profilesFromFriendTabAndRemarkReachesServer() throws Exception {
        new DialogMain(DialogMain.TAB_FRIEND).show(true);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView friends = (RecyclerView) find(shown("friendlist"), "friendlist");
        // Position 1 is the first friend row; position 0 holds the player's own entry, which the
        // test opens later through its myself view.
        laidOut(friends, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View detail = shown("sureedit");
        assertEquals("小明", text(detail, "name"));
        assertEquals("序号：10002", text(detail, "id"));
        find(detail, "edit").performClick();
        ((EditText) find(detail, "tvname")).setText("明哥");
        find(detail, "sureedit").performClick();
        // The remark counts as saved once the name shows it and the confirm button has hidden
        // itself.
        waitFor(() -> "明哥".equals(text(detail, "name")) && find(detail, "sureedit").getVisibility() == View.GONE);
        // Fetched anew, the server's list carries the remark.
        logInAgain();
        assertEquals("明哥", Tcysdk.getInstance().getRemark(10002));

        find(detail, "btn_back").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(laidOut(friends, 0), "myself").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mine = shown("lbstitle");
        assertEquals("tcytester", text(mine, "name"));
        assertEquals("序号：10001", text(mine, "id"));
    }

    @Test
    public void searchFindsUserAndSendsRequest() throws Exception {
        assertFalse(Tcysdk.getInstance().isFriend(10004));
        new DialogMain(DialogMain.TAB_FRIEND).show(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 of the friend list also carries the search bar.
        View topbar = laidOut((RecyclerView) find(shown("friendlist"), "friendlist"), 0);
        ((EditText) find(topbar, "searchinput")).setText("老王");
        find(topbar, "search").performClick();
        waitFor(() -> shown("findlist") != null);

        RecyclerView found = (RecyclerView) find(shown("findlist"), "findlist");
        // The search returns exactly one result, showing the add button. Clicking it opens the
        // request dialog with a default greeting built from the player's name.
        assertEquals(1, found.getAdapter().getItemCount());
        View row = laidOut(found, 0);
        assertEquals("老王", text(row, "name"));
        assertEquals("加好友", text(row, "send"));
        find(row, "send").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View request = shown("input");
        assertEquals("我是tcytester，加个好友一起游戏吧", text(request, "input"));
        find(request, "send").performClick();
        // The toast confirms that the request was sent. Logging in again then fetches a list in
        // which 10004 is a friend.
        waitFor(() -> "申请已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The stand-in's person takes the request at once: the friend comes back from the server.
        logInAgain();
        assertTrue(Tcysdk.getInstance().isFriend(10004));
    }
}
