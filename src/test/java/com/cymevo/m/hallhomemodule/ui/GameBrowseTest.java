/*
 * Runs the aggregation search and the category page against the game-library server that setUp
 * starts, on a fixed 360 by 640 dp screen. The search test walks one chain of steps, each relying
 * on the one before. Typing suggests a game, and a suggestion searches and records its key. A key
 * that matches nothing shows the no-data view, after which the history lists both keys. A chip
 * searches again, clearing empties the history, and a second search screen uploads the key counts.
 * The category test opens GameCategoryActivity for tag "1" and reads the names in the RecyclerView
 * that findRecycler locates.
 */
package com.cymevo.m.hallhomemodule.ui;

import static com.cymevo.m.hallhomemodule.ui.HomeStart.idle;
import static com.cymevo.m.hallhomemodule.ui.HomeStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import hallserver.HallServer;

/**
 * Finding games (under the app's start, TestHallApplication): the aggregation search that the home
 * opens through GameAggregationApi, with its keyword upload, and the category page that
 * HallHomeApi opens, both over the game library that the servers' stand-in serves
 * (data/api/AppV2/GetGameLibraryV2.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GameBrowseTest {

    @Before
    public void setUp() throws Exception {
        HomeStart.serverWithGameLibrary();
    }

    @After
    public void tearDown() {
        HallServer.stop();
    }

    @Test
    public void searchSuggestsFindsKeepsHistoryAndSaysWhenNothingMatches() throws Exception {
        // The history starts empty because the later assertions count searches per key and expect
        // the history section to be hidden at first.
        ApiManager.getHallApi().cleanSearchKeywordHistory();
        CommonDaoSupportImpl.getInstance().init(); // as the launcher's splash opens it
        // A plain Activity is enough as the starting context. The search screen is then built from
        // the intent it started.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getGameAggregationApi().openAggregationSearch(home, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GameAggregationSearchActivity.class.getName(), intent.getComponent().getClassName());
        GameAggregationSearchActivity search = Robolectric.buildActivity(GameAggregationSearchActivity.class, intent).setup().get();
        View history = search.findViewById(R.id.game_search_history_rl);
        assertEquals(View.GONE, history.getVisibility());

        // Typing: the games whose name matches are suggested.
        EditText box = search.findViewById(R.id.search_et);
        box.setText("麻");
        idle();
        ListView suggestions = search.findViewById(R.id.search_key_lv);
        assertTrue(search.findViewById(R.id.search_key_ll).isShown());
        // The adapter's first item is the suggested name itself, compared as a string.
        assertEquals("麻将", suggestions.getAdapter().getItem(0));

        // Tapping a suggestion searches it: the result shows that game; the key goes to history.
        shadowOf(suggestions).performItemClick(0);
        // That tap was the first search for 麻将.
        idle();
        View results = search.findViewById(R.id.view_searchresult);
        assertTrue(results.isShown());
        assertTrue(texts(results).toString(), texts(results).contains("麻将"));

        // A key that matches nothing: the no-data view; the history keeps both keys.
        box.setText("象棋");
        // 象棋 is searched with the button, once.
        search.findViewById(R.id.tv_search).performClick();
        idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_data_rl).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        // Clearing the box brings the history section back in place of the results.
        search.findViewById(R.id.clear_iv).performClick();
        idle();
        assertEquals(View.VISIBLE, history.getVisibility());
        List<String> chips = texts(search.findViewById(R.id.history_flowlayout));
        assertTrue(chips.toString(), chips.contains("麻将") && chips.contains("象棋"));

        // A history chip searches again; clearing the history hides it.
        TextView chip = null;
        ViewGroup flow = search.findViewById(R.id.history_flowlayout);
        // Every chip is scanned, and the last one reading 麻将 is kept.
        for (int i = 0; i < flow.getChildCount(); i++) {
            if ("麻将".contentEquals(((TextView) flow.getChildAt(i)).getText())) {
                chip = (TextView) flow.getChildAt(i);
            }
        }
        // This is the second search for 麻将, so its count for the upload becomes 2.
        chip.performClick();
        idle();
        assertEquals("麻将", box.getText().toString());
        assertTrue(results.isShown());
        search.findViewById(R.id.clean_history_tv).performClick();
        assertEquals(View.GONE, history.getVisibility());
        // A null history is read as empty, so either form of a cleared history passes.
        assertEquals("", ApiManager.getHallApi().getSearchKeywordHistory() == null ? "" : ApiManager.getHallApi().getSearchKeywordHistory());

        // The next search screen uploads the searched keys with their counts (once a day); the
        // uploaded keys are then dropped.
        Robolectric.buildActivity(GameAggregationSearchActivity.class, intent).setup();
        // The screen built from the same intent just above is what triggers the upload.
        String sent = null;
        // Loops for up to 200 passes, until an upload has been seen and the pending keyword list
        // is empty. Each pass keeps the body of the last ClientSearchLog request the server
        // recorded.
        for (int i = 0; i < 200 && (sent == null || !ApiManager.getHallApi().getKeyWordsList().isEmpty()); i++) {
            idle();
            for (HallServer.Request request : HallServer.start().requests()) {
                if (request.path.endsWith("/api/Statistics/ClientSearchLog")) {
                    sent = request.bodyText();
                }
            }
        }
        // The expected counts are 麻将 2 (suggestion tap and chip) and 象棋 1 (search button).
        assertTrue(sent, sent.contains("\"Title\":\"麻将\",\"ClickNum\":2") && sent.contains("\"Title\":\"象棋\",\"ClickNum\":1"));
        assertTrue(ApiManager.getHallApi().getKeyWordsList().isEmpty());
    }

    @Test
    public void categoryPageListsTheGamesOfItsTag() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The tag "1" travels in the started intent into GameCategoryActivity.
        ApiManager.getHallHomeApi().openGameCenterActivity(home, "1");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GameCategoryActivity.class.getName(), intent.getComponent().getClassName());
        GameCategoryActivity category = Robolectric.buildActivity(GameCategoryActivity.class, intent).setup().get();
        // After its delayed start it fetches the library again and lists the tag's games.
        for (int i = 0; i < 50; i++) {
            // A fixed 50 passes rather than a condition, so the page's delayed start and its
            // library fetch both get time to run.
            idle();
        }
        // The RecyclerView sits somewhere inside swipeRefreshRecyclerView, so findRecycler
        // searches that view's tree.
        RecyclerView list = findRecycler(category.findViewById(R.id.swipeRefreshRecyclerView));
        assertNotNull(list);
        List<String> names = texts(list);
        assertTrue(names.toString(), names.contains("斗地主") && names.contains("麻将"));
    }

    /**
     * Returns the view itself if it is a RecyclerView. Otherwise it returns the first one found
     * among the children, in order and depth first, or null.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
