/*
 * Checks invites to a catalogue game that is not yet on the device. The first
 * openGameByInviteOrDownload call starts a download of com.example.plugin, and a slowed package
 * file keeps that download running. A second call then opens SocialGameDownloadActivity. When the
 * download ends, the game must start on PlatformActivity with the invite JSON as content and
 * subtype 1, and the download screen must be finishing.
 */
package com.uc108.mobile.gamecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ct108.download.DownloadTask;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.runtime.PlatformActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * An invite to a game that is not installed yet (the hall API's openGameByInviteOrDownload): the
 * social download screen, then the game on the runtime with the invite. Its own class: it
 * downloads and installs the room game, which the other classes' game lists do not expect.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialGameDownloadTest {
    private Application app;
    private BaseActivity hall;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GameScreensTest.hallStarted(app);
        hall = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Loading the catalogue here lets getAppCache return the game bean for the test.
        GameScreensTest.loadCatalogue();
    }

    @Test
    public void inviteToAGameStillDownloadingShowsTheDownloadThenOpensTheGameWithTheInvite() throws Exception {
        // The file server is slow with the game this time, so it is still downloading at the second invite.
        GameScreensTest.slowFile("/games/plugingame.zip");
        AppBean game = GameCacheManager.getInstance().getAppCache("com.example.plugin");
        String invite = "{\"roomno\":\"654321\",\"inviter\":\"10002\"}";
        // The first invite downloads the game, not on the device yet (on Wi-Fi, without asking).
        ApiManager.getHallApi().openGameByInviteOrDownload(hall, game, invite, null);
        // The next invite, while the download runs, opens the download screen.
        GameScreensTest.waitFor(() -> {
            DownloadTask task = GameDownloadManager.getInstance().getDownloadTask("com.example.plugin");
            // The task may be null until the download registers it, so both its presence and its
            // downloading status are required.
            return task != null && task.isDownloadingStatus();
        });
        ApiManager.getHallApi().openGameByInviteOrDownload(hall, game, invite, null);
        // The first start recorded on hall after the second invite must be the download screen.
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(SocialGameDownloadActivity.class.getName(), intent.getComponent().getClassName());
        SocialGameDownloadActivity screen = Robolectric.buildActivity(SocialGameDownloadActivity.class, intent).setup().get();

        // Once downloaded, the game starts on the runtime with the invite as its content (the
        // aggregation hall also opens a game itself once it is installed, without one).
        Intent started = GameScreensTest.waitForStarted(app, next -> next.getComponent() != null
                && next.getComponent().getClassName().startsWith(PlatformActivity.class.getName())
                && invite.equals(next.getStringExtra("content")));
        assertEquals(invite, started.getStringExtra("content"));
        assertEquals(1, started.getIntExtra("subtype", 0));
        assertTrue(screen.isFinishing());
    }
}
