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
import android.widget.TextView;

import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.CtNativeImManager;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.action.ActionGetFriendsList;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.sns.SnsBase;
import com.uc108.ctimageloader.CtImageLoader;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.cocos2dx.plugin.PluginWrapper;
import org.cocos2dx.plugin.TcyFriendSDK;
import org.cocos2dx.plugin.TcyFriendWrapper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import hallserver.HallServer;

/**
 * The in-game friend SDK as a game runs it through its plugin (TcyFriendSDK): logged in with the
 * floating button, a friend invited to the game's room and an invite handed to the game, against
 * the IM library's and the servers' stand-ins (小明 10002 is the friend).
 */
@RunWith(RobolectricTestRunner.class)
// The plugin under test needs no hall start-up: a plain application keeps the hall's out.
@Config(application = Application.class)
public class TcysdkGameInviteTest {
    private final List<List<Object>> results = new CopyOnWriteArrayList<>();
    private final List<Object[]> callbacks = new CopyOnWriteArrayList<>();
    private final TcysdkListener listener = (code, msg, data) -> callbacks.add(new Object[]{code, data});
    private Activity game;
    private TcyFriendSDK plugin;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.library.path", ".")).getAbsolutePath();
        CtGlobalDataCenter.applicationContext = app;
        CtSharedPreferencesHelper.init(app);
        CtImageLoader.getInstance().init(app);
        GlobalApplication.setIsDestroyed(false);
        CT108SDKManager.getInstance().initializeSDK(app);
        CT108SDKManager.getInstance().getAppInfo().setGameId(10000);
        CT108SDKManager.getInstance().getAppInfo().setAppId("3001");
        ProfileManager.getInstance().getUserProfile().setUserId(1001);
        ProfileManager.getInstance().getUserProfile().setUsername("me");
        HallServer.start();

        game = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.init(game);
        TcyFriendWrapper.receiver = (method, args) -> {
            List<Object> result = new ArrayList<>(Arrays.asList(args));
            result.add(0, method);
            results.add(result);
            // The game is in room 101, table 7, and hands it over when the SDK asks.
            if ("sdkInviteFriend".equals(method)) {
                plugin.onInviteFriendBack((String) args[0], 0, "", 101, 7, 1001, "room.example", "", PlayerInfo.kRoomTypeFriend);
            }
        };
        TcysdkListenerWrapper.addListener(listener);
        plugin = new TcyFriendSDK(game);
        plugin.loginFriend(1001, "me", 21, "token", 0);
        // Signed in to IM (SDK 1 → 8).
        waitFor(() -> reported("onTcyFriendResult", 8));
        new ActionGetFriendsList().getAllFriends();
        waitFor(() -> Tcysdk.getInstance().isFriend(10002));
    }

    @After
    public void tearDown() {
        TcysdkListenerWrapper.removeListener(listener);
        PluginWrapper.onDestroy(game);
        PluginWrapper.end();
        TcyFriendWrapper.receiver = null;
        SnsBase.logOut(true);
        HallServer.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private boolean reported(Object... result) {
        for (List<Object> r : results) {
            if (r.subList(0, Math.min(r.size(), result.length)).equals(Arrays.asList(result))) {
                return true;
            }
        }
        return false;
    }

    private boolean called(int code) {
        for (Object[] callback : callbacks) {
            if ((Integer) callback[0] == code) {
                return true;
            }
        }
        return false;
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

    /** The friend's profile, from the main dialog's friend tab. */
    private static View openFriendProfile() throws Exception {
        find(shown("tab_friend"), "tab_friend").performClick();
        laidOut((RecyclerView) find(shown("friendlist"), "friendlist"), 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown("whitebutton");
    }

    @Test
    public void friendInvitedToGameRoomAndInviteHandedToInviteesGame() throws Exception {
        plugin.showFriendListDialog();
        shadowOf(Looper.getMainLooper()).idle();
        View profile = openFriendProfile();
        find(profile, "whitebutton").performClick();
        waitFor(() -> reported("sdkInviteFriend") && called(23));

        ChatMessage sent = BeldaRoManager.getConversation("10002").getMessages()
                .get(BeldaRoManager.getConversation("10002").getMessages().size() - 1);
        String text = ((ChatTextMessageBody) sent.chatMessageBody).getMessage();
        assertTrue(text, text.startsWith("[tcysdk_invite]="));
        assertEquals(101, PlayerInfo.stringToPlayerInfo(text.split("=")[1]).roomid);

        // The invitee's side: the same invite comes in from IM while no SDK dialog is open.
        find(shown("btn_close"), "btn_close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject incoming = new JSONObject().put("fd", "10002").put("sq", "12").put("tm", 1700000000L)
                .put("ty", 1).put("mg", text).put("ex", sent.attributeJson.toString());
        assertFalse(Tcysdk.getInstance().isTcysdkOpen());
        int unread = BeldaRoManager.getConversation("10002").getUnreadMsgCount();
        CtNativeImManager.getInstance().OnNotify(1, incoming.toString().getBytes(StandardCharsets.UTF_8));
        waitFor(() -> BeldaRoManager.getConversation("10002").getUnreadMsgCount() > unread);
        waitFor(() -> reported("sdkReceiveInvitation"));
        for (List<Object> r : results) {
            if (r.get(0).equals("sdkReceiveInvitation")) {
                PlayerInfo invite = (PlayerInfo) r.get(2);
                assertEquals(101, invite.roomid);
                assertEquals(7, invite.tableno);
            }
        }
    }

    @Test
    public void floatingButtonOpensMainDialogAndProfileShowsPosition() throws Exception {
        View[] button = new View[1];
        waitFor(() -> {
            for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
                button[0] = button[0] != null ? button[0] : find(view, "floatingbutton");
            }
            return button[0] != null;
        });
        assertTrue(button[0].isShown());
        button[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No conversation yet: the message tab shows its empty text.
        assertEquals(View.VISIBLE, find(shown("messagelist"), "messageempty").getVisibility());
        assertTrue(Tcysdk.getInstance().isTcysdkOpen());

        // The friend's last position, from the server (ActionGetUserPosition).
        View profile = openFriendProfile();
        waitFor(() -> "苏州市姑苏区".equals(((TextView) find(profile, "lbs")).getText().toString()));
        assertEquals(View.VISIBLE, find(profile, "lbsinfo").getVisibility());
        find(profile, "btn_close").performClick();
        assertFalse(Tcysdk.getInstance().isTcysdkOpen());
    }
}
