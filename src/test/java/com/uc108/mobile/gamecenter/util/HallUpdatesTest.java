/*
 * Robolectric tests drive the hall's self-update and hot-patch flows. Each test has the stub
 * server answer one API path with canned JSON through GameScreensTest.serverData, calls the hall
 * API, then polls with waitFor until the expected dialog, started activity, download task,
 * broadcast or recorded server request appears. setUp gives each test a started hall and a fresh
 * BaseActivity, which hosts the update offer. Server-side effects are checked by scanning the
 * requests that HallServer.start() returns.
 */
package com.uc108.mobile.gamecenter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.tinker.HallResultService;
import com.uc108.mobile.gamecenter.ui.GameScreensTest;
import com.uc108.mobile.gamecenter.ui.StrongUpdateActivity;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.concurrent.Callable;

import hallserver.HallServer;

/** The hall's own updates: the self-update check with its forced screen, and the hot patch. */
@RunWith(RobolectricTestRunner.class)
public class HallUpdatesTest {
    /**
     * Used to read the services the hall starts through the application, which the shadow records
     * instead of running.
     */
    private Application app;
    private BaseActivity hall;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs GameScreensTest's hall start-up on the application before any activity is built for
        // the test.
        GameScreensTest.hallStarted(app);
        hall = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Delegates to the shared poller so every test waits under the same rules.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        GameScreensTest.waitFor(done);
    }

    /**
     * True once any recorded request has exactly this path, so a request to a longer path does not
     * count.
     */
    private static boolean requested(String path) throws Exception {
        return HallServer.start().requests().stream().anyMatch(r -> r.path.equals(path));
    }

    /** The update check answers with this state, version, package file and text; waits for the offer it shows. */
    static Dialog offerHallUpdate(Activity hall, int state, String version, String file, String description) throws Exception {
        // The JSON is built by concatenation, so version, file and description must not contain
        // quotes or backslashes. The tests pass state 2 to get the forced offer.
        GameScreensTest.serverData("api/version/Checkupdate.json",
                "{\"State\":" + state + ",\"Version\":\"" + version + "\",\"downloadUrl\":\"http://files.prod.example/games/" + file + "\","
                        + "\"Description\":\"" + description + "\",\"UpdateWay\":0,\"PackageSource\":\"2\"}");
        ApiManager.getHallApi().checkTcyAppUpdate(hall);
        // The latest dialog can still be null, or not yet showing, while the check is in flight,
        // so both conditions are polled.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedUpdateDownloadsTheNewHallAndHoldsTheForcedScreen() throws Exception {
        Dialog dialog = offerHallUpdate(hall, 2, "9.9.9", "mj.apk", "修复问题");
        // The version label shows the offered version after a fixed prefix, for example
        // "新版本：9.9.9" for "9.9.9".
        assertEquals("新版本：9.9.9", ((TextView) dialog.findViewById(R.id.tv_version_name)).getText().toString());
        // The API keeps the state from the last answer, here 2.
        assertEquals(2, ApiManager.getHallApi().getTcyappUpdateState());

        // Confirming the forced offer must both open StrongUpdateActivity and queue the download.
        // Each is checked below.
        dialog.findViewById(R.id.btn_positive).performClick();
        Intent strong = shadowOf(hall).getNextStartedActivity();
        assertEquals(StrongUpdateActivity.class.getName(), strong.getComponent().getClassName());
        // The download starts on the download thread.
        waitFor(() -> GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName()) != null);
        // The task is keyed by the hall's own package name and carries the offered version.
        assertEquals("9.9.9", GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName()).getVersionName());
    }

    @Test
    public void forcedScreenStaysAtNoProgressWhileTheNewHallsSizeIsUnknown() throws Exception {
        // The file server does not have the new package yet, so the download retries before any size is known.
        offerHallUpdate(hall, 2, "9.9.9", "hall999.apk", "修复问题").findViewById(R.id.btn_positive).performClick();
        // Builds the screen from the intent the hall started, so it gets the same extras as the
        // real launch.
        ActivityController<StrongUpdateActivity> screen = Robolectric.buildActivity(StrongUpdateActivity.class, shadowOf(hall).getNextStartedActivity()).setup();
        StrongUpdateActivity strong = screen.get();
        // A one-element array so the anonymous receiver can set a flag that the polling lambda
        // reads.
        boolean[] updated = {false};
        BroadcastManager.getInstance().registerLocalReceiver(hall, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updated[0] = true;
            }
        }, new IntentFilter("ON_DOWNLOAD_UPDATED"));
        // The first update broadcast comes while the retrying download has no size, so the bar
        // must still read 0.
        waitFor(() -> updated[0]);
        assertEquals(0, ((ProgressBar) strong.findViewById(R.id.progress)).getProgress());
        // Tears the screen down so it does not outlive this test.
        screen.pause().stop().destroy();
    }

    @Test
    public void cancellingAnUpdateKeepsTheHallRunningOnceTheForcedScreenIsGone() throws Exception {
        offerHallUpdate(hall, 2, "9.9.9", "mj.apk", "修复问题").findViewById(R.id.btn_positive).performClick();
        // The forced screen is created and destroyed before the cancel is sent, matching the case
        // named by the test.
        Robolectric.buildActivity(StrongUpdateActivity.class, shadowOf(hall).getNextStartedActivity()).setup().pause().stop().destroy();
        // What a cancelled update offer sends.
        BroadcastManager.getInstance().sendLocalBroadcast("TAG_UPDATE_TCY_APP_CANCLE");
        // Runs the queued main-looper work so receivers of the cancel broadcast act before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void hotPatchIsFetchedCheckedInstalledAndReported() throws Exception {
        // The checksum is taken from the very file the stub server serves, so the hall's integrity
        // check passes.
        String md5 = SharePatchFileUtil.getMD5(new File("stubs/server/files/patch/patch3.apk"));
        GameScreensTest.serverData("api/patch/get.json",
                "{\"Status\":true,\"Message\":\"\",\"Data\":{\"PatchType\":1,\"PatchVersion\":\"3\","
                        + "\"PatchUrl\":\"http://files.prod.example/patch/patch3.apk\",\"PatchFileMd5\":\"" + md5 + "\"}}");
        ApiManager.getHallApi().requestTinkerPatch();
        // Waits until the hall reports the download, so the patch file is on disk before the
        // result service is looked for.
        waitFor(() -> requested("/api/patch/reportDownload"));
        Intent result = null;
        // Drains started services one at a time and skips any that are not HallResultService. If
        // none ever appears, the loop depends on waitFor to stop.
        while (result == null) {
            waitFor(() -> shadowOf(app).peekNextStartedService() != null);
            Intent next = shadowOf(app).getNextStartedService();
            if (HallResultService.class.getName().equals(next.getComponent().getClassName())) {
                result = next;
            }
        }
        // After download, the hall records patch version "3" as the last downloaded one.
        assertEquals("3", HallConfigManager.getInstance().getStringValue(HallConfigManager.KEY_LAST_DOWNLOAD_TINKER_PATCH_VERSION));
        PatchResult outcome = (PatchResult) result.getSerializableExtra(AbstractResultService.RESULT_EXTRA);
        assertTrue(outcome.rawPatchFilePath.endsWith(".apk"));

        // The result service reports the outcome to the patch server.
        HallResultService service = Robolectric.buildService(HallResultService.class, result).create().get();
        service.onPatchResult(outcome);
        waitFor(() -> requested("/api/patch/reportPatchResult"));
        String report = HallServer.start().requests().stream().filter(r -> r.path.equals("/api/patch/reportPatchResult"))
                .findFirst().get().bodyText();
        // Spaces are stripped so JSON formatting cannot hide the version field. The whole body is
        // the failure message.
        assertTrue(report, report.replace(" ", "").contains("\"PatchVersion\":\"3\""));
    }
}
