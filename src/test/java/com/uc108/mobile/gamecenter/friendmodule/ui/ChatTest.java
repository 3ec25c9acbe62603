package com.uc108.mobile.gamecenter.friendmodule.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.ctchatenum.Direct;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.uc108.mobile.gamecenter.friendmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One-to-one chat opened from the hub: the friend's message is shown, and a text with an emotion
 * typed and sent goes out through IM, is shown as sent and is stored with the conversation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatTest extends FriendTestBase {

    @Test
    public void textWithEmotionIsSentShownAndStored() throws Exception {
        FriendActivity hub = openHub();
        receive("10002", "1001", "晚上来一局", "{}");
        RecyclerView conversations = (RecyclerView) hub.findViewById(R.id.lv_msg);
        waitFor(() -> conversations.getAdapter().getItemCount() == 1);
        row(conversations, 0).performClick();
        ChatActivity chat = next(hub, ChatActivity.class);
        assertEquals("小明", text(chat.getWindow().getDecorView(), R.id.nameTv));
        RecyclerView messages = ((SwipeRefreshRecyclerView) chat.findViewById(R.id.ptrLv)).getRefreshableView();
        assertEquals(1, messages.getAdapter().getItemCount());
        assertEquals("晚上来一局", text(row(messages, 0), R.id.chattext));

        EditText input = (EditText) chat.findViewById(R.id.inputEt);
        input.setText("好的");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.sendBtn).getVisibility());
        chat.findViewById(R.id.emotionIBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.emotionextra).getVisibility());
        chat.findViewById(R.id.emotion22).performClick();
        assertEquals("好的[微笑]", input.getText().toString());
        chat.findViewById(R.id.sendBtn).performClick();
        assertEquals("", input.getText().toString());

        // IM confirms it: the row stops showing progress and offers no resend.
        waitFor(() -> messages.getAdapter().getItemCount() == 2
                && row(messages, 1).findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        View sent = row(messages, 1);
        assertEquals("好的[微笑]", text(sent, R.id.chattext));
        assertEquals(View.GONE, sent.findViewById(R.id.resend).getVisibility());

        // Stored: read back from the account's database.
        List<ChatMessage> back = BeldaRoManager.getConversation("10002").loadMoreMsgFromDB(0);
        assertEquals(2, back.size());
        ChatMessage mine = back.get(0).direct == Direct.SEND ? back.get(0) : back.get(1);
        assertEquals(Status.SUCCESS, mine.status);
        assertEquals("好的[微笑]", ((ChatTextMessageBody) mine.chatMessageBody).getMessage());
    }
}
