/*
 * Drives the game bill screens and the replay flow against the test hall server. The static
 * helpers startHall, openBills and billRows are shared with GameBillShareTest and must run in that
 * order: hall first, then the bill screen opened from it, then its rows awaited. Each step takes
 * the intent recorded by the previous screen and builds the next activity from it. Waits poll
 * until the server's answers reach the adapters. The replay test types a code into the dialog and
 * follows it to the loading screen, then to a runtime activity started on the application.
 */
package com.uc108.mobile.gamecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshListView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.runtime.PlatformActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Game bills and replays: the bill list and a bill's rounds from the bill server, and a replay
 * by its code, which the loading screen turns into downloads (record, engine, game) and a game
 * start on the runtime.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBillAndLoadingTest {
    private Application app;
    private BaseActivity hall;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        hall = startHall(app);
    }

    /** The hall as started, with the user library as the app's data center sets it up at start. */
    static BaseActivity startHall(Application app) throws Exception {
        // GameScreensTest sets up the started hall first; the user library is then initialised on
        // top of it, as the data center does at start.
        GameScreensTest.hallStarted(app);
        com.uc108.mobile.tcy.userlibrary.UserUtils.init(app);
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    static MyGameBillActivity openBills(BaseActivity hall) throws Exception {
        // The call only records a started intent on the hall; the test checks its target and
        // builds the bill screen from it.
        ApiManager.getHallApi().showMyGameBillActivity(hall, 0, null);
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(MyGameBillActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyGameBillActivity.class, intent).setup().get();
    }

    /** The bill list's rows, once the bill server's bills are in. */
    static ListView billRows(MyGameBillActivity bills) throws Exception {
        ListView list = ((PullToRefreshListView) bills.findViewById(R.id.lv_gameraido)).getRefreshableView();
        // Bills arrive from the bill server after the screen is built, so the rows are awaited
        // instead of read right away.
        GameScreensTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void billListOpensABillWithItsRounds() throws Exception {
        MyGameBillActivity bills = openBills(hall);
        ListView list = billRows(bills);
        // The screen counts its rows from 1 (row 0 is the pull-to-refresh header).
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(bills).getNextStartedActivity();
        assertEquals(GameBillDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The first bill's id, b1, is handed to the detail screen under billid.
        assertEquals("b1", intent.getStringExtra("billid"));

        GameBillDetailActivity detail = Robolectric.buildActivity(GameBillDetailActivity.class, intent).setup().get();
        // The game name is set as soon as the detail is built, while the rounds load later and are
        // awaited below.
        assertEquals("插件游戏", ((TextView) detail.findViewById(R.id.tv_gamename)).getText().toString());
        ExpandableListView rounds = (ExpandableListView) detail.findViewById(R.id.lv_listview);
        GameScreensTest.waitFor(() -> rounds.getExpandableListAdapter() != null
                && rounds.getExpandableListAdapter().getGroupCount() > 0);
    }

    @Test
    public void replayByCodeLoadsTheGameAndStartsItOnTheRuntime() throws Exception {
        GameScreensTest.loadCatalogue();
        MyGameBillActivity bills = openBills(hall);
        GameScreensTest.tap(bills.findViewById(R.id.igv_radio));
        // Idling the main looper runs the work the tap posted, so the replay-code dialog exists
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_rkey)).setText("765432");
        GameScreensTest.tap(dialog.findViewById(R.id.btn_submit));
        // The predicate picks the loading screen out of whatever else the bill screen starts.
        Intent loading = GameScreensTest.waitForStarted(bills,
                next -> NewGameLoadingActivityV.class.getName().equals(next.getComponent().getClassName()));
        // For code 765432 the server's record URL rides in the intent, with isRecord set.
        assertTrue(loading.getBooleanExtra("isRecord", false));
        assertEquals("http://files.prod.example/record/replay1.rec", loading.getStringExtra("recordUrl"));

        Robolectric.buildActivity(NewGameLoadingActivityV.class, loading).setup().get();
        // The game is started from the application, not from the loading activity, so the test
        // watches app and matches the class by prefix.
        Intent game = GameScreensTest.waitForStarted(app,
                next -> next.getComponent() != null && next.getComponent().getClassName().startsWith(PlatformActivity.class.getName()));
        // The launch path must end in the plugingame directory; on failure the message prints the
        // actual path.
        assertTrue(game.getStringExtra("LaunchPath"), game.getStringExtra("LaunchPath").endsWith("plugingame/"));
    }
}
