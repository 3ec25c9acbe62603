package com.beldaro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.beldaro.chat.ctchatenum.Direct;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.listener.ChatEventListener;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.sns.SnsEventCallBack;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.databasemanager.DaoSupportTest;
import com.uc108.mobile.databasemanager.UserDaoSupportImpl;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A chat message the IM layer delivers is stored in the account's database with its
 * conversation, and both come back after the conversations are reloaded.
 */
@RunWith(RobolectricTestRunner.class)
// The SDK under test needs no hall start-up: a plain application keeps the hall's out.
@Config(application = Application.class)
public class ConversationStoreTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CtGlobalDataCenter.applicationContext = app;
        CtSharedPreferencesHelper.init(app);
        ProfileManager.getInstance().getUserProfile().setUserId(1001);
        UserDaoSupportImpl.getInstance().init("1001");
        BeldaRoManager.cacheConversation.clear();
        FriendData alice = new FriendData();
        alice.FriendId = "2002";
        alice.FriendName = "Alice";
        GlobalData.friendlist = new ArrayList<>(Collections.singletonList(alice));
        ChatEventListener.regist(new SnsEventCallBack());
    }


    @Test
    public void receivedMessageIsStoredAndReadBack() throws Exception {
        final List<Integer> codes = new java.util.concurrent.CopyOnWriteArrayList<>();
        TcysdkListener listener = new TcysdkListener() {
            @Override
            public void onCallback(int code, String msg, HashMap<String, Object> data) {
                codes.add(code);
            }
        };
        TcysdkListenerWrapper.addListener(listener);

        // As the native layer hands it on: a text from 2002 to the signed-in user.
        ChatMessage message = ChatMessage.getInstance(false, ChatMessage.TXT);
        message.from = "2002";
        message.to = "1001";
        message.msgId = "2002_7";
        message.msgTime = 1700000000123L;
        message.setConversationId("2002");
        message.read = false;
        message.parseRecivedContent("你好[微笑]");
        ChatEventListener.onMessageReceived(Collections.singletonList(message));
        DaoSupportTest.awaitWrites();
        // Listeners hear of it (code 6) from a worker thread.
        long end = System.currentTimeMillis() + 10000;
        while (!codes.contains(6) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        TcysdkListenerWrapper.removeListener(listener);
        assertTrue(codes.toString(), codes.contains(6));
        assertEquals(1, BeldaRoManager.getConversation("2002").getUnreadMsgCount());

        BeldaRoManager.cacheConversation.clear();
        BeldaRoManager.loadAllConversations();
        BeldaRoConversation conversation = BeldaRoManager.getConversation("2002");
        assertEquals("你好[微笑]", conversation.getLastMessageBody());
        assertEquals(1700000000123L, conversation.getLastMessageTime());

        List<ChatMessage> stored = conversation.loadMoreMsgFromDB(0);
        assertEquals(1, stored.size());
        ChatMessage back = stored.get(0);
        assertEquals(Type.TXT, back.type);
        assertEquals(Direct.RECEIVE, back.direct);
        assertEquals("2002_7", back.msgId);
        assertEquals("你好[微笑]", ((ChatTextMessageBody) back.chatMessageBody).getMessage());
    }
}
