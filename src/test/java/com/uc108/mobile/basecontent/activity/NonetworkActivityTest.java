/*
 * Drives NonetworkActivity through Robolectric under both values of GlobalApplication's destroyed
 * flag. With the flag cleared, the activity joins BaseActivity.mActivities, and its settings and
 * back buttons finish it. With the flag set, creating the activity starts the launcher instead,
 * finishes it, keeps it out of the list and clears the flag. Each test sets the flag itself
 * because the flag is static and outlives a test.
 */
package com.uc108.mobile.basecontent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;
import com.uc108.mobile.basecontent.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NonetworkActivityTest {

    @Before
    public void setUp() {
        // What the application sets up first when the process starts.
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
        CtSharedPreferencesHelper.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void settingsButtonOpensTheSystemSettingsAndLeaves() {
        GlobalApplication.setIsDestroyed(false); // as the launcher leaves it
        // setup() runs create, start and resume, so the screen is fully shown before the click.
        NonetworkActivity activity = Robolectric.buildActivity(NonetworkActivity.class).setup().get();
        assertTrue(BaseActivity.mActivities.contains(activity));

        // The click starts the system settings screen and then finishes this activity.
        activity.findViewById(R.id.tvToSettings).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, next.getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backButtonOfTheTitleBarLeaves() {
        GlobalApplication.setIsDestroyed(false);
        NonetworkActivity activity = Robolectric.buildActivity(NonetworkActivity.class).setup().get();
        activity.findViewById(R.id.ibtn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aScreenOpenedBeforeTheLauncherSendsTheUserToTheLauncher() {
        GlobalApplication.setIsDestroyed(true); // a fresh process
        // Only create() runs, because the redirect already happens during creation.
        NonetworkActivity activity = Robolectric.buildActivity(NonetworkActivity.class).create().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseActivity.LAUNCHER_ACTIVITY_NAME, next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(BaseActivity.mActivities.contains(activity));
        // The redirect clears the flag, so screens opened afterwards are not redirected again.
        assertFalse(GlobalApplication.isDestroyed());
    }
}
