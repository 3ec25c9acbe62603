/*
 * Checks that tapping a star in the local star ranking opens that star's page, showing the same
 * username. Before any screen is built, the test starts the hall server, runs the module manager's
 * application-create hook and logs in through ProfileJobsTest's helper. It opens the ranking
 * twice. The first visit waits until an avatar has loaded, so the second visit binds its cells
 * from the cache. The test then picks a cell tagged with an avatar size and follows the intent
 * that the click started to the page.
 */
package com.uc108.mobile.gamecenter.profilemodule;

import static com.uc108.mobile.gamecenter.profilemodule.ProfileJobsTest.login;
import static com.uc108.mobile.gamecenter.profilemodule.ProfileJobsTest.shown;
import static com.uc108.mobile.gamecenter.profilemodule.ProfileJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.basecontent.module.ModuleManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.LocalStarActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.LocalstarUserinfoActivaity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import hallserver.HallServer;

/**
 * A ranked local star opens that star's page. Under NATIVE graphics, as the start command runs, in
 * which the avatars decode; in its own JVM, as the account SDK's native library loads in one
 * Robolectric sandbox only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankedStarPageTest {

    @Test
    public void aRankedStarOpensThatStarsPage() throws Exception {
        HallServer.start();
        // The order is kept as the launcher does it: modules created, application marked live,
        // then login, before any activity is built.
        ModuleManager.getInstance().onApplicationCreate();
        GlobalApplication.setIsDestroyed(false);
        login();

        // The first visit loads the avatars; on the next, they come from the cache and their size
        // rides on the ranking's cells.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The API only starts the screen on the caller; the test builds LocalStarActivity from the
        // intent the caller's shadow recorded.
        ApiManager.getProfileApi().showLocalstarActivity(caller);
        Activity first = Robolectric.buildActivity(LocalStarActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        GridView firstRanking = (GridView) first.findViewById(R.id.gv_startop);
        // The wait ends once the first cell's drawee holds an image, which is what the second
        // visit then finds in the cache.
        waitFor(() -> firstRanking.getChildCount() > 0
                && ((CtSimpleDraweView) firstRanking.getChildAt(0).findViewById(R.id.igv_startop)).getHierarchy().hasImage());
        first.finish();
        ApiManager.getProfileApi().showLocalstarActivity(caller);
        Activity stars = Robolectric.buildActivity(LocalStarActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        GridView ranking = (GridView) stars.findViewById(R.id.gv_startop);
        // A cell bound once an avatar's size is known carries it.
        View[] cell = new View[1];
        waitFor(() -> {
            for (int i = 0; i < ranking.getChildCount(); i++) {
                // Each pass keeps the last child that carries an id_startop tag, and keeps the
                // earlier find when no child does, so the wait ends as soon as any bound cell
                // carries a size.
                cell[0] = ranking.getChildAt(i).getTag(R.id.id_startop) != null ? ranking.getChildAt(i) : cell[0];
            }
            return cell[0] != null;
        });
        // The name on the chosen cell is kept to compare with the page that the click opens.
        String star = ((TextView) shown(cell[0].findViewById(R.id.tv_startop_username))).getText().toString();
        // The position comes from the grid, so the click reaches the adapter row behind this very
        // cell; the id passed is 0.
        ranking.performItemClick(shown(cell[0]), ranking.getPositionForView(cell[0]), 0);
        Intent toPage = shadowOf(stars).getNextStartedActivity();
        assertEquals(LocalstarUserinfoActivaity.class.getName(), toPage.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(LocalstarUserinfoActivaity.class, toPage).setup().get();
        // The page fills in its username later, so the test waits for that view to be shown before
        // comparing.
        waitFor(() -> page.findViewById(R.id.textview_username).isShown());
        assertEquals(star, ((TextView) shown(page.findViewById(R.id.textview_username))).getText().toString());
    }
}
