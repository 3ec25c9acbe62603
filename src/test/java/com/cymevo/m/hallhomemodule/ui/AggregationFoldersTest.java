/*
 * Checks the aggregation home's grid against the game-library server data. The test polls until
 * three tiles appear, opens and closes two folders, then taps the more-games tile until the search
 * activity starts. Tiles are found with withText, a depth-first search for a TextView with the
 * wanted text whose parent also holds a given sibling id, so a name and its clickable view are
 * matched as one tile. openFolder repeats taps until the latest popup window is a showing
 * FolderPopupWindow, and checks that the grid is hidden while it shows.
 */
package com.cymevo.m.hallhomemodule.ui;

import static com.cymevo.m.hallhomemodule.ui.HomeStart.idle;
import static com.cymevo.m.hallhomemodule.ui.HomeStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import hallserver.HallServer;

/**
 * The aggregation home (the manifest's isOpenGameAggregation is true): the grid of
 * data/api/card/loadforcollect.json shows its folders as folder tiles; a tap opens the folder with
 * its games, a tap outside it closes it back to the home, and the "more games" tile opens the game
 * search.
 */
@RunWith(RobolectricTestRunner.class)
public class AggregationFoldersTest {

    @After
    public void tearDown() {
        HallServer.stop();
    }

    @Test
    public void folderTileOpensItsGamesAndMoreGamesOpensTheSearch() throws Exception {
        HomeStart.serverWithGameLibrary();
        HomeActivity home = HomeStart.openHome().get();
        // Every tile search starts from fragment_content, so views elsewhere in the home, such as
        // the top menu, cannot match.
        View grid = home.findViewById(R.id.fragment_content);

        // The user's own folder "我的游戏", the stand-in's folder "推荐游戏" (with 斗地主) and the
        // "more games" tile show in the grid.
        TextView mine = null;
        TextView folder = null;
        TextView more = null;
        // All three tiles are looked up again on every pass, because they appear only as the data
        // loads. The loop ends when all three are found or after 20 s.
        for (long end = System.currentTimeMillis() + 20000; (mine == null || folder == null || more == null) && System.currentTimeMillis() < end; ) {
            idle();
            // The folder tiles are keyed to their clickView sibling, and the more tile to its
            // ivMore sibling.
            mine = withText(grid, "我的游戏", R.id.clickView);
            folder = withText(grid, "推荐游戏", R.id.clickView);
            more = withText(grid, "更多游戏", R.id.ivMore);
        }
        assertNotNull("no own-games folder in the grid", mine);
        assertNotNull("no folder tile in the grid", folder);
        assertNotNull("no more-games tile in the grid", more);

        // A tap on a folder opens it over the home, with its games.
        PopupWindow opened = openFolder(mine);
        // The first text in the panel is the folder's title.
        assertEquals("我的游戏", texts(opened.getContentView()).get(0));
        // A click on the content view itself counts as a tap outside the panel, so this closes the
        // first folder before the second one opens.
        opened.getContentView().performClick();
        idle();
        opened = openFolder(folder);
        List<String> texts = texts(opened.getContentView());
        assertEquals("推荐游戏", texts.get(0));
        assertTrue(texts.toString(), texts.contains("斗地主"));

        // A tap outside the folder's panel closes it, and the home shows its grid and top menu again.
        opened.getContentView().performClick();
        idle();
        assertFalse("the folder stayed open", opened.isShowing());
        // openFolder checked that game_connection goes INVISIBLE while a folder is open, so
        // VISIBLE here shows it was restored.
        assertEquals(View.VISIBLE, home.findViewById(R.id.game_connection).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_topmenu).getVisibility());

        // The "more games" tile opens the aggregation search (taps within 500 ms count as one;
        // the home without a saved account has started the login screen before).
        String search = null;
        // Taps repeat for up to 15 s, since a tap too soon after another is ignored. The tile's
        // ivMore view is found again through the parent that withText matched on.
        for (long end = System.currentTimeMillis() + 15000; search == null && System.currentTimeMillis() < end; ) {
            ((View) more.getParent()).findViewById(R.id.ivMore).performClick();
            idle();
            // Every started intent is drained each pass, so the earlier login intent is dropped
            // and only a GameAggregationSearchActivity intent is kept.
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && GameAggregationSearchActivity.class.getName().equals(next.getComponent().getClassName())) {
                    search = next.getComponent().getClassName();
                }
            }
        }
        assertNotNull("more games did not open the search", search);
    }

    /** Taps the folder tile whose name is this TextView; the folder opened over the home, the grid hidden. */
    private static PopupWindow openFolder(TextView name) throws Exception {
        PopupWindow opened = null;
        // The loop stops at the first showing popup or after 5 s. With a 500 ms sleep before each
        // tap, that allows about ten taps.
        for (long end = System.currentTimeMillis() + 5000; (opened == null || !opened.isShowing()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(500); // taps within 500 ms count as one
            ((View) name.getParent()).findViewById(R.id.clickView).performClick();
            idle();
            // The application's latest popup window may be any popup, so the assertion below also
            // requires a FolderPopupWindow.
            opened = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        assertTrue("the folder did not open", opened instanceof FolderPopupWindow && opened.isShowing());
        // getRootView reaches the home's window from the tile, so this check needs no activity
        // reference.
        assertEquals(View.INVISIBLE, name.getRootView().findViewById(R.id.game_connection).getVisibility());
        return opened;
    }

    /** The shown TextView with this text whose parent holds a view with the id, or null. */
    private static TextView withText(View view, String text, int siblingId) {
        // A match needs both the text and the sibling id. findViewById searches the parent and all
        // its descendants, including this TextView itself.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && ((View) view.getParent()).findViewById(siblingId) != null) {
            return (TextView) view;
        }
        // Children are searched in order and depth first, so the first match in layout order is
        // returned.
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
