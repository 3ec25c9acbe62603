package com.uc108.mobile.gamecenter.friendmodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.utils.FriendConfigUtils;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import hallserver.HallServer;

/**
 * Customer-service feedback as the hub or account screens open it: the guest key is fetched (the
 * aggregation hall shows no FAQ), and a text typed is left as a message on the service and kept in
 * the feedback conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends FriendTestBase {

    @Test
    public void textIsLeftWithTheServiceAndKept() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        api.openFeedBackActivity(caller, 14);
        FeedbackActivity feedback = next(caller, FeedbackActivity.class);
        waitFor(() -> FriendConfigUtils.getInstance().getKeyFeedbackGuestKey("" + ApiManager.getHallApi().getUserId()) == 1001L);

        ((EditText) feedback.findViewById(R.id.inputEt)).setText("登录不了");
        feedback.findViewById(R.id.sendBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(150, TimeUnit.MILLISECONDS);
        waitFor(() -> {
            for (HallServer.Request request : HallServer.start().requests()) {
                if (request.path.endsWith("/api/customerservicesys/urileavemessage")
                        && request.bodyText().contains("登录不了")) {
                    return true;
                }
            }
            return false;
        });
        assertEquals("", ((EditText) feedback.findViewById(R.id.inputEt)).getText().toString());
        assertEquals("登录不了", MsgUtils.getFeedbackConversation().getLastMessageBody());
        assertTrue(MsgUtils.isFeedbackConversation(MsgUtils.getFeedbackConversation()));
    }

    @Test
    public void rowReusedForALaterReplyShowsThatReplyAlone() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        api.openFeedBackActivity(caller, 14);
        FeedbackActivity feedback = next(caller, FeedbackActivity.class);
        RecyclerView list = ((SwipeRefreshRecyclerView) feedback.findViewById(R.id.ptrLv)).getRefreshableView();
        // The service's questions, then its greeting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Replies from the service, ten minutes apart, texts and pictures in turn: more than the
        // screen holds, so scrolling binds the rows made for the first replies to later ones. Each
        // is waited for before the next, as the SDK hands new messages on from a pool.
        for (int k = 0; k < 40; k++) {
            receive("11", "" + (3000 + k), 1700000000L + 600L * k, "回复" + k, k % 3 != 2
                    ? "{\"TypeId\":1102,\"ContentType\":310,\"MessageContent\":{\"Text\":\"回复" + k + "\"}}"
                    : "{\"TypeId\":1102,\"ContentType\":320,\"MessageContent\":{\"Text\":\"\",\"ImageUrl\":[\"http://img.example/feedback/" + k + ".png\"]}}");
            int shown = 3 + k;
            waitFor(() -> list.getAdapter().getItemCount() == shown);
        }
        // The list gives each row its own message's time to compare with, so a row made for a
        // reply shows no time above it; one bound to a later reply must not show one either, nor
        // the text or picture of the reply it was made for.
        for (int k = 0; k < 40; k++) {
            list.scrollToPosition(2 + k);
            View row = row(list, 2 + k);
            assertEquals(View.VISIBLE, row.getVisibility());
            assertEquals("", text(row, R.id.hinttext));
            assertEquals(k % 3 != 2 ? "回复" + k : "", text(row, R.id.chattext));
            assertEquals(k % 3 != 2 ? View.GONE : View.VISIBLE, row.findViewById(R.id.chatimage).getVisibility());
        }
    }
}
