/*
 * Base fragment for a find-game page whose data comes through FindGameFragmentManager.
 * Pull-to-refresh calls the manager's refresh, and onRequestFinished stops the spinner on the main
 * thread. The other hooks are empty here and are overridden by subclasses such as
 * TagGameListFragment, which also assigns mRvGames.
 */
package com.cymevo.m.hallhomemodule.ui;

import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.bean.HomePageRow;
import com.cymevo.m.hallhomemodule.logic.FindGameFragmentManager;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.uc108.mobile.basecontent.BaseFragment;

import java.util.List;

public class SubFindGameFragment extends BaseFragment {
    FindGameFragmentManager findGamePageManager;
    SwipeRefreshRecyclerView mRvGames;
    /**
     * Does nothing until setManager has been called.
     */
    SwipeRefreshRecyclerView.OnRefreshListener onRefreshListener = new SwipeRefreshRecyclerView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (findGamePageManager != null) {
                findGamePageManager.refresh();
            }
        }
    };

    public void setManager(FindGameFragmentManager findGamePageManager) {
        this.findGamePageManager = findGamePageManager;
    }

    /**
     * Empty by default; subclasses fill these in.
     */
    public void updateItem(String pkgName, boolean isInstall) {

    }

    public void setGameTag(String category) {

    }

    public void onRequestFinished() {
        if (mRvGames != null) {
            // Posted to the main thread so that callers on any thread can end the refresh
            // animation.
            ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    mRvGames.onRefreshComplete();
                }
            });
        }
    }

    public void onGetRecommends(List<HomePageRow> homePageRows) {

    }

    public void onGetGames() {

    }
}
