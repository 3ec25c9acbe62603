package com.ct108.tcysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.database.InvitelistOperator;
import com.ct108.tcysdk.dialog.DialogMain;
import com.ct108.tcysdk.dialog.WindowDialogExcuteAddFriend;
import com.ct108.tcysdk.http.RequestUrl;
import com.sun.net.httpserver.HttpServer;
import com.uc108.ctimageloader.CtImageLoader;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.databasemanager.DaoSupportTest;
import com.uc108.mobile.databasemanager.UserDaoSupportImpl;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/**
 * The in-game friend SDK's dialogs as a game opens them: the main dialog with its message and
 * friend tabs, and an incoming friend request accepted or refused against a local friend server.
 */
@RunWith(RobolectricTestRunner.class)
// The SDK under test needs no hall start-up: a plain application keeps the hall's out.
@Config(application = Application.class)
public class TcysdkDialogsTest {
    private HttpServer server;
    private final List<String> excuteBodies = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        CtGlobalDataCenter.applicationContext = app;
        CtSharedPreferencesHelper.init(app);
        CtImageLoader.getInstance().init(app);
        ProfileManager.getInstance().getUserProfile().setUserId(1001);
        ProfileManager.getInstance().getUserProfile().setUsername("me");
        ProfileManager.getInstance().getAppInfo().setAppId("3001");
        UserDaoSupportImpl.getInstance().init("1001");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/invite/excute", exchange -> {
            String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            synchronized (excuteBodies) {
                excuteBodies.add(body);
            }
            String reply;
            try {
                JSONObject request = new JSONObject(body);
                // 2010 is already a friend: the server refuses with its status code.
                reply = request.getInt("receviceid") == 2010 ? "{\"StatusCode\":2010109,\"Message\":\"已经是好友\"}"
                        : "1".equals(request.optString("State"))
                        ? "{\"StatusCode\":0,\"Message\":\"\",\"Data\":{\"UserId\":" + request.getInt("receviceid")
                        + ",\"UserName\":\"Bob\",\"State\":1,\"Sex\":0,\"PortraitUrl\":\"\"}}"
                        : "{\"StatusCode\":0,\"Message\":\"\",\"Data\":null}";
            } catch (Exception e) {
                reply = "{\"StatusCode\":1,\"Message\":\"bad request\"}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        RequestUrl.FRIEND_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The game hands its activity to the SDK on resume; IM is not signed in here.
        Tcysdk.getInstance().onResume(activity);
        GlobalData.friendlist = new ArrayList<>();
        GlobalData.dialogBaseList = new ArrayList<>();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static FriendData friend(String id, String name) {
        FriendData fd = new FriendData();
        fd.FriendId = id;
        fd.FriendName = name;
        fd.Remark = "";
        fd.PortraitUrl = "";
        fd.State = 1;
        fd.setOnAppName("");
        return fd;
    }


    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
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

    private static View laidOut(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void mainDialogListsConversationsAndFriendsInItsTabs() {
        GlobalData.friendlist.add(friend("2002", "Alice"));
        BeldaRoConversation conversation = BeldaRoManager.getConversation("2002");
        conversation.setLastMessageBody(new ChatTextMessageBody("hello"));
        conversation.setLastMessageTime(System.currentTimeMillis());
        conversation.setUnreadMsgCount(2);
        // A stranger's conversation is not listed.
        BeldaRoManager.getConversation("3003").setLastMessageBody(new ChatTextMessageBody("spam"));

        new DialogMain(DialogMain.TAB_MESSAGE).show(true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();

        RecyclerView messages = (RecyclerView) find(root, "messagelist");
        assertEquals(View.VISIBLE, messages.getVisibility());
        assertEquals(1, messages.getAdapter().getItemCount());
        View row = laidOut(messages, 0);
        assertEquals("Alice", ((TextView) find(row, "name")).getText().toString());
        assertEquals("hello", ((TextView) find(row, "message")).getText().toString());
        assertEquals("2", ((TextView) find(row, "unreadnum")).getText().toString());
        assertTrue(Tcysdk.getInstance().isTcysdkOpen());

        find(root, "tab_friend").performClick();
        RecyclerView friends = (RecyclerView) find(root, "friendlist");
        assertEquals(View.GONE, messages.getVisibility());
        assertEquals(View.VISIBLE, friends.getVisibility());
        // the top bar, then the friend
        assertEquals(2, friends.getAdapter().getItemCount());
        View friendRow = laidOut(friends, 1);
        assertEquals("Alice", ((TextView) find(friendRow, "name")).getText().toString());
        assertEquals(View.GONE, find(root, "nofriend").getVisibility());
    }

    private static InviteFriendData invite(String id, String name) {
        InviteFriendData ifd = new InviteFriendData();
        ifd.FriendId = id;
        ifd.FriendName = name;
        ifd.State = InviteFriendData.STATE_UNTREATED;
        ifd.InviteInfo = "";
        ifd.PortraitUrl = "";
        ifd.FromAppName = "";
        return ifd;
    }

    @Test
    public void incomingRequestIsAcceptedOrRefused() throws Exception {
        InviteFriendData bob = invite("2003", "Bob");
        InviteFriendData eve = invite("2004", "Eve");
        InvitelistOperator.replaceInviteFriendData(bob);
        InvitelistOperator.replaceInviteFriendData(eve);
        DaoSupportTest.awaitWrites();

        new WindowDialogExcuteAddFriend(bob).show();
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("我是Bob，加个好友一起游戏吧", ((TextView) find(popup, "inviteinfo")).getText().toString());
        find(popup, "accept").performClick();
        idleUntil(() -> Tcysdk.getInstance().isFriend(2003));
        idleUntil(() -> InviteFriendData.STATE_AGREED.equals(InvitelistOperator.getInviteFriendData("2003").State));
        // The accepted request opens the "chat now" popup for the new friend.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "to_talk") != null);

        new WindowDialogExcuteAddFriend(eve).show();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "refuse").performClick();
        idleUntil(() -> InviteFriendData.STATE_REFUSED.equals(InvitelistOperator.getInviteFriendData("2004").State));
        assertFalse(Tcysdk.getInstance().isFriend(2004));
        assertEquals("2", new JSONObject(excuteBodies.get(1)).getString("State"));
        assertNotNull(InvitelistOperator.getInviteFriendData("2003"));
        assertNull(InvitelistOperator.getInviteFriendData("9999"));
    }

    @Test
    public void requestAlreadyHandledOnServerShowsItsFinalState() throws Exception {
        InvitelistOperator.replaceInviteFriendData(invite("2010", "Dan"));
        DaoSupportTest.awaitWrites();
        new DialogMain(DialogMain.TAB_FRIEND).show(true);
        shadowOf(Looper.getMainLooper()).idle();
        View main = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(laidOut((RecyclerView) find(main, "friendlist"), 0), "newfriend").performClick();
        Dialog apply = ShadowDialog.getLatestDialog();
        RecyclerView applies = (RecyclerView) find(apply.getWindow().getDecorView(), "applylist");
        idleUntil(() -> applies.getAdapter().getItemCount() == 1);
        View row = laidOut(applies, 0);
        assertEquals("Dan", ((TextView) find(row, "name")).getText().toString());
        find(row, "send").performClick();
        idleUntil(() -> InviteFriendData.STATE_AGREED.equals(InvitelistOperator.getInviteFriendData("2010").State));
        // The row may reload before the state is stored (two worker threads); opened again, it shows it.
        apply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        find(laidOut((RecyclerView) find(main, "friendlist"), 0), "newfriend").performClick();
        RecyclerView reopened = (RecyclerView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "applylist");
        idleUntil(() -> reopened.getAdapter().getItemCount() == 1
                && "已添加".equals(((TextView) find(laidOut(reopened, 0), "statetext")).getText().toString()));
        assertFalse(Tcysdk.getInstance().isFriend(2010));
    }
}
