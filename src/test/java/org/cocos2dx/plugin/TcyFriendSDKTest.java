package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.sns.SnsBase;
import com.uc108.ctimageloader.CtImageLoader;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import hallserver.HallServer;

/**
 * The friend plugin as a game's engine drives it: it is made on the game's activity, logs the
 * player in to the friend server's stand-in and IM, hands the waiting request (小红 of
 * data/state/people.json) to the game, accepts it at the game's word and lists her as a friend.
 */
@RunWith(RobolectricTestRunner.class)
// The plugin under test needs no hall start-up: a plain application keeps the hall's out.
@Config(application = Application.class)
public class TcyFriendSDKTest {
    private final List<List<Object>> results = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.library.path", ".")).getAbsolutePath();
        CtGlobalDataCenter.applicationContext = app;
        CtSharedPreferencesHelper.init(app);
        CtImageLoader.getInstance().init(app);
        GlobalApplication.setIsDestroyed(false);
        // The player signed in to the account SDK in the game.
        CT108SDKManager.getInstance().initializeSDK(app);
        CT108SDKManager.getInstance().getAppInfo().setGameId(10000);
        CT108SDKManager.getInstance().getAppInfo().setAppId("3001");
        ProfileManager.getInstance().getUserProfile().setUserId(1001);
        ProfileManager.getInstance().getUserProfile().setUsername("me");
        HallServer.start();

        game = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.init(game);
        TcyFriendWrapper.receiver = (method, args) -> {
            synchronized (results) {
                List<Object> result = new ArrayList<>(Arrays.asList(args));
                result.add(0, method);
                results.add(result);
            }
        };
        PluginWrapper.setValueReceiver((value, callback) -> {
            synchronized (values) {
                values.add(value);
            }
        });
    }

    @After
    public void tearDown() {
        PluginWrapper.onDestroy(game);
        PluginWrapper.end();
        TcyFriendWrapper.receiver = null;
        SnsBase.logOut(true);
        HallServer.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private boolean reported(Object... result) {
        synchronized (results) {
            for (List<Object> r : results) {
                if (r.subList(0, Math.min(r.size(), result.length)).equals(Arrays.asList(result))) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A field of a value handed to the engine, as the engine's native side reads it. */
    private static Object field(Object value, String name) throws Exception {
        Field field = value.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(value);
    }

    @Test
    public void gameLogsInSeesTheRequestAcceptsItAndListsTheFriend() throws Exception {
        TcyFriendSDK plugin = new TcyFriendSDK(game);
        plugin.loginFriend(1001, "me", 21, "token", 0);
        // Signed in to IM (SDK 1 → 8); the invite list fetched (12 → 19).
        waitFor(() -> reported("onTcyFriendResult", 8) && reported("onTcyFriendResult", 19));

        plugin.getFriendAppliedList(1L);
        assertEquals(1, values.size());
        assertEquals("小红", field(values.get(0), "FriendName"));
        assertEquals("untreated", field(values.get(0), "state"));

        plugin.agreenApplicant(10003, "", 5);
        waitFor(() -> reported("onFriendActionResult", 5, true));
        assertTrue(plugin.isFriend(10003));
        assertEquals("", plugin.getRemarkName(10003));

        values.clear();
        plugin.getFriendList(2L);
        assertEquals(1, values.size());
        assertEquals("10003", field(values.get(0), "FriendId"));
        assertEquals("小红", field(values.get(0), "FriendName"));
    }
}
