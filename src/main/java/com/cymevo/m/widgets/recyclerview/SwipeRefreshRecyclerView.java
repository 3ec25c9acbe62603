/*
 * Wraps a RecyclerView in the pull-to-refresh base so callers can drive pull-down refresh and
 * pull-up load-more on it. The inner RecyclerView is built once in createRefreshableView with a
 * vertical CtLinearLayoutManager, and the list methods forward to it through getRefreshableView.
 * Mode changes are posted to the view's message queue, so they run after the calling code returns,
 * in the order they were posted, and the last posted one wins. The listener setters adapt the
 * simple nested interfaces onto the base class's listener and state-change types.
 */
package com.cymevo.m.widgets.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.cymevo.m.widgets.ctpulltorefresh.CtPullToRefreshBase;
import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshBase;
import com.cymevo.m.widgets.recyclerview.layoutmanager.CtLinearLayoutManager;

public class SwipeRefreshRecyclerView extends CtPullToRefreshBase<RecyclerView> {

    public static final int DONE = 1;

    public static final int PULL_TO_REFRESH = 2;

    public static final int RELEASE_TO_REFRESH = 3;

    public static final int REFRESHING = 4;

    /**
     * Holds the last value passed to setNoMore; it is stored at once, while the matching mode
     * change is deferred.
     */
    private boolean mNoMore = false;

    public SwipeRefreshRecyclerView(Context context) {
        super(context);
    }

    public SwipeRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public SwipeRefreshRecyclerView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        // Vertical, matching the vertical layout manager installed in createRefreshableView.
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(final Context context, AttributeSet attrs) {
        // The widget's own attrs are passed on, so XML attributes on this view also reach the
        // inner RecyclerView.
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        // reverseLayout is false, so item 0 sits at the top; a later setLayoutManager call
        // replaces this manager.
        CtLinearLayoutManager layoutManager = new CtLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = getRefreshableView();
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        RecyclerView recyclerView = getRefreshableView();
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setNoMore(){
        // Shorthand for setNoMore(true).
        setNoMore(true);
    }

    public void setNoMore(final boolean noMore) {
        mNoMore = noMore;

        // The runnable reads the captured noMore argument rather than mNoMore, so each posted call
        // applies its own value even if another call changes the field first.
        post(new Runnable() {
            @Override
            public void run() {
                // Pulling is disabled first, then the pull way is chosen: WUP_PULL_ONLY when
                // noMore is true, WBOTH_PULL_ALLOW when it is false.
                setMode(Mode.DISABLED);
                setPullWay(noMore ? PullWay.WUP_PULL_ONLY : PullWay.WBOTH_PULL_ALLOW);
            }
        });
    }

    public void scrollToPosition(int position) {
        RecyclerView recyclerView = getRefreshableView();
        recyclerView.scrollToPosition(position);
    }


    public void refreshComplete() {
        // Delegates to the base class, which ends the current refresh or load-more state.
        onRefreshComplete();
    }

    public void setRefreshEnabled(final boolean enabled) {
        // Deferred like the other mode setters: true selects PULL_FROM_START and false selects
        // DISABLED.
        post(new Runnable() {
            @Override
            public void run() {
                if (enabled) {
                    setMode(Mode.PULL_FROM_START);
                } else {
                    setMode(Mode.DISABLED);
                }
            }
        });
    }

    public void setRefreshEnabled(final boolean enabled, final boolean space){
        // Inside this runnable, setRefreshEnabled posts a second runnable, so addSpace runs first
        // and the mode change follows on a later pass of the queue.
        post(new Runnable() {
            @Override
            public void run() {
                setRefreshEnabled(enabled);
                if (space){
                    addSpace();
                }
            }
        });
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener){
        getRefreshableView().addOnScrollListener(listener);
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration itemDecoration){
        getRefreshableView().removeItemDecoration(itemDecoration);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration){
        getRefreshableView().addItemDecoration(itemDecoration);
    }

    public void setOnRefreshStatusChangeListener(final OnRefreshStatusChangeListener listener){
        // A null listener is ignored, so any state listener already set stays in place.
        if (listener != null){
            setOnStateChangeListener(new StateChangeListener() {
                @Override
                public void onStateChange(int state) {
                    // Reports this widget as the view, along with the state int that the base
                    // class passes in.
                    listener.onRefreshStatusChanged(SwipeRefreshRecyclerView.this, state);
                }
            });
        }
    }

    public void setOnRefreshListener(final OnRefreshListener onRefreshListener){
        // A null listener is ignored; the wrapper drops the refreshView argument and calls
        // onRefresh.
        if (onRefreshListener != null){
            setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    onRefreshListener.onRefresh();
                }
            });
        }
    }

    public void setOnRefreshListener(final OnRefreshListener2 onRefreshListener){
        if (onRefreshListener != null){
            // Pulling down from the start maps to onRefresh, and pulling up from the end maps to
            // onLoadMore.
            setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>(){

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    onRefreshListener.onRefresh();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    onRefreshListener.onLoadMore();
                }
            });
        }
    }

    public RecyclerView.ItemAnimator getItemAnimator() {
        return getRefreshableView().getItemAnimator();
    }

    public void smoothScrollToPosition(int position){
        getRefreshableView().smoothScrollToPosition(position);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return getRefreshableView().getLayoutManager();
    }

    public void setLoadMoreEnable(final boolean loadMoreEnable){
        // true selects BOTH, allowing pulls from start and end; false selects PULL_FROM_START. A
        // later posted setRefreshEnabled or setNoMore can override this.
        post(new Runnable() {
            @Override
            public void run() {
                if (loadMoreEnable){
                    setMode(Mode.BOTH);
                }else{
                    setMode(Mode.PULL_FROM_START);
                }
            }
        });
    }

    public interface OnRefreshStatusChangeListener{
        /**
         * status is the int handed over by the base class's state-change callback.
         */
        void onRefreshStatusChanged(View view, int status);
    }

    public interface OnRefreshListener{
        void onRefresh();
    }
    public interface OnRefreshListener2{
        void onRefresh();
        void onLoadMore();
    }
}
