/*
 * Checks that the system message screen lists stored system messages and adds one that arrives
 * while it is open. The message is pushed with FriendTestBase.receive(), reached through the hub's
 * only row, and polled with waitFor().
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.uc108.mobile.gamecenter.friendmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * System messages: the hub's system row opens them, stored ones are listed and one that IM
 * delivers while the screen is open is added.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgTest extends FriendTestBase {

    @Test
    public void systemMessagesAreListedAndNewOnesAdded() throws Exception {
        FriendActivity hub = openHub();
        receive("11", "1002", "系统维护通知", "{\"TypeId\":1003}");
        RecyclerView conversations = (RecyclerView) hub.findViewById(R.id.lv_msg);
        // Only the system message has arrived, so the hub has exactly one row, the system row.
        waitFor(() -> conversations.getAdapter().getItemCount() == 1);
        row(conversations, 0).performClick();
        SystemMsgActivity system = next(hub, SystemMsgActivity.class);
        RecyclerView list = ((SwipeRefreshRecyclerView) system.findViewById(R.id.listview)).getRefreshableView();
        // The adapter is set only once the screen has loaded, so it is checked for null before
        // counting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("系统维护通知", text(row(list, 0), R.id.descTv));

        // A second system message arrives while the screen is open; it is appended at position 1,
        // below the first.
        receive("11", "1003", "活动上线", "{\"TypeId\":1003}");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("活动上线", text(row(list, 1), R.id.descTv));
    }
}
