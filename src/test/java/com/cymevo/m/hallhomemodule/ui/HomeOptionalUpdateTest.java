/*
 * Checks that an update check answering state 3 makes the home show exactly one update dialog,
 * with the version and description from the answer, and that 取消 closes it without a second offer.
 * The canned answer is registered through GameScreensTest.serverData before HallServer starts.
 * After the home is opened, the looper is idled until the dialog appears and then 30 more times,
 * so a repeat offer would have had time to show. The request log then confirms that only one check
 * call was made.
 */
package com.cymevo.m.hallhomemodule.ui;

import static com.cymevo.m.hallhomemodule.ui.HomeStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.GameScreensTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import hallserver.HallServer;

/**
 * The hall's optional update (check state 3) as the running home offers it (under the app's start,
 * TestHallApplication): once, and 取消 closes it for good.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeOptionalUpdateTest {

    @After
    public void tearDown() {
        HallServer.stop();
    }

    /**
     * Update dialogs are told apart from every other shown dialog by having a tv_version_name
     * view. ShadowDialog keeps every dialog ever shown, so this list also holds dismissed ones.
     */
    private static List<Dialog> updateDialogs() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.tv_version_name) != null).collect(Collectors.toList());
    }

    @Test
    public void homeOffersTheOptionalUpdateOnce() throws Exception {
        // Registered before the server starts and the home opens, so the home's first update check
        // gets this body.
        GameScreensTest.serverData("api/version/Checkupdate.json",
                "{\"State\":3,\"Version\":\"9.9.8\",\"downloadUrl\":\"http://files.prod.example/games/mj.apk\","
                        + "\"Description\":\"新玩法\",\"UpdateWay\":0,\"PackageSource\":\"2\"}");
        HallServer server = HomeStart.serverWithGameLibrary();
        HomeStart.openHome();
        for (long end = System.currentTimeMillis() + 20000; updateDialogs().isEmpty() && System.currentTimeMillis() < end; ) {
            idle();
        }
        // The rest of the home's start work runs.
        for (int i = 0; i < 30; i++) {
            idle();
        }
        assertEquals(1, updateDialogs().size());
        // Exactly one request with the check path, so the home did not ask again during its
        // remaining start work.
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/api/version/Checkupdate")).count());
        // It shows the new version and what it brings, and its two buttons.
        assertEquals(Arrays.asList("发现新版本", "新版本：9.9.8", "新玩法", "取消", "升级"),
                HomeStart.texts(updateDialogs().get(0).getWindow().getDecorView()));

        updateDialogs().get(0).findViewById(R.id.btn_negative).performClick();
        for (int i = 0; i < 30; i++) {
            idle();
        }
        // The dialog is still in the list, since closed dialogs stay there, but it is no longer
        // showing, and no new offer was added after 取消.
        assertEquals(1, updateDialogs().size());
        assertFalse(updateDialogs().get(0).isShowing());
    }
}
