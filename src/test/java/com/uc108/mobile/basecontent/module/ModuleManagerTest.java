package com.uc108.mobile.basecontent.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ct108.sdk.CT108SDKManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;
import com.uc108.mobile.basecontent.activity.NonetworkActivity;
import com.uc108.mobile.gamecenter.accountmodule.AccoutModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The launcher reports the application's start and BaseActivity its life cycle to ModuleManager,
 * which hands them to the modules; the account module sets up the account SDK and makes the created
 * or resumed activity its top context.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    private static final String ACCOUNT = AccoutModule.class.getSimpleName();

    @Before
    public void setUp() {
        // What the application sets up first when the process starts.
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
        CtSharedPreferencesHelper.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void applicationAndActivityEventsReachTheAccountModule() {
        // As the launcher does once the application is up.
        ModuleManager.getInstance().onApplicationCreate();
        assertEquals(ACCOUNT + " hears onApplicationCreate", 10000, CT108SDKManager.getInstance().getAppInfo().getGameId());
        GlobalApplication.setIsDestroyed(false);
        ActivityController<NonetworkActivity> first = Robolectric.buildActivity(NonetworkActivity.class).setup();
        assertSame(ACCOUNT + " hears onActivityCreate", first.get(), CT108SDKManager.getInstance().getTopContext());

        first.pause();
        ActivityController<NonetworkActivity> second = Robolectric.buildActivity(NonetworkActivity.class).create();
        assertSame(second.get(), CT108SDKManager.getInstance().getTopContext());
        second.start().resume();
        first.stop();

        // Back to the first screen: only its resume can make it the top context again.
        second.pause().stop().destroy();
        first.restart().start().resume();
        assertSame(ACCOUNT + " hears onActivityResume", first.get(), CT108SDKManager.getInstance().getTopContext());
    }
}
