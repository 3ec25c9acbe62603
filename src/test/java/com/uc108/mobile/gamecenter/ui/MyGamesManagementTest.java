/*
 * Checks the hall's game management screens and two game lists against the loaded catalogue.
 * install records a game in both places the hall looks: the shadow package manager, with a
 * launchable ".Main" activity, and GameCacheManager's installed APK games. Each test opens its
 * screen through a hall API call and builds the activity from the captured intent. It reads rows
 * through row for RecyclerViews or ListAdapter.getView for ListViews, and judges clicks by the
 * intents they start. uninstalls recognises the system uninstall request for a package.
 */
package com.uc108.mobile.gamecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user's games as the hall lists them (all, classic and room games management, each with the
 * action its rows offer) and the download ranking, against the servers' stand-in. Kept apart from
 * GameScreensTest: these install games on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGamesManagementTest {
    private Application app;
    private BaseActivity hall;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GameScreensTest.hallStarted(app);
        hall = Robolectric.buildActivity(BaseActivity.class).setup().get();
        GameScreensTest.loadCatalogue();
    }

    /** The APK game as installed on the device. */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.versionCode = 1;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // The cache entry repeats the package manager's version name and code, so the two records
        // of the install agree.
        InstallGame game = new InstallGame();
        game.packageName = packageName;
        game.versionName = "1.0";
        game.versionCode = 1;
        game.gameType = 1;
        GameCacheManager.getInstance().addInstallApkGame(game);
    }

    /**
     * The list is laid out on a 1080 by 1920 screen, so only rows that fit on it get view holders.
     * Every test here reads position 0.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean uninstalls(Intent intent, String packageName) {
        // Both the ACTION_DELETE action and the data string must match, for example
        // "package:com.example.ddz". Any other intent returns false, so waitForStarted keeps
        // looking.
        return Intent.ACTION_DELETE.equals(intent.getAction()) && ("package:" + packageName).equals(intent.getDataString());
    }

    @Test
    public void allGamesListsTheInstalledGameAndDeletesItInEditMode() throws Exception {
        install("com.example.ddz");
        ApiManager.getHallApi().showGameManagementActivity(hall);
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(AllGameManagementActivity.class.getName(), intent.getComponent().getClassName());
        AllGameManagementActivity games = Robolectric.buildActivity(AllGameManagementActivity.class, intent).setup().get();
        // With one game installed, the no-games panel is hidden.
        assertEquals(View.GONE, games.findViewById(R.id.no_game_ll).getVisibility());
        RecyclerView list = (RecyclerView) games.findViewById(R.id.lv_all_game);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("斗地主", ((TextView) row(list, 0).findViewById(R.id.game_desc_tv)).getText().toString());

        TextView edit = (TextView) games.findViewById(R.id.edit_my_game_tv);
        // The edit button turns into "完成", and each row's action becomes delete.
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        View item = row(list, 0);
        assertEquals(games.getString(R.string.delete_btn), ((TextView) item.findViewById(R.id.btn_open)).getText().toString());
        // The tap goes to the row's button container. The uninstall request is awaited rather than
        // read at once.
        GameScreensTest.tap(item.findViewById(R.id.download_btn_ll));
        GameScreensTest.waitForStarted(app, next -> uninstalls(next, "com.example.ddz"));
    }

    @Test
    public void classicGamesListsTheInstalledGameAndItsButtonOpensIt() throws Exception {
        install("com.example.ddz");
        ApiManager.getHallApi().showMyGameActivity(hall);
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(ClassicGameManagementActivity.class.getName(), intent.getComponent().getClassName());
        ClassicGameManagementActivity games = Robolectric.buildActivity(ClassicGameManagementActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) games.findViewById(R.id.lv_all_game);
        assertEquals(1, list.getAdapter().getItemCount());
        View item = row(list, 0);
        // Outside edit mode, an installed classic game's button opens it.
        assertEquals(games.getString(R.string.open_app_btn), ((TextView) item.findViewById(R.id.btn_open)).getText().toString());
        GameScreensTest.tap(item.findViewById(R.id.download_btn_ll));
        Intent open = GameScreensTest.waitForStarted(app, next -> next.getComponent() != null);
        // The launched activity is the ".Main" activity that install registered for the package.
        assertEquals("com.example.ddz.Main", open.getComponent().getClassName());
    }

    @Test
    public void roomGamesListsOnlyTheRoomGameAndUninstallsIt() throws Exception {
        // The mahjong game is played in rooms too; the other one is classic only.
        install("com.example.ddz");
        install("com.example.mj");
        ApiManager.getHallApi().showRoomGameManagementActivity(hall);
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(RoomGameManagementActivity.class.getName(), intent.getComponent().getClassName());
        RoomGameManagementActivity games = Robolectric.buildActivity(RoomGameManagementActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) games.findViewById(R.id.lv_all_game);
        assertEquals(1, list.getAdapter().getItemCount());

        // Edit mode is what makes the row's uninstall button visible.
        games.findViewById(R.id.edit_my_game_tv).performClick();
        View uninstall = row(list, 0).findViewById(R.id.btn_uninstall);
        assertEquals(View.VISIBLE, uninstall.getVisibility());
        GameScreensTest.tap(uninstall);
        GameScreensTest.waitForStarted(app, next -> uninstalls(next, "com.example.mj"));
    }

    @Test
    public void downloadRankingListsTheServersGamesAndTheFirstOpensItsDetail() throws Exception {
        // The function code the home menu sends for the ranking.
        ApiManager.getHallApi().dealWithFunctionCode(hall, "Fyxbd");
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(GameDownloadTopActivity.class.getName(), intent.getComponent().getClassName());
        GameDownloadTopActivity top = Robolectric.buildActivity(GameDownloadTopActivity.class, intent).setup().get();
        TextView first = (TextView) top.findViewById(R.id.tv_name1);
        // The ranking arrives from the server asynchronously. Once the first name appears, the
        // second and third are already set.
        GameScreensTest.waitFor(() -> "麻将".equals(first.getText().toString()));
        assertEquals("斗地主", ((TextView) top.findViewById(R.id.tv_name2)).getText().toString());
        assertEquals("插件游戏", ((TextView) top.findViewById(R.id.tv_name3)).getText().toString());
        // The three are in the header; the list holds the places after them.
        ListView list = ((com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshListView) top.findViewById(R.id.ptrlv_game_download_top)).getRefreshableView();
        // The list is wrapped in a HeaderViewListAdapter. The top three sit in the header, and the
        // catalogue has no fourth game, so the wrapped adapter is empty.
        assertEquals(0, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

        // The first place's block opens the detail of that game, the mahjong game.
        GameScreensTest.tap(top.findViewById(R.id.realtivelayout_top1));
        Intent open = shadowOf(top).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.example.mj", ((AppBean) open.getSerializableExtra("app_bean")).gamePackageName);
    }

    @Test
    public void friendsGamesListsTheKnownOnesMostPlayedFirstAndOpensOrShowsThem() throws Exception {
        install("com.example.ddz");
        // A friend's recent games as their profile page hands them on: one the hall does not know.
        AppBean mj = (AppBean) GameCacheManager.getInstance().getAppCache("com.example.mj").clone();
        // The launch counts, 2 for mahjong and 9 for the other, decide the order of the friend's
        // list.
        mj.launchCount = 2;
        AppBean ddz = (AppBean) GameCacheManager.getInstance().getAppCache("com.example.ddz").clone();
        ddz.launchCount = 9;
        // This bean's package is not in the catalogue. It is dropped from the list, so three games
        // go in and two are shown.
        AppBean unknown = new AppBean();
        unknown.appId = "999";
        unknown.gamePackageName = "com.example.gone";
        unknown.gameAbbreviation = "gone";
        ApiManager.getHallApi().showFriendGameListActivity(hall,
                new java.util.ArrayList<com.uc108.mobile.databasemanager.bean.BaseBean>(java.util.Arrays.asList(mj, unknown, ddz)));
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(FriendGameListActivity.class.getName(), intent.getComponent().getClassName());
        FriendGameListActivity games = Robolectric.buildActivity(FriendGameListActivity.class, intent).setup().get();
        ListView list = (ListView) games.findViewById(R.id.lv_all_game);
        assertEquals(2, list.getAdapter().getCount());

        // The installed game, played more, comes first and starts.
        View first = list.getAdapter().getView(0, null, list);
        // The installed game with 9 launches comes before the one with 2.
        assertEquals("斗地主", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        TextView play = (TextView) first.findViewById(R.id.btn_try);
        // An installed game's button reads "开始玩" and launches its ".Main" activity.
        assertEquals("开始玩", play.getText().toString());
        play.performClick();
        Intent open = GameScreensTest.waitForStarted(app, next -> next.getComponent() != null);
        assertEquals("com.example.ddz.Main", open.getComponent().getClassName());

        // The other is not installed: its button shows the game's detail.
        TextView tryIt = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.btn_try);
        // The mahjong game is not installed, so its button reads "玩玩看" and opens its detail screen
        // instead.
        assertEquals("玩玩看", tryIt.getText().toString());
        tryIt.performClick();
        Intent detail = shadowOf(games).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.example.mj", ((AppBean) detail.getSerializableExtra("app_bean")).gamePackageName);
    }
}
