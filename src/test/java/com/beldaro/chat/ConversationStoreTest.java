/*
 * Feeds one received text message into ChatEventListener as the native side would, then waits for
 * the database writes and for listener code 6. After that it checks the cached conversation's
 * unread count. Next it empties the conversation cache and reloads from the database, so the
 * last-message fields and the stored message row are checked as persisted rather than as held in
 * memory.
 */
package com.beldaro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldaro.chat.ctchatenum.Direct;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.listener.ChatEventListener;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.uc108.mobile.databasemanager.DaoSupportTest;
import com.uc108.mobile.gamecenter.friendmodule.ui.FriendTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A chat message the IM layer delivers is stored in the account's database with its
 * conversation, and both come back after the conversations are reloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationStoreTest extends FriendTestBase {

    @Test
    public void receivedMessageIsStoredAndReadBack() throws Exception {
        // A copy-on-write list, because the callback adds from a worker thread while the test
        // thread polls contains.
        final List<Integer> codes = new java.util.concurrent.CopyOnWriteArrayList<>();
        TcysdkListener listener = new TcysdkListener() {
            @Override
            public void onCallback(int code, String msg, HashMap<String, Object> data) {
                codes.add(code);
            }
        };
        // Registered before delivery so the code-6 callback cannot be missed. It is removed before
        // any assertion, so it is gone even when the asserts fail.
        TcysdkListenerWrapper.addListener(listener);

        // As the native layer hands it on: a text from the friend 小明 (10002) to the signed-in user.
        ChatMessage message = ChatMessage.getInstance(false, ChatMessage.TXT);
        message.from = "10002";
        message.to = "10001";
        message.msgId = "10002_7";
        message.msgTime = 1700000000123L;
        message.setConversationId("10002");
        message.read = false;
        // The raw text keeps its bracketed emoticon marker, and both the conversation's last body
        // and the stored body are expected to keep it unchanged.
        message.parseRecivedContent("你好[微笑]");
        ChatEventListener.onMessageReceived(Collections.singletonList(message));
        // Waiting for the writes here means the reload later in the test reads rows that are
        // already committed.
        DaoSupportTest.awaitWrites();
        // Listeners hear of it (code 6) from a worker thread.
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to 10 s. On timeout the loop simply ends, and the assertion
        // reports every code seen.
        while (!codes.contains(6) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        TcysdkListenerWrapper.removeListener(listener);
        assertTrue(codes.toString(), codes.contains(6));
        // Read from the cached conversation, before the cache is cleared below.
        assertEquals(1, BeldaRoManager.getConversation("10002").getUnreadMsgCount());

        // With the cache empty, loadAllConversations must rebuild the conversation from the
        // database, so the asserts below test what was persisted.
        BeldaRoManager.cacheConversation.clear();
        BeldaRoManager.loadAllConversations();
        BeldaRoConversation conversation = BeldaRoManager.getConversation("10002");
        assertEquals("你好[微笑]", conversation.getLastMessageBody());
        assertEquals(1700000000123L, conversation.getLastMessageTime());

        List<ChatMessage> stored = conversation.loadMoreMsgFromDB(0);
        // Exactly one row is expected, so the message was stored once and not duplicated by the
        // listener path.
        assertEquals(1, stored.size());
        ChatMessage back = stored.get(0);
        // The message was built with getInstance(false, ChatMessage.TXT). It must come back typed
        // TXT and with direction RECEIVE.
        assertEquals(Type.TXT, back.type);
        assertEquals(Direct.RECEIVE, back.direct);
        assertEquals("10002_7", back.msgId);
        assertEquals("你好[微笑]", ((ChatTextMessageBody) back.chatMessageBody).getMessage());
    }
}
