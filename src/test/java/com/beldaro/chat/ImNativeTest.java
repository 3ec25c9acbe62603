package com.beldaro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.beldaro.chat.ctchatenum.Direct;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.sns.BeldaRoUser;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.TcySharedPreferences;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.databasemanager.UserDaoSupportImpl;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM side against the IM library's stand-in (libimnetmsdk): sign-in as the SDK starts it, and
 * a text message sent and answered by the library, then stored with its conversation.
 */
@RunWith(RobolectricTestRunner.class)
// The SDK under test needs no hall start-up: a plain application keeps the hall's out.
@Config(application = Application.class)
public class ImNativeTest {
    private final List<Object[]> callbacks = new CopyOnWriteArrayList<>();
    private final TcysdkListener listener = new TcysdkListener() {
        @Override
        public void onCallback(int code, String msg, HashMap<String, Object> data) {
            callbacks.add(new Object[]{code, data});
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CtGlobalDataCenter.applicationContext = app;
        CtSharedPreferencesHelper.init(app);
        ProfileManager.getInstance().getUserProfile().setUserId(1001);
        ProfileManager.getInstance().getUserProfile().setUsername("me");
        UserDaoSupportImpl.getInstance().init("1001");
        BeldaRoManager.cacheConversation.clear();
        GlobalData.issnslogined = false;
        GlobalData.friendlist = new ArrayList<>();
        // A token from an earlier sign-in: no token request goes out.
        TcySharedPreferences.setStringValue(BeldaRoUser.TCYSDK_IMTOKEN + 1001, "token-1001");
        TcysdkListenerWrapper.addListener(listener);
    }

    @After
    public void tearDown() {
        TcysdkListenerWrapper.removeListener(listener);
        SnsBase.logOut();
    }

    private HashMap<String, Object> await(int code) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (Object[] callback : callbacks) {
                if ((Integer) callback[0] == code) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> data = (HashMap<String, Object>) callback[1];
                    return data == null ? new HashMap<String, Object>() : data;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no callback " + code + " in " + callbacks.size() + " callbacks");
    }

    /** As Tcysdk.init and GlobalData.initData do it: the library is loaded, then the user signs in. */
    private void signIn() throws InterruptedException {
        SnsBase.initSns();
        SnsBase.snsLogin();
        await(1);
    }

    @Test
    public void signInReachesLoggedIn() throws Exception {
        signIn();
        assertTrue(GlobalData.issnslogined);
        assertTrue(BeldaRoManager.isConnected());
        assertEquals("1001", BeldaRoUser.getCurrentUserId());
    }

    @Test
    public void sentTextComesBackAsSentAndIsStored() throws Exception {
        signIn();
        ChatMessage sent = SnsBase.sendTextMessage("hello", "2002");
        HashMap<String, Object> result = await(23);
        assertEquals(sent.msgId, result.get("msgId"));
        assertEquals(true, result.get("isSuccess"));

        // The store writes the result on its writer thread after the callback (message row, then
        // conversation row): read it back once the write is in.
        BeldaRoConversation conversation = null;
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            BeldaRoManager.cacheConversation.clear();
            BeldaRoManager.loadAllConversations();
            conversation = BeldaRoManager.getConversation("2002");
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
        assertEquals("1001", back.from);
        assertEquals("hello", ((ChatTextMessageBody) back.chatMessageBody).getMessage());
    }
}
