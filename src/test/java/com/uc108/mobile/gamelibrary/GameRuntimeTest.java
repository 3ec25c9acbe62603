/*
 * Drives the hall's runtime activities under Robolectric with a native engine library taken from
 * java.library.path, and checks the engine's side through its log lines under the cocos2d-x tag.
 * The plugin test saves a finished engine download, links the library into the engine's save path
 * and registers an installed plugin. It then opens the game from a hall activity and replays the
 * started intent into PlatformActivity. Hall calls and broadcasts follow, and each is confirmed by
 * waiting for the engine's log line. The other tests start PlatformActivityV directly to check the
 * branding dialog, the notch height and the edit dialog offset. MCAgent.nativeInited is static
 * state that several tests wait on.
 */
package com.uc108.mobile.gamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.util.Log;
import android.widget.VideoView;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.branding.BrandingDialog;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.EngineUtils;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.library.mcagent.BusinessUtils;
import com.uc108.mobile.library.mcagent.DeviceUtils;
import com.uc108.mobile.library.mcagent.MCAgent;
import com.uc108.mobile.runtime.GameService;
import com.uc108.mobile.runtime.PlatformActivity;
import com.uc108.mobile.runtime.PlatformActivityV;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The game runtime on the engine's stand-in (libcocos2dlua.so): a plugin game launched from the
 * hall runs with the downloaded engine, whose calls into the hall (clipboard, share links, ping,
 * battery, wifi, notch, the hall's notifications, the end of the game) are answered; a game
 * started on its own shows the branding video until both the video and the engine's first frame
 * are done.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRuntimeTest {
    /**
     * The application that the tests use for broadcasts, resources, paths and started services.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The app's start (TestHallApplication); the user library is set up as the app's data
        // center does.
        app = RuntimeEnvironment.getApplication();
        UserUtils.init(app);
        // The app has come through its launcher (the runtime sends a restarted app to its splash).
        GlobalApplication.setIsDestroyed(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void pluginGameRunsOnTheDownloadedEngineWhichCallsIntoTheHall() throws Exception {
        // The engine was downloaded: its library is the engine's stand-in (linked, so that the
        // process loads one engine, as Android loads a library once).
        DownloadTask engine = new DownloadTask();
        // The task is keyed by the engine's package name and saved with status 16, which the
        // download manager then reports for the engine.
        engine.setId(EngineUtils.ENGINE_PACKAGE_NAME);
        engine.setStatus(16);
        CtDownloadManager.getInstance().saveDownloadTask(engine);
        File so = new File(EngineUtils.getEngineSaveFilePath());
        so.getParentFile().mkdirs();
        // The old file or link is deleted first, because Files.createSymbolicLink throws
        // FileAlreadyExistsException when something already sits at that path.
        so.delete();
        // The target is made absolute, because a relative link target would resolve against the
        // link's own directory.
        Files.createSymbolicLink(so.toPath(), new File(System.getProperty("java.library.path"), "libcocos2dlua.so").getAbsoluteFile().toPath());
        InstallGame installed = new InstallGame();
        installed.packageName = "com.example.plugin";
        installed.gameType = 2;
        // Registers the plugin as installed so that openGame treats it as present.
        GameCacheManager.getInstance().addInstallPluginGame(installed);
        AppBean game = new AppBean();
        game.gamePackageName = "com.example.plugin";
        game.gameAbbreviation = "plugingame";
        // The abbreviation becomes part of the launch path, which the assertion below expects to
        // end in "plugingame/".
        game.appType = AppBean.APP_TYPE_PLUGIN;
        game.appId = "201";
        Activity hall = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(1, GameUtils.openGame(hall, game, null, null, null, null, true));
        // Robolectric only records started activities, so the intent is taken here and used to
        // build the runtime activity by hand.
        Intent launch = shadowOf(hall).getNextStartedActivity();

        PlatformActivity runtime = Robolectric.buildActivity(PlatformActivity.class, launch).setup().get();
        // Runs the main-thread work posted during the activity's setup.
        idle();
        assertFalse(runtime.isFinishing());
        // The engine holds the launch parameters it was started with.
        String params = PlatformActivity.getCrashInfo().get("launchParams");
        // The launch parameters are JSON with escaped slashes, so the expected path is escaped the
        // same way; a directory "/a/b/" is matched as "\/a\/b\/plugingame\/". params is passed as
        // the failure message.
        assertTrue(params, params.contains(BusinessUtils.getUpdateDirectory(hall).replace("/", "\\/") + "plugingame\\/"));
        // The surface got its size, so the engine's native side is up.
        assertTrue(MCAgent.nativeInited);

        DeviceUtils.copyToClipboard("room#1234567");
        assertEquals("room#1234567", DeviceUtils.getClipboardContent());
        // A share link encodes the payload into an http URL, and decoding gives back the exact
        // JSON.
        String shared = BusinessUtils.encodeShareUrl("{\"roomid\":8}");
        assertTrue(shared, shared.startsWith("http"));
        assertEquals("{\"roomid\":8}", BusinessUtils.decodeShareUrl(shared));

        // Answers come back to the engine on its GL thread.
        assertTrue(DeviceUtils.ping("127.0.0.1", 7));
        waitForEngineLog("ping handler=7 ");
        // BATTERY_STATUS_CHARGING has the value 2, which is why the engine logs state=2 together
        // with the level 80.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80));
        waitForEngineLog("battery state=2 level=80");
        // WIFI_STATE_ENABLED has the value 3. The expected text stops at "level=" because no
        // signal level is supplied.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        waitForEngineLog("wifi state=3 level=");
        // The notification action is the package name plus ".tcyNotification", and code, msg and
        // extra reach the engine unchanged.
        app.sendBroadcast(new Intent(app.getPackageName() + ".tcyNotification")
                .putExtra("code", 5).putExtra("msg", "invite").putExtra("extra", "{}"));
        waitForEngineLog("platform code=5 msg=invite extra={}");

        // The game ends: the hall reads that from the shared state and starts the game process again.
        MCAgent.endCocos();
        idle();
        assertEquals(2, GameUtils.getPluginGameState());
        GameUtils.startGameService(hall);
        // idleFor advances the main looper's clock by a second, so work posted with a delay of up
        // to a second also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric records started services, and the first one recorded must be GameService.
        assertEquals(GameService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void gameStartedOnItsOwnShowsTheBrandingUntilVideoAndEngineAreDone() throws Exception {
        // The path is built by concatenation, so getUpdateDirectory must end with a separator. An
        // empty file is enough, because only the video path is checked.
        File video = new File(BusinessUtils.getUpdateDirectory(app) + "branding.mp4");
        video.getParentFile().mkdirs();
        assertTrue(video.createNewFile());
        Intent launch = new Intent(app, PlatformActivityV.class).putExtra("LaunchMode", 1);
        ActivityController<PlatformActivityV> controller = Robolectric.buildActivity(PlatformActivityV.class, launch).setup();
        idle();

        // The latest dialog is the one the activity showed during setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BrandingDialog);
        assertTrue(dialog.isShowing());
        // The view id is looked up by name, and getIdentifier gives 0 when no such id exists.
        VideoView view = (VideoView) dialog.findViewById(app.getResources().getIdentifier("videoView", "id", app.getPackageName()));
        assertEquals(video.getAbsolutePath(), shadowOf(view).getVideoPath());
        // The engine is up and the video ends: the game shows.
        waitUntil(() -> MCAgent.nativeInited);
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        waitUntil(() -> !dialog.isShowing());
        // The activity keeps running after the branding dialog closes.
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void brandingWithNoVideoDownloadedPlaysTheAppsOwn() throws Exception {
        // No branding.mp4 is created in this test, so the dialog has to fall back to the app's raw
        // resource.
        Intent launch = new Intent(app, PlatformActivityV.class).putExtra("LaunchMode", 1);
        Robolectric.buildActivity(PlatformActivityV.class, launch).setup();
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        VideoView view = (VideoView) dialog.findViewById(app.getResources().getIdentifier("videoView", "id", app.getPackageName()));
        int raw = app.getResources().getIdentifier("branding", "raw", app.getPackageName());
        // getIdentifier returns 0 when the raw resource is missing, so a nonzero id proves the app
        // ships its own video.
        assertTrue(raw != 0);
        assertEquals("android.resource://" + app.getPackageName() + "/" + raw, shadowOf(view).getVideoURIString());
    }

    @Test
    public void engineAsksTheRuntimeForTheNotchAndTheEditDialogOffset() throws Exception {
        // An OPPO phone whose notch the vendor's feature tells (the system reports no cutout).
        ShadowBuild.setBrand("OPPO");
        // The brand together with this vendor feature flag is what the notch lookup reads, since
        // the system reports no cutout.
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        Intent launch = new Intent(app, PlatformActivityV.class).putExtra("LaunchMode", 1);
        PlatformActivity runtime = Robolectric.buildActivity(PlatformActivityV.class, launch).setup().get();
        idle();
        // The engine asks on its GL thread.
        AtomicInteger notch = new AtomicInteger(-1);
        runtime.runOnGLThread(() -> notch.set(runtime.notchHeight()));
        waitUntil(() -> notch.get() >= 0);
        assertEquals(80, notch.get());

        // The edit dialog's offset is kept only on Xiaomi, on the axis of the system's version.
        assertEquals(0, runtime.fixEditDialogOffset(30, 'y'));
        ShadowBuild.setBrand("Xiaomi");
        assertEquals(30, runtime.fixEditDialogOffset(30, 'Y'));
        assertEquals(0, runtime.fixEditDialogOffset(30, 'x'));
    }

    /**
     * Runs every main-looper task that is due, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike BooleanSupplier, this lets the checks throw checked exceptions.
     */
    private interface Condition {
        boolean met() throws Exception;
    }

    /**
     * Polls for up to 20 seconds and fails with "timed out". Each pass idles the main looper so
     * that work the engine's threads post there can run.
     */
    private static void waitUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    private static void waitForEngineLog(String text) throws Exception {
        // Matches a substring of any line logged under the engine's tag. ShadowLog keeps earlier
        // lines too, so every check waits for a different text.
        waitUntil(() -> ShadowLog.getLogsForTag("cocos2d-x").stream().anyMatch(l -> l.msg.contains(text)));
    }
}
