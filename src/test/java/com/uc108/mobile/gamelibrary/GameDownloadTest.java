/*
 * Drives game downloads end to end against HallServer: plugin zips, the engine they need, checksum
 * failures, record files, the built-in asset game and APK install events. A Recorder registered
 * through GameBroadCastManager turns listener callbacks into strings such as "install <package>"
 * in the shared events list. Tests start a flow, then block in waitFor or waitUntil. These poll a
 * condition, idle the main looper and sleep, and fail after 20 seconds with the events seen so
 * far. setUp opens the database, empties CtDownloadManager's in-memory maps, re-initialises it
 * with a save path under the cache directory and registers the Recorder, in that order.
 */
package com.uc108.mobile.gamelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadConfig;
import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.ui.HomeActivity;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.EngineUtils;
import com.uc108.mobile.gamelibrary.util.GameRecordManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.HallBuildinGameManager;
import com.uc108.mobile.library.mcagent.BusinessUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import hallserver.HallServer;

/**
 * Game downloads from the servers' stand-in: a plugin game zip unzipped into the games folder
 * (with the engine it needs), a download whose file does not match its MD5, record files, and
 * the built-in game of the assets; APK games installed and removed reaching the download listener.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {
    /**
     * Checksum handed to the plugin bean for the good download; the mismatch test passes a
     * different value instead.
     */
    private static final String PLUGIN_MD5 = "aef83494994d1443f429e4ca47154500";
    /**
     * Synchronized because listener callbacks and the polling test thread both touch the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The app's start (TestHallApplication), then the launcher's SDK start opens the database.
        app = RuntimeEnvironment.getApplication();
        // The database must be open before the download manager is initialised, since the
        // manager's tasks are saved through it.
        CommonDaoSupportImpl.getInstance().init();
        HallServer.start();
        // Each test is a fresh start of the app: the download manager holds only what its
        // (new, empty) table holds.
        for (String field : new String[]{"downloadTaskMap", "taskOperators"}) {
            // CtDownloadManager is a singleton, so without clearing these maps, tasks from an
            // earlier test would still be found by id.
            Field f = CtDownloadManager.class.getDeclaredField(field);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(CtDownloadManager.getInstance())).clear();
        }
        // As the hall's download manager sets the engine up at start.
        CtDownloadManager.getInstance().init(new DownloadConfig.Builder(app)
                .setDownloadSavePath(new File(app.getCacheDir(), "download").getAbsolutePath()).build());
        // From here on, every download event for any game reaches the Recorder, so tests tell
        // events apart by package name.
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(this,
                new GameBroadCastManager.GameDownloadBroadcastReceiver(new Recorder()));
    }

    /**
     * Builds a catalogue entry of plugin type at version 1.1 that downloads plugingame.zip; only
     * the package, abbreviation and checksum vary.
     */
    private static AppBean plugin(String pkg, String abbr, String md5) {
        AppBean bean = new AppBean();
        bean.gamePackageName = pkg;
        bean.gameAbbreviation = abbr;
        bean.gameName = "插件游戏";
        bean.appType = AppBean.APP_TYPE_PLUGIN;
        bean.gameVersion = "1.1";
        bean.appId = "301";
        bean.tcyAppDownloadLink = "http://app-download.example/games/plugingame.zip";
        bean.md5 = md5;
        return bean;
    }

    @Test
    public void pluginGameIsDownloadedUnzippedAndReportedInstalled() throws Exception {
        // A plugin game's successful install is reported through onApkInstall as well, hence the
        // "install" event.
        GameDownloadManager.getInstance().startDownload("com.example.plugin", plugin("com.example.plugin", "plugingame", PLUGIN_MD5));
        waitFor("install com.example.plugin");

        assertTrue(GameUtils.isPluginGameInstalled("com.example.plugin"));
        // The zip is unpacked into the update directory under the game's abbreviation. The "_temp"
        // folder and the downloaded zip are both gone afterwards.
        String dir = BusinessUtils.getUpdateDirectory(app) + "plugingame/";
        assertTrue(new File(dir + "AppConfig.json").isFile());
        assertTrue(new File(dir + "src/main.lua").isFile());
        assertFalse(new File(BusinessUtils.getUpdateDirectory(app) + "plugingame_temp").exists());
        assertFalse(new File(CtDownloadManager.getInstance().findDownloadTaskById("com.example.plugin").getDownloadSavePath()).exists());
        // The version comes from the installed game, here the 1.1 carried by the downloaded bean.
        assertEquals("1.1", GameUtils.getGameVersionName(plugin("com.example.plugin", "plugingame", PLUGIN_MD5)));

        // A plugin game needs the engine: its zip was fetched and its library put in place.
        waitUntil(EngineUtils::hasEngineSoFile);
        assertTrue(new File(EngineUtils.getEngineSaveFilePath()).isFile());
        // The engine zip is requested by the engine version, as "/so/" + version + ".zip".
        assertTrue(HallServer.start().requests().stream().anyMatch(r -> r.path.equals("/so/" + EngineUtils.getEngineVersion() + ".zip")));
        // It is the engine's stand-in, which the runtime loads.
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty("java.library.path"), "libcocos2dlua.so").toPath()),
                Files.readAllBytes(new File(EngineUtils.getEngineSaveFilePath()).toPath()));
    }

    @Test
    public void outdatedPluginGameIsUpdatedSilentlyOnWifiFromTheUpdateCheck() throws Exception {
        // The catalogue has version 1.0 of the game (as the update server's catalogue has); 0.9 is installed.
        AppBean game = plugin("com.example.plugin", "plugingame", PLUGIN_MD5);
        // The catalogue says 1.0 while 0.9 is installed, so an update is due.
        game.gameVersion = "1.0";
        game.appLastModifyDatetime = "2024-01-02";
        GameCacheManager.getInstance().replaceAppCache(game);
        InstallGame installed = new InstallGame();
        installed.packageName = "com.example.plugin";
        installed.versionName = "0.9";
        installed.gameType = 2;
        GameCacheManager.getInstance().addInstallPluginGame(installed);
        // The engine is in place and the device is on wifi.
        DownloadTask engine = new DownloadTask();
        engine.setId(EngineUtils.ENGINE_PACKAGE_NAME);
        engine.setStatus(16);
        CtDownloadManager.getInstance().saveDownloadTask(engine);
        new File(EngineUtils.getEngineSaveFilePath()).getParentFile().mkdirs();
        assertTrue(new File(EngineUtils.getEngineSaveFilePath()).createNewFile());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The request count before the check marks where this test's own requests begin in the
        // shared log.
        int asked = HallServer.start().requests().size();

        // As the hall does when the catalog has been synced or the network has changed.
        GameDownloadManager.getInstance().checkSilentDownload();
        waitFor("install com.example.plugin");

        DownloadTask task = CtDownloadManager.getInstance().findDownloadTaskById("com.example.plugin");
        // An update started by the silent check is flagged silent.
        assertTrue(task.getIsSilent());
        // The update server named the catalogue's package.
        assertEquals("http://files.prod.example/games/plugingame.zip", task.getUrl());
        List<String> checks = new ArrayList<>();
        // Only the requests logged since the check are scanned; exactly one update query is
        // expected.
        for (HallServer.Request r : HallServer.start().requests().subList(asked, HallServer.start().requests().size())) {
            if (r.path.equals("/api/Version/CheckUpdate")) checks.add(r.query);
        }
        assertEquals(1, checks.size());
        // The query carries the game's abbreviation and the installed version 0.9, not the
        // catalogue's 1.0.
        assertTrue(checks.get(0), checks.get(0).contains("gamecode=plugingame&version=0.9&os=1"));
        // Although the catalogue bean still says 1.0, the reported version is the downloaded 1.1,
        // so getGameVersionName does not just return the bean's field.
        assertEquals("1.1", GameUtils.getGameVersionName(game));
    }

    @Test
    public void fileNotMatchingItsMd5FailsAndInstallsNothing() throws Exception {
        // This checksum cannot match the served zip, so the download must end in onDownloadFailed.
        GameDownloadManager.getInstance().startDownload("com.example.broken", plugin("com.example.broken", "brokengame", "0123456789abcdef0123456789abcdef"));
        waitFor("failed com.example.broken");

        assertFalse(GameUtils.isPluginGameInstalled("com.example.broken"));
        assertFalse(new File(BusinessUtils.getUpdateDirectory(app) + "brokengame").exists());
        // No install event may follow the failure, not even a late one.
        assertFalse(events.contains("install com.example.broken"));
    }

    @Test
    public void recordFileIsFetchedOnceAndDroppedAfterADay() throws Exception {
        GameRecordManager records = GameRecordManager.getInstance();
        String url = "http://files.prod.example/record/replay1.rec";
        records.startOrResumeRecordDownload(url);
        waitUntil(() -> records.isRecordDownload(url));
        assertEquals(new File(app.getFilesDir(), "rep/replay1.rec").getAbsolutePath(), records.getRecordSavePath(url));
        // The finished task leaves the running tasks and is listed again on the download queue.
        waitUntil(() -> {
            if (!CtDownloadManager.getInstance().getAllRuningDownloadTask().isEmpty()) {
                return false;
            }
            DownloadTask listed = records.getRecordDownloadTask(url);
            return listed != null && listed.getStatus() == 16;
        });
        DownloadTask task = records.getRecordDownloadTask(url);

        // A fresh record survives cleaning.
        records.cleanRecordFiles();
        assertTrue(records.isRecordDownload(url));
        // Backdating the start by 25 × 60 × 60 × 1000 = 90,000,000 ms puts it more than a day old,
        // so the next clean drops it.
        task.setStartTime(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        records.cleanRecordFiles();
        assertFalse(records.isRecordDownload(url));
        // The file is gone at once, but the task's removal is asynchronous, so it is awaited.
        waitUntil(() -> records.getRecordDownloadTask(url) == null);
        assertNull(records.getRecordDownloadTask(url));
    }

    @Test
    public void builtInGameOfTheAssetsIsInstalledAtStart() throws Exception {
        initBuildinGames();

        String dir = BusinessUtils.getUpdateDirectory(app) + "buildingame/";
        assertTrue(new File(dir + "AppConfig.json").isFile());
        assertFalse(new File(BusinessUtils.getUpdateDirectory(app) + "buildingame_temp").exists());
        assertTrue(HallBuildinGameManager.getInstance().isBuildinGame("com.example.buildin"));
        // The built-in game gets a download task with the same status 16 that the record test
        // waits for.
        assertEquals(16, CtDownloadManager.getInstance().findDownloadTaskById("com.example.buildin").getStatus());
        AppBean cached = GameCacheManager.getInstance().getAppCache("com.example.buildin");
        assertEquals("buildingame", cached.gameAbbreviation);
        // Rebuilding the installed plugin list from disk is what makes the built-in game count as
        // installed.
        GameCacheManager.getInstance().initInstallPluginGame();
        assertTrue(GameUtils.isPluginGameInstalled("com.example.buildin"));
    }

    @Test
    public void builtInGameIsUnpackedAgainAfterAnUpgrade() throws Exception {
        initBuildinGames();
        // A file of the version in place (an earlier start may have unpacked the game already).
        File old = new File(BusinessUtils.getUpdateDirectory(app) + "buildingame/old.lua");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());

        // The app is upgraded; with channel aggregation on, its next start unpacks the game again.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        initBuildinGames();
        // The re-unpack replaces the whole game folder, so stray files of the earlier version
        // disappear.
        assertFalse(old.exists());
        assertTrue(new File(old.getParent(), "AppConfig.json").isFile());
    }

    /** The home's start-up (AppSDKInitBase) on a device with room for the game, until it is done. */
    private void initBuildinGames() throws Exception {
        // registerStats takes (path, total, free, available) in blocks: 1,048,576 in total, with
        // 524,288 free and available on both external and data storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        List<Boolean> done = Collections.synchronizedList(new ArrayList<Boolean>());
        // The callback's value is not checked; any call to it marks the start-up as finished.
        HallBuildinGameManager.getInstance().initBuildinGame(app, done::add);
        waitUntil(() -> !done.isEmpty());
    }

    @Test
    public void apkInstalledAndRemovedReachTheDownloadListenerOnceThroughTheHome() throws Exception {
        // The home, as HallApi opens it, where the user logs in: it listens to the system's
        // package events while it runs.
        GlobalApplication.setIsDestroyed(false);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The home is built from the intent the hall API started, so it receives the extras it
        // gets in the app.
        ApiManager.getHallApi().showHallhomeActivity(caller, 0, false, false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Integer.MIN_VALUE means "no answer yet", so only a real 0 from the callback passes the
        // wait.
        int[] login = {Integer.MIN_VALUE};
        ApiManager.getAccountApi().loginAndCallback(home, 10000, "tcytester", "tcy123456", "", (code, info, hash) -> login[0] = code);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.apkgame"));
        // The wait ends when both the login has succeeded and the home's package receiver is
        // registered.
        waitUntil(() -> login[0] == 0 && !shadowOf(app).getReceiversForIntent(added).isEmpty());
        // Exactly one receiver for package-added intents, so a single broadcast is handled once.
        assertEquals(1, shadowOf(app).getReceiversForIntent(added).size());

        String pkg = "com.example.apkgame";
        AppBean apk = new AppBean();
        apk.gamePackageName = pkg;
        apk.gameAbbreviation = "apkgame";
        apk.appType = AppBean.APP_TYPE_APK;
        apk.gameVersion = "1.0";
        apk.appId = "302";
        // The catalogue must know the package as an APK game, or its install event would not be
        // tied to a game.
        GameCacheManager.getInstance().replaceAppCache(apk);
        // Its download put it among the downloaded APK games.
        GameLibraryConfigManager.getInstance().setStringSetValue("download_apk_game_List", new HashSet<>(Collections.singleton(pkg)));

        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = "APK game";
        // The package is put into the shadow package manager before the broadcast, so the install
        // check finds it.
        shadowOf(app.getPackageManager()).installPackage(info);
        // The toast count is taken just before the broadcast, so only toasts caused by it are
        // counted.
        int toasts = ShadowToast.shownToastCount();
        app.sendBroadcast(added);
        waitFor("install " + pkg);
        assertTrue(GameUtils.isApkGameInstalled(pkg));
        // Handled once: one "installed" toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(1, Collections.frequency(events, "install " + pkg));

        // The package is removed from the package manager first, so the uninstall check no longer
        // finds it.
        shadowOf(app.getPackageManager()).deletePackage(pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        waitFor("uninstall " + pkg);
        assertFalse(GameUtils.isApkGameInstalled(pkg));
        assertEquals(1, Collections.frequency(events, "uninstall " + pkg));
    }

    /**
     * Like Callable<Boolean>, but with a primitive result, so lambdas can throw checked exceptions
     * and return plain booleans.
     */
    private interface Condition {
        boolean met() throws Exception;
    }

    private void waitFor(String event) throws Exception {
        waitUntil(() -> events.contains(event));
    }

    /**
     * The deadline is 20,000 ms from the first check. Each pass idles the main looper so posted
     * callbacks run, then sleeps 20 ms to let download threads progress. The failure message lists
     * every event recorded so far.
     */
    private void waitUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.met()) {
            assertTrue("timed out; events " + events, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Only new, success, failed, install and uninstall are recorded; the other callbacks are left
     * empty because no test waits on them.
     */
    private class Recorder implements GameDownloadListener {
        public void onNewDownload(DownloadTask task) {
            events.add("new " + task.getId());
        }

        public void onDownloadStart(DownloadTask task) {
        }

        public void onDownloadUpdated(DownloadTask task) {
        }

        public void onDownloadSuccessed(DownloadTask task) {
            events.add("success " + task.getId());
        }

        public void onDownloadResumed(DownloadTask task) {
        }

        public void onDownloadPaused(DownloadTask task) {
        }

        public void onDownloadFailed(DownloadTask task) {
            events.add("failed " + task.getId());
        }

        public void onDownloadCanceled(DownloadTask task) {
        }

        public void onDownloadRetry(DownloadTask task) {
        }

        public void onIngoreUpdate(AppBean appBean) {
        }

        public void onApkInstall(String appPackage) {
            events.add("install " + appPackage);
        }

        public void onApkUnInstall(String appPackage) {
            events.add("uninstall " + appPackage);
        }
    }
}
