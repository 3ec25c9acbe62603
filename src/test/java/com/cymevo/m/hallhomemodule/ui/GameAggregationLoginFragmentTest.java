package com.cymevo.m.hallhomemodule.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;

import com.ct108.plugin.TcyListenerWrapper;
import com.cymevo.m.hallhomemodule.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The aggregation login (under the app's start, TestHallApplication), in the home's
 * fragment_content as HomeActivity puts it for a channel build: without the terms ticked the
 * login button only asks for the tick; ticked, it asks the account SDK to switch the account,
 * which opens the SDK's account screen; the SDK's "switched" answer brings the home.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAggregationLoginFragmentTest {

    private ActivityController<HomeActivity> controller;

    @Before
    public void openHome() {
        controller = Robolectric.buildActivity(HomeActivity.class).create().start().resume();
    }

    /**
     * Each case closes its home: one left open would, in the next case (the same process), still
     * take the event bus's posts and show its loading dialog in a window that case no longer has.
     */
    @After
    public void closeHome() {
        controller.pause().stop().destroy();
    }

    @Test
    public void loginNeedsTheTermsThenTheSdksAnswerBringsTheHome() throws Exception {
        HomeActivity home = controller.get();
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, new GameAggregationLoginFragment()).commitNow();
        idle();
        started(home);

        // Not ticked: a toast asks for the terms; the SDK is not asked.
        home.findViewById(R.id.btn_login).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("请勾选同意下方的服务条款，即可进入游戏哦"));
        assertFalse(started(home).contains(SWITCH_ACCOUNT));

        // Ticked: the account SDK's switch-account screen opens.
        ((CheckBox) home.findViewById(R.id.checkbox)).setChecked(true);
        Thread.sleep(600); // the button ignores a second tap within 500 ms
        home.findViewById(R.id.btn_login).performClick();
        idle();
        assertTrue("the account SDK was not asked", started(home).contains(SWITCH_ACCOUNT));

        // The SDK reports the account switched (code 1): the home is opened.
        TcyListenerWrapper.getInstance().onCallback(1, "登录成功", null);
        idle();
        assertTrue("no home after the login", started(home).contains(HomeActivity.class.getName()));
    }

    @Test
    public void loginLetsGoOfTheNetworkWhenTheHomeTakesItsPlace() throws Exception {
        HomeActivity home = controller.get();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE));
        Set<ConnectivityManager.NetworkCallback> before = new HashSet<>(network.getNetworkCallbacks());
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, new GameAggregationLoginFragment()).commitNow();
        idle();
        // The login watches the network, to show its no-network bar.
        Set<ConnectivityManager.NetworkCallback> login = new HashSet<>(network.getNetworkCallbacks());
        login.removeAll(before);
        assertFalse(login.isEmpty());

        // The home, opened after a login as UIHelper opens it, comes to the running home and
        // takes the login's place; the login's watch goes with it.
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("isFirstShowSplash", false));
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof GameAggregationHomeFragment);
        login.retainAll(network.getNetworkCallbacks());
        assertTrue("the login still watches the network", login.isEmpty());
    }

    private static final String SWITCH_ACCOUNT = "com.uc108.mobile.gamecenter.accountmodule.ui.SwitchAccountActivity";

    /** The activities started since the last call (by the home or through the application). */
    private static List<String> started(HomeActivity home) {
        List<String> names = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(home).getNextStartedActivity()) != null; ) {
            names.add(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        }
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            names.add(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        }
        return names;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
