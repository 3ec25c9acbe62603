/*
 * Offers the hall's own update with check state 3 through HallUpdatesTest.offerHallUpdate. It
 * checks the dialog's version text, the state that the hall API reports and a visible decline
 * button, and then accepts the offer. Accepting must start no activity. It must create a download
 * task under the hall's package name for 9.9.8 and show the download-in-background toast.
 */
package com.uc108.mobile.gamecenter.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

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

import java.util.concurrent.Callable;

/**
 * The hall's optional self-update (check state 3) and its download in the background. Its own class
 * (so its own JVM): the download it leaves running would meet HallUpdatesTest's forced update of
 * the same package in one JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class HallOptionalUpdateTest {
    private BaseActivity hall;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameScreensTest.hallStarted(app);
        hall = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Delegates to GameScreensTest.waitFor so this class polls the same way as the screen tests.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        GameScreensTest.waitFor(done);
    }

    @Test
    public void optionalUpdateOffersACancelAndDownloadsInTheBackground() throws Exception {
        Dialog dialog = HallUpdatesTest.offerHallUpdate(hall, 3, "9.9.8", "mj.apk", "新玩法");
        assertEquals("新版本：9.9.8", ((TextView) dialog.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals(3, ApiManager.getHallApi().getTcyappUpdateState());
        // Unlike the forced update, it can be declined.
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.btn_negative).getVisibility());

        dialog.findViewById(R.id.btn_positive).performClick();
        // No started activity: accepting does not open an installer or another screen, and the
        // download runs instead.
        assertEquals(null, shadowOf(hall).getNextStartedActivity());
        // The download starts on the download thread.
        waitFor(() -> GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName()) != null);
        // The task's version name must match the offered 9.9.8.
        assertEquals("9.9.8", GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName()).getVersionName());
        assertEquals(hall.getString(R.string.download_in_background), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
