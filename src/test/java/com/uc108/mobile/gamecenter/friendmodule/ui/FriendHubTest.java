/*
 * Drives the friend hub screen end to end under Robolectric, using the signed-in friend state that
 * FriendTestBase sets up before each test. Messages are pushed into the IM manager with receive(),
 * which also waits until they are stored; the hub's list is then polled with waitFor(), because IM
 * callbacks reach the main thread only as the looper is advanced. Rows are found by their text
 * rather than their position, since messages with the same time have no fixed order. After each
 * click, the screen it started is read back from the hub's shadow queue.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beldaro.chat.CtNativeImManager;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.uc108.mobile.api.friend.FriendApi;
import com.uc108.mobile.gamecenter.friendmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The friend hub: opening it reads the pending requests (the red dot goes), and the chats and
 * message groups that IM delivers while it is open are listed and lead to their screens; a friend
 * request that IM pushes lights the red dots again.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendHubTest extends FriendTestBase {

    @Test
    public void hubListsChatsAndGroupsAndClearsTheRequestDot() throws Exception {
        // openHub() returns only once 10002 is a friend, so the hub has loaded. logIn() had left
        // 10003's request unread, so the hidden dot together with an empty last-unread name shows
        // that opening the hub marked the request read.
        FriendActivity hub = openHub();
        assertEquals(View.GONE, hub.findViewById(R.id.iv_red_point).getVisibility());
        assertEquals("", api.getLastUnreadInviteName());

        // The first message comes from friend 10002 and is listed under that friend's name. The
        // second carries a TypeId in its extra data and is listed under the system row.
        receive("10002", "1001", "晚上来一局", "{}");
        receive("11", "1002", "系统维护通知", "{\"TypeId\":1003}");
        // A stranger's chat is not listed.
        receive("10004", "1003", "你好", "{}");
        RecyclerView list = (RecyclerView) hub.findViewById(R.id.lv_msg);
        // Waiting for exactly two rows also shows that 10004's message was dropped, because 10004
        // is not in the friend list. Had it been listed, the count would stay at three and the
        // wait would fail after 15 s.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View first = row(list, 0);
        View second = row(list, 1);
        // Both came at the same time; the chat is the friend's, under the friend's name.
        View chat = text(first, R.id.tv_msg_name).equals("小明") ? first : second;
        View system = chat == first ? second : first;
        assertEquals("小明", text(chat, R.id.tv_msg_name));
        assertEquals("晚上来一局", text(chat, R.id.tv_msg_content));
        // The unread badge counts the single message from 10002.
        assertEquals("1", text(chat, R.id.tv_msg_unread));
        assertEquals(hub.getString(R.string.msg_system), text(system, R.id.tv_msg_name));
        assertEquals("系统维护通知", text(system, R.id.tv_msg_content));
        // ll_none is the empty view; it hides once any row exists.
        assertEquals(View.GONE, hub.findViewById(R.id.ll_none).getVisibility());

        // Each click queues one start on the hub's shadow, and getNextStartedActivity pops the
        // oldest. Checking right after each click therefore pairs every screen with the click that
        // started it.
        chat.performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        system.performClick();
        assertEquals(SystemMsgActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // rl_add_friend leads to the address book, the same route FriendRequestTest.addressBook()
        // follows.
        hub.findViewById(R.id.rl_add_friend).performClick();
        assertEquals(FriendListActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestPushedByImLightsTheRedDots() throws Exception {
        FriendActivity hub = openHub();
        View dot = hub.findViewById(R.id.iv_red_point);
        // The dot starts hidden because opening the hub read the request that logIn() stored.
        assertEquals(View.GONE, dot.getVisibility());
        // The home page's friend button listens the way HomePageFragmentManager does.
        AtomicBoolean hallDotOnMainThread = new AtomicBoolean();
        // The callback records whether it ran on the main looper. The assertion after the wait
        // needs this to be true, since the home page changes views from it.
        api.addFriendShowRedDotListener(new FriendApi.FriendShowRedDotListener() {
            @Override
            public void onShowFriendRedDot() {
                hallDotOnMainThread.set(Looper.myLooper() == Looper.getMainLooper());
            }
        });

        // The request holds no backslash, so escaping only its quotes below is enough to nest it
        // as the string value of "fo". A value holding a backslash would need JSONObject.quote,
        // which FriendRequestTest uses.
        String request = "{\"SendId\":10004,\"SendName\":\"老王\",\"TimeSpan\":\"1700000005000\",\"PortraitUrl\":\"\","
                + "\"InviteInfo\":\"一起玩\",\"Source\":\"1\",\"SourceName\":\"搜索\",\"FromAppId\":\"101\",\"State\":0,"
                + "\"Sex\":1,\"PortraitStatus\":1,\"FromAppName\":\"斗地主\",\"ThroughData\":\"\"}";
        String notice = "{\"fo\":\"" + request.replace("\"", "\\\"") + "\"}";
        CtNativeImManager.getInstance().OnNotify(4, notice.getBytes(StandardCharsets.UTF_8));

        // The dot lighting is the last visible step. By then the same notice has stored the
        // request, which the last two assertions read back: 10004's sender becomes the last unread
        // invite and counts as not overdue.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        assertTrue(hallDotOnMainThread.get());
        assertEquals("老王", api.getLastUnreadInviteName());
        assertTrue(api.isInInviteListNotOverDue("10004"));
    }

    @Test
    public void eventAndStrangerGroupsAreListedOpenedAndDeleted() throws Exception {
        FriendActivity hub = openHub();
        // TypeId 1005 in the extra data puts this message under the event (huodong) row; the next
        // one's 1006 puts it under the stranger row.
        receive("11", "1004", "恭喜您获得一等奖", "{\"TypeId\":1005}");
        // Three JSON layers are nested here. Java turns \\\" into \", receive() turns that into
        // \\\" inside the notice, and each parse peels off one layer. ExtData therefore ends as an
        // object with Number 3 and UserID 10004, which the stranger screen renders as the
        // three-flower line checked below.
        receive("11", "1005", "鲜花", "{\"TypeId\":1006,\"ExtData\":\"{\\\"TypeId\\\":1002,\\\"Number\\\":3,"
                + "\\\"UserName\\\":\\\"老王\\\",\\\"UserID\\\":\\\"10004\\\",\\\"Portrait\\\":\\\"\\\"}\"}");
        RecyclerView list = (RecyclerView) hub.findViewById(R.id.lv_msg);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View first = row(list, 0);
        // Only two rows exist, so whichever row is not the event row must be the stranger row.
        View event = text(first, R.id.tv_msg_name).equals(hub.getString(R.string.msg_huodong)) ? first : row(list, 1);
        View stranger = event == first ? row(list, 1) : first;
        assertEquals(hub.getString(R.string.msg_stranger), text(stranger, R.id.tv_msg_name));

        event.performClick();
        // next() builds the screen from the intent the click started, so the screen reads the
        // store that receive() already waited for.
        HuodongMsgActivity events = next(hub, HuodongMsgActivity.class);
        RecyclerView eventList = ((SwipeRefreshRecyclerView) events.findViewById(R.id.listview)).getRefreshableView();
        assertEquals(1, eventList.getAdapter().getItemCount());
        // The title is not part of the message text; it comes from TypeId 1005. The message text
        // appears as the description.
        assertEquals("获奖通知", text(row(eventList, 0), R.id.titleTv));
        assertEquals("恭喜您获得一等奖", text(row(eventList, 0), R.id.descTv));

        stranger.performClick();
        StrangerMsgActivity strangers = next(hub, StrangerMsgActivity.class);
        RecyclerView strangerList = ((SwipeRefreshRecyclerView) strangers.findViewById(R.id.listview)).getRefreshableView();
        assertEquals(1, strangerList.getAdapter().getItemCount());
        View flowers = row(strangerList, 0);
        assertEquals("老王", text(flowers, R.id.usernameTv));
        assertEquals("他送你3朵鲜花，听说鲜花与缘分很配哦~", text(flowers, R.id.descTv));
        // A long press offers to delete it; the tap deletes it from the store (on the store's
        // writer thread, while the screen reloads at once): opened again, the screen lists none.
        flowers.findViewById(R.id.contentLl).performLongClick();
        // The delete dialog shows only once the looper runs, so the looper is idled before
        // getLatestDialog() reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // tap() sends a real touch through the dialog's window, so the row must be laid out and
        // hit where it is drawn.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_content));
        // Without waiting for the store's writer thread, the reopened screen could still read the
        // deleted row.
        stored();
        StrangerMsgActivity reopened = Robolectric.buildActivity(StrangerMsgActivity.class).setup().get();
        assertEquals(0, ((SwipeRefreshRecyclerView) reopened.findViewById(R.id.listview)).getRefreshableView().getAdapter().getItemCount());
    }
}
