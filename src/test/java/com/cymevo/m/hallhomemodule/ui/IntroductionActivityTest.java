/*
 * Opens the intro screen twice through HallApi from a bare caller activity. The first time, with
 * an empty text, the enter button must start the home with isFirstShowSplash false, finish the
 * intro and clear the show-introduction flag. The second time, with a login failure text, the same
 * button must start a LoginActivity and toast that text. Each intro is driven only as far as
 * resume. The first part clears getShowIntroduction, so the second part runs with the flag already
 * off.
 */
package com.cymevo.m.hallhomemodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.cymevo.m.hallhomemodule.R;
import com.uc108.mobile.api.apimanager.ApiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The intro pages (under the app's start, TestHallApplication), as HallApi opens them: the enter
 * button leads to the home without the splash and marks the intro as seen; opened with a failed
 * login's text, it leads to the login screen and shows the text.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    @Test
    public void introPagesLeadToTheHomeAndAreNotShownAgain() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Precondition of a fresh start: the flag is still set before the intro has been passed.
        assertTrue(ApiManager.getHallApi().getShowIntroduction());
        ApiManager.getHallApi().openIntroduceActivity(caller, "");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), intent.getComponent().getClassName());
        // Not made visible: its layout listener lays the jump button out again on every pass,
        // which the test's frame clock would run without end.
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, intent).create().start().resume().get();
        // One guide page.
        ViewPager pager = intro.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());

        // The enter button: the home without the splash; the intro is not shown again.
        intro.findViewById(R.id.enter_iv).performClick();
        Intent home = shadowOf(intro).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The default is true, so the assert fails both when the extra is true and when it is
        // missing.
        assertFalse(home.getBooleanExtra("isFirstShowSplash", true));
        assertTrue(intro.isFinishing());
        // Reading the flag after the click shows that the enter button itself marks the intro as
        // seen.
        assertFalse(ApiManager.getHallApi().getShowIntroduction());

        // Opened with a failed login's text, the pages lead to the login screen and show the text.
        ApiManager.getHallApi().openIntroduceActivity(caller, "登录失败");
        // The same caller is reused. Its next started intent comes from the second
        // openIntroduceActivity, because the first one was already consumed at the top.
        IntroductionActivity again = Robolectric.buildActivity(IntroductionActivity.class,
                shadowOf(caller).getNextStartedActivity()).create().start().resume().get();
        again.findViewById(R.id.enter_iv).performClick();
        Intent login = shadowOf(again).getNextStartedActivity();
        // Matched by the end of the class name, which accepts a LoginActivity in any package.
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().endsWith("LoginActivity"));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }
}
