/*
 * Walks the app's cold start from SplashActivity: the permission explanation dialog, the system
 * request answered as granted through the shadow, and the started HomeActivity. The home is then
 * logged in through ShareLinkAfterLoginTest.logIn. The test polls the content fragment until both
 * games of HallServer's grid are visible, checks that no further login screen was started, and
 * reads the nickname prompt. A share-jump link is sent while the prompt shows; its web page is set
 * up, closed with Back, and the home is resumed. Finally, a tap on a grid game that is not
 * installed must create a download task, after the mobile-data dialog if one appears. Each step
 * relies on the state the step before left behind.
 */
package com.cymevo.m.hallhomemodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.R;
import com.uc108.mobile.gamecenter.ui.EventWebActivity;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hallserver.HallServer;

/**
 * The launch (runs under TestHallApplication, the app's start): the launcher asks for the
 * permissions and starts the home, which shows the splash and, with no saved account, the login
 * screen; logging in there as the servers' stand-in's account brings the home forward with the
 * aggregation home's grid of the stand-in's games and the offer to change the nickname; a share-jump
 * link then opens its page over the home, and a tap on a game of the grid not installed starts its download.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void tearDown() {
        HallServer.stop();
    }

    @Test
    public void launcherToLoginScreenThenLoginToHomeGrid() throws Exception {
        HallServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // First start: a dialog explains the permissions; its button asks the system for them.
        Dialog explain = ShadowDialog.getLatestDialog();
        // Clicking tvOpen is what issues the permission request. Without it,
        // getLastRequestedPermission below would have nothing to return.
        explain.findViewById(R.id.tvOpen).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains("android.permission.READ_PHONE_STATE"));
        // Granting on the application shadow makes later permission checks pass.
        // onRequestPermissionsResult is then called by hand, because Robolectric does not deliver
        // the result to the activity itself.
        shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        // One PERMISSION_GRANTED for each requested permission, so the array has the same length
        // as the permission array passed with it.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The home: splash shown, SDK init and login run; with no account saved it opens the login
        // screen, where the stand-in's account logs in and brings the home forward. The saved
        // account logs in by itself and the aggregation home shows the stand-in's games
        // (data/api/card/loadforcollect.json, named from GetGameLibraryV2).
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        // Texts are read from the activity that logIn returns. The controller home is still used
        // for the lifecycle steps further down.
        HomeActivity loggedIn = ShareLinkAfterLoginTest.logIn(home);
        List<String> texts = new ArrayList<>();
        // Up to 300 passes of one idle each, stopping once both game names are among the visible
        // texts of fragment_content. texts is cleared on every pass so names that have left the
        // screen do not linger.
        for (int i = 0; i < 300 && !(texts.contains("斗地主") && texts.contains("麻将")); i++) {
            idle(1);
            texts.clear();
            collectTexts(loggedIn.findViewById(R.id.fragment_content), texts);
        }
        assertTrue(texts.toString(), texts.contains("斗地主") && texts.contains("麻将"));
        assertTrue(loggedIn.getSupportFragmentManager().findFragmentById(R.id.fragment_content)
                instanceof GameAggregationHomeFragment);
        // Drains all started intents. Any LoginActivity among them would mean the login screen was
        // opened again after logging in.
        for (Intent started; (started = shadowOf((Activity) loggedIn).getNextStartedActivity()) != null; ) {
            assertTrue("the login screen again", started.getComponent() == null
                    || !started.getComponent().getClassName().endsWith("LoginActivity"));
        }

        // An account that has not set its nickname in this version is offered to change it.
        Dialog nickname = ShareLinkAfterLoginTest.nicknamePrompt();
        assertNotNull("no nickname prompt", nickname);
        assertEquals("测试玩家", ((TextView) nickname.findViewById(R.id.tv_mynickname)).getText().toString());
        // A share-jump link while it shows: its page opens over the home in the prompt's place, and Back returns to the home.
        ShareLinkAfterLoginTest.linkArrives(home, null);
        // pageOpensOnce supplies the intent of the single page start, which is then set up as a
        // full EventWebActivity.
        ActivityController<EventWebActivity> page = Robolectric.buildActivity(EventWebActivity.class,
                ShareLinkAfterLoginTest.pageOpensOnce(loggedIn)).setup();
        // Stopping the home mirrors the page covering it. By then the prompt must already be
        // closed, because the page took its place.
        home.pause().stop();
        assertFalse(nickname.isShowing());
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        // The page is taken down fully and the home restarted and resumed, so the grid tapped
        // below belongs to a running activity again.
        page.pause().stop().destroy();
        home.restart().resume();

        // A game of the grid that is not installed: a tap starts its download (on mobile data,
        // once the user agrees).
        View ddz = withText(loggedIn.findViewById(R.id.fragment_content), "斗地主");
        ((View) ddz.getParent()).performClick();
        idle(2);
        Dialog mobileData = ShadowDialog.getLatestDialog();
        // The mobile-data dialog may or may not appear, so the test goes through it only when it
        // is showing. The isShowing check also skips an older dialog that ShadowDialog still
        // reports as the latest.
        if (mobileData != null && mobileData.isShowing()) {
            withText(mobileData.getWindow().getDecorView(), "继续下载").performClick();
        }
        DownloadTask task = null;
        // Polls for up to 100 passes until the download manager holds a task under the game's
        // package name.
        for (int i = 0; i < 100 && task == null; i++) {
            idle(1);
            task = GameDownloadManager.getInstance().getDownloadTask("com.example.ddz");
        }
        assertNotNull("no download of the tapped game", task);
    }

    /**
     * Does the same as HomeStart.idle, repeated the given number of times: each pass runs the main
     * looper for 100 ms and then sleeps 20 ms of real time.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static View withText(View view, String text) {
        // Depth-first search that returns the first TextView whose text equals the string, or null
        // if none does. contentEquals compares the CharSequence directly, so styled text still
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also requires every parent to be visible and the tree to be attached to a
        // window, so a detached subtree gives no texts.
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
