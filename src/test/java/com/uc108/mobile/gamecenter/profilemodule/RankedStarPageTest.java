package com.uc108.mobile.gamecenter.profilemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ct108.sdk.identity.logic.UserLoginHelper;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import hallserver.HallServer;

/**
 * A ranked local star opens that star's page. Under NATIVE graphics, as the start command runs, in
 * which the avatars decode; in its own JVM, as the account SDK's native library loads in one
 * Robolectric sandbox only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankedStarPageTest {

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static View shown(View view) {
        assertTrue("does not show: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    @Test
    public void aRankedStarOpensThatStarsPage() throws Exception {
        HallServer.start();
        ModuleManager.getInstance().onApplicationCreate();
        GlobalApplication.setIsDestroyed(false);
        final int[] code = {Integer.MIN_VALUE};
        UserLoginHelper helper = new UserLoginHelper(RuntimeEnvironment.getApplication());
        helper.setLoginCompleted((statusCode, msg, data) -> code[0] = statusCode);
        helper.login(10000, "tcytester", "tcy123456", "", null, null);
        waitFor(() -> code[0] != Integer.MIN_VALUE);

        // The first visit loads the avatars; on the next, they come from the cache and their size
        // rides on the ranking's cells.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().showLocalstarActivity(caller);
        Activity first = Robolectric.buildActivity(LocalStarActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        GridView firstRanking = (GridView) first.findViewById(R.id.gv_startop);
        waitFor(() -> firstRanking.getChildCount() > 0
                && ((CtSimpleDraweView) firstRanking.getChildAt(0).findViewById(R.id.igv_startop)).getHierarchy().hasImage());
        first.finish();
        ApiManager.getProfileApi().showLocalstarActivity(caller);
        Activity stars = Robolectric.buildActivity(LocalStarActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        GridView ranking = (GridView) stars.findViewById(R.id.gv_startop);
        waitFor(() -> ranking.getChildCount() > 0 && ranking.getChildAt(0).getTag(R.id.id_startop) != null);
        ranking.performItemClick(shown(ranking.getChildAt(0)), 0, 0);
        Intent toPage = shadowOf(stars).getNextStartedActivity();
        assertEquals(LocalstarUserinfoActivaity.class.getName(), toPage.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(LocalstarUserinfoActivaity.class, toPage).setup().get();
        waitFor(() -> page.findViewById(R.id.textview_username).isShown());
        assertEquals("老王", ((TextView) shown(page.findViewById(R.id.textview_username))).getText().toString());
    }
}
