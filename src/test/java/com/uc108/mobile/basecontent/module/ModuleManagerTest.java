package com.uc108.mobile.basecontent.module;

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
 * BaseActivity reports its life cycle to ModuleManager, which hands it to the modules; the account
 * module makes the created or resumed activity the account SDK's top context.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    private static final String MODULE = AccoutModule.class.getSimpleName();

    @Before
    public void setUp() {
        // What the application sets up first when the process starts.
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
        CtSharedPreferencesHelper.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void activityLifecycleReachesTheAccountModule() {
        GlobalApplication.setIsDestroyed(false);
        ActivityController<NonetworkActivity> first = Robolectric.buildActivity(NonetworkActivity.class).setup();
        assertSame(MODULE + " hears onActivityCreate", first.get(), CT108SDKManager.getInstance().getTopContext());

        first.pause();
        ActivityController<NonetworkActivity> second = Robolectric.buildActivity(NonetworkActivity.class).create();
        assertSame(second.get(), CT108SDKManager.getInstance().getTopContext());
        second.start().resume();
        first.stop();

        // Back to the first screen: only its resume can make it the top context again.
        second.pause().stop().destroy();
        first.restart().start().resume();
        assertSame(MODULE + " hears onActivityResume", first.get(), CT108SDKManager.getInstance().getTopContext());
    }
}
