package com.ct108.tcysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.action.ActionGetFriendsList;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.dialog.DialogMain;
import com.ct108.tcysdk.sns.BeldaRoUser;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.TcySharedPreferences;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.uc108.ctimageloader.CtImageLoader;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.databasemanager.UserDaoSupportImpl;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import hallserver.HallServer;

/**
 * The in-game friend SDK's chat, profile and search dialogs as the main dialog opens them, signed
 * in to the IM library's stand-in, against the friend server's stand-in (data/state/people.json:
 * 小明 10002 is a friend, 老王 10004 is not).
 */
@RunWith(RobolectricTestRunner.class)
// The SDK under test needs no hall start-up: a plain application keeps the hall's out.
@Config(application = Application.class)
public class TcysdkChatProfileSearchTest {
    private final List<Object[]> callbacks = new CopyOnWriteArrayList<>();
    private final TcysdkListener listener = (code, msg, data) -> callbacks.add(new Object[]{code, data});

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.library.path", ".")).getAbsolutePath();
        CtGlobalDataCenter.applicationContext = app;
        CtSharedPreferencesHelper.init(app);
        CtImageLoader.getInstance().init(app);
        ProfileManager.getInstance().getUserProfile().setUserId(1001);
        ProfileManager.getInstance().getUserProfile().setUsername("me");
        ProfileManager.getInstance().getAppInfo().setAppId("3001");
        UserDaoSupportImpl.getInstance().init("1001");
        GlobalData.issnslogined = false;
        GlobalData.friendlist = new ArrayList<>();
        GlobalData.dialogBaseList = new ArrayList<>();
        // A token from an earlier sign-in: no token request goes out.
        TcySharedPreferences.setStringValue(BeldaRoUser.TCYSDK_IMTOKEN + 1001, "token-1001");
        TcysdkListenerWrapper.addListener(listener);
        HallServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Tcysdk.getInstance().onResume(game);
        // The friend list as the SDK fetches it from the friend server.
        loadFriendsFromServer();
    }

    @After
    public void tearDown() {
        TcysdkListenerWrapper.removeListener(listener);
        if (GlobalData.issnslogined) {
            SnsBase.logOut();
        }
        HallServer.stop();
    }

    private void loadFriendsFromServer() throws Exception {
        callbacks.clear();
        new ActionGetFriendsList().getAllFriends();
        await(11);
    }

    private HashMap<String, Object> await(int code) throws Exception {
        final HashMap<String, Object>[] found = new HashMap[1];
        idleUntil(() -> {
            for (Object[] callback : callbacks) {
                if ((Integer) callback[0] == code) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> data = (HashMap<String, Object>) callback[1];
                    found[0] = data == null ? new HashMap<String, Object>() : data;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static View find(View root, String name) {
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    /** The newest dialog on screen that holds a view of this id. */
    private static View shown(String id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View root = dialogs.get(i).getWindow().getDecorView();
            if (dialogs.get(i).isShowing() && find(root, id) != null) {
                return root;
            }
        }
        return null;
    }

    private static View laidOut(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    @Test
    public void chatFromMessageTabSendsTextAndClearsUnread() throws Exception {
        SnsBase.initSns();
        SnsBase.snsLogin();
        await(1);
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
        idleUntil(() -> conversation.getUnreadMsgCount() == 0);
        ((EditText) find(chat, "input")).setText("你好");
        find(chat, "send").performClick();
        assertEquals(true, await(23).get("isSuccess"));
        RecyclerView chatList = ((SwipeRefreshRecyclerView) find(chat, "chatswipelayout")).getRefreshableView();
        idleUntil(() -> {
            View last = laidOut(chatList, chatList.getAdapter().getItemCount() - 1);
            return last != null && "你好".equals(text(last, "chattext"));
        });

        find(chat, "btn_back").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View back = laidOut(messages, 0);
        assertEquals("你好", text(back, "message"));
        assertEquals(View.GONE, find(back, "unreadnum").getVisibility());
    }

    @Test
    public void profilesFromFriendTabAndRemarkReachesServer() throws Exception {
        new DialogMain(DialogMain.TAB_FRIEND).show(true);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView friends = (RecyclerView) find(shown("friendlist"), "friendlist");
        laidOut(friends, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View detail = shown("sureedit");
        assertEquals("小明", text(detail, "name"));
        assertEquals("序号：10002", text(detail, "id"));
        find(detail, "edit").performClick();
        ((EditText) find(detail, "tvname")).setText("明哥");
        find(detail, "sureedit").performClick();
        idleUntil(() -> "明哥".equals(text(detail, "name")) && find(detail, "sureedit").getVisibility() == View.GONE);
        // Fetched anew, the server's list carries the remark.
        GlobalData.friendlist = new ArrayList<>();
        loadFriendsFromServer();
        assertEquals("明哥", Tcysdk.getInstance().getRemark(10002));

        find(detail, "btn_back").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(laidOut(friends, 0), "myself").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mine = shown("lbstitle");
        assertEquals("me", text(mine, "name"));
        assertEquals("序号：1001", text(mine, "id"));
    }

    @Test
    public void searchFindsUserAndSendsRequest() throws Exception {
        assertFalse(Tcysdk.getInstance().isFriend(10004));
        new DialogMain(DialogMain.TAB_FRIEND).show(true);
        shadowOf(Looper.getMainLooper()).idle();
        View topbar = laidOut((RecyclerView) find(shown("friendlist"), "friendlist"), 0);
        ((EditText) find(topbar, "searchinput")).setText("老王");
        find(topbar, "search").performClick();
        idleUntil(() -> shown("findlist") != null);

        RecyclerView found = (RecyclerView) find(shown("findlist"), "findlist");
        assertEquals(1, found.getAdapter().getItemCount());
        View row = laidOut(found, 0);
        assertEquals("老王", text(row, "name"));
        assertEquals("加好友", text(row, "send"));
        find(row, "send").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View request = shown("input");
        assertEquals("我是me，加个好友一起游戏吧", text(request, "input"));
        find(request, "send").performClick();
        idleUntil(() -> "申请已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The stand-in's person takes the request at once: the friend comes back from the server.
        loadFriendsFromServer();
        assertTrue(Tcysdk.getInstance().isFriend(10004));
    }
}
