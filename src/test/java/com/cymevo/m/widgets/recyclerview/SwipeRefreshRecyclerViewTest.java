/*
 * Builds the pull-to-refresh list and the background-scrolling list inside a plain Robolectric
 * activity, lays them out by hand at fixed sizes, and drives them with synthetic touches and
 * scrolls. The first case wires a multi-type adapter with two complementary delegates and a
 * listener that appends to events. It then checks row binding, a pull-down refresh, and a pull-up
 * that loads more only once load-more is enabled. The second case scrolls the foreground list 150
 * px and expects the background list's first row to have moved up by the same amount.
 */
package com.cymevo.m.widgets.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymevo.m.widgets.R;
import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pull-to-refresh list: rows of several kinds under a header; pulling down refreshes, pulling up loads more. */
// A plain Application: these cases need none of the app's start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeRefreshRecyclerViewTest {

    /**
     * Each listener call appends here, so the order of refreshes and load-mores can be compared as
     * a list. JUnit makes a new instance for each case, so the list starts empty in both cases.
     */
    private final List<String> events = new ArrayList<>();

    private static class RowHolder extends BaseViewHolder<String> {
        private final String kind;

        /**
         * Each holder is a bare TextView, and kind is a label put in front of the item: binding
         * "#Cards" in a title holder shows "title:#Cards".
         */
        RowHolder(ViewGroup parent, String kind) {
            super(new TextView(parent.getContext()));
            this.kind = kind;
        }

        @Override
        public void onBindViewHolder(String data) {
            ((TextView) getConvertView()).setText(kind + ":" + data);
        }
    }

    /**
     * The two delegates split items by a leading "#". With title true the delegate matches
     * "#Cards"; with title false it matches "Mahjong" and "Chess". Every item therefore matches
     * exactly one of the two delegates added below.
     */
    private ItemViewDelegate<String> delegate(final boolean title) {
        return new ItemViewDelegate<String>() {
            @Override
            public boolean isViewTypeMatch(String item, int position) {
                return item.startsWith("#") == title;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                return new RowHolder(parent, title ? "title" : "game");
            }
        };
    }

    /**
     * Synthetic drag at x=50: a down at fromY, ten moves 10 ms apart in equal steps (from 100 to
     * 500 that is 40 px per step), then an up at 200 ms. Idling afterwards runs whatever the
     * gesture posted to the main looper.
     */
    private void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, toY, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsByKindAndPullToRefreshAndLoadMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeRefreshRecyclerView list = new SwipeRefreshRecyclerView(activity);
        MultiItemTypeAdapter<String> adapter = new MultiItemTypeAdapter<String>(new ArrayList<>(Arrays.asList("#Cards", "Mahjong", "Chess"))) {
        };
        adapter.getItemViewDelegateManager().addDelegate(delegate(true));
        adapter.getItemViewDelegateManager().addDelegate(delegate(false));
        list.setAdapter(adapter);
        list.setOnRefreshListener(new SwipeRefreshRecyclerView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }

            @Override
            public void onLoadMore() {
                events.add("more");
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        // Measured and laid out by hand at 480×800 so the RecyclerView creates its rows before the
        // assertions read them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Each row is made and bound by the delegate of its kind, in the data's order.
        ViewGroup rows = list.getRefreshableView();
        // All three items fit in 800 px, so each one has a child view.
        assertEquals(3, rows.getChildCount());
        assertEquals("title:#Cards", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("game:Chess", ((TextView) rows.getChildAt(2)).getText().toString());

        // Pulling down from the top and letting go refreshes; the list is refreshing until told it is done.
        drag(list, 100, 500);
        assertEquals(Arrays.asList("refresh"), events);
        assertTrue(list.isRefreshing());
        // Ends the refresh, so the list is no longer refreshing when the next gesture comes.
        list.refreshComplete();

        // Pulling up loads more only once load-more is on.
        drag(list, 600, 100);
        // Load-more is still off here, so the pull-up leaves events holding only the single
        // refresh.
        assertEquals(1, events.size());
        list.setLoadMoreEnable(true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        drag(list, 600, 100);
        assertEquals(Arrays.asList("refresh", "more"), events);
    }

    @Test
    public void backgroundFollowsTheListPastItsFirstRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BackgroundScrollingRecyclerView view = new BackgroundScrollingRecyclerView(activity);
        view.foregroundRv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Fixed 100 px rows make scroll offsets map to rows: 50 px is half of the first
                // row.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        // The height is taken from BackgroundScrollingRecyclerView.screenHeight and used for both
        // the content size and the exact measure spec.
        int height = BackgroundScrollingRecyclerView.screenHeight;
        activity.setContentView(view, new ViewGroup.LayoutParams(480, height));
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Half of the first 100 px row, then on into the second: 150 px scrolled in all.
        RecyclerView list = view.foregroundRv.getRefreshableView();
        list.scrollBy(0, 50);
        list.scrollBy(0, 100);
        RecyclerView background = (RecyclerView) view.findViewById(R.id.backgroundRv);
        // The background's first row follows the total scroll: 50 + 100 = 150 px scrolled gives a
        // top of -150.
        assertEquals(-150, background.getChildAt(0).getTop());
    }
}
