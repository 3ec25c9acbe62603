/*
 * Logs in once through the home, then opens the aggregation login activity, ticks its terms and
 * taps login, which starts SwitchAccountActivity. With the switch screen built and the login
 * paused and stopped, 160 idle passes must go by without a login-failed toast. The test then lays
 * out the switch screen's account list by hand and taps its second row. It fills in and submits
 * the login form of the activity that row started. Finally it waits for the aggregation login to
 * finish and checks that it started HomeActivity.
 */
package com.cymevo.m.hallhomemodule.ui;

import static com.cymevo.m.hallhomemodule.ui.HomeStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cymevo.m.hallhomemodule.R;
import com.uc108.mobile.gamecenter.accountmodule.ui.SwitchAccountActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import hallserver.HallServer;

/**
 * The aggregation login screen (after the app's start and a first login, under
 * TestHallApplication): ticked, its button opens the account SDK's switch-account screen; while
 * that screen covers it, its 15 s wait for the SDK's answer stands still; an account added and
 * logged in there is the SDK's answer, and the login screen gives way to the home.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAggregationLoginActivityTest {

    @After
    public void tearDown() {
        HallServer.stop();
    }

    @Test
    public void switchScreenLoginBringsTheHomeAndNoTimeoutWhileItCovers() throws Exception {
        HallServer.start();
        HomeStart.animationsOff();
        // The login from the other test leaves a saved account, so the switch screen lists that
        // account's row before 添加账号.
        ShareLinkAfterLoginTest.logIn(Robolectric.buildActivity(HomeActivity.class).setup());
        ActivityController<GameAggregationLoginActivity> controller = Robolectric.buildActivity(GameAggregationLoginActivity.class).setup();
        GameAggregationLoginActivity login = controller.get();
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        Thread.sleep(600); // the button ignores a second tap within 500 ms
        login.findViewById(R.id.btn_login).performClick();
        // The intent is read right after the click, with no idling, so the login must start the
        // switch screen at once.
        Intent toSwitch = shadowOf(login).getNextStartedActivity();
        assertEquals(SwitchAccountActivity.class.getName(), toSwitch.getComponent().getClassName());
        Activity switchScreen = Robolectric.buildActivity(SwitchAccountActivity.class, toSwitch).setup().get();
        // Pausing and stopping the login stands for the switch screen covering it. The wait that
        // follows is where a running timeout would fire.
        controller.pause().stop();
        // These 160 passes of HomeStart's idle() give the 15 s wait its chance to run out while
        // the login is stopped. A 登录失败 toast afterwards would show that it did.
        for (int i = 0; i < 160; i++) {
            idle();
        }
        assertNotEquals("登录失败", ShadowToast.getTextOfLatestToast());

        // "添加账号" (the row after the saved account): the login screen, where the user logs in.
        RecyclerView rows = (RecyclerView) switchScreen.findViewById(
                switchScreen.getResources().getIdentifier("accountRecyclerView", "id", switchScreen.getPackageName()));
        // Robolectric does not lay the list out on its own, so it is measured and laid out at
        // exactly 1080 by 1920 pixels. Without this the RecyclerView has no row views to click.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Child 1 is the second row, the one after the saved account.
        rows.getChildAt(1).performClick();
        Intent toLogin = shadowOf(switchScreen).getNextStartedActivity();
        // The started activity's class is loaded by name, and its views are found by resource name
        // through getIdentifier, so the test names no class or id of the account module.
        Activity screen = Robolectric.buildActivity(
                Class.forName(toLogin.getComponent().getClassName()).asSubclass(Activity.class), toLogin).setup().get();
        ((EditText) screen.findViewById(screen.getResources().getIdentifier("usernameEt", "id", screen.getPackageName()))).setText("tcytester");
        ((EditText) screen.findViewById(screen.getResources().getIdentifier("passwordEt", "id", screen.getPackageName()))).setText("tcy123456");
        screen.findViewById(screen.getResources().getIdentifier("loginBtn", "id", screen.getPackageName())).performClick();
        // Allows up to 100 idle passes for the login's answer to reach the stopped aggregation
        // login and finish it.
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            idle();
        }
        assertTrue("the login screen stayed", login.isFinishing());
        boolean home = false;
        // All started intents are drained, and home becomes true if any one of them targets
        // HomeActivity, not only the first.
        for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
            home |= HomeActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue("no home after the login", home);
    }
}
