package com.ct108.tcysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beldaro.chat.CtNativeImManager;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.tcysdk.sns.SnsBase;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.basecontent.module.ModuleManager;

import org.cocos2dx.plugin.PluginWrapper;
import org.cocos2dx.plugin.TcyFriendSDK;
import org.cocos2dx.plugin.TcyFriendWrapper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import hallserver.HallServer;

/**
 * The in-game friend SDK as a game starts it: the player signed in to the account SDK, the cocos
 * plugin (TcyFriendSDK) made on the game's activity and logged in to the friend server's stand-in
 * and the IM library's stand-in (data/state/people.json: 小明 10002 is a friend, 小红 10003 asks to
 * be one, 老王 10004 is neither); what the SDK's and the plugin's tests share.
 */
public abstract class GameSdkTestBase {
    /** What the plugin handed to the game: the method, then its arguments. */
    protected final List<List<Object>> results = new CopyOnWriteArrayList<>();
    /** The SDK's callbacks: the code, then the data. */
    protected final List<Object[]> callbacks = new CopyOnWriteArrayList<>();
    private final TcysdkListener listener = (code, msg, data) -> callbacks.add(new Object[]{code, data});
    protected Activity game;
    protected TcyFriendSDK plugin;

    /**
     * The app as the launcher leaves it (under TestHallApplication, the app's start: the modules'
     * start, the account SDK's among them) and the servers' stand-in, with its account (tcytester,
     * user 10001) signed in through the account SDK as the login screen signs in.
     */
    public static void signIn() throws Exception {
        HallServer.start();
        GlobalApplication.setIsDestroyed(false); // as the launcher's SDK start leaves it
        ModuleManager.getInstance().onApplicationCreate();
        int[] code = {Integer.MIN_VALUE};
        UserLoginHelper login = new UserLoginHelper(RuntimeEnvironment.getApplication());
        login.setLoginCompleted((status, msg, data) -> code[0] = status);
        login.login(10000, "tcytester", "tcy123456", "", null, null);
        waitFor(() -> code[0] != Integer.MIN_VALUE);
        assertEquals(0, code[0]);
    }

    @Before
    public void logInFromGame() throws Exception {
        signIn();

        game = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.init(game);
        TcyFriendWrapper.receiver = (method, args) -> {
            List<Object> result = new ArrayList<>(Arrays.asList(args));
            result.add(0, method);
            results.add(result);
            answer(method, args);
        };
        TcysdkListenerWrapper.addListener(listener);
        plugin = new TcyFriendSDK(game);
        plugin.loginFriend(10001, "tcytester", 21, "stand-in-access-token-10001", 1);
        // Signed in to IM (SDK 1 → 8).
        waitFor(() -> reported("onTcyFriendResult", 8));
    }

    /** The game's answer to a call of the plugin; none unless a test gives one. */
    protected void answer(String method, Object[] args) {
    }

    @After
    public void logOutOfGame() {
        TcysdkListenerWrapper.removeListener(listener);
        PluginWrapper.onDestroy(game);
        PluginWrapper.end();
        TcyFriendWrapper.receiver = null;
        SnsBase.logOut(true);
        HallServer.stop();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Whether the plugin handed the game this method with these first arguments. */
    protected boolean reported(Object... result) {
        for (List<Object> r : results) {
            if (r.subList(0, Math.min(r.size(), result.length)).equals(Arrays.asList(result))) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the SDK's callback of this code; its data (empty when it carries none). */
    protected HashMap<String, Object> await(int code) throws Exception {
        final HashMap<String, Object>[] found = new HashMap[1];
        waitFor(() -> {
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

    /** A text from 小明 (10002) as the IM library hands it on (its new-message notice). */
    protected static void receive(String seq, String text, String ext) throws Exception {
        JSONObject incoming = new JSONObject().put("fd", "10002").put("sq", seq).put("tm", 1700000000L)
                .put("ty", 1).put("mg", text).put("ex", ext);
        CtNativeImManager.getInstance().OnNotify(1, incoming.toString().getBytes(StandardCharsets.UTF_8));
    }

    protected static View find(View root, String name) {
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    /** The newest dialog on screen that holds a view of this id. */
    protected static View shown(String id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View root = dialogs.get(i).getWindow().getDecorView();
            if (dialogs.get(i).isShowing() && find(root, id) != null) {
                return root;
            }
        }
        return null;
    }

    protected static View laidOut(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
