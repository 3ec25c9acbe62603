/*
 * Checks that a search for the mahjong keyword returns more hits than the search screen previews,
 * that a trailing row leads to the full result list, and that the last row of that list opens a
 * game's detail screen. setUp reads the catalogue JSON and appends three copies of its second
 * game, each with a new ID, code, name, keyword and package. It hands the enlarged catalogue to
 * GameScreensTest.serverData before loadCatalogue, so four games match the term. The test follows
 * each started intent and builds the next activity from it, so every screen sees the extras its
 * caller set.
 */
package com.uc108.mobile.gamecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The full result list of a search (more hits than the search screen previews). Kept apart: the
 * catalogue server answers with three more mahjong games here.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSearchResultsTest {
    private Application app;
    private Activity hall;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GameScreensTest.hallStarted(app);
        hall = Robolectric.buildActivity(Activity.class).setup().get();
        // The path is relative to the directory the tests run in. The whole file is decoded as
        // UTF-8 so that the Chinese names in it stay intact.
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/data/api/AppV2/GetGameLibraryV2.json")), StandardCharsets.UTF_8);
        JsonObject catalogue = new JsonParser().parse(text).getAsJsonObject();
        JsonArray games = catalogue.getAsJsonArray("Data");
        // Index 1 is the catalogue's second game. Each deepCopy keeps all of its other fields, and
        // each copy is appended to the same "Data" array that the catalogue object still holds, so
        // that object grows in place.
        JsonObject mj = games.get(1).getAsJsonObject();
        String[] names = {"四川麻将", "广东麻将", "杭州麻将"};
        for (int i = 0; i < names.length; i++) {
            JsonObject game = mj.deepCopy();
            // For i = 0, 1 and 2 this gives IDs 103, 104 and 105, codes mj2 to mj4 and packages
            // com.example.mj2 to com.example.mj4, so no copy clashes with the original game.
            game.addProperty("ID", String.valueOf(103 + i));
            game.addProperty("APPCode", "mj" + (i + 2));
            game.addProperty("APPName", names[i]);
            // Each keyword equals its name, and every name contains the search term, so all three
            // copies are hits.
            game.addProperty("Keyword", names[i]);
            game.addProperty("PackageName", "com.example.mj" + (i + 2));
            games.add(game);
        }
        // The enlarged catalogue is handed over under the same path the file was read from, and
        // only after that is the catalogue loaded.
        GameScreensTest.serverData("api/AppV2/GetGameLibraryV2.json", catalogue.toString());
        GameScreensTest.loadCatalogue();
    }

    /**
     * A RecyclerView creates view holders only for the positions it lays out. A detached list is
     * never laid out by itself, so this measures it exactly at 1080 by 20000 pixels to give every
     * row room. A position with no holder makes itemView throw a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void moreClassicHitsOpenTheFullResultListAndAGameFromIt() throws Exception {
        ApiManager.getHallApi().showGameSearchActivity(hall, "test");
        GameSearchActivity search = Robolectric.buildActivity(GameSearchActivity.class,
                shadowOf(hall).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("麻将");
        GameScreensTest.tap(search.findViewById(R.id.tv_search));
        // Classic: a header, the first three of four games, then the way to all of them.
        RecyclerView preview = (RecyclerView) search.findViewById(R.id.search_game_result_lv);
        // Position 0 is the header and positions 1 to 3 are the three previewed games, so position
        // 4 is the row that leads to the full list.
        row(preview, 4).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchGameResultActivity.class.getName(), intent.getComponent().getClassName());

        SearchGameResultActivity results = Robolectric.buildActivity(SearchGameResultActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) results.findViewById(R.id.search_game_result_lv);
        // The four games are the original mahjong game plus the three copies. This list has no
        // header, so position 3 is its last game.
        assertEquals(4, list.getAdapter().getItemCount());
        View last = row(list, 3);
        String name = ((TextView) last.findViewById(R.id.tv_name)).getText().toString();
        // Only the name's ending is checked, because the order of the four games is not fixed
        // here. The name doubles as the failure message.
        assertTrue(name, name.endsWith("麻将"));
        last.findViewById(R.id.rl_all).performClick();
        Intent open = shadowOf(results).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail screen gets the clicked game as a serialized AppBean under "app_bean".
        assertEquals(name, ((AppBean) open.getSerializableExtra("app_bean")).gameName);
    }
}
