package com.cymevo.m.hallhomemodule.ui;

import static com.cymevo.m.hallhomemodule.ui.HomeStart.idle;
import static com.cymevo.m.hallhomemodule.ui.HomeStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.uc108.mobile.gamecenter.application.TestHallApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import hallserver.HallServer;

/**
 * The aggregation variant's home (manifest meta-data isOpenGameAggregation true): the grid of
 * data/api/card/loadforcollect.json shows its folders as folder tiles; a tap opens the folder with
 * its games, and the "more games" tile opens the game search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AggregationFoldersTest.AggregationApplication.class)
public class AggregationFoldersTest {

    /** The app's start, with the variant's meta-data as its manifest would give it. */
    public static class AggregationApplication extends TestHallApplication {
        @Override
        public void onCreate() {
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                    .applicationInfo.metaData.putBoolean("isOpenGameAggregation", true);
            super.onCreate();
        }
    }

    @After
    public void tearDown() {
        HallServer.stop();
    }

    @Test
    public void folderTileOpensItsGamesAndMoreGamesOpensTheSearch() throws Exception {
        HomeStart.serverWithGameLibrary();
        HomeActivity home = HomeStart.openHome().get();
        View grid = home.findViewById(R.id.fragment_content);

        // The stand-in's folder "推荐游戏" (with 斗地主) and the "more games" tile show in the grid.
        TextView folder = null;
        TextView more = null;
        for (long end = System.currentTimeMillis() + 20000; (folder == null || more == null) && System.currentTimeMillis() < end; ) {
            idle();
            folder = withText(grid, "推荐游戏", R.id.clickView);
            more = withText(grid, "更多游戏", R.id.ivMore);
        }
        assertNotNull("no folder tile in the grid", folder);
        assertNotNull("no more-games tile in the grid", more);

        // A tap on the folder opens it over the home, with its games.
        ((View) folder.getParent()).findViewById(R.id.clickView).performClick();
        idle();
        PopupWindow opened = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the folder did not open", opened instanceof FolderPopupWindow && opened.isShowing());
        List<String> texts = texts(opened.getContentView());
        assertEquals("推荐游戏", texts.get(0));
        assertTrue(texts.toString(), texts.contains("斗地主"));

        // The "more games" tile opens the aggregation search (taps within 500 ms count as one;
        // the home without a saved account has started the login screen before).
        String search = null;
        for (long end = System.currentTimeMillis() + 15000; search == null && System.currentTimeMillis() < end; ) {
            ((View) more.getParent()).findViewById(R.id.ivMore).performClick();
            idle();
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && GameAggregationSearchActivity.class.getName().equals(next.getComponent().getClassName())) {
                    search = next.getComponent().getClassName();
                }
            }
        }
        assertNotNull("more games did not open the search", search);
    }

    /** The shown TextView with this text whose parent holds a view with the id, or null. */
    private static TextView withText(View view, String text, int siblingId) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && ((View) view.getParent()).findViewById(siblingId) != null) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text, siblingId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
