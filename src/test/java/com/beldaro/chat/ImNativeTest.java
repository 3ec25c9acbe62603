/*
 * Collects every TcysdkListener callback as a code and data pair in one list, using a listener
 * registered around each test. await scans that list for a given code. One test checks the
 * signed-in state the test setup leaves. The other sends a text through SnsBase, waits for
 * callback 23 with the message id and success flag, and then polls reloaded conversations until
 * the stored status reaches SUCCESS.
 */
package com.beldaro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldaro.chat.ctchatenum.Direct;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.sns.BeldaRoUser;
import com.ct108.tcysdk.sns.SnsBase;
import com.uc108.mobile.gamecenter.friendmodule.ui.FriendTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM side against the IM library's stand-in (libimnetmsdk): sign-in as the hall's friend login
 * starts it, and a text message sent and answered by the library, then stored with its
 * conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class ImNativeTest extends FriendTestBase {
    /**
     * Copy-on-write so that callbacks appended from other threads never disturb await's iteration,
     * which walks a snapshot.
     */
    private final List<Object[]> callbacks = new CopyOnWriteArrayList<>();
    private final TcysdkListener listener = new TcysdkListener() {
        @Override
        public void onCallback(int code, String msg, HashMap<String, Object> data) {
            callbacks.add(new Object[]{code, data});
        }
    };

    @Before
    public void listen() {
        TcysdkListenerWrapper.addListener(listener);
    }

    @After
    public void stopListening() {
        // Removal after each test stops this instance's listener from collecting callbacks during
        // later tests.
        TcysdkListenerWrapper.removeListener(listener);
    }

    /**
     * Returns the data of the oldest recorded callback with the code. A callback that came before
     * the call therefore matches at once. It retries every 20 ms for 15 s.
     */
    private HashMap<String, Object> await(int code) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (Object[] callback : callbacks) {
                if ((Integer) callback[0] == code) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> data = (HashMap<String, Object>) callback[1];
                    // Null data becomes an empty map, so callers' get calls return null instead of
                    // throwing.
                    return data == null ? new HashMap<String, Object>() : data;
                }
            }
            Thread.sleep(20);
        }
        // The message reports how many callbacks of any code did arrive, which helps tell a silent
        // library from a wrong code.
        throw new AssertionError("no callback " + code + " in " + callbacks.size() + " callbacks");
    }

    @Test
    public void signInReachesLoggedIn() throws Exception {
        assertTrue(GlobalData.issnslogined);
        assertTrue(BeldaRoManager.isConnected());
        assertEquals("10001", BeldaRoUser.getCurrentUserId());
    }

    @Test
    public void sentTextComesBackAsSentAndIsStored() throws Exception {
        // The returned message's msgId is the key that ties it to callback 23 and to the stored
        // row.
        ChatMessage sent = SnsBase.sendTextMessage("hello", "10002");
        HashMap<String, Object> result = await(23);
        assertEquals(sent.msgId, result.get("msgId"));
        assertEquals(true, result.get("isSuccess"));

        // The store writes the result on its writer thread after the callback (message row, then
        // conversation row): read it back once the write is in.
        BeldaRoConversation conversation = null;
        // The sleep sits in the update clause, so it only runs after a failed check. On timeout
        // the last loaded conversation, possibly null, goes on to the asserts.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Clearing every pass forces each check to read the database, not the in-memory
            // conversation the callback may already have updated.
            BeldaRoManager.cacheConversation.clear();
            BeldaRoManager.loadAllConversations();
            conversation = BeldaRoManager.getConversation("10002");
            if (conversation != null && conversation.lastMessageStatus == Status.SUCCESS) {
                break;
            }
        }
        assertEquals("hello", conversation.getLastMessageBody());
        assertEquals(Status.SUCCESS, conversation.lastMessageStatus);
        List<ChatMessage> stored = conversation.loadMoreMsgFromDB(0);
        assertEquals(1, stored.size());
        ChatMessage back = stored.get(0);
        assertEquals(sent.msgId, back.msgId);
        assertEquals(Status.SUCCESS, back.status);
        assertEquals(Direct.SEND, back.direct);
        // The sender must be the signed-in user id checked in signInReachesLoggedIn.
        assertEquals("10001", back.from);
        assertEquals("hello", ((ChatTextMessageBody) back.chatMessageBody).getMessage());
    }
}
