package com.cymevo.m.hallhomemodule.ui;

import static com.cymevo.m.hallhomemodule.ui.HomeStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.ui.NewGameLoadingActivityV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

import hallserver.HallServer;

/**
 * A replay code copied from a friend's message (under the app's start, TestHallApplication): when
 * the logged-in user comes back to the home, it reads the code from the clipboard
 * (PlaytogetherManager, as every screen's resume calls it), asks the room server for a room of the
 * user and, there being none, the bill server for the replay (api/replay/getReplayUrl); it offers
 * the replay, and watching it opens the loading screen with the replay's record.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeClipboardCodeTest {

    @After
    public void tearDown() {
        HallServer.stop();
    }

    @Test
    public void replayCodeOnTheClipboardIsOfferedByTheHomeAndPlayed() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        HomeStart.serverWithGameLibrary();

        // The home, as HallApi opens it; there the user logs in as the stand-in's account.
        ActivityController<HomeActivity> controller = HomeStart.openHome();
        HomeActivity home = controller.get();
        AtomicInteger result = new AtomicInteger(Integer.MIN_VALUE);
        ApiManager.getAccountApi().loginAndCallback(home, 10000, "tcytester", "tcy123456", "",
                (code, info, hash) -> result.set(code));
        for (int i = 0; i < 300 && result.get() == Integer.MIN_VALUE; i++) {
            idle();
        }
        assertEquals(0, result.get());
        assertTrue(ApiManager.getAccountApi().isLogined());

        // A friend's replay code, copied in another app; then the user comes back to the home.
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText("复制这条消息打开大厅观看录像“3天内有效”$12345678$");
        controller.pause().stop().restart().start().resume();

        // No room of the user, the bill server knows the code: the home offers the replay.
        Dialog offer = null;
        for (int i = 0; i < 300 && offer == null; i++) {
            idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.btn_enter) != null) {
                    offer = dialog;
                }
            }
        }
        assertNotNull("no replay offered", offer);
        assertEquals("插件游戏 录像码12345678", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("3天内有效", ((TextView) offer.findViewById(R.id.tv_describe)).getText().toString());
        assertEquals("", clipboard.getText().toString());

        // Watching: the loading screen gets the replay's record.
        offer.findViewById(R.id.btn_enter).performClick();
        Intent loading = null;
        for (int i = 0; i < 300 && loading == null; i++) {
            idle();
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && NewGameLoadingActivityV.class.getName().equals(next.getComponent().getClassName())) {
                    loading = next;
                }
            }
        }
        assertNotNull("the replay did not start", loading);
        assertTrue(loading.getBooleanExtra("isRecord", false));
        assertEquals("http://files.prod.example/record/replay1.rec", loading.getStringExtra("recordUrl"));
    }
}
