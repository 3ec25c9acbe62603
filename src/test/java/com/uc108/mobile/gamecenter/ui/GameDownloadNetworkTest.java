/*
 * Starts a game download from the detail screen while the file route is slowed, then changes
 * connectivity by replacing the shadow ConnectivityManager's active network and broadcasting
 * CONNECTIVITY_ACTION. setUp prepares the hall through GameScreensTest.hallStarted, marks the SDK
 * start as finished and records the network before the activity is built. The test then checks two
 * things: on mobile data the task is held and a confirmation dialog shows, and once Wi-Fi returns
 * the dialog closes and the task status moves on.
 */
package com.uc108.mobile.gamecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.logic.AppSDKInitBase;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;


/**
 * The network policy (NetworkBroadcastReceiver, from the manifest) on a game's running download:
 * mobile data pauses it and asks, Wi-Fi resumes it. Its own class: it downloads the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadNetworkTest {
    private Application app;
    private BaseActivity hall;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GameScreensTest.hallStarted(app);
        // The launcher's SDK start has finished and noted the network (AppSDKInitBase).
        AppSDKInitBase.isInitSdkFinish = true;
        // Called after hallStarted, so the active network it sees is the connected Wi-Fi set
        // there, and the later switch to mobile data is a change from that.
        ApiManager.getHallApi().initNetWorkInfo(app);
        hall = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Sets the new active network before broadcasting, because receivers read the network while
     * the broadcast is handled. For Wi-Fi the caller passes subtype 0, since only mobile networks
     * carry a telephony subtype such as LTE.
     */
    private void networkChangesTo(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void mobileDataPausesTheRunningDownloadAndAsksAndWifiResumesIt() throws Exception {
        // The file server is slow, so the download is still running when the network changes.
        GameScreensTest.slowFile("/games/ddz.apk");
        GameDetailActivity detail = GameScreensTest.openDetail(hall);
        TextView button = (TextView) detail.findViewById(R.id.spbtn_download);
        // The detail screen fills in from the server's answer on other threads, so the test clicks
        // only once the button shows the download label.
        GameScreensTest.waitFor(() -> detail.getString(R.string.download_now).equals(button.getText().toString()));
        button.performClick();
        // The task can exist before it is downloading, so both conditions are polled, and the null
        // check keeps the second call from failing.
        GameScreensTest.waitFor(() -> GameDownloadManager.getInstance().getDownloadTask("com.example.ddz") != null
                && GameDownloadManager.getInstance().getDownloadTask("com.example.ddz").isDownloadingStatus());
        DownloadTask task = GameDownloadManager.getInstance().getDownloadTask("com.example.ddz");

        networkChangesTo(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        GameScreensTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("继续下载", ((TextView) ask.findViewById(R.id.btn_positive)).getText().toString());
        // This is the status the test expects while the dialog is open; the wait below passes only
        // when the status differs from it.
        assertEquals(4, task.getStatus());

        networkChangesTo(ConnectivityManager.TYPE_WIFI, 0);
        // The dialog closing and the task changing status may happen in different looper turns, so
        // both are awaited together.
        GameScreensTest.waitFor(() -> !ask.isShowing() && task.getStatus() != 4);
        assertFalse(ask.isShowing());
    }
}
