/*
 * Checks what GameUtils.openGame starts for each app type. An APK game is opened by the launcher
 * activity that installApk registers in the shadow package manager. A plugin game goes to
 * PlatformActivity with its launch path and engine library extras, and an H5 game to
 * H5GameActivity with a built URL. The return value differs by path as asserted: 1 for a started
 * APK or plugin game, 0 for an H5 game, -1 when a power dialog is shown first. H5 tests first mark
 * the application live and make the hall CT108SDKManager's top context. Bridge tests call
 * WVJBInterface.notice by reflection and idle the main looper so the handler's posted work runs.
 */
package com.uc108.mobile.gamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ct108.download.CtDownloadManager;
import com.ct108.h5game.H5GameActivity;
import com.cymevo.m.hallhomemodule.ui.aggregation.HomeShowLogic;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.cymevo.m.ctwebview.view.CtWebview;
import com.ct108.download.DownloadTask;
import com.ct108.download.GameStateBradge;
import com.ct108.sdk.CT108SDKManager;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.ui.EventWebActivity;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.google.gson.Gson;
import com.uc108.mobile.gamelibrary.bean.PowerDialogBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.HallPowerdialogManager;
import com.uc108.mobile.gamelibrary.util.SortGameUtils;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;
import com.uc108.mobile.databasemanager.DaoSupportTest;
import com.uc108.mobile.gamelibrary.util.EngineUtils;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.library.mcagent.BusinessUtils;
import com.uc108.mobile.runtime.PlatformActivity;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * GameUtils.openGame: an APK game by its launcher activity, a plugin game through the game
 * runtime's activity with the downloaded engine library, an H5 game in its web activity.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLaunchTest {
    private Activity hall;

    @Before
    public void setUp() throws Exception {
        // The app's start (TestHallApplication) has set up the account SDK that the launch extras
        // are read from; the user library is set up as the app's data center does.
        UserUtils.init(RuntimeEnvironment.getApplication());
        // A plain activity is the caller. Each test reads the starts it triggered from its shadow,
        // or from the application's shadow.
        hall = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a catalogue entry with appId "201"; tests that need another id overwrite it.
     */
    private static AppBean bean(String pkg, String abbr, int type) {
        AppBean bean = new AppBean();
        bean.gamePackageName = pkg;
        bean.gameAbbreviation = abbr;
        bean.appType = type;
        bean.appId = "201";
        return bean;
    }

    /**
     * The type is passed as given: 1 is used for APK records and 2 for plugin records in this
     * class.
     */
    private static InstallGame installed(String pkg, int type) {
        InstallGame game = new InstallGame();
        game.packageName = pkg;
        game.gameType = type;
        return game;
    }

    /**
     * Registers a package with a Main activity and a MAIN/LAUNCHER filter, so resolving the
     * package's launch intent finds it. It also records the package as an installed APK game in
     * the cache. The component is returned for comparison with what openGame starts.
     */
    private ComponentName installApk(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(hall.getPackageManager()).installPackage(info);
        shadowOf(hall.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(hall.getPackageManager()).addIntentFilterForActivity(main, launcher);
        GameCacheManager.getInstance().addInstallApkGame(installed(pkg, 1));
        return main;
    }

    @Test
    public void apkGameStartsByItsLauncherActivity() {
        ComponentName main = installApk("com.example.apkgame");

        AppBean game = bean("com.example.apkgame", "apkgame", AppBean.APP_TYPE_APK);
        // The seven-argument overload starts the game at once and reports 1.
        assertEquals(1, GameUtils.openGame(hall, game, null, null, null, null, true));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        // Each launch increments launchCount on the bean that was passed in.
        assertEquals(1, game.launchCount);
    }

    @Test
    public void powerDialogOfTheGamesTagComesFirstAndItsCloseButtonStartsTheGame() {
        installApk("com.example.apkgame");
        // The home's dialog config, as the server sends it: one dialog for the games of tag 7.
        PowerDialogBean config = new Gson().fromJson("{\"ConfigId\":9,\"DialogType\":1,\"DialogTitle\":\"周末活动\","
                + "\"DialogContent\":\"双倍积分\",\"ConfirmBtnType\":2,\"ConfirmBtnText\":\"知道了\",\"CloseBtnType\":3,"
                + "\"CloseBtnText\":\"开始游戏\",\"GameTagList\":[\"7\"],\"IsForce\":false,\"ShowTimesType\":0,"
                + "\"EndTime\":" + (System.currentTimeMillis() + 3600000L) + "}", PowerDialogBean.class);
        // The list is initialised before the server config is applied to it.
        HallPowerdialogManager.initPowerDialogList();
        HallPowerdialogManager.dealWithGameSliverPowerDialogBean(Collections.singletonList(config));

        AppBean game = bean("com.example.apkgame", "apkgame", AppBean.APP_TYPE_APK);
        game.setClassicInfo(new AppBeanData.ClassicInfo());
        // The tag list "3,7" contains 7, the tag the dialog targets, so this game must see the
        // dialog first.
        game.getClassicInfo().tcyTagList = "3,7";
        // The six-argument overload shows the dialog instead of launching: -1, and launchCount
        // stays 0.
        assertEquals(-1, GameUtils.openGame(hall, game, null, null, null, true));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, game.launchCount);
        // Its showing is kept for the once-a-day limit.
        assertTrue(ApiManager.getHallApi().getPowerDialogShowTime("" + UserDataCenter.getInstance().getUserID(), 9) > 0);

        // The close button is found by its resource name "btn_negative"; it shows the config's
        // close text.
        TextView close = (TextView) dialog.findViewById(hall.getResources().getIdentifier("btn_negative", "id", hall.getPackageName()));
        assertEquals("开始游戏", close.getText().toString());
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, game.launchCount);
        // The game's package starts only after the close button is clicked.
        assertEquals("com.example.apkgame", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        // A game without a dialog of its own opens at once.
        AppBean other = bean("com.example.apkgame", "apkgame", AppBean.APP_TYPE_APK);
        other.setClassicInfo(new AppBeanData.ClassicInfo());
        other.getClassicInfo().tcyTagList = "3";
        // Tag list "3" has no tag 7, so the same overload launches at once and returns 1.
        assertEquals(1, GameUtils.openGame(hall, other, null, null, null, true));
    }

    @Test
    public void launchesAreCountedAndTheLatestStartedGameSortsFirst() throws Exception {
        // The hall's common database, which the application's start opens.
        CommonDaoSupportImpl.getInstance().init();
        installApk("com.example.apkgame");
        AppBean apk = bean("com.example.apkgame", "apkgame", AppBean.APP_TYPE_APK);
        // Each launch is counted on the store's writer thread, as a user's launches come one after another.
        GameUtils.openGame(hall, apk, null, null, null, null, true);
        // Waiting for the writes between launches keeps the second count from racing the first, so
        // the total is exactly 2.
        DaoSupportTest.awaitWrites();
        GameUtils.openGame(hall, apk, null, null, null, null, true);
        DaoSupportTest.awaitWrites();
        assertEquals(2, GameDBManager.getLaunchTimes("com.example.apkgame"));
        // A package that was never opened has no launch record.
        assertFalse(GameDBManager.hasLaunched("com.example.other"));

        GlobalApplication.setIsDestroyed(false);
        // H5 launches need the application marked live and the SDK top context set, as in the H5
        // test below.
        CT108SDKManager.getInstance().setTopContext(hall);
        AppBean first = bean("com.example.h5a", "h5a", AppBean.APP_TYPE_H5);
        AppBean second = bean("com.example.h5b", "h5b", AppBean.APP_TYPE_H5);
        for (AppBean h5 : new AppBean[]{first, second}) {
            h5.h5GameUrl = "http://h5.example/play/" + h5.gameAbbreviation + ".html";
            GameUtils.openGame(hall, h5, null, null, null, null, true);
            DaoSupportTest.awaitWrites();
            // The 5 ms pause makes the second game's launch time strictly later, so sorting puts
            // it first.
            Thread.sleep(5);
        }
        List<AppBean> games = new ArrayList<>(Arrays.asList(first, second));
        SortGameUtils.sortInstalledGames(games);
        assertEquals(Arrays.asList(second, first), games);
    }

    @Test
    public void pluginGameStartsInTheRuntimeWithTheDownloadedEngine() throws Exception {
        // The plugin is recorded as installed, and a saved engine task with status 16 plus an
        // existing engine file make the engine available.
        GameCacheManager.getInstance().addInstallPluginGame(installed("com.example.plugin", 2));
        DownloadTask engine = new DownloadTask();
        engine.setId(EngineUtils.ENGINE_PACKAGE_NAME);
        engine.setStatus(16);
        CtDownloadManager.getInstance().saveDownloadTask(engine);
        assertTrue(new File(EngineUtils.getEngineSaveFilePath()).createNewFile());

        AppBean game = bean("com.example.plugin", "plugingame", AppBean.APP_TYPE_PLUGIN);
        assertEquals(1, GameUtils.openGame(hall, game, null, null, null, null, true));
        Intent started = shadowOf(hall).getNextStartedActivity();
        assertEquals(PlatformActivity.class.getName(), started.getComponent().getClassName());
        // The launch path is the update directory plus the abbreviation and a trailing slash; the
        // engine path goes in DynamicLibraryPath.
        assertEquals(BusinessUtils.getUpdateDirectory(hall) + "plugingame/", started.getStringExtra("LaunchPath"));
        assertEquals(EngineUtils.getEngineSaveFilePath(), started.getStringExtra("DynamicLibraryPath"));
        assertEquals(2, started.getIntExtra("LaunchMode", 0));
        // GameStateBradge.gameAbbr receives the package name, while PlatformActivity.getGameAbbr
        // returns the abbreviation.
        assertTrue(GameStateBradge.isIngame);
        assertEquals("com.example.plugin", GameStateBradge.gameAbbr);
        assertEquals("plugingame", PlatformActivity.getGameAbbr());
    }

    @Test
    public void h5GameOpensInItsActivityWhoseBridgeAnswersThePage() throws Exception {
        // The app has come through its launcher, and the account module has made the showing
        // screen the SDK's top context.
        GlobalApplication.setIsDestroyed(false);
        CT108SDKManager.getInstance().setTopContext(hall);
        AppBean game = bean("com.example.h5", "h5game", AppBean.APP_TYPE_H5);
        game.appId = "401";
        game.gameVersion = "1.0";
        game.h5GameUrl = "http://h5.example/play/index.html";
        // The H5 path returns 0, unlike the 1 of the APK and plugin paths.
        assertEquals(0, GameUtils.openGame(hall, game, null, null, null, null, true));
        Intent started = shadowOf(hall).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("url");
        // The common parameters follow the page URL after "?", starting with gamesdkvers. The
        // game's own gamecode, gameid and an empty ext close the URL.
        assertTrue(url, url.startsWith("http://h5.example/play/index.html?gamesdkvers=1.2.0&"));
        assertTrue(url, url.endsWith("gamecode=h5game&gameid=401&ext="));
        // The game's own parameters stand apart from the common ones.
        assertEquals("h5game", android.net.Uri.parse(url).getQueryParameter("gamecode"));
        // The app id also travels as an int extra, parsed from the bean's string "401".
        assertEquals(401, started.getIntExtra("appid", 0));
        // The first start of an H5 game counts it as installed.
        assertTrue(GameUtils.isH5GameInstalled("com.example.h5"));

        // The game screen is built from the started intent, so its WebView loads the URL checked
        // above.
        H5GameActivity h5 = Robolectric.buildActivity(H5GameActivity.class, started).setup().get();
        CtWebview view = (CtWebview) h5.findViewById(hall.getResources().getIdentifier("wv_base", "id", hall.getPackageName()));
        ShadowWebView page = shadowOf((WebView) view.getView());
        Object bridge = page.getJavascriptInterface("WVJBInterface");
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);

        notice.invoke(bridge, "{\"handlerName\":\"tcy_copyToClipboard\",\"data\":{\"copyText\":\"room 8\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) hall.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copyText from the message lands on the system clipboard.
        assertEquals("room 8", clipboard.getText().toString());

        // Paying through Alipay: the payment service's stand-in does not pay.
        notice.invoke(bridge, "{\"handlerName\":\"tcy_payForProductForH5Game\",\"data\":{\"payway\":1,"
                + "\"res_client_content\":\"order\",\"res_client_sign_type\":\"RSA2\",\"res_client_sign\":\"sign\"}}");
        // The pay answer arrives asynchronously, so the last evaluated script is polled for up to
        // 20,000 ms until it mentions tcy_onPayedCallback.
        long end = System.currentTimeMillis() + 20000;
        while (page.getLastEvaluatedJavascript() == null || !page.getLastEvaluatedJavascript().contains("tcy_onPayedCallback")) {
            assertTrue("no pay answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String answer = page.getLastEvaluatedJavascript();
        // The code may be serialised inside an escaped JSON string or as plain JSON; either way it
        // must be negative.
        assertTrue(answer, answer.contains("\\\"code\\\":-") || answer.contains("\"code\":-"));

        // Reload, links (a web link in the browser, a page of the hall in its web screen), and
        // another game started or downloaded by the hall.
        notice.invoke(bridge, "{\"handlerName\":\"tcy_refresh\",\"data\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        // tcy_refresh reloads the page exactly once.
        assertEquals(1, page.getReloadInvocations());
        notice.invoke(bridge, "{\"handlerName\":\"tcy_openBrowser\",\"data\":{\"url\":\"http://h5.example/rules.html\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // tcy_openBrowser hands the URL to an ACTION_VIEW intent, while tcy_openUrl opens it in
        // EventWebActivity.
        Intent browser = shadowOf(h5).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://h5.example/rules.html", browser.getDataString());
        notice.invoke(bridge, "{\"handlerName\":\"tcy_openUrl\",\"data\":{\"url\":\"http://h5.example/event.html\",\"title\":\"活动\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent event = shadowOf(h5).getNextStartedActivity();
        assertEquals(EventWebActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("http://h5.example/event.html", event.getStringExtra("webviewUrl"));
        // Both messages pass their extra through unchanged in a "<package>.gameNotification"
        // broadcast. tcy_startGame sends code 5 and tcy_startDownloadGame sends code 3, in the
        // order they were sent.
        notice.invoke(bridge, "{\"handlerName\":\"tcy_startGame\",\"data\":{\"msg\":\"\",\"extra\":\"{\\\"destcode\\\":\\\"ddz\\\"}\"}}");
        notice.invoke(bridge, "{\"handlerName\":\"tcy_startDownloadGame\",\"data\":{\"msg\":\"\",\"extra\":\"{\\\"destcode\\\":\\\"mj\\\"}\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ((hall.getPackageName() + ".gameNotification").equals(i.getAction())) sent.add(i);
        }
        assertEquals(2, sent.size());
        assertEquals(5, sent.get(0).getIntExtra("code", 0));
        assertEquals("{\"destcode\":\"ddz\"}", sent.get(0).getStringExtra("extra"));
        assertEquals(3, sent.get(1).getIntExtra("code", 0));

        // Logging in: the account SDK logs in for the game.
        notice.invoke(bridge, "{\"handlerName\":\"tcy_loginH5Game\",\"data\":{\"appid\":401,\"appcode\":\"h5game\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The game login leaves the SDK's app info set to the game's id 401.
        assertEquals(401, CT108SDKManager.getInstance().getAppInfo().getGameId());

        notice.invoke(bridge, "{\"handlerName\":\"tcy_exit\",\"data\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        // tcy_exit finishes the game's activity.
        assertTrue(h5.isFinishing());
    }

    @Test
    public void h5GameThatAGameStartsByALinkWithoutQueryOpensInItsActivity() {
        // A game in the runtime starts an H5 game (BusinessUtils.startH5Game) by its bare link.
        GlobalApplication.setIsDestroyed(false);
        CT108SDKManager.getInstance().setTopContext(hall);
        // The link has no query, so the common parameters are added after a fresh "?" rather than
        // with "&".
        BusinessUtils.startH5Game(403, "h5plain", "1.0", "http://h5.example/play/plain.html");
        Intent started = shadowOf(hall).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(H5GameActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("url");
        assertTrue(url, url.startsWith("http://h5.example/play/plain.html?gamesdkvers=1.2.0&"));
        // The game's code is still a proper query parameter of the built URL.
        assertEquals("h5plain", android.net.Uri.parse(url).getQueryParameter("gamecode"));
        assertEquals(403, started.getIntExtra("appid", 0));
    }

    @Test
    public void h5GameLoggingInFromItsPageIsAddedToMyGames() throws Exception {
        // "My games" is the home module's own, reached through ApiManager as the app reaches it.
        GlobalApplication.setIsDestroyed(false);
        CT108SDKManager.getInstance().setTopContext(hall);
        AppBean game = bean("com.example.h5login", "h5login", AppBean.APP_TYPE_H5);
        game.appId = "402";
        game.h5GameUrl = "http://h5.example/play/login.html";
        // The catalog sync has stored the game; the home has shown "my games" without it.
        GameCacheManager.getInstance().replaceAppCache(Collections.singletonList(game), null, null, null, null);
        assertFalse(HomeShowLogic.getInstance().getMyGames().contains(game));
        List<String> sent = new ArrayList<>();
        IntentFilter filter = new IntentFilter("ACTION_ADD_NEW_GAME");
        filter.addAction("ACTION_ADD_H5_GAME");
        // Both add actions are recorded in arrival order, so the final assertion checks order as
        // well as count.
        BroadcastManager.getInstance().registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, filter);

        GameUtils.openGame(hall, game, null, null, null, null, true);
        H5GameActivity h5 = Robolectric.buildActivity(H5GameActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        CtWebview view = (CtWebview) h5.findViewById(hall.getResources().getIdentifier("wv_base", "id", hall.getPackageName()));
        Object bridge = shadowOf((WebView) view.getView()).getJavascriptInterface("WVJBInterface");
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        // Logging in from the game's page is what adds the game to "my games".
        notice.invoke(bridge, "{\"handlerName\":\"tcy_loginH5Game\",\"data\":{\"appid\":402,\"appcode\":\"h5login\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        // The very instance from the catalogue cache becomes the first of "my games".
        // ACTION_ADD_NEW_GAME is sent before ACTION_ADD_H5_GAME.
        assertSame(game, HomeShowLogic.getInstance().getMyGames().get(0));
        assertEquals(Arrays.asList("ACTION_ADD_NEW_GAME", "ACTION_ADD_H5_GAME"), sent);
    }
}
