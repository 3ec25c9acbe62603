/*
 * Reaches the friend hub from the home screen instead of through FriendTestBase. It starts
 * HallServer, opens the home, logs in an account and waits until the friend side has logged in and
 * loaded a friend and a request. It then waits for the top menu to lay out the friend item, clicks
 * it, and picks FriendActivity out of everything the home started. The teardown logs out of
 * friends and then stops the server, so no session carries into the next test.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cymevo.m.hallhomemodule.ui.HomeActivity;
import com.cymevo.m.hallhomemodule.ui.HomeStart;
import com.cymevo.m.hallhomemodule.ui.adapter.HomeTopMenuAdapter;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.FriendApi;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.gamecenter.friendmodule.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import hallserver.HallServer;

/**
 * The way into friends from the home (under the app's start, TestHallApplication): logged in there
 * as the servers' stand-in's account, the home logs in to friends (IM, the friend server's friends
 * and requests), and the top menu's friend item (function code Fwdhy, from
 * api/FindModular/GetClientMenuV2) opens the friend hub.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendEntryTest {

    @After
    public void tearDown() {
        ApiManager.getFriendApi().friendLogout(true);
        HallServer.stop();
    }

    @Test
    public void homeLogsInToFriendsAndItsMenuOpensTheHub() throws Exception {
        HallServer.start();
        HomeActivity home = HomeStart.openHome().get();
        // MIN_VALUE marks that no answer has come yet; any result code, 0 included, replaces it.
        AtomicInteger result = new AtomicInteger(Integer.MIN_VALUE);
        ApiManager.getAccountApi().loginAndCallback(home, 10000, "tcytester", "tcy123456", "",
                (code, info, hash) -> result.set(code));
        FriendTestBase.waitFor(() -> result.get() != Integer.MIN_VALUE);
        // The login callback must report 0.
        assertEquals(0, result.get());

        FriendApi api = ApiManager.getFriendApi();
        // The friend login follows the account login asynchronously, and all three conditions are
        // waited for together.
        FriendTestBase.waitFor(() -> api.isFriendLogined() && api.isMyFriend("10002")
                && api.isInInviteListNotOverDue("10003"));

        // A one-slot array lets the lambda hand out the view it finds.
        View[] entry = new View[1];
        FriendTestBase.waitFor(() -> (entry[0] = friendEntry(home)) != null);
        entry[0].findViewById(com.cymevo.m.hallhomemodule.R.id.igv_menu).performClick();
        Intent hub = null;
        // Drains every activity the home started and keeps the last FriendActivity intent; other
        // starts are passed over.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            hub = FriendActivity.class.getName().equals(next.getComponent().getClassName()) ? next : hub;
        }
        assertNotNull("the hub did not open", hub);
        // visible() attaches the window, so view visibility reflects the screen.
        FriendActivity screen = Robolectric.buildActivity(FriendActivity.class, hub).setup().visible().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_add_friend).getVisibility());
    }

    /** The top menu's item for the function code Fwdhy, once it shows. */
    private static View friendEntry(HomeActivity home) {
        RecyclerView menu = (RecyclerView) home.findViewById(com.cymevo.m.hallhomemodule.R.id.recyclerview_secondmenu);
        // Returns null until the menu exists with its adapter, so waitFor retries.
        if (menu == null || !(menu.getAdapter() instanceof HomeTopMenuAdapter)) {
            return null;
        }
        List<FoundModule> data = ((HomeTopMenuAdapter) menu.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            // Matched by menu code, not by position in the list.
            if (FoundModule.CODE_FRIEND.equals(data.get(i).menuCode)) {
                RecyclerView.ViewHolder holder = menu.findViewHolderForAdapterPosition(i);
                // The holder is null while the row is not laid out, and that null makes waitFor
                // try again.
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }
}
