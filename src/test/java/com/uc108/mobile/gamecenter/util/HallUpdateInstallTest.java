/*
 * Covers two paths by which the downloaded new hall reaches the package installer. In the first,
 * an optional update to 9.9.7 is taken and downloaded to the end. A home activity, run while the
 * app is reported as the foreground process, then has its update check show a window with an
 * install button, and clicking it opens the installer. In the second, a paused silent task for
 * 9.9.6 is saved first, and taking the offer of that version leads to the installer without any
 * button. assertInstallerOpens accepts any ACTION_VIEW start and then requires the APK type.
 */
package com.uc108.mobile.gamecenter.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.ui.HomeActivity;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.GameScreensTest;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * The self-update's install step (TcyUpdateCompleteDialog): once the new hall has downloaded, the
 * home's update check offers it and its button installs it. Its own class: it downloads the hall.
 */
@RunWith(RobolectricTestRunner.class)
public class HallUpdateInstallTest {
    private Application app;
    private BaseActivity hall;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GameScreensTest.hallStarted(app);
        // animationsOff is called before any activity is built, including the home in the first
        // test.
        com.cymevo.m.hallhomemodule.ui.HomeStart.animationsOff();
        hall = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Searches the window manager's attached views, not the activity content, and returns null
     * until a window holding installBtn is attached.
     */
    private static View installButton(ShadowWindowManagerImpl windows) {
        for (View view : windows.getViews()) {
            View button = view.findViewById(R.id.installBtn);
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    /** The check offers the optional update of this version, and the user takes it. */
    private void takeOptionalUpdate(String version) throws Exception {
        HallUpdatesTest.offerHallUpdate(hall, 3, version, "mj.apk", "新玩法").findViewById(R.id.btn_positive).performClick();
    }

    private void assertInstallerOpens() throws Exception {
        // Matches on the action alone, then asserts the APK MIME type on what it found.
        Intent installer = GameScreensTest.waitForStarted(app, next -> Intent.ACTION_VIEW.equals(next.getAction()));
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void downloadedNewHallIsOfferedOnTheHomeAndInstalledFromTheOffer() throws Exception {
        // The optional update, taken: the new hall downloads in the background.
        takeOptionalUpdate("9.9.7");
        GameScreensTest.waitFor(() -> {
            DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName());
            // The test waits for status 16 on the hall's own task before it treats the download as
            // ended.
            return task != null && task.getStatus() == 16;
        });
        // Drains what the finished download started, so assertInstallerOpens later finds only the
        // start caused by the install button.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the download's end started
        }

        // On the home, in the foreground, its update check (HallHomeLogicBase.checkTcyAppUpdate)
        // finds it downloaded.
        android.app.ActivityManager.RunningAppProcessInfo process =
                new android.app.ActivityManager.RunningAppProcessInfo(app.getPackageName(), 4242, null);
        // The check runs with the app shown as a foreground process, which the comment above
        // requires.
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
        // Only create() is run, and the update check is then called on the home directly.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        ApiManager.getHallApi().checkTcyAppUpdate(home);
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager());
        // Each poll idles 500 ms of main-looper time, so the check's queued work can attach the
        // dialog window.
        GameScreensTest.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return installButton(windows) != null;
        });
        installButton(windows).performClick();
        assertInstallerOpens();
    }

    @Test
    public void pausedBackgroundDownloadTakenByTheUserIsInstalledWhenDone() throws Exception {
        // A background (silent) download of the version about to be offered was paused.
        DownloadTask paused = new DownloadTask();
        // The id is the hall's package name and the version matches the offer below, so the taken
        // offer meets this saved task.
        paused.setId(GameUtils.getPackageName());
        paused.setUrl("http://files.prod.example/games/mj.apk");
        paused.setVersionName("9.9.6");
        paused.setIsSilent(true);
        // Status 4 with the silent flag is how the test sets up the paused background download
        // described above.
        paused.setStatus(4);
        CtDownloadManager.getInstance().saveDownloadTask(paused);

        // The user takes the update: the download becomes the user's, and its end offers the install.
        takeOptionalUpdate("9.9.6");
        // No install button is clicked here: taking the offer alone must lead to the installer.
        assertInstallerOpens();
    }
}
