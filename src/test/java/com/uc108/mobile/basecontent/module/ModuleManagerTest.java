/*
 * Checks how ModuleManager passes application and activity life-cycle events to the account and
 * hall modules, using NonetworkActivity as an ordinary screen driven through Robolectric. The
 * first test follows the account SDK's game id and top context, and the analytics records, while
 * activities are created, paused, resumed and destroyed. The second starts HallServer, saves an
 * account, marks a game as ended and polls the server for a login with that account. setUp
 * supplies the context and preferences and drains old records, and tearDown stops the server.
 */
package com.uc108.mobile.basecontent.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ct108.sdk.CT108SDKManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;
import com.uc108.mobile.basecontent.activity.NonetworkActivity;
import com.uc108.mobile.gamecenter.HallModule;
import com.uc108.mobile.gamecenter.accountmodule.AccoutModule;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import hallserver.HallServer;

/**
 * The launcher reports the application's start and BaseActivity its life cycle to ModuleManager,
 * which hands them to the modules; the account module sets up the account SDK and makes the created
 * or resumed activity its top context; the hall module reports the page to Umeng and logs in again
 * with the last saved account once a game has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    /**
     * Module class names serve as assertion messages, so a failure names the module that missed
     * its event.
     */
    private static final String ACCOUNT = AccoutModule.class.getSimpleName();
    private static final String HALL = HallModule.class.getSimpleName();

    @Before
    public void setUp() {
        // What the application sets up first when the process starts.
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
        CtSharedPreferencesHelper.init(RuntimeEnvironment.getApplication());
        // Earlier records are drained here so the checks below see only this test's pages.
        MobclickAgent.takePendingRecords();
    }

    @After
    public void stopServer() {
        // Runs after both tests, including the one that never starts the server.
        HallServer.stop();
    }

    @Test
    public void applicationAndActivityEventsReachTheAccountModule() {
        // As the launcher does once the application is up.
        ModuleManager.getInstance().onApplicationCreate();
        // The game id of 10000 shows that onApplicationCreate reached the account module and set
        // up the SDK.
        assertEquals(ACCOUNT + " hears onApplicationCreate", 10000, CT108SDKManager.getInstance().getAppInfo().getGameId());
        // The flag is cleared so the activity does not redirect to the launcher.
        GlobalApplication.setIsDestroyed(false);
        ActivityController<NonetworkActivity> first = Robolectric.buildActivity(NonetworkActivity.class).setup();
        assertSame(ACCOUNT + " hears onActivityCreate", first.get(), CT108SDKManager.getInstance().getTopContext());
        String page = NonetworkActivity.class.getName();
        // takePendingRecords returns and clears the records in one call, so each check sees only
        // the events since the previous take.
        assertTrue(HALL + " hears onActivityResume", MobclickAgent.takePendingRecords().contains("resume " + page));

        first.pause();
        assertTrue(HALL + " hears onActivityPause", MobclickAgent.takePendingRecords().contains("pause " + page));
        // Creating the second screen is enough to make it the top context, before it is started or
        // resumed.
        ActivityController<NonetworkActivity> second = Robolectric.buildActivity(NonetworkActivity.class).create();
        assertSame(second.get(), CT108SDKManager.getInstance().getTopContext());
        second.start().resume();
        first.stop();

        // Back to the first screen: only its resume can make it the top context again.
        second.pause().stop().destroy();
        // The first activity is restarted rather than recreated, so create does not run again.
        first.restart().start().resume();
        assertSame(ACCOUNT + " hears onActivityResume", first.get(), CT108SDKManager.getInstance().getTopContext());
    }

    @Test
    public void hallModuleLogsInAgainWhenAGameHasEnded() throws Exception {
        HallServer server = HallServer.start();
        // The account module sets up the account SDK and its saved-accounts store.
        ModuleManager.getInstance().onApplicationCreate();
        UserInfo saved = new UserInfo();
        saved.setName("tcytester");
        saved.setPassword("tcy123456");
        saved.setRemember(true);
        UserApi.saveUserInfo(saved);
        // What the game process leaves when a game ends normally.
        GameUtils.setPluginGameState(GameUtils.GAME_IS_EXIT);

        GlobalApplication.setIsDestroyed(false);
        Robolectric.buildActivity(NonetworkActivity.class).setup();
        // Resuming sets the plugin game state to 0, and the login with the saved account then runs
        // asynchronously.
        assertEquals(HALL + " hears onActivityResume", 0, GameUtils.getPluginGameState());
        // Polls up to 100 times, about 10 s, looking for a request to the login path whose JSON
        // body names the saved user, and drains the main looper each time so posted callbacks can
        // run.
        for (int i = 0; i < 100; i++) {
            for (HallServer.Request request : server.requests()) {
                if (request.path.endsWith("/login/authorizeandcurrentuser")
                        && "tcytester".equals(new JSONObject(request.bodyText()).optString("UserName"))) {
                    return;
                }
            }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Reached only when no matching login request arrived within the polling window.
        throw new AssertionError("the saved account was not logged in again");
    }
}
