/*
 * Opens the hall's game screens the way other modules do: through ApiManager's hall API, through a
 * bare intent, or through taps on the detail screen. The checks run against HallServer's answers
 * built from stubs/server/data. The static helpers are shared with the other test classes. They
 * reset and start the hall, swap server data, poll the main looper until answers from other
 * threads arrive, register a fake installed APK and open the detail screen. Robolectric only
 * records the activities that are started, so each test builds the next screen from the intent its
 * predecessor recorded. Screens that look games up by code or package need loadCatalogue first.
 */
package com.uc108.mobile.gamecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.wxapi.ShareApp2WXActivity;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.gamelibrary.bean.TcyTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import hallserver.HallServer;

/**
 * The hall's game screens as the other parts open them through the hall API (or a web page),
 * against the servers' stand-in: game detail with download and open, search, my games, comments.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {
    private Application app;
    private Activity hall;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        hallStarted(app);
        // A bare Activity serves as the caller the hall API starts screens from, so the intents it
        // starts can be read from its shadow.
        hall = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The hall after its launcher's start, on Wi-Fi (on mobile data the downloads ask first). */
    public static void hallStarted(Application app) throws Exception {
        // Another test class in this JVM may have put a stand-in in ApiManager's field.
        Field field = ApiManager.class.getDeclaredField("hallApi");
        // setAccessible is needed because the field is not public, and the null target in the set
        // call below works only because the field is static.
        field.setAccessible(true);
        field.set(null, null);
        GlobalApplication.setIsDestroyed(false);
        HallServer.start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is connected Wi-Fi with subtype 0, which the download test later replaces to
        // simulate mobile data.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The launcher's SDK start (AppSDKInitBase) sets these up in the main process.
        CommonDaoSupportImpl.getInstance().init();
        ApiManager.getHallApi().initHallDownloadManager();
    }

    /** Restarts the servers' stand-in on a copy of its data in which the file at path holds json. */
    public static HallServer serverData(String path, String json) throws Exception {
        // Copies the whole data tree into a new temp directory, so the data on disk stays as it is
        // and only the copy holds the replaced file. Files.walk lists a directory before its
        // contents. The root therefore maps to the new directory itself, and each subdirectory
        // exists before its files are copied into it.
        Path from = Paths.get("stubs/server/data"), to = Files.createTempDirectory("data");
        try (Stream<Path> files = Files.walk(from)) {
            // Casting the method reference to Iterable lets a plain for loop run over the stream,
            // so the IOException from Files.copy reaches the caller directly instead of having to
            // be wrapped inside a lambda.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The path is relative to the data root, and its parent directory must already exist in
        // the copy, or the write fails.
        Files.write(to.resolve(path), json.getBytes(StandardCharsets.UTF_8));
        // Set before the restart so the new server reads the copy. The property stays set for
        // later tests in the same JVM.
        System.setProperty("hall.server.data", to.toString());
        HallServer.stop();
        return HallServer.start();
    }

    /** Runs the main looper until the condition holds (the servers answer on other threads). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Checks the condition before each idle, so a condition that already holds returns at
        // once. Each pass otherwise idles the main looper and sleeps 20 ms of real time until the
        // 30 s deadline. On timeout the error lists every request path HallServer recorded, so a
        // call that never came can be spotted.
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                StringBuilder seen = new StringBuilder("timed out; the servers were asked:");
                for (HallServer.Request r : HallServer.start().requests()) {
                    seen.append(' ').append(r.path);
                }
                throw new AssertionError(seen.toString());
            }
            // Runs the tasks queued on the paused main looper, which is where callbacks from the
            // server threads are posted.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the context to start an activity that matches, passing over the others it starts. */
    public static Intent waitForStarted(android.content.ContextWrapper context, java.util.function.Predicate<Intent> wanted) throws Exception {
        // A one-element array lets the lambda hand back the match, since it can only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each pass drains every recorded start. Intents that do not match are consumed, so a
            // later call or getNextStartedActivity will not see them.
            for (Intent next; (next = shadowOf(context).getNextStartedActivity()) != null; ) {
                if (wanted.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A user's tap: not so soon after the last one that the app takes it for a double tap. */
    static void tap(View view) throws Exception {
        // Sleeps 1.1 s of real time before the click, so taps in a row, like those in the share
        // loop, are spaced apart.
        Thread.sleep(1100);
        view.performClick();
    }

    /** The game catalogue as the home screen fetches it. */
    public static void loadCatalogue() throws Exception {
        // An AtomicBoolean is used because the listener may run on a thread other than the one
        // polling in waitFor.
        AtomicBoolean done = new AtomicBoolean();
        GameRequestManager.getInstance().getListAllGame(new GameRequestManager.AbstractListGameCenterListener() {
            @Override
            public void onResult(List<AppBean> list, String updateTime, List<TcyTag> classic, List<TcyTag> openRoom) {
                done.set(true);
            }

            @Override
            public void onError(int statusCode, String error) {
                // Throwing turns a failed fetch into a test failure, as long as the callback runs
                // on the thread that waitFor drives.
                throw new AssertionError(error);
            }
        }, null, true);
        waitFor(done::get);
    }

    /** The APK game as installed on the device. */
    static void installDdz(Application app) {
        // MAIN with LAUNCHER makes com.example.ddz.Main the launch activity of version 1.0, code
        // 1, which the detail and my-games tests open.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        installDdz(app, "1.0", 1, launcher);
    }

    /** Version 0.9 of the APK game as installed on the device (the server has 1.0), opened through the hall's action. */
    static void installOlderDdz(Application app) {
        // Only the hall's own action is registered, with the DEFAULT category, so this older build
        // cannot be opened as a launcher app. Its version code 0 is below the server's.
        IntentFilter hallMain = new IntentFilter("com.uc108.mobile.MAIN");
        hallMain.addCategory(Intent.CATEGORY_DEFAULT);
        installDdz(app, "0.9", 0, hallMain);
    }

    /**
     * Registers the game twice over. Robolectric's package manager gets it so intents resolve to
     * com.example.ddz.Main, and GameCacheManager gets it so the hall counts it as installed.
     */
    private static void installDdz(Application app, String versionName, int versionCode, IntentFilter opens) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.ddz";
        info.versionName = versionName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName("com.example.ddz", "com.example.ddz.Main");
        // The activity must be known before a filter can be added to it. The IfNotPresent form
        // lets a second install in the same test run without adding it twice.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, opens);
        InstallGame game = new InstallGame();
        game.packageName = "com.example.ddz";
        game.versionName = versionName;
        game.versionCode = versionCode;
        game.gameType = 1;
        GameCacheManager.getInstance().addInstallApkGame(game);
    }

    /**
     * Only the fields used to find the game are set: app id 101, package, abbreviation ddz and the
     * APK app type.
     */
    private static AppBean ddz() {
        AppBean bean = new AppBean();
        bean.appId = "101";
        bean.gamePackageName = "com.example.ddz";
        bean.gameAbbreviation = "ddz";
        bean.appType = AppBean.APP_TYPE_APK;
        return bean;
    }

    /** The file server answers the path 5 s late, so its download is still running a while. */
    public static void slowFile(String path) throws Exception {
        HallServer.start().on(path, request -> {
            try {
                // The 5 s sleep runs on the server's thread for each request to this path; the
                // handler adds only this delay and returns null.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so an interruption during the delay is not lost.
                Thread.currentThread().interrupt();
            }
            return null;
        });
    }

    /** The APK game's detail, opened as the hall API opens it, once its name shows. */
    static GameDetailActivity openDetail(Activity hall) throws Exception {
        ApiManager.getHallApi().showGameDetailActivity(hall, ddz());
        Intent intent = shadowOf(hall).getNextStartedActivity();
        // Checks the target before building it, so a wrong screen fails here instead of as a cast
        // or setup error.
        assertEquals(GameDetailActivity.class.getName(), intent.getComponent().getClassName());
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.tv_name);
        // The name comes from the server's answer, so the detail screen is handed back only once
        // that answer has been applied.
        waitFor(() -> name.getText().length() > 0);
        return detail;
    }

    @Test
    public void gameDetailShowsTheGameDownloadsItAndOpensItOnceInstalled() throws Exception {
        GameDetailActivity detail = openDetail(hall);
        assertEquals("斗地主", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // The name shows on the screen as it opens, with a size.
        assertTrue(detail.findViewById(R.id.tv_name).getGlobalVisibleRect(new android.graphics.Rect()));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.imageslayout_ll)).getChildCount());
        assertEquals("周末双倍积分", ((TextView) detail.findViewById(R.id.message_play_tv)).getText().toString());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.lv_game_gifts)).getAdapter().getItemCount());
        // Three comments on the server: two shown, and a way to all of them.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.lv_comments)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_comments_more).getVisibility());
        // Share: the server's share data goes to the share sheet.
        detail.findViewById(R.id.game_share_iv).performClick();
        // The share intent is recorded on the detail activity's own shadow, not on the
        // application's.
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.uc108.mobile.gamecenter.wxapi.ShareApp2WXActivity.class.getName(), share.getComponent().getClassName());
        assertNotNull(share.getSerializableExtra("share"));

        // Download: the APK comes from the file server and goes to the installer.
        TextView button = (TextView) detail.findViewById(R.id.spbtn_download);
        assertEquals(detail.getString(R.string.download_now), button.getText().toString());
        button.performClick();
        // The download runs on other threads, and the first ACTION_VIEW start recorded on the
        // application is taken as the installer; other starts are passed over.
        Intent installer = waitForStarted(app, next -> Intent.ACTION_VIEW.equals(next.getAction()));
        assertTrue(HallServer.start().requests().stream().anyMatch(r -> r.path.equals("/games/ddz.apk")));
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The download folder is one that the file provider hands to the installer.
        assertEquals("content", installer.getData().getScheme());

        // Once installed, the same screen opens the game.
        installDdz(app);
        // The detail is opened again after the install, so the new screen reads the installed
        // state and the button switches to open.
        detail = openDetail(hall);
        button = (TextView) detail.findViewById(R.id.spbtn_download);
        assertEquals(detail.getString(R.string.open_app), button.getText().toString());
        button.performClick();
        assertEquals("com.example.ddz.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSheetSendsTheGameToWeChatFriendsAndMoments() throws Exception {
        GameDetailActivity detail = openDetail(hall);
        detail.findViewById(R.id.game_share_iv).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The array lets the anonymous receiver write a result that the loop can read. It is reset
        // before each tap so a result from the previous target cannot pass.
        int[] result = {0};
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent sent) {
                result[0] = sent.getIntExtra("result", 0);
            }
        }, new IntentFilter("COM_SHARETO_WX"), Context.RECEIVER_EXPORTED);
        for (int target : new int[]{R.id.tv_share_wx_friend, R.id.tv_share_wx_timeline}) {
            // A new sheet is built for each target because the tap finishes the sheet. visible()
            // attaches the window so clicks and toasts behave as on a device.
            ShareApp2WXActivity sheet = Robolectric.buildActivity(ShareApp2WXActivity.class, intent).setup().visible().get();
            assertEquals("微信好友", ((TextView) sheet.findViewById(R.id.tv_share_wx_friend)).getText().toString());
            assertEquals("朋友圈", ((TextView) sheet.findViewById(R.id.tv_share_wx_timeline)).getText().toString());
            assertEquals("QQ", ((TextView) sheet.findViewById(R.id.tv_share_qq)).getText().toString());
            result[0] = 0;
            tap(sheet.findViewById(target));
            shadowOf(Looper.getMainLooper()).idle();
            // WeChat is not on the device: the share SDK says so, and the sheet reports it and closes.
            assertEquals(sheet.getString(R.string.share_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals(2, result[0]);
            assertTrue(sheet.isFinishing());
        }
    }

    @Test
    public void secondGamesDetailShowsThatGameWithItsOwnComments() throws Exception {
        loadCatalogue();
        // The first game's detail names the second among the games played together: its tile opens it.
        GameDetailActivity first = openDetail(hall);
        // isShown together with a positive height checks that the tile is laid out and on screen,
        // not merely present in the layout.
        View tile = ((LinearLayout) first.findViewById(R.id.fellow_play_ll)).getChildAt(0);
        assertTrue(tile.isShown() && tile.getHeight() > 0);
        assertEquals("麻将", ((TextView) tile.findViewById(R.id.game_name_tv)).getText().toString());
        tap(tile);
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.tv_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("麻将", name.getText().toString());
        // The second game's comment and news counts come from its own server data, not from the
        // first game's.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.lv_comments)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.news_lv)).getAdapter().getItemCount());
    }

    @Test
    public void searchFindsTheGameAndOpensItsDetail() throws Exception {
        loadCatalogue();
        ApiManager.getHallApi().showGameSearchActivity(hall, "test");
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(GameSearchActivity.class.getName(), intent.getComponent().getClassName());
        GameSearchActivity first = Robolectric.buildActivity(GameSearchActivity.class, intent).setup().get();
        // The first search screen is used only to trigger the popular-search request and is then
        // finished. The second screen must show the keywords kept from that answer.
        waitFor(() -> HallServer.start().requests().stream().anyMatch(r -> r.path.equals("/api/PopularSearch/GetPopularSearchList")));
        first.finish();
        // The server's hot keywords are kept and offered the next time.
        GameSearchActivity search = Robolectric.buildActivity(GameSearchActivity.class, intent).setup().visible().get();
        android.view.ViewGroup hot = (android.view.ViewGroup) search.findViewById(R.id.hot_keywords_flowlayout);
        // The flow layout fills in after the screen opens, so both its size and the first keyword
        // are awaited.
        waitFor(() -> hot.getChildCount() == 2 && "斗地主".equals(((TextView) hot.getChildAt(0)).getText().toString()));
        ((EditText) search.findViewById(R.id.search_et)).setText("麻将");
        tap(search.findViewById(R.id.tv_search));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_game_result_ll).getVisibility());
        assertFalse(search.findViewById(R.id.go_gamecenter_btn).isShown());
        // The found game shows under its section's title.
        RecyclerView found = (RecyclerView) search.findViewById(R.id.search_game_result_lv);
        // Child 0 is the section title and child 1 the first game row. The bottom check confirms
        // the row fits inside the list's height.
        assertEquals("经典游戏", ((TextView) found.getChildAt(0)).getText().toString());
        View game = found.getChildAt(1);
        assertTrue(game.findViewById(R.id.tv_name).isShown() && game.getBottom() <= found.getHeight());
        // The keyword is kept in the history.
        assertTrue(ApiManager.getHallApi().getSearchKeywordHistory().contains("麻将"));

        ((EditText) search.findViewById(R.id.search_et)).setText("象棋");
        tap(search.findViewById(R.id.tv_search));
        shadowOf(Looper.getMainLooper()).idle();
        // A keyword with no match shows the empty view instead of results.
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_data_rl).getVisibility());
    }

    @Test
    public void myGamesListsTheInstalledGameAndItsButtonOpensIt() throws Exception {
        loadCatalogue();
        installDdz(app);
        // Nothing in the app starts this screen but a web page's openActivity call.
        Intent intent = new Intent().setClassName(app, MyGameActivity.class.getName());
        MyGameActivity games = Robolectric.buildActivity(MyGameActivity.class, intent).setup().get();
        assertEquals(View.GONE, games.findViewById(R.id.no_game_ll).getVisibility());
        ListView list = (ListView) games.findViewById(R.id.lv_all_game);
        assertEquals(1, list.getAdapter().getCount());
        // The row is built straight from the adapter with a null convertView, so the check does
        // not depend on the ListView having laid out its children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("斗地主", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.btn_open).performClick();
        assertEquals("com.example.ddz.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentsAreListedAndPostingAsksForALogin() throws Exception {
        GameDetailActivity detail = openDetail(hall);
        tap(detail.findViewById(R.id.tv_i_want_comment));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(GameCommentActivity.class.getName(), intent.getComponent().getClassName());
        GameCommentActivity comments = Robolectric.buildActivity(GameCommentActivity.class, intent).setup().get();
        RecyclerView list = ((com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView) comments.findViewById(R.id.listview)).getRefreshableView();
        // The server holds three comments, so the test waits until the adapter has at least that
        // many items.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);

        // The user must be logged out for the comment button to send them to login.
        assertFalse(ApiManager.getAccountApi().isLogined());
        ((EditText) comments.findViewById(R.id.comment_et)).setText("越玩越有意思");
        tap(comments.findViewById(R.id.comment_btn));
        Intent login = shadowOf(comments).getNextStartedActivity();
        assertNotNull(login);
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().contains("Login"));
        // No request to the comment-post path was recorded, which shows the login check ran before
        // any request was sent.
        assertNull(HallServer.start().requests().stream().filter(r -> r.path.equals("/api/pl/comment")).findFirst().orElse(null));
    }

    @Test
    public void messageCentreListsTheKeptNoticesAndDeletesThemAll() throws Exception {
        // Gson maps the JSON keys onto the bean's fields. The centre later lists exactly one
        // entry, so the test relies on setMessageIsRead keeping this notice.
        com.uc108.mobile.api.friend.bean.Message notice = new com.google.gson.Gson().fromJson(
                "{\"Id\":\"7\",\"Title\":\"周末双倍积分\",\"Content\":\"周六周日积分翻倍\",\"ShowTime\":\"1700000000000\",\"IsRead\":\"0\"}",
                com.uc108.mobile.api.friend.bean.Message.class);
        ApiManager.getHallApi().setMessageIsRead(notice);
        ApiManager.getHallApi().openMessageCenterActivity(hall);
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), intent.getComponent().getClassName());
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();
        ListView list = (ListView) centre.findViewById(R.id.message_lv);
        assertEquals(1, list.getAdapter().getCount());

        centre.findViewById(R.id.del_itbn).performClick();
        // Deleting goes through a confirm dialog, and its positive button performs the deletion.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // The deletion clears both the shown list and the notices kept behind the hall API.
        assertTrue(ApiManager.getHallApi().getCenterMessages().isEmpty());
    }

    @Test
    public void screenshotOpensTheImageViewerAtThatImage() throws Exception {
        GameDetailActivity detail = openDetail(hall);
        LinearLayout shots = (LinearLayout) detail.findViewById(R.id.imageslayout_ll);
        // Clicking the second of the two screenshots should open the pager at index 1.
        shots.getChildAt(1).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The second screenshot is shown at the screen's size.
        List<String> images = intent.getStringArrayListExtra("images_list");
        // The image's URL is passed as the message, so a failure shows the actual URL. Only its
        // prefix and suffix are fixed; the part in between depends on the screen.
        assertTrue(images.get(1), images.get(1).startsWith("http://files.prod.example/games/icon.png@") && images.get(1).endsWith("-5rc"));
    }

    @Test
    public void newsOfTheGameAreListedAndOneOpensWithItsComments() throws Exception {
        GameDetailActivity detail = openDetail(hall);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_news).getVisibility());
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.news_lv)).getAdapter().getItemCount());
        detail.findViewById(R.id.rl_news_more).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(GameNewsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", intent.getStringExtra("news_area_id"));

        GameNewsActivity news = Robolectric.buildActivity(GameNewsActivity.class, intent).setup().get();
        ListView list = ((com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshListView) news.findViewById(R.id.listview)).getRefreshableView();
        // The adapter count includes the ListView's header and footer views, so four news items
        // mean 4 plus both of those counts.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertTrue(HallServer.start().requests().stream().anyMatch(r -> r.path.equals("/api/News/GetAppAreaNewsList")
                && r.query.contains("appNewsAreaId=12")));
        // The position passed here is counted over the header views too, like the count above.
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());

        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        assertEquals("攻略", ((TextView) article.findViewById(R.id.toolbar_tv)).getText().toString());
        // The article's comments are fetched with type=2 and subjectID=201, and both parameters
        // are checked in the recorded query.
        waitFor(() -> HallServer.start().requests().stream().anyMatch(r -> r.path.equals("/api/pl/getlist")
                && r.query.contains("type=2") && r.query.contains("subjectID=201")));
        RecyclerView comments = ((com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView) article.findViewById(R.id.listview)).getRefreshableView();
        // The article's page heads the list, then the server's two comments on it.
        waitFor(() -> comments.getAdapter().getItemCount() == 3);
    }

    @Test
    public void topicListsItsGamesAndOpensOne() throws Exception {
        loadCatalogue();
        ApiManager.getHallApi().showSpecialActivity(hall, "5", "hall_home", "棋牌合集");
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(SpecialActivity.class.getName(), intent.getComponent().getClassName());
        SpecialActivity topic = Robolectric.buildActivity(SpecialActivity.class, intent).setup().get();
        TextView title = (TextView) topic.findViewById(R.id.tv_special_title);
        waitFor(() -> "棋牌合集".equals(title.getText().toString()));
        ListView list = (ListView) topic.findViewById(R.id.lv_special);
        // The ListView wraps its adapter to add header views, so the two games are counted on the
        // wrapped adapter.
        assertEquals(2, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // Waits 1.1 s of real time before the item click, for the same reason as tap.
        Thread.sleep(1100);
        list.performItemClick(null, 2, 0);
        Intent open = shadowOf(topic).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.example.mj", ((AppBean) open.getSerializableExtra("app_bean")).gamePackageName);
    }

    static String loadedUrl(Activity page) {
        // CtWebview's getView gives the underlying WebView, whose shadow records the last URL
        // passed to loadUrl.
        android.webkit.WebView view = (android.webkit.WebView) ((com.cymevo.m.ctwebview.view.CtWebview) page.findViewById(R.id.wv_base)).getView();
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void giftOfTheDetailOpensItsPageWithTheGamesDownloadButton() throws Exception {
        GameDetailActivity detail = openDetail(hall);
        RecyclerView gifts = (RecyclerView) detail.findViewById(R.id.lv_game_gifts);
        // The list is measured and laid out at a fixed 1080x1920 so it creates its view holders;
        // without this, findViewHolderForAdapterPosition has nothing to return.
        gifts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 1080, 1920);
        gifts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_get_gift).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(GiftWebActivity.class.getName(), intent.getComponent().getClassName());
        GiftWebActivity gift = Robolectric.buildActivity(GiftWebActivity.class, intent).setup().get();
        assertEquals("礼包详情", ((TextView) gift.findViewById(R.id.toolbar_tv)).getText().toString());
        assertEquals(View.VISIBLE, gift.findViewById(R.id.rl_download).getVisibility());
        assertEquals(gift.getString(R.string.download_now), ((TextView) gift.findViewById(R.id.spbtn_download)).getText().toString());
        // The gift page's URL is loaded after setup, so the test polls for it.
        waitFor(() -> "http://event.prod.example/gift/1.html".equals(loadedUrl(gift)));
    }

    @Test
    public void gameWithAnH5DetailOpensThatPageWithoutAToolbar() throws Exception {
        AppBean bean = ddz();
        // With h5Detail set, the hall API opens the web detail screen instead of
        // GameDetailActivity.
        bean.h5Detail = "http://event.prod.example/detail/ddz.html";
        ApiManager.getHallApi().showGameDetailActivity(hall, bean);
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(GameDetailWebActivity.class.getName(), intent.getComponent().getClassName());
        GameDetailWebActivity page = Robolectric.buildActivity(GameDetailWebActivity.class, intent).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.toolbar_rl).getVisibility());
        waitFor(() -> "http://event.prod.example/detail/ddz.html".equals(loadedUrl(page)));
        // The page's own back image finishes the activity, since the toolbar is hidden.
        page.findViewById(R.id.backImageView).performClick();
        assertTrue(page.isFinishing());
    }
}
