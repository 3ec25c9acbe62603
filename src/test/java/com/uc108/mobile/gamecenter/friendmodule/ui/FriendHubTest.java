package com.uc108.mobile.gamecenter.friendmodule.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.uc108.mobile.gamecenter.friendmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The friend hub: opening it reads the pending requests (the red dot goes), and the chats and
 * message groups that IM delivers while it is open are listed and lead to their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendHubTest extends FriendTestBase {

    @Test
    public void hubListsChatsAndGroupsAndClearsTheRequestDot() throws Exception {
        FriendActivity hub = openHub();
        assertEquals(View.GONE, hub.findViewById(R.id.iv_red_point).getVisibility());
        assertEquals("", api.getLastUnreadInviteName());

        receive("10002", "1001", "晚上来一局", "{}");
        receive("11", "1002", "系统维护通知", "{\"TypeId\":1003}");
        // A stranger's chat is not listed.
        receive("10004", "1003", "你好", "{}");
        RecyclerView list = (RecyclerView) hub.findViewById(R.id.lv_msg);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View first = row(list, 0);
        View second = row(list, 1);
        // Both came at the same time; the chat is the friend's, under the friend's name.
        View chat = text(first, R.id.tv_msg_name).equals("小明") ? first : second;
        View system = chat == first ? second : first;
        assertEquals("小明", text(chat, R.id.tv_msg_name));
        assertEquals("晚上来一局", text(chat, R.id.tv_msg_content));
        assertEquals("1", text(chat, R.id.tv_msg_unread));
        assertEquals(hub.getString(R.string.msg_system), text(system, R.id.tv_msg_name));
        assertEquals("系统维护通知", text(system, R.id.tv_msg_content));
        assertEquals(View.GONE, hub.findViewById(R.id.ll_none).getVisibility());

        chat.performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        system.performClick();
        assertEquals(SystemMsgActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.rl_add_friend).performClick();
        assertEquals(FriendListActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
