/*
 * Follows the welfare entry of the home's top menu. After the usual HomeStart setup, it polls
 * until the menu's Fflrw item is bound and its red point shows, then taps it and polls for a
 * showing WealTaskPopupWindow. Requests logged after the tap are separated from those made before
 * it, to check that both mission calls were made. The popup's list texts are then read for the
 * task's name, reward and progress, and finally the red point must turn GONE. welfareEntry finds
 * the item through the adapter data rather than by a fixed position, so the order of the menu does
 * not matter.
 */
package com.cymevo.m.hallhomemodule.ui;

import static com.cymevo.m.hallhomemodule.ui.HomeStart.idle;
import static com.cymevo.m.hallhomemodule.ui.HomeStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.adapter.HomeTopMenuAdapter;
import com.cymevo.m.hallhomemodule.ui.aggregation.WealTaskPopupWindow;
import com.uc108.mobile.api.profile.bean.FoundModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import hallserver.HallServer;

/**
 * The welfare tasks of the aggregation home (under the app's start, TestHallApplication): the
 * top menu's welfare entry (function code Fflrw, from api/FindModular/GetClientMenuV2) shows a red
 * point while the mission server lists a task not yet started; a tap starts the new tasks
 * (api/usermission/get) and shows the list (api/usermission/getpage) in the welfare popup.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWelfareTaskTest {

    @After
    public void tearDown() {
        HallServer.stop();
    }

    @Test
    public void welfareEntryOfTheTopMenuStartsTheNewTasksAndListsThem() throws Exception {
        HallServer server = HomeStart.serverWithGameLibrary(); // tasks of unknown games are dropped
        HomeActivity home = HomeStart.openHome().get();

        // The welfare entry of the top menu, with its red point once the task list came.
        RecyclerView menu = null;
        View entry = null;
        // Both the menu and the entry are looked up again on every pass. The RecyclerView may be
        // absent until the fragment is laid out, and the item view until its holder is bound. The
        // loop runs at most 300 passes.
        for (int i = 0; i < 300 && (entry == null || !entry.findViewById(R.id.img_red_point).isShown()); i++) {
            idle();
            menu = home.findViewById(R.id.recyclerview_secondmenu);
            entry = menu == null ? null : welfareEntry(menu);
        }
        assertNotNull("no welfare entry in the top menu", entry);
        assertTrue("no red point on the welfare entry", entry.findViewById(R.id.img_red_point).isShown());

        // A tap: the new task is started at the mission server, then the list pops up.
        int before = server.requests().size();
        entry.findViewById(R.id.igv_menu).performClick();
        PopupWindow popup = null;
        for (int i = 0; i < 300 && popup == null; i++) {
            idle();
            // Robolectric reports only the most recent popup window, so the loop waits until that
            // one is the welfare popup and is showing.
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (latest instanceof WealTaskPopupWindow && latest.isShowing()) {
                popup = latest;
            }
        }
        assertNotNull("no welfare popup", popup);
        List<String> asked = new ArrayList<>();
        // The subList runs from before to the current size. For example, 12 requests before the
        // tap and 15 after give the three made because of the tap.
        for (HallServer.Request request : server.requests().subList(before, server.requests().size())) {
            asked.add(request.path);
        }
        assertTrue(asked.toString(), asked.contains("/api/usermission/getpage") && asked.contains("/api/usermission/get"));
        // One more idle so the popup's list can bind the page answer before its texts are read.
        idle();
        List<String> texts = texts(popup.getContentView().findViewById(R.id.recycler));
        assertTrue(texts.toString(), texts.contains("玩一局斗地主") && texts.contains("查看我的游戏"));
        assertTrue(texts.toString(), texts.contains("奖励：20银子") && texts.contains("0/1"));
        // Seen: the red point goes.
        for (int i = 0; i < 20 && welfareEntry(menu).findViewById(R.id.img_red_point).isShown(); i++) {
            idle();
        }
        assertEquals(View.GONE, welfareEntry(menu).findViewById(R.id.img_red_point).getVisibility());
    }

    /** The top menu's item for the function code Fflrw. */
    private static View welfareEntry(RecyclerView menu) {
        // Returns null until the menu has its HomeTopMenuAdapter, which the caller's loop treats
        // as not ready yet.
        if (!(menu.getAdapter() instanceof HomeTopMenuAdapter)) {
            return null;
        }
        List<FoundModule> data = ((HomeTopMenuAdapter) menu.getAdapter()).getData();
        for (int i = 0; data != null && i < data.size(); i++) {
            if ("Fflrw".equals(data.get(i).menuCode)) {
                // findViewHolderForAdapterPosition gives null for an item that is not laid out, so
                // the entry can be missing even when its code is in the data.
                RecyclerView.ViewHolder holder = menu.findViewHolderForAdapterPosition(i);
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }
}
